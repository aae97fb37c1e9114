/*
 * Lists the people due for early pick-up in one room, which is taken from the "roomId" extra.
 * onCreate gives the RecyclerView an adapter over an empty list at once. loadRoomPickUpPeople then
 * fetches the real list from the shared Api and swaps in a new adapter when it arrives. Errors are
 * shown in a Snackbar.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.RoomPickUpAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.RoomPickUpPerson;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class RoomPickUpActivity extends BaseActivity {
    ImageView icBack;
    TextView tvTitle;
    ArrayList<RoomPickUpPerson> roomPickUpPeople;
    FrameLayout progressBar;
    RecyclerView rvAttendance;
    int roomId;
    Api api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_pick_up);
        icBack = findViewById(R.id.ic_back);
        tvTitle = findViewById(R.id.tv_title);
        rvAttendance = findViewById(R.id.rv_attendance);
        progressBar = findViewById(R.id.progress_bar);
        if (getIntent().getExtras() != null) {
            // 0 is both the default and the value for no room; with 0, no request is made and the
            // list stays empty.
            roomId = getIntent().getIntExtra("roomId", 0);
        }
        api = Api.getInstance();
        roomPickUpPeople = new ArrayList<>();
        rvAttendance.setLayoutManager(new LinearLayoutManager(this));
        // An adapter over the empty list is set right away, so the RecyclerView has one before the
        // data arrives.
        rvAttendance.setAdapter(new RoomPickUpAdapter(roomPickUpPeople));
        tvTitle.setText(R.string.pick_up);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadRoomPickUpPeople();
    }

    private void loadRoomPickUpPeople() {
        if (roomId != 0) {
            progressBar.setVisibility(View.VISIBLE);
            api.getRoomEarlyPickUp(roomId, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    progressBar.setVisibility(View.GONE);
                    // Unchecked cast of the callback's Object to the pick-up list. This replaces
                    // the field but not the list held by the first adapter, which is why a new
                    // adapter is created below.
                    roomPickUpPeople = (ArrayList<RoomPickUpPerson>) data;
                    // A null or empty result keeps the empty first adapter, so nothing is listed
                    // and no message appears.
                    if (roomPickUpPeople != null && !roomPickUpPeople.isEmpty()) {
                        rvAttendance.setAdapter(new RoomPickUpAdapter(roomPickUpPeople));
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(progressBar, errorMessage, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }
}
