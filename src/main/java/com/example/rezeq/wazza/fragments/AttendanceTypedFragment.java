/*
 * Shows a two-column grid of child attendance entries passed in at creation, with row click
 * handling switched off. The arguments carry the list and the flag, onCreate restores them, and
 * onViewCreated builds the adapter with whatever listener setListener stored before then. Unlike
 * the all-children view, it has no empty-list message and no publish action, and onResume rebinds
 * the rows each time.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.AttendancePagerAdapter;
import com.example.rezeq.wazza.adapters.ChildAttendanceAdapter;
import com.example.rezeq.wazza.models.ChildAttendance;

import java.util.ArrayList;

public class AttendanceTypedFragment extends Fragment {

    RecyclerView rvChildren;
    FrameLayout pbLoading;

    private ArrayList<ChildAttendance> childAttendances;
    AttendancePagerAdapter listener;
    ChildAttendanceAdapter adapter;
    boolean hasClickListener;

    public AttendanceTypedFragment() {
        // Required empty public constructor
    }


    public static AttendanceTypedFragment newInstance(ArrayList<ChildAttendance> childAttendances) {
        AttendanceTypedFragment fragment = new AttendanceTypedFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("childAttendances", childAttendances);
        // False here, so the adapter is built without row click handling.
        args.putBoolean("hasClickListener", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            childAttendances = getArguments().getParcelableArrayList("childAttendances");
            hasClickListener = getArguments().getBoolean("hasClickListener", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attendance_typed, container, false);

        rvChildren = view.findViewById(R.id.rv_children);
        pbLoading = view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvChildren.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Nothing checks for a null or empty list, so the adapter is always created once the view
        // exists and onResume always finds it set.
        adapter = new ChildAttendanceAdapter(listener, childAttendances, hasClickListener);
        rvChildren.setAdapter(adapter);
    }

    /**
     * Takes effect for the adapter only if called before onViewCreated; later calls change just
     * this field.
     */
    public void setListener(AttendancePagerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

}
