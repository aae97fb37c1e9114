package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.MessagePagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GetMessageResponse;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.interfaces.UpdateCountListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Inbox and sent tabs. Messages are loaded a page at a time; a parent sees the selected child's
 * messages. Since the pager adapter splits the list only when it is built, every loaded page
 * builds a new one.
 */
public class MessageActivity extends BaseActivity implements UpdateCountListener, LoadMoreListener {

    private static final int CREATE_MESSAGE_REQUEST = 1;
    /**
     * Shown next to the inbox title when not 0.
     */
    public int unReadCount;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private FrameLayout pbLoading;
    private ImageView icBack;
    private FloatingActionButton fabAdd;
    private MessagePagerAdapter adapter;
    private boolean isParent;
    private ArrayList<GetMessageResponse> messages;
    /**
     * The 1-based page to request next.
     */
    private int page;
    private boolean tryToLoadMore;
    private boolean isLoading;
    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        pbLoading = findViewById(R.id.progress_bar);
        icBack = findViewById(R.id.ic_back);
        fabAdd = findViewById(R.id.fab_add);

        if (getIntent().getExtras() != null) {
            isParent = getIntent().getBooleanExtra("isParent", false);
        }

        api = Api.getInstance();

        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageActivity.this, CreateMessageActivity.class);
                intent.putExtra("isParent", isParent);
                startActivityForResult(intent, CREATE_MESSAGE_REQUEST);
            }
        });

        loadMessages();
    }

    /**
     * Starts again from the first page.
     */
    private void loadMessages() {
        messages = new ArrayList<>();
        page = 1;
        tryToLoadMore = true;
        pbLoading.setVisibility(View.VISIBLE);
        requestPage();
    }

    private void requestPage() {
        isLoading = true;
        final ArrayList<GetMessageResponse> requestList = messages;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // A reply for a list that has since been started again is dropped.
                if (requestList != messages)
                    return;
                isLoading = false;
                pbLoading.setVisibility(View.GONE);
                ArrayList<GetMessageResponse> loaded = (ArrayList<GetMessageResponse>) object;
                // An empty page ends paging. The tabs are still built when the first page is
                // empty.
                if (loaded != null && !loaded.isEmpty()) {
                    messages.addAll(loaded);
                    page++;
                    showMessages();
                    // An empty tab binds no last row to ask for the next page, so it is asked here.
                    if (adapter.inboxMessagesList.isEmpty() || adapter.sentMessagesList.isEmpty())
                        requestPage();
                } else {
                    tryToLoadMore = false;
                    if (page == 1)
                        showMessages();
                }
            }

            @Override
            public void onFailure(String message) {
                if (requestList != messages)
                    return;
                isLoading = false;
                tryToLoadMore = false;
                pbLoading.setVisibility(View.GONE);
                // A failed first page still gives the two (empty) tabs.
                if (page == 1)
                    showMessages();
                Snackbar.make(mViewPager, message, Snackbar.LENGTH_LONG).show();
            }
        };
        if (isParent) {
            api.getAllMessagesByChildID(MainApplication.getSelectedChild().getId(),
                    MainApplication.getAccount().getId(), page, callback);
        } else {
            api.getAllMessagesByAccountID(MainApplication.getAccount().getId(), page, callback);
        }
    }

    /**
     * Builds the tabs from all loaded messages and keeps the tab that was shown. The unread count
     * covers the inbox's plain messages not yet read.
     */
    private void showMessages() {
        int current = mViewPager.getCurrentItem();
        adapter = new MessagePagerAdapter(this, getSupportFragmentManager(), messages,
                MainApplication.getAccount().getId(), this, this, isParent);
        unReadCount = 0;
        for (GetMessageResponse message : adapter.inboxMessagesList) {
            if (message.getType() == Constants.MESSAGE_TYPE && message.getMessage() != null && !message.getMessage().isRead())
                unReadCount++;
        }
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(current);
    }

    @Override
    public void loadMore() {
        if (!tryToLoadMore || isLoading)
            return;
        requestPage();
    }

    @Override
    public void updateMessageCount(int count) {
        // The count is the size of the list an answered invitation left, not an unread count,
        // which the answer leaves as it was. Rebuilds the pages, which drops the answered row.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CREATE_MESSAGE_REQUEST && resultCode == RESULT_OK) {
            loadMessages();
        }
    }
}
