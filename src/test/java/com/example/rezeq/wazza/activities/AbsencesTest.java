/*
 * Drives the parent's early pick-up, late drop-off and leave screens against Backend, checking
 * both what the screen lists and which rows land in the ChildAttendance table. Each reason is made
 * unique with System.nanoTime, so tests that share the one Backend find only their own rows.
 * Helpers insert absences straight into Backend for child 1, with a type id looked up by name; the
 * screen is then opened from the parent drawer and compared. The tall screen qualifier keeps every
 * row laid out, so rows can be found by their text.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.ParentScreens.confirm;
import static com.example.rezeq.wazza.activities.ParentScreens.day;
import static com.example.rezeq.wazza.activities.ParentScreens.openFromDrawer;
import static com.example.rezeq.wazza.activities.ParentScreens.pickDate;
import static com.example.rezeq.wazza.activities.ParentScreens.rowOf;
import static com.example.rezeq.wazza.activities.ParentScreens.rows;
import static com.example.rezeq.wazza.activities.ParentScreens.shown;
import static com.example.rezeq.wazza.activities.ParentScreens.signInAsParent;
import static com.example.rezeq.wazza.activities.ParentScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A tall screen, so the lists show every row. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AbsencesTest {

    private static List<JsonObject> stored(String reason) {
        // Finds rows by the Comments column, which is where the reason text is stored.
        return Backend.start().where("ChildAttendance", "Comments", reason);
    }

    private static int type(String name) {
        // Takes the id of the first AbsenceType row with that name; an unknown name throws at
        // get(0).
        return Backend.id(Backend.start().where("AbsenceType", "Name", name).get(0));
    }

    private static void absence(String type, String reason, Calendar date) {
        JsonObject row = new JsonObject();
        row.addProperty("ChildId", 1);
        row.addProperty("TypeId", type(type));
        // Stores the date in the format that Utils.dateToTimeStamp produces, the same helper the
        // app's code offers.
        row.addProperty("Date", Utils.dateToTimeStamp(date.getTime()));
        row.addProperty("CheckTime", "10:00:00");
        row.addProperty("Comments", reason);
        Backend.start().insert("ChildAttendance", row);
    }

    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // Fixes the time at 09:00:00 so that consecutive dates are whole days apart. The
        // milliseconds keep their current value, since set does not clear them.
        date.set(year, month, day, 9, 0, 0);
        return date;
    }

    /** Sends one for tomorrow from the screen, sees it listed and stored with its type, then deletes it. */
    private static void sendListAndDelete(Activity screen, String type) {
        // nanoTime makes the reason unique on each call, so stored(reason) finds only this row.
        String reason = type + " " + System.nanoTime();
        // day(1) is tomorrow, a date the screen accepts for sending.
        pickDate(screen.findViewById(R.id.tv_date), day(1));
        ((EditText) screen.findViewById(R.id.ed_reason)).setText(reason);
        screen.findViewById(R.id.tv_action).performClick();
        View list = screen.findViewById(R.id.rv_attendance);
        // Waits until the sent absence shows in the list, by which time the send has been
        // answered.
        waitShown(list, reason);
        JsonObject row = stored(reason).get(0);
        assertEquals(type(type), row.get("TypeId").getAsInt());
        assertEquals(1, row.get("ChildId").getAsInt());

        // Deletes through the row that shows the reason; confirm then answers the dialog that asks
        // first.
        rowOf(shown(list, reason)).findViewById(R.id.iv_delete).performClick();
        confirm();
        // Waits for the row to leave the list before checking that the Backend row is gone too.
        AppTestRunner.waitFor(() -> shown(list, reason) == null);
        assertTrue(stored(reason).isEmpty());
    }

    @Test
    public void anEarlyPickUpIsSentListedAndDeleted() {
        sendListAndDelete(openFromDrawer(signInAsParent(), R.id.tv_early_pick_up, EarlyPickUpActivity.class), "Early Check Out");
    }

    @Test
    public void aLateDropOffIsSentListedAndDeleted() {
        sendListAndDelete(openFromDrawer(signInAsParent(), R.id.tv_late_drop_off, LateDropOffActivity.class), "Arriving Late");
    }

    /** Picking a start date moves the end date to it; the days from start to end are one row, deleted whole. */
    @Test
    public void aLeaveOfSeveralDaysIsOneRowDeletedWhole() {
        LeaveApplicationActivity screen = openFromDrawer(signInAsParent(), R.id.tv_leave_application, LeaveApplicationActivity.class);
        String reason = "Trip " + System.nanoTime();
        TextView start = screen.findViewById(R.id.tv_start_date), end = screen.findViewById(R.id.tv_end_date);
        // Picking day 5 as the start copies it into the end date, which the next line asserts.
        pickDate(start, day(5));
        assertEquals(start.getText().toString(), end.getText().toString());
        // An end of day 3 lies before the start of day 5.
        pickDate(end, day(3));
        ((EditText) screen.findViewById(R.id.ed_reason)).setText(reason);
        screen.findViewById(R.id.tv_action).performClick();
        // settle lets any call from the tap finish. The reason stays typed and no row is stored,
        // so a range that ends before it starts is not sent.
        AppTestRunner.settle();
        assertEquals(reason, ((EditText) screen.findViewById(R.id.ed_reason)).getText().toString());
        assertTrue(stored(reason).isEmpty());
        // Day 5 to day 7 inclusive is three days, stored as three rows but shown as one leave.
        pickDate(end, day(7));
        screen.findViewById(R.id.tv_action).performClick();
        View list = screen.findViewById(R.id.rv_leaves);
        waitShown(list, reason);
        assertEquals(3, stored(reason).size());
        for (JsonObject row : stored(reason)) assertEquals(type("Not Coming"), row.get("TypeId").getAsInt());
        View row = rowOf(shown(list, reason));
        assertEquals("3 days", ((TextView) row.findViewById(R.id.tv_days_count)).getText().toString());

        row.findViewById(R.id.iv_delete).performClick();
        confirm();
        // One delete removes all three rows.
        AppTestRunner.waitFor(() -> stored(reason).isEmpty());
        AppTestRunner.settle();
        assertNull(shown(list, reason));
    }

    /** Days in a row with one reason, across a month's end, make one leave; a gap or another reason starts a new one. */
    @Test
    public void leaveDaysGroupByConsecutiveDaysWithOneReason() {
        String reason = "Flu " + System.nanoTime(), other = "Visit " + System.nanoTime();
        // 2031 is not a leap year, so 27 and 28 February and 1 March run in a row and make one
        // 3-day leave. 3 March follows a gap at 2 March and makes a 1-day leave.
        for (int day : new int[]{1, 27, 28, 3}) absence("Not Coming", reason, day < 20 ? date(2031, Calendar.MARCH, day) : date(2031, Calendar.FEBRUARY, day));
        // 2 March carries a different reason, so it is a leave of its own.
        absence("Not Coming", other, date(2031, Calendar.MARCH, 2));

        LeaveApplicationActivity screen = openFromDrawer(signInAsParent(), R.id.tv_leave_application, LeaveApplicationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_leaves);
        // The other reason's row appearing shows that the list has loaded.
        waitShown(list, other);
        List<View> leaves = rows(list, reason);
        // The 1-day leave of 3 March is listed before the 3-day leave that ends on 1 March.
        assertEquals(2, leaves.size());
        assertEquals("1 days", ((TextView) leaves.get(0).findViewById(R.id.tv_days_count)).getText().toString());
        assertEquals("3 days", ((TextView) leaves.get(1).findViewById(R.id.tv_days_count)).getText().toString());
        assertEquals("1 days", ((TextView) rows(list, other).get(0).findViewById(R.id.tv_days_count)).getText().toString());
    }

    /** Only an absence later than now, even today, offers delete. */
    @Test
    public void onlyAComingEarlyPickUpOffersDelete() {
        String past = "Past " + System.nanoTime(), coming = "Coming " + System.nanoTime();
        Calendar earlier = Calendar.getInstance(), later = Calendar.getInstance();
        // The two check times are five minutes before and after now: the earlier one is past and
        // the later one is still to come.
        earlier.add(Calendar.MINUTE, -5);
        later.add(Calendar.MINUTE, 5);
        absence("Early Check Out", past, earlier);
        absence("Early Check Out", coming, later);

        EarlyPickUpActivity screen = openFromDrawer(signInAsParent(), R.id.tv_early_pick_up, EarlyPickUpActivity.class);
        View list = screen.findViewById(R.id.rv_attendance);
        waitShown(list, past);
        assertTrue(rowOf(shown(list, coming)).findViewById(R.id.iv_delete).isShown());
        // The past row's delete icon is GONE, not merely invisible.
        assertEquals(View.GONE, rowOf(shown(list, past)).findViewById(R.id.iv_delete).getVisibility());
    }
}
