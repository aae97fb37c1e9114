/*
 * Shows a feedback thread row by row: sender name, message text and a time formatted from the
 * createdOn value via Utils.dateFromTimeStamp. One SimpleDateFormat is kept per adapter and reused
 * for every row. Rows follow the order of the list passed in.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.models.Feedback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of a feedback thread, oldest first, each with its sender and time.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.MyViewHolder> {

    private List<Feedback> feedbackMessages;
    /**
     * Locale.US keeps English month names and AM/PM whatever the device language, giving a
     * two-digit day, a three-letter month, then 12-hour time; one instance is reused for every row
     * bound.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM, hh:mm a", Locale.US);

    public FeedbackAdapter(List<Feedback> feedbackMessages) {
        this.feedbackMessages = feedbackMessages;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feedback, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Feedback feedback = feedbackMessages.get(position);
        // A null name or message shows as empty text.
        holder.tvName.setText(feedback.getName());
        holder.tvMessage.setText(feedback.getMessage());
        // A missing or unreadable time leaves the time view empty.
        Date date = Utils.dateFromTimeStamp(feedback.getCreatedOn());
        holder.tvTime.setText(date != null ? timeFormat.format(date) : "");
    }

    @Override
    public int getItemCount() {
        return feedbackMessages.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvMessage, tvTime;

        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvMessage = view.findViewById(R.id.tv_message);
            tvTime = view.findViewById(R.id.tv_time);
        }
    }
}
