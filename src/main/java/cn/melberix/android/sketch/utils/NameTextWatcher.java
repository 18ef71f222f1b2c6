/*
 * After each edit, rewrites the field so it holds no line breaks and at most MAX_LENGTH
 * characters. For example, pasting "ab\ncdefghijkl" leaves "abcdefghij".
 */
package cn.melberix.android.sketch.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a role name to MAX_LENGTH characters and on one line.
 */
public class NameTextWatcher implements TextWatcher {
    private static final int MAX_LENGTH = 10;
    private final EditText editText;

    public NameTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String cleaned = text.replace("\n", "");
        if (cleaned.length() > MAX_LENGTH) {
            cleaned = cleaned.substring(0, MAX_LENGTH);
        }
        // The field is only rewritten when something changed. The watcher is removed around
        // setText so the rewrite does not trigger afterTextChanged again, and the cursor is then
        // placed at the end.
        if (!cleaned.equals(text)) {
            editText.removeTextChangedListener(this);
            editText.setText(cleaned);
            editText.setSelection(cleaned.length());
            editText.addTextChangedListener(this);
        }
    }
}
