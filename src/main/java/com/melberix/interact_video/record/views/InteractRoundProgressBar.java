/*
 * Draws a ring, a translucent filled center, an optional percentage label and a progress arc or
 * pie, all sized from attributes read once in the constructor. setProgress can be called off the
 * UI thread: it is synchronized, clamps to max, schedules a redraw with postInvalidate and calls
 * the OnLoadFinishListener when progress reaches max. onDraw reads progress, max, style and
 * drawCircle to pick colors, label and sweep.
 */
package com.melberix.interact_video.record.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.melberix.interact_video.R;

/**
 * 自定义圆形进度条
 */
public class InteractRoundProgressBar extends View {

  /**
   * 画笔对象
   */
  private Paint arcPaint;

  /**
   * 画笔对象
   */
  private Paint fillPaint;

  /**
   * 圆环的颜色
   */
  private int circleColor;

  /**
   * Chooses the ring color: false draws a fixed color, true uses circleColor, both at alpha 128.
   * setDrawCircle does not invalidate, so a change shows on the next redraw.
   */
  private boolean drawCircle;

  /**
   * 圆环进度的颜色
   */
  private int circleProgressColor;

  /**
   * 进度条中间的文字颜色
   */
  private int textColor;

  /**
   * 进度条中间文字的字号
   */
  private float textSize;

  /**
   * 圆环的宽度
   */
  private float roundWidth;

  /**
   * 最大进度
   */
  private int max;

  /**
   * 当前进度
   */
  private double progress;
  /**
   * 是否显示中间的进度
   */
  private boolean textIsDisplayable;

  /**
   * 进度的风格，实心或者空心
   */
  private int style;
  /**
   * 画布横向宽度
   */
  private int perfWidth;
  /**
   * 画布纵向高度
   */
  private int perfHeight;

  /**
   * 画布圆心X  Y
   */
  private int centerOffset;

  /**
   * 画布半径
   */
  private int radius;

  /**
   * 圆弧所在的矩形
   */
  private RectF arcRect;

  private OnLoadFinishListener loadFinishListener;

  public InteractRoundProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InteractRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    arcPaint = new Paint();
    fillPaint = new Paint();

    // 获取自定义属性和默认值
    TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
    circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor,
        Color.RED);
    circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor,
        Color.GREEN);
    textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
    textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
    roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth,5);
    max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
    textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable,
        true);
    // style 0 draws a stroked arc and allows the label, 1 draws a filled pie without a label, and
    // other values draw no progress.
    style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);
    perfWidth = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_perf_width,context.getResources().getDimension(R.dimen.dp_100)) ;
    perfHeight = (int) mTypedArray.getDimension(R.styleable.RoundProgressBar_perf_height,context.getResources().getDimension(R.dimen.dp_100));

    mTypedArray.recycle();
    // Geometry is fixed here: the stroke is centered on its path, so the radius is pulled in by
    // half the stroke width. Example: perfWidth 200 and roundWidth 10 give center 100, radius 95,
    // a stroke from 90 to 100 and arcRect 5..195. Later setRoundWidth calls change the stroke but
    // not these values.
    centerOffset = perfWidth/2;
    radius = (int) (centerOffset - roundWidth / 2);
    arcRect = new RectF(centerOffset - radius, centerOffset - radius, centerOffset + radius, centerOffset + radius);
  }

  /**
   * Returns to the idle look: fixed ring color, no label because percent is 0, and an arc of zero
   * sweep.
   */
  public void resetProgress() {
    drawCircle = false;
    progress = 0;
    invalidate();
  }

  public int getCricleColor() {
    return circleColor;
  }


  public int getCricleProgressColor() {
    return circleProgressColor;
  }

  public synchronized int getMax() {
    return max;
  }

  public OnLoadFinishListener getOnLoadFinishListener() {
    return loadFinishListener;
  }

  public synchronized double getProgress() {
    return progress;
  }

  public float getRoundWidth() {
    return roundWidth;
  }

  public int getTextColor() {
    return textColor;
  }

  public float getTextSize() {
    return textSize;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    /**
     * 画最外层的大圆环
     */
    if (!drawCircle) {
      // setColor also sets alpha from the color, so setAlpha must follow it; 128 is about half of
      // the 0 to 255 range.
      arcPaint.setColor(Color.parseColor("#5A638E"));
      arcPaint.setAlpha(128);
    } else {
      arcPaint.setColor(circleColor); // 设置圆环的颜色
      arcPaint.setAlpha(128);
    }
    arcPaint.setStyle(Paint.Style.STROKE); // 设置空心
    arcPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
    arcPaint.setAntiAlias(true); // 消除锯齿
    canvas.drawCircle(centerOffset, centerOffset, radius, arcPaint); // 绘制圆环

    /**
     * 画圆心的点、绘制中心实心背景
     */
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(Color.parseColor("#000000"));
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAlpha(77);


    // A fill radius of centerOffset - roundWidth reaches exactly the inner edge of the stroke, 90
    // in the example above.
    canvas.drawCircle(centerOffset, centerOffset, centerOffset - roundWidth,
        fillPaint); // 绘制中心实心背景

    // arcPaint is reused for the text, so width, style and color are reset here and set again
    // before the arc.
    arcPaint.setStrokeWidth(0);
    arcPaint.setStyle(Paint.Style.FILL);
    arcPaint.setColor(textColor);
    arcPaint.setTextSize(textSize);
    arcPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

    // Truncates toward zero: progress 2.5 of max 100 gives 2, while 0.5 gives 0 and hides the
    // label.
    int percent = (int)(((float)progress / (float) max) * 100); // 中间的进度百分比，先转换成float

    float textWidth = arcPaint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

    if (textIsDisplayable && percent != 0 && style == 0) {
      // x moves left by half the measured width to center the text; y adds half the text size as
      // an approximate baseline offset.
      canvas.drawText(percent + "%", centerOffset - textWidth / 2,
          centerOffset + textSize / 2, arcPaint); // 画出进度百分比
    }

    /**
     * 画圆弧 ，画圆环的进度
     */

    // 设置进度是实心还是空心
    arcPaint.setStrokeWidth(roundWidth); // 设置圆环的宽度
    arcPaint.setColor(circleProgressColor); // 设置进度的颜色
    switch (style) {
      case 0: {
        arcPaint.setStyle(Paint.Style.STROKE);
        // Starts at -90, the top of the circle, and sweeps clockwise; progress 25 of 100 gives 90
        // degrees.
        canvas.drawArc(arcRect, -90, (float) (360 * progress / max), false, arcPaint); // 根据进度画圆弧
        break;
      }

      case 1: {
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (progress != 0) {
          // Pie wedge from 0 degrees, the right side, joined to the center; skipped at zero
          // progress.
          canvas.drawArc(arcRect, 0, (float) (360 * progress / max), true, arcPaint); // 根据进度画圆弧
        }
        break;
      }
      default:
    }

  }

  public void setCricleColor(int cricleColor) {
    circleColor = cricleColor;
  }

  public void setCricleProgressColor(int cricleProgressColor) {
    circleProgressColor = cricleProgressColor;
  }

  public void setDrawCircle(boolean drawCircle) {
    this.drawCircle = drawCircle;
  }

  public synchronized void setMax(int mMax) {
    if (mMax < 0) {
      throw new IllegalArgumentException("max not less than 0");
    }
    this.max = mMax;
  }

  public void setOnLoadFinishListener(OnLoadFinishListener onLoadFinishListener) {
    this.loadFinishListener = onLoadFinishListener;
  }

  /**
   * Example: 120 with max 100 is stored as 100 and fires onLoadFinish. Every call at or above max
   * fires it again, on the caller's thread, which for InteractRecordMicView is its worker.
   */
  public synchronized void setProgress(double progress) {
    if (progress < 0) {
      throw new IllegalArgumentException("progress not less than 0");
    }
    if (progress > max) {
      progress = max;
    }
    if (progress <= max) {
      this.progress = progress;//根据进度重绘
      // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
      postInvalidate();
      if (progress == max && loadFinishListener != null) {
        loadFinishListener.onLoadFinish();
      }
    }
  }

  public void setRoundWidth(float roundWidth) {
    this.roundWidth = roundWidth;
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setTextSize(float textSize) {
    this.textSize = textSize;
  }

  // 处理完成监听器
  public interface OnLoadFinishListener {
    void onLoadFinish();
  }
}
