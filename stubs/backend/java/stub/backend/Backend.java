// Backend stand-in for the app's server (test class path only): an in-memory store of JSON tables,
// seeded from seed.json (and each area's seed-<area>.json), served by the JDK HttpServer on 127.0.0.1 at a free port; endpoints live in Routes.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class Backend {
    public interface Handler { Object handle(Req r) throws Exception; }

    /** Thrown by a handler: answered with this status and {"Message": ...}. */
    public static final class Fail extends RuntimeException {
        final int status;
        public Fail(int status, String message) { super(message); this.status = status; }
    }

    /** A body with a status other than 200. */
    public static final class Reply {
        final int status; final Object body;
        public Reply(int status, Object body) { this.status = status; this.body = body; }
    }

    public static final Gson GSON = new Gson();
    private static Backend instance;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JsonObject>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>(); // name -> {contentType, bytes}
    private final List<Object[]> routes = new ArrayList<>();     // {method, segments, handler}

    public static synchronized Backend start() {
        if (instance == null) {
            try { instance = new Backend(); } catch (Exception e) { throw new IllegalStateException(e); }
        }
        return instance;
    }

    private Backend() throws Exception {
        for (String name : new String[] {"seed.json", "seed-teacher.json", "seed-calendar.json", "seed-message.json", "seed-admin.json", "seed-parent.json", "seed-drawer.json"}) {
            if (Backend.class.getResource(name) == null) continue;
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                    Backend.class.getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> t : seed.entrySet())
                for (JsonElement e : t.getValue().getAsJsonArray()) insert(t.getKey(), e.getAsJsonObject());
        }
        Routes.install(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        server.createContext("/", this::serve);
        Thread t = new Thread(server::start); // started from a daemon thread, the dispatcher is a daemon too
        t.setDaemon(true);
        t.start();
        t.join();
    }

    public String rootUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    public String baseUrl() { return rootUrl() + "api/"; }

    // ---- login codes ----

    /** Digits only, without a leading 00 or +: the key phones are compared by. */
    public static String phoneKey(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return d.startsWith("00") ? d.substring(2) : d;
    }

    public synchronized String newCode(String phone) {
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(phoneKey(phone), code);
        return code;
    }

    /** The login code last issued for this phone (what the SMS would carry), or null. */
    public synchronized String lastCode(String phone) { return codes.get(phoneKey(phone)); }

    /** True when code is the one issued for phone; a matched code is used up. */
    public synchronized boolean useCode(String phone, String code) {
        String k = phoneKey(phone);
        if (code == null || !code.equals(codes.get(k))) return false;
        codes.remove(k);
        return true;
    }

    // ---- store: a table per entity name, rows are JsonObjects with an integer "Id" ----

    /** A snapshot (deep copies) of a table, for tests. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(name)) out.add(o.deepCopy());
        return out;
    }

    /** The live rows of a table (handlers run under this object's lock). */
    public synchronized List<JsonObject> rows(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Stores o, giving it the next "Id" when it has none (or 0). */
    public synchronized JsonObject insert(String name, JsonObject o) {
        List<JsonObject> rows = rows(name);
        if (id(o) == 0) {
            int max = 0;
            for (JsonObject r : rows) max = Math.max(max, id(r));
            o.addProperty("Id", max + 1);
        }
        rows.add(o);
        return o;
    }

    public synchronized JsonObject byId(String name, int id) {
        for (JsonObject r : rows(name)) if (id(r) == id) return r;
        return null;
    }

    /** Rows whose field equals value (compared as strings, case-insensitively). */
    public synchronized List<JsonObject> where(String name, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(name)) if (eq(r.get(field), value)) out.add(r);
        return out;
    }

    public synchronized boolean delete(String name, int id) {
        return rows(name).removeIf(r -> id(r) == id);
    }

    /** Values of field "to" in link rows whose field "from" equals value, e.g. linked("AccountRoom","AccountId",3,"RoomId"). */
    public synchronized List<Integer> linked(String link, String from, Object value, String to) {
        List<Integer> out = new ArrayList<>();
        for (JsonObject r : where(link, from, value)) out.add(r.get(to).getAsInt());
        return out;
    }

    public static int id(JsonObject o) {
        JsonElement e = o.get("Id");
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean eq(JsonElement e, Object v) {
        return e != null && !e.isJsonNull() && v != null && e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase(String.valueOf(v));
    }

    // ---- uploads: stored bytes, served back at GET /files/<name> ----

    public synchronized String upload(byte[] data, String contentType, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.'))
                : contentType != null && contentType.contains("png") ? ".png" : ".jpg";
        String name = (files.size() + 1) + ext;
        files.put(name, new Object[]{contentType == null ? "application/octet-stream" : contentType, data});
        return rootUrl() + "files/" + name;
    }

    /** Stores a base64 image (with or without a data: prefix) and returns its URL. */
    public String uploadBase64(String b64) {
        String s = b64.contains(",") ? b64.substring(b64.indexOf(',') + 1) : b64;
        return upload(java.util.Base64.getMimeDecoder().decode(s), "image/jpeg", null);
    }

    // ---- routing ----

    /** pattern is a path below /api/, with {name} segments; matched case-insensitively. */
    public void route(String method, String pattern, Handler h) {
        routes.add(new Object[]{method, pattern.split("/"), h});
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        Object body;
        try {
            Req r = new Req(this, ex);
            if (r.path.startsWith("files/") && files.containsKey(r.path.substring(6))) {
                Object[] f = files.get(r.path.substring(6));
                send(ex, 200, (String) f[0], (byte[]) f[1]);
                return;
            }
            Handler h = match(r);
            if (h == null) throw new Fail(404, "No route for " + r.method + " " + r.path);
            synchronized (this) { body = h.handle(r); }
            if (body instanceof Reply) { status = ((Reply) body).status; body = ((Reply) body).body; }
        } catch (Fail f) {
            status = f.status;
            body = message(f.getMessage());
            System.err.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + f.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            status = 500;
            body = message(String.valueOf(t));
        }
        JsonElement json = body instanceof JsonElement ? (JsonElement) body
                : body instanceof String ? new JsonPrimitive((String) body) : GSON.toJsonTree(body);
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static JsonObject message(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", m);
        return o;
    }

    private Handler match(Req r) {
        String[] segs = r.path.split("/");
        for (Object[] route : routes) {
            String[] p = (String[]) route[1];
            if (!((String) route[0]).equalsIgnoreCase(r.method) || p.length != segs.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < p.length && ok; i++) {
                if (p[i].startsWith("{")) params.put(p[i].substring(1, p[i].length() - 1), segs[i]);
                else ok = p[i].equalsIgnoreCase(segs[i]);
            }
            if (ok) { r.query.putAll(params); return (Handler) route[2]; }
        }
        return null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        } catch (Exception e) {
            ex.close();
        }
    }

    // ---- a request as handlers see it ----

    public static final class Req {
        public final Backend backend;
        public final String method, path, contentType, language;
        /** Query and {path} parameters, keys case-insensitive. */
        public final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final byte[] body;
        public final com.sun.net.httpserver.Headers headers;

        Req(Backend b, HttpExchange ex) throws Exception {
            backend = b;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            path = URLDecoder.decode(p.regionMatches(true, 0, "api/", 0, 4) ? p.substring(4) : p, "UTF-8");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            headers = ex.getRequestHeaders();
            contentType = headers.getFirst("Content-Type");
            String lang = ex.getRequestHeaders().getFirst("Accept-Language");
            language = lang == null ? "en" : lang.trim().substring(0, Math.min(2, lang.trim().length())).toLowerCase();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }

        /** A query or path parameter; Fail 400 when missing. */
        public String q(String k) {
            String v = query.get(k);
            if (v == null) throw new Fail(400, "Missing parameter " + k);
            return v;
        }

        public String opt(String k) { return query.get(k); }

        public int i(String k) {
            try { return Integer.parseInt(q(k).trim()); } catch (NumberFormatException e) { throw new Fail(400, "Bad number " + k); }
        }

        public JsonElement json() {
            if (body.length == 0) throw new Fail(400, "Missing body");
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }

        public JsonObject obj() { return json().getAsJsonObject(); }

        public JsonArray array() { return json().getAsJsonArray(); }

        /** The parts of a multipart body: {name, filename, contentType, bytes}. */
        public List<Part> parts() {
            List<Part> out = new ArrayList<>();
            int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (bi < 0) return out;
            String boundary = "--" + contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
                int h = chunk.indexOf("\r\n\r\n");
                if (h < 0) continue;
                Part part = new Part();
                for (String line : chunk.substring(0, h).split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) { part.name = attr(line, "name"); part.filename = attr(line, "filename"); }
                    else if (l.startsWith("content-type:")) part.contentType = line.substring(13).trim();
                }
                String data = chunk.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                part.bytes = data.getBytes(StandardCharsets.ISO_8859_1);
                out.add(part);
            }
            return out;
        }

        /** Stores every file part of a multipart body; returns their URLs in order. */
        public List<String> uploadParts() {
            List<String> urls = new ArrayList<>();
            for (Part p : parts()) if (p.filename != null || (p.contentType != null && !p.contentType.startsWith("text")))
                urls.add(backend.upload(p.bytes, p.contentType, p.filename));
            return urls;
        }

        private static String attr(String header, String name) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
            return m.find() ? m.group(1) : null;
        }
    }

    public static final class Part {
        public String name, filename, contentType;
        public byte[] bytes;
        public String text() { return new String(bytes, StandardCharsets.UTF_8); }
    }
}
