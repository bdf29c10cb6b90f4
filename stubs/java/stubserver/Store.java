// Stand-in for the app's backend, which can't be had: the stub server's database. Named tables of
// JSON rows, loaded at start from stubs/data/backend.json and kept in memory (never written back).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps each top-level array of the data file as a named in-memory table of JSON rows, plus one
 * settings object, and answers lookups by predicate or by id. onAddress rewrites loopback image
 * and media URLs in every row and in the settings to the server's actual address.
 */
final class Store {

    /** A request that can't be answered: missing key, unknown id, refused action. */
    static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    JsonObject settings = new JsonObject();

    Store(InputStream in) throws IOException {
        JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) table(e.getKey()).add(row.getAsJsonObject());
            } else if (e.getKey().equals("settings")) {
                settings = e.getValue().getAsJsonObject();
            }
        }
    }

    /** Data file: system property stub.data, else stubs/data/backend.json under the working directory
     *  or under a parent of the directory the classes were loaded from, else the classpath. */
    static Store load() throws IOException {
        String prop = System.getProperty("stub.data");
        if (prop != null) return new Store(new FileInputStream(prop));
        File f = new File("stubs/data/backend.json");
        if (f.isFile()) return new Store(new FileInputStream(f));
        try {
            File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; dir != null && i < 6; i++, dir = dir.getParentFile()) {
                f = new File(dir, "stubs/data/backend.json");
                if (f.isFile()) return new Store(new FileInputStream(f));
            }
        } catch (Exception ignored) {
            // no code source: fall through to the classpath
        }
        InputStream in = Store.class.getResourceAsStream("/backend.json");
        if (in == null) in = Store.class.getResourceAsStream("/stubs/data/backend.json");
        if (in == null) throw new IOException("stub data file not found (set -Dstub.data=...)");
        return new Store(in);
    }

    /** This server's address; the data's image and media URLs on http://127.0.0.1/ (port 80) are given on it. */
    String base = "http://127.0.0.1";

    void onAddress(String base) {
        this.base = base;
        for (List<JsonObject> t : tables.values()) for (JsonObject r : t) onAddress(r);
        onAddress(settings);
    }

    private JsonElement onAddress(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(onAddress(x.getValue()));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, onAddress(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
            return new JsonPrimitive(e.getAsString().replace("http://127.0.0.1/images/", base + "/images/").replace("http://127.0.0.1/media/", base + "/media/"));
        return e;
    }

    List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<>());
        return t;
    }

    JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject r : table(table)) if (p.test(r)) return r;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : table(table)) if (p.test(r)) out.add(r);
        return out;
    }

    int count(String table, Predicate<JsonObject> p) { return where(table, p).size(); }

    JsonObject find(String table, String key, String id) {
        return id == null || id.isEmpty() ? null : first(table, r -> id.equals(s(r, key)));
    }

    /** The row with that id, or the "unknown id" failure. */
    JsonObject get(String table, String key, String id) {
        JsonObject r = find(table, key, id);
        if (r == null) throw new Fail("Unknown id " + id);
        return r;
    }

    String nextId(String table, String key) {
        long max = 0;
        for (JsonObject r : table(table)) max = Math.max(max, num(s(r, key)));
        return String.valueOf(max + 1);
    }

    String setting(String key) { return s(settings, key); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(String v) {
        try { return (long) Double.parseDouble(v.trim()); } catch (Exception e) { return 0; }
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static JsonArray array(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
