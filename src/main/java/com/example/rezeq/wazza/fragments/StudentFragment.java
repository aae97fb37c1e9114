/*
 * Lists the children of one room so the user can pick message recipients, and reports each pick to
 * the CreateMessageAddPeopleActivity. onViewCreated fills the room spinner from the account's
 * rooms, picks the first room and calls loadChildren. Choosing a different room in the spinner
 * calls it again with that room's id. Each load refills the children list in place, marks and
 * reports those whose child id is in selectedChildrenIds, and attaches a new adapter. Select-all
 * marks and reports every child of the room last loaded.
 */
package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.CreateMessageAddPeopleActivity;
import com.example.rezeq.wazza.adapters.CreateMessageAddPeopleItemAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.Room;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class StudentFragment extends Fragment {
    Api api;
    CreateMessageAddPeopleActivity activity;
    /**
     * Child ids to preselect, where null or empty means none. They are applied again on every room
     * load.
     */
    ArrayList<Integer> selectedChildrenIds;
    CreateMessageAddPeopleItemAdapter createMessageAddPeopleItemAdapter;
    TextView tvSelectAll;
    Spinner spRooms;
    RecyclerView rvStudents;
    ArrayList<Room> rooms;
    /**
     * This one list object is refilled in place by each load, so an adapter built earlier still
     * refers to it after a room change.
     */
    ArrayList<ChildAttendance> children;
    ArrayList<ChildAttendance> selectedChildren;
    ArrayList<ChildAttendance> filteredChildren;
    FrameLayout pbLoading;
    /**
     * Id of the room whose children are shown. It is 0 until onViewCreated picks the first room.
     * The spinner listener compares against it to skip reloading the room already shown.
     */
    private int selectedRoomId = 0;

    public StudentFragment() {
    }

    public static StudentFragment newInstance(CreateMessageAddPeopleActivity activity, ArrayList<Integer> selectedChildrenIds) {
        StudentFragment fragment = new StudentFragment();
        fragment.activity = activity;
        fragment.selectedChildrenIds = selectedChildrenIds;
        Bundle args = new Bundle();
        args.putIntegerArrayList("selectedChildrenIds", selectedChildrenIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedChildrenIds = getArguments().getIntegerArrayList("selectedChildrenIds");
        }
        // Only a CreateMessageAddPeopleActivity host replaces the field. Under any other host, the
        // value from newInstance stays.
        if (getActivity() instanceof CreateMessageAddPeopleActivity) {
            activity = (CreateMessageAddPeopleActivity) getActivity();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student, container, false);
        spRooms = view.findViewById(R.id.sp_rooms);
        tvSelectAll = view.findViewById(R.id.tv_select_all);
        rvStudents = view.findViewById(R.id.rv_students);
        pbLoading = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rooms = MainApplication.getAccount().getRoomList();
        children = new ArrayList<>();
        selectedChildren = new ArrayList<>();
        filteredChildren = new ArrayList<>();
        api = Api.getInstance();

        if (rooms != null && !rooms.isEmpty()) {
            // ArrayAdapter shows each Room through its toString, in the view with id textView.
            ArrayAdapter<Room> arrayAdapter = new ArrayAdapter<>(spRooms.getContext(), R.layout.spinner_room_item, R.id.textView, rooms);
            spRooms.setAdapter(arrayAdapter);
        } else {
            spRooms.setVisibility(View.GONE);
        }
        // The room list is read again from the account rather than from rooms. With no rooms,
        // nothing is loaded and the list stays empty.
        if (MainApplication.getAccount() != null && MainApplication.getAccount().getRoomList() != null && !MainApplication.getAccount().getRoomList().isEmpty()) {
            // The first room matches the spinner's starting position 0. Example: rooms with ids 7
            // and 9 give selectedRoomId 7. A report of position 0 then finds 7 equal and skips a
            // second load, while picking position 1 sets 9 and reloads.
            selectedRoomId = MainApplication.getAccount().getRoomList().get(0).getId();
            loadChildren();
        }

        spRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (rooms.get(i).getId() != selectedRoomId) {
                    selectedRoomId = rooms.get(i).getId();
                    loadChildren();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only children of the room last loaded are marked. Children of other rooms keep
                // whatever state they had.
                for (ChildAttendance c : children) {
                    c.setSelected(true);
                    activity.childSelected(c, true);
                }
                createMessageAddPeopleItemAdapter = new CreateMessageAddPeopleItemAdapter(activity, children);
                rvStudents.setAdapter(createMessageAddPeopleItemAdapter);
                createMessageAddPeopleItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private void loadChildren() {
        // The overlay covers the list until the callback hides it on success or failure.
        pbLoading.setVisibility(View.VISIBLE);
        api.getChildrenAttendance(MainApplication.getKinderGarden().getId(), selectedRoomId, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                pbLoading.setVisibility(View.GONE);
                // The list is cleared and refilled in place, so an adapter made for an earlier
                // room still points at it.
                children.clear();
                if (data != null) {
                    children.addAll((ArrayList<ChildAttendance>) data);
                }
                if (!children.isEmpty()) {
                    // Preselected ids are rechecked for every room loaded. Example: with ids [3,
                    // 5] and a room holding child 5, only that child is marked and reported, and
                    // id 3 waits for a room that contains it.
                    if (selectedChildrenIds != null && !selectedChildrenIds.isEmpty()) {
                        for (ChildAttendance childAttendance : children) {
                            for (Integer id : selectedChildrenIds) {
                                if (id == childAttendance.getChildId()) {
                                    childAttendance.setSelected(true);
                                    activity.childSelected(childAttendance, true);
                                }
                            }
                        }
                    }
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    rvStudents.setLayoutManager(linearLayoutManager);
                    createMessageAddPeopleItemAdapter = new CreateMessageAddPeopleItemAdapter(activity, children);
                    rvStudents.setAdapter(createMessageAddPeopleItemAdapter);
                    tvSelectAll.setVisibility(View.VISIBLE);
                } else if (createMessageAddPeopleItemAdapter != null) {
                    createMessageAddPeopleItemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
                pbLoading.setVisibility(View.GONE);
                // Emptying the list and notifying the adapter removes the old room's rows before
                // the error Snackbar appears.
                children.clear();
                if (createMessageAddPeopleItemAdapter != null) {
                    createMessageAddPeopleItemAdapter.notifyDataSetChanged();
                }
                Snackbar.make(pbLoading, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
