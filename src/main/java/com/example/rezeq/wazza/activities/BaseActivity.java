/*
 * Shared base for these screens. Each subclass attaches the context returned by
 * LocaleHelper.onAttach instead of the one the system passes in.
 */
package com.example.rezeq.wazza.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.example.rezeq.wazza.LocaleHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
