/*
 * Shows the trial screen layout and passes its demo-room label to Utils.disableClick; nothing else
 * is set up here.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;

public class TrialActivity extends BaseActivity {

    TextView tvDemoRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);

        tvDemoRoom = findViewById(R.id.tv_demo_room);

        Utils.disableClick(tvDemoRoom);
    }
}
