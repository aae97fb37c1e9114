package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AdminTest {

    static final Backend B = Backend.start();

    static AdminMainActivity admin() {
        return (AdminMainActivity) signIn("790000001", AdminMainActivity.class);
    }

    /** Clicks the view, opens the screen it started for a result and returns it; request holds the intent. */
    static <T extends Activity> T openFor(Activity from, int clicked, Class<T> screen, Intent[] request) {
        from.findViewById(clicked).performClick();
        request[0] = started(from, screen);
        return open(screen, request[0]);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity to, Intent request, Activity done) {
        waitFor(done::isFinishing);
        shadowOf(to).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The laid-out row of the list showing the text, or null. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static JsonObject child(String name) {
        JsonObject c = new JsonObject();
        c.addProperty("Name", name);
        c.addProperty("FirstName", name);
        c.addProperty("KinderGardenId", 1);
        c.addProperty("DateOfBirth", "2020-01-02T00:00:00");
        return B.insert("Child", c);
    }

    @Test
    public void adminAddsARoomWithAChildAndDeletesIt() {
        int child = Backend.id(child("Rami Room"));
        AdminMainActivity main = admin();
        main.findViewById(R.id.cl_all_rooms).performClick();
        AllRoomsActivity rooms = open(AllRoomsActivity.class, started(main, AllRoomsActivity.class));
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        waitFor(() -> list.getAdapter() != null);

        Intent[] addRequest = new Intent[1], pickRequest = new Intent[1];
        AddRoomActivity add = openFor(rooms, R.id.fab_add, AddRoomActivity.class, addRequest);
        type(add, R.id.ed_room_name, "Owls");
        AddChildrenToRoomActivity pick = openFor(add, R.id.tv_add_students, AddChildrenToRoomActivity.class, pickRequest);
        RecyclerView children = pick.findViewById(R.id.rv_children);
        waitFor(() -> children.getAdapter() != null);
        row(children, "Rami Room").performClick();
        pick.findViewById(R.id.tv_next).performClick();
        back(add, pickRequest[0], pick);
        assertEquals("1 " + add.getString(R.string.students), text(add.getWindow().getDecorView(), R.id.tv_add_students));
        add.findViewById(R.id.tv_action).performClick();
        back(rooms, addRequest[0], add);

        assertEquals("0 teachers, 1 students", text(row(list, "Owls"), R.id.tv_room_info));
        int room = Backend.id(B.where("Room", "Name", "Owls").get(0));
        assertEquals(Collections.singletonList(room), B.linked("ChildRoom", "ChildId", child, "RoomId"));

        row(list, "Owls").findViewById(R.id.ic_delete).performClick();
        confirm();
        waitFor(() -> row(list, "Owls") == null);
        assertNull(B.byId("Room", room));
        assertTrue(B.linked("ChildRoom", "ChildId", child, "RoomId").isEmpty());
    }
}
