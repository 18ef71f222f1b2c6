/*
 * Base view model that follows a lifecycle: on create it registers with the default EventBus, and
 * on destroy it clears collected Rx subscriptions, unregisters and marks itself destroyed.
 */
package cn.melberix.android.kids.lite.base.viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.main.data.NullEvent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseViewModel : BaseObservable(), DefaultLifecycleObserver {

    private var disposables: CompositeDisposable? = null

    protected fun addDisposable(disposable: Disposable) {
        // The composite is created lazily on first use.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private var destroyed: Boolean = false

    val loadState = ObservableField<LoadState>()

    open fun onCleared() {
    }

    open fun reload() {
    }

    open fun reloadData() {
    }

    /**
     * Calls reload, not reloadData.
     */
    fun retry() = reload()

    fun isDestroyed(): Boolean {
        return destroyed
    }

    override fun onCreate(owner: LifecycleOwner) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // clear disposes the held subscriptions but keeps the composite usable for later
        // additions.
        disposables?.clear()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        destroyed = true
    }

    @Subscribe
    fun onNullEvent(nullEvent: NullEvent) {
    }
}
