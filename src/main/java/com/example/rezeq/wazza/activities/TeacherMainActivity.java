package com.example.rezeq.wazza.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.FeedsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.CheckResponse;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.api.ApiResponses.RoomSummaryResponse;
import com.example.rezeq.wazza.api.ApiResponses.UnReadCount;
import com.example.rezeq.wazza.fragments.TeacherDrawerFragment;
import com.example.rezeq.wazza.interfaces.DrawerListener;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.Feed;
import com.example.rezeq.wazza.models.Room;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TeacherMainActivity extends BaseActivity implements DrawerListener, LoadMoreListener {

    DrawerLayout drawer;

    ImageView icMenu, icChat, icCalendar;
    TextView tvStudentCount, tvPresentCount, tvPickupCount;
    TextView tvAttendance, tvMissingItems, tvFood, tvNap, tvImages, tvLearning, tvPotty, tvNotes;
    TextView tvCheckIn, tvMessagesCount, tvEventsCount;

    RecyclerView rvFeeds;
    FeedsAdapter adapter;
    ArrayList<Feed> feeds;
    ArrayList<Room> rooms;

    FrameLayout pbLoading;

    Spinner spRooms;

    private int selectedRoomId = 0;

    Api api;

    TeacherDrawerFragment fragment;

    String checkInTime, checkOutTime;
    private boolean isSummaryLoading = false, isFeedLoading = false, isCheckInStatusLoading = false;

    ConstraintLayout clAllStudent, clPresentStudent, clPickupStudent;
    private BroadcastReceiver receiver;
    int page;
    private boolean tryToLoadMore;
    TextView tvLoadMore;
    ProgressBar pbLoadMore;
    int selectedIndex = 0;

    NestedScrollView scrollView;

    SimpleDateFormat formatOriginal = new SimpleDateFormat("HH:mm:ss.S", Locale.US);
    SimpleDateFormat formatTarget = new SimpleDateFormat("hh:mm a", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_main);

        drawer = findViewById(R.id.drawer_layout);
        icMenu = findViewById(R.id.ic_menu);
        icChat = findViewById(R.id.ic_chat);
        icCalendar = findViewById(R.id.ic_calendar);

        tvStudentCount = findViewById(R.id.tv_count_students);
        tvPresentCount = findViewById(R.id.tv_count_present);
        tvPickupCount = findViewById(R.id.tv_count_pickup);

        tvAttendance = findViewById(R.id.tv_attendance);
        tvMissingItems = findViewById(R.id.tv_missing_item);
        tvFood = findViewById(R.id.tv_food);
        tvNap = findViewById(R.id.tv_nap);
        tvImages = findViewById(R.id.tv_image);
        tvLearning = findViewById(R.id.tv_learning);
        tvPotty = findViewById(R.id.tv_potty);
        tvNotes = findViewById(R.id.tv_notes);

        rvFeeds = findViewById(R.id.rv_feeds);

        pbLoading = findViewById(R.id.progress_bar);

        tvCheckIn = findViewById(R.id.tv_check_main);

        spRooms = findViewById(R.id.sp_rooms);

        clAllStudent = findViewById(R.id.cl_all_student);
        clPresentStudent = findViewById(R.id.cl_present_student);
        clPickupStudent = findViewById(R.id.cl_pickup_student);

        scrollView = findViewById(R.id.scroll);

        tvMessagesCount = findViewById(R.id.tv_messages_count);
        tvEventsCount = findViewById(R.id.tv_event_count);

        tvLoadMore = findViewById(R.id.tv_load_more);
        pbLoadMore = findViewById(R.id.pb_load_more);

        fragment = (TeacherDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_teacher_drawer);

        api = Api.getInstance();

        feeds = new ArrayList<>();
        rooms = new ArrayList<>();

        rvFeeds.setNestedScrollingEnabled(false);
        rvFeeds.setFocusable(false);

        icMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START, true);
            }
        });

        adapter = new FeedsAdapter(this, feeds);
        rvFeeds.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                new LinearLayoutManager(this).getOrientation());
        rvFeeds.addItemDecoration(dividerItemDecoration);
        rvFeeds.setAdapter(adapter);

        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.VISIBLE);
            }
        });

        page = 1;
        tryToLoadMore = true;

        if (MainApplication.getAccount() != null && MainApplication.getAccount().getRoomList() != null
                && !MainApplication.getAccount().getRoomList().isEmpty()) {
            selectedRoomId = MainApplication.getAccount().getRoomList().get(0).getId();
            MainApplication.saveIntegerToSharedPreference("selected_room_id", selectedRoomId);

            loadRoomSummary(selectedRoomId);
            loadCheckInStatus();

            loadTeacher();
        }

        getUnReadCounts();

        tvCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInTime == null && checkOutTime == null) {
                    doCheckIn();
                } else if (checkInTime != null && checkOutTime == null) {
                    doCheckOut();
                }
            }
        });

        icChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });

        fragment.setCheckInListener(this);

        fragment.setDrawerListener(this);
        fragment.setHomeSelected();

        icCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, CalendarActivity.class);
                startActivity(intent);
            }
        });

        rooms = MainApplication.getAccount().getRoomList();
        if (rooms != null && !rooms.isEmpty()) {
            if (rooms.size() > 1) {
                ArrayAdapter<Room> adapter = new ArrayAdapter<Room>(this,
                        R.layout.spinner_item, R.id.textView, rooms) {
                    @Override
                    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        if (selectedIndex == position) {
                            View view = super.getDropDownView(position, convertView, parent);

                            TextView tv = view.findViewById(R.id.textView);
                            if (tv != null) {
                                tv.setTextColor(getResources().getColor(R.color.colorGrayDark));
                            }
                            return view;
                        } else
                            return super.getDropDownView(position, convertView, parent);
                    }

                    @Override
                    public @NonNull
                    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                        View view = super.getView(position, convertView, parent);

                        TextView tv = view.findViewById(R.id.textView);
                        if (tv != null) {
                            tv.setTextColor(getResources().getColor(R.color.colorGrayDark));
                        }
                        return view;
                    }
                };
                spRooms.setAdapter(adapter);
            } else
                spRooms.setVisibility(View.GONE);
        } else
            spRooms.setVisibility(View.GONE);

        spRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long l) {

                if (rooms.get(position).getId() != selectedRoomId) {
                    selectedRoomId = rooms.get(position).getId();
                    selectedIndex = position;
                    MainApplication.saveIntegerToSharedPreference("selected_room_id", selectedRoomId);
                    loadRoomSummary(selectedRoomId);
                    page = 1;
                    tryToLoadMore = true;
                    loadRoomFeeds(selectedRoomId);
                    loadCheckInStatus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        clAllStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, AllChildrenActivity.class);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        clPresentStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, AttendanceActivity.class);
                intent.putExtra("kinderGardenId", MainApplication.getKinderGarden().getId());
                intent.putExtra("roomId", selectedRoomId);
                intent.putExtra("index", 3);
                startActivity(intent);
            }
        });

        clPickupStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, RoomPickUpActivity.class);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, AttendanceActivity.class);
                intent.putExtra("kinderGardenId", MainApplication.getKinderGarden().getId());
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvMissingItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, SelectChildrenActivity.class);
                intent.putExtra("activityType", Constants.MISSING_ITEM_ACTIVITY);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, SelectChildrenActivity.class);
                intent.putExtra("activityType", Constants.FOOD_ACTIVITY);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvNap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, NapActivity.class);
                intent.putExtra("kinderGardenId", MainApplication.getKinderGarden().getId());
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, AddImageActivity.class);
                intent.putExtra("kinderGardenId", MainApplication.getKinderGarden().getId());
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, SelectChildrenActivity.class);
                intent.putExtra("activityType", Constants.LEARNING_ACTIVITY);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvPotty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, SelectChildrenActivity.class);
                intent.putExtra("activityType", Constants.POTTY_ACTIVITY);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        tvNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherMainActivity.this, SelectChildrenActivity.class);
                intent.putExtra("activityType", Constants.NOTE_ACTIVITY);
                intent.putExtra("roomId", selectedRoomId);
                startActivity(intent);
            }
        });

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {

                page = 1;
                tryToLoadMore = true;
                loadRoomFeeds(selectedRoomId);
            }
        };

        checkVersion();
    }

    private void loadRoomSummary(int roomId) {
        isSummaryLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.roomSummary(roomId, MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                RoomSummaryResponse response = (RoomSummaryResponse) object;

                tvStudentCount.setText(String.valueOf(response.getAllStudentsNo()));
                tvPresentCount.setText(String.valueOf(response.getPresentsNo()));
                tvPickupCount.setText(String.valueOf(response.getPickupNo()));

                isSummaryLoading = false;
                hideProgressBar();
            }

            @Override
            public void onFailure(String message) {
                isSummaryLoading = false;
                hideProgressBar();
            }
        });
    }

    private void loadRoomFeeds(int roomId) {
        isFeedLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.roomFeed(roomId, MainApplication.getAccount().getId(), page, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                try {
                    feeds = (ArrayList<Feed>) object;
                    FeedsAdapter adapter = new FeedsAdapter(TeacherMainActivity.this, feeds);
                    rvFeeds.setAdapter(adapter);

                    if (feeds.size() == 20)
                        tvLoadMore.setVisibility(View.VISIBLE);
                    else
                        tvLoadMore.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                isFeedLoading = false;
                hideProgressBar();

                rvFeeds.clearFocus();
                scrollView.scrollTo(0, 0);

                page = 2;
            }

            @Override
            public void onFailure(String message) {
                isFeedLoading = false;
                hideProgressBar();
            }
        });
    }

    private void loadCheckInStatus() {
        isCheckInStatusLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.checkInStatus(MainApplication.getAccount().getId(), MainApplication.getKinderGarden().getId(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {

                        CheckResponse response = (CheckResponse) object;

                        checkInTime = response.getCheckIn();
                        checkOutTime = response.getCheckOut();

                        try {
                            Date dateIn = formatOriginal.parse(response.getCheckIn());
                            checkInTime = formatTarget.format(dateIn);

                            Date dateOut = formatOriginal.parse(response.getCheckOut());
                            checkOutTime = formatTarget.format(dateOut);
                        } catch (Exception ex) {

                        }

                        if (response.getCheckIn() == null && response.getCheckOut() == null) {
                            tvCheckIn.setVisibility(View.VISIBLE);
                            tvCheckIn.setText(getResources().getString(R.string.check_in));
                        } else if (response.getCheckIn() != null && response.getCheckOut() == null) {
                            tvCheckIn.setVisibility(View.VISIBLE);
                            tvCheckIn.setText(getResources().getString(R.string.check_out));
                        } else
                            tvCheckIn.setVisibility(View.GONE);

                        isCheckInStatusLoading = false;
                        hideProgressBar();

                        setFragmentCheckIn();
                    }

                    @Override
                    public void onFailure(String message) {
                        Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG).show();

                        isCheckInStatusLoading = false;
                        hideProgressBar();
                    }
                });
    }

    private void hideProgressBar() {
        if (!isSummaryLoading && !isFeedLoading && !isCheckInStatusLoading
                && pbLoading.getVisibility() == View.VISIBLE)
            pbLoading.setVisibility(View.GONE);
    }

    private void doCheckIn() {
        isCheckInStatusLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.checkIn(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                CheckResponse response = (CheckResponse) object;

                checkInTime = response.getCheckIn();
                checkOutTime = response.getCheckOut();

                if (response.getCheckIn() == null && response.getCheckOut() == null) {
                    tvCheckIn.setVisibility(View.VISIBLE);
                    tvCheckIn.setText(getResources().getString(R.string.check_in));
                } else if (response.getCheckIn() != null && response.getCheckOut() == null) {
                    tvCheckIn.setVisibility(View.GONE);
                    tvCheckIn.setText(getResources().getString(R.string.check_out));
                } else
                    tvCheckIn.setVisibility(View.GONE);

                isCheckInStatusLoading = false;
                hideProgressBar();

                try {
                    Date dateIn = formatOriginal.parse(response.getCheckIn());
                    checkInTime = formatTarget.format(dateIn);

                    Date dateOut = formatOriginal.parse(response.getCheckOut());
                    checkOutTime = formatTarget.format(dateOut);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String message = String.format(Locale.US,
                        getString(R.string.you_checked_in_at), checkInTime);

                Snackbar snackbar = Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoCheckIn();
                    }
                });
                snackbar.show();

                setFragmentCheckIn();
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG).show();

                isCheckInStatusLoading = false;
                hideProgressBar();
            }
        });
    }

    private void undoCheckIn() {
        isCheckInStatusLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.undoCheckIn(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                GeneralResponse response = (GeneralResponse) object;

                checkInTime = null;
                checkOutTime = null;

                tvCheckIn.setVisibility(View.VISIBLE);
                tvCheckIn.setText(getResources().getString(R.string.check_in));

                isCheckInStatusLoading = false;
                hideProgressBar();

                Snackbar.make(tvCheckIn, response.getMessage(), Snackbar.LENGTH_LONG).show();

                setFragmentCheckIn();
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG).show();

                isCheckInStatusLoading = false;
                hideProgressBar();
            }
        });
    }

    private void doCheckOut() {
        isCheckInStatusLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.checkOut(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                CheckResponse response = (CheckResponse) object;

                checkInTime = response.getCheckIn();
                checkOutTime = response.getCheckOut();

                if (response.getCheckIn() == null && response.getCheckOut() == null) {
                    tvCheckIn.setVisibility(View.VISIBLE);
                    tvCheckIn.setText(getResources().getString(R.string.check_in));
                } else if (response.getCheckIn() != null && response.getCheckOut() == null) {
                    tvCheckIn.setVisibility(View.VISIBLE);
                    tvCheckIn.setText(getResources().getString(R.string.check_out));
                } else
                    tvCheckIn.setVisibility(View.GONE);

                isCheckInStatusLoading = false;
                hideProgressBar();

                try {
                    Date dateIn = formatOriginal.parse(response.getCheckIn());
                    checkInTime = formatTarget.format(dateIn);

                    Date dateOut = formatOriginal.parse(response.getCheckOut());
                    checkOutTime = formatTarget.format(dateOut);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                String message = String.format(Locale.US,
                        getString(R.string.you_checked_out_at), checkOutTime);

                Snackbar snackbar = Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoCheckOut();
                    }
                });
                snackbar.show();

                setFragmentCheckIn();
            }

            @Override
            public void onFailure(String message) {

                Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG).show();

                isCheckInStatusLoading = false;
                hideProgressBar();
            }
        });
    }

    private void undoCheckOut() {
        isCheckInStatusLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.undoCheckOut(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                checkOutTime = null;

                tvCheckIn.setVisibility(View.GONE);
                tvCheckIn.setText(getResources().getString(R.string.check_out));

                isCheckInStatusLoading = false;
                hideProgressBar();

                Snackbar.make(tvCheckIn, R.string.undo_successfully, Snackbar.LENGTH_LONG).show();

                setFragmentCheckIn();
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG).show();

                isCheckInStatusLoading = false;
                hideProgressBar();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (MainApplication.getAccount() != null && MainApplication.getAccount().getRoomList() != null
                && !MainApplication.getAccount().getRoomList().isEmpty()) {
            loadCheckInStatus();

            loadRoomSummary(selectedRoomId);

            page = 1;
            tryToLoadMore = true;
            loadRoomFeeds(selectedRoomId);

            getUnReadCounts();
        }
        rvFeeds.clearFocus();
        scrollView.scrollTo(0, 0);

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {

                    page = 1;
                    tryToLoadMore = true;
                    loadRoomFeeds(selectedRoomId);
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.wazza.broadcast.finish.upload");
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    private void setFragmentCheckIn() {
        if (checkInTime == null && checkOutTime == null) {
            tvCheckIn.setVisibility(View.VISIBLE);
            tvCheckIn.setText(getResources().getString(R.string.check_in));
            fragment.setCheckInText(getResources().getString(R.string.check_in));
            fragment.setCheckInMessage(null);
        } else if (checkInTime != null && checkOutTime == null) {
            tvCheckIn.setVisibility(View.GONE);
            tvCheckIn.setText(getResources().getString(R.string.check_out));
            fragment.setCheckInText(getResources().getString(R.string.check_out));
            fragment.setCheckInMessage(String.format(Locale.US,
                    getResources().getString(R.string.checked_in_at), checkInTime));
        } else {
            tvCheckIn.setVisibility(View.GONE);
            fragment.setCheckInText(null);
            fragment.setCheckInMessage(null);
        }
    }

    public void fragmentCheckInClicked() {
        tvCheckIn.performClick();
    }

    @Override
    public void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
    }

    private void getUnReadCounts() {
        api.getUnReadCountForTeacher(MainApplication.getAccount().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                UnReadCount response = (UnReadCount) object;

                if (response.getEventsCount() != 0) {
                    tvEventsCount.setText(String.valueOf(response.getEventsCount()));
                    tvEventsCount.setVisibility(View.VISIBLE);
                } else
                    tvEventsCount.setVisibility(View.GONE);

                if (response.getMessagesCount() != 0) {
                    tvMessagesCount.setText(String.valueOf(response.getMessagesCount()));
                    tvMessagesCount.setVisibility(View.VISIBLE);
                } else
                    tvMessagesCount.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    private void loadTeacher() {

        String mobile = MainApplication.getAccount().getMobile();
        // Bring the number into the international form expected by the server
        if (!mobile.startsWith("0097")) {

            if (mobile.startsWith("0"))
                mobile = mobile.substring(1);

            mobile = "00972" + mobile;
        }
        api.getAccount(mobile, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    Account account = (Account) object;

                    if (account.getId() == MainApplication.getAccount().getId()) {
                        MainApplication.setAccount(account);

                        if (account.getRoomList() != null && !account.getRoomList().isEmpty()) {

                            int shownRoomId = selectedRoomId;
                            selectedRoomId = MainApplication.getAccount().getRoomList().get(0).getId();
                            selectedIndex = 0;
                            MainApplication.saveIntegerToSharedPreference("selected_room_id", selectedRoomId);

                            loadRoomSummary(selectedRoomId);
                            if (selectedRoomId != shownRoomId) {
                                page = 1;
                                tryToLoadMore = true;
                                loadRoomFeeds(selectedRoomId);
                            }

                            rooms = account.getRoomList();
                            ArrayAdapter<Room> adapter = new ArrayAdapter<Room>(TeacherMainActivity.this,
                                    R.layout.spinner_item, R.id.textView, rooms) {

                                @Override
                                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                    if (selectedIndex == position) {
                                        View view = super.getDropDownView(position, convertView, parent);

                                        TextView tv = view.findViewById(R.id.textView);
                                        if (tv != null) {
                                            tv.setTextColor(getResources().getColor(R.color.colorGrayDark));
                                        }
                                        return view;
                                    } else
                                        return super.getDropDownView(position, convertView, parent);
                                }

                                @Override
                                public @NonNull
                                View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                                    View view = super.getView(position, convertView, parent);

                                    TextView tv = view.findViewById(R.id.textView);
                                    if (tv != null) {
                                        tv.setTextColor(getResources().getColor(R.color.colorGrayDark));
                                    }
                                    return view;
                                }
                            };
                            spRooms.setAdapter(adapter);
                        }
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    public void loadMore() {
        if (!tryToLoadMore)
            return;

        api.roomFeed(selectedRoomId, MainApplication.getAccount().getId(), page, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                try {

                    ArrayList<Feed> feed = (ArrayList<Feed>) object;

                    if (feed != null && !feed.isEmpty()) {

                        feeds.addAll(feed);

                        if (rvFeeds.getAdapter() != null)
                            rvFeeds.getAdapter().notifyDataSetChanged();

                        page++;
                        if (feed.size() == 20)
                            tvLoadMore.setVisibility(View.VISIBLE);
                    } else {
                        tryToLoadMore = false;
                        tvLoadMore.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                pbLoadMore.setVisibility(View.GONE);
                isFeedLoading = false;
                hideProgressBar();
                rvFeeds.clearFocus();
            }

            @Override
            public void onFailure(String message) {
                tryToLoadMore = false;
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.GONE);
            }
        });
    }

    private void checkVersion() {

        Api.getInstance().checkVersion(new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                String isLatest = (String) object;

                if (!isLatest.equalsIgnoreCase("true")) {

                    final AlertDialog dialog = new AlertDialog.Builder(TeacherMainActivity.this)
                            .setMessage(R.string.you_have_old_version)
                            .setTitle(getString(R.string.update_required))
                            .setPositiveButton(getString(R.string.update),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            final String appPackageName = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    }).setNegativeButton(getString(R.string.exit),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishAffinity();
                                        }
                                    }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            finishAffinity();
                                        }
                                    })
                            .create();
                    dialog.show();
                }
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(tvCheckIn, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
