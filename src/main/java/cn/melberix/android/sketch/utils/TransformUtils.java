/*
 * In-place geometry on SketchPoints and RectFs: mirroring about a line, rotating about a pivot,
 * scaling about a point, and rebuilding a Figure's bounds from its path. Every method mutates its
 * argument and returns nothing, so callers holding the same object see the change.
 */
package cn.melberix.android.sketch.utils;

import android.graphics.PathMeasure;
import android.graphics.RectF;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;

public class TransformUtils {


    public static void mirrorPointX(SketchPoint p, float centerX) {
        // Reflects across x = centerX. Example: centerX 50, x 30 gives 70.
        p.x = centerX * 2 - p.x;
    }

    public static void mirrorRectX(RectF r, float centerX) {
        // The new left comes from the old right, keeping left ≤ right. Example: left 10, right 30
        // about 50 gives 70 and 90.
        float left = centerX * 2 - r.right;
        float right = centerX * 2 - r.left;
        r.left = left;
        r.right = right;
    }

    public static void mirrorPointY(SketchPoint p, float centerY) {
        p.y = centerY * 2 - p.y;
    }


    public static void mirrorRectY(RectF r, float centerY) {
        float top = centerY * 2 - r.bottom;
        float bottom = centerY * 2 - r.top;
        r.top = top;
        r.bottom = bottom;
    }

    /**
     * Samples the path once per unit of length and keeps the extremes; the last sample falls less
     * than one unit before the end. A zero-length path leaves the rect at (9999, 9999, −9999,
     * −9999).
     */
    public static void updateBounds(Figure s) {
        PathMeasure pm = new PathMeasure();
        pm.setPath(s.getPath(), false);
        float maxW = -9999;
        float maxH = -9999;
        float minW = 9999;
        float minH = 9999;
        float step = 0f;
        while (step < pm.getLength()) {
            float[] pos = new float[2];
            if (pm.getPosTan(step, pos, null)) {
                if (pos[0] < minW) {
                    minW = pos[0];
                }
                if (pos[1] < minH) {
                    minH = pos[1];
                }
                if (pos[0] > maxW) {
                    maxW = pos[0];
                }
                if (pos[1] > maxH) {
                    maxH = pos[1];
                }
            }
            step = step + 1;
        }
        s.getRect().set(minW, minH, maxW, maxH);
    }


    public static void rotatePoint(SketchPoint p, float x, float y, float rotate) {
        float sinVal = (float) Math.sin(Math.toRadians(rotate));
        float cosVal = (float) Math.cos(Math.toRadians(rotate));
        // Rotates by degrees about (x, y). On Android's y-down canvas a positive angle turns
        // clockwise. Example: (1,0) about the origin by 90 becomes (0,1).
        p.set(
                (p.x - x) * cosVal + x - (p.y - y) * sinVal,
                (p.y - y) * cosVal + y + (p.x - x) * sinVal);
    }

    public static void rotateRect(RectF r, float x, float y, float rotate) {
        float left = r.left;
        float centerX = r.centerX();
        float centerY = r.centerY();
        float sinVal = (float) Math.sin(Math.toRadians(rotate));
        float cosVal = (float) Math.cos(Math.toRadians(rotate));
        // Only moves the rect so its center rotates about (x, y); width, height and axis alignment
        // are unchanged. Example: a center at (2,0) rotated 90 about the origin moves to (0,2).
        r.offset(x + (centerX - x) * cosVal - (centerY - y) * sinVal - centerX,
                y + (centerY - y) * cosVal + (centerX - x) * sinVal - centerY);
    }


    public static void inflateRect(RectF r, float times) {
        float width = r.width() * times;
        float height = r.height() * times;
        // Grows the rect about its own center. Example: times 2 on a 10-wide rect adds 5 to each
        // side.
        float dW = (width - r.width()) / 2;
        float dH = (height - r.height()) / 2;
        r.left -= dW;
        r.top -= dH;
        r.right += dW;
        r.bottom += dH;
    }


    public static void scaleRectAroundPoint(RectF r, float times, float x, float y) {
        // (x, y) stays fixed while every edge's distance from it is multiplied.
        r.left = x + (r.left - x) * times;
        r.top = y + (r.top - y) * times;
        r.right = x + (r.right - x) * times;
        r.bottom = y + (r.bottom - y) * times;
    }


    public static void scaleRectCentered(RectF r, float times, int width, int height) {
        float left = r.left;
        float top = r.top;
        float right = r.right;
        float bottom = r.bottom;
        // Equivalent to W/2 + (left − W/2)·times, scaling about the center of a width×height
        // canvas. Example: width 100, times 2, left 25 gives 0.
        left = left * times - width * (times - 1) / 2;
        top = top * times - height * (times - 1) / 2;
        right = right * times - width * (times - 1) / 2;
        bottom = bottom * times - height * (times - 1) / 2;
        r.set(left, top, right, bottom);
    }
}
