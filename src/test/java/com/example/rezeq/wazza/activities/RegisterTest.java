/*
 * Registers a new school through the register screen, picking its country from a list dialog. It
 * then checks that the success screen shows the name, that exactly one school with that name was
 * stored, and that the admin's phone can sign in to the admin screen.
 */
package com.example.rezeq.wazza.activities;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;

@RunWith(AppTestRunner.class)
public class RegisterTest {

    @Test
    public void aRegisteredSchoolsAdminSignsIn() {
        RegisterActivity register = open(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.ed_name)).setText("Olive Tree");
        ((EditText) register.findViewById(R.id.ed_phone)).setText("0791234567");
        ((EditText) register.findViewById(R.id.ed_email)).setText("olive@tree.test");
        ((EditText) register.findViewById(R.id.ed_location)).setText("Irbid");
        ((EditText) register.findViewById(R.id.ed_admin)).setText("Omar Olive");
        EditText country = register.findViewById(R.id.ed_country);
        // The country field gets its click listener later, so the test waits until one is set
        // before tapping it.
        AppTestRunner.waitFor(() -> country.hasOnClickListeners());
        country.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the country list is the item asserted to read Jordan.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("Jordan", country.getText().toString());

        register.findViewById(R.id.tv_action).performClick();
        RegistrationSuccessActivity success = open(RegistrationSuccessActivity.class,
                started(register, RegistrationSuccessActivity.class));
        assertEquals("Olive Tree", ((TextView) success.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, Backend.start().table("KinderGarden").stream()
                .filter(k -> k.get("Name").getAsString().equals("Olive Tree")).count());

        // The phone is typed without its leading 0 because the login screen supplies the +962
        // prefix; signing in must land on the admin screen.
        signIn("791234567", AdminMainActivity.class);
    }
}
