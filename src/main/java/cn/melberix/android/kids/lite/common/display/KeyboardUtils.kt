/*
 * Shows or hides the soft keyboard for a view through the input method system service. A null view
 * is ignored, and showKeyboard, hideKeyboard and hide only forward to the two main methods.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    /**
     * Null when the service is missing or is not an InputMethodManager, which turns show and hide
     * into no-ops.
     */
    private fun manager(view: View): InputMethodManager? =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    @JvmStatic
    fun showSoftInput(view: View?) {
        view ?: return
        // Focus comes first because the input method shows the keyboard for the focused view.
        view.requestFocus()
        manager(view)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(view: View?) {
        view ?: return
        manager(view)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?) = showSoftInput(view)

    @JvmStatic
    fun hideKeyboard(view: View?) = hideSoftInput(view)

    @JvmStatic
    fun hide(view: View?) = hideSoftInput(view)
}
