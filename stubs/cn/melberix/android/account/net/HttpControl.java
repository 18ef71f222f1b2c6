// Stands in for the account SDK's HTTP setup: it holds the client and base URL that the sign-in
// stand-in uses to reach the app's server (the replacement in stubs/server when kids.api.url is set).
package cn.melberix.android.account.net;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpControl {

    public static final String API_URL_PROPERTY = "kids.api.url";
    private static final String DEFAULT_BASE_URL = "https://account-api.example/";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final HttpControl INSTANCE = new HttpControl();

    private Context context;
    private boolean debug;
    private OkHttpClient client;

    private HttpControl() {
    }

    public static HttpControl getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean debug) {
        this.context = context == null ? null : context.getApplicationContext();
        this.debug = debug;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getBaseUrl() {
        String url = System.getProperty(API_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) return DEFAULT_BASE_URL;
        return url.endsWith("/") ? url : url + "/";
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) init(context, debug);
        return client;
    }

    /**
     * Sends one request to path (relative to the base URL) with an optional JSON body and
     * authorization token; the caller reads and closes the response.
     */
    public Response execute(String method, String path, String jsonBody, String token) throws IOException {
        String p = path.startsWith("/") ? path.substring(1) : path;
        Request.Builder builder = new Request.Builder().url(getBaseUrl() + p);
        if (token != null && !token.isEmpty()) builder.header("authorization", token);
        RequestBody body = jsonBody == null ? null : RequestBody.create(jsonBody, JSON);
        if (body == null && ("POST".equals(method) || "PUT".equals(method))) body = RequestBody.create("", JSON);
        builder.method(method, body);
        return getClient().newCall(builder.build()).execute();
    }
}
