/*
 * Shows one list of check-in/out persons for the child that MainApplication.getSelectedChild()
 * returns, with the list chosen by the type argument given to newInstance. onViewCreated wires up
 * the list and the add button, then loadPersons fetches from Api and swaps in a fresh adapter on
 * success. Rows added on another screen, or removed after viewing one, arrive through
 * onActivityResult, which edits the persons list in place. addCheckInOutPerson instead saves on
 * the server and fetches the list again. The progress overlay is shown before each request and
 * hidden in each callback except a successful save, which hands off to loadPersons.
 */
package com.example.rezeq.wazza.fragments;

import android.app.Activity;
import android.content.Intent;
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

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AddCheckInOutPersonActivity;
import com.example.rezeq.wazza.activities.ViewCheckInOutPersonActivity;
import com.example.rezeq.wazza.adapters.CheckInOutPersonsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.CheckInOutPerson;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * The selected child's pick-up (type 1) or drop-off (type 2) persons. Drop-off persons are the
 * ones saved with checkIn set.
 */
public class PickUpDropOffFragment extends Fragment {

    /**
     * Request codes that onActivityResult uses to tell an add result from a view result; the two
     * values only need to differ.
     */
    private static final int ADD_PERSON_REQUEST = 1;
    private static final int VIEW_PERSON_REQUEST = 2;
    private RecyclerView rvPersons;
    private FloatingActionButton fabAdd;
    private FrameLayout progressBar;
    /**
     * Set only from the arguments in onCreate; with no arguments it keeps Java's default 0. It
     * drives both the server query and the isCheckIn extra.
     */
    private int type;
    /**
     * Created once in onCreate, so it outlives re-creation of the view; loadPersons replaces it
     * with the server's list rather than filling it.
     */
    private ArrayList<CheckInOutPerson> persons;
    private CheckInOutPersonsAdapter adapter;
    /**
     * Row of the person last opened, removed when that screen reports a delete.
     */
    private int viewedPosition;
    private Api api;

    /**
     * Public no-argument constructor that the framework calls when it re-creates the fragment; the
     * type comes back from the saved arguments Bundle, not from a constructor parameter.
     */
    public PickUpDropOffFragment() {
    }

    public static PickUpDropOffFragment newInstance(int type) {
        PickUpDropOffFragment fragment = new PickUpDropOffFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to pick-up when arguments exist but lack the key.
            type = getArguments().getInt("type", Constants.PERSON_TYPE_PICK_UP);
        }
        api = Api.getInstance();
        persons = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_up_drop_off, container, false);
        rvPersons = view.findViewById(R.id.rv_persons);
        fabAdd = view.findViewById(R.id.fab_add);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvPersons.setLayoutManager(new LinearLayoutManager(rvPersons.getContext()));
        // Built on the current persons list: the empty list from onCreate until loadPersons
        // succeeds, or the previous contents if only the view was re-created.
        adapter = new CheckInOutPersonsAdapter(this, persons);
        rvPersons.setAdapter(adapter);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddCheckInOutPersonActivity.class);
                // True only for the drop-off type, so any other value, including the default 0,
                // asks the add screen for a pick-up person.
                intent.putExtra("isCheckIn", type == Constants.PERSON_TYPE_DROP_OFF);
                startActivityForResult(intent, ADD_PERSON_REQUEST);
            }
        });

        loadPersons();
    }

    private void loadPersons() {
        progressBar.setVisibility(View.VISIBLE);
        // The server flag is true only for the pick-up type, the opposite test from the add
        // button's extra; for the two known types both tests agree.
        api.getCheckInOutPersons(MainApplication.getSelectedChild().getId(), type == Constants.PERSON_TYPE_PICK_UP, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressBar.setVisibility(View.GONE);
                // The unchecked cast trusts the callback's object; a new adapter is needed because
                // the old one still holds the previous list object, so notifying it would not show
                // the fetched rows.
                persons = (ArrayList<CheckInOutPerson>) object;
                adapter = new CheckInOutPersonsAdapter(PickUpDropOffFragment.this, persons);
                rvPersons.setAdapter(adapter);
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(rvPersons, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void viewPerson(CheckInOutPerson person, int position) {
        // Stored before launching because the view screen's result carries no position;
        // onActivityResult reads it back.
        viewedPosition = position;
        Intent intent = new Intent(getContext(), ViewCheckInOutPersonActivity.class);
        intent.putExtra("checkInOutPerson", person);
        startActivityForResult(intent, VIEW_PERSON_REQUEST);
    }

    /**
     * Saves the dated copy a date chip made, then reloads the list so it shows.
     */
    public void addCheckInOutPerson(CheckInOutPerson person) {
        progressBar.setVisibility(View.VISIBLE);
        api.addCheckInOutPerson(person, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The saved person is not inserted locally; the list is fetched again, and the
                // overlay stays visible until loadPersons' own callback hides it.
                loadPersons();
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(rvPersons, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either screen leave the list unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == ADD_PERSON_REQUEST && data != null) {
            CheckInOutPerson person = data.getParcelableExtra("checkInOutPerson");
            if (person != null) {
                // Appended locally with no new fetch, so the row shows the object the add screen
                // returned.
                persons.add(person);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == VIEW_PERSON_REQUEST && viewedPosition >= 0 && viewedPosition < persons.size()) {
            persons.remove(viewedPosition);
            adapter.notifyDataSetChanged();
        }
    }
}
