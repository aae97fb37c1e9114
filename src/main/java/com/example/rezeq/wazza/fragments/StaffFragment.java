/*
 * Lists the kindergarten's staff attendance so the user can pick message recipients, and reports
 * each pick to the CreateMessageAddPeopleActivity. onViewCreated prepares empty lists and starts
 * loadStaff. Its callback takes the loaded staff, marks and reports those whose teacher id is in
 * selectedStaffIds, then attaches the adapter and shows the select-all button. Select-all marks
 * every loaded member, reports each one to the activity, and rebuilds the adapter over the same
 * list.
 */
package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.rezeq.wazza.adapters.AddPeopleStaffItemAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class StaffFragment extends Fragment {
    Api api;
    /**
     * newInstance sets this, and onCreate sets it again from the host activity, so picks still
     * reach the activity after the system rebuilds the fragment.
     */
    CreateMessageAddPeopleActivity activity;
    /**
     * Teacher ids to preselect. onCreate reads them back from the arguments, so they survive a
     * recreation.
     */
    ArrayList<Integer> selectedStaffIds;
    AddPeopleStaffItemAdapter addPeopleStaffItemAdapter;
    TextView tvSelectAll;
    Spinner spRooms;
    RecyclerView rvStaff;
    ArrayList<Room> rooms;
    /**
     * A successful load with data replaces this list object rather than filling it, so select-all
     * works on whatever list the last load returned.
     */
    ArrayList<TeacherAttendance> staff;
    ArrayList<TeacherAttendance> selectedStaff;
    ArrayList<TeacherAttendance> filteredStaff;
    FrameLayout pbLoading;

    public StaffFragment() {
    }

    /**
     * activity and selectedStaffIds are kept in fields, the ids also in the arguments.
     * selectedStaffIds may be null or empty, which means nothing is preselected.
     */
    public static StaffFragment newInstance(CreateMessageAddPeopleActivity activity, ArrayList<Integer> selectedStaffIds) {
        StaffFragment fragment = new StaffFragment();
        fragment.activity = activity;
        fragment.selectedStaffIds = selectedStaffIds;
        Bundle args = new Bundle();
        args.putIntegerArrayList("selectedStaffIds", selectedStaffIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedStaffIds = getArguments().getIntegerArrayList("selectedStaffIds");
        }
        // Only a CreateMessageAddPeopleActivity host replaces the field. Under any other host, the
        // value from newInstance stays.
        if (getActivity() instanceof CreateMessageAddPeopleActivity) {
            activity = (CreateMessageAddPeopleActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_staff, container, false);
        spRooms = view.findViewById(R.id.sp_rooms);
        tvSelectAll = view.findViewById(R.id.tv_select_all);
        rvStaff = view.findViewById(R.id.rv_staff);
        pbLoading = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rooms = MainApplication.getAccount().getRoomList();
        staff = new ArrayList<>();
        selectedStaff = new ArrayList<>();
        filteredStaff = new ArrayList<>();
        api = Api.getInstance();

        // Staff are fetched by kindergarten id alone, so the room picker stays hidden.
        spRooms.setVisibility(View.GONE);

        loadStaff();

        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any load with data arrives, this loop walks an empty list and marks
                // nothing. The button is made visible at the end of a non-empty load.
                for (TeacherAttendance t : staff) {
                    t.setSelected(true);
                    activity.staffSelected(t, true);
                }
                // A new adapter over the same list redraws every row with its selected state.
                addPeopleStaffItemAdapter = new AddPeopleStaffItemAdapter(activity, staff);
                rvStaff.setAdapter(addPeopleStaffItemAdapter);
                addPeopleStaffItemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    private void loadStaff() {
        // The overlay stays up until the callback hides it, on either success or failure.
        pbLoading.setVisibility(View.VISIBLE);
        api.getKinderGardenTeachersAttendance(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                pbLoading.setVisibility(View.GONE);
                // The previous list object is emptied first. When data is null, that emptied list
                // stays, and the empty check below leaves the current adapter in place.
                staff.clear();
                if (data != null) {
                    staff = (ArrayList<TeacherAttendance>) data;
                }
                if (!staff.isEmpty()) {
                    // Each loaded member is checked against each preselected id, so n members and
                    // m ids cost n×m comparisons. A duplicated id reports the same member to the
                    // activity twice.
                    if (selectedStaffIds != null && !selectedStaffIds.isEmpty()) {
                        for (TeacherAttendance teacherAttendance : staff) {
                            for (Integer id : selectedStaffIds) {
                                if (id == teacherAttendance.getTeacherId()) {
                                    teacherAttendance.setSelected(true);
                                    activity.staffSelected(teacherAttendance, true);
                                }
                            }
                        }
                    }
                    // The layout manager is set only here, so the RecyclerView has none until the
                    // first non-empty load.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                    rvStaff.setLayoutManager(linearLayoutManager);
                    addPeopleStaffItemAdapter = new AddPeopleStaffItemAdapter(activity, staff);
                    rvStaff.setAdapter(addPeopleStaffItemAdapter);
                    tvSelectAll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String message) {
                pbLoading.setVisibility(View.GONE);
                // The current list is emptied without notifying the adapter. The error text then
                // appears in a Snackbar anchored to the loading overlay.
                staff.clear();
                Snackbar.make(pbLoading, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
