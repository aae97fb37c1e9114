/*
 * Fetches one room's albums from the Api and lists them one per row, with a progress overlay shown
 * during the request. The room id travels in the arguments and is read in onCreate, and the host
 * AddImageActivity is read from getActivity when the host is one. Images chosen inside an album
 * come back through onActivityResult and are passed to the activity's proceedWithAlbumsImages.
 */
package com.example.rezeq.wazza.fragments;

import android.app.Activity;
import android.content.Intent;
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
import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.adapters.FoldersAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ImageAlbum;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

/**
 * The room's albums. FoldersAdapter opens an album from this fragment (request code 1), and the
 * image URLs picked there go on to the activity.
 */
public class ImageFoldersFragment extends Fragment {

    private static final int SELECT_IMAGES_FROM_FOLDER = 1;
    private RecyclerView rvFolders;
    private FrameLayout progressBar;
    private AddImageActivity activity;
    /**
     * Stays 0 when the fragment has no arguments or no roomId entry.
     */
    private int roomId;
    private Api api;

    public ImageFoldersFragment() {
    }

    /**
     * The activity is kept in a field, like CameraFragment; the room id goes into the arguments.
     */
    public static ImageFoldersFragment newInstance(AddImageActivity activity, int roomId) {
        ImageFoldersFragment fragment = new ImageFoldersFragment();
        fragment.activity = activity;
        Bundle args = new Bundle();
        args.putInt("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roomId = getArguments().getInt("roomId", 0);
        }
        api = Api.getInstance();
        // Replaces the reference from newInstance with the current host. This matters after a
        // recreation, when that field starts out null. A host of another type leaves the field as
        // it was.
        if (getActivity() instanceof AddImageActivity) {
            activity = (AddImageActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_folders, container, false);
        rvFolders = view.findViewById(R.id.rv_folders);
        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvFolders.setLayoutManager(new LinearLayoutManager(rvFolders.getContext()));
        // Runs on each view creation, so returning from the back stack fetches the albums again.
        loadAlbums();
    }

    private void loadAlbums() {
        progressBar.setVisibility(View.VISIBLE);
        api.getRoomAlbums(roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressBar.setVisibility(View.GONE);
                ArrayList<ImageAlbum> albums = (ArrayList<ImageAlbum>) object;
                // The adapter gets this fragment rather than the activity, so the album screen's
                // result is delivered to onActivityResult here.
                rvFolders.setAdapter(new FoldersAdapter(ImageFoldersFragment.this, albums, roomId));
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(rvFolders, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a missing Intent are ignored. The list itself
        // is still null when the selectedImages extra is absent, and that null is passed on.
        if (requestCode == SELECT_IMAGES_FROM_FOLDER && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectedImages = data.getStringArrayListExtra("selectedImages");
            activity.proceedWithAlbumsImages(selectedImages);
        }
    }
}
