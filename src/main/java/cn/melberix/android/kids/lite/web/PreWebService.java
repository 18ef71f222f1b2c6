/*
 * Runs a sticky background service that shrinks the shared WebViewPool to one and, through
 * setPoolSize, queues a WebView warm-up on the idle main thread. It is started through the
 * null-tolerant start helper, and binding is refused.
 */
package cn.melberix.android.kids.lite.web;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import cn.melberix.android.kids.lite.componentbase.logging.Logger;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PreWebService extends Service {

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent serviceIntent = new Intent(context, PreWebService.class);
        context.startService(serviceIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WebViewPool.getInstance().setPoolSize(1);
        Logger.info("PreWebService", "onCreate");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start is reported to the analytics helper. START_STICKY asks the system to recreate
        // the service if it is killed.
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        return START_STICKY;
    }
}
