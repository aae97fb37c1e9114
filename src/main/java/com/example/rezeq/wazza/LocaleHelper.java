/*
 * Stores a chosen language code in the permanent preferences file and applies it to a Context.
 * onAttach calls setLocale, which on Android N and later returns a new Context built from a
 * modified configuration, and on older versions changes the given Context's resources in place and
 * returns that same Context. setLanguage writes the code and passes it to MainApplication. When
 * called from a BaseActivity, it finishes the task at once and starts a fresh MainActivity 1000 ms
 * later. The static preferences field is shared by all methods and is filled lazily.
 */
package com.example.rezeq.wazza;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.activities.MainActivity;

import java.util.Locale;

public class LocaleHelper {

    private static SharedPreferences sharedPreferences;

    public static Context onAttach(Context context) {
        return setLocale(context);
    }


    public static void setLanguage(final Context context, String localeName) {
        sharedPreferences =  context.getSharedPreferences(Constants.SHARED_PREFERENCE_PERMANENT_KEY, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, but the in-memory value is visible right away, so
        // the restart one second later already reads the new language.
        sharedPreferences.edit().putString("selected_language", localeName).apply();
        MainApplication.setLanguage(localeName);

        if(context instanceof BaseActivity){
            // new Handler() binds to the calling thread's Looper, so setLanguage must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            },1000);

            // This runs immediately, before the delayed start. finishAndRemoveTask also drops the
            // task from recents; below API 21, finishAffinity finishes this activity and the ones
            // beneath it that share its affinity.
            if(Build.VERSION.SDK_INT >= 21) {
                ( (BaseActivity)context ).finishAndRemoveTask();
            }
            else {
                ( (BaseActivity)context ).finishAffinity();
            }
        }
    }


    private static  Context setLocale(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(c);
        }

        return updateResourcesLegacy(c);
    }


    @TargetApi(Build.VERSION_CODES.N)
    private static  Context updateResources(Context context) {
        if(sharedPreferences == null){
            sharedPreferences =  context.getSharedPreferences(Constants.SHARED_PREFERENCE_PERMANENT_KEY, Context.MODE_PRIVATE);
        }
        // Falls back to "en" when no language has been saved. The stored text is used as a
        // language code only, with no country part.
        String lang = sharedPreferences.getString("selected_language", "en");
        Locale locale = new Locale(lang);
        // Locale.setDefault changes the process-wide default, which affects locale-sensitive
        // formatting everywhere, not just this Context.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Setting the layout direction from the locale lets right-to-left languages mirror the
        // layouts.
        configuration.setLayoutDirection(locale);

        // createConfigurationContext leaves the passed Context unchanged, so the locale takes
        // effect only where the returned Context is used.
        return context.createConfigurationContext(configuration);
    }


    private static  Context updateResourcesLegacy(Context context) {
        if(sharedPreferences == null){
            sharedPreferences =  context.getSharedPreferences(Constants.SHARED_PREFERENCE_PERMANENT_KEY, Context.MODE_PRIVATE);
        }
        String lang = sharedPreferences.getString("selected_language", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);
        // updateConfiguration changes the Resources object in place, so every user of those
        // Resources sees the new locale, and the original Context is returned.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());

        return context;
    }


}
