/*
 * Shows the school held by MainApplication to an admin and adds an edit button that opens
 * EditSchoolActivity. onCreate draws the cached school at once, then refreshes it from the server
 * and redraws if a non-null reply arrives while the screen still exists. When the edit screen
 * returns RESULT_OK for request code 1, the screen redraws from whatever school MainApplication
 * holds at that moment, without another server call. The drawer is closed by the back button or
 * through the DrawerListener callback.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.AdminDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.KinderGarden;

public class MySchoolAdminActivity extends BaseActivity implements DrawerListener {

    AdminDrawerFragment fragment;

    DrawerLayout drawer;
    TextView tvTitle;
    ImageView icMenu, icEdit;
    TextView tvSchoolName, tvPhone, tvEmail, tvAddress, tvWebsite, tvFacebook, tvNote;
    ImageView ivAvatar;
    FrameLayout progressBar;

    KinderGarden kinderGarden;

    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_admin);

        drawer = findViewById(R.id.drawer_layout);

        tvTitle = findViewById(R.id.tv_title);
        icMenu = findViewById(R.id.ic_menu);
        icEdit = findViewById(R.id.ic_edit);

        tvSchoolName = findViewById(R.id.tv_school_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        tvAddress = findViewById(R.id.tv_address);
        tvWebsite = findViewById(R.id.tv_website);
        tvFacebook = findViewById(R.id.tv_facebook);
        tvNote = findViewById(R.id.tv_note);

        ivAvatar = findViewById(R.id.iv_avatar);

        progressBar = findViewById(R.id.progress_bar);

        fragment = (AdminDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_admin_drawer);
        fragment.setDrawerListener(this);
        fragment.setMySchoolSelected();

        // The edit action is made visible here, so this screen always offers it.
        icEdit.setVisibility(View.VISIBLE);

        api = Api.getInstance();

        kinderGarden = MainApplication.getKinderGarden();
        // Drawing the cached copy first keeps the screen filled while the refresh is in flight.
        setData();

        api.getKinderGarden(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                KinderGarden kinderGarden = (KinderGarden) result;
                // An empty reply keeps the cached school, as a failed refresh does.
                if (kinderGarden == null)
                    return;
                MainApplication.setKinderGarden(kinderGarden);
                MySchoolAdminActivity.this.kinderGarden = MainApplication.getKinderGarden();
                // A screen left before the reply is not filled: Glide refuses a destroyed activity.
                if (!isDestroyed())
                    setData();
            }

            // A failed refresh is ignored, and the cached school stays on screen.
            @Override
            public void onFailure(String msg) {

            }
        });

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START, true);
            }
        });

        icEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySchoolAdminActivity.this, EditSchoolActivity.class);
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * The text fields are always filled and linkified. A null or blank photo url returns before
     * Glide is called, so "  " trims to "" and the avatar keeps whatever it already shows.
     */
    private void setData() {
        tvTitle.setText(" ");
        tvSchoolName.setText(kinderGarden.getName());
        tvPhone.setText(kinderGarden.getPhone());
        tvEmail.setText(kinderGarden.getEmail());
        tvAddress.setText(kinderGarden.getAddress());
        tvWebsite.setText(kinderGarden.getWebsite());
        Linkify.addLinks(tvWebsite, Linkify.ALL);
        tvFacebook.setText(kinderGarden.getFacebookLink());
        tvNote.setText(kinderGarden.getDescription());
        Linkify.addLinks(tvNote, Linkify.ALL);
        String url = kinderGarden.getPhoto();
        if (null == url || url.trim().equalsIgnoreCase("")) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this).load(url).apply(options).into(ivAvatar);
    }

    /**
     * A first back press with the drawer open only closes it. The next one leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * Only request code 1 with RESULT_OK redraws, so a cancelled edit leaves the shown data as it
     * was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            kinderGarden = MainApplication.getKinderGarden();
            setData();
        }
    }
}
