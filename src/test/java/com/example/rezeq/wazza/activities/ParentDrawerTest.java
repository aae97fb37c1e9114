/*
 * Signs in as the parent and clicks each drawer item in turn, checking that the main screen
 * started the matching activity. items and screens are parallel arrays, so they must keep the same
 * length and order. A screen opened from the drawer then opens another item, which must start that
 * screen and finish the first.
 */
package com.example.rezeq.wazza.activities;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.example.rezeq.wazza.activities.ParentScreens.openFromDrawer;
import static com.example.rezeq.wazza.activities.ParentScreens.signInAsParent;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class ParentDrawerTest {

    /** Each item opens its screen; from a drawer screen the next one replaces it. */
    @Test
    public void eachDrawerItemOpensItsScreen() {
        ParentMainActivity main = signInAsParent();
        int[] items = {R.id.tv_my_school, R.id.tv_pickup_drop, R.id.tv_early_pick_up, R.id.tv_late_drop_off,
                R.id.tv_leave_application, R.id.tv_feedback, R.id.tv_view_profile};
        Class<?>[] screens = {MySchoolParentActivity.class, PickupAndDropActivity.class, EarlyPickUpActivity.class,
                LateDropOffActivity.class, LeaveApplicationActivity.class, FeedbackParentActivity.class, ChildInfoActivity.class};
        // Index i pairs an item id with its expected screen; index 2 pairs the early pick-up item
        // with EarlyPickUpActivity.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            started(main, screens[i]);
        }
        EarlyPickUpActivity early = openFromDrawer(main, R.id.tv_early_pick_up, EarlyPickUpActivity.class);
        early.findViewById(R.id.tv_leave_application).performClick();
        started(early, LeaveApplicationActivity.class);
        assertTrue(early.isFinishing());
    }
}
