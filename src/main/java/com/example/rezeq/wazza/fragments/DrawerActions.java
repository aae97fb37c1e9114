package com.example.rezeq.wazza.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.LocaleHelper;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.activities.LoginActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * What the admin's and the parent's drawers do alike, as the teacher's drawer does it: logout,
 * rate us, the language choice and opening a drawer screen over the role's main screen.
 */
final class DrawerActions {

    private DrawerActions() {
    }

    /**
     * Drops the push token and the stored state and exam cache, then shows the login screen in a
     * cleared task.
     */
    static void logout(Fragment drawer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        Api.getInstance().unRegisterToken(MainApplication.getAccount().getId(),
                MainApplication.getUUID(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onFailure(String reason) {

                    }
                });
        MainApplication.clearSharedPreference();

        final AppDatabase db = AppDatabase.getAppDatabase(drawer.getContext());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                db.examDao().deleteAll();
            }
        });
        thread.setDaemon(true);
        thread.start();

        Intent intent = new Intent(drawer.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        drawer.startActivity(intent);
    }

    static void rateUs(Fragment drawer) {
        Context context = drawer.getContext();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            drawer.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            drawer.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Asks for English or Arabic, then restarts the host screen in that language; if that fails,
     * the role's main screen.
     */
    static void chooseLanguage(final Fragment drawer, final BaseActivity host, final Class<?> mainScreen) {
        AlertDialog.Builder builder = new AlertDialog.Builder(drawer.requireContext());
        builder.setTitle(R.string.select_language).setItems(new String[]{drawer.getString(R.string.english),
                        drawer.getString(R.string.arabic)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                LocaleHelper.setLanguage(host, "en");
                                break;
                            case 1:
                                LocaleHelper.setLanguage(host, "ar");
                                break;
                        }
                        try {
                            Intent intent = host.getIntent();
                            drawer.startActivity(intent);
                            host.finish();
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            Intent intent = new Intent(host, mainScreen);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            drawer.startActivity(intent);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Opens a drawer screen unless it is the current one. The role's main screen stays as the base
     * of the back stack; other screens are finished so they do not pile up.
     */
    static void open(Fragment drawer, Class<?> screen, Class<?> mainScreen) {
        if (!screen.isInstance(drawer.getActivity())) {
            Intent intent = new Intent(drawer.getContext(), screen);
            drawer.startActivity(intent);
            if (drawer.getActivity() != null && !mainScreen.isInstance(drawer.getActivity()))
                drawer.getActivity().finish();
        }
    }
}
