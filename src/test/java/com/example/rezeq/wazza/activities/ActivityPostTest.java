/*
 * Drives the teacher's posting screens for food, notes, learning and missing items: from a
 * main-screen tile, through child selection, to the post. It then checks the rows that Backend
 * stores and, for some posts, the room feed after a reload. The static helpers chain screens by
 * hand, reading each started intent, opening the next activity from it, and passing results back
 * with receiveResult. Pictures come either from the picker's camera tab, whose upload runs in
 * UploadImageService started separately, or from an album already stored in Backend.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.services.UploadImageService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static com.example.rezeq.wazza.activities.TeacherMainTest.layout;
import static com.example.rezeq.wazza.activities.TeacherMainTest.ownRooms;
import static com.example.rezeq.wazza.activities.TeacherMainTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ActivityPostTest {

    /** Main screen tile → select all children → the activity's screen. */
    static <T extends Activity> T selectAll(TeacherMainActivity main, int tile, Class<T> screen) {
        main.findViewById(tile).performClick();
        SelectChildrenActivity select = open(SelectChildrenActivity.class, started(main, SelectChildrenActivity.class));
        // Select all is clicked only once it is visible, because clicking before then does
        // nothing.
        waitFor(() -> select.findViewById(R.id.tv_select_all).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.tv_select_all).performClick();
        select.findViewById(R.id.tv_next).performClick();
        return open(screen, started(select, screen));
    }

    /** Add picture → the picker's camera tab → capture; the picked file goes back to the screen. */
    static void pickCameraPicture(Activity screen, View addPicture) {
        addPicture.performClick();
        Intent pick = started(screen, AddImageActivity.class);
        // The camera, audio and storage permissions are granted before the picker opens, so its
        // camera tab can start without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AddImageActivity picker = open(AddImageActivity.class, pick);
        layout(picker);
        picker.findViewById(R.id.iv_capture).performClick();
        // The picker finishes once the capture has given a file; only then does its result intent
        // hold the picture to pass back.
        waitFor(picker::isFinishing);
        // Delivers the picker's result to the screen as the answer to the same intent that started
        // it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** A new album of the signed-in teacher's room holding one stored picture; returns its URL. */
    static String albumPicture(String album) {
        Backend b = Backend.start();
        // Stores three bytes as a JPEG and returns the URL that the album row then refers to.
        String url = b.upload(new byte[]{1, 2, 3}, "image/jpeg", "album.jpg");
        // The album's RoomId is the first room of the signed-in account, so the picker of that
        // teacher lists it.
        b.insert("Album", TeacherMainTest.json("{'Name':'" + album + "','Images':['" + url + "'],'RoomId':"
                + com.example.rezeq.wazza.MainApplication.getAccount().getRoomList().get(0).getId() + "}"));
        return url;
    }

    /** In the picker's folders tab: taps the album; returns the intent that opens it. */
    static Intent openAlbum(AddImageActivity picker, String album) {
        layout(picker);
        RecyclerView folders = picker.findViewById(R.id.rv_folders);
        // The folders fill from the server, so layout runs again after they arrive, so that the
        // row views exist to click.
        waitFor(() -> folders.getAdapter() != null && folders.getAdapter().getItemCount() > 0);
        layout(picker);
        TeacherMainTest.row(folders, R.id.tv_folder_name, album).performClick();
        Intent[] opened = new Intent[1];
        // Takes started activities one by one until one targets ImageFolderActivity; any other
        // intent started before it is passed over.
        waitFor(() -> (opened[0] = shadowOf(picker).getNextStartedActivity()) != null && opened[0].getComponent() != null
                && opened[0].getComponent().getClassName().equals(ImageFolderActivity.class.getName()));
        return opened[0];
    }

    /** The album's first picture → proceed, handed back to the picker. */
    static void pickFromAlbum(AddImageActivity picker, String album) {
        Intent opened = openAlbum(picker, album);
        ImageFolderActivity folder = open(ImageFolderActivity.class, opened);
        layout(folder);
        View first = ((RecyclerView) folder.findViewById(R.id.rv_images)).getChildAt(0);
        // A long click and then a click is the gesture used here to select the first picture
        // before proceeding.
        first.performLongClick();
        first.performClick();
        folder.findViewById(R.id.tv_proceed).performClick();
        // Hands the folder's result to the picker under the intent that opened the folder.
        shadowOf(picker).receiveResult(opened, Activity.RESULT_OK, shadowOf(folder).getResultIntent());
    }

    /** Taps the chip showing the label, once the chips are there. */
    static void chip(Activity screen, int cloud, String label) {
        android.view.ViewGroup chips = screen.findViewById(cloud);
        waitFor(() -> chips.getChildCount() > 0);
        // Clicks each chip whose text equals the label, not just the first. A label that no chip
        // shows clicks nothing, without failing.
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((android.widget.TextView) chips.getChildAt(i)).getText().toString().equals(label)) chips.getChildAt(i).performClick();
    }

    /** The food screen's first page, once its meal types are there to post with. */
    static View foodPage(FoodActivity food) {
        waitFor(() -> ((ViewPager) food.findViewById(R.id.viewpager)).getAdapter() != null);
        layout(food);
        // Waits for the pager adapter and then for the chips on page 0, since a food post needs a
        // meal type to go with it.
        View page = CalendarTest.page(food, 0);
        waitFor(() -> ((android.view.ViewGroup) page.findViewById(R.id.chip_cloud)).getChildCount() > 0);
        return page;
    }

    static Intent startedService() {
        Intent[] started = new Intent[1];
        // Takes the next started service and asserts that it is UploadImageService; any other
        // service started first fails the test.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(UploadImageService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static JsonObject last(String table) {
        java.util.List<JsonObject> rows = Backend.start().rows(table);
        // The last row of the table, the one added most recently here; an empty table throws.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void foodWithACameraPictureIsPostedAndShowsInTheRoomFeed() {
        TeacherMainActivity main = ownRooms("Fadi Food", "Gina Food");
        FoodActivity food = selectAll(main, R.id.tv_food, FoodActivity.class);
        // Left while its meal types load: they come to a page that is gone.
        ActivityController<FoodActivity> left = Robolectric.buildActivity(FoodActivity.class, food.getIntent()).create();
        while (AppTestRunner.calls().runningCallsCount() > 0) Thread.yield(); // the food types are answered, not yet shown
        // The second FoodActivity runs from start to destroy while this thread holds the Backend's
        // monitor. No code synchronized on Backend runs in between, and the meal types already
        // answered can only reach a page that is gone.
        synchronized (Backend.start()) {
            left.start().postCreate(null).resume().visible();
            layout(left.get());
            left.pause().stop().destroy();
        }
        // settle delivers the answers still pending for the destroyed screen, so the test fails if
        // they crash, before the real screen is used.
        AppTestRunner.settle();
        View page = foodPage(food);
        ((EditText) page.findViewById(R.id.ed_details)).setText("Ate well");
        pickCameraPicture(food, page.findViewById(R.id.tv_add_picture));
        page.findViewById(R.id.tv_post).performClick();

        // The food post starts the upload service for the camera picture instead of uploading
        // inline.
        Intent upload = startedService();
        // The post row is stored before any picture has been uploaded.
        JsonObject post = last("ChildFood");
        assertEquals("Ate well", post.get("Note").getAsString());
        // The service is built and started by hand with the captured intent, since Robolectric
        // only records started services.
        UploadImageService service = Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1).get();
        // The upload runs in the foreground, so a notification with this title must appear.
        waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        assertEquals("Uploading Activity Images...", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // post is polled as it stands, so the wait ends once that stored row's Images array holds
        // the one uploaded URL.
        waitFor(() -> post.getAsJsonArray("Images").size() == 1);

        TeacherMainTest.reloadFeed(main, 1);
        // The feed shows the chosen meal chip and the details joined as "label: details".
        assertEquals("Ate all: Ate well", TeacherMainTest.text(main, R.id.tv_note));
        // Both selected children are listed, joined with a comma and a space.
        assertEquals("Fadi Food, Gina Food", TeacherMainTest.text(main, R.id.tv_children_names));
        // The first chip, Ate all, is the meal type that the post used, since no chip was picked.
        assertEquals("Ate all", ((android.widget.TextView) ((android.view.ViewGroup) page.findViewById(R.id.chip_cloud)).getChildAt(0)).getText().toString());
    }

    @Test
    public void noteWithAnAlbumPictureAttachesItsUrlToTheNote() {
        TeacherMainActivity main = ownRooms("Nada Note");
        String url = albumPicture("Trip");
        NoteActivity note = selectAll(main, R.id.tv_notes, NoteActivity.class);
        ((EditText) note.findViewById(R.id.ed_details)).setText("Bring a hat");
        note.findViewById(R.id.tv_add_picture).performClick();
        Intent pick = started(note, AddImageActivity.class);
        AddImageActivity picker = open(AddImageActivity.class, pick);
        // The album picture is picked in the folder screen, whose result goes back to the picker.
        pickFromAlbum(picker, "Trip");
        waitFor(picker::isFinishing);
        // The picker's result, now holding the album picture, is handed to the note screen.
        shadowOf(note).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        note.findViewById(R.id.tv_post).performClick();

        waitFor(() -> "Note added successfully".equals(snackbar(note)));
        // The post button is left disabled after success, so a second tap cannot post the note
        // twice.
        assertFalse("posted once", note.findViewById(R.id.tv_post).isEnabled());
        JsonObject post = last("ChildNote");
        assertEquals("Bring a hat", post.get("Details").getAsString());
        // Images holds the album's URL as a one-element JSON array, so the stored picture is
        // reused, not uploaded again.
        assertEquals("[\"" + url + "\"]", post.get("Images").toString());
    }

    @Test
    public void aPostTheServerRefusesShowsItsMessage() {
        TeacherMainActivity main = ownRooms("Gone Child");
        FoodActivity food = selectAll(main, R.id.tv_food, FoodActivity.class);
        View page = foodPage(food);
        // The child is deleted after the page has loaded but before the post, so the server
        // refuses it.
        Backend.start().delete("Child", TeacherMainTest.childId("Gone Child"));
        int posts = Backend.start().rows("ChildFood").size();
        page.findViewById(R.id.tv_post).performClick();
        waitFor(() -> "Child not found".equals(snackbar(food)));
        // The refused post stores nothing: the ChildFood row count is unchanged.
        assertEquals(posts, Backend.start().rows("ChildFood").size());
    }

    @Test
    public void learningWithASubTypeShowsInTheRoomFeed() {
        TeacherMainActivity main = ownRooms("Lama Learn");
        LearningActivity learning = selectAll(main, R.id.tv_learning, LearningActivity.class);
        chip(learning, R.id.chip_cloud, "Drawing");
        ((EditText) learning.findViewById(R.id.ed_details)).setText("Crayons");
        learning.findViewById(R.id.tv_post).performClick();
        // The snackbar text confirms that the server accepted the post.
        waitFor(() -> "Activity added".equals(snackbar(learning)));

        TeacherMainTest.reloadFeed(main, 1);
        // The feed item is named after the activity kind, Learning.
        assertEquals("Learning", TeacherMainTest.text(main, R.id.tv_name));
        // The feed joins the chosen sub-type chip and the details as "label: details".
        assertEquals("Drawing: Crayons", TeacherMainTest.text(main, R.id.tv_note));
    }

    @Test
    public void missingItemsChosenByChipArePosted() {
        TeacherMainActivity main = ownRooms("Mira Miss");
        MissingItemActivity missing = selectAll(main, R.id.tv_missing_item, MissingItemActivity.class);
        chip(missing, R.id.chip_cloud_2, "Wipes");
        missing.findViewById(R.id.tv_post).performClick();
        waitFor(() -> "Missing item added".equals(snackbar(missing)));
        // Details holds the chosen chip's label, possibly among other text, so only containment is
        // checked.
        assertEquals(true, last("MissingItem").get("Details").getAsString().contains("Wipes"));
    }
}
