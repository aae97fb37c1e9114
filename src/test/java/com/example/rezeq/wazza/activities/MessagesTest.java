/*
 * Drives the message screens end to end under Robolectric against the Backend store. Helpers
 * insert message and event-invitation rows straight into the store, sign in, and open the chat
 * screen from the main screen's chat icon. They read the inbox and sent tabs by binding every
 * adapter position into a fresh holder. The tests check the unread badges, which rows each tab
 * shows for a teacher or for a parent's selected child, paging, reading and replying, composing to
 * a room or a teacher, and answering invitations. Loads finish asynchronously, so most checks poll
 * through AppTestRunner.waitFor, and titles made with System.nanoTime keep each test's rows apart
 * from rows left by other tests.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.fragments.InboxMessageFragment;
import com.example.rezeq.wazza.fragments.SentMessageFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.signIn;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MessagesTest {

    /** A stored message row as the stand-in keeps them. */
    static JsonObject message(int from, int to, int child, String title, boolean read) {
        // The sender name is derived from the sender id, so a message from 3 carries "Sender 3",
        // which the inbox test later expects in tv_name.
        JsonObject m = new JsonObject();
        m.addProperty("FromUser", from);
        m.addProperty("FromUserName", "Sender " + from);
        m.addProperty("ToUser", to);
        m.addProperty("ChildId", child);
        m.addProperty("Title", title);
        m.addProperty("Text", title + " text");
        m.addProperty("IsRead", read);
        Backend.start().insert("Message", m);
        // Batch copies whatever Id the object holds after the insert call, so this line must stay
        // after the insert.
        m.add("Batch", m.get("Id"));
        return m;
    }

    /** An event (as the calendar stores them) with one invitation, answered or not. */
    static JsonObject invitation(String field, int id, Boolean answer) {
        // The subject gets System.nanoTime so each event can be told apart in the inbox. The
        // invitee row is keyed by EventId plus the given field: AccountId for an account or
        // ChildId for a child.
        JsonObject e = new JsonObject();
        e.addProperty("Subject", "party " + System.nanoTime());
        e.addProperty("Description", "In the garden");
        e.addProperty("EventDate", "2030-01-01T00:00:00");
        e.addProperty("FromTime", "10:00");
        e.addProperty("CreatedBy", "admin@sunflower.test");
        e.addProperty("KinderGardenId", 1);
        Backend.start().insert("Event", e);
        JsonObject i = new JsonObject();
        // EventId is read from the event only after its insert, which links the invitee row to the
        // stored event.
        i.add("EventId", e.get("Id"));
        i.addProperty(field, id);
        // A null answer leaves Answer out entirely, which is the unanswered case the badges and
        // the inbox tests rely on.
        if (answer != null) i.addProperty("Answer", answer);
        Backend.start().insert("EventInvitee", i);
        return e;
    }

    /** The number a badge shows, once it shows one. */
    static int badge(Activity main, int id) {
        // Only visibility is awaited before parsing, so a visible badge with non-numeric text
        // would throw NumberFormatException.
        TextView count = main.findViewById(id);
        AppTestRunner.waitFor(() -> count.getVisibility() == View.VISIBLE);
        return Integer.parseInt(count.getText().toString());
    }

    /**
     * Unlike badge, this waits until the badge is visible and also shows exactly the expected
     * number; expected 4 matches only the text "4".
     */
    static void waitForBadge(Activity main, int id, int expected) {
        TextView count = main.findViewById(id);
        AppTestRunner.waitFor(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals(String.valueOf(expected)));
    }

    /**
     * The chat icon starts MessageActivity, and the intent the main screen started is then used to
     * open it.
     */
    static MessageActivity chat(Activity main) {
        main.findViewById(R.id.ic_chat).performClick();
        return open(MessageActivity.class, started(main, MessageActivity.class));
    }

    static RecyclerView list(MessageActivity screen, int tab) {
        // Every fragment is scanned and the last one of the tab's type that has a view is kept.
        // Tab 0 means the inbox fragment and any other tab means the sent one, and the result is
        // null before that fragment exists.
        RecyclerView list = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if ((tab == 0 ? f instanceof InboxMessageFragment : f instanceof SentMessageFragment) && f.getView() != null)
                list = f.getView().findViewById(R.id.rv_message);
        return list;
    }

    /** The rows of the inbox (tab 0) or sent (tab 1), each bound as the list binds it (the last one asks for the next page). */
    @SuppressWarnings("unchecked")
    static List<View> rows(MessageActivity screen, int tab) {
        RecyclerView list = list(screen, tab);
        List<View> out = new ArrayList<>();
        // A missing list or adapter gives an empty result, which callers treat as not loaded yet.
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        // Binding each position into a new holder, with view type 0 for every row, yields every
        // row, including rows that are not laid out, rather than only the visible children.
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

    /** Reads the inbox until it stops growing: each read binds the last row, which asks for the next page. */
    static void loadAll(MessageActivity screen) {
        // size is a one-element array so the lambda can update it. Starting at -1 means the first
        // poll never matches, and a later poll succeeds only when the count equals the previous
        // one; counts of 10, 20, 20 stop on the third poll.
        int[] size = {-1};
        AppTestRunner.waitFor(() -> {
            int now = titles(screen, 0).size();
            if (now == size[0]) return true;
            size[0] = now;
            try {
                // The pause gives the page requested by the last bind time to arrive before the
                // next count.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
            return false;
        });
    }

    /** The inbox row laid out on screen that shows the title, or null. */
    static View shown(MessageActivity screen, String title) {
        // Only laid-out children are examined, unlike rows, so a row that is not on screen or has
        // been removed reads as absent.
        RecyclerView list = list(screen, 0);
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.tv_message_title).equals(title)) return list.getChildAt(i);
        return null;
    }

    static View row(MessageActivity screen, int tab, String title) {
        // Waits until the title is bound, then rebinds and returns the row at the title's first
        // index, so a duplicated title yields its first occurrence.
        AppTestRunner.waitFor(() -> titles(screen, tab).contains(title));
        return rows(screen, tab).get(titles(screen, tab).indexOf(title));
    }

    static CreateMessageActivity compose(MessageActivity screen) {
        // The add button starts CreateMessageActivity from the message screen, and that intent
        // opens it.
        screen.findViewById(R.id.fab_add).performClick();
        return open(CreateMessageActivity.class, started(screen, CreateMessageActivity.class));
    }

    static <T extends Activity> T people(CreateMessageActivity create, Class<T> picker) {
        // The picker activity differs by role: a room chip picker for the teacher and a person
        // list for the parent below, so the caller names the class.
        create.findViewById(R.id.tv_add_people).performClick();
        return open(picker, started(create, picker));
    }

    /** Taps the child of the group that shows the label (in its view of that id, or itself for 0). */
    static void tap(ViewGroup group, int id, String label) {
        // Every matching child is clicked, not only the first. With id 0 each child must itself be
        // a TextView or the cast fails, and a child lacking the id view throws
        // NullPointerException.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView shown = id == 0 ? (TextView) child : child.findViewById(id);
            if (shown.getText().toString().equals(label)) child.performClick();
        }
    }

    /** Types and sends the message; once the screen closes the list reloads and shows it in sent. Returns what the stand-in stored. */
    static JsonObject send(MessageActivity screen, CreateMessageActivity create, String title) {
        ((EditText) create.findViewById(R.id.ed_subject)).setText(title);
        ((EditText) create.findViewById(R.id.ed_message)).setText(title + " text");
        // The store is polled for the titled row before finishing is awaited, so a send that
        // closes the screen without storing fails at the first wait.
        create.findViewById(R.id.tv_action).performClick();
        AppTestRunner.waitFor(() -> !Backend.start().where("Message", "Title", title).isEmpty());
        CalendarTest.later(create::isFinishing);
        // Hands the compose intent and its result code to the message screen with no data intent;
        // only the result code is forwarded.
        shadowOf(screen).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        row(screen, 1, title);
        return Backend.start().where("Message", "Title", title).get(0);
    }

    @Test
    public void theTeachersBadgesCountUnreadMessagesAndUnansweredInvitations() {
        // One unread message and one open invitation exist before sign-in, so both badges show a
        // number to read as a baseline.
        message(3, 2, 0, "count", false);
        invitation("AccountId", 2, null);
        Activity main = signIn("790000002", TeacherMainActivity.class);
        int messages = badge(main, R.id.tv_messages_count), events = badge(main, R.id.tv_event_count);
        // Of these four rows only the unread message and the unanswered invitation may count, so
        // each badge must rise by exactly one, for example from 5 to 6.
        message(3, 2, 0, "count", false);
        message(3, 2, 0, "count", true);
        invitation("AccountId", 2, null);
        invitation("AccountId", 2, true);
        // Opening the main screen again re-runs its loads so the badges reflect the new rows.
        main = open(TeacherMainActivity.class, null);
        waitForBadge(main, R.id.tv_messages_count, messages + 1);
        waitForBadge(main, R.id.tv_event_count, events + 1);
    }

    @Test
    public void theParentsBadgesCountOnlyWhatConcernsTheSelectedChild() {
        // Baseline rows for child 1 make both badges show before counting starts.
        message(2, 3, 1, "count", false);
        invitation("ChildId", 1, null);
        Activity main = signIn("790000003", ParentMainActivity.class);
        int messages = badge(main, R.id.tv_messages_count), events = badge(main, R.id.tv_event_count);
        // The message for child 0 and the invitation keyed by account rather than child must leave
        // the parent's badges unchanged, so each still rises by only one.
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
        TeacherMainActivity main = TeacherMainTest.ownRooms("Ida Inbox");
        int teacher = MainApplication.getAccount().getId();
        message(3, teacher, 0, in, false);
        // Ten sent messages precede the screen so the inbox must be found beyond that first page.
        for (int i = 0; i < 10; i++) message(teacher, 3, 0, out, true); // the first page leaves the inbox empty
        MessageActivity screen = chat(main);
        assertEquals("Sender 3", text(row(screen, 0, in), R.id.tv_name));
        row(screen, 1, out);
        // Own messages must stay out of the inbox, and received ones out of sent.
        assertFalse(titles(screen, 0).contains(out));
        assertFalse(titles(screen, 1).contains(in));

        // Turned, the screen is rebuilt by the system with both tabs.
        ActivityController<MessageActivity> turned = Robolectric.buildActivity(MessageActivity.class, screen.getIntent()).setup();
        // A fresh controller built from the same intent, followed by recreate, checks that both
        // tabs come back with their rows after the activity is rebuilt.
        row(turned.get(), 0, in);
        turned.recreate();
        row(turned.get(), 0, in);
        row(turned.get(), 1, out);
    }

    @Test
    public void aParentFindsTheSelectedChildsMessagesOnly() {
        String in = "in " + System.nanoTime(), out = "out " + System.nanoTime(), other = "other " + System.nanoTime();
        // Same sender and recipient as the next row but ChildId 0 instead of 1, so only the child
        // decides whether it shows.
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
        // Each title is put at the front, so expected lists the twelve newest first, from tag 11
        // down to tag 0.
        for (int i = 0; i < 12; i++) {
            message(3, 2, 0, tag + i, false);
            expected.add(0, tag + i);
        }
        MessageActivity screen = chat(signIn("790000002", TeacherMainActivity.class));
        List<String> shown = new ArrayList<>();
        AppTestRunner.waitFor(() -> {
            shown.clear();
            // Only this test's tagged titles are kept, and polling repeats, each rebind asking for
            // more, until twelve are present.
            for (String t : titles(screen, 0)) if (t.startsWith(tag)) shown.add(t);
            return shown.size() >= 12;
        });
        assertEquals(expected, shown);
    }

    @Test
    public void aParentReadsATeachersMessageAndTheReplyReachesTheTeacher() {
        String title = "read " + System.nanoTime();
        // A second unread message keeps the badge above zero, so after reading the first it must
        // show one less, for example 2 becoming 1.
        JsonObject sent = message(2, 3, 1, title, false);
        message(2, 3, 1, "unread", false);
        Activity main = signIn("790000003", ParentMainActivity.class);
        int unread = badge(main, R.id.tv_messages_count);
        MessageActivity screen = chat(main);
        row(screen, 0, title).performClick();
        MessageFromOtherActivity read = open(MessageFromOtherActivity.class, started(screen, MessageFromOtherActivity.class));
        assertEquals(title, text(read.findViewById(android.R.id.content), R.id.tv_subject));
        // Opening the row must mark this message read in the store; the poll reads IsRead by its
        // id.
        AppTestRunner.waitFor(() -> Backend.start().byId("Message", sent.get("Id").getAsInt()).get("IsRead").getAsBoolean());
        waitForBadge(open(ParentMainActivity.class, null), R.id.tv_messages_count, unread - 1);

        ((EditText) read.findViewById(R.id.ed_reply)).setText("Thanks");
        // Sending the reply starts MessageActivity, whose sent tab must list the reply under the
        // "Re: " prefix.
        read.findViewById(R.id.iv_send_reply).performClick();
        MessageActivity after = open(MessageActivity.class, started(read, MessageActivity.class));
        row(after, 1, "Re: " + title);

        // the teacher's view of the same conversation: the reply in the inbox, signed with the child's name
        loadAll(after);
        MainApplication.clearSharedPreference();
        MessageActivity teacher = chat(signIn("790000002", TeacherMainActivity.class));
        // The teacher's inbox row shows the parent's name, while the opened message names the
        // child as sender.
        assertEquals("Paula Parent", text(row(teacher, 0, "Re: " + title), R.id.tv_name));
        row(teacher, 0, "Re: " + title).performClick();
        MessageFromOtherActivity reply = open(MessageFromOtherActivity.class, started(teacher, MessageFromOtherActivity.class));
        assertEquals("Lina Omar", text(reply.findViewById(android.R.id.content), R.id.tv_sender_name));
        assertEquals("Thanks", text(reply.findViewById(android.R.id.content), R.id.tv_event_message));
    }

    @Test
    public void aTeacherWritesToARoomAndItsParentFindsItInTheInbox() {
        String title = "room " + System.nanoTime();
        MessageActivity screen = chat(signIn("790000002", TeacherMainActivity.class));
        CreateMessageActivity create = compose(screen);
        CreateMessageAddPeopleActivity people = people(create, CreateMessageAddPeopleActivity.class);
        // Tapping the room chip selects it; the save button must then be shown or about to be.
        tap(people.findViewById(R.id.chip_cloud), 0, "Butterflies");
        FloatingActionButton save = people.findViewById(R.id.fab_save_selected_people);
        assertTrue(save.isOrWillBeShown());
        save.performClick();
        // The picker's result intent carries the selection back to the compose screen.
        shadowOf(create).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        JsonObject stored = send(screen, create, title);
        // Picking the room addresses the message to account 3 with ChildId 1, the account and
        // child the later parent sign-in reads.
        assertEquals(3, stored.get("ToUser").getAsInt());
        assertEquals(1, stored.get("ChildId").getAsInt());

        loadAll(screen); // no answer comes once signed out
        MainApplication.clearSharedPreference();
        MessageActivity parent = chat(signIn("790000003", ParentMainActivity.class));
        assertEquals("Tamer Teacher", text(row(parent, 0, title), R.id.tv_name));
    }

    @Test
    public void aParentWritesToTheChildsTeacherAndFindsItInSent() {
        String title = "ask " + System.nanoTime();
        MessageActivity screen = chat(signIn("790000003", ParentMainActivity.class));
        CreateMessageActivity create = compose(screen);
        SelectPeopleForMessageActivity people = people(create, SelectPeopleForMessageActivity.class);
        RecyclerView teachers = people.findViewById(R.id.rv_people);
        // The teacher list loads asynchronously, so it is polled until a row is laid out before
        // tapping by name.
        AppTestRunner.waitFor(() -> teachers.getChildCount() > 0);
        tap(teachers, R.id.tv_name, "Tamer Teacher");
        people.findViewById(R.id.fab_save_selected_people).performClick();
        shadowOf(create).receiveResult(people.getIntent(), shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        JsonObject stored = send(screen, create, title);
        // The parent's message goes to account 2, tagged with the selected child 1.
        assertEquals(2, stored.get("ToUser").getAsInt());
        assertEquals(1, stored.get("ChildId").getAsInt());
    }

    @Test
    public void aTeacherAnswersAnInvitationInTheInboxAndOpensAnother() {
        JsonObject other = invitation("AccountId", 2, null), answered = invitation("AccountId", 2, null);
        String subject = answered.get("Subject").getAsString();
        MessageActivity screen = chat(signIn("790000002", TeacherMainActivity.class));
        loadAll(screen); // a page arriving later is built from the rows as loaded, answered or not
        // shown checks laid-out rows, so this waits until the invitation is on screen, not only
        // bound.
        AppTestRunner.waitFor(() -> shown(screen, subject) != null);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // The inbox tab's text is kept to show that answering leaves it unchanged.
        String inbox = tabs.getTabAt(0).getText().toString();
        shown(screen, subject).findViewById(R.id.tv_yes).performClick();
        AppTestRunner.waitFor(() -> Backend.start().where("EventInvitee", "EventId", answered.get("Id")).get(0).has("Answer"));
        // The yes tap must store Answer true on this event's invitee row.
        assertTrue(Backend.start().where("EventInvitee", "EventId", answered.get("Id")).get(0).get("Answer").getAsBoolean());
        // Once answered, the invitation must leave the laid-out inbox.
        AppTestRunner.waitFor(() -> shown(screen, subject) == null);
        assertEquals(inbox, tabs.getTabAt(0).getText().toString()); // the unread count stays

        AppTestRunner.waitFor(() -> shown(screen, other.get("Subject").getAsString()) != null);
        // Tapping the other, still unanswered invitation's row opens the event details, titled
        // with its subject.
        shown(screen, other.get("Subject").getAsString()).performClick();
        EventDetailsActivity details = open(EventDetailsActivity.class, started(screen, EventDetailsActivity.class));
        assertEquals(other.get("Subject").getAsString(), text(details.findViewById(android.R.id.content), R.id.tv_title));
    }

    @Test
    public void aParentAnswersAnInvitationForTheSelectedChild() {
        JsonObject event = invitation("ChildId", 1, null);
        MessageActivity screen = chat(signIn("790000003", ParentMainActivity.class));
        row(screen, 0, event.get("Subject").getAsString()).findViewById(R.id.tv_no).performClick();
        AppTestRunner.waitFor(() -> Backend.start().where("EventInvitee", "EventId", event.get("Id")).get(0).has("Answer"));
        // The no button must store Answer false, so the check covers the value as well as its
        // presence.
        assertFalse(Backend.start().where("EventInvitee", "EventId", event.get("Id")).get(0).get("Answer").getAsBoolean());
    }
}
