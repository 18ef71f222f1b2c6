// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): the accounts, session, codes
// and tickets it holds, kept in the app's own SharedPreferences.
package cn.melberix.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

final class AccountStore {
    private static final String FILE = "melberix_account_sdk";
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final int CODE_TRIES = 5;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    AccountStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    // ---- accounts

    private JSONArray users() {
        try {
            return new JSONArray(prefs.getString("users", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private JSONObject find(String field, Object value) {
        if (value == null) return null;
        JSONArray users = users();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && user.has(field) && value.toString().equalsIgnoreCase(user.optString(field))) {
                return user;
            }
        }
        return null;
    }

    JSONObject findById(long id) {
        return find("id", id);
    }

    JSONObject findByPhone(String phone) {
        return find("phone", phone);
    }

    JSONObject findByUsername(String username) {
        return find("username", username);
    }

    JSONObject findByWechat(String openId) {
        return find("wechat", openId);
    }

    JSONObject create(String phone) {
        long id = prefs.getLong("next_id", 100001L);
        JSONObject user = new JSONObject();
        try {
            user.put("id", id);
            if (phone != null) user.put("phone", phone);
            String tail = phone != null ? phone.substring(phone.length() - 4) : String.valueOf(id);
            user.put("nickname", "用户" + tail);
            user.put("sex", 1);
            user.put("birthday", 0L);
            user.put("avatar_url", "");
        } catch (JSONException ignored) {
            // only non-finite numbers throw
        }
        prefs.edit().putLong("next_id", id + 1).apply();
        save(user);
        return user;
    }

    void save(JSONObject user) {
        JSONArray users = users();
        JSONArray out = new JSONArray();
        boolean replaced = false;
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u != null && u.optLong("id") == user.optLong("id")) {
                out.put(user);
                replaced = true;
            } else if (u != null) {
                out.put(u);
            }
        }
        if (!replaced) out.put(user);
        prefs.edit().putString("users", out.toString()).apply();
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            if (value == null) {
                object.remove(key);
            } else {
                object.put(key, value);
            }
        } catch (JSONException ignored) {
            // only non-finite numbers throw
        }
    }

    // ---- passwords (salted SHA-256, never kept in clear)

    void setPassword(JSONObject user, String password) {
        String salt = randomHex(8);
        put(user, "salt", salt);
        put(user, "password", hash(salt, password));
        put(user, "weak", isWeak(password));
        save(user);
    }

    boolean checkPassword(JSONObject user, String password) {
        if (password == null || !user.has("password")) return false;
        return hash(user.optString("salt"), password).equals(user.optString("password"));
    }

    static boolean isWeak(String password) {
        return password.length() < 8 || password.matches("\\d+") || password.matches("[A-Za-z]+");
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) sb.append(String.format(Locale.ROOT, "%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x));
        return sb.toString();
    }

    // ---- session

    JSONObject currentUser() {
        if (!prefs.contains("session_user")) return null;
        return findById(prefs.getLong("session_user", 0L));
    }

    String token() {
        return currentUser() == null ? "" : prefs.getString("session_token", "");
    }

    String startSession(JSONObject user) {
        long id = user.optLong("id");
        String token = "mrx." + id + "." + randomHex(16);
        prefs.edit().putLong("session_user", id).putString("session_token", token).apply();
        return token;
    }

    void endSession() {
        prefs.edit().remove("session_user").remove("session_token").apply();
    }

    // ---- six-digit codes, one per purpose and phone

    String issueCode(String purpose, String phone) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        long expires = System.currentTimeMillis() + CODE_LIFETIME_MS;
        prefs.edit()
                .putString("code." + purpose + "." + phone, code + ":" + expires + ":" + CODE_TRIES)
                .putString("last_code." + phone, code)
                .apply();
        return code;
    }

    /** True when code is the one sent for purpose to phone and still valid; it is used up then. */
    boolean checkCode(String purpose, String phone, String code) {
        String key = "code." + purpose + "." + phone;
        String stored = prefs.getString(key, null);
        if (stored == null || code == null) return false;
        String[] parts = stored.split(":");
        long expires = Long.parseLong(parts[1]);
        int tries = Integer.parseInt(parts[2]);
        if (System.currentTimeMillis() > expires || tries <= 0) {
            prefs.edit().remove(key).apply();
            return false;
        }
        if (parts[0].equals(code.trim())) {
            prefs.edit().remove(key).remove("last_code." + phone).apply();
            return true;
        }
        prefs.edit().putString(key, parts[0] + ":" + expires + ":" + (tries - 1)).apply();
        return false;
    }

    String lastCode(String phone) {
        return prefs.getString("last_code." + phone, null);
    }

    // ---- tickets (reset-password tickets, WeChat sign-in tickets)

    String issueTicket(String kind, JSONObject value) {
        String ticket = randomHex(12);
        prefs.edit().putString("ticket." + kind + "." + ticket, value.toString()).apply();
        return ticket;
    }

    JSONObject ticket(String kind, String ticket) {
        if (ticket == null) return null;
        String value = prefs.getString("ticket." + kind + "." + ticket, null);
        if (value == null) return null;
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    void updateTicket(String kind, String ticket, JSONObject value) {
        prefs.edit().putString("ticket." + kind + "." + ticket, value.toString()).apply();
    }

    void removeTicket(String kind, String ticket) {
        prefs.edit().remove("ticket." + kind + "." + ticket).apply();
    }
}
