/*
 * Supplies two tabs, pick-up and drop-off, each a PickUpDropOffFragment built for one person type,
 * with tab titles taken from string resources.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.PickupAndDropActivity;
import com.example.rezeq.wazza.fragments.PickUpDropOffFragment;

public class PickupDropOffPagerAdapter extends FragmentPagerAdapter {
    /**
     * getPageTitle reads its strings through this activity, and only the two-argument constructor
     * sets it.
     */
    PickupAndDropActivity activity;

    public PickupDropOffPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PickupDropOffPagerAdapter(PickupAndDropActivity pickupAndDropActivity, FragmentManager fm) {
        super(fm);
        activity = pickupAndDropActivity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The fragment argument is the person type, not the tab position.
                return PickUpDropOffFragment.newInstance(Constants.PERSON_TYPE_PICK_UP);
            case 1:
                return PickUpDropOffFragment.newInstance(Constants.PERSON_TYPE_DROP_OFF);
            default:
                // Not reached while getCount returns 2.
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
                return activity.getString(R.string.pick_up_title);
            case 1:
                return activity.getString(R.string.drop_off_title);
            default:
                return "";
        }
    }
}
