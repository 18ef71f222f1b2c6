/*
 * Loads and updates delivery-address data through dataManager, applying
 * RxSchedulers.applySchedulers to each request. Results go to listeners rather than being
 * returned, and each method returns the Disposable that cancels its request.
 */
package cn.melberix.android.kids.lite.account.api

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryRequestInfo
import cn.melberix.android.kids.lite.module.accountManager.data.Province
import io.reactivex.disposables.Disposable
import retrofit2.Response

class DeliveryAddressPresenter : BaseModel() {

    fun queryAddresses(listener: AddressResultListener): Disposable {
        // A response with a body is sorted in place and rewrapped with Response.success. A
        // response with a null body passes through unchanged for ResponseObserver to handle.
        return dataManager.allDeliveryAddress.compose(RxSchedulers.applySchedulers()).map {
            it.body()?.let { body -> Response.success(AddressSorter.sortAddresses(body)) } ?: it
        }.subscribeWith(object : ResponseObserver<MutableList<Province>>() {
            override fun onSuccess(data: MutableList<Province>?) {
                // A null list is routed to onError, so the listener's onSuccess is never called
                // with null.
                data?.let { listener.onSuccess(it) } ?: listener.onError()
            }

            override fun onFailure(code: Int, msg: String) {
                listener.onError()
            }
        })
    }

    fun updateDeliveryInfo2(
        deliveryRequestInfo: DeliveryRequestInfo,
        listener: BaseModel.Result2<String>,
    ): Disposable {
        // The server's string answer, and on failure its code and message, are passed to the
        // listener unchanged.
        return dataManager.updateDeliveryInfo(deliveryRequestInfo).compose(RxSchedulers.applySchedulers())
            .subscribeWith(object : ResponseObserver<String?>() {
                override fun onSuccess(data: String?) {
                    listener.onSuccess(data)
                }

                override fun onFailure(code: Int, msg: String) {
                    listener.onFailure(code, msg)
                }
            })
    }
}
