package cn.melberix.android.kids.lite.module.accountManager.data

/**
 * Sign-in state of the account: name, password, bound phone and WeChat.
 */
class AccountMgrBean {
    var username: String? = null
    var hasPassword: Boolean = false
    var phoneNumber: String? = null
    var wechatBound: Boolean = false
}
