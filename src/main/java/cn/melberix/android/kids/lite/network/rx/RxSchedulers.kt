/*
 * compose(RxSchedulers.applySchedulers()) fits any of the five stream types because
 * IoMainTransformer implements all five transformer interfaces, and the compiler picks the apply
 * overload by the upstream type. As a result, subscriber callbacks, including onError and
 * onComplete, may touch views, while the network call itself runs on an io thread.
 */
package cn.melberix.android.kids.lite.network.rx

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/**
 * Subscribes upstream on the io pool and delivers on the main thread, for every Rx type.
 */
object RxSchedulers {

    /**
     * Returns a new stateless transformer on each call. T is inferred from the stream it is
     * composed into, and a Completable ignores it.
     */
    @JvmStatic
    fun <T> applySchedulers(): IoMainTransformer<T> = IoMainTransformer()

    class IoMainTransformer<T> : ObservableTransformer<T, T>, SingleTransformer<T, T>,
        MaybeTransformer<T, T>, FlowableTransformer<T, T>, CompletableTransformer {

        override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Single<T>): SingleSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Flowable's observeOn keeps RxJava's default bounded buffer between the io thread and the
        // main thread.
        override fun apply(upstream: Flowable<T>): Publisher<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        override fun apply(upstream: Completable): CompletableSource =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
