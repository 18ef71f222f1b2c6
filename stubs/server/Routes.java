// Stands in for the app's backend: the endpoints of the server replacement, each answering from
// the Store's state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.ApiServer.ApiError;
import server.ApiServer.Call;
import server.ApiServer.Reply;
import server.Store.Progress;
import server.Store.Purchase;
import server.Store.User;

final class Routes {

    private Routes() {
    }

    static void register(ApiServer s, Store st) {
        // ---- accounts (the sign-in stand-in signs in here)
        s.route("POST", "/api/v1/account/captcha", c -> {
            st.issueCaptcha(field(c.jsonObject(), "phone"));
            return ok();
        });
        s.route("GET", "/api/v1/account/captcha/last", c -> {
            String code = st.lastCaptcha(c.query("phone"));
            if (code == null) throw new ApiError(404, "Not-Found", "no code sent to this phone");
            JsonObject o = new JsonObject();
            o.addProperty("captcha", code);
            return Reply.json(o);
        });
        s.route("POST", "/api/v1/account/login/sms", c -> {
            JsonObject b = c.jsonObject();
            return session(st, st.loginByCaptcha(field(b, "phone"), field(b, "captcha")));
        });
        s.route("POST", "/api/v1/account/login/password", c -> {
            JsonObject b = c.jsonObject();
            return session(st, st.loginByPassword(field(b, "username"), field(b, "password")));
        });
        s.userRoute("POST", "/api/v1/account/logout", c -> {
            st.endSession(c.token);
            return ok();
        });
        s.userRoute("GET", "/api/v1/account/me", c -> Reply.json(st.user(c.user()).toJson()));
        s.userRoute("PUT", "/api/v1/account/me", c -> Reply.json(st.updateProfile(c.user(), c.jsonObject()).toJson()));
        s.userRoute("POST", "/api/v1/account/password", c -> {
            JsonObject b = c.jsonObject();
            st.setPassword(c.user(), Store.str(b, "old_password"), Store.str(b, "password"));
            return ok();
        });

        // ---- home
        s.route("GET", "/api/v1/course-packages", c -> Reply.json(packageList(st, c)));
        s.userRoute("GET", "/api/v1/users/me/person-info", c -> Reply.json(personInfo(st, c)));
        s.userRoute("GET", "/api/v1/users/me/egg-study-status", c -> {
            Progress p = st.progress(c.user());
            JsonObject o = new JsonObject();
            o.addProperty("eggStatus", !openEggs(st, c.userId).isEmpty());
            o.addProperty("studyStatus", !p.attended.isEmpty() || !p.doneLinks.isEmpty());
            return Reply.json(o);
        });
        s.route("GET", "/api/v1/main-guide", c -> {
            JsonObject g = mainGuide(st, c);
            if (g == null) throw new ApiError(404, "Not-Found", "no open course");
            return Reply.json(g);
        });
        s.userRoute("GET", "/api/v1/share-banner", c -> Reply.text(c.origin() + "/pages/share-report?user=" + c.user()));
        s.route("GET", "/api/v1/guide-configs/{id}", c -> {
            JsonObject g = st.guideConfigs.get(c.path(1));
            if (g == null) throw new ApiError(404, "Not-Found", "二维码已失效");
            return Reply.bytes("application/json; charset=utf-8",
                    g.toString().replace("{origin}", c.origin()).getBytes(StandardCharsets.UTF_8));
        });

        // ---- course path and courses
        s.route("GET", "/api/v1/course-packages/{packageId}/terms/{termId}/path", c ->
                Reply.json(coursePath(st, c, c.pathLong(1), c.pathLong(2))));
        s.route("GET", "/api/v1/terms/[^/]+/courses/{courseId}/detail", c -> {
            st.checkClientVersion(c.header("X-MelbeRix-Mobile-Requested"));
            JsonObject course = st.course(c.pathLong(1));
            st.requireOpen(c.userId, course);
            return Reply.json(courseDetail(st, c, course));
        });
        s.route("GET", "/api/v1/courses/{courseId}/overall", c -> {
            st.checkClientVersion(c.header("X-MelbeRix-Mobile-Requested"));
            JsonObject course = st.course(c.pathLong(1));
            st.requireOpen(c.userId, course);
            return Reply.json(courseOverall(st, c, course));
        });
        s.userRoute("POST", "/api/v1/terms/[^/]+/courses/{courseId}/preview", c -> {
            JsonObject course = openCourse(st, c);
            st.progress(c.user()).previewed.add(course.get("id").getAsLong());
            return ok();
        });
        s.userRoute("POST", "/api/v1/courses/{courseId}/questions/{questionId}/answer", c -> {
            JsonObject course = openCourse(st, c);
            long q = c.pathLong(2);
            boolean known = false;
            if (course.has("questions")) {
                for (JsonElement e : course.getAsJsonArray("questions")) known |= e.getAsJsonObject().get("id").getAsLong() == q;
            }
            if (!known) throw new ApiError(404, "Not-Found", "no question " + q);
            st.progress(c.user()).answered.add(q);
            return ok();
        });
        s.userRoute("POST", "/api/v1/courses/{courseId}/study-progress", c -> {
            JsonObject course = openCourse(st, c);
            int level = (int) c.queryLong("level");
            st.progress(c.user()).levels.merge(course.get("id").getAsLong(), level, Math::max);
            JsonObject o = new JsonObject();
            o.addProperty("code", "0");
            o.addProperty("msg", "ok");
            return Reply.json(o);
        });
        s.userRoute("POST", "/api/v1/courses/study-status", c -> {
            JsonObject b = c.jsonObject();
            JsonObject course = st.course(b.get("course_id").getAsLong());
            st.requireOpen(c.userId, course);
            st.progress(c.user()).attended.add(course.get("id").getAsLong());
            return Reply.text("ok");
        });
        s.userRoute("POST", "/api/v1/courses/complete", c -> {
            JsonObject b = c.jsonObject();
            JsonObject course = st.course(b.get("course_id").getAsLong());
            st.requireOpen(c.userId, course);
            Progress p = st.progress(c.user());
            p.attended.add(course.get("id").getAsLong());
            p.completed.add(course.get("id").getAsLong());
            return ok();
        });
        s.userRoute("POST", "/api/v1/courses/study-records", c -> {
            JsonObject b = c.jsonObject();
            JsonObject course = st.course(b.get("courseId").getAsLong());
            st.progress(c.user()).studySeconds.merge(course.get("id").getAsLong(), b.get("studyTime").getAsLong(), Long::sum);
            return ok();
        });
        s.userRoute("GET", "/api/v1/courses/{courseId}/progress", c -> {
            JsonObject course = st.course(c.pathLong(1));
            JsonObject o = new JsonObject();
            o.addProperty("is_completed", st.progress(c.user()).completed.contains(course.get("id").getAsLong()));
            return Reply.json(o);
        });
        s.userRoute("GET", "/api/v1/courses/{courseId}/bcm", c -> {
            JsonObject course = openCourse(st, c);
            JsonObject work = st.progress(c.user()).works.get(course.get("id").getAsLong());
            JsonObject o = new JsonObject();
            String url = work != null && work.has("bcmUrl") ? work.get("bcmUrl").getAsString()
                    : c.origin() + course.get("bcm").getAsString();
            o.addProperty("bcm_url", url);
            return Reply.json(o);
        });
        s.userRoute("GET", "/api/v1/terms/[^/]+/courses/{courseId}/homework", c -> {
            JsonObject course = st.course(c.pathLong(1));
            JsonObject work = st.progress(c.user()).works.get(course.get("id").getAsLong());
            JsonObject o = new JsonObject();
            o.addProperty("review_state", work == null ? "NOT_SUBMIT" : work.get("reviewState").getAsString());
            return Reply.json(o);
        });
        s.userRoute("POST", "/api/v1/works/commit", c -> {
            JsonObject b = c.jsonObject();
            JsonObject course = st.course(b.get("course_id").getAsLong());
            st.requireOpen(c.userId, course);
            submitWork(st, c.user(), course, b);
            // A work the IDE page uploaded (POST /api/v1/works) is the course's work from now on.
            if (b.has("work_id") && st.file("works/" + c.user() + "/" + b.get("work_id").getAsLong() + ".bcm") != null) {
                st.progress(c.user()).works.get(course.get("id").getAsLong()).add("workId", b.get("work_id"));
            }
            return ok();
        });
        // The IDE page uploads a work's project {work_id (0 for a new work), work_name, course_id, term_id, bcm}:
        // the server holds it under the user's work id (the given one when the user has it) and hands the id back.
        s.userRoute("POST", "/api/v1/works", c -> {
            JsonObject b = c.jsonObject();
            String bcm = Store.str(b, "bcm");
            if (bcm == null || bcm.isEmpty()) throw new ApiError(400, "Bad-Request", "bcm missing");
            long id = b.has("work_id") ? b.get("work_id").getAsLong() : 0;
            if (st.file("works/" + c.user() + "/" + id + ".bcm") == null) id = st.newWorkId();
            synchronized (st) {
                st.files.put("works/" + c.user() + "/" + id + ".bcm", bcm.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject o = new JsonObject();
            o.addProperty("work_id", id);
            return Reply.json(o);
        });
        s.userRoute("GET", "/api/v1/works/{workId}", c -> {
            byte[] bcm = st.file("works/" + c.user() + "/" + c.pathLong(1) + ".bcm");
            if (bcm == null) throw new ApiError(404, "Not-Found", "no such work");
            return Reply.bytes("application/json; charset=utf-8", bcm);
        });
        s.userRoute("GET", "/api/v1/terms/[^/]+/courses/{courseId}/video-sign", c -> {
            JsonObject course = openCourse(st, c);
            return Reply.json(videoSign(st, c, course));
        });
        s.userRoute("POST", "/api/v1/courses/{courseId}/video-sign/videos", c -> {
            JsonObject course = openCourse(st, c);
            byte[] video = c.bodyBytes();
            if (video.length == 0) throw new ApiError(400, "Bad-Request", "empty video");
            long id = st.newWorkId();
            String key = "videos/" + c.user() + "/" + id + ".mp4";
            synchronized (st) {
                st.files.put(key, video);
            }
            JsonObject v = new JsonObject();
            v.addProperty("videoUrl", "/files/" + key);
            v.addProperty("checkStatus", "UNCHECK");
            st.progress(c.user()).signVideos.computeIfAbsent(course.get("id").getAsLong(), k -> new ArrayList<>()).add(v);
            return ok();
        });
        s.userRoute("POST", "/api/v1/egg-records", c -> {
            JsonObject b = c.jsonObject();
            long chapterId = b.get("chapterId").getAsLong();
            JsonObject ch = st.chapters.get(chapterId);
            if (ch == null || !ch.has("egg") || ch.getAsJsonObject("egg").get("configId").getAsLong() != b.get("configId").getAsLong()) {
                throw new ApiError(404, "Not-Found", "no such egg");
            }
            if (!openEggs(st, c.userId).contains(chapterId)) throw new ApiError(409, "Egg-Not-Open", "还不能领取");
            st.progress(c.user()).eggs.add(chapterId);
            return Reply.noContent();
        });

        // ---- maths links
        s.userRoute("POST", "/api/v1/math/course-records", c -> {
            JsonObject b = c.jsonObject();
            JsonObject course = st.course(b.get("courseId").getAsLong());
            st.requireOpen(c.userId, course);
            Progress p = st.progress(c.user());
            for (JsonElement e : b.getAsJsonArray("records")) {
                JsonObject r = e.getAsJsonObject();
                String linkId = r.get("linkId").getAsString();
                requireLink(course, linkId);
                String stepId = Store.str(r, "stepId");
                if (stepId != null && !stepId.isEmpty()) p.doneSteps.add(linkId + "/" + stepId);
                boolean linkRecord = stepId == null || stepId.isEmpty();
                if (linkRecord || r.has("linkComplete") && r.get("linkComplete").getAsBoolean()) p.doneLinks.add(linkId);
            }
            p.attended.add(course.get("id").getAsLong());
            if (allLinksDone(course, p)) p.completed.add(course.get("id").getAsLong());
            return ok();
        });
        s.userRoute("GET", "/api/v1/math/links/{linkId}/unlock-status", c -> {
            JsonObject course = st.course(c.queryLong("courseId"));
            String linkId = c.path(1);
            requireLink(course, linkId);
            JsonObject o = new JsonObject();
            o.addProperty("unlock", st.unlocked(c.userId, course) && linkUnlocked(course, linkId, st.progress(c.user())));
            return Reply.json(o);
        });
        s.userRoute("POST", "/api/v1/math/links/unlock", c -> {
            JsonObject b = c.jsonObject();
            linkRecord(st, c, b);
            st.record("interactive-progress", c.userId, b);
            return ok();
        });
        s.userRoute("POST", "/api/v1/math/step-answers", c -> {
            st.record("step-answer", c.userId, c.json());
            return ok();
        });
        s.userRoute("POST", "/api/v1/interactive/records", c -> {
            JsonObject b = c.jsonObject();
            st.record("interactive", c.userId, b);
            // A lesson whose next link is no step lesson (e.g. a report) is marked done by its record alone.
            if ("true".equals(Store.str(b, "wasDone"))) linkRecord(st, c, b);
            return ok();
        });
        s.userRoute("POST", "/api/v1/interactive/audio-records", c -> {
            JsonObject b = c.jsonObject();
            if (Store.str(b, "audio_url") == null) throw new ApiError(400, "Bad-Request", "audio_url missing");
            st.record("audio", c.userId, b);
            return entity();
        });
        s.userRoute("POST", "/api/v1/mengxin/works", c -> {
            JsonObject b = c.jsonObject();
            JsonObject course = st.course(Call.parseLong(Store.str(b, "course_id"), "course_id"));
            submitWork(st, c.user(), course, b);
            return entity();
        });
        s.userRoute("POST", "/api/v1/art/pictures", c -> {
            JsonElement body = c.json();
            if (!body.isJsonArray() || body.getAsJsonArray().size() == 0) throw new ApiError(400, "Bad-Request", "no pictures");
            JsonObject first = body.getAsJsonArray().get(0).getAsJsonObject();
            JsonObject course = st.course(Call.parseLong(Store.str(first, "courseId"), "courseId"));
            JsonObject work = new JsonObject();
            work.add("pictures", body);
            submitWork(st, c.user(), course, work);
            return Reply.noContent();
        });
        s.userRoute("POST", "/api/v1/achievements/records", c -> {
            JsonObject b = c.jsonObject();
            st.progress(c.user()).achievements.merge(b.get("type").getAsString(), b.get("num").getAsLong(), Long::sum);
            return ok();
        });
        s.userRoute("POST", "/api/v1/free-courses/works", c -> {
            JsonObject b = c.jsonObject();
            if (Store.str(b, "work_url") == null) throw new ApiError(400, "Bad-Request", "work_url missing");
            long id = st.newWorkId();
            b.addProperty("work_id", String.valueOf(id));
            st.progress(c.user()).freeWorks.add(b);
            JsonObject o = new JsonObject();
            o.addProperty("work_id", String.valueOf(id));
            return Reply.json(o);
        });
        s.userRoute("POST", "/api/v1/free-courses/records", c -> {
            JsonElement b = c.json();
            if (!b.isJsonArray()) throw new ApiError(400, "Bad-Request", "a list is expected");
            Progress p = st.progress(c.user());
            for (JsonElement e : b.getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                String course = Store.str(r, "course_id");
                if (course != null && r.has("study_status") && r.get("study_status").getAsBoolean()) {
                    p.attended.add(Call.parseLong(course, "course_id"));
                }
            }
            return ok();
        });

        // ---- uploads, files, logs
        s.route("GET", "/api/v1/upload-tokens", c -> Reply.json(st.grantUpload(c.userId, c.query("type"), c.origin())));
        s.route("POST", "/upload", c -> {
            Map<String, byte[]> form = c.form();
            String key = form.isEmpty()
                    ? st.acceptUpload(c.query("token"), c.query("key"), c.bodyBytes())
                    : st.acceptUpload(text(form.get("token")), text(form.get("key")),
                    form.containsKey("file") ? form.get("file") : new byte[0]);
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("hash", Store.md5(st.file(key)));
            return Reply.json(o);
        });
        s.route("GET", "/files/(.+)", c -> {
            byte[] b = st.file(c.path(1));
            if (b == null) throw new ApiError(404, "Not-Found", "no file");
            return Reply.bytes("application/octet-stream", b);
        });
        s.route("POST", "/api/v1/logs", c -> {
            String urls = field(c.jsonObject(), "logUrl");
            String prefix = c.origin() + "/files/";
            for (String url : urls.split(",")) {
                if (!url.startsWith(prefix) || st.file(url.substring(prefix.length())) == null) {
                    throw new ApiError(400, "Bad-Log-Url", "not an uploaded file: " + url);
                }
            }
            synchronized (st) {
                st.reportedLogs.add(urls);
            }
            return ok();
        });
        s.route("GET", "/static/(.+)", c -> Reply.bytes("image/png", placeholderPng(c.path(1))));
        s.route("GET", "/res/(.+)", c -> Reply.bytes("application/octet-stream",
                st.file("res/" + c.path(1)) != null ? st.file("res/" + c.path(1)) : resourceBytes(c, c.path(1))));
        s.route("GET", "/pages/(.+)", c -> Reply.bytes("text/html; charset=utf-8",
                ("<html><body><h1>" + c.path(1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.route("GET", "/h5/question", c -> {
            JsonObject course = st.course(c.queryLong("course_id"));
            long q = c.queryLong("question_id");
            boolean known = false;
            if (course.has("questions")) {
                for (JsonElement e : course.getAsJsonArray("questions")) known |= e.getAsJsonObject().get("id").getAsLong() == q;
            }
            if (!known) throw new ApiError(404, "Not-Found", "no question " + q);
            return Reply.bytes("text/html; charset=utf-8", questionPage(course.get("id").getAsLong(), q).getBytes(StandardCharsets.UTF_8));
        });

        // ---- account data: purchases, delivery, orders
        s.userRoute("GET", "/api/v1/users/me/purchase-status", c -> {
            boolean any = false;
            synchronized (st) {
                for (Purchase p : st.purchases) any |= p.userId == c.user();
            }
            JsonObject o = new JsonObject();
            o.addProperty("checked", any ? 1 : 0);
            return Reply.json(o);
        });
        s.userRoute("GET", "/api/v1/users/me/delivery-info", c -> {
            JsonObject d = st.progress(c.user()).delivery;
            return Reply.json(d == null ? new JsonObject() : d);
        });
        s.userRoute("PUT", "/api/v1/users/me/delivery-info", c -> {
            st.progress(c.user()).delivery = deliveryInfo(st, c.jsonObject());
            return Reply.text("ok");
        });
        s.route("GET", "/api/v1/regions", c -> Reply.json(st.regions));
        s.userRoute("GET", "/api/v1/orders", c -> {
            JsonArray items = new JsonArray();
            synchronized (st) {
                for (int i = st.purchases.size() - 1; i >= 0; i--) {
                    Purchase p = st.purchases.get(i);
                    if (p.userId == c.user()) items.add(order(st, p));
                }
            }
            JsonObject o = new JsonObject();
            o.add("items", items);
            return Reply.json(o);
        });
        s.userRoute("GET", "/api/v1/orders/{id}", c -> {
            long id = c.pathLong(1);
            synchronized (st) {
                for (Purchase p : st.purchases) {
                    if (p.orderId == id && p.userId == c.user()) return Reply.json(orderDetail(st, c, p));
                }
            }
            throw new ApiError(404, "Not-Found", "no order " + id);
        });
        s.userRoute("POST", "/api/v1/orders", c -> {
            Purchase p = st.buy(c.user(), c.jsonObject().get("packageId").getAsLong());
            return Reply.json(order(st, p));
        });

        // ---- app versions (the update library asks here)
        s.route("GET", "/api/app/version", c -> {
            JsonObject v;
            synchronized (st) {
                v = st.appVersion;
            }
            long current = c.query("versionCode") == null ? 0 : c.queryLong("versionCode");
            JsonObject o = new JsonObject();
            o.add("versionCode", v.get("versionCode"));
            o.add("versionName", v.get("versionName"));
            o.addProperty("url", c.origin() + "/files/" + v.get("fileKey").getAsString());
            o.add("md5", v.get("md5"));
            o.add("size", v.get("size"));
            o.add("desc", v.get("desc"));
            boolean below = v.has("minVersionCode") && current > 0 && current < v.get("minVersionCode").getAsLong();
            o.addProperty("force", v.get("force").getAsBoolean() || below);
            return Reply.json(o);
        });
        s.route("PUT", "/admin/app-version", c -> {
            st.publishVersion(c.jsonObject());
            return Reply.json(st.appVersion);
        });
    }

    // ---- answers built from the state

    /**
     * An in-video question page: three choices, one right (by the question id); it tells the app
     * through dsBridge's webview_call_sync that it loaded and how the child answered (results 1 right
     * at once, 2 right at the second try, 3 otherwise), posts the answer, and plays or stops its
     * audio when the app asks (native_call_sync play_audio / stop_audio).
     */
    private static String questionPage(long courseId, long questionId) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>body{font-family:sans-serif;text-align:center;background:#fff;color:#222}"
                + "button{font-size:28px;margin:12px;padding:12px 32px}</style></head><body>"
                + "<h2>题目 " + questionId + "</h2><p>哪一个是对的？</p>"
                + "<div><button onclick=\"pick(0)\">A</button><button onclick=\"pick(1)\">B</button>"
                + "<button onclick=\"pick(2)\">C</button></div><audio id=\"voice\" src=\"/res/audio/q" + questionId + ".mp3\"></audio>"
                + "<script>var right=" + (questionId % 3) + ",tries=0;"
                + "function send(m,d){return dsBridge.call('webview_call_sync',{method:m,data:d});}"
                + "function start(){if(!window.dsBridge)return setTimeout(start,50);"
                + "dsBridge.register('native_call_sync',function(t){var r=JSON.parse(t),a=document.getElementById('voice');"
                + "if(r.method=='play_audio')a.play();if(r.method=='stop_audio')a.pause();return '';});"
                + "send('load_complete','');}"
                + "function pick(i){tries++;if(i!=right&&tries<2)return;"
                + "var t=(document.cookie.match(/authorization=([^;]+)/)||[])[1];"
                + "fetch('/api/v1/courses/" + courseId + "/questions/" + questionId + "/answer',{method:'POST',"
                + "headers:t?{authorization:t}:{}}).catch(function(){});"
                + "send('answer_finish',JSON.stringify({results:i!=right?3:tries==1?1:2}));}"
                + "start();</script></body></html>";
    }

    private static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return Reply.json(o);
    }

    private static Reply entity() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "ok");
        return Reply.json(o);
    }

    private static Reply session(Store st, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", st.startSession(u.id));
        o.add("user", u.toJson());
        return Reply.json(o);
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static String field(JsonObject o, String name) {
        String v = Store.str(o, name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "Bad-Request", name + " missing");
        return v;
    }

    private static JsonObject openCourse(Store st, Call c) {
        JsonObject course = st.course(c.pathLong(1));
        st.requireOpen(c.userId, course);
        return course;
    }

    private static String abs(Call c, JsonObject o, String key) {
        String v = Store.str(o, key);
        if (v == null || v.isEmpty()) return "";
        return v.startsWith("/") ? c.origin() + v : v;
    }

    /** The first course of the package that is open and not completed, else its last open one. */
    private static JsonObject currentCourse(Store st, Long userId, long packageId) {
        JsonObject last = null;
        Progress p = userId == null ? null : st.progress(userId);
        for (JsonObject c : st.coursesOf(packageId)) {
            if (!st.unlocked(userId, c)) continue;
            last = c;
            if (p == null || !p.completed.contains(c.get("id").getAsLong())) return c;
        }
        return last;
    }

    private static JsonArray packageList(Store st, Call c) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonObject> type : st.contentTypes.entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonObject pkg : st.packages.values()) {
                if (pkg.get("contentType").getAsInt() != type.getKey()) continue;
                long id = pkg.get("id").getAsLong();
                boolean bought = st.bought(c.userId, id);
                boolean free = pkg.get("free").getAsBoolean();
                JsonObject current = currentCourse(st, c.userId, id);
                Progress p = c.userId == null ? null : st.progress(c.userId);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.add("name", pkg.get("name"));
                o.add("termId", pkg.get("termId"));
                o.addProperty("courseId", current == null ? 0 : current.get("id").getAsLong());
                o.add("attribute", pkg.get("attribute"));
                o.add("courseLessonType", pkg.get("lessonType"));
                o.addProperty("wasUnlock", bought || free);
                o.addProperty("wasBuy", bought);
                o.addProperty("wasDisplayQuickEntrance", current != null && p != null && !p.attended.isEmpty());
                o.addProperty("jumpType", current == null || p == null ? "NORMAL_JUMP"
                        : p.attended.contains(current.get("id").getAsLong()) ? "HOME_PAGE_COURSE_TO_STUDY_JUMP" : "HOME_PAGE_COURSE_UPDATE_JUMP");
                o.addProperty("coursePreviewUrl", current == null ? "" : abs(c, current, "picture"));
                o.addProperty("packageFrontDisplayMaterial", abs(c, pkg, "material"));
                o.addProperty("packageFrontDisplayPicture", abs(c, pkg, "picture"));
                o.add("packagePlanet", pkg.get("planet"));
                list.add(o);
            }
            JsonObject item = new JsonObject();
            item.addProperty("contentType", type.getKey());
            item.add("contentTypeName", type.getValue().get("name"));
            item.add("shortContentTypeName", type.getValue().get("shortName"));
            item.add("packageList", list);
            out.add(item);
        }
        return out;
    }

    private static JsonObject personInfo(Store st, Call c) {
        User u = st.user(c.user());
        Progress p = st.progress(u.id);
        JsonArray details = new JsonArray();
        for (Map.Entry<Integer, JsonObject> type : st.contentTypes.entrySet()) {
            JsonArray progressList = new JsonArray();
            for (JsonObject pkg : st.packages.values()) {
                if (pkg.get("contentType").getAsInt() != type.getKey()) continue;
                long id = pkg.get("id").getAsLong();
                if (!st.bought(u.id, id) && !pkg.get("free").getAsBoolean()) continue;
                List<JsonObject> list = st.coursesOf(id);
                int done = 0;
                for (JsonObject course : list) if (p.completed.contains(course.get("id").getAsLong())) done++;
                JsonObject cp = new JsonObject();
                cp.add("packageName", pkg.get("name"));
                cp.addProperty("finishedCount", String.valueOf(done));
                cp.addProperty("totalCount", String.valueOf(list.size()));
                progressList.add(cp);
            }
            JsonObject d = new JsonObject();
            d.add("contentTypeName", type.getValue().get("name"));
            d.add("courseProgress", progressList);
            details.add(d);
        }
        JsonObject achievement = new JsonObject();
        achievement.addProperty("ncompletedCourses", p.completed.size());
        int stars = p.eggs.size();
        for (JsonObject w : p.works.values()) if ("PASS".equals(w.get("reviewState").getAsString())) stars++;
        achievement.addProperty("nstars", p.completed.size() + stars);
        achievement.add("packageDetails", details);
        JsonObject o = new JsonObject();
        o.add("achievement", achievement);
        o.addProperty("avatarUrl", u.avatarUrl == null ? "" : u.avatarUrl);
        o.addProperty("nickname", u.nickname == null ? "" : u.nickname);
        o.addProperty("userId", u.id);
        o.addProperty("nremainedTickets", 0);
        return o;
    }

    /** Chapters whose every course the user completed and whose egg is still unopened. */
    private static List<Long> openEggs(Store st, Long userId) {
        List<Long> out = new ArrayList<>();
        if (userId == null) return out;
        Progress p = st.progress(userId);
        for (JsonObject ch : st.chapters.values()) {
            if (!ch.has("egg")) continue;
            long chId = ch.get("id").getAsLong();
            if (p.eggs.contains(chId)) continue;
            boolean all = true;
            boolean any = false;
            for (JsonObject c : st.courses.values()) {
                if (c.get("chapterId").getAsLong() != chId) continue;
                any = true;
                all &= p.completed.contains(c.get("id").getAsLong());
            }
            if (any && all) out.add(chId);
        }
        return out;
    }

    private static JsonObject mainGuide(Store st, Call c) {
        for (JsonObject pkg : st.packages.values()) {
            long id = pkg.get("id").getAsLong();
            JsonObject course = currentCourse(st, c.userId, id);
            if (course == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("packageId", id);
            o.add("termId", pkg.get("termId"));
            o.add("courseId", course.get("id"));
            o.add("courseLessonType", course.get("lessonType"));
            o.add("courseName", course.get("name"));
            o.addProperty("coursePicture", abs(c, course, "picture"));
            o.addProperty("packageAttribute", "ANNUAL".equals(pkg.get("attribute").getAsString()) ? 2 : 1);
            o.add("courseType", pkg.get("contentType"));
            return o;
        }
        return null;
    }

    private static JsonObject coursePath(Store st, Call c, long packageId, long termId) {
        st.checkClientVersion(c.header("X-MelbeRix-Mobile-Requested"));
        JsonObject pkg = st.pkg(packageId);
        if (pkg.get("termId").getAsLong() != termId) throw new ApiError(404, "Not-Found", "no term " + termId);
        Progress p = c.userId == null ? null : st.progress(c.userId);
        JsonArray chapters = new JsonArray();
        int index = 0;
        int current = -1;
        String freeCourse = "0";
        boolean bought = st.bought(c.userId, packageId);
        int done = 0, total = 0;
        for (JsonObject ch : st.chapters.values()) {
            if (ch.get("packageId").getAsLong() != packageId) continue;
            long chId = ch.get("id").getAsLong();
            JsonArray infos = new JsonArray();
            boolean chapterDone = true;
            for (JsonObject course : st.courses.values()) {
                if (course.get("chapterId").getAsLong() != chId) continue;
                long id = course.get("id").getAsLong();
                boolean unlocked = st.unlocked(c.userId, course);
                boolean completed = p != null && p.completed.contains(id);
                chapterDone &= completed;
                total++;
                if (completed) done++;
                if (!bought && course.get("free").getAsBoolean() && "0".equals(freeCourse)) freeCourse = String.valueOf(id);
                if (current < 0 && unlocked && !completed) current = index;
                JsonObject work = p == null ? null : p.works.get(id);
                JsonObject cb = new JsonObject();
                cb.addProperty("courseId", id);
                cb.add("name", course.get("name"));
                cb.addProperty("wasBuyOrFree", st.buyOrFree(c.userId, course));
                cb.addProperty("wasUnlock", unlocked);
                cb.addProperty("unlockTime", st.unlockTime(c.userId, course));
                cb.addProperty("wasClickReview", work != null && !"UNREVIEW".equals(work.get("reviewState").getAsString()));
                cb.addProperty("mathCourse", "2".equals(course.get("lessonType").getAsString()));
                cb.add("attribute", course.has("attribute") ? course.get("attribute") : pkg.get("attribute"));
                cb.addProperty("reviewState", work == null ? "NOT_SUBMIT" : work.get("reviewState").getAsString());
                cb.addProperty("starNum", (completed ? 1 : 0) + (work != null && !"NOT_SUBMIT".equals(work.get("reviewState").getAsString()) ? 1 : 0)
                        + (p != null && p.signVideos.containsKey(id) ? 1 : 0));
                cb.addProperty("previewUrl", abs(c, course, "picture"));
                JsonObject info = new JsonObject();
                info.addProperty("type", "2".equals(course.get("lessonType").getAsString()) ? "MATH" : "COURSE");
                info.add("course", cb);
                infos.add(info);
                index++;
            }
            if (ch.has("egg")) {
                JsonObject sw = new JsonObject();
                sw.addProperty("answerStatus", chapterDone);
                sw.addProperty("awardStatus", p != null && p.eggs.contains(chId));
                sw.add("configId", ch.getAsJsonObject("egg").get("configId"));
                JsonObject info = new JsonObject();
                info.addProperty("type", "SOURCE");
                info.add("sourceWizard", sw);
                infos.add(info);
                index++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("chapterId", chId);
            o.add("chapterName", ch.get("name"));
            o.addProperty("backgroundUrl", abs(c, ch, "background"));
            o.add("infos", infos);
            chapters.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("packageName", pkg.get("name"));
        o.add("chapters", chapters);
        o.addProperty("packageListPopup", abs(c, pkg, "popup"));
        o.addProperty("packageBackgroundHeaderImg", abs(c, pkg, "headerImg"));
        o.addProperty("packageBackgroundRepeatImg", abs(c, pkg, "repeatImg"));
        o.addProperty("currentPosition", Math.max(current, 0));
        o.addProperty("currentFreeCourseId", freeCourse);
        o.addProperty("courseProgram", done);
        o.addProperty("courseTotal", total);
        return o;
    }

    private static JsonObject wizard(JsonObject course, String card, boolean sent) {
        JsonObject w = new JsonObject();
        JsonObject rewards = course.has("rewards") ? course.getAsJsonObject("rewards") : new JsonObject();
        int amount = rewards.has(card) ? rewards.get(card).getAsInt() : 0;
        w.addProperty("wasSent", sent);
        w.addProperty("awardType", amount > 0 ? 1 : 0);
        w.addProperty("awardAmount", amount);
        return w;
    }

    private static JsonObject courseDetail(Store st, Call c, JsonObject course) {
        long id = course.get("id").getAsLong();
        Progress p = c.userId == null ? new Progress() : st.progress(c.userId);
        boolean attended = p.attended.contains(id);
        boolean completed = p.completed.contains(id);
        JsonObject d = new JsonObject();

        JsonArray pages = course.has("previewPages") ? course.getAsJsonArray("previewPages") : new JsonArray();
        JsonObject preview = new JsonObject();
        JsonArray urls = new JsonArray();
        for (JsonElement e : pages) urls.add(c.origin() + e.getAsString());
        preview.add("prepareUrls", urls);
        preview.addProperty("userPrepareStatus", p.previewed.contains(id) ? "FINISH_PREPARE" : "UNPREPARE");
        preview.addProperty("wasDisplayPreview", pages.size() > 0);
        preview.addProperty("wasUnlock", true);
        preview.add("sourceWizard", wizard(course, "preview", p.previewed.contains(id)));
        d.add("preview", preview);

        JsonObject cs = new JsonObject();
        cs.addProperty("id", id);
        cs.add("name", course.get("name"));
        cs.add("termId", st.packageOf(course).get("termId"));
        cs.addProperty("bcmUrl", abs(c, course, "bcm"));
        cs.addProperty("videoUrl", abs(c, course, "video"));
        cs.addProperty("previewUrl", abs(c, course, "picture"));
        cs.add("attribute", course.has("attribute") ? course.get("attribute") : st.packageOf(course).get("attribute"));
        JsonArray questions = new JsonArray();
        if (course.has("questions")) {
            for (JsonElement e : course.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("hadAnswer", p.answered.contains(q.get("id").getAsLong()));
                questions.add(q);
            }
        }
        cs.add("questions", questions);
        cs.addProperty("userCourseStatus", attended ? "FINISH_CLASS" : "UNATTEND_CLASS");
        cs.addProperty("wasUnlock", true);
        cs.addProperty("wasDisplayCourse", true);
        cs.add("sourceWizard", wizard(course, "course", attended));
        d.add("course", cs);

        if (course.has("realVideo")) {
            JsonObject rv = new JsonObject();
            rv.addProperty("videoUrl", abs(c, course, "realVideo"));
            rv.addProperty("wasDisplay", true);
            rv.addProperty("wasUnlock", attended);
            d.add("realVideo", rv);
        }
        if (course.has("challenge") && course.get("challenge").getAsBoolean()) {
            JsonObject ch = new JsonObject();
            ch.addProperty("wasDisplay", true);
            ch.addProperty("wasUnlock", attended);
            d.add("challengeTask", ch);
        }
        JsonObject work = p.works.get(id);
        JsonObject w = new JsonObject();
        w.addProperty("id", work == null ? 0 : work.get("workId").getAsLong());
        w.addProperty("reviewState", work == null ? "NOT_SUBMIT" : work.get("reviewState").getAsString());
        w.addProperty("workUrl", work == null || !work.has("workUrl") ? "" : work.get("workUrl").getAsString());
        w.addProperty("comment", work == null || !work.has("comment") ? "" : work.get("comment").getAsString());
        w.addProperty("teacherName", Store.str(st.packageOf(course).getAsJsonObject("teacher"), "name"));
        w.addProperty("teacherAvatar", abs(c, st.packageOf(course).getAsJsonObject("teacher"), "avatar"));
        w.addProperty("wasDisplayWork", attended);
        w.addProperty("wasUnlock", attended);
        w.add("sourceWizard", wizard(course, "work", work != null && "PASS".equals(work.get("reviewState").getAsString())));
        d.add("work", w);

        {
            boolean signs = course.has("videoSign") && course.get("videoSign").getAsBoolean();
            List<JsonObject> videos = p.signVideos.getOrDefault(id, new ArrayList<>());
            JsonObject vw = new JsonObject();
            vw.addProperty("periodId", id);
            vw.addProperty("wasDisplayVideoWork", signs);
            vw.addProperty("wasUnlock", attended);
            vw.addProperty("wasViewVideoWorkComment", false);
            vw.addProperty("checkStatus", videos.isEmpty() ? "UNUPLOAD" : videos.get(videos.size() - 1).get("checkStatus").getAsString());
            vw.addProperty("wasStar", false);
            vw.add("sourceWizard", wizard(course, "sign", !videos.isEmpty()));
            d.add("videoWork", vw);
        }
        JsonObject report = new JsonObject();
        report.addProperty("url", c.origin() + "/pages/study-report?course=" + id);
        report.addProperty("wasDisplayStudyReport", true);
        report.addProperty("wasUnlock", completed);
        report.add("sourceWizard", wizard(course, "report", completed));
        d.add("studyReport", report);
        return d;
    }

    private static void requireLink(JsonObject course, String linkId) {
        if (course.has("links")) {
            for (JsonElement e : course.getAsJsonArray("links")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(linkId)) return;
            }
        }
        throw new ApiError(404, "Not-Found", "no link " + linkId);
    }

    /** The first link is open; every later one opens when the one before it is done. */
    private static boolean linkUnlocked(JsonObject course, String linkId, Progress p) {
        String previous = null;
        for (JsonElement e : course.getAsJsonArray("links")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            if (id.equals(linkId)) return previous == null || p.doneLinks.contains(previous);
            previous = id;
        }
        return false;
    }

    /** A link's record {courseId, linkId, wasDone}: with wasDone the link is done, and its course once all its links are. */
    private static void linkRecord(Store st, Call c, JsonObject b) {
        JsonObject course = st.course(b.get("courseId").getAsLong());
        st.requireOpen(c.userId, course);
        String linkId = b.get("linkId").getAsString();
        requireLink(course, linkId);
        Progress p = st.progress(c.user());
        if (b.has("wasDone") && !b.get("wasDone").isJsonNull() && b.get("wasDone").getAsBoolean()) p.doneLinks.add(linkId);
        if (allLinksDone(course, p)) p.completed.add(course.get("id").getAsLong());
    }

    private static boolean allLinksDone(JsonObject course, Progress p) {
        if (!course.has("links")) return false;
        for (JsonElement e : course.getAsJsonArray("links")) {
            if (!p.doneLinks.contains(e.getAsJsonObject().get("id").getAsString())) return false;
        }
        return true;
    }

    private static JsonObject courseOverall(Store st, Call c, JsonObject course) throws java.io.IOException {
        if (!course.has("links")) throw new ApiError(404, "Not-Found", "not a maths course");
        Progress p = c.userId == null ? new Progress() : st.progress(c.userId);
        JsonArray links = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("links")) {
            JsonObject l = e.getAsJsonObject();
            String id = l.get("id").getAsString();
            boolean done = p.doneLinks.contains(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.add("name", l.get("name"));
            o.add("type", l.get("type"));
            o.addProperty("previewUrl", abs(c, l, "preview"));
            o.addProperty("cardUrl", abs(c, l, "card"));
            o.addProperty("grayIconUrl", abs(c, l, "grayIcon"));
            o.addProperty("normalIconUrl", abs(c, l, "icon"));
            o.addProperty("isUnlock", l.has("unlocked") || linkUnlocked(course, id, p));
            o.addProperty("isComplete", done);
            o.addProperty("wasDone", done);
            o.addProperty("version", l.has("version") ? l.get("version").getAsString() : "1.0.0");
            o.addProperty("showComment", false);
            int type = l.get("type").getAsInt();
            if (type == 1 && l.has("interactiveVideo")) {
                JsonObject nd = new JsonObject();
                nd.addProperty("type", 2);
                nd.add("interactiveVideo", l.get("interactiveVideo"));
                o.add("normalDetail", nd);
            } else if (type == 1) {
                JsonArray steps = new JsonArray();
                String maxDone = null;
                for (JsonElement se : l.getAsJsonArray("steps")) {
                    JsonObject s = se.getAsJsonObject();
                    JsonObject step = new JsonObject();
                    String sid = s.get("id").getAsString();
                    step.addProperty("id", sid);
                    step.add("name", s.get("name"));
                    step.add("type", s.get("type"));
                    if (s.has("video")) {
                        JsonObject v = new JsonObject();
                        v.addProperty("url", abs(c, s, "video"));
                        step.add("videoDetail", v);
                    }
                    if (s.has("audio")) {
                        JsonObject a = new JsonObject();
                        a.addProperty("pictureUrl", abs(c, s, "picture"));
                        a.addProperty("audioPath", s.get("audio").getAsString());
                        a.add("audioTime", s.get("audioTime"));
                        step.add("audioDetail", a);
                    }
                    if (s.has("game")) {
                        JsonObject g = new JsonObject();
                        g.add("path", s.get("game"));
                        g.add("key", s.get("gameKey"));
                        step.add("mathGameDetail", g);
                    }
                    for (String detail : new String[]{"mathlandDetail", "kidsDetail", "interactiveVideoDetail", "ctrlVideoDetail"}) {
                        if (s.has(detail)) step.add(detail, s.get(detail));
                    }
                    if (p.doneSteps.contains(id + "/" + sid)) maxDone = sid;
                    steps.add(step);
                }
                JsonObject nd = new JsonObject();
                nd.addProperty("type", 1);
                nd.addProperty("maxCompleteStepId", maxDone);
                nd.add("stepList", steps);
                if (l.has("globalTool")) nd.add("globalTool", l.get("globalTool"));
                o.add("normalDetail", nd);
            } else if (type == 2) {
                JsonObject sr = new JsonObject();
                sr.addProperty("url", c.origin() + "/pages/study-report?course=" + course.get("id").getAsLong());
                o.add("studyReportDetail", sr);
            } else if (type == 4) {
                JsonObject work = p.works.get(course.get("id").getAsLong());
                JsonObject wd = new JsonObject();
                wd.addProperty("reviewState", work == null ? "NOT_SUBMIT" : work.get("reviewState").getAsString());
                wd.addProperty("workId", work == null ? null : work.get("workId").getAsLong());
                o.add("workDetail", wd);
            }
            for (String detail : new String[]{"videoDetail", "pictureDetail", "h5Detail"}) {
                if (l.has(detail)) o.add(detail, l.get(detail));
            }
            for (String detail : new String[]{"previewDetail", "reviewDetail"}) {
                if (!l.has(detail)) continue;
                // The book's pages are pictures on this server, given by path: sent whole, like course pictures.
                JsonArray pages = new JsonArray();
                for (JsonElement page : l.getAsJsonObject(detail).getAsJsonArray("contentPictureList")) {
                    pages.add(page.getAsString().startsWith("/") ? c.origin() + page.getAsString() : page.getAsString());
                }
                JsonObject copy = l.getAsJsonObject(detail).deepCopy();
                copy.add("contentPictureList", pages);
                o.add(detail, copy);
            }
            JsonObject handedIn = p.works.get(course.get("id").getAsLong());
            if (l.has("pictureDetail") && handedIn != null && handedIn.has("pictures")) {
                // A picture link carries the pictures handed in for it: the link screen previews them.
                JsonObject pictures = new JsonObject();
                pictures.add("urls", handedIn.get("pictures"));
                pictures.add("reviewState", handedIn.get("reviewState"));
                JsonObject detail = l.getAsJsonObject("pictureDetail").deepCopy();
                detail.add("pictures", pictures);
                o.add("pictureDetail", detail);
            }
            links.add(o);
        }
        JsonArray resources = new JsonArray();
        if (course.has("resources")) {
            for (JsonElement e : course.getAsJsonArray("resources")) {
                String path = e.getAsString();
                byte[] bytes = resourceBytes(c, path.substring(1));
                JsonObject r = new JsonObject();
                r.addProperty("url", c.origin() + "/res" + path);
                r.addProperty("path", path);
                r.addProperty("size", bytes.length);
                r.addProperty("md5", Store.md5(bytes));
                resources.add(r);
            }
        }
        JsonObject o = new JsonObject();
        o.add("courseName", course.get("name"));
        o.addProperty("classId", String.valueOf(course.get("id").getAsLong()));
        o.add("linkList", links);
        o.add("resourceList", resources);
        o.add("mathlandVersion", course.get("mathlandVersion"));
        o.add("mathGameVersion", course.get("mathGameVersion"));
        return o;
    }

    private static void submitWork(Store st, long userId, JsonObject course, JsonObject body) {
        long id = course.get("id").getAsLong();
        Progress p = st.progress(userId);
        JsonObject work = p.works.get(id);
        if (work != null && "PASS".equals(work.get("reviewState").getAsString())) {
            throw new ApiError(409, "Work-Passed", "作业已通过");
        }
        JsonObject w = body.deepCopy();
        w.addProperty("workId", work == null ? st.newWorkId() : work.get("workId").getAsLong());
        w.addProperty("reviewState", "UNREVIEW");
        p.works.put(id, w);
        p.attended.add(id);
    }

    private static JsonObject videoSign(Store st, Call c, JsonObject course) {
        long id = course.get("id").getAsLong();
        JsonArray videos = new JsonArray();
        for (JsonObject v : st.progress(c.user()).signVideos.getOrDefault(id, new ArrayList<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("videoUrl", c.origin() + v.get("videoUrl").getAsString());
            o.add("checkStatus", v.get("checkStatus"));
            o.addProperty("comment", v.has("comment") ? v.get("comment").getAsString() : "");
            o.addProperty("teacherName", Store.str(st.packageOf(course).getAsJsonObject("teacher"), "name"));
            o.addProperty("teacherAvatar", abs(c, st.packageOf(course).getAsJsonObject("teacher"), "avatar"));
            o.add("videoVoices", new JsonArray());
            videos.add(o);
        }
        if (videos.isEmpty()) {
            JsonObject none = new JsonObject();
            none.addProperty("videoUrl", "");
            none.addProperty("checkStatus", "UNUPLOAD");
            videos.add(none);
        }
        JsonObject o = new JsonObject();
        o.add("courseNames", course.get("name"));
        o.addProperty("videoPlaceholder", abs(c, course, "picture"));
        o.addProperty("uploadVideoAddress", c.origin() + "/api/v1/courses/" + id + "/video-sign/videos");
        o.addProperty("videoRecordingGuideAddress", c.origin() + "/pages/video-sign-guide");
        o.add("videos", videos);
        return o;
    }

    private static JsonObject deliveryInfo(Store st, JsonObject b) {
        String parentName = field(b, "parentName");
        String phone = field(b, "phoneNumber");
        String address = field(b, "address");
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "Bad-Phone", "手机号格式不正确");
        String provinceId = b.get("provinceId").getAsString();
        String cityId = b.get("cityId").getAsString();
        String districtId = b.get("districtId").getAsString();
        for (JsonElement pe : st.regions) {
            JsonObject prov = pe.getAsJsonObject();
            if (!prov.get("id").getAsString().equals(provinceId)) continue;
            for (JsonElement ce : prov.getAsJsonArray("items")) {
                JsonObject city = ce.getAsJsonObject();
                if (!city.get("id").getAsString().equals(cityId)) continue;
                for (JsonElement de : city.getAsJsonArray("items")) {
                    JsonObject district = de.getAsJsonObject();
                    if (!district.get("id").getAsString().equals(districtId)) continue;
                    JsonObject area = new JsonObject();
                    area.add("provinceName", prov.get("name"));
                    area.addProperty("provinceId", Integer.parseInt(provinceId));
                    area.add("cityName", city.get("name"));
                    area.addProperty("cityId", Integer.parseInt(cityId));
                    area.add("districtName", district.get("name"));
                    area.addProperty("districtId", Integer.parseInt(districtId));
                    JsonObject info = new JsonObject();
                    info.add("area", area);
                    info.addProperty("address", address);
                    info.addProperty("parentName", parentName);
                    info.addProperty("phoneNumber", phone);
                    return info;
                }
            }
        }
        throw new ApiError(400, "Bad-Region", "地区不存在");
    }

    private static JsonObject order(Store st, Purchase p) {
        JsonObject pkg = st.pkg(p.packageId);
        JsonObject o = new JsonObject();
        o.addProperty("purchasedPackageId", p.orderId);
        o.add("packageName", pkg.get("name"));
        o.add("termName", pkg.get("termName"));
        o.add("priceDesc", pkg.get("price"));
        o.addProperty("purchasedTimeDesc", Store.date(p.at));
        return o;
    }

    private static JsonObject orderDetail(Store st, Call c, Purchase p) {
        JsonObject pkg = st.pkg(p.packageId);
        JsonObject o = order(st, p);
        JsonObject teacher = pkg.getAsJsonObject("teacher");
        JsonObject t = new JsonObject();
        t.add("teacherWechatName", teacher.get("name"));
        t.add("teacherWechatId", teacher.get("wechatId"));
        t.addProperty("teacherWechatUrl", abs(c, teacher, "qr"));
        o.add("teacherInfo", t);
        JsonObject delivery = st.progress(p.userId).delivery;
        JsonArray treasures = new JsonArray();
        if (delivery != null && delivery.has("area")) {
            JsonObject area = delivery.getAsJsonObject("area");
            JsonObject di = new JsonObject();
            di.add("userName", delivery.get("parentName"));
            di.add("phone", delivery.get("phoneNumber"));
            di.add("address", delivery.get("address"));
            di.addProperty("area", area.get("provinceName").getAsString() + area.get("cityName").getAsString()
                    + area.get("districtName").getAsString());
            o.add("deliveryInfo", di);
            if (pkg.has("treasures")) {
                int n = 0;
                for (JsonElement e : pkg.getAsJsonArray("treasures")) {
                    JsonObject tr = e.getAsJsonObject();
                    long sentAt = p.at + tr.get("afterDays").getAsLong() * Store.DAY_MS;
                    if (sentAt > System.currentTimeMillis()) continue;
                    String num = "SF" + p.orderId + String.format("%02d", ++n);
                    JsonObject x = new JsonObject();
                    x.add("expressGoods", tr.get("goods"));
                    x.addProperty("deliveryTime", sentAt);
                    x.add("expressCompany", tr.get("company"));
                    x.addProperty("expressNum", num);
                    x.addProperty("logisticsInfo", c.origin() + "/pages/logistics?no=" + num);
                    treasures.add(x);
                }
            }
        }
        o.add("treasures", treasures);
        return o;
    }

    // ---- generated content

    /** A 96x96 PNG whose colour follows the path, standing in for artwork the seed names. */
    static byte[] placeholderPng(String path) throws java.io.IOException {
        int h = path.hashCode();
        Color color = Color.getHSBColor((h & 0xff) / 255f, 0.45f, 0.95f);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                boolean border = x < 4 || y < 4 || x > 91 || y > 91;
                img.setRGB(x, y, border ? color.darker().getRGB() : color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A course resource as served: a JSON file under stubs/server/res names this server as {origin}. */
    static byte[] resourceBytes(Call c, String path) throws java.io.IOException {
        byte[] bytes = resourceBytes(path);
        if (!path.endsWith(".json")) return bytes;
        return new String(bytes, StandardCharsets.UTF_8).replace("{origin}", c.origin()).getBytes(StandardCharsets.UTF_8);
    }

    /** The bytes of a course resource: PNG art for images, text for the rest. */
    static byte[] resourceBytes(String path) throws java.io.IOException {
        if (path.endsWith(".png")) return placeholderPng(path);
        java.io.File file = new java.io.File("stubs/server/res", path);
        if (file.isFile()) return java.nio.file.Files.readAllBytes(file.toPath());
        return ("resource " + path + "\n").getBytes(StandardCharsets.UTF_8);
    }
}
