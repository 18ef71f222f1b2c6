package cn.melberix.android.sketch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text editor's field: the back key first closes the keyboard and drops the focus instead of
 * leaving the editor.
 */
public class CmEditText extends AppCompatEditText {
    public CmEditText(Context context) {
        super(context);
    }

    public CmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
