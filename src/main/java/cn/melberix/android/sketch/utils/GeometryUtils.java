/*
 * Small geometry helpers on SketchPoints and raw coordinates: a cross product for side tests,
 * distances, fit and cover scale ratios, and a bounding-box rejection test for two segments.
 */
package cn.melberix.android.sketch.utils;

import cn.melberix.android.sketch.model.SketchPoint;

/**
 * 几何计算相关工具
 */
public class GeometryUtils {

    /**
     * 向量BO与向量BA叉乘
     */
    public static float crossProduct(SketchPoint o, SketchPoint a, SketchPoint b) {
        SketchPoint oa = new SketchPoint();
        oa.x = o.x - b.x;
        oa.y = o.y - b.y;
        SketchPoint ob = new SketchPoint();
        ob.x = a.x - b.x;
        ob.y = a.y - b.y;
        // Computes (o−b)×(a−b). Example: b=(0,0), o=(1,0), a=(0,1) gives 1·1−0·0 = 1; swapping o
        // and a flips the sign.
        return oa.x * ob.y - ob.x * oa.y;
    }

    /**
     * 计算两点之间的距离
     */
    public static double distance(SketchPoint a, SketchPoint b) {
        return distanceBetweenCoords(a.x, a.y, b.x, b.y);
    }

    /**
     * 缩放
     */
    public static float maxScaleRatio(float originalWidth, float originalHeight, float width, float height) {
        // The larger ratio makes the scaled size cover the target. Example: 100×50 into 200×200
        // gives ratios 2 and 4, so 4. A zero original size yields infinity or NaN.
        float ratioW = 1.0f * width / originalWidth;
        float ratioH = 1.0f * height / originalHeight;
        return Math.max(ratioW, ratioH);
    }

    public static float minScaleRatio(float originalWidth, float originalHeight, float width, float height, float factor) {
        // factor scales the target before dividing. The smaller ratio makes the result fit inside
        // it.
        float ratioW = width * factor / originalWidth;
        float ratioH = factor * height / originalHeight;
        return Math.min(ratioW, ratioH);
    }

    /**
     * 线段ab与线段cd的包围盒是否相交
     */
    public static boolean boundsOverlap(SketchPoint a, SketchPoint b,
                                        SketchPoint c, SketchPoint d) {
        float maxX = d.x > c.x ? d.x : c.x;
        float minX = c.x < d.x ? c.x : d.x;
        // Rejects only when both endpoints of ab lie on one side of cd's box. Touching edges count
        // as overlap.
        if (a.x < minX && b.x < minX) {
            return false;
        }
        if (a.x > maxX && b.x > maxX) {
            return false;
        }

        float maxY = d.y > c.y ? d.y : c.y;
        float minY = c.y < d.y ? c.y : d.y;
        if (a.y < minY && b.y < minY) {
            return false;
        }
        if (a.y > maxY && b.y > maxY) {
            return false;
        }
        return true;
    }

    public static double distanceBetweenCoords(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

}
