/*
 * Shows the registered school's name from the "name" extra. name starts as an empty string, so the
 * label stays blank when the activity is opened without extras, and the write-to-us control is
 * made unclickable.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;

public class RegistrationSuccessActivity extends BaseActivity {
    TextView tvName, tvWriteToUs, tvMailUs;
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_success);
        tvName = findViewById(R.id.tv_name);
        tvWriteToUs = findViewById(R.id.tv_write_to_us);
        tvMailUs = findViewById(R.id.tv_mail_us);
        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("name");
        }
        Utils.disableClick(tvWriteToUs);
        tvName.setText(name);
    }
}
