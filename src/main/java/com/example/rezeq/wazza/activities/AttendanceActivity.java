/*
 * Shows attendance for one room as tabbed pages, using the kindergarten and room ids passed in the
 * intent. loadChildrenAttendances fetches the records and builds an AttendancePagerAdapter from
 * them and the room id. It then links tabs and pager and moves to the page given by the index
 * extra. update and toggleProgress are public so other code can restart the screen with the same
 * intent or flip the loading overlay.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.AttendancePagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AttendanceActivity extends BaseActivity {

    Api api;
    private int roomId;
    private int kinderGardenId;
    private FrameLayout pbLoading;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private ConstraintLayout toolbar;
    private ImageView icBack;
    private TextView tvTitle;
    ArrayList<ChildAttendance> childAttendances;
    private AttendancePagerAdapter attendancePagerAdapter;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Missing extras leave all three values at 0. The fetch then uses 0 for both ids and opens
        // on the first page.
        if (getIntent().getExtras() != null) {
            kinderGardenId = getIntent().getExtras().getInt("kinderGardenId", 0);
            roomId = getIntent().getExtras().getInt("roomId", 0);
            index = getIntent().getExtras().getInt("index", 0);
        }
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        pbLoading = findViewById(R.id.progress_bar);
        toolbar = findViewById(R.id.toolbar);
        icBack = findViewById(R.id.ic_back);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));

        //Setup Toolbar
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorAttendance));
        tvTitle.setText(R.string.attendance);

        //Initiate Api
        api = Api.getInstance();
        loadChildrenAttendances();

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after the fetch succeeds. On return, notifyDataSetChanged makes
        // the pager check its pages again.
        if (attendancePagerAdapter != null) {
            attendancePagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Relaunches this activity with the same intent, so the same ids and index drive a fresh load,
     * with a fade between them. This instance finishes 200 ms later, once the new one has started.
     */
    public void update() {
        startActivity(getIntent());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    private void loadChildrenAttendances() {
        pbLoading.setVisibility(View.VISIBLE);
        api.getChildrenAttendance(kinderGardenId, roomId, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                childAttendances = (ArrayList<ChildAttendance>) object;
                attendancePagerAdapter =
                        new AttendancePagerAdapter(AttendanceActivity.this,
                                getSupportFragmentManager(), childAttendances, roomId);
                mViewPager.setAdapter(attendancePagerAdapter);
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
                pbLoading.setVisibility(View.GONE);
                // Page 0 is already selected after setAdapter, so only a nonzero index needs a
                // move. For example, index 2 opens the third tab.
                if (index != 0) {
                    mViewPager.setCurrentItem(index);
                }
            }

            @Override
            public void onFailure(String error) {
                pbLoading.setVisibility(View.GONE);
                Snackbar.make(tabLayout, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Flips the overlay: GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes
     * GONE. Calls must come in pairs, one to show and one to hide.
     */
    public void toggleProgress() {
        if (pbLoading.getVisibility() == View.GONE)
            pbLoading.setVisibility(View.VISIBLE);
        else
            pbLoading.setVisibility(View.GONE);
    }


}
