/*
 * Shows the exams, quizzes and homework of one room on a month calendar. Each day gets an icon for
 * the mix of types on it, and the items of the selected day are listed below. The room is the
 * selected child's first room for a parent, or a saved preference otherwise. Data comes from a
 * local database, read on a background thread, and from the API for the month on screen. An API
 * result is shown first, then replaces that month's rows in the database on a daemon thread. The
 * local read reruns on day clicks, page changes, a returning add-exam screen and an
 * upload-finished broadcast that is registered in onResume and unregistered in onPause.
 */
package com.example.rezeq.wazza.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.AppDatabase;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.AddExamActivity;
import com.example.rezeq.wazza.adapters.ExamsAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Exam;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarExamsFragment extends Fragment {

    private boolean isParent;
    private CalendarView calendarView;
    private FloatingActionButton fabAdd;
    private RecyclerView rvExams;

    /**
     * Request code matched in onActivityResult to recognise the add-exam screen returning.
     */
    private final int ADD_EXAM_REQUEST = 1;
    /**
     * Used for both the API query and the database queries; it is 0 for a child in no room.
     */
    private int roomId;

    private Api api;
    private AppDatabase db;

    private BroadcastReceiver receiver;

    public CalendarExamsFragment() {
        // Required empty public constructor
    }


    public static CalendarExamsFragment newInstance(boolean isParent) {
        CalendarExamsFragment fragment = new CalendarExamsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isParent", isParent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isParent = getArguments().getBoolean("isParent", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_calendar_exams, container, false);

        calendarView = view.findViewById(R.id.calendar);
        fabAdd = view.findViewById(R.id.fab_add);
        rvExams = view.findViewById(R.id.rv_exams);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        api = Api.getInstance();
        db = AppDatabase.getAppDatabase(getContext());

        if (isParent) {
            // The selected child's first room, or 0 for a child in no room. Parents cannot add
            // exams, so the add button is hidden.
            roomId = MainApplication.getSelectedChild().getRooms().isEmpty() ? 0
                    : MainApplication.getSelectedChild().getRooms().get(0).getId();
            fabAdd.hide();
        }else {
            roomId = MainApplication.getIntegerFromSharedPreference("selected_room_id");
        }

        // Created here so that onResume, which builds a receiver only when none exists, reuses
        // this one.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getLocalExams();
            }
        };
        calendarView.setOnDayClickListener(day -> getLocalExams());
        // Moving forward fetches from the API and reads locally, but moving back only reads
        // locally, so earlier months show whatever is already stored.
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                getOnlineExams();
                getLocalExams();
            }
        });
        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                getLocalExams();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first selected day, as a timestamp string, is handed to the add-exam screen
                // as its date.
                String dateStamp = Utils.dateToTimeStamp(calendarView.getFirstSelectedDate().getTime());
                Intent intent = new Intent(fabAdd.getContext(), AddExamActivity.class);
                intent.putExtra("date", dateStamp);
                startActivityForResult(intent, ADD_EXAM_REQUEST);
            }
        });

        // The list is kept from scrolling on its own or taking focus, so it scrolls with its
        // parent.
        rvExams.setNestedScrollingEnabled(false);
        rvExams.setFocusable(false);
        rvExams.setLayoutManager(new LinearLayoutManager(getContext()));
        // The local read goes first so stored data can appear before the network result arrives.
        getLocalExams();
        getOnlineExams();

    }

    /**
     * An empty list only hides the exam list and leaves the calendar marks as they were.
     */
    private void setViewData(ArrayList<Exam> exams) {

        if (!exams.isEmpty()) {
            drawCalendarEvent(exams);
            setExamsList(exams);
        }else {
            rvExams.setVisibility(View.GONE);
        }
    }


    private void drawCalendarEvent(ArrayList<Exam> exams) {

        List<EventDay> events = new ArrayList<>();
        // Maps each date string to the distinct type ids seen on that date, so three exams on the
        // same day count as one type.
        HashMap<String, ArrayList<Integer>> datesMap = new HashMap<>();

        for (Exam exam: exams) {
            if (!datesMap.containsKey(exam.getDate())) {
                datesMap.put(exam.getDate(), new ArrayList<Integer>());
            }
            if (!datesMap.get(exam.getDate()).contains(exam.getTypeId())) {
                datesMap.get(exam.getDate()).add(exam.getTypeId());
            }
        }

        for (String dateString: datesMap.keySet()) {

            Calendar cal = Calendar.getInstance();
            cal.setTime(Utils.dateFromDateString(dateString));
            ArrayList<Integer> types = datesMap.get(dateString);

            // More than three distinct types gets the combined icon. Otherwise the first matching
            // combination wins, so a day with an exam and a quiz gets exam_quiz. A day with none
            // of the three known types gets no mark.
            if (types.size() > 3) {
                events.add(new EventDay(cal, R.drawable.exam_quiz_homework));
            }else if (types.contains(Constants.TYPE_EXAM) && types.contains(Constants.TYPE_QUIZ) && types.contains(Constants.TYPE_HOMEWORK)) {
                events.add(new EventDay(cal, R.drawable.exam_quiz_homework));
            }else if (types.contains(Constants.TYPE_EXAM) && types.contains(Constants.TYPE_QUIZ)) {
                events.add(new EventDay(cal, R.drawable.exam_quiz));
            }else if (types.contains(Constants.TYPE_EXAM) && types.contains(Constants.TYPE_HOMEWORK)) {
                events.add(new EventDay(cal, R.drawable.exam_homework));
            }else if (types.contains(Constants.TYPE_QUIZ) && types.contains(Constants.TYPE_HOMEWORK)) {
                events.add(new EventDay(cal, R.drawable.quiz_homework));
            }else if (types.contains(Constants.TYPE_EXAM)) {
                events.add(new EventDay(cal, R.drawable.exam));
            }else if (types.contains(Constants.TYPE_QUIZ)) {
                events.add(new EventDay(cal, R.drawable.quiz));
            }else if (types.contains(Constants.TYPE_HOMEWORK)) {
                events.add(new EventDay(cal, R.drawable.homework));
            }
        }

        // Replaces every mark on the calendar with this set.
        calendarView.setEvents(events);
    }

    private void setExamsList(ArrayList<Exam> exams) {

        // Keeps only the selected day's items by building a string of the form yyyy-MM-ddT00:00:00
        // and comparing it, ignoring case, to each exam's date. Only dates stored in exactly that
        // midnight form can match.
        Calendar cal = calendarView.getFirstSelectedDate();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String iso8061Date = String.format("%s%s", simpleDateFormat.format(cal.getTime()), "T00:00:00");

        ArrayList<Exam> selectedExams = new ArrayList<>();
        for (Exam exam: exams) {
            if (exam.getDate().equalsIgnoreCase(iso8061Date))
                selectedExams.add(exam);
        }

        if (!selectedExams.isEmpty()) {
            ExamsAdapter adapter = new ExamsAdapter(selectedExams);
            rvExams.setAdapter(adapter);
            rvExams.setVisibility(View.VISIBLE);
        }else {
            rvExams.setVisibility(View.GONE);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return triggers a reread from the local database.
        if (requestCode == ADD_EXAM_REQUEST && resultCode == Activity.RESULT_OK) {

            getLocalExams();
        }
    }

    private void getOnlineExams() {

        Calendar calendar = this.calendarView.getCurrentPageDate();
        // The literal 01 in the pattern always gives the first day of the page's month.
        SimpleDateFormat firstDayFormat = new SimpleDateFormat("yyyy-MM-01", Locale.US);
        int actualMaxDaysOfMonth =  calendar.getActualMaximum(Calendar.DATE);
        // %2d pads with a space, but a month has 28 to 31 days, so a 30-day month gives the
        // pattern yyyy-MM-30 with no padding.
        SimpleDateFormat lastDayFormat = new SimpleDateFormat(String.format(Locale.US, "yyyy-MM-%2d",
                actualMaxDaysOfMonth), Locale.US);
        String dateFrom = firstDayFormat.format(calendar.getTime());
        String dateTo = lastDayFormat.format(calendar.getTime());

        // TYPE_ANY asks for every type in the month range.
        api.getExams(roomId, Constants.TYPE_ANY,dateFrom, dateTo,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The result is shown at once, before it is written to the database.
                        final ArrayList<Exam> exams = (ArrayList<Exam>) data;
                        setViewData(exams);

                        // delete local data and insert newly fetched data
                        final Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Calendar.MONTH counts from 0, hence the +1. The month is zero
                                // padded as in the stored dates, e.g. "2026-05-%".
                                String datesFilter = String.format(Locale.US, "%d-%02d-%s", calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.MONTH) + 1, "%");
                                // Delete and insert run in order on the same thread, so the
                                // month's stored rows for this room are replaced by the fetched
                                // set, with the filter built from the requested page's month.
                                db.examDao().deleteByDates(roomId, datesFilter);
                                db.examDao().insertAll(exams.toArray(new Exam[0]));
                            }
                        });
                        // A daemon thread does not keep the process alive if the app exits
                        // mid-write.
                        thread.setDaemon(true);
                        thread.start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Snackbar.make(rvExams, msg, Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    private void getLocalExams() {

        // do work in background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads every exam stored for the room, not just the visible month; setViewData
                // then marks all of them and the list keeps only the selected day.
                final ArrayList<Exam> exams = new ArrayList<>(db.examDao().getByRoomId(roomId));
                Log.i("database", "Reading Exams, counts: " + exams.size());

                // Skipped when the fragment is detached. An empty read changes nothing on screen,
                // so earlier marks remain.
                if (getActivity() != null) {
                    // update UI in main UI thread
                    if (!exams.isEmpty()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setViewData(exams);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses the receiver from onViewCreated when it exists.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getLocalExams();
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        // This action triggers a local reread.
        filter.addAction("com.wazza.broadcast.finish.upload");
        if (getActivity() != null) {
            getActivity().registerReceiver(receiver, filter);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Pairs with the registration in onResume, so the receiver is only active while the
            // fragment is resumed.
            getActivity().unregisterReceiver(receiver);
        }
    }
}
