/*
 * Supplies the three pages of the image-picking screen: folders at position 0, gallery at 1 and
 * camera at 2. Each page is built from the hosting activity, and only the folders page also
 * receives the room id.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.fragments.CameraFragment;
import com.example.rezeq.wazza.fragments.ImageFoldersFragment;
import com.example.rezeq.wazza.fragments.ImageGalleryFragment;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    private AddImageActivity activity;
    private int roomId;
    private Api api;

    public ImagePagerAdapter(AddImageActivity activity, FragmentManager fm, int roomId) {
        super(fm);
        this.activity = activity;
        this.roomId = roomId;
        api = Api.getInstance();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ImageFoldersFragment.newInstance(activity, roomId);
            case 1:
                return ImageGalleryFragment.newInstance(activity);
            case 2:
                return CameraFragment.newInstance(activity);
            default:
                // getCount is 3, so the pager asks only for positions 0 to 2 and this null default
                // is not expected to be reached.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returning null gives every page no title.
        return null;
    }
}
