/*
 * Activity lifecycle events that RxActivity publishes for LifecycleTransformer to match.
 */
package cn.melberix.android.kids.lite.http.rxlive

/**
 * 定义Activity.lifecycle
 */
enum class ActivityLiveEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY, RESTART
}
