/*
 * Supplies the two tabs of the add-people screen: students at position 0 and staff at position 1.
 * Each fragment is created with the activity and the ids already selected for its kind of person.
 * The titles come from the activity's string resources in the same order.
 */
package com.example.rezeq.wazza.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.CreateMessageAddPeopleActivity;
import com.example.rezeq.wazza.fragments.StaffFragment;
import com.example.rezeq.wazza.fragments.StudentFragment;

import java.util.ArrayList;

public class AddPeopleTabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Integer> selectedStaffIds, selectedChildrenIds;
    private CreateMessageAddPeopleActivity activity;

    public AddPeopleTabPagerAdapter(CreateMessageAddPeopleActivity activity, FragmentManager fragmentManager, ArrayList<Integer> selectedStaffIds, ArrayList<Integer> selectedChildrenIds) {
        super(fragmentManager);
        this.activity = activity;
        this.selectedStaffIds = selectedStaffIds;
        this.selectedChildrenIds = selectedChildrenIds;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Children ids go to the students tab and staff ids go to the staff tab; swapping
                // them would preselect the wrong people.
                return StudentFragment.newInstance(activity, selectedChildrenIds);

            case 1:
                return StaffFragment.newInstance(activity, selectedStaffIds);

        }
        // getCount returns 2, so the pager never asks for a position that reaches this line.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getResources().getString(R.string.students);
            case 1:
                return activity.getResources().getString(R.string.staff);
        }
        return "";
    }

    @Override
    public int getCount() {
        return 2;
    }
}
