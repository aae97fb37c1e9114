/*
 * Shows the signed-in account's own profile (photo, name, rooms, phone, email) from the object
 * held in MainApplication. An edit item in the toolbar menu fetches that user's Teacher record by
 * the account id and passes it to EditMyProfileActivity. When the editor returns OK, the changed
 * fields are copied into the account, stored back in MainApplication and redrawn by fillData.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.Teacher;
import com.google.android.material.snackbar.Snackbar;

public class MyProfileTeacherActivity extends BaseActivity {
    /**
     * Request code that links the editor launched from the menu to the check in onActivityResult.
     */
    private static final int EDIT_PROFILE_REQUEST = 1;

    ImageView icClose;
    ImageView ivAvatar;
    TextView tvAction;
    TextView tvTeacherName;
    TextView tvRooms;
    TextView tvPhone;
    TextView tvEmail;
    /**
     * The account is read once in onCreate; it changes only when onActivityResult copies edit
     * results into it.
     */
    Account account;
    Toolbar toolbar;
    ImageView icMenuDots;
    /**
     * A FrameLayout shown as the loading overlay while the teacher record is fetched; it also
     * anchors the error snackbar.
     */
    FrameLayout progressBar;
    Api api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_teacher);
        icClose = findViewById(R.id.ic_close);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvAction = findViewById(R.id.tv_action);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        tvRooms = findViewById(R.id.tv_rooms);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        toolbar = findViewById(R.id.toolbar);
        icMenuDots = findViewById(R.id.ic_menu_dots);
        progressBar = findViewById(R.id.progress_bar);

        account = MainApplication.getAccount();
        tvAction.setVisibility(View.GONE);
        api = Api.getInstance();

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fillData();
        // Installing the toolbar as the action bar is what makes onCreateOptionsMenu place the
        // edit menu on it.
        setSupportActionBar(toolbar);
    }

    private void fillData() {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this).load(account.getPhoto()).apply(requestOptions).into(ivAvatar);
        tvTeacherName.setText(account.getName());
        // Rooms are joined with ", ", so ["A", "B"] shows as "A, B".
        tvRooms.setText(TextUtils.join(", ", account.getRoomList()));
        tvPhone.setText(account.getMobile());
        tvEmail.setText(account.getEmail());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.teacher_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item starts work, but the method returns true for every item.
        if (item.getItemId() == R.id.item_edit) {
            // get teacher by id
            progressBar.setVisibility(View.VISIBLE);
            int teacherId = MainApplication.getAccount().getId();

            api.getTeacherById(teacherId, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    // A fetch is needed because the editor takes a Teacher, while this screen
                    // holds only an Account.
                    Teacher teacher = (Teacher) result;
                    Intent intent = new Intent(MyProfileTeacherActivity.this, EditMyProfileActivity.class);
                    intent.putExtra("teacher", teacher);
                    startActivityForResult(intent, EDIT_PROFILE_REQUEST);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String errorMessage) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(progressBar, errorMessage, Snackbar.LENGTH_LONG).show();
                }
            });
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only photo, mobile and email are copied into the account; the name and room list shown
        // by fillData keep their earlier account values.
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == RESULT_OK) {
            Teacher teacher = data.getParcelableExtra("teacher");
            if (teacher != null) {
                account.setPhoto(teacher.getPhoto());
                account.setMobile(teacher.getMobile());
                account.setEmail(teacher.getEmail());
                // The account is stored before fillData runs, so MainApplication and this screen
                // show the same values.
                MainApplication.setAccount(account);
                fillData();
            }
        }
    }
}
