// Endpoints of the backend stand-in for the calendar: events and replies, exams, timetable, curricula.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.backend.Backend.id;
import static stub.backend.Backend.str;

final class CalendarRoutes {
    private CalendarRoutes() {}

    /** Events a list page holds. */
    static final int PAGE = 10;

    static void install(Backend b) {
        // events: invitations are rows of EventInvitee, one per invited account or child
        b.route("POST", "ChildEvents/PostChildEvent", r -> {
            JsonObject req = r.obj();
            if (str(req, "Subject") == null || str(req, "Subject").trim().isEmpty()) throw new Backend.Fail(400, "Please enter the subject");
            JsonObject e = new JsonObject();
            for (String f : new String[]{"TypeId", "Subject", "Location", "Description", "FromTime", "ToTime", "Photo", "KinderGardenId", "CreatedBy"})
                if (req.has(f)) e.add(f, req.get(f));
            e.addProperty("EventDate", day(str(req, "EventDate")) + "T00:00:00");
            b.insert("Event", e);
            List<Integer> children = ids(req, "Children");
            for (int room : ids(req, "Rooms"))
                for (int child : b.linked("ChildRoom", "RoomId", room, "ChildId")) if (!children.contains(child)) children.add(child);
            for (int child : children) invite(b, id(e), "ChildId", child);
            for (int account : ids(req, "AccountList")) {
                invite(b, id(e), "AccountId", account);
                // the organiser, whom the app invites too, has accepted their own event
                JsonObject acc = b.byId("Account", account);
                if (acc != null && (Backend.eq(e.get("CreatedBy"), str(acc, "Email")) || Backend.eq(e.get("CreatedBy"), str(acc, "Phone"))))
                    invitee(b, id(e), "AccountId", account).addProperty("Answer", true);
            }
            return new Backend.Reply(201, reply("Event added"));
        });
        b.route("GET", "AccountEvents/GetAccountEvents", r -> {
            JsonObject acc = b.byId("Account", r.i("accountId"));
            if (acc == null) throw new Backend.Fail(404, "Account not found");
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject e : b.rows("Event"))
                if (invitee(b, id(e), "AccountId", id(acc)) != null || Backend.eq(e.get("CreatedBy"), str(acc, "Email"))
                        || Backend.eq(e.get("CreatedBy"), str(acc, "Phone"))) events.add(e);
            return page(b, events, r.i("pageId"), "AccountId", id(acc));
        });
        b.route("GET", "ChildEvents/GetChildEvents", r -> {
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject i : b.where("EventInvitee", "ChildId", r.i("childId"))) events.add(b.byId("Event", i.get("EventId").getAsInt()));
            return page(b, events, r.i("pageId"), "ChildId", r.i("childId"));
        });
        b.route("GET", "ChildEvents/GetChildEvent/{id}", r -> {
            JsonObject e = event(b, r.i("id"));
            JsonObject v = e.deepCopy();
            JsonArray people = new JsonArray();
            for (JsonObject i : b.where("EventInvitee", "EventId", id(e))) {
                JsonObject p = i.deepCopy();
                p.remove("Id");
                p.remove("EventId");
                JsonObject who = i.has("AccountId") ? b.byId("Account", i.get("AccountId").getAsInt()) : b.byId("Child", i.get("ChildId").getAsInt());
                p.addProperty("Name", str(who, "Name"));
                p.addProperty("Photo", str(who, i.has("AccountId") ? "Photo" : "Picture"));
                people.add(p);
            }
            v.add("EventPeople", people);
            return v;
        });
        b.route("GET", "ChildEvents/AcceptAccountEvent", r -> answer(b, r, "AccountId", r.i("accountId")));
        b.route("GET", "ChildEvents/AcceptChildEvent", r -> answer(b, r, "ChildId", r.i("childId")));
        b.route("POST", "notification/sendeventreminder", r -> {
            JsonObject req = r.obj();
            JsonObject e = event(b, req.get("EventId").getAsInt());
            int n = 0;
            for (String[] who : new String[][]{{"AccountIdsList", "AccountId"}, {"ChildrenIdsList", "ChildId"}})
                for (int i : ids(req, who[0])) {
                    if (invitee(b, id(e), who[1], i) == null) throw new Backend.Fail(400, "Not invited to this event");
                    JsonObject reminder = new JsonObject();
                    reminder.addProperty("EventId", id(e));
                    reminder.addProperty(who[1], i);
                    b.insert("EventReminder", reminder);
                    n++;
                }
            return "Reminder sent to " + n;
        });

        // exams (class work) of a room
        b.route("GET", "ClassWork/GetTypeClassWork/1", r -> Routes.list(b, "ClassWorkType", r.language));
        b.route("POST", "ClassWork/PostClassWork/1", r -> {
            JsonObject req = r.obj();
            JsonObject room = b.byId("Room", req.get("RoomId").getAsInt());
            if (room == null) throw new Backend.Fail(404, "Room not found");
            if (b.byId("ClassWorkType", req.get("Type").getAsInt()) == null) throw new Backend.Fail(400, "Please select the type");
            if (LocalDate.parse(day(str(req, "Date"))).isBefore(LocalDate.now())) throw new Backend.Fail(400, "The date of the class work has already passed");
            JsonObject x = new JsonObject();
            x.addProperty("ClassId", id(room));
            x.add("KinderGardenId", room.get("KinderGardenId"));
            x.add("TypeId", req.get("Type"));
            x.add("Title", req.get("Title"));
            x.add("Description", req.get("Description"));
            x.addProperty("Date", day(str(req, "Date")) + "T00:00:00");
            x.addProperty("CreatedOn", LocalDateTime.now().withNano(0).toString());
            x.add("ClassName", room.get("Name"));
            x.add("PhotosList", req.has("Images") ? req.get("Images") : new JsonArray());
            return b.insert("ClassWork", x).deepCopy();
        });
        b.route("GET", "ClassWork/GetListClassWork", r -> {
            String from = r.opt("FromDate"), to = r.opt("ToDate");
            JsonArray out = new JsonArray();
            for (JsonObject x : b.where("ClassWork", "ClassId", r.i("ClassesId"))) {
                String d = day(str(x, "Date"));
                if ((r.i("type") == 0 || Backend.eq(x.get("TypeId"), r.i("type")))
                        && (from == null || d.compareTo(day(from)) >= 0) && (to == null || d.compareTo(day(to)) <= 0)) out.add(x.deepCopy());
            }
            return out;
        });

        // timetable (seeded) and curricula of a room
        b.route("GET", "TimeTables/GetTimeTables", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : b.where("TimeTable", "RoomId", r.i("roomId"))) out.add(Routes.localized(t, r.language));
            return out;
        });
        b.route("POST", "upload/UploadImagesNew", r -> Backend.GSON.toJsonTree(r.uploadParts()));
        b.route("POST", "Curricula/PostCurriculum", r -> {
            JsonObject c = r.obj();
            if (ids(c, "Rooms").isEmpty()) throw new Backend.Fail(400, "Please select the rooms");
            JsonArray photos = c.has("PhotosList") ? c.getAsJsonArray("PhotosList") : new JsonArray();
            if (photos.size() > 0) c.add("Photo", photos.get(0));
            b.insert("Curriculum", c);
            return new Backend.Reply(201, reply("Curriculum added"));
        });
        b.route("GET", "Curricula/GetCurricula", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : b.where("Curriculum", "KinderGardenId", r.i("id")))
                if (ids(c, "Rooms").contains(r.i("roomId"))) out.add(c.deepCopy());
            return out;
        });
    }

    /** The "yyyy-MM-dd" day of a date or timestamp text. */
    static String day(String date) {
        if (date == null || date.length() < 10) throw new Backend.Fail(400, "Please select the date");
        return date.substring(0, 10);
    }

    static List<Integer> ids(JsonObject o, String field) {
        List<Integer> out = new ArrayList<>();
        if (o.has(field) && o.get(field).isJsonArray()) for (JsonElement e : o.getAsJsonArray(field)) out.add(e.getAsInt());
        return out;
    }

    static JsonObject reply(String message) {
        JsonObject o = Backend.message(message);
        o.addProperty("StatusCode", 200);
        return o;
    }

    static JsonObject event(Backend b, int id) {
        JsonObject e = b.byId("Event", id);
        if (e == null) throw new Backend.Fail(404, "Event not found");
        return e;
    }

    static JsonObject invitee(Backend b, int event, String field, int who) {
        for (JsonObject i : b.where("EventInvitee", "EventId", event)) if (Backend.eq(i.get(field), who)) return i;
        return null;
    }

    static void invite(Backend b, int event, String field, int who) {
        if (invitee(b, event, field, who) != null) return;
        JsonObject i = new JsonObject();
        i.addProperty("EventId", event);
        i.addProperty(field, who);
        b.insert("EventInvitee", i);
    }

    /** Newest events first, PAGE a page (pageId from 1), each with the viewer's own answer as IsConfirmed. */
    static JsonArray page(Backend b, List<JsonObject> events, int page, String field, int who) {
        events.sort(Comparator.comparing((JsonObject e) -> str(e, "EventDate")).thenComparing(Backend::id).reversed());
        JsonArray out = new JsonArray();
        for (int k = (page - 1) * PAGE; k >= 0 && k < Math.min(events.size(), page * PAGE); k++) {
            JsonObject v = events.get(k).deepCopy();
            JsonObject i = invitee(b, id(v), field, who);
            v.addProperty("IsConfirmed", i != null && i.has("Answer") && i.get("Answer").getAsBoolean());
            out.add(v);
        }
        return out;
    }

    static JsonObject answer(Backend b, Backend.Req r, String field, int who) {
        JsonObject i = invitee(b, id(event(b, r.i("generalEventId"))), field, who);
        if (i == null) throw new Backend.Fail(400, "You are not invited to this event");
        i.addProperty("Answer", Boolean.parseBoolean(r.q("isConfirmed")));
        return reply(i.get("Answer").getAsBoolean() ? "Accepted" : "Rejected");
    }
}
