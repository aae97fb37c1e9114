package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer jobs, each reached by clicking the drawer's item on the role's main screen.
 */
@RunWith(AppTestRunner.class)
public class DrawerTest {

    private final Backend backend = Backend.start();

    /** Clicks a drawer item of the host and opens the screen it starts. */
    static <T extends Activity> T fromDrawer(Activity host, int drawer, int item, Class<T> screen) {
        Fragment fragment = ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(drawer);
        fragment.getView().findViewById(item).performClick();
        return open(screen, started(host, screen));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject rating(int accountId) {
        List<JsonObject> rates = backend.where("KinderGardenRate", "AccountId", accountId);
        assertEquals(1, rates.size());
        return rates.get(0);
    }

    private static boolean starred(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_selected;
    }

    @Test
    public void teacherSeesTheSchoolAndRatesIt() {
        Activity main = signIn("790000002", TeacherMainActivity.class);
        MySchoolActivity school = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_my_school, MySchoolActivity.class);
        View progress = school.findViewById(R.id.progress_bar);
        AppTestRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(Backend.str(backend.byId("KinderGarden", 1), "Address"), text(school, R.id.tv_address));

        school.findViewById(R.id.iv_rate_4).performClick();
        AppTestRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(4, rating(2).get("Rate").getAsInt());
        school.findViewById(R.id.iv_rate_2).performClick();
        AppTestRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(2, rating(2).get("Rate").getAsInt());
        assertTrue(starred(school, R.id.iv_rate_2) && !starred(school, R.id.iv_rate_3));
    }
}
