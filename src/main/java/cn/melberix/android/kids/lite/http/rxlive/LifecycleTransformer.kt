/*
 * Ends an Observable or Flowable when a BehaviorSubject emits one chosen event, by passing a
 * filtered view of the subject to takeUntil. A BehaviorSubject replays its latest value to new
 * subscribers, so if the bound event is already the latest value when the transformer is applied,
 * the stream ends at once.
 */
package cn.melberix.android.kids.lite.http.rxlive

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.BehaviorSubject
import org.reactivestreams.Publisher

class LifecycleTransformer<T, K>(private val subject: BehaviorSubject<K>, private val bindEvent: K) :
    ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.takeUntil(getOtherObservable2())
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        // takeUntil stops on the first matching event, so keeping only the latest event loses
        // nothing.
        return upstream.takeUntil(getOtherObservable2().toFlowable(BackpressureStrategy.LATEST))
    }

    // 只在收到绑定的生命周期事件时发射
    private fun getOtherObservable2(): Observable<K> {
        return subject.filter { isBindEvent(it) }
    }

    val bindEvent2: K
        get() = bindEvent

    private fun isBindEvent(event: Any?): Boolean {
        return event == bindEvent2
    }
}
