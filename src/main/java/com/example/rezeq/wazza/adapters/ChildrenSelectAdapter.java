/*
 * Binds attendance records to checkable rows that show name, photo, an optional note, a birthday
 * marker and a present or absent style, so the user can pick a set of children. Selection state
 * lives on each ChildAttendance record, not in the adapter or its views, so it survives scrolling
 * and reuse of rows. Each check change writes the record first and then reports it to the
 * ChildSelectListener. Tapping anywhere on the row toggles its checkbox and goes through that same
 * listener.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.interfaces.ChildSelectListener;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChildrenSelectAdapter extends RecyclerView.Adapter<ChildrenSelectAdapter.MyViewHolder> {

    private List<ChildAttendance> childAttendances;
    /**
     * Gets the record after its selected flag is already updated, so isSelected() gives the new
     * state.
     */
    private ChildSelectListener listener;

    public ChildrenSelectAdapter(List<ChildAttendance> childAttendances,
                                 ChildSelectListener listener){
        this.childAttendances = childAttendances;
        this.listener = listener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_child_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ChildAttendance childAttendance = childAttendances.get(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.tvName.setText(childAttendance.getChildName());
        // type 4 carries a custom note in the type name
        if (childAttendance.getTypeId() == 4){
            holder.tvNote.setVisibility(View.VISIBLE);
            holder.tvNote.setText(childAttendance.getTypeName());
        }else{
            holder.tvNote.setVisibility(View.GONE);
        }
        // Set visible on each bind because holders are reused.
        holder.ivAvatar.setVisibility(View.VISIBLE);
        // One drawable serves as both the loading placeholder and the failure fallback for the
        // photo.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(childAttendance.getChildPhoto())
                .apply(requestOptions)
                .into(holder.ivAvatar);
        // Blank or null birthdays are screened out before Utils.checkIfTodayIsBirthday is called,
        // and the marker stays hidden for them.
        if (childAttendance.getBirthday()!= null && !childAttendance.getBirthday().trim().equalsIgnoreCase("") &&
                Utils.checkIfTodayIsBirthday(childAttendance.getBirthday())){
            holder.ivBirthday.setVisibility(View.VISIBLE);
        }else{
            holder.ivBirthday.setVisibility(View.GONE);
        }
        // Any type other than present, the note type included, gets the absent border and no check
        // mark.
        if (childAttendance.getTypeId() == Constants.ATTENDANCE_PRESENT){
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
        }else{
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
        }
        // detach the recycled listener so it does not fire for the previous item
        holder.cbSelected.setOnCheckedChangeListener(null);
        // Restores the checked state from the record so a reused checkbox shows this item's
        // selection; with the listener cleared just before, this call reports nothing.
        holder.cbSelected.setChecked(childAttendance.isSelected());
        holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The record is updated before the listener runs, so the listener always sees the
                // new flag.
                childAttendance.setSelected(isChecked);
                listener.childAttendanceSelected(childAttendance);
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle() flips the box and fires onCheckedChanged, so a row tap and a direct
                // checkbox tap take one path.
                holder.cbSelected.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    /**
     * Caches the row's views once per inflated layout; cbSelected carries the selection shown for
     * the bound record.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView ivAvatar;
        ImageView ivCheck;
        ImageView ivBirthday;
        TextView tvName;
        TextView tvNote;
        private View view;
        CheckBox cbSelected;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            ivCheck = view.findViewById(R.id.iv_check_mark);
            ivBirthday = view.findViewById(R.id.iv_birthday_mark);
            tvName = view.findViewById(R.id.tv_name);
            tvNote = view.findViewById(R.id.tv_note);
            cbSelected = view.findViewById(R.id.cb_selected);
            this.view = view;
        }
    }
}
