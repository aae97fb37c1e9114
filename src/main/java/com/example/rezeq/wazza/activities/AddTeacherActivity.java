/*
 * Screen for creating a teacher, or editing one passed in through the intent, collecting name,
 * phone, email, admin flag, one or more rooms and an optional photo. Rooms load asynchronously
 * into a multi-select chip cloud, and each chip selection is mirrored into selectedRooms by chip
 * index. A photo comes from the gallery or the camera through a bottom sheet, which opens only
 * once both storage and camera permissions are granted. On save, prepareImageFile turns the picked
 * photo into a compressed JPEG file. With a file, the save uploads it first and then chains into
 * the create or update call with the returned URL; without one, it calls create or update
 * directly. Both paths delete the temporary files and finish with RESULT_OK on success.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddTeacherRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.RoomInfo;
import com.example.rezeq.wazza.models.Teacher;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddTeacherActivity extends BaseActivity {


    /**
     * Request codes that tell onActivityResult which picker returned; MY_PERMISSIONS_REQUEST
     * matches the combined storage and camera permission request.
     */
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    private static final int MY_PERMISSIONS_REQUEST = 3;
    // UI Widgets:
    ImageView icClose;
    TextView tvSave;
    ProgressBar pbSave;
    ImageView ivAvatar;
    ImageView ivAdd;
    EditText edTeacherName;
    EditText edPhone;
    EditText edEmail;
    Switch swIsAdmin;
    ConstraintLayout clEasyUpload;
    /**
     * Created in onCreate after the click listeners, which only read it when clicked;
     * dispatchTouchEvent also reads it.
     */
    BottomSheetBehavior bottomSheetBehavior;
    ConstraintLayout container;
    ConstraintLayout bottomSheet;
    FrameLayout progressBar;
    LinearLayout llChoosePicture;
    LinearLayout llTakePicture;
    ChipCloud roomsChipCloud;


    // Vars:
    private boolean isEdit;
    /**
     * Set only in edit mode; updateTeacher writes the form into this same object and returns it to
     * the caller.
     */
    private Teacher teacher;
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    /**
     * Either "gallery" or "camera", set by onActivityResult for the latest successful pick; null
     * means no new photo, so prepareImageFile leaves image null and the save skips the upload.
     */
    String imageSource = null;
    /**
     * Stays empty unless an upload succeeds, so a new teacher saved without a photo is sent with
     * an empty photo value.
     */
    String imageUrl = "";
    /**
     * JPEG written by prepareImageFile and uploaded; deleted once the create or update call
     * returns.
     */
    File image = null;
    Api api;
    ArrayList<Room> rooms;
    /**
     * Kept in step with the chip cloud by the chip listener and prefilled in edit mode;
     * validateInputs refuses to save while it is empty.
     */
    ArrayList<Room> selectedRooms;
    /**
     * Full-size camera output target, deleted together with image after the save call returns.
     */
    File photoFile = null;
    /**
     * Path of the file most recently made by createImageFile; saved and restored across recreation
     * because the camera app may run while this activity is destroyed.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        // Restored before anything else so a camera result delivered after recreation can still
        // find the photo on disk.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        icClose = findViewById(R.id.ic_close);
        tvSave = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAdd = findViewById(R.id.iv_add);
        edTeacherName = findViewById(R.id.ed_teacher_name);
        edPhone = findViewById(R.id.ed_phone);
        edEmail = findViewById(R.id.ed_email);
        swIsAdmin = findViewById(R.id.sw_is_admin);
        clEasyUpload = findViewById(R.id.cl_easy_upload);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        roomsChipCloud = findViewById(R.id.chip_cloud);
        api = Api.getInstance();
        selectedRooms = new ArrayList<>();

        //Check if it is a add new or edit different teacher
        if (getIntent().getExtras() != null) {
            // Edit mode needs both the flag and a non-null teacher; only then are the fields
            // prefilled and the easy upload area hidden.
            isEdit = getIntent().getBooleanExtra("isEdit", false);
            if (isEdit) {
                teacher = getIntent().getParcelableExtra("teacher");
                if (teacher != null) {
                    fillData();
                    clEasyUpload.setVisibility(View.GONE);

                }
            }
        }

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar behaves exactly like tapping the add icon, including the
                // permission check.
                ivAdd.performClick();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(ivAdd);
                // Both permissions are required even to pick from the gallery; if either is
                // missing, both are requested and the sheet opens later from
                // onRequestPermissionsResult.
                if ((ContextCompat.checkSelfPermission(AddTeacherActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(AddTeacherActivity.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AddTeacherActivity.this,
                            permissions, MY_PERMISSIONS_REQUEST);
                }
            }
        });

        clEasyUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvSave);
                // Four save paths: with a new image file, upload first and then create or update;
                // without one, create or update directly. The button is swapped for a spinner here
                // and restored in every success and failure callback.
                if (validateInputs()) {
                    tvSave.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    // Must run before the image check, since this is what sets image from the
                    // picked photo.
                    prepareImageFile();
                    if (image != null) {
                        if (isEdit) {
                            updateTeacherWithImage();
                        } else {
                            addTeacherWithImage();
                        }
                    } else {
                        if (isEdit) {
                            updateTeacher();
                        } else {
                            addTeacher();
                        }
                    }
                }
            }
        });

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_IMAGE_REQUEST);

            }
        });
        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Nothing happens when no app can handle image capture.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // The camera writes the full-size photo into this file through the
                        // FileProvider URI; if the file cannot be created, the error message is
                        // shown and the camera is not started.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        photoFile = null;
                        Snackbar.make(tvSave, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();
                    }
                    if (photoFile != null) {
                        Uri photoURI = FileProvider.getUriForFile(AddTeacherActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });

        // Starts with no labels; loadRooms adds one chip per room later, in list order, so chip
        // index i refers to rooms.get(i).
        new ChipCloud.Configure()
                .chipCloud(roomsChipCloud)
                .selectedColor(getResources().getColor(R.color.colorAccent))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorRedSoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGray))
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
                    public void chipSelected(int i) {
                        // rooms is non-null here because chips exist only after loadRooms has
                        // filled it.
                        selectedRooms.add(rooms.get(i));
                    }

                    @Override
                    public void chipDeselected(int i) {
                        // Removes the first element equal to this room, as decided by Room.equals.
                        selectedRooms.remove(rooms.get(i));
                    }
                })
                .build();


        loadRooms();


    }

    /**
     * Fetches the rooms of the current kindergarten and adds a chip for each. In edit mode it also
     * preselects each room whose id matches one of the teacher's assigned classes and adds it to
     * selectedRooms; a class id listed twice adds the room twice. On failure no chips are added
     * and selectedRooms stays empty in add mode, so validateInputs blocks saving.
     */
    private void loadRooms() {
        api.getKinderGardenRooms(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                rooms = (ArrayList<Room>) response;
                for (int i = 0; i < rooms.size(); i++) {
                    Room room = rooms.get(i);
                    roomsChipCloud.addChip(room.toString());
                    if (isEdit && (teacher != null)) {
                        for (RoomInfo roomInfo : teacher.getAssignedClasses()) {
                            if (roomInfo.getClassId() == room.getId()) {
                                roomsChipCloud.setSelectedChip(i);
                                selectedRooms.add(room);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks in a fixed order (name, rooms, phone, email present, email format) and shows a
     * message for the first failure only. Checks run on the raw text, so a name of only spaces
     * passes, and the phone is only checked for being non-empty.
     */
    private boolean validateInputs() {
        if (edTeacherName.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_teacher_name, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (selectedRooms.isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_a_room, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edPhone.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_mobile_number, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edEmail.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_email_id, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(edEmail.getText().toString()).matches()) {
            Snackbar.make(tvSave, R.string.please_enter_a_valid_email, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Creates a new empty file in app-private storage named JPEG_, a yyyyMMdd_HHmmss timestamp, an
     * underscore, a number chosen by createTempFile, then .jpg. Each call yields a distinct file
     * and overwrites mCurrentPhotoPath, so the camera's path is replaced when prepareImageFile
     * later makes its own file.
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
     * A cancelled or failed pick changes nothing, so any earlier photo stays selected. The gallery
     * branch only stores the URI and shows it; decoding waits until save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    Glide.with(AddTeacherActivity.this).load(imageUri).into(ivAvatar);
                    ivAdd.setVisibility(View.GONE);
                    imageSource = "gallery";

                }
                break;
            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // When the camera returns a "data" bitmap, that bitmap is used as is.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = (Bitmap) extras.get("data");
                            Glide.with(AddTeacherActivity.this).load(imageBitmap).into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        }
                    } else {
                        // Passing EXTRA_OUTPUT makes many camera apps return no data Intent, or one
                        // without a "data" bitmap. In that case the full-size photo is read back
                        // from mCurrentPhotoPath and turned upright when checkRotation reports a
                        // nonzero orientation.
                        try {
                            int orientation = Utils.checkRotation(new File(mCurrentPhotoPath));
                            imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));
                            if (orientation != 0) {
                                imageBitmap = Utils.rotateBitmap(imageBitmap, orientation);
                            }
                            Glide.with(AddTeacherActivity.this).load(imageBitmap).into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    // Marks the camera as the source only when a bitmap was loaded.
                    if (imageBitmap != null) {
                        imageSource = "camera";
                    }
                }
                break;
        }
    }

    /**
     * Turns the latest pick into the file held in image, written as JPEG at quality 50 to a fresh
     * file from createImageFile. A camera pick reuses imageBitmap, while a gallery pick decodes
     * the full image from imageUri here, so a gallery pick made after a camera one does not reuse
     * the camera bitmap. An IOException is only logged; if it happens before image is assigned on
     * a first save, image stays null and the save goes ahead without a photo.
     */
    private void prepareImageFile() {
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera") && imageBitmap != null) {
                try {
                    image = createImageFile();
                    try (FileOutputStream out = new FileOutputStream(image)) {
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    image = createImageFile();
                    try (FileOutputStream out = new FileOutputStream(image)) {
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads image and keeps only the URL of the first result in imageUrl, then chains into
     * addTeacher, which sends it as the photo. On failure the spinner is swapped back and the
     * message shown.
     */
    private void addTeacherWithImage() {
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                ArrayList<UploadImageResponse> responses = (ArrayList<UploadImageResponse>) response;
                UploadImageResponse res = responses.get(0);
                imageUrl = res.getUrl();
                addTeacher();
            }

            @Override
            public void onFailure(String message) {
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the request from the current field values and selectedRooms, each room wrapped in a
     * RoomInfo. createdBy is the signed-in account's email, or its phone when the email is null or
     * empty. Both callbacks delete the temporary files; on success the activity finishes with
     * RESULT_OK and no data.
     */
    private void addTeacher() {
        AddTeacherRequest addTeacherRequest = new AddTeacherRequest();
        addTeacherRequest.setName(edTeacherName.getText().toString());
        addTeacherRequest.setEmail(edEmail.getText().toString());
        addTeacherRequest.setPhoto(imageUrl);
        addTeacherRequest.setMobile(edPhone.getText().toString());
        addTeacherRequest.setAdmin(swIsAdmin.isChecked());
        addTeacherRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
            addTeacherRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        else
            addTeacherRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        ArrayList<RoomInfo> roomInfos = new ArrayList<>();
        for (Room room : selectedRooms) {
            RoomInfo roomInfo = new RoomInfo(room);
            roomInfos.add(roomInfo);
        }
        addTeacherRequest.setRoomsList(roomInfos);
        api.createTeacher(addTeacherRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (image != null) {
                    if (image != null && image.exists()) {
                        image.delete();
                    }
                }
                if (photoFile != null) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String message) {
                if (image != null) {
                    if (image != null && image.exists()) {
                        image.delete();
                    }
                }
                if (photoFile != null) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Prefills the form from teacher. The add icon is hidden because the avatar shows the
     * teacher's photo or the placeholder. Rooms are not set here; loadRooms preselects them when
     * they arrive.
     */
    private void fillData() {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(AddTeacherActivity.this).load(teacher.getPhoto()).apply(options).into(ivAvatar);
        ivAdd.setVisibility(View.GONE);
        edTeacherName.setText(teacher.getName());
        edPhone.setText(teacher.getMobile());
        edEmail.setText(teacher.getEmail());
        swIsAdmin.setChecked(teacher.isAdmin());
    }

    /**
     * Same upload as addTeacherWithImage, but the URL is written into teacher before updateTeacher
     * sends it; without a new image, updateTeacher keeps the photo already on teacher.
     */
    private void updateTeacherWithImage() {
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                ArrayList<UploadImageResponse> responses = (ArrayList<UploadImageResponse>) response;
                UploadImageResponse res = responses.get(0);
                imageUrl = res.getUrl();
                teacher.setPhoto(imageUrl);
                updateTeacher();
            }

            @Override
            public void onFailure(String message) {
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Writes the form values into the teacher field and sends that object. On success it goes back
     * to the caller under the "teacher" extra with RESULT_OK; the temporary files are deleted on
     * either outcome.
     */
    private void updateTeacher() {
        teacher.setName(edTeacherName.getText().toString());
        teacher.setMobile(edPhone.getText().toString());
        teacher.setEmail(edEmail.getText().toString());
        teacher.setAdmin(swIsAdmin.isChecked());
        teacher.setAssignedClasses(Utils.roomsToRoomsInfos(selectedRooms));
        api.updateTeacher(teacher, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                if (image != null) {
                    if (image != null && image.exists()) {
                        image.delete();
                    }
                }
                if (photoFile != null) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("teacher", teacher);
                setResult(RESULT_OK, resultIntent);
                finish();

            }

            @Override
            public void onFailure(String message) {
                if (image != null) {
                    if (image != null && image.exists()) {
                        image.delete();
                    }
                }
                if (photoFile != null) {
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                }
                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSave, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In edit mode the keyboard is hidden each time the screen resumes.
        if (isEdit) {
            Utils.hideKeyboard(progressBar);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST) {
            // Opens the sheet only if both permissions were granted; a denial of either does
            // nothing and shows no message. The length check guards the two indexes read.
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Collapse the bottom sheet when touching outside of it
        if (ev.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect outRect = new Rect();
            bottomSheet.getGlobalVisibleRect(outRect);
            // Raw coordinates are screen-based, matching the global visible rect. The event is
            // still passed on below, so the tapped view also handles it.
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
