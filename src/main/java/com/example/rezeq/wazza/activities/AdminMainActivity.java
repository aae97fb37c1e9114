/*
 * Builds the admin home screen: a tab strip bound to a view pager whose pages come from
 * AdminHomeAdapter, a start-side navigation drawer hosted by AdminDrawerFragment, and toolbar
 * icons. The icons open the drawer or start the message and calendar screens. The drawer fragment
 * gets this activity as its DrawerListener, so it can ask the activity to shut the drawer through
 * closeDrawer. Back first closes an open drawer and only leaves the screen once the drawer is
 * already shut.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.AdminHomeAdapter;
import com.example.rezeq.wazza.fragments.AdminDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.google.android.material.tabs.TabLayout;

/**
 * Main screen for admin accounts: the school home and the room dashboard as two tabs
 * (AdminHomeAdapter), with the admin drawer.
 */
public class AdminMainActivity extends BaseActivity implements DrawerListener {

    /**
     * The menu icon, back handling and closeDrawer all act on the START edge of this layout.
     */
    DrawerLayout drawer;

    ImageView icMenu, icChat, icCalendar;

    TabLayout tabLayout;
    ViewPager mViewPager;

    AdminDrawerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);

        drawer = findViewById(R.id.drawer_layout);
        icMenu = findViewById(R.id.ic_menu);
        icChat = findViewById(R.id.ic_chat);
        icCalendar = findViewById(R.id.ic_calendar);
        tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);

        fragment = (AdminDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_admin_drawer);
        // Registering this activity as listener is what lets the drawer fragment call closeDrawer;
        // setHomeSelected tells the drawer that the home screen is the one showing.
        fragment.setDrawerListener(this);
        fragment.setHomeSelected();

        mViewPager.setAdapter(new AdminHomeAdapter(this, getSupportFragmentManager()));
        // The tabs take their titles from the adapter's page titles and follow the pager's current
        // page both ways.
        tabLayout.setupWithViewPager(mViewPager);

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument animates the drawer sliding open.
                drawer.openDrawer(GravityCompat.START, true);
            }
        });

        icChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminMainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });

        icCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdminMainActivity.this, CalendarActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; only with the drawer shut does the default back
        // behaviour run and leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeDrawer() {
        // The check makes a call from the drawer fragment a no-op when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
    }
}
