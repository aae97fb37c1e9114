/*
 * Displays one check-in/out person, passed as a parcelable extra, and lets the user delete that
 * person. fillDate copies the person's photo, name, phone and relation into read-only views and
 * decides whether the date row is shown. The Delete action asks for confirmation before
 * deletePerson calls the API. A successful delete returns RESULT_OK and closes the screen so the
 * caller can react; a failure restores the action and shows the server message.
 */
package com.example.rezeq.wazza.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.CheckInOutPerson;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewCheckInOutPersonActivity extends BaseActivity {

    ImageView icClose, icEdit, ivAvatar, icDate;
    CheckInOutPerson person;
    ProgressBar progressBarEdit;
    TextView tvAction, tvPersonName, tvRelation, tvPhone, tvDate, tvHint;
    Switch swIsDefault;
    private Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_check_in_out_person);

        icClose = findViewById(R.id.ic_close);
        icEdit = findViewById(R.id.ic_edit);
        progressBarEdit = findViewById(R.id.progress_bar_edit);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvAction = findViewById(R.id.tv_action);
        tvPersonName = findViewById(R.id.tv_person_name);
        tvRelation = findViewById(R.id.tv_relation);
        tvPhone = findViewById(R.id.tv_phone);
        icDate = findViewById(R.id.ic_date);
        tvDate = findViewById(R.id.tv_date);
        tvHint = findViewById(R.id.tv_sw_hint);
        swIsDefault = findViewById(R.id.sw_is_default);

        api = Api.getInstance();
        // The switch only reflects whether the person is the default and cannot be toggled here.
        swIsDefault.setEnabled(false);
        if (getIntent().getExtras() != null) {
            person = getIntent().getParcelableExtra("checkInOutPerson");
        }
        // Does nothing when no person was passed, leaving the layout's own content.
        fillDate();
        tvAction.setText(R.string.delete);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(tvAction.getContext())
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_person)
                        .setTitle(R.string.delete_person)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deletePerson();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                dialog.show();
            }
        });

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    /**
     * The date row is shown only for a non-default person with a check date, formatted in US
     * English as the abbreviated weekday, two-digit day, abbreviated month and four-digit year. A
     * default person also has the switch turned on, and a check-in person gets the drop-off hint.
     */
    private void fillDate() {
        if (person != null) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);

            // Glide shows the placeholder while the photo loads and also when loading fails.
            Glide.with(this).load(person.getPhoto()).apply(options).into(ivAvatar);
            tvPersonName.setText(person.getName());
            tvPhone.setText(person.getPhoneNumber());
            tvRelation.setText(person.getRelationTypeName());
            if (person.getCheckDate() != null && !person.isDefault()) {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
                Date date = Utils.dateFromTimeStamp(person.getCheckDate());
                tvDate.setText(format.format(date));
            } else {
                icDate.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
            }
            // Hides the date row again, covering a default person that has a date, and checks the
            // switch.
            if (person.isDefault()) {

                icDate.setVisibility(View.GONE);
                tvDate.setVisibility(View.GONE);
                swIsDefault.setChecked(true);
            }

            // Only check-in persons change the hint; other persons keep the layout's hint text.
            if (person.isCheckIn()) {
                tvHint.setText(R.string.default_drop_off);
            }
        }
    }

    /**
     * Hides the action and shows the progress bar during the request, so Delete cannot be tapped
     * twice. Both are restored before finishing or on failure.
     */
    private void deletePerson() {
        tvAction.setVisibility(View.INVISIBLE);
        progressBarEdit.setVisibility(View.VISIBLE);
        api.deleteCheckInOutPerson(person.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                progressBarEdit.setVisibility(View.GONE);
                tvAction.setVisibility(View.VISIBLE);
                setResult(RESULT_OK);
                ViewCheckInOutPersonActivity.this.finish();
            }

            @Override
            public void onFailure(String message) {
                progressBarEdit.setVisibility(View.GONE);
                tvAction.setVisibility(View.VISIBLE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
