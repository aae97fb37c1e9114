package com.example.rezeq.wazza.activities;

import android.app.Activity;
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

import java.util.ArrayList;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static com.example.rezeq.wazza.activities.TeacherMainTest.layout;
import static com.example.rezeq.wazza.activities.TeacherMainTest.ownRooms;
import static com.example.rezeq.wazza.activities.TeacherMainTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ActivityPostTest {

    /** Main screen tile → select all children → the activity's screen. */
    static <T extends Activity> T selectAll(TeacherMainActivity main, int tile, Class<T> screen) {
        main.findViewById(tile).performClick();
        SelectChildrenActivity select = open(SelectChildrenActivity.class, started(main, SelectChildrenActivity.class));
        waitFor(() -> select.findViewById(R.id.tv_select_all).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.tv_select_all).performClick();
        select.findViewById(R.id.tv_next).performClick();
        return open(screen, started(select, screen));
    }

    /** Add picture → the picker's camera tab → capture; the picked file goes back to the screen. */
    static void pickCameraPicture(Activity screen, View addPicture) {
        addPicture.performClick();
        Intent pick = started(screen, AddImageActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        AddImageActivity picker = open(AddImageActivity.class, pick);
        layout(picker);
        picker.findViewById(R.id.iv_capture).performClick();
        waitFor(picker::isFinishing);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static Intent startedService() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(UploadImageService.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    static JsonObject last(String table) {
        java.util.List<JsonObject> rows = Backend.start().rows(table);
        return rows.get(rows.size() - 1);
    }

    @Test
    public void foodWithACameraPictureIsPostedAndShowsInTheRoomFeed() {
        TeacherMainActivity main = ownRooms("Fadi Food", "Gina Food");
        FoodActivity food = selectAll(main, R.id.tv_food, FoodActivity.class);
        waitFor(() -> ((ViewPager) food.findViewById(R.id.viewpager)).getAdapter() != null);
        layout(food);
        View page = food.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        ((EditText) page.findViewById(R.id.ed_details)).setText("Ate well");
        pickCameraPicture(food, page.findViewById(R.id.tv_add_picture));
        page.findViewById(R.id.tv_post).performClick();

        Intent upload = startedService();
        JsonObject post = last("ChildFood");
        assertEquals("Ate well", post.get("Note").getAsString());
        Robolectric.buildService(UploadImageService.class, upload).create().startCommand(0, 1);
        waitFor(() -> post.getAsJsonArray("Images").size() == 1);

        main.sendBroadcast(new Intent("com.wazza.broadcast.finish.upload"));
        RecyclerView feed = main.findViewById(R.id.rv_feeds);
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        layout(main);
        assertEquals("Ate all: Ate well", TeacherMainTest.text(main, R.id.tv_note));
        assertEquals("Fadi Food, Gina Food", TeacherMainTest.text(main, R.id.tv_children_names));
    }
}
