/*
 * Lets a parent see the selected child's past and upcoming leaves and file a new one for a date
 * range. getChildLeaves fetches attendance records, filterAttendanceToLeaves groups them into
 * Leave entries, and setLeaveCounts fills in the taken/applied summary. saveLeave turns the chosen
 * start–end range into one attendance request per day through addLeaveDay, posts them, then resets
 * the form and reloads the list. The start and end Calendars and the date flags are shared state,
 * read by the date pickers, validateInput and saveLeave.
 */
package com.example.rezeq.wazza.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildLeavesAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.ChildAttendanceRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.ParentDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.Leave;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class LeaveApplicationActivity extends BaseActivity implements DrawerListener {

    TextView tvTitle;
    TextView tvAction;
    TextView tvStartDate;
    TextView tvEndDate;
    TextView tvLeaveCount;
    TextView tvNoLeaves;

    EditText edReason;
    RecyclerView rvLeaves;

    FrameLayout progressBar;
    ProgressBar pbSave;

    DrawerLayout drawer;
    ParentDrawerFragment fragment;
    ImageView icMenu;

    /**
     * Both start as Calendar.getInstance(), so they keep the current time of day; the pickers only
     * change year, month and day.
     */
    Calendar start;
    Calendar end;
    /**
     * Set to true in onCreate and never set back to false in this class.
     */
    boolean isStartDateSet;
    boolean isEndDateSet;

    Api api;

    /**
     * Raw records from the last successful getChildLeaves call; filterAttendanceToLeaves sorts
     * this list in place.
     */
    ArrayList<ChildAttendance> attendances;
    ArrayList<Leave> leaves;
    /**
     * Rebuilt by saveLeave before addLeaveDay runs, because addLeaveDay appends to it without
     * creating it.
     */
    ArrayList<ChildAttendanceRequest> leaveAttendances;
    SimpleDateFormat dateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            setContentView(R.layout.activity_leave_application);
        }

        {
            icMenu = (ImageView) findViewById(R.id.ic_menu);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvAction = (TextView) findViewById(R.id.tv_action);
            pbSave = (ProgressBar) findViewById(R.id.progress_bar_edit);
            tvStartDate = (TextView) findViewById(R.id.tv_start_date);
            tvEndDate = (TextView) findViewById(R.id.tv_end_date);
            tvLeaveCount = (TextView) findViewById(R.id.tv_leave_count);
            tvNoLeaves = (TextView) findViewById(R.id.tv_no_leaves);

            edReason = (EditText) findViewById(R.id.ed_reason);
            rvLeaves = (RecyclerView) findViewById(R.id.rv_leaves);

            progressBar = (FrameLayout) findViewById(R.id.progress_bar);

            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            fragment = (ParentDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_parent_drawer);
            // Registers this activity so the drawer fragment can call closeDrawer.
            fragment.setDrawerListener(this);
            fragment.setLeaveApplicationSelected();
        }

        {
            tvTitle.setText(R.string.leave_application);
            tvAction.setVisibility(View.VISIBLE);
        }

        {
            start = Calendar.getInstance();
            end = Calendar.getInstance();

            api = Api.getInstance();
            leaves = new ArrayList<>();
            dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
        }

        {
            icMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.openDrawer(GravityCompat.START, true);
                }
            });

            rvLeaves.setLayoutManager(new LinearLayoutManager(this));
            rvLeaves.setAdapter(new ChildLeavesAdapter(leaves));

            // Both dates default to today, so the form starts valid and the flags are set to true
            // right away.
            tvStartDate.setText(dateFormat.format(start.getTime()));
            tvStartDate.setTextColor(tvStartDate.getContext().getResources().getColor(R.color.colorGrayDark));
            isStartDateSet = true;
            tvStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DatePickerDialog(LeaveApplicationActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            start.set(Calendar.YEAR, i);
                            start.set(Calendar.MONTH, i1);
                            start.set(Calendar.DAY_OF_MONTH, i2);

                            tvStartDate.setText(dateFormat.format(start.getTime()));
                            tvStartDate.setTextColor(tvStartDate.getContext().getResources().getColor(R.color.colorGrayDark));

                            isStartDateSet = true;

                            // Picking a start date moves the end to the same instant, so the range
                            // is never left with end before start; for example, picking the 10th
                            // after the end was the 5th makes both the 10th.
                            end.setTimeInMillis(start.getTimeInMillis());
                            tvEndDate.setText(dateFormat.format(end.getTime()));
                            tvEndDate.setTextColor(tvEndDate.getContext().getResources().getColor(R.color.colorGrayDark));

                            isEndDateSet = true;
                        }
                    }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            tvEndDate.setText(dateFormat.format(end.getTime()));
            tvEndDate.setTextColor(tvEndDate.getContext().getResources().getColor(R.color.colorGrayDark));
            isEndDateSet = true;
            tvEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DatePickerDialog(LeaveApplicationActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                            end.set(Calendar.YEAR, i);
                            end.set(Calendar.MONTH, i1);
                            end.set(Calendar.DAY_OF_MONTH, i2);

                            tvEndDate.setText(dateFormat.format(end.getTime()));
                            tvEndDate.setTextColor(tvEndDate.getContext().getResources().getColor(R.color.colorGrayDark));

                            isEndDateSet = true;
                        }
                    }, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH)).show();
                }
            });

            // Validation runs first, so saveLeave is only reached with a start date, an end on or
            // after it, and a non-blank reason.
            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideKeyboard(tvAction);

                    if (validateInput()) saveLeave();
                }
            });
        }

        {
            getChildLeaves();
        }
    }

    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
    }

    private void getChildLeaves() {
        progressBar.setVisibility(View.VISIBLE);
        // Needs MainApplication.getSelectedChild() to be set before this activity starts, since
        // its id is read here.
        api.getChildLeaves(MainApplication.getSelectedChild().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                progressBar.setVisibility(View.GONE);
                // Unchecked cast: the callback is assumed to deliver a list of ChildAttendance for
                // this call.
                attendances = (ArrayList<ChildAttendance>) response;

                // On an empty or null result only the "no leaves" text is shown, and the count and
                // adapter are left untouched.
                if (attendances == null || attendances.isEmpty()) {
                    tvNoLeaves.setVisibility(View.VISIBLE);
                } else {

                    filterAttendanceToLeaves();
                    setLeaveCounts();
                    // Sorted and then reversed, so the list is shown in the reverse of Leave's
                    // natural order.
                    Collections.sort(leaves);
                    Collections.reverse(leaves);
                    rvLeaves.setAdapter(new ChildLeavesAdapter(leaves));
                    tvNoLeaves.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar, message, Snackbar.LENGTH_LONG).show();
                tvNoLeaves.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds leaves from attendances: records are sorted first, so each day is checked against
     * leaves built from earlier days. A day joins a leave when it directly follows that leave's
     * end date and the reason equals the day's comments. For example, days 3, 4 and 6 with the
     * same reason become one leave for 3–4 and a separate one for 6, because 5 breaks the run.
     */
    private void filterAttendanceToLeaves() {
        leaves.clear();
        Collections.sort(attendances);

        for (ChildAttendance attendance : attendances) {

            Date attendanceDate = Utils.dateFromTimeStamp(attendance.getDate());
            boolean added = false;

            // Extend an existing leave when the day follows it and has the same reason
            for (Leave leave : leaves) {
                if (Utils.isDatesAfterEachOther(leave.getEndDate(), attendanceDate) && leave.getReason().equals(attendance.getComments())) {
                    leave.addLeaveDay(attendance);
                    added = true;
                    break;
                }
            }

            if (!added) {
                Leave leave = new Leave();
                leave.setStartDate(attendance.getDate());
                leave.setReason(attendance.getComments());
                leave.addLeaveDay(attendance);
                // New leaves go to the front and the list is re-sorted, so the adapter always sees
                // the final order.
                leaves.add(0, leave);
                Collections.sort(leaves);
                Collections.reverse(leaves);
                // The adapter is created once and later just notified, because it was built over
                // this same leaves list.
                if (rvLeaves.getAdapter() != null)
                    rvLeaves.getAdapter().notifyDataSetChanged();
                else
                    rvLeaves.setAdapter(new ChildLeavesAdapter(leaves));
            }
        }
    }

    private void setLeaveCounts() {
        // "Now" includes the current time, so a leave whose start timestamp falls earlier today
        // already counts as taken.
        Calendar today = Calendar.getInstance();
        int taken = 0;
        int applied = 0;
        for (Leave leave : leaves) {
            // For example, a leave starting yesterday counts as taken and one starting tomorrow
            // counts as applied.
            if (leave.getStartDate().before(today.getTime()))
                taken++;
            else
                applied++;
        }

        String count = String.format(Locale.US, getString(R.string.d_leave_taken_d_applied), taken, applied);
        tvLeaveCount.setText(count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves focus off the reason field and onto the list each time the screen comes back.
        edReason.clearFocus();
        rvLeaves.requestFocus();
    }

    private boolean validateInput() {
        if (!isStartDateSet) {
            Snackbar.make(edReason, R.string.please_select_leave_start_date, Snackbar.LENGTH_LONG).show();
            return false;
        }

        // Comparison is in milliseconds. Both dates carry times of day, so an end on the same day
        // but earlier in the day would fail; the start picker copying its instant to the end
        // avoids this.
        if (!isEndDateSet || end.getTimeInMillis() < start.getTimeInMillis()) {
            Snackbar.make(edReason, R.string.please_select_leave_end_date, Snackbar.LENGTH_LONG).show();
            return false;
        }

        if (edReason.getText().toString().trim().isEmpty()) {
            Snackbar.make(edReason, R.string.please_select_leave_reason, Snackbar.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private void saveLeave() {
        pbSave.setVisibility(View.VISIBLE);
        // Hiding the action while the request runs stops a second submit.
        tvAction.setVisibility(View.GONE);

        leaveAttendances = new ArrayList<>();

        // A copy is passed because addLeaveDay advances its start argument. Passing the start
        // field itself would move the chosen start date to the day after the end.
        Calendar startClone = Calendar.getInstance();
        startClone.setTimeInMillis(start.getTimeInMillis());
        addLeaveDay(startClone, end);

        api.addChildAttendance(leaveAttendances, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                pbSave.setVisibility(View.GONE);
                tvAction.setVisibility(View.VISIBLE);
                edReason.setText("");

                // Fresh instances reset both dates to today; the flags stay true from before.
                start = Calendar.getInstance();
                end = Calendar.getInstance();
                tvStartDate.setText(dateFormat.format(start.getTime()));
                tvEndDate.setText(dateFormat.format(end.getTime()));

                getChildLeaves();
            }

            @Override
            public void onFailure(String message) {
                pbSave.setVisibility(View.GONE);
                tvAction.setVisibility(View.VISIBLE);
                Snackbar.make(tvAction, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Recursively adds one request per calendar day from start to end, inclusive, advancing start
     * by one day on each call. For example, Mon through Wed gives three requests. It stops once
     * start passes end, and an end before start gives none.
     */
    public void addLeaveDay(Calendar start, Calendar end) {

        if (start.getTimeInMillis() > end.getTimeInMillis())
            return;

        ChildAttendanceRequest attendance = new ChildAttendanceRequest();
        attendance.setChildId(MainApplication.getSelectedChild().getId());
        attendance.setCheckIn(null);
        attendance.setCheckOut(null);
        // Every day in the range gets the same reason text from the form.
        attendance.setComments(edReason.getText().toString());
        attendance.setKinderGardenId(MainApplication.getKinderGarden().getId());
        attendance.setTypeId(Constants.ATTENDANCE_NOT_COMING);
        attendance.setReasonId(null);
        // Records the creator as the account email, or the phone number when the email is null or
        // empty.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
            attendance.setCreatedBy(MainApplication.getAccount().getEmail());
        else
            attendance.setCreatedBy(MainApplication.getAccount().getPhone());

        attendance.setDate(Utils.dateToTimeStamp(start.getTime()));

        leaveAttendances.add(attendance);

        start.add(Calendar.DATE, 1);

        addLeaveDay(start, end);
    }
}
