/*
 * Phone-number login screen. On open it loads the country list to pick a dialling prefix, and it
 * enables the login action only while the number has more than six characters. Login prepends the
 * selected country code to the number, dropping one leading zero, and requests a token. On success
 * it stores the returned email and kindergarten id in private shared preferences, then opens
 * VerifyCodeActivity with the activation code and full phone.
 */
package com.example.rezeq.wazza.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GenerateTokenResponse;
import com.example.rezeq.wazza.models.Country;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {

    TextView tvError;
    TextView tvLogin;

    EditText edCountryCode;
    EditText edPhone;
    ImageView icBack;

    LinearLayout llPhone;

    FrameLayout pbLoading;
    ProgressBar progressBar;

    Api api;
    /**
     * Empty until the countries load; if loading fails, the number is sent without a country code.
     */
    String countryCode = "";
    ArrayList<Country> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        {
            tvError = (TextView) findViewById(R.id.tv_error);
            tvLogin = (TextView) findViewById(R.id.tv_verify);

            edCountryCode = (EditText) findViewById(R.id.ed_country_code);
            edPhone = (EditText) findViewById(R.id.ed_phone);
            icBack = (ImageView) findViewById(R.id.ic_back);

            pbLoading = (FrameLayout) findViewById(R.id.progress_bar);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);

            llPhone = (LinearLayout) findViewById(R.id.linear_layout_phone);
        }

        {
            api = Api.getInstance();
        }

        {
            // Starts disabled because the phone field is empty.
            disableLogin();

            edPhone.requestFocus();
            Utils.showKeyboard(edPhone);

            edPhone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any edit clears a previous error state.
                    if (tvError.getVisibility() == View.VISIBLE)
                        hideError();

                    // Seven or more characters enable login; for example, "123456" keeps it
                    // disabled and "1234567" enables it.
                    if (editable.toString().length() > 6) {
                        enableLogin();
                    } else {
                        disableLogin();
                    }
                }
            });

            edCountryCode.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            api.getCountries(new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    countries = (ArrayList<Country>) response;

                    // The first country is preselected; with an empty list the code stays "" and
                    // no prefix is shown.
                    if (!countries.isEmpty()) {
                        countryCode = countries.get(0).getCode();
                        // Shows the number with "00" replaced by "+", so "0044" is displayed as
                        // "+44", while countryCode keeps getCode() for the request.
                        edCountryCode.setText(countries.get(0).getNumber().replace("00", "+"));
                    }

                    // The picker is attached only after the countries load, so tapping before then
                    // opens nothing.
                    llPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setTitle(R.string.select_country);

                            String[] countryStrings = new String[countries.size()];
                            for (int i = 0; i < countryStrings.length; i++) {
                                countryStrings[i] = countries.get(i).toString();
                            }

                            builder.setItems(countryStrings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    edCountryCode.setText(countries.get(which).getNumber().replace("00", "+"));
                                    countryCode = countries.get(which).getCode();
                                }
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });

                    progressBar.setVisibility(View.GONE);
                    edCountryCode.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(String message) {
                    progressBar.setVisibility(View.GONE);
                    edCountryCode.setVisibility(View.VISIBLE);
                    edCountryCode.setText("");
                }
            });
            // Not focusable, so the field cannot be typed into; a tap is forwarded to llPhone to
            // open the country picker.
            edCountryCode.setFocusable(false);
            edCountryCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llPhone.performClick();
                }
            });

            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled while the request is pending to block repeat submits.
                    disableLogin();
                    pbLoading.setVisibility(View.VISIBLE);

                    Utils.hideKeyboard(tvLogin);

                    final String originalPhone = edPhone.getText().toString();
                    // One leading zero is dropped before the code is prepended; for example,
                    // "0791234567" becomes countryCode + "791234567".
                    final String phone = originalPhone.startsWith("0") ? originalPhone.substring(1) : originalPhone;

                    final String fullPhone = countryCode + phone;

                    api.generateToken(fullPhone, new ApiCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            pbLoading.setVisibility(View.GONE);
                            // Re-enabled so the screen works again if the user comes back from
                            // verification.
                            enableLogin();

                            GenerateTokenResponse generateTokenResponse = (GenerateTokenResponse) response;

                            SharedPreferences.Editor editor = getSharedPreferences("com.example.rezeq.wazza.shared.preference.key", MODE_PRIVATE).edit();
                            editor.putString("user_email", generateTokenResponse.getEmail());
                            editor.putString("kinder_garden_id", generateTokenResponse.getKinderGardenId());
                            editor.apply();

                            Intent intent = new Intent(LoginActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("code", generateTokenResponse.getActivationCode());
                            intent.putExtra("phone", fullPhone);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(String message) {
                            // showError disables login, and the enableLogin call below turns it
                            // back on if the number is still longer than six characters.
                            showError();
                            Snackbar.make(tvLogin, message, Snackbar.LENGTH_LONG).show();

                            pbLoading.setVisibility(View.GONE);
                            enableLogin();
                        }
                    });
                }
            });

            icBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.hideKeyboard(view);
                    LoginActivity.this.onBackPressed();
                }
            });
        }
    }

    private void enableLogin() {
        // Only enables when the length rule holds, so callers may call it unconditionally.
        if (edPhone.getText().length() > 6) {
            tvLogin.setTextColor(getResources().getColor(R.color.colorWhite));
            tvLogin.setEnabled(true);
        }
    }

    private void disableLogin() {
        tvLogin.setTextColor(getResources().getColor(R.color.colorWhiteDisable));
        tvLogin.setEnabled(false);
    }

    /**
     * Marks the phone field with the error background; the text watcher reverts it on the next
     * edit.
     */
    private void showError() {
        tvError.setVisibility(View.VISIBLE);
        edPhone.setBackground(getResources().getDrawable(R.drawable.background_edit_text_error));
        disableLogin();
    }

    /**
     * Restores the normal field background set alongside the error text.
     */
    private void hideError() {
        tvError.setVisibility(View.GONE);
        edPhone.setBackground(getResources().getDrawable(R.drawable.background_edit_text));
    }
}
