/*
 * Entry screen with a parents option and a teachers option; tapping teachers opens MainActivity.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rezeq.wazza.R;

public class LandingActivity extends BaseActivity {
    TextView tvParents, tvTeachers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        tvParents = findViewById(R.id.tv_parents);
        tvTeachers = findViewById(R.id.tv_teachers);

        tvParents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvTeachers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so Back from MainActivity returns to it.
                Intent intent = new Intent(LandingActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
