package cn.melberix.android.kids.lite.module.accountManager.data

/**
 * Posted when a phone number has been bound to the account.
 */
data class BindingPhoneEV(val phone: String?)
