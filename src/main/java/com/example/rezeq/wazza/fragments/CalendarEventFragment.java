/*
 * Loads calendar events page by page from the API and shows them sorted in a vertical list. Events
 * come from the selected child when the fragment is opened as a parent, and from the account
 * otherwise. onViewCreated resets the list, the page counter and the load-more flag, then calls
 * loadEvent for the first page. The fragment is handed to each adapter as its LoadMoreListener,
 * and loadMore fetches later pages through it. Each successful page fills every event's date from
 * its timestamp, sorts the whole list, installs a new adapter and advances the page. Paging stops
 * for good once a page comes back empty or null, or the request fails.
 */
package com.example.rezeq.wazza.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.CalendarEventAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.models.Event;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;

public class CalendarEventFragment extends Fragment implements LoadMoreListener {


    private RecyclerView rvEvents;
    private FrameLayout progressBar;
    private ProgressBar progressBarLoadMore;

    private boolean isParent;
    /**
     * One shared Api instance is used for both the first load and later pages.
     */
    Api api = Api.getInstance();

    ArrayList<Event> events = new ArrayList<>();
    /**
     * Next page number to request: it starts at 1 and advances only after a successful load.
     */
    int page;
    /**
     * Cleared when a page is empty or a request fails; only onViewCreated sets it back to true.
     */
    private boolean tryToLoadMore;

    public CalendarEventFragment() {
    }

    public static CalendarEventFragment newInstance(boolean isParent) {
        CalendarEventFragment fragment = new CalendarEventFragment();
        Bundle args = new Bundle();
        args.putBoolean("isParent", isParent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isParent = getArguments().getBoolean("isParent", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar_event, container, false);

        rvEvents = view.findViewById(R.id.rv_events);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBarLoadMore = view.findViewById(R.id.progress_bar_load_more);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvents.setLayoutManager(new LinearLayoutManager(rvEvents.getContext()));
        // An empty adapter is set at once so the list has one before the first response arrives.
        events = new ArrayList<>();
        rvEvents.setAdapter(new CalendarEventAdapter(events, this, isParent));

        page = 1;
        tryToLoadMore = true;

        loadEvent();
    }

    /**
     * Loads the first page, replacing the list rather than appending to it; a failure leaves page
     * unchanged.
     */
    private void loadEvent() {

        progressBar.setVisibility(View.VISIBLE);
        if (isParent) {
            api.getParentEvents(MainApplication.getSelectedChild().getId(), page, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    progressBar.setVisibility(View.GONE);
                    // The response becomes the whole list, which later pages then append to.
                    events = (ArrayList<Event>) data;
                    // Each event's date is derived from its timestamp before the list is sorted
                    // and shown.
                    fillEventsDates();
                    Collections.sort(events);
                    rvEvents.setAdapter(new CalendarEventAdapter(events, CalendarEventFragment.this, isParent));
                    // Advancing here means the first loadMore call asks for page 2 after page 1
                    // was shown here.
                    page++;
                }

                @Override
                public void onFailure(String msg) {
                    progressBar.setVisibility(View.GONE);
                    // The error message is anchored on the progress overlay.
                    Snackbar.make(progressBar, msg, Snackbar.LENGTH_LONG).show();
                }
            });
        }else {
            api.getAccountEvents(MainApplication.getAccount().getId(), page, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    progressBar.setVisibility(View.GONE);
                    events = (ArrayList<Event>) data;
                    fillEventsDates();
                    Collections.sort(events);
                    rvEvents.setAdapter(new CalendarEventAdapter(events, CalendarEventFragment.this, isParent));
                    page++;
                }

                @Override
                public void onFailure(String msg) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(progressBar, msg, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void loadMore() {

        // Once the end is reached or a request has failed, no further requests are sent.
        if (!tryToLoadMore) {
            return;
        }

        // Uses the separate small indicator so the list stays visible while the next page loads.
        progressBarLoadMore.setVisibility(View.VISIBLE);
        if (isParent) {
            api.getParentEvents(MainApplication.getSelectedChild().getId(), page, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    progressBarLoadMore.setVisibility(View.GONE);

                    ArrayList<Event> loadedEvents = (ArrayList<Event>) data;

                    if (loadedEvents != null && !loadedEvents.isEmpty()) {
                        // New events are appended and the whole list is sorted again, so they can
                        // land among earlier entries, not only at the end.
                        events.addAll(loadedEvents);
                        fillEventsDates();
                        Collections.sort(events);
                        // The layout manager's state is saved before the adapter swap and restored
                        // after, so the user keeps their place in the list instead of it redrawing
                        // from a fresh position.
                        Parcelable scrollState = rvEvents.getLayoutManager().onSaveInstanceState();
                        rvEvents.setAdapter(new CalendarEventAdapter(events, CalendarEventFragment.this, isParent));
                        rvEvents.getLayoutManager().onRestoreInstanceState(scrollState);
                        page++;
                    }else {
                        // An empty or null page is taken as the end of the data.
                        tryToLoadMore = false;
                    }
                }

                @Override
                public void onFailure(String msg) {
                    progressBarLoadMore.setVisibility(View.GONE);
                    // A failed request also ends paging, with no retry and no message shown.
                    tryToLoadMore = false;
                }
            });
        }else {
            // Same flow as the parent branch, keyed on the account id instead of the selected
            // child.
            api.getAccountEvents(MainApplication.getAccount().getId(), page, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    progressBarLoadMore.setVisibility(View.GONE);

                    ArrayList<Event> loadedEvents = (ArrayList<Event>) data;

                    if (loadedEvents != null && !loadedEvents.isEmpty()) {
                        events.addAll(loadedEvents);
                        fillEventsDates();
                        Collections.sort(events);
                        Parcelable scrollState = rvEvents.getLayoutManager().onSaveInstanceState();
                        rvEvents.setAdapter(new CalendarEventAdapter(events, CalendarEventFragment.this, isParent));
                        rvEvents.getLayoutManager().onRestoreInstanceState(scrollState);
                        page++;
                    }else {
                        tryToLoadMore = false;
                    }
                }

                @Override
                public void onFailure(String msg) {
                    progressBarLoadMore.setVisibility(View.GONE);
                    tryToLoadMore = false;
                }
            });
        }
    }

    /**
     * Recomputes the date of every event on each call, including events already filled from
     * earlier pages.
     */
    private void fillEventsDates() {
        for (Event event: events)
            event.setDate(Utils.dateFromTimeStamp(event.getEventDate()));
    }


}
