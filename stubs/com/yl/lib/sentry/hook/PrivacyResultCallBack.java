// Stand-in for PrivacySentry's PrivacyResultCallBack (privacy hook library): told where the result file was written.
package com.yl.lib.sentry.hook;

public interface PrivacyResultCallBack {
    void onResultCallBack(String filePath);
}
