/*
 * Lets a parent report an early pick-up for the currently selected child and lists that child's
 * existing early pick-ups. On create, the date and time labels are filled with the current moment,
 * and the pickers write into one shared calendar. The history is then loaded with
 * getChildEarlyPickUp, sorted newest-first by the model's ordering and split into past and future
 * counts. The action text validates the form, and saveEarlyPickUp sends one attendance request
 * built from the calendar and the reason. On success it resets the form and reloads the list. The
 * drawer fragment gets this activity as its listener so that it can call closeDrawer.
 */
package com.example.rezeq.wazza.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildPickUpAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.ChildAttendanceRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.ParentDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class EarlyPickUpActivity extends BaseActivity implements DrawerListener {

    ImageView icMenu;
    TextView tvTitle;
    TextView tvAction;
    TextView tvDate;
    TextView tvTime;
    TextView tvPickUpsCount;
    TextView tvNoEarlyPickUps;
    EditText edReason;
    RecyclerView rvAttendances;
    FrameLayout progressBar;
    ProgressBar pbSave;
    DrawerLayout drawer;
    ParentDrawerFragment fragment;

    Api api;
    ArrayList<ChildAttendance> attendances;
    ArrayList<ChildAttendanceRequest> earlyPickUpRequests;
    /**
     * The single holder for the chosen moment. The date picker changes only year, month and day,
     * and the time picker only hour and minute, so each keeps the other's part. Seconds carry over
     * from when the calendar was created or last reset.
     */
    Calendar calendar;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    /**
     * Gives the 24-hour form used in the request, while timeFormat is the 12-hour display form. If
     * the time picker sets 14:05 and the seconds left in the calendar are 37, the label shows
     * "02:05 PM" and the request carries "14:05:37".
     */
    SimpleDateFormat timeFormatFull;
    /**
     * Both flags start true because the labels are prefilled with the current date and time;
     * validateInput checks them before saving.
     */
    boolean isDateSet;
    boolean isTimeSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_pick_up);

        icMenu = findViewById(R.id.ic_menu);
        tvTitle = findViewById(R.id.tv_title);
        tvAction = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);
        tvPickUpsCount = findViewById(R.id.tv_pick_up_count);
        tvNoEarlyPickUps = findViewById(R.id.tv_no_early_pick_up);
        edReason = findViewById(R.id.ed_reason);
        rvAttendances = findViewById(R.id.rv_attendance);
        progressBar = findViewById(R.id.progress_bar);
        drawer = findViewById(R.id.drawer_layout);
        // The cast assumes the layout hosts a ParentDrawerFragment under this id; registering this
        // activity as its listener lets the fragment call closeDrawer.
        fragment = (ParentDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_parent_drawer);
        fragment.setDrawerListener(this);
        fragment.setEarlyPickUpSelected();

        tvTitle.setText((R.string.early_pickup));
        tvAction.setVisibility(View.VISIBLE);

        calendar = Calendar.getInstance();
        api = Api.getInstance();
        attendances = new ArrayList<>();
        // Locale.US keeps the day and month names and the AM/PM marker independent of the device
        // language.
        dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        timeFormatFull = new SimpleDateFormat("HH:mm:ss", Locale.US);

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START, true);
            }
        });

        // Set current date
        tvDate.setText(dateFormat.format(calendar.getTime()));
        tvDate.setTextColor(tvDate.getContext().getResources().getColor(R.color.colorGrayDark));
        isDateSet = true;
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(EarlyPickUpActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);
                        tvDate.setText(dateFormat.format(calendar.getTime()));
                        tvDate.setTextColor(tvDate.getContext().getResources().getColor(R.color.colorGrayDark));
                        isDateSet = true;
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.show();
            }
        });

        // Set current time
        tvTime.setText(timeFormat.format(calendar.getTime()));
        tvTime.setTextColor(tvTime.getContext().getResources().getColor(R.color.colorGrayDark));
        isTimeSet = true;
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(
                        EarlyPickUpActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minutes);
                        tvTime.setText(timeFormat.format(calendar.getTime()));
                        tvTime.setTextColor(tvTime.getContext().getResources().getColor(R.color.colorGrayDark));
                        isTimeSet = true;
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
                timePickerDialog.show();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(tvAction);
                if (validateInput()) {
                    saveEarlyPickUp();
                }
            }
        });

        getChildEarlyPickUp();
    }

    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void getChildEarlyPickUp() {
        progressBar.setVisibility(View.VISIBLE);
        // Requires a selected child in MainApplication. On success the result is cast unchecked to
        // a list of ChildAttendance; a null or empty list shows the empty-state text instead.
        api.getChildEarlyPickUp(MainApplication.getSelectedChild().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                progressBar.setVisibility(View.GONE);
                attendances = (ArrayList<ChildAttendance>) result;
                if (attendances != null && !attendances.isEmpty()) {
                    // Sorting by the model's natural order and then reversing gives that order
                    // descending.
                    Collections.sort(attendances);
                    Collections.reverse(attendances);
                    // A fresh layout manager and adapter are set on each successful load, so the
                    // reload after a save replaces the whole list.
                    rvAttendances.setLayoutManager(new LinearLayoutManager(EarlyPickUpActivity.this));
                    rvAttendances.setAdapter(new ChildPickUpAdapter(attendances));
                    setEarlyPickUpCounts();
                    tvNoEarlyPickUps.setVisibility(View.GONE);
                } else {
                    tvNoEarlyPickUps.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, error, Snackbar.LENGTH_LONG).show();
                tvNoEarlyPickUps.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setEarlyPickUpCounts() {
        // Each entry is compared with the moment this method runs. Entries whose timestamp cannot
        // be parsed are skipped, entries strictly before now count as past, and all others count
        // as future. With two earlier entries and one later one, the text is formatted with 2 and
        // 1.
        Calendar now = Calendar.getInstance();

        int pastPickUps = 0, futurePickUps = 0;
        for (ChildAttendance attendance : attendances) {
            Date date = Utils.dateFromTimeStamp(attendance.getDate());
            if (date != null) {
                if (date.before(now.getTime())) {
                    pastPickUps++;
                } else {
                    futurePickUps++;
                }
            }
        }

        tvPickUpsCount.setText(String.format(Locale.US,
                getString(R.string.d_early_pick_up_d_applied), pastPickUps, futurePickUps));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prevents keyboard from opening for the reason field when returning to this screen
        edReason.clearFocus();
        rvAttendances.requestFocus();
    }

    private boolean validateInput() {
        // The checks run in the order date, time, reason, and the first failure shows its message
        // and stops. A reason of only spaces fails, because it is trimmed before the empty test.
        if (!isDateSet) {
            Snackbar.make(edReason, R.string.please_select_date, Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (!isTimeSet) {
            Snackbar.make(edReason, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (edReason.getText().toString().trim().isEmpty()) {
            Snackbar.make(edReason, R.string.please_enter_early_pick_up_reason, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void saveEarlyPickUp() {
        // Swapping the action text for the progress bar removes the tap target while the request
        // is pending, so it cannot be sent twice.
        tvAction.setVisibility(View.GONE);
        pbSave.setVisibility(View.VISIBLE);

        earlyPickUpRequests = new ArrayList<>();
        ChildAttendanceRequest attendanceRequest = new ChildAttendanceRequest();
        attendanceRequest.setChildId(MainApplication.getSelectedChild().getId());
        // An early pick-up has no check-in. Check-out and check time both take the chosen time of
        // day, and the reason is sent untrimmed.
        attendanceRequest.setCheckIn(null);
        attendanceRequest.setCheckOut(timeFormatFull.format(calendar.getTime()));
        attendanceRequest.setCheckTime(timeFormatFull.format(calendar.getTime()));
        attendanceRequest.setComments(edReason.getText().toString());
        attendanceRequest.setKinderGardenId(MainApplication.getKinderGarden().getId());
        attendanceRequest.setTypeId(Constants.ATTENDANCE_EARLY_CHECK_OUT);
        attendanceRequest.setReasonId(null);
        // Uses the account email when it is non-empty; otherwise it falls back to the phone
        // number.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            attendanceRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            attendanceRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        }
        attendanceRequest.setDate(Utils.dateToTimeStamp(calendar.getTime()));
        // Date and createdOn both come from the same calendar value, so createdOn is the chosen
        // pick-up moment, not the moment of submitting.
        attendanceRequest.setCreatedOn(Utils.dateToTimeStamp(calendar.getTime()));
        earlyPickUpRequests.add(attendanceRequest);

        api.addChildAttendance(earlyPickUpRequests, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                edReason.setText("");
                // The calendar is reset to now and both labels are redrawn before the list
                // reloads, so the new entry and the updated counts appear.
                calendar = Calendar.getInstance();
                tvDate.setText(dateFormat.format(calendar.getTime()));
                tvTime.setText(timeFormat.format(calendar.getTime()));
                getChildEarlyPickUp();
            }

            @Override
            public void onFailure(String error) {
                // The date, time and reason are left as they are, so the user can retry without
                // re-entering them.
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);
                Snackbar.make(progressBar, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

}
