/*
 * Shows the children of one room in a three-column grid. onCreate reads the room id from the
 * intent, wires the back icon and calls loadChildren, which asks the API for that room's
 * attendance list in the current kindergarten. The progress overlay covers the request and is
 * hidden on both success and failure. A failure shows the error text in a snackbar and leaves the
 * grid without an adapter.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.ChildrenAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * Every child of one room ("roomId") with today's attendance. Tapping a child opens the profile.
 */
public class AllChildrenActivity extends BaseActivity {

    Api api;
    RecyclerView rvChildren;
    ImageView icBack;
    FrameLayout pbLoading;
    /**
     * Stays 0 when the intent has no extras or no "roomId" extra, and that 0 is then sent to the
     * API as it is.
     */
    private int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_children);

        rvChildren = findViewById(R.id.rv_children);
        icBack = findViewById(R.id.ic_back);
        pbLoading = findViewById(R.id.progress_bar);

        if (getIntent().getExtras() != null) {
            roomId = getIntent().getIntExtra("roomId", 0);
        }

        api = Api.getInstance();
        rvChildren.setLayoutManager(new GridLayoutManager(this, 3));

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadChildren();
    }

    private void loadChildren() {
        pbLoading.setVisibility(View.VISIBLE);
        // The kindergarten id comes from app-wide state in MainApplication, so a kindergarten has
        // to be set there before this screen loads.
        api.getChildrenAttendance(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                pbLoading.setVisibility(View.GONE);
                ArrayList<ChildAttendance> children = (ArrayList<ChildAttendance>) object;
                // Each success builds a fresh ChildrenAdapter over the returned list instead of
                // updating an existing one.
                rvChildren.setAdapter(new ChildrenAdapter(children));
            }

            @Override
            public void onFailure(String error) {
                pbLoading.setVisibility(View.GONE);
                Snackbar.make(rvChildren, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
