// Stand-in for NewbieGuide's HighLight (NewbieGuide library): a view left undimmed by a guide page.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }

    final View view;
    final Shape shape;
    final int round;
    final int padding;
    final RelativeGuide relativeGuide;

    HighLight(View view, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    /** The highlighted view's bounds in the coordinates of target, grown by padding. */
    public RectF getRectF(View target) {
        int[] viewLoc = new int[2];
        int[] targetLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        target.getLocationInWindow(targetLoc);
        float left = viewLoc[0] - targetLoc[0] - padding;
        float top = viewLoc[1] - targetLoc[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2 * padding, top + view.getHeight() + 2 * padding);
    }
}
