/*
 * Builds and sends a curriculum entry made of a subject, a note, at least one image and one or
 * more rooms picked from the account's rooms. Images come back from AddImageActivity either as
 * local files or as URLs, and each new pick replaces the other kind. On send, inputs are validated
 * and any local files are uploaded first. The URLs from the upload are then merged into imageUrls,
 * and sendCurriculum posts the request. While a request runs, the send action is hidden behind a
 * progress bar, and every success or failure callback shows it again.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.bumptech.glide.Glide;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddCurriculumRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Room;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AddCurriculumActivity extends BaseActivity {

    /**
     * Request code given to startActivityForResult and matched in onActivityResult to recognise
     * the image picker's result.
     */
    static final int SELECT_IMAGES_REQUEST = 1;
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 3;
    /**
     * Index-aligned with the chips: chip i is labelled from rooms.get(i), so the chip listener's
     * index maps straight into this list.
     */
    ArrayList<Room> rooms;
    /**
     * Rooms in the order the user selected them; this order carries through to the room ids sent
     * in the request.
     */
    ArrayList<Room> selectedRooms;
    Api api;

    ConstraintLayout toolbar, container, bottomSheet;
    Calendar calendar;
    LinearLayout llChoosePicture, llTakePicture;
    /**
     * After a picker result, the case that ran clears the other list, so the most recent pick
     * decides which list holds the images.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;


    private ImageView icClose, ivSelectedPicture;
    private TextView tvAction;
    private EditText edSubject, edNote;
    private TextView tvAddPicture;
    private ProgressBar pbSave;
    private TextView tvImageCount;

    private ChipCloud roomsChipCloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_curriculum);

        icClose = findViewById(R.id.ic_close);
        tvAction = findViewById(R.id.tv_action);
        edSubject = findViewById(R.id.ed_subject);
        edNote = findViewById(R.id.ed_note);
        tvAddPicture = findViewById(R.id.tv_add_attachment);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        pbSave = findViewById(R.id.progress_bar_edit);
        tvImageCount = findViewById(R.id.tv_imageCount);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        roomsChipCloud = findViewById(R.id.chip_cloud);


        tvAction.setText(R.string.send);

        calendar = Calendar.getInstance();
        api = Api.getInstance();

        rooms = new ArrayList<>();
        selectedRooms = new ArrayList<>();
        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();


        // The picker needs both storage and camera access; without them, permission is requested
        // and the picker opens from onRequestPermissionsResult instead.
        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvAddPicture);

                if (ContextCompat.checkSelfPermission(AddCurriculumActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(AddCurriculumActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Utils.hideKeyboard(tvAddPicture);
                    Intent intent = new Intent(AddCurriculumActivity.this, AddImageActivity.class);
                    intent.putExtra("isForOtherActivity", true);
                    // The picker receives the room id stored under the shared preference key
                    // "selected_room_id", not the rooms chosen on this screen.
                    intent.putExtra("roomId", MainApplication.getIntegerFromSharedPreference("selected_room_id"));
                    startActivityForResult(intent, SELECT_IMAGES_REQUEST);
                } else {
                    String[] permissionRequest = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AddCurriculumActivity.this, permissionRequest,
                            MY_PERMISSIONS_REQUEST);
                }

            }
        });

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvAction);

                // validateInputs shows its own message on failure, so nothing else happens here
                // when it returns false.
                if (validateInputs()) {
                    // Hiding the action blocks a second submit while requests run; the failure
                    // callbacks and the success callback show it again.
                    tvAction.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    // The upload path calls sendCurriculum itself once URLs come back, so only one
                    // of the two branches sends.
                    if (imageFiles != null && !imageFiles.isEmpty()) {
                        uploadImages();
                    } else {
                        sendCurriculum();
                    }

                }
            }
        });

        // The chip cloud starts with no labels; loadRooms adds the chips after build, so it has to
        // run after this chain.
        new ChipCloud.Configure()
                .chipCloud(roomsChipCloud)
                .selectedColor(getResources().getColor(R.color.colorAccent))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorRedSoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGray))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.MULTI)
                .allCaps(false)
                .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .labels(new String[]{})
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // The index is the chip's position, which matches the room's position in
                        // rooms because loadRooms adds chips in list order.
                        selectedRooms.add(rooms.get(index));
                    }

                    @Override
                    public void chipDeselected(int index) {
                        // ArrayList.remove(Object) drops the first equal element; chipSelected
                        // added the same object from the same index, so it is found here.
                        selectedRooms.remove(rooms.get(index));
                    }
                })
                .build();


        loadRooms();


    }

    private void loadRooms() {

        // Replaces the empty list made in onCreate with the account's room list, which then fixes
        // the chip order.
        rooms = MainApplication.getAccount().getRoomList();

        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            // Each chip's label is the room's toString text.
            roomsChipCloud.addChip(room.toString());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGES_REQUEST) {
            if (resultCode == RESULT_OK) {

                String type = data.getStringExtra("type");
                if (type == null) {
                    return;
                }

                // A type other than "files" or "urls" matches no case and leaves the current
                // selection unchanged.
                switch (type) {
                    case "files":
                        // The new files replace any earlier selection, and the URLs are cleared so
                        // that only this pick is sent.
                        imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                        imageUrls.clear();

                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            // Only the first image is previewed; the count text shows how many
                            // more there are, so four files give 3.
                            Glide.with(this)
                                    .load(imageFiles.get(0))
                                    .into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            if (imageFiles.size() > 1) {
                                tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageFiles.size() - 1));
                            } else {
                                tvImageCount.setText("");
                            }
                        } else if (imageFiles == null) {
                            // A missing extra falls back to an empty list, so later isEmpty and
                            // clear calls never see null.
                            imageFiles = new ArrayList<>();
                            tvImageCount.setText("");
                        }

                        break;

                    case "urls":
                        imageUrls = data.getStringArrayListExtra("urls");
                        // imageFiles is non-null here, since every assignment to it in this class
                        // yields a list.
                        imageFiles.clear();

                        if (imageUrls != null && !imageUrls.isEmpty()) {
                            Glide.with(this)
                                    .load(imageUrls.get(0))
                                    .into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            if (imageUrls.size() > 1) {
                                tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageUrls.size() - 1));
                            } else {
                                tvImageCount.setText("");
                            }
                        } else if (imageUrls == null) {
                            // Same fallback as for files: a missing list becomes empty so
                            // validation and clear stay null-free.
                            imageUrls = new ArrayList<>();
                            tvImageCount.setText("");

                        }
                        break;
                }
            }
        }

    }

    private void uploadImages() {

        // On success the callback receives the uploaded images' URLs as an ArrayList of String.
        api.uploadMultipleImages(imageFiles, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                ArrayList<String> urls = (ArrayList<String>) response;

                if (imageUrls == null)
                    imageUrls = new ArrayList<>();

                // The new URLs are appended after any already in the list; after a file pick that
                // list was cleared, so it holds only these.
                imageUrls.addAll(urls);
                // The files are now represented by their URLs, so a resend does not upload them again.
                imageFiles = new ArrayList<>();

                // Sending happens only after a successful upload, so the request always carries
                // URLs rather than files.
                sendCurriculum();
            }

            @Override
            public void onFailure(String message) {
                // Restoring the action lets the user retry; imageFiles is kept on failure, so a
                // retry uploads the same files again.
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Checks run in order: subject, then attachment, then rooms. The first failure shows its
     * message and returns false, so only one message appears per attempt.
     */
    private boolean validateInputs() {

        if (edSubject.getText().toString().isEmpty()) {
            Snackbar.make(tvAction, R.string.please_enter_subject, Snackbar.LENGTH_LONG).show();
            return false;
        }

        // Either source is enough: picked URLs or local files still waiting for upload.
        if ((imageUrls == null || imageUrls.isEmpty()) && (imageFiles == null || imageFiles.isEmpty())) {
            Snackbar.make(tvAction, R.string.please_add_attachment, Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (selectedRooms == null || selectedRooms.isEmpty()) {
            Snackbar.make(tvAction, R.string.please_select_rooms, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void sendCurriculum() {

        AddCurriculumRequest request = new AddCurriculumRequest();

        request.setActive(true);
        request.setName(edSubject.getText().toString());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setDescription(edNote.getText().toString());
        request.setDeleted(false);
        // The creator is recorded as the account's email when it is non-empty, otherwise as its
        // phone number.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            request.setCreatedBy(MainApplication.getAccount().getPhone());
        }

        // This local list shadows the rooms field and holds only the ids of the selected rooms, in
        // selection order.
        ArrayList<Integer> rooms = new ArrayList<>();
        for (Room r : selectedRooms) {
            rooms.add(r.getId());
        }
        request.setRooms(rooms);
        // By now imageUrls holds either the URLs picked directly or those returned by
        // uploadImages.
        request.setPhotosList(imageUrls);

        api.addCurriculum(request, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The action is restored before the message appears, though the screen closes once
                // the message is dismissed.
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                Snackbar snackbar = Snackbar.make(tvAction, R.string.curriculum_added_successfully, Snackbar.LENGTH_LONG);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar sb) {
                        // Do nothing.
                    }

                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // The screen closes only after the success message is dismissed, so the
                        // user sees it first; the calendar reloads on RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                snackbar.show();
            }

            @Override
            public void onFailure(String message) {
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Same picker launch as the click handler, run once both permissions have just
                    // been granted.
                    Utils.hideKeyboard(tvAddPicture);
                    Intent intent = new Intent(AddCurriculumActivity.this, AddImageActivity.class);
                    intent.putExtra("isForOtherActivity", true);
                    intent.putExtra("roomId", MainApplication.getIntegerFromSharedPreference("selected_room_id"));
                    startActivityForResult(intent, SELECT_IMAGES_REQUEST);

                }
            }
        }
    }

}
