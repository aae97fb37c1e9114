/*
 * Screen for posting a note about a set of children. It reads the children and the room from the
 * launching intent, then lets the user pick normal or urgent, a time, a staff-only flag, the note
 * text and images. Images are picked in AddImageActivity and come back as either remote URLs or
 * local files. postNote first creates the note, then uses the id it returns either to hand
 * compressed files to UploadImageService or to link the URLs with a second request. Post stays
 * disabled while a request runs, and the screen finishes once the success snackbar is dismissed.
 */
package com.example.rezeq.wazza.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.OverlapItemDecorator;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildrenPhotoAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddActivityImagesRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddNoteRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.services.UploadImageService;
import com.google.android.material.snackbar.Snackbar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the view references bound in initViews and the form state (children, urgency, time, chosen
 * images) that postNote reads when Post is tapped.
 */
public class NoteActivity extends BaseActivity {

    ConstraintLayout toolbar;
    TextView tvTitle;
    ImageView icBack;
    ChipCloud isUrgentChipCloud;
    TextView tvStudentCount;
    RecyclerView rvChildren;
    TextView tvSelectTime;
    TextView tvSelectedTime;
    TextView tvAddPicture;
    EditText edDetails;
    TextView tvPost;
    FrameLayout progressBar;
    ConstraintLayout bottomSheet;
    ConstraintLayout container;
    LinearLayout llChoosePicture;
    LinearLayout llTakePicture;
    ImageView ivSelectedPicture;
    Switch swStaffOnly;


    /**
     * Children chosen before this screen opened, read from the "selectedChildren" parcelable
     * extra; their ids become the note's children list and their count is shown in the header.
     */
    ArrayList<ChildAttendance> selectedChildren;
    /**
     * Set by the chip listener: true only while the second chip, "Urgent", is selected.
     */
    boolean isUrgent;
    /**
     * Starts at the current moment; the time picker overwrites only hour and minute, so the date
     * and seconds stay those of when the screen opened, and postNote sends this value as the
     * creation time.
     */
    Calendar calendar;
    /**
     * Display string of the chosen time in hh:mm a form, e.g. 14:05 shows as 02:05 PM.
     */
    String time;

    Api api;


    Uri imageUri = null;
    Bitmap imageBitmap = null;
    String imageSource = null;
    String mCurrentPhotoPath;
    String imageUrl = "";
    File image = null;
    File photoFile = null;


    TextView tvImageCount;
    /**
     * Local images returned by AddImageActivity; onActivityResult clears the other list whenever
     * one kind is chosen, and postNote checks files before URLs.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;
    /**
     * Request code that ties onActivityResult back to the AddImageActivity launch made by the Add
     * picture button.
     */
    private static final int SELECT_IMAGES_REQUEST = 4;
    /**
     * Room id from the launching intent, 0 when the extra is absent, passed on to
     * AddImageActivity.
     */
    int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        // All state is built here from the intent; savedInstanceState is not read, so a recreated
        // activity starts the form again from the extras.
        initViews();

    }

    /**
     * Binds views, reads extras and installs the listeners; it must run after setContentView
     * because every findViewById relies on the inflated layout.
     */
    private void initViews() {
        toolbar = (ConstraintLayout) this.findViewById(R.id.toolbar);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        icBack = (ImageView) this.findViewById(R.id.ic_back);
        isUrgentChipCloud = (ChipCloud) this.findViewById(R.id.chip_cloud);
        tvStudentCount = (TextView) this.findViewById(R.id.tv_student_count);
        rvChildren = (RecyclerView) this.findViewById(R.id.rv_children);
        tvSelectTime = (TextView) this.findViewById(R.id.tv_select_time);
        tvSelectedTime = (TextView) this.findViewById(R.id.tv_selected_time);
        tvAddPicture = (TextView) this.findViewById(R.id.tv_add_picture);
        tvImageCount = (TextView) this.findViewById(R.id.tv_imageCount);
        edDetails = (EditText) this.findViewById(R.id.ed_details);
        tvPost = (TextView) this.findViewById(R.id.tv_post);
        progressBar = (FrameLayout) this.findViewById(R.id.progress_bar);
        bottomSheet = (ConstraintLayout) this.findViewById(R.id.bottom_sheet);
        container = (ConstraintLayout) this.findViewById(R.id.cl_container);
        llChoosePicture = (LinearLayout) this.findViewById(R.id.ll_choose_picture);
        llTakePicture = (LinearLayout) this.findViewById(R.id.ll_take_picture);
        ivSelectedPicture = (ImageView) this.findViewById(R.id.iv_selected_picture);
        swStaffOnly = (Switch) this.findViewById(R.id.sw_staff_only);

        // Without extras the screen works on an empty child list and roomId stays 0, so the count
        // shows 0 and the note is sent with no children.
        if (getIntent().getExtras() != null) {
            selectedChildren = getIntent().getExtras().getParcelableArrayList("selectedChildren");
            roomId = getIntent().getExtras().getInt("roomId",0);
        } else
            selectedChildren = new ArrayList<>();


        toolbar.setBackgroundColor(this.getResources().getColor(R.color.colorNotes));
        tvTitle.setText(this.getString(R.string.note));


        tvStudentCount.setText(String.valueOf(selectedChildren.size()));

        calendar = Calendar.getInstance();

        api = Api.getInstance();

        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();

        // The chip cloud is built with no labels; the two chips are added after build so their
        // indices 0 and 1 match the check in chipSelected.
        new ChipCloud.Configure()
                .chipCloud(isUrgentChipCloud)
                .selectedColor(getResources().getColor(R.color.colorNotes))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorNotesSoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGrayDark))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.REQUIRED)
                .allCaps(false)
                .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .labels(new String[0])
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int i) {
                        // Index 0 (Normal) yields false and index 1 (Urgent) yields true.
                        isUrgent = i == 1;
                    }

                    @Override
                    public void chipDeselected(int i) {
                    }
                })
                .build();


        isUrgentChipCloud.addChip("Normal");
        isUrgentChipCloud.addChip("Urgent");

        // Preselects Normal so the form opens as non-urgent, matching the default false of
        // isUrgent.
        isUrgentChipCloud.setSelectedChip(0);

        // Selected children are shown as a horizontal strip of photos.
        rvChildren.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        ChildrenPhotoAdapter adapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(adapter);


        // The current time is filled in at once, so the Select time label is hidden and the
        // formatted time is shown in its place.
        tvSelectTime.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        time = sdf.format(calendar.getTime());
        tvSelectedTime.setText(time);
        tvSelectedTime.setVisibility(View.VISIBLE);

        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only hour and minute change; the date part keeps the day the screen
                        // opened.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        tvSelectTime.setVisibility(View.GONE);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        time = sdf.format(calendar.getTime());
                        tvSelectedTime.setText(time);
                        tvSelectedTime.setVisibility(View.VISIBLE);
                    }
                };
                // Opens in 12-hour mode (false) seeded with the calendar's hour and minute, so
                // reopening the picker shows the last choice.
                new TimePickerDialog(NoteActivity.this, t, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        });

        tvSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shown time reuses the picker listener of the hidden label;
                // performClick runs that listener even though the view is GONE.
                tvSelectTime.performClick();
            }
        });

        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard opened by the details field before the image screen starts.
                Utils.hideKeyboard(tvAddPicture);

                Intent intent = new Intent(NoteActivity.this, AddImageActivity.class);
                intent.putExtra("isForOtherActivity",true);
                intent.putExtra("roomId",roomId);
                // The picked images come back in onActivityResult under SELECT_IMAGES_REQUEST.
                startActivityForResult(intent, SELECT_IMAGES_REQUEST);

            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvPost);
                // A missing time is reported before an empty note; text made only of spaces counts
                // as empty because of trim, though postNote sends the untrimmed text.
                if (time == null)
                    Snackbar.make(tvPost, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
                else if (edDetails.getText().toString().trim().isEmpty())
                    Snackbar.make(tvPost, R.string.please_add_a_note, Snackbar.LENGTH_LONG).show();
                else {
                    // Post is disabled while the request is in flight, which blocks double
                    // submits. Every failure path below enables it again; after a success it
                    // stays disabled until the screen closes.
                    tvPost.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    postNote();
                }
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_IMAGES_REQUEST) {
            if (resultCode == RESULT_OK) {
                //here receive the result from AddImageActivity
                String type = data.getStringExtra("type");
                if (type == null)
                    return;
                switch (type) {
                    case "urls":
                        imageUrls = data.getStringArrayListExtra("urls");
                        // Choosing URLs drops any earlier local files, so postNote sends only one
                        // image source.
                        imageFiles.clear();
                        if (imageUrls != null && !imageUrls.isEmpty()) {
                            //show selected image in imageView instead of plus image button
                            Glide.with(this)
                                    .load(imageUrls.get(0))
                                    .into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            //show how many more images have been selected except the first one
                            if (imageUrls.size() > 1)
                                tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageUrls.size() - 1));
                            else
                                tvImageCount.setText("");

                        } else if (imageUrls == null) {
                            // A null list is replaced by an empty one so the clear() on it in the
                            // files branch of a later pick does not meet null.
                            imageUrls = new ArrayList<>();
                            tvImageCount.setText("");
                        }
                        break;

                    case "files":
                        // The extra is cast to an ArrayList of File; choosing files drops any
                        // earlier URLs.
                        imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                        imageUrls.clear();
                        if (imageFiles != null && !imageFiles.isEmpty()) {
                            //show selected image in imageView instead of plus image button
                            Glide.with(this)
                                    .load(imageFiles.get(0))
                                    .into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            //show how many more images have been selected except the first one
                            if (imageFiles.size() > 1)
                                tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageFiles.size() - 1));
                            else
                                tvImageCount.setText("");
                        } else if (imageFiles == null) {
                            // Same replacement as in the URL branch, so a later URL pick can clear
                            // this list safely.
                            imageFiles = new ArrayList<>();
                            tvImageCount.setText("");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds the note from the form and sends it; image handling waits for the note's id, which
     * the server returns in the response's modal body.
     */
    private void postNote() {
        // Only child ids are sent, converted to the array form the request takes.
        ArrayList<Integer> children = new ArrayList<>();
        for (ChildAttendance child : selectedChildren)
            children.add(child.getChildId());

        AddNoteRequest request = new AddNoteRequest();
        request.setDetails(edDetails.getText().toString());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setTeacherId(MainApplication.getAccount().getId());
        request.setUrgent(isUrgent);
        request.setStaffOnly(swStaffOnly.isChecked());
        request.setPhotoPath(imageUrl);
        request.setCreatedOn(Utils.dateToDateTimeString(calendar.getTime()));
        // createdBy prefers the account email and falls back to the phone number when the email is
        // null or empty.
        request.setCreatedBy(MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty() ? MainApplication.getAccount().getEmail() : MainApplication.getAccount().getPhone());
        request.setChildrenList(Utils.convertListToIntegersArray(children));

        api.addNote(request, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                GeneralResponse response = (GeneralResponse) object;
                // A missing id becomes an empty string rather than null.
                String activityId = response.getModalBody() != null ? response.getModalBody() : "";

                // Local files are tried first; since onActivityResult keeps only one list filled,
                // at most one image branch has work to do.
                if (imageFiles != null && !imageFiles.isEmpty()) {

                    ArrayList<String> paths = new ArrayList<>();
                    ArrayList<File> notCompressedImages = new ArrayList<>();

                    // Compression runs inside this callback, one file at a time; a file that fails
                    // is logged to Crashlytics and left out of paths.
                    for (File image : imageFiles) {
                        try {
                            File compressedImageFile = new Compressor(NoteActivity.this).compressToFile(image);
                            paths.add(compressedImageFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            notCompressedImages.add(image);
                        }
                    }

                    // After the loop imageFiles keeps only the files that failed to compress; none
                    // of them is given to the service.
                    imageFiles = notCompressedImages;

                    // Upload runs in UploadImageService started from the application context, so
                    // it can go on after this screen finishes; it gets the compressed paths, the
                    // note id and the note type.
                    Intent serviceIntent = new Intent(getApplicationContext(), UploadImageService.class);
                    serviceIntent.putExtra("paths", paths);
                    serviceIntent.putExtra("activityId", activityId);
                    serviceIntent.putExtra("typeId", Constants.NOTE_ACTIVITY);
                    getApplicationContext().startService(serviceIntent);

                    // Post stays disabled here, and the screen closes when the snackbar is
                    // dismissed, by timeout or by the user.
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.activity_added_uploading_images, Snackbar.LENGTH_LONG);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            finish();
                        }

                        @Override
                        public void onShown(Snackbar sb) {
                        }
                    });
                    snackbar.show();

                } else if (imageUrls != null && !imageUrls.isEmpty()) {
                    // URLs are already hosted, so a second request links them to the new note id
                    // and passes an empty file list.
                    AddActivityImagesRequest addActivityImagesRequest = new AddActivityImagesRequest();
                    addActivityImagesRequest.setActivityId(response.getModalBody() != null ? response.getModalBody() : "");
                    addActivityImagesRequest.setTypeId(Constants.NOTE_ACTIVITY);
                    addActivityImagesRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
                    addActivityImagesRequest.setImagesPaths(imageUrls);


                    api.addActivityImages(addActivityImagesRequest, new ArrayList<File>(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            // Both requests succeeded; the screen closes once the snackbar goes
                            // away.
                            progressBar.setVisibility(View.GONE);
                            tvPost.setEnabled(false);
                            Snackbar snackbar = Snackbar.make(tvPost, R.string.note_added_successfully, Snackbar.LENGTH_LONG);
                            snackbar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
                                    finish();
                                }

                                @Override
                                public void onShown(Snackbar sb) {
                                }
                            });
                            snackbar.show();
                        }

                        @Override
                        public void onFailure(String error) {
                            // Only the image link request failed here; the error text comes from
                            // the API callback.
                            progressBar.setVisibility(View.GONE);
                            tvPost.setEnabled(true);
                            Snackbar.make(tvPost, error, Snackbar.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // No images were chosen, so the note is complete once the first request
                    // succeeds.
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.note_added_successfully, Snackbar.LENGTH_LONG);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            finish();
                        }

                        @Override
                        public void onShown(Snackbar sb) {
                        }
                    });
                    snackbar.show();

                }

            }

            @Override
            public void onFailure(String error) {
                // The note request itself failed, so no image work starts; Post is enabled again
                // to allow another try with the same form.
                progressBar.setVisibility(View.GONE);
                tvPost.setEnabled(true);
                Snackbar.make(tvPost, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
