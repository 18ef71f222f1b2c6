package cn.melberix.android.kids.lite.module.ide.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.kids.b2c.R;
import com.melberix.liu.block.event.NativeEV;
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

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onNativeEvent(NativeEV ev) {
        calls.add(ev);
    }

    /** The oldest unanswered call to the page for this request method ("save_project"...), waiting for it. */
    public NativeEV take(String method) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (NativeEV ev : new ArrayList<>(calls)) {
                if (method.equals(ev.getMethod()) || method.equals(new JSONObject(ev.getParams()).optString("method"))) {
                    calls.remove(ev);
                    return ev;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("the page got no " + method + "; it got " + calls);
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
        View system = webView(activity).getView();
        Object bridge = shadowOf((android.webkit.WebView) system).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONObject arg = new JSONObject().put("data", data == null ? JSONObject.NULL : data);
        if (async) arg.put("_dscbstub", lastStub = "dscb_test" + (stubs++));
        String ret = (String) call.invoke(bridge, method, arg.toString());
        shadowOf(Looper.getMainLooper()).idle();
        return async ? answerOf(activity) : new JSONObject(ret).optString("data");
    }

    /** What the native side last handed to the page's callback for the latest asynchronous call. */
    public static String answerOf(Activity activity) throws Exception {
        String script = shadowOf((android.webkit.WebView) webView(activity).getView()).getLastEvaluatedJavascript();
        String prefix = "window['" + lastStub + "'](";
        if (script == null || !script.contains(prefix)) return null;
        int start = script.indexOf(prefix) + prefix.length();
        return new JSONObject(script.substring(start, script.indexOf(");", start))).optString("data");
    }
}
