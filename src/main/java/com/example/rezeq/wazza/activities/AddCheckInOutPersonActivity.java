/*
 * Collects a new escort for the selected child from a form, optionally with a photo, and sends it
 * to the backend. onCreate binds the views and wires the relation chooser, date picker, photo
 * bottom sheet and save button, then loads the escort types that fill the relation chooser. A
 * chosen photo comes back through onActivityResult, which records its source as gallery or camera.
 * On save, prepareImageFile writes that photo to a JPEG in app storage,
 * saveCheckInOutPersonWithPhoto uploads it, and saveCheckInOutPerson builds the record with the
 * returned URL and posts it. A successful post hands the saved person back to the caller as the
 * result and finishes the screen.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.CheckInOutPerson;
import com.example.rezeq.wazza.models.EscortType;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddCheckInOutPersonActivity extends BaseActivity {

    ImageView icClose, ivAvatar, ivAdd;
    TextView tvSave, tvDefault;
    EditText edEscortName, edMobile, edRelation, edDate;
    Switch swDefault;
    Api api;
    /**
     * Starts empty and is replaced by the list from getEscortTypes, so until that call succeeds
     * the relation dialog shows no items.
     */
    ArrayList<EscortType> escortTypes;
    /**
     * Filled in two stages: the relation id and name when a type is picked, and every other field
     * in saveCheckInOutPerson just before posting.
     */
    CheckInOutPerson person;
    /**
     * Holds the check date. It starts at the moment the screen opens and is changed only by the
     * date picker.
     */
    Calendar calendar;
    /**
     * Read from the launching intent's isCheckIn extra and false when that extra is absent. It
     * relabels the default switch and is sent with the person.
     */
    private boolean isCheckIn;
    FrameLayout progressBar;
    ConstraintLayout container, bottomSheet;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout llChoosePicture, llTakePicture;
    /**
     * Request codes that route the permission result and the two picture results back to
     * onRequestPermissionsResult and onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 3;
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    Uri imageUri = null;
    /**
     * Path of the last file made by createImageFile. It survives recreation through
     * onSaveInstanceState, so a camera result can still find the full-size photo.
     */
    String mCurrentPhotoPath;
    Bitmap imageBitmap = null;
    ProgressBar pbSave;
    /**
     * Set to gallery, camera or null. prepareImageFile uses it to choose how the image file is
     * made, and null means the person is saved without a photo.
     */
    String imageSource = null;
    /**
     * Stays empty until an upload succeeds. saveCheckInOutPerson always sends it as the photo, so
     * a save without a photo sends an empty string.
     */
    String imageUrl = "";
    /**
     * The JPEG written by prepareImageFile; when it is non-null, save uploads it before posting
     * the person.
     */
    File image = null;
    File photoFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getBooleanExtra falls back to false, so a missing flag leaves isCheckIn false.
        if (getIntent().getExtras() != null) {
            isCheckIn = getIntent().getBooleanExtra("isCheckIn", false);
        }

        setContentView(R.layout.activity_add_check_in_out_person);
        // Restores the path stored in onSaveInstanceState, so a camera result that arrives after
        // recreation still points at its file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        icClose = findViewById(R.id.ic_close);
        tvSave = findViewById(R.id.tv_action);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAdd = findViewById(R.id.iv_add);
        edEscortName = findViewById(R.id.ed_escort_name);
        edMobile = findViewById(R.id.ed_mobile);
        edRelation = findViewById(R.id.ed_relation);
        edDate = findViewById(R.id.ed_date);
        swDefault = findViewById(R.id.sw_default);
        tvDefault = findViewById(R.id.tv_default);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        pbSave = findViewById(R.id.progress_bar_edit);


        api = Api.getInstance();
        escortTypes = new ArrayList<>();
        person = new CheckInOutPerson();
        calendar = Calendar.getInstance();

        // In check-in mode only the switch label changes; otherwise the label from the layout
        // stays.
        if (isCheckIn) {
            tvDefault.setText(R.string.default_drop_off);
        }

        // Not focusable, so a tap opens the chooser instead of the keyboard, and the text can only
        // come from escortTypes.
        edRelation.setFocusable(false);
        edRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddCheckInOutPersonActivity.this);
                builder.setTitle("Choose type..");
                // Names are copied in list order, so the tapped index which maps straight back to
                // the same entry in escortTypes.
                String[] types = new String[escortTypes.size()];

                for (int i = 0; i < types.length; i++) {
                    types[i] = escortTypes.get(i).getName();
                }

                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        person.setRelationTypeId(escortTypes.get(which).getId());
                        person.setRelationTypeName(escortTypes.get(which).getName());
                        edRelation.setText(escortTypes.get(which).getName());
                    }
                });
                builder.create().show();
            }
        });

        // Same approach as the relation field: the date can only be set through the picker dialog.
        edDate.setFocusable(false);
        edDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the calendar's current value, which is today or the last
                // picked date.
                new DatePickerDialog(
                        AddCheckInOutPersonActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(
                                    DatePicker view,
                                    int year,
                                    int month,
                                    int day) {

                                // DatePicker months are zero-based like Calendar.MONTH, so they
                                // are stored unchanged; for example, day 5 with month 2 is shown
                                // as 05-03 followed by the year.
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, day);

                                String pattern = "dd-MM-yyyy";
                                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);

                                edDate.setText(sdf.format(calendar.getTime()));
                            }
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the avatar acts exactly like tapping the add icon.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAdd.performClick();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(ivAdd);

                // The sheet opens at once only when both storage read and camera are granted.
                // Otherwise both permissions are requested, and onRequestPermissionsResult opens
                // the sheet if both are granted.
                if (ContextCompat.checkSelfPermission(AddCheckInOutPersonActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        AddCheckInOutPersonActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] CAMERA_AND_STORAGE = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    ActivityCompat.requestPermissions(
                            AddCheckInOutPersonActivity.this,
                            CAMERA_AND_STORAGE,
                            MY_PERMISSIONS_REQUEST);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvSave);

                // On a valid form the save text is swapped for a spinner, and every API callback
                // below swaps them back.
                if (validateInputs()) {
                    tvSave.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);

                    // Must run before the check below, because it sets image, which decides
                    // whether an upload happens before the save.
                    prepareImageFile();

                    // A non-null image means a file was written for the chosen photo, so it is
                    // uploaded first and its URL is saved with the person.
                    if (image != null) {
                        saveCheckInOutPersonWithPhoto();
                    } else {
                        saveCheckInOutPerson();
                    }
                }
            }
        });

        // The listeners above use this behavior only when tapped, which happens after onCreate has
        // assigned it here.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts collapsed and is opened only by the add handler or by the permission
        // result.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // ACTION_PICK on the external images collection lets the user choose an existing
                // image, whose content URI arrives in onActivityResult.
                Intent intent = new Intent(
                        Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_IMAGE_REQUEST);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The camera is launched only if some app can handle the capture intent; otherwise
                // the tap just collapses the sheet.
                if (takeImageIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        // If the file cannot be created, photoFile is cleared, the error is shown
                        // and the camera is not launched.
                        photoFile = createImageFile();
                    } catch (IOException e) {
                        // Error occurred while creating the File
                        photoFile = null;
                        Snackbar.make(tvSave, String.valueOf(e.getMessage()), Snackbar.LENGTH_LONG).show();
                    }

                    if (photoFile != null) {
                        // The file lives in internal storage, so it is handed to the camera app as
                        // a FileProvider content URI under this authority.
                        Uri photoURI = FileProvider.getUriForFile(AddCheckInOutPersonActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        // EXTRA_OUTPUT asks the camera to write the full-size photo into
                        // photoFile, whose path is already in mCurrentPhotoPath.
                        takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takeImageIntent, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });

        // The progress overlay covers the form until the escort types load or fail.
        progressBar.setVisibility(View.VISIBLE);
        api.getEscortTypes(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // Replaces the empty list, so relation dialogs opened later show these types.
                escortTypes = (ArrayList<EscortType>) object;

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMessage) {
                Snackbar.make(progressBar, errorMessage, Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first empty one, showing its message. The date
     * may be empty only when the default switch is on. Text is not trimmed, so a field holding
     * only spaces passes.
     */
    private boolean validateInputs() {
        if (edEscortName.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_parent_name, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (edMobile.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_mobile_number, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (edRelation.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_select_relation, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (edDate.getText().toString().isEmpty() && !swDefault.isChecked()) {
            Snackbar.make(tvSave, R.string.please_select_date_or_check_as_default, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * createTempFile adds a unique part between the timestamp prefix and .jpg, so two calls in the
     * same second still get different files. Each call also overwrites mCurrentPhotoPath with the
     * new file's path.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = this.getFilesDir();

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery picks keep only the URI here, and the bitmap is decoded later in
        // prepareImageFile. A cancelled pick leaves the previous image and source untouched.
        if (requestCode == SELECT_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK) {
                imageUri = data.getData();

                Glide.with(this).load(imageUri).into(ivAvatar);

                ivAdd.setVisibility(View.GONE);
                imageSource = "gallery";
            }

        } else if (requestCode == TAKE_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // A result with a "data" extra holds a small thumbnail bitmap. Otherwise the full
            // photo was written to mCurrentPhotoPath.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    imageBitmap = (Bitmap) extras.get("data");

                    Glide.with(this).load(imageBitmap).into(ivAvatar);

                    ivAdd.setVisibility(View.GONE);
                }
            } else {
                try {
                    // Full-size path: the file the camera wrote is decoded, then turned by the
                    // angle Utils.checkRotation reports, so the preview and the saved JPEG both
                    // use the turned bitmap. A rotation of 0 skips the extra bitmap.
                    File sourceFile = new File(mCurrentPhotoPath);
                    int rotation = Utils.checkRotation(sourceFile);
                    imageBitmap =
                            MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                    if (rotation != 0) {
                        imageBitmap = Utils.rotateBitmap(imageBitmap, rotation);
                    }

                    Glide.with(this).load(imageBitmap).into(ivAvatar);

                    ivAdd.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The source becomes camera only when a bitmap is in hand. A camera source without a
            // bitmap is cleared, while a gallery source is left as it is.
            if (imageBitmap != null) {
                imageSource = "camera";
            } else if ("camera".equalsIgnoreCase(imageSource)) {
                imageSource = null;
            }
        }
    }

    /**
     * Writes the chosen photo as a JPEG at quality 50 to a new file in internal storage and keeps
     * it in image. For gallery picks the bitmap is decoded from imageUri here, which also
     * overwrites imageBitmap. Any IOException is only logged, and try-with-resources closes the
     * stream either way.
     */
    private void prepareImageFile() {
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera")) {
                try {
                    image = createImageFile();
                    try (FileOutputStream out = new FileOutputStream(image)) {
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    image = createImageFile();
                    try (FileOutputStream out = new FileOutputStream(image)) {
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Uploads image for the current kindergarten, takes the URL of the first returned entry, and
     * then saves the person. On failure the save button comes back and nothing is posted.
     */
    private void saveCheckInOutPersonWithPhoto() {
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<UploadImageResponse> imageResponses = (ArrayList<UploadImageResponse>) object;

                // Only the first entry is read, since a single file was uploaded.
                imageUrl = imageResponses.get(0).getUrl();

                saveCheckInOutPerson();
            }

            @Override
            public void onFailure(String errorMessage) {
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                Snackbar.make(tvSave, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Copies the form values plus the app-wide kindergarten, account and selected child into
     * person, then posts it.
     */
    private void saveCheckInOutPerson() {
        person.setPhoto(imageUrl);
        person.setName(edEscortName.getText().toString());
        person.setPhoneNumber(edMobile.getText().toString());
        person.setCheckIn(isCheckIn);
        // The check date comes from calendar, so an untouched date field sends the time the screen
        // was opened.
        person.setCheckDate(Utils.dateToTimeStamp(calendar.getTime()));
        person.setDefault(swDefault.isChecked());
        person.setActive(true);
        person.setKinderGardenId(MainApplication.getKinderGarden().getId());
        person.setKinderGardenName(MainApplication.getKinderGarden().getName());

        // createdBy prefers the account email and falls back to the phone when the email is null
        // or empty.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            person.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            person.setCreatedBy(MainApplication.getAccount().getPhone());
        }

        person.setChildId(MainApplication.getSelectedChild().getId());
        person.setChildName(MainApplication.getSelectedChild().getName());

        // Also taken from calendar, so createdOn holds the same value as the check date above.
        person.setCreatedOn(Utils.dateToTimeStamp(calendar.getTime()));


        api.addCheckInOutPerson(person, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                // The saved person returned by the API goes back to the calling screen under the
                // checkInOutPerson extra.
                CheckInOutPerson checkInOutPerson = (CheckInOutPerson) object;

                Intent intent = new Intent();
                intent.putExtra("checkInOutPerson", checkInOutPerson);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                Snackbar.make(tvSave, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        // Opens the sheet only if both permissions, in the order they were requested, were
        // granted. A denial does nothing further, so the user must tap add again.
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down outside the expanded sheet collapses it. The event still goes through
        // normal dispatch, so the tap also reaches the view beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets onCreate restore it if the activity is rebuilt while the camera app
        // is open.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
