/*
 * Click handler that calls onBackPressed() on the view's context when that context is an Activity,
 * and otherwise does nothing.
 */
package cn.melberix.android.kids.lite.module.accountManager.viewmodel

import android.app.Activity
import android.view.View

internal object BindPhoneBackAction : (View) -> Unit {
    override fun invoke(view: View) {
        if (view.context is Activity) {
            (view.context as Activity).onBackPressed()
        }
    }
}
