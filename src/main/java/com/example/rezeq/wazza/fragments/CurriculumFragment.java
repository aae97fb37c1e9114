/*
 * Shows the curriculum entries for one room of the current kindergarten in a list. Whether the
 * viewer is a parent, read from the arguments, decides where the room id comes from. loadCurricula
 * runs once the view exists and drives a progress overlay and an error snackbar. updateCurricula
 * repeats the same request on every onResume without either, so the list reloads whenever the
 * screen returns to the foreground.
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
import com.example.rezeq.wazza.activities.CalendarActivity;
import com.example.rezeq.wazza.adapters.CurriculaAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Curriculum;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class CurriculumFragment extends Fragment {

    private boolean isParent;
    private RecyclerView rvCurriculum;
    private FrameLayout progressBar;
    private ArrayList<Curriculum> curricula;
    private Api api;
    /**
     * Handed to each CurriculaAdapter. It is kept from newInstance or taken from the host in
     * onCreate, and stays null if the host is not a CalendarActivity.
     */
    CalendarActivity activity;

    public CurriculumFragment() {
    }

    /**
     * isParent goes into the arguments and survives recreation; the activity reference does not,
     * hence the fallback in onCreate.
     */
    public static CurriculumFragment newInstance(boolean isParent, CalendarActivity activity) {
        CurriculumFragment fragment = new CurriculumFragment();
        Bundle args = new Bundle();
        args.putBoolean("isParent", isParent);
        fragment.setArguments(args);
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isParent = getArguments().getBoolean("isParent");
        }

        api = Api.getInstance();
        if (activity == null && getActivity() instanceof CalendarActivity)
            activity = (CalendarActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum, container, false);
        rvCurriculum = view.findViewById(R.id.rv_curriculum);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvCurriculum.setLayoutManager(new LinearLayoutManager(rvCurriculum.getContext()));
        loadCurricula();
    }

    private void loadCurricula() {
        progressBar.setVisibility(View.VISIBLE);

        // For a parent, the selected child's first room is used, or 0 for a child in no room.
        // Otherwise the id comes from the "selected_room_id" preference.
        int roomId = 0;
        // For example, a parent whose selected child is in rooms with ids 7 and 9 gets room 7.
        if(isParent)
            roomId = MainApplication.getSelectedChild().getRooms().isEmpty() ? 0
                    : MainApplication.getSelectedChild().getRooms().get(0).getId();
        else
            roomId = MainApplication.getIntegerFromSharedPreference("selected_room_id");

        api.getCurriculum(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressBar.setVisibility(View.GONE);
                // Each response builds a fresh adapter instead of updating the old one.
                curricula = (ArrayList<Curriculum>) object;
                rvCurriculum.setAdapter(new CurriculaAdapter(curricula, activity));
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same room-id rule and request as loadCurricula, but without the progress overlay. onResume
     * comes after onViewCreated, so on first display this request follows the one from
     * loadCurricula.
     */
    private void updateCurricula() {
        int roomId = 0;
        if(isParent)
            roomId = MainApplication.getSelectedChild().getRooms().isEmpty() ? 0
                    : MainApplication.getSelectedChild().getRooms().get(0).getId();
        else
            roomId = MainApplication.getIntegerFromSharedPreference("selected_room_id");

        api.getCurriculum(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                curricula = (ArrayList<Curriculum>) object;
                rvCurriculum.setAdapter(new CurriculaAdapter(curricula, activity));
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCurricula();
    }
}
