/*
 * Robolectric tests that open each drawer job from a role's main screen (teacher, admin or parent)
 * and check the screens against a stub Backend that is seeded before sign-in and queried
 * afterwards. The jobs covered are the school page with its rating, spends, feedback, school and
 * profile editing, language choice, logout and switching roles. Static helpers shared by the tests
 * click drawer items (fromDrawer), wait for screens to load or close (loaded, finished), find
 * intents started for a result (startedForResult), read text from view trees (shown, showing),
 * fake a camera capture (takePicture) and rebuild MainApplication from its stored state (restart).
 * The language tests reset the locale in finally, because the preference outlives a test.
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.LocaleHelper;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.ExamDao;
import com.example.rezeq.wazza.models.Country;
import com.example.rezeq.wazza.models.Exam;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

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

    /**
     * One Backend per test instance; the tests seed rows and read back what the screens sent
     * through it.
     */
    private final Backend backend = Backend.start();

    /** Clicks a drawer item of the host and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> fromDrawer(Activity host, int drawer, int item, Class<T> screen) {
        // The item is looked up in the drawer fragment's own view, not in the host activity's
        // layout.
        Fragment fragment = ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(drawer);
        fragment.getView().findViewById(item).performClick();
        // setup() takes the new screen through create, start and resume, using the intent that
        // started() checks the host really launched.
        return Robolectric.buildActivity(screen, started(host, screen)).setup();
    }

    /** Lets the screen's snackbar run out, after which it finishes. */
    static void finished(Activity a) {
        AppTestRunner.waitFor(() -> {
            // Each poll moves the main looper on by one second, so the snackbar's timer can run
            // out and the screen can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return a.isFinishing();
        });
    }

    /** The next intent started for a result that names this screen or action, skipping others. */
    static Intent startedForResult(Activity from, String screenOrAction) {
        AppTestRunner.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Drops queued intents whose target class name, or action when the intent has no
            // component, differs. The matching one is only peeked, so it stays available and can
            // be handed back later through receiveResult.
            while ((next = shadowOf(from).peekNextStartedActivityForResult()) != null && !screenOrAction.equals(
                    next.intent.getComponent() != null ? next.intent.getComponent().getClassName() : next.intent.getAction()))
                shadowOf(from).getNextStartedActivityForResult();
            // False when the queue ran dry; waitFor then polls again until the awaited intent
            // appears.
            return next != null;
        });
        return shadowOf(from).peekNextStartedActivityForResult().intent;
    }

    /**
     * Waits for the progress bar to hide, then idles 100 ms so that posted adapter updates are
     * drawn before the views are read.
     */
    static void loaded(Activity a) {
        AppTestRunner.waitFor(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts a view shows, one a line, in order. */
    static String shown(View v) {
        // Depth-first and parent before children, so the text comes out in layout order. An
        // EditText is a TextView as well, and an empty one adds a bare newline; that is why the
        // month list reads "...\n2.5\n\n" for a row without a note.
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(shown(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given text exactly, or null
     * if there is none; the delete test relies on that null.
     */
    static View showing(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = showing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Fails unless the query matched exactly one row, so a duplicate insert is caught as well as a
     * missing one.
     */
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
        // A star counts as selected only when its drawable was created from ic_star_selected.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_selected;
    }

    @Test
    public void teacherSeesTheSchoolAndRatesIt() {
        // Phone 790000002 signs in the teacher with account id 2, which rating(2) and the spend
        // checks expect.
        Activity main = signIn("790000002", TeacherMainActivity.class);
        synchronized (backend) { // the school is left before the server answers
            fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_my_school, MySchoolActivity.class).pause().stop().destroy();
        }
        // settle lets the request from the destroyed first screen finish before the school is
        // opened a second time, which must still load and show the address.
        AppTestRunner.settle();
        MySchoolActivity school = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_my_school, MySchoolActivity.class).get();
        View progress = school.findViewById(R.id.progress_bar);
        AppTestRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(Backend.str(backend.byId("KinderGarden", 1), "Address"), text(school, R.id.tv_address));

        school.findViewById(R.id.iv_rate_4).performClick();
        AppTestRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        // rating() asserts a single row, so the second click must update the account's rating
        // rather than add another one.
        assertEquals(4, rating(2).get("Rate").getAsInt());
        school.findViewById(R.id.iv_rate_2).performClick();
        AppTestRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(2, rating(2).get("Rate").getAsInt());
        // Rating 2 must leave star 2 selected and star 3 unselected.
        assertTrue(starred(school, R.id.iv_rate_2) && !starred(school, R.id.iv_rate_3));
    }

    @Test
    public void teacherAddsASpendWithABillAndSeesItInTheMonthsTotal() throws Exception {
        Activity main = signIn("790000002", TeacherMainActivity.class);
        ActivityController<AccountingTeacherActivity> list = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_accounting, AccountingTeacherActivity.class);
        loaded(list.get());
        list.get().findViewById(R.id.fab_add).performClick();
        AddSpendActivity add = open(AddSpendActivity.class, started(list.get(), AddSpendActivity.class));
        // The nanoTime suffix makes the note unique, so where() finds only this spend even if
        // other tests left rows behind.
        String note = "Crayons " + System.nanoTime();
        ((EditText) add.findViewById(R.id.ed_amount)).setText("12.5");
        ((EditText) add.findViewById(R.id.ed_note)).setText(note);
        // false: the camera writes the photo file and returns no thumbnail.
        takePicture(add, R.id.tv_add_attachment, false);
        add.findViewById(R.id.tv_action).performClick();
        finished(add);

        JsonObject spend = one(backend.where("Accounting", "Details", note));
        assertEquals("12.5", Backend.str(spend, "Amount"));
        assertEquals(2, spend.get("AccountId").getAsInt());
        // The attached bill must be uploaded and stored as a URL under the backend's files/ path.
        assertTrue(Backend.str(spend, "BillPhoto").startsWith(backend.rootUrl() + "files/"));

        // Pausing and resuming makes the list reload from the backend.
        list.pause().resume();
        loaded(list.get());
        // The first seven characters of TransDate give the year-month prefix; every spend of
        // account 2 in that month is added up. With a new 12.5 as the only spend of the month the
        // total is 12.5, written by Double's toString.
        String month = Backend.str(spend, "TransDate").substring(0, 7);
        double total = 0;
        for (JsonObject s : backend.where("Accounting", "AccountId", 2))
            if (Backend.str(s, "TransDate").startsWith(month)) total += Double.parseDouble(Backend.str(s, "Amount"));
        String shown = shown(list.get().findViewById(R.id.rv_spends));
        // The list must start with the current month's header in US "MMM, yyyy" form, then that
        // month's total.
        assertTrue(shown, shown.startsWith(new SimpleDateFormat("MMM, yyyy", Locale.US).format(new Date()) + "\n" + total + "\n"));
        assertTrue(shown.contains("12.5\n" + note));
    }

    /**
     * Grants the permissions, then takes a picture with the camera, which hands back a thumbnail,
     * or writes the photo to the file it was given and hands back an Intent without one.
     */
    private static void takePicture(Activity add, int opener, boolean thumbnail) throws Exception {
        // Clearing the cache makes FileProvider build its paths again for this test's files
        // folder.
        Field paths = FileProvider.class.getDeclaredField("sCache"); // kept from an earlier test's files folder
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the app finds a handler for the
        // capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The opener shows the picture choices and ll_take_picture picks the camera.
        add.findViewById(opener).performClick();
        add.findViewById(R.id.ll_take_picture).performClick();
        Intent capture = startedForResult(add, MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo is written under the files folder, using the last path segment of the
        // EXTRA_OUTPUT URI, as an 8x8 JPEG at quality 90.
        if (!thumbnail)
            try (OutputStream out = new FileOutputStream(new File(add.getFilesDir(), // the "images" path is the files folder
                    ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        // With a thumbnail the bitmap comes back in the "data" extra; otherwise the Intent is
        // empty and the app has to read the file it named.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, thumbnail
                ? new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) : new Intent());
    }

    @Test
    public void adminViewsEditsAndDeletesATeachersSpend() {
        String note = "Paint " + System.nanoTime();
        String bill = backend.rootUrl() + "files/bill.jpg";
        // Dated today at 10:00, so the spend falls in the current month's group on the admin list.
        int id = spend(2, new SimpleDateFormat("yyyy-MM-dd'T'10:00:00", Locale.US).format(new Date()), "30", note, bill);

        Activity main = signIn("790000001", AdminMainActivity.class);
        ActivityController<AccountingAdminActivity> list = fromDrawer(main, R.id.fragment_admin_drawer, R.id.tv_accounting, AccountingAdminActivity.class);
        loaded(list.get());
        ((View) showing(list.get().findViewById(R.id.rv_spends), note).getParent()).performClick();
        ViewSpendActivity view = open(ViewSpendActivity.class, started(list.get(), ViewSpendActivity.class));
        assertEquals("30", text(view, R.id.tv_amount));

        shadowOf(view).clickMenuItem(R.id.edit);
        // The intent is kept so the edit's result can be handed back to the view screen below.
        Intent editing = startedForResult(view, AddSpendActivity.class.getName());
        AddSpendActivity edit = open(AddSpendActivity.class, editing);
        ((EditText) edit.findViewById(R.id.ed_amount)).setText("45");
        edit.findViewById(R.id.tv_action).performClick();
        finished(edit);
        // Only the amount changes: the bill URL and the owning teacher's account id must survive
        // an edit made by the admin.
        assertEquals("45", Backend.str(backend.byId("Accounting", id), "Amount"));
        assertEquals(bill, Backend.str(backend.byId("Accounting", id), "BillPhoto"));
        assertEquals(2, backend.byId("Accounting", id).get("AccountId").getAsInt());
        // The edit screen's result is handed back so the view screen refreshes the amount it
        // shows.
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

    /**
     * Inserts an Accounting row for school 1 and returns its id; a null note is stored as JSON
     * null, as Gson's addProperty does.
     */
    private int spend(int account, String date, String amount, String note, String bill) {
        JsonObject spend = new JsonObject();
        spend.addProperty("AccountId", account);
        spend.addProperty("KinderGardenId", 1);
        spend.addProperty("Amount", amount);
        spend.addProperty("TransDate", date);
        spend.addProperty("Details", note);
        spend.addProperty("BillPhoto", bill);
        return Backend.id(backend.insert("Accounting", spend));
    }

    /** An account of school 1 that signs in by this phone; a teacher of room 1, a parent of child 1. */
    private int account(String phone, String... roles) {
        JsonObject account = new JsonObject();
        account.addProperty("Name", "Account " + phone);
        // The mobile is stored with the 962 prefix while sign-in uses the bare phone; the admin
        // profile test expects it shown as +962... .
        account.addProperty("Mobile", "962" + phone);
        account.addProperty("KinderGardenId", 1);
        account.add("Roles", Backend.GSON.toJsonTree(roles));
        int id = Backend.id(backend.insert("Account", account));
        // Each entry maps a role to its link table and column. For ("teacher", "parent") both an
        // AccountRoom row for room 1 and an AccountChild row for child 1 are added; other roles
        // get no link.
        for (String[] link : new String[][]{{"teacher", "AccountRoom", "RoomId"}, {"parent", "AccountChild", "ChildId"}}) {
            if (!Arrays.asList(roles).contains(link[0])) continue;
            JsonObject row = new JsonObject();
            row.addProperty("AccountId", id);
            row.addProperty(link[2], 1);
            backend.insert(link[1], row);
        }
        return id;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void spendsGroupByMonthNewestFirstAndTotalsSkipAnAmountThatIsNoNumber() {
        int account = account("790001101", "teacher");
        spend(account, "2026-10-03T09:00:00", "5", null, "");
        spend(account, "2026-11-20T09:00:00", "7.5", null, "");
        spend(account, "2025-11-10T09:00:00", "1", null, "");
        spend(account, "2026-11-02T09:00:00", "2.5", null, "");
        spend(account, "2026-11-05T09:00:00", "n/a", null, "");
        Activity main = signIn("790001101", TeacherMainActivity.class);
        AccountingTeacherActivity list = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_accounting, AccountingTeacherActivity.class).get();
        loaded(list);
        String shown = shown(list.findViewById(R.id.rv_spends));
        // The newest month comes first and its days run in ascending order. The total is 2.5 + 7.5
        // = 10.0; "n/a" is listed but not added. The year-old November is a separate group, and
        // each row ends with an empty note line.
        assertEquals("Nov, 2026\n10.0\nMon 02 Nov\n2.5\n\nThu 05 Nov\nn/a\n\nFri 20 Nov\n7.5\n\n"
                + "Oct, 2026\n5.0\nSat 03 Oct\n5\n\nNov, 2025\n1.0\nMon 10 Nov\n1\n\n", shown);
    }

    private void sendsFeedback(Activity screen) {
        String message = "The gate squeaks " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.ed_message)).setText(message);
        screen.findViewById(R.id.ic_send).performClick();
        // The send button hides while sending and shows again when it is done, so its return marks
        // the end of the request.
        AppTestRunner.waitFor(() -> screen.findViewById(R.id.ic_send).getVisibility() == View.VISIBLE);
        JsonObject stored = one(backend.where("SystemContact", "Message", message));
        // The stored message must carry the id of the signed-in account.
        assertEquals(MainApplication.getAccount().getId(), stored.get("AccountId").getAsInt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shown(screen.findViewById(R.id.rv_messages)).contains(message));
    }

    @Test
    public void teacherSendsFeedbackWithTheCheckInRowHidden() {
        Activity main = signIn("790000002", TeacherMainActivity.class);
        FeedBackTeacherActivity feedback = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_feedback, FeedBackTeacherActivity.class).get();
        // The check-in row is hidden on the teacher's feedback screen before anything loads.
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_check).getVisibility());
        loaded(feedback);
        sendsFeedback(feedback);
    }

    @Test
    public void adminSeesEarlierFeedbackAndSendsMore() {
        JsonObject earlier = new JsonObject();
        earlier.addProperty("AccountId", 1);
        earlier.addProperty("KinderGardenId", 1);
        earlier.addProperty("Name", "Alia Admin");
        earlier.addProperty("Message", "Earlier " + System.nanoTime());
        earlier.addProperty("CreatedOn", "2026-12-01T09:30:00");
        backend.insert("SystemContact", earlier);
        Activity main = signIn("790000001", AdminMainActivity.class);
        FeedBackAdminActivity feedback = fromDrawer(main, R.id.fragment_admin_drawer, R.id.tv_feedback, FeedBackAdminActivity.class).get();
        loaded(feedback);
        // The earlier message is listed with its sender name, the text and its time in day, month,
        // 12-hour form.
        assertTrue(shown(feedback.findViewById(R.id.rv_messages)).contains("Alia Admin\n" + Backend.str(earlier, "Message") + "\n01 Dec, 09:30 AM\n"));
        sendsFeedback(feedback);
    }

    @Test
    public void adminEditsTheSchoolAndSeesTheNewDetails() throws Exception {
        Activity main = signIn("790000001", AdminMainActivity.class);
        MySchoolAdminActivity school = fromDrawer(main, R.id.fragment_admin_drawer, R.id.tv_my_school, MySchoolAdminActivity.class).get();
        school.findViewById(R.id.ic_edit).performClick();
        Intent editing = startedForResult(school, EditSchoolActivity.class.getName());
        EditSchoolActivity edit = open(EditSchoolActivity.class, editing);
        // "06" plus up to seven digits from nanoTime gives a phone that differs between runs, so a
        // match proves a new save.
        String phone = "06" + (System.nanoTime() % 10000000);
        ((EditText) edit.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) edit.findViewById(R.id.ed_note)).setText("Open from 7 to 3");
        // true: the camera returns a thumbnail bitmap instead of writing a file.
        takePicture(edit, R.id.iv_avatar, true);
        edit.findViewById(R.id.tv_action).performClick();
        AppTestRunner.waitFor(edit::isFinishing);

        JsonObject kg = backend.byId("KinderGarden", 1);
        assertEquals(phone, Backend.str(kg, "Phone"));
        assertEquals("Open from 7 to 3", Backend.str(kg, "Description"));
        assertTrue(Backend.str(kg, "Photo").startsWith(backend.rootUrl() + "files/"));
        // The name is not edited, so the stored name must stay as it was.
        assertEquals("Sunflower Kindergarten", Backend.str(kg, "Name"));
        // An OK result without data is enough for the school screen to show the new phone and
        // note.
        shadowOf(school).receiveResult(editing, Activity.RESULT_OK, null);
        assertEquals(phone, text(school, R.id.tv_phone));
        assertEquals("Open from 7 to 3", text(school, R.id.tv_note));
    }

    /** As after the process was killed: the app's state is read back from what it stored. */
    static void restart() throws Exception {
        // Every static, non-final field of MainApplication is set to null, as if the process had
        // been started fresh.
        for (Field f : MainApplication.class.getDeclaredFields())
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                f.set(null, null);
            }
        MainApplication app = new MainApplication();
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection before
        // onCreate, which reads the stored state back.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
    }

    /**
     * Chooses English (0) or Arabic (1) in the host's drawer, restarts as the app does and opens the
     * role's main screen: it and its drawer show the labels, laid out in the direction.
     */
    private static <T extends Activity> T chooseLanguage(Activity host, int drawer, int which, Class<T> screen,
                                                         int direction, String... labels) throws Exception {
        ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(drawer).getView()
                .findViewById(R.id.tv_language).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // Two seconds of idling let the language change go through; intents started for other
        // screens are skipped until the one for MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(host).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(MainActivity.class.getName()))
            next = shadowOf(host).getNextStartedActivity();
        restart();
        assertEquals(which == 0 ? "en" : "ar", MainApplication.getLanguage());
        // MainActivity, started with the captured intent after the restart, must route to the
        // role's main screen.
        T main = open(screen, started(open(MainActivity.class, next), screen));
        // The leading newline lets each label match as a whole line, the first one included.
        String shown = "\n" + shown(main.getWindow().getDecorView());
        for (String label : labels) assertTrue(shown, shown.contains("\n" + label + "\n"));
        // The window and the drawer fragment must both use the expected layout direction.
        assertEquals(direction, main.getWindow().getDecorView().getLayoutDirection());
        assertEquals(direction, ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(drawer).getView().getLayoutDirection());
        return main;
    }

    /** LocaleHelper keeps a test's preferences for the tests after it. */
    private static void leaveEnglish() {
        // Both the stored language and the JVM default locale are reset, since either would carry
        // into the next test.
        LocaleHelper.setLanguage(RuntimeEnvironment.getApplication(), "en");
        Locale.setDefault(Locale.US);
    }

    @Test
    public void teacherChoosesArabicAndTheServerAnswersInArabicThenEnglish() throws Exception {
        Activity main = signIn("790000002", TeacherMainActivity.class);
        try {
            Activity arabic = chooseLanguage(main, R.id.fragment_teacher_drawer, 1, TeacherMainActivity.class,
                    View.LAYOUT_DIRECTION_RTL, "الحضور", "الطعام", "مدرستي", "اللغة", "تسجيل الخروج");

            List<Country> countries = new ArrayList<>();
            // After the switch to Arabic, the countries request must return names in Arabic; the
            // first one is checked.
            Api.getInstance().getCountries(new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    countries.addAll((List<Country>) response);
                }

                @Override
                public void onFailure(String reason) {
                }
            });
            AppTestRunner.waitFor(() -> !countries.isEmpty());
            assertEquals("الأردن", countries.get(0).getName());

            chooseLanguage(arabic, R.id.fragment_teacher_drawer, 0, TeacherMainActivity.class,
                    View.LAYOUT_DIRECTION_LTR, "Attendance", "Food", "My school", "Language", "Logout");
        } finally {
            leaveEnglish();
        }
    }

    @Test
    public void adminChoosesArabicThenEnglish() throws Exception {
        Activity main = signIn("790000001", AdminMainActivity.class);
        try {
            Activity arabic = chooseLanguage(main, R.id.fragment_admin_drawer, 1, AdminMainActivity.class,
                    View.LAYOUT_DIRECTION_RTL, "الرئيسية", "الصفوف", "المعلمون", "مدرستي", "اللغة");
            chooseLanguage(arabic, R.id.fragment_admin_drawer, 0, AdminMainActivity.class,
                    View.LAYOUT_DIRECTION_LTR, "Home", "Rooms", "Teachers", "My school", "Language");
        } finally {
            leaveEnglish();
        }
    }

    @Test
    public void parentChoosesArabicThenEnglish() throws Exception {
        Activity main = signIn("790000003", ParentMainActivity.class);
        try {
            Activity arabic = chooseLanguage(main, R.id.fragment_parent_drawer, 1, ParentMainActivity.class,
                    View.LAYOUT_DIRECTION_RTL, "تحميل المزيد", "معلومات الطفل", "طلب إجازة", "اللغة");
            chooseLanguage(arabic, R.id.fragment_parent_drawer, 0, ParentMainActivity.class,
                    View.LAYOUT_DIRECTION_LTR, "Load more", "Child info", "Leave Application", "Language");
        } finally {
            leaveEnglish();
        }
    }

    @Test
    public void adminLogsOutToTheSignInAndTheStateAndExamCacheAreCleared() throws Exception {
        Activity main = signIn("790000001", AdminMainActivity.class);
        JsonObject token = new JsonObject();
        token.addProperty("AccountId", 1);
        token.addProperty("Uuid", MainApplication.getUUID());
        backend.insert("DeviceToken", token);
        ExamDao exams = AppDatabase.getAppDatabase(main).examDao();
        Exam exam = new Exam();
        exam.setId(90);
        exam.setImages(new ArrayList<>());
        // The insert runs on another thread and get() waits for it, since Room by default refuses
        // queries on the main thread.
        Executors.newSingleThreadExecutor().submit(() -> exams.insertAll(exam)).get();

        ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_admin_drawer).getView()
                .findViewById(R.id.tv_logout).performClick();
        // Logout must start the sign-in screen, delete this device's token from the backend and
        // empty the exam table.
        started(main, LoginActivity.class);
        AppTestRunner.waitFor(() -> backend.where("DeviceToken", "Uuid", Backend.str(token, "Uuid")).isEmpty());
        AppTestRunner.waitFor(() -> {
            try {
                return Executors.newSingleThreadExecutor().submit(exams::countExams).get() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        restart();
        assertNull(MainApplication.getAccount());
        // After the restart no account is stored, so MainActivity must route to sign-in.
        started(open(MainActivity.class, null), LoginActivity.class);
    }

    @Test
    public void anAccountThatIsTeacherAndParentSwitchesToTheParentHomeAndBack() throws Exception {
        account("790001102", "teacher", "parent");
        Activity teacher = signIn("790001102", TeacherMainActivity.class);
        Activity parent = switchRole(teacher, R.id.fragment_teacher_drawer, ParentMainActivity.class);
        // Switching to the parent home selects that role and child 1, the child that account()
        // linked.
        assertEquals("parent", MainApplication.getSelectedRole());
        assertEquals(1, MainApplication.getSelectedChild().getId());
        switchRole(parent, R.id.fragment_parent_drawer, TeacherMainActivity.class);
        restart();
        assertEquals("teacher", MainApplication.getSelectedRole());
        // The selected role must survive the restart, so MainActivity routes back to the teacher
        // home.
        started(open(MainActivity.class, null), TeacherMainActivity.class);
    }

    private static Activity switchRole(Activity host, int drawer, Class<? extends Activity> home) {
        View item = ((AppCompatActivity) host).getSupportFragmentManager().findFragmentById(drawer).getView()
                .findViewById(R.id.tv_change_account);
        // The switch item must be visible for an account that holds both roles.
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
        // The switch goes through MainActivity, which must start the other role's home.
        MainActivity router = open(MainActivity.class, started(host, MainActivity.class));
        return open(home, started(router, home));
    }

    /** Changes the email and photo on the edit screen the profile started, and returns the stored account. */
    private JsonObject editProfile(Activity profile, int account) throws Exception {
        Intent editing = startedForResult(profile, EditMyProfileActivity.class.getName());
        EditMyProfileActivity edit = open(EditMyProfileActivity.class, editing);
        ((EditText) edit.findViewById(R.id.ed_email)).setText("new." + account + "@sunflower.test");
        takePicture(edit, R.id.iv_avatar, true);
        edit.findViewById(R.id.tv_action).performClick();
        AppTestRunner.waitFor(edit::isFinishing);
        // The edit's result is handed back so the profile screen shows the new email.
        shadowOf(profile).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        JsonObject stored = backend.byId("Account", account);
        assertEquals("new." + account + "@sunflower.test", Backend.str(stored, "Email"));
        assertEquals("new." + account + "@sunflower.test", text(profile, R.id.tv_email));
        assertTrue(Backend.str(stored, "Photo").startsWith(backend.rootUrl() + "files/"));
        assertEquals(Backend.str(stored, "Photo"), MainApplication.getAccount().getPhoto()); // the drawer header's
        return stored;
    }

    @Test
    public void teacherEditsTheProfile() throws Exception {
        int account = account("790001103", "teacher");
        Activity main = signIn("790001103", TeacherMainActivity.class);
        MyProfileTeacherActivity profile = fromDrawer(main, R.id.fragment_teacher_drawer, R.id.tv_view_profile, MyProfileTeacherActivity.class).get();
        assertEquals("Account 790001103", text(profile, R.id.tv_teacher_name));
        // Room 1, which account() links to teachers, must be shown under the profile's rooms.
        assertEquals("Butterflies", text(profile, R.id.tv_rooms));
        shadowOf(profile).clickMenuItem(R.id.item_edit);
        editProfile(profile, account);
    }

    @Test
    public void adminEditsTheProfile() throws Exception {
        int account = account("790001104", "admin");
        Activity main = signIn("790001104", AdminMainActivity.class);
        MyProfileAdminActivity profile = fromDrawer(main, R.id.fragment_admin_drawer, R.id.tv_view_profile, MyProfileAdminActivity.class).get();
        assertEquals("Account 790001104", text(profile, R.id.tv_teacher_name));
        profile.findViewById(R.id.ic_edit).performClick();
        editProfile(profile, account);
        // The phone is shown with a plus sign and the 962 prefix that account() stored.
        assertEquals("+962790001104", text(profile, R.id.tv_phone));
    }
}
