// Stand-in for SensorsData's SensorsDataAPI (SensorsAnalyticsSDK): plain analytics no-op that keeps its collect switch.
package com.sensorsdata.analytics.android.sdk;

public class SensorsDataAPI {
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private boolean dataCollectEnabled;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void enableDataCollect() {
        dataCollectEnabled = true;
    }

    public boolean isDataCollectEnable() {
        return dataCollectEnabled;
    }
}
