/*
 * Builds the admin navigation drawer. onCreateView binds the header and the menu rows,
 * onViewCreated fills the header from the signed-in account and wires each row, and onResume
 * refills the header. Rows that lead to other screens go through open and DrawerActions.open,
 * while logout, rate us and language call DrawerActions directly. Every row except logout first
 * closes the drawer through the listener. The host activity marks its own row by calling one of
 * the set...Selected methods.
 */
package com.example.rezeq.wazza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AccountingAdminActivity;
import com.example.rezeq.wazza.activities.AdminMainActivity;
import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.activities.FeedBackAdminActivity;
import com.example.rezeq.wazza.activities.MainActivity;
import com.example.rezeq.wazza.activities.MyProfileAdminActivity;
import com.example.rezeq.wazza.activities.MySchoolAdminActivity;
import com.example.rezeq.wazza.interfaces.DrawerListener;


/**
 * Navigation drawer for admin screens, the twin of TeacherDrawerFragment without the check-in
 * row. The host must call setDrawerListener before any item is tapped; the language dialog also
 * casts the listener to BaseActivity.
 */
public class AdminDrawerFragment extends Fragment {

    ImageView ivAvatar;
    TextView tvUsername,
            tvViewProfile,
            tvHome,
            tvMySchool,
            tvAccounting,
            tvFeedback,
            tvRateUs,
            tvLanguage,
            tvChangeAccount,
            tvLogout;

    /**
     * Set only through setDrawerListener. closeDrawer dereferences it, so a tap before it is set
     * throws NullPointerException.
     */
    DrawerListener drawerListener;

    public AdminDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_drawer, container, false);

        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvUsername = view.findViewById(R.id.tv_username);
        tvViewProfile = view.findViewById(R.id.tv_view_profile);
        tvHome = view.findViewById(R.id.tv_home);
        tvMySchool = view.findViewById(R.id.tv_my_school);
        tvAccounting = view.findViewById(R.id.tv_accounting);
        tvFeedback = view.findViewById(R.id.tv_feedback);
        tvRateUs = view.findViewById(R.id.tv_rate_us);
        tvLanguage = view.findViewById(R.id.tv_language);
        tvChangeAccount = view.findViewById(R.id.tv_change_account);
        tvLogout = view.findViewById(R.id.tv_logout);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is filled here and again in onResume, so a name or photo changed on another
        // screen shows once the host comes back to the front.
        setData();

        // As in the teacher drawer, switching is offered only to a parent account.
        if (MainApplication.getRoles() != null &&
                MainApplication.getRoles().size() > 1 &&
                MainApplication.getRoles().contains("parent")) {
            // Roles admin and parent give a size of 2 with parent present, so the row shows. Admin
            // alone leaves the row as the layout set it.
            tvChangeAccount.setVisibility(View.VISIBLE);
        }

        tvViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                Intent intent = new Intent(getContext(), MyProfileAdminActivity.class);
                startActivity(intent);
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout does not close the drawer first, because DrawerActions.logout starts the
                // login screen in a cleared task that replaces everything.
                DrawerActions.logout(AdminDrawerFragment.this);
            }
        });

        tvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // The role test is repeated at tap time. If it no longer holds, the tap only
                // closes the drawer.
                if (getActivity() != null &&
                        MainApplication.getRoles().size() > 1 &&
                        MainApplication.getRoles().contains("parent")) {
                    MainApplication.setSelectedRole("parent");
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every admin screen from the back stack, so
                    // back from the new MainActivity cannot return to them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // On the admin main screen the tap only closes the drawer. On any other screen a
                // new AdminMainActivity starts and the current screen finishes.
                if (!(getActivity() instanceof AdminMainActivity)) {
                    Intent intent = new Intent(getContext(), AdminMainActivity.class);
                    startActivity(intent);
                    // getActivity returns null once the fragment is detached, and then the finish
                    // is skipped.
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });

        tvMySchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MySchoolAdminActivity.class);
            }
        });

        tvAccounting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(AccountingAdminActivity.class);
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(FeedBackAdminActivity.class);
            }
        });

        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                DrawerActions.rateUs(AdminDrawerFragment.this);
            }
        });

        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                // The listener doubles as the host activity, so the cast throws ClassCastException
                // unless it is a BaseActivity. AdminMainActivity is the fallback screen if
                // restarting the current one fails.
                DrawerActions.chooseLanguage(AdminDrawerFragment.this, (BaseActivity) drawerListener, AdminMainActivity.class);
            }
        });
    }

    /**
     * Shared by the My school, Accounting and Feedback rows. DrawerActions.open does not reopen
     * the current screen and keeps AdminMainActivity under the new one.
     */
    private void open(Class<?> screen) {
        closeDrawer();
        DrawerActions.open(this, screen, AdminMainActivity.class);
    }

    private void setData() {
        // Reads the account on each call, so MainApplication.getAccount must not return null here.
        tvUsername.setText(MainApplication.getAccount().getName());
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        // Glide.with(this) ties the load to this fragment's lifecycle. The placeholder shows while
        // the photo loads and stays in place if the load fails.
        Glide.with(this)
                .load(MainApplication.getAccount().getPhoto())
                .apply(options)
                .into(ivAvatar);
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    private void closeDrawer() {
        drawerListener.closeDrawer();
    }

    /**
     * Only sets a highlight and never clears one, so each host marks its own entry once.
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

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }
}
