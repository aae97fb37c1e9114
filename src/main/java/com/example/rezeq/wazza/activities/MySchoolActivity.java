/*
 * Shows the school held by MainApplication to a teacher and lets them give it a rating of one to
 * five stars. onCreate fills the screen from the cached school at once, then asks the server for a
 * fresh copy and redraws when it arrives. A second request fetches this account's own rating. Its
 * outcome sets hasRating, which decides whether a later tap on a star updates that rating or
 * creates a new one. Every path that changes the rating writes the field rate and then calls
 * setRating, so rate alone decides which stars are lit.
 */
package com.example.rezeq.wazza.activities;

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
import com.example.rezeq.wazza.api.ApiRequests.AddRatingRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.TeacherDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.KinderGarden;
import com.example.rezeq.wazza.models.KinderGardenRate;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class MySchoolActivity extends BaseActivity implements DrawerListener {

    /**
     * Receives this activity as its DrawerListener in onCreate, which is how closeDrawer below
     * gets called.
     */
    TeacherDrawerFragment fragment;

    DrawerLayout drawer;
    TextView tvTitle;
    ImageView icMenu;
    TextView tvSchoolName, tvPhone, tvEmail, tvAddress, tvWebsite, tvFacebook, tvNote;
    ImageView ivAvatar;
    FrameLayout progressBar;

    KinderGarden kinderGarden;
    ImageView ivRate1, ivRate2, ivRate3, ivRate4, ivRate5;
    Api api;
    /**
     * The rating object from the server. It is set only from successful fetch, add or update
     * replies, and is sent back with its own id when the rating is updated.
     */
    KinderGardenRate kinderGardenRate;
    /**
     * Chooses update over add in addOrUpdateRating. It stays false after a failed fetch, so the
     * first tap then creates a new rating rather than updating one.
     */
    boolean hasRating = false;
    /**
     * The number of stars shown. 0 before anything has loaded, and any value outside 1 to 5 lights
     * no star.
     */
    int rate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school);

        drawer = findViewById(R.id.drawer_layout);

        tvTitle = findViewById(R.id.tv_title);
        icMenu = findViewById(R.id.ic_menu);

        tvSchoolName = findViewById(R.id.tv_school_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        tvAddress = findViewById(R.id.tv_address);
        tvWebsite = findViewById(R.id.tv_website);
        tvFacebook = findViewById(R.id.tv_facebook);
        tvNote = findViewById(R.id.tv_note);

        ivAvatar = findViewById(R.id.iv_avatar);
        ivRate1 = findViewById(R.id.iv_rate_1);
        ivRate2 = findViewById(R.id.iv_rate_2);
        ivRate3 = findViewById(R.id.iv_rate_3);
        ivRate4 = findViewById(R.id.iv_rate_4);
        ivRate5 = findViewById(R.id.iv_rate_5);
        progressBar = findViewById(R.id.progress_bar);

        fragment = (TeacherDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_teacher_drawer);
        fragment.setDrawerListener(this);
        fragment.setMySchoolSelected();
        fragment.hideCheckIn();

        api = Api.getInstance();

        kinderGarden = MainApplication.getKinderGarden();
        // Drawing the cached copy first keeps the screen filled while the refresh below is in
        // flight.
        setData();

        api.getKinderGarden(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                KinderGarden kinderGarden = (KinderGarden) result;
                // An empty reply keeps the cached school, as a failed refresh does.
                if (kinderGarden == null)
                    return;
                MainApplication.setKinderGarden(kinderGarden);
                MySchoolActivity.this.kinderGarden = MainApplication.getKinderGarden();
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

        // Both callbacks of the rating fetch hide this overlay again, whatever the outcome.
        progressBar.setVisibility(View.VISIBLE);
        api.getKinderGardenRate(MainApplication.getKinderGarden().getId(), MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                progressBar.setVisibility(View.GONE);
                kinderGardenRate = (KinderGardenRate) result;
                // Math.round on a float rounds half up, so a stored 2.5 lights three stars and 2.4
                // lights two.
                rate = Math.round((float) kinderGardenRate.getRate());
                setRating();
                // From here on, taps update this rating instead of adding another.
                hasRating = true;
            }

            @Override
            public void onFailure(String msg) {
                // No stars are lit, and the next tap goes to the add branch.
                hasRating = false;
                progressBar.setVisibility(View.GONE);
            }
        });

        // Each star passes its own position as the new rating, so tapping the fourth star means
        // rate 4.
        ivRate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateRating(1);
            }
        });

        ivRate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateRating(2);
            }
        });

        ivRate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateRating(3);
            }
        });

        ivRate4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateRating(4);
            }
        });

        ivRate5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrUpdateRating(5);
            }
        });

    }

    /**
     * Copies each field of kinderGarden into the views. It runs once in onCreate with the cached
     * school and again when the refresh arrives. Linkify.addLinks scans the text already present,
     * so each call must follow its setText, because setting the text again drops the links.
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


        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        // The placeholder shows while the photo loads and stays if loading fails.
        Glide.with(this).load(url).apply(options).into(ivAvatar);
    }

    /**
     * Redraws the stars at once with the tapped value, before the server answers. On success they
     * are redrawn from the value the server returns. On failure the tapped stars stay lit and a
     * Snackbar shows the server message.
     */
    private void addOrUpdateRating(int rate) {
        this.rate = rate;
        setRating();

        progressBar.setVisibility(View.VISIBLE);

        // With a rating on record the existing object is changed and sent by its id. Otherwise a
        // new request is built from the account and school.
        if (hasRating) {
            this.kinderGardenRate.setRate(rate);
            // Locale.US fixes the digit format, so a tap on the fourth star gives "4 star rate".
            this.kinderGardenRate.setDescription(String.format(Locale.US, "%d star rate", rate));
            api.updateKinderGardenRate(this.kinderGardenRate.getId(), this.kinderGardenRate, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    progressBar.setVisibility(View.GONE);
                    kinderGardenRate = (KinderGardenRate) result;
                    // The server's stored value wins over the tapped one if they differ.
                    MySchoolActivity.this.rate = Math.round((float) kinderGardenRate.getRate());
                    setRating();
                }

                @Override
                public void onFailure(String msg) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(tvNote, msg, Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            AddRatingRequest request = new AddRatingRequest();
            request.setAccountId(MainApplication.getAccount().getId());
            request.setAccountName(MainApplication.getAccount().getName());
            request.setRate(rate);
            request.setDescription(String.format(Locale.US, "%d star rate", rate));
            request.setKinderGardenId(MainApplication.getKinderGarden().getId());
            request.setKinderGardenName(MainApplication.getKinderGarden().getName());
            // The creator is the email when it is non-null and non-empty. Otherwise it is the
            // phone, so an account with email "" is recorded by phone.
            if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) {
                request.setCreatedBy(MainApplication.getAccount().getEmail());
            } else {
                request.setCreatedBy(MainApplication.getAccount().getPhone());
            }

            api.addKinderGardenRate(request, new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    progressBar.setVisibility(View.GONE);
                    kinderGardenRate = (KinderGardenRate) result;
                    MySchoolActivity.this.rate = Math.round((float) kinderGardenRate.getRate());
                    setRating();
                    // Later taps go through the update branch.
                    hasRating = true;
                }

                @Override
                public void onFailure(String msg) {
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(tvNote, msg, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * A rate of n lights the first n stars and shows the rest plain. For example, rate 3 selects
     * stars one to three and leaves four and five plain. Any other value, such as the initial 0,
     * clears all five.
     */
    private void setRating() {
        switch (rate) {
            case 1:
                ivRate1.setImageResource(R.drawable.ic_star_selected);
                ivRate2.setImageResource(R.drawable.ic_star);
                ivRate3.setImageResource(R.drawable.ic_star);
                ivRate4.setImageResource(R.drawable.ic_star);
                ivRate5.setImageResource(R.drawable.ic_star);
                break;
            case 2:
                ivRate1.setImageResource(R.drawable.ic_star_selected);
                ivRate2.setImageResource(R.drawable.ic_star_selected);
                ivRate3.setImageResource(R.drawable.ic_star);
                ivRate4.setImageResource(R.drawable.ic_star);
                ivRate5.setImageResource(R.drawable.ic_star);
                break;
            case 3:
                ivRate1.setImageResource(R.drawable.ic_star_selected);
                ivRate2.setImageResource(R.drawable.ic_star_selected);
                ivRate3.setImageResource(R.drawable.ic_star_selected);
                ivRate4.setImageResource(R.drawable.ic_star);
                ivRate5.setImageResource(R.drawable.ic_star);
                break;
            case 4:
                ivRate1.setImageResource(R.drawable.ic_star_selected);
                ivRate2.setImageResource(R.drawable.ic_star_selected);
                ivRate3.setImageResource(R.drawable.ic_star_selected);
                ivRate4.setImageResource(R.drawable.ic_star_selected);
                ivRate5.setImageResource(R.drawable.ic_star);
                break;
            case 5:
                ivRate1.setImageResource(R.drawable.ic_star_selected);
                ivRate2.setImageResource(R.drawable.ic_star_selected);
                ivRate3.setImageResource(R.drawable.ic_star_selected);
                ivRate4.setImageResource(R.drawable.ic_star_selected);
                ivRate5.setImageResource(R.drawable.ic_star_selected);
                break;
            default:
                ivRate1.setImageResource(R.drawable.ic_star);
                ivRate2.setImageResource(R.drawable.ic_star);
                ivRate3.setImageResource(R.drawable.ic_star);
                ivRate4.setImageResource(R.drawable.ic_star);
                ivRate5.setImageResource(R.drawable.ic_star);
                break;
        }
    }

    /**
     * Checking isDrawerOpen first means a call while the drawer is shut does nothing.
     */
    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }
}
