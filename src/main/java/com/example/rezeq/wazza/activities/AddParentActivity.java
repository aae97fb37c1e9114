/*
 * Collects a parent's photo, name, ID number, mobile, phone and email, and returns them as a
 * "parent" extra with RESULT_OK. When started with extras, it edits the passed parent; otherwise
 * it fills a new one. A photo comes from the gallery or the camera through a bottom sheet, which
 * opens only once storage-read and camera permissions are granted; onActivityResult shows the
 * photo and records its source in imageSource. On save, validateInputs gates the flow,
 * prepareImageFile writes the chosen picture as a JPEG into image, and then uploadImage and
 * returnParent run in that order so the uploaded URL lands in the parent. Without a new picture,
 * returnParent runs directly and keeps the existing URL.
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
import com.example.rezeq.wazza.models.Parent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddParentActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell the gallery
     * pick, the camera capture and the permission prompt apart.
     */
    private static final int SELECT_IMAGE_REQUEST = 1;
    private static final int TAKE_IMAGE_REQUEST = 2;
    private static final int MY_PERMISSIONS_REQUEST = 3;
    ImageView icClose;
    TextView tvSave;
    ImageView ivAvatar;
    ImageView ivAdd;
    EditText edParentName;
    EditText edID;
    EditText edMobile;
    EditText edPhone;
    EditText edEmail;
    FrameLayout progressBar;
    ProgressBar pbSave;
    ConstraintLayout bottomSheet;
    ConstraintLayout container;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout llChoosePicture;
    LinearLayout llTakePicture;
    /**
     * imageUri is set by a gallery pick; imageBitmap is set by a camera result, or by the gallery
     * decode at save time.
     */
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    /**
     * "gallery", "camera", or null while no new picture has been chosen; prepareImageFile branches
     * on it.
     */
    String imageSource = null;
    /**
     * Starts empty, is replaced by the edited parent's URL when it has one, and is replaced again
     * by the upload response.
     */
    String imageUrl = "";

    Api api;
    Parent parent;
    /**
     * JPEG produced by prepareImageFile; a non-null value is what sends the save through
     * uploadImage.
     */
    File image = null;
    /**
     * Absolute path of the file most recently made by createImageFile; the camera result is read
     * back from it.
     */
    String mCurrentPhotoPath;
    File photoFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parent);
        // Restoring the path lets a camera result that arrives after the activity was recreated
        // still find the photo file.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        icClose = findViewById(R.id.ic_close);
        tvSave = findViewById(R.id.tv_action);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAdd = findViewById(R.id.iv_add);
        edParentName = findViewById(R.id.ed_parent_name);
        edID = findViewById(R.id.ed_identity);
        edMobile = findViewById(R.id.ed_mobile);
        edPhone = findViewById(R.id.ed_phone);
        edEmail = findViewById(R.id.ed_email);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);
        pbSave = findViewById(R.id.progress_bar_edit);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);

        // Each field of the passed parent is copied in only when non-null, so missing values leave
        // that field empty.
        if (getIntent().getExtras() != null) {
            parent = getIntent().getExtras().getParcelable("parent");

            if (parent != null) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder);

                Glide.with(AddParentActivity.this)
                        .load(parent.getImageUrl())
                        .apply(requestOptions)
                        .into(ivAvatar);

                // The add badge is hidden whenever a parent is being edited, even if the avatar
                // falls back to the placeholder.
                ivAdd.setVisibility(View.GONE);

                if (parent.getImageUrl() != null) {
                    imageUrl = parent.getImageUrl();
                }

                if (parent.getName() != null) {
                    edParentName.setText(parent.getName());
                }

                if (parent.getId() != null) {
                    edID.setText(parent.getId());
                }

                if (parent.getMobile() != null) {
                    edMobile.setText(parent.getMobile());
                }

                if (parent.getPhone() != null) {
                    edPhone.setText(parent.getPhone());
                }

                if (parent.getEmail() != null) {
                    edEmail.setText(parent.getEmail());
                }
            }
        } else {
            parent = new Parent();
        }

        api = Api.getInstance();

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the avatar reuses the add icon's handler, so both go through the same permission
        // check.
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
                // Both permissions must already be granted to open the sheet; otherwise they are
                // requested, and onRequestPermissionsResult opens it if both are granted.
                if (ContextCompat.checkSelfPermission(AddParentActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(AddParentActivity.this,
                        Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    ActivityCompat.requestPermissions(AddParentActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            MY_PERMISSIONS_REQUEST);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvSave);
                // The save button is swapped for a spinner before any work starts, so it cannot be
                // tapped twice; only an upload failure brings it back.
                if (validateInputs()) {
                    tvSave.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    prepareImageFile();
                    if (image != null) {
                        uploadImage();
                    } else {
                        returnParent();
                    }
                }
            }
        });

        // The sheet starts collapsed, and bottomSheetBehavior must exist before any click or touch
        // handler reads it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // ACTION_PICK on external images returns the chosen item's content URI in the
                // result data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_IMAGE_REQUEST);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // If no app can take a picture, the tap does nothing apart from collapsing the
                // sheet.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // photoFile is cleared and no capture is started
                        photoFile = null;
                        Snackbar.make(tvSave, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();
                    }
                    if (photoFile != null) {
                        // A FileProvider URI lets the camera app write into this app's private
                        // files directory; the authority must match a FileProvider registered for
                        // the app, or getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(AddParentActivity.this, "com.wazza.android.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });

        edParentName.requestFocus();
    }

    /**
     * Checks run in order and stop at the first failure, showing one Snackbar; the phone field is
     * optional. For example, an email with no "@" fails the last check.
     */
    private boolean validateInputs() {
        if (edParentName.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, getString(R.string.please_enter_parent_name), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edID.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, getString(R.string.please_enter_id_number), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edMobile.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, getString(R.string.please_enter_mobile_number), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edEmail.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, getString(R.string.please_enter_email_id), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS
                .matcher(edEmail.getText().toString()).matches()) {
            Snackbar.make(tvSave, getString(R.string.please_enter_a_valid_email), Snackbar.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds random characters between the prefix and ".jpg", so two calls within
        // the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getFilesDir is the app's internal storage, which is why the camera needs the
        // FileProvider URI to write here.
        File storageDir = getFilesDir();
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );

        // Every call overwrites the path, including the calls made by prepareImageFile at save
        // time.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Only the URI is kept here; the image is decoded later, in prepareImageFile.
                    imageUri = data.getData();

                    Glide.with(AddParentActivity.this)
                            .load(imageUri)
                            .into(ivAvatar);
                    ivAdd.setVisibility(View.GONE);
                    imageSource = "gallery";
                }
                break;
            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // A result Intent carrying a bitmap under "data" is used directly. Otherwise
                    // the photo is in the file written through EXTRA_OUTPUT.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = (Bitmap) extras.get("data");

                            Glide.with(AddParentActivity.this)
                                    .load(imageBitmap)
                                    .into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            // A nonzero value from Utils.checkRotation makes the bitmap pass
                            // through Utils.rotateBitmap before it is displayed and later saved.
                            int orientation = Utils.checkRotation(new File(mCurrentPhotoPath));
                            imageBitmap = MediaStore.Images.Media.
                                    getBitmap(getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));

                            if (orientation != 0) {
                                imageBitmap = Utils.rotateBitmap(imageBitmap, orientation);
                            }

                            Glide.with(AddParentActivity.this)
                                    .load(imageBitmap)
                                    .into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a read failure the break skips setting imageSource, so any
                            // earlier choice stays in effect.
                            break;
                        }
                    }

                    // Reached only after a bitmap was obtained from the extras or from the file.
                    imageSource = "camera";
                }
                break;
        }
    }

    /**
     * Re-encodes the chosen picture at JPEG quality 50 into a new file from createImageFile. The
     * camera path reuses the bitmap already decoded; the gallery path decodes imageUri now. With
     * imageSource null, image stays null and no upload happens.
     */
    private void prepareImageFile() {
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera")) {
                try {
                    image = createImageFile();
                    FileOutputStream fos = new FileOutputStream(image);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    image = createImageFile();
                    FileOutputStream fos = new FileOutputStream(image);
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadImage() {
        // Uploads under the current kindergarten's id. On success the response is cast to a list,
        // and the URL of its first entry becomes imageUrl.
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<UploadImageResponse> uploadImageResponses = (ArrayList<UploadImageResponse>) object;
                UploadImageResponse uploadImageResponse = uploadImageResponses.get(0);
                imageUrl = uploadImageResponse.getUrl();
                returnParent();
            }

            @Override
            public void onFailure(String errorMessage) {
                // The save button comes back so the user can retry; a retry runs prepareImageFile
                // again, which writes a new file.
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Overwrites every field of parent with the current input, so a blank phone is stored as "".
     * The caller reads the result under the "parent" key.
     */
    private void returnParent() {
        parent.setImageUrl(imageUrl);
        parent.setName(edParentName.getText().toString());
        parent.setId(edID.getText().toString());
        parent.setMobile(edMobile.getText().toString());
        parent.setPhone(edPhone.getText().toString());
        parent.setEmail(edEmail.getText().toString());

        progressBar.setVisibility(View.GONE);

        Intent intent = new Intent();
        intent.putExtra("parent", parent);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // The length check guards the two index reads; an empty result, as from a
                // cancelled prompt, does nothing.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A press outside an expanded sheet collapses it. The event is still passed to super, so
        // the tap also reaches the view under it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect bottomSheetRect = new Rect();
                bottomSheet.getGlobalVisibleRect(bottomSheetRect);

                if (!bottomSheetRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus moves to the name field only while it is empty, so coming back with text entered
        // keeps the current focus.
        if (edParentName.getText().toString().isEmpty()) {
            if (getCurrentFocus() != null) {
                getCurrentFocus().clearFocus();
            }
            edParentName.requestFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate, so the camera's output path survives recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
