/*
 * Shows an admin dashboard for one room at a time: student, present and pickup counts from a room
 * summary call, a paged feed list, and tiles that open the room's activity screens. The selected
 * room id is shared state. It comes from the account's first room, a saved preference or the
 * spinner, is saved to shared preferences, and is read by the tiles and loaders. onViewCreated
 * wires the views, loads the summary and starts an account refresh. onResume reloads the summary
 * and the first feed page and registers an upload broadcast receiver that onPause unregisters. The
 * page counter and tryToLoadMore link the first feed load to later load-more requests, and two
 * loading flags let the summary and feed calls share one progress overlay.
 */
package com.example.rezeq.wazza.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.activities.AllChildrenActivity;
import com.example.rezeq.wazza.activities.AttendanceActivity;
import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.activities.NapActivity;
import com.example.rezeq.wazza.activities.RoomPickUpActivity;
import com.example.rezeq.wazza.activities.SelectChildrenActivity;
import com.example.rezeq.wazza.adapters.FeedsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.RoomSummaryResponse;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.models.Account;
import com.example.rezeq.wazza.models.Feed;
import com.example.rezeq.wazza.models.Room;

import java.util.ArrayList;

/**
 * loadMore is the LoadMoreListener callback and is also called directly by the load-more button;
 * both paths share the page and tryToLoadMore state.
 */
public class AdminRoomsFragment extends Fragment implements LoadMoreListener {

    /**
     * Shared API client taken from Api.getInstance() in onCreate; its callbacks update this
     * fragment's views.
     */
    Api api;

    TextView tvStudentCount;
    TextView tvPresentCount;
    TextView tvPickupCount;
    TextView tvAttendance;
    TextView tvMissingItems;
    TextView tvFood;
    TextView tvNap;
    TextView tvImages;
    TextView tvLearning;
    TextView tvPotty;
    TextView tvNotes;

    ConstraintLayout clAllStudent;
    ConstraintLayout clPresentStudent;
    ConstraintLayout clPickupStudent;

    RecyclerView rvFeeds;
    FeedsAdapter adapter;
    /**
     * List held by the current FeedsAdapter. loadRoomFeeds replaces it with a fresh first page,
     * and loadMore appends later pages to it in place, so the adapter sees them after
     * notifyDataSetChanged.
     */
    ArrayList<Feed> feeds;
    FrameLayout pbLoading;
    TextView tvLoadMore;
    ProgressBar pbLoadMore;

    Spinner spRooms;

    NestedScrollView scrollView;

    /**
     * Rooms shown in the spinner, indexed by spinner position; onItemSelected reads the id at the
     * chosen position. Replaced by the account's list in onViewCreated and after an account
     * refresh.
     */
    ArrayList<Room> rooms;

    /**
     * Id of the room used by every tile and loader. onResume treats zero as nothing chosen yet.
     */
    private int selectedRoomId = 0;

    /**
     * Next feed page to request. It is reset to 1 before a fresh load and incremented after each
     * successful load. Example: page 1 loads and page becomes 2, then load more fetches page 2 and
     * leaves 3.
     */
    int page;
    /**
     * Cleared when a load-more call returns an empty page or fails, so further loadMore calls
     * return at once until a fresh load sets it again.
     */
    private boolean tryToLoadMore;

    /**
     * Each flag is true while its request is in flight. hideProgressBar hides the shared overlay
     * only when both are false, so whichever call finishes last hides it.
     */
    private boolean isSummaryLoading = false;
    private boolean isFeedLoading = false;
    /**
     * Refreshes the feed from page 1 when the upload-finished broadcast arrives; registered in
     * onResume and unregistered in onPause.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = Api.getInstance();
        // Both lists start empty so they are non-null before any view or network callback uses
        // them.
        feeds = new ArrayList<>();
        rooms = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_admin_rooms, container, false);

        tvStudentCount = view.findViewById(R.id.tv_count_students);
        tvPresentCount = view.findViewById(R.id.tv_count_present);
        tvPickupCount = view.findViewById(R.id.tv_count_pickup);
        tvAttendance = view.findViewById(R.id.tv_attendance);
        tvMissingItems = view.findViewById(R.id.tv_missing_item);
        tvFood = view.findViewById(R.id.tv_food);
        tvNap = view.findViewById(R.id.tv_nap);
        tvImages = view.findViewById(R.id.tv_image);
        tvLearning = view.findViewById(R.id.tv_learning);
        tvPotty = view.findViewById(R.id.tv_potty);
        tvNotes = view.findViewById(R.id.tv_notes);
        rvFeeds = view.findViewById(R.id.rv_feeds);
        pbLoading = view.findViewById(R.id.progress_bar);
        spRooms = view.findViewById(R.id.sp_rooms);
        scrollView = view.findViewById(R.id.scroll);

        clAllStudent = view.findViewById(R.id.cl_all_student);
        clPresentStudent = view.findViewById(R.id.cl_present_student);
        clPickupStudent = view.findViewById(R.id.cl_pickup_student);
        tvLoadMore = view.findViewById(R.id.tv_load_more);
        pbLoadMore = view.findViewById(R.id.pb_load_more);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The feed list sits inside the NestedScrollView, so it does not scroll on its own and
        // does not take focus, leaving the outer scroll position to this fragment.
        rvFeeds.setNestedScrollingEnabled(false);
        rvFeeds.setFocusable(false);
        // Defaults to the account's first room and saves it. The feed itself is not loaded here;
        // onResume, which runs after this method, loads page 1.
        if (MainApplication.getAccount() != null
                && MainApplication.getAccount().getRoomList() != null
                && !MainApplication.getAccount().getRoomList().isEmpty()) {
            selectedRoomId = MainApplication.getAccount().getRoomList().get(0).getId();
            MainApplication.saveIntegerToSharedPreference("selected_room_id", selectedRoomId);
            loadRoomSummary(selectedRoomId);
            // Fetches a fresh copy of the account; when it arrives, loadTeacher may replace the
            // rooms and the selected room.
            loadTeacher();
            page = 1;
            tryToLoadMore = true;
        }

        rooms = MainApplication.getAccount().getRoomList();

        // Once rooms is non-null, size() > 1 alone decides this: with a single room the spinner is
        // hidden and the selection stays on that room.
        if (rooms != null && !rooms.isEmpty() && rooms.size() > 1)

        {
            // In the closed spinner the text is always gray dark; in the dropdown only the row at
            // selectedIndex gets that color, and other rows keep the layout's color.
            ArrayAdapter<Room> adapter = new ArrayAdapter<Room>(getContext(), R.layout.spinner_item, R.id.textView, rooms) {
                @Override
                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    if (selectedIndex == position) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView textView = view.findViewById(R.id.textView);
                        if (textView != null)
                            textView.setTextColor(getContext().getResources().getColor(R.color.colorGrayDark));
                        return view;
                    }

                    return super.getDropDownView(position, convertView, parent);
                }

                @NonNull
                @Override
                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = view.findViewById(R.id.textView);
                    if (textView != null)
                        textView.setTextColor(getContext().getResources().getColor(R.color.colorGrayDark));
                    return view;
                }
            };

            spRooms.setAdapter(adapter);
        } else
        {
            spRooms.setVisibility(View.GONE);
        }

        // A spinner can report a selection as soon as its adapter is set. The id check makes a
        // callback for the room already shown do nothing, while a real change reloads the summary
        // and page 1 of the feed.
        spRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (rooms.get(position).getId() != selectedRoomId) {
                    selectedRoomId = rooms.get(position).getId();
                    // Kept in step with the chosen room so getDropDownView highlights the new row.
                    selectedIndex = position;
                    MainApplication.saveIntegerToSharedPreference("selected_room_id", selectedRoomId);
                    loadRoomSummary(selectedRoomId);
                    page = 1;
                    tryToLoadMore = true;
                    loadRoomFeeds(selectedRoomId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Swaps the button for the small progress bar while the next page loads; loadMore's
        // callbacks hide the bar and decide whether the button comes back.
        tvLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMore();
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.VISIBLE);
            }
        });

        clAllStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile reads selectedRoomId at click time, so it follows the latest spinner
                // choice or account refresh.
                startActivity(new Intent(getContext(), AllChildrenActivity.class)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        clPresentStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same activity as the attendance tile but with an extra index value;
                // kinderGardenId comes from MainApplication's kindergarten.
                startActivity(new Intent(getContext(), AttendanceActivity.class)
                        .putExtra("kinderGardenId", MainApplication.getKinderGarden().getId())
                        .putExtra("roomId", selectedRoomId)
                        .putExtra("index", 3));
            }
        });

        clPickupStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), RoomPickUpActivity.class)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AttendanceActivity.class)
                        .putExtra("kinderGardenId", MainApplication.getKinderGarden().getId())
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvMissingItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SelectChildrenActivity serves several tiles. The activityType value picks which
                // one.
                startActivity(new Intent(getContext(), SelectChildrenActivity.class)
                        .putExtra("activityType", Constants.MISSING_ITEM_ACTIVITY)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectChildrenActivity.class)
                        .putExtra("activityType", Constants.FOOD_ACTIVITY)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvNap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), NapActivity.class)
                        .putExtra("kinderGardenId", MainApplication.getKinderGarden().getId())
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddImageActivity.class)
                        .putExtra("kinderGardenId", MainApplication.getKinderGarden().getId())
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectChildrenActivity.class)
                        .putExtra("activityType", Constants.LEARNING_ACTIVITY)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvPotty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectChildrenActivity.class)
                        .putExtra("activityType", Constants.POTTY_ACTIVITY)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        tvNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectChildrenActivity.class)
                        .putExtra("activityType", Constants.NOTE_ACTIVITY)
                        .putExtra("roomId", selectedRoomId));
            }
        });

        // Created here and reused by onResume, which only builds a receiver when this field is
        // null.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                page = 1;
                tryToLoadMore = true;
                loadRoomFeeds(selectedRoomId);
            }
        };

    }

    /**
     * Position in rooms of the highlighted dropdown row. A user selection updates it, and an
     * account refresh resets it to the first row.
     */
    int selectedIndex = 0;

    /**
     * The parameter shadows the field, so the request uses the id passed in. On success the three
     * count tiles are filled; on failure they keep their previous text and only the flag and
     * overlay are reset.
     */
    private void loadRoomSummary(int selectedRoomId) {
        isSummaryLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.summaryByRoomId(selectedRoomId, new ApiCallback() {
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
            public void onFailure(String errorMsg) {
                isSummaryLoading = false;
                hideProgressBar();
            }
        });
    }

    /**
     * Shows the requested page as a new list: each success builds a new adapter and layout manager
     * over the returned list, replacing what was shown. Every caller sets page to 1 first. The
     * account id is sent along with the room id.
     */
    private void loadRoomFeeds(int selectedRoomId) {
        isFeedLoading = true;
        pbLoading.setVisibility(View.VISIBLE);
        api.getFeedByRoomId(selectedRoomId , MainApplication.getAccount().getId() ,  page, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // Any exception in this block is caught, so the loading flag and overlay are
                    // still reset below.
                    feeds = (ArrayList<Feed>) object;
                    adapter = new FeedsAdapter((BaseActivity) getActivity(), feeds);

                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
                    rvFeeds.setLayoutManager(layoutManager);


                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                            new LinearLayoutManager(getContext()).getOrientation());
                    // Decorations accumulate on each call, so the divider is added only the first
                    // time.
                    if (rvFeeds.getItemDecorationCount() == 0)
                        rvFeeds.addItemDecoration(dividerItemDecoration);



                    rvFeeds.setAdapter(adapter);

                    // A full page (20 items) means more feeds may be available
                    if (feeds.size() == 20)
                        tvLoadMore.setVisibility(View.VISIBLE);
                    else
                        tvLoadMore.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isFeedLoading = false;
                hideProgressBar();
                rvFeeds.clearFocus();
                // After a fresh first page, the outer scroll returns to the top.
                scrollView.scrollTo(0,0);
                // Moves past the page just shown, so loadMore asks for page 2 after page 1.
                page++;

            }

            @Override
            public void onFailure(String errorMsg) {
                isFeedLoading = false;
                hideProgressBar();
            }
        });
    }

    /**
     * Requests the current page and appends it to the shown list. Progress is shown with
     * pbLoadMore, which the button's click handler makes visible.
     */
    @Override
    public void loadMore() {
        if(!tryToLoadMore)return;
        api.getFeedByRoomId(selectedRoomId ,MainApplication.getAccount().getId(), page, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {

                try {
                    ArrayList<Feed> feedArrayList = (ArrayList<Feed>) object;

                    // A null or empty page ends paging. Example: 45 feeds arrive as 20, 20 and 5.
                    // After the third page the button stays hidden because 5 is not 20, and
                    // tryToLoadMore remains true.
                    if (feedArrayList != null && !feedArrayList.isEmpty()) {
                        feeds.addAll(feedArrayList);

                        if (rvFeeds.getAdapter() != null)
                            rvFeeds.getAdapter().notifyDataSetChanged();

                        page++;

                        // There is no else branch: the click handler already hid the button, so a
                        // short page leaves it hidden.
                        if(feedArrayList.size() == 20)
                            tvLoadMore.setVisibility(View.VISIBLE);
                    } else {
                        tryToLoadMore = false;
                        tvLoadMore.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                pbLoadMore.setVisibility(View.GONE);
                isFeedLoading = false;
                hideProgressBar();
                rvFeeds.clearFocus();
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed page stops load-more until a fresh load sets tryToLoadMore again.
                tryToLoadMore = false;
                tvLoadMore.setVisibility(View.GONE);
                pbLoadMore.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Hides the overlay only once neither the summary nor the feed request is in flight.
     */
    private void hideProgressBar() {
        if (!isSummaryLoading && !isFeedLoading && pbLoading.getVisibility() == View.VISIBLE)
            pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Zero means no room has been chosen yet. The code falls back to the saved id, and a saved
        // zero falls through to the account's first room.
        if (selectedRoomId == 0) {
            selectedRoomId = MainApplication.getIntegerFromSharedPreference("selected_room_id");
            if (selectedRoomId == 0 && MainApplication.getAccount() != null
                    && MainApplication.getAccount().getRoomList() != null
                    && !MainApplication.getAccount().getRoomList().isEmpty())
                selectedRoomId = MainApplication.getAccount().getRoomList().get(0).getId();
        }
        // Each resume reloads the summary and the feed from page 1 for the selected room.
        loadRoomSummary(selectedRoomId);
        page = 1;
        tryToLoadMore = true;
        loadRoomFeeds(selectedRoomId);
        rvFeeds.clearFocus();
        scrollView.scrollTo(0,0);

        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    page = 1;
                    tryToLoadMore = true;
                    loadRoomFeeds(selectedRoomId);
                }
            };
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.wazza.broadcast.finish.upload");
        // Registered only while resumed and attached; onPause unregisters the same receiver
        // object.
        if(getActivity() != null)
        getActivity().registerReceiver(receiver , filter);
    }

    @Override
    public void onPause() {
        // Matches the registration in onResume, so the receiver is active only between resume and
        // pause.
        if(getActivity() != null)
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Fetches the account by mobile number. When it is the same account, the fragment stores it
     * and rebuilds the rooms, the selection and the spinner from it.
     */
    private void loadTeacher() {
        // Normalize the mobile number to the international format
        String mobile = MainApplication.getAccount().getMobile();
        // A number starting with 0097 is sent as is. Otherwise one leading 0 is dropped and 00972
        // is prefixed, so 0123 becomes 00972123, and 123 also becomes 00972123.
        if(!mobile.startsWith("0097")){
            if(mobile.startsWith("0"))mobile = mobile.substring(1);
            mobile = "00972" + mobile;
        }
        api.getAccount(mobile, new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    Account account = (Account) object;
                    // A response for a different account id is ignored.
                    if (account.getId() == MainApplication.getAccount().getId()) {
                        MainApplication.setAccount(account);
                        if (account.getRoomList() != null && !account.getRoomList().isEmpty()) {
                            // After a refresh the selection resets to the first room of the new
                            // list. The summary is reloaded here, and the feed from page 1 when
                            // the room changed.
                            int shownRoomId = selectedRoomId;
                            selectedRoomId = MainApplication.getAccount().getRoomList().get(0).getId();
                            selectedIndex = 0;
                            MainApplication.saveIntegerToSharedPreference("selected_room_id" , selectedRoomId);
                            loadRoomSummary(selectedRoomId);
                            if (selectedRoomId != shownRoomId) {
                                page = 1;
                                tryToLoadMore = true;
                                loadRoomFeeds(selectedRoomId);
                            }
                            // rooms is replaced together with the spinner adapter, so spinner
                            // positions map to the same list that onItemSelected reads.
                            rooms = account.getRoomList();
                            ArrayAdapter<Room> adapter = new ArrayAdapter<Room>(spRooms.getContext(), R.layout.spinner_item, R.id.textView, rooms) {
                                @Override
                                public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                    if (selectedIndex == position) {
                                        View view = super.getDropDownView(position, convertView, parent);
                                        TextView textView = view.findViewById(R.id.textView);
                                        if (textView != null)
                                            try {
                                                // getActivity() returns null once the fragment is
                                                // detached, which this callback can outlive; the
                                                // exception is logged to Crashlytics instead of
                                                // being thrown.
                                                textView.setTextColor(getActivity().getResources().getColor(R.color.colorGrayDark));
                                            } catch (Exception e) {
                                                Crashlytics.logException(e);
                                                e.printStackTrace();
                                            }
                                        return view;
                                    }

                                    return super.getDropDownView(position, convertView, parent);
                                }

                                @NonNull
                                @Override
                                public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                    View view = super.getView(position, convertView, parent);
                                    TextView textView = view.findViewById(R.id.textView);
                                    if (textView != null)
                                        try {
                                            textView.setTextColor(getActivity().getResources().getColor(R.color.colorGrayDark));
                                        } catch (Exception e) {
                                            Crashlytics.logException(e);
                                            e.printStackTrace();
                                        }
                                    return view;
                                }
                            };

                            spRooms.setAdapter(adapter);
                        }

                    }
                } catch (Exception e) {
                    // Errors such as a wrong response type are logged to Crashlytics, and the rest
                    // of the refresh is skipped.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }

            // A failed lookup leaves the account, the rooms and the selection unchanged.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }
}
