package com.example.rezeq.wazza.activities;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.ParentScreens.openFromDrawer;
import static com.example.rezeq.wazza.activities.ParentScreens.signInAsParent;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            started(main, screens[i]);
        }
        EarlyPickUpActivity early = openFromDrawer(main, R.id.tv_early_pick_up, EarlyPickUpActivity.class);
        early.findViewById(R.id.tv_leave_application).performClick();
        started(early, LeaveApplicationActivity.class);
        assertTrue(early.isFinishing());
    }

    /** An account that is a teacher and a parent goes from the teacher's screen to the parent's and back. */
    @Test
    public void anAccountWithBothRolesSwitchesToTheTeacherAndBack() {
        String phone = String.valueOf(790000000 + System.nanoTime() % 100000 + 100);
        JsonObject account = Backend.GSON.fromJson("{\"Name\":\"Tala Both\",\"KinderGardenId\":1,\"Photo\":\"\",\"Roles\":[\"teacher\",\"parent\"]}", JsonObject.class);
        account.addProperty("Mobile", "962" + phone);
        int id = Backend.id(Backend.start().insert("Account", account));
        JsonObject link = new JsonObject();
        link.addProperty("AccountId", id);
        link.addProperty("ChildId", 1);
        Backend.start().insert("AccountChild", link);

        TeacherMainActivity teacher = (TeacherMainActivity) SignInTest.signIn(phone, TeacherMainActivity.class);
        teacher.findViewById(R.id.tv_change_account).performClick();
        ParentMainActivity parent = open(ParentMainActivity.class, started(open(MainActivity.class, started(teacher, MainActivity.class)), ParentMainActivity.class));
        assertEquals("parent", MainApplication.getSelectedRole());
        parent.findViewById(R.id.tv_change_account).performClick();
        started(open(MainActivity.class, started(parent, MainActivity.class)), TeacherMainActivity.class);
        assertEquals("teacher", MainApplication.getSelectedRole());
    }

    @Test
    public void logoutForgetsTheAccountAndShowsTheLogin() {
        ParentMainActivity main = signInAsParent();
        main.findViewById(R.id.tv_logout).performClick();
        started(main, LoginActivity.class);
        assertNull(MainApplication.getAccount());
    }
}
