package cn.melberix.android.sketch.model;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The centre-point marker of an actor: its position, the small circle around it and the four
 * crosshair lines that run to it from the edges.
 */
public class CenterPoint {
    public float x;
    public float y;
    public final RectF rect = new RectF();
    public final Path leftLine = new Path();
    public final Path rightLine = new Path();
    public final Path topLine = new Path();
    public final Path bottomLine = new Path();
}
