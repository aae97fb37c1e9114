/*
 * Builds the navigation drawer for teacher screens and runs its menu actions. It inflates the
 * drawer layout and binds its views, then fills in the account name and avatar from
 * MainApplication, again on every resume. Most menu clicks first close the drawer through
 * drawerListener and then start another activity. The host must call setDrawerListener, and
 * setCheckInListener for the check-in row, before any click, because those handlers use the stored
 * objects without null checks. The host also calls the public setters to highlight its own menu
 * entry and to show or hide the check-in texts, but only after the view exists, since the setters
 * use bound views.
 */
package com.example.rezeq.wazza.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.LocaleHelper;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AccountingTeacherActivity;
import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.activities.FeedBackTeacherActivity;
import com.example.rezeq.wazza.activities.LoginActivity;
import com.example.rezeq.wazza.activities.MainActivity;
import com.example.rezeq.wazza.activities.MyProfileTeacherActivity;
import com.example.rezeq.wazza.activities.MySchoolActivity;
import com.example.rezeq.wazza.activities.TeacherMainActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class TeacherDrawerFragment extends Fragment {

    /**
     * All view fields are assigned in onCreateView, so every public setter that touches them works
     * only once the fragment's view has been created.
     */
    ImageView ivAvatar;
    TextView tvUsername,
            tvViewProfile,
            tvHome,
            tvMySchool,
            tvAccounting,
            tvDemoRoom,
            tvFeedback,
            tvRateUs,
            tvLanguage,
            tvChangeAccount,
            tvLogout,
            tvCheck,
            tvMessages;

    LinearLayout ll_check;
    ConstraintLayout clProfile;

    /**
     * Set through setDrawerListener and used by closeDrawer. The language handler also casts it to
     * BaseActivity outside any try block, so for that option the object passed in must also be a
     * BaseActivity or the cast throws.
     */
    DrawerListener drawerListener;
    /**
     * Set through setCheckInListener; the check-in row's click calls fragmentCheckInClicked on it
     * directly, so it must be set before that row is tapped.
     */
    TeacherMainActivity activity;

    public TeacherDrawerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_teacher_drawer, container, false);

        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvUsername = view.findViewById(R.id.tv_username);
        tvViewProfile = view.findViewById(R.id.tv_view_profile);
        tvHome = view.findViewById(R.id.tv_home);
        tvMySchool = view.findViewById(R.id.tv_my_school);
        tvAccounting = view.findViewById(R.id.tv_accounting);
        tvDemoRoom = view.findViewById(R.id.tv_demo_room);
        tvFeedback = view.findViewById(R.id.tv_feedback);
        tvRateUs = view.findViewById(R.id.tv_rate_us);
        tvLanguage = view.findViewById(R.id.tv_language);
        tvChangeAccount = view.findViewById(R.id.tv_change_account);
        tvLogout = view.findViewById(R.id.tv_logout);
        tvCheck = view.findViewById(R.id.tv_check);
        tvMessages = view.findViewById(R.id.tv_check_message);
        ll_check = view.findViewById(R.id.ll_check);
        clProfile = view.findViewById(R.id.cl_profile);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onResume calls setData again, so the name and photo are loaded twice on first display
        // and then refreshed on each return to this screen.
        setData();

        // The change-account entry is shown only for a user with more than one role, one of them
        // "parent"; otherwise it keeps the visibility set in the layout.
        if (MainApplication.getRoles() != null &&
                MainApplication.getRoles().size() > 1 &&
                MainApplication.getRoles().contains("parent")) {
            tvChangeAccount.setVisibility(View.VISIBLE);
        }

        tvViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                Intent intent = new Intent(getContext(), MyProfileTeacherActivity.class);
                startActivity(intent);
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                // Opens the account photo in a title-less dialog; see showImage.
                showImage(ivAvatar, MainApplication.getAccount().getPhoto());
            }
        });

        ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other entries, this one leaves the drawer open and hands the click to
                // the host activity.
                activity.fragmentCheckInClicked();
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteInstanceId does blocking network I/O, so it runs on its own thread; an
                // IOException is only printed and logout goes on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            FirebaseInstanceId.getInstance().deleteInstanceId();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                // The account id and UUID are read here, before clearSharedPreference runs below.
                // Both callbacks are empty, so logout does not wait for this request or react to
                // its result.
                Api.getInstance().unRegisterToken(MainApplication.getAccount().getId(),
                        MainApplication.getUUID(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {

                            }

                            @Override
                            public void onFailure(String reason) {

                            }
                        });
                MainApplication.clearSharedPreference();

                // The exam table is wiped on a daemon thread so the database work stays off the UI
                // thread and cannot keep the process alive by itself.
                final AppDatabase db = AppDatabase.getAppDatabase(getContext());
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        db.examDao().deleteAll();
                    }
                });

                thread.setDaemon(true);
                thread.start();

                Intent intent = new Intent(getContext(), LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the
                // login screen cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        tvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // Switching stores "parent" as the selected role and restarts the app at
                // MainActivity in a cleared task.
                if (getActivity() != null &&
                        MainApplication.getRoles().size() > 1 &&
                        MainApplication.getRoles().contains("parent")) {
                    MainApplication.setSelectedRole("parent");
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();

                Intent intent = new Intent(getContext(), FeedBackTeacherActivity.class);
                startActivity(intent);
            }
        });


        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // On TeacherMainActivity itself, this only closes the drawer; from any other
                // screen it opens the main screen and finishes the current one.
                if (!(getActivity() instanceof TeacherMainActivity)) {
                    Intent intent = new Intent(getContext(), TeacherMainActivity.class);
                    startActivity(intent);
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });

        tvMySchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                if (!(getActivity() instanceof MySchoolActivity)) {
                    Intent intent = new Intent(getContext(), MySchoolActivity.class);
                    startActivity(intent);
                    // The current screen is finished unless it is TeacherMainActivity, so the main
                    // screen stays under the new one and Back returns to it.
                    if (getActivity() != null && !(getActivity() instanceof TeacherMainActivity))
                        getActivity().finish();
                }
            }
        });

        tvAccounting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                if (!(getActivity() instanceof AccountingTeacherActivity)) {
                    Intent intent = new Intent(getContext(), AccountingTeacherActivity.class);
                    startActivity(intent);
                    if (getActivity() != null && !(getActivity() instanceof TeacherMainActivity))
                        getActivity().finish();
                }
            }
        });


        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                // The market: scheme is handled by an installed store app; if no app takes it,
                // startActivity throws ActivityNotFoundException and the catch opens the web store
                // page.
                Uri uri = Uri.parse("market://details?id=" + tvRateUs.getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Open the store listing in its own task, without keeping it in history
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so older devices get the
                    // same flags without it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                } else {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + tvRateUs.getContext().getPackageName())));
                }
            }
        });

        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                AlertDialog.Builder builder = new AlertDialog.Builder(tvLanguage.getContext());
                // The index passed as which follows this array's order: 0 is English and 1 is
                // Arabic.
                builder.setTitle(R.string.select_language).setItems(new String[]{getString(R.string.english), getString(R.string.arabic)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        LocaleHelper.setLanguage((BaseActivity) drawerListener, "en");
                                        break;
                                    case 1:
                                        LocaleHelper.setLanguage((BaseActivity) drawerListener,"ar");
                                        break;
                                }
                                try {
                                    // Relaunching the host with its own intent and finishing it
                                    // rebuilds the screen in the chosen language. If that throws,
                                    // the error goes to Crashlytics and TeacherMainActivity starts
                                    // in a fresh task instead.
                                    Intent intent = ((BaseActivity)drawerListener).getIntent();
                                    startActivity(intent);
                                    ((BaseActivity)drawerListener).finish();
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                    Intent intent = new Intent(tvLanguage.getContext(), TeacherMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        });
                builder.create().show();
            }
        });

    }

    /**
     * The placeholder drawable shows while the photo loads and again if loading fails.
     */
    private void setData(){
        tvUsername.setText(MainApplication.getAccount().getName());
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(this)
                .load(MainApplication.getAccount().getPhoto())
                .apply(options)
                .into(ivAvatar);
    }

    public void setCheckInListener(TeacherMainActivity activity){
        this.activity = activity;
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * A null text hides the check-in label, and any other value shows it with that text.
     */
    public void setCheckInText(String text) {
        if (text == null)
            tvCheck.setVisibility(View.GONE);
        else {
            tvCheck.setVisibility(View.VISIBLE);
            tvCheck.setText(text);
        }
    }

    /**
     * Same rule as setCheckInText: a null message hides the label, and any other value shows it.
     */
    public void setCheckInMessage(String message) {
        if (message == null)
            tvMessages.setVisibility(View.GONE);
        else {
            tvMessages.setVisibility(View.VISIBLE);
            tvMessages.setText(message);
        }
    }

    /**
     * Throws if setDrawerListener has not been called, and every menu entry except check-in calls
     * this first.
     */
    private void closeDrawer() {
        drawerListener.closeDrawer();

    }

    /**
     * Nothing in this class clears these highlights, so each host calls only the setter that
     * matches its own screen.
     */
    public void setHomeSelected() {
        tvHome.setBackgroundResource(R.color.colorRedSoft);
    }

    public void setMySchoolSelected() {
        tvMySchool.setBackgroundResource(R.color.colorRedSoft);
    }

    public void setAccountintSelected() {
        tvAccounting.setBackgroundResource(R.color.colorRedSoft);
    }
    public void setSendFeedbackSelected() {
        tvFeedback.setBackgroundResource(R.color.colorRedSoft);
    }

    /**
     * Disabling the row as well as hiding it also stops it from receiving clicks.
     */
    public void hideCheckIn() {
        ll_check.setVisibility(View.GONE);
        ll_check.setEnabled(false);
    }

    /**
     * Shows the image in a title-less dialog whose transparent window holds a single ImageView
     * filling it, loaded by Glide with the same placeholder as the avatar. Because the dialog is
     * cancelable, Back dismisses it.
     */
    private void showImage(ImageView anchor, String image) {
        Dialog dialog = new Dialog(anchor.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView ivImage = new ImageView(anchor.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(ivImage, lp);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(anchor.getContext())
                .load(image)
                .apply(options)
                .into(ivImage);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }
}
