/*
 * Shows teachers' attendance as rows with a photo and a name. Teachers who attended also get a
 * check mark, a coloured avatar border and their check-in time. Tapping a row fetches the full
 * Teacher by the attendance record's teacher id and opens MyProfileAdminActivity, with a loading
 * overlay shown during the request. The attendance check sets the mark, border and note in both of
 * its branches, so recycled rows do not keep another teacher's state.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.MyProfileAdminActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Teacher;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TeachersAdapter extends RecyclerView.Adapter<TeachersAdapter.MyViewHolder> {

    private List<TeacherAttendance> teacherAttendances;
    private Api api;

    public TeachersAdapter(List<TeacherAttendance> teacherAttendances) {
        this.teacherAttendances = teacherAttendances;
        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_teacher, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final TeacherAttendance teacherAttendance = teacherAttendances.get(position);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay covers the row until the request ends, and both callbacks hide it.
                holder.pbLoading.setVisibility(View.VISIBLE);
                api.getTeacherById(teacherAttendance.getTeacherId(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        holder.pbLoading.setVisibility(View.GONE);

                        Teacher teacher = (Teacher) object;

                        Intent intent = new Intent(holder.view.getContext(), MyProfileAdminActivity.class);
                        intent.putExtra("isTeacher", true);
                        intent.putExtra("teacher", teacher);
                        // The profile screen receives the full Teacher record with isTeacher set
                        // to true, not the attendance entry.
                        holder.pbLoading.getContext().startActivity(intent);
                    }

                    @Override
                    public void onFailure(String message) {
                        holder.pbLoading.setVisibility(View.GONE);
                        Snackbar.make(holder.pbLoading, message, Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        });

        holder.tvName.setText(teacherAttendance.getTeacherName());

        // A null, empty or whitespace-only photo path skips the network load and shows the
        // placeholder drawable directly.
        if (teacherAttendance.getPhoto() == null || teacherAttendance.getPhoto().trim().equalsIgnoreCase("")) {
            Glide.with(holder.ivAvatar)
                    .load(R.drawable.placeholder)
                    .into(holder.ivAvatar);
        } else {
            holder.ivAvatar.setVisibility(View.VISIBLE);

            // For a non-blank path, the placeholder covers both the loading time and a failed
            // load.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);
            Glide.with(holder.ivAvatar)
                    .load(teacherAttendance.getPhoto())
                    .apply(requestOptions)
                    .into(holder.ivAvatar);
        }

        // A teacher counts as present only when the status name is "attend", ignoring case and
        // surrounding spaces. A null status or any other status is shown as absent.
        if (teacherAttendance.getStatusName() != null &&
                teacherAttendance.getStatusName().trim().equalsIgnoreCase("attend")) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
            holder.tvNote.setVisibility(View.VISIBLE);

            // The check-in arrives as a 24-hour time with seconds and is shown as a 12-hour time
            // with AM or PM, so "14:05:00" becomes "02:05 PM".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

            try {
                Date date = format.parse(teacherAttendance.getCheckIn());
                // The checked_in_at_s string is used as a format pattern and receives the
                // formatted time as its one argument.
                holder.tvNote.setText(String.format(Locale.US,
                        holder.ivAvatar.getContext().getString(R.string.checked_in_at_s),
                        timeFormat.format(date)));
            } catch (ParseException e) {
                // If the check-in cannot be parsed, the stack trace is printed and the note text
                // is not set during this bind.
                e.printStackTrace();
            }

        } else {
            // Absent rows hide the check mark and the note and get the absence border colour.
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
            holder.tvNote.setVisibility(View.GONE);
        }

        // Only the last row hides its divider.
        if (position == teacherAttendances.size() - 1) {
            holder.ivDivider.setVisibility(View.GONE);
        } else {
            holder.ivDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return teacherAttendances.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        ImageView ivCheck, ivDivider;
        TextView tvName, tvNote;
        private View view;
        FrameLayout pbLoading;

        MyViewHolder(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivCheck = itemView.findViewById(R.id.iv_check_mark);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNote = itemView.findViewById(R.id.tv_note);
            ivDivider = itemView.findViewById(R.id.iv_divider);
            pbLoading = itemView.findViewById(R.id.pb_loading);

            view = itemView;
        }
    }
}
