/*
 * Forwards phone-binding requests to MelbeRixAccountHelper without changing any argument, keeping
 * no state. None of the methods returns anything: results and failures arrive only through the
 * supplied ResultCallback.
 */
package cn.melberix.android.kids.lite.account.api

import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper

class AccountBindingPresenter : BaseModel() {

    /**
     * Sends the phone number and captcha to MelbeRixAccountHelper.bindPhone, and the auth result
     * arrives in the callback.
     */
    fun loginByCaptcha(
        phoneNumber: String,
        captcha: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<AuthResultVO?>
    ) {
        MelbeRixAccountHelper.bindPhone(phoneNumber, captcha, resultCallback)
    }

    fun sendCaptcha(
        phoneNum: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<String?>
    ) {
        MelbeRixAccountHelper.getBindPhoneCaptcha(phoneNum, resultCallback)
    }

    /**
     * Asks MelbeRixAccountHelper.getChangePhoneNumberCaptcha for a captcha covering the move from
     * oldPhoneNumber to phoneNumber.
     */
    fun changePhone(
        oldPhoneNumber: String,
        phoneNumber: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<String?>
    ) {
        MelbeRixAccountHelper.getChangePhoneNumberCaptcha(oldPhoneNumber, phoneNumber, resultCallback)
    }

    /**
     * Sends the number and captcha to MelbeRixAccountHelper.changeBoundPhoneNumber, with the auth
     * result delivered to the callback.
     */
    fun bindPhone(
        phoneNumber: String,
        captcha: String,
        resultCallback: MelbeRixAccountHelper.ResultCallback<AuthResultVO?>
    ) {
        MelbeRixAccountHelper.changeBoundPhoneNumber(phoneNumber, captcha, resultCallback)
    }
}
