package cn.melberix.android.sketch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.view.CutView;
import cn.melberix.android.sketch.view.dialog.CutHelperDialog;

import io.imoji.sdk.editor.util.EditorBitmapCache;

/**
 * The cut screen of the sketch board: the picture handed over as INPUT_BITMAP is shown in a lasso
 * view; "done" leaves what the lasso encloses, trimmed, as TRIMMED_BITMAP and answers with the
 * request code 1235 as result code; close goes back without a result; help plays the how-to-cut video.
 */
public class ICutActivity extends BaseActivity {
    public static final int RESULT_CUT = 1235;

    private CutoutBitmapInfo cutoutInfo;
    private CutView cutView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cut_kids);
        cutoutInfo = (CutoutBitmapInfo) getIntent().getSerializableExtra("cut");
        cutView = findViewById(R.id.cut_view);
        Bitmap input = EditorBitmapCache.getInstance().get("INPUT_BITMAP");
        if (input != null) {
            cutView.setBitmap(input);
        }
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.cut_help).setOnClickListener(v -> new CutHelperDialog(this).show());
        findViewById(R.id.iv_sure).setOnClickListener(v -> {
            Bitmap result = cutView.getResultBitmap();
            Bitmap trimmed = result == null ? null : BitmapUtils.cropOpaque(result);
            if (trimmed != null) {
                EditorBitmapCache.getInstance().put("TRIMMED_BITMAP", trimmed);
                setResult(RESULT_CUT);
            }
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public CutoutBitmapInfo getCutoutInfo() {
        return cutoutInfo;
    }
}
