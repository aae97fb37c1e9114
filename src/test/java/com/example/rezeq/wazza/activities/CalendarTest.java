package com.example.rezeq.wazza.activities;

import android.Manifest;
import android.app.Activity;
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
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CalendarTest {

    private static final Backend backend = Backend.start();

    /** Signs in and opens the calendar from the role's main screen. */
    static CalendarActivity calendar(String phone, Class<? extends Activity> mainScreen) {
        Activity main = SignInTest.signIn(phone, mainScreen);
        main.findViewById(R.id.ic_calendar).performClick();
        return SignInTest.open(CalendarActivity.class, SignInTest.started(main, CalendarActivity.class));
    }

    /** Lets the clock run (snackbars, delays) until the condition holds. */
    static void later(BooleanSupplier condition) {
        AppTestRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static void shows(Activity screen, String text) {
        AppTestRunner.waitFor(() -> texts(screen.getWindow().getDecorView()).contains(text));
    }

    static <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static List<JsonObject> rows(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : backend.table(table)) if (o.has(field) && o.get(field).getAsString().equals(String.valueOf(value))) out.add(o);
        return out;
    }

    @Test
    public void teacherCreatesAnEventForARoomWithAPicture() throws Exception {
        CalendarActivity calendar = calendar("790000002", TeacherMainActivity.class);
        calendar.findViewById(R.id.fab_add).performClick();
        Intent createIntent = SignInTest.started(calendar, CreateEventActivity.class);
        CreateEventActivity create = SignInTest.open(CreateEventActivity.class, createIntent);

        String subject = "Picnic " + System.nanoTime();
        ((EditText) create.findViewById(R.id.ed_subject)).setText(subject);
        ((EditText) create.findViewById(R.id.ed_location)).setText("Park");
        LocalDate day = LocalDate.now().plusDays(2);
        create.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = dialog();
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        shows(create, "Butterflies");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        create.findViewById(R.id.tv_add_picture).performClick();
        create.findViewById(R.id.ll_choose_picture).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        create.findViewById(R.id.tv_action).performClick();
        later(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        JsonObject event = rows("Event", "Subject", subject).get(0);
        assertTrue(event.get("Photo").getAsString().startsWith(backend.rootUrl()));
        int id = Backend.id(event);
        assertEquals(1, rows("EventInvitee", "EventId", id).stream().filter(i -> i.has("ChildId") && i.get("ChildId").getAsInt() == 1).count());
        assertEquals(1, rows("EventInvitee", "EventId", id).stream().filter(i -> i.has("AccountId") && i.get("AccountId").getAsInt() == 2).count());

        shadowOf(calendar).receiveResult(createIntent, Activity.RESULT_OK, null);
        shows(calendar, subject);
    }
}
