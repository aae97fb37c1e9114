/*
 * Builds the parent navigation drawer around the selected child. setData puts that child's name
 * and picture in the header and lists the account's other children in a horizontal strip; it runs
 * on view creation, on resume and after a switch. Picking another child goes through
 * setSelectedChild, which stores the choice, refreshes the drawer and then reloads or recreates
 * the host. Menu rows either go through open and DrawerActions.open, which keeps
 * ParentMainActivity as the base, or call DrawerActions directly. Every row except logout closes
 * the drawer through the listener first.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.OtherChildrenPhotoAdapter;
import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.activities.ChildInfoActivity;
import com.example.rezeq.wazza.activities.EarlyPickUpActivity;
import com.example.rezeq.wazza.activities.FeedbackParentActivity;
import com.example.rezeq.wazza.activities.LateDropOffActivity;
import com.example.rezeq.wazza.activities.LeaveApplicationActivity;
import com.example.rezeq.wazza.activities.MainActivity;
import com.example.rezeq.wazza.activities.MySchoolParentActivity;
import com.example.rezeq.wazza.activities.ParentMainActivity;
import com.example.rezeq.wazza.activities.PickupAndDropActivity;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.interfaces.SelectedChildChangeListener;
import com.example.rezeq.wazza.models.Child;

import java.util.ArrayList;

/**
 * Navigation drawer for parent screens, the twin of TeacherDrawerFragment. Its header shows the
 * selected child, with the account's other children below it to switch to. The host must call
 * setDrawerListener before any item is tapped; the language dialog also casts the listener to
 * BaseActivity.
 */
public class ParentDrawerFragment extends Fragment {

    ImageView ivAvatar;
    TextView tvUsername,
            tvViewProfile,
            tvHome,
            tvMySchool,
            tvPickupDrop,
            tvEarlyPickUp,
            tvLateDropOff,
            tvLeaveApplication,
            tvFeedback,
            tvRateUs,
            tvLanguage,
            tvChangeAccount,
            tvLogout;

    /**
     * Horizontal strip of the other children, refilled by every setData call.
     */
    RecyclerView rvChildren;

    /**
     * closeDrawer dereferences it, and setSelectedChild calls closeDrawer too. It must therefore
     * be set before a row is tapped or a child is picked.
     */
    DrawerListener drawerListener;

    public ParentDrawerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_drawer, container, false);

        ivAvatar = view.findViewById(R.id.iv_avatar);
        tvUsername = view.findViewById(R.id.tv_username);
        tvViewProfile = view.findViewById(R.id.tv_view_profile);
        tvHome = view.findViewById(R.id.tv_home);
        tvMySchool = view.findViewById(R.id.tv_my_school);
        tvPickupDrop = view.findViewById(R.id.tv_pickup_drop);
        tvEarlyPickUp = view.findViewById(R.id.tv_early_pick_up);
        tvLateDropOff = view.findViewById(R.id.tv_late_drop_off);
        tvLeaveApplication = view.findViewById(R.id.tv_leave_application);
        tvFeedback = view.findViewById(R.id.tv_feedback);
        tvRateUs = view.findViewById(R.id.tv_rate_us);
        tvLanguage = view.findViewById(R.id.tv_language);
        tvChangeAccount = view.findViewById(R.id.tv_change_account);
        tvLogout = view.findViewById(R.id.tv_logout);
        rvChildren = view.findViewById(R.id.rv_children);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvChildren.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setData();

        // Switching back is offered when the account also has a staff role.
        if (getStaffRole() != null) {
            // Roles parent and teacher give teacher, so the row shows. Parent alone gives null,
            // and the row stays as the layout set it.
            tvChangeAccount.setVisibility(View.VISIBLE);
        }

        tvViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                Intent intent = new Intent(getContext(), ChildInfoActivity.class);
                // The profile row opens the selected child, not the account, passing the child and
                // isParent set to true as extras.
                intent.putExtra("child", MainApplication.getSelectedChild());
                intent.putExtra("isParent", true);
                startActivity(intent);
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerActions.logout(ParentDrawerFragment.this);
            }
        });

        tvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // The staff role is looked up again at tap time. Without one, the tap only closes
                // the drawer.
                if (getActivity() != null && getStaffRole() != null) {
                    // The role is stored before MainActivity starts in a cleared task, so no
                    // parent screen remains behind it.
                    MainApplication.setSelectedRole(getStaffRole());
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                // Only a screen other than ParentMainActivity is replaced: a new main screen
                // starts and the current one finishes. The finish is skipped when the fragment is
                // detached.
                if (!(getActivity() instanceof ParentMainActivity)) {
                    Intent intent = new Intent(getContext(), ParentMainActivity.class);
                    startActivity(intent);
                    if (getActivity() != null)
                        getActivity().finish();
                }
            }
        });

        tvMySchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(MySchoolParentActivity.class);
            }
        });

        tvPickupDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(PickupAndDropActivity.class);
            }
        });

        tvEarlyPickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(EarlyPickUpActivity.class);
            }
        });

        tvLateDropOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(LateDropOffActivity.class);
            }
        });

        tvLeaveApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(LeaveApplicationActivity.class);
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(FeedbackParentActivity.class);
            }
        });

        tvRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                DrawerActions.rateUs(ParentDrawerFragment.this);
            }
        });

        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDrawer();
                // The cast requires the listener to be the BaseActivity host. ParentMainActivity
                // is the fallback if restarting the current screen fails.
                DrawerActions.chooseLanguage(ParentDrawerFragment.this, (BaseActivity) drawerListener, ParentMainActivity.class);
            }
        });
    }

    /**
     * Shared by six rows, from My school to Feedback. The current screen is not reopened, and
     * ParentMainActivity is not finished under the new one.
     */
    private void open(Class<?> screen) {
        closeDrawer();
        DrawerActions.open(this, screen, ParentMainActivity.class);
    }

    /**
     * Fills the header from the selected child and lists the account's other children.
     */
    private void setData() {
        // MainApplication must hold a selected child before the view is created, since its name is
        // read without a null check.
        Child selected = MainApplication.getSelectedChild();
        tvUsername.setText(selected.getName());
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(this)
                .load(selected.getPicture())
                .apply(options)
                .into(ivAvatar);

        // Each call builds a new list and a new adapter, so the strip matches the current
        // selection.
        ArrayList<Child> others = new ArrayList<>();
        if (MainApplication.getAccount().getChildList() != null) {
            for (Child child : MainApplication.getAccount().getChildList()) {
                // The selected child is left out by id. With children 4, 7 and 9 and child 7
                // selected, the strip shows 4 and 9. A single child or a null list gives an empty
                // strip.
                if (child.getId() != selected.getId())
                    others.add(child);
            }
        }
        rvChildren.setAdapter(new OtherChildrenPhotoAdapter(this, others));
    }

    /**
     * The staff role to switch back to, admin before teacher as at login; null when there is none.
     */
    private String getStaffRole() {
        ArrayList<String> roles = MainApplication.getRoles();
        if (roles == null)
            return null;
        // Checked before teacher, so roles that hold both give admin.
        if (roles.contains("admin"))
            return "admin";
        if (roles.contains("teacher"))
            return "teacher";
        // A parent-only account, like a null role list, yields null, and the change-account row
        // stays hidden.
        return null;
    }

    /**
     * Makes the tapped child the selected one. A host that listens for the change reloads its
     * data; any other host is recreated, since it shows the previous child's data.
     */
    public void setSelectedChild(Child child) {
        // Stored first, so that setData and the host's reload or recreation all read the new
        // child.
        MainApplication.setSelectedChild(child);
        setData();
        closeDrawer();
        // A recreated host rebuilds this drawer as well, and its onViewCreated runs setData once
        // more. When the fragment is detached, getActivity is null and only the drawer updates.
        if (getActivity() instanceof SelectedChildChangeListener)
            ((SelectedChildChangeListener) getActivity()).selectedChildChanged();
        else if (getActivity() != null)
            getActivity().recreate();
    }

    /**
     * Nothing else in this class sets the listener field.
     */
    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    /**
     * Throws NullPointerException when no listener has been set.
     */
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

    public void setEarlyPickUpSelected() {
        tvEarlyPickUp.setBackgroundResource(R.color.colorRedSoft);
    }

    public void setLateArrivalSelected() {
        tvLateDropOff.setBackgroundResource(R.color.colorRedSoft);
    }

    public void setLeaveApplicationSelected() {
        tvLeaveApplication.setBackgroundResource(R.color.colorRedSoft);
    }

    public void setSendFeedbackSelected() {
        tvFeedback.setBackgroundResource(R.color.colorRedSoft);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header and strip when the host returns, so a selection changed on another
        // screen shows.
        setData();
    }
}
