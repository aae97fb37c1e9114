// Endpoints of the backend stand-in for the drawers: profiles, school details, accounting, feedback.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.backend.Backend.str;

final class DrawerRoutes {
    private DrawerRoutes() {}

    static void install(Backend b) {
        // the school's details; an edit replaces the fields sent and keeps the rest
        b.route("GET", "KinderGardens/GetKinderGarden/{id}", r -> found(b, "KinderGarden", r.i("id")).deepCopy());
        b.route("PUT", "KinderGardens/PutKinderGarden/{id}", r -> merge(found(b, "KinderGarden", r.i("id")), r.obj()).deepCopy());

        // one rating per account and school: asked for, added, then changed
        b.route("GET", "KinderGardenRates/GetKinderGardenRateByAccountId", r -> {
            for (JsonObject rate : b.where("KinderGardenRate", "AccountId", r.i("accountId")))
                if (Backend.eq(rate.get("KinderGardenId"), r.i("id"))) return rate.deepCopy();
            throw new Backend.Fail(404, "No rating yet");
        });
        b.route("POST", "KinderGardenRates/PostKinderGardenRate", r -> created(b, "KinderGardenRate", r.obj()));
        b.route("PUT", "KinderGardenRates/PutKinderGardenRate/{id}", r -> merge(found(b, "KinderGardenRate", r.i("id")), r.obj()).deepCopy());

        // feedback: the account's messages to the system in this school, oldest first
        b.route("GET", "SystemContact/GetSystemContacts", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : b.where("SystemContact", "AccountId", r.i("accountId")))
                if (Backend.eq(m.get("KinderGardenId"), r.i("kgId"))) out.add(m.deepCopy());
            return out;
        });
        b.route("POST", "SystemContact/PostSystemContact", r -> {
            JsonObject m = r.obj();
            m.addProperty("CreatedOn", now());
            return created(b, "SystemContact", m);
        });

        // accounting: spends of the school or of one account; each edit replaces the fields sent
        b.route("GET", "Accountings/GetAccountings", r -> spends(b, b.where("Accounting", "KinderGardenId", r.i("KinderGardenId"))));
        b.route("GET", "Accountings/GetAccountingsForAccount/{accountId}", r -> spends(b, b.where("Accounting", "AccountId", r.i("accountId"))));
        b.route("POST", "Accountings/PostAccounting", r -> {
            Backend.Reply reply = created(b, "Accounting", dates(r.obj()));
            return new Backend.Reply(reply.status, spend(b, (JsonObject) reply.body));
        });
        b.route("PUT", "Accountings/PutAccounting/{id}", r -> spend(b, merge(found(b, "Accounting", r.i("id")), dates(r.obj()))));
        b.route("DELETE", "Accountings/DeleteAccounting/{id}", r -> {
            JsonObject spend = spend(b, found(b, "Accounting", r.i("id")));
            b.delete("Accounting", r.i("id"));
            return spend;
        });
    }

    static JsonArray spends(Backend b, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(spend(b, o));
        return out;
    }

    /** A spend with the names of its account and school. */
    static JsonObject spend(Backend b, JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonElement acc = o.get("AccountId"), kg = o.get("KinderGardenId");
        v.addProperty("AccountName", str(acc == null ? null : b.byId("Account", acc.getAsInt()), "Name"));
        v.addProperty("KinderGardenName", str(kg == null ? null : b.byId("KinderGarden", kg.getAsInt()), "Name"));
        return v;
    }

    /** Dates as the server keeps them: "yyyy-MM-dd HH:mm:ss" sent comes back as "yyyy-MM-ddTHH:mm:ss". */
    static JsonObject dates(JsonObject o) {
        for (String f : new String[]{"TransDate", "CreatedOn"})
            if (str(o, f) != null) o.addProperty(f, str(o, f).trim().replace(' ', 'T'));
        return o;
    }

    static JsonObject found(Backend b, String table, int id) {
        JsonObject o = b.byId(table, id);
        if (o == null) throw new Backend.Fail(404, table + " " + id + " not found");
        return o;
    }

    /** Copies every field sent, except the id, onto the stored row. */
    static JsonObject merge(JsonObject row, JsonObject sent) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet())
            if (!e.getKey().equalsIgnoreCase("Id")) row.add(e.getKey(), e.getValue());
        return row;
    }

    static Backend.Reply created(Backend b, String table, JsonObject o) {
        o.remove("Id");
        return new Backend.Reply(201, b.insert(table, o).deepCopy());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
