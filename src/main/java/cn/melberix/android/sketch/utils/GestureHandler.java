/*
 * Turns pinch and drag gestures into zoom and pan for one target view. The caller feeds touch
 * events to both detectors obtained from the getters. Each callback adds the gesture to running
 * totals kept here, then forwards the raw per-event value to the target. The target's concrete
 * type, tested in a fixed order, picks the method to call.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import cn.melberix.android.sketch.view.ShareEditView;
import cn.melberix.android.sketch.view.SketchViewForKids;
import cn.melberix.android.sketch.view.SketchViewV4;
import cn.melberix.android.sketch.view.edit.Scalable;
import cn.melberix.android.sketch.view.edit.SketchHost;

public class GestureHandler {

    // 目标View
    private View targetView;

    // 缩放检测
    private ScaleGestureDetector scaleDetector;

    // 拖动，滚动检测
    private GestureDetector gestureDetector;

    // 累计的平移量与缩放比例
    private float translateX;

    private float translateY;

    /**
     * Starts at 1 and is multiplied by each scale event's factor.
     */
    private float scale = 1f;

    private Context context;

    public GestureHandler(Context context, View targetView){
        this.context = context;
        this.targetView = targetView;
        scaleDetector = new ScaleGestureDetector(this.context, new ScaleListener());
        gestureDetector = new GestureDetector(this.context, new ScrollListener());
    }

    public GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public ScaleGestureDetector getScaleDetector(){
        return scaleDetector;
    }

    public float getScale(){
        return scale;
    }

    /**
     * 放缩手势
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: two events with factor 1.1 leave scale at 1.21. The view still receives
            // only 1.1 each time.
            scale *= detector.getScaleFactor();

            // The first matching type wins, so a view that is both SketchHost and Scalable takes
            // the SketchHost branch. A view matching none only changes the totals here.
            if (targetView instanceof SketchViewV4) {
                ((SketchViewV4) targetView).setScale(detector.getScaleFactor());
            } else if (targetView instanceof ShareEditView) {
                ((ShareEditView) targetView).setScale(detector.getScaleFactor());
            } else if (targetView instanceof SketchHost) {
                ((SketchHost) targetView).setScale(detector.getScaleFactor());
            } else if (targetView instanceof Scalable) {
                ((Scalable) targetView).setScale(detector.getScaleFactor());
            } else if( targetView instanceof  SketchViewForKids){
                ((SketchViewForKids) targetView).setScale(detector.getScaleFactor());
            }
            // Returning true tells the detector the step was consumed, so the next factor is
            // measured from this span.
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }


    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
            // GestureDetector reports distance as previous position minus current, so subtracting
            // adds finger movement. Dragging right by 10 px gives distanceX −10 and translateX
            // grows by 10.
            translateX -= distanceX;
            translateY -= distanceY;
            // Views receive the unsigned-back distances; there is no Scalable branch for panning.
            if (targetView instanceof SketchViewV4) {
                ((SketchViewV4) targetView).translateBy(distanceX, distanceY);
            } else if (targetView instanceof ShareEditView) {
                ((ShareEditView) targetView).moveBy(distanceX, distanceY);
            } else if (targetView instanceof SketchHost) {
                ((SketchHost) targetView).setTouchPoint(distanceX, distanceY);
            } else if( targetView instanceof  SketchViewForKids){
                ((SketchViewForKids) targetView).panBy(distanceX, distanceY);
            }
            return true;
        }
    }
}
