/*
 * Drives the admin screens under Robolectric against the stub backend B, which every helper and
 * test in the class shares. Each test seeds rows straight into B, signs in through the SignInTest
 * helpers and clicks through real activities. It then checks both the views and B's tables. A
 * screen started for a result is opened with openFor, filled in, saved, and its result passed back
 * with back, so the calls go in that order: click, open, finish, back. Row lookups go by exact
 * visible text, so seeded names are kept distinct.
 */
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

import android.app.DatePickerDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adroitandroid.chipcloud.ChipCloud;
import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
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

/** A tall screen keeps every row of the lists on it, however many rows other tests have added. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h20000dp")
public class AdminTest {

    /**
     * One backend handle, made when the class loads; every helper inserts, queries and deletes
     * through it.
     */
    static final Backend B = Backend.start();

    /**
     * Signs in with the admin's number and expects the admin main screen, which each admin flow
     * starts from.
     */
    static AdminMainActivity admin() {
        return (AdminMainActivity) signIn("790000001", AdminMainActivity.class);
    }

    /** Clicks the view, opens the screen it started for a result and returns it; request holds the intent. */
    static <T extends Activity> T openFor(Activity from, int clicked, Class<T> screen, Intent[] request) {
        // The click must start the screen class; started then returns the intent it launched.
        from.findViewById(clicked).performClick();
        // The intent is stored in the caller's one-element array so back can later answer this
        // same request.
        request[0] = started(from, screen);
        return open(screen, request[0]);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity to, Intent request, Activity done) {
        // The result code and data are read only once the screen is finishing, because a save that
        // is still running has not set them yet.
        waitFor(done::isFinishing);
        // Delivers the result to the starting screen together with its original request, so the
        // request code matches what it expects.
        shadowOf(to).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * setText fires the field's text watchers, which is how the search filters below get applied.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Searches under v, so passing a decor view covers the whole window, snackbar included.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The laid-out row of the list showing the text, or null. */
    static View row(RecyclerView list, String text) {
        // A RecyclerView only has children for rows inside its bounds, so it is measured and laid
        // out 1080 by 20000 pixels before the scan. Without this pass, rows added since the last
        // layout would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Returns the first child that holds a text view with exactly this text, so names must be
        // unique within the list.
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /** The text view under v showing the text, or null. */
    static View find(View v, String text) {
        // The match is on the whole text, not a substring.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        // Depth-first search; the instanceof test in the loop condition ends the recursion at leaf
        // views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static String snack(Activity a) {
        // The snackbar only appears once the asynchronous call has answered, so this waits for its
        // text view to exist.
        waitFor(() -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // Reads from the decor view so the search covers the whole window, wherever the snackbar
        // is attached.
        return text(a.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    /** Chooses a small JPEG from the gallery on a screen with the picture sheet. */
    static void pickPhoto(Activity a) throws IOException {
        // Both permissions are granted first so the picture sheet can go straight on to the
        // gallery.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.ll_choose_picture).performClick();
        // The file must be a real, decodable JPEG; an 8 by 8 bitmap at quality 90 keeps it tiny.
        File f = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the intent the sheet started with OK and the file's URI, the way a picker would.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /**
     * The newest dialog must be a shown AppCompat AlertDialog; its positive button is clicked.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens the all-teachers screen after a fresh admin sign-in. Waiting for the named row shows
     * that the list has loaded.
     */
    static AllTeachersActivity teachers(String shown) {
        AdminMainActivity main = admin();
        main.findViewById(R.id.cl_all_teachers).performClick();
        AllTeachersActivity teachers = open(AllTeachersActivity.class, started(main, AllTeachersActivity.class));
        waitFor(() -> row(teachers.findViewById(R.id.rv_teachers), shown) != null);
        return teachers;
    }

    /** A teacher of room 1 (Butterflies). */
    static JsonObject teacher(String name, String mobile) {
        // Gson parses this single-quoted JSON leniently, so name and mobile must not contain
        // quotes.
        JsonObject t = Backend.GSON.fromJson("{'Name':'" + name + "','Mobile':'" + mobile + "','KinderGardenId':1,'Photo':'','Roles':['teacher']}", JsonObject.class);
        B.insert("Account", t);
        // The link row is inserted after the account, so it can carry the account's id.
        B.insert("AccountRoom", Backend.GSON.fromJson("{'AccountId':" + Backend.id(t) + ",'RoomId':1}", JsonObject.class));
        return t;
    }

    /**
     * Opens the all-children screen after a fresh admin sign-in. It waits until room 1's tab has a
     * list adapter, which shows the first page has loaded.
     */
    static AllChildrenAdminActivity children() {
        AdminMainActivity main = admin();
        main.findViewById(R.id.cl_all_students).performClick();
        AllChildrenAdminActivity children = open(AllChildrenAdminActivity.class, started(main, AllChildrenAdminActivity.class));
        waitFor(() -> list(children, 1) != null);
        return children;
    }

    /** The children list of the room's tab, once it has loaded. */
    static RecyclerView list(AllChildrenAdminActivity a, int roomId) {
        // Only fragments with a view, a roomId argument equal to the room and a list adapter
        // count, so null means the tab is not loaded yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getArguments().getInt("roomId") == roomId) {
                RecyclerView list = f.getView().findViewById(R.id.rv_children);
                if (list.getAdapter() != null) return list;
            }
        return null;
    }

    /** Fills the parent or escort screen the view opens (an escort when relation is true) and brings it back. */
    static void person(Activity a, int clicked, Class<? extends Activity> screen, String name, String mobile) {
        // openFor fills this holder with the launching intent, which back needs.
        Intent[] request = new Intent[1];
        Activity p = openFor(a, clicked, screen, request);
        // Parent and escort screens use different ids for the name field; whether the escort field
        // is present decides which one gets filled.
        type(p, p.findViewById(R.id.ed_escort_name) != null ? R.id.ed_escort_name : R.id.ed_parent_name, name);
        type(p, R.id.ed_mobile, mobile);
        // Only the escort screen has a relation field. The progress bar must hide before the
        // relation list is opened, and then the first entry of the list dialog is picked.
        if (p.findViewById(R.id.ed_relation) != null) {
            waitFor(() -> p.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            p.findViewById(R.id.ed_relation).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        } else {
            // The parent screen also needs an identity and an email, filled here with fixed
            // values.
            type(p, R.id.ed_identity, "9901");
            type(p, R.id.ed_email, "parent@family.test");
        }
        // tv_action saves; back then waits for the screen to finish and hands its result over.
        p.findViewById(R.id.tv_action).performClick();
        back(a, request[0], p);
    }

    /** Deletes the row showing the name from a searched list, clears the search and checks the row stays gone. */
    static void deleteAndClearTheSearch(Activity a, RecyclerView list, String name) {
        // Clicks the row's own delete icon, then confirm answers the delete dialog.
        row(list, name).findViewById(R.id.ic_delete).performClick();
        confirm();
        // The filtered list must drop the row before the search is cleared.
        waitFor(() -> row(list, name) == null);
        // Clearing the search brings back the full list through the text watcher. The row must
        // still be missing, which shows it left the source list and not only the filtered one.
        type(a, R.id.ed_search, "");
        assertNull(row(list, name));
    }

    /** Opens the info of the child from its row in the room's list, through its profile. */
    static ChildInfoActivity info(AllChildrenAdminActivity children, String name) {
        // Room 1's list must already be loaded, as children() makes sure.
        row(list(children, 1), name).performClick();
        StudentProfileActivity profile = open(StudentProfileActivity.class, started(children, StudentProfileActivity.class));
        profile.findViewById(R.id.tv_view_info).performClick();
        return open(ChildInfoActivity.class, started(profile, ChildInfoActivity.class));
    }

    /**
     * Inserts a child of kindergarten 1 with no room link and returns what insert returned;
     * callers add a ChildRoom row when the child must appear in a room.
     */
    static JsonObject child(String name) {
        JsonObject c = new JsonObject();
        c.addProperty("Name", name);
        c.addProperty("FirstName", name);
        c.addProperty("KinderGardenId", 1);
        // adminEditsAChildFromItsInfo checks that the date part of this birth date survives an
        // edit.
        c.addProperty("DateOfBirth", "2020-01-02T00:00:00");
        return B.insert("Child", c);
    }

    @Test
    public void adminAddsARoomWithATeacherAndAChildWhoThenLeavesTheUnassignedList() {
        // The child has no room yet, so it starts in the unassigned list that the add-children
        // picker shows.
        int child = Backend.id(child("Rami Room"));
        teacher("Rawan Room", "962790000025");
        AdminMainActivity main = admin();
        main.findViewById(R.id.cl_all_rooms).performClick();
        AllRoomsActivity rooms = open(AllRoomsActivity.class, started(main, AllRoomsActivity.class));
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        waitFor(() -> list.getAdapter() != null);

        // One holder for the add-room screen itself, and one reused for each picker that screen
        // opens.
        Intent[] addRequest = new Intent[1], pickRequest = new Intent[1];
        AddRoomActivity add = openFor(rooms, R.id.fab_add, AddRoomActivity.class, addRequest);
        type(add, R.id.ed_room_name, "Owls");
        AddTeacherToRoomActivity teacher = openFor(add, R.id.tv_add_teachers, AddTeacherToRoomActivity.class, pickRequest);
        RecyclerView teachers = teacher.findViewById(R.id.rv_teachers);
        waitFor(() -> teachers.getAdapter() != null);
        // Clicking the row selects the teacher; tv_next returns the selection to the add-room
        // screen.
        row(teachers, "Rawan Room").performClick();
        teacher.findViewById(R.id.tv_next).performClick();
        back(add, pickRequest[0], teacher);
        AddChildrenToRoomActivity pick = openFor(add, R.id.tv_add_students, AddChildrenToRoomActivity.class, pickRequest);
        RecyclerView children = pick.findViewById(R.id.rv_children);
        waitFor(() -> children.getAdapter() != null);
        row(children, "Rami Room").performClick();
        pick.findViewById(R.id.tv_next).performClick();
        back(add, pickRequest[0], pick);
        // Reopening the children picker checks that the earlier pick is kept. Next shows, and
        // clicking it returns the same single child.
        AddChildrenToRoomActivity repick = openFor(add, R.id.tv_add_students, AddChildrenToRoomActivity.class, pickRequest);
        waitFor(() -> ((RecyclerView) repick.findViewById(R.id.rv_children)).getAdapter() != null);
        assertEquals("the kept child allows Next", View.VISIBLE, repick.findViewById(R.id.tv_next).getVisibility());
        repick.findViewById(R.id.tv_next).performClick();
        back(add, pickRequest[0], repick);
        // The label reads the count followed by the students string, so one pick reads as 1 and
        // that word.
        assertEquals("1 " + add.getString(R.string.students), text(add.getWindow().getDecorView(), R.id.tv_add_students));
        add.findViewById(R.id.tv_action).performClick();
        back(rooms, addRequest[0], add);

        // After the save, the room's row sums up its one teacher and one child.
        assertEquals("1 teachers, 1 students", text(row(list, "Owls"), R.id.tv_room_info));
        // The new room's id is looked up by name, so the ChildRoom link can be compared with it.
        int room = Backend.id(B.where("Room", "Name", "Owls").get(0));
        assertEquals(Collections.singletonList(room), B.linked("ChildRoom", "ChildId", child, "RoomId"));
        // A second add-room flow lists only children without a room, and the child that was just
        // linked must be gone from it.
        AddRoomActivity again = openFor(rooms, R.id.fab_add, AddRoomActivity.class, addRequest);
        AddChildrenToRoomActivity unassigned = openFor(again, R.id.tv_add_students, AddChildrenToRoomActivity.class, pickRequest);
        // This waits for the progress bar to hide rather than for an adapter, because a missing
        // row only means something once loading has ended.
        waitFor(() -> unassigned.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertNull(row(unassigned.findViewById(R.id.rv_children), "Rami Room"));

        // Deleting the room removes the room row and its ChildRoom links too.
        row(list, "Owls").findViewById(R.id.ic_delete).performClick();
        confirm();
        waitFor(() -> row(list, "Owls") == null);
        assertNull(B.byId("Room", room));
        assertTrue(B.linked("ChildRoom", "ChildId", child, "RoomId").isEmpty());
    }

    @Test
    public void aTeacherAddedWithAPhotoSignsInToTheRoomAndAUsedPhoneIsRefused() throws IOException {
        // Waiting for a teacher already in the data shows the list has loaded.
        AllTeachersActivity teachers = teachers("Tamer Teacher");
        Intent[] request = new Intent[1];
        AddTeacherActivity add = openFor(teachers, R.id.fab_add, AddTeacherActivity.class, request);
        type(add, R.id.ed_teacher_name, "Tala Teacher");
        // This number is already registered, so the save is refused with a snackbar and the form
        // stays open.
        type(add, R.id.ed_phone, "0790000002");
        type(add, R.id.ed_email, "tala@sunflower.test");
        ChipCloud chips = add.findViewById(R.id.chip_cloud);
        // The room chips load asynchronously; clicking the Butterflies chip assigns that room.
        waitFor(() -> find(chips, "Butterflies") != null);
        find(chips, "Butterflies").performClick();
        pickPhoto(add);
        add.findViewById(R.id.tv_action).performClick();
        assertEquals("This phone number is already registered", snack(add));

        // Only the phone changes; name, email, room and photo stay in the form for the second
        // save.
        type(add, R.id.ed_phone, "0790000021");
        add.findViewById(R.id.tv_action).performClick();
        back(teachers, request[0], add);
        RecyclerView list = teachers.findViewById(R.id.rv_teachers);
        waitFor(() -> row(list, "Tala Teacher") != null);
        assertEquals("Butterflies", text(row(list, "Tala Teacher"), R.id.tv_teacher_rooms));
        // The stored mobile has the form's leading zero replaced by the prefix used in this
        // lookup.
        JsonObject stored = B.where("Account", "Mobile", "962790000021").get(0);
        // The photo was uploaded, so the account holds a URL under the stub server's files path.
        assertTrue(Backend.str(stored, "Photo").startsWith(B.rootUrl() + "files/"));

        // Clears the admin's saved session so the teacher can sign in next.
        MainApplication.clearSharedPreference();
        // signIn takes the number without its leading zero.
        signIn("790000021", TeacherMainActivity.class);
        assertEquals("Butterflies", MainApplication.getAccount().getRoomList().get(0).getName());
    }

    @Test
    public void adminEditsATeacherFromTheProfile() {
        int id = Backend.id(teacher("Hadi Teacher", "962790000022"));
        AllTeachersActivity teachers = teachers("Hadi Teacher");
        row(teachers.findViewById(R.id.rv_teachers), "Hadi Teacher").performClick();
        MyProfileAdminActivity profile = open(MyProfileAdminActivity.class, started(teachers, MyProfileAdminActivity.class));
        // The profile shows the stored mobile with a plus sign in front.
        assertEquals("+962790000022", text(profile.getWindow().getDecorView(), R.id.tv_phone));

        Intent[] request = new Intent[1];
        AddTeacherActivity edit = openFor(profile, R.id.ic_edit, AddTeacherActivity.class, request);
        // The form is saved only once its room chips are shown; the last assertion checks that the
        // teacher still has room 1 alone.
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
        // Lowercase input matches capitalised names, so the search ignores case; it keeps both
        // names containing it and hides the other teacher.
        type(teachers, R.id.ed_search, "wa");
        assertNull(row(list, "Tamer Teacher"));
        assertNotNull(row(list, "Wael Teacher"));

        deleteAndClearTheSearch(teachers, list, "Wafa Teacher");
        assertNotNull(row(list, "Tamer Teacher"));
        // The account is gone from the backend too, not only from the list.
        assertTrue(B.where("Account", "Mobile", "962790000023").isEmpty());
    }

    @Test
    public void aChildAddedWithParentsEscortsAndAPhotoIsSeenByTheMother() throws IOException {
        AllChildrenAdminActivity children = children();
        Intent[] request = new Intent[1];
        AddChildActivity add = openFor(children, R.id.fab_add, AddChildActivity.class, request);
        type(add, R.id.ed_child_name, "Nour Haddad");
        add.findViewById(R.id.ed_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so index 4 is the fifth month, and the stored date
        // checked below expects that.
        date.updateDate(2021, 4, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gender is picked from a list dialog, at position 1.
        add.findViewById(R.id.ed_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // One person is both father and drop-off escort, with the same mobile.
        person(add, R.id.cl_father, AddParentActivity.class, "Sami Haddad", "0790000030");
        person(add, R.id.cl_mother, AddParentActivity.class, "Rana Haddad", "0790000031");
        person(add, R.id.cl_drop_off, AddEscortActivity.class, "Sami Haddad", "0790000030");
        person(add, R.id.cl_pickup, AddEscortActivity.class, "Adel Driver", "0790000032");
        pickPhoto(add);
        AppTestRunner.settle(); // the rooms and the active semester, which Save needs
        // Save is clicked only after the room chips are shown.
        waitFor(() -> find(add.findViewById(R.id.chip_cloud), "Butterflies") != null);
        add.findViewById(R.id.tv_action).performClick();
        back(children, request[0], add);

        // The list is fetched again after the result, so this waits for both the tab and the new
        // row.
        waitFor(() -> list(children, 1) != null && row(list(children, 1), "Nour Haddad") != null);
        JsonObject stored = B.where("Child", "Name", "Nour Haddad").get(0);
        // Only the date part is compared, because the stored value also carries a time.
        assertEquals("2021-05-05", Backend.str(stored, "DateOfBirth").substring(0, 10));
        assertEquals("Adel Driver", Backend.str(stored, "CheckoutPersonName"));
        assertTrue(Backend.str(stored, "Picture").startsWith(B.rootUrl() + "files/"));
        assertEquals(Collections.singletonList(1), B.linked("ChildRoom", "ChildId", Backend.id(stored), "RoomId"));
        View info = info(children, "Nour Haddad").getWindow().getDecorView();
        assertEquals("Father . 0790000030", text(info, R.id.tv_drop_off_phone));
        assertEquals("Father . 0790000032", text(info, R.id.tv_pickup_phone));

        MainApplication.clearSharedPreference();
        // Signing in with the mother's number must open the parent screen with the new child
        // selected, which shows the mother's account is linked to the child.
        signIn("790000031", ParentMainActivity.class);
        assertEquals("Nour Haddad", MainApplication.getSelectedChild().getName());
    }

    @Test
    public void adminEditsAChildFromItsInfo() {
        JsonObject c = child("Yara Edit");
        // Father and mother names and mobiles are set on the object that insert returned.
        c.addProperty("FatherName", "Fadi");
        c.addProperty("FatherMobile", "962790000040");
        c.addProperty("MotherName", "Mona");
        c.addProperty("MotherMobile", "962790000041");
        // Links the child to room 1 so it appears in the first tab.
        B.insert("ChildRoom", Backend.GSON.fromJson("{'ChildId':" + Backend.id(c) + ",'RoomId':1}", JsonObject.class));
        ChildInfoActivity info = info(children(), "Yara Edit");

        // Edit is a menu item of the info screen, clicked through its shadow.
        shadowOf(info).clickMenuItem(R.id.item_edit);
        Intent request = started(info, AddChildActivity.class);
        AddChildActivity edit = open(AddChildActivity.class, request);
        type(edit, R.id.ed_child_name, "Yara Nour");
        type(edit, R.id.ed_allergy, "Peanuts");
        AppTestRunner.settle(); // the rooms and the active semester, which Save needs
        waitFor(() -> find(edit.findViewById(R.id.chip_cloud), "Butterflies") != null);
        edit.findViewById(R.id.tv_action).performClick();
        back(info, request, edit);
        // The info screen shows the saved values from the result without being reopened.
        assertEquals("Peanuts", text(info.getWindow().getDecorView(), R.id.tv_allergy));
        assertEquals("Peanuts", Backend.str(B.byId("Child", Backend.id(c)), "Allergies"));
        assertEquals("Yara Nour", text(info.getWindow().getDecorView(), R.id.tv_child_name));

        // Clears the saved session before a fresh sign-in reopens the child.
        MainApplication.clearSharedPreference();
        ChildInfoActivity again = info(children(), "Yara Nour");
        shadowOf(again).clickMenuItem(R.id.item_edit);
        AddChildActivity next = open(AddChildActivity.class, started(again, AddChildActivity.class));
        // The birth date set when the child was inserted keeps its date part after the edit and is
        // shown in year-month-day form.
        assertEquals("2020-01-02", text(next.getWindow().getDecorView(), R.id.ed_birthday));
    }

    @Test
    public void aChildDeletedFromASearchStaysGoneAndDeleteAllEmptiesTheRoom() {
        // A room of its own keeps this test's children apart from room 1.
        JsonObject room = B.insert("Room", Backend.GSON.fromJson("{'Name':'Bees','KinderGardenId':1}", JsonObject.class));
        for (String name : new String[]{"Bee One", "Bee Two"}) {
            JsonObject c = child(name);
            B.insert("ChildRoom", Backend.GSON.fromJson("{'ChildId':" + Backend.id(c) + ",'RoomId':" + Backend.id(room) + "}", JsonObject.class));
        }
        AllChildrenAdminActivity children = children();
        ViewPager pager = children.findViewById(R.id.viewpager);
        // Moves the pager to the last tab, where the new room's fragment is created.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor(() -> list(children, Backend.id(room)) != null);
        RecyclerView list = list(children, Backend.id(room));
        // The lowercase query matches the capitalised name, leaving the other child out.
        type(children, R.id.ed_search, "one");
        assertNull(row(list, "Bee Two"));
        deleteAndClearTheSearch(children, list, "Bee One");
        assertTrue(B.where("Child", "Name", "Bee One").isEmpty());

        ((View) list.getParent()).findViewById(R.id.tv_delete_all).performClick();
        // The delete-all button next to the list asks for confirmation; afterwards the room has no
        // ChildRoom rows left.
        confirm();
        waitFor(() -> row(list, "Bee Two") == null);
        assertTrue(B.where("ChildRoom", "RoomId", Backend.id(room)).isEmpty());
        // The room itself is deleted straight from the backend, since delete-all only clears its
        // links.
        B.delete("Room", Backend.id(room));
    }

    @Test
    public void homeShowsTheSchoolsTotalsAndTeachersPresentAndATeacherOpensTheProfile() {
        JsonObject t = teacher("Huda Home", "962790000026");
        // A check-in dated today makes this teacher count as present on the home screen.
        B.insert("TeacherAttendance", Backend.GSON.fromJson("{'TeacherId':" + Backend.id(t) + ",'KinderGardenId':1,'AttendanceDate':'"
                + java.time.LocalDate.now() + "T00:00:00','CheckIn':'08:05:00.0'}", JsonObject.class));
        // The expected teacher total is counted from the backend: accounts of kindergarten 1 whose
        // Roles JSON text contains teacher.
        long teachers = B.table("Account").stream().filter(a -> a.get("KinderGardenId").getAsInt() == 1 && a.get("Roles").toString().contains("teacher")).count();
        AdminMainActivity main = admin();
        // The counters are checked only once loading ends and the progress bar hides.
        waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        View home = main.getWindow().getDecorView();
        assertEquals(String.valueOf(B.where("Room", "KinderGardenId", 1).size()), text(home, R.id.tv_count_rooms));
        assertEquals(String.valueOf(teachers), text(home, R.id.tv_count_teachers));
        assertEquals(String.valueOf(B.where("Child", "KinderGardenId", 1).size()), text(home, R.id.tv_count_students));
        // Only the end of the message is checked, so the present count in front of it is not
        // fixed.
        assertTrue(text(home, R.id.tv_count_teachers_message).endsWith(" of " + teachers + " teachers present"));

        View huda = row(main.findViewById(R.id.rv_teachers), "Huda Home");
        // The check-in time is shown in 12-hour form.
        assertEquals("Checked in at 08:05 AM", text(huda, R.id.tv_note));
        huda.performClick();
        MyProfileAdminActivity profile = open(MyProfileAdminActivity.class, started(main, MyProfileAdminActivity.class));
        assertEquals("Huda Home", text(profile.getWindow().getDecorView(), R.id.tv_teacher_name));
    }

    @Test
    public void roomsTabShowsTheRoomsCountersAndFeedAndItsTilesOpenTheTeachersScreens() {
        // A feed note for child 1; the rooms tab's feed must show its text.
        B.insert("ChildNote", Backend.GSON.fromJson("{'ChildrenList':[1],'Details':'Bring a sun hat','Seq':1000000,'FeedDate':'2026-01-02T08:00:00'}", JsonObject.class));
        AdminMainActivity main = admin();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The rooms tab is found by its fragment's class name after the pager moves to page 1.
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getClass().getSimpleName().equals("AdminRoomsFragment")) tab = f.getView();
        RecyclerView feeds = tab.findViewById(R.id.rv_feeds);
        waitFor(() -> row(feeds, "Bring a sun hat") != null);
        assertEquals(String.valueOf(B.where("ChildRoom", "RoomId", 1).size()), text(tab, R.id.tv_count_students));

        // The first adapter is kept so a reload can be told apart from it.
        RecyclerView.Adapter<?> first = feeds.getAdapter();
        // The finish-upload broadcast makes the tab load its feed again into a new adapter. A
        // decoration count of 1 afterwards shows that reloads do not stack decorations.
        main.sendBroadcast(new Intent("com.wazza.broadcast.finish.upload"));
        waitFor(() -> feeds.getAdapter() != first);
        assertEquals(1, feeds.getItemDecorationCount());

        // Each tile pairs a view id with the screen it must start; every one must pass room 1 as
        // roomId.
        Object[][] tiles = {{R.id.tv_attendance, AttendanceActivity.class}, {R.id.cl_pickup_student, RoomPickUpActivity.class},
                {R.id.tv_learning, SelectChildrenActivity.class}, {R.id.tv_nap, NapActivity.class},
                {R.id.tv_image, AddImageActivity.class}, {R.id.cl_all_student, AllChildrenActivity.class}};
        for (Object[] tile : tiles) {
            tab.findViewById((Integer) tile[0]).performClick();
            // getIntExtra falls back to 0, so a missing extra fails the check.
            assertEquals(1, started(main, (Class<?>) tile[1]).getIntExtra("roomId", 0));
        }
    }

    @Test
    public void eachAdminDrawerItemOpensItsScreen() {
        AdminMainActivity main = admin();
        main.findViewById(R.id.tv_home).performClick();
        // Home starts no screen.
        assertNull(shadowOf(main).peekNextStartedActivity());
        Object[][] items = {{R.id.tv_view_profile, MyProfileAdminActivity.class}, {R.id.tv_my_school, MySchoolAdminActivity.class},
                {R.id.tv_accounting, AccountingAdminActivity.class}, {R.id.tv_feedback, FeedBackAdminActivity.class}};
        for (Object[] item : items) {
            main.findViewById((Integer) item[0]).performClick();
            // started checks that the click launched that screen class.
            started(main, (Class<?>) item[1]);
        }
        // Picking the first language starts the admin main screen again.
        main.findViewById(R.id.tv_language).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        started(main, AdminMainActivity.class);
        // Logout starts the login screen and clears the saved account.
        main.findViewById(R.id.tv_logout).performClick();
        started(main, LoginActivity.class);
        assertNull(MainApplication.getAccount());
    }

    @Test
    public void refusedSavesAndDeletesShowTheServersMessage() {
        JsonObject gone = B.insert("Room", Backend.GSON.fromJson("{'Name':'Gone Room','KinderGardenId':1}", JsonObject.class));
        AdminMainActivity main = admin();
        main.findViewById(R.id.cl_all_rooms).performClick();
        AllRoomsActivity rooms = open(AllRoomsActivity.class, started(main, AllRoomsActivity.class));
        RecyclerView list = rooms.findViewById(R.id.rv_rooms);
        waitFor(() -> row(list, "Gone Room") != null);
        // The room is deleted in the backend while its row is still shown, so the delete request
        // fails and the server's message appears.
        B.delete("Room", Backend.id(gone));
        row(list, "Gone Room").findViewById(R.id.ic_delete).performClick();
        confirm();
        assertEquals("No room with id " + Backend.id(gone), snack(rooms));

        AddRoomActivity add = openFor(rooms, R.id.fab_add, AddRoomActivity.class, new Intent[1]);
        // A room by this name already exists in kindergarten 1, so the save is refused.
        type(add, R.id.ed_room_name, "Butterflies");
        add.findViewById(R.id.tv_action).performClick();
        assertEquals("A room named Butterflies already exists", snack(add));
    }
}
