// Stand-in for PrivacySentry's PrivacySentryBuilder (privacy hook library): its configuration.
package com.yl.lib.sentry.hook;

public class PrivacySentryBuilder {
    String resultFileName = "privacy_result";
    long watchTime;
    boolean enableFileResult;
    boolean debug;
    PrivacyResultCallBack resultCallBack;

    public PrivacySentryBuilder configResultFileName(String name) {
        resultFileName = name;
        return this;
    }

    public PrivacySentryBuilder configWatchTime(long millis) {
        watchTime = millis;
        return this;
    }

    public PrivacySentryBuilder enableFileResult(boolean enable) {
        enableFileResult = enable;
        return this;
    }

    public PrivacySentryBuilder syncDebug(boolean enable) {
        debug = enable;
        return this;
    }

    public PrivacySentryBuilder configResultCallBack(PrivacyResultCallBack callBack) {
        resultCallBack = callBack;
        return this;
    }
}
