package cn.melberix.android.sketch.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.album.CloseListener;
import cn.melberix.android.sketch.album.CutListener;
import cn.melberix.android.sketch.album.SketchFragmentForKids;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.view.CutView;
import cn.melberix.android.sketch.view.dialog.CutHelperDialog;

import io.imoji.sdk.editor.util.EditorBitmapCache;

/**
 * The cut step of the kids album: the picture handed over as INPUT_BITMAP is shown in a lasso
 * view; "done" keeps what the lasso encloses (trimmed to its opaque part) and saves it like a
 * finished picture, close goes back, help plays the help clip (on a tablet over the area set by
 * setHelpLayout). The cut listener is told when cutting starts and ends.
 */
public class ICutFragment extends Fragment {
    private CutoutBitmapInfo cutoutInfo;
    private CloseListener closeListener;
    private CutListener cutListener;
    private boolean helpEnabled;
    private int helpWidth;
    private int helpHeight;
    private int helpBottom;
    private CutView cutView;

    public void setData(CutoutBitmapInfo info, CloseListener listener) {
        this.cutoutInfo = info;
        this.closeListener = listener;
    }

    /** Where the help overlay goes on a tablet: the area's size and its bottom margin. */
    public void setHelpLayout(boolean enabled, int width, int height, int bottom) {
        this.helpEnabled = enabled;
        this.helpWidth = width;
        this.helpHeight = height;
        this.helpBottom = bottom;
    }

    public void setHelpListener(CutListener listener) {
        this.cutListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cut_kids, container, false);
        cutView = root.findViewById(R.id.cut_view);
        Bitmap input = EditorBitmapCache.getInstance().get("INPUT_BITMAP");
        if (input != null) {
            cutView.setBitmap(input);
        }
        root.findViewById(R.id.cut_help).setOnClickListener(v -> {
            CutHelperDialog help = new CutHelperDialog(requireContext());
            help.show();
            if (helpEnabled && helpWidth > 0 && helpHeight > 0) {
                WindowManager.LayoutParams params = help.getWindow().getAttributes();
                params.width = helpWidth;
                params.height = helpHeight;
                params.gravity = Gravity.BOTTOM;
                params.y = helpBottom;
                help.getWindow().setAttributes(params);
            }
        });
        root.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onViewClicked(v, this);
            }
        });
        root.findViewById(R.id.iv_sure).setOnClickListener(v -> {
            Bitmap result = cutView.getResultBitmap();
            Bitmap trimmed = result == null ? null : BitmapUtils.cropOpaque(result);
            if (trimmed != null) {
                EditorBitmapCache.getInstance().put("TRIMMED_BITMAP", trimmed);
                SketchFragmentForKids.saveBitmapToFile(requireContext(), trimmed);
            } else if (closeListener != null) {
                closeListener.onViewClicked(v, this);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cutListener != null) {
            cutListener.onCutStateChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cutListener != null) {
            cutListener.onCutStateChanged(false);
        }
    }

    public CutoutBitmapInfo getCutoutInfo() {
        return cutoutInfo;
    }
}
