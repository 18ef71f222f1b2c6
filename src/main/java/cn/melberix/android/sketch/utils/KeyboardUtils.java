/*
 * showSoftInput makes the field focusable, gives it focus and asks the input method to show the
 * keyboard. hideSoftInput hides the keyboard for the field's window and then drops the field's
 * focus.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Opens and closes the soft keyboard for an edit field.
 */
public class KeyboardUtils {
    public static void showSoftInput(EditText editText) {
        // The field takes focus before the request, because the input method shows the keyboard
        // for the focused view. SHOW_IMPLICIT marks the request as not explicitly asked for by the
        // user.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }
}
