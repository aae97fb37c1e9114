/*
 * Uploads local image files to the server on the service's worker thread and then attaches the
 * resulting URLs to an activity, while running in the foreground with an ongoing notification.
 * onHandleIntent reads the paths, activity id and type id from the intent extras. It uploads each
 * remaining path synchronously, drops the paths that returned a URL, and repeats the pass at most
 * five times. If any URLs were collected, one AddActivityImagesRequest is sent; on success a toast
 * is shown and a finish broadcast is sent. Otherwise a failure toast is posted and the foreground
 * state is dropped.
 */
package com.example.rezeq.wazza.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddActivityImagesRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadImageService extends IntentService {

    /**
     * Replaced by the "activityId" extra, which is null when that extra is absent.
     */
    String activityId = "0";
    int typeId = 0;
    /**
     * Working list of local paths still waiting to upload; entries leave it only after a URL comes
     * back.
     */
    ArrayList<String> paths;
    Api api;
    static HashMap<File, String> uploadedFilesLinks;
    String tag = "UploadImageService";

    public UploadImageService() {
        // IntentService uses this name for its worker thread.
        super("UploadingImageService");
        Log.i("service","service is starting");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("service","service is starting 0");
        // Delegating is required, because IntentService's onStartCommand is what queues the intent
        // for onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the worker thread, one intent at a time, so the blocking upload calls below do not
     * stall the UI.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i("service","service is starting 2");
        paths = new ArrayList<>();
        uploadedFilesLinks = new HashMap<>();

        api = Api.getInstance();

        // Entered before any upload so the whole loop runs as a foreground service; the same
        // notification is removed by stopForeground(true) below.
        startForeground(1337, buildForegroundNotification());

        if (intent != null) {
            // May be null if the extra is missing, which is why the loop is guarded.
            paths = intent.getStringArrayListExtra("paths");
            activityId = intent.getStringExtra("activityId");
            typeId = intent.getIntExtra("typeId",0);

            ArrayList<String> imagesPathsOnServer = new ArrayList<>();

            // Bounds the number of passes over the list. For example, an image that fails every
            // time is tried five times and then left out of the request.
            int numberOfTries = 5;

            if(paths != null) {

                while (!paths.isEmpty()) {

                    // temp list to remove
                    ArrayList<String> filesToRemove = new ArrayList<>();

                    // Successes are collected in filesToRemove and removed after the pass, because
                    // removing from paths during this for-each would throw
                    // ConcurrentModificationException.
                    for (String filePath : paths) {
                        try {
                            Log.d(tag, "uploading image : " + filePath);

                            File file = new File(filePath);

                            // upload to server
                            ArrayList<UploadImageResponse> responses = api.uploadImageSync(MainApplication.getKinderGarden().getId(), file);

                            // A null or empty response counts as a failure without an exception,
                            // so the path stays for the next pass; only the first response's URL
                            // is used.
                            if (responses != null) {
                                if (!responses.isEmpty()) {
                                    String imageURLPath = responses.get(0).getUrl();

                                    // collect the uploaded image url
                                    imagesPathsOnServer.add(imageURLPath);

                                    // image uploaded -> mark to be removed
                                    filesToRemove.add(filePath);
                                    Log.d(tag, "uploading image (Success): " + filePath);
                                    Log.d(tag, "uploaded image url: " + imageURLPath);
                                }
                            }
                        } catch (Exception e) {
                            // fails, this image won't be removed and is retried
                            Log.d(tag, "uploading image (Fail): " + filePath);
                            // The error is reported and the loop moves on to the next file rather
                            // than aborting the pass.
                            Crashlytics.logException(e);
                        }
                    }

                    paths.removeAll(filesToRemove);
                    numberOfTries--;
                    if (numberOfTries == 0) {
                        Log.d(tag, "number of retry ends, finish now");
                        break;
                    }
                }

                // A partial success still attaches the URLs that did upload; the paths that failed
                // every try are dropped.
                if (!imagesPathsOnServer.isEmpty()) {
                    Log.d(tag, "Adding (" + imagesPathsOnServer.size() + ")image(s) to activity..");

                    AddActivityImagesRequest request = new AddActivityImagesRequest();

                    request.setImagesPaths(imagesPathsOnServer);
                    request.setKinderGardenId(MainApplication.getKinderGarden().getId());
                    request.setTypeId(typeId);
                    request.setActivityId(activityId);

                    // add paths of images to activity
                    api.addActivityImages(request, new ArrayList<>(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            Toast.makeText(UploadImageService.this, R.string.activity_images_added_successfully, Toast.LENGTH_LONG).show();
                            // Calls the no-argument overload below, which sends the finish-upload
                            // action.
                            sendBroadcast();
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            Toast.makeText(UploadImageService.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {

                    // no images to add; shown from the main thread, since this worker's looper ends with the service
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(getApplicationContext(), R.string.failed_to_upload, Toast.LENGTH_LONG).show());
                    // Removes the notification as well, since true is passed.
                    stopForeground(true);
                }
            }
        }
    }

    /**
     * The channel id given to the builder must equal the one created here, or on API 26+ the
     * notification has no channel. Creating a channel that already exists is allowed, so this can
     * run for every intent.
     */
    private Notification buildForegroundNotification() {
        NotificationManager manager = (NotificationManager) (getSystemService(Context.NOTIFICATION_SERVICE));

        // notification channels are needed from API 26 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "inc.wazza.upload.notification.id.high.importance",
                    "Wazza App",
                    NotificationManager.IMPORTANCE_HIGH
            );

            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "inc.wazza.upload.notification.id.high.importance")
                        .setSmallIcon(R.drawable.wazza_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_icon_circle))
                        .setContentTitle("Uploading Activity Images...")
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setProgress(100, 100, true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        return mBuilder.build();
    }

    /**
     * Receivers must filter on this exact action string; the intent names no target package or
     * component.
     */
    public void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.wazza.broadcast.finish.upload");
        sendBroadcast(intent);
    }
}
