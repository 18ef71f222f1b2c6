/*
 * A Paint subclass preset as an anti-aliased, dithered stroke three pixels wide, with round joins
 * and a fixed color parsed from hex.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Color;
import android.graphics.Paint;

public class AmberPenPaint extends Paint {
  public AmberPenPaint() {
    super();
    initDefaults();
  }

  public void initDefaults() {
    this.setAntiAlias(true);
    this.setColor(Color.parseColor("#FFC107"));
    this.setStyle(Style.STROKE);
    this.setDither(true);
    this.setStrokeWidth(3);
    this.setAntiAlias(true);
    this.setStrokeJoin(Join.ROUND);

  }
}
