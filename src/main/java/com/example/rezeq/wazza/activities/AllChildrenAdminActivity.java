/*
 * Admin screen that lists a kindergarten's children with one tab per room, a shared search box and
 * an add button. loadChildren fetches the current kindergarten's rooms and installs a pager
 * adapter over them. It runs at creation and again after AddChildActivity reports success. Typing
 * stores the text in query and passes it to the fragment on the current page; once filtered is
 * set, the page-change listener applies query to each newly selected page. The add button sends
 * the id of the room on the current page, so rooms must have loaded first.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.AllChildrenPagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.ChildrenFragment;
import com.example.rezeq.wazza.models.Room;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class AllChildrenAdminActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult so the rooms are reloaded after a child is added.
     */
    private static final int ADD_CHILD_REQUEST_CODE = 1;
    Api api;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    ArrayList<Room> rooms;
    ImageView icBack;
    ImageView icSearch;
    EditText edSearch;
    FrameLayout pbLoading;
    FloatingActionButton fabAdd;
    /**
     * Latest search text. It starts empty and is kept so a page can be filtered with it when that
     * page is selected later.
     */
    public String query = "";
    /** Set once a query has been typed, so pages are filtered, or cleared, as they are selected. */
    boolean filtered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_children_admin);

        //Initiate Vars
        mViewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        icBack = findViewById(R.id.ic_back);
        icSearch = findViewById(R.id.ic_search);
        edSearch = findViewById(R.id.ed_search);
        pbLoading = findViewById(R.id.progress_bar);
        fabAdd = findViewById(R.id.fab_add);

        //Setup Tab Layout
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));

        //Initiate Api
        api = Api.getInstance();

        //LOAD ROOMS
        loadChildren();


        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        icSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(view);
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                query = editable.toString();
                // A blank query does not set the flag, and nothing clears the flag. After clearing
                // the box, page changes still apply the empty query.
                if (!query.trim().isEmpty())
                    filtered = true;
                try {
                    // instantiateItem returns the fragment the adapter holds for the current
                    // position, or creates it, so the filter reaches the visible page. Before the
                    // first load getAdapter() is null, and the exception this raises is caught and
                    // logged.
                    ChildrenFragment childrenFragment = (ChildrenFragment) mViewPager.getAdapter().instantiateItem(mViewPager
                            , mViewPager.getCurrentItem());
                    childrenFragment.filterStudent(editable.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Once a query has been typed, the current one, blank or not, is reapplied so a
                // newly selected page matches the search box.
                if (filtered) {
                    ChildrenFragment childrenFragment = (ChildrenFragment) mViewPager.getAdapter().instantiateItem(mViewPager
                            , mViewPager.getCurrentItem());
                    childrenFragment.filterStudent(query);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rooms stays null until the first successful load, so the button does nothing
                // before then.
                if (rooms == null) {
                    return;
                }
                Intent intent = new Intent(AllChildrenAdminActivity.this, AddChildActivity.class);
                // The current page index is used as an index into rooms, the list the adapter was
                // built from. For example, on the third tab the id of rooms.get(2) is sent.
                intent.putExtra("selectedRoom", rooms.get(mViewPager.getCurrentItem()).getId());
                startActivityForResult(intent, ADD_CHILD_REQUEST_CODE);

            }
        });


    }

    /**
     * Shows the overlay and fetches rooms for the kindergarten held by MainApplication. On success
     * it replaces the pager adapter; on failure it hides the overlay and shows the error in a
     * Snackbar.
     */
    private void loadChildren() {
        pbLoading.setVisibility(View.VISIBLE);
        api.getKinderGardenRooms(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                pbLoading.setVisibility(View.GONE);
                rooms = (ArrayList<Room>) object;
                AllChildrenPagerAdapter allChildrenPagerAdapter =
                        new AllChildrenPagerAdapter(AllChildrenAdminActivity.this, getSupportFragmentManager(), rooms);
                // This is read before setAdapter, so only the first load adds the tab/pager sync
                // listeners. Reloads after adding a child do not stack duplicate listeners.
                boolean firstLoad = mViewPager.getAdapter() == null;
                mViewPager.setAdapter(allChildrenPagerAdapter);
                if (firstLoad) {
                    mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
                }
            }

            @Override
            public void onFailure(String error) {
                pbLoading.setVisibility(View.GONE);
                Snackbar.make(edSearch, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes focus away from the search box when the screen returns, handing it to the pager.
        edSearch.clearFocus();
        mViewPager.requestFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_CHILD_REQUEST_CODE:
                // Only a successful add triggers a reload; a cancelled one leaves the pages as
                // they are.
                if (resultCode == RESULT_OK) {
                    loadChildren();
                }
                break;
        }
    }
}
