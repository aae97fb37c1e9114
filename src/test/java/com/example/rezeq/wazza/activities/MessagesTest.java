package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;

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
        return Backend.start().insert("Message", m);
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
}
