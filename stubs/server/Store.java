// Stands in for the app's backend: the server replacement's state (accounts, course packages,
// courses, progress, works, orders, addresses, uploads, app versions) and the rules that answer
// from it. Seeded from stubs/server/seed.json; nothing is kept on disk.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import server.ApiServer.ApiError;

public final class Store {

    static final long DAY_MS = 24L * 60 * 60 * 1000;
    static final String FORCE_UPDATE_CODE = "Is-Force-Update@codecamp-app-api";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
            .withZone(ZoneId.of("Asia/Shanghai"));

    // ---- seeded catalogue

    final Map<Integer, JsonObject> contentTypes = new LinkedHashMap<>();
    final Map<Long, JsonObject> packages = new LinkedHashMap<>();
    final Map<Long, JsonObject> chapters = new LinkedHashMap<>();
    final Map<Long, JsonObject> courses = new LinkedHashMap<>();
    final JsonArray regions;
    final Map<String, JsonObject> guideConfigs = new LinkedHashMap<>();
    final JsonObject seed;

    // ---- live state

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<String, String[]> captchas = new HashMap<>();
    final List<Purchase> purchases = new ArrayList<>();
    final Map<Long, Progress> progress = new HashMap<>();
    final Map<String, UploadGrant> uploadGrants = new HashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final List<JsonObject> records = new ArrayList<>();
    final List<String> reportedLogs = new ArrayList<>();
    JsonObject appVersion;
    private long nextUserId = 200001;
    private long nextWorkId = 900001;
    private long nextOrderId = 6001;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("contentTypes")) {
            JsonObject o = e.getAsJsonObject();
            contentTypes.put(o.get("contentType").getAsInt(), o);
        }
        for (JsonElement e : seed.getAsJsonArray("packages")) packages.put(id(e), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("chapters")) chapters.put(id(e), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("courses")) courses.put(id(e), e.getAsJsonObject());
        regions = seed.getAsJsonArray("regions");
        if (seed.has("guideConfigs")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("guideConfigs").entrySet()) {
                guideConfigs.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User(o.get("id").getAsLong());
            u.phone = str(o, "phone");
            u.username = str(o, "username");
            u.passwordHash = o.has("password") ? hash(o.get("password").getAsString()) : null;
            u.nickname = str(o, "nickname");
            u.sex = o.has("sex") ? o.get("sex").getAsInt() : 0;
            u.birthday = o.has("birthday") ? o.get("birthday").getAsLong() : 0;
            u.avatarUrl = str(o, "avatarUrl");
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("purchases")) {
            JsonObject o = e.getAsJsonObject();
            Purchase p = new Purchase(o.get("orderId").getAsLong(), o.get("userId").getAsLong(),
                    o.get("packageId").getAsLong(), Instant.parse(o.get("purchasedAt").getAsString()).toEpochMilli());
            purchases.add(p);
            nextOrderId = Math.max(nextOrderId, p.orderId + 1);
        }
        if (seed.has("deliveryInfo")) {
            for (JsonElement e : seed.getAsJsonArray("deliveryInfo")) {
                JsonObject o = e.getAsJsonObject();
                progress(o.get("userId").getAsLong()).delivery = o.getAsJsonObject("info");
            }
        }
        appVersion = seed.getAsJsonObject("appVersion").deepCopy();
        putApk(appVersion);
    }

    // ---- accounts

    static final class User {
        final long id;
        String phone;
        String username;
        String passwordHash;
        String nickname;
        int sex;
        long birthday;
        String avatarUrl;

        User(long id) {
            this.id = id;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("phone_number", phone);
            o.addProperty("username", username);
            o.addProperty("nickname", nickname);
            o.addProperty("sex", sex);
            o.addProperty("birthday", birthday);
            o.addProperty("avatar_url", avatarUrl == null ? "" : avatarUrl);
            o.addProperty("has_password", passwordHash != null);
            return o;
        }
    }

    synchronized Long userForToken(String token) {
        return token == null ? null : sessions.get(token);
    }

    synchronized User user(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(401, "Unauthorized", "account no longer exists");
        return u;
    }

    synchronized String startSession(long userId) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String token = "srv." + userId + "." + hex(b);
        sessions.put(token, userId);
        return token;
    }

    synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Issues a six-digit code for the phone; it stays valid for five minutes. */
    synchronized String issueCaptcha(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "AC_PHONE", "手机号格式不正确");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        captchas.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60_000)});
        return code;
    }

    synchronized String lastCaptcha(String phone) {
        String[] c = captchas.get(phone);
        return c == null ? null : c[0];
    }

    synchronized User loginByCaptcha(String phone, String code) {
        String[] c = captchas.get(phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code)) {
            throw new ApiError(400, "AC_CAPTCHA", "验证码错误或已过期");
        }
        captchas.remove(phone);
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        User u = new User(nextUserId++);
        u.phone = phone;
        u.nickname = "用户" + phone.substring(7);
        users.put(u.id, u);
        return u;
    }

    synchronized User loginByPassword(String account, String password) {
        for (User u : users.values()) {
            if ((account.equals(u.username) || account.equals(u.phone)) && u.passwordHash != null
                    && u.passwordHash.equals(hash(password))) {
                return u;
            }
            if (account.equals(u.username) || account.equals(u.phone)) {
                throw new ApiError(400, "AC_PASSWORD", "账号或密码错误");
            }
        }
        throw new ApiError(400, "AC3_1", "账号未注册");
    }

    synchronized void setPassword(long userId, String oldPassword, String password) {
        User u = user(userId);
        if (u.passwordHash != null && (oldPassword == null || !u.passwordHash.equals(hash(oldPassword)))) {
            throw new ApiError(400, "AC_PASSWORD", "原密码错误");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new ApiError(400, "AC_WEAK_PASSWORD", "密码需为6-20位");
        }
        u.passwordHash = hash(password);
    }

    synchronized User updateProfile(long userId, JsonObject body) {
        User u = user(userId);
        if (body.has("nickname")) {
            String n = body.get("nickname").getAsString().trim();
            if (n.isEmpty() || n.length() > 20) throw new ApiError(400, "AC_NICKNAME", "昵称需为1-20个字");
            u.nickname = n;
        }
        if (body.has("sex")) u.sex = body.get("sex").getAsInt();
        if (body.has("birthday")) u.birthday = body.get("birthday").getAsLong();
        if (body.has("avatar_url")) u.avatarUrl = body.get("avatar_url").getAsString();
        return u;
    }

    // ---- purchases and access

    static final class Purchase {
        final long orderId;
        final long userId;
        final long packageId;
        final long at;

        Purchase(long orderId, long userId, long packageId, long at) {
            this.orderId = orderId;
            this.userId = userId;
            this.packageId = packageId;
            this.at = at;
        }
    }

    synchronized Purchase purchase(Long userId, long packageId) {
        if (userId == null) return null;
        for (Purchase p : purchases) {
            if (p.userId == userId && p.packageId == packageId) return p;
        }
        return null;
    }

    /** Records a purchase made in the buy page; the order shows up at once. */
    synchronized Purchase buy(long userId, long packageId) {
        JsonObject pkg = pkg(packageId);
        if (pkg.get("free").getAsBoolean()) throw new ApiError(409, "Package-Free", "free package");
        Purchase existing = purchase(userId, packageId);
        if (existing != null) return existing;
        Purchase p = new Purchase(nextOrderId++, userId, packageId, System.currentTimeMillis());
        purchases.add(p);
        return p;
    }

    JsonObject pkg(long id) {
        JsonObject p = packages.get(id);
        if (p == null) throw new ApiError(404, "Not-Found", "no package " + id);
        return p;
    }

    JsonObject course(long id) {
        JsonObject c = courses.get(id);
        if (c == null) throw new ApiError(404, "Not-Found", "no course " + id);
        return c;
    }

    JsonObject chapterOf(JsonObject course) {
        return chapters.get(course.get("chapterId").getAsLong());
    }

    JsonObject packageOf(JsonObject course) {
        return pkg(chapterOf(course).get("packageId").getAsLong());
    }

    List<JsonObject> coursesOf(long packageId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ch : chapters.values()) {
            if (ch.get("packageId").getAsLong() != packageId) continue;
            long chId = ch.get("id").getAsLong();
            for (JsonObject c : courses.values()) {
                if (c.get("chapterId").getAsLong() == chId) list.add(c);
            }
        }
        return list;
    }

    boolean bought(Long userId, long packageId) {
        return purchase(userId, packageId) != null;
    }

    /** A course is open when its package is bought (or it is free) and its day has come. */
    long unlockTime(Long userId, JsonObject course) {
        JsonObject pkg = packageOf(course);
        Purchase p = purchase(userId, pkg.get("id").getAsLong());
        long start = p != null ? p.at : 0L;
        return start + course.get("unlockDay").getAsLong() * DAY_MS;
    }

    boolean buyOrFree(Long userId, JsonObject course) {
        return course.get("free").getAsBoolean() || bought(userId, packageOf(course).get("id").getAsLong());
    }

    boolean unlocked(Long userId, JsonObject course) {
        return buyOrFree(userId, course) && unlockTime(userId, course) <= System.currentTimeMillis();
    }

    void requireOpen(Long userId, JsonObject course) {
        if (!buyOrFree(userId, course)) throw new ApiError(403, "Course-Not-Bought", "课程未购买");
        if (!unlocked(userId, course)) throw new ApiError(403, "Course-Locked", "课程未解锁");
    }

    // ---- progress of one user

    static final class Progress {
        final Set<Long> previewed = new LinkedHashSet<>();
        final Set<Long> attended = new LinkedHashSet<>();
        final Set<Long> completed = new LinkedHashSet<>();
        final Set<String> doneLinks = new LinkedHashSet<>();
        final Set<String> doneSteps = new LinkedHashSet<>();
        final Set<Long> eggs = new LinkedHashSet<>();
        final Set<Long> answered = new LinkedHashSet<>();
        final Map<Long, Integer> levels = new HashMap<>();
        final Map<Long, Long> studySeconds = new HashMap<>();
        final Map<Long, JsonObject> works = new HashMap<>();
        final Map<Long, List<JsonObject>> signVideos = new HashMap<>();
        final Map<String, Long> achievements = new HashMap<>();
        final List<JsonObject> freeWorks = new ArrayList<>();
        JsonObject delivery;
    }

    synchronized Progress progress(long userId) {
        return progress.computeIfAbsent(userId, k -> new Progress());
    }

    // ---- uploads

    static final class UploadGrant {
        final String key;
        final long expires;
        boolean used;

        UploadGrant(String key, long expires) {
            this.key = key;
            this.expires = expires;
        }
    }

    synchronized JsonObject grantUpload(Long userId, String type, String origin) {
        String ext = type == null || type.isEmpty() ? "png" : type.replaceAll("[^a-z0-9]", "");
        byte[] b = new byte[8];
        RANDOM.nextBytes(b);
        String key = "uploads/" + (userId == null ? "guest" : userId) + "/" + hex(b) + "." + ext;
        byte[] t = new byte[16];
        RANDOM.nextBytes(t);
        String token = "up." + hex(t);
        uploadGrants.put(token, new UploadGrant(key, System.currentTimeMillis() + 60 * 60_000));
        JsonObject info = new JsonObject();
        info.addProperty("filename", key);
        info.addProperty("token", token);
        JsonArray data = new JsonArray();
        data.add(info);
        JsonObject o = new JsonObject();
        o.addProperty("bucket_url", origin + "/files/");
        o.add("data", data);
        return o;
    }

    /** Stores an upload made with a granted token; each token takes one file under its key. */
    synchronized String acceptUpload(String token, String key, byte[] body) {
        UploadGrant g = token == null ? null : uploadGrants.get(token);
        if (g == null || g.used || g.expires < System.currentTimeMillis()) {
            throw new ApiError(401, "Bad-Upload-Token", "upload token invalid or used");
        }
        if (key != null && !key.isEmpty() && !key.equals(g.key)) {
            throw new ApiError(403, "Bad-Upload-Key", "key does not match the token");
        }
        if (body.length == 0) throw new ApiError(400, "Bad-Request", "empty file");
        g.used = true;
        files.put(g.key, body);
        return g.key;
    }

    synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** The teacher reviews every check-in video the user sent for a course. */
    public synchronized void reviewSignVideos(long userId, long courseId, String comment) {
        for (JsonObject v : progress(userId).signVideos.getOrDefault(courseId, new ArrayList<>())) {
            v.addProperty("checkStatus", "CHECKED");
            v.addProperty("comment", comment);
        }
    }

    /** The teacher reviews the user's work for a course: PASS or NOT_PASS, with a comment. */
    public synchronized void reviewWork(long userId, long courseId, String state, String comment) {
        JsonObject work = progress(userId).works.get(courseId);
        if (work == null) throw new IllegalStateException("no work for course " + courseId);
        work.addProperty("reviewState", state);
        work.addProperty("comment", comment);
    }

    /** The CDN's copy of a course resource is replaced (null puts the published one back); its listed MD5 stays. */
    public synchronized void replaceResource(String path, byte[] bytes) {
        if (bytes == null) files.remove("res/" + path); else files.put("res/" + path, bytes);
    }

    // ---- app versions

    private void putApk(JsonObject version) {
        String name = version.get("versionName").getAsString();
        String key = "update/kids-" + name + ".apk";
        byte[] apk = ("APK " + name + " " + version.get("desc").getAsString()).getBytes(StandardCharsets.UTF_8);
        files.put(key, apk);
        version.addProperty("fileKey", key);
        version.addProperty("md5", md5(apk));
        version.addProperty("size", apk.length);
    }

    public synchronized void publishVersion(JsonObject body) {
        JsonObject v = appVersion.deepCopy();
        for (String k : new String[]{"versionCode", "versionName", "minVersionCode", "minVersionName", "force", "desc"}) {
            if (body.has(k)) v.add(k, body.get(k));
        }
        if (v.get("versionCode").getAsInt() < appVersion.get("versionCode").getAsInt()) {
            throw new ApiError(400, "Bad-Request", "versionCode can only grow");
        }
        putApk(v);
        appVersion = v;
    }

    /** Refuses course calls from app versions older than the minimum that the server supports. */
    synchronized void checkClientVersion(String deviceHeader) {
        String min = appVersion.has("minVersionName") ? appVersion.get("minVersionName").getAsString() : null;
        if (min == null || deviceHeader == null) return;
        String version;
        try {
            JsonObject h = com.google.gson.JsonParser.parseString(deviceHeader).getAsJsonObject();
            if (!h.has("app_version")) return;
            version = h.get("app_version").getAsString();
        } catch (RuntimeException e) {
            return;
        }
        if (compareVersions(version, min) < 0) {
            throw new ApiError(422, FORCE_UPDATE_CODE, "请升级到最新版本");
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntSafe(x[i]) : 0;
            int q = i < y.length ? parseIntSafe(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- ids, helpers

    synchronized long newWorkId() {
        return nextWorkId++;
    }

    /** The bodies of one kind of record the app sent (audio, interactive...), oldest first. */
    public synchronized List<JsonElement> records(String kind) {
        List<JsonElement> bodies = new ArrayList<>();
        for (JsonObject o : records) {
            if (kind.equals(o.get("kind").getAsString())) bodies.add(o.get("body"));
        }
        return bodies;
    }

    synchronized void record(String kind, Long userId, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("userId", userId);
        o.addProperty("at", System.currentTimeMillis());
        o.add("body", body);
        records.add(o);
    }

    static String date(long ms) {
        return DATE.format(Instant.ofEpochMilli(ms));
    }

    static long id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsLong();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static String hash(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x));
        return sb.toString();
    }
}
