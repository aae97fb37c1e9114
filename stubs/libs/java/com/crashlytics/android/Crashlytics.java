// Stand-in for the Crashlytics error-report service (not served): writes each report to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "Reported exception", t);
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
