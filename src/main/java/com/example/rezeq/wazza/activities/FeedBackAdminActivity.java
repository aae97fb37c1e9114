/*
 * Admin feedback thread: loads the account's feedback messages into a RecyclerView, lets the user
 * send a new one, and hosts the admin navigation drawer. onCreate wires the drawer fragment, marks
 * feedback as its selected item and registers this activity to receive closeDrawer calls. It
 * installs an empty adapter, then starts loadFeedbackMessages, which swaps in the server's list
 * and a new adapter when the answer arrives. addFeedbackMessage builds an AddFeedbackRequest from
 * the current account and kindergarten and appends the returned Feedback to that same list. Both
 * calls report failure text in a snackbar.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.FeedbackAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddFeedbackRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.AdminDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.Feedback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class FeedBackAdminActivity extends BaseActivity implements DrawerListener {

    ImageView            icMenu;
    TextView             tvTitle;
    RecyclerView         rvMessages;
    ProgressBar          pbSending;
    DrawerLayout         drawer;
    AdminDrawerFragment  fragment;
    ImageView            icSend;
    EditText             edMessage;
    Api                  api;
    FrameLayout          progressBar;
    /**
     * Backing list for the adapter: replaced whole by loadFeedbackMessages and appended to by
     * addFeedbackMessage, so the adapter must always be built on the current list object.
     */
    ArrayList<Feedback>  feedbackMessages;
    FeedbackAdapter      adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_admin);

        icMenu   = findViewById(R.id.ic_menu);
        tvTitle  = findViewById(R.id.tv_title);
        rvMessages     = findViewById(R.id.rv_messages);
        edMessage      = findViewById(R.id.ed_message);
        icSend      = findViewById(R.id.ic_send);
        progressBar     = findViewById(R.id.progress_bar);
        pbSending      = findViewById(R.id.pb_send);
        drawer         = findViewById(R.id.drawer_layout);
        // The cast assumes the layout's fragment is an AdminDrawerFragment; registering this
        // activity lets the fragment close the drawer through closeDrawer.
        fragment      = (AdminDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_admin_drawer);
        fragment.setDrawerListener(this);
        fragment.setSendFeedbackSelected();
        api            = Api.getInstance();

        tvTitle.setText(R.string.feedback);

        // An empty list and adapter are installed first so the RecyclerView has an adapter, and
        // the send path has a list, before the load returns.
        feedbackMessages = new ArrayList<>();
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackAdapter(feedbackMessages);
        rvMessages.setAdapter(adapter);
        // When the list's bottom edge moves up, as it does when the window shrinks for the soft
        // keyboard, the list scrolls to its last item after 100 ms. The runnable reads the
        // feedbackMessages field when it runs, so it sees a list loaded later.
        rvMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    rvMessages.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With zero or one message there is nothing to scroll to, so the
                            // scroll is skipped.
                            if (feedbackMessages.size() > 1)
                                rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START, true);
            }
        });

        loadFeedbackMessages();

        icSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFeedbackMessage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void loadFeedbackMessages() {
        // The full-screen progress overlay stays up until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        api.getFeedbackMessage(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                // The response is cast to the list type unchecked; because the field now holds a
                // new list, a new adapter is built on it rather than notifying the old one.
                feedbackMessages = (ArrayList<Feedback>) response;
                adapter          = new FeedbackAdapter(feedbackMessages);
                rvMessages.setAdapter(adapter);
                if (feedbackMessages.size() > 1)
                    rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void addFeedbackMessage() {
        // Input that is empty or only whitespace is ignored, and the trimmed text is what gets
        // sent.
        if (!edMessage.getText().toString().trim().isEmpty()) {
            // The send icon is swapped for a spinner while the request runs; INVISIBLE keeps its
            // space, and both callbacks restore it.
            pbSending.setVisibility(View.VISIBLE);
            icSend.setVisibility(View.INVISIBLE);

            AddFeedbackRequest addFeedbackRequest = new AddFeedbackRequest();
            addFeedbackRequest.setName(MainApplication.getAccount().getName());
            addFeedbackRequest.setEmail(MainApplication.getAccount().getEmail());
            addFeedbackRequest.setMobile(MainApplication.getAccount().getMobile());
            addFeedbackRequest.setMessage(edMessage.getText().toString().trim());
            addFeedbackRequest.setAccountId(MainApplication.getAccount().getId());
            addFeedbackRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
            addFeedbackRequest.setSourceId(1);
            api.addFeedbackMessage(addFeedbackRequest, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    pbSending.setVisibility(View.GONE);
                    icSend.setVisibility(View.VISIBLE);
                    // The input is cleared only on success, so a failed send keeps the typed text
                    // for another try.
                    edMessage.setText("");

                    Feedback feedback = (Feedback) response;
                    // The returned Feedback is appended to the list the current adapter holds, so
                    // notifyDataSetChanged is enough to show it.
                    feedbackMessages.add(feedback);
                    adapter.notifyDataSetChanged();
                    if (feedbackMessages.size() > 1)
                        rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                }

                @Override
                public void onFailure(String message) {
                    pbSending.setVisibility(View.GONE);
                    icSend.setVisibility(View.VISIBLE);
                    // The failure snackbar is anchored on the progress overlay, the same view used
                    // for load failures.
                    Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }
}
