/*
 * Shows a tabbed calendar screen whose pages come from CalendarPagerAdapter, with a floating add
 * button that opens a different creation screen depending on the selected tab. The intent extras
 * set the starting tab and whether the user is a parent, and parents get no add action at all.
 * When an event or curriculum screen returns success, the adapter is replaced and the pager goes
 * back to the tab that started it.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.CalendarPagerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class CalendarActivity extends BaseActivity {

    /**
     * These request codes let onActivityResult tell which creation screen returned, and so which
     * tab to reopen.
     */
    private static final int ADD_EVENT_REQUEST = 1;
    private static final int ADD_CURRICULUM_REQUEST = 2;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private FrameLayout pbLoading;
    private ImageView icBack;
    private FloatingActionButton fabAdd;
    /**
     * Read once from the intent and false by default; it hides the add button and is passed to the
     * pager adapter.
     */
    private boolean isParent;
    /**
     * Starting tab taken from the intent; it stays 0 when there are no extras.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        pbLoading = findViewById(R.id.progress_bar);
        icBack = findViewById(R.id.ic_back);
        fabAdd = findViewById(R.id.fab_add);
        if (getIntent().getExtras() != null) {
            isParent = getIntent().getBooleanExtra("isParent", false);
            index = getIntent().getIntExtra("index", 0);
        }

        // Set up the ViewPager with the sections adapter.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
        // Pages up to two positions away from the current one are kept alive instead of being
        // destroyed while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new CalendarPagerAdapter(this, getSupportFragmentManager(), isParent));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Position 0 is already the pager's default, so only other indices need a move.
        if (index != 0)
            mViewPager.setCurrentItem(index, true);

        // Together with the listener above, tapping a tab moves the pager and swiping moves the
        // tab indicator.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Tab 1 has no add action and tab 3 (exams) has its own, so the button is hidden there.
        // Other tabs show it again only for non-parents.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1 || tab.getPosition() == 3) {
                    fabAdd.hide();
                } else if (!isParent) {
                    fabAdd.show();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Parents get the button hidden and no click handler, and the tab listener never shows it
        // for them.
        if (isParent) {
            fabAdd.hide();
        } else {
            fabAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 1 does nothing, and any other position, such as 3, matches no case.
                    switch (tabLayout.getSelectedTabPosition()) {
                        case 0:
                            Intent intent = new Intent(CalendarActivity.this, CreateEventActivity.class);
                            // This is always false here, because the handler is only installed for
                            // non-parents.
                            intent.putExtra("isParent", isParent);
                            startActivityForResult(intent, ADD_EVENT_REQUEST);
                            break;
                        case 1:
                            break;
                        case 2:
                            Intent intentCurriculum = new Intent(CalendarActivity.this, AddCurriculumActivity.class);
                            startActivityForResult(intentCurriculum, ADD_CURRICULUM_REQUEST);
                            break;
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_EVENT_REQUEST && resultCode == RESULT_OK) {
            // A new adapter instance replaces the old one before the pager returns to tab 0, where
            // events are added from.
            mViewPager.setAdapter(new CalendarPagerAdapter(this, getSupportFragmentManager(), isParent));
            mViewPager.setCurrentItem(0);
        }

        if (requestCode == ADD_CURRICULUM_REQUEST && resultCode == RESULT_OK) {
            mViewPager.setAdapter(new CalendarPagerAdapter(this, getSupportFragmentManager(), isParent));
            // Tab 2 is the one whose add action opens the curriculum screen.
            mViewPager.setCurrentItem(2);
        }
    }
}
