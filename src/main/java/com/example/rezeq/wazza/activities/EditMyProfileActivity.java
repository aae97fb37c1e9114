/*
 * Lets the user edit a teacher passed in through the "teacher" intent extra and returns the
 * updated teacher as the activity result. The name field is shown but locked; only phone, email
 * and photo can be changed. The photo is picked from the gallery or taken with the camera through
 * a bottom sheet, which opens only after both storage and camera permissions are granted.
 * onActivityResult records the picture as a URI or a bitmap, and sets imageSource to say which
 * one. On Save, prepareImageFile turns that picture into a JPEG in the app's files directory,
 * uploads it, and then saves the teacher; with no picture the upload step is skipped.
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
import androidx.annotation.Nullable;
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
import com.example.rezeq.wazza.models.Teacher;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditMyProfileActivity extends BaseActivity {

    ImageView icClose;
    TextView tvSave;
    ProgressBar pbSave;
    ImageView ivAvatar;
    ImageView ivAdd;
    EditText edTeacherName;
    EditText edPhone;
    EditText edEmail;
    ConstraintLayout bottomSheet;
    ConstraintLayout container;
    FrameLayout progressBar;
    LinearLayout llChoosePicture;
    LinearLayout llTakePicture;

    BottomSheetBehavior bottomSheetBehavior;

    /**
     * These request codes route results to the matching case in onActivityResult and
     * onRequestPermissionsResult, so they must stay distinct.
     */
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    private static final int MY_PERMISSIONS_REQUEST = 3;

    // Image Uri
    Uri imageUri = null;

    // Image bitmap
    Bitmap imageBitmap = null;

    // Determine image source Gallery , or Camera
    String imageSource = null;

    // Image Url
    String imageUrl = "";

    // Output file
    File image = null;
    /**
     * Holds the absolute path of the file most recently made by createImageFile. The camera writes
     * its full-size photo there, and onActivityResult reads it back, but prepareImageFile
     * overwrites it when it creates the upload file.
     */
    String mCurrentPhotoPath;
    /**
     * This is the file handed to the camera app, kept so it can be deleted once the teacher update
     * finishes, whether it succeeds or fails.
     */
    File photoFile = null;

    private Teacher teacher;

    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_profile);
        // The camera app can cause this activity to be recreated, so the path saved in
        // onSaveInstanceState is restored here; the camera result can then still find the photo
        // file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        icClose = findViewById(R.id.ic_close);
        tvSave = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAdd = findViewById(R.id.iv_add);
        edTeacherName = findViewById(R.id.ed_teacher_name);
        edPhone = findViewById(R.id.ed_phone);
        edEmail = findViewById(R.id.ed_email);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);

        api = Api.getInstance();

        // The form is filled only when a Teacher arrives in the intent; otherwise every field
        // stays empty.
        if (getIntent().getExtras() != null) {
            teacher= getIntent().getParcelableExtra("teacher");
            if (teacher != null) {
                fillData();
            }
        }

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A tap on the avatar goes through the add button's click path, so both get the same
        // permission check.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAdd.performClick();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Both permissions must already be granted for the sheet
                                         // to open at once; if either is missing, both are
                                         // requested, and onRequestPermissionsResult opens the
                                         // sheet later.
                                         Utils.hideKeyboard(ivAdd);
                                         // check for permission
                                         if (ContextCompat.checkSelfPermission(EditMyProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(EditMyProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                             // Permission is not granted
                                             // Request a permission
                                             String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                                             ActivityCompat.requestPermissions(EditMyProfileActivity.this, permissions, MY_PERMISSIONS_REQUEST);
                                         } else {
                                             // Permission has already been granted
                                             bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                         }
                                     }
                                 }


        );

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvSave);
                // Inputs are checked before anything else. The save button is then swapped for the
                // spinner until a callback restores it or the activity finishes.
                if (validateInputs()) {
                    tvSave.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    // This runs on the UI thread and sets image only when a picture was chosen;
                    // image being non-null is what selects the upload-then-update path.
                    prepareImageFile();
                    if (image != null) {
                        updateTeacherWithImage();
                    } else {
                        updateTeacher();
                    }

                }
            }
        });

        // These listeners read bottomSheetBehavior only when clicked, so assigning it after they
        // are set up is fine. The sheet starts collapsed and hidden from view.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent imageGalleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imageGalleryIntent, SELECT_IMAGE_REQUEST);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no app can handle the capture intent, the tap does nothing after collapsing
                // the sheet.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        photoFile = null;
                        Snackbar.make(tvSave, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {

                        // The camera app needs a content URI it is allowed to write to; the
                        // authority string must match the FileProvider declared for this app.
                        Uri photoURI = FileProvider.getUriForFile(EditMyProfileActivity.this, "com.wazza.android.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                photoURI);
                        startActivityForResult(takePictureIntent, TAKE_IMAGE_REQUEST);
                    }

                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own message. For example,
     * a name with an empty phone reports the mobile message even if the email is also empty. An
     * email like "abc" passes the empty check but fails Patterns.EMAIL_ADDRESS.
     */
    private boolean validateInputs() {
        if (edTeacherName.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_teacher_name, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (edPhone.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_mobile_number, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (edEmail.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_email_id, Snackbar.LENGTH_LONG).show();
            return false;

        }

        if (!Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()) {
            Snackbar.make(tvSave, R.string.please_enter_a_valid_email, Snackbar.LENGTH_LONG).show();
            return false;

        }

        return true;
    }

    /**
     * File.createTempFile adds random characters between prefix and suffix, so two calls in the
     * same second still give different files. As a side effect, the method replaces
     * mCurrentPhotoPath. The local image shadows the field of the same name.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getFilesDir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Keep the path for loading the captured photo later
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For a gallery pick only the URI is kept here; the bitmap is decoded later, in
            // prepareImageFile, when Save is tapped.
            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    Glide.with(this).load(imageUri).into(ivAvatar);
                    ivAdd.setVisibility(View.GONE);
                    imageSource = "gallery";
                }
                break;
            // The camera result arrives in one of two ways. If the intent carries a "data" extra,
            // that bitmap is shown. Otherwise the full-size photo is read from mCurrentPhotoPath,
            // which was given to the camera as EXTRA_OUTPUT.
            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Check if data from camera carries a thumbnail -> that indicate that we should use data object to load the image
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        // Get the data from the intent
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Load the image from bundle
                            imageBitmap = (Bitmap) bundle.get("data");
                            Glide.with(this).load(imageBitmap).into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        }
                    }
                    // If data carries no thumbnail that indicate that we should get image from uri
                    else try {
                        // Check image rotation
                        int rotation = Utils.checkRotation(new File(mCurrentPhotoPath));
                        // Get the image bitmap from the filePath: mCurrentPhotoPath
                        imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                            // A non-zero value from Utils.checkRotation makes Utils.rotateBitmap
                            // turn the bitmap by that amount before it is shown and later
                            // uploaded.
                            if (rotation != 0)
                                imageBitmap = Utils.rotateBitmap(imageBitmap, rotation);

                        Glide.with(this).load(imageBitmap).into(ivAvatar);
                        ivAdd.setVisibility(View.GONE);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    // This is set only when loading did not throw; otherwise an earlier picture
                    // stays chosen.
                    imageSource = "camera";
                }
                break;
        }
    }

    /**
     * Both branches write the chosen picture as JPEG at quality 50 into a new file in getFilesDir
     * and store that file in the image field. Errors are only printed, so the later image null
     * check decides whether anything is uploaded. In the camera branch, createImageFile replaces
     * mCurrentPhotoPath; photoFile still points at the captured file for deletion.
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
                    // Gallery images are decoded at full size only now, from the URI saved in
                    // onActivityResult.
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

    /**
     * The placeholder covers both loading and a failed photo load. Locking the name field matches
     * updateTeacher, which keeps the teacher's existing name.
     */
    private void fillData() {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(this).load(teacher.getPhoto()).apply(options).into(ivAvatar);
        ivAdd.setVisibility(View.GONE);
        edTeacherName.setText(teacher.getName());
        edTeacherName.setEnabled(false);
        edPhone.setText(teacher.getMobile());
        edEmail.setText(teacher.getEmail());
    }


    private void updateTeacherWithImage() {
        // The upload is keyed by the current kindergarten id. The response model is cast to a
        // list, and the first entry's URL becomes the teacher's photo. updateTeacher is then
        // chained, so the teacher is saved only after the new URL is set.
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object modelObject) {
                UploadImageResponse uploadImageResponse = ((ArrayList<UploadImageResponse>) modelObject).get(0);
                imageUrl = uploadImageResponse.getUrl();
                teacher.setPhoto(imageUrl);
                updateTeacher();
            }

            @Override
            public void onFailure(String message) {
                // On upload failure only the temporary JPEG is removed and the save button comes
                // back; photoFile is left for a later attempt.
                if (image != null && image.exists()) image.delete();
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Only phone and email come from the form. Name, admin flag and assigned classes are written
     * back with their current values. On success or failure, both temporary files are deleted and
     * the save button is restored.
     */
    private void updateTeacher() {

        teacher.setName(teacher.getName());
        teacher.setMobile(edPhone.getText().toString());
        teacher.setEmail(edEmail.getText().toString());
        teacher.setAdmin(teacher.isAdmin());
        teacher.setAssignedClasses(teacher.getAssignedClasses());

        api.updateTeacher(teacher, new ApiCallback() {
            @Override
            public void onSuccess(Object modelObject) {

                if (image != null && image.exists()) image.delete();

                if (photoFile != null && photoFile.exists()) photoFile.delete();

                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                // The result uses the same "teacher" key as the incoming extra, so the caller can
                // read the edited object the same way it sent it.
                Intent intent = new Intent();
                intent.putExtra("teacher", teacher);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(String message) {

                if (image != null && image.exists()) image.delete();

                if (photoFile != null && photoFile.exists()) photoFile.delete();

                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any keyboard left open from the gallery or camera round trip is hidden when the screen
        // comes back.
        Utils.hideKeyboard(progressBar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Index 0 is storage and index 1 is camera, in the order they were requested. An empty
            // array means the request was cancelled. If either is denied nothing happens, and the
            // user must tap the add button again.
            case MY_PERMISSIONS_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Both permissions granted, show the picture chooser
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                return;
        }
    }

    /**
     * A touch-down outside the expanded sheet collapses it. Both getGlobalVisibleRect and
     * getRawX/getRawY use screen coordinates, so they can be compared directly. The event is still
     * passed on, so the touched view also gets it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Saves the camera output path under the same key onCreate reads, so a capture still resolves
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
