/*
 * Lists teachers with a photo, a name and the names of their rooms, and lets an admin open a
 * teacher's profile or delete the teacher. Tapping a row fetches the full Teacher record through
 * Api, shows a loading overlay while the request runs, and then starts MyProfileAdminActivity.
 * Tapping the delete icon asks for confirmation and then calls Api.deleteTeacher. While that runs,
 * the icon is replaced by a progress bar, and the result is reported in a Snackbar.
 */
package com.example.rezeq.wazza.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.MyProfileAdminActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Teacher;
import com.example.rezeq.wazza.models.TeacherWithRooms;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Teacher list with a delete action per row. A successful delete removes the teacher from the list
 * shown and from the full list it was filtered from.
 */
public class TeacherDeleteAdapter extends RecyclerView.Adapter<TeacherDeleteAdapter.MyViewHolder> {

    private List<TeacherWithRooms> teachers;
    /**
     * The constructor stores the caller's list object itself, so a removal made here also changes
     * the caller's list.
     */
    private List<TeacherWithRooms> allTeachers;
    private Api api;

    public TeacherDeleteAdapter(List<TeacherWithRooms> teachers, List<TeacherWithRooms> allTeachers) {
        this.teachers = teachers;
        this.allTeachers = allTeachers;
        // A single shared Api instance is used for both the profile lookup and the delete.
        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_teacher_delete, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final TeacherWithRooms teacher = teachers.get(position);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays visible until one of the callbacks hides it, so every outcome
                // of the request must clear it.
                holder.pbLoading.setVisibility(View.VISIBLE);
                api.getTeacherById(teacher.getId(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        holder.pbLoading.setVisibility(View.GONE);

                        // This local shadows the row's TeacherWithRooms. It is the full record
                        // returned by getTeacherById, and the profile screen receives it with
                        // isTeacher set to true.
                        Teacher teacher = (Teacher) object;

                        Intent intent = new Intent(holder.view.getContext(), MyProfileAdminActivity.class);
                        intent.putExtra("isTeacher", true);
                        intent.putExtra("teacher", teacher);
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

        holder.tvTeacherName.setText(teacher.getTeacherName());

        // Joins the room names with a comma and a space, so rooms A and B become "A, B"; an empty
        // list gives an empty string.
        String rooms = TextUtils.join(", ", teacher.getRoomNameList());
        holder.tvTeacherRooms.setText(rooms);
        holder.ivAvatar.setVisibility(View.VISIBLE);

        // The placeholder shows while the photo loads and again if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar)
                .load(teacher.getPhoto())
                .apply(requestOptions)
                .into(holder.ivAvatar);

        // Hides the divider under the last row only. For a list of 3, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == teachers.size() - 1) {
            holder.ivDivider.setVisibility(View.GONE);
        } else {
            holder.ivDivider.setVisibility(View.VISIBLE);
        }

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(holder.icDelete.getContext())
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_teacher)
                        .setTitle(R.string.delete_teacher)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog closes first, and deletion starts only after Ok is
                                // pressed; Cancel just closes the dialog.
                                deleteTeacher(holder, teacher);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });
    }

    private void deleteTeacher(final MyViewHolder holder, final TeacherWithRooms teacher) {
        // INVISIBLE rather than GONE keeps the icon's space, so the progress bar takes its place
        // without shifting the row.
        holder.icDelete.setVisibility(View.INVISIBLE);
        holder.pbDelete.setVisibility(View.VISIBLE);

        api.deleteTeacher(teacher.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                // List.remove(Object) matches by equals, so each list drops the first entry equal
                // to this teacher.
                teachers.remove(teacher);
                allTeachers.remove(teacher);
                // A full refresh rebinds every row, which also moves the hidden divider to the new
                // last row.
                notifyDataSetChanged();
                holder.icDelete.setVisibility(View.VISIBLE);
                holder.pbDelete.setVisibility(View.GONE);
                Snackbar.make(holder.view, R.string.teacher_deleted, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String message) {
                // On failure the lists are left untouched, and the icon is restored so the delete
                // can be tried again.
                holder.icDelete.setVisibility(View.VISIBLE);
                holder.pbDelete.setVisibility(View.GONE);
                Snackbar.make(holder.view, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTeacherName, tvTeacherRooms;
        ImageView ivAvatar, icDelete, ivDivider;
        ProgressBar pbDelete;
        private View view;
        FrameLayout pbLoading;

        MyViewHolder(View itemView) {
            super(itemView);

            tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
            tvTeacherRooms = itemView.findViewById(R.id.tv_teacher_rooms);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            icDelete = itemView.findViewById(R.id.ic_delete);
            ivDivider = itemView.findViewById(R.id.iv_line);
            pbDelete = itemView.findViewById(R.id.pb_delete);
            pbLoading = itemView.findViewById(R.id.pb_loading);

            view = itemView;
        }
    }
}
