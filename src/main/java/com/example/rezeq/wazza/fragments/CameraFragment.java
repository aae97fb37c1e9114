/*
 * Shows a live camera preview inside the image-adding screen, and turns a tap on the capture
 * button into a JPEG file in the app's internal files directory, which it hands to the host
 * AddImageActivity. The preview runs only while camera permission is held. The permission check
 * happens once the view exists, onResume starts the camera and onPause stops it, and a grant that
 * arrives later starts it through onResume. Failures during setup or start are sent to
 * Crashlytics, and the user is sent to MainActivity in a fresh task.
 */
package com.example.rezeq.wazza.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.activities.MainActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.wonderkiln.camerakit.CameraKitError;
import com.wonderkiln.camerakit.CameraKitEvent;
import com.wonderkiln.camerakit.CameraKitEventListener;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraFragment extends Fragment {

    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private CameraView camera;
    private RoundedImageView ivCapture;
    /**
     * Host that receives the captured file; it is set by newInstance, or looked up through
     * getActivity in onCreate when the fragment was built another way, such as by the system on
     * recreation.
     */
    private AddImageActivity activity;
    /**
     * Gates both camera.start and camera.stop, so the camera is driven only once CAMERA has been
     * granted.
     */
    private boolean isPermissionGranted;


    public CameraFragment() {
    }

    /**
     * The host reference is kept in a field, not in the arguments bundle, so it does not survive
     * recreation; onCreate covers that case.
     */
    public static CameraFragment newInstance(AddImageActivity activity) {
        CameraFragment cameraFragment = new CameraFragment();
        cameraFragment.setActivity(activity);
        return cameraFragment;
    }

    private void setActivity(AddImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the fragment lives in an AddImageActivity; any other host makes it
        // throw ClassCastException.
        if (activity == null) {
            activity = (AddImageActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        camera = view.findViewById(R.id.camera_view);
        ivCapture = view.findViewById(R.id.iv_capture);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            camera.addCameraKitListener(new CameraKitEventListener() {
                @Override
                public void onEvent(CameraKitEvent cameraKitEvent) {

                }

                @Override
                public void onError(CameraKitError cameraKitError) {

                }

                @Override
                public void onImage(CameraKitImage cameraKitImage) {

                    // Writes the JPEG bytes to a new file, then registers that file with the host
                    // before asking the host to proceed. An IOException from creating or writing
                    // the file is only printed, and the host is not called in that case.
                    try {
                        File image = createImageFile();

                        OutputStream outputStream;

                        //noinspection IOStreamConstructor
                        outputStream = new FileOutputStream(image);
                        try {
                            outputStream.write(cameraKitImage.getJpeg());
                        } finally {
                            outputStream.close();
                        }

                        activity.setCapturedImage(image);
                        activity.proceedWithCapturedImage();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onVideo(CameraKitVideo cameraKitVideo) {

                }
            });

            ivCapture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a capture; the picture arrives later in onImage above.
                    camera.captureImage();
                }
            });

            // When CAMERA is not granted, CAMERA and RECORD_AUDIO are requested together.
            // isPermissionGranted stays false until onRequestPermissionsResult reports a grant or
            // onResume finds CAMERA granted.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
            }
            else {
                isPermissionGranted = false;
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                requestPermissions(permissions,
                        MY_PERMISSIONS_REQUEST_CAMERA);
            }
        } catch (Exception e) {
            // Any exception while wiring the listeners or checking permission ends here. NEW_TASK
            // together with CLEAR_TASK drops the existing back stack, including this screen.
            Crashlytics.logException(e);
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Picks up a permission granted outside the request flow, for example in system
            // settings while the fragment was paused.
            if (!isPermissionGranted && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                isPermissionGranted = true;
            if (isPermissionGranted) {
                camera.start();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Stops the camera only when onResume could have started it.
        if (isPermissionGranted) {
            camera.stop();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // Only the first result is checked. It belongs to CAMERA, the first entry of the
            // requested array, so a denied RECORD_AUDIO does not block the preview.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
                // Calls onResume directly so the preview starts now instead of waiting for the
                // next real resume.
                onResume();
            }
        }
    }

    private File createImageFile() throws IOException {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String fileName = "JPEG_" + timeStamp + "_";
        // createTempFile inserts a unique number between the prefix and the .jpg suffix, so two
        // captures within the same second still get different files.
        return  File.createTempFile(fileName, ".jpg", activity.getFilesDir());
    }
}
