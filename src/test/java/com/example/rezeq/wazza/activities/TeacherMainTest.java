package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class TeacherMainTest {

    /** The text of the snackbar shown last on the screen, or null. */
    static String snackbar(Activity screen) {
        View v = find(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return v == null ? null : ((TextView) v).getText().toString();
    }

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
        return (TeacherMainActivity) SignInTest.signIn("790000002", TeacherMainActivity.class);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenOpensWithTheRoomCountersAndNoUpdatePrompt() {
        int children = Backend.start().where("ChildRoom", "RoomId", 1).size();
        TeacherMainActivity main = teacher();
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(String.valueOf(children), text(main, R.id.tv_count_students));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(snackbar(main));
    }

    @Test
    public void teacherChecksInThenOutWithUndoAndSeesItOnReopening() {
        Backend b = Backend.start();
        for (JsonObject a : b.where("TeacherAttendance", "TeacherId", 2)) b.delete("TeacherAttendance", Backend.id(a));
        TeacherMainActivity main = teacher();
        TextView check = main.findViewById(R.id.tv_check_main);
        waitFor(() -> check.getVisibility() == View.VISIBLE && main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        check.performClick();
        waitFor(() -> String.valueOf(snackbar(main)).startsWith("You checked in at"));
        main.findViewById(R.id.ll_check).performClick();
        waitFor(() -> String.valueOf(snackbar(main)).startsWith("You checked out at"));
        assertTrue(b.where("TeacherAttendance", "TeacherId", 2).get(0).has("CheckOut"));

        find(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> !b.where("TeacherAttendance", "TeacherId", 2).get(0).has("CheckOut"));

        TeacherMainActivity again = SignInTest.open(TeacherMainActivity.class, null);
        waitFor(() -> text(again, R.id.tv_check).equals("Check Out"));
        assertEquals(1, b.where("TeacherAttendance", "TeacherId", 2).size());
    }

    @Test
    public void theRoomSpinnerSwitchesCountersAndFeed() {
        Backend b = Backend.start();
        JsonObject teacher = b.insert("Account", Backend.GSON.fromJson("{\"Name\":\"Two Rooms\",\"Mobile\":\"962790000012\",\"KinderGardenId\":1,\"Roles\":[\"teacher\"]}", JsonObject.class));
        JsonObject room = b.insert("Room", Backend.GSON.fromJson("{\"Name\":\"Bees\",\"KinderGardenId\":1}", JsonObject.class));
        JsonObject child = b.insert("Child", Backend.GSON.fromJson("{\"Name\":\"Sami Bee\",\"KinderGardenId\":1}", JsonObject.class));
        b.insert("ChildRoom", Backend.GSON.fromJson("{\"ChildId\":" + Backend.id(child) + ",\"RoomId\":" + Backend.id(room) + "}", JsonObject.class));
        for (int r : new int[]{1, Backend.id(room)})
            b.insert("AccountRoom", Backend.GSON.fromJson("{\"AccountId\":" + Backend.id(teacher) + ",\"RoomId\":" + r + "}", JsonObject.class));
        JsonObject note = Backend.GSON.fromJson("{\"Details\":\"Bees only\",\"FeedDate\":\"2026-01-01T10:00:00\",\"TeacherId\":2,\"ChildrenList\":[" + Backend.id(child) + "]}", JsonObject.class);
        b.insert("ChildNote", note);
        note.addProperty("Seq", Integer.MAX_VALUE);
        note.add("Images", new JsonArray());

        TeacherMainActivity main = (TeacherMainActivity) SignInTest.signIn("790000012", TeacherMainActivity.class);
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        Spinner rooms = main.findViewById(R.id.sp_rooms);
        assertEquals(2, rooms.getCount());
        rooms.setSelection(1);
        waitFor(() -> text(main, R.id.tv_count_students).equals("1"));
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        androidx.recyclerview.widget.RecyclerView feed = main.findViewById(R.id.rv_feeds);
        assertEquals(1, feed.getAdapter().getItemCount());
        feed.measure(0, 0);
        feed.layout(0, 0, 1000, 2000);
        assertEquals("Bees only", text(main, R.id.tv_note));
        assertFalse(main.findViewById(R.id.tv_load_more).getVisibility() == View.VISIBLE);
    }
}
