package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;

import com.example.rezeq.wazza.MainApplication;

/**
 * Router every restart goes through (language change, role switch, notifications). It shows
 * nothing: it opens the login screen when no account is stored, otherwise the main screen of the
 * selected role, and finishes.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String role = MainApplication.getSelectedRole();
        Class<?> target = LoginActivity.class;

        if (MainApplication.getAccount() != null && role != null) {
            if (role.equalsIgnoreCase("admin") || role.equalsIgnoreCase("sysadmin"))
                target = AdminMainActivity.class;
            else if (role.equalsIgnoreCase("teacher"))
                target = TeacherMainActivity.class;
            else if (role.equalsIgnoreCase("parent") && MainApplication.getSelectedChild() != null)
                target = ParentMainActivity.class;
        }

        Intent intent = new Intent(MainActivity.this, target);
        // The main screens start in a cleared task, as after login; the login screen does not.
        if (target != LoginActivity.class)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }
}
