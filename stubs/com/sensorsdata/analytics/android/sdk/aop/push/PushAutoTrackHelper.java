// Stand-in for SensorsData's PushAutoTrackHelper (SensorsAnalyticsSDK): push tracking hooks its build plugin inserts; no-ops.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) {
    }
}
