/*
 * Lists a child's late drop-off entries, each showing its date, check time and comment text.
 * Entries dated after the current moment get a delete icon. Tapping it asks for confirmation and
 * then calls the API's deleteChildAttendance with the entry's id. On success the entry is removed
 * from the backing list and its row animates out; on failure the callback's message is shown in a
 * toast.
 */
package com.example.rezeq.wazza.adapters;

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

public class ChildDropOffAdapter extends RecyclerView.Adapter<ChildDropOffAdapter.MyViewHolder> {

    private Api api;
    private List<ChildAttendance> childAttendances;
    /**
     * Built once in the constructor and reused for every row; both format in US English.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat;

    public ChildDropOffAdapter(List<ChildAttendance> childAttendances) {
        this.childAttendances = childAttendances;
        dateFormat = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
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
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        final ChildAttendance childAttendance = childAttendances.get(position);
        // Reset on each bind so a recycled holder does not keep a spinner from an earlier delete.
        holder.pbDelete.setVisibility(View.GONE);
        Calendar todayDate = Calendar.getInstance();
        Date chosenDate = Utils.dateFromTimeStamp(childAttendance.getDate());

        if (chosenDate != null) {
            // Compares full instants with now, so an entry whose timestamp falls earlier today, or
            // that fails to parse, gets no delete icon.
            if (chosenDate.after(todayDate.getTime())) {
                holder.icDelete.setVisibility(View.VISIBLE);
            } else {
                holder.icDelete.setVisibility(View.GONE);
            }
        } else {
            holder.icDelete.setVisibility(View.GONE);
        }

        if(chosenDate != null){
            String showDate = "";
            String showTime = "";
            // If formatting fails partway, the part not yet set stays empty; for example, a bad
            // check time still shows the date followed by " . ".
            try {
                showDate = dateFormat.format(chosenDate);
                showTime = timeFormat.format(Utils.timeFromTimeString24(childAttendance.getCheckTime()));
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
            holder.tvDate.setText(String.format("%s . %s", showDate, showTime));
        } else {
            holder.tvDate.setText("");
        }

        holder.tvReason.setText(childAttendance.getComments());

        // The dialog captures this bind's holder and entry, and the delete runs only after OK is
        // pressed.
        holder.icDelete.setOnClickListener(v -> {
            new AlertDialog.Builder(holder.icDelete.getContext())
                    .setMessage("are you sure you want to delete this late drop off application")
                    .setTitle("Delete Late Drop Off..")
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        deleteLateDropOffApplication(holder, childAttendance);
                    }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).create().show();
        });
    }

    /**
     * Hides the delete icon and shows progress while the request runs, so a second tap cannot
     * start another delete. Progress is hidden in either callback, and the icon is restored only
     * while the holder still shows the same entry.
     */
    private void deleteLateDropOffApplication(MyViewHolder holder, ChildAttendance childAttendance) {
        holder.icDelete.setVisibility(View.GONE);
        holder.pbDelete.setVisibility(View.VISIBLE);

        api.deleteChildAttendance(childAttendance.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                holder.pbDelete.setVisibility(View.GONE);
                // Located by object rather than by the holder's position.
                int index = childAttendances.indexOf(childAttendance);
                if (index >= 0) {
                    childAttendances.remove(index);
                    // Removing by index keeps the list and the RecyclerView in step, so the rows
                    // after it shift up without a full rebind.
                    notifyItemRemoved(index);
                }
            }

            @Override
            public void onFailure(String message) {
                // NO_POSITION means the holder is no longer bound to a row, and then the icon
                // stays hidden.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && childAttendances.get(position) == childAttendance) {
                    holder.icDelete.setVisibility(View.VISIBLE);
                }
                holder.pbDelete.setVisibility(View.GONE);
                // The toast shows whatever message text the API callback passes in.
                Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView icDelete;
        TextView tvDate;
        TextView tvReason;
        ProgressBar pbDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            icDelete = itemView.findViewById(R.id.iv_delete);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvReason = itemView.findViewById(R.id.tv_reason);
            pbDelete = itemView.findViewById(R.id.pb_delete);
        }
    }
}
