package com.example.rezeq.wazza.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.ChildAttendanceRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Handles the two action buttons of an attendance notification. Each one dismisses the
 * notification and sends a single attendance record for the child.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private static final String ACTION_ABSENT = "ACTION_ABSENT";
    private static final String ACTION_LATE = "ACTION_LATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field so cancelNotification and the API callbacks can reach the context.
        this.context = context;

        // reference to api to communicate with server
        Api api = Api.getInstance();
        // The US locale keeps the digits ASCII whatever the device language is. Only the late
        // branch uses this formatter.
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss", Locale.US);

        if (intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase(ACTION_ABSENT)) {
                // declare params and get data from notification intent
                int notification_id = intent.getIntExtra("notificationId", 0);
                // A missing extra defaults to 0, so a request is still sent, with id 0 for the
                // child or the kindergarten.
                int child_id = intent.getIntExtra("childId", 0);
                int kinderGarden_id = intent.getIntExtra("kinderGardenId", 0);

                // cancel notification when user choose an action
                cancelNotification(notification_id);

                // create a request to be sent to API
                ChildAttendanceRequest childAttendanceRequest = new ChildAttendanceRequest();


                // set the fields of the request
                childAttendanceRequest.setChildId(child_id);
                // An absence carries no times; only the type id marks the child as not coming.
                childAttendanceRequest.setCheckIn(null);
                childAttendanceRequest.setCheckOut(null);
                childAttendanceRequest.setComments("");
                childAttendanceRequest.setKinderGardenId(kinderGarden_id);// (KG id)
                childAttendanceRequest.setTypeId(Constants.ATTENDANCE_NOT_COMING);
                childAttendanceRequest.setReasonId(null);

                // if the logged in user has an email, then use it
                // otherwise, use user phone number
                if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
                    // Email is preferred. The phone number is used when the email is null or
                    // empty.
                    childAttendanceRequest.setCreatedBy(MainApplication.getAccount().getEmail());
                } else {
                    childAttendanceRequest.setCreatedBy(MainApplication.getAccount().getPhone());
                }

                // An absence is dated now, while a late arrival is dated one hour ahead.
                childAttendanceRequest.setDate(Utils.dateToTimeStamp(Calendar.getInstance().getTime()));

                // The API takes a list, even for a single record.
                ArrayList<ChildAttendanceRequest> childAttendanceRequests = new ArrayList<>();
                childAttendanceRequests.add(childAttendanceRequest);


                // send attendance to server
                api.addChildAttendance(childAttendanceRequests, new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Both branches show the same two messages, using the stored context.
                        Toast.makeText(MyBroadcastReceiver.this.context, R.string.teacher_notified_successfully, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(MyBroadcastReceiver.this.context, R.string.failed_to_notify_teacher, Toast.LENGTH_LONG).show();
                    }
                });
            } else if (intent.getAction().equalsIgnoreCase(ACTION_LATE)) {
                // declare params and get data from notification intent
                int notification_id = intent.getIntExtra("notificationId", 0);
                int child_id = intent.getIntExtra("childId", 0);
                int kinderGarden_id = intent.getIntExtra("kinderGardenId", 0);

                // cancel notification when user choose an action
                cancelNotification(notification_id);

                // prepare time values + 1hour (current time + 1 hour)
                Calendar nOne = Calendar.getInstance();
                // Adding to HOUR_OF_DAY rolls the date over, so 23:30 becomes 00:30 on the next
                // day.
                nOne.add(Calendar.HOUR_OF_DAY, 1);

                // create a request to be sent to API
                ArrayList<ChildAttendanceRequest> childAttendanceRequests = new ArrayList<>();
                ChildAttendanceRequest childAttendanceRequest = new ChildAttendanceRequest();

                // Check-in, check-out and check time all get the same value; for example, 08:15
                // now gives "09:15:00".
                String checkInTime = stf.format(nOne.getTime());

                // set the fields of the request
                childAttendanceRequest.setChildId(child_id);
                childAttendanceRequest.setCheckIn(checkInTime);
                childAttendanceRequest.setCheckOut(stf.format(nOne.getTime()));
                childAttendanceRequest.setCheckTime(stf.format(nOne.getTime()));
                childAttendanceRequest.setComments("");
                childAttendanceRequest.setKinderGardenId(kinderGarden_id);// (KG id)
                childAttendanceRequest.setTypeId(Constants.ATTENDANCE_ARRIVING_LATE);
                childAttendanceRequest.setReasonId(null);

                // if the logged in user has an email, then use it
                // otherwise, use user phone number
                if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
                    childAttendanceRequest.setCreatedBy(MainApplication.getAccount().getEmail());
                } else {
                    childAttendanceRequest.setCreatedBy(MainApplication.getAccount().getPhone());
                }


                // prepare date values + 1hour (current time + 1 hour)
                childAttendanceRequest.setDate(Utils.dateToTimeStamp(nOne.getTime()));
                // The date and created-on time both use the shifted time, so near midnight both
                // fall on the next day.
                childAttendanceRequest.setCreatedOn(Utils.dateToTimeStamp(nOne.getTime()));

                childAttendanceRequests.add(childAttendanceRequest);

                // send attendance to server
                api.addChildAttendance(childAttendanceRequests, new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        Toast.makeText(MyBroadcastReceiver.this.context, R.string.teacher_notified_successfully, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(MyBroadcastReceiver.this.context, R.string.failed_to_notify_teacher, Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
    }

    /**
     * Uses the id from the intent extras, which is 0 when missing. Does nothing if the context or
     * the notification manager is null.
     */
    private void cancelNotification(int id) {
        // Close the notification after the click action is performed.
        if (context != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancel(id);
        }
    }
}
