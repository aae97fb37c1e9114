/*
 * Lets the user enter an amount, note, date and optional bill picture, then either creates a new
 * spend or edits the one passed in as the "spend" extra. Saving runs validateInputs, then
 * prepareImageFile turns the chosen gallery or camera picture into a JPEG file in app storage. If
 * a file results, it is uploaded first and the returned URL goes into the request; otherwise
 * sendSpend runs at once. sendSpend picks sendNewSpend or updateSpend by mode, and both delete the
 * temporary image files, restore the save button and, on success, return the saved spend to the
 * caller once the Snackbar is dismissed. The steps share state through fields: calendar and date
 * hold the chosen day, imageSource, imageUri and imageBitmap hold the picked picture, and
 * mCurrentPhotoPath is kept across recreation through the saved instance state.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.DatePickerDialog;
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
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddSpendRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.Spend;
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

public class AddSpendActivity extends BaseActivity {

    private ImageView icClose, ivSelectedPicture;
    private TextView tvAction, tvDate, tvAddBill;
    private EditText edAmount, edNote;
    private ProgressBar pbSave;
    /**
     * Set only from a gallery result; prepareImageFile reads it when imageSource is "gallery".
     */
    private Uri imageUri = null;
    /**
     * Holds the camera thumbnail or the rotated full photo after a camera result, or the decoded
     * gallery image once prepareImageFile runs.
     */
    private Bitmap imageBitmap = null;
    /**
     * Null until a picture is picked; "camera" or "gallery" selects the branch in
     * prepareImageFile, and null means the spend is saved without a picture.
     */
    private String imageSource = null;

    private Api api;
    private Calendar calendar;
    private BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout llChoosePicture, llTakePicture;
    private ConstraintLayout bottomSheet;

    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell their results
     * apart.
     */
    private static final int SELECT_IMAGE_REQUEST = 1;
    private static final int TAKE_IMAGE_REQUEST = 2;
    private static final int MY_PERMISSIONS_REQUEST = 3;
    /**
     * Stays empty until uploadImage succeeds; sendNewSpend sends it as it is, and updateSpend
     * falls back to the existing bill when it is empty.
     */
    private String imageUrl = "";
    /**
     * JPEG written by prepareImageFile. A non-null value makes the save click upload before
     * sending, and both API callbacks delete the file.
     */
    private File image = null;
    /**
     * Path of the file most recently made by createImageFile. It is written to the saved state so
     * the full-size camera branch of onActivityResult can still find the photo if the activity was
     * recreated while the camera was open.
     */
    private String mCurrentPhotoPath;
    /**
     * File handed to the camera as EXTRA_OUTPUT; deleted after either API response.
     */
    private File photoFile = null;
    /**
     * Chosen day as yyyy-MM-dd. Only validateInputs reads it; both requests build the transaction
     * date from calendar instead.
     */
    private String date;

    /**
     * Null in add mode; onCreate fills it from the "spend" extra, which also switches mode to
     * EDIT_MODE.
     */
    Spend spend = null;
    int mode = Constants.ADD_MODE;//mode = 0 -> add , mode = 1 -> edit


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_spend);
        // Restoring the path first lets a camera result that arrives after recreation decode the
        // file the camera wrote.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        icClose = findViewById(R.id.ic_close);
        tvAction = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        edAmount = findViewById(R.id.ed_amount);
        edNote = findViewById(R.id.ed_note);
        tvDate = findViewById(R.id.tv_date);
        tvAddBill = findViewById(R.id.tv_add_attachment);

        bottomSheet = findViewById(R.id.bottom_sheet);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);

        // The sheet starts collapsed and is expanded only once both permissions are held.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        calendar = Calendar.getInstance();
        api = Api.getInstance();

        // A non-null "spend" parcelable puts the screen in edit mode; its values fill the form at
        // the end of onCreate.
        if (getIntent() != null) {
            spend = getIntent().getParcelableExtra("spend");
            if (spend != null) {
                mode = Constants.EDIT_MODE;
            }
        }

        // One pattern for the label shown to the user and one for the date string that validation
        // checks. Locale.US keeps day and month names fixed whatever the device language.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
        final SimpleDateFormat finalDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Starting on today means validation passes without ever opening the picker.
        date = finalDateFormat.format(calendar.getTime());

        String startDateText = dateFormat.format(calendar.getTime());
        tvDate.setText(startDateText);

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvDate);
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddSpendActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based like Calendar.MONTH, so it is passed
                        // straight through. Only year, month and day change; the time of day stays
                        // as it was.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        date = finalDateFormat.format(calendar.getTime());
                        tvDate.setText(dateFormat.format(calendar.getTime()));

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        tvAddBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAddBill);
                // Both storage and camera access must be granted before the picture sheet opens.
                // Otherwise both are requested together, and onRequestPermissionsResult opens the
                // sheet only if both are granted.
                if (ContextCompat.checkSelfPermission(AddSpendActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(AddSpendActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AddSpendActivity.this, permissions, MY_PERMISSIONS_REQUEST);
                }
            }
        });


        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The action label reads save in both add and edit mode.
        tvAction.setText(R.string.save);

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // ACTION_PICK on the external images collection returns a content URI, which
                // onActivityResult stores in imageUri.
                Intent pictureIntent = new Intent(
                        Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pictureIntent, SELECT_IMAGE_REQUEST);

            }
        });
        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                    // Create the File where the photo should go
                    try {
                        // Besides making the file, createImageFile records its path in
                        // mCurrentPhotoPath, which the full-image branch of onActivityResult later
                        // decodes.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        photoFile = null;
                        Snackbar.make(tvAction, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();

                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // A FileProvider content URI lets the camera app write into this app's
                        // private files directory. The authority string has to match a
                        // FileProvider declared for this app.
                        Uri photoURI = FileProvider.getUriForFile(AddSpendActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAction);
                // The button stays hidden and the progress bar visible until the upload or API
                // callback restores them. prepareImageFile runs on the click thread before any
                // network call.
                if (validateInputs()) {
                    tvAction.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    prepareImageFile();
                    // With a file, sendSpend is called from the upload's success callback; without
                    // one, the spend is sent with no new picture.
                    if (image != null) {
                        uploadImage();
                    } else {
                        sendSpend();
                    }
                }
            }
        });

        // Amount and details are shown as stored. The transaction timestamp is converted to a date
        // for the label and also copied into calendar, so the picker opens on that day and the
        // request keeps it unless it is changed. An existing bill photo only changes the
        // attachment label.
        if(mode == Constants.EDIT_MODE && spend != null){
            // fill the fields with the spend being edited
            edAmount.setText(spend.getAmount());
            edNote.setText(spend.getDetails());
            tvDate.setText(dateFormat.format(Utils.dateFromTimeStamp(spend.getTransDate())));
            calendar.setTime(Utils.dateFromTimeStamp(spend.getTransDate()));
            if(spend.getBillPhoto() != null && !spend.getBillPhoto().trim().isEmpty()){
                tvAddBill.setText(R.string.change_pill);
            }

        }
    }

    /**
     * On each touch-down while the sheet is expanded, a touch whose raw screen position lies
     * outside the sheet's visible rectangle collapses it. The event is still passed on, so the
     * touched view also reacts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect outRect = new Rect();
                bottomSheet.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY()))
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The prefix is "JPEG_", a second-resolution timestamp and "_". createTempFile adds random
     * characters before ".jpg", so two calls in the same second still get different files. Every
     * call overwrites mCurrentPhotoPath, including the calls from prepareImageFile.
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

    /**
     * Only RESULT_OK changes state, so cancelling the picker or camera keeps any picture chosen
     * earlier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    Glide.with(this).load(imageUri).into(ivSelectedPicture);
                    ivSelectedPicture.setVisibility(View.VISIBLE);
                    imageSource = "gallery";
                }

                break;
            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // A "data" bitmap in the extras is the small thumbnail the camera returns; its
                    // absence means the photo was written to the EXTRA_OUTPUT file.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) { //Thumbnail picture
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = (Bitmap) extras.get("data");
                            Glide.with(this).load(imageBitmap).into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                        }
                    } else { //full image
                        try {
                            int rotation = Utils.checkRotation(new File(mCurrentPhotoPath));
                            // A result without a "data" bitmap means the camera wrote the full-size
                            // photo to the EXTRA_OUTPUT file, so it is decoded from
                            // mCurrentPhotoPath. EXIF rotation is applied so the preview and
                            // upload are upright.
                            imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                            // The degrees come from the file's EXIF data through
                            // Utils.checkRotation; zero means the decoded bitmap is already
                            // upright.
                            if (rotation != 0)
                                imageBitmap = Utils.rotateBitmap(imageBitmap, rotation);
                            Glide.with(this).load(imageBitmap).into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Set after either branch, so prepareImageFile re-encodes imageBitmap rather
                    // than reusing photoFile.
                    imageSource = "camera";
                }
        }
    }

    /**
     * Writes the picture to a new file from createImageFile as JPEG at quality 50. Camera pictures
     * come from imageBitmap, and gallery pictures are first decoded in full from imageUri. On
     * IOException the trace is printed and saving goes on; if createImageFile failed, image keeps
     * its earlier value.
     */
    private void prepareImageFile() {
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera") && imageBitmap != null) {
                try {
                    image = createImageFile();
                    FileOutputStream out = new FileOutputStream(image);
                    try {
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    } finally {
                        // The finally block closes the stream even when compress throws.
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    image = createImageFile();
                    FileOutputStream out = new FileOutputStream(image);
                    try {
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the kindergarden id and the file. On success the first UploadImageResponse's URL
     * becomes imageUrl before sendSpend runs. On failure the button returns and no spend request
     * is made, so tapping save again repeats the whole preparation and upload.
     */
    private void uploadImage() {
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                ArrayList<UploadImageResponse> result = (ArrayList<UploadImageResponse>) object;
                UploadImageResponse uploadImageResponse = result.get(0);
                imageUrl = uploadImageResponse.getUrl();
                sendSpend();
            }

            @Override
            public void onFailure(String message) {
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only emptiness is checked: the amount is not parsed, so any non-empty text passes, and the
     * note may be empty.
     */
    private boolean validateInputs() {
        if (edAmount.getText().toString().isEmpty()) {
            Snackbar.make(tvAction, R.string.please_enter_amount, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (date == null || date.isEmpty()) {
            Snackbar.make(tvAction, R.string.please_select_date, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * A mode other than ADD_MODE or EDIT_MODE sends nothing and leaves the progress bar showing.
     */
    private void sendSpend() {
        if(mode == Constants.ADD_MODE){//Add

            sendNewSpend();
        }else if(mode == Constants.EDIT_MODE){//Edit
            updateSpend();

        }
    }

    /**
     * Builds a new spend. The transaction date comes from calendar, createdOn is the current time,
     * and billPhoto is imageUrl, which is an empty string when no picture was uploaded.
     */
    private void sendNewSpend() {
        AddSpendRequest request = new AddSpendRequest();
        request.setTransDate(Utils.dateToDateTimeString(calendar.getTime()));
        request.setDetails(edNote.getText().toString());
        request.setDeleted(false);
        request.setCreatedOn(Utils.dateToDateTimeString(Calendar.getInstance().getTime()));
        request.setBillPhoto(imageUrl);
        request.setAmount(edAmount.getText().toString());
        request.setActive(true);
        request.setAccountId(MainApplication.getAccount().getId());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        // The creator is recorded by email when the account has a non-empty one, otherwise by
        // phone.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            request.setCreatedBy(MainApplication.getAccount().getPhone());
        }

        api.addSpend(request, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // Temporary files go after either response. A retry still works because
                // prepareImageFile rebuilds image from imageBitmap or imageUri.
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                final Spend spend = (Spend) object;
                // Stores true under "isSpendUpdated" in shared preferences before the result is
                // returned.
                MainApplication.saveBooleanToSharedPreference("isSpendUpdated", true);
                Snackbar snackbar = Snackbar.make(tvAction, R.string.spend_added_successfully, Snackbar.LENGTH_LONG);
                // The result intent carries the spend returned by the server, and it is set only
                // when the Snackbar is dismissed, so the message shows before the activity
                // finishes.
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {

                        Intent intent = new Intent();
                        intent.putExtra("spend",spend);
                        setResult(RESULT_OK,intent);

                        finish();
                    }

                    @Override
                    public void onShown(Snackbar transientBottomBar) {

                    }
                });
                snackbar.show();

            }

            @Override
            public void onFailure(String message) {
                // Failure also deletes the files and puts the save button back so the user can
                // retry.
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Edits the spend by its id. The account id and creator are copied from the original spend
     * rather than from the signed-in account, so an edit keeps the original owner.
     */
    private void updateSpend() {
        AddSpendRequest request = new AddSpendRequest();
        request.setTransDate(Utils.dateToDateTimeString(calendar.getTime()));
        request.setDetails(edNote.getText().toString());
        request.setDeleted(false);
        request.setCreatedOn(Utils.dateToDateTimeString(Calendar.getInstance().getTime()));
        // imageUrl is empty unless uploadImage succeeded on this screen; if empty, the spend keeps its bill.
        request.setBillPhoto(imageUrl.isEmpty() ? spend.getBillPhoto() : imageUrl);
        request.setAmount(edAmount.getText().toString());
        request.setActive(true);
        request.setAccountId(spend.getAccountId());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setCreatedBy(spend.getCreatedBy());

        // The success and failure handling match sendNewSpend, apart from the edited message.
        api.editSpend(spend.getId(), request, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                final Spend spend = (Spend) object;
                MainApplication.saveBooleanToSharedPreference("isSpendUpdated", true);
                Snackbar snackbar = Snackbar.make(tvAction, R.string.spend_edited_successfully, Snackbar.LENGTH_LONG);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {

                        Intent intent = new Intent();
                        intent.putExtra("spend",spend);
                        setResult(RESULT_OK,intent);

                        finish();
                    }

                    @Override
                    public void onShown(Snackbar transientBottomBar) {

                    }
                });
                snackbar.show();

            }

            @Override
            public void onFailure(String message) {
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results come back in request order: index 0 is storage and 1 is camera. The length check
        // skips an interrupted request, which delivers empty arrays. A denial does nothing, so
        // tapping the attachment again asks once more.
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            if (grantResults.length > 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
