/*
 * Loads every teacher of the current kindergarten with their room names and keeps those whose room
 * list holds the name of at least one given room. The kept teachers are listed for selection
 * through ChildrenSelectAdapter. Each selection change calls back into childAttendanceSelected,
 * which shows or hides the save button. Saving collects the selected entries, returns them with
 * RESULT_OK and finishes, while leaving by back sets no result.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.ChildrenSelectAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.ChildSelectListener;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.TeacherWithRooms;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Lets a parent pick the teachers of the given "rooms" to write to. The picks go back under
 * "selectedChildren" as ChildAttendance entries whose child id, name and photo are the teacher's,
 * since CreateMessageActivity sends to the first entry's child id.
 */
public class SelectPeopleForMessageActivity extends BaseActivity implements ChildSelectListener {

    private ImageView icBack;
    private RecyclerView rvPeople;
    private FloatingActionButton fabSaveSelectedPeople;
    private FrameLayout pbLoading;
    /**
     * Empty when the intent carries no "rooms" list; then no teacher matches and the list stays
     * empty.
     */
    private ArrayList<Room> rooms;
    /**
     * Teachers wrapped as ChildAttendance rows; the selection flags on these same objects are what
     * the save button and childAttendanceSelected read.
     */
    private ArrayList<ChildAttendance> people;
    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_people_for_message);

        icBack = findViewById(R.id.ic_back);
        rvPeople = findViewById(R.id.rv_people);
        fabSaveSelectedPeople = findViewById(R.id.fab_save_selected_people);
        pbLoading = findViewById(R.id.progress_bar);

        rooms = new ArrayList<>();
        // The null check keeps the empty list set above when the extra is missing, so the matching
        // loop never iterates over null.
        if (getIntent().getExtras() != null && getIntent().getParcelableArrayListExtra("rooms") != null) {
            rooms = getIntent().getParcelableArrayListExtra("rooms");
        }

        api = Api.getInstance();
        people = new ArrayList<>();
        rvPeople.setLayoutManager(new LinearLayoutManager(this));
        // Hidden at start; childAttendanceSelected shows it once any row is selected.
        fabSaveSelectedPeople.hide();

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fabSaveSelectedPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only selected rows are returned, in the order they appear in the list.
                ArrayList<ChildAttendance> selectedChildren = new ArrayList<>();
                for (ChildAttendance person : people) {
                    if (person.isSelected())
                        selectedChildren.add(person);
                }
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedChildren", selectedChildren);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadTeachers();
    }

    /**
     * Keeps the school's teachers who teach in any of the given rooms, matched by room name.
     */
    private void loadTeachers() {
        pbLoading.setVisibility(View.VISIBLE);
        api.getKinderGardenTeachersWithRooms(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                pbLoading.setVisibility(View.GONE);
                ArrayList<TeacherWithRooms> teachers = (ArrayList<TeacherWithRooms>) object;
                for (TeacherWithRooms teacher : teachers) {
                    // A teacher without a room list is skipped, never matched.
                    if (teacher.getRoomNameList() == null)
                        continue;
                    for (Room room : rooms) {
                        // Matching is by exact room name through List.contains, not by room id;
                        // the break adds a teacher once even when they teach several given rooms,
                        // e.g. rooms A and B with a teacher listing [A, B] give one row.
                        if (teacher.getRoomNameList().contains(room.getName())) {
                            ChildAttendance person = new ChildAttendance();
                            person.setChildId(teacher.getId());
                            person.setChildName(teacher.getTeacherName());
                            person.setChildPhoto(teacher.getPhoto());
                            people.add(person);
                            break;
                        }
                    }
                }
                // The adapter is set only after filtering, with this activity as listener so
                // selection changes reach childAttendanceSelected.
                rvPeople.setAdapter(new ChildrenSelectAdapter(people, SelectPeopleForMessageActivity.this));
            }

            @Override
            public void onFailure(String errorMessage) {
                pbLoading.setVisibility(View.GONE);
                Snackbar.make(rvPeople, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The save button shows while anyone is selected.
     */
    @Override
    public void childAttendanceSelected(ChildAttendance childAttendance) {
        // Every row is scanned on each change because the passed entry alone can't tell whether
        // others are still selected; unselecting one of two selected rows keeps the button shown.
        for (ChildAttendance person : people) {
            if (person.isSelected()) {
                fabSaveSelectedPeople.show();
                return;
            }
        }
        fabSaveSelectedPeople.hide();
    }
}
