/*
 * Shows a timetable as rows, each with a class type name and its start and end times in 12-hour
 * form. Each time string passes through Utils.timeFromTimeString24 and is then formatted with
 * "hh:mm a". The connecting line above a row is hidden on the first row only.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.models.TimeTableItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.MyViewHolder> {

    private List<TimeTableItem> items;

    public TimeTableAdapter(List<TimeTableItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public TimeTableAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_time_table, parent, false);

        return new TimeTableAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TimeTableAdapter.MyViewHolder holder, int position) {
        final TimeTableItem item = items.get(position);
        // A new formatter is made for each bind. "hh:mm a" gives two-digit 12-hour hours, the
        // minutes and an AM or PM marker in English.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);

        holder.tvName.setText(item.getClassTypeName());
        holder.tvFrom.setText(format.format(Utils.timeFromTimeString24(item.getFromTime())));
        holder.tvTo.setText(format.format(Utils.timeFromTimeString24(item.getToTime())));

        // The first row has nothing above it to connect to, so only that row hides the line.
        // Setting visibility in both branches resets recycled rows.
        if (position == 0) {
            holder.ivLine.setVisibility(View.GONE);
        } else {
            holder.ivLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvFrom, tvTo;
        ImageView ivLine;

        MyViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvFrom = itemView.findViewById(R.id.tv_from);
            tvTo = itemView.findViewById(R.id.tv_to);
            ivLine = itemView.findViewById(R.id.iv_line);
        }
    }
}
