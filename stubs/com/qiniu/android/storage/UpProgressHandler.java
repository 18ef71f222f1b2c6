// Stand-in for Qiniu's UpProgressHandler (qiniu-android-sdk): told how far an upload has gone (0..1).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
