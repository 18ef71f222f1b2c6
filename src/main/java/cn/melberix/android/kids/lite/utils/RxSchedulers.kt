/*
 * Extension that subscribes a Completable on the IO scheduler and delivers its result on the
 * Android main thread; JvmName exposes it to Java as RxSchedulers.
 */
@file:JvmName("RxSchedulers")

package cn.melberix.android.kids.lite.utils

import android.annotation.SuppressLint
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
fun Completable.applySchedulers(): Completable {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
