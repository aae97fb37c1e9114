/*
 * Displays an event passed under the "message" extra. onCreate binds the views and reads the
 * extras, then hands the event to setViewData, which writes its subject as the title and its
 * description as a linkified body.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.Event;
import com.makeramen.roundedimageview.RoundedImageView;

public class EventMessageActivity extends BaseActivity {

    private TextView tvNo;
    private TextView tvYes;
    private ImageView ivCancel;
    private TextView tvSenderName;
    private TextView tvMessageTitle;
    private ImageView ivMenu;
    private Event eventFromIntent;
    private TextView tvMessageTime;
    private TextView tvEventDate;
    private TextView tvEventTime;
    private RoundedImageView ivAvatar;
    private TextView tvEventLocation;
    private TextView tvEventPeopleNumber;
    private TextView tvEventMessage;

    /**
     * Taken from the "messageID" extra; 0 when the extra is absent.
     */
    private int eventId;
    private LinearLayout llProgressAcceptEvent;
    private LinearLayout llProgressRejectEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_message);

        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        tvMessageTitle = (TextView) findViewById(R.id.tv_message_title);
        ivAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        tvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        tvMessageTime = (TextView) findViewById(R.id.tv_message_time);
        tvEventDate = (TextView) findViewById(R.id.tv_event_date);
        tvEventTime = (TextView) findViewById(R.id.tv_event_time);
        tvEventLocation = (TextView) findViewById(R.id.tv_event_location);
        tvEventMessage = (TextView) findViewById(R.id.tv_event_message);
        tvEventPeopleNumber = (TextView) findViewById(R.id.tv_event_people_number);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
        llProgressAcceptEvent = (LinearLayout) findViewById(R.id.ll_pb_accept_event);
        llProgressRejectEvent = (LinearLayout) findViewById(R.id.ll_pb_reject_event);


        // Without a "message" extra eventFromIntent stays null, setViewData is skipped and the
        // title and body keep their layout text.
        Intent intent = getIntent();
        if (intent != null) {
            eventFromIntent = intent.getParcelableExtra("message");
            eventId = intent.getIntExtra("messageID", 0);
        }

        if (eventFromIntent != null)
            setViewData(eventFromIntent);
    }


    /**
     * Can be called again with another event to replace the title and body; Linkify must follow
     * setText because it scans the text already present.
     */
    public void setViewData(Event eventFromIntent) {
        String title = eventFromIntent.getSubject();
        tvMessageTitle.setText(title);


        String massageContent = eventFromIntent.getDescription();
        tvEventMessage.setText(massageContent);
        Linkify.addLinks(tvEventMessage, Linkify.ALL);
    }

}
