/*
 * Screen where teachers of the signed-in user's kindergarten are picked. onCreate reads the
 * preselected ids, starts the teacher request and wires back, search, Next and the search text.
 * When the list arrives, the preselected teachers are marked and the list is shown through
 * filterTeachers. teachers holds every loaded teacher, while filteredTeachers holds the same
 * objects narrowed by the search text, so a selection made in the filtered view is kept on the
 * full list. teacherSelected, called back from the adapter, shows or hides Next depending on the
 * full list.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.TeacherSelectAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.TeacherSelectListener;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Lists the school's teachers so some can be selected. Next returns the selected ones under
 * "selectedTeachers". IDs passed in "selectedTeachersIds" start out selected.
 */
public class AddTeacherToRoomActivity extends BaseActivity implements TeacherSelectListener {

    RecyclerView rvTeachers;
    /**
     * The full list from the server. It stays empty until the request succeeds and is replaced as
     * a whole then.
     */
    ArrayList<TeacherAttendance> teachers;
    /**
     * Reused across searches. It holds references into teachers rather than copies.
     */
    ArrayList<TeacherAttendance> filteredTeachers;
    ImageView icBack, icSearch;
    EditText edSearch;
    Api api;
    TextView tvNext;
    FrameLayout pbLoading;
    /**
     * Stays null when the screen is started without extras. loadTeachers checks for that before
     * matching.
     */
    ArrayList<Integer> selectedTeachersIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher_to_room);

        rvTeachers = findViewById(R.id.rv_teachers);
        icBack = findViewById(R.id.ic_back);
        icSearch = findViewById(R.id.ic_search);
        edSearch = findViewById(R.id.ed_search);
        tvNext = findViewById(R.id.tv_next);
        pbLoading = findViewById(R.id.progress_bar);

        teachers = new ArrayList<>();
        filteredTeachers = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            selectedTeachersIds = getIntent().getExtras().getIntegerArrayList("selectedTeachersIds");
        }

        api = Api.getInstance();
        rvTeachers.setLayoutManager(new LinearLayoutManager(this));

        // The request is asynchronous, so the listeners below are set up before any result can
        // arrive.
        loadTeachers();

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching happens as the user types, so the icon only closes the keyboard.
                Utils.hideKeyboard(v);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teachers hidden by the current filter are still returned if they are selected.
                ArrayList<TeacherAttendance> selectedTeachers = new ArrayList<>();
                for (TeacherAttendance teacher : teachers) {
                    if (teacher.isSelected()) {
                        selectedTeachers.add(teacher);
                    }
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedTeachers", selectedTeachers);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit filters again and attaches a fresh adapter.
                filterTeachers(s.toString());
            }
        });
    }

    private void loadTeachers() {
        pbLoading.setVisibility(View.VISIBLE);
        // Needs a signed-in kindergarten: MainApplication.getKinderGarden() must not be null here.
        api.getKinderGardenTeachersAttendance(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                pbLoading.setVisibility(View.GONE);
                teachers = (ArrayList<TeacherAttendance>) object;
                for (TeacherAttendance teacher : teachers) {
                    if (selectedTeachersIds != null && selectedTeachersIds.contains(teacher.getTeacherId())) {
                        teacher.setSelected(true);
                    }
                }
                // The argument is unused, and this call only updates Next to reflect the
                // preselected teachers.
                teacherSelected(null);
                // Applies any text typed while the request was running.
                filterTeachers(edSearch.getText().toString());
            }

            @Override
            public void onFailure(String errorMessage) {
                pbLoading.setVisibility(View.GONE);
                // On failure teachers keeps its empty list, so the list shows nothing and Next
                // stays as it was.
                Snackbar.make(pbLoading, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Case-insensitive substring match on the name; selection stays on the shared objects.
     */
    private void filterTeachers(String queryText) {
        filteredTeachers.clear();
        for (TeacherAttendance teacher : teachers) {
            // An empty query is contained in every name, so all teachers show. Both sides are
            // lowercased with the device's default locale.
            if (teacher.getTeacherName().toLowerCase().contains(queryText.toLowerCase())) {
                filteredTeachers.add(teacher);
            }
        }
        // A new adapter is created for each filter pass, passing this screen as the listener for
        // selection changes.
        rvTeachers.setAdapter(new TeacherSelectAdapter(filteredTeachers, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus moves off the search field to the list whenever the screen returns.
        edSearch.clearFocus();
        rvTeachers.requestFocus();
    }

    /**
     * Next shows while any teacher, filtered out or not, is selected.
     */
    @Override
    public void teacherSelected(TeacherAttendance person) {
        boolean isThereAnySelectedTeacher = false;
        // Scans the full list rather than the filtered one and stops at the first selected
        // teacher.
        for (TeacherAttendance teacher : teachers) {
            if (teacher.isSelected()) {
                isThereAnySelectedTeacher = true;
                break;
            }
        }
        tvNext.setVisibility(isThereAnySelectedTeacher ? View.VISIBLE : View.GONE);
    }
}
