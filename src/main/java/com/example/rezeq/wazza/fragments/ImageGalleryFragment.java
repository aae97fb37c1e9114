/*
 * Lists the device's images in a four-column grid, with a bar that shows the selected count and a
 * proceed button. AddImageActivity holds the selection. GalleryImageAdapter gets both the activity
 * and this fragment, and setProceedVisibility is the method that refreshes the bar. Tapping
 * proceed calls the activity's proceedWithGalleryImages.
 */
package com.example.rezeq.wazza.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.adapters.GalleryImageAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's pictures, newest first. A long press starts selecting; the selection lives in the
 * activity, and proceed hands it on.
 */
public class ImageGalleryFragment extends Fragment {

    private RecyclerView rvImages;
    private ConstraintLayout clAction;
    private TextView tvCount, tvProceed;
    private AddImageActivity activity;

    public ImageGalleryFragment() {
    }

    /**
     * The activity is kept in a field, like CameraFragment, and onCreate takes it back after a
     * recreation.
     */
    public static ImageGalleryFragment newInstance(AddImageActivity activity) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike ImageFoldersFragment, this keeps the reference from newInstance and falls back to
        // getActivity only when the field is null.
        if (activity == null && getActivity() instanceof AddImageActivity)
            activity = (AddImageActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        rvImages = view.findViewById(R.id.rv_images);
        clAction = view.findViewById(R.id.cl_action);
        tvCount = view.findViewById(R.id.tv_count);
        tvProceed = view.findViewById(R.id.tv_proceed);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvImages.setLayoutManager(new GridLayoutManager(rvImages.getContext(), 4));
        // The media query runs here, on the thread that creates the view, before the adapter is
        // set.
        rvImages.setAdapter(new GalleryImageAdapter(activity, this, loadImagePaths()));
        // Shows the bar at once when the activity already holds a selection, for example after the
        // view is rebuilt.
        setProceedVisibility(activity.hasGalleryImageSelected());

        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.proceedWithGalleryImages();
            }
        });
    }

    /**
     * Paths of the pictures in the device's media store. Without read access the query gives
     * nothing and the list is empty.
     */
    private ArrayList<String> loadImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Asks only for the DATA column, sorted by DATE_ADDED descending. Try-with-resources
        // closes the cursor, even when reading it throws.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // query may return null, and then the list stays empty.
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection.
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Shows the bar with the selected count while anything is selected.
     */
    public void setProceedVisibility(boolean visible) {
        if (visible) {
            clAction.setVisibility(View.VISIBLE);
            // Locale.US keeps the count in ASCII digits even when the app runs in Arabic. The
            // count comes from the activity, not from the adapter.
            tvCount.setText(String.format(Locale.US, getString(R.string.d_selected), activity.getSelectedGalleryImageCount()));
        } else {
            clAction.setVisibility(View.GONE);
        }
    }
}
