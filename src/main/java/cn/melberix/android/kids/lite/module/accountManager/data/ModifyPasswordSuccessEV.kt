package cn.melberix.android.kids.lite.module.accountManager.data

/**
 * Posted after the password has been changed.
 */
class ModifyPasswordSuccessEV
