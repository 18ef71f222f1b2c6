/*
 * Base activity that publishes each lifecycle callback as an ActivityLiveEvent into one
 * BehaviorSubject. Streams composed with bindRxLifeCycle stop when the chosen event arrives, or on
 * DESTROY when no event is given.
 */
package cn.melberix.android.kids.lite.http.rxlive

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.subjects.BehaviorSubject

/**
 * 可绑定生命周期事件的 Activity
 */
open class RxActivity : AppCompatActivity() {

    private val lifecycleSubject = BehaviorSubject.create<ActivityLiveEvent>()


    fun <T> bindRxLifeCycle(event: ActivityLiveEvent): LifecycleTransformer<T, ActivityLiveEvent> {
        return LifecycleTransformer(lifecycleSubject, event)
    }

    fun <T> bindRxLifeCycle(): LifecycleTransformer<T, ActivityLiveEvent> {
        return LifecycleTransformer(lifecycleSubject, ActivityLiveEvent.DESTROY)
    }

    /**
     * CREATE, START, RESUME and RESTART are published after the framework step has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityLiveEvent.CREATE)
    }

    /**
     * DESTROY, like PAUSE and STOP, is published before super, so bound streams end while the
     * activity is still intact.
     */
    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityLiveEvent.DESTROY)
        super.onDestroy()
    }

    override fun onPause() {
        lifecycleSubject.onNext(ActivityLiveEvent.PAUSE)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        lifecycleSubject.onNext(ActivityLiveEvent.RESTART)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityLiveEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityLiveEvent.START)
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityLiveEvent.STOP)
        super.onStop()
    }
}
