/*
 * Holds one floating window's view, the width and height to request for it, and the WindowManager
 * layout params that FloatWindowManager sets before adding or updating it.
 */
package cn.melberix.android.sketch.view.floatwindow;

import android.view.View;
import android.view.WindowManager;

public class FloatWindowItem {
    private View view;
    private WindowManager.LayoutParams layoutParams;
    private int width, height;
    private boolean added;

    public FloatWindowItem(View view, int width, int height, boolean added) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.added = added;
    }

    public int getHeight() {
        return height;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 悬浮窗是否已添加至WindowManager中
     *
     * @return 是/否
     */
    public boolean isAttached() {
        // A view added through WindowManager gets a parent, so valid params plus a non-null parent
        // mean the window is already attached.
        return isValid() && view.getParent() != null;
    }

    public boolean isValid() {
        return view != null && layoutParams != null;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
}
