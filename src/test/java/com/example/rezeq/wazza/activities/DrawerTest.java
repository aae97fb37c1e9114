package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer jobs, each reached by clicking the drawer's item on the role's main screen.
 */
@RunWith(AppTestRunner.class)
public class DrawerTest {

    private final Backend backend = Backend.start();

    /** Clicks a drawer item of the host and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> fromDrawer(Activity host, int drawer, int item, Class<T> screen) {
        Fragment fragment = ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(drawer);
        fragment.getView().findViewById(item).performClick();
        return Robolectric.buildActivity(screen, started(host, screen)).setup();
    }

    /** Lets the screen's snackbar run out, after which it finishes. */
    static void finished(Activity a) {
        AppTestRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return a.isFinishing();
        });
    }

    static void loaded(Activity a) {
        AppTestRunner.waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts a view shows, one a line, in order. */
    static String shown(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(shown(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    static View showing(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = showing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static JsonObject one(List<JsonObject> rows) {
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject rating(int accountId) {
        return one(backend.where("KinderGardenRate", "AccountId", accountId));
    }

    private static boolean starred(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_selected;
    }

    @Test
    public void teacherSeesTheSchoolAndRatesIt() {
        Activity main = signIn("790000002", TeacherMainActivity.class);
        MySchoolActivity school = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_my_school, MySchoolActivity.class).get();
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

    @Test
    public void teacherAddsASpendWithABillAndSeesItInTheMonthsTotal() {
        Activity main = signIn("790000002", TeacherMainActivity.class);
        ActivityController<AccountingTeacherActivity> list = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_accounting, AccountingTeacherActivity.class);
        loaded(list.get());
        list.get().findViewById(R.id.fab_add).performClick();
        AddSpendActivity add = open(AddSpendActivity.class, started(list.get(), AddSpendActivity.class));
        String note = "Crayons " + System.nanoTime();
        ((EditText) add.findViewById(R.id.ed_amount)).setText("12.5");
        ((EditText) add.findViewById(R.id.ed_note)).setText(note);
        takeBillPicture(add);
        add.findViewById(R.id.tv_action).performClick();
        finished(add);

        JsonObject spend = one(backend.where("Accounting", "Details", note));
        assertEquals("12.5", Backend.str(spend, "Amount"));
        assertEquals(2, spend.get("AccountId").getAsInt());
        assertTrue(Backend.str(spend, "BillPhoto").startsWith(backend.rootUrl() + "files/"));

        list.pause().resume();
        loaded(list.get());
        String month = Backend.str(spend, "TransDate").substring(0, 7);
        double total = 0;
        for (JsonObject s : backend.where("Accounting", "AccountId", 2))
            if (Backend.str(s, "TransDate").startsWith(month)) total += Double.parseDouble(Backend.str(s, "Amount"));
        String shown = shown(list.get().findViewById(R.id.rv_spends));
        assertTrue(shown, shown.startsWith(new SimpleDateFormat("MMM, yyyy", Locale.US).format(new Date()) + "\n" + total + "\n"));
        assertTrue(shown.contains("12.5\n" + note));
    }

    /** Grants the permissions, then takes a picture with the camera, which hands back a thumbnail. */
    private static void takeBillPicture(Activity add) {
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        add.findViewById(R.id.tv_add_attachment).performClick();
        add.findViewById(R.id.ll_take_picture).performClick();
        Intent capture = shadowOf(add).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void adminViewsEditsAndDeletesATeachersSpend() {
        String note = "Paint " + System.nanoTime();
        String bill = backend.rootUrl() + "files/bill.jpg";
        JsonObject spend = new JsonObject();
        spend.addProperty("AccountId", 2);
        spend.addProperty("KinderGardenId", 1);
        spend.addProperty("Amount", "30");
        spend.addProperty("TransDate", new SimpleDateFormat("yyyy-MM-dd'T'10:00:00", Locale.US).format(new Date()));
        spend.addProperty("Details", note);
        spend.addProperty("BillPhoto", bill);
        int id = Backend.id(backend.insert("Accounting", spend));

        Activity main = signIn("790000001", AdminMainActivity.class);
        ActivityController<AccountingAdminActivity> list = fromDrawer(main, R.id.fragment_admin_drawer, R.id.tv_accounting, AccountingAdminActivity.class);
        loaded(list.get());
        ((View) showing(list.get().findViewById(R.id.rv_spends), note).getParent()).performClick();
        ViewSpendActivity view = open(ViewSpendActivity.class, started(list.get(), ViewSpendActivity.class));
        assertEquals("30", text(view, R.id.tv_amount));

        shadowOf(view).clickMenuItem(R.id.edit);
        Intent editing = shadowOf(view).peekNextStartedActivityForResult().intent;
        AddSpendActivity edit = open(AddSpendActivity.class, editing);
        ((EditText) edit.findViewById(R.id.ed_amount)).setText("45");
        edit.findViewById(R.id.tv_action).performClick();
        finished(edit);
        assertEquals("45", Backend.str(backend.byId("Accounting", id), "Amount"));
        assertEquals(bill, Backend.str(backend.byId("Accounting", id), "BillPhoto"));
        shadowOf(view).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("45", text(view, R.id.tv_amount));

        shadowOf(view).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(view);
        assertNull(backend.byId("Accounting", id));
        list.pause().resume();
        loaded(list.get());
        assertNull(showing(list.get().findViewById(R.id.rv_spends), note));
    }
}
