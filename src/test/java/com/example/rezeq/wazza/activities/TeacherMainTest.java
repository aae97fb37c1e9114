/*
 * Robolectric tests of the teacher's main screen, run against the in-memory backend from
 * Backend.start(). Because start() returns one shared instance, rows left by one test stay for the
 * next, so each test clears or adds the rows it depends on. A test signs in through SignInTest,
 * either as the seeded teacher or as a fresh teacher built by ownRooms, and waits for the progress
 * bar to go. It then checks counters, check-in and check-out with undo, the room spinner, feed
 * paging and sharing, or drawn colours. Helpers search the decor view tree, lay the window out at
 * phone size so list rows exist, and render it to a bitmap for pixel checks.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class TeacherMainTest {

    /** The text of the snackbar shown last on the screen, or null. */
    static String snackbar(Activity screen) {
        // The id is looked up anywhere under the decor view, so null means no snackbar text view
        // is attached in the whole window.
        View v = find(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * Depth-first search starting at v itself; a match found later in child order replaces an
     * earlier one, so the last match wins, and the result is null when nothing matches.
     */
    static View find(View v, int id) {
        View found = v.getId() == id ? v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View in = find(((ViewGroup) v).getChildAt(i), id);
                if (in != null) found = in;
            }
        return found;
    }

    static TeacherMainActivity teacher() {
        // Tests built on this rely on the seeded data: attendance rows with TeacherId 2 and room 1
        // as the room shown first.
        return (TeacherMainActivity) SignInTest.signIn("790000002", TeacherMainActivity.class);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensWithTheRoomCountersAndNoUpdatePrompt() {
        // Counts the children linked to room 1 before the screen opens; this is the expected
        // student counter for the first selected room.
        int children = Backend.start().where("ChildRoom", "RoomId", 1).size();
        TeacherMainActivity main = teacher();
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(String.valueOf(children), text(main, R.id.tv_count_students));
        // The absence of any alert dialog is what stands for the absence of an update prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(snackbar(main));
    }

    @Test
    public void teacherChecksInThenOutWithUndoAndSeesItOnReopening() {
        Backend b = Backend.start();
        // Clears this teacher's attendance so the first tap is a check-in, and so the final count
        // of one row reflects only this test.
        for (JsonObject a : b.where("TeacherAttendance", "TeacherId", 2)) b.delete("TeacherAttendance", Backend.id(a));
        TeacherMainActivity main = teacher();
        TextView check = main.findViewById(R.id.tv_check_main);
        waitFor(() -> check.getVisibility() == View.VISIBLE && main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        check.performClick();
        // String.valueOf turns a missing snackbar into "null", so the condition stays false
        // instead of throwing until the message appears.
        waitFor(() -> String.valueOf(snackbar(main)).startsWith("You checked in at"));
        main.findViewById(R.id.ll_check).performClick();
        waitFor(() -> String.valueOf(snackbar(main)).startsWith("You checked out at"));
        // After the second tap, on the ll_check container, the backend row must carry a CheckOut
        // field.
        assertTrue(b.where("TeacherAttendance", "TeacherId", 2).get(0).has("CheckOut"));

        // Taps the snackbar's undo action; the same row must lose CheckOut rather than a new row
        // being written.
        find(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> !b.where("TeacherAttendance", "TeacherId", 2).get(0).has("CheckOut"));

        // A new instance of the screen is opened without signing in again; a label reading Check
        // Out shows the teacher is still checked in after the undo.
        TeacherMainActivity again = SignInTest.open(TeacherMainActivity.class, null);
        waitFor(() -> text(again, R.id.tv_check).equals("Check Out"));
        assertEquals(1, b.where("TeacherAttendance", "TeacherId", 2).size());
    }

    /**
     * JsonParser.parseString is lenient, which lets tests write JSON with single quotes, e.g.
     * {'Name':'x'}; getAsJsonObject throws for anything but an object.
     */
    static JsonObject json(String s) {
        return com.google.gson.JsonParser.parseString(s).getAsJsonObject();
    }

    /** A new teacher of the tests' own school with new rooms of the named children (rooms split by "|"), signed in on the main screen. */
    static TeacherMainActivity ownRooms(String... children) {
        Backend b = Backend.start();
        // Derived from the Account row count, e.g. 40 accounts give 790100040; each call inserts
        // an account, so later calls get new numbers unless accounts are deleted in between.
        String phone = String.valueOf(790100000 + b.rows("Account").size());
        int school = Backend.id(b.where("KinderGarden", "Name", "Rainbow Kindergarten").get(0));
        JsonObject teacher = b.insert("Account", json("{'Name':'Tariq Teacher','Mobile':'962" + phone + "','KinderGardenId':" + school + ",'Roles':['teacher']}"));
        JsonObject room = null;
        for (String name : children) {
            // A room opens for the first name and for each "|"; ("A", "|", "B", "C") gives rooms
            // {A} and {B, C}, a leading "|" adds nothing extra, and two in a row or one at the end
            // leave an empty room.
            if (room == null || name.equals("|")) {
                room = b.insert("Room", json("{'Name':'Room " + b.rows("Room").size() + "','KinderGardenId':" + school + "}"));
                b.insert("AccountRoom", json("{'AccountId':" + Backend.id(teacher) + ",'RoomId':" + Backend.id(room) + "}"));
            }
            if (name.equals("|")) continue;
            JsonObject child = b.insert("Child", json("{'Name':'" + name + "','KinderGardenId':" + school + "}"));
            b.insert("ChildRoom", json("{'ChildId':" + Backend.id(child) + ",'RoomId':" + Backend.id(room) + "}"));
        }
        TeacherMainActivity main = (TeacherMainActivity) SignInTest.signIn(phone, TeacherMainActivity.class);
        // Besides loading, this waits until Constants.ATTENDANCE_PRESENT is nonzero, so callers
        // can rely on it being set.
        waitFor(() -> Constants.ATTENDANCE_PRESENT != 0 && main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return main;
    }

    static int childId(String name) {
        // Takes the first Child row with this name; since the backend outlives each test, names
        // must be unique across tests or an older child is found.
        return Backend.id(Backend.start().where("Child", "Name", name).get(0));
    }

    /** Lays the screen out at a phone's size, so lists bind their rows. */
    static void layout(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        // EXACTLY specs fix the size whatever the content; without this pass the RecyclerView has
        // no height and creates no row views for row() or text() to find.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Reloads the room feed as a finished upload does; waits for its rows and lays them out. */
    static RecyclerView reloadFeed(TeacherMainActivity main, int rows) {
        main.sendBroadcast(new android.content.Intent("com.wazza.broadcast.finish.upload"));
        RecyclerView feed = main.findViewById(R.id.rv_feeds);
        // Waiting on the exact count means a feed with more or fewer items never satisfies it.
        waitFor(() -> feed.getAdapter().getItemCount() == rows);
        layout(main);
        return feed;
    }

    /** The visible row of a list whose tv_name (or given text view) shows the text. */
    static View row(RecyclerView list, int textId, String text) {
        // Only attached children are scanned, i.e. rows laid out inside the 1920-pixel window;
        // anything scrolled beyond it ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(textId);
            if (tv != null && tv.getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theRoomSpinnerSwitchesCountersAndFeed() {
        // Two rooms: the first holds one child and the second two, so the counter starts at 1 and
        // becomes 2 after selecting index 1.
        TeacherMainActivity main = ownRooms("Rana Ant", "|", "Sami Bee", "Hala Bee");
        Backend b = Backend.start();
        // The note names only Sami Bee and is inserted after the screen loaded, so it appears once
        // switching fetches the second room's feed, as that feed's only item.
        b.insert("ChildNote", json("{'Details':'Bees only','FeedDate':'2026-01-01T10:00:00','TeacherId':2,'Seq':" + Integer.MAX_VALUE
                + ",'Images':[],'ChildrenList':[" + childId("Sami Bee") + "]}"));
        assertEquals("1", text(main, R.id.tv_count_students));
        Spinner rooms = main.findViewById(R.id.sp_rooms);
        assertEquals(2, rooms.getCount());
        rooms.setSelection(1);
        waitFor(() -> text(main, R.id.tv_count_students).equals("2"));
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        RecyclerView feed = main.findViewById(R.id.rv_feeds);
        assertEquals(1, feed.getAdapter().getItemCount());
        layout(main);
        assertEquals("Bees only", text(main, R.id.tv_note));
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.tv_load_more).getVisibility());
    }

    @Test
    public void feedPagesByTwentyNamesTwoChildrenAndSharesTextWithItsImageUrl() {
        // Five children in one room, all named on each of 21 notes, one more than a page of 20.
        TeacherMainActivity main = ownRooms("Ali One", "Bea Two", "Cem Three", "Dia Four", "Eve Five");
        String children = "[" + childId("Ali One") + "," + childId("Bea Two") + "," + childId("Cem Three") + "," + childId("Dia Four") + "," + childId("Eve Five") + "]";
        for (int i = 1; i <= 21; i++)
            Backend.start().insert("ChildNote", json("{'Details':'Note " + i + "','FeedDate':'2026-01-01T10:00:00','TeacherId':2,'Seq':" + (-100 + i)
                    + ",'Images':['http://127.0.0.1/files/x" + i + ".jpg'],'ChildrenList':" + children + "}"));
        RecyclerView feed = reloadFeed(main, 20);
        // The first page holds 20 items and offers load-more; the click brings the 21st, after
        // which nothing is left and load-more hides.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_load_more).getVisibility());
        main.findViewById(R.id.tv_load_more).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() == 21);
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.tv_load_more).getVisibility());

        layout(main);
        View first = row(feed, R.id.tv_note, "Note 21");
        // With five children the row names the first two and counts the rest: 5 - 2 = 3 others.
        assertEquals("Ali One, Bea Two and 3 others", ((TextView) first.findViewById(R.id.tv_children_names)).getText().toString());
        first.findViewById(R.id.ic_share).performClick();
        // The share tap starts a chooser; its EXTRA_INTENT holds the share intent, whose text is
        // the note, a newline and the note's image URL.
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals("Note 21", share.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
        assertEquals("Note 21\nhttp://127.0.0.1/files/x21.jpg", share.getStringExtra(android.content.Intent.EXTRA_TEXT));
    }

    /** The colour drawn the given pixels below the top middle of the view, on the screen's picture. */
    static int colour(android.graphics.Bitmap screen, View v, int down) {
        int[] at = new int[2];
        // Window coordinates match the bitmap drawn from the decor view in picture(); getPixel
        // throws when the point falls outside it.
        v.getLocationInWindow(at);
        return screen.getPixel(at[0] + v.getWidth() / 2, at[1] + down);
    }

    static android.graphics.Bitmap picture(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already have a
        // size.
        android.graphics.Bitmap p = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(p));
        return p;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBarsControlsAndTheAddButtonShowColoursOfTheirOwn() {
        TeacherMainActivity main = teacher();
        android.graphics.Bitmap shown = picture(main);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Samples 2 pixels below the top centre of each control; adding white and expecting four
        // distinct values means the three differ from each other and from white.
        for (int id : new int[]{R.id.ic_menu, R.id.ic_chat, R.id.ic_calendar}) colours.add(colour(shown, main.findViewById(id), 2));
        colours.add(android.graphics.Color.WHITE);
        assertEquals(4, colours.size());

        MessageActivity chat = MessagesTest.chat(main);
        View add = chat.findViewById(R.id.fab_add);
        shown = picture(chat);
        // Samples 12 pixels above the middle of the add button, which must differ from black, from
        // the back control and from the colour 6 pixels below the button's top.
        int inside = colour(shown, add, add.getHeight() / 2 - 12);
        assertNotEquals(android.graphics.Color.BLACK, inside);
        assertNotEquals(colour(shown, chat.findViewById(R.id.ic_back), 2), inside);
        assertNotEquals(colour(shown, add, 6), inside);
    }
}
