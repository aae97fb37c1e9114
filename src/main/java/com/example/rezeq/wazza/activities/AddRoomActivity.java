/*
 * Creates a room for the current kindergarten from a typed name plus teachers and children picked
 * in two other activities, which return parcelable lists; only the ids are kept. Saving first
 * fetches the active semester, then builds an AddRoomRequest from it and the collected ids, and
 * calls createRoom. The created Room, with teacher and student counts set locally, is returned as
 * "room" with RESULT_OK. Every failure path shows a Snackbar and restores the save button.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddRoomRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.Semester;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

public class AddRoomActivity extends BaseActivity {
    /**
     * Request codes that route the two picker results in onActivityResult.
     */
    static final int ADD_TEACHER_REQUEST = 1;
    static final int ADD_CHILDREN_REQUEST = 2;

    TextView tvAction;
    ProgressBar pbSave;
    ImageView icClose;
    EditText edRoomName;
    TextView tvAddTeachers;
    TextView tvAddStudents;
    FrameLayout progressBar;

    /**
     * The last lists returned by the pickers; only their ids go into the request.
     */
    ArrayList<TeacherAttendance> selectedTeachers;
    ArrayList<Child> selectedChildren;
    /**
     * Created once in onCreate and then cleared and refilled in place, so each picker launch and
     * the save request see the current selection.
     */
    ArrayList<Integer> teachersIds;
    ArrayList<Integer> childrenIds;

    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_room);
        tvAction = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        icClose = findViewById(R.id.ic_close);
        edRoomName = findViewById(R.id.ed_room_name);
        tvAddTeachers = findViewById(R.id.tv_add_teachers);
        tvAddStudents = findViewById(R.id.tv_add_students);
        progressBar = findViewById(R.id.progress_bar);
        selectedTeachers = new ArrayList<>();
        selectedChildren = new ArrayList<>();
        childrenIds = new ArrayList<>();
        teachersIds = new ArrayList<>();

        api = Api.getInstance();

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvAddTeachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddRoomActivity.this, AddTeacherToRoomActivity.class);
                // The current teacher ids go to the picker so it receives the existing selection.
                intent.putIntegerArrayListExtra("selectedTeachersIds", teachersIds);
                startActivityForResult(intent, ADD_TEACHER_REQUEST);
            }
        });

        tvAddStudents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddRoomActivity.this, AddChildrenToRoomActivity.class);
                intent.putIntegerArrayListExtra("selectedChildrenIds", childrenIds);
                startActivityForResult(intent, ADD_CHILDREN_REQUEST);
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAction);
                // Only the room name is required; with no teachers or children picked, empty id
                // lists are sent.
                if (edRoomName.getText().toString().isEmpty()){
                    Snackbar.make(tvAction, getString(R.string.please_enter_room_name), Snackbar.LENGTH_LONG).show();
                } else {
                    pbSave.setVisibility(View.VISIBLE);
                    tvAction.setVisibility(View.GONE);

                    // createRoom is nested inside this callback because the request needs the
                    // active semester's id and name.
                    api.getActiveSemester(MainApplication.getKinderGarden().getId(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            Semester semester = (Semester) object;
                            // A successful call with no active semester is treated like a failure,
                            // and the save button is restored.
                            if (semester != null) {
                                AddRoomRequest addRoomRequest = new AddRoomRequest();
                                addRoomRequest.setName(edRoomName.getText().toString());
                                addRoomRequest.setDescription("");
                                // The description is always empty and the capacity is always 20;
                                // this screen has no input for either.
                                addRoomRequest.setChildrenCapacity(20);
                                addRoomRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
                                addRoomRequest.setKinderGardenName(MainApplication.getKinderGarden().getName());
                                addRoomRequest.setSemesterId(semester.getId());
                                addRoomRequest.setSemesterName(semester.getName());
                                // createdBy prefers a non-empty account email and otherwise falls
                                // back to the account phone.
                                if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
                                    addRoomRequest.setCreatedBy(MainApplication.getAccount().getEmail());
                                } else {
                                    addRoomRequest.setCreatedBy(MainApplication.getAccount().getPhone());
                                }
                                addRoomRequest.setChildList(Utils.convertListToIntegersArray(childrenIds));
                                addRoomRequest.setTeacherList(Utils.convertListToIntegersArray(teachersIds));

                                api.createRoom(addRoomRequest, new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        pbSave.setVisibility(View.GONE);
                                        tvAction.setVisibility(View.VISIBLE);

                                        Room room = (Room) object;
                                        // The counts come from the local id lists, not from the
                                        // server response.
                                        room.setNoOfTeachers(teachersIds.size());
                                        room.setNoOfStudents(childrenIds.size());

                                        Intent intent = new Intent();
                                        intent.putExtra("room", room);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(String errorMessage) {
                                        Snackbar.make(tvAction, errorMessage, Snackbar.LENGTH_LONG).show();
                                        pbSave.setVisibility(View.GONE);
                                        tvAction.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                Snackbar.make(tvAction, getString(R.string.can_not_get_active_semester), Snackbar.LENGTH_LONG).show();
                                pbSave.setVisibility(View.GONE);
                                tvAction.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            Snackbar.make(tvAction, errorMessage, Snackbar.LENGTH_LONG).show();
                            pbSave.setVisibility(View.GONE);
                            tvAction.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_TEACHER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the whole teacher selection. The label then shows
                    // the count, for example 3 teachers gives "3 " plus the teachers string, or
                    // the add prompt when the list is empty.
                    selectedTeachers = data.getParcelableArrayListExtra("selectedTeachers");
                    teachersIds.clear();
                    for (TeacherAttendance teacherAttendance: selectedTeachers) {
                        teachersIds.add(teacherAttendance.getTeacherId());
                    }
                    if (!selectedTeachers.isEmpty()){
                        tvAddTeachers.setText(String.format(Locale.US, "%d %s", selectedTeachers.size(), getString(R.string.teachers)));
                    } else {
                        tvAddTeachers.setText(getString(R.string.add_teachers));
                    }
                }
                break;
            case ADD_CHILDREN_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Same replacement for children: the ids are rebuilt from the returned list,
                    // and the label shows the count or the add prompt.
                    selectedChildren = data.getParcelableArrayListExtra("selectedChildren");
                    childrenIds.clear();
                    for (Child child: selectedChildren) {
                        childrenIds.add(child.getId());
                    }
                    if (!selectedChildren.isEmpty()){
                        tvAddStudents.setText(String.format(Locale.US, "%d %s", selectedChildren.size(), getString(R.string.students)));
                    } else {
                        tvAddStudents.setText(getString(R.string.add_students));
                    }
                }
                break;
        }
    }
}
