/*
 * Binds a list that mixes plain messages and events into one row layout, choosing the branch by
 * each entry's type constant. Binding the last position asks loadMoreListener for more, so paging
 * follows scrolling. Message rows open a detail screen and mark themselves read. Event rows show
 * accept and reject buttons that call one of two API endpoints depending on isParent. On success
 * the entry is removed from the shared list and the new size goes to updateCountListener. Tapping
 * an event row fetches the full event before opening its details screen.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.EventDetailsActivity;
import com.example.rezeq.wazza.activities.MessageFromOtherActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.api.ApiResponses.GeneralResponse;
import com.example.rezeq.wazza.api.ApiResponses.GetMessageResponse;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.interfaces.UpdateCountListener;
import com.example.rezeq.wazza.models.Event;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageItemAdapter extends RecyclerView.Adapter<MessageItemAdapter.MyViewHolder> {

    /**
     * Shared with the caller. confirmChildEvent removes answered events from this list in place.
     */
    private List<GetMessageResponse> messageList;
    private Context context;
    /**
     * Passed to both detail screens. It also decides which confirm endpoint confirmChildEvent
     * calls and whose id it sends.
     */
    boolean isParent;
    private Api api;
    MessagePagerAdapter listener;
    LoadMoreListener loadMoreListener;
    UpdateCountListener updateCountListener;
    /**
     * A 12-hour clock with AM/PM in the US locale, so a time of 14:05 is shown as "02:05 PM".
     */
    SimpleDateFormat timeFormat;

    public MessageItemAdapter(Context context, MessagePagerAdapter listener, List<GetMessageResponse> messageList,
                              boolean isParent,
                              UpdateCountListener updateCountListener,
                              LoadMoreListener loadMoreListener) {
        this.messageList = messageList;
        this.listener = listener;
        this.updateCountListener = updateCountListener;
        this.loadMoreListener = loadMoreListener;
        this.context = context;
        this.isParent = isParent;
        api = Api.getInstance();
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final GetMessageResponse message = messageList.get(position);
        // Binding the last row calls loadMore, so more entries are requested as the user reaches
        // the end. This runs again every time that last position is rebound.
        if (position == messageList.size() - 1)
            loadMoreListener.loadMore();
        // Neither branch runs when the entry is null, has a type other than these two, or lacks
        // the matching payload.
        if (message != null && message.getType() == Constants.MESSAGE_TYPE && message.getMessage() != null) {
            holder.tvName.setText(String.valueOf(message.getMessage().getFromUserName()));
            Date timeDate;
            // A time is shown only for a non-blank created-on stamp. Otherwise the time view is
            // hidden, so a recycled row does not keep an old time.
            if (message.getMessage().getCreatedOn() != null && !message.getMessage().getCreatedOn().trim().equals("")) {
                timeDate = Utils.dateFromTimeStamp(message.getMessage().getCreatedOn());
                holder.tvTime.setText(timeFormat.format(timeDate));
                holder.tvTime.setVisibility(View.VISIBLE);
            } else
                holder.tvTime.setVisibility(View.GONE);
            holder.tvMessageTitle.setText(message.getMessage().getTitle());
            holder.tvMessageText.setText(message.getMessage().getText());
            // Linkify.ALL turns web addresses, email addresses and phone numbers in the text into
            // tappable links.
            Linkify.addLinks(holder.tvMessageText, Linkify.ALL);

            // A holder may last have shown an event, so message rows hide the event icon and the
            // accept/reject bar.
            holder.icEventCalender.setVisibility(View.GONE);
            holder.llInvitationAction.setVisibility(View.GONE);
            // Opening a message marks the model read and greys all three texts at once, so the row
            // looks read without a rebind.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     Intent intent = new Intent(context, MessageFromOtherActivity.class);
                    intent.putExtra("message", message.getMessage());
                    intent.putExtra("isParent", isParent);
                    intent.putExtra("messageID", message.getMessage().getId());
                     context.startActivity(intent);
                    // Sets the flag on the in-memory model. The color choice at bind time below
                    // reads this flag, so later rebinds keep the row grey.
                    message.getMessage().setRead(true);
                    holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorAbsent));
                    holder.tvMessageTitle.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorAbsent));
                    holder.tvMessageText.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorAbsent));
                }
            });

            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);
            Glide.with(holder.ivBackground.getContext()).
                    load(message.getMessage().getPhoto()).
                    apply(requestOptions).
                    into(holder.ivBackground);

            // Colors are set in both branches because holders are recycled between read and unread
            // rows.
            if (message.getMessage().isRead()) {
                holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorAbsent));
                holder.tvMessageTitle.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorAbsent));
                holder.tvMessageText.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorAbsent));

            } else {
                holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorGrayDark));
                holder.tvMessageTitle.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorGrayDark));
                holder.tvMessageText.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorGrayDark));
            }

        } else if (message != null && message.getType() == Constants.EVENT_TYPE && message.getEvent() != null) {
            holder.tvName.setText(message.getEvent().getCreatedBy());
            Date timeDate;
            // The from-time is parsed by Utils.timeFromTimeString24 and shown with the same
            // 12-hour timeFormat as messages. A blank or missing value hides the time view.
            if (message.getEvent() != null && message.getEvent().getFromTime() != null && !message.getEvent().getFromTime().trim().equals("")) {
                timeDate = Utils.timeFromTimeString24(message.getEvent().getFromTime());
                holder.tvTime.setText(timeFormat.format(timeDate));
                holder.tvTime.setVisibility(View.VISIBLE);
            } else
                holder.tvTime.setVisibility(View.GONE);
            holder.tvMessageTitle.setText(message.getEvent().getSubject());
            holder.tvMessageText.setText(message.getEvent().getDescription());
            // Event rows always use the dark color and never consult a read flag.
            holder.tvName.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorGrayDark));
            holder.tvMessageTitle.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorGrayDark));
            holder.tvMessageText.setTextColor(holder.tvName.getContext().getResources().getColor(R.color.colorGrayDark));

            holder.icEventCalender.setVisibility(View.VISIBLE);


            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);
            Glide.with(holder.ivBackground.getContext()).
                    load(message.getEvent().getPhoto()).
                    apply(requestOptions).
                    into(holder.ivBackground);

            // The accept/reject bar is shown for every event row. Each button passes its own
            // progress layout, the event id and the entry itself.
            holder.llInvitationAction.setVisibility(View.VISIBLE);
            holder.tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contact sent with the answer is the account email when it is non-null
                    // and non-empty, otherwise the account phone.
                    confirmChildEvent(holder.llProgressAcceptEvent, holder.llInvitationAction, holder.tvYes, true, message.getEvent().getId(),
                            (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) ?
                                    MainApplication.getAccount().getEmail() : MainApplication.getAccount().getPhone(), message);
                }
            });
            holder.tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmChildEvent(holder.llProgressRejectEvent, holder.llInvitationAction, holder.tvNo, false, message.getEvent().getId(),
                            (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty()) ?
                                    MainApplication.getAccount().getEmail() : MainApplication.getAccount().getPhone(), message);
                }
            });
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pbLoading covers the wait for the event fetch and is hidden again in both
                    // callbacks.
                    holder.pbLoading.setVisibility(View.VISIBLE);
                    api.getChildEvent(message.getEvent().getId(), new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            holder.pbLoading.setVisibility(View.GONE);
                            Event event = (Event) result;
                            // The user counts as organizer when the event's creator matches the
                            // account email or phone, ignoring case.
                            boolean isOrganizer = message.getEvent().getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getEmail())
                                    ||
                                    message.getEvent().getCreatedBy().equalsIgnoreCase(MainApplication.getAccount().getPhone());
                            Intent intent = new Intent(context, EventDetailsActivity.class);
                            intent.putExtra("event", event);
                            intent.putExtra("isOrganizer", isOrganizer);
                            intent.putExtra("isParent", isParent);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            holder.pbLoading.setVisibility(View.GONE);
                            Snackbar.make(holder.pbLoading, errorMessage, Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Looks up every view of the row once. The message branch and the event branch each use a
     * different subset of them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView ivBackground;
        private View view;
        TextView tvName, tvMessageTitle, tvMessageText, tvTime, tvYes, tvNo;
        ImageView ivIcon, icEventCalender;
        FrameLayout pbLoading;
        LinearLayout llInvitationAction, llProgressAcceptEvent, llProgressRejectEvent;

        MyViewHolder(final View view) {
            super(view);
            ivBackground = view.findViewById(R.id.iv_background);
            tvName = view.findViewById(R.id.tv_name);
            tvMessageTitle = view.findViewById(R.id.tv_message_title);
            tvMessageText = view.findViewById(R.id.tv_message_text);
            tvTime = view.findViewById(R.id.tv_time);
            ivIcon = view.findViewById(R.id.iv_icon);
            icEventCalender = view.findViewById(R.id.ic_event_calender);
            pbLoading = view.findViewById(R.id.pb_loading);
            llInvitationAction = view.findViewById(R.id.ll_invitation_action);
            tvYes = view.findViewById(R.id.tv_yes);
            tvNo = view.findViewById(R.id.tv_no);
            llProgressAcceptEvent = view.findViewById(R.id.ll_pb_accept_event);
            llProgressRejectEvent = view.findViewById(R.id.ll_pb_reject_event);

            this.view = view;
        }
    }

    /**
     * Shows the given progress layout in place of the pressed button, then posts the answer. On
     * success it shows an accepted or rejected snackbar, removes the entry from messageList,
     * reports the new count and hides the whole action bar. On failure it shows the error text and
     * brings the button back, leaving the entry in the list.
     */
    private void confirmChildEvent(final LinearLayout llProgress, final LinearLayout llInvitationAction,
                                   final TextView actionView, final boolean isConfirmed, int eventId,
                                   String email, final GetMessageResponse message) {
        llProgress.setVisibility(View.VISIBLE);
        actionView.setVisibility(View.GONE);
        // Parents answer for the currently selected child and send that child's id. Other users
        // send their own account id.
        if (isParent) {
            api.confirmChildEventParent(MainApplication.getSelectedChild().getId(),
                    isConfirmed, eventId, email, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            GeneralResponse generalResponse = (GeneralResponse) result;
                            llProgress.setVisibility(View.GONE);
                            actionView.setVisibility(View.VISIBLE);
                            if (isConfirmed)
                                Snackbar.make(actionView, context.getResources().getString(R.string.event_is_accepted),
                                        Snackbar.LENGTH_LONG).show();
                            else
                                Snackbar.make(actionView, context.getResources().getString(R.string.event_is_rejected),
                                        Snackbar.LENGTH_LONG).show();

                            // Removal uses List.remove(Object), which matches by equals. The count
                            // reported is the size after removal, so 5 entries become 4.
                            messageList.remove(message);
                            updateCountListener.updateMessageCount(messageList.size());
                            llInvitationAction.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            // The entry stays in the list, and the button and action bar stay
                            // available so the answer can be sent again.
                            Snackbar.make(actionView, errorMessage, Snackbar.LENGTH_LONG).show();
                            actionView.setVisibility(View.VISIBLE);
                            llProgress.setVisibility(View.GONE);
                        }
                    });
        } else {
            api.confirmChildEvent(MainApplication.getAccount().getId(),
                    isConfirmed, eventId, email, new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            GeneralResponse generalResponse = (GeneralResponse) result;
                            llProgress.setVisibility(View.GONE);
                            actionView.setVisibility(View.VISIBLE);
                            if (isConfirmed)
                                Snackbar.make(actionView, context.getResources().getString(R.string.event_is_accepted),
                                        Snackbar.LENGTH_LONG).show();
                            else
                                Snackbar.make(actionView, context.getResources().getString(R.string.event_is_rejected),
                                        Snackbar.LENGTH_LONG).show();

                            // Same bookkeeping as the parent branch: remove the entry, report the
                            // size after removal, then hide the action bar.
                            messageList.remove(message);
                            updateCountListener.updateMessageCount(messageList.size());
                            llInvitationAction.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            Snackbar.make(actionView, errorMessage, Snackbar.LENGTH_LONG).show();
                            actionView.setVisibility(View.VISIBLE);
                            llProgress.setVisibility(View.GONE);
                        }
                    });
        }
    }
}
