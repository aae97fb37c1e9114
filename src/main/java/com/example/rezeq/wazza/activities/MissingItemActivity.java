/*
 * Lets a staff member report a missing item for the children passed in through the launching
 * intent and posts the report to the server. onCreate wires the form: a required no/yes chip cloud
 * sets needReply, a multi-select chip cloud filled from getMissingItemTypes writes the chosen
 * types into the details field, chained date and time dialogs edit the shared calendar, and a
 * separate image screen returns either local files or URLs through onActivityResult. Tapping post
 * validates the form and calls postMissingItem. On success, local files are compressed and handed
 * to UploadImageService, or URLs are attached with a second API call, and the screen finishes once
 * its confirmation snackbar is dismissed.
 */
package com.example.rezeq.wazza.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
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
import com.example.rezeq.wazza.api.ApiRequests.AddMissingItemRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.MissingItem;
import com.example.rezeq.wazza.services.UploadImageService;
import com.google.android.material.snackbar.Snackbar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MissingItemActivity extends BaseActivity {

    private static final int MY_PERMISSIONS_REQUEST = 3;
    /**
     * Request code used both when starting AddImageActivity and when matching its result in
     * onActivityResult, so the two uses must stay equal.
     */
    private static final int SELECT_IMAGES_REQUEST = 4;

    ChipCloud needReplyChipCloud;
    ChipCloud missingItemTypes;
    ConstraintLayout toolbar, container;
    TextView tvTitle, tvStudentCount, tvSelectTime, tvSelectedTime, tvAddPicture, tvPost;
    EditText edDetails;
    ImageView icBack;
    /**
     * Starts false and becomes true only when the chip at index 1 ("yes") is selected; it is read
     * when the request is built.
     */
    boolean needReply;
    FrameLayout progressBar;
    RecyclerView rvChildren;
    /**
     * Starts at the moment the screen is created. The dialogs overwrite only the date, hour and
     * minute, so seconds and milliseconds keep their creation value. postMissingItem sends this
     * instant as the delivered-before time.
     */
    Calendar calendar;
    /**
     * Label text for calendar; onCreate sets it before any listener runs, so it is non-null from
     * then on.
     */
    String time;
    Api api;
    /**
     * Item types from the server, in the same order their chips are added, so a chip index is also
     * an index into this list. It stays null until getMissingItemTypes succeeds.
     */
    ArrayList<MissingItem> items;
    /**
     * Types currently selected in the type chip cloud, in the order they were picked; updateItems
     * rebuilds the details text from it.
     */
    ArrayList<MissingItem> selectedItems;
    /**
     * Children the report is about; postMissingItem turns their child ids into the request's
     * children list.
     */
    ArrayList<ChildAttendance> selectedChildren;
    /**
     * Room forwarded to the image picker screen; 0 when the screen was opened without extras.
     */
    int roomId;
    ConstraintLayout bottomSheet;
    LinearLayout llChoosePicture, llTakePicture;
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    ImageView ivSelectedPicture;
    TextView tvImageCount;
    String imageSource = null;
    /**
     * Local images returned by the picker. onActivityResult keeps only one kind of selection at a
     * time by clearing imageUrls when files arrive and the reverse.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;
    /**
     * Sent unchanged as the request's photo path.
     */
    String imageUrl = "";
    File image = null;
    File photoFile = null;
    String mCurrentPhotoPath;
    /**
     * Its checked state is sent as the request's staff-only flag.
     */
    Switch swStaffOnly;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_missing_item);

        //view init
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        icBack = findViewById(R.id.ic_back);
        needReplyChipCloud = findViewById(R.id.chip_cloud);
        tvStudentCount = findViewById(R.id.tv_student_count);
        rvChildren = findViewById(R.id.rv_children);
        tvSelectTime = findViewById(R.id.tv_select_time);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        tvImageCount = findViewById(R.id.tv_imageCount);
        edDetails = findViewById(R.id.ed_details);
        missingItemTypes = findViewById(R.id.chip_cloud_2);
        tvPost = findViewById(R.id.tv_post);
        progressBar = findViewById(R.id.progress_bar);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        swStaffOnly = findViewById(R.id.sw_staff_only);

        //init
        if (getIntent().getExtras() != null) {
            selectedChildren = getIntent().getExtras().getParcelableArrayList("selectedChildren");
            roomId = getIntent().getExtras().getInt("roomId", 0);
        } else {
            selectedChildren = new ArrayList<>();
            roomId = 0;
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorMissing));
        tvTitle.setText(getString(R.string.missing_item));
        tvStudentCount.setText(String.valueOf(selectedChildren.size()));
        calendar = Calendar.getInstance();
        api = Api.getInstance();
        selectedItems = new ArrayList<>();
        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();

        //chip cloud
        new ChipCloud.Configure()
                .chipCloud(needReplyChipCloud)
                .selectedColor(getResources().getColor(R.color.colorMissing))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorMissingSoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGrayDark))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.REQUIRED)
                .allCaps(false)
                .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .labels(new String[]{})
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // Chips are added as "no" then "yes" below, so index 1 means yes and any
                        // other index means no.
                        needReply = index == 1;
                    }

                    @Override
                    public void chipDeselected(int index) {

                    }
                })
                .build();
        needReplyChipCloud.addChip(" " + getString(R.string.no));
        needReplyChipCloud.addChip(" " + getString(R.string.yes));
        // In REQUIRED mode one chip must stay selected; preselecting "no" matches the false
        // default of needReply.
        needReplyChipCloud.setSelectedChip(0);

        //children recycler view
        rvChildren.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        ChildrenPhotoAdapter adapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(adapter);

        //time picker
        tvSelectTime.setVisibility(View.GONE);
        // The label is filled at once from the current time, which is why the "select time" prompt
        // is hidden from the start.
        time = DateUtils.getRelativeDateTimeString(this, calendar.getTime().getTime(), 0L, 0L, 0).toString();
        tvSelectedTime.setText(time);
        tvSelectedTime.setVisibility(View.VISIBLE);
        tvSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date dialog opens first and the time dialog is opened from inside onDateSet,
                // both seeded from calendar. If the time dialog is cancelled, the new date is
                // already in calendar but the label is not refreshed.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MissingItemActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        // DatePicker months are zero-based like Calendar.MONTH, so the value goes
                        // in unchanged; March arrives as 2.
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        TimePickerDialog timePickerDialog = new TimePickerDialog(MissingItemActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // The dialog reports hour in 0–23 even though false asks for a
                                // 12-hour display, so HOUR_OF_DAY is the matching field; 3 PM
                                // arrives as 15.
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                tvSelectTime.setVisibility(View.GONE);
                                // The label is recomputed from calendar after both parts are set,
                                // so it always shows what will be posted.
                                time = DateUtils.getRelativeDateTimeString(MissingItemActivity.this, calendar.getTime().getTime(), 0L, 0L, 0).toString();
                                tvSelectedTime.setText(time);
                                tvSelectedTime.setVisibility(View.VISIBLE);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                        timePickerDialog.show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        //add picture
        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvAddPicture);
                Utils.hideKeyboard(tvAddPicture);
                // The picker is told it serves another activity and which room to use; its answer
                // returns to onActivityResult under SELECT_IMAGES_REQUEST.
                Intent intent = new Intent(MissingItemActivity.this, AddImageActivity.class);
                intent.putExtra("isForOtherActivity", true);
                intent.putExtra("roomId", roomId);
                startActivityForResult(intent, SELECT_IMAGES_REQUEST);
            }
        });

        //item types chip cloud
        new ChipCloud.Configure()
                .chipCloud(missingItemTypes)
                .selectedColor(getResources().getColor(R.color.colorMissing))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorGraySoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGrayDark))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.MULTI)
                .allCaps(false)
                .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .labels(new String[]{})
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // Type chips exist only after items has loaded, so items is non-null here,
                        // and the chip index maps directly to the matching entry.
                        selectedItems.add(items.get(index));
                        updateItems();
                    }

                    @Override
                    public void chipDeselected(int index) {
                        // Removal uses equals, taking out the first matching entry before the
                        // details text is rebuilt.
                        selectedItems.remove(items.get(index));
                        updateItems();
                    }
                })
                .build();

        //back
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //get missing item types
        progressBar.setVisibility(View.VISIBLE);
        api.getMissingItemTypes(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                progressBar.setVisibility(View.GONE);
                items = (ArrayList<MissingItem>) data;
                if (items != null) {
                    for (MissingItem item : items) {
                        // Chip labels come from toString, the same text updateItems joins into the
                        // details field, so the field mirrors the chip labels.
                        missingItemTypes.addChip(item.toString());
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                progressBar.setVisibility(View.GONE);
            }
        });

        //post item
        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvPost);
                // Checks run in order and stop at the first message. Example: no type selected and
                // details "   " passes the first check because the text is not empty, and time is
                // non-null, but the trimmed check then asks for a note.
                if (selectedItems.isEmpty() && edDetails.getText().toString().isEmpty()) {
                    Snackbar.make(tvPost, R.string.please_select_an_item, Snackbar.LENGTH_LONG).show();
                } else if (time == null) {
                    Snackbar.make(tvPost, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
                } else if (edDetails.getText().toString().trim().isEmpty()) {
                    Snackbar.make(tvPost, R.string.please_add_a_note, Snackbar.LENGTH_LONG).show();
                } else {
                    // Disabled so a second tap cannot post twice while the request runs. Every
                    // failure callback below turns it back on; after a success it stays disabled
                    // until the screen closes.
                    tvPost.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    postMissingItem();
                }
            }
        });
    }

    /**
     * Replaces the whole details text on every chip toggle, so a typed note is overwritten.
     * Example: selecting items whose labels are Hat then Gloves sets the field to "Hat, Gloves";
     * deselecting Hat leaves "Gloves".
     */
    private void updateItems() {
        String selectedItemsText = TextUtils.join(", ", selectedItems);
        edDetails.setText(selectedItemsText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the image picker is handled. A cancel or other result
        // keeps the previous selection and preview.
        if (requestCode == SELECT_IMAGES_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data.getStringExtra("type") != null) {
                    switch (data.getStringExtra("type")) {
                        case "files":
                            // A file result replaces the file list and drops any earlier URL
                            // selection.
                            imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                            imageUrls.clear();
                            if (!(imageFiles == null || imageFiles.isEmpty())) {
                                Glide.with(this)
                                        .load(imageFiles.get(0))
                                        .into(ivSelectedPicture);
                                ivSelectedPicture.setVisibility(View.VISIBLE);
                                if (imageFiles.size() > 1) {
                                    // The preview shows the first image and the counter shows the
                                    // rest; with 3 files the format receives 2.
                                    tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageFiles.size() - 1));
                                } else {
                                    tvImageCount.setText("");
                                }
                            } else if (imageFiles == null) {
                                // A null extra becomes an empty list, so later isEmpty and clear
                                // calls on this field do not meet null.
                                imageFiles = new ArrayList<>();
                                tvImageCount.setText("");
                            }
                            break;
                        case "urls":
                            // Mirrors the file case: URLs replace the list and any earlier file
                            // selection is cleared.
                            imageUrls = data.getStringArrayListExtra("urls");
                            imageFiles.clear();
                            if (!(imageUrls == null || imageUrls.isEmpty())) {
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
                                // As with files, a null extra becomes an empty list for later
                                // checks and clear calls.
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
     * Builds the report from the form state and posts it. On success it branches on the image
     * selection: files first, then URLs, otherwise none. Each success path shows a snackbar whose
     * dismissal finishes the screen, and each failure path re-enables the post button.
     */
    private void postMissingItem() {

        // The server receives child ids only, taken in the order of selectedChildren.
        ArrayList<Integer> ids = new ArrayList<>();
        for (ChildAttendance childAttendance : selectedChildren) {
            ids.add(childAttendance.getChildId());
        }

        //request
        AddMissingItemRequest request = new AddMissingItemRequest();
        request.setDetails(edDetails.getText().toString());
        request.setTypeId(null);
        // The picked date and time are sent through Utils.dateToDateTimeString as the
        // delivered-before value.
        request.setDeliveredBefore(Utils.dateToDateTimeString(calendar.getTime()));
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setTeacherId(MainApplication.getAccount().getId());
        request.setNeedReply(needReply);
        request.setStaffOnly(swStaffOnly.isChecked());
        request.setPhotoPath(imageUrl);
        // The creator is identified by email when it is present and non-empty, otherwise by phone
        // number.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            request.setCreatedBy(MainApplication.getAccount().getPhone());
        }
        request.setChildrenList(Utils.convertListToIntegersArray(ids));

        //call api
        api.addMissingItem(request, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                GeneralResponse response = (GeneralResponse) data;
                // The response's modal body is used as the new activity id, with null turned into
                // an empty string.
                String activityId = response.getModalBody() == null ? "" : response.getModalBody();

                if (!(imageFiles == null || imageFiles.isEmpty())) {

                    ArrayList<String> newImageFiles = new ArrayList<>();
                    ArrayList<File> failedFiles = new ArrayList<>();
                    // Each file is compressed before upload. A file that throws is logged to
                    // Crashlytics and kept aside, so only successfully compressed paths reach the
                    // service.
                    for (File f : imageFiles) {
                        try {
                            newImageFiles.add(new Compressor(MissingItemActivity.this).compressToFile(f).getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            failedFiles.add(f);
                        }
                    }
                    // After this, imageFiles holds only the files that could not be compressed.
                    imageFiles = failedFiles;
                    Intent intent = new Intent(getApplicationContext(), UploadImageService.class);
                    intent.putExtra("paths", newImageFiles);
                    intent.putExtra("activityId", activityId);
                    // The service gets the compressed paths, the new activity id and the
                    // missing-item type, which it needs to attach the images to this report.
                    intent.putExtra("typeId", Constants.MISSING_ITEM_ACTIVITY);

                    // The service is started even when every compression failed and the path list
                    // is empty. The screen does not wait for the upload and goes on to confirm at
                    // once.
                    getApplicationContext().startService(intent);
                    progressBar.setVisibility(View.GONE);
                    // The button stays disabled after success, since the screen finishes when the
                    // snackbar is dismissed.
                    tvPost.setEnabled(false);
                    Snackbar snackBar = Snackbar.make(tvPost, R.string.activity_added_uploading_images, Snackbar.LENGTH_LONG);
                    snackBar.addCallback(new Snackbar.Callback() {

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            // Dismissal for any reason, including the timeout, closes the screen,
                            // so the message is always shown before finish.
                            finish();
                        }

                        @Override
                        public void onShown(Snackbar sb) {

                        }
                    });

                    snackBar.show();
                } else if (!(imageUrls == null || imageUrls.isEmpty())) {
                    //request
                    AddActivityImagesRequest addRequest = new AddActivityImagesRequest();
                    // For URL selections no upload is needed: a second request links the existing
                    // URLs to the new activity id, passing an empty file list.
                    addRequest.setActivityId(response.getModalBody() == null ? "" : response.getModalBody());
                    addRequest.setTypeId(Constants.MISSING_ITEM_ACTIVITY);
                    addRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
                    addRequest.setImagesPaths(imageUrls);

                    //api
                    api.addActivityImages(addRequest, new ArrayList<File>(),
                            new ApiCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    // Only the second call's success confirms the report to the
                                    // user and finishes the screen.
                                    progressBar.setVisibility(View.GONE);
                                    tvPost.setEnabled(false);
                                    Snackbar snackBar = Snackbar.make(tvPost, R.string.missing_item_added, Snackbar.LENGTH_LONG);
                                    snackBar.addCallback(new Snackbar.Callback() {

                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            finish();
                                        }

                                        @Override
                                        public void onShown(Snackbar sb) {

                                        }
                                    });

                                    snackBar.show();
                                }

                                @Override
                                public void onFailure(String message) {
                                    progressBar.setVisibility(View.GONE);
                                    // The image link call failed, so the button is turned back on
                                    // and the server message is shown.
                                    tvPost.setEnabled(true);
                                    Snackbar.make(tvPost, message, Snackbar.LENGTH_LONG).show();
                                }
                            });
                } else {
                    // No images were chosen, so success is confirmed directly.
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackBar = Snackbar.make(tvPost, R.string.missing_item_added, Snackbar.LENGTH_LONG);
                    snackBar.addCallback(new Snackbar.Callback() {

                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            finish();
                        }

                        @Override
                        public void onShown(Snackbar sb) {

                        }
                    });

                    snackBar.show();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                progressBar.setVisibility(View.GONE);
                // The report itself failed, so the user can correct the form and post again.
                tvPost.setEnabled(true);
                Snackbar.make(tvPost, errorMsg, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
