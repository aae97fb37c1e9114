/*
 * Splits one list of messages and events into an inbox list and a sent list, and serves them as
 * two fragment pages. A message counts as sent when its sender id equals the account id. An event
 * counts as sent when its creator equals the account's email or mobile. Other messages and events
 * go to the inbox, and entries of any other type are left out of both. The split runs once, in the
 * constructor. Each page fragment receives its list, isParent, both listeners and this adapter as
 * its listener.
 */
package com.example.rezeq.wazza.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.MessageActivity;
import com.example.rezeq.wazza.api.ApiResponses.GetMessageResponse;
import com.example.rezeq.wazza.fragments.InboxMessageFragment;
import com.example.rezeq.wazza.fragments.SentMessageFragment;
import com.example.rezeq.wazza.interfaces.LoadMoreListener;
import com.example.rezeq.wazza.interfaces.UpdateCountListener;

import java.util.ArrayList;
import java.util.Locale;

public class MessagePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The unfiltered source list. It is read only by filterMessages.
     */
    private ArrayList<GetMessageResponse> messagesList;
    /**
     * filterMessages clears and refills these same list objects rather than replacing them, so
     * references already handed to fragments stay the same lists.
     */
    public ArrayList<GetMessageResponse> inboxMessagesList, sentMessagesList;
    private int accountId;
    private UpdateCountListener updateCountListener;
    private LoadMoreListener loadMoreListener;
    private MessageActivity messageActivity;
    private boolean isParent;


    public MessagePagerAdapter(MessageActivity messageActivity, FragmentManager fm,
                               ArrayList<GetMessageResponse> messagesList, int accountId,
                               UpdateCountListener updateCountListener, LoadMoreListener loadMoreListener, boolean isParent) {
        super(fm);
        this.messagesList = messagesList;
        inboxMessagesList = new ArrayList<>();
        sentMessagesList = new ArrayList<>();
        this.accountId = accountId;
        this.updateCountListener = updateCountListener;
        this.loadMoreListener = loadMoreListener;
        this.messageActivity = messageActivity;
        this.isParent = isParent;
        // The two lists must be filled before the pager asks getItem for any page.
        filterMessages();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                InboxMessageFragment inboxMessageFragment = InboxMessageFragment.newInstance(inboxMessagesList,
                        isParent, updateCountListener, loadMoreListener);
                inboxMessageFragment.setListener(this);
                return inboxMessageFragment;

            case 1:
                SentMessageFragment sentMessageFragment = SentMessageFragment.newInstance(sentMessagesList,
                        isParent, updateCountListener, loadMoreListener);
                sentMessageFragment.setListener(this);
                return sentMessageFragment;
            default:
                return null;

        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // When the activity's unread count is non-zero, the inbox title is the label
                // followed by two spaces and the count, such as the label then "  3". With zero,
                // only the label is shown.
                if (messageActivity.unReadCount != 0)
                    return String.format(Locale.US, "%s  %d", messageActivity.getString(R.string.inbox), messageActivity.unReadCount);
                return String.format(Locale.US, "%s", messageActivity.getString(R.string.inbox));
            case 1:
                return String.format(Locale.US, "%s", messageActivity.getString(R.string.sent));
            default:
                // Only positions 0 and 1 exist because getCount is 2, so this single-space title
                // is not expected to show.
                return " ";
        }
    }


    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the pager that every existing page is gone after
        // notifyDataSetChanged. Both fragments are then rebuilt and the titles read again, which
        // picks up a changed unread count.
        return POSITION_NONE;
    }

    private void filterMessages() {
        inboxMessagesList.clear();
        sentMessagesList.clear();
        for (GetMessageResponse message : messagesList) {
            if (message.getType() == Constants.MESSAGE_TYPE) {
                // A message with a null payload goes to the inbox, because only a non-null payload
                // can match the account id.
                if (message.getMessage() != null && message.getMessage().getFromUser() == accountId)
                    sentMessagesList.add(message);
                else
                    inboxMessagesList.add(message);

            } else {
                if (message.getType() == Constants.EVENT_TYPE) {
                    // The creator is compared case-sensitively against the email and the mobile
                    // number. An event with a null payload goes to the inbox.
                    if (message.getEvent() != null && (message.getEvent().getCreatedBy().equals(MainApplication.getAccount().getEmail()) ||
                            message.getEvent().getCreatedBy().equals(MainApplication.getAccount().getMobile())))
                        sentMessagesList.add(message);
                    else
                        inboxMessagesList.add(message);

                }
            }
        }
    }
}
