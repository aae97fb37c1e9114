/*
 * Lists the children of one room for an admin, with an optional name filter and a delete-all
 * action that asks for confirmation first. The room id and the initial filter text come from the
 * arguments. Once the view exists, the room's children are fetched for the current kindergarten
 * and shown in a ChildrenDeleteAdapter. If the filter text is not blank, filterStudent narrows the
 * list at once. children holds the full list and filteredChildren the current matches, and
 * deleteAllStudent empties both once the server confirms.
 */
package com.example.rezeq.wazza.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AllChildrenAdminActivity;
import com.example.rezeq.wazza.adapters.ChildrenDeleteAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Child;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ChildrenFragment extends Fragment {

    private int roomId;
    private String query;
    ChildrenDeleteAdapter adapter;
    /**
     * Full list from the server. onSuccess replaces it with the response object, so the empty list
     * from onCreate holds only until loading finishes.
     */
    ArrayList<Child> children;
    /**
     * Reused buffer of matches, cleared and refilled on every filter call.
     */
    ArrayList<Child> filteredChildren;
    RecyclerView rvChildren;
    TextView tvDeleteAll;
    FrameLayout progressBar;
    Api api;
    AllChildrenAdminActivity activity;

    public ChildrenFragment() {
    }

    /**
     * Arguments survive recreation, so roomId and query can be restored in onCreate.
     */
    public static ChildrenFragment newInstance(int roomId, String query) {
        ChildrenFragment childrenFragment = new ChildrenFragment();
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        args.putString("query", query);
        childrenFragment.setArguments(args);
        return childrenFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getInt("roomId");
            query = getArguments().getString("query");
        }
        children = new ArrayList<>();
        filteredChildren = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_children, container, false);
        rvChildren = view.findViewById(R.id.rv_children);
        tvDeleteAll = view.findViewById(R.id.tv_delete_all);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = Api.getInstance();
        api.getChildren(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                children = (ArrayList<Child>)object;
                // The delete-all action appears only when the room has at least one child.
                if (children != null && !children.isEmpty()) {
                    tvDeleteAll.setVisibility(View.VISIBLE);
                }
                // Both adapter arguments are the full list here, whereas filterStudent passes the
                // match list first.
                adapter = new ChildrenDeleteAdapter(children, children);
                rvChildren.setLayoutManager(new LinearLayoutManager(getContext()));
                rvChildren.setAdapter(adapter);

                // A blank query such as "  " skips filtering and leaves the full list on screen.
                if (query.trim().length() > 0) {
                    filterStudent(query);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed load only shows a snackbar; the list stays empty and delete-all stays
                // hidden.
                Snackbar.make(rvChildren, message, Snackbar.LENGTH_LONG).show();
            }
        });

        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(tvDeleteAll.getContext());
                alertDialogBuilder.setMessage(R.string.are_you_sure_you_want_to_delete_all_student_in_this_room)
                        .setTitle(R.string.delete_all);
                // Only Ok starts the deletion; Cancel just closes the dialog.
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        deleteAllStudent();
                    }
                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Case-insensitive substring match on each child's name. For example, query "an" keeps "Anna"
     * and "Dan" but drops "Lily", and an empty query matches every child. A new adapter is set on
     * each call.
     */
    public void filterStudent(String query) {
        filteredChildren.clear();
        for (Child child : children) {
            if (child.getName().toLowerCase().contains(query.toLowerCase())) {
                filteredChildren.add(child);
            }
        }
        rvChildren.setAdapter(new ChildrenDeleteAdapter(filteredChildren, children));
    }

    public void setParentActivity(AllChildrenAdminActivity activity) {
        this.activity = activity;
    }

    private void deleteAllStudent() {
        progressBar.setVisibility(View.VISIBLE);
        api.deleteAllStudent(roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // Both lists are cleared because the adapter in place may be showing either one;
                // notifying it then empties the list on screen.
                filteredChildren.clear();
                children.clear();
                rvChildren.getAdapter().notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                // INVISIBLE hides the action but keeps its space in the layout.
                tvDeleteAll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(String message) {
                // On failure the lists are kept and the progress overlay is removed, so the user
                // can try again.
                Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
