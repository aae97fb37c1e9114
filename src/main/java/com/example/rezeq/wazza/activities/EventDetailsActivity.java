/*
 * Shows one event passed in the launching intent, and lets the user either browse who was invited
 * or accept or decline the event. onCreate binds every view and reads the event and the
 * isOrganizer and isParent flags from the extras. It then fills the title, note, date, time,
 * location and optional photo, and branches on isOrganizer. Organizers get an invitee summary and
 * a tabbed people pager; everyone else gets yes and no buttons that send the answer through the
 * shared Api instance. Server replies come back through ApiCallback as snackbars, and onResume
 * scrolls the page back to the top.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.EventPeoplePagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Event;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventDetailsActivity extends BaseActivity {

    private ImageView icClose;
    private TextView  tvAction;
    private TextView  tvTitle;
    private TextView  tvInvited;
    private TextView  tvMore;
    private TextView  tvDate;
    private TextView  tvTime;
    private TextView  tvLocation;
    private TextView  tvNote;
    private TextView  tvNo;
    private TextView  tvYes;
    private ScrollView scrollView;

    private ViewPager                 mViewPager;
    private CoordinatorLayout         clPeople;
    private ConstraintLayout          clAccept;
    private ConstraintLayout          clInvited;
    private ImageView                 ivImage;
    private TabLayout                 tabLayout;

    /**
     * Parceled event from the "event" extra; read by every display step below and by both reply
     * handlers.
     */
    private Event event;
    /**
     * Selects the organizer branch in onCreate; false when the extra is absent.
     */
    private boolean isOrganizer;
    /**
     * When true, replies are sent for the selected child through confirmChildEventParent instead
     * of for the signed-in account through confirmChildEvent.
     */
    private boolean isParent;
    private Api     api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        icClose = findViewById(R.id.ic_close);
        tvAction = findViewById(R.id.tv_action);
        tvTitle = findViewById(R.id.tv_title);
        tvInvited = findViewById(R.id.tv_invited);
        tvMore = findViewById(R.id.tv_more);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);
        tvLocation = findViewById(R.id.tv_location);
        tvNote = findViewById(R.id.tv_note);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);
        clPeople = findViewById(R.id.cl_people);
        clAccept = findViewById(R.id.cl_accept);
        clInvited = findViewById(R.id.cl_invited);
        mViewPager = findViewById(R.id.viewpager);
        ivImage = findViewById(R.id.iv_image);
        scrollView = findViewById(R.id.scroll);
        tabLayout = findViewById(R.id.tabs);
        if (getIntent().getExtras() != null) {
            event = getIntent().getParcelableExtra("event");
            // Both flags default to false, so a launch that omits them always gets the
            // accept/decline branch.
            isOrganizer = getIntent().getBooleanExtra("isOrganizer", false);
            isParent = getIntent().getBooleanExtra("isParent", false);
        }
        api = Api.getInstance();

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The action button is hidden for every event on this screen.
        tvAction.setVisibility(View.GONE);

        tvTitle.setText(event.getSubject());

        tvNote.setText(event.getDescription());
        // Linkify scans the text already set, so it must run after setText; ALL turns web
        // addresses, emails, phone numbers and map addresses in the description into tappable
        // links.
        Linkify.addLinks(tvNote, Linkify.ALL);

        // Locale.US fixes the day and month names and the AM/PM marker to English whatever the
        // device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM", Locale.US);
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        // Date and time use separate try blocks so a value that fails to parse or format only
        // leaves its own TextView with the layout's text; the exception is printed and logged to
        // Crashlytics instead of ending onCreate.
        try {
            tvDate.setText(dateFormat.format(Utils.dateFromTimeStamp(event.getEventDate())));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        try {
            // Both ends go through the 12-hour pattern; if the parsed times are 09:00 and 14:30
            // the text reads "09:00 AM - 02:30 PM".
            tvTime.setText(String.format(Locale.US, "%s - %s", timeFormat.format(Utils.timeFromTimeString24(event.getFromTime())), timeFormat.format(Utils.timeFromTimeString24(event.getToTime()))));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        tvLocation.setText(event.getLocation());

        // A null or empty photo skips loading, so ivImage keeps the visibility set in the layout;
        // otherwise Glide shows the placeholder while loading and again if the load fails.
        if (event.getPhoto() != null && !event.getPhoto().isEmpty()) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);
            Glide.with(this).load(event.getPhoto())
                    .apply(requestOptions)
                    .into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
        }

        // Organizer view: the reply buttons are hidden and the invitee summary and people tabs are
        // shown.
        if (isOrganizer) {
            clAccept.setVisibility(View.GONE);
            clInvited.setVisibility(View.VISIBLE);
            clPeople.setVisibility(View.VISIBLE);
            setInvitedPeople();

            tabLayout.setupWithViewPager(mViewPager);

            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
            tabLayout.setTabTextColors(getResources().getColor(R.color.colorAbsent), getResources().getColor(R.color.colorAccent));

            // The pager adapter receives the whole event and fragment manager, so the people lists
            // come from the event object parsed above.
            mViewPager.setAdapter(new EventPeoplePagerAdapter(this, getSupportFragmentManager(), event));
            // These two listeners keep the tab strip and the pager in step in both directions:
            // swiping moves the tab indicator and tapping a tab changes the page.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        } else {
            clPeople.setVisibility(View.GONE);
            clInvited.setVisibility(View.GONE);
            clAccept.setVisibility(View.VISIBLE);

            // The yes button is styled from the confirmed flag once, at creation; the reply
            // callbacks below only show a snackbar and do not restyle it.
            if (event.isConfirmed()) {
                tvYes.setTextColor(getResources().getColor(R.color.colorWhite));
                tvYes.setBackgroundResource(R.drawable.background_text_red);
            } else {
                tvYes.setTextColor(getResources().getColor(R.color.colorAccent));
                tvYes.setBackgroundResource(R.drawable.background_text_note_soft);
            }

            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A parent answers for the child currently selected in MainApplication;
                    // otherwise the account's own id is used. Both paths pass true for accept, the
                    // event id and the account name.
                    if (isParent) {
                        api.confirmChildEventParent(MainApplication.getSelectedChild().getId(), true, event.getId(), MainApplication.getAccount().getName(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                Snackbar.make(tvYes, R.string.you_accepted_this_event_successfully, Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String message) {
                                Snackbar.make(tvYes, message, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        api.confirmChildEvent(MainApplication.getAccount().getId(), true, event.getId(), MainApplication.getAccount().getName(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                Snackbar.make(tvYes, R.string.you_accepted_this_event_successfully, Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String message) {
                                Snackbar.make(tvYes, message, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });

            // Mirrors the yes handler with false as the answer; the snackbars are anchored on
            // tvYes in both handlers.
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isParent) {
                        api.confirmChildEventParent(MainApplication.getSelectedChild().getId(), false, event.getId(), MainApplication.getAccount().getName(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                Snackbar.make(tvYes, R.string.you_rejected_this_event, Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String message) {
                                Snackbar.make(tvYes, message, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        api.confirmChildEvent(MainApplication.getAccount().getId(), false, event.getId(), MainApplication.getAccount().getName(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                Snackbar.make(tvYes, R.string.you_rejected_this_event, Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onFailure(String message) {
                                Snackbar.make(tvYes, message, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Writes up to three invitee names, comma-separated, into tvInvited, and the count of the rest
     * into tvMore. Five people give "A, B, C" and "+2 others"; one to three people hide tvMore.
     * With a null or empty list neither view is touched.
     */
    private void setInvitedPeople() {
        if (event.getEventPeople() != null && !event.getEventPeople().isEmpty()) {
            if (event.getEventPeople().size() > 3) {
                String invited =
                        String.format(Locale.US, "%s, %s, %s",
                                event.getEventPeople().get(0).getName(),
                                event.getEventPeople().get(1).getName(),
                                event.getEventPeople().get(2).getName());
                String more =
                        String.format(Locale.US, "+%d others",
                                event.getEventPeople().size() - 3);
                tvInvited.setText(invited);
                tvMore.setText(more);
            } else if (event.getEventPeople().size() == 3) {
                String invited =
                        String.format(Locale.US, "%s, %s, %s",
                                event.getEventPeople().get(0).getName(),
                                event.getEventPeople().get(1).getName(),
                                event.getEventPeople().get(2).getName());
                tvInvited.setText(invited);
                tvMore.setVisibility(View.GONE);
            } else if (event.getEventPeople().size() == 2) {
                String invited =
                        String.format(Locale.US, "%s, %s",
                                event.getEventPeople().get(0).getName(),
                                event.getEventPeople().get(1).getName());
                tvInvited.setText(invited);
                tvMore.setVisibility(View.GONE);
            } else if (event.getEventPeople().size() == 1) {
                String invited =
                        String.format(Locale.US, "%s",
                                event.getEventPeople().get(0).getName());
                tvInvited.setText(invited);
                tvMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 500 ms so the scroll runs after the layout pass that follows resuming, then
        // returns the page to the top on every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 500);
    }
}
