/*
 * Shows one child's profile (picture, birthday and attendance markers, age and first room) and
 * pages through that child's feed from the API. onCreate reads the child and its attendance record
 * from the intent and closes the screen when no child was passed. It then wires the header icons
 * to their text actions and starts the first feed request. loadChildFeeds fetches page 1 and
 * builds the adapter, and loadMore fetches later pages into the same list, sharing page and
 * tryToLoadMore with it. The app bar's collapse offset decides when the compact toolbar is shown.
 */
package com.example.rezeq.wazza.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.adapters.ChildFeedsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.ChildFeed;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Locale;

public class StudentProfileActivity extends BaseActivity {

    Toolbar toolbar;

    RecyclerView rvStudentsFeed;

    ImageView ivBack;

    TextView tvTitle;

    ImageView ivHint;

    TextView tvViewInfo;

    TextView tvStudentName;

    TextView tvStudentDetails;

    /**
     * Set to true while the first-page request is in flight and back to false when it succeeds or
     * fails.
     */
    boolean isChildFeedLoading;

    TextView tvCallParents;

    TextView tvAddActivity;

    TextView tvFeedFound;

    FrameLayout pbLoading;

    ImageView ivCheckMark;

    RoundedImageView ivAvatar;

    ImageView ivBirthdayMark;

    ImageView ivAdd;
    ImageView ivCall;

    AppBarLayout appBarLayout;

    TextView tvLoadMore;

    ProgressBar pbLoadMore;

    Api api;

    /**
     * Number of the next feed page to request; 1 before the first load, 2 after it succeeds, then
     * one more after each successful loadMore.
     */
    int page;

    /**
     * List handed to the adapter; loadChildFeeds replaces it with the API result and loadMore
     * appends later pages into that same object.
     */
    ArrayList<ChildFeed> childFeeds;

    Child child;

    ChildAttendance childAttendance;

    ChildFeedsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile);

        rvStudentsFeed = findViewById(R.id.rv_students_feed);


        tvStudentName = findViewById(R.id.tv_student_name);
        tvStudentDetails = findViewById(R.id.tv_student_details);
        pbLoading = findViewById(R.id.progress_bar);
        ivCheckMark = findViewById(R.id.iv_check_mark);
        ivBirthdayMark = findViewById(R.id.iv_birthday_mark);
        ivAvatar = findViewById(R.id.iv_avatar);
        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar);
        ivBack = findViewById(R.id.iv_back);
        ivAdd = findViewById(R.id.iv_add);
        ivHint = findViewById(R.id.iv_hint);
        ivCall = findViewById(R.id.iv_call);
        tvTitle = findViewById(R.id.tv_title);
        tvFeedFound = findViewById(R.id.tv_feed_found);
        tvAddActivity = findViewById(R.id.tv_add_activity);
        tvCallParents = findViewById(R.id.tv_call_parents);
        tvViewInfo = findViewById(R.id.tv_view_info);
        tvLoadMore = findViewById(R.id.tv_load_more);
        pbLoadMore = findViewById(R.id.pb_load_more);

        // Both extras are parcelables; a missing "child" leaves child null, which ends the screen
        // further down.
        if (getIntent().getExtras() != null) {
            childAttendance = getIntent().getParcelableExtra("childAttendance");
            child = getIntent().getParcelableExtra("child");
        }
        api = Api.getInstance();
        childFeeds = new ArrayList<>();

        rvStudentsFeed.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the RecyclerView's own nested scrolling, so it does not take part in nested
        // scroll events with its parent layout.
        rvStudentsFeed.setNestedScrollingEnabled(false);

        // A fresh LinearLayoutManager is vertical by default, so the dividers match the list's
        // vertical layout.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                new LinearLayoutManager(this).getOrientation());
        rvStudentsFeed.addItemDecoration(dividerItemDecoration);

        rvStudentsFeed.setAdapter(adapter);

        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the label and shows the small spinner for the duration of the request; the
                // label comes back only if the next page is full.
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.VISIBLE);
                loadMore();
            }
        });

        // Starts paging at page 1 with paging enabled; loadMore returns early once tryToLoadMore
        // is false.
        page = 1;
        tryToLoadMore = true;

        // Each header icon forwards to its text view's click handler, so icon and label share one
        // action; those handlers are set later, but they are looked up only at tap time.
        ivHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvViewInfo.performClick();
            }
        });

        ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCallParents.performClick();
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAddActivity.performClick();
            }
        });

        if (child != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);

            Glide.with(this)
                    .load(child.getPicture())
                    .apply(requestOptions)
                    .into(ivAvatar);

            // The birthday mark shows only for a non-blank date of birth that
            // Utils.checkIfTodayIsBirthday accepts; null or blank dates hide it.
            if (child.getDateOfBirth() != null && !child.getDateOfBirth().trim().equalsIgnoreCase("")) {
                if (Utils.checkIfTodayIsBirthday(child.getDateOfBirth())) {
                    ivBirthdayMark.setVisibility(View.VISIBLE);
                } else {
                    ivBirthdayMark.setVisibility(View.GONE);
                }
            } else {
                ivBirthdayMark.setVisibility(View.GONE);
            }

            // Only the present attendance type gets the check mark and attendance border; a
            // missing attendance record or any other type gets the absent border colour.
            if (childAttendance != null && childAttendance.getTypeId()==Constants.ATTENDANCE_PRESENT) {
                ivCheckMark.setVisibility(View.VISIBLE);
                ivAvatar.setBorderColor(ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
            } else {
                ivCheckMark.setVisibility(View.GONE);
                ivAvatar.setBorderColor(ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
            }

            tvStudentName.setText(child.getName());

            tvTitle.setText(child.getName());

            // Only the first room is shown; a null or empty room list falls back to the no-rooms
            // string.
            String roomName = child.getRooms() != null && !child.getRooms().isEmpty() ?
                    child.getRooms().get(0).getName() : getString(R.string.no_rooms);

            // A null date of birth gives age 0; e.g. age 4 and room "Blue" format as "4 <years_old
            // text>, Blue".
            String mainString = String.format(Locale.US, "%d %s, %s",
                    child.getDateOfBirth() != null ? Utils.calculateAge2(child.getDateOfBirth()) : 0,
                    getResources().getString(R.string.years_old),
                    roomName);

            tvStudentDetails.setText(mainString);

            tvAddActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a one-item selection holding only this child's id and photo, so the
                    // add-activity screen opens with just this child selected.
                    ChildAttendance attendance = new ChildAttendance();

                    attendance.setChildId(child.getId());
                    attendance.setChildPhoto(child.getPicture());

                    ArrayList<ChildAttendance> attendances = new ArrayList<>();
                    attendances.add(attendance);
                    Intent intent = new Intent(StudentProfileActivity.this, AddActivityActivity.class);
                    intent.putExtra("selectedChildren", attendances);
                    // The room id extra is passed only when the child has a room, and it comes
                    // from the first room.
                    if (child.getRooms() != null && !child.getRooms().isEmpty()) {
                        intent.putExtra("roomId", child.getRooms().get(0).getId());
                    }
                    startActivity(intent);
                }
            });

            tvCallParents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> names = new ArrayList<>();
                    ArrayList<String> numbers = new ArrayList<>();
                    // Gathers up to three contacts in the order emergency, father, mother, and
                    // adds each only when both name and mobile are non-blank; names and numbers
                    // stay index-aligned.
                    if (child.getEmergencyContactName() != null
                            && !child.getEmergencyContactName().trim().equalsIgnoreCase("")
                            && child.getEmergencyContactMobile() != null
                            && !child.getEmergencyContactMobile().trim().equalsIgnoreCase("")) {
                        names.add(child.getEmergencyContactName());
                        numbers.add(child.getEmergencyContactMobile());
                    }
                    if (child.getFatherName() != null
                            && !child.getFatherName().trim().equalsIgnoreCase("")
                            && child.getFatherMobile() != null
                            && !child.getFatherMobile().trim().equalsIgnoreCase("")) {
                        names.add(child.getFatherName());
                        numbers.add(child.getFatherMobile());
                    }
                    if (child.getMotherName() != null
                            && !child.getMotherName().trim().equalsIgnoreCase("")
                            && child.getMotherMobile() != null
                            && !child.getMotherMobile().trim().equalsIgnoreCase("")) {
                        names.add(child.getMotherName());
                        numbers.add(child.getMotherMobile());
                    }

                    // One option per collected number, e.g. " Sam (555123)"; the dialog item index
                    // later picks the same position in numbers.
                    String[] options = new String[numbers.size()];

                    for (int i = 0; i < options.length; i++) {
                        options[i] = String.format(Locale.US, " %s (%s)", names.get(i), numbers.get(i));
                    }

                    // With no usable contact, a plain message dialog is shown instead of a picker.
                    if (options.length > 0) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(StudentProfileActivity.this);
                        builder.setTitle(R.string.select_person_to_call);
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(String.format(Locale.US, "tel:%s",
                                        numbers.get(which))));
                                startActivity(intent);
                            }
                        });
                        builder.create().show();
                    } else {
                        new AlertDialog.Builder(StudentProfileActivity.this)
                                .setMessage(R.string.no_mobile_numbers_added)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }
            });

            tvViewInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StudentProfileActivity.this,
                            ChildInfoActivity.class);
                    intent.putExtra("child", child);
                    startActivity(intent);
                }
            });
        } else {
            // Without a child there is nothing to show, and the code below dereferences child, so
            // it returns straight after finish.
            finish();
            return;
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // child is non-null here because the null case returned above.
        loadChildFeeds(child.getId());

        // Show the toolbar only once the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and reaches minus the total
                // scroll range when fully collapsed; e.g. with a range of 300, −300 shows the
                // toolbar and −150 hides it.
                if (i == 0) {
                    toolbar.setVisibility(View.GONE);
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadChildFeeds(int childId) {
        isChildFeedLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        // Requests the current page, which is 1 on the first call from onCreate.
        api.getChildFeed(childId, page, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // Replaces the list with the API result; an unexpected type makes the cast
                    // throw, which the catch below logs while the spinner is still hidden.
                    childFeeds = (ArrayList<ChildFeed>) o;
                    if (childFeeds == null || childFeeds.size() == 0) {
                        rvStudentsFeed.setVisibility(View.GONE);
                        tvFeedFound.setVisibility(View.VISIBLE);
                    } else {
                        rvStudentsFeed.setVisibility(View.VISIBLE);
                        tvFeedFound.setVisibility(View.GONE);
                        // A new adapter wraps the fetched list, and loadMore later appends into
                        // that same list object.
                        rvStudentsFeed.setAdapter(new ChildFeedsAdapter(StudentProfileActivity.this,
                                childFeeds));
                        // A full page of 20 items means more may follow
                        if (childFeeds.size() == 20) {
                            tvLoadMore.setVisibility(View.VISIBLE);
                        }
                        // Sets the next page to 2 whatever the size, but load more is offered only
                        // when the first page was full.
                        page = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on both the empty and the filled path, and also after a caught
                // exception, so the full-screen spinner always clears on success.
                isChildFeedLoading = false;
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String msg) {
                isChildFeedLoading = false;
                pbLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Cleared once a later page comes back empty or a request fails, which stops any further
     * paging for this screen.
     */
    private boolean tryToLoadMore;

    /**
     * Called from the load-more label; fetches the page after the last loaded one and appends it
     * below the existing items.
     */
    public void loadMore() {
        if (!tryToLoadMore) {
            return;
        }
        api.getChildFeed(child.getId(), page, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    ArrayList<ChildFeed> childFeeds2 = (ArrayList<ChildFeed>) o;
                    if (childFeeds2 == null || childFeeds2.isEmpty()) {
                        tryToLoadMore = false;
                        tvLoadMore.setVisibility(View.GONE);
                    } else {
                        // Appends into the same list object passed to the current adapter, then
                        // asks that adapter to redraw; a new adapter is built only if none is set.
                        childFeeds.addAll(childFeeds2);
                        if (rvStudentsFeed.getAdapter() != null) {
                            rvStudentsFeed.getAdapter().notifyDataSetChanged();
                        } else {
                            rvStudentsFeed.setAdapter(new ChildFeedsAdapter(StudentProfileActivity.this,
                                    childFeeds));
                        }

                        // Moves to the next page only after a non-empty result; e.g. page 2 with
                        // 20 items makes page 3 the next request.
                        page++;

                        // Anything short of 20 items is taken as the last page, so the label stays
                        // hidden although tryToLoadMore remains true.
                        if (childFeeds2.size() == 20) {
                            tvLoadMore.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Clears the small spinner on every success path, including an empty page or a
                // caught exception.
                pbLoadMore.setVisibility(View.GONE);
                rvStudentsFeed.clearFocus();
            }

            @Override
            public void onFailure(String msg) {
                // A failed request turns paging off for good on this screen and hides both the
                // label and its spinner.
                tryToLoadMore = false;
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.GONE);
            }
        });
    }
}
