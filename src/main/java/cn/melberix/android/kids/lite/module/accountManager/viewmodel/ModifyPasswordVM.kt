/*
 * View model methods that check the network, set loadState to LOADING, send one AccountTicketApi
 * request and turn its ResultCallback into calls on the caller's IResultCallback, plus toasts and
 * EventBus posts. Captcha sending leaves loadState alone; the password methods set SUCCESS on
 * every answer that is not dropped. There are three password paths. modifyPassword uses the old
 * password. verifyCaptchaAndReset first trades the captcha for a ticket through loginByTicket and
 * then calls verifyPhoneBinding. resetPassword sends the captcha and the new password in one
 * request. Besides loadState, ticket is the only state kept between calls.
 */
package cn.melberix.android.kids.lite.module.accountManager.viewmodel

import android.app.Activity
import android.content.Context
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.account.api.AccountTicketApi
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.accountManager.data.EventPassword
import cn.melberix.android.kids.lite.module.accountManager.data.ModifyPasswordSuccessEV
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Drives the password screens: sending captchas, changing a known password, and resetting one by
 * phone. Each request reports through the given IResultCallback. A response that arrives after
 * isDestroyed() is set is dropped, so neither the callback nor any toast fires.
 */
class ModifyPasswordVM : BaseViewModel() {
    private val repository = AccountTicketApi()
    /**
     * Ticket from loginByTicket for the phone reset. While it is non-empty, verifyCaptchaAndReset
     * goes straight to verifyPhoneBinding and does not use its captcha argument; only an AC3_27
     * answer from either step sets it back to null.
     */
    var ticket: String? = null

    fun sendVerificationCode(phoneNumber: String, callback: IResultCallback<String>) {
        // Offline, only the toast shows: the callback is not called and loadState is not touched.
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            return
        }
        repository.requestCaptcha(phoneNumber, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(data: String?) {
                if (isDestroyed()) return
                callback.success(data)
                ToastUtils.showResToast(R.string.verification_code_send_success, true)
            }

            override fun onFailure(data: String?, errMsg: String?) {
                if (isDestroyed()) return
                callback.failure()
                ToastUtils.showTextToast(CommonUtils.getLocalizedString(data, errMsg, R.string.verification_code_send_error), false)
            }
        })
    }

    /**
     * Same flow as sendVerificationCode, except the context goes to requestCaptchaWithContext and
     * the failure toast uses the showTextToast overload without a second argument.
     */
    fun sendVerificationCodeWithContext(context: Context, phoneNumber: String, callback: IResultCallback<String>) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            return
        }
        repository.requestCaptchaWithContext(context, phoneNumber, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(data: String?) {
                if (isDestroyed()) return
                callback.success(data)
                ToastUtils.showResToast(R.string.verification_code_send_success, true)
            }

            override fun onFailure(data: String?, errMsg: String?) {
                if (isDestroyed()) return
                callback.failure()
                ToastUtils.showTextToast(CommonUtils.getLocalizedString(data, errMsg, R.string.verification_code_send_error))
            }

        })
    }

    fun modifyPassword(
        oldPwd: String,
        newPwd: String,
        confirmPassword: String,
        callback: IResultCallback<String>
    ) {
        // Unlike the captcha senders, the password methods also report a missing network to the
        // caller through failure().
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            callback.failure()
            return
        }
        // LOADING is set only after the network check, so an offline call never puts the screen
        // into the loading state.
        loadState.set(LoadState.LOADING)
        repository.changePassword(
            oldPwd,
            newPwd,
            confirmPassword,
            object : MelbeRixAccountHelper.ResultCallback<String> {
                override fun onSuccess(data: String?) {
                    if (isDestroyed()) return
                    callback.success(data)
                    // The caller is told first, then the toast shows, then ModifyPasswordSuccessEV
                    // is posted on the default EventBus.
                    loadState.set(LoadState.SUCCESS)
                    ToastUtils.showResToast(R.string.modify_password_success, true)
                    EventBus.getDefault().post(ModifyPasswordSuccessEV())
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                    if (isDestroyed()) return
                    callback.failure()
                    // Failure also sets loadState to SUCCESS, so every answer moves it out of
                    // LOADING. Two codes get fixed resource toasts and return early; any other
                    // code goes to getLocalizedString with errMsg and modify_password_failure as
                    // the fallback.
                    loadState.set(LoadState.SUCCESS)
                    if (errCode == "AC3_9") {
                        ToastUtils.showResToast(R.string.old_password_wrong_tips)
                        return
                    }
                    if (errCode == "A_5") {
                        ToastUtils.showResToast(R.string.password_pattern_error)
                        return
                    }
                    ToastUtils.showTextToast(CommonUtils.getLocalizedString(errCode, errMsg, R.string.modify_password_failure), false)
                }
            })
    }

    /**
     * Two-step reset. Example: on the first call ticket is null, so loginByTicket checks mobile
     * and captcha, stores the ticket and calls doResetPassword. If that fails with any code other
     * than AC3_27, the ticket stays and a retry calls doResetPassword at once, without checking
     * the captcha again. After AC3_27 the retry starts over with loginByTicket.
     */
    fun verifyCaptchaAndReset(
        mobile: String?,
        captcha: String,
        newPassword: String?,
        confirmNewPassword: String?,
        callback: IResultCallback<String>
    ) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            callback.failure()
            return
        }
        loadState.set(LoadState.LOADING)
        // A ticket from an earlier captcha check is reused; otherwise a new one is requested first
        if (ticket.isNullOrEmpty()) {
            repository.loginByTicket(
                {
                    // The ticket is stored before the second step starts; loadState stays LOADING
                    // until doResetPassword's callback sets it.
                    ticket = it.ticket
                    doResetPassword(mobile, ticket, newPassword, confirmNewPassword, callback)
                },
                { code, msg ->
                    if (isDestroyed()) return@loginByTicket
                    callback.failure()
                    loadState.set(LoadState.SUCCESS)
                    if (code == "AC3_13") {
                        ToastUtils.showResToast(R.string.verification_code_error)
                        return@loginByTicket
                    }
                    if (code == "A_5") {
                        ToastUtils.showResToast(R.string.password_pattern_error)
                        return@loginByTicket
                    }
                    if (code == "AC3_27") {
                        ticket = null
                    }
                    val tips = CommonUtils.getLocalizedString(code, msg, R.string.reset_password_failure)

                    ToastUtils.showTextToast(tips)
                },
                mobile,
                captcha
            )
        } else {
            doResetPassword(mobile, ticket, newPassword, confirmNewPassword, callback)
        }
    }

    private fun doResetPassword(mobile: String?, ticket: String?, newPassword: String?, confirmNewPassword: String?, callback: IResultCallback<String>) {
        repository.verifyPhoneBinding(
            mobile,
            ticket,
            newPassword,
            confirmNewPassword,
            object : MelbeRixAccountHelper.ResultCallback<String> {
                override fun onSuccess(data: String?) {
                    if (isDestroyed()) return
                    // Here the toast and EventPassword come before callback.success, the reverse
                    // of the order in modifyPassword.
                    loadState.set(LoadState.SUCCESS)
                    ToastUtils.showResToast(R.string.reset_password_success, true)
                    EventBus.getDefault().post(EventPassword())
                    callback.success(data)
                }

                override fun onFailure(errCode: String?, errMsg: String?) {
                    if (isDestroyed()) return
                    callback.failure()
                    loadState.set(LoadState.SUCCESS)
                    if (errCode == "AC3_13") {
                        ToastUtils.showResToast(R.string.verification_code_error)
                        return
                    }
                    if (errCode == "A_5") {
                        ToastUtils.showResToast(R.string.password_pattern_error)
                        return
                    }
                    if (errCode == "AC3_27") {
                        // The ticket parameter shadows the field, so the qualified name is needed
                        // to clear the stored ticket and force a fresh loginByTicket on the next
                        // attempt.
                        this@ModifyPasswordVM.ticket = null
                    }
                    val tips = CommonUtils.getLocalizedString(errCode, errMsg, R.string.reset_password_failure)
                    ToastUtils.showTextToast(tips)
                }
            })
    }

    /**
     * One-request reset: the captcha travels with the new password, so the ticket field is neither
     * read nor written.
     */
    fun resetPassword(phoneNumber: String, captcha: String, newPassword: String, callback: IResultCallback<String>) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            callback.failure()
            return
        }
        loadState.set(LoadState.LOADING)
        doResetPasswordWithCaptcha(phoneNumber, captcha, newPassword, callback)
    }

    private fun doResetPasswordWithCaptcha(
        mobile: String?,
        captchaCode: String?,
        newPassword: String?,
        callback: IResultCallback<String>
    ) {
        // orEmpty turns any null argument into an empty string; the repository takes the password
        // before the captcha, the reverse of this method's parameter order.
        repository.resetPassword(mobile.orEmpty(), newPassword.orEmpty(), captchaCode.orEmpty(), object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(data: String?) {
                if (isDestroyed()) return
                loadState.set(LoadState.SUCCESS)
                ToastUtils.showResToast(R.string.reset_password_success, true)
                EventBus.getDefault().post(EventPassword())
                callback.success(data)
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                if (isDestroyed()) return
                callback.failure()
                // Unlike the ticket path, no code gets its own toast; every failure goes through
                // getLocalizedString with reset_password_failure as the fallback.
                loadState.set(LoadState.SUCCESS)
                val tips = CommonUtils.getLocalizedString(errCode, errMsg, R.string.reset_password_failure)

                ToastUtils.showTextToast(tips)
            }
        })
    }

    /**
     * Calls onBackPressed only when the view's context is itself an Activity; any other context,
     * such as a wrapper around one, makes the click do nothing.
     */
    val backClickListener: (View) -> Unit = { v: View ->
        val context = v.context
        if (context is Activity) {
            context.onBackPressed()
        }
    }
}
