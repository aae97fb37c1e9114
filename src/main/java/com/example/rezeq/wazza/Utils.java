/*
 * Stateless static helpers used across the app: parsing and formatting the server's date texts,
 * date arithmetic for birthdays, ages and consecutive days, keyboard and click toggling on views,
 * reading a photo's EXIF orientation and rotating it, looking up the app version and device name,
 * and turning an OkHttp request body into text. Each date helper builds its own SimpleDateFormat
 * with Locale.US, and a parse failure comes back as null rather than an exception.
 */
package com.example.rezeq.wazza;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.RoomInfo;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;
import okio.Buffer;

public class Utils {

    // Server dates look like "2020-03-05T10:30:00"; Locale.US keeps the digits ASCII.
    private static final String TIME_STAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * A new formatter on each call, so callers on different threads share no formatter state.
     * SimpleDateFormat.parse(String) reads from the start and ignores any trailing text.
     */
    private static Date parse(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Reads "yyyy-MM-ddTHH:mm:ss" (or with a space instead of the T), or a plain "yyyy-MM-dd".
     * Returns null when the text is null or not a date.
     */
    public static Date dateFromTimeStamp(String timeStamp) {
        if (timeStamp == null) {
            return null;
        }
        // Turning the T into a space lets one pattern read both forms: "2020-03-05T10:30:00"
        // becomes "2020-03-05 10:30:00". A date-only text fails this pattern and is read by the
        // fallback at midnight.
        Date date = parse(DATE_TIME_FORMAT, timeStamp.replace('T', ' '));
        return date != null ? date : parse(DATE_FORMAT, timeStamp);
    }

    /**
     * Reads the day of a "yyyy-MM-dd..." text; any time part is ignored.
     */
    public static Date dateFromDateString(String dateString) {
        return dateString == null ? null : parse(DATE_FORMAT, dateString);
    }

    /**
     * Reads a 24-hour "HH:mm" or "HH:mm:ss" time.
     */
    public static Date timeFromTimeString24(String time) {
        // Trailing seconds are ignored by the parse, so "10:30:15" gives 10:30. The day part is
        // left at the formatter's default.
        return time == null ? null : parse("HH:mm", time);
    }

    public static String dateToTimeStamp(Date date) {
        return new SimpleDateFormat(TIME_STAMP_FORMAT, Locale.US).format(date);
    }

    public static String dateToDateTimeString(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(date);
    }

    public static boolean checkIfTodayIsBirthday(String birthday) {
        // Only month and day are compared, so the year of birth does not matter, and an unreadable
        // text counts as not a birthday.
        Date date = dateFromTimeStamp(birthday);
        if (date == null) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar today = Calendar.getInstance();
        return birth.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && birth.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Full years from the birth date to today.
     */
    public static int calculateAge2(String dateOfBirth) {
        Date date = dateFromTimeStamp(dateOfBirth);
        if (date == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        Calendar today = Calendar.getInstance();
        // Subtracts one when this year's birthday has not come yet. Born 2015-06-20 and today
        // 2020-06-19 gives 5 - 1 = 4; on 2020-06-20 it gives 5. An unreadable date gives 0.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * True when second falls on the calendar day right after first.
     */
    public static boolean isDatesAfterEachOther(Date first, Date second) {
        Calendar next = Calendar.getInstance();
        next.setTime(first);
        // Adding one day through Calendar rolls over months and years. Dec 31, 2019 becomes Jan 1,
        // 2020, which matches a second date with year 2020 and day-of-year 1.
        next.add(Calendar.DATE, 1);
        Calendar other = Calendar.getInstance();
        other.setTime(second);
        return next.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && next.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(Date first, Date second) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(first);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(second);
        // The year is compared as well, so March 2019 and March 2020 are different months.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
    }

    public static int[] convertListToIntegersArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            // Each Integer is unboxed, so a null element throws a NullPointerException.
            result[i] = list.get(i);
        }
        return result;
    }

    public static ArrayList<RoomInfo> roomsToRoomsInfos(List<Room> rooms) {
        ArrayList<RoomInfo> roomInfos = new ArrayList<>();
        for (Room room : rooms) {
            roomInfos.add(new RoomInfo(room));
        }
        return roomInfos;
    }

    public static void hideKeyboard(View view) {
        // The manager can be null, hence the check before using it.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first so the keyboard opens for this view.
        view.requestFocus();
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Stops a view from taking taps, e.g. while its request is running.
     */
    public static void disableClick(View view) {
        // Both flags are cleared, so a view that counts as clickable when enabled stops reacting
        // either way.
        view.setEnabled(false);
        view.setClickable(false);
    }

    public static void enableClick(View view) {
        view.setEnabled(true);
        view.setClickable(true);
    }

    /**
     * The clockwise angle (0, 90, 180 or 270) that turns the photo upright, from its EXIF tag.
     */
    public static int checkRotation(File file) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored orientations fall into the
            // default case and give 0, as an unreadable file does.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap covering the whole source, rotated by the matrix, with filtering on
        // for smoother edges.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The version name as a number, e.g. "1.36" gives 1.36; 0 when it is not one.
     */
    public static double getVersionName(Context context) {
        try {
            // parseDouble accepts only a single decimal number, so a name like "1.3.6" (or a null
            // name) throws and gives 0.
            return Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maker and model, e.g. "Samsung SM-G950F"; the model alone when it already names the maker.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-insensitive. Manufacturer "samsung" with model "SM-G950F" gives
        // "samsung SM-G950F", and the next line capitalises it to "Samsung SM-G950F".
        String name = model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)) ? model : manufacturer + " " + model;
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * The request body as text for logging; empty for a request without a body.
     */
    public static String bodyToString(RequestBody body) {
        if (body == null) {
            return "";
        }
        try {
            Buffer buffer = new Buffer();
            // The body is copied into an in-memory okio Buffer and then read out as UTF-8. A write
            // failure gives an empty string.
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
