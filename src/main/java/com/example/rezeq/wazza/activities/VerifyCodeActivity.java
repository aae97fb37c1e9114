/*
 * Shows the verification code sent to a phone number, lets the user edit it from the keyboard, and
 * logs in with it. The phone number and an optional prefilled code arrive as intent extras. Key
 * events edit the shared code string, drawCode mirrors it into five boxes, and
 * enableVerify/disableVerify control the Verify button. A 60-second countdown, started once in
 * onStart, reveals a Resend link that asks for a new code and restarts this activity with it. A
 * successful login stores the account, kindergarten, roles and first child in MainApplication,
 * registers the Firebase token, and opens the admin, teacher or parent home screen depending on
 * the role.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.RegisterTokenRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GenerateTokenResponse;
import com.example.rezeq.wazza.api.ApiResponses.LoginResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Locale;

public class VerifyCodeActivity extends BaseActivity {

    FrameLayout pbLoading;
    String phone;
    /**
     * Guards onStart so the countdown is started only on the first start; without it every return
     * from the background would restart the countdown from 60 seconds.
     */
    boolean isTimerStarted = false;
    CountDownTimer countDownTimer;
    ImageView icBack;
    TextView tvSentTo, tvResendIn, tvResend, tvGetCall, tvDigit1, tvDigit2,
            tvDigit3, tvDigit4, tvDigit5, tvVerify, tvError;
    /**
     * Set by a failed verify or resend and cleared by any edit of the code. While it is true,
     * enableVerify leaves Verify disabled even when five characters are entered.
     */
    boolean isCodeError = false;
    LinearLayout llCode;
    /**
     * Characters entered so far, never more than five through dispatchKeyEvent. It starts empty
     * and is replaced by the "code" extra when one is passed.
     */
    String code = "";
    Api api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);

        tvSentTo = findViewById(R.id.tv_sent_to);
        tvResendIn = findViewById(R.id.tv_resend_within);
        tvResend = findViewById(R.id.tv_resend);
        tvGetCall = findViewById(R.id.tv_get_call);
        llCode = findViewById(R.id.ll_code);
        tvDigit1 = findViewById(R.id.tv_digit_1);
        tvDigit2 = findViewById(R.id.tv_digit_2);
        tvDigit3 = findViewById(R.id.tv_digit_3);
        tvDigit4 = findViewById(R.id.tv_digit_4);
        tvDigit5 = findViewById(R.id.tv_digit_5);
        tvError = findViewById(R.id.tv_error);
        tvVerify = findViewById(R.id.tv_verify);
        icBack = findViewById(R.id.ic_back);
        pbLoading = findViewById(R.id.progress_bar);

        api = Api.getInstance();

        // Starts disabled; the enableVerify call below turns it on only if a prefilled code
        // already has five characters.
        disableVerify();

        // When launched with extras, as the resend flow does, the phone and code are read and
        // drawn at once, so a full code can be verified without typing.
        if (getIntent().getExtras() != null) {

            phone = getIntent().getExtras().getString("phone");
            code = getIntent().getExtras().getString("code");

            drawCode();
            enableVerify();
        }

        // Inserts the phone number into the localized string's format placeholder.
        tvSentTo.setText(String.format(Locale.getDefault(), getResources().getString(R.string.auto_reading_otp_sent_to), phone));

        // Tapping the code row reopens the soft keyboard; the typed keys are read in
        // dispatchKeyEvent rather than by an input field.
        llCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showKeyboard(llCode);
            }
        });

        Utils.showKeyboard(llCode);

        // Counts 60 seconds in 1-second ticks. Each tick shows the time left as mm:ss, so 45,000
        // ms left gives minute 0, second 45 and "00:45". When it finishes, the header switches to
        // the could-not-read message, the countdown text is hidden and the Resend link appears.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                int minute = (int) millisUntilFinished / 1000 / 60;
                int second = (int) (millisUntilFinished / 1000) % 60;

                // Locale.US keeps the digits ASCII whatever the device locale.
                String diff = String.format(Locale.US, "%02d:%02d", minute, second);
                tvResendIn.setText(String.format(Locale.getDefault(), getResources().getString(R.string.resend_in), diff));
            }

            @Override
            public void onFinish() {
                tvSentTo.setText(getResources().getString(R.string.could_not_read_otp));
                tvResendIn.setVisibility(View.GONE);
                tvResend.setVisibility(View.VISIBLE);
            }
        };

        // Requests a new code for the same phone. On success this activity is replaced by a fresh
        // instance that carries the new code, which resets both the timer and the input. On
        // failure the boxes are marked in error and the server message is shown.
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first prevents a verify request while the resend call is pending.
                disableVerify();
                pbLoading.setVisibility(View.VISIBLE);
                Utils.hideKeyboard(tvVerify);
                api.generateToken(phone, new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        pbLoading.setVisibility(View.GONE);
                        enableVerify();
                        GenerateTokenResponse response = (GenerateTokenResponse) obj;
                        Intent intent = new Intent(VerifyCodeActivity.this, VerifyCodeActivity.class);
                        intent.putExtra("code", response.getActivationCode());
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String message) {
                        showError();
                        Snackbar.make(tvVerify, message, Snackbar.LENGTH_LONG).show();
                        pbLoading.setVisibility(View.GONE);
                        enableVerify();
                    }
                });
            }
        });

        // Logs in with the current phone and code. The button stays disabled during the call so
        // the request cannot be sent twice. A failure marks the code as wrong, which keeps Verify
        // disabled until the user edits the code.
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pbLoading.setVisibility(View.VISIBLE);
                Utils.hideKeyboard(tvVerify);
                disableVerify();
                api.login(phone, code, new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj) {

                        LoginResponse loginResponse = (LoginResponse) obj;
                        pbLoading.setVisibility(View.GONE);

                        // Only the first child of the account is selected here; with no children
                        // nothing is set, and proceed checks for that case with parents.
                        if (loginResponse.getAccount().getChildList() != null
                                && !loginResponse.getAccount().getChildList().isEmpty()) {

                            MainApplication.setSelectedChild(loginResponse.getAccount().getChildList().get(0));
                        }

                        MainApplication.setKinderGarden(loginResponse.getKinderGarden());
                        MainApplication.setAccount(loginResponse.getAccount());
                        MainApplication.setRoles(loginResponse.getUserRole());
                        MainApplication.setVersionCode(Utils.getVersionCode(VerifyCodeActivity.this));

                        // Absence types load in the background. The result is stored whenever it
                        // arrives and failures are ignored, so the navigation below does not wait
                        // for it.
                        api.getAbsenceTypes(new ApiCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                MainApplication.setAbsenceTypes((ArrayList) obj);
                            }

                            @Override
                            public void onFailure(String message) {
                            }
                        });

                        // Reads the account and kindergarten just stored, so it must run after the
                        // setters above.
                        registerFCMToken(FirebaseInstanceId.getInstance().getToken());

                        // Keeps only recognized roles, then picks the first present in the order
                        // admin, teacher, parent; for example, roles ["Parent", "ADMIN"] become
                        // ["parent", "admin"] and admin is selected.
                        ArrayList<String> roleList = filterRoles(loginResponse.getUserRole());

                        if (roleList != null && roleList.size() > 0) {

                            if (roleList.contains("admin")) {

                                MainApplication.setSelectedRole("admin");
                                proceed();
                            } else if (roleList.contains("teacher")) {
                                MainApplication.setSelectedRole("teacher");
                                proceed();
                            } else if (roleList.contains("parent")) {
                                MainApplication.setSelectedRole("parent");
                                proceed();
                            }
                        } else {

                            // With no recognized role, the user is sent back to LoginActivity once
                            // the snackbar is dismissed, which also happens when it times out.
                            Snackbar snackbar = Snackbar.make(pbLoading, "Not valid account !", Snackbar.LENGTH_LONG);
                            snackbar.addCallback(new Snackbar.Callback() {
                                @Override
                                public void onDismissed(Snackbar sb, int event) {

                                    Intent intent = new Intent(VerifyCodeActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onShown(Snackbar sb) {
                                }
                            });
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        showError();
                        Snackbar.make(tvVerify, message, Snackbar.LENGTH_LONG).show();
                        pbLoading.setVisibility(View.GONE);
                        enableVerify();
                    }
                });
            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    /**
     * Matches each role case-insensitively and returns the lowercase names of admin, teacher and
     * parent in input order, dropping any other value and keeping duplicates. An empty input gives
     * an empty list, not null.
     */
    private ArrayList<String> filterRoles(ArrayList<String> roleList) {

        ArrayList<String> tempList = new ArrayList<>();
        for (String role : roleList) {

            if (role.equalsIgnoreCase("admin")) {
                tempList.add("admin");
            } else if (role.equalsIgnoreCase("teacher")) {
                tempList.add("teacher");
            } else if (role.equalsIgnoreCase("parent")) {
                tempList.add("parent");
            }
        }
        return tempList;
    }

    /**
     * Opens the home screen for the selected role with CLEAR_TASK and NEW_TASK, so the login
     * screens leave the back stack. "sysadmin" also maps to the admin screen. A role matching none
     * of the branches does nothing.
     */
    private void proceed() {

        String role = MainApplication.getSelectedRole();

        if (role != null && (role.equalsIgnoreCase("admin") || role.equalsIgnoreCase("sysadmin"))) {

            Intent intent = new Intent(VerifyCodeActivity.this, AdminMainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } else if (role != null && role.equalsIgnoreCase("teacher")) {

            Intent intent = new Intent(VerifyCodeActivity.this, TeacherMainActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } else if (role != null && role.equalsIgnoreCase("parent")) {

            // A parent needs a selected child, which login sets only when the account lists at
            // least one; without one the user returns to LoginActivity after the snackbar.
            if (MainApplication.getSelectedChild() == null) {

                Snackbar snackbar = Snackbar.make(pbLoading, "No children for account !", Snackbar.LENGTH_LONG);
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar sb, int event) {

                        Intent intent = new Intent(VerifyCodeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar sb) {
                    }
                });
                snackbar.show();
            } else {

                Intent intent = new Intent(VerifyCodeActivity.this, ParentMainActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        }
    }

    /**
     * Registers the Firebase token with the backend for the current account, kindergarten and
     * device. A null or blank token skips the call, and the outcome of the request is ignored.
     */
    private void registerFCMToken(String tokenFirebase) {

        if (tokenFirebase == null || tokenFirebase.trim().isEmpty()) {
            return;
        }
        RegisterTokenRequest request = new RegisterTokenRequest();
        request.setAccountId(MainApplication.getAccount().getId());
        request.setKinderGardenId(MainApplication.getKinderGarden().getId());
        request.setUuid(MainApplication.getUUID());
        request.setRegistrationToken(tokenFirebase);
        request.setSystemType();
        request.setDeviceName(Utils.getDeviceName());
        request.setVersionCodeApp(Utils.getVersionName(this));
        api.registerToken(request, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // CountDownTimer.start restarts from the full 60 seconds, so the flag limits it to the
        // first onStart.
        if (!isTimerStarted) {

            countDownTimer.start();
            isTimerStarted = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating this activity's views after it is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Reads keys for the whole activity on key-down. DEL removes the last character. Digits and
     * character codes 65 through 122 are appended while fewer than five are entered. Each accepted
     * edit clears the error state. The event is still passed to the default handling afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // DEL on an empty code goes to the else branch, where its character falls outside both
            // accepted ranges and is ignored.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && code.length() != 0) {

                code = code.substring(0, code.length() - 1);

                hideError();
                drawCode();
            } else {

                int unicodeChar = event.getUnicodeChar(event.getMetaState());

                if ((unicodeChar >= '0' && unicodeChar <= '9')
                        || (unicodeChar >= 65 && unicodeChar <= 122)) {

                    char ch = (char) unicodeChar;

                    if (code.length() < 5) {

                        code += ch;

                        hideError();
                        drawCode();
                    }
                }
            }

            // Runs on every key-down, including ignored keys, so the button always follows the
            // current length; enableVerify still refuses while an error is shown.
            if (code.length() == 5) {

                enableVerify();
            } else {

                disableVerify();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fills the boxes from the left with the characters present and blanks the rest; for example,
     * code "a7b" shows a, 7, b and leaves boxes four and five empty. Any other length, including
     * zero, clears all five.
     */
    private void drawCode() {

        if (code.length() == 5) {

            tvDigit1.setText(String.valueOf(code.charAt(0)));
            tvDigit2.setText(String.valueOf(code.charAt(1)));
            tvDigit3.setText(String.valueOf(code.charAt(2)));
            tvDigit4.setText(String.valueOf(code.charAt(3)));
            tvDigit5.setText(String.valueOf(code.charAt(4)));
        } else if (code.length() == 4) {

            tvDigit1.setText(String.valueOf(code.charAt(0)));
            tvDigit2.setText(String.valueOf(code.charAt(1)));
            tvDigit3.setText(String.valueOf(code.charAt(2)));
            tvDigit4.setText(String.valueOf(code.charAt(3)));
            tvDigit5.setText("");
        } else if (code.length() == 3) {

            tvDigit1.setText(String.valueOf(code.charAt(0)));
            tvDigit2.setText(String.valueOf(code.charAt(1)));
            tvDigit3.setText(String.valueOf(code.charAt(2)));
            tvDigit4.setText("");
            tvDigit5.setText("");
        } else if (code.length() == 2) {

            tvDigit1.setText(String.valueOf(code.charAt(0)));
            tvDigit2.setText(String.valueOf(code.charAt(1)));
            tvDigit3.setText("");
            tvDigit4.setText("");
            tvDigit5.setText("");
        } else if (code.length() == 1) {

            tvDigit1.setText(String.valueOf(code.charAt(0)));
            tvDigit2.setText("");
            tvDigit3.setText("");
            tvDigit4.setText("");
            tvDigit5.setText("");
        } else {

            tvDigit1.setText("");
            tvDigit2.setText("");
            tvDigit3.setText("");
            tvDigit4.setText("");
            tvDigit5.setText("");
        }
    }

    /**
     * Enables Verify only with no error shown and exactly five characters; otherwise it leaves the
     * button as it is rather than disabling it.
     */
    private void enableVerify() {

        if (!isCodeError && code.length() == 5) {

            tvVerify.setTextColor(getResources().getColor(R.color.colorWhite));
            tvVerify.setEnabled(true);
        }
    }

    private void disableVerify() {

        tvVerify.setTextColor(getResources().getColor(R.color.colorWhiteDisable));
        tvVerify.setEnabled(false);
    }

    /**
     * Gives every box the error background, shows the error text and disables Verify. The flag
     * blocks re-enabling until hideError runs on the next edit.
     */
    private void showError() {

        isCodeError = true;

        tvError.setVisibility(View.VISIBLE);

        tvDigit1.setBackground(getResources().getDrawable(R.drawable.background_edit_text_error));
        tvDigit2.setBackground(getResources().getDrawable(R.drawable.background_edit_text_error));
        tvDigit3.setBackground(getResources().getDrawable(R.drawable.background_edit_text_error));
        tvDigit4.setBackground(getResources().getDrawable(R.drawable.background_edit_text_error));
        tvDigit5.setBackground(getResources().getDrawable(R.drawable.background_edit_text_error));

        disableVerify();
    }

    /**
     * Resets the error flag, hides the error text and restores the normal box backgrounds;
     * dispatchKeyEvent calls it on every accepted edit.
     */
    private void hideError() {

        isCodeError = false;

        tvError.setVisibility(View.GONE);

        tvDigit1.setBackground(getResources().getDrawable(R.drawable.background_edit_text));
        tvDigit2.setBackground(getResources().getDrawable(R.drawable.background_edit_text));
        tvDigit3.setBackground(getResources().getDrawable(R.drawable.background_edit_text));
        tvDigit4.setBackground(getResources().getDrawable(R.drawable.background_edit_text));
        tvDigit5.setBackground(getResources().getDrawable(R.drawable.background_edit_text));
    }
}
