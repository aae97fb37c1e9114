/*
 * Shows early pick-up entries, each a ChildAttendance, with date, check time and comments, and
 * lets entries dated after now be deleted. A confirmation dialog leads to one Api delete call for
 * the entry. Success removes the entry from the list and notifies the view; failure restores the
 * icon and shows a toast. Date and time use two fixed US-locale patterns built once per adapter.
 */
package com.example.rezeq.wazza.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.ChildAttendance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChildPickUpAdapter extends RecyclerView.Adapter<ChildPickUpAdapter.MyViewHolder> {

    private List<ChildAttendance> childAttendances;

    /**
     * The date pattern has weekday and year; the time pattern is twelve-hour with AM/PM.
     */
    private SimpleDateFormat dateFormat, timeFormat;

    private Api api;

    public ChildPickUpAdapter(List<ChildAttendance> childAttendances) {
        this.childAttendances = childAttendances;
        dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        // Singleton client used for the delete call.
        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_child_pick_up, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final ChildAttendance childAttendance = childAttendances.get(position);
        // Each bind starts with the spinner hidden, since a reused holder may have been showing a
        // pending delete.
        holder.pbDelete.setVisibility(View.GONE);

        Calendar todayC = Calendar.getInstance();
        // A stamp that yields no date hides the delete icon and leaves the date text empty.
        Date date = Utils.dateFromTimeStamp(childAttendance.getDate());
        if (date != null) {
            // Only entries dated strictly later than the current instant can be deleted.
            if (date.after(todayC.getTime())) {
                holder.icDelete.setVisibility(View.VISIBLE);
            } else {
                holder.icDelete.setVisibility(View.GONE);
            }
        } else {
            holder.icDelete.setVisibility(View.GONE);
        }

        // Cleared first so a failed format doesn't leave a reused row's old text.
        holder.tvDate.setText("");
        try {
            if (date != null) {
                String d = dateFormat.format(date);
                // The check time is parsed on its own and shown after the date, as "<date> . 02:30
                // PM" for a check time of 14:30.
                Date time = Utils.timeFromTimeString24(childAttendance.getCheckTime());
                String t = timeFormat.format(time);
                holder.tvDate.setText(String.format("%s . %s", d, t));
            }

        } catch (Exception e) {
            // Any parsing or formatting exception is printed and sent to Crashlytics, and the date
            // text stays empty.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        holder.tvReason.setText(childAttendance.getComments());

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until OK is pressed; cancel only closes the dialog.
                new AlertDialog.Builder(holder.icDelete.getContext())
                        .setMessage("are you sure you want to delete this early pick up application")
                        .setTitle("Delete Early Pick Up..")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                deleteEarlyPickUpApplication(holder, childAttendance);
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

    private void deleteEarlyPickUpApplication(final MyViewHolder holder, final ChildAttendance childAttendance) {
        holder.icDelete.setVisibility(View.GONE);
        holder.pbDelete.setVisibility(View.VISIBLE);

        // The row is removed only after the server confirms. On failure the error is shown, the
        // delete icon comes back while the holder still shows the same entry, and the list is
        // unchanged.
        api.deleteChildAttendance(childAttendance.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                holder.pbDelete.setVisibility(View.GONE);
                // delete this application from list
                // The index is looked up at callback time, because rows removed meanwhile
                // shift the indexes and the holder may be bound to another row.
                int index = childAttendances.indexOf(childAttendance);
                if (index >= 0) {
                    childAttendances.remove(index);
                    notifyItemRemoved(index);
                }
            }

            @Override
            public void onFailure(String error) {
                // NO_POSITION comes back when the holder isn't bound to a row, for example while
                // it is being removed.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && childAttendances.get(position) == childAttendance) {
                    holder.icDelete.setVisibility(View.VISIBLE);
                }
                holder.pbDelete.setVisibility(View.GONE);
                // The error text from the callback is shown as is.
                Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvReason;
        ProgressBar pbDelete;
        ImageView icDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            icDelete = itemView.findViewById(R.id.iv_delete);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvReason = itemView.findViewById(R.id.tv_reason);
            pbDelete = itemView.findViewById(R.id.pb_delete);
        }
    }
}
