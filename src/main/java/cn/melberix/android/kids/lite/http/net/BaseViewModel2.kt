/*
 * Holds the loadState that the base screens observe and collects request disposables, clearing
 * them in onCleared. It registers with EventBus in init when isEventBusEnabled() is true.
 */
package cn.melberix.android.kids.lite.http.net

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.melberix.android.kids.lite.enums.LoadState
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

open class BaseViewModel2 : ViewModel(), DefaultLifecycleObserver {

    var disposables: CompositeDisposable? = null
        private set
    val loadState: MutableLiveData<LoadState> = MutableLiveData()

    init {
        // isEventBusEnabled runs in the constructor, before a subclass's own fields are set, so
        // overrides should not depend on those fields.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    open fun addDisposable(disposable: Disposable) {
        // The composite is created on the first add.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }


    override fun onCleared() {
        if (isEventBusEnabled()){
            EventBus.getDefault().unregister(this)
        }
        disposables?.clear()
    }

    open fun isEventBusEnabled() : Boolean{
        return false
    }
}
