/*
 * Shows a child's leave applications, one row each, with the day count, start date and reason, and
 * lets leaves that start in the future be deleted. Deleting asks for confirmation, then sends one
 * attendance delete per leave day through Api. The row is removed only when every reply has
 * arrived and none failed. deleteLeaveApplication and onDeleteReply share a pending counter and a
 * failure flag held in one-element arrays.
 */
package com.example.rezeq.wazza.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.Leave;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChildLeavesAdapter extends RecyclerView.Adapter<ChildLeavesAdapter.MyViewHolder> {
    private List<Leave> leaves;

    /**
     * Pattern with short weekday, day, short month and year, in US locale.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Singleton client used for the per-day delete calls.
     */
    private Api api;

    public ChildLeavesAdapter(List<Leave> leaves) {
        this.leaves = leaves;
        dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);

        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_child_leave, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final Leave leave = leaves.get(position);
        // Each bind starts with the spinner hidden, since the holder may come from a row whose
        // delete was in progress.
        holder.pbDelete.setVisibility(View.GONE);

        Calendar todayC = Calendar.getInstance();
        Date today = todayC.getTime();

        // Compared with the current instant, so a leave can be deleted only if it starts strictly
        // later than now; past and current leaves get the gray style and no delete icon.
        if (leave.getStartDate().after(today)) {
            holder.ivCount.setImageResource(R.color.colorRedSoft);
            holder.tvCount.setTextColor(holder.tvDaysCount.getContext().getResources().getColor(R.color.colorAccent));
            holder.icDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivCount.setImageResource(R.color.colorGraySoft);
            holder.tvCount.setTextColor(holder.tvDaysCount.getContext().getResources().getColor(R.color.colorAbsent));
            holder.icDelete.setVisibility(View.GONE);
        }

        holder.tvDaysCount.setText(String.format(Locale.US,
                holder.tvDaysCount.getContext().getResources().getString(R.string.d_days),
                leave.getNumberOfDays()));

        holder.tvCount.setText(String.valueOf(leave.getNumberOfDays()));
        holder.tvDate.setText(dateFormat.format(leave.getStartDate()));
        holder.tvReason.setText(leave.getReason());

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms; cancel only closes the dialog.
                new AlertDialog.Builder(holder.icDelete.getContext())
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_leave_application)
                        .setTitle(R.string.delete_leave_application)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                deleteLeaveApplication(holder, leave);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

    }

    private void deleteLeaveApplication(final MyViewHolder holder, final Leave leave) {
        holder.icDelete.setVisibility(View.GONE);
        holder.pbDelete.setVisibility(View.VISIBLE);

        // One extra count for the loop itself, so the row settles even when there are no days.
        final int[] pending = {leave.getLeaveDays().size() + 1};
        // The arrays give the anonymous callbacks a shared value they can change. With three leave
        // days, pending starts at 4; three replies and the call after the loop bring it to 0, and
        // whichever comes last settles the row.
        final boolean[] failed = {false};
        for (ChildAttendance attendance : leave.getLeaveDays()) {
            api.deleteChildAttendance(attendance.getId(), new ApiCallback() {
                @Override
                public void onFailure(String error) {
                    failed[0] = true;
                    onDeleteReply(holder, leave, pending, failed);
                }

                @Override
                public void onSuccess(Object result) {
                    onDeleteReply(holder, leave, pending, failed);
                }
            });
        }
        // With no leave days this call alone brings pending to 0, so the leave is removed without
        // any server call.
        onDeleteReply(holder, leave, pending, failed);
    }

    private void onDeleteReply(MyViewHolder holder, Leave leave, int[] pending, boolean[] failed) {
        // Pre-decrement: each caller uses up one count, and only the one that reaches zero goes
        // on.
        if (--pending[0] > 0) {
            return;
        }
        holder.icDelete.setVisibility(View.VISIBLE);
        holder.pbDelete.setVisibility(View.GONE);
        // If any day failed, the leave stays in the list with its delete icon back, and no error
        // is shown.
        if (failed[0]) {
            return;
        }
        // delete this leave from list
        // The index is looked up at reply time, because rows removed meanwhile shift the
        // indexes and the holder may be bound to another row.
        int index = leaves.indexOf(leave);
        // indexOf matches by equals, and a leave no longer in the list is ignored.
        if (index >= 0) {
            leaves.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return leaves.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView ivCount;
        TextView tvCount, tvDate, tvDaysCount, tvReason;
        ImageView icDelete;
        ProgressBar pbDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            ivCount = itemView.findViewById(R.id.iv_count);
            tvCount = itemView.findViewById(R.id.tv_count);

            icDelete = itemView.findViewById(R.id.iv_delete);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvDaysCount = itemView.findViewById(R.id.tv_days_count);
            tvReason = itemView.findViewById(R.id.tv_reason);
            pbDelete = itemView.findViewById(R.id.pb_delete);
        }
    }
}
