/*
 * Lists children as checkable rows, each with a name and photo, for adding recipients to a new
 * message. Selection is stored on each ChildAttendance record and reported to the owning activity
 * together with the new checked state. Tapping the row toggles the checkbox, so both kinds of
 * input take the same path. The adapter is typed on the generic ViewHolder and casts to its own
 * holder, which works because onCreateViewHolder only ever creates that type.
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
import com.example.rezeq.wazza.activities.CreateMessageAddPeopleActivity;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class CreateMessageAddPeopleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; each record's selected flag is changed in place.
     */
    private ArrayList<ChildAttendance> children;
    /**
     * Concrete activity type; check changes go straight to its childSelected method, so this
     * adapter works only with that screen.
     */
    private CreateMessageAddPeopleActivity activity;

    public CreateMessageAddPeopleItemAdapter(CreateMessageAddPeopleActivity activity,
                                             ArrayList<ChildAttendance> children){
        this.children = children;
        this.activity = activity;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_student_add_people, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast succeeds because onCreateViewHolder returns a MyViewHolder for every view type.
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final ChildAttendance childAttendance = children.get(position);

        myViewHolder.tvName.setText(childAttendance.getChildName());

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(myViewHolder.ivAvatar.getContext()).load(childAttendance.getChildPhoto())
                .apply(requestOptions)
                .into(myViewHolder.ivAvatar);
        // detach the recycled listener so it does not fire for the previous item
        myViewHolder.cbSelected.setOnCheckedChangeListener(null);
        // Restored while no listener is attached, so binding never sends a selection to the
        // activity.
        myViewHolder.cbSelected.setChecked(childAttendance.isSelected());
        myViewHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                childAttendance.setSelected(isChecked);
                // isChecked is passed along too; it equals the flag just written to the record.
                activity.childSelected(childAttendance, isChecked);
            }
        });

        myViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() fires the check listener, so a row tap updates the record and notifies
                // the activity like a direct check.
                myViewHolder.cbSelected.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private CheckBox cbSelected;
        TextView tvName;
        RoundedImageView ivAvatar;
        private View view;
        MyViewHolder(View view) {
            super(view);
            cbSelected = view.findViewById(R.id.cb_select);
            tvName = view.findViewById(R.id.tv_name);
            ivAvatar = view.findViewById(R.id.iv_avatar);

            this.view = view;
        }
    }

}
