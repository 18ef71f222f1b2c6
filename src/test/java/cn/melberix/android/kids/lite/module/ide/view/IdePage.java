package cn.melberix.android.kids.lite.module.ide.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.melberix.android.account.MelbeRixAccount;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import com.melberix.liu.block.event.NativeEV;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import wendu.dsbridge.OnReturnValue;
import wendu.dsbridge.X5DWebView;

/**
 * What assets/webpage/index.html does, for tests (its JavaScript does not run under Robolectric):
 * it takes the native side's calls (native_call_sync / native_call_async / nativeMsgCallback) and
 * calls the native objects through the "_dsbridge" interface the web view holds.
 */
public class IdePage {
    public final List<NativeEV> calls = new ArrayList<>();

    public IdePage() {
        EventBus.getDefault().register(this);
    }

    /** Past the privacy gate, with a fresh store: the page the IDE screens of a test talk to. */
    public static IdePage agreed() {
        KeyValueStore.getInstance().clear();
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
        return new IdePage();
    }

    /** As agreed(), with the seed's user rocket001 signed in on the server replacement. */
    public static IdePage signedIn() {
        IdePage page = agreed();
        MelbeRixAccountHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        AtomicBoolean done = new AtomicBoolean();
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024",
                r -> done.set(true), (code, msg) -> done.set(true));
        TestServer.waitFor(done::get);
        assertTrue(MelbeRixAccount.isLogin());
        return page;
    }

    /** Stops listening, and closes the screens the test opened. */
    public void close() {
        EventBus.getDefault().unregister(this);
        LocalIDEActivityTest.closeActivities();
    }

    @Subscribe
    public void onNativeEvent(NativeEV ev) {
        calls.add(ev);
    }

    /** The oldest unanswered call to the page for this request method ("save_project"...), waiting for it. */
    public NativeEV take(String method) {
        NativeEV[] found = new NativeEV[1];
        if (!TestServer.idleUntil(() -> (found[0] = find(method)) != null)) {
            throw new AssertionError("the page got no " + method + "; it got " + calls);
        }
        calls.remove(found[0]);
        return found[0];
    }

    private NativeEV find(String method) {
        for (NativeEV ev : new ArrayList<>(calls)) {
            try {
                if (method.equals(ev.getMethod()) || method.equals(new JSONObject(ev.getParams()).optString("method"))) return ev;
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    public static JSONObject data(NativeEV ev) throws Exception {
        return new JSONObject(ev.getParams()).getJSONObject("data");
    }

    /** The page's reply; a call made without a callback drops it, as dsBridge does. */
    @SuppressWarnings("unchecked")
    public static void answer(NativeEV ev, Object value) {
        if (ev.getBack() != null) ((OnReturnValue<Object>) ev.getBack()).onValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String ok() {
        return "{\"is_success\":true,\"error_msg\":\"\"}";
    }

    public static String fail(String code) {
        return "{\"is_success\":false,\"error_msg\":\"" + code + "\"}";
    }

    /** The app's API as the page reaches it (the base the native side hands it in the page URL's api=). */
    private static okhttp3.Response api(Request.Builder request) throws Exception {
        String token = MelbeRixAccount.getAccountToken();
        return new OkHttpClient().newCall(request.header("authorization", token == null ? "" : token).build()).execute();
    }

    private static String api() {
        return ServiceManager.getInstance().getRetrofit().baseUrl().toString();
    }

    /**
     * load_online_bcm / load_online_project as the page answers them: it fetches the course's bcm URL or the
     * work from the app's API, and answers ok for a project (returned) or the error code.
     */
    public static JSONObject loadOnline(NativeEV ev) throws Exception {
        JSONObject data = data(ev);
        boolean work = data.has("work_id");
        try (okhttp3.Response r = api(new Request.Builder().url(work ? api() + "api/v1/works/" + data.getLong("work_id") : data.getString("bcm_url")))) {
            JSONObject project = null;
            try {
                project = new JSONObject(r.body().string());
            } catch (org.json.JSONException e) {
                // not a project
            }
            boolean loaded = r.isSuccessful() && project != null && project.has("project");
            answer(ev, loaded ? ok() : fail(r.isSuccessful() ? "load_bcm_error" : "server_error"));
            return loaded ? project : null;
        }
    }

    /** upload_project as the page answers it: the project goes to the app's API, which names the work. */
    public static long upload(NativeEV ev, JSONObject project, JSONObject extension) throws Exception {
        JSONObject data = data(ev);
        JSONObject body = new JSONObject().put("work_id", data.getLong("work_id")).put("work_name", data.getString("work_name"))
                .put("course_id", extension.getString("course_id")).put("term_id", extension.getString("term_id")).put("bcm", project.toString());
        try (okhttp3.Response r = api(new Request.Builder().url(api() + "api/v1/works")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))))) {
            assertTrue(r.isSuccessful());
            long id = new JSONObject(r.body().string()).getLong("work_id");
            answer(ev, new JSONObject().put("isSuccess", true).put("workId", String.valueOf(id)).put("message", "").toString());
            return id;
        }
    }

    /** The IDE web view inside an IDE screen. */
    public static X5DWebView webView(Activity activity) {
        ViewGroup ide = activity.findViewById(R.id.layout_ide);
        for (int i = 0; i < ide.getChildCount(); i++) {
            if (ide.getChildAt(i) instanceof X5DWebView) return (X5DWebView) ide.getChildAt(i);
        }
        throw new AssertionError("no IDE web view");
    }

    /** The page has loaded: the web view tells its client, as a finished load does. */
    public static void finishLoading(Activity activity) {
        X5DWebView web = webView(activity);
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        shadowOf(system).getWebViewClient().onPageFinished(system, shadowOf(system).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int stubs;
    private static String lastStub;

    /**
     * dsBridge.call(method, data[, callback]) from the page: returns the synchronous answer, or for an
     * asynchronous call the value handed to the page's callback (null while unanswered; see answerOf).
     */
    public static String call(Activity activity, String method, Object data, boolean async) throws Exception {
        return call(webView(activity), method, data, async);
    }

    /** The same call from the page in the given web view (the IDE's, or another page's such as a question). */
    public static String call(X5DWebView web, String method, Object data, boolean async) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONObject arg = new JSONObject().put("data", data == null ? JSONObject.NULL : data);
        if (async) arg.put("_dscbstub", lastStub = "dscb_test" + (stubs++));
        String ret = (String) call.invoke(bridge, method, arg.toString());
        shadowOf(Looper.getMainLooper()).idle();
        return async ? answerOf(web) : new JSONObject(ret).optString("data");
    }

    /** What the native side last handed to the page's callback for the latest asynchronous call. */
    public static String answerOf(Activity activity) throws Exception {
        return answerOf(webView(activity));
    }

    private static String answerOf(X5DWebView web) throws Exception {
        String script = shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript();
        String prefix = "window['" + lastStub + "'](";
        if (script == null || !script.contains(prefix)) return null;
        int start = script.indexOf(prefix) + prefix.length();
        return new JSONObject(script.substring(start, script.indexOf(");", start))).optString("data");
    }
}
