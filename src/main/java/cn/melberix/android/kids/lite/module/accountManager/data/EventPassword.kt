package cn.melberix.android.kids.lite.module.accountManager.data

/**
 * Posted when a password has been set or changed.
 */
class EventPassword
