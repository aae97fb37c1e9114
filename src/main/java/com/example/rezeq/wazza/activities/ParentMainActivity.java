package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.ChildFeedsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UnReadCount;
import com.example.rezeq.wazza.fragments.ParentDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.interfaces.SelectedChildChangeListener;
import com.example.rezeq.wazza.models.ChildFeed;

import java.util.ArrayList;

/**
 * Main screen for parent accounts: the feed of the selected child, 20 items a page, with the
 * unread message and event badges. The drawer switches the child and calls selectedChildChanged.
 */
public class ParentMainActivity extends BaseActivity implements DrawerListener, LoadMoreListener,
        SelectedChildChangeListener {

    DrawerLayout drawer;

    ImageView icMenu, icChat, icCalendar;
    TextView tvTitle, tvMessagesCount, tvEventsCount;

    RecyclerView rvFeeds;
    ArrayList<ChildFeed> feeds;

    FrameLayout pbLoading;
    TextView tvLoadMore;
    ProgressBar pbLoadMore;
    NestedScrollView scrollView;

    Api api;

    ParentDrawerFragment fragment;

    int page;
    private boolean tryToLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_main);

        drawer = findViewById(R.id.drawer_layout);
        icMenu = findViewById(R.id.ic_menu);
        icChat = findViewById(R.id.ic_chat);
        icCalendar = findViewById(R.id.ic_calendar);
        tvTitle = findViewById(R.id.tv_title);
        tvMessagesCount = findViewById(R.id.tv_messages_count);
        tvEventsCount = findViewById(R.id.tv_event_count);
        rvFeeds = findViewById(R.id.rv_feeds);
        pbLoading = findViewById(R.id.progress_bar);
        tvLoadMore = findViewById(R.id.tv_load_more);
        pbLoadMore = findViewById(R.id.pb_load_more);
        scrollView = findViewById(R.id.scroll);

        fragment = (ParentDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_parent_drawer);
        fragment.setDrawerListener(this);
        fragment.setHomeSelected();

        api = Api.getInstance();
        feeds = new ArrayList<>();

        rvFeeds.setNestedScrollingEnabled(false);
        rvFeeds.setFocusable(false);
        rvFeeds.setLayoutManager(new LinearLayoutManager(this));
        rvFeeds.addItemDecoration(new DividerItemDecoration(this,
                new LinearLayoutManager(this).getOrientation()));
        rvFeeds.setAdapter(new ChildFeedsAdapter(this, feeds));

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START, true);
            }
        });

        icChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentMainActivity.this, MessageActivity.class);
                intent.putExtra("isParent", true);
                startActivity(intent);
            }
        });

        icCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentMainActivity.this, CalendarActivity.class);
                intent.putExtra("isParent", true);
                startActivity(intent);
            }
        });

        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.VISIBLE);
                loadMore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadChild();
    }

    /**
     * Shows the selected child's name and reloads its feed from page 1 and the unread counts.
     */
    private void loadChild() {
        tvTitle.setText(MainApplication.getSelectedChild().getName());
        page = 1;
        tryToLoadMore = true;
        loadChildFeeds();
        getUnReadCounts();
    }

    private void loadChildFeeds() {
        pbLoading.setVisibility(View.VISIBLE);
        tvLoadMore.setVisibility(View.GONE);
        api.getChildFeed(MainApplication.getSelectedChild().getId(), page, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    feeds = (ArrayList<ChildFeed>) object;
                    rvFeeds.setAdapter(new ChildFeedsAdapter(ParentMainActivity.this, feeds));

                    if (feeds.size() == 20)
                        tvLoadMore.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                pbLoading.setVisibility(View.GONE);
                rvFeeds.clearFocus();
                scrollView.scrollTo(0, 0);
                page = 2;
            }

            @Override
            public void onFailure(String message) {
                pbLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void loadMore() {
        if (!tryToLoadMore)
            return;

        final ArrayList<ChildFeed> requestList = feeds;
        api.getChildFeed(MainApplication.getSelectedChild().getId(), page, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // A reply for a list that has since been loaded again is dropped.
                pbLoadMore.setVisibility(View.GONE);
                if (requestList != feeds)
                    return;
                try {
                    ArrayList<ChildFeed> feed = (ArrayList<ChildFeed>) object;

                    if (feed != null && !feed.isEmpty()) {
                        feeds.addAll(feed);
                        if (rvFeeds.getAdapter() != null)
                            rvFeeds.getAdapter().notifyDataSetChanged();
                        page++;
                        if (feed.size() == 20)
                            tvLoadMore.setVisibility(View.VISIBLE);
                    } else {
                        tryToLoadMore = false;
                        tvLoadMore.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                rvFeeds.clearFocus();
            }

            @Override
            public void onFailure(String message) {
                pbLoadMore.setVisibility(View.GONE);
                if (requestList != feeds)
                    return;
                tryToLoadMore = false;
                tvLoadMore.setVisibility(View.GONE);
            }
        });
    }

    private void getUnReadCounts() {
        api.getUnReadCountForParent(MainApplication.getAccount().getId(),
                MainApplication.getSelectedChild().getId(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        UnReadCount response = (UnReadCount) object;

                        if (response.getEventsCount() != 0) {
                            tvEventsCount.setText(String.valueOf(response.getEventsCount()));
                            tvEventsCount.setVisibility(View.VISIBLE);
                        } else
                            tvEventsCount.setVisibility(View.GONE);

                        if (response.getMessagesCount() != 0) {
                            tvMessagesCount.setText(String.valueOf(response.getMessagesCount()));
                            tvMessagesCount.setVisibility(View.VISIBLE);
                        } else
                            tvMessagesCount.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
    }

    @Override
    public void selectedChildChanged() {
        loadChild();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
    }
}
