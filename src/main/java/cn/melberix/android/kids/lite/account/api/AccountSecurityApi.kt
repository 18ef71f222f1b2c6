/*
 * Exposes two account-security calls that hand their arguments straight to MelbeRixAccountHelper,
 * with results delivered later through the supplied ResultCallback.
 */
package cn.melberix.android.kids.lite.account.api

import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper

/**
 * Forwarders to MelbeRixAccountHelper. No validation happens here.
 */
class AccountSecurityApi : BaseModel() {
    fun setNewPassword(pwd: String, confirmPwd: String, resultCallback: MelbeRixAccountHelper.ResultCallback<String>) {
        MelbeRixAccountHelper.setDefaultPassword(pwd, confirmPwd, resultCallback)
    }

    /**
     * Passes userName to MelbeRixAccountHelper.changeUserName, and the helper delivers an
     * AuthResultVO to the callback.
     */
    fun checkAuthInfo(userName: String, resultCallback: MelbeRixAccountHelper.ResultCallback<AuthResultVO>) {
        MelbeRixAccountHelper.changeUserName(userName, resultCallback)
    }

}
