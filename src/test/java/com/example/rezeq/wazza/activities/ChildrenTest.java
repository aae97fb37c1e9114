/*
 * Robolectric tests that start from the teacher's main screen, which ownRooms returns with the two
 * named children, and follow clicks into the per-child screens. The stub Backend is seeded before
 * any click and read back afterwards. The first test goes from the child list to one child's
 * profile and checks the feed, the parents' dial intent, a note posted through the add-activity
 * screens and the info screen. The second checks that the pick-up screen lists today's check-out
 * person and that the main screen counts the early check-out. Screens are opened with the shared
 * open and started helpers, and the asynchronous loading is waited out with waitFor.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.ActivityPostTest.last;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static com.example.rezeq.wazza.activities.TeacherMainTest.childId;
import static com.example.rezeq.wazza.activities.TeacherMainTest.json;
import static com.example.rezeq.wazza.activities.TeacherMainTest.layout;
import static com.example.rezeq.wazza.activities.TeacherMainTest.ownRooms;
import static com.example.rezeq.wazza.activities.TeacherMainTest.row;
import static com.example.rezeq.wazza.activities.TeacherMainTest.snackbar;
import static com.example.rezeq.wazza.activities.TeacherMainTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ChildrenTest {

    @Test
    public void studentProfileShowsTheFeedCallsParentsAddsAnActivityAndOpensInfo() {
        // Tim is a second child in the same rooms, so the feed and note checks can show that only
        // Sara's items are used.
        TeacherMainActivity main = ownRooms("Sara Student", "Tim Other");
        JsonObject sara = Backend.start().byId("Child", childId("Sara Student"));
        // The father's mobile added here is the number that the first choice of the call dialog
        // must dial.
        sara.addProperty("FatherName", "Fares");
        sara.addProperty("FatherMobile", "0791111111");
        // The note names only Sara in ChildrenList, so it is the one feed item that the wait below
        // expects on her profile.
        Backend.start().insert("ChildNote", json("{'Details':'Sara only','FeedDate':'2026-01-01T10:00:00','TeacherId':2,'Seq':-1,'Images':[],'ChildrenList':["
                + childId("Sara Student") + "]}"));

        main.findViewById(R.id.cl_all_student).performClick();
        AllChildrenActivity all = open(AllChildrenActivity.class, started(main, AllChildrenActivity.class));
        RecyclerView children = all.findViewById(R.id.rv_children);
        // The adapter is set only after the children load; layout then measures the rows so that
        // row() can find Sara's by name.
        waitFor(() -> children.getAdapter() != null);
        layout(all);
        row(children, R.id.tv_name, "Sara Student").performClick();
        StudentProfileActivity profile = open(StudentProfileActivity.class, started(all, StudentProfileActivity.class));
        RecyclerView feed = profile.findViewById(R.id.rv_students_feed);
        // Waits for exactly one item, so the feed must leave out every note that does not list
        // this child.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 1);
        layout(profile);
        assertEquals("Sara only", text(profile, R.id.tv_note));

        profile.findViewById(R.id.tv_call_parents).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is the first entry of the dialog's list, which must be the father's mobile.
        call.getListView().performItemClick(null, 0, 0);
        Intent dial = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0791111111", dial.getDataString());

        profile.findViewById(R.id.tv_add_activity).performClick();
        AddActivityActivity add = open(AddActivityActivity.class, started(profile, AddActivityActivity.class));
        // tv_notes opens the note form; its post is expected to store a note for the child whose
        // profile started the flow.
        add.findViewById(R.id.tv_notes).performClick();
        NoteActivity note = open(NoteActivity.class, started(add, NoteActivity.class));
        ((EditText) note.findViewById(R.id.ed_details)).setText("Sara read a book");
        note.findViewById(R.id.tv_post).performClick();
        waitFor(() -> "Note added successfully".equals(snackbar(note)));
        // The latest ChildNote must list only Sara's id, which shows that the profile passed her
        // along through both screens.
        assertEquals("[" + childId("Sara Student") + "]", last("ChildNote").get("ChildrenList").toString());

        profile.findViewById(R.id.tv_view_info).performClick();
        ChildInfoActivity info = open(ChildInfoActivity.class, started(profile, ChildInfoActivity.class));
        assertEquals("Sara Student", text(info, R.id.tv_child_name));
        // The info screen is expected to show the name of the signed-in account's first room.
        assertEquals(com.example.rezeq.wazza.MainApplication.getAccount().getRoomList().get(0).getName(), text(info, R.id.tv_rooms));
    }

    @Test
    public void pickUpTileListsTodaysPickUpPersonsAndCountsEarlyCheckOuts() {
        TeacherMainActivity main = ownRooms("Uma Early", "Vic Stays");
        // Today's date with a fixed time, in the date-time form the backend rows use, so these
        // records count as today's.
        String today = java.time.LocalDate.now() + "T13:00:00";
        // Uma gets a check-out person (CheckIn false) and Vic only a check-in person; the list
        // waits for one row, so a check-in must not be listed.
        Backend.start().insert("CheckInOutPerson", json("{'ChildId':" + childId("Uma Early") + ",'Name':'Grandma Huda','RelationTypeName':'Grandmother',"
                + "'PhoneNumber':'0792222222','CheckIn':false,'CheckDate':'" + today + "'}"));
        Backend.start().insert("CheckInOutPerson", json("{'ChildId':" + childId("Vic Stays") + ",'Name':'Uncle Sam','CheckIn':true,'CheckDate':'" + today + "'}"));
        // The attendance type id is looked up by the name Early Check Out, so the test does not
        // depend on how the backend numbers its types.
        Backend.start().insert("ChildAttendance", json("{'ChildId':" + childId("Uma Early") + ",'Date':'" + today + "','TypeId':"
                + Backend.id(Backend.start().where("AbsenceType", "Name", "Early Check Out").get(0)) + "}"));

        main.findViewById(R.id.cl_pickup_student).performClick();
        RoomPickUpActivity pickUp = open(RoomPickUpActivity.class, started(main, RoomPickUpActivity.class));
        RecyclerView list = pickUp.findViewById(R.id.rv_attendance);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(pickUp);
        // The expected text keeps the trailing space of the "Name (Relation) " form.
        assertEquals("Grandma Huda (Grandmother) ", text(pickUp, R.id.tv_relation));

        // Reopening the main screen makes it reload its tiles; Uma's early check-out attendance
        // must give a pick-up count of 1.
        TeacherMainActivity again = open(TeacherMainActivity.class, null);
        waitFor(() -> text(again, R.id.tv_count_pickup).equals("1"));
    }
}
