package cn.melberix.android.kids.lite.module.accountManager.data

/**
 * Posted when the account name has been set.
 */
data class EventAccount(val account: String?)
