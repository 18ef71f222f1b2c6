package cn.melberix.android.sketch.view;

/**
 * 颜色选择Listener。
 */

public interface OnColorSelectListener {

    /**
     * 选择颜色的回调
     * @param color 所选择的颜色值
     */
    void onColorSelected(int color);
}
