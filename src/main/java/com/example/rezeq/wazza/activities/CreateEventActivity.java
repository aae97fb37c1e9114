/*
 * Collects an event's subject, note, location, date, start and end time, invitees and an optional
 * picture, checks them, and posts a create-event request. The date and time pickers fill
 * startCalendar and endCalendar and the formatted strings date, timeFrom and timeTo. The picture
 * bottom sheet leads to onActivityResult, which stores either a gallery URI or a camera bitmap and
 * tags it in imageSource. The send button runs validateInputs, then prepareImageFile writes a JPEG
 * into image; if that file exists, uploadImage runs first and calls sendEvent with the returned
 * URL, otherwise sendEvent runs directly. Parent mode, set by an intent extra, hides the invite
 * and location rows, changes the event type, and adds the selected child instead of the account to
 * the invitees.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.CreateEventRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateEventActivity extends BaseActivity {

    /**
     * Request codes that tell the results apart in onActivityResult; MY_PERMISSIONS_REQUEST is
     * matched in onRequestPermissionsResult.
     */
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    static final int INVITE_PEOPLE_REQUEST = 3;
    private static final int MY_PERMISSIONS_REQUEST = 4;

    /**
     * Only ids are kept here and sent in the request; each OK invite result clears and refills
     * them, and they are passed back to the invite screen on the next open.
     */
    ArrayList<Integer> selectedChildren, selectedStaff, selectedRooms;
    private ImageView icClose, ivSelectedPicture, ivInvite, ivLocation;
    LinearLayout llTakePicture, llChoosePicture;
    private TextView tvAction, tvInvited, tvDate, tvFrom, tvTo, tvOthers, tvAddPicture;
    ProgressBar pbSave;
    private FrameLayout progressBar;
    private EditText edSubject, edLocation, edNote;
    /**
     * date is in yyyy-MM-dd and the times in HH:mm:ss, the formats sent in the request; all stay
     * null until their picker is used, and validateInputs rejects null or empty.
     */
    String date, timeFrom, timeTo;
    /**
     * The picture state works as a pair: imageSource "gallery" means imageUri is read at send
     * time, "camera" means imageBitmap is used, and null means no picture.
     */
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    String imageSource = null;
    /**
     * Starts empty and is sent as the photo when no upload happens; uploadImage replaces it with
     * the returned URL.
     */
    String imageUrl = "";
    Api api;
    /**
     * image is the compressed JPEG built for upload and photoFile is the file handed to the camera
     * app; sendEvent deletes both when the request finishes either way.
     */
    File image = null;
    File photoFile = null;
    /**
     * Path of the most recent file from createImageFile; it is saved in the instance state so the
     * camera result can still be read if the activity is recreated while the camera app is open.
     */
    String mCurrentPhotoPath;
    boolean isParent;
    /**
     * Both calendars start at the moment the screen opens; the date picker sets the same day on
     * both, and each time picker sets hour and minute on its own calendar only.
     */
    Calendar startCalendar, endCalendar;
    BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout bottomSheet, container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_event);
        // Restores the camera target path so the TAKE_IMAGE_REQUEST branch can read the full-size
        // photo after recreation.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        icClose = findViewById(R.id.ic_close);
        tvAction = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        edSubject = findViewById(R.id.ed_subject);
        edNote = findViewById(R.id.ed_note);
        tvInvited = findViewById(R.id.tv_invited);
        tvOthers = findViewById(R.id.tv_others);
        edLocation = findViewById(R.id.ed_location);
        tvDate = findViewById(R.id.tv_date);
        tvFrom = findViewById(R.id.tv_from);
        tvTo = findViewById(R.id.tv_to);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        progressBar = findViewById(R.id.progress_bar);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        ivInvite = findViewById(R.id.iv1);
        ivLocation = findViewById(R.id.iv3);

        // isParent stays false when the intent carries no extras or no "isParent" flag.
        if (getIntent().getExtras() != null)
            isParent = getIntent().getBooleanExtra("isParent", false);

        tvAction.setText(R.string.send);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet holds the choose and take picture options; it opens only after the picture
        // permissions are held.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        api = Api.getInstance();

        selectedChildren = new ArrayList<>();
        selectedStaff = new ArrayList<>();
        selectedRooms = new ArrayList<>();

        tvFrom.setText(R.string.from_time);
        tvTo.setText(R.string.to_time);

        tvInvited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current id lists are passed so the invite screen gets the previous
                // selection; its result comes back as INVITE_PEOPLE_REQUEST.
                Intent intent = new Intent(CreateEventActivity.this, CreateMessageAddPeopleActivity.class);
                intent.putExtra("selectedChildrenIds", selectedChildren);
                intent.putExtra("selectedStaffIds", selectedStaff);
                intent.putExtra("selectedRoomsIds", selectedRooms);
                startActivityForResult(intent, INVITE_PEOPLE_REQUEST);
            }
        });

        // Parents cannot invite people or set a location; validateInputs skips the location check
        // for them to match.
        if (isParent){
            ivInvite.setVisibility(View.GONE);
            tvInvited.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
            edLocation.setVisibility(View.GONE);
        }

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog.OnDateSetListener onDate = new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Writing the day to both calendars keeps start and end on the same date,
                        // so the compareTo checks in validateInputs differ only by time of day.
                        startCalendar.set(Calendar.YEAR, year);
                        startCalendar.set(Calendar.MONTH, monthOfYear);
                        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        endCalendar.set(Calendar.YEAR, year);
                        endCalendar.set(Calendar.MONTH, monthOfYear);
                        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The first format is shown on the label and the second is the value sent
                        // as the event date.
                        SimpleDateFormat dateSheetFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        date = dateFormat.format(startCalendar.getTime());
                        tvDate.setText(dateSheetFormat.format(startCalendar.getTime()));
                        tvDate.setTextColor(getResources().getColor(R.color.colorGrayDark));
                    }
                };

                // The dialog opens on the day already held in startCalendar, which is today until
                // a date is chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(CreateEventActivity.this, onDate,
                        startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
                try {
                    Field mDatePickerField = datePickerDialog.getClass().getDeclaredField("mDatePicker");
                    mDatePickerField.setAccessible(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Days before today cannot be picked; a start earlier today is still rejected by
                // the future-time check in validateInputs.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        tvFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 12-hour dialog (the final false argument) opening on startCalendar's current
                // hour and minute.
                TimePickerDialog timePickerDialog = new TimePickerDialog(CreateEventActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                                // Only hour and minute are set, so the date chosen earlier, or
                                // today if none, is kept.
                                startCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                startCalendar.set(Calendar.MINUTE, minute);

                                // Example: hour 14 and minute 5 show as "02:05 PM" on the label
                                // and are stored as "14:05:00" in timeFrom.
                                SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("hh:mm a", Locale.US);
                                SimpleDateFormat apiTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                                tvFrom.setText(simpleDateFormatTime.format(startCalendar.getTime()));
                                tvFrom.setTextColor(getResources().getColor(R.color.colorGrayDark));
                                timeFrom = apiTimeFormat.format(startCalendar.getTime());
                            }
                        }, startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), false);

                timePickerDialog.show();
            }
        });

        tvTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(CreateEventActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                                // Mirrors the start picker for endCalendar and timeTo; with no
                                // date chosen yet, the end time falls on today.
                                endCalendar.set(Calendar.HOUR_OF_DAY, hour);
                                endCalendar.set(Calendar.MINUTE, minute);

                                SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("hh:mm a", Locale.US);
                                SimpleDateFormat apiTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                                tvTo.setText(simpleDateFormatTime.format(endCalendar.getTime()));
                                tvTo.setTextColor(getResources().getColor(R.color.colorGrayDark));

                                timeTo = apiTimeFormat.format(endCalendar.getTime());
                            }
                        }, endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), false);

                timePickerDialog.show();
            }
        });

        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvAddPicture);
                // The sheet needs both storage read and camera access; if either is missing both
                // are requested, and the sheet opens from onRequestPermissionsResult once both are
                // granted.
                if (ContextCompat.checkSelfPermission(CreateEventActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(CreateEventActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(CreateEventActivity.this, permissions, MY_PERMISSIONS_REQUEST);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is collapsed before the picker starts so it is closed on return.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // The picked image's content URI comes back in the result data and is handled
                // under SELECT_IMAGE_REQUEST.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_IMAGE_REQUEST);
            }
        });

        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no app can handle the capture intent, the tap does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    try {
                        // The target file is created in the app's private files directory, and its
                        // path is recorded in mCurrentPhotoPath before the camera starts.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        photoFile = null;
                        Snackbar.make(tvAction, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();
                    }
                    if (photoFile != null) {
                        // A content URI lets the camera app write into the private file; the
                        // authority has to match a FileProvider declared for this app, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(CreateEventActivity.this,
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
            public void onClick(View view) {
                Utils.hideKeyboard(tvAction);
                // The button is swapped for a progress bar so the event cannot be sent twice;
                // every outcome of uploadImage and sendEvent swaps them back.
                if (validateInputs()) {
                    tvAction.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    prepareImageFile();
                    // With a picture, sending waits for the upload callback; without one, the
                    // event goes out with an empty photo URL.
                    if (image != null)
                        uploadImage();
                    else
                        sendEvent();
                }
            }
        });

        edSubject.requestFocus();
    }

    /**
     * File.createTempFile adds a generated part between prefix and suffix, so two files made in
     * the same second still get distinct names. Each call also overwrites mCurrentPhotoPath,
     * including the call from prepareImageFile at send time.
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
        // A non-OK result leaves the previous picture and invitee state untouched.
        switch (requestCode) {
            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Only the URI is kept here; the bitmap is decoded from it in prepareImageFile
                    // when the event is sent.
                    imageUri = data.getData();
                    Glide.with(this).load(imageUri).into(ivSelectedPicture);
                    ivSelectedPicture.setVisibility(View.VISIBLE);
                    imageSource = "gallery";
                }
                break;
            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Camera apps differ: some return a thumbnail bitmap in the "data" extra,
                    // others return no Intent, or one without it, and write the full image to the
                    // EXTRA_OUTPUT file.
                    // That file is read back from mCurrentPhotoPath.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        // In this branch only the thumbnail from the result extras is kept, not
                        // the file written through EXTRA_OUTPUT.
                        Bundle imageExtras = data.getExtras();
                        if (imageExtras != null) {
                            Bitmap imageBitmap = (Bitmap) imageExtras.get("data");
                            this.imageBitmap = imageBitmap;
                            Glide.with(this).load(imageBitmap).into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                        }
                    } else {
                        try {
                            // A nonzero angle from Utils.checkRotation turns the decoded bitmap
                            // before it is previewed and later compressed; a failed read only
                            // prints the stack trace and shows nothing.
                            int rotate = Utils.checkRotation(new File(mCurrentPhotoPath));
                            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                            if (rotate != 0)
                                imageBitmap = Utils.rotateBitmap(imageBitmap, rotate);
                            this.imageBitmap = imageBitmap;
                            Glide.with(this).load(imageBitmap).into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The camera source is set whenever a bitmap is held and cleared otherwise, so
                    // prepareImageFile never takes the camera path with a null bitmap.
                    imageSource = this.imageBitmap != null ? "camera" : null;
                }
                break;
            case INVITE_PEOPLE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The invite screen returns full model lists; only their ids are kept below,
                    // while the names are used for the summary text.
                    ArrayList<ChildAttendance> selectedChildren = data.getParcelableArrayListExtra("selectedChildren");
                    ArrayList<TeacherAttendance> selectedStaff = data.getParcelableArrayListExtra("selectedStaff");
                    ArrayList<Room> selectedRooms = data.getParcelableArrayListExtra("selectedRooms");

                    // Clearing first makes the new result replace the old selection instead of
                    // adding to it.
                    this.selectedRooms.clear();
                    this.selectedStaff.clear();
                    this.selectedChildren.clear();

                    for (ChildAttendance selectedChild : selectedChildren) {
                        this.selectedChildren.add(selectedChild.getChildId());
                    }

                    for (TeacherAttendance selectedStaffMember : selectedStaff) {
                        this.selectedStaff.add(selectedStaffMember.getTeacherId());
                    }

                    for (Room selectedRoom : selectedRooms) {
                        this.selectedRooms.add(selectedRoom.getId());
                    }

                    // The summary shows at most three names, rooms first, then staff, then
                    // children. Example: 2 rooms, 1 staff and 4 children give recipients 7; rooms
                    // A and B bring counter to 2, staff X brings it to 3 and stops, giving "A, B,
                    // X, " followed by the others text for 7 - 3 = 4.
                    int recipients = this.selectedChildren.size() + this.selectedStaff.size() + this.selectedRooms.size();

                    StringBuilder message = new StringBuilder();
                    int counter = 0;

                    for (Room selectedRoom : selectedRooms) {
                        message.append(selectedRoom.getName());
                        counter++;
                        // A separator follows a name only while more recipients remain, so with
                        // three or fewer recipients the text ends without a trailing comma.
                        if (recipients > counter)
                            message.append(", ");
                        if (counter == 3)
                            break;
                    }

                    if (counter < 3) {
                        for (TeacherAttendance selectedStaffMember : selectedStaff) {
                            message.append(selectedStaffMember.getTeacherName());
                            counter++;
                            if (recipients > counter)
                                message.append(", ");
                            if (counter == 3)
                                break;
                        }
                    }

                    if (counter < 3) {
                        for (ChildAttendance selectedChild : selectedChildren) {
                            message.append(selectedChild.getChildName());
                            counter++;
                            if (recipients > counter)
                                message.append(", ");
                            if (counter == 3)
                                break;
                        }
                    }

                    tvInvited.setTextColor(getResources().getColor(R.color.colorGrayDark));

                    // The span starts where the names end, so only the "others" part gets the
                    // accent color; with three or fewer recipients the span is empty.
                    int indexOfFirstRecipient = message.length();
                    if (recipients > 3) {
                        String others = String.format(Locale.US, getString(R.string.d_others), recipients - counter);
                        message.append(others);
                    }
                    Spannable wordToSpan = new SpannableString(message.toString());
                    wordToSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                            indexOfFirstRecipient, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvInvited.setText(wordToSpan);

                    // The creator's own id is added after recipients was counted, so it never
                    // shows in the summary; contains prevents a second copy when it was already
                    // selected.
                    if (isParent){
                        if (!this.selectedChildren.contains(MainApplication.getSelectedChild().getId()))
                            this.selectedChildren.add(MainApplication.getSelectedChild().getId());
                    } else {
                        if (!this.selectedStaff.contains(MainApplication.getAccount().getId()))
                            this.selectedStaff.add(MainApplication.getAccount().getId());
                    }
                }
                break;
        }
    }

    /**
     * Turns the chosen picture into a new JPEG file at quality 50 in image. A gallery image is
     * decoded from its URI here; a camera image reuses the bitmap held since onActivityResult.
     * With no source, image keeps its current value. An IOException is only printed.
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

    private void uploadImage() {

        // The image is uploaded under the current kindergarten id; on success the first response's
        // URL is stored and the event is sent with it.
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is cast to a list of upload responses, and index 0 is read
                // without a size check.
                ArrayList<UploadImageResponse> uploadImageResponses = (ArrayList<UploadImageResponse>) data;
                UploadImageResponse uploadImageResponse = uploadImageResponses.get(0);
                imageUrl = uploadImageResponse.getUrl();
                sendEvent();
            }

            @Override
            public void onFailure(String message) {
                // A failed upload restores the button and shows the server message; no event is
                // sent.
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its message and returns false.
     */
    private boolean validateInputs() {
        if (edSubject.getText().toString().isEmpty()) {
            Snackbar.make(tvAction, R.string.please_enter_subject, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (date == null || date.isEmpty()) {
            Snackbar.make(tvAction, R.string.please_select_date, Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Until a start time is picked, startCalendar still holds the moment the screen opened, so
        // this check fails with the future-time message before the time-selection checks below are
        // reached.
        if (startCalendar.compareTo(Calendar.getInstance()) <= 0) {
            Snackbar.make(tvAction, R.string.event_time_should_be_a_future_time, Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Equal times are rejected: a start and end of 10:00 give compareTo 0, which fails the
        // check.
        if (endCalendar.compareTo(startCalendar) <= 0) {
            Snackbar.make(tvAction, R.string.event_end_time_should_be_after_start_time, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (timeFrom == null || timeFrom.isEmpty()) {
            Snackbar.make(tvAction, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (timeTo == null || timeTo.isEmpty()) {
            Snackbar.make(tvAction, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
            return false;
        }
        // Location is required only outside parent mode, where the field is visible.
        if (!isParent && edLocation.getText().toString().isEmpty()) {
            Snackbar.make(tvAction, R.string.please_enter_location, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Builds the request from the form state: type 1 for a parent and 2 otherwise. The location
     * text is sent even when its field is hidden. The creator is identified by email when one is
     * set, otherwise by phone.
     */
    private void sendEvent() {
        CreateEventRequest createEventRequest = new CreateEventRequest();
        if (isParent)
            createEventRequest.setTypeId(1);
        else
            createEventRequest.setTypeId(2);
        createEventRequest.setSubject(edSubject.getText().toString());
        createEventRequest.setLocation(edLocation.getText().toString());
        createEventRequest.setDescription(edNote.getText().toString());
        createEventRequest.setEventDate(date);
        createEventRequest.setFromTime(timeFrom);
        createEventRequest.setToTime(timeTo);
        createEventRequest.setPhoto(imageUrl);
        createEventRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
            createEventRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        else createEventRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        createEventRequest.setRooms(selectedRooms);
        createEventRequest.setChildren(selectedChildren);

        // Staff ids go out as the account list, alongside the room and child ids.
        createEventRequest.setAccountList(selectedStaff);

        api.createEvent(createEventRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Temporary files are removed on success and on failure.
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(tvAction, R.string.event_added_successfully,
                        Snackbar.LENGTH_LONG);
                // The activity returns RESULT_OK and closes only when the success snackbar is
                // dismissed, so the confirmation is seen first.
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
                snackbar.show();
            }

            @Override
            public void onFailure(String message) {
                // On failure the form stays open with the button restored, so the user can try
                // again.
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
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // Results come in the order of the requested array, storage first and camera second;
            // both must be granted, and a denial leaves the sheet closed with no message.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any focused view is cleared and focus goes back to the subject field each time the
        // screen resumes.
        View view = getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        edSubject.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A touch that starts outside the expanded sheet's visible rectangle, compared with the
        // raw touch coordinates, collapses it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                Rect bottomSheetRect = new Rect();
                bottomSheet.getGlobalVisibleRect(bottomSheetRect);

                if (!bottomSheetRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        // The touch is still passed on, so the tap outside the sheet also reaches the view beneath
        // it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the camera target path that onCreate restores.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
