// Endpoints of the backend stand-in for the administrator's school: totals, rooms, teachers, children.
// Rooms, teachers and children stay joined through the link tables AccountRoom, ChildRoom and AccountChild,
// so a teacher added to a room signs in to it and a child's parents sign in to the child.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.backend.Backend.id;
import static stub.backend.Backend.phoneKey;
import static stub.backend.Backend.str;

final class AdminRoutes {
    private AdminRoutes() {}

    private static final JsonPrimitive TEACHER = new JsonPrimitive("teacher"), ADMIN = new JsonPrimitive("admin"),
            PARENT = new JsonPrimitive("parent");

    static void install(Backend b) {
        // school totals
        b.route("GET", "KindarGardenSummary/GetKgSummary", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("RoomsNo", b.where("Room", "KinderGardenId", r.i("kgId")).size());
            o.addProperty("TeachersNo", teachers(b, r.i("kgId")).size());
            o.addProperty("StudentsNo", b.where("Child", "KinderGardenId", r.i("kgId")).size());
            return o;
        });
        b.route("GET", "Semester/GetActiveSemester", r -> {
            for (JsonObject s : b.where("Semester", "KinderGardenId", r.i("kgId")))
                if (Backend.eq(s.get("IsActive"), true)) return s.deepCopy();
            throw new Backend.Fail(404, "This school has no active semester");
        });
        b.route("GET", "DailyCheckInOutPersonTypes/GetDailyCheckInOutPersonTypes", r -> Routes.list(b, "DailyCheckInOutPersonType", r.language));

        // rooms, with their teachers and children linked
        b.route("GET", "Classes/GetRoomWithNoOfTeacherAndNoOfStudentForKG/{kinderGardenId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject room : b.where("Room", "KinderGardenId", r.i("kinderGardenId"))) out.add(Routes.roomView(b, room));
            return out;
        });
        b.route("POST", "Classes/PostClass", r -> {
            JsonObject req = r.obj();
            String name = str(req, "Name") == null ? "" : str(req, "Name").trim();
            if (name.isEmpty()) throw new Backend.Fail(400, "Please enter the room name");
            for (JsonObject other : b.where("Room", "KinderGardenId", str(req, "KinderGardenId")))
                if (name.equalsIgnoreCase(str(other, "Name"))) throw new Backend.Fail(409, "A room named " + name + " already exists");
            JsonObject room = req.deepCopy();
            room.remove("TeacherList");
            room.remove("ChildList");
            room.addProperty("Name", name);
            b.insert("Room", room);
            for (JsonElement t : array(req, "TeacherList")) link(b, "AccountRoom", "AccountId", t.getAsInt(), "RoomId", id(room));
            for (JsonElement c : array(req, "ChildList")) {
                unlink(b, "ChildRoom", "ChildId", c.getAsInt());
                link(b, "ChildRoom", "ChildId", c.getAsInt(), "RoomId", id(room));
            }
            return new Backend.Reply(201, Routes.roomView(b, room));
        });
        b.route("DELETE", "Classes/DeleteClass/{roomId}", r ->
                remove(b, "Room", Routes.roomView(b, found(b, "Room", r.i("roomId"))), "RoomId", "AccountRoom", "ChildRoom"));

        // teachers: accounts with the teacher role, linked to their rooms
        b.route("GET", "accounts/GetKgTeacherWithRooms/{kinderGardenId}", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject t : teachers(b, r.i("kinderGardenId"))) {
                JsonObject o = new JsonObject();
                o.add("Id", t.get("Id"));
                o.add("TeacherName", t.get("Name"));
                o.add("Photo", t.get("Photo"));
                JsonArray rooms = new JsonArray();
                for (JsonElement room : Routes.views(b, "Room", b.linked("AccountRoom", "AccountId", id(t), "RoomId")))
                    rooms.add(room.getAsJsonObject().get("Name"));
                o.add("RoomNameList", rooms);
                out.add(o);
            }
            return out;
        });
        b.route("GET", "TeacherAccount/GetAccountForTeacher/{id}", r -> teacherView(b, found(b, "Account", r.i("id"))));
        b.route("POST", "TeacherAccount/POStAccountForTeacher", r -> {
            JsonObject req = r.obj();
            JsonObject acc = new JsonObject();
            acc.add("KinderGardenId", req.get("KinderGardenId"));
            JsonArray roles = new JsonArray();
            roles.add(TEACHER);
            acc.add("Roles", roles);
            return new Backend.Reply(201, saveTeacher(b, acc, req, "RoomsList"));
        });
        b.route("PUT", "TeacherAccount/PutAccountForTeacher/{id}", r -> saveTeacher(b, found(b, "Account", r.i("id")), r.obj(), "AssignedClasses"));
        b.route("DELETE", "Accounts/DeleteAccount/{teacherId}", r ->
                remove(b, "Account", teacherView(b, found(b, "Account", r.i("teacherId"))), "AccountId", "AccountRoom", "AccountChild"));

        // children: a room each, and parents' accounts found or made by their phones
        b.route("GET", "Children/GetChildren/{kinderGardenId}", r -> childViews(b, b.where("Child", "KinderGardenId", r.i("kinderGardenId"))));
        b.route("GET", "Children/GetChildrenByRoom", r -> {
            List<JsonObject> children = new ArrayList<>();
            for (int c : b.linked("ChildRoom", "RoomId", r.i("roomId"), "ChildId")) children.add(b.byId("Child", c));
            return childViews(b, children);
        });
        b.route("POST", "Children/PostChild", r -> new Backend.Reply(201, saveChild(b, new JsonObject(), r.obj())));
        b.route("PUT", "Children/PutChild/{childId}", r -> saveChild(b, found(b, "Child", r.i("childId")), r.obj()));
        b.route("DELETE", "Children/DeleteChild/{childId}", r ->
                remove(b, "Child", Routes.childView(b, found(b, "Child", r.i("childId"))), "ChildId", "ChildRoom", "AccountChild"));
        b.route("DELETE", "ChildClasses/DeleteAllChildrenInRoom/{roomId}", r -> {
            JsonObject room = found(b, "Room", r.i("roomId"));
            JsonArray out = new JsonArray();
            for (JsonObject l : b.where("ChildRoom", "RoomId", id(room))) {
                JsonObject o = new JsonObject();
                o.add("Id", l.get("Id"));
                o.add("ChildId", l.get("ChildId"));
                o.addProperty("ChildName", str(b.byId("Child", l.get("ChildId").getAsInt()), "Name"));
                o.add("ClassId", room.get("Id"));
                o.add("ClassName", room.get("Name"));
                o.add("KinderGardenId", room.get("KinderGardenId"));
                o.addProperty("IsDeleted", true);
                out.add(o);
            }
            unlink(b, "ChildRoom", "RoomId", id(room));
            return out;
        });
    }

    private static JsonObject found(Backend b, String table, int id) {
        JsonObject o = b.byId(table, id);
        if (o == null) throw new Backend.Fail(404, "No " + table.toLowerCase() + " with id " + id);
        return o;
    }

    private static JsonArray array(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static void link(Backend b, String table, String from, int fromId, String to, int toId) {
        JsonObject l = new JsonObject();
        l.addProperty(from, fromId);
        l.addProperty(to, toId);
        b.insert(table, l);
    }

    /** Deletes the row the view shows and its rows in the two link tables; answers the view. */
    private static JsonObject remove(Backend b, String table, JsonObject view, String field, String link, String otherLink) {
        b.delete(table, id(view));
        unlink(b, link, field, id(view));
        unlink(b, otherLink, field, id(view));
        return view;
    }

    private static void unlink(Backend b, String table, String field, int value) {
        b.rows(table).removeIf(l -> Backend.eq(l.get(field), value));
    }

    private static List<JsonObject> teachers(Backend b, int kgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : b.where("Account", "KinderGardenId", kgId)) if (a.getAsJsonArray("Roles").contains(TEACHER)) out.add(a);
        return out;
    }

    private static JsonArray childViews(Backend b, List<JsonObject> children) {
        JsonArray out = new JsonArray();
        for (JsonObject c : children) out.add(Routes.childView(b, c));
        return out;
    }

    /** A typed phone as stored: one with its country code (+, 00 or the code's digits) as it is, a local one with the school's code. */
    private static String mobile(Backend b, JsonElement kgId, String typed) {
        if (typed == null || typed.trim().isEmpty()) return null;
        JsonObject country = b.byId("Country", b.byId("KinderGarden", kgId.getAsInt()).get("CountryId").getAsInt());
        String key = phoneKey(typed), code = phoneKey(str(country, "Code"));
        boolean full = typed.trim().startsWith("+") || typed.trim().startsWith("00") || key.startsWith(code) && key.length() > code.length() + 8;
        return full ? key : Routes.fullPhone(country, typed);
    }

    /** An account as the teacher screens read it: its rooms as AssignedClasses, the admin role as IsAdmin. */
    private static JsonObject teacherView(Backend b, JsonObject acc) {
        JsonObject v = Routes.accountView(b, acc);
        v.remove("AuthToken");
        v.addProperty("Mobile", "+" + str(acc, "Mobile"));
        v.addProperty("IsAdmin", acc.getAsJsonArray("Roles").contains(ADMIN));
        return v;
    }

    /** Stores the teacher's fields, its admin role and, when sent, its rooms (ClassId of each entry of roomsField). */
    private static JsonObject saveTeacher(Backend b, JsonObject acc, JsonObject req, String roomsField) {
        String mobile = mobile(b, acc.get("KinderGardenId"), str(req, "Mobile"));
        if (mobile == null) throw new Backend.Fail(400, "Please enter the mobile number");
        JsonObject other = Routes.findAccount(b, mobile);
        if (other != null && other != acc) throw new Backend.Fail(409, "This phone number is already registered");
        for (String f : new String[]{"Name", "Email", "Photo"}) acc.addProperty(f, str(req, f));
        acc.addProperty("Mobile", mobile);
        JsonArray roles = acc.getAsJsonArray("Roles");
        roles.remove(ADMIN);
        if (req.has("IsAdmin") && req.get("IsAdmin").getAsBoolean()) roles.add(ADMIN);
        if (id(acc) == 0) b.insert("Account", acc);
        if (req.has(roomsField)) unlink(b, "AccountRoom", "AccountId", id(acc));
        for (JsonElement room : array(req, roomsField))
            link(b, "AccountRoom", "AccountId", id(acc), "RoomId", room.getAsJsonObject().get("ClassId").getAsInt());
        return teacherView(b, acc);
    }

    /**
     * Stores the child's fields and name (the date of birth as "yyyy-MM-ddTHH:mm:ss", the escorts' type names from their
     * type ids), its rooms (RoomsList, when sent) and its father's and mother's accounts.
     */
    private static JsonObject saveChild(Backend b, JsonObject child, JsonObject req) {
        for (Map.Entry<String, JsonElement> e : req.entrySet())
            if (!e.getKey().equals("Id") && !e.getKey().startsWith("Rooms")) child.add(e.getKey(), e.getValue());
        if (str(child, "DateOfBirth") != null) child.addProperty("DateOfBirth", str(child, "DateOfBirth").trim().replace(' ', 'T'));
        for (String p : new String[]{"CheckIn", "Checkout"})
            if (str(child, p + "PersonTypeId") != null)
                child.addProperty(p + "PersonTypeName", str(b.byId("DailyCheckInOutPersonType", child.get(p + "PersonTypeId").getAsInt()), "Name"));
        StringBuilder name = new StringBuilder();
        for (String f : new String[]{"FirstName", "MidName", "LastName"})
            if (str(child, f) != null && !str(child, f).trim().isEmpty()) name.append(name.length() > 0 ? " " : "").append(str(child, f).trim());
        if (name.length() == 0) throw new Backend.Fail(400, "Please enter the child's name");
        child.addProperty("Name", name.toString());
        if (id(child) == 0) b.insert("Child", child);
        if (req.has("RoomsList")) unlink(b, "ChildRoom", "ChildId", id(child));
        for (JsonElement room : array(req, "RoomsList")) link(b, "ChildRoom", "ChildId", id(child), "RoomId", room.getAsInt());
        List<Integer> parents = new ArrayList<>();
        for (String p : new String[]{"Father", "Mother"}) {
            String mobile = mobile(b, child.get("KinderGardenId"), str(child, p + "Mobile"));
            if (mobile == null) continue;
            JsonObject acc = Routes.findAccount(b, mobile);
            if (acc == null) {
                acc = new JsonObject();
                for (String f : new String[]{"Name", "Email", "Phone", "Photo"}) acc.addProperty(f, str(child, p + f));
                acc.addProperty("Mobile", mobile);
                acc.add("KinderGardenId", child.get("KinderGardenId"));
                acc.add("Roles", new JsonArray());
                b.insert("Account", acc);
            }
            if (!acc.getAsJsonArray("Roles").contains(PARENT)) acc.getAsJsonArray("Roles").add(PARENT);
            parents.add(id(acc));
        }
        b.rows("AccountChild").removeIf(l -> Backend.eq(l.get("ChildId"), id(child)) && !parents.contains(l.get("AccountId").getAsInt()));
        for (int p : parents)
            if (!b.linked("AccountChild", "ChildId", id(child), "AccountId").contains(p)) link(b, "AccountChild", "AccountId", p, "ChildId", id(child));
        return Routes.childView(b, child);
    }
}
