/*
 * Keeps the signed-in user's state in static fields so any screen can read it without a Context.
 * onCreate loads each value from the private shared preferences, where Account, KinderGarden,
 * roles, the child and the absence types are stored as Gson JSON, and the role and UUID as plain
 * strings. Every setter updates the field and writes it back. The static methods that touch
 * sharedPreferences depend on onCreate having run first, because that field is null until then.
 * Setting absence types also copies their server ids into the Constants.ATTENDANCE_* fields.
 */
package com.example.rezeq.wazza;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.rezeq.wazza.models.AbsenceType;
import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.KinderGarden;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds the signed-in state. Every setter also writes the value to the shared preferences, and
 * onCreate reads it back, so the state survives a restart. Logout clears it all except the
 * language, which LocaleHelper keeps in the permanent preferences.
 */
public class MainApplication extends Application {

    /**
     * Key for the install id within the session preferences, so logout's clear removes it too.
     */
    private static final String UUID_KEY = "uuid";

    /**
     * Assigned only in onCreate, so any static helper called before the Application is created
     * would hit a null here.
     */
    private static SharedPreferences sharedPreferences;
    private static final Gson gson = new Gson();

    private static Account account;
    private static KinderGarden kinderGarden;
    private static ArrayList<String> roles;
    private static String selectedRole;
    private static Child selectedChild;
    private static ArrayList<AbsenceType> absenceTypes;
    /**
     * Held only in memory. onCreate reads it from the permanent preferences, which
     * clearSharedPreference never touches.
     */
    private static String language;
    private static String uuid;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context passes through LocaleHelper.onAttach before the superclass stores it,
        // so resources resolve with the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
        // The language comes from the separate permanent file and falls back to "en" when nothing
        // was saved.
        language = getSharedPreferences(Constants.SHARED_PREFERENCE_PERMANENT_KEY, Context.MODE_PRIVATE)
                .getString("selected_language", "en");

        account = read(Constants.USER_ACCOUNT_KEY, Account.class);
        kinderGarden = read(Constants.USER_KINDER_GARDEN_KEY, KinderGarden.class);
        roles = read(Constants.USER_ROLES_KEY, new TypeToken<ArrayList<String>>() {}.getType());
        selectedChild = read(Constants.SELECTED_CHILD_KEY, Child.class);
        selectedRole = sharedPreferences.getString(Constants.SELECTED_ROLE_KEY, null);
        uuid = sharedPreferences.getString(UUID_KEY, null);
        absenceTypes = read(Constants.USER_ABSENCE_TYPES_KEY, new TypeToken<ArrayList<AbsenceType>>() {}.getType());
        // Runs after absenceTypes is loaded, so the attendance ids are in place again after a
        // restart without a new server call.
        fillAttendanceTypes();
    }

    private static <T> T read(String key, java.lang.reflect.Type type) {
        String json = sharedPreferences.getString(key, null);
        // A missing key gives null instead of a parse. The type parameter lets one helper read
        // both plain classes and generic lists through a TypeToken.
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    private static void write(String key, Object value) {
        // A null value stores a null string, which SharedPreferences treats as removing the key,
        // so the next read gives null. apply writes in the background.
        sharedPreferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /**
     * Maps the server's absence types to the Constants.ATTENDANCE_* ids by name, compared by
     * letters only and ignoring case: "Present", "Not Coming", "Late Drop Off", "Arriving Late",
     * "Early Check Out", "Checked Out".
     */
    private static void fillAttendanceTypes() {
        if (absenceTypes == null) {
            return;
        }
        for (AbsenceType type : absenceTypes) {
            // String.valueOf turns a null name into "null", which matches no case. For example
            // "Late Drop-Off" becomes "latedropoff". Types that match nothing leave their
            // Constants field unchanged.
            switch (String.valueOf(type.getName()).replaceAll("[^A-Za-z]", "").toLowerCase(Locale.US)) {
                case "present":
                    Constants.ATTENDANCE_PRESENT = type.getId();
                    break;
                case "notcoming":
                    Constants.ATTENDANCE_NOT_COMING = type.getId();
                    break;
                case "latedropoff":
                    Constants.ATTENDANCE_LATE_DROP_OFF = type.getId();
                    break;
                case "arrivinglate":
                    Constants.ATTENDANCE_ARRIVING_LATE = type.getId();
                    break;
                case "earlycheckout":
                    Constants.ATTENDANCE_EARLY_CHECK_OUT = type.getId();
                    break;
                case "checkedout":
                    Constants.ATTENDANCE_CHECKED_OUT = type.getId();
                    break;
            }
        }
    }

    public static Account getAccount() {
        return account;
    }

    public static void setAccount(Account account) {
        MainApplication.account = account;
        write(Constants.USER_ACCOUNT_KEY, account);
    }

    public static KinderGarden getKinderGarden() {
        return kinderGarden;
    }

    public static void setKinderGarden(KinderGarden kinderGarden) {
        MainApplication.kinderGarden = kinderGarden;
        write(Constants.USER_KINDER_GARDEN_KEY, kinderGarden);
    }

    public static ArrayList<String> getRoles() {
        return roles;
    }

    public static void setRoles(ArrayList<String> roles) {
        MainApplication.roles = roles;
        write(Constants.USER_ROLES_KEY, roles);
    }

    public static String getSelectedRole() {
        return selectedRole;
    }

    public static void setSelectedRole(String selectedRole) {
        MainApplication.selectedRole = selectedRole;
        // The role is a plain string, so it is stored directly rather than as JSON.
        sharedPreferences.edit().putString(Constants.SELECTED_ROLE_KEY, selectedRole).apply();
    }

    public static Child getSelectedChild() {
        return selectedChild;
    }

    public static void setSelectedChild(Child selectedChild) {
        MainApplication.selectedChild = selectedChild;
        write(Constants.SELECTED_CHILD_KEY, selectedChild);
    }

    public static void setAbsenceTypes(ArrayList<AbsenceType> absenceTypes) {
        MainApplication.absenceTypes = absenceTypes;
        write(Constants.USER_ABSENCE_TYPES_KEY, absenceTypes);
        // Runs after the new list is stored, so the Constants ids always follow the latest list.
        fillAttendanceTypes();
    }

    /**
     * The language code, e.g. "en" or "ar". LocaleHelper stores it and sets it here.
     */
    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        MainApplication.language = language;
    }

    /**
     * This install's id for push registration, made on first use and dropped at logout.
     */
    public static String getUUID() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // Saved at once, so the same id comes back after a restart until logout clears it.
            sharedPreferences.edit().putString(UUID_KEY, uuid).apply();
        }
        return uuid;
    }

    public static void setVersionCode(int versionCode) {
        saveIntegerToSharedPreference(Constants.VERSION_CODE_KEY, versionCode);
    }

    public static void saveIntegerToSharedPreference(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static int getIntegerFromSharedPreference(String key) {
        // 0 when the key was never saved.
        return sharedPreferences.getInt(key, 0);
    }

    public static void saveBooleanToSharedPreference(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanFromSharedPreference(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Logout: forgets the account, kindergarten, roles, child, absence types and UUID.
     */
    public static void clearSharedPreference() {
        // Removes every key in the session file, including the version code and any flags saved
        // through these helpers. The language lives in the permanent file and stays. The
        // Constants.ATTENDANCE_* ids keep their old values until a new list is set.
        sharedPreferences.edit().clear().apply();
        account = null;
        kinderGarden = null;
        roles = null;
        selectedRole = null;
        selectedChild = null;
        absenceTypes = null;
        uuid = null;
    }
}
