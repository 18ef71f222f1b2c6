/*
 * Wraps ticket, captcha and password operations for the account screens. Each method is a one-line
 * delegation to a differently named MelbeRixAccountHelper method, so any validation, network work
 * and result delivery happen in the helper rather than here.
 */
package cn.melberix.android.kids.lite.account.api

import android.content.Context
import cn.melberix.android.account.bean.TicketResult
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper

/**
 * Thin forwarder. Each method passes its arguments unchanged to MelbeRixAccountHelper, which
 * reports through the given listener or callback.
 */
class AccountTicketApi : BaseModel() {

    /**
     * Nullable arguments, including both listeners, go to checkoutResetTicket as they are, and
     * success arrives as a TicketResult.
     */
    fun loginByTicket(
        listener: NetSuccessResultListener<TicketResult>?,
        failListener: NetFailResultListener?,
        ticket: String?,
        name: String?,
    ) {
        MelbeRixAccountHelper.checkoutResetTicket(listener, failListener, ticket, name)
    }


    fun requestCaptcha(
        phoneNumber: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<String>) {
        MelbeRixAccountHelper.getChangePasswordCaptcha(phoneNumber, resultCallback)
    }

    /**
     * Differs from requestCaptcha by supplying a Context and by calling getResetPasswordCaptcha
     * instead of getChangePasswordCaptcha.
     */
    fun requestCaptchaWithContext(
        context: Context,
        phoneNumber: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<String>
    ) {
        MelbeRixAccountHelper.getResetPasswordCaptcha(context, phoneNumber, resultCallback)
    }

    fun changePassword(oldPwd: String, newPwd: String, confirmPassword: String, resultCallback: MelbeRixAccountHelper.ResultCallback<String>) {
        MelbeRixAccountHelper.changePasswordByAccount(oldPwd, newPwd, confirmPassword, resultCallback)
    }

    /**
     * Resets by phone through changePasswordByPhone, with the arguments in the order phone, new
     * password, captcha.
     */
    fun resetPassword(
        phone_number: String,
        newPassword: String,
        captcha: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<String>
    ) {
        MelbeRixAccountHelper.changePasswordByPhone(phone_number, newPassword, captcha, resultCallback)
    }


    /**
     * Forwards to MelbeRixAccountHelper.resetPassword, so phone, captcha, ticket and password may
     * all be null at this point.
     */
    fun verifyPhoneBinding(
        phone_number: String?,
        captcha: String?,
        ticket: String?,
        password: String?,
        resultCallback: MelbeRixAccountHelper.ResultCallback<String>
    ) {
        MelbeRixAccountHelper.resetPassword(
            phone_number,
            captcha,
            ticket,
            password,
            resultCallback
        )
    }



}
