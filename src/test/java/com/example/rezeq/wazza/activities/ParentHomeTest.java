/*
 * Checks the parent's home screen against the Backend store. Child notes and a system message are
 * posted over HTTP to the store's endpoints, and the home must show the child's feed and open chat
 * and calendar as a parent. Tapping another child in the drawer row must switch the home to that
 * child, and the child's info must open for editing. Edits are checked both in the store and on
 * the info screen after the edit screen's result is delivered.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.ParentScreens.openFromDrawer;
import static com.example.rezeq.wazza.activities.ParentScreens.signInAsParent;
import static com.example.rezeq.wazza.activities.ParentScreens.waitShown;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the feed shows every row. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h4000dp")
public class ParentHomeTest {

    /** Posts to the stand-in as the teacher's screens do. */
    private static void post(String path, String json) throws Exception {
        // Opens a connection to the store's base URL plus path and posts the JSON body as UTF-8;
        // any status other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.start().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // try-with-resources closes the body stream before the response code is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static void note(int child, String details) throws Exception {
        // The note JSON is built by concatenation, from teacher 2 in school 1 to a one-child list,
        // so details must not contain a quote or backslash.
        post("ChildNotes/PostChildNote", "{\"TeacherId\":2,\"KinderGardenId\":1,\"Details\":\"" + details + "\",\"ChildrenList\":[" + child + "]}");
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    @Test
    public void theHomeShowsTheChildsFeedAndOpensChatAndCalendarAsAParent() throws Exception {
        String details = "Painted a sun " + System.nanoTime();
        // A unique note for child 1 must appear in the feed after sign-in.
        note(1, details);
        ParentMainActivity main = signInAsParent();
        assertEquals("Lina Omar", text(main, R.id.tv_title));
        waitShown(main.findViewById(R.id.rv_feeds), details);

        main.findViewById(R.id.ic_chat).performClick();
        // The default of false means a missing isParent extra fails, for chat here and for
        // calendar below.
        assertTrue(started(main, MessageActivity.class).getBooleanExtra("isParent", false));
        main.findViewById(R.id.ic_calendar).performClick();
        assertTrue(started(main, CalendarActivity.class).getBooleanExtra("isParent", false));
    }

    /** A second child of the parent, tapped in the drawer's row, becomes the home's child: its feed by pages of 20 and its unread count. */
    @Test
    public void switchingChildReloadsTheHomeForIt() throws Exception {
        JsonObject child = new JsonObject();
        child.addProperty("Name", "Sami " + System.nanoTime());
        child.addProperty("KinderGardenId", 1);
        child.addProperty("DateOfBirth", "2020-05-01T00:00:00");
        // The new child belongs to school 1 and is linked to account 3 through an AccountChild
        // row, so it joins the parent's children.
        int id = Backend.id(Backend.start().insert("Child", child));
        JsonObject link = new JsonObject();
        link.addProperty("AccountId", 3);
        link.addProperty("ChildId", id);
        Backend.start().insert("AccountChild", link);
        // 21 notes are one more than a page of 20, so Note 0 appears only after load more.
        for (int i = 0; i < 21; i++) note(id, "Note " + i);
        // One unread system message for the new child, which the badge must count as 1.
        post("WazzaMessages/PostSystemMessage", "{\"FromUser\":2,\"ToUser\":3,\"ChildId\":" + id + ",\"Title\":\"Hello\",\"Text\":\"Welcome\",\"KinderGardenId\":1}");

        ParentMainActivity main = signInAsParent();
        RecyclerView others = main.findViewById(R.id.rv_children);
        // Waits until every child in the drawer row is laid out, then taps the last one, the newly
        // added child.
        AppTestRunner.waitFor(() -> others.getChildCount() == others.getAdapter().getItemCount());
        others.getChildAt(others.getChildCount() - 1).performClick();

        assertEquals(id, MainApplication.getSelectedChild().getId());
        assertEquals(child.get("Name").getAsString(), text(main, R.id.tv_title));
        RecyclerView feed = main.findViewById(R.id.rv_feeds);
        waitShown(feed, "Note 1");
        // The first page lays out 20 rows.
        assertEquals(20, feed.getChildCount());
        AppTestRunner.waitFor(() -> main.findViewById(R.id.tv_messages_count).isShown());
        assertEquals("1", text(main, R.id.tv_messages_count));
        // Load more fetches the next page, bringing the feed to 21 rows.
        main.findViewById(R.id.tv_load_more).performClick();
        waitShown(feed, "Note 0");
        assertEquals(21, feed.getChildCount());
    }

    /** The child's info names its parents; its edit is saved to the stand-in and shown. */
    @Test
    public void aParentEditsTheChildsInfo() {
        ChildInfoActivity info = openFromDrawer(signInAsParent(), R.id.tv_view_profile, ChildInfoActivity.class);
        assertEquals("Omar", text(info, R.id.tv_father_name));
        assertEquals("Paula Parent", text(info, R.id.tv_mother_name));

        // The edit menu item starts AddChildActivity; that intent both opens the edit screen and
        // is later passed back as the request.
        shadowOf(info).clickMenuItem(R.id.item_edit);
        Intent editing = started(info, AddChildActivity.class);
        AddChildActivity edit = open(AddChildActivity.class, editing);
        String allergies = "Peanuts " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.ed_allergy)).setText(allergies);
        View save = edit.findViewById(R.id.tv_action);
        // Save is tapped again on each poll until the button is no longer shown.
        AppTestRunner.waitFor(() -> {
            save.performClick(); // refused with a message until the rooms and the semester have loaded
            return !save.isShown();
        });
        AppTestRunner.waitFor(edit::isFinishing);
        // Child 1's Allergies in the store must equal the typed text.
        assertEquals(allergies, Backend.str(Backend.start().byId("Child", 1), "Allergies"));
        // Delivering RESULT_OK with the edit screen's result intent must make the info screen show
        // the new allergies.
        shadowOf(info).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals(allergies, text(info, R.id.tv_allergy));
    }
}
