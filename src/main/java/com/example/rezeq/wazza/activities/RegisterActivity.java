/*
 * Collects a school's registration details, checks them and submits them through the shared Api
 * instance, then opens the success screen. The country picker is attached only once getCountries
 * returns the country list. A tap on the action text copies the five text fields into the
 * activity's fields. validateInputs then checks them in order and stops at the first failure with
 * a Snackbar, and registerSchool sends the request. The chosen country is kept in countryId, where
 * 0 means none picked yet.
 */
package com.example.rezeq.wazza.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.RegisterKinderGardenRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.RegisterKinderGardenResponse;
import com.example.rezeq.wazza.models.Country;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity {
    EditText edName, edPhone, edEmail, edLocation, edAdmin, edCountryCode;
    TextView tvTitle, tvAction;
    ImageView icBack;
    FrameLayout pbLoading;
    Api api;
    /**
     * A snapshot of the form text, taken on each submit tap; validateInputs and registerSchool
     * read these rather than the EditTexts.
     */
    String name, phone, email, location, admin;
    /**
     * Stays 0 until a country is picked from the dialog, and validateInputs treats 0 as no country
     * chosen.
     */
    int countryId = 0;
    ArrayList<Country> countries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        edName = findViewById(R.id.ed_name);
        edPhone = findViewById(R.id.ed_phone);
        edEmail = findViewById(R.id.ed_email);
        edLocation = findViewById(R.id.ed_location);
        edAdmin = findViewById(R.id.ed_admin);
        tvTitle = findViewById(R.id.tv_title);
        tvAction = findViewById(R.id.tv_action);
        icBack = findViewById(R.id.ic_back);
        pbLoading = findViewById(R.id.progress_bar);
        edCountryCode = findViewById(R.id.ed_country);
        api = Api.getInstance();
        tvTitle.setText(R.string.register_school);
        // The field is not focusable, so a tap opens the country dialog instead of the keyboard,
        // and its text is set only by the picker.
        edCountryCode.setFocusable(false);
        tvAction.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(view);
                name = edName.getText().toString();
                phone = edPhone.getText().toString();
                email = edEmail.getText().toString();
                location = edLocation.getText().toString();
                admin = edAdmin.getText().toString();
                if (validateInputs()) {
                    registerSchool();
                }
            }
        });
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        api.getCountries(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // Unchecked cast: the callback hands back a plain Object, which is taken to be the
                // country list.
                countries = (ArrayList<Country>) data;
                edCountryCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                        builder.setTitle(R.string.select_country);
                        // The names are built in the same order as countries, so the dialog's item
                        // index i selects the matching Country below.
                        String countryNames[] = new String[countries.size()];
                        for (int index = 0; index < countryNames.length; index++) {
                            countryNames[index] = countries.get(index).getName();
                        }
                        builder.setItems(countryNames, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                edCountryCode.setText(countries.get(i).getName());
                                countryId = countries.get(i).getId();
                            }
                        });
                        builder.create().show();
                    }
                });
                // The field is shown in both outcomes. On failure it gets no click listener, so
                // countryId stays 0 and validation rejects the locality step.
                edCountryCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String errorMessage) {
                edCountryCode.setVisibility(View.VISIBLE);
                edCountryCode.setText("");
            }
        });
    }

    private boolean validateInputs() {
        if (name == null || name.isEmpty()) {
            Snackbar.make(tvAction, R.string.enter_a_valid_school_name, Snackbar.LENGTH_LONG).show();
            return false;
        }
        // The check counts characters only, so the number must be exactly 10 characters long; 9 or
        // 11 characters fail.
        if (phone == null || phone.isEmpty() || phone.length() != 10) {
            Snackbar.make(tvAction, R.string.enter_a_valid_phone_number, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (email == null || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Snackbar.make(tvAction, R.string.enter_a_valid_email, Snackbar.LENGTH_LONG).show();
            return false;
        }
        // A missing country is reported with the same locality message as an empty location.
        if (location == null || location.isEmpty() || countryId == 0) {
            Snackbar.make(tvAction, R.string.enter_a_valid_locality, Snackbar.LENGTH_LONG).show();
            return false;
        }
        if (admin == null || admin.isEmpty()) {
            Snackbar.make(tvAction, R.string.enter_a_valid_admin_name, Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void registerSchool() {
        // The button is disabled while the request runs, so a second tap can't send a duplicate
        // registration; both callbacks enable it again.
        Utils.disableClick(tvAction);
        pbLoading.setVisibility(View.VISIBLE);
        RegisterKinderGardenRequest registerKinderGardenRequest = new RegisterKinderGardenRequest();
        registerKinderGardenRequest.setName(name);
        registerKinderGardenRequest.setEmail(email);
        registerKinderGardenRequest.setPhone(phone);
        // The one phone value fills both the phone and mobile fields of the request.
        registerKinderGardenRequest.setMobile(phone);
        registerKinderGardenRequest.setCountryId(countryId);
        registerKinderGardenRequest.setLocation(location);
        registerKinderGardenRequest.setAdmin(admin);
        // Description and creator are sent as empty strings rather than left unset.
        registerKinderGardenRequest.setDescription("");
        registerKinderGardenRequest.setCreatedBy("");
        api.registerKinderGarden(registerKinderGardenRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Utils.enableClick(tvAction);
                pbLoading.setVisibility(View.GONE);
                RegisterKinderGardenResponse response = (RegisterKinderGardenResponse) data;
                Intent intent = new Intent(RegisterActivity.this, RegistrationSuccessActivity.class);
                // The success screen shows the name returned by the server, not the name typed
                // here.
                intent.putExtra("name", response.getName());
                startActivity(intent);
                // finish removes the form, so going back from the success screen doesn't return to
                // it.
                finish();
            }

            @Override
            public void onFailure(String errorMessage) {
                Utils.enableClick(tvAction);
                pbLoading.setVisibility(View.GONE);
                // The form keeps its input, so the user can retry after reading the message.
                Snackbar.make(tvAction, errorMessage, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
