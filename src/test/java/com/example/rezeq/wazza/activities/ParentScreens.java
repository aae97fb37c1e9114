package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Steps the parent's tests share: sign in, open a drawer screen, find a shown text, answer a dialog. */
final class ParentScreens {
    private ParentScreens() {}

    static ParentMainActivity signInAsParent() {
        return (ParentMainActivity) SignInTest.signIn("790000003", ParentMainActivity.class);
    }

    /** Taps the drawer item of the parent's main screen and opens the screen it starts. */
    static <T extends Activity> T openFromDrawer(ParentMainActivity main, int item, Class<T> screen) {
        main.findViewById(item).performClick();
        return SignInTest.open(screen, SignInTest.started(main, screen));
    }

    /** The shown view under root whose text is text, or null; the main looper is run first so lists are drawn. */
    static TextView shown(View root, String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return find(root, text);
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown())
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Every shown list row under the list whose texts include text. */
    static List<View> rows(RecyclerView list, String text) {
        ShadowLooper.idleMainLooper();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null) out.add(list.getChildAt(i));
        return out;
    }

    static void waitShown(View root, String text) {
        AppTestRunner.waitFor(() -> shown(root, text) != null);
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the view that opens a date picker and picks the day of the calendar. */
    static void pickDate(View opener, Calendar day) {
        opener.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        confirm();
    }

    /** Today moved by the given number of days. */
    static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        return day;
    }

    /** The list row (the RecyclerView's child) that holds the view. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }
}
