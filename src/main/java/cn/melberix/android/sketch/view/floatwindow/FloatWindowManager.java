/*
 * Shows floating windows through the system WindowManager from one shared instance. show stores
 * the application context and the item, then builds panel layout params from the item's size, the
 * x/y offset and a gravity chosen by ScreenLocation. It adds the view the first time and only
 * updates its layout if the view is already attached. Each added view is kept in views so destroy
 * can remove them all, after which the context and the shared instance are cleared and the next
 * getInstance builds a new manager. removeView reads the stored context, so show must have run
 * first.
 */
package cn.melberix.android.sketch.view.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowManager {
    private static FloatWindowManager sInstance;
    private Context context;
    private FloatWindowItem item;
    private List<View> views = new ArrayList<>();

    private FloatWindowManager() {
    }

    private WindowManager.LayoutParams createLayoutParams(int x, int y, ScreenLocation location) {
        if (context == null) {
            return null;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input keeps going to the window behind; no layout limits, so the
        // panel may extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        switch (location) {
            case START_TOP:
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                break;
            case END_TOP:
                layoutParams.gravity = Gravity.END | Gravity.TOP;
                break;
            case START_BOTTOM:
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case END_BOTTOM:
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case CENTER:
                layoutParams.gravity = Gravity.CENTER;
                break;
        }

        layoutParams.width = item.getWidth();
        layoutParams.height = item.getHeight();
        // x and y are offsets from the edge the gravity names, so with END | TOP, x = 20 puts the
        // window 20 px in from the right edge.
        layoutParams.x = x;
        layoutParams.y = y;

        return layoutParams;
    }

    public static FloatWindowManager getInstance() {
        if (sInstance == null) {
            synchronized (FloatWindowManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatWindowManager();
                }
            }
        }

        return sInstance;
    }

    public void removeView(View view) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeViewImmediate(view);
        views.remove(view);
    }

    public void destroy() {
        if (context == null) {
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        for (View view : views) {
            windowManager.removeViewImmediate(view);
        }
        // With context cleared, a later destroy returns at once until show runs again.
        views.clear();
        context = null;
        sInstance = null;
    }

    /**
     * 显示悬浮窗
     *
     * @param context  上下文
     * @param item     悬浮窗item
     * @param x        水平偏移坐标
     * @param y        垂直偏移坐标
     * @param location 悬浮窗在屏幕上的停靠位置
     */
    public void show(Context context, FloatWindowItem item, int x, int y, ScreenLocation location) {
        if (context == null) {
            return;
        }

        if (item == null) {
            return;
        }

        this.item = item;
        this.context = context.getApplicationContext();

        //根据停靠位置生成布局参数
        item.setLayoutParams(createLayoutParams(x, y, location));

        //已经添加到WindowManager的view则不需要再重复添加
        if (!item.isAttached()) {
            // First showing: the params were set just above, because isValid needs them for the
            // attach check; the view is added and recorded so destroy can remove it later.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(item.getView(), item.getLayoutParams());
            views.add(item.getView());
        } else {
            // Already attached: the new position and size are applied in place instead of adding
            // the view a second time.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(item.getView(), item.getLayoutParams());
        }
    }
}
