// Endpoints of the backend stand-in for a parent's jobs: absences (early pick-up, late arrival, leave) and
// the persons allowed to pick up or drop off a child.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static stub.backend.Backend.id;
import static stub.backend.Backend.str;

final class ParentRoutes {
    private ParentRoutes() {}

    static void install(Backend b) {
        // a child's absences of one type, as posted to ChildAttendances/PostChildAttendance
        b.route("GET", "ChildAttendances/GetChildAttendancesCheckOut/{childId}", r -> absences(b, r.i("childId"), "Early Check Out"));
        b.route("GET", "ChildAttendances/GetChildAttendancesLateArrival/{childId}", r -> absences(b, r.i("childId"), "Arriving Late"));
        b.route("GET", "ChildAttendances/GetChildAttendancesNotComing/{childId}", r -> absences(b, r.i("childId"), "Not Coming"));
        b.route("DELETE", "ChildAttendances/DeleteChildAttendance/{attendanceID}", r -> {
            JsonObject row = b.byId("ChildAttendance", r.i("attendanceID"));
            if (row == null) throw new Backend.Fail(404, "Attendance not found");
            LocalDateTime date = date(str(row, "Date"));
            if (date == null || !date.isAfter(LocalDateTime.now())) throw new Backend.Fail(400, "Only a coming absence can be deleted");
            b.delete("ChildAttendance", id(row));
            return row;
        });

        // pick-up (CheckIn false) and drop-off (CheckIn true) persons; a date chip posts a dated copy as a new row
        b.route("GET", "CheckInOutPersons/GetCheckPickUpAndDropForChild", r -> {
            boolean pickUp = Boolean.parseBoolean(r.q("isPickUp"));
            JsonArray out = new JsonArray();
            for (JsonObject p : b.where("CheckInOutPerson", "ChildId", r.i("childId")))
                if ((p.has("CheckIn") && p.get("CheckIn").getAsBoolean()) != pickUp) out.add(p.deepCopy());
            return out;
        });
        b.route("POST", "CheckInOutPersons/PostCheckInOutPerson", r -> {
            JsonObject p = r.obj();
            if (str(p, "Name") == null || b.byId("Child", p.has("ChildId") ? p.get("ChildId").getAsInt() : 0) == null)
                throw new Backend.Fail(400, "A person needs a name and a child");
            p.remove("Id");
            return new Backend.Reply(201, b.insert("CheckInOutPerson", p).deepCopy());
        });
        b.route("DELETE", "CheckInOutPersons/DeleteCheckInOutPerson/{id}", r -> {
            JsonObject p = b.byId("CheckInOutPerson", r.i("id"));
            if (p == null) throw new Backend.Fail(404, "Person not found");
            b.delete("CheckInOutPerson", id(p));
            return p;
        });
    }

    /** The child's rows in "ChildAttendance" of the named absence type, with the child's and the type's names. */
    static JsonArray absences(Backend b, int childId, String type) {
        JsonObject child = b.byId("Child", childId);
        if (child == null) throw new Backend.Fail(404, "Child not found");
        int typeId = id(b.where("AbsenceType", "Name", type).get(0));
        JsonArray out = new JsonArray();
        for (JsonObject row : b.where("ChildAttendance", "ChildId", childId)) {
            if (!Backend.eq(row.get("TypeId"), typeId)) continue;
            JsonObject v = row.deepCopy();
            v.addProperty("ChildName", str(child, "Name"));
            v.addProperty("ChildPhoto", str(child, "Picture"));
            v.addProperty("Birthday", str(child, "DateOfBirth"));
            v.addProperty("TypeName", type);
            out.add(v);
        }
        return out;
    }

    static LocalDateTime date(String s) {
        try {
            return s == null ? null : LocalDateTime.parse(s.replace(' ', 'T'));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
