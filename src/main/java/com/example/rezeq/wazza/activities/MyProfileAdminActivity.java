/*
 * Shows a profile screen for one of two subjects: a teacher, taken from the intent's parcelable or
 * fetched from the server by an id extra, or, when teacher mode is off or no teacher can be found,
 * the signed-in account from MainApplication. onCreate chooses the subject and fills the views
 * through fillDataTeacher or fillDataAccount. The edit icon opens AddTeacherActivity in teacher
 * mode or EditMyProfileActivity otherwise, always passing a Teacher and fetching one by id first
 * when none is cached. onActivityResult redraws the screen from the returned Teacher and copies
 * its fields into the stored account when the ids match.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.Teacher;
import com.google.android.material.snackbar.Snackbar;

public class MyProfileAdminActivity extends BaseActivity {

    /**
     * Teacher mode flag; it stays false when the intent carries no extras, so the screen then
     * shows the signed-in account.
     */
    private boolean isTeacher;
    private Account account;
    /**
     * Cached teacher, set from the intent, from the asynchronous fetch, or from an edit result;
     * while it is non-null the edit button opens the editor without a network call.
     */
    private Teacher teacher;
    private Api api;
    /**
     * One request code serves both edit targets, so onActivityResult treats results from
     * AddTeacherActivity and EditMyProfileActivity the same way.
     */
    private static final int EDIT_TEACHER_REQUEST = 1;

    ImageView icClose;
    ImageView icEdit;
    ProgressBar progressBarEdit;
    ImageView ivAvatar;
    TextView tvAction;
    TextView tvTeacherName;
    TextView tvRooms;
    TextView tvPhone;
    TextView tvEmail;
    Switch isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_admin);
        icClose = findViewById(R.id.ic_close);
        icEdit = findViewById(R.id.ic_edit);
        progressBarEdit = findViewById(R.id.progress_bar_edit);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvAction = findViewById(R.id.tv_action);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvRooms = findViewById(R.id.tv_rooms);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        isAdmin = findViewById(R.id.sw_is_admin);
        api = Api.getInstance();

        if (getIntent().getExtras() != null) {
            isTeacher = getIntent().getBooleanExtra("isTeacher", false);
            if (isTeacher) {
                teacher = getIntent().getParcelableExtra("teacher");
                if (teacher == null) {
                    // Get the teacherId from the intent
                    int teacherId = getIntent().getIntExtra("teacherId", 0);
                    // An id of 0 means no id was sent, so nothing is fetched, teacher stays null
                    // and the branch below shows the account instead.
                    if (teacherId != 0) {
                        progressBarEdit.setVisibility(View.VISIBLE);
                        // Get the teacher from the server
                        api.getTeacherById(teacherId, new ApiCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                progressBarEdit.setVisibility(View.GONE);
                                teacher = (Teacher) result;
                                if (teacher != null) {
                                    fillDataTeacher();
                                }
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                // A failed lookup closes the screen instead of leaving the account
                                // data that was drawn in the meantime.
                                progressBarEdit.setVisibility(View.GONE);
                                // go back
                                finish();
                            }
                        });
                    }
                }
            }
        }

        account = MainApplication.getAccount();
        tvAction.setVisibility(View.GONE);
        icEdit.setVisibility(View.VISIBLE);

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Teacher data is used only when teacher mode is on and a teacher is already at hand;
        // every other case falls back to the account.
        if (isTeacher && teacher != null) {
            fillDataTeacher();
        } else {
            fillDataAccount();
        }

        icEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the icon for the progress bar keeps the user from tapping again while a
                // request is pending.
                icEdit.setVisibility(View.GONE);
                progressBarEdit.setVisibility(View.VISIBLE);
                // When isTeacher is set and teacher is still null, the id sent by intent is used.
                int teacherId = isTeacher
                        ? (teacher != null ? teacher.getId() : getIntent().getIntExtra("teacherId", 0))
                        : MainApplication.getAccount().getId();

                // Cached path: the editor starts at once and the icon is restored right away.
                if (teacher != null) {
                    Intent intent;
                    if (isTeacher) {
                        intent = new Intent(MyProfileAdminActivity.this, AddTeacherActivity.class);
                    } else {
                        intent = new Intent(MyProfileAdminActivity.this, EditMyProfileActivity.class);
                    }
                    intent.putExtra("isEdit", true);
                    intent.putExtra("teacher", teacher);
                    startActivityForResult(intent, EDIT_TEACHER_REQUEST);
                    progressBarEdit.setVisibility(View.GONE);
                    icEdit.setVisibility(View.VISIBLE);
                } else {
                    // Remote path: the icon comes back only in the callback, on success or on
                    // failure.
                    api.getTeacherById(teacherId, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            progressBarEdit.setVisibility(View.GONE);
                            icEdit.setVisibility(View.VISIBLE);
                            // This local variable shadows the field, so the fetched teacher goes
                            // to the editor but is not cached, and the next tap fetches it again.
                            Teacher teacher = (Teacher) result;
                            Intent intent;
                            if (isTeacher) {
                                intent = new
                                        Intent(MyProfileAdminActivity.this, AddTeacherActivity.class);
                            } else {
                                intent = new Intent(MyProfileAdminActivity.this, EditMyProfileActivity.class);
                            }                            intent.putExtra("isEdit", true);
                            intent.putExtra("teacher", teacher);
                            startActivityForResult(intent, EDIT_TEACHER_REQUEST);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            progressBarEdit.setVisibility(View.GONE);
                            icEdit.setVisibility(View.VISIBLE);
                            // show snackbar
                            Snackbar.make(progressBarEdit, errorMessage, Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Needs a non-null teacher. Assigned classes are joined with ", ", so ["A", "B"] shows as "A,
     * B", and a null or empty list shows the no-rooms text.
     */
    private void fillDataTeacher() {
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(this).load(teacher.getPhoto()).apply(requestOptions).into(ivAvatar);
        tvTeacherName.setText(teacher.getName());
        if (teacher.getAssignedClasses() != null && !teacher.getAssignedClasses().isEmpty()) {
            tvRooms.setText(TextUtils.join(", ", teacher.getAssignedClasses()));
        } else {
            tvRooms.setText(R.string.no_rooms);
        }
        tvPhone.setText(teacher.getMobile());
        tvEmail.setText(teacher.getEmail());
        isAdmin.setChecked(teacher.isAdmin());
        // The switch only reflects the stored flag and cannot be toggled here.
        isAdmin.setEnabled(false);
    }

    private void fillDataAccount() {
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(this).load(account.getPhoto()).apply(requestOptions).into(ivAvatar);
        tvTeacherName.setText(account.getName());
        // With no assigned classes, the text depends on the role: an "admin" role, in any letter
        // case, shows all rooms, and any other role or a null role shows no rooms.
        if (account.getAssignedClasses() != null && !account.getAssignedClasses().isEmpty()) {
            tvRooms.setText(TextUtils.join(", ", account.getAssignedClasses()));
        } else {
            // check you role if admin show all rooms otherwise show no rooms
            if (MainApplication.getSelectedRole() != null && MainApplication.getSelectedRole().equalsIgnoreCase("admin")) {
                tvRooms.setText(R.string.all_rooms);
            } else {
                tvRooms.setText(R.string.no_rooms);
            }
        }


        tvPhone.setText(account.getMobile());
        tvEmail.setText(account.getEmail());
        // In account mode the admin flag comes from the selected role rather than from the account
        // object.
        isAdmin.setChecked(MainApplication.getSelectedRole() != null && MainApplication.getSelectedRole().equalsIgnoreCase("admin"));
        isAdmin.setEnabled(false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit is handled; a cancelled one leaves the screen as it was.
        if (requestCode == EDIT_TEACHER_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                // Storing the result in the field lets later edits open the editor without
                // fetching.
                teacher = data.getParcelableExtra("teacher");
                if (teacher != null) {
                    // This redraws with teacher data even when the screen was opened in account
                    // mode.
                    fillDataTeacher();

                    // When the edited teacher is the signed-in user, name, mobile, email, photo
                    // and assigned classes are copied into the account and handed back to
                    // MainApplication, so other screens reading it see the edit.
                    if (teacher.getId() == MainApplication.getAccount().getId()) {
                        Account account = MainApplication.getAccount();
                        account.setName(teacher.getName());
                        account.setMobile(teacher.getMobile());
                        account.setEmail(teacher.getEmail());
                        account.setPhoto(teacher.getPhoto());
                        account.setAssignedClasses(teacher.getAssignedClasses());
                        MainApplication.setAccount(account);
                    }

                }
            }
        }
    }
}
