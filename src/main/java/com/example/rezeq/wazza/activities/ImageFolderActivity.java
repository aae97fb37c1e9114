/*
 * Shows one photo album in a four-column grid and lets the user upload more gallery images into
 * it. It can also hand a list of chosen image paths back to the screen that opened it. onCreate
 * reads the album and roomId from the launching intent and shows either the grid or an empty-state
 * add panel. The add icon opens the system picker, and onActivityResult turns the returned URIs
 * into files through getPath before uploadImageToAlbum posts them. Each successful upload appends
 * the returned images and rebuilds the adapter. A separate selection list, kept by the public add
 * and remove methods, is what the proceed button returns as the result.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.FolderImageAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Image;
import com.example.rezeq.wazza.models.ImageAlbum;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ImageFolderActivity extends BaseActivity {

    /**
     * Request code for the gallery picker; onActivityResult handles only results carrying this
     * code together with RESULT_OK.
     */
    private static final int SELECT_IMAGES = 1;

    /**
     * Stays 0 unless the launching intent carries a "roomId" extra; it is passed unchanged to the
     * upload call.
     */
    int roomId;

    ImageView icBack;
    TextView tvTitle;

    ConstraintLayout clAdd;
    RecyclerView rvImages;

    ConstraintLayout clAction;
    TextView tvCount, tvProceed;
    ImageView icAdd;

    FolderImageAdapter adapter;

    FrameLayout progressBar;

    Api api;

    ImageAlbum album;
    /**
     * Backing list for the grid: it starts as the album's own images and grows with each
     * successful upload.
     */
    ArrayList<Image> images;

    /**
     * Paths chosen in the grid, returned to the caller on proceed; addSelectedImage does not check
     * for duplicates, so one path can be stored twice.
     */
    ArrayList<String> selectedImages;
    /**
     * Both lists are cleared on every picker result, so an upload only ever sends the latest pick;
     * selectedFiles is the list actually sent to the api.
     */
    ArrayList<Uri> selectedFromGalleryToAddToFolder;
    ArrayList<File> selectedFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_folder);

        icBack = findViewById(R.id.ic_back);
        icAdd = findViewById(R.id.ic_add);
        tvTitle = findViewById(R.id.tv_title);
        clAdd = findViewById(R.id.cl_add_images);
        rvImages = findViewById(R.id.rv_images);
        clAction = findViewById(R.id.cl_action);
        tvCount = findViewById(R.id.tv_count);
        tvProceed = findViewById(R.id.tv_proceed);
        progressBar = findViewById(R.id.progress_bar);

        // Callers must pass a parcelable "album" extra, since the code below calls album methods
        // whether or not extras were present.
        if (getIntent().getExtras() != null) {
            album = getIntent().getParcelableExtra("album");
            roomId = getIntent().getIntExtra("roomId", 0);
        }

        api = Api.getInstance();

        images = new ArrayList<>();

        selectedImages = new ArrayList<>();
        selectedFromGalleryToAddToFolder = new ArrayList<>();
        selectedFiles = new ArrayList<>();

        rvImages.setLayoutManager(new GridLayoutManager(rvImages.getContext(), 4));
        // An empty album shows the add panel instead of the grid; the first successful upload
        // swaps them.
        if (album.getNoOfImages() > 0) {
            rvImages.setVisibility(View.VISIBLE);
            clAdd.setVisibility(View.GONE);

            images.addAll(album.getImages());
            rvImages.setAdapter(new FolderImageAdapter(this, images));
        } else {
            rvImages.setVisibility(View.GONE);
            clAdd.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(album.getName());

        icAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                                           android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Lets the picker return several images. These arrive as ClipData, while a single
                // image may arrive as the data URI; onActivityResult reads both forms.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, SELECT_IMAGES);
            }
        });

        // The empty-state panel reuses the add icon's handler through performClick, so both open
        // the same picker.
        clAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icAdd.performClick();
            }
        });

        // Returns RESULT_OK with the selected paths as a String ArrayList extra named
        // "selectedImages", then closes.
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("selectedImages", selectedImages);

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void addSelectedImage(String path) {
        selectedImages.add(path);
    }

    /**
     * remove(Object) drops only the first match, so a path added twice needs two removals before
     * it is gone.
     */
    public void removeSelectedImage(String path) {
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        }
    }

    /**
     * Add and remove do not refresh the action bar themselves, so call this after them; with three
     * paths selected, the %d in d_selected is filled with 3.
     */
    public void setProceedVisibility() {
        if (selectedImages.size() > 0) {
            clAction.setVisibility(View.VISIBLE);
            tvCount.setText(String.format(Locale.US,
                                          getString(R.string.d_selected),
                                          selectedImages.size()));
        } else {
            clAction.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code falls through with no change.
        if (requestCode == SELECT_IMAGES && resultCode == RESULT_OK) {
            // Multiple picks arrive as ClipData and are checked first; a single pick may come only
            // as the data URI.
            if (null != data.getClipData()) {
                Log.e("++data", data.getClipData().getItemCount() + "");
                Log.e("++count", data.getClipData().getItemCount() + "");
                selectedFromGalleryToAddToFolder.clear();
                selectedFiles.clear();
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    selectedFromGalleryToAddToFolder.add(data.getClipData().getItemAt(i).getUri());
                    selectedFiles.add(new File(getPath(data.getClipData().getItemAt(i).getUri())));
                }
                Log.e("++SIZE", selectedFromGalleryToAddToFolder.size() + "");

                // A ClipData with zero items leaves selectedFiles empty, and no upload starts.
                if (!selectedFiles.isEmpty()) {
                    uploadImageToAlbum();
                }
            } else if (null != data.getData()) {
                selectedFromGalleryToAddToFolder.clear();
                selectedFiles.clear();
                selectedFromGalleryToAddToFolder.add(data.getData());
                selectedFiles.add(new File(getPath(data.getData())));
                uploadImageToAlbum();
            }
        }
    }

    /**
     * A non-cancelable dialog blocks the screen until either callback dismisses it.
     */
    private void uploadImageToAlbum() {
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setView(LayoutInflater.from(this).inflate(R.layout.dialog_uploading, null));
        alert.setCancelable(false);
        alert.show();

        api.uploadAlbumsImage(MainApplication.getKinderGarden().getId(), roomId, album.getId(),
                              album.getName(), selectedFiles, new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is cast to a list of Image and appended to the whole list;
                        // the grid is shown even if the album started empty.
                        ArrayList<Image> images = (ArrayList<Image>) response;

                        rvImages.setVisibility(View.VISIBLE);
                        clAdd.setVisibility(View.GONE);

                        // Qualified with the outer class because the local variable above shadows
                        // the field.
                        ImageFolderActivity.this.images.addAll(images);
                        rvImages.setAdapter(new FolderImageAdapter(ImageFolderActivity.this,
                                                                   ImageFolderActivity.this.images));
                        alert.dismiss();
                    }

                    @Override
                    public void onFailure(String error) {
                        alert.dismiss();
                        Snackbar.make(tvTitle, error, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Queries the media provider for the DATA column of the URI and returns the first row's value
     * as a filesystem path, from which the caller builds a File.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

}
