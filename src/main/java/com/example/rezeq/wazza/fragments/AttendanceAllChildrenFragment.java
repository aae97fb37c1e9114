/*
 * Shows a two-column grid of child attendance entries passed in at creation, or a message when the
 * list is null or empty, plus a publish action. newInstance stores the list and a click flag set
 * to true in the arguments, and onCreate reads them back. onCreateView binds the views, and
 * onViewCreated builds the adapter from the list, the listener and the flag. setListener must be
 * called before the view is created for the adapter to get the listener, while the publish click
 * reads the field at click time.
 */
package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class AttendanceAllChildrenFragment extends Fragment {

    RecyclerView rvChildren;
    TextView tvPublish;
    FrameLayout pbLoading;
    LinearLayout llMessage;

    private ArrayList<ChildAttendance> childAttendances;
    AttendancePagerAdapter listener;
    ChildAttendanceAdapter adapter;
    /**
     * Passed to the adapter to switch row click handling; it stays false when no arguments were
     * set.
     */
    boolean hasClickListener;

    public AttendanceAllChildrenFragment() {
        // Required empty public constructor
    }

    public static AttendanceAllChildrenFragment newInstance(ArrayList<ChildAttendance> childAttendances) {
        AttendanceAllChildrenFragment fragment = new AttendanceAllChildrenFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("childAttendances", childAttendances);
        // Always true here, so rows in this view respond to clicks.
        args.putBoolean("hasClickListener", true);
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
        View view = inflater.inflate(R.layout.fragment_attendance_all_children, container, false);

        rvChildren = view.findViewById(R.id.rv_children);
        tvPublish = view.findViewById(R.id.tv_publish);
        pbLoading = view.findViewById(R.id.progress_bar);
        llMessage = view.findViewById(R.id.ll_message);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvChildren.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // With no entries the message is shown and no adapter is set, so adapter stays null and
        // onResume skips its refresh.
        if (childAttendances == null || childAttendances.isEmpty()) {
            llMessage.setVisibility(View.VISIBLE);
        }else {
            // The listener captured here is whatever setListener stored before this point; a later
            // setListener call does not reach this adapter.
            adapter = new ChildAttendanceAdapter(listener, childAttendances, hasClickListener);
            rvChildren.setAdapter(adapter);
        }

        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked because setListener may never have been called.
                if (listener != null) {
                    listener.publishAttendance();
                }
            }
        });

    }

    public void setListener(AttendancePagerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            // Rebinds every row from the current contents of the list each time the fragment
            // resumes.
            adapter.notifyDataSetChanged();
        }

    }
}
