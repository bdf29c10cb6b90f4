// Stand-in for the app's backend, which can't be had: its endpoints, one small handler per endpoint
// name (the last path segment of the URL), each computing its JSON answer from the Store and the
// request, with the keys, error flags and paging the app's callers parse (see ENDPOINTS.md).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import stubserver.Store.Fail;

import static stubserver.Store.now;
import static stubserver.Store.num;
import static stubserver.Store.s;
import static stubserver.Store.strings;

final class Backend {

    interface H { JsonObject run(StubServer.Req q); }

    static final int PAGE = 10;
    /** Every flag any wrapper reads as "failure / no (more) items", all set in an error answer. */
    static final String[] FLAGS = {"error", "errorNews", "errorComments", "errorImageUpload", "errorPeopleTalk",
            "errorNotebook", "errorBazaar", "errorRss", "errorTelegram", "errorMessage", "errorUsers",
            "errorContactUs", "errorCategory", "errorUpdate", "errors"};
    static final Set<String> ADMIN_ONLY = new HashSet<>(Arrays.asList(("Amar getListNews getListComments "
            + "publicItemComment cancelPublicItemComment publicItemImageUpload cancelPublicItemImageUpload "
            + "publicItemPeopleTalk cancelPublicItemPeopleTalk getListNotebookForAdmin publicItemNotebook "
            + "notPublicItemNotebook editItemNotebook getListBazaarForAdmin publicItemBazaarFromAdmin "
            + "notPublicItemBazaarFromAdmin rejectItemBazaarFromAdmin removeItemBazaarFromAdmin "
            + "tamdidItemBazaarFromAdmin editItemBazaarFromAdmin readShowListUsers "
            + "readShowListContactUs sendPushNews sendPushBazaar sendPushLink sendPushAdvertising").split(" ")));

    /** User posts that wait for moderation: each one notifies the admin devices (action MainActivityAdmin). */
    static final Set<String> FOR_REVIEW = new HashSet<>(Arrays.asList(("addComment addCommentImageUploadNew setPeopleTalk "
            + "setImageUploaed insertItemBazaar insertNotebook").split(" ")));

    final Map<String, H> routes = new HashMap<>();
    final Store db;
    final StubServer srv;
    final Random rnd = new Random();

    Backend(Store db, StubServer srv) {
        this.db = db;
        this.srv = srv;
        users();
        news();
        comments();
        imageUploads();
        peopleTalk();
        notebook();
        bazaar();
        messagesAndAdmin();
    }

    void on(String names, H h) { for (String n : names.split(" ")) routes.put(n, h); }

    /** The answer for the request's endpoint, or null when the name is not an endpoint. */
    JsonObject dispatch(StubServer.Req q) {
        H h = routes.get(q.seg);
        if (h == null) return null;
        try {
            if ((ADMIN_ONLY.contains(q.seg) || q.has("uidAdmin")) && admin(q) == null)
                throw new Fail("Admin session is not valid, please log in again");
            JsonObject r = h.run(q);
            if (FOR_REVIEW.contains(q.seg))
                push("New post", "A new post waits for review", null, null, null, null, "MainActivityAdmin", "admin devices");
            return r;
        } catch (Fail f) {
            return error(f.getMessage());
        }
    }

    // ---------------------------------------------------------------- answers

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("error_msg", "");
        return o;
    }

    static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        for (String f : FLAGS) o.addProperty(f, true);
        o.addProperty("error_msg", msg);
        o.addProperty("status", false);
        o.addProperty("isSet", false);
        return o;
    }

    /** One page (zero-based "Page") of items under listKey. An empty page sets the end flag (and
     *  "error"); admin lists and the message list then carry a one-element {"error":true} list. */
    JsonObject page(JsonObject r, String listKey, String flag, List<JsonObject> items, StubServer.Req q,
                    Function<JsonObject, JsonObject> view) {
        int from = (int) Math.max(0, num(q.get("Page"))) * PAGE;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + PAGE); i++) a.add(view.apply(items.get(i)));
        boolean end = a.size() == 0;
        if (end && (q.has("uidAdmin") || listKey.equals("messages") || listKey.equals("contactUsList"))) {
            JsonObject placeholder = new JsonObject();
            placeholder.addProperty("error", true);
            a.add(placeholder);
        }
        r.add(listKey, a);
        r.addProperty(flag, end);
        r.addProperty("error", end);
        if (end) r.addProperty("error_msg", "No more items");
        return r;
    }

    static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    /** A copy without the server-only keys (those starting with "_"). */
    static JsonObject clean(JsonObject r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet())
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    static JsonArray list(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(view.apply(r));
        return a;
    }

    static List<JsonObject> sorted(List<JsonObject> rows, String key, boolean desc) {
        List<JsonObject> out = new ArrayList<>(rows);
        Comparator<JsonObject> c = Comparator.comparingDouble(r -> num(s(r, key)));
        out.sort(desc ? c.reversed() : c);
        return out;
    }

    /** Copies the request value into the row when the key was sent ("null" text counts as empty). */
    static void set(JsonObject row, String field, StubServer.Req q, String key) {
        if (q.p.containsKey(key)) row.addProperty(field, q.get(key).equals("null") ? "" : q.get(key));
    }

    static void inc(JsonObject row, String field) { row.addProperty(field, String.valueOf(num(s(row, field)) + 1)); }

    static boolean pub(JsonObject r) { return "1".equals(s(r, "status")); }

    static boolean matches(String word, JsonObject r, String... fields) {
        if (word.trim().isEmpty()) return true;
        for (String f : fields) if (s(r, f).toLowerCase().contains(word.trim().toLowerCase())) return true;
        return false;
    }

    JsonObject admin(StubServer.Req q) {
        String uid = q.get("uidAdmin");
        return uid.isEmpty() ? null : db.find("admins", "unique_id", uid);
    }

    JsonObject user(String id) { return db.find("users", "id", id); }

    /** Owner check for user edits/removals: IdUser must be the row's owner. */
    static void owner(JsonObject row, String field, StubServer.Req q) {
        if (!q.has("IdUser") || !q.get("IdUser").equals(s(row, field))) throw new Fail("This item is not yours");
    }

    static String digits(String v) {
        StringBuilder b = new StringBuilder();
        for (char c : v.trim().toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            b.append(c);
        }
        return b.toString();
    }

    static String sha256(String v) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(v.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stored image URLs: Image_1..Image_n names of earlier uploads, plus a file part "image". */
    List<String> newImages(StubServer.Req q, int max) {
        List<String> out = new ArrayList<>();
        for (int i = 1; i <= max; i++) if (q.has("Image_" + i)) out.add(srv.imageUrl(q.get("Image_" + i).replace(".jpg", "")));
        if (q.files.containsKey("image")) out.add(srv.imageUrl(srv.storeImage(q.files.get("image"))));
        return out;
    }

    /** Applies DeleteImage ("[a, b]", names without .jpg) and the new images to the row's list. */
    void editImages(JsonObject row, String field, StubServer.Req q, int max) {
        List<String> images = strings(row, field);
        for (String n : q.get("DeleteImage").replaceAll("[\\[\\]]", "").split(",")) {
            String name = n.trim().replace(".jpg", "");
            if (!name.isEmpty()) images.removeIf(u -> u.endsWith("/" + name + ".jpg") || u.equals(name));
        }
        images.addAll(newImages(q, max));
        while (images.size() > max) images.remove(images.size() - 1);
        row.add(field, Store.array(images));
    }

    /** Likes of one device on comments, people-talk and telegram posts. */
    void votes(JsonObject view, String type, String id, StubServer.Req q) {
        String dev = q.get("AndroidId");
        int like = 0, dislike = 0;
        String mine = "";
        for (JsonObject v : db.where("votes", v -> type.equals(s(v, "type")) && id.equals(s(v, "target")))) {
            if ("like".equals(s(v, "state"))) like++; else dislike++;
            if (!dev.isEmpty() && dev.equals(s(v, "device"))) mine = s(v, "state");
        }
        view.addProperty("like", mine);
        view.addProperty("count_like", like);
        view.addProperty("count_dis_like", dislike);
    }

    void push(String title, String message, String image, String idNews, String url, String advertisingDate,
              String action, String audience) {
        JsonObject d = new JsonObject();
        String[] keys = {"title", "message", "image", "IdNews", "url", "advertisingDate", "action"};
        String[] vals = {title, message, image, idNews, url, advertisingDate, action};
        for (int i = 0; i < keys.length; i++) d.add(keys[i], vals[i] == null || vals[i].isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(vals[i]));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("data", d.toString());
        srv.pushes.add(m);
        System.out.println("Push to " + audience + ": " + m);
    }

    // ---------------------------------------------------------------- A. users, login, devices

    JsonObject userOut(JsonObject u) {
        return row("user_id", s(u, "id"), "name", s(u, "name"), "email", s(u, "email"), "phone", s(u, "phone"),
                "pic", s(u, "pic"), "tavalod", s(u, "tavalod"), "shahr", s(u, "shahr"));
    }

    JsonObject userByPhone(String phone, boolean create) {
        JsonObject u = phone.isEmpty() ? null : db.first("users", r -> phone.equals(s(r, "phone")));
        if (u == null && create) {
            u = row("id", db.nextId("users", "id"), "name", "", "email", "", "phone", phone, "pic", "",
                    "tavalod", "", "shahr", "", "created", now());
            db.table("users").add(u);
        }
        return u;
    }

    void users() {
        on("registerUser", q -> {
            String m = digits(q.need("Mobile"));
            if (!m.matches("\\+?[0-9]{7,15}")) throw new Fail("Mobile number is not valid");
            userByPhone(m, true);
            srv.sendSms(m, String.format("%04d", rnd.nextInt(10000)));
            return ok();
        });
        on("verifyCodeLogin", q -> {
            String m = digits(q.need("Mobile"));
            if (!srv.checkSms(m, digits(q.need("Code")))) throw new Fail("The code is wrong or has expired");
            JsonObject r = ok();
            r.add("user", userOut(userByPhone(m, true)));
            return r;
        });
        on("UpdateRegisterUser", q -> {
            JsonObject u = user(q.get("IdUser"));
            if (u == null) u = userByPhone(digits(q.get("Mobile")), false);
            if (u == null) throw new Fail("User not found, please log in again");
            set(u, "name", q, "Name");
            set(u, "email", q, "Email");
            set(u, "tavalod", q, "Tavalod");
            set(u, "shahr", q, "Shahr");
            if (q.files.containsKey("image")) u.addProperty("pic", srv.imageUrl(srv.storeImage(q.files.get("image"))));
            JsonObject r = ok();
            r.add("user", userOut(u));
            return r;
        });
        on("RegisterDevice RegisterDeviceAdmin", q -> {
            String id = q.need("androidId");
            JsonObject d = db.find("devices", "androidId", id);
            if (d == null) db.table("devices").add(d = row("androidId", id, "isAdmin", "0"));
            d.addProperty("token", q.get("token"));
            d.addProperty("idUser", q.get("IdUser"));
            d.addProperty("mobile", q.get("Mobile"));
            if (q.seg.equals("RegisterDeviceAdmin")) d.addProperty("isAdmin", "1");
            d.addProperty("lastSeen", now());
            return ok();
        });
        on("loginAdmin", q -> {
            if (!q.has("email") || !q.has("password")) throw new Fail("Required parameters email or password is missing!");
            JsonObject a = db.first("admins", r -> s(r, "email").equalsIgnoreCase(q.get("email").trim()));
            if (a == null || !sha256(q.get("password")).equals(s(a, "password_sha256")))
                throw new Fail("Login credentials are wrong. Please try again!");
            if (s(a, "unique_id").isEmpty()) a.addProperty("unique_id", UUID.randomUUID().toString());
            JsonObject r = ok();
            r.addProperty("uid", s(a, "unique_id"));
            r.add("admin", row("admin_id", s(a, "admin_id"), "name", s(a, "name"), "email", s(a, "email"),
                    "phone", s(a, "phone"), "pic", s(a, "pic"), "created_at", s(a, "created_at")));
            return r;
        });
        on("checkLoginAdmin", q -> {
            String uid = q.need("uniqueId");
            JsonObject a = db.first("admins", r -> s(r, "email").equalsIgnoreCase(q.get("email").trim()) && uid.equals(s(r, "unique_id")));
            if (a == null) throw new Fail("Your admin session has ended, please log in again");
            if (q.has("token") && !q.get("token").equals("null")) a.addProperty("token", q.get("token"));
            return ok();
        });
        on("recoveryPasswordAdmin", q -> {
            String email = q.need("Email").trim();
            JsonObject a = db.first("admins", r -> s(r, "email").equalsIgnoreCase(email));
            if (a == null) throw new Fail("No admin account with this email");
            String token = Long.toHexString(rnd.nextLong() & 0xffffffffffL);
            a.addProperty("_reset", token);
            System.out.println("Password reset code for " + email + ": " + token);
            return ok();
        });
    }

    // ---------------------------------------------------------------- B, C. home, news lists, items

    JsonObject ads(JsonObject r) {
        for (String k : new String[]{"activeAdvertising", "picAdvertising", "urlAdvertising"}) r.addProperty(k, db.setting(k));
        return r;
    }

    int commentCount(String type, String id) {
        return db.count("comments", c -> type.equals(s(c, "typeComment")) && id.equals(s(c, "news_id")) && pub(c));
    }

    JsonObject newsView(JsonObject n) {
        JsonObject v = clean(n);
        v.addProperty("comment_count", String.valueOf(commentCount("news", s(n, "id"))));
        v.addProperty("countImages", String.valueOf(strings(n, "images").size()));
        return v;
    }

    /** Published news of the wanted kind, newest first. */
    List<JsonObject> news(Predicate<JsonObject> p) {
        return sorted(db.where("news", n -> pub(n) && p.test(n)), "id", true);
    }

    static Predicate<JsonObject> inCat(StubServer.Req q) {
        return n -> !q.has("IdCat") || strings(n, "_cats").contains(q.get("IdCat"));
    }

    static boolean media(JsonObject n) { return "media".equals(s(n, "post_type")) || "gallery".equals(s(n, "post_type")); }

    void news() {
        on("readListCategoryMain", q -> {
            JsonObject r = ok();
            List<JsonObject> cats = sorted(db.table("categories"), "order", false);
            r.add("category", list(cats, Backend::clean));
            r.addProperty("errorCategory", cats.isEmpty());
            r.addProperty("errorUpdate", false);
            r.addProperty("version_code", num(db.setting("version_code")));
            r.addProperty("force_update", num(db.setting("force_update")));
            r.addProperty("link_update", db.setting("link_update"));
            r.addProperty("Tapsell", !"false".equals(db.setting("Tapsell")));
            r.add("banners", list(news(n -> "1".equals(s(n, "_special"))), this::newsView));
            return r;
        });
        on("readListNews", q -> {
            JsonObject r = page(ads(ok()), "news", "errorNews", news(n -> true), q, this::newsView);
            r.add("banners", list(news(n -> "1".equals(s(n, "_banner"))), this::newsView));
            return r;
        });
        on("readListAllNewNewsCategory", q -> page(ok(), "news", "errorNews", news(inCat(q)), q, this::newsView));
        on("readListAllVisitedNewsCategory", q -> page(ok(), "news", "errorNews", sorted(news(inCat(q)), "visit_post", true), q, this::newsView));
        on("readListAllMostCommentNewsCategory", q -> {
            List<JsonObject> l = news(inCat(q));
            l.sort(Comparator.comparingInt((JsonObject n) -> commentCount("news", s(n, "id"))).reversed());
            return page(ok(), "news", "errorNews", l, q, this::newsView);
        });
        on("readListSpeciaNews", q -> page(ok(), "news", "errorNews", news(inCat(q).and(n -> "1".equals(s(n, "_special")))), q, this::newsView));
        on("readListVideosAndGallery", q -> page(ads(ok()), "news", "errorNews", news(Backend::media), q, this::newsView));
        on("readListGallery", q -> page(ok(), "news", "errorNews", news(n -> "gallery".equals(s(n, "post_type"))), q, this::newsView));
        on("searchListNews", q -> page(ok(), "news", "errorNews",
                news(n -> matches(q.get("Word"), n, "post_title", "post_excerpt", "post_content", "sarTitr")), q, this::newsView));
        on("searchNewsTag", q -> {
            String tag = q.need("tagID");
            return page(ok(), "news", "errorNews", news(n -> strings(n, "_tags").contains(tag)), q, this::newsView);
        });
        on("searchListVideosAndGallery", q -> page(ok(), "news", "errorNews",
                news(n -> media(n) && matches(q.get("Word"), n, "post_title", "post_excerpt", "post_content")), q, this::newsView));
        on("getItemNews getItemGallery getItemVideo", q -> {
            JsonObject n = db.get("news", "id", q.need("IdNews"));
            JsonObject r = ads(ok());
            r.addProperty("errorNews", false);
            JsonArray one = new JsonArray();
            one.add(newsView(n));
            r.add("news", one);
            List<String> images = new ArrayList<>(strings(n, "images"));
            if (!s(n, "pic").isEmpty()) images.add(0, s(n, "pic"));
            r.add("Images", Store.array(images));
            List<String> ids = strings(n, "_tags"), texts = new ArrayList<>();
            for (String t : ids) texts.add(s(db.find("tags", "id", t), "text"));
            r.add("tagsID", Store.array(ids));
            r.add("tagsText", Store.array(texts));
            List<String> cats = strings(n, "_cats");
            List<JsonObject> related = news(o -> !s(o, "id").equals(s(n, "id")) && !Collections.disjoint(cats, strings(o, "_cats")));
            r.add("categorys", list(related.subList(0, Math.min(6, related.size())), this::newsView));
            r.add("Podcast", new JsonArray());
            return r;
        });
        on("setVisit", q -> {
            JsonObject n = db.get("news", "id", q.need("IdNews"));
            inc(n, "visit_post");
            JsonObject r = ok();
            r.addProperty("insert", s(n, "visit_post"));
            return r;
        });
        on("addReport addReportBazaar", q -> {
            String id = q.need("IdNews"), type = q.get("TypeReport");
            if (q.seg.equals("addReportBazaar")) db.get("bazaar", "ID", id);
            else if (type.startsWith("Comment")) db.get("comments", "comment_ID", id);
            else db.get(type.equalsIgnoreCase("Notebook") ? "notebook" : type.equals("Telegram") ? "telegram"
                    : type.equals("PeopleTalk") ? "peopleTalk" : "news", "id", id);
            db.table("reports").add(row("id", db.nextId("reports", "id"), "IdNews", id,
                    "TypeReport", q.seg.equals("addReportBazaar") ? "Bazaar" : type, "Reports", q.need("Reports"),
                    "IdUser", q.get("IdUser"), "date", now()));
            return ok();
        });
    }

    // ---------------------------------------------------------------- D. comments

    JsonObject commentView(JsonObject c, StubServer.Req q, boolean withReplies) {
        JsonObject v = clean(c);
        String id = s(c, "comment_ID");
        votes(v, "comment", id, q);
        v.addProperty("picUser", s(user(s(c, "comment_user_ID")), "pic"));
        boolean img = "imgUpload".equals(s(c, "typeComment"));
        JsonObject item = db.find(img ? "imageUploads" : "news", "id", s(c, "news_id"));
        v.addProperty("titelNews", s(item, img ? "titel" : "post_title"));
        v.addProperty("commentTypeName", img ? "Photo" : "News");
        v.addProperty("post_type", img ? "" : s(item, "post_type"));
        v.addProperty("idPostImageUpload", img ? s(c, "news_id") : "0");
        List<JsonObject> replies = sorted(db.where("comments", r -> id.equals(s(r, "comment_parent")) && pub(r)), "comment_ID", false);
        v.addProperty("commentCount", String.valueOf(replies.size()));
        if (withReplies) v.add("Reply", list(replies, r -> commentView(r, q, false)));
        return v;
    }

    void comments() {
        on("readListComments readListCommentsImageUploadNew", q -> {
            boolean img = q.seg.endsWith("ImageUploadNew");
            String id = q.need(img ? "IdImageUpload" : "IdNews"), type = img ? "imgUpload" : "news";
            db.get(img ? "imageUploads" : "news", "id", id);
            List<JsonObject> l = sorted(db.where("comments", c -> type.equals(s(c, "typeComment")) && id.equals(s(c, "news_id"))
                    && pub(c) && "0".equals(s(c, "comment_parent"))), "comment_ID", true);
            return page(ok(), "comments", "errorComments", l, q, c -> commentView(c, q, true));
        });
        on("readListReplyComment", q -> page(ok(), "comments", "errorComments",
                Collections.singletonList(db.get("comments", "comment_ID", q.need("IdCommend"))), q, c -> commentView(c, q, true)));
        on("addComment addCommentImageUploadNew", q -> {
            boolean img = q.seg.equals("addCommentImageUploadNew");
            String id = q.need("IdNews"), text = q.need("Text"), parent = q.has("ParentSubcategory") ? q.get("ParentSubcategory") : "0";
            db.get(img ? "imageUploads" : "news", "id", id);
            if (!parent.equals("0")) db.get("comments", "comment_ID", parent);
            JsonObject u = user(q.get("IdUser"));
            db.table("comments").add(row("comment_ID", db.nextId("comments", "comment_ID"), "news_id", id,
                    "typeComment", img ? "imgUpload" : "news", "comment_user_ID", u == null ? "" : s(u, "id"),
                    "comment_author", q.has("NameUser") ? q.get("NameUser") : s(u, "name"), "comment_author_email", q.get("Email"),
                    "comment_author_IP", q.ip, "comment_content", text, "comment_date", now(), "comment_parent", parent, "status", "0"));
            return ok();
        });
        on("editComment", q -> {
            JsonObject c = db.get("comments", "comment_ID", q.need("IdCommend"));
            boolean adm = q.has("uidAdmin");
            if (!adm) owner(c, "comment_user_ID", q);
            set(c, "comment_author", q, "NameUser");
            set(c, "comment_content", q, "Text");
            set(c, "comment_author_email", q, "Email");
            c.addProperty("status", adm ? (q.has("State") ? q.get("State") : s(c, "status")) : "0");
            return ok();
        });
        on("removeComments", q -> {
            JsonObject c = db.get("comments", "comment_ID", q.need("IdCommend"));
            if (!q.has("uidAdmin")) owner(c, "comment_user_ID", q);
            db.table("comments").removeIf(r -> r == c || s(c, "comment_ID").equals(s(r, "comment_parent")));
            return ok();
        });
        on("addLikeComment", q -> {
            String type = q.need("TypeComment"), id = q.need("IdCommend"), dev = q.need("AndroidId"), state = q.get("LikeComment");
            String vt = type.equals("peopleTalk") || type.equals("telegram") ? type : "comment";
            if (vt.equals("comment")) db.get("comments", "comment_ID", id);
            else db.get(vt, "id", id);
            if (!state.isEmpty() && !state.equals("like") && !state.equals("disLike")) throw new Fail("Unknown vote " + state);
            db.table("votes").removeIf(v -> vt.equals(s(v, "type")) && id.equals(s(v, "target")) && dev.equals(s(v, "device")));
            if (!state.isEmpty()) db.table("votes").add(row("type", vt, "target", id, "device", dev, "state", state));
            return ok();
        });
        on("showListComments", q -> {
            String u = q.need("IdUser");
            return page(ok(), "comments", "errorComments",
                    sorted(db.where("comments", c -> u.equals(s(c, "comment_user_ID"))), "comment_ID", true), q, c -> commentView(c, q, false));
        });
        on("getListComments", q -> {
            String f = q.need("Filter");
            String type = f.startsWith("CommentsSendPic") ? "imgUpload" : "news";
            boolean published = !f.endsWith("NotPublic");
            return page(ok(), "comments", "errorComments", sorted(db.where("comments",
                    c -> type.equals(s(c, "typeComment")) && pub(c) == published), "comment_ID", true), q, c -> commentView(c, q, false));
        });
        moderate("publicItemComment", "comments", "comment_ID", "IdCommend", "status", "1", "ManagerAccountActivityComment");
        moderate("cancelPublicItemComment", "comments", "comment_ID", "IdCommend", "status", "0", null);
    }

    /** Admin status change of one row; a publication also pushes a note to the author. */
    void moderate(String name, String table, String key, String param, String field, String value, String action) {
        on(name, q -> {
            JsonObject r = db.get(table, key, q.need(param));
            r.addProperty(field, value);
            if (action != null) push("Published", "Your post was published", null, null, null, null, action, "user " + q.get("IdUser"));
            return ok();
        });
    }

    // ---------------------------------------------------------------- E. image uploads

    JsonObject imageView(JsonObject i) {
        JsonObject v = clean(i);
        v.addProperty("comment_count", String.valueOf(commentCount("imgUpload", s(i, "id"))));
        v.addProperty("picUser", s(user(s(i, "idUser")), "pic"));
        return v;
    }

    void imageUploads() {
        on("uploadImageActivity uploadImageNoteBook upload", q -> {
            byte[] f = q.files.get("image");
            if (f == null || f.length == 0) throw new Fail("No image file was sent");
            JsonObject r = ok();
            r.addProperty("status", true);
            r.addProperty("errors", false);
            r.addProperty("image_name", srv.storeImage(f));
            return r;
        });
        on("setImageUploaed", q -> {
            List<String> images = newImages(q, 1);
            if (images.isEmpty()) throw new Fail("No image was sent");
            JsonObject u = user(q.get("IdUser"));
            db.table("imageUploads").add(row("id", db.nextId("imageUploads", "id"), "idUser", u == null ? "" : s(u, "id"),
                    "nameUser", q.has("NameUser") ? q.get("NameUser") : s(u, "name"), "titel", q.get("Titel"), "text", q.get("Text"),
                    "pic", images.get(0), "date", now(), "visit_post", "0", "status", "0", "ip_address", q.ip));
            return ok();
        });
        on("readListImageUploaedNew", q -> page(ok(), "ImageUpload", "errorImageUpload",
                sorted(db.where("imageUploads", Backend::pub), "id", true), q, this::imageView));
        on("getItemImageUploadNew", q -> {
            JsonObject i = db.get("imageUploads", "id", q.need("IdImageUpload"));
            JsonObject r = ok();
            r.addProperty("errorImageUpload", false);
            JsonArray one = new JsonArray();
            one.add(imageView(i));
            r.add("ImageUpload", one);
            List<JsonObject> more = sorted(db.where("imageUploads", o -> pub(o) && o != i), "id", true);
            r.add("categorys", list(more.subList(0, Math.min(6, more.size())), this::imageView));
            return r;
        });
        on("setVisitImageUpload", q -> {
            JsonObject i = db.get("imageUploads", "id", q.need("IdImageUpload"));
            inc(i, "visit_post");
            JsonObject r = ok();
            r.addProperty("insert", s(i, "visit_post"));
            return r;
        });
        on("editImageUpload", q -> {
            JsonObject i = db.get("imageUploads", "id", q.need("IdImageUpload"));
            boolean adm = q.has("uidAdmin");
            if (!adm) owner(i, "idUser", q);
            set(i, "nameUser", q, "NameUser");
            set(i, "text", q, "Text");
            set(i, "titel", q, "Titel");
            i.addProperty("status", adm ? (q.has("State") ? q.get("State") : s(i, "status")) : "0");
            return ok();
        });
        on("removeImageUpload", q -> {
            JsonObject i = db.get("imageUploads", "id", q.need("IdImageUpload"));
            if (!q.has("uidAdmin")) owner(i, "idUser", q);
            db.table("imageUploads").remove(i);
            db.table("comments").removeIf(c -> "imgUpload".equals(s(c, "typeComment")) && s(i, "id").equals(s(c, "news_id")));
            return ok();
        });
        on("getListImageUpload", q -> {
            Predicate<JsonObject> p;
            if (q.has("uidAdmin")) {
                boolean published = q.need("Filter").equals("imageUploadPublic");
                p = i -> pub(i) == published;
            } else {
                String u = q.need("IdUser");
                p = i -> u.equals(s(i, "idUser"));
            }
            return page(ok(), "ImageUpload", "errorImageUpload", sorted(db.where("imageUploads", p), "id", true), q, this::imageView);
        });
        moderate("publicItemImageUpload", "imageUploads", "id", "IdImageUpload", "status", "1", "ManagerAccountActivityImageUpload");
        moderate("cancelPublicItemImageUpload", "imageUploads", "id", "IdImageUpload", "status", "0", null);
    }

    // ---------------------------------------------------------------- F. people talk

    JsonObject talkView(JsonObject t, StubServer.Req q, boolean withReplies) {
        JsonObject v = clean(t);
        String id = s(t, "id");
        votes(v, "peopleTalk", id, q);
        v.addProperty("picUser", s(user(s(t, "idUser")), "pic"));
        v.addProperty("text_parent", s(db.find("peopleTalk", "id", s(t, "comment_parent")), "text"));
        List<JsonObject> replies = sorted(db.where("peopleTalk", r -> id.equals(s(r, "comment_parent")) && pub(r)), "id", false);
        v.addProperty("comment_count", String.valueOf(replies.size()));
        if (withReplies) v.add("Reply", list(replies, r -> talkView(r, q, false)));
        return v;
    }

    void peopleTalk() {
        on("readListPeopleTalk", q -> page(ok(), "peopleTalk", "errorPeopleTalk",
                sorted(db.where("peopleTalk", t -> pub(t) && "0".equals(s(t, "level_talk"))), "id", true), q, t -> talkView(t, q, false)));
        on("readListReplyPeopleTalk", q -> page(ok(), "peopleTalk", "errorPeopleTalk",
                Collections.singletonList(db.get("peopleTalk", "id", q.need("ID"))), q, t -> talkView(t, q, true)));
        on("setPeopleTalk", q -> {
            // Level "1" is a reply from the list, "2" a reply from the reply screen (ReplyPeoplesActivity): both are replies.
            String level = "0".equals(q.get("Level")) || q.get("Level").isEmpty() ? "0" : "1", parent = level.equals("1") ? q.need("ParentSubcategory") : "0";
            if (level.equals("1")) db.get("peopleTalk", "id", parent);
            JsonObject u = user(q.get("IdUser"));
            db.table("peopleTalk").add(row("id", db.nextId("peopleTalk", "id"), "idUser", u == null ? "" : s(u, "id"),
                    "nameUser", q.has("NameUser") ? q.get("NameUser") : s(u, "name"), "email", q.get("Email"), "text", q.need("Text"),
                    "date", now(), "level_talk", level, "comment_parent", parent, "status", "0", "ip_address", q.ip));
            return ok();
        });
        on("editPeopleTalk", q -> {
            JsonObject t = db.get("peopleTalk", "id", q.need("IdCommend"));
            boolean adm = q.has("uidAdmin");
            if (!adm) owner(t, "idUser", q);
            set(t, "nameUser", q, "NameUser");
            set(t, "text", q, "Text");
            set(t, "email", q, "Email");
            t.addProperty("status", adm ? (q.has("State") ? q.get("State") : s(t, "status")) : "0");
            return ok();
        });
        on("removePeopleTalk", q -> {
            JsonObject t = db.get("peopleTalk", "id", q.need("IdCommend"));
            if (!q.has("uidAdmin")) owner(t, "idUser", q);
            db.table("peopleTalk").removeIf(r -> r == t || s(t, "id").equals(s(r, "comment_parent")));
            return ok();
        });
        on("getListPeopleTalk", q -> {
            Predicate<JsonObject> p;
            if (q.has("uidAdmin")) {
                boolean published = q.need("Filter").equals("peopelTalkPublic");
                p = t -> pub(t) == published;
            } else {
                String u = q.need("IdUser");
                p = t -> u.equals(s(t, "idUser"));
            }
            return page(ok(), "peopleTalk", "errorPeopleTalk", sorted(db.where("peopleTalk", p), "id", true), q, t -> talkView(t, q, false));
        });
        moderate("publicItemPeopleTalk", "peopleTalk", "id", "IdCommend", "status", "1", "ManagerAccountActivityPeopleTalk");
        moderate("cancelPublicItemPeopleTalk", "peopleTalk", "id", "IdCommend", "status", "0", null);
    }

    // ---------------------------------------------------------------- G. notebook

    /** Name of a nested taxonomy entry: table rows hold a list under listKey of {id, nameKey}. */
    String nested(String table, String listKey, String nameKey, String id) {
        for (JsonObject r : db.table(table))
            for (JsonElement e : r.getAsJsonArray(listKey))
                if (id.equals(s(e.getAsJsonObject(), "id"))) return s(e.getAsJsonObject(), nameKey);
        return "";
    }

    JsonObject notebookView(JsonObject n, StubServer.Req q) {
        JsonObject v = clean(n);
        String id = s(n, "id"), dev = q.get("AndroidId");
        v.addProperty("category", s(db.find("notebookCategories", "id", s(n, "idCategory")), "categoryName"));
        v.addProperty("subCategory", nested("notebookCategories", "subCatNotebook", "subcategoryName", s(n, "idSubCategory")));
        v.addProperty("state", s(db.find("notebookCities", "id", s(n, "idState")), "stateName"));
        v.addProperty("city", nested("notebookCities", "cities", "cityName", s(n, "idCity")));
        v.addProperty("bookMark", String.valueOf(db.count("bookmarks", b -> id.equals(s(b, "target")))));
        v.addProperty("myBookMark", !dev.isEmpty() && db.count("bookmarks", b -> id.equals(s(b, "target")) && dev.equals(s(b, "device"))) > 0);
        List<JsonObject> ratings = db.where("ratings", r -> id.equals(s(r, "target")));
        double total = 0;
        for (JsonObject r : ratings) total += Double.parseDouble(s(r, "stars"));
        v.addProperty("countPoints", ratings.size());
        v.addProperty("totalPoints", (int) Math.round(total));
        return v;
    }

    JsonObject taxonomy(JsonObject r) {
        r.add("CatNotebook", list(db.table("notebookCategories"), Backend::clean));
        r.add("CityNotebook", list(db.table("notebookCities"), Backend::clean));
        return r;
    }

    JsonObject notebookItem(JsonObject n, StubServer.Req q) {
        JsonObject r = ok();
        r.addProperty("errorNotebook", false);
        r.add("itemNotebook", notebookView(n, q));
        return r;
    }

    /** Form fields of insertNotebook / editNotebook; insert sends the two phones swapped. */
    static void notebookFields(JsonObject n, StubServer.Req q, boolean swappedPhones) {
        String[][] map = {{"titel", "Titel"}, {"desc", "Text"}, {"address", "Address"}, {"idCategory", "Category"},
                {"idSubCategory", "SubCategory"}, {"idCity", "City"}, {"idState", "State"}, {"email", "EmailNootebok"},
                {"whatsapp", "Whatsapp"}, {"telegram", "Telegram"}, {"instagram", "Instagram"}, {"twitter", "Twitter"},
                {"site", "Site"}, {"showMap", "ShowMap"}, {"latitude", "Latitude"}, {"longitude", "Longitude"},
                {"phone", swappedPhones ? "Phone2" : "Phone"}, {"phone2", swappedPhones ? "Phone" : "Phone2"}};
        for (String[] m : map) set(n, m[0], q, m[1]);
    }

    void notebook() {
        on("searchListNotebook", q -> {
            String[][] filters = {{"idCategory", "Category"}, {"idSubCategory", "SubCategory"}, {"idCity", "City"}, {"idState", "State"}};
            List<JsonObject> l = sorted(db.where("notebook", n -> {
                for (String[] f : filters) if (q.has(f[1]) && !q.get(f[1]).equals("null") && !q.get(f[1]).equals(s(n, f[0]))) return false;
                return pub(n) && matches(q.get("Word"), n, "titel", "desc", "address");
            }), "id", true);
            return page(taxonomy(ok()), "notebook", "errorNotebook", l, q, n -> notebookView(n, q));
        });
        on("readItemNotebook", q -> notebookItem(db.get("notebook", "id", q.need("IdNews")), q));
        on("readNotebookForEdit", q -> taxonomy(notebookItem(db.get("notebook", "id", q.need("IdNews")), q)));
        on("setVisitNotebook", q -> {
            JsonObject n = db.get("notebook", "id", q.need("IdNews"));
            inc(n, "views");
            JsonObject r = ok();
            r.addProperty("insert", s(n, "views"));
            return r;
        });
        on("addBookMarkNotebook", q -> {
            String id = s(db.get("notebook", "id", q.need("IdNews")), "id"), dev = q.need("AndroidId");
            boolean on = Boolean.parseBoolean(q.need("BookMark").trim());
            db.table("bookmarks").removeIf(b -> id.equals(s(b, "target")) && dev.equals(s(b, "device")));
            if (on) db.table("bookmarks").add(row("target", id, "device", dev, "date", now()));
            JsonObject r = ok();
            r.addProperty("isSet", on);
            return r;
        });
        on("readListBookMarkNotebook", q -> {
            String dev = q.need("AndroidId");
            return page(ok(), "notebook", "errorNotebook", sorted(db.where("notebook", n -> !"delete".equals(s(n, "status"))
                    && db.count("bookmarks", b -> s(n, "id").equals(s(b, "target")) && dev.equals(s(b, "device"))) > 0), "id", true),
                    q, n -> notebookView(n, q));
        });
        on("addRatingNotebook", q -> {
            String id = s(db.get("notebook", "id", q.need("IdNews")), "id"), u = q.need("IdUser");
            double stars;
            try { stars = Double.parseDouble(q.need("Rating")); } catch (NumberFormatException e) { stars = 0; }
            if (stars <= 0 || stars > 5) throw new Fail("Rating must be between 1 and 5");
            db.table("ratings").removeIf(r -> id.equals(s(r, "target")) && u.equals(s(r, "user")));
            db.table("ratings").add(row("target", id, "user", u, "stars", stars));
            return ok();
        });
        on("insertNotebook", q -> {
            JsonObject n = row("id", db.nextId("notebook", "id"), "user_id", q.get("IdUser"), "status", "0", "views", "0",
                    "titel", q.need("Titel"), "image", Store.array(newImages(q, 3)));
            for (String k : new String[]{"desc", "address", "phone", "phone2", "email", "whatsapp", "telegram", "instagram", "twitter",
                    "site", "idCategory", "idSubCategory", "idState", "idCity", "latitude", "longitude", "showMap"}) n.addProperty(k, "");
            notebookFields(n, q, true);
            db.table("notebook").add(n);
            JsonObject r = ok();
            r.addProperty("insert", s(n, "id"));
            return r;
        });
        on("editNotebook editItemNotebook", q -> {
            JsonObject n = db.get("notebook", "id", q.need("ID"));
            boolean adm = q.has("uidAdmin");
            if (!adm) owner(n, "user_id", q);
            notebookFields(n, q, false);
            editImages(n, "image", q, 3);
            if (!adm) n.addProperty("status", "0");
            return notebookItem(n, q);
        });
        on("searchListEditNotebook", q -> {
            String u = q.need("IdUser");
            return page(taxonomy(ok()), "notebook", "errorNotebook", sorted(db.where("notebook", n -> u.equals(s(n, "user_id"))
                    && !"delete".equals(s(n, "status")) && matches(q.get("Word"), n, "titel", "desc")), "id", true), q, n -> notebookView(n, q));
        });
        on("removeNotebook", q -> {
            JsonObject n = db.get("notebook", "id", q.has("IDitem") ? q.get("IDitem") : q.need("IdNews"));
            if (!q.has("uidAdmin")) owner(n, "user_id", q);
            n.addProperty("status", "delete");
            return ok();
        });
        on("getListNotebookForAdmin", q -> {
            String f = q.need("Filter");
            String status = f.equals("PUBLIC") ? "1" : f.equals("NOT_PUBLIC") ? "0" : f.equals("REJECT") ? "reject" : "delete";
            return page(ok(), "notebook", "errorNotebook", sorted(db.where("notebook", n -> status.equals(s(n, "status"))), "id", true),
                    q, n -> notebookView(n, q));
        });
        moderate("publicItemNotebook", "notebook", "id", "IdNews", "status", "1", null);
        moderate("notPublicItemNotebook", "notebook", "id", "IdNews", "status", "0", null);
    }

    // ---------------------------------------------------------------- H. bazaar

    /** The category and its ancestors, leaf first. */
    List<JsonObject> chain(String categoryId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject c = db.find("bazaarCategories", "ID", categoryId);
        while (c != null && out.size() < 5) {
            out.add(c);
            String up = num(s(c, "PARENT")) > 0 ? s(c, "PARENT") : s(c, "CATEGORY_ID");
            c = num(up) > 0 ? db.find("bazaarCategories", "ID", up) : null;
        }
        return out;
    }

    boolean inCategory(JsonObject ad, String id) {
        for (JsonObject c : chain(s(ad, "CATEGORY_ID"))) if (id.equals(s(c, "ID"))) return true;
        return false;
    }

    JsonObject adView(JsonObject a) {
        JsonObject v = clean(a);
        List<JsonObject> ch = chain(s(a, "CATEGORY_ID"));
        v.addProperty("SUBCATEGORY_NAME", ch.isEmpty() ? "" : s(ch.get(0), "SUBCATEGORY_NAME"));
        v.addProperty("PARENT_NAME", ch.size() < 2 ? "" : s(ch.get(1), "SUBCATEGORY_NAME"));
        v.addProperty("CATEGORY_NAME", ch.isEmpty() ? "" : s(ch.get(ch.size() - 1), "CATEGORY_NAME"));
        v.addProperty("CITY_NAME", s(db.find("bazaarLocations", "ID", s(a, "CITY_ID")), "CITY_NAME"));
        v.addProperty("STATE_NAME", s(db.find("bazaarLocations", "ID", s(a, "STATE_ID")), "STATE_NAME"));
        long days = 0;
        try {
            days = (System.currentTimeMillis() - new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(a, "DATE")).getTime()) / 86400000L;
        } catch (Exception ignored) {
            // unparsable date: shown as today
        }
        v.addProperty("human_date", days <= 0 ? "امروز" : days <= 30 ? days + " روز پیش" : "بیش از یک ماه پیش");
        if (!v.has("image")) v.add("image", new JsonArray());
        return v;
    }

    static boolean visible(JsonObject a) {
        return "1".equals(s(a, "IS_ACTIVE")) && "1".equals(s(a, "IS_SHOWN")) && !"1".equals(s(a, "IS_REJECTED")) && !"1".equals(s(a, "IS_EXPIRED"));
    }

    JsonObject bazaarLists(JsonObject r) {
        r.add("Categories", list(db.table("bazaarCategories"), Backend::clean));
        r.add("Locations", list(db.table("bazaarLocations"), Backend::clean));
        return r;
    }

    /** Custom fields of a category (any level), with the ad's saved answers when given. */
    JsonArray fields(List<String> categoryIds, JsonObject answers) {
        Set<String> ids = new HashSet<>();
        for (String c : categoryIds) for (JsonObject x : chain(c)) ids.add(s(x, "ID"));
        JsonArray out = new JsonArray();
        for (JsonObject f : db.table("customFields")) {
            if (Collections.disjoint(ids, strings(f, "_cats"))) continue;
            JsonObject v = clean(f);
            String answer = s(answers, s(f, "id"));
            List<String> chosen = Arrays.asList(answer.split(","));
            v.addProperty("infoValue", answer);
            for (JsonElement o : v.getAsJsonArray("options"))
                o.getAsJsonObject().addProperty("selected", chosen.contains(s(o.getAsJsonObject(), "option_key")));
            out.add(v);
        }
        return out;
    }

    /** [label, value] pairs of the ad's custom-field answers; option keys shown by their labels. */
    JsonArray adsInfo(JsonObject ad) {
        JsonArray out = new JsonArray();
        JsonObject answers = ad.getAsJsonObject("_fields");
        if (answers == null) return out;
        for (Map.Entry<String, JsonElement> e : answers.entrySet()) {
            JsonObject f = db.find("customFields", "id", e.getKey());
            if (f == null) continue;
            String value = e.getValue().getAsString();
            List<String> labels = new ArrayList<>();
            for (String key : value.split(",")) {
                String label = key;
                for (JsonElement o : f.getAsJsonArray("options"))
                    if (key.equals(s(o.getAsJsonObject(), "option_key"))) label = s(o.getAsJsonObject(), "option_value");
                labels.add(label);
            }
            JsonArray pair = new JsonArray();
            pair.add(s(f, "title"));
            pair.add(String.join("، ", labels));
            out.add(pair);
        }
        return out;
    }

    /** Ad form fields of insertItemBazaar / editItemBazaarFrom*. */
    void adFields(JsonObject a, StubServer.Req q) {
        String[][] map = {{"ADS_TITLE", "Titel"}, {"ADS_SLUG", "Slug"}, {"ADS_DESCRIPTION", "Text"}, {"ADS_PRICE", "Price"},
                {"ADS_OWNER_PHONE", "Phone"}, {"ADS_OWNER_EMAIL", "EmailBazaar"}, {"CATEGORY_ID", "Category"},
                {"SHOW_MAP", "ShowMap"}, {"LATITUDE", "Latitude"}, {"LONGITUDE", "Longitude"}};
        for (String[] m : map) set(a, m[0], q, m[1]);
        String loc = q.has("City") ? q.get("City") : q.get("State");
        JsonObject l = db.find("bazaarLocations", "ID", loc);
        if (l != null) {
            boolean state = num(s(l, "STATE_ID")) == 0;
            a.addProperty("STATE_ID", state ? s(l, "ID") : s(l, "STATE_ID"));
            a.addProperty("CITY_ID", state ? "" : s(l, "ID"));
        }
        if (q.has("Json")) {
            JsonObject answers = new JsonObject();
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(q.get("Json")).getAsJsonObject().entrySet()) {
                    List<String> parts = new ArrayList<>();
                    if (e.getValue().isJsonArray()) for (JsonElement x : e.getValue().getAsJsonArray()) parts.add(x.getAsString());
                    else parts.add(e.getValue().getAsString());
                    answers.addProperty(e.getKey(), String.join(",", parts));
                }
            } catch (RuntimeException e) {
                throw new Fail("Json is not valid");
            }
            a.add("_fields", answers);
        }
    }

    /** The ad's owner by Tel / Email / IdUser (user edits and removals). */
    boolean ownsAd(JsonObject a, StubServer.Req q) {
        JsonObject u = user(s(a, "USER_ID"));
        String tel = digits(q.get("Tel")), mail = q.get("Email").trim();
        return (q.has("IdUser") && q.get("IdUser").equals(s(a, "USER_ID")))
                || (!tel.isEmpty() && (tel.equals(s(a, "ADS_OWNER_PHONE")) || tel.equals(s(u, "phone"))))
                || (!mail.isEmpty() && (mail.equalsIgnoreCase(s(a, "ADS_OWNER_EMAIL")) || mail.equalsIgnoreCase(s(u, "email"))));
    }

    JsonObject oneAd(JsonObject r, JsonObject a) {
        JsonArray one = new JsonArray();
        one.add(adView(a));
        r.add("Bazaar", one);
        return r;
    }

    void bazaar() {
        on("readAllDivarList getFilterList", q -> {
            String cat = q.has("SubCategory") ? q.get("SubCategory") : q.has("Category") ? q.get("Category") : q.get("ParentSubcategory");
            String plan = q.get("Plan");
            List<JsonObject> l = sorted(db.where("bazaar", a -> visible(a)
                    && (cat.isEmpty() || inCategory(a, cat))
                    && (!q.has("City") || q.get("City").equals(s(a, "CITY_ID")))
                    && (!q.has("State") || q.get("State").equals(s(a, "STATE_ID")))
                    && (!plan.equals("specials") || num(s(a, "PLAN_STARS")) > 0)
                    && (!plan.equals("text") || strings(a, "image").isEmpty())), "ID", true);
            return page(bazaarLists(ads(ok())), "Bazaar", "errorBazaar", l, q, this::adView);
        });
        on("searchListBazaar", q -> page(ok(), "Bazaar", "errorBazaar", sorted(db.where("bazaar",
                a -> visible(a) && matches(q.get("Word"), a, "ADS_TITLE", "ADS_DESCRIPTION")), "ID", true), q, this::adView));
        on("getItemBazaar", q -> {
            JsonObject a = db.get("bazaar", "ID", q.need("IdNews"));
            inc(a, "VIEWS");
            JsonObject r = oneAd(ok(), a);
            r.addProperty("errorBazaar", false);
            r.add("AdsInfo", adsInfo(a));
            r.addProperty("idUserBazaar", s(a, "USER_ID"));
            return r;
        });
        on("getCustomFieldOptions", q -> {
            List<String> ids = new ArrayList<>();
            for (String k : new String[]{"Category", "SubCategory", "ParentSubcategory"}) if (q.has(k)) ids.add(q.get(k));
            if (ids.isEmpty()) throw new Fail("Required parameter Category is missing");
            JsonObject r = ok();
            r.add("CustomField", fields(ids, null));
            return r;
        });
        on("insertItemBazaar", q -> {
            String tel = digits(q.get("Tel"));
            JsonObject u = userByPhone(tel, false);
            if (u == null && q.has("Email")) u = db.first("users", x -> s(x, "email").equalsIgnoreCase(q.get("Email").trim()));
            if (u == null && !tel.isEmpty()) u = userByPhone(tel, true);
            db.get("bazaarCategories", "ID", q.need("Category"));
            JsonObject a = row("ID", db.nextId("bazaar", "ID"), "USER_ID", s(u, "id"), "PLAN_STARS", "0", "ADS_LINK", "",
                    "ADS_OWNER_PHONE", "", "ADS_OWNER_EMAIL", "", "ADS_PRICE", "", "ADS_SLUG", "", "ADS_DESCRIPTION", "",
                    "CITY_ID", "", "STATE_ID", "", "LATITUDE", "", "LONGITUDE", "", "SHOW_MAP", "0", "DATE", now(),
                    "IS_ACTIVE", "1", "IS_SHOWN", "0", "IS_PAID", "0", "IS_REJECTED", "0", "IS_EXPIRED", "0",
                    "image", Store.array(newImages(q, 8)), "VIEWS", "0", "ADS_TITLE", q.need("Titel"));
            adFields(a, q);
            a.addProperty("ADS_LINK", "http://127.0.0.1:" + srv.port() + "/ads/" + s(a, "ID") + "/" + s(a, "ADS_SLUG"));
            db.table("bazaar").add(a);
            JsonObject r = ok();
            r.addProperty("insert", s(a, "ID"));
            r.addProperty("idUserBazaar", s(u, "id"));
            r.addProperty("isSet", true);
            return r;
        });
        on("getItemBazaarForEdit", q -> {
            JsonObject a = db.get("bazaar", "ID", q.need("IdNews"));
            JsonObject r = bazaarLists(oneAd(ok(), a));
            r.add("CustomField", fields(Collections.singletonList(s(a, "CATEGORY_ID")), a.getAsJsonObject("_fields")));
            return r;
        });
        on("editItemBazaarFromAccount editItemBazaarFromAdmin", q -> {
            JsonObject a = db.get("bazaar", "ID", q.need("IdNews"));
            boolean adm = q.seg.endsWith("Admin");
            if (!adm && !ownsAd(a, q)) throw new Fail("This ad is not yours");
            if (q.has("Category")) db.get("bazaarCategories", "ID", q.get("Category"));
            adFields(a, q);
            editImages(a, "image", q, 8);
            if (!adm) {
                a.addProperty("IS_SHOWN", "0");
                a.addProperty("IS_REJECTED", "0");
            }
            JsonObject r = oneAd(ok(), a);
            r.addProperty("errorBazaar", false);
            r.addProperty("error_msg", adm ? "The ad was saved" : "Your ad was saved and will be shown after review");
            r.addProperty("idUserBazaar", s(a, "USER_ID"));
            return r;
        });
        on("removeItemBazaar", q -> {
            JsonObject a = db.get("bazaar", "ID", q.need("IdNews"));
            if (!ownsAd(a, q)) throw new Fail("This ad is not yours");
            db.table("bazaar").remove(a);
            return ok();
        });
        on("readListBazaarAccount", q -> {
            if (!q.has("IdUser") && !q.has("Tel") && !q.has("Email")) throw new Fail("Required parameter IdUser is missing");
            return page(bazaarLists(ok()), "Bazaar", "errorBazaar", sorted(db.where("bazaar", a -> ownsAd(a, q)), "ID", true), q, this::adView);
        });
        on("getListBazaarForAdmin", q -> {
            String f = q.has("Filter") ? q.get("Filter") : "PUBLIC";
            Predicate<JsonObject> p = f.equals("REJECT") ? a -> "1".equals(s(a, "IS_REJECTED"))
                    : f.equals("EXPIR") ? a -> "1".equals(s(a, "IS_EXPIRED"))
                    : f.equals("NOT_PUBLIC") ? a -> !"1".equals(s(a, "IS_SHOWN")) && !"1".equals(s(a, "IS_REJECTED"))
                    : Backend::visible;
            return page(bazaarLists(ok()), "Bazaar", "errorBazaar", sorted(db.where("bazaar", p), "ID", true), q, this::adView);
        });
        moderate("publicItemBazaarFromAdmin", "bazaar", "ID", "IdNews", "IS_SHOWN", "1", "ManagerAccountActivityBazaar");
        moderate("notPublicItemBazaarFromAdmin", "bazaar", "ID", "IdNews", "IS_SHOWN", "0", null);
        moderate("rejectItemBazaarFromAdmin", "bazaar", "ID", "IdNews", "IS_REJECTED", "1", null);
        on("tamdidItemBazaarFromAdmin", q -> {
            JsonObject a = db.get("bazaar", "ID", q.need("IdNews"));
            a.addProperty("DATE", now());
            a.addProperty("IS_EXPIRED", "0");
            return ok();
        });
        on("removeItemBazaarFromAdmin", q -> {
            db.table("bazaar").remove(db.get("bazaar", "ID", q.need("IdNews")));
            return ok();
        });
    }

    // ---------------------------------------------------------------- I, J. messages, feeds, prices, admin

    void messagesAndAdmin() {
        on("readListPayamNotiy", q -> {
            String u = q.need("IdUser");
            return page(ok(), "messages", "errorMessage", sorted(db.where("messages", m -> u.equals(s(m, "idUser"))), "id", true), q, m -> {
                JsonObject v = clean(m);
                v.addProperty("error", false);
                return v;
            });
        });
        on("readTelegramPost", q -> page(ok(), "telegram", "errorTelegram", sorted(db.table("telegram"), "id", true), q, t -> {
            JsonObject v = clean(t);
            votes(v, "telegram", s(t, "id"), q);
            return v;
        }));
        on("readListCategoryRss", q -> page(ok(), "rss", "errorRss",
                db.where("rss", r -> "0".equals(s(r, "parent")) && matches(q.get("Word"), r, "titel")), q, Backend::clean));
        on("readListSiteRss", q -> page(ok(), "rss", "errorRss", db.where("rss", r -> !"0".equals(s(r, "parent"))
                && (!q.has("IdCat") || q.get("IdCat").equals(s(r, "parent"))) && matches(q.get("Word"), r, "titel")), q, Backend::clean));
        on("apiCurrency", q -> {
            String kind = q.need("ItemParam");
            List<JsonObject> l = db.where("prices", p -> kind.equals(s(p, "kind")));
            if (l.isEmpty()) throw new Fail("Unknown price list " + kind);
            JsonArray items = list(l, Backend::clean);
            String t = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject result = new JsonObject();
            result.add("timeUpdate", Store.array(Collections.singletonList(t)));
            result.add("timeCurrent", Store.array(Collections.singletonList(t)));
            result.add("list", items);
            JsonObject r = ok();
            r.addProperty("api", db.setting(kind.equals("gold") ? "goldApi" : "currencyApi"));
            r.addProperty("currency", kind);
            r.add("listCurrency", items);
            r.addProperty("hamyarNerkh", row("ok", true, "powered by", "stub server", "result", result, "target", kind).toString());
            return r;
        });
        on("Amar", q -> {
            JsonObject r = ok();
            String[][] counts = {{"CountTelegram", "telegram", "*"}, {"CountVisibePeoplesTalk", "peopleTalk", "1"},
                    {"CountInVisibePeoplesTalk", "peopleTalk", "0"}, {"CountVisibeImageUpload", "imageUploads", "1"},
                    {"CountInVisibeImageUpload", "imageUploads", "0"}, {"CountVisibelNotebook", "notebook", "1"},
                    {"CountInVisibelNotebook", "notebook", "0"}, {"CountAllNews", "news", "*"}, {"CountVisibelNews", "news", "1"},
                    {"CountInVisibelNews", "news", "0"}, {"CountRejectNews", "news", "reject"}, {"CountAllComments", "comments", "*"},
                    {"CountVisibelComments", "comments", "1"}, {"CountInVisibeComments", "comments", "0"},
                    {"CountRejectComments", "comments", "spam"}, {"CountUser", "users", "*"}, {"CountDevices", "devices", "*"},
                    {"CountReports", "reports", "*"}};
            for (String[] c : counts)
                r.addProperty(c[0], String.valueOf(db.count(c[1], x -> c[2].equals("*") || c[2].equals(s(x, "status")))));
            return r;
        });
        on("getListNews", q -> {
            String f = q.has("Filter") ? q.get("Filter") : "News";
            String type = f.equals("Videos") ? "media" : f.equals("Gallery") ? "gallery" : "post";
            return page(ok(), "news", "errorNews", sorted(db.where("news", n -> type.equals(s(n, "post_type"))), "id", true), q, this::newsView);
        });
        on("readShowListUsers", q -> {
            String f = q.has("Filter") ? q.get("Filter") : "newUsers";
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject u : db.table("users")) {
                String id = s(u, "id");
                JsonObject v = row("id", id, "idBazaar", id, "name", s(u, "name"), "email", s(u, "email"), "phone", s(u, "phone"),
                        "pic", s(u, "pic"), "shahr", s(u, "shahr"), "tavalod", s(u, "tavalod"),
                        "numberComment", String.valueOf(db.count("comments", c -> id.equals(s(c, "comment_user_ID")))),
                        "numberPost", String.valueOf(db.count("imageUploads", i -> id.equals(s(i, "idUser")))
                                + db.count("peopleTalk", t -> id.equals(s(t, "idUser"))) + db.count("notebook", n -> id.equals(s(n, "user_id")))
                                + db.count("bazaar", a -> id.equals(s(a, "USER_ID")))));
                l.add(v);
            }
            l = sorted(l, f.equals("mostComment") ? "numberComment" : f.equals("mostPost") ? "numberPost" : "id", true);
            return page(ok(), "users", "errorUsers", l, q, v -> v);
        });
        on("readShowListContactUs", q -> page(ok(), "contactUsList", "errorContactUs", sorted(db.table("contactUs"), "id", true), q, c -> {
            JsonObject v = clean(c);
            v.addProperty("error", false);
            return v;
        }));
        on("addMassegeToUser", q -> {
            JsonObject u = db.get("users", "id", q.need("IdUser"));
            String title = q.need("Titel"), text = q.need("Text");
            db.table("messages").add(row("id", db.nextId("messages", "id"), "idUser", s(u, "id"), "titel", title, "text", text,
                    "date_message", now(), "push", q.get("Push")));
            if ("1".equals(q.get("Push"))) push(title, text, null, null, null, null, "ManagerSendsActivity", "user " + s(u, "id"));
            return ok();
        });
        on("sendPushNews", q -> {
            JsonObject n = db.get("news", "id", q.need("IdNews"));
            String f = q.has("Filter") ? q.get("Filter") : "";
            String type = s(n, "post_type");
            String action = f.equals("Videos") || (f.isEmpty() && type.equals("media")) ? "ShowItemVideoActivity"
                    : f.equals("Gallery") || (f.isEmpty() && type.equals("gallery")) ? "GalleryActivity" : "ShowItemNewsActivity";
            push(q.has("Titel") ? q.get("Titel") : s(n, "post_title"), q.get("Text"), "1".equals(q.get("Pic")) ? s(n, "pic") : null,
                    s(n, "id"), null, null, action, "all devices");
            return ok();
        });
        on("sendPushBazaar", q -> {
            String id = q.need("IdNews");
            JsonObject a = db.find("bazaar", "ID", id);
            JsonObject n = a == null ? db.get("notebook", "id", id) : null;
            String pic = a != null ? (strings(a, "image").isEmpty() ? "" : strings(a, "image").get(0))
                    : (strings(n, "image").isEmpty() ? "" : strings(n, "image").get(0));
            push(q.has("Titel") ? q.get("Titel") : s(a != null ? a : n, a != null ? "ADS_TITLE" : "titel"), q.get("Text"),
                    "1".equals(q.get("Pic")) ? pic : null, id, null, null, a != null ? "ShowItemBazaar" : "ShowItemNotebook", "all devices");
            return ok();
        });
        on("sendPushLink", q -> {
            String link = q.need("Link");
            List<String> img = newImages(q, 0);
            push(q.need("Titel"), q.get("Text"), img.isEmpty() ? null : img.get(0), null, link, null, "ActionUrl", "all devices");
            return ok();
        });
        on("sendPushAdvertising", q -> {
            List<String> img = newImages(q, 0);
            push(q.need("Titel"), q.get("Text"), img.isEmpty() ? null : img.get(0), null, null, now(), "AdvertisingActivity", "all devices");
            return ok();
        });
    }
}
