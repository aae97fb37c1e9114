/*
 * Shows a screen for posting one or more images for a group of selected children. The intent
 * supplies the children and either local files or remote image URLs, and the screen previews the
 * first image with a count of the rest. The shared calendar and time fields hold the post time,
 * which starts at the moment the screen opens and can be changed with a time picker. On Post,
 * validateInput gates the upload: URL images are first downloaded as bitmaps through Glide and
 * saved as JPEG files in app storage, then sendRequest builds a PostImageRequest and passes it
 * with the files to the Api. A success closes the screen once its snackbar is dismissed, and a
 * failure turns posting back on.
 */
package com.example.rezeq.wazza.activities;

import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.OverlapItemDecorator;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildrenPhotoAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.PostImageRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PostImageActivity extends BaseActivity {

    ImageView icBack;
    TextView tvTitle;
    ConstraintLayout toolBar;
    RoundedImageView ivImage;
    TextView tvCount;
    TextView tvStudentCount;
    EditText edNote;
    RecyclerView rvChildren;
    TextView tvSelectTime;
    TextView tvSelectedTime;
    Switch swFacebook;
    Switch swStaffOnly;
    TextView tvPost;
    FrameLayout progressBar;

    /**
     * True only when the intent type is "files"; it decides whether files or urls feeds the
     * preview and the upload.
     */
    boolean isFiles;
    /**
     * Holds what gets uploaded. For URL input it is replaced by a fresh list on each Post and
     * filled with the saved JPEGs.
     */
    ArrayList<File> files;
    Api api;
    ArrayList<String> urls;
    ArrayList<ChildAttendance> selectedChildren;
    /**
     * Starts at the current moment. onTimeSet changes only hour and minute, so the date stays the
     * day the screen was opened.
     */
    Calendar calendar;
    /**
     * The "hh:mm a" text of calendar; for example 14:05 becomes "02:05 PM". It is set in onCreate
     * before any tap.
     */
    String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image);

        icBack = findViewById(R.id.ic_back);
        tvTitle = findViewById(R.id.tv_title);
        toolBar = findViewById(R.id.toolbar);
        ivImage = findViewById(R.id.iv_image);
        tvCount = findViewById(R.id.tv_count);
        tvStudentCount = findViewById(R.id.tv_student_count);
        edNote = findViewById(R.id.ed_note);
        rvChildren = findViewById(R.id.rv_children);
        tvSelectTime = findViewById(R.id.tv_select_time);
        tvSelectedTime = findViewById(R.id.tv_selected_time);
        swFacebook = findViewById(R.id.sw_facebook);
        swStaffOnly = findViewById(R.id.sw_staff_only);
        tvPost = findViewById(R.id.tv_post);
        progressBar = findViewById(R.id.progress_bar);

        toolBar.setBackgroundColor(getResources().getColor(R.color.colorImage));
        tvTitle.setText(R.string.image);
        files = new ArrayList<>();
        urls = new ArrayList<>();
        selectedChildren = new ArrayList<>();
        api = Api.getInstance();
        calendar = Calendar.getInstance();

        // selectedChildren is replaced by the intent's list. type is compared case-insensitively,
        // and any other value leaves both files and urls as empty lists.
        if (getIntent().getExtras() != null) {
            String type = getIntent().getStringExtra("type");
            selectedChildren = getIntent().getParcelableArrayListExtra("selectedChildren");
            if (type.equalsIgnoreCase("files")) {
                files = (ArrayList<File>) getIntent().getSerializableExtra("files");
                isFiles = true;
            } else if (type.equalsIgnoreCase("urls")) {
                urls = getIntent().getStringArrayListExtra("urls");
                isFiles = false;
            }
        }

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvStudentCount.setText(String.valueOf(selectedChildren.size()));


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvChildren.setLayoutManager(layoutManager);
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        ChildrenPhotoAdapter adapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(adapter);

        // Tapping the shown time runs tvSelectTime's listener even while that view is hidden, so
        // both views open the same picker.
        tvSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSelectTime.performClick();
            }
        });
        tvSelectTime.setVisibility(View.GONE);
        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        time = sdf.format(calendar.getTime());
        tvSelectedTime.setText(time);
        tvSelectedTime.setVisibility(View.VISIBLE);
        tvSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the calendar's current hour and minute, and the final false
                // selects the 12-hour picker view.
                new TimePickerDialog(PostImageActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        tvSelectTime.setVisibility(View.GONE);

                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        time = sdf.format(calendar.getTime());
                        tvSelectedTime.setText(time);
                        tvSelectedTime.setVisibility(View.VISIBLE);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
            }
        });

        // Only the first image is previewed, and tvCount reports how many follow it.
        if (isFiles) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);

            Glide.with(this)
                    .load(files.get(0))
                    .apply(options)
                    .into(ivImage);

            if (files.size() > 1) {
                tvCount.setVisibility(View.VISIBLE);
                // With 3 files, d_more is formatted with 2.
                tvCount.setText(String.format(Locale.US, getString(R.string.d_more), files.size() - 1));
            } else tvCount.setVisibility(View.GONE);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);

            Glide.with(this)
                    .load(urls.get(0))
                    .apply(options)
                    .into(ivImage);

            if (urls.size() > 1) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(String.format(Locale.US, getString(R.string.d_more), urls.size() - 1));
            } else tvCount.setVisibility(View.GONE);
        }

        tvPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    // Posting stays disabled while the upload is in flight to prevent duplicate
                    // submissions. A failure turns it back on; after a success it stays disabled
                    // until the screen closes.
                    tvPost.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    // Each URL loads asynchronously. Only the callback that brings files up to
                    // urls.size() calls sendRequest, so files is ordered by completion, not by the
                    // order of urls.
                    if (!isFiles) {
                        files  = new ArrayList<>();
                        for (String url : urls) {
                            Glide.with(PostImageActivity.this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // saveImage returns null when it can't create or write the
                                    // file, and that case goes through the same failure path as a
                                    // failed download.
                                    File image = saveImage(resource);
                                    if (image == null) {
                                        onLoadFailed(null);
                                        return;
                                    }
                                    files.add(image);
                                    if (files.size() == urls.size()) {
                                        sendRequest();
                                    }
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // Hides the spinner and turns Post back on so the user can
                                    // retry.
                                    progressBar.setVisibility(View.GONE);
                                    tvPost.setEnabled(true);
                                    Snackbar.make(tvPost, R.string.failed_to_upload, Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else sendRequest();
                }
            }
        });
    }

    /**
     * Reads the switches, the note and calendar at call time, so any change made after Post is
     * tapped is still picked up here.
     */
    private void sendRequest() {
        ArrayList<Integer> children = new ArrayList<>();
        // Only each child's id goes into the request.
        for (ChildAttendance child : selectedChildren) children.add(child.getChildId());
        PostImageRequest request = new PostImageRequest();
        request.setChildrenList(children);
        request.setTeacherId(MainApplication.getAccount().getId());
        request.setStaffOnly(swStaffOnly.isChecked());
        request.setNote(edNote.getText().toString());
        // calendar holds the picked time, or the moment the screen opened.
        request.setCreatedOn(Utils.dateToDateTimeString(calendar.getTime()));
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setId(1);
        // The author is the account's email when it is non-empty; otherwise the phone is used.
        if (MainApplication.getAccount().getEmail() != null &&
                !MainApplication.getAccount().getEmail().isEmpty())
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        else request.setCreatedBy(MainApplication.getAccount().getPhone());
        api.postImageActivity(request, files, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressBar.setVisibility(View.GONE);
                // Posting stays off after a success so the same images can't be sent again before
                // the screen closes.
                tvPost.setEnabled(false);

                Snackbar snackBar = Snackbar.make(tvPost, R.string.image_activity_added, Snackbar.LENGTH_LONG);
                snackBar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Runs when the snackbar is dismissed for any reason, such as a timeout or
                        // a swipe, so the screen always closes after a success.
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar sb) {
                    }
                });
                snackBar.show();
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                tvPost.setEnabled(true);

                // The server's error text is shown as given.
                Snackbar.make(progressBar, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 into a new temp file. It returns null if creating
     * the file, writing it or compressing fails.
     */
    private File saveImage(Bitmap bitmap) {
        try {
            File imageFile = createImageFile();
            try {
                OutputStream fout = new FileOutputStream(imageFile);
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout);
                // The stream is closed before returning, so a file handed to the upload is fully
                // written.
                fout.close();
                // compress returning false yields null even though the file already exists.
                return written ? imageFile : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates an empty, uniquely named file that saveImage then fills.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The prefix is "JPEG_yyyyMMdd_HHmmss_", and createTempFile adds a unique part before
        // ".jpg", so two saves in the same second don't collide.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to the app's internal storage.
        File storageDir = getFilesDir();
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Checks the inputs in order and shows a snackbar for the first check that fails: no selected
     * children, then no time.
     */
    private boolean validateInput() {
        if (selectedChildren.isEmpty()) {
            Snackbar.make(tvPost, R.string.please_select_children, Snackbar.LENGTH_LONG).show();
            return false;
        }

        // time is set in onCreate, so this check only fails if that assignment is removed.
        if (time == null) {
            Snackbar.make(tvPost, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
