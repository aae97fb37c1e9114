/*
 * Drives the parent's pick-up and drop-off screen end to end against the stub backend, checking
 * both what the screens show and the CheckInOutPerson rows they store. Each test signs in as the
 * parent, opens the screen from the drawer and reaches the first tab's fragment by the pager's
 * tag. Screens started for a result are opened by hand, and their result is handed back, which is
 * what makes the list reload. Persons get a nanoTime-based name, so lookups by name in the backend
 * and on screen match only the rows the test made.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.ParentScreens.confirm;
import static com.example.rezeq.wazza.activities.ParentScreens.openFromDrawer;
import static com.example.rezeq.wazza.activities.ParentScreens.rowOf;
import static com.example.rezeq.wazza.activities.ParentScreens.shown;
import static com.example.rezeq.wazza.activities.ParentScreens.signInAsParent;
import static com.example.rezeq.wazza.activities.ParentScreens.waitShown;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the lists show every row. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PickUpDropOffTest {

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so position 0
     * is the pick-up tab; the result is null if that page has not been made yet.
     */
    private static Fragment tab(PickupAndDropActivity screen, int position) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * Every stored CheckInOutPerson whose Name equals name, in the order the backend holds them;
     * the tests read index 0 as the first one added and later indexes as dated copies.
     */
    private static List<JsonObject> stored(String name) {
        return Backend.start().where("CheckInOutPerson", "Name", name);
    }

    @Test
    public void aParentAddsViewsAndDeletesAPickUpPerson() {
        PickupAndDropActivity screen = openFromDrawer(signInAsParent(), R.id.tv_pickup_drop, PickupAndDropActivity.class);
        View pickUps = tab(screen, 0).getView();
        pickUps.findViewById(R.id.fab_add).performClick();
        Intent adding = started(screen, AddCheckInOutPersonActivity.class);
        AddCheckInOutPersonActivity add = open(AddCheckInOutPersonActivity.class, adding);
        String name = "Uncle " + System.nanoTime();
        ((EditText) add.findViewById(R.id.ed_escort_name)).setText(name);
        ((EditText) add.findViewById(R.id.ed_mobile)).setText("0790001111");
        // Waits until the progress bar is GONE before using the relation field, whose list dialog
        // is then read at its first item.
        AppTestRunner.waitFor(() -> add.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        add.findViewById(R.id.ed_relation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Turns the default switch on, which the stored row must show as IsDefault true.
        add.findViewById(R.id.sw_default).performClick();
        add.findViewById(R.id.tv_action).performClick();
        AppTestRunner.waitFor(add::isFinishing);
        // Robolectric does not route results between screens, so the add screen's result is handed
        // to the pick-up screen here, as it would be when the add screen finishes.
        shadowOf(screen).receiveResult(adding, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        // The new person is stored as a pick-up (CheckIn false), as the default, and for child 1.
        JsonObject person = stored(name).get(0);
        assertFalse(person.get("CheckIn").getAsBoolean());
        assertTrue(person.get("IsDefault").getAsBoolean());
        assertEquals(1, person.get("ChildId").getAsInt());

        // shown() runs the looper first, so the reloaded list already holds the new name; tapping
        // it opens the view screen.
        shown(pickUps, name).performClick();
        Intent viewing = started(screen, ViewCheckInOutPersonActivity.class);
        ViewCheckInOutPersonActivity view = open(ViewCheckInOutPersonActivity.class, viewing);
        assertEquals("0790001111", ((TextView) view.findViewById(R.id.tv_phone)).getText().toString());
        // The action button deletes the person, but only after the confirm dialog's positive
        // button is tapped.
        view.findViewById(R.id.tv_action).performClick();
        confirm();
        AppTestRunner.waitFor(view::isFinishing);
        assertTrue(stored(name).isEmpty());
        // Handing back the view screen's OK result reloads the list, after which the name is no
        // longer shown.
        shadowOf(screen).receiveResult(viewing, Activity.RESULT_OK, null);
        assertNull(shown(pickUps, name));
    }

    /** The default person, added on another day, is on the teacher's pick-up list; picking a dated person unchecks it and shows its chips; each chip stores a dated copy of the person, and today's is on the teacher's pick-up list. */
    @Test
    public void theDateChipsStoreAPersonForTheChosenDay() {
        String name = "Aunt " + System.nanoTime();
        // Stores two persons with the same fixed past CheckDate: a default one named "Default
        // <name>" and a dated one named <name>.
        for (boolean isDefault : new boolean[]{true, false}) {
            JsonObject person = Backend.GSON.fromJson("{\"ChildId\":1,\"CheckIn\":false,\"CheckDate\":\"2020-01-02T08:00:00\"}", JsonObject.class);
            person.addProperty("Name", isDefault ? "Default " + name : name);
            person.addProperty("IsDefault", isDefault);
            person.addProperty("RelationTypeName", "Aunt");
            Backend.start().insert("CheckInOutPerson", person);
        }

        PickupAndDropActivity screen = openFromDrawer(signInAsParent(), R.id.tv_pickup_drop, PickupAndDropActivity.class);
        // The teacher's pick-up list is built for room 1; the same intent is opened again later to
        // read a fresh list.
        Intent teachersList = new Intent().putExtra("roomId", 1);
        // The default person is listed for the teacher even though its CheckDate is another day,
        // shown as the name, then the relation in parentheses, then a trailing space.
        waitShown(open(RoomPickUpActivity.class, teachersList).findViewById(R.id.rv_attendance), "Default " + name + " (Aunt) ");
        View pickUps = tab(screen, 0).getView();
        waitShown(pickUps, name);
        // Selects the dated person's radio button; the row is looked up again below because
        // selecting it can rebind the list's rows.
        rowOf(shown(pickUps, name)).findViewById(R.id.radio_button).performClick();
        View row = rowOf(shown(pickUps, name));
        // Only one radio is checked after the tap, so the default person's radio was cleared, and
        // the selected row's date chips are shown.
        assertEquals(1, checkedRadios(pickUps.findViewById(R.id.rv_persons)));
        assertTrue(row.findViewById(R.id.cl_dates).isShown());

        row.findViewById(R.id.tv_today).performClick();
        // Today's date part, the text before the T of the app's timestamp, used both to find the
        // new chip and to check the stored CheckDate.
        String today = Utils.dateToTimeStamp(Calendar.getInstance().getTime()).split("T")[0];
        // Tapping today's chip stores a second row with this name rather than changing the first.
        AppTestRunner.waitFor(() -> stored(name).size() == 2);
        waitShown(pickUps, today);
        // Index 1 is the copy just added: not default and dated today; the teacher's list then
        // shows it by name.
        JsonObject copy = stored(name).get(1);
        assertTrue(copy.get("CheckDate").getAsString().startsWith(today));
        assertFalse(copy.get("IsDefault").getAsBoolean());
        waitShown(open(RoomPickUpActivity.class, teachersList).findViewById(R.id.rv_attendance), name + " (Aunt) ");

        // The original row is found by its fixed date text and selected again, and its select-date
        // chip opens a date picker.
        rowOf(shown(pickUps, "2020-01-02")).findViewById(R.id.radio_button).performClick();
        rowOf(shown(pickUps, "2020-01-02")).findViewById(R.id.tv_select_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2031, Calendar.MAY, 20);
        confirm();
        AppTestRunner.waitFor(() -> stored(name).size() == 3);
        assertTrue(stored(name).get(2).get("CheckDate").getAsString().startsWith("2031-05-20"));
        waitShown(pickUps, "2031-05-20");
    }

    /**
     * Counts the list's attached rows whose radio button is checked; each row must hold a
     * RadioButton with that id, or the cast fails.
     */
    private static int checkedRadios(RecyclerView list) {
        int checked = 0;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((RadioButton) list.getChildAt(i).findViewById(R.id.radio_button)).isChecked()) checked++;
        return checked;
    }
}
