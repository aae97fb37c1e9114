// Endpoints of the backend stand-in for a teacher's day: room counters and feed, attendance, activities, naps, pictures, pick-up.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static stub.backend.Backend.id;
import static stub.backend.Backend.str;

final class TeacherRoutes {
    private TeacherRoutes() {}

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.S");

    static void install(Backend b) {
        // main screen
        b.route("POST", "General/CheckVersionCodeApp", r -> {
            String current = str(b.rows("AppVersion").get(0), "Current");
            return String.valueOf(current.equals(r.headers.getFirst("VersionCodeApp")));
        });
        b.route("GET", "Accounts/GetAccountByUsername", r -> {
            String national = national(r.q("mobile"));
            for (JsonObject a : b.rows("Account"))
                if (national.equals(national(str(a, "Mobile")))) return Routes.accountView(b, a);
            throw new Backend.Fail(404, "This mobile number is not registered");
        });
        b.route("GET", "RoomSummary/GetRoomSummary", r -> {
            JsonObject o = new JsonObject();
            int present = 0, pickup = 0;
            List<Integer> children = roomChildren(b, r.i("roomId"));
            for (int child : children) {
                if (type(b, "Present") == typeOf(state(b, child))) present++;
                for (JsonObject a : today(b, child)) if (typeOf(a) == type(b, "Early Check Out")) { pickup++; break; }
            }
            o.addProperty("AllStudentsNo", children.size());
            o.addProperty("PresentsNo", present);
            o.addProperty("PickupNo", pickup);
            return o;
        });

        b.route("GET", "KinderGardenRoomFeed/GetRoomFeed", r ->
                page(feed(b, roomChildren(b, r.i("roomId")), r.language), r.i("pageNumber"), r.i("pageSize")));
        b.route("GET", "ChildFeed/GetChildFeed", r -> {
            JsonArray out = new JsonArray();
            List<Integer> child = new ArrayList<>();
            child.add(r.i("childId"));
            for (JsonObject f : feed(b, child, r.language)) {
                JsonObject c = new JsonObject();
                c.add("TypeId", f.get("Type"));
                c.add("Name", f.get("TypeName"));
                c.add("Date", f.get("Date"));
                c.add("Details", f.get("Note"));
                c.add("ImageLink", f.get("ImageUrl"));
                c.add("ImagesList", f.get("ImagesList"));
                c.add("TeacherName", f.get("TeacherName"));
                c.add("Children", f.get("ChildrenNames"));
                out.add(c);
            }
            return r.opt("pageNumber") == null ? out : page(out, r.i("pageNumber"), r.i("pageSize"));
        });

        // lookups for the daily activities
        b.route("GET", "FoodTypes/GetFoodTypes", r -> Routes.list(b, "FoodType", r.language));
        b.route("GET", "MealTypes/GetMealTypes", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : b.where("MealType", "FoodTypeId", r.i("foodTypeId"))) out.add(Routes.localized(m, r.language));
            return out;
        });
        b.route("GET", "ActivityTypes/GetActivityTypes", r -> Routes.list(b, "ActivityType", r.language));
        b.route("GET", "ActivitySubTypes/GetActivitySubTypes", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : b.where("ActivitySubType", "ActivityTypeId", r.i("typeId"))) // a school's own and the shared ones
                if (!m.has("KinderGardenId") || Backend.eq(m.get("KinderGardenId"), r.i("kgId"))) out.add(Routes.localized(m, r.language));
            return out;
        });
        b.route("GET", "MissingItemTypes/GetMissingItemTypes", r -> Routes.list(b, "MissingItemType", r.language));

        // daily activities for chosen children: each post stored for the feeds, its pictures attached later
        b.route("POST", "ChildFoods/PostChildFood", r -> post(b, "ChildFood", r.obj()));
        b.route("POST", "ChildActivities/PostChildActivity", r -> {
            JsonObject a = r.obj();
            if (b.byId("ActivityType", a.has("TypeId") ? a.get("TypeId").getAsInt() : 0) == null) throw new Backend.Fail(400, "Unknown activity type");
            return post(b, "ChildActivity", a);
        });
        b.route("POST", "ChildNotes/PostChildNote", r -> {
            JsonObject n = r.obj();
            if (str(n, "Details") == null || str(n, "Details").trim().isEmpty()) throw new Backend.Fail(400, "Please write the note");
            return post(b, "ChildNote", n);
        });
        b.route("POST", "MissingItems/PostMissingItem", r -> post(b, "MissingItem", r.obj()));
        b.route("POST", "upload/postactivityimages", r -> {
            JsonObject req = jsonPart(r, "actvityImg");
            String table = null;
            for (String[] t : new String[][]{{"2", "MissingItem"}, {"3", "ChildFood"}, {"6", "ChildActivity"}, {"7", "ChildActivity"}, {"8", "ChildNote"}})
                if (t[0].equals(str(req, "TypeId"))) table = t[1];
            String activity = str(req, "ActivityId");
            JsonObject p = table == null || activity == null || !activity.matches("\\d+") ? null : b.byId(table, Integer.parseInt(activity));
            if (p == null) throw new Backend.Fail(404, "Activity not found");
            JsonArray urls = images(r, req, "ImagesPaths");
            p.getAsJsonArray("Images").addAll(urls);
            return urls;
        });
        b.route("POST", "upload/postchildimages", r -> {
            JsonObject req = jsonPart(r, "childImg");
            JsonArray urls = images(r, req, "ImagesPaths");
            if (urls.size() == 0) throw new Backend.Fail(400, "Please choose a picture");
            post(b, "ChildImage", req);
            req.add("Images", urls);
            return urls.size() + " pictures posted";
        });

        // naps: a start (NapFlag 0) or an end (1) for the chosen children, one nap row a child, one post for the feed
        b.route("POST", "ChildNaps/PostChildNap", r -> {
            JsonObject req = r.obj();
            int flag = req.get("NapFlag").getAsInt();
            String time = str(req, "NapTime");
            for (int child : ints(req.getAsJsonArray("ChildrenList"))) {
                JsonObject nap = nap(b, child);
                if (flag == 0) {
                    nap = new JsonObject();
                    nap.addProperty("ChildId", child);
                    nap.addProperty("ChildName", str(b.byId("Child", child), "Name"));
                    nap.add("TeacherId", req.get("TeacherId"));
                    nap.add("KinderGardenId", req.get("KinderGardenId"));
                    nap.addProperty("Date", LocalDateTime.now().format(STAMP));
                    nap.addProperty("StartTime", time);
                    b.insert("ChildNap", nap);
                } else if (flag != 1 || nap == null || nap.has("EndTime")) {
                    throw new Backend.Fail(400, str(b.byId("Child", child), "Name") + " is not napping");
                } else {
                    b.byId("ChildNap", id(nap)).addProperty("EndTime", time);
                }
            }
            return post(b, "NapPost", req);
        });

        // albums of a room
        b.route("GET", "upload/getroomalbums", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : b.where("Album", "RoomId", r.i("roomId"))) out.add(album(a));
            return out;
        });
        b.route("GET", "upload/getalbumimages", r -> {
            JsonObject a = b.byId("Album", r.i("albumId"));
            if (a == null) throw new Backend.Fail(404, "Album not found");
            return album(a).get("Images");
        });
        b.route("POST", "upload/postalbumimages", r -> {
            JsonObject a = b.byId("Album", r.i("albumId"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("Name", r.q("albumName"));
                a.addProperty("RoomId", r.i("roomId"));
                a.addProperty("KinderGardenId", r.i("kgId"));
                a.add("Images", new JsonArray());
                b.insert("Album", a);
            }
            JsonArray urls = images(r, null, null);
            if (urls.size() == 0) throw new Backend.Fail(400, "Please choose a picture");
            a.getAsJsonArray("Images").addAll(urls);
            JsonArray out = new JsonArray();
            for (JsonElement u : urls) out.add(image(u.getAsString()));
            return out;
        });

        // children of a room; a child's default persons stand for a day that has no dated person of its own
        b.route("GET", "CheckInOutPersons/GeChildtPickupList", r -> {
            JsonArray out = new JsonArray();
            boolean pickUp = Boolean.parseBoolean(r.q("isPickUp"));
            for (int child : roomChildren(b, r.i("roomId"))) {
                List<JsonObject> dated = new ArrayList<>(), defaults = new ArrayList<>();
                for (JsonObject p : b.where("CheckInOutPerson", "ChildId", child)) {
                    if (p.has("IsDeleted") && p.get("IsDeleted").getAsBoolean()) continue;
                    if ((p.has("CheckIn") && p.get("CheckIn").getAsBoolean()) == pickUp) continue;
                    if (p.has("IsDefault") && p.get("IsDefault").getAsBoolean()) defaults.add(p);
                    else if (isToday(p, "CheckDate")) dated.add(p);
                }
                for (JsonObject p : dated.isEmpty() ? defaults : dated) {
                    JsonObject v = p.deepCopy();
                    v.addProperty("ChildName", str(b.byId("Child", child), "Name"));
                    out.add(v);
                }
            }
            return page(out, r.i("pageId"), 20);
        });
        b.route("GET", "Children/GetChildrenById", r -> {
            JsonObject c = b.byId("Child", r.i("childId"));
            if (c == null || !Backend.eq(c.get("KinderGardenId"), r.i("kgId"))) throw new Backend.Fail(404, "Child not found");
            return Routes.childView(b, c);
        });

        // teacher attendance: one row a teacher a day
        b.route("GET", "TeacherAttendances/CheckInStatus", r -> check(teacherToday(b, r.i("accid"))));
        b.route("POST", "TeacherAttendances/CheckIn", r -> {
            int teacher = r.i("teachId");
            if (teacherToday(b, teacher) != null) throw new Backend.Fail(400, "You already checked in today");
            JsonObject acc = b.byId("Account", teacher);
            if (acc == null) throw new Backend.Fail(404, "Teacher not found");
            JsonObject a = new JsonObject();
            a.addProperty("TeacherId", teacher);
            a.addProperty("KinderGardenId", acc.get("KinderGardenId").getAsInt());
            a.addProperty("AttendanceDate", LocalDate.now() + "T00:00:00");
            a.addProperty("CheckIn", LocalTime.now().format(TIME));
            return check(b.insert("TeacherAttendance", a));
        });
        b.route("POST", "TeacherAttendances/Checkout", r -> {
            JsonObject a = teacherToday(b, r.i("checkoutTeachId"));
            if (a == null || a.has("CheckOut")) throw new Backend.Fail(400, "You are not checked in");
            a.addProperty("CheckOut", LocalTime.now().format(TIME));
            return check(a);
        });
        b.route("PUT", "TeacherAttendances/UnDoCheckIn", r -> {
            JsonObject a = teacherToday(b, r.i("id"));
            if (a == null) throw new Backend.Fail(400, "You are not checked in");
            b.delete("TeacherAttendance", id(a));
            return Backend.message("Check in undone");
        });
        b.route("PUT", "TeacherAttendances/UndoCheckout", r -> {
            JsonObject a = teacherToday(b, r.i("checkoutTeacherId"));
            if (a == null || !a.has("CheckOut")) throw new Backend.Fail(400, "You are not checked out");
            a.remove("CheckOut");
            return Backend.message("Check out undone");
        });
        b.route("GET", "TeacherAttendances/GetKindarGardenTeacherAttendances", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject acc : b.where("Account", "KinderGardenId", r.i("kgId"))) {
                if (!acc.getAsJsonArray("Roles").toString().contains("\"teacher\"")) continue;
                JsonObject a = teacherToday(b, id(acc));
                JsonObject v = a == null ? new JsonObject() : a.deepCopy();
                v.addProperty("TeacherId", id(acc));
                v.addProperty("TeacherName", str(acc, "Name"));
                v.addProperty("Photo", str(acc, "Photo"));
                v.addProperty("StatusName", a == null ? "Absent" : "Attend");
                out.add(v);
            }
            return out;
        });

        // children's attendance: the rows posted, the latest of today giving each child's state
        b.route("GET", "ChildAttendances/GetChildListAttendances", r -> {
            JsonArray out = new JsonArray();
            for (int child : roomChildren(b, r.i("roomId"))) {
                JsonObject c = b.byId("Child", child), a = state(b, child);
                JsonObject v = a == null ? new JsonObject() : a.deepCopy();
                v.addProperty("ChildId", child);
                v.addProperty("ChildName", str(c, "Name"));
                v.addProperty("Birthday", str(c, "DateOfBirth"));
                v.addProperty("ChildPhoto", str(c, "Picture"));
                v.addProperty("KinderGardenId", c.get("KinderGardenId").getAsInt());
                if (a != null) v.addProperty("TypeName", str(b.byId("AbsenceType", typeOf(a)), "Name"));
                JsonObject nap = nap(b, child);
                if (nap != null) v.add("ChildNap", nap);
                out.add(v);
            }
            return out;
        });
        b.route("POST", "ChildAttendances/PostChildAttendance", r -> {
            JsonArray list = r.array();
            for (JsonElement e : list) {
                JsonObject a = e.getAsJsonObject();
                if (b.byId("Child", a.get("ChildId").getAsInt()) == null) throw new Backend.Fail(404, "Child not found");
                if (b.byId("AbsenceType", typeOf(a)) == null) throw new Backend.Fail(400, "Unknown attendance type");
            }
            for (JsonElement e : list) b.insert("ChildAttendance", e.getAsJsonObject().deepCopy());
            return Backend.message(list.size() + " attendance saved");
        });
        b.route("POST", "notification/sendattendancereminder", r -> {
            int pending = 0;
            for (int child : roomChildren(b, r.i("roomId"))) if (state(b, child) == null) pending++;
            JsonObject n = new JsonObject();
            n.addProperty("RoomId", r.i("roomId"));
            n.addProperty("KinderGardenId", r.i("kgId"));
            n.addProperty("Pending", pending);
            b.insert("AttendanceReminder", n);
            return "Reminder sent";
        });
    }

    /** Stores the files of a multipart body and the image URLs its JSON part names; returns them all. */
    static JsonArray images(Backend.Req r, JsonObject json, String field) {
        JsonArray urls = new JsonArray();
        for (String u : r.uploadParts()) urls.add(u);
        if (json != null && json.has(field) && json.get(field).isJsonArray()) urls.addAll(json.getAsJsonArray(field));
        return urls;
    }

    static JsonObject jsonPart(Backend.Req r, String name) {
        for (Backend.Part p : r.parts()) if (name.equals(p.name)) return com.google.gson.JsonParser.parseString(p.text()).getAsJsonObject();
        throw new Backend.Fail(400, "Missing part " + name);
    }

    /** Feed types of the app's feed rows, by the table a post is stored in. */
    static final String[][] POSTS = {{"ChildImage", "1"}, {"ChildActivity", "2"}, {"ChildNote", "4"}, {"ChildFood", "5"},
            {"NapPost", "6"}, {"MissingItem", "7"}};

    /** The posts that name any of the children, newest first, as the app's Feed rows. */
    static List<JsonObject> feed(Backend b, List<Integer> children, String lang) {
        List<JsonObject> out = new ArrayList<>();
        for (String[] t : POSTS)
            for (JsonObject p : b.rows(t[0])) {
                List<Integer> named = ints(p.getAsJsonArray("ChildrenList"));
                named.retainAll(children);
                if (!named.isEmpty()) out.add(feedRow(b, t[0], Integer.parseInt(t[1]), p, lang));
            }
        out.sort((x, y) -> y.get("Seq").getAsInt() - x.get("Seq").getAsInt());
        for (JsonObject f : out) f.remove("Seq");
        return out;
    }

    static JsonObject feedRow(Backend b, String table, int type, JsonObject p, String lang) {
        JsonObject f = new JsonObject();
        String name, note;
        switch (table) {
            case "ChildFood":
                name = lookup(b, "FoodType", p, "TypeId", lang);
                note = join(lookup(b, "MealType", p, "MealTypeId", lang), str(p, "Note"));
                break;
            case "ChildActivity":
                name = lookup(b, "ActivityType", p, "TypeId", lang);
                type = "potty".equalsIgnoreCase(name == null ? "" : name.trim()) ? 3 : 2;
                note = join(lookup(b, "ActivitySubType", p, "SubTypeId", lang), str(p, "Details"));
                break;
            case "NapPost":
                name = "Nap";
                note = (p.get("NapFlag").getAsInt() == 0 ? "Nap started at " : "Nap ended at ") + str(p, "NapTime");
                break;
            case "ChildNote":
                name = "Note";
                note = str(p, "Details");
                break;
            case "MissingItem":
                name = "Missing item";
                note = str(p, "Details");
                break;
            default:
                name = "Pictures";
                note = str(p, "Note");
        }
        f.addProperty("Type", type);
        f.addProperty("TypeName", name);
        f.addProperty("Date", str(p, "FeedDate"));
        JsonArray names = new JsonArray();
        for (int c : ints(p.getAsJsonArray("ChildrenList"))) names.add(str(b.byId("Child", c), "Name"));
        f.add("ChildrenNames", names);
        f.addProperty("Note", note);
        f.add("ImagesList", p.has("Images") ? p.get("Images").deepCopy() : new JsonArray());
        f.addProperty("TeacherName", str(b.byId("Account", p.has("TeacherId") ? p.get("TeacherId").getAsInt() : 0), "Name"));
        f.add("Seq", p.get("Seq"));
        return f;
    }

    static String lookup(Backend b, String table, JsonObject p, String field, String lang) {
        String v = str(p, field);
        JsonObject row = v == null || !v.matches("\\d+") ? null : b.byId(table, Integer.parseInt(v));
        return row == null ? null : str(Routes.localized(row, lang), "Name");
    }

    static String join(String a, String b) {
        return a == null || a.isEmpty() ? b : b == null || b.trim().isEmpty() ? a : a + ": " + b;
    }

    static List<Integer> ints(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsInt());
        return out;
    }

    static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) out.add(rows.get(i));
        return out;
    }

    static JsonArray page(JsonArray rows, int page, int size) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : rows) l.add(e.getAsJsonObject());
        return page(l, page, size);
    }

    private static int seq;

    /** Stores a post for the feed, stamped now and numbered in posting order; answered with its id as the app reads it (ModalBody). */
    static JsonObject post(Backend b, String table, JsonObject p) {
        if (ints(p.getAsJsonArray("ChildrenList")).isEmpty()) throw new Backend.Fail(400, "Please choose at least one child");
        for (int c : ints(p.getAsJsonArray("ChildrenList")))
            if (b.byId("Child", c) == null) throw new Backend.Fail(404, "Child not found");
        p.addProperty("FeedDate", LocalDateTime.now().format(STAMP));
        p.addProperty("Seq", ++seq);
        p.add("Images", new JsonArray());
        b.insert(table, p);
        JsonObject o = Backend.message("Saved");
        o.addProperty("StatusCode", 200);
        o.addProperty("ModalBody", String.valueOf(id(p)));
        return o;
    }

    /** The part of a phone number after its country code (and a leading 0), the last nine digits. */
    static String national(String phone) {
        String k = Backend.phoneKey(phone).replaceFirst("^0+", "");
        return k.length() > 9 ? k.substring(k.length() - 9) : k;
    }

    static List<Integer> roomChildren(Backend b, int room) {
        return b.linked("ChildRoom", "RoomId", room, "ChildId");
    }

    static int type(Backend b, String name) {
        for (JsonObject t : b.rows("AbsenceType")) if (name.equalsIgnoreCase(str(t, "Name"))) return id(t);
        return -1;
    }

    static int typeOf(JsonObject attendance) {
        return attendance == null || !attendance.has("TypeId") ? 0 : attendance.get("TypeId").getAsInt();
    }

    static boolean isToday(JsonObject o, String field) {
        String d = str(o, field);
        return d != null && d.startsWith(LocalDate.now().toString());
    }

    /** The child's attendance rows dated today, oldest first. */
    static List<JsonObject> today(Backend b, int child) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : b.where("ChildAttendance", "ChildId", child)) if (isToday(a, "Date")) out.add(a);
        return out;
    }

    /** Today's state of a child: the latest mark a teacher gives (present, checked out, absent), else the latest row of today. */
    static JsonObject state(Backend b, int child) {
        JsonObject last = null, mark = null;
        for (JsonObject a : today(b, child)) {
            last = a;
            int t = typeOf(a);
            if (t == type(b, "Present") || t == type(b, "Checked Out") || t == type(b, "Not Coming")) mark = a;
        }
        return mark != null ? mark : last;
    }

    static JsonObject teacherToday(Backend b, int teacher) {
        for (JsonObject a : b.where("TeacherAttendance", "TeacherId", teacher)) if (isToday(a, "AttendanceDate")) return a;
        return null;
    }

    static JsonObject check(JsonObject a) {
        JsonObject o = new JsonObject();
        if (a != null) {
            o.add("CheckIn", a.get("CheckIn"));
            o.add("CheckOut", a.get("CheckOut"));
        }
        return o;
    }

    static JsonObject image(String url) {
        JsonObject i = new JsonObject();
        i.addProperty("Url", url);
        return i;
    }

    static JsonObject album(JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonArray images = new JsonArray();
        for (JsonElement u : a.getAsJsonArray("Images")) images.add(image(u.getAsString()));
        v.add("Images", images);
        v.addProperty("NoOfImages", images.size());
        return v;
    }

    /** The child's latest nap of today, or null. */
    static JsonObject nap(Backend b, int child) {
        JsonObject last = null;
        for (JsonObject n : b.where("ChildNap", "ChildId", child)) if (isToday(n, "Date")) last = n;
        return last == null ? null : last.deepCopy();
    }
}
