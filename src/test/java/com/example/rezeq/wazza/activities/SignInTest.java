/*
 * Holds the sign-in steps other tests share and tests sign-in itself. open() builds a screen
 * through setup(), and started() waits for the next intent a screen started and checks its target.
 * A flow is therefore walked one screen at a time: landing, router, login, code screen, then the
 * role's main screen. signIn() reads the code the backend last issued for the number and checks
 * that the code screen shows it before verifying.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class SignInTest {

    /**
     * setup() takes the screen through creation, start, resume and visible, so its views can be
     * found and tapped at once.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent the screen started last, checked to be for the given screen. */
    static Intent started(Activity from, Class<?> screen) {
        // Starting may happen after a callback, so it waits until an intent is queued;
        // getNextStartedActivity then takes that intent off the queue, so each intent is read
        // once.
        AppTestRunner.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Landing → Teachers → router → login with the phone typed → the code screen. */
    static VerifyCodeActivity askForCode(String phone) {
        LandingActivity landing = open(LandingActivity.class, null);
        landing.findViewById(R.id.tv_teachers).performClick();
        MainActivity router = open(MainActivity.class, started(landing, MainActivity.class));
        LoginActivity login = open(LoginActivity.class, started(router, LoginActivity.class));
        // The country code fills in on its own; the phone is typed only after the field reads
        // +962.
        EditText country = login.findViewById(R.id.ed_country_code);
        AppTestRunner.waitFor(() -> country.getText().length() > 0);
        assertEquals("+962", country.getText().toString());

        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        login.findViewById(R.id.tv_verify).performClick();
        return open(VerifyCodeActivity.class, started(login, VerifyCodeActivity.class));
    }

    static Activity signIn(String phone, Class<? extends Activity> mainScreen) {
        VerifyCodeActivity verify = askForCode(phone);
        // The backend keys codes by the number with 962 in front; the code screen must already
        // show that code in its digit views.
        String code = Backend.start().lastCode("962" + phone);
        assertEquals(code, digits(verify));
        verify.findViewById(R.id.tv_verify).performClick();
        Activity main = open(mainScreen, started(verify, mainScreen));
        AppTestRunner.settle(); // the main screen's answers have come before the test acts on it
        return main;
    }

    /**
     * Joins the five digit views' texts in order, e.g. views showing 1, 2, 3, 4 and 5 give 12345.
     */
    static String digits(Activity verify) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_digit_1, R.id.tv_digit_2, R.id.tv_digit_3, R.id.tv_digit_4, R.id.tv_digit_5}) {
            shown.append(((TextView) verify.findViewById(id)).getText());
        }
        return shown.toString();
    }

    @Test
    public void teacherSignsInToTheTeacherScreen() {
        signIn("790000002", TeacherMainActivity.class);
        assertEquals("teacher", MainApplication.getSelectedRole());
        assertEquals("Tamer Teacher", MainApplication.getAccount().getName());
    }

    @Test
    public void adminSignsInToTheAdminScreen() {
        signIn("790000001", AdminMainActivity.class);
    }

    @Test
    public void parentSignsInToTheParentScreenWithTheChildSelected() {
        signIn("790000003", ParentMainActivity.class);
        assertNotNull(MainApplication.getSelectedChild());
    }

    @Test
    public void aWrongCodeShowsTheError() {
        VerifyCodeActivity verify = askForCode("790000002");
        String code = digits(verify);
        // DEL clears the last digit, then a different one is typed: 9 becomes 0 and any other
        // digit d becomes d+1, e.g. 4 becomes 5, since KEYCODE_0 to KEYCODE_9 are consecutive.
        verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        int other = code.charAt(4) == '9' ? KeyEvent.KEYCODE_0 : KeyEvent.KEYCODE_0 + code.charAt(4) - '0' + 1;
        verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, other));
        verify.findViewById(R.id.tv_verify).performClick();

        View error = verify.findViewById(R.id.tv_error);
        AppTestRunner.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // After a wrong code, the verify button is off and no account is set.
        assertFalse(verify.findViewById(R.id.tv_verify).isEnabled());
        assertEquals(null, MainApplication.getAccount());
    }

    @Test
    public void aPhoneUnderSevenDigitsKeepsTheButtonOff() {
        LoginActivity login = open(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.ed_phone);
        // Six digits keep verify disabled; the seventh enables it.
        phone.setText("790000");
        assertFalse(login.findViewById(R.id.tv_verify).isEnabled());
        phone.setText("7900000");
        assertTrue(login.findViewById(R.id.tv_verify).isEnabled());
    }

    @Test
    public void aSignedInRestartGoesStraightToTheRolesScreen() {
        signIn("790000002", TeacherMainActivity.class);
        // With an account already signed in, opening the router with no intent starts the
        // teacher's main screen rather than the login screen.
        MainActivity router = open(MainActivity.class, null);
        started(router, TeacherMainActivity.class);
    }
}
