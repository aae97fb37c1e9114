/*
 * Lists the people attached to an event. When the list is selectable, the user can pick some or
 * all of them and send them an event reminder. The people, the selectable flag and the event id
 * arrive through the arguments. The selection is held in selectedPeople, which the select-all
 * button fills and setSelectedPeople replaces. The send button turns the selection into lists of
 * account ids and child ids for an EventReminderRequest, and clears the selection once the server
 * accepts it.
 */
package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.PersonSelectAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.EventReminderRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.EventPerson;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class EventPeopleFragment extends Fragment {

    private RecyclerView rvPeople;
    private TextView tvSendReminder;
    private TextView tvSelectAll;
    private int eventID;
    private ArrayList<EventPerson> people;
    /**
     * Current selection; it starts empty and must be non-empty before a reminder is sent.
     */
    private ArrayList<EventPerson> selectedPeople;
    private boolean isSelectable;
    private FrameLayout progressBar;
    Api api;

    public EventPeopleFragment() {
    }


    /**
     * Everything goes into the arguments bundle, so EventPerson has to be Parcelable, and the
     * values survive recreation.
     */
    public static EventPeopleFragment newInstance(ArrayList<EventPerson> people, boolean isSelectable, int eventID) {
        EventPeopleFragment fragment = new EventPeopleFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelectable", isSelectable);
        args.putParcelableArrayList("people", people);
        args.putInt("eventID", eventID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys default to not selectable and event id 0.
            isSelectable = getArguments().getBoolean("isSelectable", false);
            people = getArguments().getParcelableArrayList("people");
            eventID = getArguments().getInt("eventID", 0);
        }

        selectedPeople = new ArrayList<>();
        api = Api.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_people, container, false);
        rvPeople = view.findViewById(R.id.rv_people);
        tvSendReminder = view.findViewById(R.id.tv_reminder);
        tvSelectAll = view.findViewById(R.id.tv_select_all);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Select-all appears only for a selectable, non-empty list.
        if (isSelectable && people != null && !people.isEmpty()) {
            tvSelectAll.setVisibility(View.VISIBLE);
        }
        rvPeople.setLayoutManager(new LinearLayoutManager(rvPeople.getContext()));
        // Unlike the select-all path below, this adapter starts with no selection passed in.
        rvPeople.setAdapter(new PersonSelectAdapter(this, people, isSelectable));

        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first means a second tap does not add everyone twice.
                selectedPeople.clear();
                selectedPeople.addAll(people);
                rvPeople.setAdapter(new PersonSelectAdapter(EventPeopleFragment.this, people, selectedPeople, isSelectable));
                tvSendReminder.setVisibility(View.VISIBLE);
            }
        });

        tvSendReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping send with nothing selected does nothing.
                if (selectedPeople.isEmpty()){
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);

                ArrayList<Integer> accountIds = new ArrayList<>() ;
                ArrayList<Integer> childrenIds = new ArrayList<>() ;

                // Each person is sent by account id when one is present, otherwise by child id,
                // and a person with neither is left out. For example, a person with account 12 and
                // another with only child id 30 give accountIds [12] and childrenIds [30].
                for (EventPerson eventPerson : selectedPeople) {
                    if (eventPerson.getAccountId() != null) {
                        accountIds.add(eventPerson.getAccountId());
                    } else {
                        if (eventPerson.getChildId() != null) {
                            childrenIds.add(eventPerson.getChildId());
                        }
                    }
                }
                EventReminderRequest eventReminderRequest = new EventReminderRequest();
                eventReminderRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
                eventReminderRequest.setEventId(eventID);
                eventReminderRequest.setAccountIdsList(accountIds);
                eventReminderRequest.setChildrenIdsList(childrenIds);

                api.sendEventReminder(eventReminderRequest, new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        progressBar.setVisibility(View.GONE);
                        // The selection is cleared and the adapter is told to redraw; the send
                        // button keeps its current visibility.
                        selectedPeople.clear();

                        if (rvPeople.getAdapter() != null) {
                            rvPeople.getAdapter().notifyDataSetChanged();
                        }

                        Snackbar.make(tvSendReminder, R.string.reminder_sent, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        // On failure the selection is kept, so the same reminder can be sent
                        // again.
                        progressBar.setVisibility(View.GONE);
                        Snackbar.make(tvSendReminder, message, Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Ignored when the list is not selectable. Otherwise the passed list replaces the field
     * itself, so later changes the caller makes to it show up in the next send. The send button is
     * shown even when the list is empty.
     */
    public void setSelectedPeople(ArrayList<EventPerson> selectedPeople) {
        if (isSelectable) {
            this.selectedPeople = selectedPeople;
            tvSendReminder.setVisibility(View.VISIBLE);
        }
    }
}
