/*
 * Shows the inbox tab of the message screen, using MessagePagerAdapter as the pager adapter.
 * newInstance puts the messages and the parent flag in the arguments but keeps the two listeners
 * in fields. onCreate reads the arguments back and, if the listeners are missing, takes the
 * activity as both. The pager adapter should call setListener before the view is created so the
 * rows follow its list. onViewCreated and onResume each build a fresh MessageItemAdapter from
 * whichever list is current.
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

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.MessageActivity;
import com.example.rezeq.wazza.adapters.MessageItemAdapter;
import com.example.rezeq.wazza.adapters.MessagePagerAdapter;
import com.example.rezeq.wazza.api.ApiResponses.GetMessageResponse;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.interfaces.UpdateCountListener;

import java.util.ArrayList;

/**
 * Shows the received messages as a vertical list. Rows are built from the list held by the
 * MessagePagerAdapter, or from the copy in its arguments when the system has rebuilt the page
 * without one.
 */
public class InboxMessageFragment extends Fragment {

    RecyclerView rvInboxMessages;
    MessageItemAdapter adapter;
    private ArrayList<GetMessageResponse> inboxMessagesList;
    boolean isParent;
    FrameLayout pbLoading;
    /**
     * When set, the rows are bound to this adapter's inboxMessagesList rather than to the argument
     * copy.
     */
    MessagePagerAdapter listener;
    LoadMoreListener loadMoreListener;
    UpdateCountListener updateCountListener;

    public InboxMessageFragment() {
    }

    /**
     * The listeners cannot go into the Bundle, so they live only on this instance and are lost
     * when the system recreates the fragment.
     */
    public static InboxMessageFragment newInstance(ArrayList<GetMessageResponse> inboxMessages, boolean isParent, UpdateCountListener updateCountListener, LoadMoreListener loadMoreListener) {
        InboxMessageFragment fragment = new InboxMessageFragment();
        fragment.updateCountListener = updateCountListener;
        fragment.loadMoreListener = loadMoreListener;
        Bundle args = new Bundle();
        // After the system restores the fragment, this parcelled copy is the only source of
        // inboxMessagesList.
        args.putParcelableArrayList("inboxMessages", inboxMessages);
        args.putBoolean("isParent", isParent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, inboxMessagesList stays null and isParent false.
        if (getArguments() != null) {
            inboxMessagesList = getArguments().getParcelableArrayList("inboxMessages");
            isParent = getArguments().getBoolean("isParent", false);
        }
        // A page the system rebuilt after a recreation has no listeners; the activity is both.
        if (updateCountListener == null && getActivity() instanceof MessageActivity) {
            updateCountListener = (MessageActivity) getActivity();
            loadMoreListener = (MessageActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        rvInboxMessages = view.findViewById(R.id.rv_message);
        pbLoading = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvInboxMessages.setLayoutManager(linearLayoutManager);
        // The rows come from listener.inboxMessagesList once setListener has been called.
        adapter = new MessageItemAdapter(getActivity(), listener, listener == null ? inboxMessagesList : listener.inboxMessagesList, isParent, updateCountListener, loadMoreListener);
        rvInboxMessages.setAdapter(adapter);

    }

    /**
     * Must be called before onViewCreated for the first binding to use the shared list; a later
     * call takes effect at the next onResume.
     */
    public void setListener(MessagePagerAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so the page shows the current list. On first display this
        // follows onViewCreated, so the adapter is built twice.
        adapter = new MessageItemAdapter(getActivity(), listener, listener == null ? inboxMessagesList : listener.inboxMessagesList, isParent, updateCountListener, loadMoreListener);
        rvInboxMessages.setAdapter(adapter);
    }
}
