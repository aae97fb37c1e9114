/*
 * Records a meal for a group of children: the food type, the selected children and the room arrive
 * as fragment arguments, meal types are loaded from the API into a chip selector, and the teacher
 * picks a time and can attach images chosen in AddImageActivity before posting an AddFoodRequest.
 * Once the server accepts the entry, local image files are compressed and handed to
 * UploadImageService with the returned activity id, while picked image URLs are linked through a
 * second API call. The listeners and postFoodActivity share mealTypeId, time, calendar, imageFiles
 * and imageUrls. onCreate must run before onViewCreated, because the latter reads selectedChildren
 * and typeId. After a successful post, the host activity finishes when the confirmation snackbar
 * is dismissed.
 */
package com.example.rezeq.wazza.fragments;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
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
import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.activities.FoodActivity;
import com.example.rezeq.wazza.adapters.ChildrenPhotoAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddActivityImagesRequest;
import com.example.rezeq.wazza.api.ApiRequests.AddFoodRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.FoodType;
import com.example.rezeq.wazza.services.UploadImageService;
import com.google.android.material.snackbar.Snackbar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FoodFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult when opening AddImageActivity and matched in
     * onActivityResult. It has to stay distinct from the codes 1 and 2 handled there.
     */
    private static final int SELECT_IMAGES_REQUEST = 4;
    TextView tvTitle;
    ImageView icBack;
    TextView tvMealType;
    ChipCloud mealTypeChipCloud;
    TextView tvStudentCount;
    RecyclerView rvChildren;
    TextView tvSelectTime;
    TextView tvSelectedTime;
    TextView tvAddPicture;
    TextView tvImageCount;
    EditText edDetails;
    TextView tvPost;
    FrameLayout progressBar;
    ConstraintLayout bottomSheet;
    ConstraintLayout container;
    ImageView ivSelectedPicture;
    Switch swStaffOnly;
    Switch swShareOnFB;
    Api api;
    /**
     * Holds the meal's date and time. It starts as the current moment in onViewCreated, the time
     * picker overwrites only its hour and minute, and postFoodActivity formats it into createdOn.
     */
    Calendar calendar;
    /**
     * Twelve-hour display text of the chosen time. For example, 14:05 is shown as 02:05 PM.
     */
    String time;
    /**
     * This list and imageUrls hold one kind of image at a time. Each branch of onActivityResult
     * clears the other list, and postFoodActivity checks files first.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    String mCurrentPhotoPath;
    String imageSource = null;
    String imageUrl = "";
    File image = null;
    File photoFile = null;
    int roomId;
    ArrayList<ChildAttendance> selectedChildren;
    private int typeId;
    /**
     * A value of -1 means no meal type is chosen, and Post refuses to submit while it holds. It is
     * set from the first chip when meal types load, then from each chip selection.
     */
    private int mealTypeId = -1;
    private FoodType foodType;
    private FoodActivity activity;

    /**
     * Packs the arguments into a Bundle so they survive fragment recreation. The keys must match
     * the ones read back in onCreate.
     */
    public static FoodFragment newInstance(ArrayList<ChildAttendance> selectedChildrenAttendance, FoodType foodType, int roomId) {
        FoodFragment fragment = new FoodFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("selectedChildren", selectedChildrenAttendance);
        args.putParcelable("foodType", foodType);
        args.putInt("roomId",roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adopts the host only if it is a FoodActivity and setParentActivity has not already
        // supplied one. Intents, Glide loads, the service start and finish() all use this
        // reference later.
        if (activity == null && getActivity() instanceof FoodActivity)
            activity = (FoodActivity) getActivity();
        if (getArguments() != null) {
            selectedChildren = getArguments().getParcelableArrayList("selectedChildren");
            foodType = getArguments().getParcelable("foodType");
            // Falls back to 0 when the room key is absent.
            roomId = getArguments().getInt("roomId",0);
            // Without a food type, typeId keeps its default of 0, and that 0 is what getMealTypes
            // and the request receive.
            if (foodType != null) {
                this.typeId = foodType.getId();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_food, container, false);
        tvTitle = view.findViewById(R.id.tv_title);
        icBack = view.findViewById(R.id.ic_back);
        tvMealType = view.findViewById(R.id.text_view);
        mealTypeChipCloud = view.findViewById(R.id.chip_cloud);
        tvStudentCount = view.findViewById(R.id.tv_student_count);
        rvChildren = view.findViewById(R.id.rv_children);
        tvSelectTime = view.findViewById(R.id.tv_select_time);
        tvSelectedTime = view.findViewById(R.id.tv_selected_time);
        tvAddPicture = view.findViewById(R.id.tv_add_picture);
        tvImageCount = view.findViewById(R.id.tv_imageCount);
        edDetails = view.findViewById(R.id.ed_details);
        tvPost = view.findViewById(R.id.tv_post);
        progressBar = view.findViewById(R.id.progress_bar);
        bottomSheet = view.findViewById(R.id.bottom_sheet);
        // The qualifier is needed because the container parameter shadows the field of the same
        // name.
        this.container = view.findViewById(R.id.cl_container);
        ivSelectedPicture = view.findViewById(R.id.iv_selected_picture);
        swStaffOnly = view.findViewById(R.id.sw_staff_only);
        swShareOnFB = view.findViewById(R.id.sw_share_to_fb);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the meal time at the current date and time in the default time zone.
        calendar = Calendar.getInstance();
        api = Api.getInstance();
        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();

        // Meal types load asynchronously. Until the reply arrives, mealTypeId stays -1, so Post
        // shows the meal-type snackbar instead of submitting.
        api.getMealTypes(typeId, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A page left before the reply has no resources to build its chips with.
                if (!isAdded())
                    return;
                // The cast relies on the callback delivering an ArrayList of FoodType.
                final ArrayList<FoodType> mealTypes = (ArrayList<FoodType>) obj;
                final ChipListener currentChipListener = new ChipListener() {
                    @Override
                    public void chipSelected(int i) {
                        // Chip index i matches list position i, because the loop below adds one
                        // chip per meal type in list order.
                        mealTypeId = mealTypes.get(i).getId();
                    }

                    @Override
                    public void chipDeselected(int i) {

                    }
                };
                // Builds the chip cloud with no labels; the chips are added afterwards from the
                // fetched list.
                new ChipCloud.Configure()
                        .chipCloud(mealTypeChipCloud)
                        .selectedColor(getResources().getColor(R.color.colorFood))
                        .selectedFontColor(getResources().getColor(R.color.colorWhite))
                        .deselectedColor(getResources().getColor(R.color.colorFoodSoft))
                        .deselectedFontColor(getResources().getColor(R.color.colorGray))
                        .selectTransitionMS(500)
                        .deselectTransitionMS(250)
                        .mode(ChipCloud.Mode.REQUIRED)
                        .allCaps(false)
                        .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                        .labels(new String[]{})
                        .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                        .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                        .chipListener(currentChipListener)
                        .build();
                for (FoodType mealType : mealTypes) {
                    mealTypeChipCloud.addChip(mealType.toString());
                }
                // Preselects the first chip and also sets mealTypeId directly, so the form is
                // valid whether or not the selection reaches the listener. With an empty list,
                // nothing is selected and mealTypeId stays -1.
                if (mealTypes.size() > 0) {
                    mealTypeChipCloud.setSelectedChip(0);
                    mealTypeId = mealTypes.get(0).getId();
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
        // Shows how many children the entry is for; three selected children display as "3".
        tvStudentCount.setText(String.valueOf(selectedChildren.size()));
        rvChildren.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Lays the children's photos out in a horizontal row, with the decorator given an offset
        // of -16.
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        ChildrenPhotoAdapter childrenPhotoAdapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(childrenPhotoAdapter);

        // The time is pre-filled with the current time, so the prompt label is hidden and the
        // tappable time label is shown instead.
        tvSelectTime.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        time = sdf.format(calendar.getTime());
        tvSelectedTime.setText(time);
        tvSelectedTime.setVisibility(View.VISIBLE);
        tvSelectedTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the dialog on the stored hour and minute, in 12-hour mode because the last
                // argument is false.
                TimePickerDialog newFragment = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Only the hour and minute change. The date stays the one captured when
                        // the view was created.
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);

                        tvSelectTime.setVisibility(View.GONE);
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        time = sdf.format(calendar.getTime());
                        tvSelectedTime.setText(time);
                        tvSelectedTime.setVisibility(View.VISIBLE);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                newFragment.show();
            }
        });

        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvAddPicture);
                Utils.hideKeyboard(tvAddPicture);
                // Tells AddImageActivity that it is picking images for another activity and which
                // room to use. Its result comes back under SELECT_IMAGES_REQUEST.
                Intent getImagesIntent = new Intent(activity, AddImageActivity.class);
                getImagesIntent.putExtra("isForOtherActivity",true);
                getImagesIntent.putExtra("roomId", roomId);
                // Calling the fragment's own startActivityForResult routes the result to this
                // fragment's onActivityResult.
                startActivityForResult(getImagesIntent, SELECT_IMAGES_REQUEST);
            }
        });


        tvPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvPost);
                // Validates in a fixed order, meal type first and then time. The first failed
                // check shows its snackbar and nothing is posted.
                if (mealTypeId == -1) {
                    Snackbar.make(tvPost, R.string.please_select_meal_type, Snackbar.LENGTH_SHORT).show();
                } else if (time == null) {
                    Snackbar.make(tvPost, R.string.please_select_time, Snackbar.LENGTH_SHORT).show();
                } else {
                    // Disable Post and show progress before the request to prevent double
                    // submission. Every failure path in postFoodActivity re-enables it; a success
                    // keeps it disabled.
                    tvPost.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);

                    postFoodActivity();
                }
            }
        });
    }

    /**
     * Lets the host inject itself. onCreate only fills the field while it is still null, so a
     * reference set before onCreate is kept.
     */
    public void setParentActivity(FoodActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // gallery pick
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Keeps the picked content Uri and marks the image source as the gallery.
                    imageUri = data.getData();
                    Glide.with(activity).load(imageUri).into(ivSelectedPicture);
                    ivSelectedPicture.setVisibility(View.VISIBLE);
                    imageSource = "gallery";
                }
                break;

            // camera capture
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // An intent with extras carries a camera thumbnail under "data". With no
                    // intent, the full photo is read from mCurrentPhotoPath instead.
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            imageBitmap = (Bitmap) bundle.get("data");
                            Glide.with(activity).load(imageBitmap).into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            imageSource = "camera";
                        }
                    } else {
                        int checkRotation = 0;
                        try {
                            checkRotation = Utils.checkRotation(new File(mCurrentPhotoPath));
                            imageBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                            // Rotates only when Utils reports a nonzero angle; for example, a
                            // reported 90 makes rotateBitmap turn the bitmap by that amount before
                            // preview.
                            if (checkRotation != 0) {
                                imageBitmap = Utils.rotateBitmap(imageBitmap, checkRotation);
                            }
                            Glide.with(activity).load(imageBitmap).into(ivSelectedPicture);
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            imageSource = "file";
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;

            case SELECT_IMAGES_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The "type" extra tells which list the picker returned, either "urls" or
                    // "files". A null or unrecognised type leaves both lists unchanged.
                    String type = data.getStringExtra("type");
                    if (type != null) {
                        switch (type) {
                            case "urls":
                                imageUrls = data.getStringArrayListExtra("urls");
                                // Clearing the file list keeps only one kind of image selected.
                                imageFiles.clear();
                                if (imageUrls != null && !imageUrls.isEmpty()) {
                                    Glide.with(activity).load(imageUrls.get(0)).into(ivSelectedPicture);
                                    ivSelectedPicture.setVisibility(View.VISIBLE);

                                    if (imageUrls.size() > 1) {
                                        // Previews the first image and counts the others, so four
                                        // URLs format d_more with 3. A single image clears the
                                        // label.
                                        tvImageCount.setText(String.format(Locale.US, getString(R.string.d_more), imageUrls.size() - 1));
                                    } else {
                                        tvImageCount.setText("");
                                    }
                                } else if (imageUrls == null) {
                                    // A missing list is replaced with an empty one, so later
                                    // isEmpty and clear calls on this field do not meet null.
                                    imageUrls = new ArrayList<>();
                                    tvImageCount.setText("");
                                }
                                break;

                            case "files":
                                // The cast relies on the extra being a serialized ArrayList of
                                // File.
                                imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                                // imageUrls is non-null here, because it is created in
                                // onViewCreated and the urls branch never leaves it null.
                                imageUrls.clear();
                                if (imageFiles != null && !imageFiles.isEmpty()) {
                                    Glide.with(activity).load(imageFiles.get(0)).into(ivSelectedPicture);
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
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the food request from the form and sends it. On success it routes attached images by
     * kind; on failure it restores the Post button and shows the server message.
     */
    private void postFoodActivity() {
        // Collects every selected child's id for the children list. The first child's id is also
        // sent separately as childId, which needs at least one selected child.
        ArrayList<Integer> childrenIds = new ArrayList<>();
        for (ChildAttendance childAttendance : selectedChildren) {
            childrenIds.add(childAttendance.getChildId());
        }

        AddFoodRequest addFoodRequest = new AddFoodRequest();
        addFoodRequest.setNote(edDetails.getText().toString());
        addFoodRequest.setTypeId(typeId);
        addFoodRequest.setMealTypeId(mealTypeId);
        addFoodRequest.setChildId(selectedChildren.get(0).getChildId());
        addFoodRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
        addFoodRequest.setTeacherId(MainApplication.getAccount().getId());
        addFoodRequest.setStaffOnly(swStaffOnly.isChecked());
        // Sends the imageUrl field as the photo path; picked images travel separately after the
        // entry is created.
        addFoodRequest.setPhotoPath(imageUrl);
        // Formats the chosen date and time through Utils for the createdOn field.
        addFoodRequest.setCreatedOn(Utils.dateToDateTimeString(calendar.getTime()));
        // The creator is identified by the account's email when it is non-empty, and otherwise by
        // its phone number.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            addFoodRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            addFoodRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        }
        addFoodRequest.setChildrenList(Utils.convertListToIntegersArray(childrenIds));
        api.addFoodActivity(addFoodRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                GeneralResponse response = (GeneralResponse) obj;
                // Uses the response's modal body as the new activity's id, substituting an empty
                // string when it is null. Both image paths below depend on this id.
                String activityId = response.getModalBody() == null ? "" : response.getModalBody();
                // Local files take precedence. URLs are only used when no files are selected,
                // which onActivityResult already keeps mutually exclusive.
                if (imageFiles != null && !imageFiles.isEmpty()) {
                    ArrayList<String> compressedFilePaths = new ArrayList<>();
                    ArrayList<File> failedFiles = new ArrayList<>();
                    // Compresses each file separately. A failure is logged to Crashlytics and the
                    // original file goes into failedFiles, so the remaining files are still
                    // processed.
                    for (File file : imageFiles) {
                        try {
                            File compressedFile = new Compressor(activity).compressToFile(file);
                            compressedFilePaths.add(compressedFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            failedFiles.add(file);
                        }
                    }
                    // After this, imageFiles holds only the files that failed to compress. For
                    // example, if three are picked and one fails, one file remains here and two
                    // paths go to the service.
                    imageFiles = failedFiles;
                    // Starts the upload through the application context, so the service is not
                    // tied to this activity, which finishes shortly after.
                    Intent intent = new Intent(activity.getApplicationContext(), UploadImageService.class);
                    intent.putExtra("paths", compressedFilePaths);
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("typeId", Constants.FOOD_ACTIVITY);
                    activity.getApplicationContext().startService(intent);
                    progressBar.setVisibility(View.GONE);
                    // Post stays disabled because the entry is saved and the activity is about to
                    // finish.
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.activity_added_uploading_images, Snackbar.LENGTH_SHORT);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            // Finishes whenever the snackbar is dismissed, whether it times out or
                            // is swiped away.
                            activity.finish();
                        }

                        @Override
                        public void onShown(Snackbar sb) {
                        }
                    });
                    snackbar.show();
                } else if (imageUrls != null && !imageUrls.isEmpty()) {
                    // The URLs are already remote, so they are attached to the new activity id
                    // with a second request, and an empty list is passed for files.
                    AddActivityImagesRequest addActivityImagesRequest = new AddActivityImagesRequest();
                    addActivityImagesRequest.setActivityId(response.getModalBody() != null ? response.getModalBody() : "");
                    addActivityImagesRequest.setTypeId(Constants.FOOD_ACTIVITY);
                    addActivityImagesRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
                    addActivityImagesRequest.setImagesPaths(imageUrls);
                    api.addActivityImages(addActivityImagesRequest, new ArrayList<>(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            progressBar.setVisibility(View.GONE);
                            tvPost.setEnabled(false);
                            Snackbar snackbar = Snackbar.make(tvPost, R.string.food_added_successfully, Snackbar.LENGTH_SHORT);
                            snackbar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar transientBottomBar, int event) {
                                    activity.finish();
                                }

                                @Override
                                public void onShown(Snackbar sb) {
                                }
                            });
                            snackbar.show();
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            progressBar.setVisibility(View.GONE);
                            // Re-enables Post and shows the server's error message for the
                            // image-linking step.
                            tvPost.setEnabled(true);
                            Snackbar.make(tvPost, errMsg, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // With no images attached, the entry is complete, so the code only confirms
                    // and then finishes on dismissal.
                    progressBar.setVisibility(View.GONE);
                    tvPost.setEnabled(false);
                    Snackbar snackbar = Snackbar.make(tvPost, R.string.food_added_successfully, Snackbar.LENGTH_SHORT);
                    snackbar.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            activity.finish();
                        }

                        @Override
                        public void onShown(Snackbar sb) {
                        }
                    });
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Deletes any local image or camera file these fields point to before restoring
                // the button and showing the error.
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                progressBar.setVisibility(View.GONE);
                tvPost.setEnabled(true);
                Snackbar.make(tvPost, errMsg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
}
