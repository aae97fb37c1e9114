/*
 * Lists the current kindergarten's rooms in a RecyclerView, with a title that shows the room
 * count. Rooms are fetched once in onCreate, and the success callback builds the adapter and sets
 * the count title. A room added through AddRoomActivity comes back as a parcelable extra and is
 * appended to the list the adapter shows, without a refetch.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.RoomsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Room;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

public class AllRoomsActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult before a newly added room is accepted.
     */
    static final int ADD_ROOM_REQUEST = 1;
    Api api;
    TextView tvTitle;
    ImageView icBack;
    RecyclerView rvRooms;
    RoomsAdapter adapter;
    FloatingActionButton fabAdd;
    FrameLayout progressBar;
    /**
     * Starts as an empty list so onResume and onActivityResult can use it before the fetch
     * returns. A successful fetch replaces it with the server's list.
     */
    ArrayList<Room> rooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_rooms);

        //Initiate Vars
        tvTitle = findViewById(R.id.tv_title);
        icBack = findViewById(R.id.ic_back);
        rvRooms = findViewById(R.id.rv_rooms);
        fabAdd = findViewById(R.id.fab_add);
        progressBar = findViewById(R.id.progress_bar);

        //Initiate Api
        api = Api.getInstance();

        //Initiate Rooms Array
        rooms = new ArrayList<>();

        //Set title
        tvTitle.setText(R.string.rooms);

        //set onclick listeners
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        //Show ProgressBar
        progressBar.setVisibility(View.VISIBLE);
        //Download All Rooms
        api.getKinderGardenRooms(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                rooms = (ArrayList<Room>) object;

                // The layout manager and adapter are set only here, so the list shows nothing
                // until the fetch succeeds.
                rvRooms.setLayoutManager(new LinearLayoutManager(AllRoomsActivity.this));
                adapter = new RoomsAdapter(rooms);
                rvRooms.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                // The title is the count followed by the label; for 4 rooms it is "4 " plus the
                // rooms string. Locale.US keeps the digits Western whatever the app locale is.
                tvTitle.setText(String.format(Locale.US, "%d %s", rooms.size(), getString(R.string.rooms)));
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(tvTitle, error, Snackbar.LENGTH_LONG).show();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllRoomsActivity.this, AddRoomActivity.class);
                startActivityForResult(intent, ADD_ROOM_REQUEST);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty or missing list shows the plain label instead of a count of 0.
        if (rooms == null || rooms.isEmpty())
            tvTitle.setText(R.string.rooms);
        else
            tvTitle.setText(String.format(Locale.US, "%d %s", rooms.size(), getString(R.string.rooms)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ADD_ROOM_REQUEST && resultCode == RESULT_OK) {
            // Reads the new room from the "room" extra; if it is null, nothing changes.
            Room room = data.getParcelableExtra("room");
            if (room != null) {
                rooms.add(room);
                // adapter is null until the fetch succeeds. In that case only the list is updated.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }
}
