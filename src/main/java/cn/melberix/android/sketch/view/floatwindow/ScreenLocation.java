package cn.melberix.android.sketch.view.floatwindow;

/**
 * 悬浮窗停靠的位置
 */
public enum ScreenLocation {
    //屏幕左上角
    START_TOP,
    //屏幕右上角
    END_TOP,
    //屏幕左下角
    START_BOTTOM,
    //屏幕右下角
    END_BOTTOM,
    //屏幕中央
    CENTER
}
