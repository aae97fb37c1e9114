/*
 * Shows the name passed in the "name" extra, which stays empty when there are no extras, and
 * passes the upload label to Utils.disableClick. The download view is only looked up here.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;

public class UploadExcelActivity extends BaseActivity {

    /**
     * Empty by default, so the label shows nothing when the screen is opened without extras.
     */
    String name = "";

    TextView tvName;

    TextView tvUploadExcel;

    TextView tvDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_excel);

        tvName = findViewById(R.id.tv_name);
        tvUploadExcel = findViewById(R.id.tv_upload_excel);
        tvDownload = findViewById(R.id.tv_download_excel);

        if (getIntent().getExtras() != null) {
            name = getIntent().getExtras().getString("name");
        }

        tvName.setText(name);

        Utils.disableClick(tvUploadExcel);
    }
}
