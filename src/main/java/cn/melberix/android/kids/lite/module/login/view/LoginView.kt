/*
 * Callbacks that both login activities implement; each activity passes itself to LoginMainModel.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.content.Context

interface LoginView {
    fun clickBack()

    fun getContext(): Context?

    fun quite()

    fun sendCaptchaResult(success: Boolean)
}
