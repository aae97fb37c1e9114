/*
 * Binds events into rows showing photo, time range with location, subject, a linkified description
 * and a date header; consecutive rows with equal dates share one header. Tapping a row opens
 * EventDetailsActivity. If the current account created the event and it has no people list, the
 * full event is fetched first. Binding the last row calls the load-more listener so the host can
 * add events. Events dated after the adapter was built are drawn in gray, and the rest in the
 * absent color.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Intent;
import android.text.util.Linkify;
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
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.EventDetailsActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.models.Event;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalendarEventAdapter extends RecyclerView.Adapter<CalendarEventAdapter.MyViewHolder> {

    private ArrayList<Event> events;
    private LoadMoreListener loadMoreListener;
    /**
     * Captured once at construction, so the past or future coloring compares against that moment,
     * not the time of binding.
     */
    private Calendar now;
    private boolean isParent;
    private Api api;

    /**
     * Leaves loadMoreListener null, so no paging, and isParent false for the details screen.
     */
    public CalendarEventAdapter(ArrayList<Event> eventList) {
        this.events = eventList;
        now = Calendar.getInstance();
        api = Api.getInstance();
    }

    public CalendarEventAdapter(ArrayList<Event> eventList, LoadMoreListener loadMoreListener, boolean isParent) {
        this.events = eventList;
        this.loadMoreListener = loadMoreListener;
        this.isParent = isParent;
        now = Calendar.getInstance();
        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_calendar_event, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final Event model = events.get(position);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account counts as organizer when the creator matches its email or its phone
                // number, ignoring case.
                boolean isOrganizer = model.getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getEmail())
                        || model.getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getPhone());

                // The loading overlay stays visible while the full event is fetched, and organizer
                // status is worked out again from the fetched event before it is passed on.
                if (isOrganizer && (model.getEventPeople() == null || model.getEventPeople().isEmpty())) {
                    holder.pbLoading.setVisibility(View.VISIBLE);
                    api.getChildEvent(model.getId(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            holder.pbLoading.setVisibility(View.GONE);
                            final Event event = (Event) object;
                            boolean isOrganizer = event.getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getEmail())
                                    || event.getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getPhone());
                            Intent intent = new Intent(holder.view.getContext(), EventDetailsActivity.class);
                            intent.putExtra("event", event);
                            intent.putExtra("isOrganizer", isOrganizer);
                            intent.putExtra("isParent", isParent);
                            holder.view.getContext().startActivity(intent);
                        }

                        @Override
                        public void onFailure(String message) {
                            holder.pbLoading.setVisibility(View.GONE);
                            Snackbar.make(holder.pbLoading, message, Snackbar.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // Otherwise the bound model goes straight to the details screen without a
                    // network call.
                    Intent intent = new Intent(holder.view.getContext(), EventDetailsActivity.class);
                    intent.putExtra("event", model);
                    intent.putExtra("isOrganizer", isOrganizer);
                    intent.putExtra("isParent", isParent);
                    holder.view.getContext().startActivity(intent);
                }
            }
        });

        // The placeholder shows both while the photo loads and when loading fails.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(holder.ivImage.getContext()).load(model.getPhoto()).apply(requestOptions).into(holder.ivImage);

        // Converts 24-hour times to 12-hour ones, for example "14:30:00" becomes "02:30 PM". If
        // parsing fails the raw strings stay; since the start time is converted first, a failure
        // on the end time leaves the start formatted and the end raw.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM, yyyy", Locale.US);

        String timeFrom = model.getFromTime();
        String timeTo = model.getToTime();

        try {
            timeFrom = outputFormat.format(inputFormat.parse(model.getFromTime()));
            timeTo = outputFormat.format(inputFormat.parse(model.getToTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Produces text such as "02:30 PM - 04:00 PM . Hall".
        holder.tvTime.setText(String.format(Locale.US, "%s - %s . %s", timeFrom, timeTo, model.getLocation()));
        holder.tvTitle.setText(model.getSubject());
        holder.tvNote.setText(model.getDescription());
        Linkify.addLinks(holder.tvNote, Linkify.ALL);

        // The header uses getEventDate, in the form weekday, day, month abbreviation, year, while
        // grouping and coloring use getDate.
        String sDate = formatter.format(Utils.dateFromTimeStamp(model.getEventDate()));
        holder.tvDate.setText(sDate);

        // When the header is hidden, a separator line takes its place, so each row shows exactly
        // one of the two.
        if (hideDateSection(position)) {
            holder.tvDate.setVisibility(View.GONE);
            holder.ivLine.setVisibility(View.VISIBLE);
        } else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.ivLine.setVisibility(View.GONE);
        }

        // Fires every time the last row is bound, rebinds included, so the listener can be called
        // more than once for the same list end.
        if (position == events.size() - 1 && loadMoreListener != null) {
            loadMoreListener.loadMore();
        }

        if (model.getDate().after(now.getTime())) {
            holder.tvTime.setTextColor(holder.tvTime.getContext().getResources().getColor(R.color.colorGrayDark));
            holder.tvTitle.setTextColor(holder.tvTime.getContext().getResources().getColor(R.color.colorGrayDark));
            holder.tvNote.setTextColor(holder.tvTime.getContext().getResources().getColor(R.color.colorGrayDark));
        } else {
            holder.tvTime.setTextColor(holder.tvTime.getContext().getResources().getColor(R.color.colorAbsent));
            holder.tvTitle.setTextColor(holder.tvTime.getContext().getResources().getColor(R.color.colorAbsent));
            holder.tvNote.setTextColor(holder.tvTime.getContext().getResources().getColor(R.color.colorAbsent));
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Caches the row's views once per holder so each bind avoids findViewById; pbLoading is the
     * overlay shown while an event is fetched.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ImageView ivLine;
        TextView tvDate;
        TextView tvTime;
        TextView tvTitle;
        TextView tvNote;
        FrameLayout pbLoading;
        private View view;

        MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
            ivLine = view.findViewById(R.id.iv_line);
            tvDate = view.findViewById(R.id.tv_date);
            tvTime = view.findViewById(R.id.tv_time);
            tvTitle = view.findViewById(R.id.tv_title);
            tvNote = view.findViewById(R.id.tv_note);
            pbLoading = view.findViewById(R.id.pb_loading);
            this.view = view;
        }
    }

    // The date header is hidden when the event falls on the same date as the previous one
    private boolean hideDateSection(int position) {
        // The first row always shows its header. Later rows compare whole Date values from
        // getDate, so two events share a header only when those values are equal, including any
        // time part.
        if (position == 0)
            return false;
        return events.get(position).getDate().compareTo(events.get(position - 1).getDate()) == 0;
    }
}
