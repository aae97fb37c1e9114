/*
 * Binds one attendance entry per child: name, a note for not-coming, late-arrival or
 * early-check-out entries, an avatar with a colored border, a birthday mark and at most one of
 * three status marks. The entry's type id decides which actions apply. Two flags on the entry,
 * selected and setForAbsent, record what the user has toggled. When hasClickListener is set, a tap
 * toggles selection and a long press toggles setForAbsent. Each change restyles the row in place
 * and is reported to the pager adapter through checkInChild, checkOutChild or setChildAbsent.
 */
package com.example.rezeq.wazza.adapters;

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
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChildAttendanceAdapter extends RecyclerView.Adapter<ChildAttendanceAdapter.MyViewHolder> {

    /**
     * May be null. Every call to it below is guarded, so the flags still toggle even when nobody
     * is told.
     */
    private AttendancePagerAdapter listener;
    private List<ChildAttendance> childAttendances;
    /**
     * When false, no click or long-click listeners are attached, and the list only displays state.
     */
    private boolean hasClickListener;

    public ChildAttendanceAdapter(AttendancePagerAdapter listener, List<ChildAttendance> childAttendances, boolean hasClickListener) {
        this.childAttendances = childAttendances;
        this.hasClickListener = hasClickListener;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_attendance, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ChildAttendance childAttendance = childAttendances.get(position);

        holder.tvName.setText(childAttendance.getChildName());
        // Made visible again on every bind because the last branch below hides it; INVISIBLE there
        // keeps the note's layout space.
        holder.tvNote.setVisibility(View.VISIBLE);

        if (childAttendance.getTypeId() == Constants.ATTENDANCE_NOT_COMING) {
            holder.tvNote.setText(R.string.not_coming);
        } else if (childAttendance.getTypeId() == Constants.ATTENDANCE_ARRIVING_LATE) {
            // Stays empty if parsing or formatting fails, and the note then shows its text with no
            // time.
            String checkInTime = "";
            try {
                // Twelve-hour clock with AM/PM in US English, so a check time of 14:30 shows as
                // 02:30 PM.
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                Date time = Utils.timeFromTimeString24(childAttendance.getCheckTime());
                checkInTime = simpleTimeFormat.format(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvNote.setText(String.format(holder.tvNote.getContext().getString(R.string.late_arrival_at), checkInTime));
        } else if(childAttendance.getTypeId() == Constants.ATTENDANCE_EARLY_CHECK_OUT){
            String checkOutTime = "";
            try {
                SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                Date time = Utils.timeFromTimeString24(childAttendance.getCheckTime());
                checkOutTime = simpleTimeFormat.format(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same steps as the late-arrival branch, using the early-check-out text.
            holder.tvNote.setText(String.format(holder.tvNote.getContext().getString(R.string.leave_early_at), checkOutTime));
        }else{
            holder.tvNote.setVisibility(View.INVISIBLE);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(holder.ivAvatar.getContext()).load(childAttendance.getChildPhoto()).apply(options).into(holder.ivAvatar);

        // Hidden first so a recycled row does not keep another child's mark. It is shown only for
        // a non-blank birthday that Utils matches to today.
        holder.ivBirthday.setVisibility(View.GONE);
        if (childAttendance.getBirthday() != null
                && !childAttendance.getBirthday().trim().equalsIgnoreCase("")) {
            if (Utils.checkIfTodayIsBirthday(childAttendance.getBirthday())) {
                holder.ivBirthday.setVisibility(View.VISIBLE);
            }
        }

        // All three marks are cleared before the type picks one, for the same recycling reason.
        holder.ivCheck.setVisibility(View.GONE);
        holder.ivNotComing.setVisibility(View.GONE);
        holder.ivCheckedOut.setVisibility(View.GONE);
        // For a present child, selected means marked for check-out: the border turns to the absent
        // color and the checked-out mark replaces the check mark.
        if (childAttendance.getTypeId() == Constants.ATTENDANCE_PRESENT) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
            if (childAttendance.isSelected()) {
                holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                holder.ivCheckedOut.setVisibility(View.VISIBLE);
                holder.ivCheck.setVisibility(View.GONE);
            }
        } else if (childAttendance.getTypeId() == Constants.ATTENDANCE_NOT_COMING) {
            holder.ivNotComing.setVisibility(View.VISIBLE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
        } else if (childAttendance.getTypeId() == Constants.ATTENDANCE_CHECKED_OUT) {
            holder.ivCheckedOut.setVisibility(View.VISIBLE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
        } else {
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivNotComing.setVisibility(View.GONE);
            holder.ivCheckedOut.setVisibility(View.GONE);
            if (childAttendance.isSetForAbsent()) {
                holder.ivNotComing.setVisibility(View.VISIBLE);
            }
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
            if (childAttendance.isSelected()) {
                holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
                holder.ivCheck.setVisibility(View.VISIBLE);
            }
        }

        if(hasClickListener){
            // Checked-out and not-coming entries ignore taps. A present child toggles check-out
            // selection. Any other child either loses its absent mark or toggles check-in
            // selection.
            holder.view.setOnClickListener(v -> {
                if (childAttendance.getTypeId() == Constants.ATTENDANCE_CHECKED_OUT
                        || childAttendance.getTypeId() == Constants.ATTENDANCE_NOT_COMING) {
                    // checked-out and not-coming children can't be toggled
                } else {
                    if (childAttendance.getTypeId() == Constants.ATTENDANCE_PRESENT) {
                        // The flag is flipped before the listener call, and the same call is made
                        // in both directions, so the listener must read isSelected to know which
                        // way it went.
                        childAttendance.setSelected(!childAttendance.isSelected());
                        if (childAttendance.isSelected()) {
                            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                            holder.ivCheckedOut.setVisibility(View.VISIBLE);
                            holder.ivCheck.setVisibility(View.GONE);
                        } else {
                            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
                            holder.ivCheckedOut.setVisibility(View.GONE);
                            holder.ivCheck.setVisibility(View.VISIBLE);
                        }
                        if (listener != null) {
                            listener.checkOutChild(childAttendance);
                        }
                    } else {
                        // A child set for absent needs two taps to be selected. The first tap only
                        // clears the absent mark, reported through setChildAbsent, and leaves
                        // selection untouched.
                        if (childAttendance.isSetForAbsent()) {
                            childAttendance.setSetForAbsent(false);
                            holder.ivNotComing.setVisibility(View.GONE);
                            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                            if (listener != null) {
                                listener.setChildAbsent(childAttendance);
                            }
                        } else {
                            childAttendance.setSelected(!childAttendance.isSelected());
                            if (childAttendance.isSelected()) {
                                holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
                                holder.ivCheck.setVisibility(View.VISIBLE);
                            } else {
                                holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                                holder.ivCheck.setVisibility(View.GONE);
                            }
                            if (listener != null) {
                                listener.checkInChild(childAttendance);
                            }
                        }
                    }
                }
            });

            holder.view.setOnLongClickListener(v -> {
                // For these types the long press returns false, leaving it unconsumed and changing
                // nothing.
                if (childAttendance.getTypeId() == Constants.ATTENDANCE_CHECKED_OUT
                        || childAttendance.getTypeId() == Constants.ATTENDANCE_NOT_COMING
                        || childAttendance.getTypeId() == Constants.ATTENDANCE_PRESENT) {
                    return false;
                } else {

                    // A child selected for check-in is deselected and reported first. The absent
                    // toggle below then never leaves a child both selected and set for absent.
                    if (childAttendance.isSelected()) {
                        childAttendance.setSelected(false);
                        holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                        holder.ivCheck.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.checkInChild(childAttendance);
                        }
                    }

                    // Both branches keep the absent border; only the not-coming mark follows the
                    // flag.
                    childAttendance.setSetForAbsent(!childAttendance.isSetForAbsent());
                    if (childAttendance.isSetForAbsent()) {
                        holder.ivNotComing.setVisibility(View.VISIBLE);
                        holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                    } else {
                        holder.ivNotComing.setVisibility(View.GONE);
                        holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
                    }
                    // Called on each toggle in either direction, so the listener reads
                    // isSetForAbsent for the new value.
                    if (listener != null) {
                        listener.setChildAbsent(childAttendance);
                    }
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        RoundedImageView ivAvatar;
        TextView tvName, tvNote;
        ImageView ivCheck, ivNotComing,ivBirthday, ivCheckedOut;
        FrameLayout pbLoading;

        MyViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivCheck = itemView.findViewById(R.id.iv_check_mark);
            ivNotComing = itemView.findViewById(R.id.iv_end_mark);
            ivBirthday = itemView.findViewById(R.id.iv_birthday_mark);
            ivCheckedOut = itemView.findViewById(R.id.iv_checked_out);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNote = itemView.findViewById(R.id.tv_note);
            pbLoading = itemView.findViewById(R.id.progress_bar);
            view = itemView;
        }
    }

}
