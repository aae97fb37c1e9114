/*
 * Shows a list of spends as rows with a date, an amount and note text, and opens ViewSpendActivity
 * for the spend that was tapped. The adapter reads straight from the list it was given, so the row
 * count and row contents follow that list. Any change to the list must be followed by a notify
 * call on this adapter. The connecting line on each row is hidden for the first row only.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.ViewSpendActivity;
import com.example.rezeq.wazza.models.Spend;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SpendsAdapter extends RecyclerView.Adapter<SpendsAdapter.MyViewHolder> {

    private List<Spend> spends;
    /**
     * One formatter serves every bind. The pattern gives the weekday abbreviation, a two-digit day
     * and the month abbreviation, and Locale.US keeps those names in English whatever the device
     * language is.
     */
    private SimpleDateFormat dateFormat;

    public SpendsAdapter(List<Spend> spends) {
        this.spends = spends;
        dateFormat = new SimpleDateFormat("EEE dd MMM", Locale.US);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_spend, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Spend spend = spends.get(position);

        holder.tvDate.setText(dateFormat.format(spend.getDate()));
        holder.tvTotal.setText(spend.getAmount());
        holder.tvNote.setText(spend.getDetails());
        // Turns web addresses, email addresses, phone numbers and map addresses found in the note
        // into tappable links.
        Linkify.addLinks(holder.tvNote, Linkify.ALL);

        // Position 0 has no row above it, so its connecting line is hidden. Setting visibility in
        // both branches also resets rows that are recycled.
        if (position == 0) {
            holder.ivLine.setVisibility(View.GONE);
        } else {
            holder.ivLine.setVisibility(View.VISIBLE);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ViewSpendActivity.class);
                // The whole Spend goes into the intent, so Spend must be Parcelable or
                // Serializable for this putExtra overload to compile.
                intent.putExtra("spend", spend);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return spends.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvTotal, tvNote;
        ImageView ivLine;
        View view;

        MyViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tv_date);
            tvTotal = itemView.findViewById(R.id.tv_amount);
            tvNote = itemView.findViewById(R.id.tv_note);
            ivLine = itemView.findViewById(R.id.iv_line);

            view = itemView;
        }
    }
}
