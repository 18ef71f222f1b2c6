package cn.melberix.android.kids.lite.module.parentcenter.view

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Single-line editing where the keyboard's done key ends the edit: focus is dropped and the
 * keyboard hidden.
 */
object EditTextHelper {

    @JvmStatic
    fun setup(editText: EditText) {
        editText.setSingleLine(true)
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        editText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus()
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                true
            } else false
        }
    }
}
