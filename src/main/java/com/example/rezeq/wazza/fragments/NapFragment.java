package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.NapAdapter;
import com.example.rezeq.wazza.adapters.NapPagerAdapter;
import com.example.rezeq.wazza.models.ChildAttendance;

import java.util.ArrayList;

/**
 * One nap tab: type 0 lists children who can start a nap, type 1 children whose nap is running.
 * Tapped children are collected, and the action button posts them to the pager adapter with the
 * type as the nap flag (0 start, 1 end).
 */
public class NapFragment extends Fragment {

    private RecyclerView rvChildren;
    private TextView tvAction;
    private ArrayList<ChildAttendance> childAttendances;
    private ArrayList<ChildAttendance> selectedChildren;
    private int type;
    private NapPagerAdapter listener;

    public NapFragment() {
    }

    /**
     * The list and type go into the arguments. The listener is kept in a field and set by
     * setListener.
     */
    public static NapFragment newInstance(ArrayList<ChildAttendance> childAttendances, int type) {
        NapFragment fragment = new NapFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("childAttendances", childAttendances);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(NapPagerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            childAttendances = getArguments().getParcelableArrayList("childAttendances");
            type = getArguments().getInt("type", Constants.NAP_START);
        }
        if (childAttendances == null)
            childAttendances = new ArrayList<>();
        selectedChildren = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nap, container, false);
        rvChildren = view.findViewById(R.id.rv_children);
        tvAction = view.findViewById(R.id.tv_action);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvChildren.setLayoutManager(new GridLayoutManager(rvChildren.getContext(), 3));
        rvChildren.setAdapter(new NapAdapter(this, childAttendances, type));

        tvAction.setText(type == Constants.NAP_START ? R.string.start : R.string.end);
        tvAction.setVisibility(View.GONE);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAction.setEnabled(false);
                listener.postNap(selectedChildren, type);
            }
        });
    }

    /**
     * Called by the adapter on every tap: a child not yet chosen is added, a chosen one removed.
     * The action button shows while any child is chosen.
     */
    public void childNapClicked(ChildAttendance childAttendance) {
        if (selectedChildren.contains(childAttendance))
            selectedChildren.remove(childAttendance);
        else
            selectedChildren.add(childAttendance);
        tvAction.setVisibility(selectedChildren.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
