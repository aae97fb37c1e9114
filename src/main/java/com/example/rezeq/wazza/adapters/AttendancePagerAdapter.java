/*
 * Splits a room's child attendance list into pending, absent and present groups and serves them as
 * four pager tabs: all children plus the three groups, each tab titled with its count. The tab
 * fragments report taps back through checkInChild, checkOutChild and setChildAbsent, which toggle
 * children in three selection lists. publishAttendance turns those selections into one batch of
 * requests stamped with the current time and sends it. It then offers to send a reminder if
 * pending children remain, and after a successful save the activity is recreated and updated. The
 * groups are built only in the constructor, so a selection never moves a child between tabs until
 * the activity is rebuilt.
 */
package com.example.rezeq.wazza.adapters;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.AttendanceActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.ChildAttendanceRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.AttendanceAllChildrenFragment;
import com.example.rezeq.wazza.fragments.AttendanceTypedFragment;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AttendancePagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list, held by reference; every group below is filled from it.
     */
    private ArrayList<ChildAttendance> childAttendances;
    /**
     * Filled by filterAttendance. Tab 1 shows it, and its size drives the pending-reminder count.
     */
    private ArrayList<ChildAttendance> childAttendancesPending;
    private ArrayList<ChildAttendance> childAttendancesAbsent;
    private ArrayList<ChildAttendance> childAttendancesPresent;

    /**
     * Children selected in the fragments since this adapter was built; publishAttendance reads
     * these three lists and nothing in this class empties them.
     */
    private ArrayList<ChildAttendance> childToCheckIn;
    private ArrayList<ChildAttendance> childToCheckOut;
    private ArrayList<ChildAttendance> childToSetAbsent;

    private AttendanceActivity activity;
    private Api api;

    /**
     * Room passed to the attendance reminder call in sendNotification.
     */
    private int roomId;

    public AttendancePagerAdapter(AttendanceActivity activity, FragmentManager fm, ArrayList<ChildAttendance> attendances, int roomId) {
        super(fm);
        this.childAttendances = attendances;
        this.childAttendancesPending = new ArrayList<>();
        this.childAttendancesAbsent = new ArrayList<>();
        this.childAttendancesPresent = new ArrayList<>();

        this.childToCheckIn = new ArrayList<>();
        this.childToCheckOut = new ArrayList<>();
        this.childToSetAbsent = new ArrayList<>();

        this.activity = activity;
        this.roomId = roomId;
        api = Api.getInstance();
        filterAttendance();
    }

    @Override
    public Fragment getItem(int position) {
        // Tab 0 gets an AttendanceAllChildrenFragment over every child. Tabs 1 to 3 each get an
        // AttendanceTypedFragment over one group. Every fragment gets this adapter as its listener
        // so its taps reach the toggle methods. Any other position yields null, which getCount's
        // fixed 4 keeps the pager from requesting.
        Fragment fragment = null;
        switch (position) {
            case 0: {
                AttendanceAllChildrenFragment fragment1 = AttendanceAllChildrenFragment.newInstance(childAttendances);
                fragment1.setListener(this);
                fragment = fragment1;
            }
            break;
            case 1: {
                AttendanceTypedFragment fragment1 = AttendanceTypedFragment.newInstance(childAttendancesPending);
                fragment1.setListener(this);
                fragment = fragment1;
            }
            break;
            case 2: {
                AttendanceTypedFragment fragment1 = AttendanceTypedFragment.newInstance(childAttendancesAbsent);
                fragment1.setListener(this);
                fragment = fragment1;
            }
            break;
            case 3: {
                AttendanceTypedFragment fragment1 = AttendanceTypedFragment.newInstance(childAttendancesPresent);
                fragment1.setListener(this);
                fragment = fragment1;
            }
            break;

            default:
                break;
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A title is the group size followed by its localized label, for example 3 pending
        // children give "3 " plus the pending string. Locale.US keeps the digits ASCII, and an
        // unknown position falls back to a single space.
        String title = " ";
        switch (position) {
            case 0:
                title = String.format(Locale.US, "%d %s", childAttendances.size(), activity.getString(R.string.all));
                break;
            case 1:
                title = String.format(Locale.US, "%d %s", childAttendancesPending.size(), activity.getString(R.string.pending));
                break;
            case 2:
                title = String.format(Locale.US, "%d %s", childAttendancesAbsent.size(), activity.getString(R.string.absent));
                break;
            case 3:
                title = String.format(Locale.US, "%d %s", childAttendancesPresent.size(), activity.getString(R.string.present));
                break;

            default:
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * The groups are cleared first so that running the loop again never adds a child twice.
     */
    private void filterAttendance() {
        childAttendancesPending.clear();
        childAttendancesAbsent.clear();
        childAttendancesPresent.clear();

        // Present and not-coming types go to their own groups, checked-out children go to none,
        // and every other type counts as pending. Example: types present, present, not coming,
        // checked out and one other give present 2, absent 1, pending 1, while the All tab still
        // shows 5.
        for (ChildAttendance item : childAttendances) {
            if (item.getTypeId() == Constants.ATTENDANCE_PRESENT) {
                childAttendancesPresent.add(item);
            } else if (item.getTypeId() == Constants.ATTENDANCE_NOT_COMING) {
                childAttendancesAbsent.add(item);
            } else if (item.getTypeId() != Constants.ATTENDANCE_CHECKED_OUT) {
                childAttendancesPending.add(item);
            }
        }
    }

    /**
     * Toggles the child: a second tap on the same child removes it again. Matching uses
     * ChildAttendance equality, and the three selection lists are independent, so one child can
     * sit in several and get a request from each.
     */
    void checkInChild(ChildAttendance attendance) {
        if (childToCheckIn.contains(attendance)) {
            childToCheckIn.remove(attendance);
        } else {
            childToCheckIn.add(attendance);
        }
    }

    void checkOutChild(ChildAttendance attendance) {
        if (childToCheckOut.contains(attendance)) {
            childToCheckOut.remove(attendance);
        } else {
            childToCheckOut.add(attendance);
        }
    }

    void setChildAbsent(ChildAttendance attendance) {
        if (childToSetAbsent.contains(attendance)) {
            childToSetAbsent.remove(attendance);
        } else {
            childToSetAbsent.add(attendance);
        }
    }

    private void checkIfSendNotificationThenPublish(final boolean needRefresh) {
        // Remaining pending is the pending group minus the check-ins and absences selected, for
        // example 6 − 2 − 1 = 3, which opens the dialog. Check-outs are not subtracted, and at
        // zero or below no dialog appears.
        int pendingAttendance = 0;
        if (childAttendancesPending != null && childToCheckIn != null && childToSetAbsent != null)
            pendingAttendance = childAttendancesPending.size() - childToCheckIn.size() - childToSetAbsent.size();
        if (pendingAttendance > 0) {
            String msg = String.format(Locale.US, activity.getString(R.string.there_still_d_student_with_pending_attendance), pendingAttendance);
            // Yes sends the reminder, which refreshes when needRefresh is set. No only refreshes
            // when needRefresh is set.
            new AlertDialog.Builder(activity)
                    .setMessage(msg)
                    .setTitle(R.string.send_reminder_)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendNotification(needRefresh);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (needRefresh) {
                        activity.recreate();
                        activity.update();
                    }
                }
            }).create().show();
        } else if (needRefresh) {
            activity.recreate();
            activity.update();
        }
    }

    public void publishAttendance() {
        // With nothing selected, the network save is skipped and only the reminder prompt may
        // appear.
        if (childToCheckIn.isEmpty() && childToCheckOut.isEmpty() && childToSetAbsent.isEmpty()) {
            checkIfSendNotificationThenPublish(false);
            return;
        }

        // Progress is toggled here and toggled back in both callbacks, so the two calls stay
        // paired.
        activity.toggleProgress();

        ChildAttendanceRequest request;
        // A single Calendar instance stamps every request in the batch with the same date and
        // time.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);

        final ArrayList<ChildAttendanceRequest> toAdd = new ArrayList<>();
        // Check-ins are sent as present with no check-out time and empty comments.
        for (ChildAttendance item : childToCheckIn) {
            request = new ChildAttendanceRequest();
            request.setChildId(item.getChildId());
            request.setTypeId(Constants.ATTENDANCE_PRESENT);
            request.setDate(Utils.dateToTimeStamp(now.getTime()));
            request.setCheckIn(sdf.format(now.getTime()));
            request.setCheckTime(sdf.format(now.getTime()));
            request.setCheckOut(null);
            request.setReasonId("1");
            request.setComments("");
            request.setKinderGardenId(item.getKinderGardenId());
            // The creator is the account email unless it is null or empty, in which case the phone
            // number is used.
            if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
                request.setCreatedBy(MainApplication.getAccount().getEmail());
            else
                request.setCreatedBy(MainApplication.getAccount().getPhone());
            toAdd.add(request);
        }

        // Check-outs set check-in, check time and check-out all to now and carry the child's
        // comments.
        for (ChildAttendance item : childToCheckOut) {
            request = new ChildAttendanceRequest();
            request.setChildId(item.getChildId());
            request.setTypeId(Constants.ATTENDANCE_CHECKED_OUT);
            request.setDate(Utils.dateToTimeStamp(now.getTime()));
            request.setCheckIn(sdf.format(now.getTime()));
            request.setCheckTime(sdf.format(now.getTime()));
            request.setCheckOut(sdf.format(now.getTime()));
            request.setReasonId("1");
            request.setComments(item.getComments());
            request.setKinderGardenId(item.getKinderGardenId());
            if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
                request.setCreatedBy(MainApplication.getAccount().getEmail());
            else
                request.setCreatedBy(MainApplication.getAccount().getPhone());
            toAdd.add(request);
        }

        // Absences are sent as not coming and use the same time fields as check-outs.
        for (ChildAttendance item : childToSetAbsent) {
            request = new ChildAttendanceRequest();
            request.setChildId(item.getChildId());
            request.setTypeId(Constants.ATTENDANCE_NOT_COMING);
            request.setDate(Utils.dateToTimeStamp(now.getTime()));
            request.setCheckIn(sdf.format(now.getTime()));
            request.setCheckTime(sdf.format(now.getTime()));
            request.setCheckOut(sdf.format(now.getTime()));
            request.setReasonId("1");
            request.setComments(item.getComments());
            request.setKinderGardenId(item.getKinderGardenId());
            if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
                request.setCreatedBy(MainApplication.getAccount().getEmail());
            else
                request.setCreatedBy(MainApplication.getAccount().getPhone());
            toAdd.add(request);
        }

        // Everything goes in one call. On failure a snackbar anchored to the pager shows the
        // message, and the selections stay in place so publishing can be retried.
        api.addChildAttendance(toAdd, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                activity.toggleProgress();
                checkIfSendNotificationThenPublish(true);
            }

            @Override
            public void onFailure(String message) {
                activity.toggleProgress();
                Snackbar.make(activity.findViewById(R.id.viewpager), message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void sendNotification(final boolean needRefresh) {
        // Uses the current kindergarten from MainApplication plus this room. Either outcome shows
        // a toast and then refreshes if needRefresh is set, so a failed reminder still reloads the
        // screen after a save.
        api.sendAttendanceReminder(MainApplication.getKinderGarden().getId(), roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(activity, R.string.remonder_sent_successfully, Toast.LENGTH_LONG).show();
                if (needRefresh) {
                    activity.recreate();
                    activity.update();
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(activity, R.string.failed_to_send_reminder, Toast.LENGTH_LONG).show();
                if (needRefresh) {
                    activity.recreate();
                    activity.update();
                }
            }
        });
    }
}
