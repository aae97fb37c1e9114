/*
 * Collects a child's profile, photo, room, parents and drop-off and pick-up escorts, then creates
 * or updates the child through Api. onCreate wires the form and prefills it from a passed Child in
 * edit mode. It also starts the asynchronous loads of rooms and the active semester. Parents and
 * escorts come back from AddParentActivity and AddEscortActivity through onActivityResult and are
 * kept in fields. The photo travels through imageSource, imageUri and imageBitmap into a
 * compressed file. On save, validateInputs gates the flow, prepareImageFile writes the JPEG,
 * saveChildWithImage uploads it, and saveChild sends the record and returns the child to the
 * caller.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.example.rezeq.wazza.api.ApiRequests.AddChildRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.Escort;
import com.example.rezeq.wazza.models.Parent;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.Semester;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Listeners, activity results and network callbacks all share state through these fields, so a
 * value set in one path, such as father or imageUrl, is read later by validateInputs and
 * saveChild.
 */
public class AddChildActivity extends BaseActivity {

    /**
     * Code for the combined storage and camera permission prompt, checked only in
     * onRequestPermissionsResult; it is kept apart from the activity-result codes 1 to 6.
     */
    private static final int MY_PERMISSIONS_REQUEST = 7;
    /**
     * Codes 1 to 6 route each startActivityForResult reply in onActivityResult to the branch that
     * stores the matching picture, parent or escort; each value must stay distinct.
     */
    static final int SELECT_IMAGE_REQUEST = 1;
    static final int TAKE_IMAGE_REQUEST = 2;
    static final int ADD_FATHER_REQUEST = 3;
    static final int ADD_MOTHER_REQUEST = 4;
    static final int ADD_DROP_OFF_ESCORT_REQUEST = 5;
    static final int ADD_PICK_UP_ESCORT_REQUEST = 6;

    /**
     * Photo pipeline state: imageUri holds a gallery pick, imageBitmap holds a captured or decoded
     * bitmap, and imageSource is "gallery" or "camera" so prepareImageFile knows which one to
     * compress.
     */
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    String imageSource = null;
    /**
     * Starts empty. setDate replaces it with the child's stored picture and a successful upload
     * replaces it with the returned URL. saveChild sends whatever it holds, so an edit without a
     * new photo keeps the old picture.
     */
    String imageUrl = "";
    /**
     * image is the compressed JPEG written by prepareImageFile, and a non-null value makes the
     * save upload first; photoFile is the target the camera app writes into.
     */
    File image = null;
    File photoFile = null;

    Api api;
    /**
     * isEdit chooses prefill and editChild over addChild; isParent hides the easy-upload block
     * and, after an edit, publishes the child to MainApplication.
     */
    boolean isEdit, isParent;
    Child child;
    Calendar calendar;
    Room selectedRoom;
    /**
     * Room id passed in the "selectedRoom" extra; getInt yields 0 when the extra is absent, and
     * loadRooms compares room ids against it.
     */
    int originalSelectedRoom;
    ArrayList<Room> rooms;
    Semester semester;
    Parent father, mother;
    Escort dropOffEscort, pickupEscort;
    /**
     * Absolute path of the last file from createImageFile. It is saved in onSaveInstanceState, so
     * the camera result can still find the photo if the activity was recreated while the camera
     * app was open.
     */
    String mCurrentPhotoPath;
    /**
     * Gender lookup id, 1 or 2 from the dialog, and 0 until chosen in add mode; validateInputs
     * checks the gender text, which is set together with this value.
     */
    int gender;

    ConstraintLayout bottomSheet, container,
            clFather, clMother, clDropOff, clPickup,
            clEasyUpload;
    LinearLayout llChoosePicture, llTakePicture;
    BottomSheetBehavior bottomSheetBehavior;
    ImageView ivAvatar, ivAdd, icClose;
    RoundedImageView ivFather, ivMother, ivDropOff, ivPickup;
    TextView tvAddFather, tvFatherName, tvFatherPhone,
            tvAddMother, tvMotherName, tvMotherPhone,
            tvAddDropOff, tvDropOffName, tvDropOffPhone,
            tvAddPickup, tvPickupName, tvPickupPhone,
            tvSave;
    ProgressBar pbSave;

    EditText edChildName, edPhone, edEmail,
            edBirthday, edAddress, edIdentity,
            edAllergy, edMedicine, edGender, edNote;

    ChipCloud roomsChipCloud;
    FrameLayout progressBar;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_child);
        // Restores only the camera file path; all other fields are rebuilt from the intent below.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }

        icClose = findViewById(R.id.ic_close);
        tvSave = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivAdd = findViewById(R.id.iv_add);
        edChildName = findViewById(R.id.ed_child_name);
        edPhone = findViewById(R.id.ed_phone);
        edEmail = findViewById(R.id.ed_email);
        edBirthday = findViewById(R.id.ed_birthday);
        edAddress = findViewById(R.id.ed_address);
        edIdentity = findViewById(R.id.ed_identity);
        edAllergy = findViewById(R.id.ed_allergy);
        edMedicine = findViewById(R.id.ed_medicine);
        edGender = findViewById(R.id.ed_gender);
        bottomSheet = findViewById(R.id.bottom_sheet);
        container = findViewById(R.id.cl_container);
        progressBar = findViewById(R.id.progress_bar);

        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        clFather = findViewById(R.id.cl_father);
        clMother = findViewById(R.id.cl_mother);
        clDropOff = findViewById(R.id.cl_drop_off);
        clPickup = findViewById(R.id.cl_pickup);
        ivFather = findViewById(R.id.iv_father_image);
        ivMother = findViewById(R.id.iv_mother_image);
        ivDropOff = findViewById(R.id.iv_drop_off_image);
        ivPickup = findViewById(R.id.iv_pickup_image);
        tvFatherName = findViewById(R.id.tv_father_name);
        tvFatherPhone = findViewById(R.id.tv_father_phone);
        tvAddFather = findViewById(R.id.tv_add_father);
        tvMotherName = findViewById(R.id.tv_mother_name);
        tvMotherPhone = findViewById(R.id.tv_mother_phone);
        tvAddMother = findViewById(R.id.tv_add_mother);
        tvDropOffName = findViewById(R.id.tv_drop_off_name);
        tvDropOffPhone = findViewById(R.id.tv_drop_off_phone);
        tvAddDropOff = findViewById(R.id.tv_add_drop_off);
        tvPickupName = findViewById(R.id.tv_pickup_name);
        tvPickupPhone = findViewById(R.id.tv_pickup_phone);
        tvAddPickup = findViewById(R.id.tv_add_pickup);

        edNote = findViewById(R.id.ed_notes);

        clEasyUpload = findViewById(R.id.cl_easy_upload);
        roomsChipCloud = findViewById(R.id.chip_cloud);

        // Extras carry the mode flags, an optional child and the room to preselect.
        if (getIntent().getExtras() != null) {
            isEdit = getIntent().getExtras().getBoolean("isEdit", false);
            isParent = getIntent().getExtras().getBoolean("isParent", false);
            child = getIntent().getExtras().getParcelable("child");
            originalSelectedRoom = getIntent().getExtras().getInt("selectedRoom");

            // A child can be passed without isEdit; then only the picture, name and mobile are
            // prefilled, and the add icon is hidden because a picture is shown.
            if (child != null) {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder);

                Glide.with(this)
                        .load(child.getPicture())
                        .apply(requestOptions)
                        .into(ivAvatar);

                ivAdd.setVisibility(View.GONE);

                if (child.getName() != null) {
                    edChildName.setText(child.getName().trim());
                }

                if (child.getMobile() != null) {
                    edPhone.setText(child.getMobile());
                }
            }

            // Edit mode needs a child. Without one, the activity finishes and returns before any
            // listener, Api or calendar is set up.
            if (isEdit) {
                if (child != null) {
                    setDate();
                } else {
                    finish();
                    return;
                }
            }

        } else {
            // Without extras this is a plain add: a blank child, with isEdit and isParent left
            // false.
            child = new Child();
        }

        api = Api.getInstance();

        calendar = Calendar.getInstance();

        // Seeding the calendar with the saved birth date makes the picker open on it and lets a
        // save without re-picking send the same date. In add mode it stays at the current time
        // until a date is picked, and validateInputs demands the birthday text first.
        if (isEdit) {
            calendar.setTime(Utils.dateFromDateString(child.getDateOfBirth()));
        }

        // Editing, or opening as a parent, hides the easy-upload block.
        if (isEdit || isParent) {
            clEasyUpload.setVisibility(View.GONE);
        }

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // performClick runs ivAdd's listener, so tapping the avatar leads to the same keyboard
        // hiding, permission check and picture sheet.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivAdd.performClick();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.hideKeyboard(ivAdd);
                // The sheet opens only when both storage and camera are already granted. Otherwise
                // both are requested together, and onRequestPermissionsResult opens the sheet if
                // both are granted. bottomSheetBehavior is assigned later in onCreate but is read
                // only at click time.
                if (ContextCompat.checkSelfPermission(AddChildActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AddChildActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AddChildActivity.this, permissions, MY_PERMISSIONS_REQUEST);
                }
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvSave);
                // Hiding the save text behind the progress bar blocks repeat taps until a callback
                // restores it or the activity finishes.
                if (validateInputs()) {
                    tvSave.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);

                    // Must run before the check below, because it is what sets image and so
                    // decides between uploading first and saving directly.
                    prepareImageFile();

                    if (image != null) {
                        saveChildWithImage();
                    } else {
                        saveChild();
                    }

                }
            }
        });

        // The sheet starts collapsed; dispatchTouchEvent collapses it again on touches outside it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


        /**
         * to open gender dialog when click on gender EditText
         */
        edGender.setFocusable(false);
        // With focus disabled above, a tap opens this list dialog instead of the keyboard.
        edGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddChildActivity.this);
                builder.setTitle(R.string.choose_gender);
                final String types[] = {getString(R.string.male),
                        getString(R.string.female)};
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based index into types, so Male at 0 becomes 1 and Female
                        // at 1 becomes 2; setDate maps 1 back to "Male" and anything else to
                        // "Female".
                        gender = which + 1;
                        edGender.setText(types[which]);
                    }
                });
                builder.create().show();
            }
        });


        /**
         * to open date picker when click on birthday EditText
         */
        edBirthday.setFocusable(false);
        // The field is not focusable, so birthdays are entered only through the picker, which
        // opens on the calendar's current date.
        edBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(AddChildActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so the value is stored
                        // unchanged; for example, the third month arrives as 2 and the formatter
                        // prints 03. The text is display only, and saveChild reads the calendar.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        edBirthday.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                // Asks a gallery app for one image from external media; the returned content URI
                // is handled under SELECT_IMAGE_REQUEST.
                Intent selectImage = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(selectImage, SELECT_IMAGE_REQUEST);
            }
        });


        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // Runs only when some app can handle image capture; otherwise the tap does nothing
                // beyond collapsing the sheet.
                if (takePicture.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // Besides returning the file, createImageFile records mCurrentPhotoPath,
                        // which the result handler reads to load the full-size photo.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        photoFile = null;
                        // A failure leaves photoFile null, so the camera is not launched and only
                        // the error message is shown.
                        Snackbar.make(tvSave, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();

                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // A FileProvider content URI lets the camera app write into this app's
                        // private files directory; the authority string must match a provider
                        // declared in the manifest.
                        Uri photoUri = FileProvider.getUriForFile(AddChildActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(takePicture, TAKE_IMAGE_REQUEST);
                    }
                }
            }
        });


        // Passing the current father makes AddParentActivity open prefilled; its result replaces
        // the field under ADD_FATHER_REQUEST.
        clFather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addFather = new Intent(AddChildActivity.this, AddParentActivity.class);
                if (father != null) {
                    addFather.putExtra("parent", father);
                }
                startActivityForResult(addFather, ADD_FATHER_REQUEST);
            }
        });


        // Same pattern for the mother; both open AddParentActivity and are told apart only by
        // request code.
        clMother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addMother = new Intent(AddChildActivity.this, AddParentActivity.class);
                if (mother != null) {
                    addMother.putExtra("parent", mother);
                }
                startActivityForResult(addMother, ADD_MOTHER_REQUEST);
            }
        });

        // Escorts use AddEscortActivity with the "escort" key; drop-off and pick-up are told apart
        // only by request code.
        clDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addDropOff = new Intent(AddChildActivity.this, AddEscortActivity.class);
                if (dropOffEscort != null) {
                    addDropOff.putExtra("escort", dropOffEscort);
                }
                startActivityForResult(addDropOff, ADD_DROP_OFF_ESCORT_REQUEST);
            }
        });

        clPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addPickup = new Intent(AddChildActivity.this, AddEscortActivity.class);
                if (pickupEscort != null) {
                    addPickup.putExtra("escort", pickupEscort);
                }
                startActivityForResult(addPickup, ADD_PICK_UP_ESCORT_REQUEST);
            }
        });


        // Built with no labels, because chips are added by loadRooms once the rooms arrive; the
        // listener maps a chip index back into rooms.
        new ChipCloud.Configure()
                .chipCloud(roomsChipCloud)
                .selectedColor(getResources().getColor(R.color.colorAccent))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorRedSoft))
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
                    @Override
                    public void chipSelected(int index) {
                        // The chip index is used directly as an index into rooms; chips exist only
                        // after loadRooms has filled rooms.
                        selectedRoom = rooms.get(index);
                    }

                    // Deselection keeps the previous selectedRoom.
                    @Override
                    public void chipDeselected(int index) {

                    }
                })
                .build();

        // Both loads are asynchronous; only a failed rooms load shows its message. validateInputs
        // blocks saving until a room is selected and the semester has arrived.
        loadRooms();

        getSemester();

        // The name field is the first required input in validateInputs, so focus starts there.
        edChildName.requestFocus();
    }


    /**
     * Fills the whole form from child in edit mode. Father, mother and both escorts are rebuilt
     * from the child's flat fields, so validateInputs passes without re-entering them and
     * saveChild sends them back unchanged.
     */
    private void setDate() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this)
                .load(child.getPicture())
                .apply(requestOptions)
                .into(ivAvatar);

        // Keeping the stored picture URL means saveChild resends it when no new photo is chosen.
        imageUrl = child.getPicture();

        ivAdd.setVisibility(View.GONE);

        edChildName.setText(child.getName().trim());
        edPhone.setText(child.getMobile());
        edEmail.setText(child.getEmail());
        // Keeps only the part before "T", so a value shaped like "YYYY-MM-DDThh:mm:ss" shows as
        // "YYYY-MM-DD".
        edBirthday.setText(child.getDateOfBirth().split("T")[0]);
        edAddress.setText(child.getAddress());
        edIdentity.setText(child.getIdentityNo());
        edAllergy.setText(child.getAllergies());
        edMedicine.setText(child.getMedicine());
        edGender.setText(child.getGenderLookupId() == 1 ? "Male" : "Female");
        // Set alongside the text, so a save that never opens the gender dialog still sends the
        // stored id.
        gender = child.getGenderLookupId();
        edNote.setText(child.getComments());

        father = new Parent();
        // The father identity is turned into a String because Parent keeps its id as a String;
        // saveChild sends it back through the father identity setters.
        father.setId(String.valueOf(child.getFatherIdentity()));
        father.setImageUrl(child.getFatherPhoto());
        father.setName(child.getFatherName());
        father.setMobile(child.getFatherMobile());
        father.setPhone(child.getFatherPhone());
        father.setEmail(child.getFatherEmail());

        setFatherData();

        mother = new Parent();
        mother.setId(String.valueOf(child.getMotherIdentity()));
        mother.setImageUrl(child.getMotherPhoto());
        mother.setName(child.getMotherName());
        mother.setMobile(child.getMotherMobile());
        mother.setPhone(child.getMotherPhone());
        mother.setEmail(child.getMotherEmail());

        setMotherData();

        dropOffEscort = new Escort();
        // Drop-off escort data comes from the check-in person fields, and pick-up data below from
        // the checkout person fields; each escort's mobile is taken from that person's phone
        // field.
        dropOffEscort.setTypeId(child.getCheckInPersonTypeId());
        dropOffEscort.setTypeName(child.getCheckInPersonTypeName());
        dropOffEscort.setImageUrl(child.getCheckInPersonPhoto());
        dropOffEscort.setName(child.getCheckInPersonName());
        dropOffEscort.setMobile(child.getCheckInPersonPhone());

        setDropOffEscortData();

        pickupEscort = new Escort();
        pickupEscort.setTypeId(child.getCheckoutPersonTypeId());
        pickupEscort.setTypeName(child.getCheckoutPersonTypeName());
        pickupEscort.setImageUrl(child.getCheckoutPersonPhoto());
        pickupEscort.setName(child.getCheckoutPersonName());
        pickupEscort.setMobile(child.getCheckoutPersonPhone());

        setPickUpEscortData();

    }

    /**
     * Checks run in a fixed order, and only the first failure shows its message, so the user fixes
     * one field per save attempt. The name is trimmed before its empty check, while birthday and
     * gender check the raw text.
     */
    private boolean validateInputs() {
        if (edChildName.getText().toString().trim().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_enter_child_name, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (edBirthday.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_select_child_birthday, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (selectedRoom == null) {
            Snackbar.make(tvSave, R.string.please_select_rooms, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (edGender.getText().toString().isEmpty()) {
            Snackbar.make(tvSave, R.string.please_select_child_gender, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (father == null) {
            Snackbar.make(tvSave, R.string.please_enter_father_information, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (mother == null) {
            Snackbar.make(tvSave, R.string.please_enter_mother_information, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (dropOffEscort == null) {
            Snackbar.make(tvSave, R.string.please_enter_drop_off_escort_information, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        if (pickupEscort == null) {
            Snackbar.make(tvSave, R.string.please_enter_pick_up_escort_information, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        // The semester is null while getSemester is still running or after it failed, since that
        // failure shows nothing else.
        if (semester == null) {
            Snackbar.make(tvSave, R.string.cant_get_active_semester_info, Snackbar.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * @return temp file to store image
     * @throws IOException when can't create temp file
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The prefix is "JPEG_" plus a timestamp to the second plus "_"; createTempFile adds its
        // own unique part before ".jpg", so two calls in the same second still get different
        // files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // Files go to app-internal storage, which the FileProvider URI above exposes to the camera
        // app.
        File storageDir = getFilesDir();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // This side effect overwrites the path on every call, including the one in
        // prepareImageFile that creates the upload file.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Every branch ignores results other than RESULT_OK, so cancelling a picker or sub-screen
     * leaves the previous value in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case SELECT_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Only the URI is kept here; the bitmap is decoded later in prepareImageFile,
                    // when the user saves.
                    imageUri = data.getData();
                    Glide.with(this)
                            .load(imageUri)
                            .into(ivAvatar);
                    ivAdd.setVisibility(View.GONE);
                    // Marks the gallery branch for prepareImageFile; a later camera result
                    // replaces it.
                    imageSource = "gallery";
                }
                break;

            case TAKE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // When the result intent carries a "data" bitmap, that bitmap is used.
                    // Otherwise the full photo written to mCurrentPhotoPath is read back.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = (Bitmap) extras.get("data");
                            Glide.with(this)
                                    .load(imageBitmap)
                                    .into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            // Utils.checkRotation gives an angle for the saved file, and a nonzero
                            // angle is applied to the decoded bitmap; for example, 90 calls
                            // rotateBitmap with 90, so both the preview and the uploaded JPEG use
                            // the turned image.
                            int rotate = Utils.checkRotation(new File(mCurrentPhotoPath));

                            imageBitmap = MediaStore.Images.Media
                                    .getBitmap(getContentResolver(), Uri.fromFile(new File(mCurrentPhotoPath)));

                            if (rotate != 0) {
                                imageBitmap = Utils.rotateBitmap(imageBitmap, rotate);
                            }

                            Glide.with(this)
                                    .load(imageBitmap)
                                    .into(ivAvatar);
                            ivAdd.setVisibility(View.GONE);

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Breaking here skips setting imageSource, so a failed read leaves any
                            // earlier choice in effect.
                            break;
                        }
                    }
                    // Set only once a bitmap is in hand, because prepareImageFile's camera branch
                    // compresses imageBitmap directly.
                    imageSource = "camera";
                }
                break;

            case ADD_FATHER_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The returned parent replaces the field outright and is redrawn; the same
                    // holds for mother and both escorts below.
                    father = data.getParcelableExtra("parent");
                    setFatherData();
                }
                break;

            case ADD_MOTHER_REQUEST:
                if (resultCode == RESULT_OK) {
                    mother = data.getParcelableExtra("parent");
                    setMotherData();
                }
                break;

            case ADD_DROP_OFF_ESCORT_REQUEST:
                if (resultCode == RESULT_OK) {
                    dropOffEscort = data.getParcelableExtra("escort");
                    setDropOffEscortData();
                }
                break;

            case ADD_PICK_UP_ESCORT_REQUEST:
                if (resultCode == RESULT_OK) {
                    pickupEscort = data.getParcelableExtra("escort");
                    setPickUpEscortData();
                }
                break;
        }
    }

    /**
     * to set image as file and compress it
     */
    private void prepareImageFile() {
        // Leaves image untouched when no picture was chosen. The camera branch compresses the
        // bitmap already held. The gallery branch decodes it from imageUri now. Both write JPEG at
        // quality 50 into a new file from createImageFile, and IO errors are only printed.
        if (imageSource != null) {
            if (imageSource.equalsIgnoreCase("camera")) {
                try {
                    image = createImageFile();

                    FileOutputStream out = new FileOutputStream(image);
                    imageBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 50,
                            out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (imageSource.equalsIgnoreCase("gallery")) {
                try {
                    // The decoded gallery bitmap replaces imageBitmap, so the same compress step
                    // serves both sources.
                    imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    image = createImageFile();

                    FileOutputStream out = new FileOutputStream(image);
                    imageBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 50,
                            out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * call it after saving image file to prepare imageUrl before saving child
     */
    private void saveChildWithImage() {
        // Uploads under the current kindergarten id. The response is a list, and the first entry's
        // URL becomes imageUrl before saveChild runs. On failure the save button returns, the
        // message is shown and nothing is saved.
        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                UploadImageResponse imageResponse = ((ArrayList<UploadImageResponse>) object).get(0);
                imageUrl = imageResponse.getUrl();
                saveChild();
            }

            @Override
            public void onFailure(String msg) {

                tvSave.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                Snackbar.make(tvSave, msg, Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills the room chips from the kindergarten's rooms and preselects the room whose id equals
     * originalSelectedRoom.
     */
    private void loadRooms() {
        api.getKinderGardenRooms(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                rooms = (ArrayList<Room>) object;

                for (Room room : rooms) {
                    // Admins get a chip for every room, in list order, so a chip's index equals
                    // its room's index in rooms.
                    if (MainApplication.getSelectedRole().equalsIgnoreCase("admin")) {
                        roomsChipCloud.addChip(room.toString());

                        if (room.getId() == originalSelectedRoom) {
                            // Because every room gets a chip in order, indexOf gives the matching
                            // chip for preselection.
                            roomsChipCloud.setSelectedChip(rooms.indexOf(room));
                            selectedRoom = room;
                        }
                    } else {
                        // Other roles get only the matching room, as chip 0, and the loop stops at
                        // the first match. With no match there is no chip and selectedRoom stays
                        // null, so validateInputs blocks saving.
                        if (room.getId() == originalSelectedRoom) {
                            roomsChipCloud.addChip(room.toString());
                            roomsChipCloud.setSelectedChip(0);
                            selectedRoom = room;
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Snackbar.make(tvSave, msg, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Stores the active semester for saveChild. Failure is ignored here, so semester stays null
     * and validateInputs reports it when the user tries to save.
     */
    private void getSemester() {
        api.getActiveSemester(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                semester = (Semester) object;
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * to add or edit child if all inputs are valid and image is saved
     */
    private void saveChild() {
        // The request carries a one-element room list built from the single selected room.
        ArrayList<Integer> roomsIdList = new ArrayList<>();
        roomsIdList.add(selectedRoom.getId());

        AddChildRequest addChildRequest = new AddChildRequest();
        addChildRequest.setFirstName(edChildName.getText().toString().trim());
        // The whole trimmed name goes into the first name, with middle and last names sent empty.
        addChildRequest.setMidName("");
        addChildRequest.setLastName("");
        addChildRequest.setGenderLookupId(gender);
        // The birth date comes from the calendar, not the text field, and is formatted by
        // Utils.dateToDateTimeString.
        addChildRequest.setDateOfBirth(Utils.dateToDateTimeString(calendar.getTime()));
        addChildRequest.setAddress(edAddress.getText().toString());
        addChildRequest.setIdentityNo(edIdentity.getText().toString());
        addChildRequest.setPhone("");
        addChildRequest.setPicture(imageUrl);
        addChildRequest.setMobile(edPhone.getText().toString());
        addChildRequest.setEmail(edEmail.getText().toString());
        addChildRequest.setAllergies(edAllergy.getText().toString());
        addChildRequest.setMedicine(edMedicine.getText().toString());
        // The father's contact details double as the emergency contact.
        addChildRequest.setEmergencyContactMobile(father.getMobile());
        addChildRequest.setEmergencyContactPhone(father.getPhone());
        addChildRequest.setEmergencyContactName(father.getName());
        addChildRequest.setComments(edNote.getText().toString());
        addChildRequest.setAttendDate(null);
        addChildRequest.setCheckInPersonTypeId(dropOffEscort.getTypeId());
        addChildRequest.setCheckInPersonName(dropOffEscort.getName());
        addChildRequest.setCheckInPersonPhone(dropOffEscort.getMobile());
        addChildRequest.setCheckInPersonPhoto(dropOffEscort.getImageUrl());
        addChildRequest.setCheckoutPersonTypeId(pickupEscort.getTypeId());
        addChildRequest.setCheckoutPersonName(pickupEscort.getName());
        addChildRequest.setCheckoutPersonPhone(pickupEscort.getMobile());
        addChildRequest.setCheckoutPersonPhoto(pickupEscort.getImageUrl());
        addChildRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());

        // Records the account's email as creator when it is non-empty, and falls back to its phone
        // otherwise.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            addChildRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            addChildRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        }

        addChildRequest.setSemesterId(semester.getId());

        addChildRequest.setFatherName(father.getName());
        addChildRequest.setFatherMobile(father.getMobile());
        addChildRequest.setFatherEmail(father.getEmail());
        addChildRequest.setFatherIdentity(father.getId());
        addChildRequest.setFatherPhone(father.getPhone());
        addChildRequest.setFatherPhoto(father.getImageUrl());

        addChildRequest.setMotherName(mother.getName());
        addChildRequest.setMotherMobile(mother.getMobile());
        addChildRequest.setMotherEmail(mother.getEmail());
        addChildRequest.setMotherIdentity(mother.getId());
        addChildRequest.setMotherPhone(mother.getPhone());
        addChildRequest.setMotherPhoto(mother.getImageUrl());

        addChildRequest.setRoomsList(roomsIdList);
        addChildRequest.setActive(true);
        addChildRequest.setDeleted(false);


        // Editing sends the mutated child itself, not addChildRequest; the request built above is
        // used only by the add branch.
        if (isEdit) {
            //edit child
            child.setFirstName(edChildName.getText().toString().trim());
            child.setPicture(imageUrl);
            child.setIdentityNo(edIdentity.getText().toString());
            child.setDateOfBirth(Utils.dateToDateTimeString(calendar.getTime()));
            child.setAddress(edAddress.getText().toString());
            child.setPhone("");
            child.setMobile(edPhone.getText().toString());
            child.setEmail(edEmail.getText().toString());
            child.setAllergies(edAllergy.getText().toString());
            child.setMedicine(edMedicine.getText().toString());
            child.setComments(edNote.getText().toString());
            // Rooms go out as null with the id in roomsList; after success, rooms is set to a list
            // holding the selected Room so the returned child carries it.
            child.setRooms(null);
            child.setGenderLookupId(gender);
            child.setRoomsList(roomsIdList);
            child.setFatherIdentity(father.getId());
            child.setFatherEmail(father.getEmail());
            child.setFatherMobile(father.getMobile());
            child.setFatherName(father.getName());
            child.setFatherPhone(father.getPhone());
            child.setFatherPhoto(father.getImageUrl());

            child.setMotherIdentity(mother.getId());
            child.setMotherEmail(mother.getEmail());
            child.setMotherMobile(mother.getMobile());
            child.setMotherName(mother.getName());
            child.setMotherPhone(mother.getPhone());
            child.setMotherPhoto(mother.getImageUrl());

            child.setCheckInPersonName(dropOffEscort.getName());
            child.setCheckInPersonPhone(dropOffEscort.getMobile());
            child.setCheckInPersonPhoto(dropOffEscort.getImageUrl());
            child.setCheckInPersonTypeId(dropOffEscort.getTypeId());
            child.setCheckInPersonTypeName(dropOffEscort.getTypeName());

            child.setCheckoutPersonName(pickupEscort.getName());
            child.setCheckoutPersonPhone(pickupEscort.getMobile());
            child.setCheckoutPersonPhoto(pickupEscort.getImageUrl());
            child.setCheckoutPersonTypeId(pickupEscort.getTypeId());
            child.setCheckoutPersonTypeName(pickupEscort.getTypeName());

            api.editChild(child, new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    tvSave.setVisibility(View.VISIBLE);
                    pbSave.setVisibility(View.GONE);

                    ArrayList<Room> roomArrayList = new ArrayList<>();
                    roomArrayList.add(selectedRoom);
                    child.setRooms(roomArrayList);

                    // A parent editing a child also replaces the app-wide selected child, so other
                    // screens see the new values.
                    if (isParent) {
                        MainApplication.setSelectedChild(child);
                    }

                    // The caller receives the updated child under "child" with RESULT_OK, and then
                    // this screen closes.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("child", child);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    Snackbar.make(tvSave, msg, Snackbar.LENGTH_SHORT).show();

                    tvSave.setVisibility(View.VISIBLE);
                    pbSave.setVisibility(View.GONE);
                }
            });
        } else {
            //add child
            api.addChild(addChildRequest, new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    tvSave.setVisibility(View.VISIBLE);
                    pbSave.setVisibility(View.GONE);
                    // In add mode the returned child is the one the API hands back in onSuccess,
                    // not the local field it shadows.
                    Child child = (Child) object;

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("child", child);
                    setResult(RESULT_OK, returnIntent);

                    finish();
                }

                @Override
                public void onFailure(String msg) {
                    Snackbar.make(tvSave, msg, Snackbar.LENGTH_SHORT).show();

                    tvSave.setVisibility(View.VISIBLE);
                    pbSave.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {

                // grantResults follows the request order: storage, then camera. Both must be
                // granted to open the sheet. A denial does nothing, and the next tap asks again.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch-down outside an expanded sheet collapses it. The event is still passed on, so
        // the touched view also gets it.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect outRect = new Rect();
            bottomSheet.getGlobalVisibleRect(outRect);

            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Swaps the "add" prompt for the father's name and mobile and loads his photo, showing the
     * placeholder while loading and on error; setMotherData works the same way for the mother.
     */
    private void setFatherData() {
        tvAddFather.setVisibility(View.GONE);
        tvFatherName.setVisibility(View.VISIBLE);
        tvFatherName.setText(father.getName());
        tvFatherPhone.setVisibility(View.VISIBLE);
        tvFatherPhone.setText(father.getMobile());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this)
                .load(father.getImageUrl())
                .apply(requestOptions)
                .into(ivFather);
    }

    private void setMotherData() {
        tvAddMother.setVisibility(View.GONE);
        tvMotherName.setVisibility(View.VISIBLE);
        tvMotherName.setText(mother.getName());
        tvMotherPhone.setVisibility(View.VISIBLE);
        tvMotherPhone.setText(mother.getMobile());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this)
                .load(mother.getImageUrl())
                .apply(requestOptions)
                .into(ivMother);
    }

    private void setDropOffEscortData() {
        tvAddDropOff.setVisibility(View.GONE);
        tvDropOffName.setVisibility(View.VISIBLE);
        tvDropOffName.setText(dropOffEscort.getName());
        tvDropOffPhone.setVisibility(View.VISIBLE);
        // Shows the escort type and mobile as "TypeName - mobile", for example "Driver - "
        // followed by the number; the pick-up escort uses the same format.
        tvDropOffPhone.setText(String.format("%s - %s", dropOffEscort.getTypeName(), dropOffEscort.getMobile()));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this)
                .load(dropOffEscort.getImageUrl())
                .apply(requestOptions)
                .into(ivDropOff);
    }

    private void setPickUpEscortData() {
        tvAddPickup.setVisibility(View.GONE);
        tvPickupName.setVisibility(View.VISIBLE);
        tvPickupName.setText(pickupEscort.getName());
        tvPickupPhone.setVisibility(View.VISIBLE);
        tvPickupPhone.setText(String.format("%s - %s", pickupEscort.getTypeName(), pickupEscort.getMobile()));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this)
                .load(pickupEscort.getImageUrl())
                .apply(requestOptions)
                .into(ivPickup);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file path is saved; the other form state is rebuilt from the intent and
        // the live views on recreation.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
}
