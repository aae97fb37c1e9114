/*
 * Shows the current kindergarten's spends in a list with one section per month. loadSpends fetches
 * the spends, turns each transaction timestamp into a date, sorts them and passes them to
 * filterSpends, which rebuilds the month groups behind the RecyclerView. A spend returned from
 * AddSpendActivity is merged locally in onActivityResult; if none comes back, the whole list is
 * fetched again. The isSpendUpdated preference is reset on every load, and onResume checks it to
 * decide whether to fetch again.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.SpendsGroupAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.AdminDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.Spend;
import com.example.rezeq.wazza.models.SpendsGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;

public class AccountingAdminActivity extends BaseActivity implements DrawerListener {

    DrawerLayout drawer;
    TextView tvTitle;
    ImageView icMenu;
    RecyclerView rvSpends;
    FloatingActionButton fabAdd;
    AdminDrawerFragment fragment;
    FrameLayout progressBar;

    Api api;
    /**
     * Flat spend list; a successful fetch replaces it with the response, while a spend returned
     * from AddSpendActivity is appended to it.
     */
    ArrayList<Spend> spends;
    /**
     * Month groups derived from spends; filterSpends clears and refills this same list object
     * instead of assigning a new one, because the adapter is built from it only once.
     */
    ArrayList<SpendsGroup> spendsGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting_admin);

        drawer = findViewById(R.id.drawer_layout);
        tvTitle = findViewById(R.id.tv_title);
        icMenu = findViewById(R.id.ic_menu);
        rvSpends = findViewById(R.id.rv_spends);
        fabAdd = findViewById(R.id.fab_add);
        progressBar = findViewById(R.id.progress_bar);

        fragment = (AdminDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_admin_drawer);
        // Registering as listener lets the drawer fragment call closeDrawer; the cast requires the
        // layout's fragment to be an AdminDrawerFragment.
        fragment.setDrawerListener(this);
        fragment.setAccountintSelected();

        api = Api.getInstance();

        spendsGroups = new ArrayList<>();
        spends = new ArrayList<>();

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START,true);
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountingAdminActivity.this,AddSpendActivity.class);
                // Request code 1 is the value onActivityResult checks before reading the returned
                // spend.
                startActivityForResult(intent,1);
            }
        });

        tvTitle.setText(R.string.accounting);
        rvSpends.setLayoutManager(new LinearLayoutManager(this));
        loadSpends();
    }

    @Override
    public void closeDrawer() {
        if(drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    private void loadSpends() {
        progressBar.setVisibility(View.VISIBLE);
        // The flag is reset before the request, so onResume stops reloading until the flag is set
        // true again; it stays false even if this fetch fails.
        MainApplication.saveBooleanToSharedPreference("isSpendUpdated",false);
        api.getAllSpends(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                spends = (ArrayList<Spend>)response;
                for(Spend spend : spends) {
                    // Dates must be filled in before grouping, because filterSpends compares
                    // getDate values rather than raw timestamps.
                    spend.setDate(Utils.dateFromTimeStamp(spend.getTransDate()));
                }
                Collections.sort(spends);
                filterSpends();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String error) {
                progressBar.setVisibility(View.GONE);
                Snackbar.make(progressBar,error,Snackbar.LENGTH_LONG)
                        .show();
            }
        });
    }

    private void filterSpends() {
        spendsGroups.clear();

        // group spends by month
        for(Spend spend : spends) {
            // Linear search: a spend joins the first group in the same month, or else starts a new
            // group dated by that spend; spends on Mar 3, Mar 20 and Apr 1 give a March group of
            // two and an April group of one.
            boolean flag = false;
            for(SpendsGroup group : spendsGroups) {
                if(Utils.isSameMonth(group.getDate(),spend.getDate())) {
                    group.addSpend(spend);
                    flag = true;
                    break;
                }
            }
            if(!flag) {
                SpendsGroup group = new SpendsGroup();
                group.setDate(spend.getDate());
                group.addSpend(spend);
                spendsGroups.add(group);
            }
        }

        // Groups come out in the order their month first appears in the sorted list; reversing
        // puts the last month met at the top.
        Collections.reverse(spendsGroups);
        // The adapter is created on the first call only; later calls just signal that the refilled
        // list changed.
        if(rvSpends.getAdapter() != null) {
            rvSpends.getAdapter().notifyDataSetChanged();
        } else {
            rvSpends.setAdapter(new SpendsGroupAdapter(spendsGroups));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK) {
                // A RESULT_OK with no Intent leaves the list unchanged.
                if(data != null) {
                    Spend spend = data.getParcelableExtra("spend");
                    if(spend != null) {
                        spend.setDate(Utils.dateFromTimeStamp(spend.getTransDate()));
                        // Guards against a null list before appending; the new spend is then
                        // sorted into place and regrouped without a network call.
                        if(spends == null) {
                            spends = new ArrayList<>();
                        }
                        spends.add(spend);
                        Collections.sort(spends);
                        filterSpends();
                    } else {
                        // Without a returned spend nothing can be merged locally, so the full list
                        // is fetched again.
                        loadSpends();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only while the flag is true; loadSpends sets it back to false.
        if(MainApplication.getBooleanFromSharedPreference("isSpendUpdated")) {
            loadSpends();
        }
    }

}
