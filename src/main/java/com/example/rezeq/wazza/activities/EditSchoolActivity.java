/*
 * Lets a user edit the contact details and photo of the kindergarten held by MainApplication, then
 * saves them through Api. onCreate fills the form from that KinderGarden and wires the buttons.
 * Tapping the avatar opens a bottom sheet of picture sources once storage and camera permissions
 * are granted. onActivityResult keeps the picked or captured picture in imageUri or imageBitmap
 * and tags imageSource. On save, validateInputs gates the flow, prepareImageFile writes any
 * pending picture to a JPEG, and if one exists it is uploaded first so its URL is stored before
 * updateKinderGarden sends the record.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.example.rezeq.wazza.models.KinderGarden;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditSchoolActivity extends BaseActivity {
    /**
     * Distinct request codes let onActivityResult and onRequestPermissionsResult tell which launch
     * a result belongs to.
     */
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    private static final int MY_PERMISSIONS_REQUEST = 3;
    ProgressBar pbSave;
    BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout container;
    FrameLayout progressBar;
    ImageView icClose, ivAvatar;
    TextView tvAction, tvSchoolName;
    EditText edPhone, edEmail, edAddress, edWebsite, edFacebook, edNote;
    LinearLayout llChoosePicture, llTakePicture;
    ConstraintLayout bottomSheet;

    /**
     * Holds the camera picture (thumbnail or full-size, rotated if needed); prepareImageFile also
     * decodes a gallery pick into it before writing the upload file.
     */
    Bitmap imageBitmap = null;
    String imageUrl = "";
    Uri imageUri = null;
    /**
     * Null means no new picture was chosen; "gallery" or "camera" picks the branch in
     * prepareImageFile, which compares ignoring case.
     */
    String imageSource = null;
    /**
     * The JPEG built by prepareImageFile; a non-null value sends the save through the upload path,
     * and both update callbacks delete it.
     */
    File image = null;
    /**
     * The file the camera app is told to write the full-size picture into.
     */
    File photoFile = null;
    /**
     * Path of the file from the latest createImageFile call. It is saved in onSaveInstanceState
     * and restored in onCreate, so a recreated activity can still read the camera's file in
     * onActivityResult.
     */
    String mCurrentPhotoPath;
    /**
     * Filled from MainApplication, edited through its setters on save, and handed back with
     * setKinderGarden only after the server accepts the update.
     */
    KinderGarden kinderGarden;
    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school);
        // Only a recreated activity has a bundle; on a fresh start the path stays null until
        // createImageFile sets it.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        icClose = findViewById(R.id.ic_close);
        tvAction = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        tvSchoolName = findViewById(R.id.tv_school_name);
        edPhone = findViewById(R.id.ed_phone);
        edEmail = findViewById(R.id.ed_email);
        edAddress = findViewById(R.id.ed_address);
        edWebsite = findViewById(R.id.ed_website);
        edFacebook = findViewById(R.id.ed_facebook);
        edNote = findViewById(R.id.ed_note);
        ivAvatar = findViewById(R.id.iv_avatar);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);

        api = Api.getInstance();
        // Must be set before setData, which reads every field from it.
        kinderGarden = MainApplication.getKinderGarden();
        setData();

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(ivAvatar);
                // Both permissions must already be granted to open the sheet; otherwise both are
                // requested, and onRequestPermissionsResult expands the sheet if the user grants
                // them.
                if (ContextCompat.checkSelfPermission(EditSchoolActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(EditSchoolActivity.this,
                        Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] array = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    ActivityCompat.requestPermissions(EditSchoolActivity.this,
                            array,
                            MY_PERMISSIONS_REQUEST);
                }
            }
        });

        tvAction.setText(R.string.save);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAction);

                // The button is hidden and the spinner shown while the request runs, so it cannot
                // be tapped again; each failure callback shows the button again.
                if (validateInputs()) {
                    tvAction.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    // Runs on the UI thread before the branch below. With no new picture, image
                    // stays null and only the text fields are sent.
                    prepareImageFile();
                    if (image != null) {
                        updateKinderGardenWithImage();
                    } else {
                        updateKinderGarden();
                    }
                }
            }
        });

        // The listeners above read bottomSheetBehavior only when clicked, by which time this
        // assignment has run.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The gallery app returns a content Uri, which is handled under
                // SELECT_IMAGE_REQUEST.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhoto, SELECT_IMAGE_REQUEST);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // When no app can handle the capture intent, resolveActivity returns null and the
                // tap does nothing.
                if (takePicture.resolveActivity(getPackageManager()) != null) {
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        photoFile = null;
                        Snackbar.make(tvAction, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // FileProvider turns the private file under getFilesDir into a content Uri
                        // the camera app can write to; EXTRA_OUTPUT asks it to save the full-size
                        // picture there.
                        Uri photoURI = FileProvider.getUriForFile(
                                EditSchoolActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePicture, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });
    }

    /**
     * Copies the stored values into the form. Glide shows the placeholder while the photo loads
     * and again if loading fails.
     */
    private void setData() {
        tvSchoolName.setText(kinderGarden.getName());
        edPhone.setText(kinderGarden.getPhone());
        edEmail.setText(kinderGarden.getEmail());
        edAddress.setText(kinderGarden.getAddress());
        edWebsite.setText(kinderGarden.getWebsite());
        edFacebook.setText(kinderGarden.getFacebookLink());
        edNote.setText(kinderGarden.getDescription());

        String imgUrl = kinderGarden.getPhoto();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(EditSchoolActivity.this).load(imgUrl).apply(requestOptions).into(ivAvatar);
    }

    private boolean validateInputs() {
        if (edPhone.getText().toString().isEmpty()) {
            Snackbar.make(tvAction, R.string.please_enter_mobile_number, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edEmail.getText().toString().isEmpty()) {
            Snackbar.make(tvAction, R.string.please_enter_email_id, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()) {
            Snackbar.make(tvAction, R.string.please_enter_a_valid_email, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Builds a unique .jpg in the app's private files directory. The timestamp uses Locale.US so
     * its digits stay ASCII, and createTempFile adds random characters after the prefix, so two
     * calls in the same second still get different names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getFilesDir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Side effect that callers rely on: the camera branch of onActivityResult reads the
        // picture back from this path.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // For a gallery pick only the Uri is kept here; the bitmap is decoded later in
                    // prepareImageFile.
                    Uri selectedImage = imageReturnedIntent.getData();
                    imageUri = selectedImage;
                    Glide.with(EditSchoolActivity.this).load(selectedImage).into(ivAvatar);
                    imageSource = "gallery";
                }
                break;
            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // An intent with a "data" extra carries only the small bitmap. Otherwise the full
                    // picture is read from the file the camera wrote.
                    if (imageReturnedIntent != null && imageReturnedIntent.getExtras() != null
                            && imageReturnedIntent.getExtras().get("data") != null) {
                        Bundle extras = imageReturnedIntent.getExtras();
                        if (extras != null) {
                            // Only this small preview bitmap is kept for the upload; photoFile is
                            // not read on this branch.
                            imageBitmap = (Bitmap) extras.get("data");
                            Glide.with(EditSchoolActivity.this).load(imageBitmap).into(ivAvatar);
                        }
                    } else {
                        try {
                            // The orientation is read from the camera's file; a nonzero value is
                            // passed to rotateBitmap so the preview and upload match the file's
                            // orientation.
                            int orientation = Utils.checkRotation(new File(mCurrentPhotoPath));
                            imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                                    Uri.fromFile(new File(mCurrentPhotoPath)));

                            if (orientation != 0) {
                                imageBitmap = Utils.rotateBitmap(imageBitmap, orientation);
                            }

                            Glide.with(EditSchoolActivity.this).load(imageBitmap).into(ivAvatar);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Leaving the switch here skips setting imageSource, so the save goes
                            // ahead without a new photo.
                            break;
                        }
                    }
                    // Set for both the thumbnail and the full-file branch, so prepareImageFile
                    // re-encodes imageBitmap either way.
                    imageSource = "camera";
                }
                break;
        }
    }

    /**
     * Both branches re-encode the picture as JPEG at quality 50 (on the 0 to 100 scale) into a new
     * file from createImageFile; the gallery branch first decodes the chosen Uri. Errors are only
     * printed. With no imageSource, image keeps its current value.
     */
    private void prepareImageFile() {
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera")) {
                try {
                    image = createImageFile();
                    FileOutputStream out = new FileOutputStream(image);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                    image = createImageFile();
                    FileOutputStream out = new FileOutputStream(image);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateKinderGardenWithImage() {
        // The upload must finish first: its success callback stores the returned URL and then
        // calls updateKinderGarden, so one update carries both the photo and the text fields. On
        // failure the record is not sent.
        api.uploadImage(MainApplication.getKinderGarden().getId(), image,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response is treated as a list of UploadImageResponse, and the URL of
                        // its first element becomes the new photo.
                        ArrayList<UploadImageResponse> uploadImageResponses = (ArrayList<UploadImageResponse>) response;
                        imageUrl = uploadImageResponses.get(0).getUrl();
                        kinderGarden.setPhoto(imageUrl);
                        updateKinderGarden();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        tvAction.setVisibility(View.VISIBLE);
                        pbSave.setVisibility(View.GONE);
                        Snackbar.make(tvAction, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Copies every form field onto kinderGarden just before sending, so edits made during an
     * upload are included.
     */
    private void updateKinderGarden() {
        kinderGarden.setPhone(edPhone.getText().toString());
        kinderGarden.setEmail(edEmail.getText().toString());
        kinderGarden.setAddress(edAddress.getText().toString());
        kinderGarden.setWebsite(edWebsite.getText().toString());
        kinderGarden.setFacebookLink(edFacebook.getText().toString());
        kinderGarden.setDescription(edNote.getText().toString());
        api.updateKinderGarden(kinderGarden,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Both the upload copy and the camera's own file are removed on success
                        // and failure alike, so neither stays in private storage after a save
                        // attempt.
                        if (image != null && image.exists()) {
                            image.delete();
                        }
                        if (photoFile != null && photoFile.exists()) {
                            photoFile.delete();
                        }

                        tvAction.setVisibility(View.VISIBLE);
                        pbSave.setVisibility(View.GONE);
                        // Publishing and RESULT_OK happen only after the server accepts the
                        // change, so the caller can refresh from MainApplication.
                        MainApplication.setKinderGarden(kinderGarden);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        if (image != null && image.exists()) {
                            image.delete();
                        }
                        if (photoFile != null && photoFile.exists()) {
                            photoFile.delete();
                        }

                        tvAction.setVisibility(View.VISIBLE);
                        pbSave.setVisibility(View.GONE);
                        Snackbar.make(tvAction, errorMessage, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // grantResults follows the order of the requested array, so index 0 is
            // READ_EXTERNAL_STORAGE and index 1 is CAMERA; both must be granted to open the sheet.
            if (grantResults.length > 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }

    /**
     * A touch that starts outside the expanded sheet collapses it. Its raw position is checked
     * against the sheet's global visible rect. The event still goes to super, so the tap also
     * reaches the view underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Keeps the camera's target path across recreation; onCreate reads it back under the same key.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
