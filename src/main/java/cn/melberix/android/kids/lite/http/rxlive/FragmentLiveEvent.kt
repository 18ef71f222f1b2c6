/*
 * Fragment lifecycle events that RxFragment publishes for LifecycleTransformer to match.
 */
package cn.melberix.android.kids.lite.http.rxlive

/**
 * Fragment 的生命周期
 */
enum class FragmentLiveEvent {
    ATTACH, CREATE, CREATE_VIEW, ACTIVITY_CREATE, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
