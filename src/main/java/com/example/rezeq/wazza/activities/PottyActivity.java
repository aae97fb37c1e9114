/*
 * Records a potty activity for a group of children and posts it to the server, with optional
 * pictures. onCreate reads the chosen children and room from the Intent extras. It then makes two
 * chained calls: it looks up the id of the "potty" activity type, and uses that id to load the
 * sub-types into a chip cloud where one chip starts out selected. The time defaults to now and can
 * be changed with a 12-hour picker. AddImageActivity returns either local files or URLs, and each
 * kind clears the other. Post checks the inputs, disables itself and calls postPottyActivity,
 * which sends the activity and then uploads pictures in a way that depends on which list holds
 * them.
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
import com.example.rezeq.wazza.api.ApiRequests.AddPottyRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.models.Activity;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.SubActivity;
import com.example.rezeq.wazza.services.UploadImageService;
import com.google.android.material.snackbar.Snackbar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PottyActivity extends BaseActivity {

    /**
     * Request code used to launch AddImageActivity; onActivityResult handles only results that
     * carry this code.
     */
    private static final int SELECT_IMAGES_REQUEST = 4;
    ConstraintLayout toolbar;
    TextView tvTitle, tvStudentCount, tvSelectTime, tvSelectedTime, tvAddPicture, tvImageCount, tvPost;
    EditText edDetails;
    ImageView icBack;
    /**
     * Time shown to the user, formatted as "hh:mm a" (14:05 becomes "02:05 PM"). It is set in
     * onCreate, so it is non-null from then on.
     */
    String time;
    Calendar calendar;
    RecyclerView rvChildren;
    ConstraintLayout bottomSheet;
    /**
     * Children the activity is recorded for, taken from the "selectedChildren" extra; their
     * childIds become the request's children list.
     */
    ArrayList<ChildAttendance> selectedChildren;
    /**
     * activityId and subActivityId stay 0 until the server returns a matching type and sub-type.
     * Post treats a subActivityId of 0 as "nothing selected". roomId defaults to 0 when the extra
     * is absent and is only passed on to AddImageActivity.
     */
    int activityId, subActivityId, roomId;
    FrameLayout progressBar;
    ConstraintLayout container;
    LinearLayout llChoosePicture, llTakePicture;
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    String imageSource = null;
    String imageUrl = "";
    ImageView ivSelectedPicture;
    File image = null;
    File photoFile = null;
    String mCurrentPhotoPath;
    Api api;
    Switch swStaffOnly;
    ChipCloud selectActivityChipCloud;
    /**
     * Pictures picked in AddImageActivity, as local files or remote URLs. After each result, one
     * list is cleared, so postPottyActivity uploads from at most one of them.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_potty);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        icBack = findViewById(R.id.ic_back);
        tvStudentCount = findViewById(R.id.tv_student_count);
        rvChildren = findViewById(R.id.rv_children);
        tvSelectTime = findViewById(R.id.tv_select_time);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        tvImageCount = findViewById(R.id.tv_imageCount);
        edDetails = findViewById(R.id.ed_details);
        tvPost = findViewById(R.id.tv_post);
        progressBar = findViewById(R.id.progress_bar);
        container = findViewById(R.id.cl_container);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        swStaffOnly = findViewById(R.id.sw_staff_only);
        selectActivityChipCloud = findViewById(R.id.chip_cloud);
        // Without extras the screen falls back to an empty child list and room 0.
        if (getIntent().getExtras() != null) {
            selectedChildren = getIntent().getExtras().getParcelableArrayList("selectedChildren");
            roomId = getIntent().getExtras().getInt("roomId", 0);
        } else {
            selectedChildren = new ArrayList<>();
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPotty));
        tvTitle.setText(getString(R.string.potty));
        tvStudentCount.setText(String.valueOf(selectedChildren.size()));
        calendar = Calendar.getInstance();
        api = Api.getInstance();


        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();
        // The spinner covers only the first lookup and is hidden in both of its callbacks; the
        // sub-type request that follows does not show it again.
        progressBar.setVisibility(View.VISIBLE);

        api.getActivityTypes(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                progressBar.setVisibility(View.GONE);
                ArrayList<Activity> activities = (ArrayList<Activity>) result;
                for (Activity activity : activities) {
                    // Type names are compared after trimming and ignoring case, so " Potty "
                    // matches. The first match wins.
                    if (activity.getName().trim().equalsIgnoreCase("potty")) {
                        activityId = activity.getId();
                        break;
                    }
                }
                // If no type is named potty, activityId stays 0 and sub-types are never requested.
                // The chip cloud stays empty, subActivityId stays 0, and Post keeps showing the
                // "select an activity" message.
                if (activityId != 0) {
                    api.getActivitySubTypes(MainApplication.getKinderGarden().getId(), activityId, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            final ArrayList<SubActivity> subActivities = (ArrayList<SubActivity>) result;

                            // The cloud starts with no labels because the chips are added one by
                            // one in the loop below, in the same order as subActivities.
                            new ChipCloud.Configure()
                                    .chipCloud(selectActivityChipCloud)
                                    .selectedColor(getResources().getColor(R.color.colorPotty))
                                    .selectedFontColor(getResources().getColor(R.color.colorWhite))
                                    .deselectedColor(getResources().getColor(R.color.colorPottySoft))
                                    .deselectedFontColor(getResources().getColor(R.color.colorGray))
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
                                            // Chip index i is the position in subActivities,
                                            // because the chips were added in list order.
                                            // Deselection is left empty because the next selected
                                            // chip overwrites subActivityId.
                                            subActivityId = subActivities.get(i).getId();
                                        }

                                        @Override
                                        public void chipDeselected(int i) {

                                        }
                                    }).build();
                            for (SubActivity subActivity : subActivities) {
                                selectActivityChipCloud.addChip(subActivity.toString());
                            }
                            // The first sub-type is selected both visually and in subActivityId,
                            // so Post works without the user tapping a chip. If the list is empty,
                            // both are left unset.
                            if (subActivities.size() > 0) {
                                selectActivityChipCloud.setSelectedChip(0);
                                subActivityId = subActivities.get(0).getId();
                            }

                        }

                        @Override
                        public void onFailure(String message) {
                            Snackbar.make(tvPost, message, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the server message is shown and no chips are built, so the user
                // cannot post.
                progressBar.setVisibility(View.GONE);
                Snackbar.make(tvPost, message, Snackbar.LENGTH_SHORT).show();
            }
        });

        rvChildren.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A negative offset makes the horizontal child photos overlap by 16 units each.
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        ChildrenPhotoAdapter adapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(adapter);

        // The "select time" label is hidden and the current time is shown at once. Tapping the
        // shown time reaches the picker through the listener below.
        tvSelectTime.setVisibility(View.GONE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        time = dateFormat.format(calendar.getTime());
        tvSelectedTime.setText(time);
        tvSelectedTime.setVisibility(View.VISIBLE);
        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the calendar's current hour and minute in 12-hour mode. Only
                // the hour and minute change, so the date stays the day the screen opened.
                TimePickerDialog tpd = new TimePickerDialog(PottyActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        // The dateFormat captured from onCreate reformats the new time for
                        // display. The calendar itself is what is sent as the activity date.
                        time = dateFormat.format(calendar.getTime());
                        tvSelectedTime.setText(time);

                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                tpd.show();
            }
        });
        tvSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends taps on the shown time to tvSelectTime's listener, so both labels open the
                // same picker.
                tvSelectTime.performClick();
            }
        });
        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAddPicture);

                // Tells AddImageActivity it is picking pictures for another activity and passes
                // the room. The pictures come back in onActivityResult under
                // SELECT_IMAGES_REQUEST.
                Intent intent = new Intent(PottyActivity.this, AddImageActivity.class);
                intent.putExtra("isForOtherActivity", true);
                intent.putExtra("roomId", roomId);
                startActivityForResult(intent, SELECT_IMAGES_REQUEST);
            }
        });
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvPost);

                // Checks run in order and return at the first failure, so the button is disabled
                // only when a request is actually sent.
                if (subActivityId == 0) {
                    Snackbar.make(tvPost, R.string.please_select_an_activity, Snackbar.LENGTH_SHORT).show();
                    return;
                }

                if (time == null) {
                    Snackbar.make(tvPost, R.string.please_select_time, Snackbar.LENGTH_SHORT).show();
                    return;
                }

                // Post is disabled while the request is in flight to prevent duplicate
                // submissions. Every failure path re-enables it; a success keeps it disabled.
                tvPost.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                postPottyActivity();
            }
        });
    }


    /**
     * Takes the picked pictures from AddImageActivity. The "type" extra says whether they are
     * local files or URLs. A cancelled result or a missing type leaves the current selection
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_IMAGES_REQUEST: {
                if (resultCode == RESULT_OK) {
                    String type = data.getStringExtra("type");
                    if (type != null) {
                        switch (type) {
                            case "files": {
                                // Files replace the previous selection, and any URLs are cleared.
                                // The first file is previewed.
                                imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                                imageUrls.clear();
                                if (imageFiles != null && !imageFiles.isEmpty()) {
                                    Glide.with(this)
                                            .load(imageFiles.get(0))
                                            .into(ivSelectedPicture);
                                    ivSelectedPicture.setVisibility(View.VISIBLE);
                                    // The count label shows how many pictures are not in the
                                    // preview; three files give the d_more format the value 2.
                                    if (imageFiles.size() > 1) {
                                        tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageFiles.size() - 1));
                                    } else {
                                        tvImageCount.setText("");
                                    }
                                } else if (imageFiles == null) {
                                    imageFiles = new ArrayList<>();
                                    tvImageCount.setText("");
                                }
                                break;
                            }

                            case "urls": {
                                // Works like the files case in reverse: imageFiles is cleared and
                                // the first URL is previewed.
                                imageUrls = data.getStringArrayListExtra("urls");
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
                                    imageUrls = new ArrayList<>();
                                    tvImageCount.setText("");
                                }
                                break;
                            }
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Builds the potty request from the screen state and sends it. On success it chooses one of
     * three follow-ups: files are compressed and handed to UploadImageService, URLs are attached
     * with addActivityImages, or the screen simply finishes.
     */
    private void postPottyActivity() {
        // Only child ids are sent. They are turned into an array by
        // Utils.convertListToIntegersArray.
        ArrayList<Integer> list = new ArrayList<>();
        for (ChildAttendance childAttendance : selectedChildren) {
            list.add(childAttendance.getChildId());
        }
        AddPottyRequest request = new AddPottyRequest();
        request.setName("Potty Activity");
        request.setTypeId(activityId);
        request.setTeacherId(MainApplication.getAccount().getId());
        request.setSubTypeId(subActivityId);
        request.setDetails(edDetails.getText().toString());
        request.setActivityDate(time);
        request.setStaffOnly(swStaffOnly.isChecked());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setPhoto(imageUrl);
        // The activity date is built from the calendar, formatted by Utils.dateToDateTimeString,
        // and replaces the value set from time above.
        request.setActivityDate(Utils.dateToDateTimeString(calendar.getTime()));
        // The creator is the account's email when it is non-null and non-empty; otherwise it is
        // the account's phone.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        else
            request.setCreatedBy(MainApplication.getAccount().getPhone());
        request.setChildrenList(Utils.convertListToIntegersArray(list));

        api.addPottyActivity(request, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                GeneralResponse response = (GeneralResponse) result;
                // The modal body of the response is used as the new activity's id for the image
                // step, and becomes "" when absent.
                String id = response.getModalBody() == null? "" : response.getModalBody();

                // Files are checked before URLs. onActivityResult clears the other list, so at
                // most one branch has pictures.
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    ArrayList<String> paths = new ArrayList<>();
                    ArrayList<File> imagesToRemove = new ArrayList<>();
                    // Each file is compressed before upload. A file that throws IOException is
                    // logged to Crashlytics and left out of paths, so only files that compressed
                    // are uploaded.
                    for (File f : imageFiles) {
                        try {
                            File compressedFile = new Compressor(PottyActivity.this).compressToFile(f);
                            paths.add(compressedFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            imagesToRemove.add(f);
                        }
                    }
                    // After this, imageFiles holds only the files that failed to compress.
                    imageFiles = imagesToRemove;

                    // The upload runs in a service started on the application context, so it can
                    // go on after this screen finishes. It gets the compressed paths, the new
                    // activity id and the potty type constant.
                    Intent intent = new Intent(getApplicationContext(), UploadImageService.class);
                    intent.putExtra("paths", paths);
                    intent.putExtra("activityId", id);
                    intent.putExtra("typeId", Constants.POTTY_ACTIVITY);
                    getApplicationContext().startService(intent);
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.activity_added_uploading_images, Snackbar.LENGTH_SHORT);
                    // The screen finishes when the success snackbar is dismissed. The button stays
                    // disabled until then, which blocks a second post.
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            finish();
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {
                        }
                    });
                    snackbar.show();
                }else if (imageUrls !=null && !imageUrls.isEmpty()) {
                    AddActivityImagesRequest req = new AddActivityImagesRequest();
                    // The new activity's id links the existing URLs to it. No files are sent with
                    // this call, only the URL list.
                    req.setActivityId((response.getModalBody() != null) ? response.getModalBody() : "");
                    req.setTypeId(Constants.POTTY_ACTIVITY);
                    req.setKinderGardenId(MainApplication.getKinderGarden().getId());
                    req.setImagesPaths(imageUrls);

                    api.addActivityImages(req, new ArrayList<File>(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            progressBar.setVisibility(View.GONE);
                            tvPost.setEnabled(false);
                            Snackbar snackbar = Snackbar.make(tvPost, R.string.learning_activity_added, Snackbar.LENGTH_SHORT);
                            snackbar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar snackbar, int event) {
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
                            progressBar.setVisibility(View.GONE);
                            // Only this failure re-enables Post. The potty activity itself was
                            // already created, so posting again sends the activity a second time.
                            tvPost.setEnabled(true);
                            Snackbar.make(tvPost, message, Snackbar.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    // With no pictures, success just shows the confirmation and finishes once the
                    // snackbar is dismissed.
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.learning_activity_added, Snackbar.LENGTH_SHORT);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            finish();
                        }

                        @Override
                        public void onShown(Snackbar snackbar) {
                        }
                    });
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure, any files held in image or photoFile are deleted, and Post is
                // re-enabled so the user can try again.
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                progressBar.setVisibility(View.GONE);
                tvPost.setEnabled(true);
                Snackbar.make(tvPost, message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

}
