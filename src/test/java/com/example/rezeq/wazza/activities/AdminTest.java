package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /** The text view under v showing the text, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String snack(Activity a) {
        waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return text(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    /** Chooses a small JPEG from the gallery on a screen with the picture sheet. */
    static void pickPhoto(Activity a) throws IOException {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.ll_choose_picture).performClick();
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static AllTeachersActivity teachers(String shown) {
        AdminMainActivity main = admin();
        main.findViewById(R.id.cl_all_teachers).performClick();
        AllTeachersActivity teachers = open(AllTeachersActivity.class, started(main, AllTeachersActivity.class));
        waitFor(() -> row(teachers.findViewById(R.id.rv_teachers), shown) != null);
        return teachers;
    }

    /** A teacher of room 1 (Butterflies). */
    static JsonObject teacher(String name, String mobile) {
        JsonObject t = Backend.GSON.fromJson("{'Name':'" + name + "','Mobile':'" + mobile + "','KinderGardenId':1,'Photo':'','Roles':['teacher']}", JsonObject.class);
        B.insert("Account", t);
        B.insert("AccountRoom", Backend.GSON.fromJson("{'AccountId':" + Backend.id(t) + ",'RoomId':1}", JsonObject.class));
        return t;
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

    @Test
    public void aTeacherAddedWithAPhotoSignsInToTheRoomAndAUsedPhoneIsRefused() throws IOException {
        AllTeachersActivity teachers = teachers("Tamer Teacher");
        Intent[] request = new Intent[1];
        AddTeacherActivity add = openFor(teachers, R.id.fab_add, AddTeacherActivity.class, request);
        type(add, R.id.ed_teacher_name, "Tala Teacher");
        type(add, R.id.ed_phone, "0790000002");
        type(add, R.id.ed_email, "tala@sunflower.test");
        ChipCloud chips = add.findViewById(R.id.chip_cloud);
        waitFor(() -> find(chips, "Butterflies") != null);
        find(chips, "Butterflies").performClick();
        pickPhoto(add);
        add.findViewById(R.id.tv_action).performClick();
        assertEquals("This phone number is already registered", snack(add));

        type(add, R.id.ed_phone, "0790000021");
        add.findViewById(R.id.tv_action).performClick();
        back(teachers, request[0], add);
        RecyclerView list = teachers.findViewById(R.id.rv_teachers);
        waitFor(() -> row(list, "Tala Teacher") != null);
        assertEquals("Butterflies", text(row(list, "Tala Teacher"), R.id.tv_teacher_rooms));
        JsonObject stored = B.where("Account", "Mobile", "962790000021").get(0);
        assertTrue(Backend.str(stored, "Photo").startsWith(B.rootUrl() + "files/"));

        MainApplication.clearSharedPreference();
        signIn("790000021", TeacherMainActivity.class);
        assertEquals("Butterflies", MainApplication.getAccount().getRoomList().get(0).getName());
    }

    @Test
    public void adminEditsATeacherFromTheProfile() {
        int id = Backend.id(teacher("Hadi Teacher", "962790000022"));
        AllTeachersActivity teachers = teachers("Hadi Teacher");
        row(teachers.findViewById(R.id.rv_teachers), "Hadi Teacher").performClick();
        MyProfileAdminActivity profile = open(MyProfileAdminActivity.class, started(teachers, MyProfileAdminActivity.class));
        assertEquals("+962790000022", text(profile.getWindow().getDecorView(), R.id.tv_phone));

        Intent[] request = new Intent[1];
        AddTeacherActivity edit = openFor(profile, R.id.ic_edit, AddTeacherActivity.class, request);
        waitFor(() -> find(edit.findViewById(R.id.chip_cloud), "Butterflies") != null);
        type(edit, R.id.ed_email, "hadi@new.test");
        edit.findViewById(R.id.tv_action).performClick();
        back(profile, request[0], edit);
        assertEquals("hadi@new.test", text(profile.getWindow().getDecorView(), R.id.tv_email));
        assertEquals("hadi@new.test", Backend.str(B.byId("Account", id), "Email"));
        assertEquals(Collections.singletonList(1), B.linked("AccountRoom", "AccountId", id, "RoomId"));
    }

    @Test
    public void aTeacherDeletedFromASearchStaysGoneWhenTheSearchIsCleared() {
        teacher("Wafa Teacher", "962790000023");
        teacher("Wael Teacher", "962790000024");
        AllTeachersActivity teachers = teachers("Wafa Teacher");
        RecyclerView list = teachers.findViewById(R.id.rv_teachers);
        type(teachers, R.id.ed_search, "wa");
        assertNull(row(list, "Tamer Teacher"));
        assertNotNull(row(list, "Wael Teacher"));

        row(list, "Wafa Teacher").findViewById(R.id.ic_delete).performClick();
        confirm();
        waitFor(() -> row(list, "Wafa Teacher") == null);
        type(teachers, R.id.ed_search, "");
        assertNotNull(row(list, "Tamer Teacher"));
        assertNull(row(list, "Wafa Teacher"));
        assertTrue(B.where("Account", "Mobile", "962790000023").isEmpty());
    }
}
