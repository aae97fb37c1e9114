/*
 * Shows teachers with a photo, a name and a checkbox for picking which teachers to include, and
 * keeps each TeacherAttendance's selected flag in step with its checkbox. Every check change,
 * whether it comes from the box itself or from a tap on the row, first updates the model and then
 * reports the item to the TeacherSelectListener.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.interfaces.TeacherSelectListener;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TeacherSelectAdapter extends RecyclerView.Adapter<TeacherSelectAdapter.MyViewHolder> {

    private List<TeacherAttendance> teacherAttendances;
    /**
     * Receives the changed item after its flag has already been set, so it can read isSelected to
     * tell a pick from an unpick.
     */
    private TeacherSelectListener listener;

    public TeacherSelectAdapter(List<TeacherAttendance> teacherAttendances, TeacherSelectListener listener) {
        this.teacherAttendances = teacherAttendances;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_teacher_select, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final TeacherAttendance teacherAttendance = teacherAttendances.get(position);
        holder.tvName.setText(teacherAttendance.getTeacherName());

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        // Glide is tied to the avatar's context, and the placeholder shows during the load and
        // after a failed load.
        Glide.with(holder.ivAvatar.getContext())
                .load(teacherAttendance.getPhoto())
                .apply(requestOptions)
                .into(holder.ivAvatar);

        // Drop the listener of a recycled row so restoring the state does not update the previous item
        holder.cbSelected.setOnCheckedChangeListener(null);
        // The box is set from the model while no listener is attached, so binding a row is never
        // counted as a user change.
        holder.cbSelected.setChecked(teacherAttendance.isSelected());

        // This listener is attached after the state is restored, so it fires only for later
        // changes made by the user.
        holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                teacherAttendance.setSelected(isChecked);
                listener.teacherSelected(teacherAttendance);
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires its change listener, so row taps and box taps go
                // through the same model update and callback.
                holder.cbSelected.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return teacherAttendances.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cbSelected;
        RoundedImageView ivAvatar;
        private View view;

        MyViewHolder(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            cbSelected = itemView.findViewById(R.id.cb_selected);

            view = itemView;
        }
    }
}
