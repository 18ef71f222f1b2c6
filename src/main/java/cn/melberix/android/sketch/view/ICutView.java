/*
 * Wraps the lasso view in a two-state flow. setInputBitmap and undo load the input picture and
 * return to state 1; each final finger lift while getResultBitmap returns a bitmap sets state 2.
 * Every state change goes through changeState, which notifies the state listener. On entering
 * state 2 it also turns the result bitmap's alpha channel into mask bytes for the cut-data
 * listener. cutBitmap hands the result, trimmed by BitmapUtils.cropOpaque, to its caller, and each
 * listener call is skipped when that listener is null.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.utils.BitmapUtils;

/**
 * The cut dialog's editor: the lasso of {@link CutView} on the input picture, with the states the
 * dialog follows (1 = nothing enclosed yet, 2 = a closed lasso that can be cut), one undo step
 * and the enclosed area as mask bytes (one alpha byte a pixel).
 */
public class ICutView extends CutView {
    public float cutOutX;
    public float cutOutY;
    public float scale = 1f;

    private Bitmap inputBitmap;
    /**
     * 1 until a lift leaves a result bitmap, then 2; canUndo and canCut read it, and only
     * changeState writes it.
     */
    private int state = 1;
    private int imageAlpha = 255;
    private int offsetX;
    private int offsetY;
    private boolean preserveContext;
    /**
     * Holds the last mask built by maskBytes, or the one given through setMaskData, and is
     * returned as-is when there is no result bitmap.
     */
    private byte[] maskData;
    private OnStateChangeListener stateListener;
    private CutDataListener cutDataListener;
    private OnRefreshListener refreshListener;

    public ICutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnStateChangeListener {
        void onStateChanged(int type, int extra);
    }

    public interface OnUndoListener {
        void onUndo(int state);
    }

    public interface CutDataListener {
        void onCutData(byte[] data);
    }

    public interface OnCutListener {
        void onCut(Bitmap bitmap);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        this.preserveContext = preserve;
    }

    public void setGLBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        setTranslationX(x);
        setTranslationY(y);
    }

    public void setImageAlpha(int alpha) {
        this.imageAlpha = alpha;
        setAlpha(alpha / 255f);
    }

    public void setStateListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

    public void setCutDataListener(CutDataListener listener) {
        this.cutDataListener = listener;
    }

    public void setOnlistener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setMaskData(byte[] data) {
        this.maskData = data;
    }

    public void setInputBitmap(Bitmap bitmap) {
        this.inputBitmap = bitmap;
        // A null bitmap keeps whatever picture the lasso view already shows, but the state still
        // drops to 1.
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        changeState(1);
    }

    public boolean canUndo() {
        return state == 2;
    }

    public boolean canCut() {
        return state == 2 && getResultBitmap() != null;
    }

    /** Drops the lasso and starts over on the input picture. */
    public void undo(OnUndoListener listener) {
        // Reloading inputBitmap puts back the picture the lasso was drawn on; the listener then
        // receives the new state, which is always 1 here.
        if (inputBitmap != null) {
            setBitmap(inputBitmap);
        }
        changeState(1);
        if (listener != null) {
            listener.onUndo(state);
        }
    }

    /** Hands over the enclosed part, trimmed to its opaque pixels. */
    public void cutBitmap(OnCutListener listener) {
        Bitmap result = getResultBitmap();
        // cropOpaque is called only on a non-null result, and with no result the listener is not
        // called at all.
        Bitmap trimmed = result == null ? null : BitmapUtils.cropOpaque(result);
        if (listener != null && trimmed != null) {
            listener.onCut(trimmed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The lasso view handles the event first, so the result check below sees what it made of
        // this same event.
        boolean handled = super.onTouchEvent(event);
        // Only ACTION_UP counts, not a secondary finger's lift, and a lift that leaves no result
        // keeps the current state instead of returning to 1.
        if (event.getAction() == MotionEvent.ACTION_UP && getResultBitmap() != null) {
            changeState(2);
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Listeners fire on every call, even when the state is unchanged, so each further lift in
     * state 2 sends a fresh mask again.
     */
    private void changeState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState, 0);
        }
        // The mask is built only on entering 2, after the state listener has already run.
        if (newState == 2 && cutDataListener != null) {
            cutDataListener.onCutData(maskBytes());
        }
    }

    /**
     * Keeps the top byte of each ARGB pixel row by row, so mask[y * width + x] is that pixel's
     * alpha; e.g. 0x80FF0000 gives the byte 0x80, read as -128 signed or 128 after & 0xFF.
     */
    private byte[] maskBytes() {
        Bitmap result = getResultBitmap();
        if (result == null) {
            return maskData;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        // Needs width * height ints at once, e.g. a 1000x800 result takes 800,000 ints (3.2 MB)
        // plus an 800,000-byte mask.
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] mask = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            mask[i] = (byte) (pixels[i] >>> 24);
        }
        maskData = mask;
        return mask;
    }
}
