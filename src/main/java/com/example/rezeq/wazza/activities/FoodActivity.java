/*
 * Shows a tabbed food screen for the children passed in the intent. It reads the selected children
 * and room id from the extras, styles the toolbar and tabs, then fetches the food types. Only when
 * that fetch succeeds does it build the pager adapter from children, food types and room id. On
 * failure the pager stays without an adapter, and a Snackbar shows the error.
 */
package com.example.rezeq.wazza.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.FoodPagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class FoodActivity extends BaseActivity {


    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private FoodPagerAdapter foodPagerAdapter;
    private ArrayList<ChildAttendance> selectedChildren;
    private ConstraintLayout toolbar;
    private ImageView icBack;
    private TextView tvTitle;
    Api api;
    private FrameLayout pbLoading;
    /**
     * Room id from the intent; stays 0 when there are no extras or the key is absent.
     */
    int roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);

        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        pbLoading = findViewById(R.id.progress_bar);
        toolbar = findViewById(R.id.toolbar);
        icBack = findViewById(R.id.ic_back);
        tvTitle = findViewById(R.id.tv_title);

        api = Api.getInstance();

        // Without extras an empty child list is used. With extras the list is whatever is stored
        // under "selectedChildren".
        if (getIntent().getExtras() != null) {
            selectedChildren = getIntent().getExtras().getParcelableArrayList("selectedChildren");
            roomId = getIntent().getExtras().getInt("roomId",0);
        } else {
            selectedChildren = new ArrayList<>();
        }

        // Linking the tabs before the adapter exists is allowed; the tabs fill in once the adapter
        // is set in the success callback.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorFood));
        tvTitle.setText(R.string.food);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pbLoading.setVisibility(View.VISIBLE);

        // The pager's content depends on the food types, so the adapter cannot be created until
        // this call returns.
        api.getFoodTypes(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                pbLoading.setVisibility(View.GONE);
                ArrayList foodTypes = (ArrayList) response;
                foodPagerAdapter = new FoodPagerAdapter(FoodActivity.this,getSupportFragmentManager(), selectedChildren, foodTypes, roomId);
                mViewPager.setAdapter(foodPagerAdapter);
                // Adds explicit two-way syncing between page swipes and tab selection, on top of
                // what setupWithViewPager already wires.
                mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
            }

            @Override
            public void onFailure(String message) {
                pbLoading.setVisibility(View.GONE);
                Snackbar.make(toolbar, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
