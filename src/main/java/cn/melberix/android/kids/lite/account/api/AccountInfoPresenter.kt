/*
 * Builds one AddressState by running four requests in parallel and combining them once all have
 * answered: auth info and the bind-status list from MelbeRixAccountHelper, and purchase status and
 * delivery info from dataManager. The two helper calls take callbacks, so they are wrapped as
 * Observables that zip can join. A null result or a helper failure becomes an error that ends the
 * whole zip. The caller gets the result on the main thread through UserInfoListener, and the
 * returned Disposable cancels the pending work.
 */
package cn.melberix.android.kids.lite.account.api

import android.annotation.SuppressLint
import android.content.Context
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.accountManager.data.AddressState
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryInfoBean
import cn.melberix.android.kids.lite.module.accountManager.data.PurchaseStatusBean
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AccountInfoPresenter : BaseModel() {

    /**
     * Starts WeChat binding through MelbeRixAccountHelper.bindWechat, and the outcome comes only
     * through the callback.
     */
    fun fetchWechatStatus(context: Context, resultCallback: MelbeRixAccountHelper.ResultCallback<String>) {
        MelbeRixAccountHelper.bindWechat(context, resultCallback)
    }

    /**
     * Starts WeChat unbinding through MelbeRixAccountHelper.unbindWechat, and the outcome comes
     * only through the callback.
     */
    fun fetchAccountSecurity(context: Context, resultCallback: MelbeRixAccountHelper.ResultCallback<String>) {
        MelbeRixAccountHelper.unbindWechat(context, resultCallback)
    }

    @SuppressLint("CheckResult")
    fun queryUserInfo2(callback: UserInfoListener): Disposable {
        // 购买状态
        val purchaseObservable = dataManager.queryPurchaseStatus().subscribeOn(Schedulers.io())
        // 购买地址信息
        val deliveryInfoObservable = dataManager.queryDeliveryInfo().subscribeOn(Schedulers.io())
        // zip waits for one item from each source, and an error from any source, or from
        // buildAccountInfo, ends the whole query. The combined value is wrapped in
        // Response.success to match the Response type that ResponseObserver receives.
        return Observable.zip(
            queryAuthResult(), queryBindStatus(), purchaseObservable, deliveryInfoObservable
        ) { authResult, statusList,
            purchaseStatusBean: Response<PurchaseStatusBean>,
            deliveryInfoBean: Response<DeliveryInfoBean> ->
            Response.success(buildAccountInfo(authResult, statusList, purchaseStatusBean, deliveryInfoBean))
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ResponseObserver<AddressState>() {
                override fun onSuccess(data: AddressState?) {
                    callback.onSuccess(data)
                }

                // The code and message are dropped here, so the listener only learns that the
                // query failed.
                override fun onFailure(code: Int, msg: String) {
                    callback.onFail()
                }
            })
    }

    /**
     * Adapts the callback-based getPrivacyInfo into an Observable that emits one AuthResultVO and
     * then completes. Both a null result and onFailure become a bare Throwable, so errorCode and
     * errorMsg are lost.
     */
    fun queryAuthResult(): Observable<AuthResultVO> {
        return Observable.create { emitter: ObservableEmitter<AuthResultVO> ->
            MelbeRixAccountHelper.getPrivacyInfo(object : MelbeRixAccountHelper.ResultCallback<AuthResultVO?> {
                override fun onSuccess(vo: AuthResultVO?) {
                    if (vo == null) {
                        emitter.onError(Throwable())
                    } else {
                        emitter.onNext(vo)
                        emitter.onComplete()
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    emitter.onError(Throwable())
                }
            })
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Uses the same adaptation for checkBindStatus. Only a null list fails; an empty list is
     * emitted and leaves isSelected at its default.
     */
    fun queryBindStatus(): Observable<List<BindStatusVO>> {
        return Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<List<BindStatusVO>> ->
            MelbeRixAccountHelper.checkBindStatus(object : MelbeRixAccountHelper.ResultCallback<List<BindStatusVO>?> {
                override fun onSuccess(`data`: List<BindStatusVO>?) {
                    if (`data` == null) {
                        emitter.onError(Throwable())
                    } else {
                        emitter.onNext(`data`)
                        emitter.onComplete()
                    }
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    emitter.onError(Throwable())
                }
            })
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Copies the account's username, has-password flag and phone number into address, isPrimary
     * and label. The WeChat bound flag goes to isSelected, while deliveryInfo and isEnabled come
     * from the two Retrofit bodies.
     */
    private fun buildAccountInfo(
        authResult: AuthResultVO,
        statusList: List<BindStatusVO>,
        purchaseStatusBean: Response<PurchaseStatusBean>,
        deliveryInfoBean: Response<DeliveryInfoBean>,
    ): AddressState {
        return AddressState().apply {
            address = authResult.username
            isPrimary = authResult.isHas_password
            label = authResult.phone_number
            // The first entry named "wechat" wins. If no entry has that name, isSelected keeps
            // AddressState's default.
            for (bindStatusVO in statusList) {
                if ("wechat" == bindStatusVO.name) {
                    isSelected = bindStatusVO.isIs_bound
                    break
                }
            }
            // A null body from either response throws inside the zip function, which zip turns
            // into an error. The listener then gets onFail instead of a partly filled state.
            if (deliveryInfoBean.body() != null && purchaseStatusBean.body() != null) {
                // The server answers {} for a user with no address yet: that is no address.
                deliveryInfo = (deliveryInfoBean.body() as DeliveryInfoBean).takeIf { it.area != null }
                // isEnabled is true only when checked equals 1; 0, any other number or a null body
                // value gives false.
                isEnabled = purchaseStatusBean.body()?.checked == 1
            } else {
                throw Exception()
            }
        }
    }

    /**
     * Callback for queryUserInfo2, invoked on the main thread; onFail carries no reason.
     */
    interface UserInfoListener {
        fun onSuccess(data: AddressState?)
        fun onFail()
    }
}
