/*
 * Draws a translucent dark mask over the whole view with a transparent circular hole over one
 * target view. highlightView copies the target's bounds into highlightRect and invalidates. onDraw
 * then fills the canvas with semi-transparent black and clears a circle centred on that rect. Its
 * radius is half the rect's width plus a fixed padding. A software layer is set so the CLEAR
 * transfer mode erases the mask pixels this view has just drawn.
 */
package cn.melberix.android.kids.lite.module.math.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.melberix.android.kids.b2c.R;

public class GuideView extends View {

  /** 高亮框 */
  public Rect highlightRect;

  /**
   * Extra radius in pixels, read from the dp_6 dimension, added beyond half the target's width.
   */
  private int circlePadding;
  public Paint maskPaint;

  public GuideView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayerType(LAYER_TYPE_SOFTWARE, null);
    highlightRect = new Rect();
    maskPaint = new Paint();
    maskPaint.setColor(Color.TRANSPARENT);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    circlePadding = context.getResources().getDimensionPixelOffset(R.dimen.dp_6);
  }

  /**
   * 高亮需要提示的view
   *
   * @param targetView 需要提示的view
   */
  public void highlightView(View targetView) {
    if (targetView == null) {
      return;
    }

    //获取引导view的坐标、长、宽
    highlightRect.left = targetView.getLeft();
    highlightRect.top = targetView.getTop();
    // getLeft and getTop are relative to the target's parent, so the hole lines up only when this
    // view shares that parent's coordinate origin.
    highlightRect.right = targetView.getLeft() + targetView.getWidth();
    highlightRect.bottom = targetView.getTop() + targetView.getHeight();

    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Alpha 0x66 is 102 of 255, so about 40% opaque black.
    canvas.drawColor(0x66000000);

    if (highlightRect != null) {
      // Only the width sets the radius. For a 100x60 rect at (20,40) the centre is (70,70) and the
      // radius is 50 plus the padding, so the target's height plays no part.
      canvas.drawCircle(highlightRect.centerX(), highlightRect.centerY(), (highlightRect.width() >> 1) + circlePadding, maskPaint);
    }
  }
}
