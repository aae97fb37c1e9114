/*
 * Shows a class timetable one weekday at a time. Once the view is created, it asks Api for the
 * kindergarten's timetable for one room and groups the returned items by their lowercased class
 * day. It then clicks the first chip, so Saturday's classes show first. Each chip click turns the
 * chip's tag into a three-letter day key, marks that chip as the only selected one and sets a
 * fresh adapter with that day's items. In parent mode the room comes from the selected child, and
 * otherwise it comes from a saved preference.
 */
package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.TimeTableAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.TimeTableItem;
import com.example.rezeq.wazza.views.Chip;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class TimeTableFragment extends Fragment implements View.OnClickListener {

    /**
     * Index 0 is Saturday through 6 for Friday, and each chip's tag must be the matching string
     * "0" to "6" because onClick parses it.
     */
    private Chip[] days = new Chip[7];
    private RecyclerView rvTableItems;
    private FrameLayout progressBar;
    private Api api;
    private boolean isParent;
    /**
     * Keyed by lowercased classDate, so items dated "Sat" and "sat" end up in the same "sat" list.
     */
    private HashMap<String, ArrayList<TimeTableItem>> filteredTableItems;
    private ArrayList<TimeTableItem> tableItems;

    public TimeTableFragment() {

    }

    /**
     * Storing the flag in the arguments Bundle lets it survive when the system recreates the
     * fragment.
     */
    public static TimeTableFragment newInstance(boolean isParent) {
        TimeTableFragment fragment = new TimeTableFragment();
        Bundle args = new Bundle();
        args.putBoolean("isParent", isParent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, isParent stays false and the room comes from shared preferences.
            isParent = getArguments().getBoolean("isParent", false);
        }

        api = Api.getInstance();
        filteredTableItems = new HashMap<>();
        tableItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_table, container, false);
        days[0] = view.findViewById(R.id.day_1);
        days[1] = view.findViewById(R.id.day_2);
        days[2] = view.findViewById(R.id.day_3);
        days[3] = view.findViewById(R.id.day_4);
        days[4] = view.findViewById(R.id.day_5);
        days[5] = view.findViewById(R.id.day_6);
        days[6] = view.findViewById(R.id.day_7);
        rvTableItems = view.findViewById(R.id.rv_table_items);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDaysListener();
        rvTableItems.setLayoutManager(new LinearLayoutManager(rvTableItems.getContext()));

        loadTimeTable();
    }

    private void setDaysListener() {
        for (int i = 0; i < 7; i++) {
            days[i].setOnClickListener(this);
        }
    }

    private void setSelectedDay(int index) {
        for (int i = 0; i < 7; i++) {
            if (i == index)
                days[i].setSelected(true);
            else
                days[i].setSelected(false);
        }
    }

    private void loadTimeTable() {
        progressBar.setVisibility(View.VISIBLE);
        // Parent: the first room of the selected child, or 0 for none. Otherwise the room id
        // stored under "selected_room_id" in shared preferences.
        int roomId = (isParent) ?
                (MainApplication.getSelectedChild().getRooms().isEmpty() ? 0
                        : MainApplication.getSelectedChild().getRooms().get(0).getId()) :
                MainApplication.getIntegerFromSharedPreference("selected_room_id");

        // A parent whose selected child has no rooms still sends this request, with room id 0.
        api.getTimeTable(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                tableItems = (ArrayList<TimeTableItem>) response;
                // The grouping must be done before the click below, because the click handler
                // reads filteredTableItems.
                filterTimeTableItems();

                // Click Saturday by default
                days[0].performClick();
            }

            @Override
            public void onFailure(String reason) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, reason, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the map from tableItems. For example, items dated "Sat", "sat" and "Mon" give "sat"
     * two items and "mon" one.
     */
    private void filterTimeTableItems() {
        filteredTableItems.clear();
        for (TimeTableItem item : tableItems) {
            String key = item.getClassDate().toLowerCase();
            if (filteredTableItems.containsKey(key)) {
                ArrayList<TimeTableItem> classItems = filteredTableItems.get(key);
                classItems.add(item);
            } else {
                ArrayList<TimeTableItem> classItems = new ArrayList<>();
                classItems.add(item);
                filteredTableItems.put(key, classItems);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // For example, tag "2" selects index 2, which maps to "mon" below. A tag that is not a
        // numeric string makes parseInt throw.
        int dayIndex = Integer.parseInt((String) v.getTag());

        setSelectedDay(dayIndex);

        String key = "";

        switch (dayIndex) {
            case 0:
                key = "sat";
                break;
            case 1:
                key = "sun";
                break;
            case 2:
                key = "mon";
                break;
            case 3:
                key = "tue";
                break;
            case 4:
                key = "wed";
                break;
            case 5:
                key = "thu";
                break;
            case 6:
                key = "fri";
                break;
        }

        ArrayList<TimeTableItem> items = filteredTableItems.get(key);
        // A day with no classes gets an empty list, so the list shows no rows instead of the
        // adapter receiving null.
        if (items == null) {
            items = new ArrayList<>();
        }

        // A new adapter is created on every click, so the list always shows only the selected day.
        rvTableItems.setAdapter(new TimeTableAdapter(items));
    }
}
