/*
 * Parent-facing screen for reporting a child's late arrival. It lists earlier late-arrival records
 * for the selected child and counts how many are past and how many upcoming. It also lets the user
 * choose a date and time, enter a reason and submit a new record. A single Calendar field holds
 * the chosen moment: the date and time pickers change it, validateInput checks it, and
 * saveLateDropOff builds the request from it. onCreate wires the views and pickers and then
 * fetches the records. A successful save resets the calendar to now and fetches again, so the list
 * and counts include the new entry. The navigation drawer is a fragment that calls back into
 * closeDrawer through DrawerListener.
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
import com.example.rezeq.wazza.adapters.ChildDropOffAdapter;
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

public class LateDropOffActivity extends BaseActivity
        implements DrawerListener {

    /**
     * Drawer fragment taken from the layout; it receives this activity as its DrawerListener so it
     * can ask for the drawer to close.
     */
    ParentDrawerFragment fragment;

    ImageView icMenu;
    TextView tvTitle, tvAction, tvDate, tvTime, tvDropOffCount, tvNoLateDropOff;

    ProgressBar pbSave;
    EditText edReason;

    RecyclerView rvAttendances;

    DrawerLayout drawer;
    FrameLayout progressBar;

    Api api;

    /**
     * Rebuilt on every save and holding one request, because the attendance api takes a list.
     */
    ArrayList<ChildAttendanceRequest> lateDropRequests;

    /**
     * Replaced wholesale by each fetch response; setLateArrivalCounts reads whatever list is
     * current.
     */
    ArrayList<ChildAttendance> attendances;

    /**
     * Single holder of the chosen date and time: the pickers change its fields, and validation and
     * the request both read it.
     */
    Calendar calendar;
    /**
     * timeFormat shows 14:30 as "02:30 PM" for display, while timeFormatFull turns the same moment
     * into "14:30:00" for the request.
     */
    SimpleDateFormat dateFormat, timeFormat, timeFormatFull;

    /**
     * Both flags are set true in onCreate because the fields are prefilled with the current
     * moment, and nothing here sets them back to false.
     */
    boolean isTimeSet, isDateSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_drop_off);

        icMenu = findViewById(R.id.ic_menu);
        tvTitle = findViewById(R.id.tv_title);
        tvAction = findViewById(R.id.tv_action);
        pbSave = findViewById(R.id.progress_bar_edit);
        tvDate = findViewById(R.id.tv_date);
        tvTime = findViewById(R.id.tv_time);
        tvDropOffCount = findViewById(R.id.tv_drop_off_count);
        tvNoLateDropOff = findViewById(R.id.tv_no_early_pick_up);
        edReason = findViewById(R.id.ed_reason);
        rvAttendances = findViewById(R.id.rv_attendance);
        progressBar = findViewById(R.id.progress_bar);

        drawer = findViewById(R.id.drawer_layout);
        fragment = (ParentDrawerFragment) getSupportFragmentManager().findFragmentById(R.id
                                                                                               .fragment_parent_drawer);
        fragment.setDrawerListener(this);
        // Marks the late-arrival entry in the drawer as the current screen.
        fragment.setLateArrivalSelected();

        tvTitle.setText(R.string.late_drop_off);
        tvAction.setVisibility(View.VISIBLE);

        calendar = Calendar.getInstance();
        api = Api.getInstance();

        // Starts empty so the list has an adapter before the first fetch; a successful fetch
        // replaces both the list and the adapter.
        attendances = new ArrayList<>();

        dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        timeFormatFull = new SimpleDateFormat("HH:mm:ss", Locale.US);

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START, true);
            }
        });

        rvAttendances.setLayoutManager(new LinearLayoutManager(this));
        rvAttendances.setAdapter(new ChildDropOffAdapter(attendances));

        tvDate.setText(dateFormat.format(calendar.getTime()));
        tvDate.setTextColor(tvDate.getContext().getResources().getColor(R.color.colorGrayDark));
        isDateSet = true;

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the calendar's current date, and onDateSet changes only
                // year, month and day, leaving the chosen time as it is.
                DatePickerDialog datePicker = new DatePickerDialog(LateDropOffActivity.this,
                                                                   new DatePickerDialog
                                                                           .OnDateSetListener() {
                                                                       @Override
                                                                       public void onDateSet(
                                                                               DatePicker view,
                                                                               int year,
                                                                               int month,
                                                                               int dayOfMonth) {
                                                                           // DatePicker reports months from 0, like
                                                                           // Calendar.MONTH, so the value is stored unchanged.
                                                                           calendar.set(Calendar
                                                                                                .YEAR, year);
                                                                           calendar.set(Calendar
                                                                                                .MONTH, month);
                                                                           calendar.set(Calendar
                                                                                                .DAY_OF_MONTH, dayOfMonth);

                                                                           tvDate.setText
                                                                                   (dateFormat.format(calendar
                                                                                                              .getTime()));
                                                                           tvDate.setTextColor
                                                                                   (tvDate
                                                                                            .getContext()
                                                                                            .getResources()
                                                                                            .getColor(R
                                                                                                              .color.colorGrayDark));
                                                                           isDateSet = true;
                                                                       }
                                                                   },
                                                                   calendar.get(Calendar.YEAR),
                                                                   calendar.get(Calendar.MONTH),
                                                                   calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });

        tvTime.setText(timeFormat.format(calendar.getTime()));
        tvTime.setTextColor(tvTime.getContext().getResources().getColor(R.color.colorGrayDark));
        isTimeSet = true;

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker runs in 12-hour mode (the false argument) and opens on the calendar's
                // time; it sets only hour and minute, so seconds keep the value captured when the
                // calendar was created.
                TimePickerDialog timePicker = new TimePickerDialog(LateDropOffActivity.this,
                                                                   new TimePickerDialog
                                                                           .OnTimeSetListener() {
                                                                       @Override
                                                                       public void onTimeSet(
                                                                               TimePicker view,
                                                                               int hourOfDay,
                                                                               int minute) {
                                                                           calendar.set(Calendar
                                                                                                .HOUR_OF_DAY, hourOfDay);
                                                                           calendar.set(Calendar
                                                                                                .MINUTE, minute);

                                                                           tvTime.setText
                                                                                   (timeFormat.format(calendar
                                                                                                              .getTime()));
                                                                       }
                                                                   },
                                                                   calendar.get(Calendar.HOUR_OF_DAY),
                                                                   calendar.get(Calendar.MINUTE), false);
                timePicker.show();
            }
        });

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then submits only if every validation check passes.
                Utils.hideKeyboard(tvAction);

                if (validateInput()) {
                    saveLateDropOff();
                }
            }
        });

        getChildLateDropOff();
    }

    @Override
    public void closeDrawer() {
        // Closes the drawer only when it is open.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void getChildLateDropOff() {
        progressBar.setVisibility(View.VISIBLE);
        // Fetches records for the selected child; the full-screen spinner stays visible until
        // either callback runs.
        api.getChildLateArrival(MainApplication.getSelectedChild().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);

                attendances = (ArrayList<ChildAttendance>) response;
                // A null or empty response shows the empty-state text instead of a list.
                if (attendances == null || attendances.isEmpty()) {
                    tvNoLateDropOff.setVisibility(View.VISIBLE);
                } else {
                    // Sorts by ChildAttendance's own ordering, then reverses it, so the list runs
                    // from the last item of that ordering to the first.
                    Collections.sort(attendances);
                    Collections.reverse(attendances);

                    // A new adapter is attached over the freshly received list, because the field
                    // now points to a different list object.
                    rvAttendances.setLayoutManager(new LinearLayoutManager
                                                           (LateDropOffActivity.this));
                    rvAttendances.setAdapter(new ChildDropOffAdapter(attendances));

                    setLateArrivalCounts();
                    tvNoLateDropOff.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                // On failure the error is shown and the empty-state text appears, whatever the
                // list held before.
                Snackbar.make(progressBar, error, Snackbar.LENGTH_LONG).show();
                tvNoLateDropOff.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Compares each record's date with now: earlier is past, and equal or later is upcoming.
     * Records whose timestamp does not convert to a Date are skipped. For example, one record from
     * yesterday and two for tomorrow give past 1 and upcoming 2, filled into the string's two %d
     * placeholders.
     */
    private void setLateArrivalCounts() {
        int past = 0;
        int upcoming = 0;

        Date today = Calendar.getInstance().getTime();
        Date itemDate;
        for (ChildAttendance attendance : attendances) {
            itemDate = Utils.dateFromTimeStamp(attendance.getDate());
            if (itemDate != null) {
                if (itemDate.before(today)) {
                    ++past;
                } else {
                    ++upcoming;
                }
            }
        }

        tvDropOffCount.setText(String.format(Locale.US, getString(R.string.d_late_drop_off_d_applied), past, upcoming));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume, focus moves from the reason field to the list.
        edReason.clearFocus();
        rvAttendances.requestFocus();
    }

    /**
     * Runs the checks in order, and the first failure shows its message and returns false. The
     * last check rejects any chosen moment earlier than now. Since the calendar keeps the moment
     * the screen opened, submitting without moving the date or time forward is rejected: a value
     * captured at 09:00:05 is already in the past when tapped at 09:01.
     */
    private boolean validateInput() {
        if (!isDateSet) {
            Snackbar.make(edReason, R.string.please_select_date, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (!isTimeSet) {
            Snackbar.make(edReason, R.string.please_select_time, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (edReason.getText().toString().trim().isEmpty()) {
            Snackbar.make(edReason, R.string.please_enter_late_arrival_reason, Snackbar.LENGTH_LONG).show();
            return false;
        } else if (calendar.getTime().before(Calendar.getInstance().getTime())) {
            Snackbar.make(edReason, R.string.please_select_valid_date, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void saveLateDropOff() {
        // Hides the submit button while the request runs, so it cannot be tapped twice; both
        // callbacks restore it.
        tvAction.setVisibility(View.GONE);
        pbSave.setVisibility(View.VISIBLE);

        lateDropRequests = new ArrayList<>();
        ChildAttendanceRequest request = new ChildAttendanceRequest();
        request.setChildId(MainApplication.getSelectedChild().getId());
        // Check-in, check-out and check time all get the same HH:mm:ss of the chosen moment, and
        // date and createdOn both use that moment's timestamp.
        request.setCheckIn(timeFormatFull.format(calendar.getTime()));
        request.setCheckOut(timeFormatFull.format(calendar.getTime()));
        request.setCheckTime(timeFormatFull.format(calendar.getTime()));
        request.setComments(edReason.getText().toString());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setTypeId(Constants.ATTENDANCE_ARRIVING_LATE);
        // The reason is sent only as free text in comments; no reason id is attached.
        request.setReasonId(null);
        // The creator is recorded by email when it is non-null and non-empty, and by phone number
        // otherwise.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            request.setCreatedBy(MainApplication.getAccount().getPhone());
        }
        request.setDate(Utils.dateToTimeStamp(calendar.getTime()));
        request.setCreatedOn(Utils.dateToTimeStamp(calendar.getTime()));
        lateDropRequests.add(request);

        api.addChildAttendance(lateDropRequests, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                // Clears the form and resets the calendar to now before fetching again, so the new
                // record shows up in the list and the counts.
                edReason.setText("");
                calendar = Calendar.getInstance();
                tvDate.setText(dateFormat.format(calendar.getTime()));
                tvTime.setText(timeFormat.format(calendar.getTime()));

                getChildLateDropOff();
            }

            @Override
            public void onFailure(String error) {
                // On failure the entered date, time and reason are kept, so the user can retry
                // without typing them again.
                tvAction.setVisibility(View.VISIBLE);
                pbSave.setVisibility(View.GONE);

                Snackbar.make(tvAction, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
