/*
 * Shows spends grouped by month. Each group row has a month-and-year heading, the group's total
 * and a nested list of that group's spends drawn by SpendsAdapter. The outer adapter holds only
 * the group list, and each bind builds a fresh inner adapter from the group's own spend list.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.SpendsGroup;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SpendsGroupAdapter extends RecyclerView.Adapter<SpendsGroupAdapter.MyViewHolder> {

    private List<SpendsGroup> spendsGroups;
    private SimpleDateFormat dateFormat;

    public SpendsGroupAdapter(List<SpendsGroup> spendsGroups) {
        this.spendsGroups = spendsGroups;
        // Gives the month abbreviation, a comma and the four-digit year, with month names in
        // English.
        dateFormat = new SimpleDateFormat("MMM, yyyy", Locale.US);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_spends_group, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        SpendsGroup spendsGroup = spendsGroups.get(position);

        holder.tvDate.setText(dateFormat.format(spendsGroup.getDate()));
        holder.tvTotal.setText(String.valueOf(spendsGroup.getTotal()));

        // A new layout manager and a new adapter are set on every bind because a recycled row
        // still holds the previous group's inner list. Replacing the adapter makes the nested list
        // show this group's spends.
        holder.rvSpends.setLayoutManager(new LinearLayoutManager(holder.rvSpends.getContext()));
        // The inner list does not scroll on its own, so scroll gestures go to the outer list,
        // which moves the whole group.
        holder.rvSpends.setNestedScrollingEnabled(false);
        holder.rvSpends.setAdapter(new SpendsAdapter(spendsGroup.getSpends()));
    }

    @Override
    public int getItemCount() {
        return spendsGroups.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvTotal;
        RecyclerView rvSpends;

        MyViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvTotal = itemView.findViewById(R.id.tv_total);
            rvSpends = itemView.findViewById(R.id.rv_spends);
        }
    }
}
