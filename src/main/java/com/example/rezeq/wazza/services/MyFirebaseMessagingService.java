/*
 * Turns incoming push messages into system notifications whose tap opens the screen that matches
 * the message's Type, and sends refreshed push tokens to the backend. onMessageReceived reads the
 * payload and picks the localized title and body. It then either posts at once or first fetches
 * fresh data through Api and posts from that call's success callback. Posting goes through
 * sendNotification or showAttendanceNotification, and both read and advance the static
 * notification_id counter that the PendingIntent request codes are also taken from. Some types
 * first change the app-wide selected child through setSelectedChildByChildId or
 * setSelectedChildByRoomId, so the opened screen shows that child.
 */
package com.example.rezeq.wazza.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.AttendanceActivity;
import com.example.rezeq.wazza.activities.CalendarActivity;
import com.example.rezeq.wazza.activities.ChildInfoActivity;
import com.example.rezeq.wazza.activities.EventDetailsActivity;
import com.example.rezeq.wazza.activities.MainActivity;
import com.example.rezeq.wazza.activities.MessageFromOtherActivity;
import com.example.rezeq.wazza.activities.RoomPickUpActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.RegisterTokenRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.Event;
import com.example.rezeq.wazza.models.Message;
import com.example.rezeq.wazza.models.notification_data_object.ProfileUpdateData;
import com.example.rezeq.wazza.receivers.MyBroadcastReceiver;
import com.example.rezeq.wazza.services.data_objects.AttendanceReminderData;
import com.example.rezeq.wazza.services.data_objects.ChildIdData;
import com.example.rezeq.wazza.services.data_objects.EventData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Apart from the constants, the only state kept between messages is the static notification
 * counter, which is shared by every message handled in this process.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * These values are compared with the payload's "Type" entry as exact strings, so a value such
     * as " 1" or "01" matches no case and falls through to the default branch.
     */
    private static final String TYPE_CHANGE_PICKUP = "1";
    private static final String TYPE_CHILD_LEAVE = "2";
    private static final String TYPE_EARLY_PICKUP = "3";
    private static final String TYPE_LATE_ARRIVAL = "4";
    private static final String TYPE_PROFILE_CHANGE = "5";
    private static final String TYPE_NEW_MESSAGE = "6";
    private static final String TYPE_LATE_CHILD = "8";


    private static final String TYPE_NEW_EVENT = "10";
    private static final String TYPE_EVENT_REMINDER = "11";
    private static final String TYPE_BIRTHDAY_EVENT = "14";

    private static final String TYPE_MISSING_ITEM = "12";
    private static final String TYPE_NOTES = "13";

    private static final String TYPE_TABLE = "15";
    private static final String TYPE_CURRICULUM = "16";
    /**
     * TYPE_NAP through TYPE_IMAGES, TYPE_ATTENDANCE and TYPE_CHECKOUT have no case in the switch
     * below, so messages with these types take the default branch and open MainActivity.
     */
    private static final String TYPE_NAP = "17";
    private static final String TYPE_FOOD = "18";
    private static final String TYPE_POTTY = "19";
    private static final String TYPE_IMAGES = "20";

    private static final String TYPE_ATTENDANCE = "21";
    private static final String TYPE_CHECKOUT = "22";


    /**
     * These actions are set on the two reminder broadcasts. Intent equality includes the action,
     * so the Absent and Late PendingIntents stay separate even though they share a target class
     * and a request code.
     */
    private static final String ACTION_LATE = "ACTION_LATE";
    private static final String ACTION_ABSENT = "ACTION_ABSENT";

    /**
     * Every posted notification takes the next id, so new notifications never replace earlier ones
     * while the process lives. The counter is static and starts again at 2018 whenever the process
     * restarts. It is also the request code of the notification's PendingIntents, so each tap
     * keeps its own extras.
     */
    private static int notification_id = 2018;


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (MainApplication.getAccount() != null) {
            // No notification is posted when no account is signed in or the data map is empty. A
            // message that carries only a notification payload reaches just the log line at the
            // end.
            if (remoteMessage.getData().size() > 0) {
                // One try wraps the whole dispatch. A missing or non-numeric RoomId
                // (Integer.parseInt throws) or a Data value that cannot be read as the expected
                // object stops handling with a Crashlytics report, and no notification is posted.
                try {
                    Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                    String type = remoteMessage.getData().get("Type");
                    String title = remoteMessage.getData().get("title");
                    String titleEn = remoteMessage.getData().get("titleEn");
                    String body = remoteMessage.getData().get("body");
                    String bodyEn = remoteMessage.getData().get("bodyEn");

                    final Api api = Api.getInstance();
                    // With English selected, the English fields replace the default ones without
                    // any fallback. For example, with language "en" and no bodyEn entry, body
                    // becomes null and the message posts nothing.
                    if (MainApplication.getLanguage().equalsIgnoreCase("en")) {
                        title = titleEn;
                        body = bodyEn;
                    }

                    // copies used inside the API callbacks
                    final String notificationTitle = title;
                    // Because title and body are reassigned above, Java will not let the anonymous
                    // callbacks capture them, so these final copies are used there instead.
                    final String notificationBody = body;

                    // Routing by type needs both a non-blank Type and a non-blank body. The blank
                    // check trims the value, but the switch compares the untrimmed Type.
                    if (type != null && !type.trim().equalsIgnoreCase("") &&
                            body != null && !body.trim().equalsIgnoreCase("")) {
                        switch (type) {
                            case TYPE_CHANGE_PICKUP:
                                /*
                                 * A child has changed the authorized pickup person set
                                 * */
                                int Id = Integer.parseInt(remoteMessage.getData().get("RoomId"));
                                Log.i("notificationData", String.valueOf(Id));
                                Intent i = new Intent(this, RoomPickUpActivity.class);
                                i.putExtra("roomId", Id);
                                // FLAG_ONE_SHOT lets the tap fire once. In this synchronous path
                                // the counter has not yet advanced, so the request code equals the
                                // id sendNotification posts under.
                                PendingIntent pendingIntent = PendingIntent.getActivity(this, notification_id, i, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent);
                                break;


                            case TYPE_EARLY_PICKUP:
                            case TYPE_LATE_ARRIVAL:
                                /*
                                 * Early pickup or late arrival: opens the attendance screen of the room
                                 * */
                                int Id1 = Integer.parseInt(remoteMessage.getData().get("RoomId"));
                                Log.i("notificationData", String.valueOf(Id1));
                                Intent i2 = new Intent(this, AttendanceActivity.class);
                                i2.putExtra("roomId", Id1);
                                // The kindergarten id comes from the app's current kindergarten,
                                // not from the payload. Only the room comes from the message.
                                i2.putExtra("kinderGardenId", MainApplication.getKinderGarden().getId());
                                PendingIntent pendingIntent2 = PendingIntent.getActivity(this, notification_id, i2, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent2);
                                break;


                            case TYPE_CHILD_LEAVE:
                                /*
                                 * A child's leave: opens the attendance screen at index 2
                                 * */
                                int Id3 = Integer.parseInt(remoteMessage.getData().get("RoomId"));
                                Log.i("notificationData", String.valueOf(Id3));
                                int kinderGradnenId = MainApplication.getKinderGarden().getId();
                                Intent i3 = new Intent(this, AttendanceActivity.class);
                                i3.putExtra("roomId", Id3);
                                i3.putExtra("kinderGardenId", kinderGradnenId);
                                // This opens the same screen as the early pickup and late arrival
                                // case, but also passes index 2.
                                i3.putExtra("index", 2);
                                PendingIntent pendingIntent3 = PendingIntent.getActivity(this
                                        , notification_id, i3, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent3);
                                break;

                            case TYPE_PROFILE_CHANGE:
                                /*
                                 * A child's profile has changed
                                 * */
                                String data2 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", data2);
                                Gson gson = new Gson();
                                final ProfileUpdateData profileUpdateData = gson.fromJson(data2, ProfileUpdateData.class);

                                // A zero child id or kindergarten id skips the fetch, so nothing
                                // is posted for this message.
                                if (profileUpdateData.getChildId() != 0 && profileUpdateData.getKinderGardenID() != 0) {

                                    // The notification is posted only from onSuccess, using the
                                    // child returned by the server. On failure the message is
                                    // dropped without a notification or a log entry.
                                    api.getChildById(profileUpdateData.getChildId(),
                                            profileUpdateData.getKinderGardenID(),
                                            new ApiCallback() {
                                                @Override
                                                public void onSuccess(Object response) {
                                                    Child child = (Child) response;
                                                    Intent i4 = new Intent(MyFirebaseMessagingService.this, ChildInfoActivity.class);

                                                    // The isParent extra is added only for the parent
                                                    // role. For other roles it is left out rather than
                                                    // set to false.
                                                    if (MainApplication.getSelectedRole() != null &&
                                                            MainApplication.getSelectedRole().equalsIgnoreCase("parent"))
                                                        i4.putExtra("isParent", true);

                                                    i4.putExtra("child", child);
                                                    // notification_id is read when the callback runs,
                                                    // not when the message arrived. The request code
                                                    // therefore matches the id this callback's
                                                    // sendNotification posts under, even if other
                                                    // notifications were posted in between.
                                                    PendingIntent pendingIntent4 = PendingIntent.getActivity(MyFirebaseMessagingService.this
                                                            , notification_id, i4, PendingIntent.FLAG_ONE_SHOT);
                                                    sendNotification(notificationTitle, notificationBody, pendingIntent4);

                                                }

                                                @Override
                                                public void onFailure(String exception) {

                                                }
                                            });

                                }

                                break;

                            case TYPE_NEW_MESSAGE:
                                /*
                                 * User has received a new system message
                                 * */
                                String data5 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", data5);

                                Gson gson2 = new Gson();
                                Message systemMessage = gson2.fromJson(data5, Message.class);

                                // Only the id of the parsed message is used. The full message is
                                // fetched again and passed to the screen together with its id.
                                api.getSystemMessageById(systemMessage.getId(), new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        Message m = (Message) response;
                                        Intent i6 = new Intent(MyFirebaseMessagingService.this, MessageFromOtherActivity.class);
                                        i6.putExtra("message", m);
                                        i6.putExtra("messageID", m.getId());
                                        // isParent is always false for system messages, whatever
                                        // role is selected.
                                        i6.putExtra("isParent", false);
                                        PendingIntent pendingIntent6 = PendingIntent.getActivity(MyFirebaseMessagingService.this
                                                , notification_id, i6, PendingIntent.FLAG_ONE_SHOT);
                                        sendNotification(notificationTitle, notificationBody, pendingIntent6);
                                    }

                                    @Override
                                    public void onFailure(String exception) {

                                    }
                                });

                                break;

                            case TYPE_LATE_CHILD:
                                String data6 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", data6);
                                Gson gson3 = new Gson();
                                AttendanceReminderData attendanceReminderData = gson3.fromJson(data6, AttendanceReminderData.class);

                                // The child and kindergarten ids are saved to shared preferences
                                // before posting. The action intents built by
                                // showAttendanceNotification also carry them as extras.
                                MainApplication.saveIntegerToSharedPreference("child_id_notification",
                                        attendanceReminderData.getChildId());
                                MainApplication.saveIntegerToSharedPreference("kinder_garden_id_notification",
                                        attendanceReminderData.getKinderGardenId());

                                showAttendanceNotification(title, body, attendanceReminderData);

                                break;

                            case TYPE_NEW_EVENT:
                                String data13 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", data13);
                                Gson gson7 = new Gson();
                                EventData eventData = gson7.fromJson(data13, EventData.class);

                                // As with system messages, only the id from the payload is used,
                                // and the screen receives the event as fetched from the server.
                                api.getChildEvent(eventData.getId(), new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        Event newEvent = (Event) response;
                                        Intent i13 = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                                        // the current account created the event (by e-mail or phone)
                                        boolean isOrganizer = newEvent.getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getEmail()) ||
                                                newEvent.getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getPhone());
                                        // The flag is true only when a role is selected and it
                                        // equals "parent", ignoring case. No role counts as not a
                                        // parent.
                                        boolean isParent = MainApplication.getSelectedRole() != null &&
                                                MainApplication.getSelectedRole().equalsIgnoreCase("parent");

                                        i13.putExtra("event", newEvent);
                                        i13.putExtra("isOrganizer", isOrganizer);
                                        i13.putExtra("isParent", isParent);

                                        PendingIntent pendingIntent13 = PendingIntent.getActivity(MyFirebaseMessagingService.this
                                                , notification_id, i13, PendingIntent.FLAG_ONE_SHOT);
                                        sendNotification(notificationTitle, notificationBody, pendingIntent13);
                                    }

                                    @Override
                                    public void onFailure(String exception) {

                                    }
                                });

                                break;

                            case TYPE_NOTES:
                                String data7 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", String.valueOf(data7));
                                // A separate try keeps a bad Data payload from blocking the
                                // notification. The selected child may stay unchanged, but the
                                // notification is still posted and opens MainActivity.
                                try {
                                    Gson gson4 = new Gson();
                                    ChildIdData childIdData = gson4.fromJson(data7, ChildIdData.class);
                                    setSelectedChildByChildId(childIdData.getChildId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                                Intent i7 = new Intent(this, MainActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
                                // existing MainActivity. The tap therefore lands on the main
                                // screen, showing the child selected just above.
                                i7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PendingIntent pendingIntent7 = PendingIntent.getActivity(this
                                        , notification_id, i7, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent7);
                                break;

                            case TYPE_BIRTHDAY_EVENT:
                                String data8 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", data8);
                                // The "Data" payload is the birthday event, which the details
                                // screen shows.
                                Intent i8 = new Intent(this, EventDetailsActivity.class);
                                // Unlike the other event types, nothing is fetched here. The event
                                // parsed from Data goes straight into the intent, and the
                                // isOrganizer and isParent extras are not set.
                                i8.putExtra("event", new Gson().fromJson(data8, Event.class));
                                i8.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PendingIntent pendingIntent8 = PendingIntent.getActivity(this
                                        , notification_id, i8, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent8);
                                break;

                            case TYPE_EVENT_REMINDER:
                                String data9 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", data9);
                                Gson gson5 = new Gson();
                                final Event event = gson5.fromJson(data9, Event.class);

                                api.getChildEvent(event.getId(), new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        Event eventNew = (Event) response;
                                        // The fetched event is passed after setConfirmed(false),
                                        // with isOrganizer fixed at false. TYPE_NEW_EVENT instead
                                        // works out the organizer flag from the account.
                                        eventNew.setConfirmed(false);
                                        Intent i7 = new Intent(MyFirebaseMessagingService.this, EventDetailsActivity.class);
                                        boolean isParent = MainApplication.getSelectedRole() != null &&
                                                MainApplication.getSelectedRole().equalsIgnoreCase("parent");


                                        i7.putExtra("event", eventNew);
                                        i7.putExtra("isOrganizer", false);
                                        i7.putExtra("isParent", isParent);

                                        PendingIntent pendingIntent7 = PendingIntent.getActivity(MyFirebaseMessagingService.this
                                                , notification_id, i7, PendingIntent.FLAG_ONE_SHOT);
                                        sendNotification(notificationTitle, notificationBody, pendingIntent7);
                                    }

                                    @Override
                                    public void onFailure(String exception) {

                                    }
                                });

                                break;

                            case TYPE_TABLE:
                                String data11 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", String.valueOf(data11));

                                try {
                                    // The room comes from the RoomId entry, while Data is only
                                    // logged. A bad RoomId leaves the selected child as it was,
                                    // but the notification is still posted.
                                    int roomId = Integer.parseInt(remoteMessage.getData().get("RoomId"));
                                    setSelectedChildByRoomId(roomId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                                Intent i11 = new Intent(this, CalendarActivity.class);
                                // TYPE_TABLE and TYPE_CURRICULUM both open CalendarActivity. They
                                // differ only in isParent (false here, true for the curriculum)
                                // and index (1 here, 2 there).
                                i11.putExtra("isParent", false);
                                i11.putExtra("index", 1);
                                PendingIntent pendingIntent11 = PendingIntent.getActivity(this
                                        , notification_id, i11, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent11);
                                break;


                            case TYPE_CURRICULUM:
                                String data12 = remoteMessage.getData().get("Data");
                                Log.i("notificationData", String.valueOf(data12));
                                try {
                                    int roomId = Integer.parseInt(remoteMessage.getData().get("RoomId"));
                                    setSelectedChildByRoomId(roomId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }

                                Intent i12 = new Intent(this, CalendarActivity.class);
                                i12.putExtra("isParent", true);
                                i12.putExtra("index", 2);

                                PendingIntent pendingIntent12 = PendingIntent.getActivity(this
                                        , notification_id, i12, PendingIntent.FLAG_ONE_SHOT);

                                sendNotification(title, body, pendingIntent12);
                                break;

                            case TYPE_MISSING_ITEM:
                                // This follows the same flow as TYPE_NOTES, except that reading
                                // Data is also inside the try and the payload is not logged.
                                try {
                                    String data10 = remoteMessage.getData().get("Data");
                                    Gson gson6 = new Gson();
                                    ChildIdData childIdData = gson6.fromJson(data10, ChildIdData.class);
                                    setSelectedChildByChildId(childIdData.getChildId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                }
                                Intent i10 = new Intent(this, MainActivity.class);
                                i10.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PendingIntent pendingIntent10 = PendingIntent.getActivity(this
                                        , notification_id, i10, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, pendingIntent10);
                                break;


                            default:
                                // Any Type without a case opens MainActivity here. Unlike the else
                                // branch below, no CLEAR_TOP flag is added.
                                Intent defaultIntent = new Intent(this, MainActivity.class);
                                PendingIntent defaultPendingIntent = PendingIntent.getActivity(this, notification_id, defaultIntent, PendingIntent.FLAG_ONE_SHOT);
                                sendNotification(title, body, defaultPendingIntent);
                        }

                    } else {
                        // This branch is reached when Type is missing or blank, or when the body
                        // is blank. Only a missing Type with a non-blank body posts, so a blank
                        // body always ends with no notification.
                        if (body != null && !body.trim().equalsIgnoreCase("")) {
                            Intent intent3 = new Intent(this, MainActivity.class);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            PendingIntent pendingIntent3 = PendingIntent.getActivity(this, notification_id, intent3, PendingIntent.FLAG_ONE_SHOT);
                            sendNotification(title, body, pendingIntent3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged here; this method posts nothing for it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Called when the FCM registration token is created or refreshed.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is passed on at once. If sendRegistrationToServer returns early, nothing here
        // keeps the token for a later attempt.
        sendRegistrationToServer(token);
    }

    /**
     * Registers the FCM token with the backend for the current account and kindergarten.
     *
     * @param token The new token.
     */

    private void sendRegistrationToServer(String token) {
        // Each of the account, kindergarten and UUID fills a field of the request. If any of them
        // is null, the token is not sent.
        if (MainApplication.getAccount() == null || MainApplication.getKinderGarden() == null ||
                MainApplication.getUUID() == null) {
            return;
        }
        try {
            RegisterTokenRequest registerTokenRequest = new RegisterTokenRequest();
            registerTokenRequest.setAccountId(MainApplication.getAccount().getId());
            registerTokenRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
            registerTokenRequest.setUuid(MainApplication.getUUID());
            registerTokenRequest.setRegistrationToken(token);
            registerTokenRequest.setSystemType();
            registerTokenRequest.setDeviceName(Utils.getDeviceName());
            registerTokenRequest.setVersionCodeApp(Utils.getVersionName(this));

            // Both outcomes of the call are ignored, so a failed registration leaves no trace
            // here. Only an exception while building or sending the request is reported.
            Api.getInstance().registerToken(registerTokenRequest, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                }

                @Override
                public void onFailure(String exception) {

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String title, String messageBody, PendingIntent pendingIntent) {

        // This high-importance channel is used for every message except the late-child reminder,
        // which has its own channel with default importance.
        String channelId = "inc.wazza.notification.channel.id.high.importance";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A tap runs pendingIntent, and auto-cancel then removes the notification. BigTextStyle
        // lets a long body expand past one line instead of being cut off.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.wazza_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_icon_circle))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setDefaults(Notification.DEFAULT_ALL) // must requires VIBRATE permission
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8.0 (API 26). Creating a channel whose id already
        // exists does not change its importance, so IMPORTANCE_HIGH takes effect only when the
        // channel is first created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Wazza App",
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // The post-increment posts under the current id and then advances it. For example,
            // with the counter at 2018 the intent was built with request code 2018, the
            // notification is posted as 2018, and the counter becomes 2019. If the manager is
            // null, the counter does not advance.
            notificationManager.notify(notification_id++ /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Posts the late-child reminder as an ongoing notification. Its Absent and Late buttons
     * broadcast to MyBroadcastReceiver with the child and kindergarten ids, and a tap on the body
     * opens MainActivity.
     */
    private void showAttendanceNotification(String title, String body, AttendanceReminderData attendanceReminderData) {

        String channelId = "inc.wazza.notification.channel.id";

        // absentIntent backs the "Absent" button, lateIntent the "Late" one.
        Intent absentIntent = new Intent(this, MyBroadcastReceiver.class);
        absentIntent.setAction(ACTION_ABSENT);
        // notificationId holds the id this notification is about to be posted under, because the
        // counter advances only at notify below.
        absentIntent.putExtra("notificationId", notification_id);
        absentIntent.putExtra("childId", attendanceReminderData.getChildId());
        absentIntent.putExtra("kinderGardenId", attendanceReminderData.getKinderGardenId());
        // The Absent, Late and content intents all use request code notification_id. The two
        // broadcasts are kept apart by their actions, and the content intent by being an activity
        // intent for a different class.
        PendingIntent absentPendingIntent = PendingIntent.getBroadcast(this, notification_id, absentIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Intent lateIntent = new Intent(this, MyBroadcastReceiver.class);
        lateIntent.setAction(ACTION_LATE);
        lateIntent.putExtra("notificationId", notification_id);
        lateIntent.putExtra("childId", attendanceReminderData.getChildId());
        lateIntent.putExtra("kinderGardenId", attendanceReminderData.getKinderGardenId());
        PendingIntent latePendingIntent = PendingIntent.getBroadcast(this, notification_id, lateIntent,
                PendingIntent.FLAG_ONE_SHOT);


        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, notification_id,
                mainIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setOngoing stops the user from swiping the reminder away. With setAutoCancel, a tap on
        // the body still clears it, but the two buttons do not clear it by themselves.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.wazza_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_icon_circle))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setOngoing(true)
                        .setSound(defaultSoundUri)
                        .setLights(Color.BLUE, 1000, 1000)
                        .setContentIntent(contentIntent)
                        .addAction(android.R.color.transparent, "Absent", absentPendingIntent)
                        .addAction(android.R.color.transparent, "Late", latePendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This channel uses IMPORTANCE_DEFAULT, which is lower than the channel used by
        // sendNotification, so the reminder may alert the user less prominently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            notificationManager.notify(notification_id++ /* ID of notification */,
                    notificationBuilder.build());
        }
    }


    /**
     * Marks the account child with the given id as selected. The whole list is scanned without
     * stopping, so with duplicate ids the last match wins, and with no match the previous
     * selection stays. A null account or child list throws inside the try and is only reported.
     */
    private void setSelectedChildByChildId(int childId) {
        try {
            ArrayList<Child> childList = MainApplication.getAccount().getChildList();
            for (Child child : childList) {
                if (child.getId() == childId) {
                    MainApplication.setSelectedChild(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Marks as selected a child whose first room has the given id. If several children share that
     * room, the last one in the list is selected. For example, two siblings both in room 7 leave
     * the later sibling selected. With no match the previous selection stays.
     */
    private void setSelectedChildByRoomId(int roomId) {
        try {
            ArrayList<Child> childList = MainApplication.getAccount().getChildList();
            for (Child child : childList) {
                // Only the first room of each child is compared. A child with no rooms is skipped.
                if (child.getRooms() != null && !child.getRooms().isEmpty() &&
                        child.getRooms().get(0).getId() == roomId) {
                    MainApplication.setSelectedChild(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
