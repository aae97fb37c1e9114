/*
 * Lists the current kindergarten's teachers with their rooms, filtered live by a search box, with
 * a button to add a teacher. loadTeachers fetches the full list into teachers and then runs
 * filterTeachers with the box's current text, so a query typed while loading still applies.
 * filterTeachers rebuilds filteredTeachers from teachers and sets a fresh TeacherDeleteAdapter,
 * giving it both lists. A successful return from AddTeacherActivity triggers a full reload.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.TeacherDeleteAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.TeacherWithRooms;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class AllTeachersActivity extends BaseActivity {

    static final int ADD_TEACHER_REQUEST = 1;
    Api api;
    RecyclerView rvTeachers;
    ImageView icBack;
    ImageView icSearch;
    EditText edSearch;
    FloatingActionButton fabAdd;
    ArrayList<TeacherWithRooms> teachers;
    ArrayList<TeacherWithRooms> filteredTeachers;
    FrameLayout pbLoading;
    TeacherDeleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_teachers);


        //Initiate Vars
        rvTeachers = findViewById(R.id.rv_teachers);
        icBack = findViewById(R.id.ic_back);
        icSearch = findViewById(R.id.ic_search);
        edSearch = findViewById(R.id.ed_search);
        fabAdd = findViewById(R.id.fab_add);
        pbLoading = findViewById(R.id.progress_bar);

        // Both lists start empty, so typing before the fetch returns produces an empty result
        // instead of failing.
        teachers = new ArrayList<>();
        filteredTeachers = new ArrayList<>();

        //Initiate Api
        api = Api.getInstance();

        //Load Teachers
        loadTeachers();


        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(view);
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
            public void afterTextChanged(Editable editable) {
                filterTeachers(editable.toString());
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllTeachersActivity.this, AddTeacherActivity.class);
                startActivityForResult(intent, ADD_TEACHER_REQUEST);
            }
        });
    }

    private void loadTeachers() {
        pbLoading.setVisibility(View.VISIBLE);
        api.getKinderGardenTeachersWithRooms(MainApplication.getKinderGarden().getId(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        teachers = (ArrayList<TeacherWithRooms>) object;
                        adapter = new TeacherDeleteAdapter(teachers, teachers);
                        // The layout manager is attached here, before filterTeachers sets the
                        // adapter that is actually displayed.
                        rvTeachers.setLayoutManager(new LinearLayoutManager(AllTeachersActivity.this));
                        // Applies whatever is already in the search box, so the shown list matches
                        // it after every load or reload.
                        filterTeachers(edSearch.getText().toString());
                        pbLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String error) {
                        Snackbar.make(pbLoading, error, Snackbar.LENGTH_LONG).show();
                        pbLoading.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Keeps the teachers whose name contains query, ignoring case. An empty query matches every
     * name, so clearing the box shows all teachers. For example, "an" matches both "Anna" and
     * "Dan".
     */
    private void filterTeachers(String query) {
        // filteredTeachers is reused between calls, so it is cleared first to drop the previous
        // query's matches.
        filteredTeachers.clear();
        for (TeacherWithRooms teacher : teachers) {
            if (teacher.getTeacherName().toLowerCase().contains(query.toLowerCase())) {
                filteredTeachers.add(teacher);
            }
        }
        // A new adapter is set on every keystroke. It receives the full teacher list alongside the
        // filtered one.
        rvTeachers.setAdapter(new TeacherDeleteAdapter(filteredTeachers, teachers));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the search box from taking focus when the screen returns.
        edSearch.clearFocus();
        rvTeachers.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_TEACHER_REQUEST:
                // Reloads from the server instead of inserting locally, so the new teacher arrives
                // with its rooms.
                if (resultCode == RESULT_OK) {
                    loadTeachers();
                }
                break;
        }
    }
}
