/*
 * Shows staff members as rows, each with a name, a photo and a checkbox, for adding people to a
 * message. The check state lives on each TeacherAttendance. Every change is passed to
 * CreateMessageAddPeopleActivity.staffSelected together with the new value, so the activity hears
 * of each toggle and which way it went.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Context;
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
import com.example.rezeq.wazza.activities.CreateMessageAddPeopleActivity;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AddPeopleStaffItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<TeacherAttendance> staff;
    private Context context;
    CreateMessageAddPeopleActivity activity;

    /**
     * The staff list is held by reference; only each entry's selected flag is changed here.
     */
    public AddPeopleStaffItemAdapter(CreateMessageAddPeopleActivity activity, ArrayList<TeacherAttendance> staff) {
        this.staff = staff;
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_student_add_people, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // Final so that the listeners capture this row's entry rather than the position.
        final TeacherAttendance teacherAttendance = staff.get(position);
        viewHolder.tvName.setText(teacherAttendance.getTeacherName());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(viewHolder.ivAvatar.getContext()).load(teacherAttendance.getPhoto()).apply(options).into(viewHolder.ivAvatar);

        // detach the recycled holder's old listener so setChecked doesn't update the previous staff member
        viewHolder.cbSelected.setOnCheckedChangeListener(null);
        // Restores the check mark from the model, because a recycled holder may still show another
        // entry's state.
        viewHolder.cbSelected.setChecked(teacherAttendance.isSelected());
        viewHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the model first and then tells the activity, passing isChecked so it
                // knows whether this was a check or an uncheck.
                teacherAttendance.setSelected(isChecked);
                activity.staffSelected(teacherAttendance, isChecked);
            }
        });

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires the listener above, so a tap on the row and a tap on
                // the box are handled the same way.
                viewHolder.cbSelected.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return staff.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cbSelected;
        TextView tvName;
        RoundedImageView ivAvatar;

        private View view;

        MyViewHolder(View view) {
            super(view);
            // In this layout the checkbox id is cb_select.
            cbSelected = view.findViewById(R.id.cb_select);
            tvName = view.findViewById(R.id.tv_name);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            this.view = view;
        }
    }
}
