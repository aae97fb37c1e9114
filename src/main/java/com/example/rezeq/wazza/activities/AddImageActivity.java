/*
 * Hosts a three-tab picker (folders, gallery, camera) in a ViewPager and collects one kind of
 * image selection: gallery file paths, a captured bitmap, or a list of album URLs. Public methods
 * record the selection and then "proceed". The isForOtherActivity extra decides what happens next.
 * When it is set, the chosen files or URLs are returned to the caller and the screen finishes.
 * Otherwise SelectChildrenActivity is opened, and onActivityResult combines the chosen children
 * with the selection kept in fields to start PostImageActivity. A selection must therefore be
 * recorded before its proceed method is called, and it must stay in its field until the result
 * comes back.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ImagePagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddImageActivity extends BaseActivity {

    /**
     * Request codes tell onActivityResult which of the three selection flows the
     * SelectChildrenActivity result belongs to.
     */
    private static final int SELECT_CHILDREN_CAPTURE = 1;
    private static final int SELECT_CHILDREN_GALLERY = 2;
    private static final int SELECT_CHILDREN_ALBUMS = 3;
    /**
     * Tags the single batched permission request made in requestPermissions.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_AND_GALLERY = 101;

    Api api;

    /**
     * Set by setCapturedImage and null until then. Both capture paths do nothing while it is null.
     */
    private Bitmap capturedImageBitmap;
    /**
     * Album URLs kept across the SELECT_CHILDREN_ALBUMS round trip. Only assigned in the
     * children-selection mode.
     */
    private ArrayList<String> selectedImages;
    private ArrayList<String> selectedGalleryImages;
    /**
     * Reused output list. Each flow clears it before filling it, so a later flow never carries
     * files from an earlier one.
     */
    private ArrayList<File> selectedImagesFiles;
    /**
     * Overwritten by every children-selection result that carries the extra.
     */
    private ArrayList<ChildAttendance> selectedChildren;
    private int roomId; // passed to the image pager and children selection, 0 when not given.
    /**
     * False unless the starting intent says so. Chooses between returning results to the caller
     * and going on to children selection.
     */
    private boolean isForOtherActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_image);

        // Without extras, roomId stays 0 and isForOtherActivity stays false.
        if (getIntent().getExtras() != null) {
            roomId = getIntent().getExtras().getInt("roomId", 0);
            isForOtherActivity = getIntent().getExtras().getBoolean("isForOtherActivity", false);
        }

        selectedGalleryImages = new ArrayList<>();
        selectedImagesFiles = new ArrayList<>();
        selectedChildren = new ArrayList<>();

        ViewPager viewPager = findViewById(R.id.viewpager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        ConstraintLayout toolbar = findViewById(R.id.toolbar);
        ImageView icBack = findViewById(R.id.ic_back);
        TextView tvTitle = findViewById(R.id.tv_title);

        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorImage));

        tvTitle.setText(R.string.folders);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImagePagerAdapter adapter = new ImagePagerAdapter(this, getSupportFragmentManager(), roomId);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // getTabAt only finds tabs once the adapter is attached above. Indices 0 to 2 match the
        // titles in the page listener below.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_tab_folder);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_tab_gallery);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_tab_camera);

        // Only onPageSelected does anything here; it keeps the toolbar title in step with the
        // visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tvTitle.setText(R.string.folders);
                        break;
                    case 1:
                        tvTitle.setText(R.string.gallery);
                        break;
                    case 2:
                        tvTitle.setText(R.string.camera);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The title was set to folders above. Moving from page 0 to page 1 fires the listener,
        // which changes it to gallery, so the listener must be registered before this call.
        viewPager.setCurrentItem(1);

        requestPermissions();
    }

    /**
     * Collects only the permissions not yet granted, so nothing is asked when all three are held.
     * The answer is not acted on here, because onRequestPermissionsResult only delegates to super.
     */
    private void requestPermissions() {
        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Copies the list into the String array that ActivityCompat.requestPermissions takes.
            String[] strings = new String[listPermissionsNeeded.size()];
            for (int i = 0; i < strings.length; i++)
                strings[i] = listPermissionsNeeded.get(i);
            ActivityCompat.requestPermissions(this, strings, MY_PERMISSIONS_REQUEST_CAMERA_AND_GALLERY);
        }
    }


    /**
     * No duplicate check: adding the same path twice stores it twice.
     */
    public void addGalleryImage(String imagePath) {
        selectedGalleryImages.add(imagePath);
    }

    /**
     * ArrayList.remove(Object) drops only the first match, so a path added twice needs two
     * removals.
     */
    public void removeGalleryImage(String imagePath) {
        if (selectedGalleryImages.contains(imagePath))
            selectedGalleryImages.remove(imagePath);
    }

    public boolean hasGalleryImageSelected() {
        return !selectedGalleryImages.isEmpty();
    }

    public int getSelectedGalleryImageCount() {
        return selectedGalleryImages.size();
    }

    /**
     * A rotation of 0 keeps the bitmap as decoded; any other value replaces it with a rotated
     * copy. If decoding throws, the field keeps its previous value, which may be null or an
     * earlier capture.
     */
    public void setCapturedImage(File imageFile) {
        int rotation = Utils.checkRotation(imageFile);

        try {
            capturedImageBitmap = MediaStore.Images.Media
                    .getBitmap(getContentResolver(), Uri.fromFile(imageFile));

            if (rotation != 0)
                capturedImageBitmap = Utils.rotateBitmap(capturedImageBitmap, rotation);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * In return mode, an empty selection does nothing and the screen stays open. Paths whose file
     * no longer exists are dropped: three paths with one deleted return two files. In children
     * mode, the paths stay in selectedGalleryImages for the SELECT_CHILDREN_GALLERY result.
     */
    public void proceedWithGalleryImages() {
        if (isForOtherActivity) {
            // send the selected images to the activity that called this activity.
            if (selectedGalleryImages != null && !selectedGalleryImages.isEmpty()) {
                selectedImagesFiles.clear();
                for (String image : selectedGalleryImages) {
                    File imageFile = new File(image);
                    if (imageFile.exists()) {
                        selectedImagesFiles.add(imageFile);
                    }
                }

                Intent resultIntent = new Intent();
                resultIntent.putExtra("type", "files");
                resultIntent.putExtra("files", selectedImagesFiles);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        } else {
            Intent selectChildrenIntent = new Intent(this, SelectChildrenActivity.class);
            selectChildrenIntent.putExtra("activityType", Constants.IMAGE_ACTIVITY);
            selectChildrenIntent.putExtra("roomId", roomId);
            startActivityForResult(selectChildrenIntent, SELECT_CHILDREN_GALLERY);
        }
    }

    /**
     * In return mode the bitmap is written as a JPEG at quality 50 to a new file in internal
     * storage. If that write fails, the stack trace is printed and the screen stays open without a
     * result.
     */
    public void proceedWithCapturedImage() {
        if (isForOtherActivity) {
            // Save the captured image into a file before sending it.
            if (capturedImageBitmap != null) {
                File imageFile;
                try {
                    imageFile = createImageFile();
                    // try-with-resources closes the stream before the file is handed on, so the
                    // caller gets the complete JPEG.
                    try (FileOutputStream out = new FileOutputStream(imageFile)) {
                        capturedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    }
                    selectedImagesFiles.clear();
                    selectedImagesFiles.add(imageFile);

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("type", "files");
                    resultIntent.putExtra("files", selectedImagesFiles);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Intent selectChildrenIntent = new Intent(this, SelectChildrenActivity.class);
            selectChildrenIntent.putExtra("activityType", Constants.IMAGE_ACTIVITY);
            selectChildrenIntent.putExtra("roomId", roomId);
            startActivityForResult(selectChildrenIntent, SELECT_CHILDREN_CAPTURE);
        }
    }

    /**
     * The URLs are passed on unchanged; nothing checks that they are reachable. An empty or null
     * list in return mode does nothing.
     */
    public void proceedWithAlbumsImages(ArrayList<String> imageUrls) {
        if (isForOtherActivity) {
            if (imageUrls != null && !imageUrls.isEmpty()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("type", "urls");
                resultIntent.putExtra("urls", imageUrls);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        } else {
            // Kept for onActivityResult, which reads this field when SELECT_CHILDREN_ALBUMS comes
            // back.
            selectedImages = imageUrls;
            Intent selectChildrenIntent = new Intent(this, SelectChildrenActivity.class);
            selectChildrenIntent.putExtra("activityType", Constants.IMAGE_ACTIVITY);
            selectChildrenIntent.putExtra("roomId", roomId);
            startActivityForResult(selectChildrenIntent, SELECT_CHILDREN_ALBUMS);
        }
    }

    /**
     * The name has a seconds-precision timestamp, and createTempFile adds a generated part between
     * the prefix and ".jpg". Two captures in the same second therefore still get separate files in
     * getFilesDir().
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getFilesDir()      /* directory */
        );

        return image;
    }

    /**
     * Each branch needs RESULT_OK and a non-empty children list, and it reuses the selection
     * stored before SelectChildrenActivity was started. If either is missing, nothing happens and
     * this screen stays. It is not finished after PostImageActivity starts, so going back returns
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_CHILDREN_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // Create intent to proceed to PostImageActivity with the captured bitmap and selected ChildAttendances
                    selectedChildren = data.getParcelableArrayListExtra("selectedChildren");

                    // The bitmap is checked as well, because a failed decode in setCapturedImage
                    // can leave it null.
                    if (selectedChildren != null && !selectedChildren.isEmpty() && capturedImageBitmap != null) {
                        File imageFile;
                        try {
                            imageFile = createImageFile();
                            // The write matches the return-mode capture path, JPEG at quality 50.
                            // The file is closed before PostImageActivity receives it.
                            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                                capturedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            }
                            selectedImagesFiles.clear();
                            selectedImagesFiles.add(imageFile);

                            Intent postImageIntent = new Intent(AddImageActivity.this, PostImageActivity.class);
                            postImageIntent.putExtra("type", "files");
                            postImageIntent.putExtra("files", selectedImagesFiles);
                            postImageIntent.putExtra("selectedChildren", selectedChildren);
                            startActivity(postImageIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case SELECT_CHILDREN_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // Create intent to proceed to PostImageActivity with the selected gallery images and ChildAttendances
                    selectedChildren = data.getParcelableArrayListExtra("selectedChildren");

                    // Missing files are filtered out as in proceedWithGalleryImages, so
                    // PostImageActivity may get fewer files than were selected, or none.
                    if (selectedChildren != null && !selectedChildren.isEmpty() && selectedGalleryImages != null &&
                            !selectedGalleryImages.isEmpty()) {
                        selectedImagesFiles.clear();
                        for (String image : selectedGalleryImages) {
                            File imageFile = new File(image);
                            if (imageFile.exists()) {
                                selectedImagesFiles.add(imageFile);
                            }
                        }

                        Intent postImageIntent = new Intent(AddImageActivity.this, PostImageActivity.class);
                        postImageIntent.putExtra("type", "files");
                        postImageIntent.putExtra("files", selectedImagesFiles);
                        postImageIntent.putExtra("selectedChildren", selectedChildren);
                        startActivity(postImageIntent);
                    }
                }
                break;
            case SELECT_CHILDREN_ALBUMS:
                if (resultCode == Activity.RESULT_OK) {
                    // Create intent to proceed to PostImageActivity with the selected album image urls and ChildAttendances
                    selectedChildren = data.getParcelableArrayListExtra("selectedChildren");

                    if (selectedChildren != null && !selectedChildren.isEmpty() && selectedImages != null &&
                            !selectedImages.isEmpty()) {
                        Intent postImageIntent = new Intent(AddImageActivity.this, PostImageActivity.class);
                        postImageIntent.putExtra("type", "urls");
                        postImageIntent.putExtra("urls", selectedImages);
                        postImageIntent.putExtra("selectedChildren", selectedChildren);
                        startActivity(postImageIntent);
                    }
                }
                break;
            // Request codes other than the three selection flows go to BaseActivity.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Only delegates to super, so a denied camera or storage permission gets no handling here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
