// Stand-in for Qiniu's ResponseInfo (qiniu-android-sdk): the outcome of one upload.
package com.qiniu.android.http;

import org.json.JSONObject;

public final class ResponseInfo {
    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;

    public final int statusCode;
    public final String error;
    public final String host;
    public final JSONObject response;

    public ResponseInfo(int statusCode, String error, String host, JSONObject response) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
        this.response = response;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    /**
     * Only -1 counts here; the SDK also treats its timeout, unknown-host and lost-connection codes
     * as a broken network.
     */
    public boolean isNetworkBroken() {
        return statusCode == NetworkError;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", host:" + host + ", error:" + error + "}";
    }
}
