package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.fragments.InboxMessageFragment;
import com.example.rezeq.wazza.fragments.SentMessageFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MessagesTest {

    /** A stored message row as the stand-in keeps them. */
    static JsonObject message(int from, int to, int child, String title, boolean read) {
        JsonObject m = new JsonObject();
        m.addProperty("FromUser", from);
        m.addProperty("FromUserName", "Sender " + from);
        m.addProperty("ToUser", to);
        m.addProperty("ChildId", child);
        m.addProperty("Title", title);
        m.addProperty("Text", title + " text");
        m.addProperty("IsRead", read);
        Backend.start().insert("Message", m);
        m.add("Batch", m.get("Id"));
        return m;
    }

    static void invitation(String field, int id, String answer) {
        JsonObject e = new JsonObject();
        e.addProperty("EventId", 0);
        e.addProperty(field, id);
        if (answer != null) e.addProperty("Answer", answer);
        Backend.start().insert("EventInvitee", e);
    }

    /** The number a badge shows, once it shows one. */
    static int badge(Activity main, int id) {
        TextView count = main.findViewById(id);
        AppTestRunner.waitFor(() -> count.getVisibility() == View.VISIBLE);
        return Integer.parseInt(count.getText().toString());
    }

    static void waitForBadge(Activity main, int id, int expected) {
        TextView count = main.findViewById(id);
        AppTestRunner.waitFor(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals(String.valueOf(expected)));
    }

    static MessageActivity chat(Activity main) {
        main.findViewById(R.id.ic_chat).performClick();
        return open(MessageActivity.class, started(main, MessageActivity.class));
    }

    /** The rows of the inbox (tab 0) or sent (tab 1), each bound as the list binds it (the last one asks for the next page). */
    @SuppressWarnings("unchecked")
    static List<View> rows(MessageActivity screen, int tab) {
        RecyclerView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if ((tab == 0 ? f instanceof InboxMessageFragment : f instanceof SentMessageFragment) && f.getView() != null)
                list = f.getView().findViewById(R.id.rv_message);
        List<View> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> titles(MessageActivity screen, int tab) {
        List<String> out = new ArrayList<>();
        for (View row : rows(screen, tab)) out.add(text(row, R.id.tv_message_title));
        return out;
    }

    static View row(MessageActivity screen, int tab, String title) {
        AppTestRunner.waitFor(() -> titles(screen, tab).contains(title));
        return rows(screen, tab).get(titles(screen, tab).indexOf(title));
    }

    @Test
    public void theTeachersBadgesCountUnreadMessagesAndUnansweredInvitations() {
        message(3, 2, 0, "count", false);
        invitation("AccountId", 2, null);
        Activity main = signIn("790000002", TeacherMainActivity.class);
        int messages = badge(main, R.id.tv_messages_count), events = badge(main, R.id.tv_event_count);
        message(3, 2, 0, "count", false);
        message(3, 2, 0, "count", true);
        invitation("AccountId", 2, null);
        invitation("AccountId", 2, "yes");
        main = open(TeacherMainActivity.class, null);
        waitForBadge(main, R.id.tv_messages_count, messages + 1);
        waitForBadge(main, R.id.tv_event_count, events + 1);
    }

    @Test
    public void theParentsBadgesCountOnlyWhatConcernsTheSelectedChild() {
        message(2, 3, 1, "count", false);
        invitation("ChildId", 1, null);
        Activity main = signIn("790000003", ParentMainActivity.class);
        int messages = badge(main, R.id.tv_messages_count), events = badge(main, R.id.tv_event_count);
        message(2, 3, 1, "count", false);
        message(2, 3, 0, "count", false);
        invitation("ChildId", 1, null);
        invitation("AccountId", 3, null);
        main = open(ParentMainActivity.class, null);
        waitForBadge(main, R.id.tv_messages_count, messages + 1);
        waitForBadge(main, R.id.tv_event_count, events + 1);
    }

    @Test
    public void aTeacherFindsMessagesToThemInTheInboxAndTheirOwnInSent() {
        String in = "in " + System.nanoTime(), out = "out " + System.nanoTime();
        message(3, 2, 0, in, false);
        message(2, 3, 0, out, false);
        MessageActivity screen = chat(signIn("790000002", TeacherMainActivity.class));
        assertEquals("Sender 3", text(row(screen, 0, in), R.id.tv_name));
        row(screen, 1, out);
        assertFalse(titles(screen, 0).contains(out));
        assertFalse(titles(screen, 1).contains(in));
    }

    @Test
    public void aParentFindsTheSelectedChildsMessagesOnly() {
        String in = "in " + System.nanoTime(), out = "out " + System.nanoTime(), other = "other " + System.nanoTime();
        message(2, 3, 0, other, false);
        message(2, 3, 1, in, false);
        message(3, 2, 1, out, false);
        MessageActivity screen = chat(signIn("790000003", ParentMainActivity.class));
        row(screen, 0, in);
        row(screen, 1, out);
        assertFalse(titles(screen, 0).contains(other));
    }

    @Test
    public void theInboxLoadsPageAfterPageNewestFirstUntilAPageComesBackEmpty() {
        String tag = "page " + System.nanoTime() + " ";
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            message(3, 2, 0, tag + i, false);
            expected.add(0, tag + i);
        }
        MessageActivity screen = chat(signIn("790000002", TeacherMainActivity.class));
        List<String> shown = new ArrayList<>();
        AppTestRunner.waitFor(() -> {
            shown.clear();
            for (String t : titles(screen, 0)) if (t.startsWith(tag)) shown.add(t);
            return shown.size() >= 12;
        });
        assertEquals(expected, shown);
    }

    @Test
    public void aParentReadsATeachersMessageAndTheReplyReachesTheTeacher() {
        String title = "read " + System.nanoTime();
        JsonObject sent = message(2, 3, 1, title, false);
        Activity main = signIn("790000003", ParentMainActivity.class);
        int unread = badge(main, R.id.tv_messages_count);
        MessageActivity screen = chat(main);
        row(screen, 0, title).performClick();
        MessageFromOtherActivity read = open(MessageFromOtherActivity.class, started(screen, MessageFromOtherActivity.class));
        assertEquals(title, text(read.findViewById(android.R.id.content), R.id.tv_subject));
        AppTestRunner.waitFor(() -> Backend.start().byId("Message", sent.get("Id").getAsInt()).get("IsRead").getAsBoolean());
        if (unread > 1) waitForBadge(open(ParentMainActivity.class, null), R.id.tv_messages_count, unread - 1);

        ((EditText) read.findViewById(R.id.ed_reply)).setText("Thanks");
        read.findViewById(R.id.iv_send_reply).performClick();
        MessageActivity after = open(MessageActivity.class, started(read, MessageActivity.class));
        row(after, 1, "Re: " + title);

        // the teacher's view of the same conversation: the reply in the inbox, signed with the child's name
        MainApplication.clearSharedPreference();
        MessageActivity teacher = chat(signIn("790000002", TeacherMainActivity.class));
        assertEquals("Paula Parent", text(row(teacher, 0, "Re: " + title), R.id.tv_name));
        row(teacher, 0, "Re: " + title).performClick();
        MessageFromOtherActivity reply = open(MessageFromOtherActivity.class, started(teacher, MessageFromOtherActivity.class));
        assertEquals("Lina Omar", text(reply.findViewById(android.R.id.content), R.id.tv_sender_name));
        assertEquals("Thanks", text(reply.findViewById(android.R.id.content), R.id.tv_event_message));
    }
}
