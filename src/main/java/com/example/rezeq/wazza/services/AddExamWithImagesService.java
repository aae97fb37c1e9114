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
import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddExamRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.UploadImageResponse;
import com.example.rezeq.wazza.models.Exam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

//Define a Background Service to add the Exams with multiple photos
public class AddExamWithImagesService extends IntentService {


    //define tag to help you during the debugging
    String tag = "AddExamWithImagesService";

    // define an arraylist that holds the file paths of the images to upload
    ArrayList<String> paths;

    //define a hash map for holding the uploaded files and their links
    static HashMap<File, String> uploadedFilesLinks;

    //define a AddExamRequest object to hold the post data (request) of the exam
    AddExamRequest exam;

    //the room database reference
    AppDatabase db;

    //the api call reference
    Api api;

    /**
     * Shown in the notification title and in the success toast.
     */
    String typeName;

    //class constructor to initialize the service name
    public AddExamWithImagesService() {
        // IntentService uses this name for its worker thread.
        super("AddExamWithImagesService");
        Log.i(tag, "service is starting");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(tag, "service is starting 'onStartCommand'");
        return super.onStartCommand(intent, flags, startId);
    }

    //the runnable task of the service thread
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.i(tag, "service is starting 'onHandledIntent");

        //initialize the paths list and the uploaded-files hashmap
        paths = new ArrayList<>();
        uploadedFilesLinks = new HashMap<>();


        //get the API instance to call it later for adding the exam
        api = Api.getInstance();

        //get the room database instance
        db = AppDatabase.getAppDatabase(this);

        //check if we have received some data through the intent (the input parameters : list of photos and the exam data)
        if (intent != null) {
            //extracting the list of file paths of images from the intent extras
            paths = intent.getStringArrayListExtra("paths");

            //extracting the exam request object from the intent extras
            exam = intent.getParcelableExtra("exam");

            typeName = intent.getStringExtra("typeName");

            //give the service foreground status with the notification built by buildForegroundNotification
            //startForeground(<notification id>, <the output of buildForegroundNotification>)
            startForeground(1338, buildForegroundNotification());

            //define an arrayList string which will be used to hold the links of the uploaded photos
            ArrayList<String> fullUrls = new ArrayList<>();
            // Up to 5 passes over the paths still pending. Each pass retries only the images not
            // yet uploaded, and any still left after the fifth pass are dropped.
            int max_tries = 5;

            // With no paths, nothing is uploaded and no exam is sent.
            if(paths != null){
                while (!paths.isEmpty()) {
                    // Successes are collected here and removed after the loop, because removing
                    // from paths inside the for-each would throw ConcurrentModificationException.
                    ArrayList<String> processed = new ArrayList<>();
                    //looping through the images selected .. take each image path and upload it
                    for (String path : paths) {
                        try {
                            Log.d(tag,"uploading image : " + path);   //log messages with a specific prefix for easier identification (use them for debugging)
                            File file = new File(path); //create a new file object using the file path (path) selected by the user
                            // This is a blocking call on the service's worker thread. Only the
                            // first URL in the response is used.
                            ArrayList<UploadImageResponse> uploadimageResponse = api.uploadImageSync(MainApplication.getKinderGarden().getId(), file); //upload the file (image) and get the response of this upload operation
                            // A null or empty response counts as a failure without an exception;
                            // the path stays pending for the next pass.
                            if (uploadimageResponse != null && !uploadimageResponse.isEmpty()) {
                                String url = uploadimageResponse.get(0).getUrl(); //get the image link

                                fullUrls.add(url); //adding the photo link to the fullUrls array which we will use later to send it with the Exam request to the backend
                                processed.add(path);      // after the photo is uploaded successfully we add its path to a specific array so we can remove it later from the original list of the paths

                                Log.d(tag,"uploading image (Success): " + path); //print log message (with a specific prefix for filtering)
                                Log.d(tag,"uploaded image url: " + url); //print log message (with a specific prefix for filtering)
                            }

                        } catch (Exception fail) {
                            // One failing file does not stop the rest of the pass.
                            Log.d(tag,"uploading image (Fail): " + path); //print log message to track errors
                            Crashlytics.logException(fail); //send the error details to crashlytics to help us in tracking and fixing the issues
                        }
                    }
                    //removes all uploaded paths from all paths, then try again (if max_tries is positive)
                    paths.removeAll(processed);
                    max_tries = max_tries - 1;
                    // For example, with one image that always fails, the loop ends after five
                    // passes. It ends sooner once every path has been uploaded.
                    if (max_tries == 0) {
                        Log.d(tag,"number of retry ends, finish now"); //print message in the log with a specific unique prefix
                        break;
                    }
                }

                // The exam is sent whenever at least one image has uploaded, even if others
                // failed.
                if (!fullUrls.isEmpty()) {
                    exam.setImages(fullUrls);

                    //after the photos of the exam have been uploaded (as separated steps), we start the (add exam api call)
                    api.addExam(exam, new ApiCallback() {
                        @Override
                        public void onSuccess(final Object response) {
                            final Exam savedExam = (Exam) response;

                            // The database insert runs on its own thread. It is a daemon thread,
                            // so it does not keep the process alive.
                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    db.examDao().insertAll(savedExam);
                                }
                            });
                            thread.setDaemon(true);
                            thread.start();
                            Toast.makeText(AddExamWithImagesService.this, String.format(getString(R.string.exam_added_successfully), typeName), Toast.LENGTH_LONG).show();

                            //Notify through a broadcast that a new exam may have been added
                            sendBroadcast();
                        }

                        @Override
                        public void onFailure(String message) {
                            Toast.makeText(AddExamWithImagesService.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // When no image uploaded at all, the exam itself is never sent. This runs on
                    // the worker thread, so the toast is shown from the main thread.
                    new Handler(Looper.getMainLooper()).post(() ->
                            Toast.makeText(this, R.string.failed_to_upload, Toast.LENGTH_LONG).show());
                    stopForeground(true);
                }
            }
        }
    }


    //builds the notification shown while the service runs in the foreground
    private Notification buildForegroundNotification() {
        // creates channel id for Android Oreo
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Oreo on. Creating a channel that already exists
        // again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("inc.wazza.upload.notification.id.high.importance", "Wazza App", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // build notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "inc.wazza.upload.notification.id.high.importance")
                .setSmallIcon(R.drawable.wazza_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_icon_circle))
                .setContentTitle(String.format("Uploading %s Images...", typeName))
                .setAutoCancel(false) //does not close the notification on click
                .setOngoing(true) //an ongoing notification prevents swipe-away removal
                .setProgress(100, 100, true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        // The channel id passed to the builder must match the one created above.
        return notificationBuilder.build(); //build the notification and return it to start the foreground notification
    }

    //send broadcast to notify about the completion of the upload of the images (so the exam list can be refreshed)
    public void sendBroadcast() {
        Intent intent = new Intent();
        // Receivers must register for exactly this action string to refresh the exam list.
        intent.setAction("com.wazza.broadcast.finish.upload");
        sendBroadcast(intent);
    }

}
