// Stand-in for DSBridge's X5 web view (DSBridge-Android, X5 flavour): a JavaScript bridge on the X5 WebView stand-in.
// JavaScript calls native objects through the injected "_dsbridge" interface (call(method, argJson)); native calls
// JavaScript handlers through window._handleMessageFromNative, and the page answers through "_dsb.returnValue".
// Pages that do not bring their own dsbridge.js get a small one injected when they finish loading; as dsbridge.js does, it
// tells the native side that the page is ready (dsinit, which sends the queued calls) after the page registers its handlers.
package wendu.dsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X5DWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final String BRIDGE_JS =
            "(function(){if(window.dsBridge)return;var cbId=0;var handlers={};"
            + "window.dsBridge={call:function(m,a,cb){if(typeof a=='function'){cb=a;a=undefined;}var arg={data:a===undefined?null:a};"
            + "if(typeof cb=='function'){var n='dscb'+(cbId++);window[n]=function(r){cb(r.data);};arg._dscbstub=n;}"
            + "var r=_dsbridge.call(m,JSON.stringify(arg));try{return JSON.parse(r||'{}').data;}catch(e){return r;}},"
            + "register:function(n,f,a){if(!window._dsInit){window._dsInit=true;setTimeout(function(){dsBridge.call('_dsb.dsinit');},0);}"
            + "handlers[n]={f:f,async:!!a};},registerAsyn:function(n,f){this.register(n,f,true);},"
            + "hasNativeMethod:function(n,t){return this.call('_dsb.hasNativeMethod',{name:n,type:t||'all'});}};"
            + "window._handleMessageFromNative=function(info){var h=handlers[info.method];var args=JSON.parse(info.data||'[]');"
            + "var ret={id:info.callbackId,complete:true};if(!h)return;"
            + "if(h.async){args.push(function(d,complete){ret.data=d;ret.complete=complete!==false;dsBridge.call('_dsb.returnValue',ret);});h.f.apply(null,args);}"
            + "else{ret.data=h.f.apply(null,args);dsBridge.call('_dsb.returnValue',ret);}};"
            + "window._dsf={_obs:{hasJavascriptMethod:function(m){return !!handlers[m];}}};"
            + "handlers._hasJavascriptMethod={f:function(m){return !!handlers[m];},async:false};})();";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue<?>> handlerMap = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> pendingCalls = new ArrayList<>();
    private int callID = 0;
    /**
     * In this stub the flag is only stored and nothing reads it, while DSBridge's DWebView checks
     * it in its chrome client to decide whether page alert, confirm and prompt dialogs block.
     */
    private boolean alertBoxBlock = true;
    private JavascriptCloseWindowListener javascriptCloseWindowListener;
    private WebViewClient appClient;
    private android.app.Activity hostActivity;

    public interface JavascriptCloseWindowListener {
        boolean onClose();
    }

    public X5DWebView(Context context) {
        super(context);
        init();
    }

    public X5DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
        addJavascriptObject(new InnerJavascriptInterface(), "_dsb");
        super.setWebViewClient(new InjectingClient());
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) namespace = "";
        if (object != null) javaScriptNamespaceInterfaces.put(namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        javascriptCloseWindowListener = listener;
    }

    public void disableJavascriptDialogBlock(boolean disable) {
        alertBoxBlock = !disable;
    }

    /**
     * The activity that hosts this view (a pooled view may carry the application context): a page's
     * close request finishes it. javascriptDialogBlock keeps page dialogs blocked while true.
     */
    public void setHostActivity(android.app.Activity activity, boolean javascriptDialogBlock) {
        hostActivity = activity;
        alertBoxBlock = javascriptDialogBlock;
    }

    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = callID++;
        if (handler != null) handlerMap.put(id, handler);
        JSONArray data = new JSONArray();
        if (args != null) for (Object arg : args) data.put(arg);
        JSONObject info = new JSONObject();
        try {
            info.put("method", method).put("callbackId", id).put("data", data.toString());
        } catch (Exception ignored) {
        }
        String script = "window._handleMessageFromNative(" + info + ")";
        synchronized (this) {
            if (pendingCalls != null) {
                pendingCalls.add(script);
                return;
            }
        }
        evaluate(script);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        callHandler("_hasJavascriptMethod", new Object[]{handlerName}, existCallback);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        appClient = client;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return appClient;
    }

    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            synchronized (this) {
                pendingCalls = new ArrayList<>();
            }
        }
        super.loadUrl(url);
    }

    private void evaluate(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    private void dispatchPendingCalls() {
        List<String> calls;
        synchronized (this) {
            calls = pendingCalls;
            pendingCalls = null;
        }
        if (calls != null) for (String script : calls) evaluate(script);
    }

    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }

    private static String result(int code, Object data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", code).put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception ignored) {
        }
        return ret.toString();
    }

    private Method findMethod(Object target, String name, boolean async) {
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) continue;
            Class<?>[] types = m.getParameterTypes();
            if (async && types.length == 2 && types[1] == CompletionHandler.class) return m;
            if (!async && types.length == 1) return m;
        }
        return null;
    }

    private final class BridgeInterface {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) return result(-1, "");
            Object arg = null;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                arg = unwrap(args.opt("data"));
                callback = args.optString("_dscbstub", null);
            } catch (Exception ignored) {
            }
            Method method = findMethod(target, methodName, callback != null);
            if (method == null) method = findMethod(target, methodName, callback == null);
            if (method == null) return result(-1, "");
            try {
                method.setAccessible(true);
                if (method.getParameterTypes().length == 2) {
                    method.invoke(target, arg, new JsCompletion(callback));
                    return result(0, null);
                }
                return result(0, method.invoke(target, arg));
            } catch (Exception e) {
                return result(-1, "");
            }
        }
    }

    private final class JsCompletion implements CompletionHandler<Object> {
        private final String callback;

        JsCompletion(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean done) {
            if (callback == null) return;
            String script = "try{window['" + callback + "'](" + result(0, value) + ");"
                    + (done ? "delete window['" + callback + "'];" : "") + "}catch(e){}";
            evaluate(script);
        }
    }

    private final class InnerJavascriptInterface {
        @JavascriptInterface
        public boolean hasNativeMethod(Object args) {
            if (!(args instanceof JSONObject)) return false;
            String name = ((JSONObject) args).optString("name");
            String type = ((JSONObject) args).optString("type", "all");
            String namespace = "";
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                namespace = name.substring(0, dot);
                name = name.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) return false;
            boolean sync = findMethod(target, name, false) != null;
            boolean async = findMethod(target, name, true) != null;
            return "all".equals(type) ? sync || async : "asyn".equals(type) ? async : sync;
        }

        @JavascriptInterface
        public void closePage(Object args) {
            mainHandler.post(() -> {
                if (javascriptCloseWindowListener == null || javascriptCloseWindowListener.onClose()) {
                    // DSBridge's DWebView uses only getContext() here; this stub first tries the
                    // activity passed to setHostActivity.
                    Context context = hostActivity != null ? hostActivity : getContext();
                    if (context instanceof android.app.Activity) ((android.app.Activity) context).onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void disableJavascriptDialogBlock(Object args) {
            if (args instanceof JSONObject) alertBoxBlock = !((JSONObject) args).optBoolean("disable");
        }

        @JavascriptInterface
        public void dsinit(Object args) {
            dispatchPendingCalls();
        }

        @JavascriptInterface
        @SuppressWarnings("unchecked")
        public void returnValue(Object args) {
            if (!(args instanceof JSONObject)) return;
            JSONObject ret = (JSONObject) args;
            int id = ret.optInt("id");
            boolean complete = ret.optBoolean("complete", true);
            OnReturnValue<Object> handler = (OnReturnValue<Object>) (complete ? handlerMap.remove(id) : handlerMap.get(id));
            if (handler == null) return;
            Object data = unwrap(ret.opt("data"));
            mainHandler.post(() -> handler.onValue(data));
        }
    }

    private final class InjectingClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return appClient != null && appClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return appClient != null ? appClient.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (appClient != null) appClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            evaluateJavascript(BRIDGE_JS, null);
            if (appClient != null) appClient.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (appClient != null) appClient.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return appClient != null ? appClient.shouldInterceptRequest(view, url) : null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return appClient != null ? appClient.shouldInterceptRequest(view, request) : null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (appClient != null) appClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (appClient != null) appClient.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            if (appClient != null) appClient.onReceivedHttpError(view, request, response);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (appClient != null) appClient.onReceivedSslError(view, handler, error);
            else handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (appClient != null) appClient.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return appClient != null && appClient.shouldOverrideKeyEvent(view, event);
        }
    }
}
