/*
 * Lets a user compose a message with a subject, body, optional photo and recipients, then send it
 * through the shared Api instance. The isParent intent extra picks one of two flows: a parent
 * chooses a child-related recipient, while staff choose any mix of children, staff and rooms by
 * id. Picker activities, the gallery and the camera all report back through onActivityResult,
 * which stores the recipients and the image source for the send handler. On send the input is
 * validated, any image is re-encoded to a temporary JPEG and uploaded, and then the returned URL
 * goes into the matching message request. mCurrentPhotoPath is saved across recreation because the
 * camera result is read back from that file.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.OverlapItemDecorator;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildrenPhotoAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddNewMessageRequest;
import com.example.rezeq.wazza.api.ApiRequests.SendMessageRequestNew;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen state is kept in fields and shared by the click listeners, the activity-result handler
 * and the two send methods, so the order of events decides what gets sent.
 */
public class CreateMessageActivity extends BaseActivity {

    private EditText edSubject;
    private TextView tvSend;
    ProgressBar pbSave;
    private EditText edMessage;
    private ImageView icClose;
    private TextView tvAddAttachment, tvAddPeople;

    /**
     * Request codes for the two recipient pickers; onActivityResult tells their results apart from
     * gallery (1) and camera (2).
     */
    private final int REQUEST_ADD_PEOPLE_PARENT = 100;
    private final int REQUEST_ADD_PEOPLE_TEACHER = 101;

    boolean isParent;
    private ConstraintLayout bottomSheet;
    LinearLayout llChoosePicture;
    LinearLayout llTakePicture;
    private ConstraintLayout constraintLayout;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Request code that links the permission prompt in the attachment listener to
     * onRequestPermissionsResult.
     */
    private final static int MY_PERMISSIONS_REQUEST = 3;

    /**
     * imageUri is set only for gallery picks, and imageBitmap only for camera results.
     */
    Uri imageUri = null;
    Bitmap imageBitmap = null;
    /**
     * Records where the attachment came from ("gallery", "camera" or "file"); null means no
     * attachment, and the send handler branches on it.
     */
    String imageSource = null;
    String mCurrentPhotoPath;
    /**
     * Set from the upload response and copied into the request's photo field. It stays empty
     * unless an upload in this activity has succeeded.
     */
    String imageUrl = "";
    private ImageView ivSelectedPicture;

    FrameLayout progressBar;
    RecyclerView rvChildren;
    /**
     * Recipient list for the parent flow; sendMessageToTeacher reads its first entry.
     */
    ArrayList<ChildAttendance> selectedChildren;

    /**
     * Recipient ids for the staff flow, sent as-is by sendMessageNew and rebuilt from each picker
     * result.
     */
    ArrayList<Integer> selectedChildrenIds;
    ArrayList<Integer> selectedStaffIds;
    ArrayList<Integer> selectedRoomsIds;
    ChildrenPhotoAdapter photoAdapter;
    private TextView tvInvited;

    Api api;
    /**
     * JPEG written at send time for upload; photoFile is the file the camera app writes to. Both
     * are deleted after the send callbacks.
     */
    File image = null;
    File photoFile = null;
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);
        // Restores the camera output path, because the activity may be recreated while the camera
        // app is open and case 2 of onActivityResult reads this path.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        edSubject = findViewById(R.id.ed_subject);
        icClose = findViewById(R.id.ic_close);
        tvSend = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        edMessage = findViewById(R.id.ed_message);
        tvAddAttachment = findViewById(R.id.tv_add_attachment);
        tvAddPeople = findViewById(R.id.tv_add_people);
        constraintLayout = findViewById(R.id.constraintLayout);
        bottomSheet = findViewById(R.id.bottom_sheet);
        llChoosePicture = findViewById(R.id.ll_choose_picture);
        llTakePicture = findViewById(R.id.ll_take_picture);
        ivSelectedPicture = findViewById(R.id.iv_selected_picture);
        progressBar = findViewById(R.id.progress_bar);
        rvChildren = findViewById(R.id.rv_children);
        tvInvited = findViewById(R.id.tv_invited);

        // Without extras isParent stays false, so the staff flow is the default.
        if (getIntent().getExtras() != null) {
            isParent = getIntent().getBooleanExtra("isParent", false);
        }

        api = Api.getInstance();
        calendar = Calendar.getInstance();
        selectedChildren = new ArrayList<>();
        selectedChildrenIds = new ArrayList<>();
        selectedStaffIds = new ArrayList<>();
        selectedRoomsIds = new ArrayList<>();


        tvSend.setText(R.string.send);
        rvChildren.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvChildren.addItemDecoration(new OverlapItemDecorator(-16));
        // The adapter is built on the current list object; the parent picker result later replaces
        // both the list and the adapter.
        photoAdapter = new ChildrenPhotoAdapter(selectedChildren);
        rvChildren.setAdapter(photoAdapter);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // The attachment sheet starts collapsed and is only expanded once both permissions are
        // held.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        llChoosePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // The picked image arrives in onActivityResult case 1 as a content URI.
                startActivityForResult(pickPhoto, 1);
            }
        });
        llTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Runs only when some app can handle the capture intent; otherwise the click just
                // collapses the sheet.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // createImageFile also sets mCurrentPhotoPath, and case 2 of
                        // onActivityResult later loads the full image from that path.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        photoFile = null;
                        Snackbar.make(tvSend, String.valueOf(ex.getMessage()), Snackbar.LENGTH_LONG).show();

                    }
                    if (photoFile != null) {
                        // Wraps the file in a FileProvider content URI so the external camera app
                        // can write to this app's internal files directory.
                        Uri photoURI = FileProvider.getUriForFile(CreateMessageActivity.this,
                                "com.wazza.android.fileprovider",
                                photoFile);
                        // Under the ACTION_IMAGE_CAPTURE contract, a small thumbnail comes back in
                        // the "data" extra only when no output URI is given. Case 2 handles both
                        // outcomes.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 2);
                    }
                }
            }
        });

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utils.hideKeyboard(tvSend);
                // checkData shows its own Snackbar when it rejects the input, so nothing else
                // happens here.
                if (checkData()) {

                    // Hiding the send button during the request keeps it from being tapped again
                    // until a callback restores it.
                    tvSend.setVisibility(View.GONE);
                    pbSave.setVisibility(View.VISIBLE);
                    // Every source ends as a new JPEG at quality 50 in a fresh temp file. In the
                    // camera and file branches an IOException is only printed and the send goes
                    // on.
                    if (imageSource != null) {
                        if (imageSource.equalsIgnoreCase("camera")) {
                            try {
                                image = createImageFile();
                                try (FileOutputStream out = new FileOutputStream(image)) {
                                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (imageSource.equalsIgnoreCase("file")) {
                            try {
                                image = createImageFile();
                                try (FileOutputStream out = new FileOutputStream(image)) {
                                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (imageSource.equalsIgnoreCase("gallery")) {
                            // A gallery pick holds only a URI, so the bitmap is decoded here
                            // rather than when it was picked.
                            try {
                                imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                image = createImageFile();
                                try (FileOutputStream out = new FileOutputStream(image)) {
                                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On failure the partial file is removed, the button comes back
                                // and the send is aborted. This is the only image branch that
                                // stops the send.
                                if (image != null && image.exists())
                                    image.delete();
                                image = null;
                                tvSend.setVisibility(View.VISIBLE);
                                pbSave.setVisibility(View.GONE);
                                Snackbar.make(tvSend, e.toString(), Snackbar.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    if (image != null) {

                        // The image is uploaded first; the message is sent only from onSuccess, so
                        // it carries the uploaded URL.
                        api.uploadImage(MainApplication.getKinderGarden().getId(), image, new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                // The response is treated as a list of upload results, and only
                                // the first entry's URL is used.
                                ArrayList<UploadImageResponse> uploadImageResponses = (ArrayList<UploadImageResponse>) response;
                                UploadImageResponse uploadImageResponse = uploadImageResponses.get(0);
                                imageUrl = uploadImageResponse.getUrl();
                                if (isParent)
                                    sendMessageToTeacher();
                                else
                                    sendMessageNew();

                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                // A failed upload restores the button; the temp file stays until a
                                // later send's callbacks delete it.
                                tvSend.setVisibility(View.VISIBLE);
                                pbSave.setVisibility(View.GONE);
                                Snackbar.make(tvSend, errorMessage, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // With no image, the request carries imageUrl as it is, which is empty
                        // unless an earlier upload here succeeded.
                        if (isParent)
                            sendMessageToTeacher();
                        else
                            sendMessageNew();


                    }


                }

            }
        });

        tvAddPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent flow gives the picker only the first room of the selected child. The
                // staff flow passes the current id lists to its picker.
                if (isParent) {

                    try {
                        Intent intent = new Intent(CreateMessageActivity.this, SelectPeopleForMessageActivity.class);
                        intent.putExtra("isParent", isParent);
                        ArrayList<Room> rooms = new ArrayList<>();
                        // get(0) throws when the child has no rooms; the catch logs the exception
                        // and no picker opens.
                        rooms.add(MainApplication.getSelectedChild().getRooms().get(0));
                        intent.putExtra("rooms", rooms);
                        startActivityForResult(intent, REQUEST_ADD_PEOPLE_PARENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                } else {

                    try {
                        Intent intent = new Intent(CreateMessageActivity.this, CreateMessageAddPeopleActivity.class);
                        intent.putExtra("selectedChildrenIds", selectedChildrenIds);
                        intent.putExtra("selectedStaffIds", selectedStaffIds);
                        intent.putExtra("selectedRoomsIds", selectedRoomsIds);

                        startActivityForResult(intent, REQUEST_ADD_PEOPLE_TEACHER);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });
        tvAddAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(tvAddAttachment);
                // Both storage read and camera permissions are required before the picture sheet
                // opens. Otherwise they are requested, and onRequestPermissionsResult opens the
                // sheet if both are granted.
                if (ContextCompat.checkSelfPermission(CreateMessageActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(CreateMessageActivity.this,
                                Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                    ActivityCompat.requestPermissions(CreateMessageActivity.this, PERMISSIONS, MY_PERMISSIONS_REQUEST);
                }

            }
        });
    }

    /**
     * Parent flow. Called from the send handler after checkData has confirmed that
     * selectedChildren is not empty, so get(0) has an element.
     */
    public void sendMessageToTeacher() {

        // The recipient is taken from the first selected entry's getChildId value, and any other
        // entries are ignored.
        int toUser = selectedChildren.get(0).getChildId();


        Log.i("yyyyyyyyyy", "     " + MainApplication.getAccount().getKinderGardenId() + "   "
                + MainApplication.getAccount().getId() + "   " + imageUrl + "    " + edMessage.getText().toString() + "    " + edSubject.getText().toString());


        // The request is built from the form fields and the account, kindergarten and selected
        // child held by MainApplication.
        AddNewMessageRequest request = new AddNewMessageRequest();


        request.setActive(true);
        request.setToUser(toUser);
        request.setTitle(edSubject.getText().toString());
        request.setText(edMessage.getText().toString());
        request.setRead(false);
        request.setPhoto(imageUrl);
        request.setCode("");
        request.setKinderGardenName(MainApplication.getKinderGarden().getName());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setFromUser(MainApplication.getAccount().getId());
        // The child id comes from the app's selected child, not from the picked recipient.
        request.setChildId(MainApplication.getSelectedChild().getId());

        // The creation time is the device's current time, formatted by Utils.
        request.setCreatedOn(Utils.dateToDateTimeString(Calendar.getInstance().getTime()));

        // createdBy is the account email, or the phone number when the email is null or empty.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {

            request.setCreatedBy(MainApplication.getAccount().getPhone());

        }


        // Both callbacks delete the temp files and restore the button. On success the activity
        // finishes with RESULT_OK only once the confirmation Snackbar is dismissed, so the user
        // sees it first.
        api.sendNewMessage(request, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {

                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvSend.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar sn = Snackbar.make(tvSend, R.string.message_added_successfully, Snackbar.LENGTH_LONG);
                sn.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
                sn.show();
            }

            @Override
            public void onFailure(String errorMessage) {
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvSend.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSend, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Staff flow. Sends the three id lists, any of which may be empty; checkData ensures at least
     * one has an entry.
     */
    private void sendMessageNew() {
        final SendMessageRequestNew smrn = new SendMessageRequestNew();
        smrn.setFromUser(MainApplication.getAccount().getId());
        smrn.setTitle(edSubject.getText().toString());
        smrn.setText(edMessage.getText().toString());
        smrn.setPhoto(imageUrl);
        smrn.setRead(false);
        smrn.setKinderGardenId(MainApplication.getKinderGarden().getId());
        smrn.setChildrenList(selectedChildrenIds);
        smrn.setAccountList(selectedStaffIds);
        smrn.setRoomList(selectedRoomsIds);


        // Callback handling matches sendMessageToTeacher: cleanup, then finish with RESULT_OK
        // after the Snackbar closes, or an error Snackbar on failure.
        api.sendNewMessageNew(smrn, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {

                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvSend.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar sn = Snackbar.make(tvSend, R.string.message_added_successfully, Snackbar.LENGTH_LONG);
                sn.addCallback(new Snackbar.Callback() {

                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
                sn.show();
            }

            @Override
            public void onFailure(String errorMessage) {
                if (image != null && image.exists())
                    image.delete();
                if (photoFile != null && photoFile.exists())
                    photoFile.delete();
                tvSend.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(tvSend, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Returns false after showing one Snackbar for the first problem found. Recipients are checked
     * before text, and the subject and message are each required.
     */
    public boolean checkData() {

        if (isParent) {
            if (selectedChildren.isEmpty()) {
                Snackbar.make(constraintLayout, getResources().getString(R.string.please_select_people), Snackbar.LENGTH_LONG).show();
                return false;
            }
        } else {
            // For staff, a room alone, a staff member alone or a child alone is enough.
            if (selectedChildrenIds.isEmpty() && selectedStaffIds.isEmpty() && selectedRoomsIds.isEmpty()) {
                Snackbar.make(constraintLayout, getResources().getString(R.string.please_select_people), Snackbar.LENGTH_LONG).show();
                return false;
            }
        }

        // Only isEmpty is tested, so whitespace-only text passes.
        if (edSubject.getText().toString().isEmpty() && edMessage.getText().toString().isEmpty()) {
            Snackbar.make(constraintLayout, getResources().getString(R.string.enter_subject_message), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edSubject.getText().toString().isEmpty()) {
            Snackbar.make(constraintLayout, getResources().getString(R.string.enter_subject), Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edMessage.getText().toString().isEmpty()) {
            Snackbar.make(constraintLayout, getResources().getString(R.string.enter_text_message), Snackbar.LENGTH_LONG).show();
            return false;
        }


        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker or camera leaves the earlier selection
        // in place.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1: {
                    // Only the URI and a preview are kept here; the send handler decodes the
                    // bitmap later.
                    imageUri = data.getData();
                    ivSelectedPicture.setVisibility(View.VISIBLE);
                    Glide.with(this).load(imageUri).into(ivSelectedPicture);
                    imageSource = "gallery";
                    break;
                }
                case 2:
                    // A thumbnail in the "data" extra is used directly. Otherwise the full image
                    // is read from the file the camera wrote to.
                    if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            imageBitmap = (Bitmap) extras.get("data");
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            Glide.with(this).load(imageBitmap).into(ivSelectedPicture);
                            imageSource = "camera";
                        }
                    } else {
                        try {
                            // The file's rotation is read first; a nonzero value is applied to the
                            // bitmap with Utils.rotateBitmap before preview and upload.
                            int rotate = Utils.checkRotation(new File(mCurrentPhotoPath));
                            imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                    Uri.fromFile(new File(mCurrentPhotoPath)));
                            if (rotate != 0) {
                                imageBitmap = Utils.rotateBitmap(imageBitmap, rotate);
                            }
                            ivSelectedPicture.setVisibility(View.VISIBLE);
                            Glide.with(this).load(imageBitmap).into(ivSelectedPicture);
                            imageSource = "file";
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_ADD_PEOPLE_PARENT:
                    if (data != null && data.getExtras() != null) {
                        // The list is replaced with the picker's result, and a new adapter is set
                        // because the old one was built on the previous list object.
                        selectedChildren = data.getExtras().getParcelableArrayList("selectedChildren");
                        photoAdapter = new ChildrenPhotoAdapter(selectedChildren);
                        rvChildren.setVisibility(View.VISIBLE);
                        rvChildren.setAdapter(photoAdapter);
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_ADD_PEOPLE_TEACHER:
                    if (data != null && data.getExtras() != null) {
                        // These locals shadow the field of the same name, so the staff flow never
                        // changes the field used by the parent flow.
                        ArrayList<ChildAttendance> selectedChildren = data.getParcelableArrayListExtra("selectedChildren");
                        ArrayList<TeacherAttendance> selectedStaff = data.getParcelableArrayListExtra("selectedStaff");
                        ArrayList<Room> selectedRooms = data.getParcelableArrayListExtra("selectedRooms");
                        // Clearing first makes each picker result replace the previous selection
                        // instead of adding to it.
                        selectedRoomsIds.clear();
                        selectedStaffIds.clear();
                        selectedChildrenIds.clear();

                        for (ChildAttendance c : selectedChildren) selectedChildrenIds.add(c.getChildId());
                        for (TeacherAttendance a : selectedStaff)
                            selectedStaffIds.add(a.getTeacherId());
                        for (Room r : selectedRooms)
                            selectedRoomsIds.add(r.getId());
                        // The label shows at most three names: rooms first, then staff, then
                        // children. A ", " is added while items remain. Example: 2 rooms, 1 staff
                        // and 2 children give allCount 5; after room A, room B and staff C the
                        // count is 3, and 5 > 3 adds ", " each time. The loops stop, and the
                        // children are skipped.
                        int allCount = selectedChildrenIds.size() + selectedStaffIds.size() + selectedRoomsIds.size();
                        int count = 0;
                        StringBuilder title = new StringBuilder();
                        for (Room r : selectedRooms) {
                            title.append(r.getName());
                            if (allCount > ++count) title.append(", ");
                            if (count == 3) break;
                        }
                        // Later groups are visited only while fewer than three names have been
                        // written.
                        if (count < 3)
                            for (TeacherAttendance a : selectedStaff) {
                                title.append(a.getTeacherName());
                                if (allCount > ++count) title.append(", ");
                                if (count == 3) break;
                            }
                        if (count < 3)
                            for (ChildAttendance c : selectedChildren) {
                                title.append(c.getChildName());
                                if (allCount > ++count) title.append(", ");
                                if (count == 3) break;
                            }
                        // index marks where the "others" suffix starts, so only the suffix gets
                        // the accent colour. With three or fewer recipients no suffix is added and
                        // the span is empty.
                        int index = title.length();
                        // In the 5-recipient example the suffix is formatted with 5 - 3 = 2.
                        if (allCount > 3)
                            title.append(String.format(Locale.US, getString(R.string.d_others), allCount - count));

                        Spannable spanTitle = new SpannableString(title.toString());
                        spanTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent))
                                , index, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tvInvited.setVisibility(View.VISIBLE);
                        tvInvited.setText(spanTitle);
                    }
                    break;
            }
    }

    /**
     * createTempFile adds its own unique part between prefix and suffix, so calls within the same
     * second still get distinct files in the app's internal files directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getFilesDir();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Side effect: every call, including those made at send time, overwrites mCurrentPhotoPath
        // with the newest file.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate can restore it if the activity is recreated during capture.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Two permissions were requested, so two results are needed. The sheet opens only if both
        // are granted, and a denial gives no message.
        if (requestCode == MY_PERMISSIONS_REQUEST && grantResults.length > 1) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before child views get the touch, so a press outside the expanded sheet collapses
        // it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                Rect bottomSheetRect = new Rect();
                bottomSheet.getGlobalVisibleRect(bottomSheetRect);
                // Raw screen coordinates are compared against the sheet's global visible
                // rectangle.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                if (!bottomSheetRect.contains(x, y)) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
        // The event is always passed on, so the same tap still reaches the view under it.
        return super.dispatchTouchEvent(event);
    }
}
