/*
 * Creates one children page per room, in the order of the rooms list, with the room's name as the
 * title. Each page gets the room id, the activity's query as it stands when getItem builds the
 * page, and a reference back to the activity.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.activities.AllChildrenAdminActivity;
import com.example.rezeq.wazza.fragments.ChildrenFragment;
import com.example.rezeq.wazza.models.Room;

import java.util.ArrayList;

public class AllChildrenPagerAdapter extends FragmentPagerAdapter {

    private AllChildrenAdminActivity activity;

    private ArrayList<Room> rooms;

    public AllChildrenPagerAdapter(AllChildrenAdminActivity activity, FragmentManager fragmentManager, ArrayList<Room> rooms) {
        super(fragmentManager);
        this.rooms = rooms;
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        ChildrenFragment fragment = ChildrenFragment.newInstance(rooms.get(position).getId(), activity.query);
        fragment.setParentActivity(activity);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the rooms list, so an empty list gives no pages.
        return rooms.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return rooms.get(position).getName();
    }
}
