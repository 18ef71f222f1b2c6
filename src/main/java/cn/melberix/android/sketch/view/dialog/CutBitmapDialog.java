/*
 * Full-screen cut-out popup: onCreate wires the buttons and the ICutView, then loads the input
 * bitmap from EditorBitmapCache along with the position and scale from CutoutBitmapInfo. State
 * changes reported by the cut view enable or disable the cut button, refresh the undo button and
 * change the image alpha. A successful cut stores the result in the cache under another key and
 * dismisses, and after dismissal setCutout(false, null) is sent to the SketchHost.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.utils.ToastHelper;
import cn.melberix.android.sketch.view.ICutView;
import cn.melberix.android.sketch.view.edit.SketchHost;
import com.lxj.xpopup.impl.FullScreenPopupView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.imoji.sdk.editor.util.EditorBitmapCache;

/**
 * 抠图dialog
 */

public class CutBitmapDialog extends FullScreenPopupView {

    private CutoutBitmapInfo cutoutInfo;

    private Context context;
    private ToastHelper toastHelper;

    private boolean shown;

    private ImageView undoButton;
    private ImageView tagButton;
    private ICutView cutView;
    private ICutView.OnUndoListener cutListener;
    /**
     * Latest data from the cut view's data listener; it is handed back to the view only on API
     * levels below 11.
     */
    private byte[] maskBytes;

    private SketchHost loadingController;

    public CutBitmapDialog(Context context, CutoutBitmapInfo cutoutInfo, SketchHost loadingController) {
        super(context);
        this.context = context;
        this.cutoutInfo = cutoutInfo;
        this.loadingController = loadingController;
    }

    @Override
    protected int getImplLayoutId() {

        return R.layout.fragment_cut;
    }

    /**
     * Forwards to super.dismiss() only after onShow() has set shown.
     */
    @Override
    public void dismiss() {
        if (shown) {
            super.dismiss();
        }
    }

    @Override
    protected void doAfterDismiss() {
        super.doAfterDismiss();
        // Runs after every completed dismissal, whether it followed a cut or the close button.
        loadingController.setCutout(false, null);
    }

    private void saveTrimmedBitmap(Bitmap bitmap) {
        // A zero-sized result shows a toast and keeps the dialog open.
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            this.toastHelper.show("图片大小不能为0");
            return;
        }
        // The result leaves this dialog only through this cache entry.
        EditorBitmapCache.getInstance().put("TRIMMED_BITMAP", bitmap);
        dismiss();
    }

    /**
     * Configures the cut view and installs its state listener; it runs from initViews and again
     * each time the cut view fires the callback given to setOnlistener.
     */
    private void setupCutView() {
        if (Build.VERSION.SDK_INT >= 11) {
            this.cutView.setPreserveEGLContextOnPause(true);
        }
        this.cutView.setGLBackgroundColor(0);
        this.cutView.setOffset(0, 0);
        this.cutView.setBackgroundColor(0);

        // 设置图片透明度
        this.cutView.setImageAlpha(255);

        this.cutView.setStateListener(new ICutView.OnStateChangeListener() {
            @Override
            public void onStateChanged(int type, int extra) {
                // Only types 1 and 2 change the cut button and the image alpha; the undo button's
                // look is refreshed for every type.
                switch (type) {
                    case 1:
                        tagButton.setAlpha(0.5f);
                        tagButton.setClickable(false);

                        // 设置底图透明度
                        cutView.setImageAlpha(225);
                        break;
                    case 2:
                        cutView.setImageAlpha(102);
                        tagButton.setAlpha(1);
                        tagButton.setClickable(true);
                        break;
                }
                if (cutView.canUndo()) {
                    undoButton.setAlpha(1f);
                } else {
                    undoButton.setAlpha(0.5f);
                }

                // A new data listener is set on each state change, and it keeps only the most
                // recent data in maskBytes.
                if (cutView != null) {
                    cutView.setCutDataListener(new ICutView.CutDataListener() {
                        @Override
                        public void onCutData(byte[] data) {
                            maskBytes = data;
                        }
                    });
                }
            }
        });

        // Below API 11 the EGL setting above is skipped and any saved mask data is given back to
        // the view.
        if (Build.VERSION.SDK_INT < 11) {
            if (maskBytes != null) {
                cutView.setMaskData(maskBytes);
            }
        }

    }

    private void initViews() {
        this.toastHelper = new ToastHelper(this.context);
        this.undoButton = (ImageView) this.findViewById(R.id.imoji_ib_undo);
        undoButton.setOnClickListener(v -> {
            if (this.cutView.canUndo()) {
                this.cutView.undo(cutListener);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        this.tagButton = (ImageView) this.findViewById(R.id.imoji_ib_tag);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The cut button starts disabled and half transparent; only the state listener enables it.
        tagButton.setAlpha(0.5f);
        tagButton.setClickable(false);
        // The cut runs only when the view reports canCut, and the result comes back through the
        // callback to onTrimmed.
        tagButton.setOnClickListener(v -> {
            if (this.cutView.canCut()) {
                this.cutView.cutBitmap(bitmap -> {
                    onTrimmed(bitmap);
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The button listeners read cutView only when clicked, so assigning it after them is
        // enough.
        this.cutView = (ICutView) this.findViewById(R.id.imoji_editor_view);
        if (Build.VERSION.SDK_INT >= 11) {
            setupCutView();
        }

        cutView.setOnlistener(() -> refreshCutView());

    }

    private void refreshCutView() {
        setupCutView();
    }

    private void onTrimmed(Bitmap bitmap) {
        saveTrimmedBitmap(bitmap);
    }



    private void loadInputBitmap() {
        Bitmap bitmap = EditorBitmapCache.getInstance().get("INPUT_BITMAP");
        // Position and scale are copied onto the view's fields before the bitmap is set.
        this.cutView.cutOutX = this.cutoutInfo.getCutOutX();
        this.cutView.cutOutY = this.cutoutInfo.getCutOutY();
        this.cutView.scale = this.cutoutInfo.getScale();
        this.cutView.setInputBitmap(bitmap);
    }

    public void close(View view) {
        this.dismiss();
    }

    @Override
    protected void onShow() {
        // Marking shown before super.onShow lets dismiss take effect from this point on.
        shown = true;
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        loadInputBitmap();
    }
}
