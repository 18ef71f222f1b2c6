/*
 * A vertical slider whose value runs from 0 at the bottom to maxProgress at the top, drawn as a
 * rounded track split at a 22dp thumb bitmap. onDraw derives the thumb position from progress on
 * every frame. onTouchEvent works the other way: it moves the thumb by the drag delta and
 * recomputes progress from it. Registered listeners hear each change during a drag and the final
 * value on release. The view is drawn at half opacity except while touched. The thumb bitmap is
 * recycled on detach and rebuilt if the view is attached again.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalSeekBar extends View {
  private Paint barPaint;
  protected Bitmap thumb;

  private RectF thumbRect;
  private RectF progressRect;
  private RectF remainRect;
  private RectF trackRect;

  private int centerX;
  private int centerY;
  private int thumbWidth;
  private int thumbHeight;
  private int viewHeight;
  private int viewWidth;

  private int maxProgress = 40;
  private float progress = 20;
  int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  private Paint thumbPaint;
  private float thumbY = 0;
  private float touchDownX;
  private float touchDownY;
  /**
   * Notified in registration order; addProgressListener rejects duplicates.
   */
  private List<ProgressListener> listeners = new ArrayList<>();

  private int inset;
  private int barWidth;
  private int barBgColor;
  private int traceColor;
  private int progressBgColor;

  public VerticalSeekBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyleAttr, 0);
    inset = DisplayUtils.dpToPx(getContext(), 2);
    barWidth = DisplayUtils.dpToPx(getContext(), 6);
    barBgColor = a.getColor(R.styleable.VerticalSeekBar_vs_barbg, 0x1f6547a9);
    traceColor = a.getColor(R.styleable.VerticalSeekBar_vs_traceColor, 0x1A000000);
    progressBgColor = a.getColor(R.styleable.VerticalSeekBar_vs_progressbg, 0xb3947cd9);
    a.recycle();
    initThumb();
  }

  /**
   * createScaledBitmap can hand back the same bitmap when no resize is needed, so the decoded
   * original is recycled only when a new one was made.
   */
  private void initThumb() {
    barPaint = new Paint();
    barPaint.setStrokeCap(Paint.Cap.ROUND);
    thumbPaint = new Paint();
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_thumb);
    thumb = bitmap;
    bitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtils.dpToPx(getContext(), 22),
        DisplayUtils.dpToPx(getContext(), 22), true);
    if (thumb != bitmap) {
      if (!thumb.isRecycled()) {
        thumb.recycle();
      }
      thumb = bitmap;
    }
    thumbHeight = thumb.getHeight();
    thumbWidth = thumb.getWidth();
    thumbRect = new RectF(0, 0, thumbWidth, thumbHeight);
    setAlpha(0.5f);
  }

  /**
   * Keeps the thumb center at least half a thumb height from the top and bottom edges.
   */
  private void clampThumbPosition() {
    if (thumbY <= (thumbHeight >> 1)) {
      thumbY = thumbHeight >> 1;
    } else if (thumbY >= (viewHeight - (thumbHeight >> 1))) {
      thumbY = viewHeight - (thumbHeight >> 1);
    }
  }

  /**
   * Null and already-registered listeners are ignored.
   */
  public void addProgressListener(ProgressListener listener) {
    if (null == listener) {
      return;
    }
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * Truncates the stored float.
   */
  public int getProgress() {
    return (int) progress;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (thumb != null && thumb.isRecycled()) {
      initThumb();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    if (thumb != null) {
      thumb.recycle();
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Maps progress linearly onto the thumb center. With a 400px view, a 60px thumb and
    // maxProgress 40, progress 20 gives 30 + 20 × 340 / 40 = 200; progress 40 puts it at 30 and
    // progress 0 at 370.
    thumbY = thumbHeight * 0.5f + (maxProgress - progress) * (viewHeight - thumbHeight) / maxProgress;
    barPaint.setColor(traceColor);
    float h = thumbRect.height() / 2;
    // Drawing order: the padded trace first, then the part above the thumb in barBgColor, then the
    // part below it in progressBgColor.
    canvas.drawRoundRect(trackRect, barWidth, barWidth, barPaint);
    barPaint.setColor(barBgColor);
    progressRect.left = centerX - (barWidth / 2);
    progressRect.top = thumbRect.height() / 2;
    progressRect.right = centerX + (barWidth / 2);
    progressRect.bottom = thumbY;
    canvas.drawRoundRect(progressRect, barWidth, barWidth, barPaint);
    barPaint.setColor(progressBgColor);
    remainRect.left = centerX - (barWidth / 2);
    remainRect.top = thumbY;
    remainRect.right = centerX + (barWidth / 2);
    remainRect.bottom = viewHeight - h;
    canvas.drawRoundRect(remainRect, barWidth, barWidth, barPaint);
    thumbRect.top = thumbY - h;
    thumbRect.bottom = thumbY + h;
    canvas.drawBitmap(thumb, null, thumbRect, thumbPaint);
    super.onDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewHeight = getMeasuredHeight();
    viewWidth = getMeasuredWidth();
    centerX = viewWidth / 2;
    centerY = viewHeight / 2;

    thumbY = viewHeight / 2;

    trackRect = new RectF();
    // The trace extends inset pixels beyond the bar on every side and spans between the thumb's
    // half-height limits.
    trackRect.left = centerX - (barWidth >> 1) - inset;
    trackRect.top = thumbRect.height() / 2 - inset;
    trackRect.right = centerX + (barWidth >> 1) + inset;
    trackRect.bottom = viewHeight - thumbRect.height() / 2 + inset;
    progressRect = new RectF();
    remainRect = new RectF();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        setAlpha(1.0f);
        touchDownX = event.getX();
        touchDownY = event.getY();
        return true;
      case MotionEvent.ACTION_MOVE:
        float offsetY = event.getY() - touchDownY;
        // A move is applied only when it exceeds the slop from the last applied position. The
        // reference point advances only then, so slow drags still add up.
        if (Math.abs(offsetY) > touchSlop) {
          thumbY += offsetY;
          clampThumbPosition();
          // Inverse of onDraw's mapping: with the same numbers, a thumb center of 200 gives 40 −
          // 170 / 340 × 40 = 20.
          progress = maxProgress - (thumbY - (thumbHeight >> 1)) / (viewHeight - thumbHeight) * maxProgress;
          progress = Math.max(progress, 0);
          touchDownY = event.getY();
          touchDownX = event.getX();
          for (ProgressListener listener : listeners) {
            listener.onProgressChanged(this, (int) progress);
          }
          invalidate();
        }
        return true;
      // Release and cancel report the truncated final value to listeners; other actions are
      // consumed without effect.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        setAlpha(0.5f);
        for (ProgressListener listener : listeners) {
          listener.onTouchRelease(this, (int) progress);
        }
    }
    return true;
  }

  /**
   * Stores the value as given and redraws; the thumb moves on the next onDraw, and listeners are
   * not notified.
   */
  public void setProgress(int progress) {
    if (viewHeight == 0) {
      viewHeight = getMeasuredHeight();
    }
    this.progress = progress;
    invalidate();
  }

  /**
   * Both callbacks default to no-ops, so a subclass overrides only the ones it needs.
   */
  public abstract static class ProgressListener {
    protected void onProgressChanged(VerticalSeekBar seekBar, int progress) {
    }

    protected void onTouchRelease(VerticalSeekBar seekBar, int progress) {
    }
  }
}
