// Stand-in for Qiniu's UploadManager (qiniu-android-sdk): a form upload (multipart POST of token, key and file) to
// the configured upload URL over OkHttp, answered on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Configuration config;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : UploadOptions.defaultOptions();
        if (file == null || !file.isFile()) {
            answer(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile, "file not found", config.uploadUrl, null), null);
            return;
        }
        if (token == null || token.isEmpty()) {
            answer(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no token", config.uploadUrl, null), null);
            return;
        }
        // Every file goes up in one form POST, whereas the SDK switches to a chunked resumable
        // upload above its size threshold.
        EXECUTOR.execute(() -> {
            // Cancellation is checked only before sending and after the reply; the SDK also stops
            // a transfer midway.
            if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                answer(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", config.uploadUrl, null), null);
                return;
            }
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token);
            if (key != null) body.addFormDataPart("key", key);
            for (Map.Entry<String, String> param : opts.params.entrySet()) body.addFormDataPart(param.getKey(), param.getValue());
            // opts.checkCrc is never read, whereas the SDK adds a crc32 form field when it is set.
            body.addFormDataPart("file", key != null ? key : file.getName(), RequestBody.create(file, MediaType.parse(opts.mimeType)));
            Request request = new Request.Builder().url(config.uploadUrl).post(body.build()).build();
            try (Response response = client.newCall(request).execute()) {
                String text = response.body() != null ? response.body().string() : "";
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (Exception ignored) {
                }
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    answer(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", config.uploadUrl, null), null);
                    return;
                }
                String error = response.isSuccessful() ? null : (json != null ? json.optString("error", text) : text);
                // Progress is reported once, as 1.0 after a successful reply; the SDK reports it
                // as the body is written.
                if (opts.progressHandler != null && response.isSuccessful()) {
                    mainHandler.post(() -> opts.progressHandler.progress(key, 1.0));
                }
                String returnedKey = json != null ? json.optString("key", key) : key;
                answer(completionHandler, returnedKey, new ResponseInfo(response.code(), error, config.uploadUrl, json), json);
            } catch (Exception e) {
                answer(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()), config.uploadUrl, null), null);
            }
        });
    }

    private void answer(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject response) {
        if (handler != null) mainHandler.post(() -> handler.complete(key, info, response));
    }
}
