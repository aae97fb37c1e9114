/*
 * Shows the attendance of the children in one room as ViewPager tabs under a nap-coloured toolbar.
 * onCreate reads kinderGardenId and roomId from the intent extras, then getChildrenAttendance
 * fetches the list and builds a NapPagerAdapter from it. On failure the adapter gets an empty list
 * and the error is shown in a Snackbar. update reloads the whole screen by starting the same
 * intent again.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.NapPagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class NapActivity extends BaseActivity {

    //region Fields
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    private NapPagerAdapter napPagerAdapter;

    private FrameLayout pbLoading;

    Api api;

    // Toolbar
    private ConstraintLayout toolbar;
    private ImageView icBack;
    private TextView tvTitle;

    /**
     * Both ids default to 0 when the intent has no extras or lacks the key, and they are passed
     * unchanged to the attendance request.
     */
    private int roomId;
    private int kinderGardenId;

    //endregion

    //region Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nap);

        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        pbLoading = findViewById(R.id.progress_bar);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        icBack = findViewById(R.id.ic_back);
        tvTitle = findViewById(R.id.tv_title);

        if(getIntent().getExtras() != null){
            kinderGardenId = getIntent().getExtras().getInt("kinderGardenId",0);
            roomId = getIntent().getExtras().getInt("roomId",0);
        }


        // Linking the tabs before any adapter exists is enough, because the tabs are rebuilt once
        // the callback sets the adapter.
        tabLayout.setupWithViewPager(mViewPager);

        // Make the tab indicator white
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorNap));
        tvTitle.setText(R.string.nap);

        api = Api.getInstance();

        getChildrenAttendance();

        //region OnClick
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //endregion
    }
    //endregion

    public void update(){
        // Starts a new copy of this activity with the same intent, so the ids are read and the
        // fetch runs again. This copy finishes 200 ms later, which lets the fade between the two
        // play first.
        Intent intent = getIntent();
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    //region Data Request
    private void getChildrenAttendance(){
        pbLoading.setVisibility(View.VISIBLE);

        api.getChildrenAttendance(kinderGardenId, roomId, new ApiCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object object) {
                // The list reaches the adapter untyped, and its element type is left to
                // NapPagerAdapter.
                ArrayList childAttendanceList = (ArrayList) object;

                napPagerAdapter = new NapPagerAdapter(NapActivity.this, getSupportFragmentManager(), childAttendanceList);
                mViewPager.setAdapter(napPagerAdapter);
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errMsg) {
                // On failure the pager still gets an adapter, built on an empty list, with the
                // same tab syncing, so the screen is set up the same way in both cases.
                napPagerAdapter = new NapPagerAdapter(NapActivity.this, getSupportFragmentManager(), new ArrayList<>());
                mViewPager.setAdapter(napPagerAdapter);
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

                pbLoading.setVisibility(View.GONE);

                Snackbar.make(tabLayout, errMsg, Snackbar.LENGTH_LONG).show();
            }
        });
    }
    //endregion
}
