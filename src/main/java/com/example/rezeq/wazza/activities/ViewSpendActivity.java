/*
 * Shows one spend that arrives in the launching intent's "spend" extra, and lets the user edit or
 * delete it from the toolbar menu. onCreate binds the views and calls setSpendDetails, which fills
 * in the amount, the formatted date, the note and the bill photo. The same method runs again when
 * AddSpendActivity returns an edited spend through onActivityResult. Deleting goes through a
 * confirmation dialog; deleteSpend then calls the API and closes the screen once the success
 * snackbar goes away. The spend field is the shared state that every path reads.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Spend;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ViewSpendActivity extends BaseActivity {
    /**
     * Request code that links the edit launch in onOptionsItemSelected to its result in
     * onActivityResult.
     */
    private static final int EDIT_SPEND_REQUEST_CODE = 1;

    RoundedImageView ivImage;
    TextView tvAmount, tvDate, tvNote, tvTitle;
    ImageView icClose;
    Toolbar toolbar;

    /**
     * The spend on screen. It is replaced when an edited spend comes back, and the edit, delete
     * and photo actions read it.
     */
    Spend spend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_spend);

        ivImage = findViewById(R.id.iv_image);
        tvAmount = findViewById(R.id.tv_amount);
        tvDate = findViewById(R.id.tv_date);
        tvNote = findViewById(R.id.tv_note);
        icClose = findViewById(R.id.ic_close);
        tvTitle = findViewById(R.id.tv_action);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // finish() does not stop onCreate. When there are no extras, or no "spend" extra, spend
        // stays null and the null check below skips binding.
        if (getIntent().getExtras() != null) {
            spend = getIntent().getParcelableExtra("spend");
        } else {
            finish();
        }

        tvTitle.setVisibility(View.GONE);
        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (spend != null) {
            setSpendDetails(spend);
        }
    }


    /**
     * @param spend to set details
     * to set spend details to ui
     */
    private void setSpendDetails(Spend spend) {
        tvAmount.setText(spend.getAmount());

        // The pattern gives a short weekday, a two-digit day, a short month and a four-digit year.
        // Locale.US keeps the day and month names in English whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);

        // If the date is missing or Utils.dateFromDateString returns null, tvDate is left as it
        // was, so after an edit it can still show the earlier value.
        if (spend.getTransDate() != null && Utils.dateFromDateString(spend.getTransDate()) != null) {
            tvDate.setText(sdf.format(Utils.dateFromDateString(spend.getTransDate())));
        }

        // A note made only of whitespace counts as empty and hides the view, instead of showing a
        // blank line.
        if (spend.getDetails() != null && !spend.getDetails().trim().isEmpty()) {
            tvNote.setText(spend.getDetails());
            tvNote.setVisibility(View.VISIBLE);
        } else {
            tvNote.setVisibility(View.GONE);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        // The full-screen viewer is only wired up when there is a photo URL; on a first bind with
        // no photo, tapping the image does nothing.
        if (spend.getBillPhoto() != null && !spend.getBillPhoto().isEmpty()) {
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the spend passed to this call, so the listener set on a later bind
                    // opens that spend's photo.
                    showImage(ivImage, spend.getBillPhoto());
                }
            });
        }
        // The load runs even for a null or empty URL; Glide then shows the error drawable, which
        // is the same placeholder.
        Glide.with(this).load(spend.getBillPhoto()).apply(options).into(ivImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.accounting_spend_menu, menu);
        // Returning true makes the edit and delete menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // Sends the current spend under the same "spend" key this screen reads, and handles
            // the edited copy in onActivityResult.
            Intent intent = new Intent(this, AddSpendActivity.class);
            intent.putExtra("spend", spend);
            startActivityForResult(intent, EDIT_SPEND_REQUEST_CODE);

        } else if (item.getItemId() == R.id.delete) {
            // The spend is deleted only from the dialog's OK button; Cancel just closes the
            // dialog.
            new AlertDialog.Builder(ViewSpendActivity.this)
                    .setMessage(R.string.are_you_sure_you_want_to_delete_spends)
                    .setTitle(R.string.delete_spends)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteSpend();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
        // Every item is reported as handled, including items other than edit and delete.
        return true;
    }


    /**
     * to send api request to delete spend from server
     */
    private void deleteSpend() {

        Api.getInstance().deleteSpend(spend.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // Sets the isSpendUpdated flag in shared preferences before the snackbar, so it is
                // stored even if the screen closes early.
                MainApplication.saveBooleanToSharedPreference("isSpendUpdated", true);

                // finish() waits for onDismissed, so the screen closes only after the success
                // message times out or is dismissed.
                Snackbar snackbar = Snackbar.make(icClose, R.string.spend_deleted_successfully, Snackbar.LENGTH_LONG);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {

                    }
                });
                snackbar.show();
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure the error message is shown and the screen stays open, so the user can
                // try again.
                Snackbar.make(icClose, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_SPEND_REQUEST_CODE) {
            // A cancelled edit leaves the displayed spend unchanged, and a null "spend" extra is
            // ignored too.
            if (resultCode == Activity.RESULT_OK) {
                Spend updatedSpend = data.getParcelableExtra("spend");
                if (updatedSpend != null) {
                    spend = updatedSpend;
                    setSpendDetails(spend);
                }
            }
        }
    }

    /**
     * to show full screen image in a dialog
     *
     * @param imageView  imageView to show it's image
     * @param profileUrl image url
     */
    private void showImage(ImageView imageView, String profileUrl) {

        // Builds the dialog in code with no title and a transparent window background. A new
        // ImageView fills it and is loaded with the same placeholder rules as the thumbnail.
        final Dialog settingsDialog = new Dialog(imageView.getContext());
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (settingsDialog.getWindow() != null)
            settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView2 = new ImageView(imageView.getContext());

        settingsDialog.addContentView(imageView2, new
                RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(imageView.getContext()).load(profileUrl).apply(options).into(imageView2);
        // Being cancelable lets the back key close the viewer.
        settingsDialog.setCancelable(true);
        settingsDialog.show();
    }
}
