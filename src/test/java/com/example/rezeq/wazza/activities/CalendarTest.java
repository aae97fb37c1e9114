/*
 * Robolectric tests that sign teacher and parent accounts into the calendar screens and drive
 * events, exams, timetable and curriculum through the UI against a stub backend, then check both
 * what is shown and the rows the backend stored. Most tests go through calendar(), which signs in
 * and opens CalendarActivity, then find views with texts, row, grids and day, and let delayed work
 * run with later. The tests share one backend and the signed-in account in MainApplication, so a
 * test that switches roles clears the account before the next sign-in. Rows are looked up by field
 * value with rows().
 */
package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.interfaces.ExamDao;
import com.example.rezeq.wazza.models.Exam;
import com.example.rezeq.wazza.services.AddExamWithImagesService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CalendarTest {

    /**
     * Started once for the class and shared by every test, so rows one test inserts are still
     * there for the next; titles and subjects carry System.nanoTime() so that looking them up by
     * field finds only this test's row.
     */
    private static final Backend backend = Backend.start();

    /** Signs in and opens the calendar from the role's main screen. */
    static CalendarActivity calendar(String phone, Class<? extends Activity> mainScreen) {
        // The click on ic_calendar only records a start request under Robolectric, so the calendar
        // is built from the intent that main started, through SignInTest's helpers.
        Activity main = SignInTest.signIn(phone, mainScreen);
        main.findViewById(R.id.ic_calendar).performClick();
        return SignInTest.open(CalendarActivity.class, SignInTest.started(main, CalendarActivity.class));
    }

    /** The calendar's own add button (the exams page has another). */
    static View addButton(CalendarActivity calendar) {
        // Only direct children of the layout root are scanned, so a fab_add nested deeper, such as
        // the exams page's own, is passed over; the loop has no bound, and if no direct child
        // matches, getChildAt returns null and getId throws.
        ViewGroup root = (ViewGroup) ((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; ; i++) if (root.getChildAt(i).getId() == R.id.fab_add) return root.getChildAt(i);
    }

    /** Lets the clock run (snackbars, delays) until the condition holds. */
    static void later(BooleanSupplier condition) {
        AppTestRunner.waitFor(() -> {
            // Each poll advances the paused main looper by 500 ms, so posted and delayed work such
            // as snackbars and debounced loads runs before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false for a view that is hidden itself or sits under a hidden parent, so only
        // visible text is collected; Button and EditText count too, being TextViews, and the walk
        // is depth-first with a parent's text before its children's.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static void shows(Activity screen, String text) {
        // Matches a whole text exactly, anywhere under the decor view, and retries until it
        // appears.
        AppTestRunner.waitFor(() -> texts(screen.getWindow().getDecorView()).contains(text));
    }

    static <T extends Dialog> T dialog() {
        // The unchecked cast takes the type from the caller's assignment, so if the latest dialog
        // is another kind the ClassCastException surfaces at the caller's line.
        return (T) ShadowDialog.getLatestDialog();
    }

    static File picture() throws Exception {
        // nanoTime keeps names unique when a test needs two pictures, as the exam upload test
        // does.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4×4 JPEG is written so the screens and the upload code get a file that
            // decodes as an image, not an empty one.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static List<JsonObject> rows(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        // Values are compared as strings, so an int id 5 matches a stored 5 or "5"; rows without
        // the field are skipped rather than failing.
        for (JsonObject o : backend.table(table)) if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) out.add(o);
        return out;
    }

    /** A stored event of the teacher, with accounts that already declined it. */
    static JsonObject event(String subject, String date, int... invitedAccounts) {
        // The date is given as yyyy-MM-dd and stored with a midnight time suffix, the same form
        // the exam rows use.
        JsonObject e = new JsonObject();
        e.addProperty("Subject", subject);
        e.addProperty("EventDate", date + "T00:00:00");
        e.addProperty("FromTime", "10:00:00");
        e.addProperty("ToTime", "11:00:00");
        e.addProperty("Location", "Hall");
        e.addProperty("KinderGardenId", 1);
        e.addProperty("CreatedBy", "teacher@sunflower.test");
        backend.insert("Event", e);
        for (int account : invitedAccounts) {
            JsonObject i = new JsonObject();
            // Backend.id(e) is read after insert, so the event must be inserted before its invitee
            // rows.
            i.addProperty("EventId", Backend.id(e));
            i.addProperty("AccountId", account);
            i.addProperty("Answer", false);
            backend.insert("EventInvitee", i);
        }
        return e;
    }

    /** The row of the list that shows the text, scrolled into view. */
    static View row(RecyclerView list, String text) {
        // A one-element array serves as a holder the lambda can write to, as locals captured by a
        // lambda must stay effectively final.
        View[] found = new View[1];
        AppTestRunner.waitFor(() -> {
            // The loop stops at the first match and also guards against the adapter not being set
            // yet; waitFor repeats the whole scan until the row exists.
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getItemCount() && found[0] == null; p++) {
                list.scrollToPosition(p);
                // Measuring and laying out at the current size after scrollToPosition makes the
                // RecyclerView bind the children for that position at once, without waiting for a
                // frame.
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static View page(FragmentActivity screen, int position) {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming;
        // the call throws if the page's fragment has not been created yet.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** Opens the exams page of the teacher's calendar. */
    static View examsPage(CalendarActivity calendar) {
        ((TabLayout) calendar.findViewById(R.id.tabs)).getTabAt(3).select();
        // allMatch is true on an empty list, so size() > 1 is needed as well, to wait until the
        // month grids exist and each of them has cells.
        later(() -> calendar.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":3") != null
                && grids(page(calendar, 3)).stream().allMatch(grid -> grid.getChildCount() > 0) && grids(page(calendar, 3)).size() > 1);
        return page(calendar, 3);
    }

    /** The cell of the day on the month page that holds it. */
    static View day(View exams, LocalDate day) {
        // Only the pager is searched, and a GridView found there is not searched further inside.
        for (GridView grid : grids(exams.findViewById(R.id.calendarViewPager))) {
            // Cell 15 lies past the first row of a month page, so it belongs to the page's own
            // month, while leading and trailing cells may belong to neighbouring months; matching
            // on it picks the one page whose cells are the day's month, not a neighbour showing it
            // greyed.
            if (grid.getCount() < 16 || !sameMonth((Date) grid.getItemAtPosition(15), day)) continue;
            // Children are indexed from getFirstVisiblePosition, so child i maps to adapter
            // position first + i even if the grid has scrolled.
            for (int i = 0; i < grid.getChildCount(); i++)
                if (((Date) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i)).toInstant().atZone(ZoneId.systemDefault()).toLocalDate().equals(day))
                    return grid.getChildAt(i);
        }
        // Reached when no month page currently in the pager covers the day.
        throw new AssertionError("no cell for " + day);
    }

    static List<GridView> grids(View view) {
        List<GridView> out = new ArrayList<>();
        // A GridView is collected without looking inside it; any other ViewGroup is walked
        // recursively.
        if (view instanceof GridView) out.add((GridView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(grids(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static boolean sameMonth(Date date, LocalDate day) {
        // Converted in the system default zone, the same zone day() uses, so a Date at local
        // midnight keeps its calendar day.
        LocalDate d = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return d.getMonth() == day.getMonth() && d.getYear() == day.getYear();
    }

    static void pick(View exams, LocalDate day) {
        View cell = day(exams, day);
        GridView grid = (GridView) cell.getParent();
        // The item click goes through the grid's own listener with the cell's adapter position, as
        // a tap would; the id passed is 0.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
    }

    /** The add-exam screen opened from the exams page on the day, with a type, title and description. */
    static AddExamActivity addExam(CalendarActivity calendar, View exams, LocalDate day, String title, int type) {
        // The day is picked first so the add screen opens for that date; the exam tests then check
        // the stored Date against it.
        pick(exams, day);
        exams.findViewById(R.id.fab_add).performClick();
        AddExamActivity add = SignInTest.open(AddExamActivity.class, SignInTest.started(calendar, AddExamActivity.class));
        ViewGroup chips = add.findViewById(R.id.chip_cloud);
        // Three chips mean the exam types have loaded; clicking earlier would hit a missing child.
        AppTestRunner.waitFor(() -> chips.getChildCount() == 3);
        // type is 1-based: chip type−1 is clicked, and the tests expect that to store TypeId type.
        chips.getChildAt(type - 1).performClick();
        ((EditText) add.findViewById(R.id.ed_title)).setText(title);
        ((EditText) add.findViewById(R.id.ed_description)).setText("Chapter 2");
        return add;
    }

    @Test
    public void teacherCreatesAnEventForARoomWithAPicture() throws Exception {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        addButton(calendar).performClick();
        Intent createIntent = SignInTest.started(calendar, CreateEventActivity.class);
        CreateEventActivity create = SignInTest.open(CreateEventActivity.class, createIntent);

        // A unique subject, so rows() and row() find only this run's event in the shared backend.
        String subject = "Picnic " + System.nanoTime();
        ((EditText) create.findViewById(R.id.ed_subject)).setText(subject);
        ((EditText) create.findViewById(R.id.ed_location)).setText("Park");
        LocalDate day = LocalDate.now().plusDays(2);
        create.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = dialog();
        // DatePickerDialog months are zero-based, hence getMonthValue() − 1; March, for instance,
        // is passed as 2.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each pair is a view id and an hour: tv_from is set to 10:00, then tv_to to 11:00.
        for (int[] time : new int[][]{{R.id.tv_from, 10}, {R.id.tv_to, 11}}) {
            create.findViewById(time[0]).performClick();
            TimePickerDialog picker = dialog();
            picker.updateTime(time[1], 0);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }

        create.findViewById(R.id.tv_invited).performClick();
        Intent pickIntent = SignInTest.started(create, CreateMessageAddPeopleActivity.class);
        CreateMessageAddPeopleActivity pick = SignInTest.open(CreateMessageAddPeopleActivity.class, pickIntent);
        ((ViewGroup) pick.findViewById(R.id.chip_cloud)).getChildAt(0).performClick();
        pick.findViewById(R.id.fab_save_selected_people).performClick();
        // Robolectric does not deliver results between activities, so the picker's result intent
        // is handed to the create screen by hand, and the screen then shows the chosen entry.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        shows(create, "Butterflies");

        // Permissions are granted first so that opening the picture chooser goes straight to the
        // gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        create.findViewById(R.id.tv_add_picture).performClick();
        create.findViewById(R.id.ll_choose_picture).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivity();
        // The gallery's answer is a file Uri to a fresh JPEG, which is expected to be uploaded
        // with the event.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        create.findViewById(R.id.tv_action).performClick();
        // Saving is asynchronous, so the test waits for the screen to finish before reading its
        // result code.
        later(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        JsonObject event = rows("Event", "Subject", subject).get(0);
        // The Photo field holds a URL on the stub backend, which shows the picture was uploaded
        // before the event was posted.
        assertTrue(event.get("Photo").getAsString().startsWith(backend.rootUrl()));
        int id = Backend.id(event);
        // The chosen chip becomes an invitee row with ChildId 1, while account 2, the signed-in
        // teacher, gets a row with Answer already true.
        assertEquals(1, rows("EventInvitee", "EventId", id).stream().filter(i -> i.has("ChildId") && i.get("ChildId").getAsInt() == 1).count());
        assertEquals(1, rows("EventInvitee", "EventId", id).stream().filter(i -> i.has("AccountId") && i.get("AccountId").getAsInt() == 2 && i.get("Answer").getAsBoolean()).count());

        // Delivering the result to the calendar makes it reload its list, after which the new
        // event must be found.
        shadowOf(calendar).receiveResult(createIntent, Activity.RESULT_OK, null);
        row(calendar.findViewById(R.id.rv_events), subject);

        // Clearing the account lets the next sign-in run as the parent.
        MainApplication.setAccount(null);
        // Counted across the whole shared table, including other tests' rows, because the badge is
        // expected to show every unanswered invitation of child 1.
        long unanswered = backend.table("EventInvitee").stream().filter(i -> i.has("ChildId") && i.get("ChildId").getAsInt() == 1 && !i.has("Answer")).count();
        Activity parent = SignInTest.signIn("790000003", ParentMainActivity.class);
        TextView badge = parent.findViewById(R.id.tv_event_count);
        AppTestRunner.waitFor(() -> badge.getText().toString().equals(String.valueOf(unanswered)));
        parent.findViewById(R.id.ic_calendar).performClick();
        row(SignInTest.open(CalendarActivity.class, SignInTest.started(parent, CalendarActivity.class)).findViewById(R.id.rv_events), subject);
    }

    @Test
    public void theTeachersEventsArePagedWithDateHeadersAndPastOnesGreyed() {
        // The date is the max of 1 and day − 1, so Old 1 and Old 2 both fall on the 1st, Old 3 on
        // the 2nd and Old 11 on the 10th; account 2 is invited to each and has declined.
        for (int day = 1; day <= 11; day++)
            event("Old " + day, String.format("2001-01-%02d", Math.max(1, day - 1)), 2);
        // The expected total counts every event in the shared backend that the teacher created or
        // to which account 2 is invited, so events other tests left behind are counted as well.
        long total = backend.table("Event").stream().filter(e -> "teacher@sunflower.test".equals(Backend.str(e, "CreatedBy"))
                || rows("EventInvitee", "EventId", Backend.id(e)).stream().anyMatch(i -> i.has("AccountId") && i.get("AccountId").getAsInt() == 2)).count();

        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        RecyclerView list = calendar.findViewById(R.id.rv_events);
        AppTestRunner.waitFor(() -> {
            // Scrolling to the last item on each poll makes the list load its following pages
            // until the count reaches the total.
            if (list.getAdapter().getItemCount() > 0) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == total;
        });
        View sameDay = row(list, "Old 2"), nextDay = row(list, "Old 3");
        // Old 1 and Old 2 share a date, and only one of them carries the date header; their order
        // is not fixed, so the test checks with != that exactly one has it.
        assertTrue(texts(row(list, "Old 1")).contains("Mon 01 Jan, 2001") != texts(sameDay).contains("Mon 01 Jan, 2001"));
        // Old 3 is the first event on the 2nd, so it carries its own header.
        assertTrue(texts(nextDay).contains("Tue 02 Jan, 2001"));
        // Past events have their title drawn in colorAbsent.
        assertEquals(calendar.getResources().getColor(R.color.colorAbsent), ((TextView) nextDay.findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void aParentRepliesAndTheOrganiserSeesTheAnswerAndRemindsTheInvitees() {
        String subject = "Sports day " + System.nanoTime();
        // Three years ahead keeps the event upcoming, and it lists account 2 as having declined.
        JsonObject e = event(subject, LocalDate.now().plusYears(3).toString(), 2);
        JsonObject child = new JsonObject();
        child.addProperty("EventId", Backend.id(e));
        child.addProperty("ChildId", 1);
        // A child invitee without Answer, which the parent (child 1's account) is to answer.
        backend.insert("EventInvitee", child);

        CalendarActivity parentCalendar = calendar("790000003", ParentMainActivity.class);
        row(parentCalendar.findViewById(R.id.rv_events), subject).performClick();
        EventDetailsActivity reply = SignInTest.open(EventDetailsActivity.class, SignInTest.started(parentCalendar, EventDetailsActivity.class));
        reply.findViewById(R.id.tv_yes).performClick();
        shows(reply, reply.getString(R.string.you_accepted_this_event_successfully));
        // This reads the object that was handed to insert, expecting the reply to have set Answer
        // on it.
        assertTrue(child.get("Answer").getAsBoolean());

        MainApplication.setAccount(null);
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        row(calendar.findViewById(R.id.rv_events), subject).performClick();
        EventDetailsActivity details = SignInTest.open(EventDetailsActivity.class, SignInTest.started(calendar, EventDetailsActivity.class));
        // The organiser sees the people section that the parent's view of the same event goes
        // without checking.
        assertEquals(View.VISIBLE, details.findViewById(R.id.cl_people).getVisibility());
        ((TabLayout) details.findViewById(R.id.tabs)).getTabAt(2).select();
        shows(details, "Lina Omar");
        // Page 1 must list only Lina Omar, and page 2 only Tamer Teacher, the teacher's own row
        // once its answer has loaded.
        assertEquals(Arrays.asList("Lina Omar"), texts(page(details, 1)));
        later(() -> texts(page(details, 2)).equals(Arrays.asList("Tamer Teacher")));

        View invited = page(details, 0);
        invited.findViewById(R.id.tv_select_all).performClick();
        invited.findViewById(R.id.tv_reminder).performClick();
        shows(details, details.getString(R.string.reminder_sent));
        // Two reminder rows are expected, as many as the invitee rows this test created for the
        // event.
        assertEquals(2, rows("EventReminder", "EventId", Backend.id(e)).size());
    }

    @Test
    public void teacherAddsAQuizThatIsMarkedAndListedOnItsDay() {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        View exams = examsPage(calendar);
        // Tomorrow, as a date in the past is refused; see aRefusedExamShowsTheServersMessage.
        LocalDate day = LocalDate.now().plusDays(1);
        String title = "Colours quiz " + System.nanoTime();
        AddExamActivity add = addExam(calendar, exams, day, title, 2);
        add.findViewById(R.id.tv_action).performClick();
        later(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject exam = rows("ClassWork", "Title", title).get(0);
        // The stored date is the picked day with a midnight time suffix, which shows the pick on
        // the month page reached the add screen.
        assertEquals(day + "T00:00:00", exam.get("Date").getAsString());
        assertEquals(2, exam.get("TypeId").getAsInt());

        // The add screen was started for result, so its intent is taken from the calendar and a
        // result is delivered to make the exams page reload.
        shadowOf(calendar).receiveResult(shadowOf(calendar).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        row(exams.findViewById(R.id.rv_exams), title);
        AppTestRunner.waitFor(() -> {
            // The cell for the day must show the quiz icon, a drawable that shadowOf traces back
            // to its resource id.
            ImageView marker = day(exams, day).findViewById(R.id.dayIcon);
            return marker.getDrawable() != null && shadowOf(marker.getDrawable()).getCreatedFromResId() == R.drawable.quiz;
        });

        // Opened again, the screen takes the cached types with "Exam" preselected; tapping it changes nothing.
        AppTestRunner.waitFor(() -> CompletableFuture.supplyAsync(AppDatabase.getAppDatabase(calendar).examTypeDao()::getAll).join().size() == 3);
        add = addExam(calendar, exams, day, title + " again", 1);
        add.findViewById(R.id.tv_action).performClick();
        later(add::isFinishing);
        // Chip 0 stores TypeId 1, as it did for the first screen.
        assertEquals(1, rows("ClassWork", "Title", title + " again").get(0).get("TypeId").getAsInt());
    }

    @Test
    public void anExamWithPicturesIsUploadedAndPostedByTheServiceWhichReloadsThePage() throws Exception {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        View exams = examsPage(calendar);
        LocalDate day = LocalDate.now().plusDays(1);
        String title = "Shapes homework " + System.nanoTime();
        AddExamActivity add = addExam(calendar, exams, day, title, 3);
        add.findViewById(R.id.tv_add_picture).performClick();
        // The picture button opens AddImageActivity, whose answer is faked with two files in the
        // "files" form.
        Intent images = SignInTest.started(add, AddImageActivity.class);
        ArrayList<File> files = new ArrayList<>(Arrays.asList(picture(), picture()));
        shadowOf(add).receiveResult(images, Activity.RESULT_OK, new Intent().putExtra("type", "files").putExtra("files", files));
        add.findViewById(R.id.tv_action).performClick();
        // Saving with pictures finishes the screen at once, with no wait, because the upload is
        // handed to a service.
        assertTrue(add.isFinishing());

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built by hand from the intent the app started, as Robolectric only
        // records service starts.
        AddExamWithImagesService service = Robolectric.buildService(AddExamWithImagesService.class, upload).create().startCommand(0, 1).get();
        AppTestRunner.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null);
        // The notification title is read from the extras of the last foreground notification the
        // service posted.
        assertEquals("Uploading Homework Images...", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The service broadcasts the finish without waiting for its own thread to cache the exam, and the page
        // reads the cache: once both are done, a finish broadcast shows the exam.
        AppTestRunner.waitFor(() -> !rows("ClassWork", "Title", title).isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.wazza.broadcast.finish.upload".equals(i.getAction()))
                && CompletableFuture.supplyAsync(() -> AppDatabase.getAppDatabase(calendar).examDao().findByid(Backend.id(rows("ClassWork", "Title", title).get(0)))).join() != null);
        calendar.sendBroadcast(new Intent("com.wazza.broadcast.finish.upload"));
        row(exams.findViewById(R.id.rv_exams), title);
        JsonObject exam = rows("ClassWork", "Title", title).get(0);
        // Both pictures were uploaded, and each is listed as a URL on the stub backend.
        assertEquals(2, exam.getAsJsonArray("PhotosList").size());
        assertTrue(exam.getAsJsonArray("PhotosList").get(0).getAsString().startsWith(backend.rootUrl()));
    }

    @Test
    public void anExamServiceThatUploadsNothingSaysSoWithoutPosting() {
        // Only a path that does not exist is passed, so nothing can be uploaded.
        Intent upload = new Intent().putExtra("paths", new ArrayList<>(Arrays.asList("/missing.jpg"))).putExtra("typeName", "Quiz");
        int before = backend.table("ClassWork").size();
        Robolectric.buildService(AddExamWithImagesService.class, upload).create().startCommand(0, 1);
        AppTestRunner.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.failed_to_upload).equals(ShadowToast.getTextOfLatestToast()));
        // The table's size before and after shows that no exam was posted.
        assertEquals(before, backend.table("ClassWork").size());
    }

    @Test
    public void aRefusedExamShowsTheServersMessage() {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        // Yesterday's date, which the server refuses.
        AddExamActivity add = addExam(calendar, examsPage(calendar), LocalDate.now().minusDays(1), "Late quiz", 2);
        add.findViewById(R.id.tv_action).performClick();
        shows(add, "The date of the class work has already passed");
        // The screen stays open with its action button shown, so the teacher can correct and
        // resend.
        assertTrue(add.findViewById(R.id.tv_action).isShown());
        assertEquals(0, rows("ClassWork", "Title", "Late quiz").size());
    }

    @Test
    public void openingAMonthReplacesItsCachedExamsWithTheServers() throws Exception {
        // The 15th day of next year, always in January and far enough ahead that the page must be
        // paged forward to reach it.
        LocalDate january = LocalDate.now().plusYears(1).withDayOfYear(15);
        String title = "January exam " + System.nanoTime();
        JsonObject kept = new JsonObject();
        kept.addProperty("ClassId", 1);
        kept.addProperty("TypeId", 1);
        kept.addProperty("Title", title);
        kept.addProperty("Date", january + "T00:00:00");
        backend.insert("ClassWork", kept);
        Exam stale = new Exam();
        // The stale id is offset by 100000 from a real server row so it cannot match one, and the
        // entry is dated the day before.
        stale.setId(Backend.id(kept) + 100000);
        stale.setClassId(1);
        stale.setDate(january.minusDays(1) + "T00:00:00");
        stale.setTitle("Deleted on the server");
        stale.setImages(new ArrayList<>());
        ExamDao cache = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).examDao();
        // Cache writes and reads in this class run on a worker thread, and get() waits for the
        // insert before the calendar opens.
        Executors.newSingleThreadExecutor().submit(() -> cache.insertAll(stale)).get();

        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        View exams = examsPage(calendar);
        CalendarView month = exams.findViewById(R.id.calendar);
        // Each forward click is followed by one 500 ms idle step so the new month's page can load
        // before the year is checked again.
        while (month.getCurrentPageDate().get(Calendar.YEAR) < january.getYear()) {
            exams.findViewById(R.id.forwardButton).performClick();
            later(() -> true);
        }
        // The first eight characters are the year, month and dash, so with % the pattern matches
        // any day of that month.
        String pattern = january.toString().substring(0, 8) + "%";
        AppTestRunner.waitFor(() -> {
            try {
                List<Exam> cached = Executors.newSingleThreadExecutor().submit(() -> cache.getByDates(1, pattern)).get();
                // After the month is opened, the cache for room 1 must hold only the server's
                // exam; the stale one must be gone.
                return cached.size() == 1 && cached.get(0).getTitle().equals(title);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theTimetableShowsTheRoomsPeriodsOfTheChosenDay() {
        CalendarActivity calendar = calendar("790000003", ParentMainActivity.class);
        ((TabLayout) calendar.findViewById(R.id.tabs)).getTabAt(1).select();
        View timetable = page(calendar, 1);
        // Days can only be tapped once the table's adapter is set.
        AppTestRunner.waitFor(() -> ((RecyclerView) timetable.findViewById(R.id.rv_table_items)).getAdapter() != null);
        timetable.findViewById(R.id.day_2).performClick();
        later(() -> texts(timetable.findViewById(R.id.rv_table_items)).containsAll(Arrays.asList("Circle time", "08:00 AM", "08:45 AM", "Drawing")));
        assertTrue(timetable.findViewById(R.id.day_2).isSelected());
        timetable.findViewById(R.id.day_3).performClick();
        // equals, not containsAll, so day 3 must show Music and its times and nothing left over
        // from day 2.
        later(() -> texts(timetable.findViewById(R.id.rv_table_items)).equals(Arrays.asList("Music", "08:00 AM", "08:45 AM")));
    }

    /** The add-curriculum screen, filled in for the room, with the picker's answer. */
    static AddCurriculumActivity addCurriculum(CalendarActivity calendar, String subject, Intent picked) {
        ((TabLayout) calendar.findViewById(R.id.tabs)).getTabAt(2).select();
        // The calendar's add button opens the event screen on the events tab and the curriculum
        // screen here, so tab 2 must be selected first.
        addButton(calendar).performClick();
        AddCurriculumActivity add = SignInTest.open(AddCurriculumActivity.class, SignInTest.started(calendar, AddCurriculumActivity.class));
        ((EditText) add.findViewById(R.id.ed_subject)).setText(subject);
        ((EditText) add.findViewById(R.id.ed_note)).setText("Weeks 1 to 4");
        ((ViewGroup) add.findViewById(R.id.chip_cloud)).getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        add.findViewById(R.id.tv_add_attachment).performClick();
        // The picker's answer comes from the caller, in the "files" or "urls" form, and is
        // delivered for the AddImageActivity the attachment button started.
        shadowOf(add).receiveResult(SignInTest.started(add, AddImageActivity.class), Activity.RESULT_OK, picked);
        add.findViewById(R.id.tv_action).performClick();
        later(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        return add;
    }

    @Test
    public void teacherAddsACurriculumWithFilesAndSeesItListed() throws Exception {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        String subject = "Spring plan " + System.nanoTime();
        ArrayList<File> files = new ArrayList<>(Arrays.asList(picture()));
        addCurriculum(calendar, subject, new Intent().putExtra("type", "files").putExtra("files", files));
        JsonObject curriculum = rows("Curriculum", "Name", subject).get(0);
        // Rooms is compared as serialized JSON, so it must be an array holding only 1.
        assertEquals("[1]", curriculum.get("Rooms").toString());
        String url = curriculum.getAsJsonArray("PhotosList").get(0).getAsString();
        assertTrue(url.startsWith(backend.rootUrl()));

        // A result is delivered to the calendar so the curriculum page reloads and lists the new
        // entry.
        shadowOf(calendar).receiveResult(shadowOf(calendar).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        View row = row(page(calendar, 2).findViewById(R.id.rv_curriculum), subject);
        assertTrue(texts(row).contains("Weeks 1 to 4"));
        later(() -> ((ViewGroup) row.findViewById(R.id.rv_images)).getChildCount() == 1);
        ((ViewGroup) row.findViewById(R.id.rv_images)).getChildAt(0).performClick();
        later(() -> calendar.getFragmentManager().findFragmentByTag("dialog") != null);
        // Tapping the thumbnail opens a dialog fragment tagged "dialog" on the platform
        // FragmentManager, with the uploaded URL passed as imageUrl.
        assertEquals(url, calendar.getFragmentManager().findFragmentByTag("dialog").getArguments().getString("imageUrl"));
    }

    @Test
    public void aCurriculumWithAlbumPicturesOnlyIsPostedWithoutAnUpload() {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        String subject = "Album plan " + System.nanoTime();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(backend.rootUrl() + "files/album1.jpg"));
        addCurriculum(calendar, subject, new Intent().putExtra("type", "urls").putStringArrayListExtra("urls", urls));
        // Pictures already on the backend are posted as given: stripping the quotes turns JSON
        // ["…/album1.jpg"] into […/album1.jpg], the form ArrayList.toString gives.
        assertEquals(urls.toString(), rows("Curriculum", "Name", subject).get(0).get("PhotosList").toString().replace("\"", ""));
    }
}
