/*
 * Builds the two-tab nap screen and sends nap updates to the server. The constructor splits
 * present children into those who can start a nap and those whose nap is still running. Tab 0 gets
 * the first list with NAP_START and tab 1 the second with NAP_END, and each fragment receives this
 * adapter as its listener. postNap turns a list of children into one AddChildrenNapRequest stamped
 * with the current account and time, and it recreates and updates the activity whether the request
 * succeeds or fails.
 */
package com.example.rezeq.wazza.adapters;

import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.NapActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddChildrenNapRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.NapFragment;
import com.example.rezeq.wazza.models.ChildAttendance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NapPagerAdapter extends FragmentPagerAdapter {
    /**
     * Full attendance list as given; filterNaps reads it once, from the constructor.
     */
    private ArrayList<ChildAttendance> childAttendances;
    private ArrayList<ChildAttendance> newNap;
    private ArrayList<ChildAttendance> startedNap;
    private NapActivity activity;
    private Api api;
    /**
     * Same HH:mm:ss form in which NapAdapter parses nap start times.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);


    public NapPagerAdapter(NapActivity activity, FragmentManager fm, ArrayList<ChildAttendance> childAttendances) {
        super(fm);
        this.childAttendances = childAttendances;
        newNap = new ArrayList<>();
        startedNap = new ArrayList<>();
        this.activity = activity;
        api = Api.getInstance();
        // Must run after both lists exist, since it clears and refills them.
        filterNaps();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                NapFragment newNapFragment = NapFragment.newInstance(newNap, Constants.NAP_START);
                newNapFragment.setListener(this);
                return newNapFragment;
            case 1:
                NapFragment startedNapFragment = NapFragment.newInstance(startedNap, Constants.NAP_END);
                startedNapFragment.setListener(this);
                return startedNapFragment;
            // getCount returns 2, so only positions 0 and 1 are requested.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.start);
            case 1:
                return activity.getString(R.string.end);
            default:
                return " ";
        }
    }

    /**
     * Only children whose type id equals ATTENDANCE_PRESENT are sorted. A child with no nap
     * record, a record with neither time, or a finished nap with both times set goes to newNap so
     * that a new nap can start. A start time without an end time goes to startedNap. A record with
     * an end time but no start time matches no branch and lands in neither list.
     */
    private void filterNaps() {
        newNap.clear();
        startedNap.clear();
        for (ChildAttendance childAttendance : childAttendances) {
            if (childAttendance.getTypeId() == Constants.ATTENDANCE_PRESENT) {
                if (childAttendance.getChildNap() == null) {
                    newNap.add(childAttendance);
                } else if (childAttendance.getChildNap().getStartTime() == null && childAttendance.getChildNap().getEndTime() == null) {
                    newNap.add(childAttendance);
                } else if (childAttendance.getChildNap().getStartTime() != null && childAttendance.getChildNap().getEndTime() == null) {
                    startedNap.add(childAttendance);
                } else if (childAttendance.getChildNap().getStartTime() != null && childAttendance.getChildNap().getEndTime() != null) {
                    newNap.add(childAttendance);
                }
            }
        }
    }

    public void postNap(ArrayList<ChildAttendance> attendances, int napFlag) {
        // An empty selection sends no request and leaves the activity as it is.
        if (attendances.isEmpty())
            return;
        // Only the child ids are sent, converted to an integer array for the request.
        ArrayList<Integer> otherChildrenIds = new ArrayList<>();
        for (ChildAttendance child : attendances) {
            otherChildrenIds.add(child.getChildId());
        }
        AddChildrenNapRequest request = new AddChildrenNapRequest();
        request.setKinderGardenId(MainApplication.getAccount().getKinderGardenId());
        request.setTeacherId(MainApplication.getAccount().getId());
        // createdBy is the account email, or the phone number when the email is null or empty.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
            request.setCreatedBy(MainApplication.getAccount().getEmail());
        } else {
            request.setCreatedBy(MainApplication.getAccount().getPhone());
        }
        // The nap time is the device's current time of day, such as 13:47:30; no date is sent.
        request.setNapTime(timeFormat.format(new Date()));
        // napFlag is passed through unchanged from the caller.
        request.setNapFlag(napFlag);
        request.setChildrenList(Utils.convertListToIntegersArray(otherChildrenIds));
        // Success recreates the activity, then updates. Failure shows the error, then reloads the
        // same way, so the action can be tried again.
        api.addChildrenNap(request, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                activity.recreate();
                activity.update();
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                activity.recreate();
                activity.update();
            }
        });
    }
}
