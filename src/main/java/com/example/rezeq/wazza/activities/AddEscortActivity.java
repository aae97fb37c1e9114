/*
 * Lets the user create or edit an escort (name, mobile, relation type and picture) and hands the
 * result back to the calling screen as the parcelable extra "escort". onCreate fills the form from
 * an incoming escort and loads the relation types in the background. A picture comes from the
 * gallery or the camera through a bottom sheet, and onActivityResult records it in imageUri or
 * imageBitmap together with imageSource. Saving then runs validateInputs, prepareImageFile,
 * uploadImage and returnEscort in that order. The picture fields and mCurrentPhotoPath are shared
 * state between these steps, and mCurrentPhotoPath survives recreation through the saved instance
 * state.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.Escort;
import com.example.rezeq.wazza.models.EscortType;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddEscortActivity extends BaseActivity {
    ImageView icClose, ivAvatar, ivAdd;
    TextView tvSave;
    EditText edEscortName, edMobile, edRelation;
    Api api;
    /**
     * Stays empty until getEscortTypes succeeds, so the relation dialog offers no choices before
     * then; the dialog reads the list at click time.
     */
    ArrayList<EscortType> escortTypes;
    /**
     * The record being edited; the relation dialog writes typeId and typeName into it directly,
     * and returnEscort adds name, mobile and image URL.
     */
    Escort escort;
    FrameLayout progressBar;
    ConstraintLayout bottomSheet, container;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout llChoosePicture, llTakePicture;

    /**
     * Set by a gallery pick; prepareImageFile decodes it only when saving.
     */
    Uri imageUri = null;
    /**
     * Holds the camera picture after onActivityResult; for a gallery pick it is filled in
     * prepareImageFile.
     */
    Bitmap imageBitmap = null;
    /**
     * "gallery", "camera" or null; null means no new picture was chosen, so saving skips the
     * upload and keeps imageUrl.
     */
    String imageSource = null;
    /**
     * Starts as "" or the existing escort's URL, and is replaced by the URL returned from the
     * upload.
     */
    String imageUrl = "";
    /**
     * The JPEG written by prepareImageFile and sent by uploadImage; it stays null when writing
     * fails.
     */
    File image = null;
    File photoFile = null;

    ProgressBar pbSave;
    /**
     * Path of the last file made by createImageFile; the camera result reads the full-size photo
     * from it, so it is saved in instance state in case the activity is recreated while the camera
     * app is open.
     */
    String mCurrentPhotoPath;
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    private static final int MY_PERMISSIONS_REQUEST = 3;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_escort);
        // Restoring the path lets a camera result that arrives after recreation still find its
        // file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        icClose = findViewById(R.id.ic_close);
        tvSave = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAdd = findViewById(R.id.iv_add);
        edEscortName = findViewById(R.id.ed_escort_name);
        edMobile = findViewById(R.id.ed_mobile);
        edRelation = findViewById(R.id.ed_relation);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);

        api = Api.getInstance();
        escortTypes = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            escort = getIntent().getExtras().getParcelable("escort");
            if (escort != null) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder);
                Glide.with(this)
                        .load(escort.getImageUrl())
                        .apply(requestOptions).into(ivAvatar);

                // An existing escort already shows its picture or the placeholder, so the add
                // badge is hidden.
                ivAdd.setVisibility(View.GONE);

                // Keeping the current URL means a save without a new picture returns the escort
                // with its old image.
                if (escort.getImageUrl() != null)
                    imageUrl = escort.getImageUrl();

                if (escort.getName() != null)
                    edEscortName.setText(escort.getName());

                if (escort.getTypeName() != null)
                    edRelation.setText(escort.getTypeName());

                if (escort.getMobile() != null)
                    edMobile.setText(escort.getMobile());
            }
        } else {
            escort = new Escort();
        }

        // Not focusable so a tap opens the type picker instead of the keyboard; the text only ever
        // comes from an escort type.
        edRelation.setFocusable(false);
        edRelation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddEscortActivity.this);
                builder.setTitle(R.string.choose_type);
                String[] choices = new String[escortTypes.size()];
                for (int i = 0; i < choices.length; i++) {
                    choices[i] = escortTypes.get(i).getName();
                }
                builder.setItems(choices, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes choices, and choices was built from escortTypes in the
                        // same order, so the same index picks the matching type.
                        escort.setTypeId(escortTypes.get(which).getId());
                        escort.setTypeName(escortTypes.get(which).getName());
                        edRelation.setText(escortTypes.get(which).getName());
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Routing avatar taps through the add button keeps a single permission check for both
        // views.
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
                // check for storage and camera permissions
                if (ContextCompat.checkSelfPermission(AddEscortActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(AddEscortActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // The sheet opens at once only when both permissions are held; otherwise the
                    // request result decides in onRequestPermissionsResult.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AddEscortActivity.this, permissions, MY_PERMISSIONS_REQUEST);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvSave);
                if (validateInputs()) {
                    // Hiding the button blocks a second save while an upload is running. A failed
                    // upload or a picture that could not be prepared shows it again.
                    tvSave.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    // After this call image is non-null only if a picture was written. A null
                    // image with a null imageSource means nothing new was chosen, so the escort
                    // returns directly; a null image with an imageSource set means the chosen
                    // picture could not be written.
                    prepareImageFile();
                    if (image != null)
                        uploadImage();
                    else if (imageSource == null) {
                        returnEscort();
                    } else {
                        tvSave.setVisibility(View.VISIBLE);
                        pbSave.setVisibility(View.GONE);
                        Snackbar.make(tvSave, R.string.failed_to_upload, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Assigned after the listeners are set but still inside onCreate, before any click or
        // touch can reach the handlers that use it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing first keeps the sheet closed when the picker returns.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, SELECT_IMAGE_REQUEST);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app can handle the capture intent, the click does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // The file is made in the app's internal files directory; its name is
                        // JPEG_, the yyyyMMdd_HHmmss time, an underscore, random digits from
                        // createTempFile and .jpg.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        photoFile = null;
                        Snackbar.make(tvSave, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // getUriForFile turns the private file into a content URI the camera app
                        // can write to; it throws IllegalArgumentException when no provider has
                        // this authority or the file lies outside its configured paths.
                        Uri photoURI = FileProvider.getUriForFile(AddEscortActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });

        // The full-screen progress overlay covers the form until the type list loads or fails.
        progressBar.setVisibility(View.VISIBLE);
        api.getEscortTypes(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback passes an ArrayList of EscortType for this request; the cast is
                // unchecked.
                escortTypes = (ArrayList<EscortType>) object;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Checks name, then mobile, then relation; the first empty one shows its message and the rest
     * are not checked. Text of only spaces counts as filled.
     */
    private boolean validateInputs() {
        if (edEscortName.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_parent_name, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edMobile.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_mobile_number, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edRelation.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_select_relation, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Besides returning a new empty file, this overwrites mCurrentPhotoPath, including when
     * prepareImageFile calls it at save time.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getFilesDir();

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE_REQUEST: {
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    Glide.with(this)
                            .load(imageUri)
                            .into(ivAvatar);
                    ivAdd.setVisibility(View.GONE);
                    // Recorded only after the preview loads, so prepareImageFile knows to decode
                    // imageUri.
                    imageSource = "gallery";
                }
                break;
            }
            case TAKE_IMAGE_REQUEST: {
                if (resultCode == RESULT_OK) {
                    // If the camera app returned a thumbnail in the "data" extra it is used.
                    // Otherwise the full-size photo is read from the file passed as EXTRA_OUTPUT.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = (Bitmap) extras.get("data");
                            Glide.with(this)
                                    .load(imageBitmap).into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            // Utils.checkRotation gives an angle for the photo file; a nonzero
                            // angle rotates the bitmap before it is shown and saved.
                            int rotate = Utils.checkRotation(new File(mCurrentPhotoPath));
                            imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                            if (rotate != 0)
                                imageBitmap = Utils.rotateBitmap(imageBitmap, rotate);
                            Glide.with(this)
                                    .load(imageBitmap)
                                    .into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Breaking here skips setting imageSource, so a failed read leaves any
                            // earlier picture choice in effect.
                            break;
                        }
                    }
                    imageSource = "camera";
                }
                break;
            }
        }
    }

    /**
     * Turns the chosen picture into a JPEG at quality 50 in the files directory. Any IOException
     * leaves image null, which the save handler reports as a failed upload.
     */
    private void prepareImageFile() {
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera")) {
                try {
                    image = createImageFile();
                    FileOutputStream out = new FileOutputStream(image);
                    // For the camera case the bitmap was already decoded and rotated in
                    // onActivityResult.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    image = null;
                }
            } else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    // The gallery bitmap is decoded only now, at full size, from the URI saved
                    // when it was picked.
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    image = createImageFile();
                    FileOutputStream out = new FileOutputStream(image);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    image = null;
                }

            }
        }
    }

    private void uploadImage() {
        // The upload is tied to the current kindergarten's id; on success returnEscort runs with
        // the new URL.
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<UploadImageResponse> uploadImageResponses = (ArrayList<UploadImageResponse>) object;
                // Only the first response's URL is used, so the list must have at least one entry.
                UploadImageResponse uploadImageResponse = uploadImageResponses.get(0);
                imageUrl = uploadImageResponse.getUrl();
                returnEscort();
            }

            @Override
            public void onFailure(String message) {
                // Showing the save button again lets the user retry; the picture state is kept, so
                // a retry prepares and uploads it again.
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void returnEscort() {
        // typeId and typeName were set by the relation dialog, so only URL, name and mobile are
        // copied here.
        escort.setImageUrl(imageUrl);
        escort.setName(edEscortName.getText().toString());
        escort.setMobile(edMobile.getText().toString());
        progressBar.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        // The extra key matches the one read in onCreate, so a caller can pass the result back in
        // to edit it again.
        intent.putExtra("escort", escort);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // collapse the expanded bottom sheet on a touch outside of it
        if (event.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

            Rect outRect = new Rect();
            // getGlobalVisibleRect gives screen coordinates, which match the raw touch coordinates
            // compared below.
            bottomSheet.getGlobalVisibleRect(outRect);

            //Checking if user touched outside of the bottomsheet
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        // The event is always passed on, so a touch that collapses the sheet still reaches the
        // view under it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the camera result could not find the photo file after the activity is
        // recreated.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
