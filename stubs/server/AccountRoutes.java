// Stands in for the maker's account service: the sign-in operations that the account SDK stand-in
// (stubs/cn/melberix/android/account) needs beyond the ones in Routes (account names, phone
// binding, password reset by phone, WeChat sign-in and binding). Errors carry the SDK's codes
// (A_5 bad format, AC_9 not registered, AC3_0 phone taken, AC3_6 name taken, AC3_13 wrong code,
// AC3_20 WeChat taken, AC3_26 phone has a WeChat, AC3_27 ticket expired, AC3_38 account has a
// WeChat, AC3_39 no WeChat bound).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import server.ApiServer.ApiError;
import server.ApiServer.Reply;
import server.Store.User;

final class AccountRoutes {
    private static final String PHONE = "^1[3-9]\\d{9}$";
    private static final String USERNAME = "^[a-zA-Z][A-Za-z0-9_]{5,29}$";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store st;
    /** user id -> WeChat openid */
    private final Map<Long, String> wechat = new HashMap<>();
    /** sign-in ticket of a new WeChat user -> {openid, phone} */
    private final Map<String, JsonObject> oauthTickets = new HashMap<>();
    /** password-reset ticket -> user id */
    private final Map<String, Long> resetTickets = new HashMap<>();

    private AccountRoutes(Store st) {
        this.st = st;
        for (com.google.gson.JsonElement e : st.seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("wechat")) wechat.put(o.get("id").getAsLong(), o.get("wechat").getAsString());
        }
    }

    static void register(ApiServer s, Store st) {
        AccountRoutes a = new AccountRoutes(st);
        s.userRoute("GET", "/api/v1/account/bind-status", c -> Reply.json(a.bindStatus(c.user())));
        s.userRoute("POST", "/api/v1/account/username", c -> Reply.json(a.setUsername(c.user(), c.jsonObject())));
        s.userRoute("POST", "/api/v1/account/phone/captcha", c -> {
            a.phoneCaptcha(c.user(), c.jsonObject());
            return ok();
        });
        s.userRoute("POST", "/api/v1/account/phone", c -> Reply.json(a.setPhone(c.user(), c.jsonObject())));
        s.route("POST", "/api/v1/account/password/captcha", c -> {
            a.resetCaptcha(c.jsonObject());
            return ok();
        });
        s.route("POST", "/api/v1/account/password/reset-ticket", c -> Reply.json(a.resetTicket(c.jsonObject())));
        s.route("POST", "/api/v1/account/password/reset", c -> {
            a.reset(c.jsonObject());
            return ok();
        });
        s.route("POST", "/api/v1/account/password/by-phone", c -> {
            a.resetByPhone(c.jsonObject());
            return ok();
        });
        s.route("POST", "/api/v1/account/wechat/login", c -> Reply.json(a.wechatLogin(c.jsonObject())));
        s.route("POST", "/api/v1/account/wechat/phone-captcha", c -> {
            a.wechatPhoneCaptcha(c.jsonObject());
            return ok();
        });
        s.route("POST", "/api/v1/account/wechat/activate", c -> Reply.json(a.wechatActivate(c.jsonObject())));
        s.userRoute("POST", "/api/v1/account/wechat", c -> Reply.json(a.bindWechat(c.user(), c.jsonObject())));
        s.userRoute("DELETE", "/api/v1/account/wechat", c -> Reply.json(a.unbindWechat(c.user())));
    }

    private JsonArray bindStatus(long userId) {
        synchronized (st) {
            st.user(userId);
            JsonObject o = new JsonObject();
            o.addProperty("name", "wechat");
            o.addProperty("is_bound", wechat.containsKey(userId));
            JsonArray list = new JsonArray();
            list.add(o);
            return list;
        }
    }

    private JsonObject setUsername(long userId, JsonObject body) {
        String name = Store.str(body, "username");
        synchronized (st) {
            User u = st.user(userId);
            if (name == null || !name.matches(USERNAME)) throw error("A_5", "账号需以字母开头，6-30位字母、数字或下划线");
            if (u.username != null) throw error("AC3_7", "账号已设置");
            for (User other : st.users.values()) {
                if (name.equalsIgnoreCase(other.username)) throw error("AC3_6", "账号已存在");
            }
            u.username = name;
            return u.toJson();
        }
    }

    /** Sends a code to a phone the signed-in user binds; old_phone, when given, must be the bound one. */
    private void phoneCaptcha(long userId, JsonObject body) {
        String phone = phone(body, "phone");
        String old = Store.str(body, "old_phone");
        synchronized (st) {
            User u = st.user(userId);
            if (old != null && !old.equals(u.phone)) throw error("A_5", "原手机号不正确");
            requirePhoneFree(phone, userId);
            st.issueCaptcha(phone);
        }
    }

    private JsonObject setPhone(long userId, JsonObject body) {
        String phone = phone(body, "phone");
        synchronized (st) {
            User u = st.user(userId);
            requirePhoneFree(phone, userId);
            useCaptcha(phone, Store.str(body, "captcha"));
            u.phone = phone;
            return u.toJson();
        }
    }

    private void resetCaptcha(JsonObject body) {
        String phone = phone(body, "phone");
        synchronized (st) {
            userByPhone(phone);
            st.issueCaptcha(phone);
        }
    }

    private JsonObject resetTicket(JsonObject body) {
        String phone = phone(body, "phone");
        synchronized (st) {
            User u = userByPhone(phone);
            useCaptcha(phone, Store.str(body, "captcha"));
            String ticket = ticket();
            resetTickets.put(ticket, u.id);
            JsonObject o = new JsonObject();
            o.addProperty("ticket", ticket);
            return o;
        }
    }

    private void reset(JsonObject body) {
        String ticket = Store.str(body, "ticket");
        String password = password(body);
        synchronized (st) {
            Long userId = ticket == null ? null : resetTickets.get(ticket);
            if (userId == null) throw error("AC3_27", "重置凭证已失效");
            st.user(userId).passwordHash = Store.hash(password);
            resetTickets.remove(ticket);
        }
    }

    private void resetByPhone(JsonObject body) {
        String phone = phone(body, "phone");
        String password = password(body);
        synchronized (st) {
            User u = userByPhone(phone);
            useCaptcha(phone, Store.str(body, "captcha"));
            u.passwordHash = Store.hash(password);
        }
    }

    /** The WeChat user's answer (its openid): a session when bound to an account, else a ticket. */
    private JsonObject wechatLogin(JsonObject body) {
        String openId = required(body, "openid");
        synchronized (st) {
            JsonObject o = new JsonObject();
            Long userId = userByWechat(openId);
            o.addProperty("existed", userId != null);
            if (userId != null) {
                o.addProperty("token", st.startSession(userId));
                o.add("user", st.user(userId).toJson());
            } else {
                JsonObject t = new JsonObject();
                t.addProperty("openid", openId);
                String ticket = ticket();
                oauthTickets.put(ticket, t);
                o.addProperty("oauth_ticket", ticket);
            }
            return o;
        }
    }

    private void wechatPhoneCaptcha(JsonObject body) {
        String ticket = Store.str(body, "oauth_ticket");
        synchronized (st) {
            JsonObject t = ticket == null ? null : oauthTickets.get(ticket);
            if (t == null) throw error("AC3_27", "授权已失效，请重新登录");
            String phone = phone(body, "phone");
            User owner = findByPhone(phone);
            if (owner != null && wechat.containsKey(owner.id)) throw error("AC3_26", "该手机号已绑定其他微信");
            t.addProperty("phone", phone);
            st.issueCaptcha(phone);
        }
    }

    private JsonObject wechatActivate(JsonObject body) {
        String ticket = Store.str(body, "oauth_ticket");
        synchronized (st) {
            JsonObject t = ticket == null ? null : oauthTickets.get(ticket);
            if (t == null || !t.has("phone")) throw error("AC3_27", "授权已失效，请重新登录");
            String phone = t.get("phone").getAsString();
            String openId = t.get("openid").getAsString();
            useCaptcha(phone, Store.str(body, "captcha"));
            User u = findByPhone(phone);
            if (u != null && wechat.containsKey(u.id)) throw error("AC3_21", "该手机号已绑定其他微信");
            if (userByWechat(openId) != null) throw error("AC3_20", "该微信已绑定其他账号");
            // a new account for this phone, made as an SMS sign-in makes one
            if (u == null) u = st.loginByCaptcha(phone, st.issueCaptcha(phone));
            wechat.put(u.id, openId);
            oauthTickets.remove(ticket);
            JsonObject o = new JsonObject();
            o.addProperty("token", st.startSession(u.id));
            o.add("user", u.toJson());
            return o;
        }
    }

    private JsonObject bindWechat(long userId, JsonObject body) {
        String openId = required(body, "openid");
        synchronized (st) {
            User u = st.user(userId);
            Long owner = userByWechat(openId);
            if (owner != null && owner != userId) throw error("AC3_20", "该微信已绑定其他账号");
            String bound = wechat.get(userId);
            if (bound != null && !bound.equals(openId)) throw error("AC3_38", "该账号已绑定其他微信");
            wechat.put(userId, openId);
            return u.toJson();
        }
    }

    private JsonObject unbindWechat(long userId) {
        synchronized (st) {
            User u = st.user(userId);
            if (wechat.remove(userId) == null) throw error("AC3_39", "尚未绑定微信");
            return u.toJson();
        }
    }

    // ---- checks

    private Long userByWechat(String openId) {
        for (Map.Entry<Long, String> e : wechat.entrySet()) {
            if (e.getValue().equals(openId)) return e.getKey();
        }
        return null;
    }

    private User findByPhone(String phone) {
        for (User u : st.users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    private User userByPhone(String phone) {
        User u = findByPhone(phone);
        if (u == null) throw error("AC_9", "该手机号尚未注册");
        return u;
    }

    private void requirePhoneFree(String phone, long userId) {
        User owner = findByPhone(phone);
        if (owner != null && owner.id != userId) throw error("AC3_0", "该手机号已绑定其他账号");
    }

    /** Uses up the code sent to phone; a wrong or expired code is refused. */
    private void useCaptcha(String phone, String code) {
        String[] c = st.captchas.get(phone);
        if (c == null || code == null || Long.parseLong(c[1]) < System.currentTimeMillis() || !c[0].equals(code.trim())) {
            throw error("AC3_13", "验证码错误或已过期");
        }
        st.captchas.remove(phone);
    }

    private static String phone(JsonObject body, String name) {
        String phone = Store.str(body, name);
        if (phone == null || !phone.matches(PHONE)) throw error("A_5", "手机号格式不正确");
        return phone;
    }

    private static String password(JsonObject body) {
        String password = Store.str(body, "password");
        if (password == null || password.length() < 6 || password.length() > 20) throw error("A_5", "密码需为6-20位");
        return password;
    }

    private static String required(JsonObject body, String name) {
        String v = Store.str(body, name);
        if (v == null || v.isEmpty()) throw new ApiError(400, "Bad-Request", name + " missing");
        return v;
    }

    private static String ticket() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x));
        return sb.toString();
    }

    private static ApiError error(String code, String message) {
        return new ApiError(400, code, message);
    }

    private static Reply ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "ok");
        return Reply.json(o);
    }
}
