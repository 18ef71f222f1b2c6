// Stand-in for Qiniu's UpCancellationSignal (qiniu-android-sdk): asked whether an upload should stop.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
