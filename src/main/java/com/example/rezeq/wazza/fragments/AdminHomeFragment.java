/*
 * Admin dashboard screen that shows the kindergarten's room, teacher and student counts, a teacher
 * attendance list and how many teachers are present. Tapping a count card opens the matching
 * listing activity. On view creation and on each resume, two API requests for the summary and the
 * attendance run side by side. Each request sets its own loading flag, and the shared progress
 * overlay is hidden only after both flags are cleared by their success or failure callbacks.
 */
package com.example.rezeq.wazza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.AdminMainActivity;
import com.example.rezeq.wazza.activities.AllChildrenAdminActivity;
import com.example.rezeq.wazza.activities.AllRoomsActivity;
import com.example.rezeq.wazza.activities.AllTeachersActivity;
import com.example.rezeq.wazza.adapters.TeachersAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.KinderGardenSummaryResponse;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

public class AdminHomeFragment extends Fragment {

    TextView tvTeacherCountMessage, tvTeachersCount, tvRoomsCount, tvStudentCount;
    RecyclerView rvTeachers;
    FrameLayout progressBar;
    ConstraintLayout clRooms, clTeachers, clStudents;

    Api api;

    /**
     * Replaced by each successful attendance response. It starts as an empty list, so the teachers
     * screen gets an empty list if opened before the first response.
     */
    ArrayList<TeacherAttendance> allTeachers;
    /**
     * Subset of allTeachers whose status is attend; it is rebuilt in place by
     * filterAttendantTeachers and used only for the present count.
     */
    ArrayList<TeacherAttendance> attendantTeachers;
    TeachersAdapter adapter;

    /**
     * One flag per pending request so hideProgressBar can tell when both requests have finished,
     * whichever callback comes last.
     */
    boolean summaryLoading = false;
    boolean teachersLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = Api.getInstance();
        allTeachers = new ArrayList<>();
        attendantTeachers = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_admin_home, container, false);


        tvTeacherCountMessage = v.findViewById(R.id.tv_count_teachers_message);
        tvTeachersCount = v.findViewById(R.id.tv_count_teachers);
        tvRoomsCount = v.findViewById(R.id.tv_count_rooms);
        tvStudentCount = v.findViewById(R.id.tv_count_students);
        rvTeachers = v.findViewById(R.id.rv_teachers);
        progressBar = v.findViewById(R.id.progress_bar);
        clRooms = v.findViewById(R.id.cl_all_rooms);
        clTeachers = v.findViewById(R.id.cl_all_teachers);
        clStudents = v.findViewById(R.id.cl_all_students);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvTeachers.setNestedScrollingEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        // Shows the present message with zero present out of zero until the attendance response
        // fills in the real counts.
        tvTeacherCountMessage.setText(String.format(Locale.US, getString(R.string.d_d_teacher_present), 0, 0));

        // If an exception escapes from starting the loads or wiring the card listeners, it is
        // logged and the admin activity is relaunched.
        try {
            loadSummary();
            loadTeacherAttendance();

            clRooms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AllRoomsActivity.class);
                    startActivity(intent);
                }
            });

            clTeachers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AllTeachersActivity.class);
                    // Sends whatever allTeachers holds at tap time, so the list reflects the
                    // latest attendance response received.
                    intent.putParcelableArrayListExtra("teachers", allTeachers);
                    startActivity(intent);
                }
            });

            clStudents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), AllChildrenAdminActivity.class);
                    startActivity(intent);
                }
            });


        }
        catch (Exception e) {
            // report the exception to Crashlytics
            Crashlytics.logException(e);
            // restart the admin activity
            Intent intent = new Intent(getContext(), AdminMainActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, leaving the relaunched
            // admin activity as the only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }


    private void loadTeacherAttendance (){
        teachersLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Requests attendance for the kindergarten held by MainApplication; the callback runs
        // later, possibly after the fragment has changed state.
        api.getKinderGardenTeachersAttendance(MainApplication.getKinderGarden().getId(), new ApiCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                //
                // fragment may have been detached and changed before this observer gets called, check if attached to activity
                //
                if (isAdded() == false) return;

                try
                {
                    // The response is expected to be an ArrayList of TeacherAttendance; any other
                    // type throws here and is logged in the catch below.
                    allTeachers = (ArrayList<TeacherAttendance>) data;
                    filterAttendantTeachers();

                    // A fresh adapter and layout manager are set on every response instead of
                    // updating the previous adapter.
                    adapter = new TeachersAdapter(allTeachers);
                    rvTeachers.setLayoutManager(new LinearLayoutManager(getContext()));
                    rvTeachers.setAdapter(adapter);

                    teachersLoading = false;
                    hideProgressBar();
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }

            @Override
            public void onFailure(String message)
            {
                // The failure message is anchored to the present message view. The loading flag is
                // still cleared so the overlay can hide.
                Snackbar.make(tvTeacherCountMessage, message, Snackbar.LENGTH_LONG).show();
                teachersLoading = false;
                hideProgressBar();
            }
        });
    }

    private void loadSummary () {
        summaryLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        api.getKinderGardenSummary(MainApplication.getKinderGarden().getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is cast to the summary type, and each count is shown as a plain
                // decimal number.
                KinderGardenSummaryResponse kinderGardenSummary = (KinderGardenSummaryResponse) data;
                tvRoomsCount.setText(String.valueOf(kinderGardenSummary.getRoomsNo()));
                tvTeachersCount.setText(String.valueOf(kinderGardenSummary.getTeachersNo()));
                tvStudentCount.setText(String.valueOf(kinderGardenSummary.getStudentsNo()));

                summaryLoading = false;
                hideProgressBar();
            }

            @Override
            public void onFailure(String message) {
                Snackbar.make(tvTeacherCountMessage, message, Snackbar.LENGTH_LONG).show();
                summaryLoading = false;
                hideProgressBar();
            }
        });
    }

    /**
     * Hides the overlay only when neither request is pending. For example, if the summary finishes
     * first, teachersLoading is still true and the overlay stays; the attendance callback then
     * finds both flags false and hides it.
     */
    private void hideProgressBar () {
        if (summaryLoading == true || teachersLoading == true)
            return;

        progressBar.setVisibility(View.GONE);
    }

    private void filterAttendantTeachers () {
        attendantTeachers.clear();
        for (TeacherAttendance t : allTeachers) {
            // Status is trimmed and compared case-insensitively, so " Attend " counts. A null
            // status or any other word does not.
            if (t.getStatusName() != null && t.getStatusName().trim().equalsIgnoreCase("attend"))
                attendantTeachers.add(t);
        }

        // Fills the present message with the present count first, then the total. For example, 3
        // attending out of 5 entries gives 3 and 5.
        tvTeacherCountMessage.setText(String.format(Locale.US, getString(R.string.d_d_teacher_present), attendantTeachers.size(), allTeachers.size()));
    }

    @Override
    public void onResume() {
        // Reloads both requests on every resume, so the counts refresh after returning from a
        // listing screen.
        super.onResume();
        loadSummary();
        loadTeacherAttendance();
    }
}
