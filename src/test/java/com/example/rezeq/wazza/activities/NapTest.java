/*
 * Checks the nap flow against the Backend store. A teacher with two children in their own rooms
 * records only the first as present today and opens the nap screen, where tab 0 must list just
 * that child. Selecting the child and tapping a tab's action stores a nap change and reopens the
 * screen: tab 0 starts the nap and moves the child off that tab, and tab 1 ends it.
 */
package com.example.rezeq.wazza.activities;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static com.example.rezeq.wazza.activities.TeacherMainTest.childId;
import static com.example.rezeq.wazza.activities.TeacherMainTest.json;
import static com.example.rezeq.wazza.activities.TeacherMainTest.layout;
import static com.example.rezeq.wazza.activities.TeacherMainTest.ownRooms;
import static com.example.rezeq.wazza.activities.TeacherMainTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class NapTest {

    static View page(NapActivity naps, int tab) {
        // Waits for the pager's adapter and lays the screen out. It then finds the page fragment
        // by the tag a FragmentPagerAdapter gives its pages, built from the pager id and the tab
        // position; if that page was never created, f is null and getView throws.
        waitFor(() -> ((ViewPager) naps.findViewById(R.id.viewpager)).getAdapter() != null);
        layout(naps);
        Fragment f = naps.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return f.getView();
    }

    /** Taps the child on the tab's grid, then the tab's action; the screen reopens itself. */
    static NapActivity napAction(NapActivity naps, int tab, String child) {
        View page = page(naps, tab);
        // The child is selected in the grid first, because the tab's action acts on that
        // selection.
        row(page.findViewById(R.id.rv_children), R.id.tv_name, child).performClick();
        page.findViewById(R.id.tv_action).performClick();
        return open(NapActivity.class, started(naps, NapActivity.class));
    }

    @Test
    public void teacherStartsAndEndsANapForAPresentChild() {
        TeacherMainActivity main = ownRooms("Nina Nap", "Omar Home");
        // Looks up the id of the Present type by name rather than assuming it.
        int present = Backend.id(Backend.start().where("AbsenceType", "Name", "Present").get(0));
        // Only the first child is marked present, today at 08:00, so the second is expected to be
        // missing from the nap list.
        Backend.start().insert("ChildAttendance", json("{'ChildId':" + childId("Nina Nap") + ",'TypeId':" + present
                + ",'Date':'" + java.time.LocalDate.now() + "T08:00:00'}"));
        main.findViewById(R.id.tv_nap).performClick();
        NapActivity naps = open(NapActivity.class, started(main, NapActivity.class));
        assertEquals(1, ((RecyclerView) page(naps, 0).findViewById(R.id.rv_children)).getAdapter().getItemCount());

        NapActivity napping = napAction(naps, 0, "Nina Nap");
        // The row is fetched once, and the later EndTime check reads this same object rather than
        // querying again.
        JsonObject nap = Backend.start().where("ChildNap", "ChildId", childId("Nina Nap")).get(0);
        assertTrue(nap.has("StartTime"));
        // After the nap starts, the child no longer appears on tab 0.
        assertEquals(0, ((RecyclerView) page(napping, 0).findViewById(R.id.rv_children)).getAdapter().getItemCount());

        napAction(napping, 1, "Nina Nap");
        assertTrue(nap.has("EndTime"));
    }
}
