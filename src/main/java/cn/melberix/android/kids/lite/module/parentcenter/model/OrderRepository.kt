/*
 * Fetches the order list and one order's detail through dataManager, runs each request on the io
 * pool and delivers its answer on the main thread. ResultObserver relays that answer to a Result2.
 * Each call returns the Disposable that cancels a pending answer, and ScanRepository and
 * TokenRepository reuse the same ResultObserver.
 */
package cn.melberix.android.kids.lite.module.parentcenter.model

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import io.reactivex.disposables.Disposable

/**
 * The account's orders from the server; answers arrive on the main thread.
 */
class OrderRepository : BaseModel() {

    fun getOrders(listener: BaseModel.Result2<OrderInfo?>): Disposable {
        return dataManager.orders.compose(RxSchedulers.applySchedulers())
            .subscribeWith(ResultObserver(listener))
    }

    fun getOrderDetail(id: Long, listener: BaseModel.Result2<OrderDetail?>): Disposable {
        return dataManager.getOrderDetail(id).compose(RxSchedulers.applySchedulers())
            .subscribeWith(ResultObserver(listener))
    }
}

/**
 * Hands a ResponseObserver's outcome to a Result2.
 */
internal class ResultObserver<T>(private val listener: BaseModel.Result2<T?>) : ResponseObserver<T>() {
    /**
     * data may be null, as the T? signature allows, and it reaches the listener unchanged.
     */
    override fun onSuccess(data: T?) {
        listener.onSuccess(data)
    }

    override fun onFailure(code: Int, msg: String) {
        listener.onFailure(code, msg)
    }
}
