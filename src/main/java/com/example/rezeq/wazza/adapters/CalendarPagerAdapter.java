/*
 * Supplies the four calendar pages to a view pager. getItem creates a fragment for a position,
 * each told whether the viewer is a parent, and the curriculum fragment also gets the activity.
 * getPageTitle returns the matching localized title from the activity's resources. The positions
 * in getItem, getPageTitle and getCount have to change together.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.CalendarActivity;
import com.example.rezeq.wazza.fragments.CalendarEventFragment;
import com.example.rezeq.wazza.fragments.CalendarExamsFragment;
import com.example.rezeq.wazza.fragments.CurriculumFragment;
import com.example.rezeq.wazza.fragments.TimeTableFragment;

/**
 * Calendar tabs: 0 events, 1 timetable, 2 curriculum, 3 exams. CalendarActivity relies on the
 * first three positions.
 */
public class CalendarPagerAdapter extends FragmentPagerAdapter {

    private CalendarActivity activity;
    private boolean isParent;

    public CalendarPagerAdapter(CalendarActivity activity, FragmentManager fm, boolean isParent) {
        super(fm);
        this.activity = activity;
        this.isParent = isParent;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return CalendarEventFragment.newInstance(isParent);
            case 1:
                return TimeTableFragment.newInstance(isParent);
            case 2:
                return CurriculumFragment.newInstance(isParent, activity);
            case 3:
                return CalendarExamsFragment.newInstance(isParent);
            default:
                // Not reached while getCount returns 4.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.events);
            case 1:
                return activity.getString(R.string.timetable);
            case 2:
                return activity.getString(R.string.curriculum);
            case 3:
                return activity.getString(R.string.exams);
            default:
                // An out-of-range position gets an empty title rather than an exception.
                return "";
        }
    }
}
