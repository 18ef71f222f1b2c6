package cn.melberix.android.sketch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.TextVO;
import cn.melberix.android.sketch.utils.KeyboardUtils;

/**
 * Full-screen text input of the first sketch board. Opened with a "text" extra to change a text
 * on the board (its text is filled in), without one for a new text. "Sure" answers with result
 * code 1234 and the text as a TextVO under "text", marked as an update when one was handed in;
 * close answers nothing.
 */
public class EditActivity extends BaseActivity {
    public static final int RESULT_EDIT = 1234;

    private EditText editText;
    private TextVO start;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_fullscreen_edit2);
        start = (TextVO) getIntent().getSerializableExtra("text");
        editText = findViewById(R.id.editText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        if (start != null && start.getText() != null) {
            editText.setText(start.getText());
            editText.setSelection(editText.getText().length());
        }
        findViewById(R.id.close).setOnClickListener(v -> close());
        findViewById(R.id.sure).setOnClickListener(v -> {
            TextVO result = new TextVO();
            result.setText(editText.getText().toString());
            result.setUpdate(start != null);
            if (start != null) {
                result.setColorPosition(start.getColorPosition());
                result.setHasBackground(start.isHasBackground());
            }
            Intent data = new Intent();
            data.putExtra("text", result);
            setResult(RESULT_EDIT, data);
            close();
        });
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    private void close() {
        KeyboardUtils.hideSoftInput(editText);
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }
}
