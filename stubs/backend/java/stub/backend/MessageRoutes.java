// Endpoints of the backend stand-in for messages: inbox, sent, read, reply, compose, unread counts.
// A message is stored once per recipient account ("Message": the app's Message fields plus KinderGardenId
// and Batch, the Id of the send's first row); a sender sees one row per send.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.backend.Backend.eq;
import static stub.backend.Backend.id;
import static stub.backend.Backend.str;

final class MessageRoutes {
    private MessageRoutes() {}

    static final int PAGE_SIZE = 10;

    static void install(Backend b) {
        // unread messages to the account (about the child, when given) and its or the child's unanswered invitations
        b.route("GET", "ChildMessages/GetAccountMessagesEventsCount", r -> {
            int acc = r.i("accountId");
            String child = r.opt("childId");
            int messages = 0;
            for (JsonObject m : b.where("Message", "ToUser", acc))
                if (!m.get("IsRead").getAsBoolean() && (child == null || eq(m.get("ChildId"), child))) messages++;
            JsonObject o = new JsonObject();
            o.addProperty("MessagesCount", messages);
            o.addProperty("EventsCount", invitations(b, child == null ? "AccountId" : "ChildId", child == null ? acc : child).size());
            return o;
        });

        // a page (from 1) of the account's unanswered invitations, then its messages, each newest first
        b.route("GET", "WazzaMessages/GetSystemMessages", r ->
                page(b, invitations(b, "AccountId", r.i("accountId")), r.i("accountId"), null, r.i("page")));
        b.route("GET", "WazzaMessages/GetSystemMessagesByChildId", r ->
                page(b, invitations(b, "ChildId", r.i("childId")), r.i("accountId"), r.i("childId"), r.i("page")));

        b.route("GET", "WazzaMessages/GetSystemMessage", r -> message(b, r.i("messageId")).deepCopy());
        b.route("GET", "WazzaMessages/GetSystemMessage/{messageId}", r -> message(b, r.i("messageId")).deepCopy());
        b.route("PUT", "WazzaMessages/PutSystemMessage", r -> {
            JsonObject m = message(b, r.i("messageId"));
            m.addProperty("IsRead", true);
            return m.deepCopy();
        });

        // one recipient (a parent's message to a teacher, a reply)
        b.route("POST", "WazzaMessages/PostSystemMessage", r -> {
            JsonObject req = r.obj();
            List<int[]> to = new ArrayList<>();
            to.add(new int[]{req.get("ToUser").getAsInt(), req.has("ChildId") ? req.get("ChildId").getAsInt() : 0});
            return send(b, req, to);
        });

        // rooms (their children), children (their parents) and staff
        b.route("POST", "ChildMessages/PostSystemMessage", r -> {
            JsonObject req = r.obj();
            List<Integer> children = CalendarRoutes.ids(req, "ChildrenList");
            for (int room : CalendarRoutes.ids(req, "RoomList"))
                for (int c : b.linked("ChildRoom", "RoomId", room, "ChildId")) if (!children.contains(c)) children.add(c);
            List<int[]> to = new ArrayList<>();
            for (int c : children)
                for (int parent : b.linked("AccountChild", "ChildId", c, "AccountId")) to.add(new int[]{parent, c});
            for (int acc : CalendarRoutes.ids(req, "AccountList")) to.add(new int[]{acc, 0});
            return send(b, req, to);
        });
    }

    static List<JsonObject> invitations(Backend b, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : b.where("EventInvitee", field, value)) if (!e.has("Answer")) out.add(e);
        return out;
    }

    static JsonObject message(Backend b, int id) {
        JsonObject m = b.byId("Message", id);
        if (m == null) throw new Backend.Fail(404, "Message not found");
        return m;
    }

    /** Stores a row per recipient {account, child} other than the sender. */
    static JsonObject send(Backend b, JsonObject req, List<int[]> to) {
        JsonObject from = b.byId("Account", req.get("FromUser").getAsInt());
        if (from == null) throw new Backend.Fail(400, "Unknown sender");
        int batch = 0;
        for (int[] t : to) {
            JsonObject acc = b.byId("Account", t[0]);
            if (acc == null || t[0] == id(from)) continue;
            JsonObject child = b.byId("Child", t[1]);
            JsonObject m = new JsonObject();
            for (String f : new String[]{"Title", "Text", "Photo", "KinderGardenId"}) m.add(f, req.get(f));
            m.addProperty("FromUser", id(from));
            m.addProperty("FromUserName", str(from, "Name"));
            m.addProperty("ToUser", t[0]);
            m.addProperty("ToUserName", str(acc, "Name"));
            m.addProperty("ChildId", t[1]);
            // a parent's message about their child is signed with the child's name
            if (child != null && b.linked("AccountChild", "ChildId", t[1], "AccountId").contains(id(from)))
                m.addProperty("ChildName", str(child, "Name"));
            m.addProperty("CreatedOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
            m.addProperty("IsRead", false);
            b.insert("Message", m);
            if (batch == 0) batch = id(m);
            m.addProperty("Batch", batch);
        }
        if (batch == 0) throw new Backend.Fail(400, "Please select people");
        JsonObject o = Backend.message("Message sent");
        o.addProperty("StatusCode", 200);
        return o;
    }

    /** Invitations as Type 2 entries, then the messages to and from the account (about the child), one per send from it. */
    static JsonArray page(Backend b, List<JsonObject> invitations, int acc, Integer child, int page) {
        List<JsonObject> all = new ArrayList<>();
        for (int k = invitations.size() - 1; k >= 0; k--) {
            JsonObject event = b.byId("Event", invitations.get(k).get("EventId").getAsInt());
            if (event == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Type", 2);
            o.add("Event", event.deepCopy());
            all.add(o);
        }
        Map<Object, JsonObject> messages = new LinkedHashMap<>();
        List<JsonObject> rows = b.rows("Message");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject m = rows.get(i);
            if (child != null && !eq(m.get("ChildId"), child)) continue;
            if (eq(m.get("ToUser"), acc)) messages.put(id(m), m.deepCopy());
            else if (eq(m.get("FromUser"), acc)) {
                JsonObject sent = messages.get("batch" + m.get("Batch"));
                if (sent == null) messages.put("batch" + m.get("Batch"), m.deepCopy());
                else sent.addProperty("ToUserName", str(m, "ToUserName") + ", " + str(sent, "ToUserName"));
            }
        }
        for (JsonObject m : messages.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("Type", 1);
            o.add("Message", m);
            all.add(o);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), page * PAGE_SIZE); i++) out.add(all.get(i));
        return out;
    }
}
