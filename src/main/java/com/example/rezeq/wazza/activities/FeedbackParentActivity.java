/*
 * Parent-side version of the feedback conversation screen; it uses the parent drawer fragment and
 * does not hide any drawer option. onCreate wires the views and an empty adapter, then
 * loadFeedbackMessages swaps in the list and adapter returned for the account. addFeedbackMessage
 * sends the trimmed input and appends the saved Feedback to the list the adapter currently holds.
 * Each update scrolls to the newest item when more than one exists.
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
import com.example.rezeq.wazza.fragments.ParentDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.Feedback;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class FeedbackParentActivity extends BaseActivity implements DrawerListener {
    DrawerLayout drawer;
    ParentDrawerFragment fragment;
    ImageView icMenu;
    Api api;
    TextView tvTitle;
    RecyclerView rvMessages;
    /**
     * Shared by the adapter, the layout listener and the send callback. Loading replaces this
     * reference, so any new adapter has to be created over the new list.
     */
    ArrayList<Feedback> feedbackMessages;
    FeedbackAdapter adapter;
    EditText edMessage;
    ImageView icSend;
    /**
     * Overlay shown while loading; also the parent view that Snackbars are attached to.
     */
    FrameLayout progressBar;
    ProgressBar pbSending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_parent);
        icMenu = findViewById(R.id.ic_menu);
        tvTitle = findViewById(R.id.tv_title);
        rvMessages = findViewById(R.id.rv_messages);
        edMessage = findViewById(R.id.ed_message);
        icSend = findViewById(R.id.ic_send);
        progressBar = findViewById(R.id.progress_bar);
        pbSending = findViewById(R.id.pb_send);
        drawer = findViewById(R.id.drawer_layout);
        // Works only after setContentView, because the fragment is defined in the inflated layout.
        fragment = (ParentDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_parent_drawer);
        fragment.setDrawerListener(this);
        // Marks the feedback item as the selected drawer entry.
        fragment.setSendFeedbackSelected();

        api = Api.getInstance();
        tvTitle.setText(R.string.feedback);

        feedbackMessages = new ArrayList<>();

        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        // An empty adapter is attached up front so the RecyclerView has one before the fetch
        // completes.
        adapter = new FeedbackAdapter(feedbackMessages);
        rvMessages.setAdapter(adapter);

        rvMessages.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom means the list was resized shorter. After 100 ms it scrolls
                // back to the last item so the newest message is not hidden.
                if (bottom<oldBottom){
                    rvMessages.postDelayed(new Runnable() {
                        @Override
                        public void run() {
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

        // The overlay is visible until the load callback runs, whether it succeeds or fails.
        loadFeedbackMessages();

        icSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFeedbackMessage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; otherwise default back handling finishes the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeDrawer() {
        // Called by the drawer fragment through DrawerListener; safe to call when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void loadFeedbackMessages(){
        progressBar.setVisibility(View.VISIBLE);
        api.getFeedbackMessage(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                // An unchecked cast of the callback result; anything other than an ArrayList of
                // Feedback would throw here.
                feedbackMessages = (ArrayList<Feedback>) response;
                // The adapter is rebuilt because the list object itself changed, and notifying the
                // old adapter would still show the old list.
                adapter = new FeedbackAdapter(feedbackMessages);
                rvMessages.setAdapter(adapter);
                // The target index is count minus 1; for 3 messages it scrolls to position 2, and
                // lists of 0 or 1 are left as they are.
                if (feedbackMessages.size()>1){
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

    private void addFeedbackMessage(){
        // Empty or whitespace-only text does nothing; the request carries the trimmed text.
        if (!edMessage.getText().toString().trim().isEmpty()){
            pbSending.setVisibility(View.VISIBLE);
            // Hiding the icon (INVISIBLE keeps its layout slot) blocks repeat taps until the
            // callback restores it.
            icSend.setVisibility(View.INVISIBLE);
            AddFeedbackRequest request = new AddFeedbackRequest();
            // Name, email, mobile, account id and kindergarten id all come from MainApplication's
            // current state.
            request.setName(MainApplication.getAccount().getName());
            request.setEmail(MainApplication.getAccount().getEmail());
            request.setMobile(MainApplication.getAccount().getMobile());
            request.setMessage(edMessage.getText().toString().trim());
            request.setAccountId(MainApplication.getAccount().getId());
            request.setKinderGardenId(MainApplication.getKinderGarden().getId());
            // The source id is the same fixed value 1 as on the teacher screen.
            request.setSourceId(1);
            api.addFeedbackMessage(request, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    pbSending.setVisibility(View.GONE);
                    icSend.setVisibility(View.VISIBLE);
                    // The input is cleared only after the server accepts the message; on failure
                    // the typed text is kept.
                    edMessage.setText("");
                    Feedback feedback = (Feedback) response;
                    // Appended to the list held by the current adapter, so notifyDataSetChanged
                    // shows it at the end.
                    feedbackMessages.add(feedback);
                    adapter.notifyDataSetChanged();
                    if (feedbackMessages.size()>1){
                        rvMessages.smoothScrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                    }
                }

                @Override
                public void onFailure(String message) {
                    pbSending.setVisibility(View.GONE);
                    icSend.setVisibility(View.VISIBLE);
                    Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

}
