/*
 * Lists the kindergarten's children that have no room yet, lets the user pick some, and returns
 * the picks. loadChildren fetches the children once, keeps the unassigned ones in children, and
 * marks those whose ids arrived in the selectedChildrenIds extra. filterChildren rebuilds
 * filteredChildren from children by name on every search edit and gives it to a new adapter that
 * receives this activity as its ChildrenSelectListener. The Next button shows only while some
 * child is selected, and it returns every selected child, whether or not the current search shows
 * it.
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
import com.example.rezeq.wazza.adapters.AddChildrenToRoomAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.ChildrenSelectListener;
import com.example.rezeq.wazza.models.Child;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class AddChildrenToRoomActivity extends BaseActivity implements ChildrenSelectListener {

    RecyclerView rvChildren;
    ArrayList<Child> children;
    /**
     * The subset of children that matches the search; filterChildren clears and refills it.
     */
    ArrayList<Child> filteredChildren;
    ImageView icBack, icSearch;
    EditText edSearch;
    Api api;
    TextView tvNext;
    FrameLayout pbLoading;
    AddChildrenToRoomAdapter adapter;
    /**
     * Ids preselected by the caller; null when the intent has no extras or no such list.
     */
    ArrayList<Integer> selectedChildrenIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_children_to_room);

        rvChildren = findViewById(R.id.rv_children);
        icBack = findViewById(R.id.ic_back);
        icSearch = findViewById(R.id.ic_search);
        edSearch = findViewById(R.id.ed_search);
        tvNext = findViewById(R.id.tv_next);
        pbLoading = findViewById(R.id.progress_bar);

        children = new ArrayList<>();
        filteredChildren = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            selectedChildrenIds = getIntent().getExtras().getIntegerArrayList("selectedChildrenIds");
        }

        api = Api.getInstance();

        loadChildren();

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The search icon only hides the keyboard, because filtering already happens as the text
        // changes.
        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(v);
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scans children rather than filteredChildren, so selections hidden by the current
                // search are still returned.
                ArrayList<Child> selectedChildren = new ArrayList<>();

                for (Child child : children) {
                    if (child.isSelected()) {
                        selectedChildren.add(child);
                    }
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedChildren", selectedChildren);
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
                // Each edit filters again from the full list.
                filterChildren(s.toString());
            }
        });

    }

    private void loadChildren() {
        pbLoading.setVisibility(View.VISIBLE);

        api.getChildrenByKinderGardenId(
                MainApplication.getKinderGarden().getId(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        pbLoading.setVisibility(View.GONE);

                        ArrayList<Child> childrenList = (ArrayList<Child>) object;

                        for (Child child : childrenList) {
                            // Only children not yet assigned to any room can be added
                            if (child.getRooms() == null || child.getRooms().isEmpty()) {
                                children.add(child);
                                // Preselected children are marked here, and childSelected runs so
                                // Next appears when any preselected id matched.
                                if (selectedChildrenIds != null && selectedChildrenIds.contains(child.getId())) {
                                    child.setSelected(true);
                                    childSelected(child);
                                }
                            }
                        }

                        // With no unassigned children, no layout manager or adapter is set and the
                        // list stays blank.
                        if (!children.isEmpty()) {
                            rvChildren.setLayoutManager(new LinearLayoutManager(
                                    AddChildrenToRoomActivity.this));
                            // Uses the current search text, so text typed while loading is applied
                            // right away.
                            filterChildren(edSearch.getText().toString());
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        pbLoading.setVisibility(View.GONE);

                        Snackbar.make(pbLoading, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Case-insensitive substring match on the name, and an empty query keeps every child; for
     * example, the query an matches both Anna and Dan. A new adapter is built on each call, so the
     * list is redrawn from scratch.
     */
    private void filterChildren(String queryText) {
        filteredChildren.clear();

        for (Child child : children) {
            if (child.getName().toLowerCase().contains(queryText.toLowerCase())) {
                filteredChildren.add(child);
            }
        }

        adapter = new AddChildrenToRoomAdapter(filteredChildren, this);
        rvChildren.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each resume, focus moves from the search field to the list.
        edSearch.clearFocus();
        rvChildren.requestFocus();
    }

    @Override
    public void childSelected(Child child) {
        boolean isThereAnySelectedChild = false;

        for (Child filteredChild : children) {
            if (filteredChild.isSelected()) {
                isThereAnySelectedChild = true;
                break;
            }
        }

        if (isThereAnySelectedChild) {
            tvNext.setVisibility(View.VISIBLE);
        } else {
            tvNext.setVisibility(View.GONE);
        }
    }
}
