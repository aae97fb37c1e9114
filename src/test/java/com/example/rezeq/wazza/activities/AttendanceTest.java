/*
 * Tests the teacher's attendance screen under Robolectric, using TeacherMainTest helpers to seed
 * children and find rows and SignInTest helpers to open screens. Each test marks children with
 * taps and long presses and then publishes. It reads ChildAttendance rows from the stub backend to
 * see what was saved, and the tab titles to check the counts per state.
 */
package com.example.rezeq.wazza.activities;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.TeacherMainTest.childId;
import static com.example.rezeq.wazza.activities.TeacherMainTest.json;
import static com.example.rezeq.wazza.activities.TeacherMainTest.layout;
import static com.example.rezeq.wazza.activities.TeacherMainTest.ownRooms;
import static com.example.rezeq.wazza.activities.TeacherMainTest.row;
import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class AttendanceTest {

    /**
     * Opens attendance from the teacher's main screen and waits until the pager has an adapter;
     * layout runs before any rows are looked up.
     */
    static AttendanceActivity attendance(TeacherMainActivity main) {
        main.findViewById(R.id.tv_attendance).performClick();
        AttendanceActivity screen = SignInTest.open(AttendanceActivity.class, SignInTest.started(main, AttendanceActivity.class));
        waitFor(() -> ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter() != null);
        layout(screen);
        return screen;
    }

    static String tabs(AttendanceActivity screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        StringBuilder s = new StringBuilder();
        // Joins the first four tab titles with commas, in the order the assertions list them.
        for (int i = 0; i < 4; i++) s.append(i == 0 ? "" : ", ").append(pager.getAdapter().getPageTitle(i));
        return s.toString();
    }

    static String lastType(String child) {
        // Returns the TypeId of the last ChildAttendance row in the list for the child, or null
        // when the child has none.
        List<JsonObject> rows = Backend.start().where("ChildAttendance", "ChildId", childId(child));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1).get("TypeId").getAsString();
    }

    @Test
    public void teacherMarksAttendancePublishesAndSendsTheReminder() {
        TeacherMainActivity main = ownRooms("Adam In", "Bana Away", "Carl Later");
        int room = MainApplication.getAccount().getRoomList().get(0).getId();
        AttendanceActivity screen = attendance(main);
        // Before any marking, every child is pending.
        assertEquals("3 All, 3 Pending, 0 Absent, 0 Present", tabs(screen));

        RecyclerView all = screen.findViewById(R.id.rv_children);
        // A tap marks present and a long press marks not coming, as the saved types below show.
        row(all, R.id.tv_name, "Adam In").performClick();
        row(all, R.id.tv_name, "Bana Away").performLongClick();
        screen.findViewById(R.id.tv_publish).performClick();

        // Publishing ends in a confirmation dialog; its positive button sends the room's reminder.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !Backend.start().where("AttendanceReminder", "RoomId", room).isEmpty());
        assertEquals(String.valueOf(Constants.ATTENDANCE_PRESENT), lastType("Adam In"));
        assertEquals(String.valueOf(Constants.ATTENDANCE_NOT_COMING), lastType("Bana Away"));
        // The untouched child has no attendance row.
        assertEquals(null, lastType("Carl Later"));

        AttendanceActivity again = SignInTest.open(AttendanceActivity.class, SignInTest.started(screen, AttendanceActivity.class));
        waitFor(() -> ((ViewPager) again.findViewById(R.id.viewpager)).getAdapter() != null);
        // A fresh screen reads the saved rows: one child each in pending, absent and present.
        assertEquals("3 All, 1 Pending, 1 Absent, 1 Present", tabs(again));
    }

    @Test
    public void tabsCountByStateAndOnlyTogglableChildrenAreStaged() {
        TeacherMainActivity main = ownRooms("Pia Present", "Omar Out", "Nour Not", "Lulu Late", "Xena New");
        // The marks are dated today, so the screen counts them.
        String today = java.time.LocalDate.now() + "T08:00:00";
        String[][] marks = {{"Pia Present", "Present"}, {"Omar Out", "Checked Out"}, {"Nour Not", "Not Coming"}, {"Lulu Late", "Arriving Late"}};
        // Type ids are looked up by name in AbsenceType.
        for (String[] m : marks) Backend.start().insert("ChildAttendance", json("{'ChildId':" + childId(m[0]) + ",'Date':'" + today + "','TypeId':"
                + Backend.id(Backend.start().where("AbsenceType", "Name", m[1]).get(0)) + "}"));
        AttendanceActivity screen = attendance(main);
        // Of five children, the late one and the unmarked one are pending, one is absent and one
        // present; the checked-out child is in none of those tabs.
        assertEquals("5 All, 2 Pending, 1 Absent, 1 Present", tabs(screen));

        RecyclerView all = screen.findViewById(R.id.rv_children);
        // A tap checks out the present child; tapping the checked-out one saves nothing new.
        row(all, R.id.tv_name, "Pia Present").performClick();
        row(all, R.id.tv_name, "Omar Out").performClick();
        row(all, R.id.tv_name, "Xena New").performLongClick();
        row(all, R.id.tv_name, "Xena New").performClick();
        screen.findViewById(R.id.tv_publish).performClick();

        // The saves are already done when the dialog shows, so the checks run without confirming
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(String.valueOf(Constants.ATTENDANCE_CHECKED_OUT), lastType("Pia Present"));
        assertEquals(String.valueOf(Constants.ATTENDANCE_CHECKED_OUT), lastType("Omar Out"));
        // Only the seeded row exists for the child that was already checked out.
        assertEquals(1, Backend.start().where("ChildAttendance", "ChildId", childId("Omar Out")).size());
        assertEquals(null, lastType("Xena New"));
        assertEquals("There are still 2 students with pending attendance.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
