// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): the session it keeps on the
// device (the account service's token and the signed-in user's profile), in the app's own
// SharedPreferences.
package cn.melberix.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

final class AccountStore {
    private static final String FILE = "melberix_account_sdk";

    private final SharedPreferences prefs;

    AccountStore(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    String token() {
        return prefs.getString("token", "");
    }

    JSONObject user() {
        String json = prefs.getString("user", null);
        if (json == null) return null;
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    synchronized void startSession(String token, JSONObject user) {
        prefs.edit().putString("token", token).putString("user", user.toString()).commit();
    }

    /** Keeps a newer copy of the user, as long as the session it belongs to is still the current one. */
    synchronized void updateUser(String token, JSONObject user) {
        if (token.equals(token())) prefs.edit().putString("user", user.toString()).commit();
    }

    synchronized void endSession(String token) {
        if (token == null || token.equals(token())) prefs.edit().remove("token").remove("user").commit();
    }
}
