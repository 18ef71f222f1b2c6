package cn.melberix.android.sketch.listener;

/**
 * Told when drawing starts or stops (the screen's buttons step aside while a stroke is drawn) and
 * when the tool menus are hidden or shown.
 */
public class SimpleSketchListener extends OnSketchStateListener {
    public void onDrawStateChanged(boolean drawing) {
    }

    public void onMenuStateChanged(boolean hidden) {
    }

    @Override
    public void onSlide(boolean hide) {
        onDrawStateChanged(hide);
    }

    @Override
    public void onHide(boolean hide) {
        onMenuStateChanged(hide);
    }
}
