// Endpoints of the backend stand-in: each route reads and writes Backend's tables (what the app posts is
// stored and listed back); views join linked rows the way the app's models expect.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.backend.Backend.id;
import static stub.backend.Backend.phoneKey;
import static stub.backend.Backend.str;

final class Routes {
    private Routes() {}

    static void install(Backend b) {
        // lookups
        b.route("GET", "countries/GetCountries", r -> list(b, "Country", r.language));
        b.route("GET", "AbsenceTypes/GetAbsenceTypes", r -> list(b, "AbsenceType", r.language));

        // sign-in: a fresh code per request, checked once
        b.route("POST", "Login/PostForCode", r -> {
            JsonObject acc = account(b, r.q("mobileNo"));
            JsonObject o = new JsonObject();
            o.addProperty("ActivationCode", b.newCode(r.q("mobileNo")));
            o.addProperty("Email", str(acc, "Email"));
            o.addProperty("KinderGardenId", str(acc, "KinderGardenId"));
            o.addProperty("Message", "Code sent");
            return o;
        });
        b.route("GET", "Login/ValidateParentCode", r -> {
            JsonObject acc = account(b, r.q("mobileNo"));
            if (!b.useCode(r.q("mobileNo"), r.opt("token"))) throw new Backend.Fail(400, "Invalid verification code");
            acc.addProperty("AuthToken", UUID.randomUUID().toString());
            JsonObject o = new JsonObject();
            o.add("Account", accountView(b, acc));
            o.add("KinderGarden", b.byId("KinderGarden", acc.get("KinderGardenId").getAsInt()).deepCopy());
            o.add("UserRole", acc.get("Roles").deepCopy());
            o.addProperty("Message", "OK");
            return o;
        });

        // push tokens: one row per account and device
        b.route("POST", "notification/registeruser", r -> {
            JsonObject t = r.obj();
            for (JsonObject old : b.where("DeviceToken", "Uuid", str(t, "Uuid")))
                if (Backend.eq(old.get("AccountId"), str(t, "AccountId"))) b.delete("DeviceToken", id(old));
            return b.insert("DeviceToken", t).deepCopy();
        });
        b.route("POST", "notification/UnRegisterUser", r -> {
            String uuid = r.opt("uuidStr");
            int n = 0;
            for (JsonObject t : b.where("DeviceToken", "AccountId", r.i("accountId")))
                if (uuid == null || uuid.equals(str(t, "Uuid")) || uuid.equals(str(t, "RegistrationToken"))) n += b.delete("DeviceToken", id(t)) ? 1 : 0;
            return "Removed " + n;
        });

        // school registration: the kindergarten and its admin account, who can then sign in by the phone
        b.route("POST", "KinderGardens/PostKinderGarden", r -> {
            JsonObject req = r.obj();
            JsonObject country = b.byId("Country", req.has("CountryId") ? req.get("CountryId").getAsInt() : 0);
            if (country == null) throw new Backend.Fail(400, "Please choose a country");
            String mobile = fullPhone(country, str(req, "Mobile") != null ? str(req, "Mobile") : str(req, "Phone"));
            if (findAccount(b, mobile) != null) throw new Backend.Fail(409, "This phone number is already registered");
            JsonObject kg = req.deepCopy();
            kg.remove("Admin");
            kg.remove("Id");
            b.insert("KinderGarden", kg);
            JsonObject admin = new JsonObject();
            admin.addProperty("Name", str(req, "Admin"));
            admin.addProperty("Email", str(req, "Email"));
            admin.addProperty("Phone", str(req, "Phone"));
            admin.addProperty("Mobile", mobile);
            admin.addProperty("KinderGardenId", id(kg));
            JsonArray roles = new JsonArray();
            roles.add("admin");
            admin.add("Roles", roles);
            b.insert("Account", admin);
            JsonObject out = kg.deepCopy();
            out.addProperty("AdminId", id(admin));
            return new Backend.Reply(201, out);
        });

        // picture uploads shared by every screen: each file part stored and answered with its URL
        b.route("POST", "upload/postimage", r -> {
            JsonArray out = new JsonArray();
            for (String url : r.uploadParts()) {
                JsonObject o = new JsonObject();
                o.addProperty("Url", url);
                out.add(o);
            }
            return out;
        });

        TeacherRoutes.install(b);
        CalendarRoutes.install(b);
        MessageRoutes.install(b);
        AdminRoutes.install(b);
        ParentRoutes.install(b);
        DrawerRoutes.install(b);
    }

    // ---- helpers for later routes ----

    /** A copy of a table, with "Name_<lang>"-style fields put in place of "Name" for the asked language. */
    static JsonArray list(Backend b, String table, String lang) {
        JsonArray out = new JsonArray();
        for (JsonObject o : b.rows(table)) out.add(localized(o, lang));
        return out;
    }

    static JsonObject localized(JsonObject o, String lang) {
        JsonObject c = o.deepCopy();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().toLowerCase().endsWith("_" + lang)) c.add(e.getKey().substring(0, e.getKey().length() - lang.length() - 1), e.getValue());
        return c;
    }

    /** The country's dialling code followed by the local number without its leading 0. */
    static String fullPhone(JsonObject country, String local) {
        return phoneKey(str(country, "Code")) + phoneKey(local).replaceFirst("^0+", "");
    }

    static JsonObject findAccount(Backend b, String phone) {
        String k = phoneKey(phone);
        if (k.isEmpty()) return null;
        for (JsonObject a : b.rows("Account"))
            if (k.equals(phoneKey(str(a, "Mobile"))) || k.equals(phoneKey(str(a, "Phone")))) return a;
        return null;
    }

    static JsonObject account(Backend b, String phone) {
        JsonObject a = findAccount(b, phone);
        if (a == null) throw new Backend.Fail(404, "This mobile number is not registered");
        return a;
    }

    static JsonArray views(Backend b, String table, List<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int i : ids) {
            JsonObject o = b.byId(table, i);
            if (o != null) out.add(table.equals("Child") ? childView(b, o) : table.equals("Room") ? roomView(b, o) : o.deepCopy());
        }
        return out;
    }

    /** An account with its kindergarten name, assigned rooms, rooms to pick from (all of the school for an admin) and children. */
    static JsonObject accountView(Backend b, JsonObject acc) {
        JsonObject v = acc.deepCopy();
        JsonObject kg = b.byId("KinderGarden", acc.get("KinderGardenId").getAsInt());
        v.addProperty("KinderGardenName", str(kg, "Name"));
        List<Integer> rooms = b.linked("AccountRoom", "AccountId", id(acc), "RoomId");
        JsonArray assigned = new JsonArray();
        for (JsonElement e : views(b, "Room", rooms)) {
            JsonObject ri = new JsonObject();
            ri.add("ClassId", e.getAsJsonObject().get("Id"));
            ri.add("ClassName", e.getAsJsonObject().get("Name"));
            assigned.add(ri);
        }
        v.add("AssignedClasses", assigned);
        if (acc.getAsJsonArray("Roles").contains(new JsonPrimitive("admin")))
            for (JsonObject room : b.where("Room", "KinderGardenId", id(kg))) if (!rooms.contains(id(room))) rooms.add(id(room));
        v.add("RoomList", views(b, "Room", rooms));
        v.add("ChildList", views(b, "Child", b.linked("AccountChild", "AccountId", id(acc), "ChildId")));
        return v;
    }

    /** A room with its teacher and student counts. */
    static JsonObject roomView(Backend b, JsonObject room) {
        JsonObject v = room.deepCopy();
        v.addProperty("NoOfTeachers", b.where("AccountRoom", "RoomId", id(room)).size());
        v.addProperty("NoOfStudents", b.where("ChildRoom", "RoomId", id(room)).size());
        return v;
    }

    /** A child with its rooms (objects and ids). */
    static JsonObject childView(Backend b, JsonObject child) {
        JsonObject v = child.deepCopy();
        List<Integer> rooms = b.linked("ChildRoom", "ChildId", id(child), "RoomId");
        v.add("Rooms", views(b, "Room", rooms));
        v.add("RoomsList", Backend.GSON.toJsonTree(rooms));
        return v;
    }
}
