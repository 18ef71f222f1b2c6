package cn.melberix.android.kids.lite.mvp.account.model

import cn.melberix.android.kids.lite.module.accountManager.data.AccountMgrBean

/**
 * Account manager data: the listener that receives the account's binding state.
 */
class AccountManagerModel {

    interface IUserInfoResultListener {
        fun onSuccess(data: AccountMgrBean?)
        fun onFail()
    }
}
