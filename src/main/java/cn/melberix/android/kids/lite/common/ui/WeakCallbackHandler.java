/*
 * A Handler that passes each message to a Handler.Callback it holds only weakly. Pending messages
 * therefore do not keep an activity or fragment reachable. Once the callback has been collected,
 * incoming messages are dropped silently.
 */
package cn.melberix.android.kids.lite.common.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakCallbackHandler extends Handler {
    private WeakReference<Callback> callbackRef;

    public WeakCallbackHandler(Handler.Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = callbackRef.get();
        if (null != callback) {
            callback.handleMessage(msg);
        }

    }
}
