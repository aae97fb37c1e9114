/*
 * Supplies the admin main screen's two pages, with home at position 0 and rooms at position 1, and
 * reads their titles through the activity. Each getItem call builds a new fragment with no
 * arguments.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AdminMainActivity;
import com.example.rezeq.wazza.fragments.AdminHomeFragment;
import com.example.rezeq.wazza.fragments.AdminRoomsFragment;

public class AdminHomeAdapter extends FragmentPagerAdapter {
    private AdminMainActivity activity;

    public AdminHomeAdapter(AdminMainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AdminHomeFragment();
            case 1:
                return new AdminRoomsFragment();
            default:
                // The pager never reaches this case because getCount returns 2; keep the count in
                // step with the cases.
                return null;
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.home);
            case 1:
                return activity.getString(R.string.rooms);
            default:
                return " ";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
