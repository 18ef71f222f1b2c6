/*
 * Sends the account presenter's phone requests: a captcha bind, a captcha send, a phone change and
 * a new-phone bind. It reports each result to the caller through an IResultCallback, and shows a
 * toast. Each method checks network availability first. It then forwards the request with an
 * anonymous ResultCallback that turns the presenter's reply into callback calls and toasts.
 * bindPhone and bindNewPhone set loadState to LOADING before the request and back to SUCCESS on
 * either reply. On a non-null result they also post a BindingPhoneEV on the default EventBus
 * carrying the returned phone_number. sendCaptcha and changePhone never touch loadState.
 */
package cn.melberix.android.kids.lite.module.accountManager.viewmodel

import android.view.View
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.account.api.AccountBindingPresenter
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.accountManager.data.BindingPhoneEV
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Phone binding requests. Replies that arrive after isDestroyed() is set run no toast, no state
 * change and no callback.
 */
class BindPhoneNumVM : BaseViewModel() {

    /**
     * Single presenter instance that carries all four requests of this view model.
     */
    private val phoneRepository: AccountBindingPresenter = AccountBindingPresenter()

    /**
     * Exposes the shared back action, so a click on the bound view sends the hosting Activity a
     * back press.
     */
    val backClickListener: (View) -> Unit = BindPhoneBackAction

    fun bindPhone(
        phoneNum: String,
        captcha: String,
        callback: IResultCallback<AuthResultVO>
    ) {
        // Offline, the caller gets failure() at once and no request is sent, so loadState never
        // enters LOADING.
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getApplication())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            callback.failure()
            return
        }
        // Both reply paths set SUCCESS, so loadState ends in SUCCESS after a failed bind as well.
        loadState.set(LoadState.LOADING)
        // The bind goes out through the presenter's loginByCaptcha, with the number and captcha
        // passed unchanged.
        phoneRepository.loginByCaptcha(phoneNum, captcha, object : AccountHelper.ResultCallback<AuthResultVO?> {

            override fun onSuccess(response: AuthResultVO?) {
                if (isDestroyed()) return
                loadState.set(LoadState.SUCCESS)
                // The run block ends in EventBus.post(), which returns Unit, so the elvis branch
                // runs only when response is null. A null reply therefore gives failure() with no
                // toast and no event. A non-null reply gives success(), then the success toast,
                // then the event.
                response?.run {
                    callback.success(this)
                    ToastUtils.showResToast(R.string.bind_success, true)
                    EventBus.getDefault().post(BindingPhoneEV(this.phone_number))
                } ?: callback.failure()
            }

            override fun onFailure(errorCode: String?, rawMessage: String?) {
                if (isDestroyed()) return
                loadState.set(LoadState.SUCCESS)
                callback.failure()
                // Error code AC3_13 always shows the fixed verification-code-error toast. Any
                // other code passes the code, the raw message and that same string resource to
                // getLocalizedString.
                if ("AC3_13" == errorCode) {
                    ToastUtils.showResToast(R.string.verification_code_error)
                } else {
                    ToastUtils.showTextToast(
                        CommonUtils.getLocalizedString(
                            errorCode, rawMessage, R.string.verification_code_error
                        )
                    )
                }
            }
        })
    }

    fun sendCaptcha(phoneNum: String, callback: IResultCallback<String>) {
        // Without a network only a hint is shown; the request is still sent
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getApplication())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
        }
        // loadState is not changed by this request, and the callback is called even after the
        // offline hint.
        phoneRepository.sendCaptcha(phoneNum, object : AccountHelper.ResultCallback<String?> {
            override fun onSuccess(data: String?) {
                if (isDestroyed()) return
                // data may be null and is passed to the caller as-is.
                callback.success(data)
                ToastUtils.showResToast(R.string.verification_code_send_success, true)
            }

            override fun onFailure(errorCode: String?, rawMessage: String?) {
                if (isDestroyed()) return
                callback.failure()
                // The failure text comes from getLocalizedString, with the send-error string as
                // the resource argument.
                ToastUtils.showTextToast(
                    CommonUtils.getLocalizedString(
                        errorCode, rawMessage, R.string.verification_code_send_error
                    ),
                    false
                )

            }
        })
    }

    /**
     * Unlike the two bind methods, the offline path here returns without calling the callback at
     * all.
     */
    fun changePhone(oldPhoneNumber: String, phoneNum: String, callback: IResultCallback<String>) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getApplication())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            return
        }

        phoneRepository.changePhone(oldPhoneNumber, phoneNum, object : AccountHelper.ResultCallback<String?> {
            override fun onSuccess(data: String?) {
                if (isDestroyed()) return
                callback.success(data)
                ToastUtils.showResToast(R.string.verification_code_send_success, true)
            }

            override fun onFailure(errorCode: String?, rawMessage: String?) {
                if (isDestroyed()) return
                // For AC3_0, only the bind-failure toast appears and the callback gets neither
                // success nor failure. Every other code gets failure() and a localized toast.
                if ("AC3_0" == errorCode) {
                    ToastUtils.showTextToast(
                        KidsApplication.getApplication()!!.getString(R.string.bind_failure_with_phone)
                    )
                } else {
                    callback.failure()
                    ToastUtils.showTextToast(
                        CommonUtils.getLocalizedString(
                            errorCode, rawMessage, R.string.verification_code_send_error
                        ), false
                    )

                }
            }
        })
    }

    /**
     * Same flow as bindPhone, but it goes through the presenter's bindPhone call, and a successful
     * reply shows no toast.
     */
    fun bindNewPhone(
        phoneNum: String,
        captcha: String,
        callback: IResultCallback<AuthResultVO>
    ) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getApplication())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            callback.failure()
            return
        }
        loadState.set(LoadState.LOADING)
        phoneRepository.bindPhone(phoneNum, captcha, object : AccountHelper.ResultCallback<AuthResultVO?> {

            override fun onSuccess(response: AuthResultVO?) {
                if (isDestroyed()) return
                loadState.set(LoadState.SUCCESS)
                // As in bindPhone, the elvis branch runs only for a null response, because post()
                // returns Unit.
                response?.run {
                    callback.success(this)
                    EventBus.getDefault().post(BindingPhoneEV(this.phone_number))
                } ?: callback.failure()
            }

            override fun onFailure(errorCode: String?, rawMessage: String?) {
                if (isDestroyed()) return
                loadState.set(LoadState.SUCCESS)
                callback.failure()
                if ("AC3_13" == errorCode) {
                    ToastUtils.showResToast(R.string.verification_code_error)
                } else {
                    ToastUtils.showTextToast(
                        CommonUtils.getLocalizedString(
                            errorCode, rawMessage, R.string.verification_code_error
                        )
                    )
                }
            }
        })
    }
}
