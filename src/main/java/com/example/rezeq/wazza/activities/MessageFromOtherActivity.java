/*
 * Shows one message and lets the current account reply to it. The message arrives either as a
 * parcelable extra or is fetched from the API by id, and in both cases it ends up in
 * messageFromIntent. setViewData renders that message, while sendMessage and markRead read it
 * later. When the account is the recipient, the message is marked read on the server; when the
 * account is the sender, the reply area is hidden. A successful reply opens MessageActivity,
 * passing the isParent flag through, and closes this screen.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiRequests.AddNewMessageRequest;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Message;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MessageFromOtherActivity extends BaseActivity {
    /**
     * Renders timestamps with a 12-hour clock and English month names whatever the device locale,
     * for example "05 Mar 02:30 PM".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM hh:mm a", Locale.US);
    private ImageView ivCancel;
    private TextView tvAction;
    private TextView tvMessageTitle;
    private RoundedImageView ivAvatar;
    private TextView tvSenderName;
    private TextView tvMessageTime;
    private ImageView ivRead;
    private TextView tvMessageText;
    private RoundedImageView ivImage;
    private TextView tvClassRoom;
    private ConstraintLayout llReply;
    private EditText edReply;
    private ImageView ivSendReply;
    private FrameLayout pbLoading;
    private LinearLayout pbSending;
    Api api;
    /**
     * The message on screen. It stays null until the id lookup succeeds, and sendMessage does
     * nothing while it is null.
     */
    Message messageFromIntent;
    /**
     * Falls back to 0 when the intent carries no "messageID" extra, and is used only when no
     * parcelable message was passed.
     */
    int messageId;
    /**
     * Not used for display here; it is only forwarded to MessageActivity after a reply is sent.
     */
    boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_from_other);

        ivCancel = findViewById(R.id.ic_close);
        tvAction = findViewById(R.id.tv_action);
        tvMessageTitle = findViewById(R.id.tv_subject);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvSenderName = findViewById(R.id.tv_sender_name);
        tvMessageTime = findViewById(R.id.tv_message_time);
        tvMessageText = findViewById(R.id.tv_event_message);
        tvClassRoom = findViewById(R.id.tv_class_room);
        ivRead = findViewById(R.id.iv_read);
        llReply = findViewById(R.id.ll_reply);
        edReply = findViewById(R.id.ed_reply);
        ivSendReply = findViewById(R.id.iv_send_reply);
        pbLoading = findViewById(R.id.progress_bar);
        pbSending = findViewById(R.id.ll_pb_send);
        ivImage = findViewById(R.id.iv_image);

        Intent intent = getIntent();
        if (intent != null) {
            messageFromIntent = intent.getParcelableExtra("message");
            messageId = intent.getIntExtra("messageID", 0);
            isParent = intent.getBooleanExtra("isParent", false);

        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        api = Api.getInstance();

        // A passed message is rendered at once; otherwise the screen waits on the network request
        // and fills in from its callback.
        if (messageFromIntent != null) {
            setViewData(messageFromIntent);
        } else {
            getMessageByID(messageId);
        }

        // The action label is always hidden on this screen.
        tvAction.setVisibility(View.GONE);

        ivSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Without a message in the intent, it is still being loaded by id
        if (messageFromIntent != null) {
            if (messageFromIntent.isRead())
                ivRead.setVisibility(View.VISIBLE);
            else
                ivRead.setVisibility(View.GONE);

            // Compares the account id with both ends of the message. The recipient triggers
            // markRead, and the sender loses the reply box, because sendMessage addresses the
            // reply to the original fromUser, which here would be the account itself.
            if (messageFromIntent.getToUser() == MainApplication.getAccount().getId()) {
                markRead();
            } else if (messageFromIntent.getFromUser() == MainApplication.getAccount().getId()) {
                llReply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the loading overlay and requests the message by id. On success the result is cast to
     * Message and stored in messageFromIntent, so sendMessage and markRead can use it. The
     * read-icon and recipient/sender handling from onCreate is repeated here, since onCreate
     * skipped it while the message was missing.
     */
    public void getMessageByID(int messageID) {
        pbLoading.setVisibility(View.VISIBLE);
        api.getSystemMessageById(messageID, new ApiCallback() {

            @Override
            public void onSuccess(Object result) {
                pbLoading.setVisibility(View.GONE);
                Message message = (Message) result;
                messageFromIntent = message;
                setViewData(message);
                ivRead.setVisibility(message.isRead() ? View.VISIBLE : View.GONE);
                if (message.getToUser() == MainApplication.getAccount().getId()) {
                    markRead();
                } else if (message.getFromUser() == MainApplication.getAccount().getId()) {
                    llReply.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String message) {
                pbLoading.setVisibility(View.GONE);
                // After a failed load, messageFromIntent stays null, so the send button has no
                // effect and the error is only shown in a snackbar.
                Snackbar.make(llReply, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds a reply by swapping the ends of the displayed message. The send button is hidden and
     * a spinner shown until either callback restores them, so a second tap cannot fire while a
     * request is pending.
     */
    public void sendMessage() {
        if (messageFromIntent == null)
            return;
        ivSendReply.setVisibility(View.GONE);
        pbSending.setVisibility(View.VISIBLE);
        AddNewMessageRequest addNewMessageRequest = new AddNewMessageRequest();
        addNewMessageRequest.setActive(true);
        addNewMessageRequest.setCode("");
        // The sender is the original recipient id rather than the account id; the two match
        // whenever the reply box is visible after markRead's branch.
        addNewMessageRequest.setFromUser(messageFromIntent.getToUser());
        addNewMessageRequest.setRead(false);
        addNewMessageRequest.setText(edReply.getText().toString());
        // Uses the title text that setViewData put on screen, wrapped in the re_ format string.
        addNewMessageRequest.setTitle(String.format(getString(R.string.re_), tvMessageTitle.getText().toString()));
        addNewMessageRequest.setKinderGardenId(MainApplication.getAccount().getKinderGardenId());
        addNewMessageRequest.setKinderGardenName(MainApplication.getAccount().getKinderGardenName());
        // createdBy prefers a non-empty account email and falls back to the phone number
        // otherwise.
        if (MainApplication.getAccount().getEmail() != null && !MainApplication.getAccount().getEmail().isEmpty())
            addNewMessageRequest.setCreatedBy(MainApplication.getAccount().getEmail());
        else addNewMessageRequest.setCreatedBy(MainApplication.getAccount().getPhone());
        // The creation time is the device's current time, formatted by Utils.
        addNewMessageRequest.setCreatedOn(Utils.dateToDateTimeString(Calendar.getInstance().getTime()));
        addNewMessageRequest.setToUser(messageFromIntent.getFromUser());
        addNewMessageRequest.setChildId(messageFromIntent.getChildId());
        addNewMessageRequest.setPhoto("");

        api.sendNewMessage(addNewMessageRequest, new ApiCallback() {

            @Override
            public void onSuccess(Object result) {
                ivSendReply.setVisibility(View.VISIBLE);
                pbSending.setVisibility(View.GONE);

                // On success, the message list is opened with the same isParent flag and this
                // activity is finished, so Back does not return to the answered message.
                Intent intent = new Intent(MessageFromOtherActivity.this, MessageActivity.class);
                intent.putExtra("isParent", isParent);
                startActivity(intent);

                finish();
            }

            @Override
            public void onFailure(String message) {
                ivSendReply.setVisibility(View.VISIBLE);
                pbSending.setVisibility(View.GONE);
                Snackbar.make(ivSendReply, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Fills the views from a message. It is called once from onCreate or from the id lookup
     * callback, and it expects the account from MainApplication to be available.
     */
    public void setViewData(Message message) {
        tvMessageTitle.setText(message.getTitle());
        tvMessageText.setText(message.getText());
        // Turns web addresses, email addresses and phone numbers in the body into tappable links.
        Linkify.addLinks(tvMessageText, Linkify.ALL);
        // If the stored createdOn value cannot be converted, the time view keeps its previous text
        // and the exception is reported to Crashlytics instead of crashing.
        try {
            tvMessageTime.setText(timeFormat.format(Utils.dateFromTimeStamp(message.getCreatedOn())));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The sender label is chosen in priority order: "me" for the current account, then a
        // non-blank child name, then the sender's user name.
        if (message.getFromUser() == MainApplication.getAccount().getId()) {
            tvSenderName.setText(getString(R.string.me));
        } else if (message.getChildName() != null && !message.getChildName().trim().equalsIgnoreCase("")) {
            tvSenderName.setText(message.getChildName());
        } else {
            tvSenderName.setText(message.getFromUserName());
        }
        // The image is loaded only for a non-empty photo URL, with the placeholder shown while
        // loading and on error. Otherwise ivImage keeps whatever visibility the layout gives it.
        if (message.getPhoto() != null && !message.getPhoto().isEmpty()) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);
            Glide.with(this)
                    .load(message.getPhoto())
                    .apply(requestOptions)
                    .into(ivImage);
            ivImage.setVisibility(View.VISIBLE);
        }
        // The recipient line shows "me" when the account is the recipient, and the stored
        // recipient name otherwise.
        if (message.getToUser() == MainApplication.getAccount().getId())
            tvClassRoom.setText(String.format(getString(R.string.to_s), getString(R.string.me)));
        else
            tvClassRoom.setText(String.format(getString(R.string.to_s), message.getToUserName()));
    }

    /**
     * Sends a read receipt for messageFromIntent without changing any view; both outcomes are only
     * logged. Callers invoke it only after messageFromIntent is set.
     */
    private void markRead() {
        api.markMessageAsRead(messageFromIntent.getId(), new ApiCallback() {

            @Override
            public void onSuccess(Object result) {
                Log.d(MessageFromOtherActivity.class.getName(), "message " + messageFromIntent.getId() + " marked read");
            }

            @Override
            public void onFailure(String message) {
                Log.d(MessageFromOtherActivity.class.getName(), "message " + messageFromIntent.getId() + " failed to marked read");
            }
        });
    }
}
