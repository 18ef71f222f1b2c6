/*
 * Loads the user's order list through OrderRepository and exposes it as an observable list for
 * binding. reload, inherited from the base view model, simply runs loadOrders again. When the
 * reply is null or has no items, a NoOrderEvent goes to EventBus's default bus and the list stays
 * as it was. Otherwise fillOrders replaces the list's contents. The class is open so that OrderVM
 * can reuse it.
 */
package cn.melberix.android.kids.lite.module.parentcenter.viewmodel

import androidx.databinding.ObservableArrayList
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.parentcenter.model.NoOrderEvent
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderInfo
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderRepository
import org.greenrobot.eventbus.EventBus

open class MineOrderVM : BaseViewModel() {
    val orders = ObservableArrayList<Any>()
    private val orderRepository = OrderRepository()

    override fun reload() {
        loadOrders()
    }

    fun loadOrders() {
        loadState.set(LoadState.LOADING)
        addDisposable(orderRepository.getOrders(object : BaseModel.Result2<OrderInfo?> {
            override fun onSuccess(result: OrderInfo?) {
                loadState.set(LoadState.SUCCESS)
                // A missing list and an empty list both take the event path. orders keeps whatever
                // an earlier load put there.
                if (result == null || result.items == null || result.items.isEmpty()) {
                    EventBus.getDefault().post(NoOrderEvent())
                } else {
                    fillOrders(result)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                loadState.set(LoadState.ERROR)
            }
        }))
    }

    fun fillOrders(orderInfo: OrderInfo) {
        // Clearing first makes a repeated load replace the old entries rather than append to them.
        orders.clear()
        orders.addAll(orderInfo.items)
    }
}
