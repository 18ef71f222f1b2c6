/*
 * A Paint subclass preset as an anti-aliased, dithered white stroke one pixel wide, with round
 * caps and round joins.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Color;
import android.graphics.Paint;

public class DefaultStrokePaint extends Paint {
    public DefaultStrokePaint() {
        super();
        initDefaults();
    }

    private void initDefaults() {
        this.setAntiAlias(true);
        this.setColor(Color.WHITE);
        this.setStyle(Style.STROKE);
        // The round join set further down replaces this one, so round is the join that takes
        // effect.
        this.setStrokeJoin(Join.MITER);
        this.setDither(true);
        this.setStrokeWidth(1);
        this.setAntiAlias(true);
        this.setStrokeCap(Cap.ROUND); //画笔的形状
        this.setStrokeJoin(Join.ROUND); //结合处为弧形
    }
}
