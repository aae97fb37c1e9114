/*
 * Shows the kindergarten held in MainApplication to a parent and lets the parent rate it from one
 * to five stars. onCreate fills the views from the cached kindergarten at once, then asks the
 * server for a fresh copy and for this account's existing rating, and both replies come back
 * through ApiCallback. The shared fields rate, hasRating and kinderGardenRate decide what a star
 * tap does: with a rating loaded it sends an update of that record, otherwise it posts a new one.
 * Taps and successful rating replies redraw the stars through setRating, and the parent drawer
 * fragment reports back through closeDrawer.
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
import com.example.rezeq.wazza.fragments.ParentDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.models.KinderGarden;
import com.example.rezeq.wazza.models.KinderGardenRate;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class MySchoolParentActivity  extends BaseActivity implements DrawerListener {

    //region Fields
    DrawerLayout drawer;
    /**
     * The drawer fragment found in the layout; it gets this activity as its DrawerListener and
     * marks My School as the selected entry.
     */
    ParentDrawerFragment fragment;

    TextView tvTitle;
    ImageView icMenu;

    TextView tvSchoolName;
    TextView tvPhone;
    TextView tvEmail;
    TextView tvAddress;
    TextView tvWebsite;
    TextView tvFacebook;
    TextView tvNote;
    TextView tvRateMessage;
    ImageView ivAvatar;

    ImageView ivRate1;
    ImageView ivRate2;
    ImageView ivRate3;
    ImageView ivRate4;
    ImageView ivRate5;

    FrameLayout progressBar;

    Api api;
    /**
     * The kindergarten that setData draws; it starts as the cached MainApplication value and is
     * replaced only by a non-null server result.
     */
    KinderGarden kinderGarden;
    /**
     * This account's rating record for the kindergarten; it is set only by a successful fetch, add
     * or update, and it is reused as the body of later updates.
     */
    KinderGardenRate kinderGardenRate;

    /**
     * True once a rating record is known to exist for this account, and a star tap uses it to
     * choose between update and add. It stays false while the fetch is pending, so a tap in that
     * time posts a new rating.
     */
    boolean hasRating = false;
    /**
     * The star count that setRating draws; 0, or any value outside 1 to 5, shows all stars empty.
     */
    int rate = 0;
    //endregion

    //region Overrides
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school_parent);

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
        tvRateMessage = findViewById(R.id.text_view);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivRate1 = findViewById(R.id.iv_rate_1);
        ivRate2 = findViewById(R.id.iv_rate_2);
        ivRate3 = findViewById(R.id.iv_rate_3);
        ivRate4 = findViewById(R.id.iv_rate_4);
        ivRate5 = findViewById(R.id.iv_rate_5);
        progressBar = findViewById(R.id.progress_bar);
        fragment = (ParentDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_parent_drawer);

        fragment.setDrawerListener(this);
        fragment.setMySchoolSelected();

        api = Api.getInstance();

        // setData reads this field, so it must be set before the first setData call below.
        kinderGarden = MainApplication.getKinderGarden();

        //region Set Data
        setData();
        //endregion

        //region kinderGarden API Call
        api.getKinderGarden(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // The app-wide value and the on-screen copy are replaced only when the result is
                // non-null.
                if (object != null) {
                    MainApplication.setKinderGarden((KinderGarden) object);
                    kinderGarden = (KinderGarden) object;
                }

                // setData runs again so the views show the fresh values, or the cached ones when
                // the result was null. A screen left before the reply is not filled: Glide refuses
                // a destroyed activity.
                if (!isDestroyed())
                    setData();
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
        //endregion

        //region OnClick
        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START, true);
            }
        });
        //endregion

        //region Get Kinder Garden Rate
        progressBar.setVisibility(View.VISIBLE);
        // The rating fetch uses the ids of the cached kindergarten and the signed-in account; the
        // progress overlay shown just above stays until either callback hides it.
        api.getKinderGardenRate(MainApplication.getKinderGarden().getId(), MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                progressBar.setVisibility(View.GONE);

                kinderGardenRate = (KinderGardenRate) object;

                // The server rate is rounded to the nearest whole star, so 3.6 becomes 4, 3.4
                // becomes 3 and 2.5 becomes 3.
                rate = Math.round((float) kinderGardenRate.getRate());

                setRating();

                // hasRating is set after the stars are drawn, so from here on taps update this
                // record instead of posting a new one.
                hasRating = true;
            }

            @Override
            public void onFailure(String errMsg) {
                // A failed fetch is treated as no rating yet, so the next tap posts a new rating.
                hasRating = false;
                progressBar.setVisibility(View.GONE);
            }
        });
        //endregion

        //region OnClickListener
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
        //endregion
    }

    /**
     * Called through DrawerListener by the drawer fragment; it closes the start-side drawer only
     * when that drawer is open.
     */
    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }
    //endregion

    //region Utils
    private void setData(){
        // Copies the fields of kinderGarden into the views. It runs once with the cached value and
        // again after the server reply, so each call must overwrite everything the previous call
        // drew.
        tvTitle.setText(" ");
        tvRateMessage.setText(R.string.please_rate_this_school);
        tvSchoolName.setText(kinderGarden.getName());
        tvPhone.setText(kinderGarden.getPhone());
        tvEmail.setText(kinderGarden.getEmail());
        tvAddress.setText(kinderGarden.getAddress());
        tvWebsite.setText(kinderGarden.getWebsite());
        // Linkify turns web addresses, emails and phone numbers in the text into tappable links.
        // It runs after setText because it works on the text that is already set.
        Linkify.addLinks(tvWebsite,Linkify.ALL);
        tvFacebook.setText(kinderGarden.getFacebookLink());
        tvNote.setText(kinderGarden.getDescription());
        Linkify.addLinks(tvNote,Linkify.ALL);

        String url = kinderGarden.getPhoto();

        // The placeholder drawable shows while the photo loads and also when loading fails, such
        // as for a broken URL.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(this)
                .load(url)
                .apply(requestOptions)
                .into(ivAvatar);
    }

    /**
     * Draws the chosen stars at once and then saves them, either by changing the existing record's
     * rate and description or by building a new AddRatingRequest. On success kinderGardenRate
     * becomes the server copy and the stars are redrawn from its rate. On failure the overlay is
     * hidden and the server message is shown in a Snackbar, while the tapped stars stay drawn.
     */
    private void addOrUpdateRating(int rate){
        this.rate = rate;

        setRating();

        progressBar.setVisibility(View.VISIBLE);

        if(hasRating){
            kinderGardenRate.setRate(rate);
            // The description is built from the count, so rate 4 gives "4 star rate"; Locale.US
            // keeps the digit in ASCII whatever the device language is.
            kinderGardenRate.setDescription(String.format(Locale.US, "%d star rate", rate));

            api.updateKinderGardenRate(kinderGardenRate.getId(), kinderGardenRate, new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    progressBar.setVisibility(View.GONE);

                    kinderGardenRate = (KinderGardenRate) object;

                    // The stars are redrawn from the value the server returns, not the tapped one,
                    // so the screen shows what was actually saved.
                    MySchoolParentActivity.this.rate = Math.round((float) kinderGardenRate.getRate());

                    setRating();
                }

                @Override
                public void onFailure(String errMsg) {
                    progressBar.setVisibility(View.GONE);

                    Snackbar.make(tvNote, errMsg, Snackbar.LENGTH_LONG).show();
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

            // The creator is the account email when it is non-null and non-empty, and the phone
            // number otherwise.
            if(MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()){
                request.setCreatedBy(MainApplication.getAccount().getEmail());
            } else {
                request.setCreatedBy(MainApplication.getAccount().getPhone());
            }

            api.addKinderGardenRate(request, new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    progressBar.setVisibility(View.GONE);

                    kinderGardenRate = (KinderGardenRate) object;

                    MySchoolParentActivity.this.rate = Math.round((float) kinderGardenRate.getRate());

                    setRating();

                    // hasRating flips only after a successful add, so a tap while this call is
                    // pending still takes the add branch.
                    hasRating = true;
                }

                @Override
                public void onFailure(String errMsg) {
                    progressBar.setVisibility(View.GONE);

                    Snackbar.make(tvNote, errMsg, Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Stars 1 to rate get the selected image and the rest get the plain one, so rate 3 fills the
     * first three. A rate of 0, or any value outside 1 to 5, falls to default and clears all five.
     */
    private void setRating() {
        switch (rate){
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
    //endregion
}
