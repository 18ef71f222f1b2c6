/*
 * Two account requests that run the same way: check the network, set loadState to LOADING, call
 * AccountSecurityApi, then map its ResultCallback to the caller's IResultCallback, toasts and
 * EventBus posts. setNewPassword sends the password and its confirmation and posts EventPassword
 * on success. checkAccount sends a user name and, when an AuthResultVO comes back, posts
 * EventAccount with its username. Both set loadState back to SUCCESS on any answer that is not
 * dropped, failures included.
 */
package cn.melberix.android.kids.lite.module.accountManager.viewmodel

import android.app.Activity
import android.view.View
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.account.api.AccountSecurityApi
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.accountManager.data.EventAccount
import cn.melberix.android.kids.lite.module.accountManager.data.EventPassword
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * Sets the account password and checks the account name. A response that arrives after isDestroyed()
 * is set is dropped, leaving loadState unchanged and the callback uncalled.
 */
class SettingAccountPwdVM : BaseViewModel() {
    private val repository = AccountSecurityApi()

    /**
     * Same behavior as the listener in ModifyPasswordVM: only an Activity context is closed.
     */
    val backClickListener: (View) -> Unit = { v: View ->
        val context = v.context
        if (context is Activity) {
            context.onBackPressed()
        }
    }

    fun setNewPassword(
        pwd: String,
        confirmPwd: String,
        callback: IResultCallback<String>
    ) {
        // Offline, setNewPassword only shows a toast and does not call the callback, unlike
        // checkAccount, which also calls failure().
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            return
        }
        loadState.set(LoadState.LOADING)
        repository.setNewPassword(pwd, confirmPwd, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(data: String?) {
                if (isDestroyed()) return
                // Success shows no toast; loadState and the caller are updated before
                // EventPassword is posted.
                loadState.set(LoadState.SUCCESS)
                callback.success(data)
                EventBus.getDefault().post(EventPassword())
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                if (isDestroyed()) return
                callback.failure()
                loadState.set(LoadState.SUCCESS)
                // A_5 gets the fixed password_pattern_error toast and returns; other codes go to
                // getLocalizedString with set_password_failure as the fallback.
                if (errCode == "A_5") {
                    ToastUtils.showResToast(R.string.password_pattern_error)
                    return
                }
                val tips = CommonUtils.getLocalizedString(errCode, errMsg, R.string.set_password_failure)

                ToastUtils.showTextToast(tips, false)
            }
        })
    }

    fun checkAccount(username: String, callback: IResultCallback<AuthResultVO>) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getAppContext())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            callback.failure()
            return
        }
        loadState.set(LoadState.LOADING)
        repository.checkAuthInfo(username, object : MelbeRixAccountHelper.ResultCallback<AuthResultVO> {
            override fun onSuccess(data: AuthResultVO?) {
                if (isDestroyed()) return
                loadState.set(LoadState.SUCCESS)
                // A success with null data reaches the caller as failure(), with no toast and no
                // event.
                if (data == null) {
                    callback.failure()
                } else {
                    // EventAccount carries the name the server returned in data.username and is
                    // posted before the caller sees the result.
                    EventBus.getDefault().post(EventAccount(data.username))
                    callback.success(data)
                }
            }

            override fun onFailure(errCode: String?, errMsg: String?) {
                if (isDestroyed()) return
                callback.failure()
                loadState.set(LoadState.SUCCESS)
                // AC3_6 and A_5 map to fixed resource toasts and return early; any other code
                // falls back to set_account_failure through getLocalizedString.
                if (errCode == "AC3_6") {
                    ToastUtils.showResToast(R.string.account_is_exist_tips)
                    return
                }
                if (errCode == "A_5") {
                    ToastUtils.showResToast(R.string.account_pattern_error)
                    return
                }
                val tips = CommonUtils.getLocalizedString(errCode, errMsg, R.string.set_account_failure)
                ToastUtils.showTextToast(tips, false)
            }
        })
    }
}
