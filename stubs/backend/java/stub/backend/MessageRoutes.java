// Endpoints of the backend stand-in for messages: inbox, sent, read, reply, compose, unread counts.
package stub.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.Backend.eq;

final class MessageRoutes {
    private MessageRoutes() {}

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
    }

    static List<JsonObject> invitations(Backend b, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : b.where("EventInvitee", field, value)) if (!e.has("Answer")) out.add(e);
        return out;
    }
}
