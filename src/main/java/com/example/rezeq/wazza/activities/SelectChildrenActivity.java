/*
 * Lets staff pick children from a room's attendance list before moving on to an activity screen.
 * The activityType chosen by the caller sets the theme, the accent colors and where Next leads.
 * loadChildren fetches the attendance for the current kindergarten and room, and filterStudent
 * shows the children whose names match the search text. Selection state lives on the
 * ChildAttendance objects, which children and filteredChildren share, so select-all, Next and
 * childAttendanceSelected all scan the full children list. Next passes the selected children and
 * roomId on, or for image upload returns them to the caller as a result.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildrenSelectAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.ChildSelectListener;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class SelectChildrenActivity extends BaseActivity implements ChildSelectListener {
    RecyclerView rvChildren;
    ImageView icBack, icSearch;
    EditText edSearch;
    TextView tvSelectAll, tvNext;
    FrameLayout pbLoading, searchBox;
    Api api;
    /**
     * children holds everything the server returned. filteredChildren is cleared and refilled on
     * each search and holds the same objects, not copies.
     */
    ArrayList<ChildAttendance> children, filteredChildren;
    ChildrenSelectAdapter adapter;
    /**
     * Both come from the intent extras and default to 0; roomId is sent to the server and passed
     * on to the next screen.
     */
    int activityType, roomId;
    LinearLayout llMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            activityType = getIntent().getExtras().getInt("activityType", 0);
            roomId = getIntent().getExtras().getInt("roomId", 0);
        }
        // Activity types: 2 missing item, 3 food, 5 image upload, 6 learning, 7 potty, 8 notes
        switch (activityType) {
            case Constants.MISSING_ITEM_ACTIVITY:
                setTheme(R.style.AppThemeMissingItem);
                break;
            case Constants.FOOD_ACTIVITY:
                setTheme(R.style.AppThemeFood);
                break;
            case Constants.POTTY_ACTIVITY:
                setTheme(R.style.AppThemePotty);
                break;
            case Constants.NOTE_ACTIVITY:
                setTheme(R.style.AppThemeNote);
                break;
            case Constants.IMAGE_ACTIVITY:
                setTheme(R.style.AppThemeImage);
                break;
            case Constants.LEARNING_ACTIVITY:
                setTheme(R.style.AppThemeLearning);
                break;
        }
        // setTheme must run before super.onCreate and setContentView so the views are inflated
        // with the chosen theme. An activityType that isn't listed keeps the default theme.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_children);
        rvChildren = findViewById(R.id.rv_children);
        icBack = findViewById(R.id.ic_back);
        icSearch = findViewById(R.id.ic_search);
        edSearch = findViewById(R.id.ed_search);
        tvSelectAll = findViewById(R.id.tv_select_all);
        tvNext = findViewById(R.id.tv_next);
        pbLoading = findViewById(R.id.progress_bar);
        llMessage = findViewById(R.id.ll_message);
        searchBox = findViewById(R.id.fl_search);
        children = new ArrayList<>();
        filteredChildren = new ArrayList<>();
        api = Api.getInstance();
        // loadChildren uses pbLoading, and its callback uses edSearch and rvChildren, so it comes
        // after the findViewById calls.
        loadChildren();
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon only hides the keyboard; filtering already happens as the text
                // changes.
                Utils.hideKeyboard(view);
            }
        });
        // The accent colors follow the same types as the theme switch; for any other type the
        // views keep their layout colors.
        switch (activityType) {
            case Constants.MISSING_ITEM_ACTIVITY:
                searchBox.setBackgroundColor(getResources().getColor(R.color.colorMissing));
                tvNext.setBackgroundColor(getResources().getColor(R.color.colorMissing));
                tvSelectAll.setTextColor(getResources().getColor(R.color.colorMissing));
                break;
            case Constants.FOOD_ACTIVITY:
                searchBox.setBackgroundColor(getResources().getColor(R.color.colorFood));
                tvNext.setBackgroundColor(getResources().getColor(R.color.colorFood));
                tvSelectAll.setTextColor(getResources().getColor(R.color.colorFood));
                break;
            case Constants.POTTY_ACTIVITY:
                searchBox.setBackgroundColor(getResources().getColor(R.color.colorPotty));
                tvNext.setBackgroundColor(getResources().getColor(R.color.colorPotty));
                tvSelectAll.setTextColor(getResources().getColor(R.color.colorPotty));
                break;
            case Constants.NOTE_ACTIVITY:
                searchBox.setBackgroundColor(getResources().getColor(R.color.colorNotes));
                tvNext.setBackgroundColor(getResources().getColor(R.color.colorNotes));
                tvSelectAll.setTextColor(getResources().getColor(R.color.colorNotes));
                break;
            case Constants.IMAGE_ACTIVITY:
                searchBox.setBackgroundColor(getResources().getColor(R.color.colorImage));
                tvNext.setBackgroundColor(getResources().getColor(R.color.colorImage));
                tvSelectAll.setTextColor(getResources().getColor(R.color.colorImage));
                break;
            case Constants.LEARNING_ACTIVITY:
                searchBox.setBackgroundColor(getResources().getColor(R.color.colorLearning));
                tvNext.setBackgroundColor(getResources().getColor(R.color.colorLearning));
                tvSelectAll.setTextColor(getResources().getColor(R.color.colorLearning));
                break;
        }
        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select all marks every child, including those hidden by the current search. It
                // then shows the full list in a new adapter while the search text stays as typed.
                for (ChildAttendance child : children) {
                    child.setSelected(true);
                }
                adapter = new ChildrenSelectAdapter(children, SelectChildrenActivity.this);
                rvChildren.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Next appears only when there is at least one child to select.
                if (!children.isEmpty()) {
                    tvNext.setVisibility(View.VISIBLE);
                }
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ChildAttendance> selectedChildren = new ArrayList<>();
                // Selected children are gathered from the full list, so a child who was picked and
                // then hidden by a later search is still passed on.
                for (ChildAttendance child : children) {
                    if (child.isSelected()) {
                        selectedChildren.add(child);
                    }
                }
                // An activityType not handled here makes Next do nothing.
                switch (activityType) {
                    case Constants.MISSING_ITEM_ACTIVITY:
                        Intent missingIntent = new Intent(SelectChildrenActivity.this, MissingItemActivity.class);
                        missingIntent.putExtra("selectedChildren", selectedChildren);
                        missingIntent.putExtra("roomId", roomId);
                        startActivity(missingIntent);
                        // finish after startActivity takes this picker off the back stack, so
                        // going back from the next screen skips it.
                        finish();
                        break;
                    case Constants.FOOD_ACTIVITY:
                        Intent foodIntent = new Intent(SelectChildrenActivity.this, FoodActivity.class);
                        foodIntent.putExtra("selectedChildren", selectedChildren);
                        foodIntent.putExtra("roomId", roomId);
                        startActivity(foodIntent);
                        finish();
                        break;
                    case Constants.POTTY_ACTIVITY:
                        Intent pottyIntent = new Intent(SelectChildrenActivity.this, PottyActivity.class);
                        pottyIntent.putExtra("selectedChildren", selectedChildren);
                        pottyIntent.putExtra("roomId", roomId);
                        startActivity(pottyIntent);
                        finish();
                        break;
                    case Constants.NOTE_ACTIVITY:
                        Intent notesIntent = new Intent(SelectChildrenActivity.this, NoteActivity.class);
                        notesIntent.putExtra("selectedChildren", selectedChildren);
                        notesIntent.putExtra("roomId", roomId);
                        startActivity(notesIntent);
                        finish();
                        break;
                    case Constants.IMAGE_ACTIVITY:
                        // Image upload opens no new screen. The selection goes back to the
                        // activity that started this one for a result, and roomId is not included.
                        Intent imageIntent = new Intent();
                        imageIntent.putExtra("selectedChildren", selectedChildren);
                        setResult(RESULT_OK, imageIntent);
                        finish();
                        break;
                    case Constants.LEARNING_ACTIVITY:
                        Intent learningIntent = new Intent(SelectChildrenActivity.this, LearningActivity.class);
                        learningIntent.putExtra("selectedChildren", selectedChildren);
                        learningIntent.putExtra("roomId", roomId);
                        startActivity(learningIntent);
                        finish();
                        break;
                }
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering runs after every edit and builds a new adapter each time.
                filterStudent(editable.toString());
            }
        });
    }

    private void loadChildren() {
        pbLoading.setVisibility(View.VISIBLE);
        // MainApplication.getKinderGarden() must return a kindergarten here, because its id is
        // read without a null check.
        api.getChildrenAttendance(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                pbLoading.setVisibility(View.GONE);
                // Unchecked cast that replaces the empty starting list. The click handlers read
                // this field when clicked, so they see the loaded list.
                children = (ArrayList<ChildAttendance>) data;
                if (!children.isEmpty()) {
                    // The layout manager is set only when there is data. On an empty result the
                    // message view is shown instead, and the list gets neither a manager nor an
                    // adapter.
                    rvChildren.setLayoutManager(new LinearLayoutManager(SelectChildrenActivity.this));
                    // Applies any text already typed in the search box, so a query entered while
                    // loading still filters the result.
                    filterStudent(edSearch.getText().toString());
                    // With 12 children returned, the placeholder is filled with 12; the count
                    // covers everyone returned, not just the selected children.
                    tvSelectAll.setText(String.format(getString(R.string.select_all_d_present), children.size()));
                    tvSelectAll.setVisibility(View.VISIBLE);
                } else {
                    llMessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                pbLoading.setVisibility(View.GONE);
                // The error is shown and the list stays empty; there is no retry.
                Snackbar.make(pbLoading, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void filterStudent(String studentToSearch) {
        filteredChildren.clear();
        for (ChildAttendance val : children) {
            // Case-insensitive substring match: "an" matches "Daniel" and "ANNA", and an empty
            // query matches every child.
            if (val.getChildName().toLowerCase().contains(studentToSearch.toLowerCase())) {
                filteredChildren.add(val);
            }
        }
        // Replacing the adapter doesn't lose selections, because they are stored on the child
        // objects themselves.
        adapter = new ChildrenSelectAdapter(filteredChildren, this);
        rvChildren.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen comes back, focus moves from the search field to the list.
        edSearch.clearFocus();
        rvChildren.requestFocus();
    }

    @Override
    public void childAttendanceSelected(ChildAttendance child) {
        // ChildSelectListener method; this activity passes itself to every adapter it creates.
        // Next is shown only while at least one child in the full list is selected, whether or not
        // that child is filtered out.
        boolean isAnyItemSelected = false;
        for (ChildAttendance attendance : children) {
            if (attendance.isSelected()) {
                isAnyItemSelected = true;
                break;
            }
        }
        if (isAnyItemSelected) {
            tvNext.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.GONE);
        }
    }
}
