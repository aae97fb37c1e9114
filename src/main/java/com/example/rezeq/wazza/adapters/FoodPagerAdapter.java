/*
 * Builds one FoodFragment page per food type, each given the same selected children list and room
 * id, with the type's name as the page title.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.activities.FoodActivity;
import com.example.rezeq.wazza.fragments.FoodFragment;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.FoodType;

import java.util.ArrayList;

public class FoodPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<ChildAttendance> selectedChildren;
    private ArrayList<FoodType> foodTypes;
    private FoodActivity activity;
    private int roomId;

    public FoodPagerAdapter(FoodActivity activity, FragmentManager fm, ArrayList<ChildAttendance> selectedChildren, ArrayList<FoodType> foodTypes, int roomId) {
        super(fm);
        this.selectedChildren = selectedChildren;
        this.foodTypes = foodTypes;
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that position. setParentActivity therefore reaches newly created pages only, not ones
        // the manager restores.
        FoodFragment fragment = FoodFragment.newInstance(selectedChildren, foodTypes.get(position), roomId);
        fragment.setParentActivity(activity);
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count follows foodTypes as it is now, so changes to that list need
        // notifyDataSetChanged.
        return foodTypes.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return foodTypes.get(position).getName();
    }
}
