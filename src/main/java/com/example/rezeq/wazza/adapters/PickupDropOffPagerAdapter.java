package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.PickupAndDropActivity;
import com.example.rezeq.wazza.fragments.PickUpDropOffFragment;

/**
 * Two tabs: position 0 opens the fragment with 1 (pick-up), and position 1 opens it with 2
 * (drop-off).
 */
public class PickupDropOffPagerAdapter extends FragmentPagerAdapter {
    PickupAndDropActivity activity;

    /**
     * The activity stays null with this constructor. getPageTitle needs it, so titles need the
     * other constructor.
     */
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
                // The fragment argument starts at 1, not at the tab position.
                PickUpDropOffFragment pickUpFragment = PickUpDropOffFragment.newInstance(1);
                return pickUpFragment;
            case 1:
                PickUpDropOffFragment dropOffFragment = PickUpDropOffFragment.newInstance(2);
                return dropOffFragment;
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
                return activity.getString(R.string.pick_up_title);
            case 1:
                return activity.getString(R.string.drop_off_title);
            default:
                return "";
        }
    }
}
