/*
 * Feeds data messages straight to the app's Firebase messaging service and checks the notification
 * it posts: the title and text in the chosen language, its channel, the screen its tap opens and
 * that screen's extras. receive() builds the message and returns only a notification that is new,
 * so earlier ones never match. opens() reads the saved intent inside the notification's
 * PendingIntent. setUp signs in as the parent before every test. The tests also cover token
 * registration and its removal at logout, and check that the late-child actions post attendance
 * and cancel their notification.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.Event;
import com.example.rezeq.wazza.models.Message;
import com.example.rezeq.wazza.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PushTest {
    /**
     * The channel id every type in the table is expected to use; type 8 goes to the id without the
     * high-importance suffix.
     */
    private static final String HIGH = "inc.wazza.notification.channel.id.high.importance";

    /**
     * setUp sets all three afresh for each test; the manager is the app's system
     * NotificationManager, whose posted notifications the shadow lists.
     */
    private Activity parentScreen;
    private MyFirebaseMessagingService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // Signing in first gives the service a signed-in account and a child to work with.
        parentScreen = signIn("790000003", ParentMainActivity.class);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Hands the message to the service, as Firebase would, and returns the notification it posted. */
    private Notification receive(String type, String... more) {
        // Every message carries its type plus an Arabic and an English title and body, each tagged
        // with the type, so the chosen language shows in the text.
        Map<String, String> data = new HashMap<>();
        data.put("Type", type);
        data.put("title", "عنوان " + type);
        data.put("titleEn", "Title " + type);
        data.put("body", "نص " + type);
        data.put("bodyEn", "Body " + type);
        // more holds key, value pairs that are added after the defaults and can replace them; an
        // odd count reads past the end of the array.
        for (int i = 0; i < more.length; i += 2) data.put(more[i], more[i + 1]);
        // The notifications already posted, kept so the new one can be told apart below.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        service.onMessageReceived(new RemoteMessage.Builder("wazza@fcm.googleapis.com").setData(data).build());
        // The service may post later, so the test waits until the count rises.
        AppTestRunner.waitFor(() -> shadowOf(manager).size() > before.size());
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        // Removing the earlier notifications leaves those this message posted; the first of them
        // is returned.
        posted.removeAll(before);
        return posted.get(0);
    }

    private static Intent opens(Notification n, Class<?> screen) {
        // The content PendingIntent's saved intent, asserted to target the given screen before it
        // is returned.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachTypePostsItsNotificationInTheChosenLanguageAndOpensItsScreen() {
        JsonObject m = new JsonObject();
        m.addProperty("Subject", "Trip tomorrow");
        // A message and an event are stored so types 6, 10 and 11 can send their ids and check
        // that the screens get the matching models.
        int message = Backend.id(Backend.start().insert("Message", m));
        JsonObject e = new JsonObject();
        e.addProperty("Subject", "Trip");
        e.addProperty("CreatedBy", "parent@sunflower.test");
        int event = Backend.id(Backend.start().insert("Event", e));
        // Type, payload, the screen its tap opens, then the extras that screen gets (a model by its id)
        Object[][] table = {
                {"1", "{}", RoomPickUpActivity.class, "roomId", 1},
                {"2", "{}", AttendanceActivity.class, "roomId", 1, "kinderGardenId", 1, "index", 2},
                {"3", "{}", AttendanceActivity.class, "roomId", 1, "kinderGardenId", 1},
                {"4", "{}", AttendanceActivity.class, "roomId", 1, "kinderGardenId", 1},
                {"5", "{\"childId\":1,\"KinderGardenId\":1}", ChildInfoActivity.class, "isParent", true, "child", 1},
                {"6", "{\"Id\":" + message + "}", MessageFromOtherActivity.class, "message", message, "messageID", message, "isParent", false},
                {"10", "{\"Id\":" + event + "}", EventDetailsActivity.class, "event", event, "isOrganizer", true, "isParent", true},
                {"11", "{\"Id\":" + event + "}", EventDetailsActivity.class, "event", event, "isOrganizer", false, "isParent", true},
                {"12", "{\"childId\":1}", MainActivity.class},
                {"13", "{\"childId\":1}", MainActivity.class},
                {"15", "{}", CalendarActivity.class, "isParent", false, "index", 1},
                {"16", "{}", CalendarActivity.class, "isParent", true, "index", 2},
                {"7", "{}", MainActivity.class},
        };
        for (int row = 0; row < table.length; row++) {
            String type = (String) table[row][0];
            // Even rows run in English and odd rows in Arabic, e.g. type 1 in English and type 2
            // in Arabic.
            String language = row % 2 == 0 ? "en" : "ar";
            MainApplication.setLanguage(language);
            // Clearing the selected child makes the check below prove the service itself picked
            // the child.
            MainApplication.setSelectedChild(null);
            // Every row sends RoomId 1 and its payload as Data.
            Notification n = receive(type, "RoomId", "1", "Data", (String) table[row][1]);
            assertEquals(language.equals("en") ? "Title " + type : "عنوان " + type,
                    n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(language.equals("en") ? "Body " + type : "نص " + type,
                    n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(HIGH, n.getChannelId());
            // the parent's child, found by its id or its room, is selected for the screen opened
            if (Arrays.asList("12", "13", "15", "16").contains(type))
                assertEquals("Type " + type, 1, MainApplication.getSelectedChild().getId());
            Bundle extras = opens(n, (Class<?>) table[row][2]).getExtras();
            // Extras come in name, value pairs from index 3; for type 2, roomId must be 1,
            // kinderGardenId 1 and index 2.
            for (int i = 3; i < table[row].length; i += 2)
                assertEquals("Type " + type, table[row][i + 1], idOf(extras.get((String) table[row][i])));
        }
        // The message and the event are removed so other tests do not see them.
        Backend.start().delete("Message", message);
        Backend.start().delete("Event", event);
    }

    /**
     * Model extras are reduced to their ids so the table can hold plain numbers; any other extra
     * is compared as it is.
     */
    private static Object idOf(Object extra) {
        if (extra instanceof Child) return ((Child) extra).getId();
        if (extra instanceof Message) return ((Message) extra).getId();
        return extra instanceof Event ? ((Event) extra).getId() : extra;
    }

    @Test
    public void theBirthday14OpensItsEvent() {
        // Type 14's payload holds the event itself, so its subject becomes the title on the opened
        // details screen.
        Notification n = receive("14", "Data", "{\"Id\":7,\"Subject\":\"Lina's birthday\"}");
        EventDetailsActivity details = open(EventDetailsActivity.class, opens(n, EventDetailsActivity.class));
        assertEquals("Lina's birthday", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aSecondNotificationToTheSameScreenOpensWithItsOwnExtras() {
        // Two type-1 messages for rooms 1 and 2 open the same screen, yet each tap's intent keeps
        // its own roomId, 1 and 2, rather than the later one's.
        Notification first = receive("1", "RoomId", "1");
        Notification second = receive("1", "RoomId", "2");
        assertEquals(1, opens(first, RoomPickUpActivity.class).getIntExtra("roomId", 0));
        assertEquals(2, opens(second, RoomPickUpActivity.class).getIntExtra("roomId", 0));
    }

    @Test
    public void aNewTokenIsRegisteredForTheSignedInAccountAndDroppedAtLogout() {
        // The token is tied to this device's UUID, which the stored row must carry.
        String token = "token-" + MainApplication.getUUID();
        service.onNewToken(token);
        AppTestRunner.waitFor(() -> Backend.start().where("DeviceToken", "RegistrationToken", token).size() == 1);
        JsonObject row = Backend.start().where("DeviceToken", "RegistrationToken", token).get(0);
        // The stored row must belong to the signed-in parent's account and carry the device's
        // UUID.
        assertEquals(3, row.get("AccountId").getAsInt());
        assertEquals(MainApplication.getUUID(), row.get("Uuid").getAsString());

        // Logging out goes to the login screen, and the token row is expected to be removed after
        // that.
        parentScreen.findViewById(R.id.tv_logout).performClick();
        started(parentScreen, LoginActivity.class);
        AppTestRunner.waitFor(() -> Backend.start().where("DeviceToken", "RegistrationToken", token).isEmpty());
    }

    @Test
    public void theLateChildsAbsentAndLateActionsPostTheAttendanceAndClearTheNotification() throws Exception {
        // English, so the action titles match Absent and Late.
        MainApplication.setLanguage("en");
        // Each action's title paired with the attendance TypeId it must store.
        Object[][] actions = {{"Absent", Constants.ATTENDANCE_NOT_COMING}, {"Late", Constants.ATTENDANCE_ARRIVING_LATE}};
        for (Object[] action : actions) {
            // Reset so each pass looks for its own success toast.
            ShadowToast.reset();
            Notification n = receive("8", "Data", "{\"childId\":1,\"KinderGardenId\":1}");
            assertEquals("Title 8", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            // Type 8 is posted to the channel without the high-importance suffix.
            assertEquals("inc.wazza.notification.channel.id", n.getChannelId());
            opens(n, MainActivity.class);
            List<JsonObject> before = Backend.start().table("ChildAttendance");
            // Sends the PendingIntent of the action whose title matches this pass, as a tap on
            // that button would.
            for (Notification.Action a : n.actions)
                if (a.title.equals(action[0])) a.actionIntent.send();
            AppTestRunner.waitFor(() -> Backend.start().rows("ChildAttendance").size() > before.size());
            List<JsonObject> posted = Backend.start().table("ChildAttendance");
            // Removing the rows that existed before leaves the one the action posted.
            posted.removeAll(before);
            assertEquals(1, posted.get(0).get("ChildId").getAsInt());
            assertEquals(action[1], posted.get(0).get("TypeId").getAsInt());
            // The new attendance row is deleted so the next pass starts from the same rows.
            Backend.start().delete("ChildAttendance", Backend.id(posted.get(0)));
            AppTestRunner.waitFor(() -> ShadowToast.showedToast(service.getString(R.string.teacher_notified_successfully)));
            // The tapped action's notification is no longer among those posted.
            assertFalse(shadowOf(manager).getAllNotifications().contains(n));
        }
    }
}
