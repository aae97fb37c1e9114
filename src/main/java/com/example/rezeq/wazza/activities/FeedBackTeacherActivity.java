/*
 * Shows the signed-in account's feedback conversation for a teacher and lets them send new
 * messages. onCreate binds the views, marks the feedback entry in the teacher drawer fragment and
 * hides its check-in option, attaches an adapter over an empty list, then starts loading.
 * loadFeedbackMessages replaces the list and adapter with the server's list. addFeedbackMessage
 * appends the saved message to whichever list the adapter currently holds. Each path scrolls to
 * the newest item once there are more than one.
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
import com.example.rezeq.wazza.fragments.TeacherDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.Feedback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class FeedBackTeacherActivity extends BaseActivity implements DrawerListener {
    DrawerLayout drawer;
    TeacherDrawerFragment fragment;
    ImageView icMenu;
    Api api;
    TextView tvTitle;
    RecyclerView rvMessages;
    /**
     * The list the adapter renders. It is replaced wholesale after loading, so the adapter must
     * always be built over the current instance for later appends to appear.
     */
    ArrayList<Feedback> feedbackMessages;
    FeedbackAdapter adapter;
    EditText edMessage;
    ImageView icSend;
    /**
     * Full-screen loading overlay for the initial fetch; also used as the anchor view for every
     * Snackbar on this screen.
     */
    FrameLayout progressBar;
    /**
     * Small spinner shown in place of the send icon while a message is being sent.
     */
    ProgressBar pbSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_teacher);
        icMenu = findViewById(R.id.ic_menu);
        tvTitle = findViewById(R.id.tv_title);
        rvMessages = findViewById(R.id.rv_messages);
        edMessage = findViewById(R.id.ed_message);
        icSend = findViewById(R.id.ic_send);
        progressBar = findViewById(R.id.progress_bar);
        pbSending = findViewById(R.id.pb_send);
        drawer = findViewById(R.id.drawer_layout);
        // The drawer fragment is declared in the layout, so this lookup only works after
        // setContentView has inflated it.
        fragment = (TeacherDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_teacher_drawer);
        // Registers this activity so the drawer can call closeDrawer, for example after an item is
        // chosen.
        fragment.setDrawerListener(this);
        fragment.setSendFeedbackSelected();
        fragment.hideCheckIn();

        api = Api.getInstance();
        tvTitle.setText(R.string.feedback);

        // An empty list and adapter are attached first so the RecyclerView has an adapter before
        // any data arrives.
        feedbackMessages = new ArrayList<>();

        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackAdapter(feedbackMessages);
        rvMessages.setAdapter(adapter);

        rvMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires only when the list's bottom edge moves up, meaning the list got shorter.
                // The 100 ms delay lets the new layout settle before scrolling, so the last
                // message stays visible.
                if (bottom < oldBottom) {
                    rvMessages.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field at run time, so it sees the loaded list even after
                            // loadFeedbackMessages has replaced it.
                            if (feedbackMessages.size() > 1) {
                                rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START, true);
            }
        });

        // Loading begins before the send listener is attached. The overlay is visible from here
        // until the callback returns.
        loadFeedbackMessages();

        icSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFeedbackMessage();
            }
        });
    }


    /**
     * Back closes an open drawer first; only when the drawer is closed does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * DrawerListener callback; it does nothing when the drawer is already closed.
     */
    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Fetches the messages for the current account id from MainApplication and hides the overlay
     * on both success and failure.
     */
    private void loadFeedbackMessages() {
        progressBar.setVisibility(View.VISIBLE);
        api.getFeedbackMessage(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                // The response is cast unchecked to ArrayList<Feedback>; a different type would
                // throw ClassCastException here.
                feedbackMessages = (ArrayList<Feedback>) response;
                // A new adapter is built rather than notifying the old one, because the old
                // adapter still holds the previous list instance.
                adapter = new FeedbackAdapter(feedbackMessages);
                rvMessages.setAdapter(adapter);
                // Scrolls to the last index. With 5 messages that is position 4; with 0 or 1
                // message no scroll happens.
                if (feedbackMessages.size() > 1) {
                    rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void addFeedbackMessage() {
        // Whitespace-only input is ignored without any message. Otherwise the trimmed text is what
        // gets sent.
        if (!edMessage.getText().toString().trim().isEmpty()) {
            pbSending.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the icon's space in the layout, so the spinner takes its place, and
            // stops further taps while the request runs.
            icSend.setVisibility(View.INVISIBLE);
            AddFeedbackRequest request = new AddFeedbackRequest();
            // Sender details and the kindergarten id are read from the global MainApplication
            // state at send time.
            request.setName(MainApplication.getAccount().getName());
            request.setEmail(MainApplication.getAccount().getEmail());
            request.setMobile(MainApplication.getAccount().getMobile());
            request.setMessage(edMessage.getText().toString().trim());
            request.setAccountId(MainApplication.getAccount().getId());
            request.setKinderGardenId(MainApplication.getKinderGarden().getId());
            // The source id is sent as the fixed value 1.
            request.setSourceId(1);
            api.addFeedbackMessage(request, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    pbSending.setVisibility(View.GONE);
                    icSend.setVisibility(View.VISIBLE);
                    // The input is cleared only on success, so a failed send leaves the text for
                    // another try.
                    edMessage.setText("");
                    Feedback feedback = (Feedback) response;
                    // The returned Feedback is added to the list the current adapter holds, and
                    // notifyDataSetChanged redraws it.
                    feedbackMessages.add(feedback);
                    adapter.notifyDataSetChanged();
                    if (feedbackMessages.size() > 1) {
                        rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                    }
                }

                @Override
                public void onFailure(String message) {
                    pbSending.setVisibility(View.GONE);
                    icSend.setVisibility(View.VISIBLE);
                    // On failure the spinner is swapped back for the send icon, and the server's
                    // message is shown.
                    Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }
}
