/*
 * Hosts a view pager with tabs filled by PickupDropOffPagerAdapter, whose fragments and titles
 * decide what each tab shows. The activity itself only wires the tab strip, its white indicator
 * and the back icon.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.PickupDropOffPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Pick-up and drop-off tabs with the persons allowed to take or bring the selected child.
 */
public class PickupAndDropActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private ImageView icBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_and_drop);
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        icBack = findViewById(R.id.ic_back);

        // The tab strip is bound before the adapter is set; TabLayout listens for adapter changes,
        // so the tabs appear once the adapter below arrives.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
        mViewPager.setAdapter(new PickupDropOffPagerAdapter(this, getSupportFragmentManager()));

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
