/*
 * Event object carrying one mutable login flag.
 */
package cn.melberix.android.kids.lite.module.login.data

data class LoginEvent(var login: Boolean)
