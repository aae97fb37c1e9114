/*
 * Collects a new exam for the room id kept in shared preferences: a type picked from chips, a
 * title, a date, a description and optional images chosen in AddImageActivity. Exam types come
 * from two sources that both write into the shared types list: the local cache, read on a worker
 * thread, and the server list fetched at the end of onCreate. Chip positions index into that list.
 * On submit the inputs are checked in order. Local image files then go to AddExamWithImagesService
 * for upload while the screen closes at once; any other case posts the exam directly and caches
 * the server's reply before closing.
 */
package com.example.rezeq.wazza.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddExamRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Exam;
import com.example.rezeq.wazza.models.ExamType;
import com.example.rezeq.wazza.services.AddExamWithImagesService;
import com.google.android.material.snackbar.Snackbar;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddExamActivity extends BaseActivity {
    ImageView ivSelectedPicture;

    /**
     * Request code matched in onActivityResult to recognise the reply from AddImageActivity.
     */
    private static final int SELECT_IMAGES_REQUEST = 4;
    /**
     * Picked images are held either as local files or as remote URLs; picking one kind empties the
     * other list, so at most one of the two is non-empty after a pick.
     */
    ArrayList<File> imageFiles;
    ArrayList<String> imageUrls;
    /**
     * Shared by the cache loader and the server callback, both of which touch it on the main
     * thread; a chip's index is its position here because chips are appended in list order.
     */
    ArrayList<ExamType> types = new ArrayList<>();
    ChipCloud typesChipCloud;
    /**
     * Id of the selected exam type; 0 means nothing is selected yet and blocks submission.
     */
    int typeId;
    String typeName;
    int roomId;
    ConstraintLayout toolbar;
    EditText edTitle;
    TextView tvImageCount;
    ConstraintLayout bottomSheet;
    ConstraintLayout container;
    LinearLayout llTakePicture;
    LinearLayout llChoosePicture;
    TextView tvTitle;
    ImageView icBack;
    TextView tvAction;
    TextView tvSelectDate;
    TextView tvSelectedDate;
    EditText edDescription;
    ProgressBar progressBar;
    Calendar calendar;

    TextView tvAddPicture;
    Api api;
    AppDatabase db;
    String date;
    /**
     * Day-level pattern with Locale.US so the output does not depend on the device locale; the
     * resulting string is what the request carries as the exam date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exam);
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_title);
        icBack = findViewById(R.id.ic_back);
        tvAction = findViewById(R.id.tv_action);
        typesChipCloud = findViewById(R.id.chip_cloud);
        tvSelectDate = findViewById(R.id.tv_select_date);
        tvSelectedDate = findViewById(R.id.tv_selected_date);
        tvAddPicture = findViewById(R.id.tv_add_picture);
        tvImageCount = findViewById(R.id.tv_imageCount);
        edDescription = findViewById(R.id.ed_description);
        edTitle = findViewById(R.id.ed_title);
        progressBar = findViewById(R.id.progress_bar_edit);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        // The room the exam belongs to; it is sent in every request and passed on to the image
        // picker.
        roomId = MainApplication.getIntegerFromSharedPreference("selected_room_id");
        tvTitle.setText(R.string.add_exam);
        tvAction.setText(R.string.add);
        api = Api.getInstance();
        db = AppDatabase.getAppDatabase(this);
        imageFiles = new ArrayList<>();
        imageUrls = new ArrayList<>();
        calendar = Calendar.getInstance();
        // The intent's "date" extra, when usable, becomes the starting day; any exception thrown
        // while reading or parsing it is logged to Crashlytics and leaves the calendar at the
        // current time.
        if (getIntent() != null) {
            try {
                String dateStr = getIntent().getStringExtra("date");
                calendar.setTime(Utils.dateFromTimeStamp(dateStr));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // A starting day of today is pushed one day ahead, so without a usable extra the default
        // exam date is tomorrow.
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Chips start with no labels; they are added later from the cache or the server, and the
        // listener maps a tapped chip back to its ExamType.
        new ChipCloud.Configure().chipCloud(typesChipCloud)
                .selectedColor(getResources().getColor(R.color.colorAccent))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorMissingSoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGray))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.REQUIRED)
                .allCaps(false)
                .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .labels(new String[]{})
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    // Reads by index from types, which holds the chip's type because chips and
                    // list entries are appended in the same order.
                    public void chipSelected(int index) {
                        typeId = AddExamActivity.this.types.get(index).getId();
                        typeName = AddExamActivity.this.types.get(index).getNameEn();
                    }

                    public void chipDeselected(int i) {
                    }
                })
                .build();
        // Fill the chips from the locally cached exam types
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cached types fill the chips first, on the main thread, unless the server's came
                // first. The first chip is selected, and its type set directly, so that a type is
                // preselected when the cache is not empty.
                final List<ExamType> cachedTypes = db.examTypeDao().getAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (types.isEmpty() && !cachedTypes.isEmpty()) {
                            types.addAll(cachedTypes);
                            for (ExamType type : types) {
                                typesChipCloud.addChip(type.getNameEn());
                            }
                            typeId = types.get(0).getId();
                            typeName = types.get(0).getNameEn();
                            typesChipCloud.setSelectedChip(0);
                        }
                    }
                });
            }
        }).start();
        tvSelectDate.setVisibility(View.GONE);
        // The default date is formatted at once, so date is set before the user ever opens the
        // picker; the prompt view stays hidden and the formatted day is shown instead.
        date = dateFormat.format(calendar.getTime());
        tvSelectedDate.setText(date);
        tvSelectedDate.setVisibility(View.VISIBLE);
        tvSelectDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The picker opens on the calendar's current day and writes the chosen year, month
                // and day back into calendar, keeping its time of day; date and the label are then
                // refreshed from it.
                DatePickerDialog dialog = new DatePickerDialog(AddExamActivity.this, new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int yearSelect, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, yearSelect);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        tvSelectDate.setVisibility(View.GONE);
                        date = dateFormat.format(calendar.getTime());
                        tvSelectedDate.setText(date);
                        tvSelectedDate.setVisibility(View.VISIBLE);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                try {
                    Field mDatePicker = dialog.getClass().getDeclaredField("mDatePicker");
                    mDatePicker.setAccessible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 90000 ms is 90 seconds, so the earliest selectable day is normally today and
                // only becomes tomorrow within the last 90 seconds before midnight.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() + 90000);
                dialog.show();
            }
        });
        tvSelectedDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The prompt is hidden from onCreate on, so taps on the shown date are forwarded
                // to its listener, which performClick runs even for a hidden view.
                tvSelectDate.performClick();
            }
        });
        tvAddPicture.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Utils.hideKeyboard(tvAddPicture);
                Intent intent = new Intent(AddExamActivity.this, AddImageActivity.class);
                // Tells AddImageActivity that it is picking for another screen and which room it
                // is for; the answer arrives in onActivityResult.
                intent.putExtra("isForOtherActivity", true);
                intent.putExtra("roomId", roomId);
                startActivityForResult(intent, SELECT_IMAGES_REQUEST);
            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvAction.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Utils.hideKeyboard(tvAction);
                // Checks run in a fixed order and stop at the first failure: type, title, date,
                // then content, where an exam needs a description or at least one image of either
                // kind.
                if (typeId == 0) {
                    Snackbar.make(tvAction, getString(R.string.please_select_type), Snackbar.LENGTH_LONG).show();
                } else if (edTitle.getText().toString().trim().isEmpty()) {
                    Snackbar.make(tvAction, getString(R.string.please_enter_subject), Snackbar.LENGTH_LONG).show();
                } else if (date == null) {
                    Snackbar.make(tvAction, R.string.please_select_date, Snackbar.LENGTH_LONG).show();
                } else if (edDescription.getText().toString().trim().isEmpty() && imageFiles.isEmpty() && imageUrls.isEmpty()) {
                    Snackbar.make(tvAction, getString(R.string.please_add_description), Snackbar.LENGTH_LONG).show();
                } else {
                    // The button is hidden behind the progress bar while sending, so it cannot be
                    // tapped twice; onFailure shows it again.
                    tvAction.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    prepareAddExam();
                }
            }
        });
        getExamTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply whose "type" extra is "files" or "urls" changes the selection;
        // anything else leaves the current images untouched.
        if (requestCode == SELECT_IMAGES_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String type = data.getStringExtra("type");
                if (type != null) {
                    switch (type) {
                        case "files":
                            // A null extra is replaced by an empty list below, so imageFiles is
                            // never null afterwards, which prepareAddExam relies on.
                            imageFiles = (ArrayList<File>) data.getSerializableExtra("files");
                            imageUrls.clear();
                            if (imageFiles != null && !imageFiles.isEmpty()) {
                                Glide.with(this)
                                        .load(imageFiles.get(0))
                                        .into(ivSelectedPicture);
                                ivSelectedPicture.setVisibility(View.VISIBLE);
                                // Only the first image is previewed; the label counts the rest, so
                                // three files show the d_more text with 2.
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
                            // Mirrors the files branch for server URLs, clearing imageFiles so the
                            // two kinds never mix.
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

    }

    private void prepareAddExam() {
        // Local files with no URLs go to the upload service; every other case, including no images
        // at all, posts directly with the URL list, which may be empty.
        if (!imageFiles.isEmpty() && imageUrls.isEmpty()) {
            addExamWithImages();
        } else {
            addExam(imageUrls);
        }
    }

    /**
     * Builds the request with an empty image list, since the images exist only as local paths here
     * and the service receives them separately.
     */
    private void addExamWithImages() {
        AddExamRequest request = new AddExamRequest();
        request.setRoomId(roomId);
        // The date is reformatted from calendar here so the request carries the last picked day.
        date = dateFormat.format(calendar.getTime());
        request.setDate(date);
        request.setDescription(edDescription.getText().toString());
        request.setImages(new ArrayList<>());
        request.setTitle(edTitle.getText().toString());
        request.setType(typeId);
        request.setTitle(edTitle.getText().toString());
        ArrayList<String> paths = new ArrayList<>();
        // Each file is compressed on the calling thread before hand-off; a file that fails to
        // compress is logged and left out, so paths can be shorter than imageFiles.
        for (File imageFile : imageFiles) {
            try {
                paths.add(new Compressor(this)
                        .compressToFile(imageFile)
                        .getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        // The upload continues in the background service
        Intent intent = new Intent(tvAction.getContext(), AddExamWithImagesService.class);

        intent.putExtra("paths", paths);
        intent.putExtra("typeName", typeName);
        intent.putExtra("exam", request);

        // The service receives the paths, the request and the type name; this screen does not wait
        // for its result.
        startService(intent);
        progressBar.setVisibility(View.GONE);
        // Finishes right after starting the service and reports RESULT_CANCELED to the caller,
        // unlike the direct path, which reports RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Sends the exam with the given image URLs through the shared Api instance; the outcome
     * arrives in the callback below.
     */
    private void addExam(ArrayList<String> imagesPath) {
        AddExamRequest request = new AddExamRequest();
        request.setRoomId(roomId);
        date = dateFormat.format(calendar.getTime());
        request.setDate(date);
        request.setDescription(edDescription.getText().toString());
        request.setImages(imagesPath);
        request.setTitle(edTitle.getText().toString());
        request.setType(typeId);
        request.setTitle(edTitle.getText().toString());
        api.addExam(request, new ApiCallback() {
            public void onSuccess(Object object) {
                progressBar.setVisibility(View.GONE);
                tvAction.setVisibility(View.VISIBLE);
                final Exam exams = (Exam) object;
                // The exam object returned by the server is written to the local database on a
                // daemon thread, off the main thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        db.examDao().insertAll(exams);
                    }
                });
                thread.setDaemon(true);
                thread.start();

                // The message is filled with typeName, which comes from the tapped chip or from
                // the first cached type.
                String title = String.format(getString(R.string.exam_added_successfully), typeName);
                Snackbar snackbar = Snackbar.make(tvAction, title, Snackbar.LENGTH_LONG);
                // The screen closes with RESULT_OK only when the success message is dismissed,
                // whether by timeout or by the user.
                snackbar.addCallback(new Snackbar.Callback() {
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    public void onShown(Snackbar sb) {
                    }
                });
                snackbar.show();
            }

            // Restores the button and shows the server's message so the user can change the input
            // and submit again; nothing is cached.
            public void onFailure(String errorMsg) {
                progressBar.setVisibility(View.GONE);
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setEnabled(true);
                Snackbar.make(tvAction, errorMsg, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the types from the server; it is started at the end of onCreate, so its reply races
     * with the cache loader.
     */
    private void getExamTypes() {
        api.getExamTypes(new ApiCallback() {
            public void onSuccess(Object object) {
                final ArrayList<ExamType> examTypes = (ArrayList<ExamType>) object;
                if (!examTypes.isEmpty()) {
                    // Chips are added only when the cache has not filled them yet; this path does
                    // not set typeId itself, so it stays 0 until a chip is selected.
                    if (types.isEmpty())
                        for (ExamType type : examTypes)
                            typesChipCloud.addChip(type.getNameEn());
                    // The server list is appended to types even when the cache already filled it,
                    // so the earlier entries keep matching the chips already shown.
                    types.addAll(examTypes);
                    // Replace the cached exam types with the fresh list
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Delete then insert, so the cache ends up holding exactly the latest
                            // server list.
                            db.examTypeDao().deleteAll();
                            db.examTypeDao().insertAll(examTypes.toArray(new ExamType[]{}));
                        }
                    });
                    thread.setDaemon(true);
                    thread.start();
                }
            }

            // On failure the chips keep whatever the cache supplied, or stay empty if the cache
            // was empty too.
            public void onFailure(String errorMsg) {
            }
        });
    }
}
