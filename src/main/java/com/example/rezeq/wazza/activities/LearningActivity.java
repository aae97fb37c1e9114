/*
 * Records a learning activity for the children passed in through the launching intent, then posts
 * it and attaches photos. On creation it fetches activity types, picks the one named "learning",
 * then fetches that type's sub-types for the current kindergarten and fills two chip clouds: a
 * short cloud and a full one. Both clouds write the chosen sub-type into subActivityId. A shared
 * Calendar holds the chosen date and time, and AddImageActivity returns images either as local
 * files or as URLs, each result clearing the other list. Posting sends the activity first, then
 * attaches images using the id returned in the response's modal body, and closes the screen when
 * the success snackbar is dismissed.
 */
package com.example.rezeq.wazza.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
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
import com.example.rezeq.wazza.api.ApiRequests.AddLearningRequest;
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

public class LearningActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when opening AddImageActivity, and matched
     * again in onActivityResult to pick out that result.
     */
    private static final int SELECT_IMAGES_REQUEST = 4;

    ConstraintLayout toolbar, container, bottomSheet;
    ImageView icBack;
    TextView tvTitle, tvStudentCount, tvSelectedTime, tvSelectedTime2, tvSelectTime, tvAddPicture, tvImageCount, tvPost, tvSeeAll;
    EditText edDetails;
    LinearLayout llChoosePicture, llTakePicture;
    FrameLayout progressBar;
    ImageView ivSelectedPicture;
    Switch swStaffOnly;

    RecyclerView rvChildren;

    ChipCloud selectActivityChipCloud, selectActivityChipCloudFull;

    Api api;
    Calendar calendar;

    /**
     * Children the activity is recorded for, read from the "selectedChildren" extra or empty when
     * there are no extras; their child ids become the request's children list.
     */
    ArrayList<ChildAttendance> selectedChildren;
    /**
     * Room id from the intent, defaulting to 0; here it is only forwarded to AddImageActivity.
     */
    int roomId;

    String mCurrentPhotoPath;
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    String imageSource = null;
    String imageUrl = "";
    File image = null;
    File photoFile = null;
    /**
     * Both ids stay 0 until filled in: activityId when the "learning" type is found, subActivityId
     * when a chip is chosen or the first sub-type is preselected. The post button treats a
     * subActivityId of 0 as nothing selected.
     */
    int activityId, subActivityId;
    /**
     * After a picker result, at most one of imageFiles and imageUrls holds entries, because each
     * result branch clears the other list; after a post with files, imageFiles keeps only the
     * files that failed to compress.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;
    /**
     * Holds whichever string was formatted last, the date or the time of day, and is used only for
     * the null check on posting; the request's date is taken from calendar instead.
     */
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning);

        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        icBack = findViewById(R.id.ic_back);
        selectActivityChipCloud = findViewById(R.id.chip_cloud);
        selectActivityChipCloudFull = findViewById(R.id.chip_cloud_full);
        tvStudentCount = findViewById(R.id.tv_student_count);
        rvChildren = findViewById(R.id.rv_children);
        tvSelectTime = findViewById(R.id.tv_select_time);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        tvSelectedTime2 = findViewById(R.id.tv_selected_time_2);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        tvImageCount = findViewById(R.id.tv_imageCount);
        edDetails = findViewById(R.id.ed_details);
        tvPost = findViewById(R.id.tv_post);
        progressBar = findViewById(R.id.progress_bar);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        swStaffOnly = findViewById(R.id.sw_staff_only);
        tvSeeAll = findViewById(R.id.tv_see_all);

        // Without extras the child list is empty and roomId stays 0, so the count shows 0 and the
        // request carries no children.
        if (getIntent().getExtras() != null) {
            selectedChildren = getIntent().getExtras().getParcelableArrayList("selectedChildren");
            roomId = getIntent().getExtras().getInt("roomId", 0);
        } else {
            selectedChildren = new ArrayList<>();
        }

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorLearning));
        tvTitle.setText(getString(R.string.learning));
        tvStudentCount.setText(String.valueOf(selectedChildren.size()));

        calendar = Calendar.getInstance();
        api = Api.getInstance();

        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();

        // The progress bar covers only the type lookup; it is hidden as soon as that returns,
        // before the sub-types arrive.
        progressBar.setVisibility(View.VISIBLE);
        api.getActivityTypes(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                ArrayList<Activity> activities = (ArrayList<Activity>) response;
                // The first type whose trimmed name equals "learning", ignoring case, wins; a name
                // such as " Learning " matches.
                for (Activity activity : activities) {
                    if (activity.getName().trim().equalsIgnoreCase("learning")) {
                        activityId = activity.getId();
                        break;
                    }
                }
                // If no type matched, sub-types are never loaded, the clouds stay empty and
                // posting is refused with the select-an-activity prompt.
                if (activityId != 0) {
                    api.getActivitySubTypes(MainApplication.getKinderGarden().getId(), activityId, new ApiCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            final ArrayList<SubActivity> subActivities = (ArrayList<SubActivity>) response;

                            // Both clouds are built with empty labels, and chips are added
                            // afterwards in list order, so a chip's index is also its index in
                            // subActivities.
                            new ChipCloud.Configure()
                                    .chipCloud(selectActivityChipCloud)
                                    .selectedColor(getResources().getColor(R.color.colorLearning))
                                    .selectedFontColor(getResources().getColor(R.color.colorWhite))
                                    .deselectedColor(getResources().getColor(R.color.colorLearningSoft))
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
                                        public void chipSelected(int index) {
                                            // Mirrors the choice into the full cloud so that
                                            // opening "see all" shows the same chip selected;
                                            // indexes line up because both clouds start from the
                                            // same list.
                                            subActivityId = subActivities.get(index).getId();
                                            selectActivityChipCloudFull.setSelectedChip(index);
                                        }

                                        @Override
                                        public void chipDeselected(int index) {

                                        }
                                    })
                                    .build();
                            new ChipCloud.Configure()
                                    .chipCloud(selectActivityChipCloudFull)
                                    .selectedColor(getResources().getColor(R.color.colorLearning))
                                    .selectedFontColor(getResources().getColor(R.color.colorWhite))
                                    .deselectedColor(getResources().getColor(R.color.colorLearningSoft))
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
                                        public void chipSelected(int index) {
                                            // Only updates the id, since a chip picked in the full
                                            // cloud may have an index past the short cloud's
                                            // chips.
                                            subActivityId = subActivities.get(index).getId();
                                        }

                                        @Override
                                        public void chipDeselected(int i) {

                                        }
                                    })
                                    .build();
                            // The short cloud shows only the first three sub-activities
                            int i = 0;
                            // The counter advances on every pass, so with five sub-types the short
                            // cloud gets indexes 0 to 2 and the full cloud gets 0 to 4.
                            for (SubActivity subActivity : subActivities) {
                                if (i++ < 3) {
                                    selectActivityChipCloud.addChip(subActivity.toString());
                                }
                                selectActivityChipCloudFull.addChip(subActivity.toString());
                            }
                            // Preselects the first sub-type so a post is possible without touching
                            // a chip. The id is set directly so it does not depend on whether
                            // setSelectedChip calls the listener.
                            if (subActivities.size() > 0) {
                                selectActivityChipCloud.setSelectedChip(0);
                                subActivityId = subActivities.get(0).getId();
                            }
                        }

                        // On failure the clouds stay empty and subActivityId stays 0, so a post
                        // attempt shows the select-an-activity prompt.
                        @Override
                        public void onFailure(String message) {

                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                // Hides the progress bar; activityId stays 0 and no sub-types are requested.
                progressBar.setVisibility(View.GONE);
            }
        });

        // Horizontal strip of the selected children's photos, with OverlapItemDecorator given -16.
        rvChildren.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        ChildrenPhotoAdapter adapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(adapter);

        // The date is prefilled with today, so the "select time" prompt is hidden from the start;
        // its click handler is still reached through tvSelectedTime, which forwards its clicks.
        tvSelectTime.setVisibility(View.GONE);
        time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        tvSelectedTime.setText(time);
        tvSelectedTime.setVisibility(View.VISIBLE);
        // A 12-hour pattern with Locale.US, so 14:05 shows as 02:05 PM whatever the device
        // language.
        time = new SimpleDateFormat("hh:mm a", Locale.US).format(calendar.getTime());
        tvSelectedTime2.setText(time);
        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(LearningActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar.MONTH, so they are copied
                        // straight across; the hour and minute already in calendar are kept.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        tvSelectTime.setVisibility(View.GONE);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        time = sdf.format(calendar.getTime());
                        tvSelectedTime.setText(time);
                        tvSelectedTime.setVisibility(View.VISIBLE);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        tvSelectedTime2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(LearningActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The dialog reports a 0–23 hour, which goes into HOUR_OF_DAY; the final
                        // false opens the dialog in 12-hour mode to match the label.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        time = sdf.format(calendar.getTime());
                        tvSelectedTime2.setText(time);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        tvSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards to the hidden prompt's click handler so the date picker opens from the
                // visible date label.
                tvSelectTime.performClick();
            }
        });

        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAddPicture);

                // Opens the image picker with the "isForOtherActivity" flag and the room id as
                // extras; the chosen images come back in onActivityResult.
                Intent intent = new Intent(LearningActivity.this, AddImageActivity.class);
                intent.putExtra("isForOtherActivity", true);
                intent.putExtra("roomId", roomId);
                startActivityForResult(intent, SELECT_IMAGES_REQUEST);
            }
        });

        tvSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the three-chip cloud for the full one; nothing in this class switches it
                // back.
                selectActivityChipCloud.setVisibility(View.GONE);
                selectActivityChipCloudFull.setVisibility(View.VISIBLE);
                tvSeeAll.setVisibility(View.GONE);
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
                // Checks run in this order: sub-activity, then time, then a non-blank note. The
                // button stays disabled until a failure callback re-enables it, which stops
                // duplicate posts while a request is in flight and after a success.
                if(subActivityId == 0) {
                    Snackbar.make(tvPost, R.string.please_select_an_activity, Snackbar.LENGTH_LONG).show();
                } else if (time == null) {
                    Snackbar.make(tvPost, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
                } else if (edDetails.getText().toString().trim().isEmpty()) {
                    Snackbar.make(tvPost, R.string.please_add_a_note, Snackbar.LENGTH_LONG).show();
                } else {
                    tvPost.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    postLearningActivity();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled results; on RESULT_OK the "type" extra decides
        // between local files and URLs, and any other type is ignored.
        if (requestCode == SELECT_IMAGES_REQUEST) {
            if (resultCode == RESULT_OK) {
                String type = data.getStringExtra("type");
                if (type != null) {
                    switch (type) {
                        case "files":
                            // The previous URL list is cleared so posting uses only these files.
                            // For four files the first is previewed and the count text is
                            // formatted with 3.
                            imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                            imageUrls.clear();
                            if (imageFiles != null && !imageFiles.isEmpty()) {
                                Glide.with(this).load(imageFiles.get(0)).into(ivSelectedPicture);
                                ivSelectedPicture.setVisibility(View.VISIBLE);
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
                        case "urls":
                            // Clears any files from an earlier pick, because posting checks files
                            // before URLs.
                            imageUrls = data.getStringArrayListExtra("urls");
                            imageFiles.clear();
                            if (imageUrls != null && !imageUrls.isEmpty()) {
                                Glide.with(this).load(imageUrls.get(0)).into(ivSelectedPicture);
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
    }

    /**
     * Builds the request from the screen's state and sends it; image handling waits for the
     * response because it needs the new activity's id.
     */
    private void postLearningActivity() {
        // Collects each selected child's id in selection order for the request's children list.
        ArrayList<Integer> intChildren = new ArrayList<>();
        for (ChildAttendance cha : selectedChildren) {
            intChildren.add(cha.getChildId());
        }

        AddLearningRequest addLearningRequest = new AddLearningRequest();
        // The name is fixed; type and sub-type come from the two lookups done in onCreate.
        addLearningRequest.setName("Learning Activity");
        addLearningRequest.setTypeId(activityId);
        addLearningRequest.setTeacherId(MainApplication.getAccount().getId());
        addLearningRequest.setSubTypeId(subActivityId);
        addLearningRequest.setDetails(edDetails.getText().toString());
        // Uses calendar, which combines the picked date and time of day, rather than the displayed
        // strings.
        addLearningRequest.setActivityDate(Utils.dateToDateTimeString(calendar.getTime()));
        addLearningRequest.setStaffOnly(swStaffOnly.isChecked());
        addLearningRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
        addLearningRequest.setPhoto(imageUrl);
        // createdBy is the account email, or the phone when the email is null or empty.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            addLearningRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            addLearningRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        }
        addLearningRequest.setChildrenList(Utils.convertListToIntegersArray(intChildren));

        api.addLearningActivity(addLearningRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response's modal body is used as the new activity's id when attaching
                // images; a null body is sent as "".
                GeneralResponse generalResponse = (GeneralResponse) response;
                String modalBody = generalResponse.getModalBody() == null ? "" : generalResponse.getModalBody();
                // Local files take priority, then URLs, then the no-image case; because results
                // clear one list or the other, only one of the first two can apply.
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    ArrayList<String> compressedPaths = new ArrayList<>();
                    ArrayList<File> invalidFiles = new ArrayList<>();
                    // Each file is compressed in turn; a file that throws is logged and kept aside
                    // instead of stopping the loop. With three files and one failure, two paths go
                    // to the service and imageFiles ends up holding the one failed file.
                    for (File file : imageFiles) {
                        try {
                            File compressed = new Compressor(LearningActivity.this).compressToFile(file);
                            compressedPaths.add(compressed.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            invalidFiles.add(file);
                        }
                    }
                    imageFiles = invalidFiles;

                    // The upload runs in UploadImageService, started on the application context,
                    // with the compressed paths, the activity id and the learning type id; the
                    // screen can close while it works.
                    Intent service = new Intent(getApplicationContext(), UploadImageService.class);
                    service.putExtra("paths", compressedPaths);
                    service.putExtra("activityId", modalBody);
                    service.putExtra("typeId", Constants.LEARNING_ACTIVITY);
                    getApplicationContext().startService(service);

                    progressBar.setVisibility(View.GONE);
                    // Keeps the button disabled so the same activity cannot be posted again while
                    // the snackbar is visible; the screen finishes once it is dismissed.
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.activity_added_uploading_images, Snackbar.LENGTH_LONG);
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
                } else if (imageUrls != null && !imageUrls.isEmpty()) {
                    // URLs go to the server in a second request tied to the new activity id, and
                    // success is reported only after that request returns.
                    AddActivityImagesRequest request = new AddActivityImagesRequest();
                    request.setActivityId(generalResponse.getModalBody() == null ? "" : generalResponse.getModalBody());
                    request.setTypeId(Constants.LEARNING_ACTIVITY);
                    request.setKinderGardenId(MainApplication.getKinderGarden().getId());
                    request.setImagesPaths(imageUrls);
                    api.addActivityImages(request, new ArrayList<>(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            progressBar.setVisibility(View.GONE);
                            tvPost.setEnabled(false);
                            Snackbar snackbar = Snackbar.make(tvPost, R.string.learning_activity_added, Snackbar.LENGTH_LONG);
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
                            // If attaching the URLs fails, the button is re-enabled and the
                            // server's message is shown; the screen stays open.
                            tvPost.setEnabled(true);
                            Snackbar snackbar = Snackbar.make(tvPost, message, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    });
                } else {
                    // No images to attach, so the post is complete; the screen closes once the
                    // snackbar is dismissed.
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.learning_activity_added, Snackbar.LENGTH_LONG);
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
                // On failure, any files held in image and photoFile are deleted before the button
                // is re-enabled for another attempt.
                if (image != null && image.exists()) {
                    image.delete();
                }
                if (photoFile != null && photoFile.exists()) {
                    photoFile.delete();
                }
                progressBar.setVisibility(View.GONE);
                tvPost.setEnabled(true);
                // Shows the server's failure message; the form keeps its values, so the user can
                // retry.
                Snackbar snackbar = Snackbar.make(tvPost, message, Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        });
    }
}
