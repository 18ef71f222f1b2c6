/*
 * Displays a bitmap through a KidsBitmapRenderer inside canvasRect. One finger drags it; once a
 * second finger goes down, events go to a GestureHandler instead. When the touch ends, the rect
 * snaps back into place. onSizeChanged sizes the square stageRect and the corner icons from the
 * view height, then loadBitmap records canvasRect's width as the reference that later snapping
 * scales against. Type 3 also dims everything outside the stage and frames it with corner icons.
 * getKidsBackGround renders the stage region into a new bitmap by rescaling and shifting the
 * shared rects for the draw, then undoing both.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.utils.GestureHandler;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.edit.KidsBitmapRenderer;

import io.reactivex.annotations.Nullable;

public class SketchViewForKids extends View {

  public Bitmap topLeftIcon;
  public Bitmap bottomLeftIcon;
  public Bitmap topRightIcon;
  public Bitmap bottomRightIcon;
  public Paint clearPaint;
  /**
   * Reused scratch rect for placing each corner icon; created in initResources.
   */
  public RectF cornerRect;
  public GestureHandler gestureHelper;
  /**
   * Width of canvasRect right after loading; alignCanvas scales the canvas back up whenever it is
   * narrower than this.
   */
  private float contentWidth;
  public float contentHeight;
  private Paint strokePaint;
  private float boundLeft;
  private float boundRight;
  private float boundTop;
  private float boundBottom;
  private RectF canvasRect;
  /**
   * Selects the snapping mode: 0 recenters the canvas on release, 3 keeps the stage covered and
   * draws the framed overlay; other values get neither.
   */
  private int sketchType = 0;
  private float lastTouchX;
  private float lastTouchY;
  /**
   * Minimum finger travel in pixels before a drag starts panning.
   */
  int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  private boolean drawEnabled = true;
  private RectF stageRect;
  private Paint fillPaint;
  /**
   * Cumulative zoom since the last load, kept within 0.9 to 2.1 by applyScale.
   */
  private float scale = 1.0f;
  private boolean scaleEnabled;
  private float centerX;
  private float centerY;
  private Bitmap bitmapBuffer;
  private Canvas bufferCanvas;
  private Bitmap sourceBitmap;
  private RectF tempRect;
  private PaintFlagsDrawFilter drawFilter;
  private boolean scaling;
  private KidsBitmapRenderer renderer;
  private Paint bitmapPaint;
  private Paint outlinePaint;
  /**
   * Set once the current drag passes the touch slop, so later small moves keep panning.
   */
  private boolean hasMoved;
  private Paint dimPaint;
  /**
   * Design-unit multiplier: the view height divided by 375.
   */
  private float dimenScale;

  public SketchViewForKids(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SketchViewForKids(
      Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(Color.WHITE);
    this.tempRect = new RectF();
    this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    this.renderer = new KidsBitmapRenderer();
    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    bitmapPaint.setAntiAlias(true);
    outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setAntiAlias(true);
    outlinePaint.setStrokeJoin(Paint.Join.ROUND);
    outlinePaint.setStrokeCap(Paint.Cap.ROUND);
    outlinePaint.setColor(0xff884feb);
    dimPaint = new Paint();
    // Paint's default color is black, so alpha 153 gives the semi-transparent dim drawn outside
    // the stage.
    dimPaint.setAlpha(153);
    initStrokePaint();
    clearPaint = new Paint();
    clearPaint.setColor(Color.TRANSPARENT);
    clearPaint.setAlpha(0);
    // CLEAR mode erases pixels in the current layer instead of painting over them.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  /**
   * Width is fixed first. A canvas narrower than contentWidth is scaled by contentWidth / width,
   * e.g. 300 / 240 = 1.25. One more than twice contentWidth requests a cumulative scale of 2.
   * applyScale's clamp still applies to both. Then the offset: translateCanvas moves the rect by
   * the negated amount. Type 0 therefore shifts the canvas center onto the view center. Type 3
   * closes any gap between a canvas edge and the matching stage edge, checking left before right
   * and top before bottom. Null rects are ignored.
   */
  private void alignCanvas(RectF stageRect, RectF canvasRect) {
    if (stageRect == null || canvasRect == null) {
      return;
    }
    if (canvasRect.width() < contentWidth) {
      scaleCanvas(contentWidth / canvasRect.width());
    } else if (canvasRect.width() / contentWidth > 2.0f) {
      scaleCanvas(2.0f / scale);
    }
    float dx = 0;
    float dy = 0;
    if (sketchType == 0) {
      // Center the canvas in the view
      dx = (int) ((canvasRect.right - canvasRect.left) / 2 + canvasRect.left) - getWidth() / 2;
      dy = (int) ((canvasRect.bottom - canvasRect.top) / 2 + canvasRect.top) - getHeight() / 2;
    } else if (sketchType == 3) {
      // Keep the stage covered by the canvas
      if (canvasRect.left > stageRect.left) {
        dx = canvasRect.left - stageRect.left;
      } else if (canvasRect.right < stageRect.right) {
        dx = canvasRect.right - stageRect.right;
      }
      if (canvasRect.top > stageRect.top) {
        dy = canvasRect.top - stageRect.top;
      } else if (canvasRect.bottom < stageRect.bottom) {
        dy = canvasRect.bottom - stageRect.bottom;
      }
    }
    this.translateCanvas(dx, dy);
    refreshView();
  }

  /**
   * A second pointer going down switches to gesture mode unless scaleEnabled is set. Only a fresh
   * ACTION_DOWN switches it off, so the rest of a pinch, including the release, stays with the
   * gesture detectors.
   */
  private void updateScalingState(MotionEvent ev) {
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_POINTER_DOWN) {
      setScaling(ev.getPointerCount() > 1 && !scaleEnabled);
    } else if (action == MotionEvent.ACTION_DOWN) {
      setScaling(false);
    }
  }

  private void drawSketch(Canvas canvas, RectF boundRect) {
    renderer.drawBitmap(canvas, boundRect);
  }

  /**
   * Runs inside onDraw's saveLayer. The whole canvas rect is dimmed, then the stage is erased with
   * clearPaint, so only the dim in that layer is removed and the sketch underneath shows through.
   * The border is inset by half the stroke width so it lies within the stage, and each corner icon
   * is pushed outward by the same half width.
   */
  private void drawCorners(Canvas canvas) {
    canvas.save();
    float w = strokePaint.getStrokeWidth() / 2;
    canvas.drawRect(canvasRect, dimPaint);
    canvas.drawRect(stageRect, clearPaint);
    canvas.drawRect(
        stageRect.left + w, stageRect.top + w, stageRect.right - w, stageRect.bottom - w,
        strokePaint);
    float cornerSize = scaledDimen(30);
    cornerRect.set(stageRect.left, stageRect.top, stageRect.left + cornerSize,
        stageRect.top + cornerSize);
    cornerRect.offset(-w, -w);
    canvas.drawBitmap(topLeftIcon, null, cornerRect, null);
    cornerRect.set(stageRect.left, stageRect.bottom - cornerSize, stageRect.left + cornerSize,
        stageRect.bottom);
    cornerRect.offset(-w, w);
    canvas.drawBitmap(bottomLeftIcon, null, cornerRect, null);
    cornerRect.set(
        stageRect.right - cornerSize, stageRect.top, stageRect.right, stageRect.top + cornerSize);
    cornerRect.offset(w, -w);
    canvas.drawBitmap(topRightIcon, null, cornerRect, null);
    cornerRect.set(stageRect.right - cornerSize, stageRect.bottom - cornerSize, stageRect.right,
        stageRect.bottom);
    cornerRect.offset(w, w);
    canvas.drawBitmap(bottomRightIcon, null, cornerRect, null);
    canvas.restore();
  }

  /**
   * Both detectors see every event; the canvas is realigned against the given stage on release or
   * cancel.
   */
  private void handleGesture(MotionEvent ev, RectF rect) {
    final int action = ev.getAction() & MotionEvent.ACTION_MASK;
    gestureHelper.getGestureDetector().onTouchEvent(ev);
    gestureHelper.getScaleDetector().onTouchEvent(ev);
    RectF frame = getCanvasRect();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      alignCanvas(rect, frame);
    }
  }

  /**
   * Builds a square stage of 315 design units centered in the view. With a 1080 x 750 view,
   * dimenScale is 2, the side is 630 and the stage spans 225,60 to 855,690. The stroke width and
   * corner icons are set here too, which drawCorners relies on.
   */
  private void initResources() {
    dimenScale = getHeight() / 375f;
    int maxLength = scaledDimen(315);
    float left = (getSketchWidth() - maxLength) >> 1;
    float top = (getSketchHeight() - maxLength) >> 1;
    float right = (getSketchWidth() + maxLength) >> 1;
    float bottom = (getSketchHeight() + maxLength) >> 1;
    if (stageRect == null) {
      stageRect = new RectF();
    }
    stageRect.set(left, top, right, bottom);
    strokePaint.setStrokeWidth(scaledDimen(4));

    bottomLeftIcon = BitmapFactory.decodeResource(getResources(),
        R.mipmap.icon_kids_sketch_lb);
    topLeftIcon = BitmapFactory.decodeResource(getResources(),
        R.mipmap.icon_kids_sketch_lt);
    bottomRightIcon = BitmapFactory.decodeResource(getResources(),
        R.mipmap.icon_kids_sketch_rb);
    topRightIcon = BitmapFactory.decodeResource(getResources(),
        R.mipmap.icon_kids_sketch_rt);
    cornerRect = new RectF();
  }

  /**
   * After renderer.setup, the current canvasRect becomes the baseline: its bounds and width are
   * stored and scale resets to 1. The off-screen buffer is recycled and recreated at the view
   * size, but only when both dimensions are positive, with a filter that turns on anti-aliasing
   * and bitmap filtering. A null bitmap leaves everything unchanged.
   */
  private void loadBitmap(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    if (canvasRect == null) {
      canvasRect = new RectF();
    }
    renderer.setup(canvasRect, stageRect, sketchType, bitmap, this);
    this.centerX = getWidth() / 2f;
    this.centerY = getHeight() / 2f;
    this.boundLeft = canvasRect.left;
    this.boundRight = canvasRect.right;
    this.boundTop = canvasRect.top;
    this.boundBottom = canvasRect.bottom;
    this.contentWidth = canvasRect.width();
    this.contentHeight = canvasRect.height();
    this.scale = 1.0f;
    if (gestureHelper == null) {
      gestureHelper = new GestureHandler(getContext(), this);
    }
    if (bitmapBuffer != null) {
      bitmapBuffer.recycle();
      bitmapBuffer = null;
    }
    if ((getSketchWidth() > 0) && (getSketchHeight() > 0)) {
      bitmapBuffer =
          Bitmap.createBitmap(getSketchWidth(), getSketchHeight(), Bitmap.Config.ARGB_8888);
      bufferCanvas = new Canvas(bitmapBuffer);
      bufferCanvas.setDrawFilter(drawFilter);
      refreshView();
    }
  }

  private void initStrokePaint() {
    this.strokePaint = new Paint();
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(0xff47a0ef);
  }

  private void doInvalidate() {
    invalidate();
  }

  /**
   * Offsets by the negated amounts, so a positive dx moves the rect left; callers pass negated
   * finger deltas to make it follow the finger.
   */
  private void translateCanvas(float dx, float dy) {
    canvasRect.offset(-dx, -dy);
  }

  private void scaleCanvas(float value) {
    applyScale(value, false);
  }

  /**
   * Clamps the resulting cumulative scale to 0.9..2.1 by adjusting value: at scale 2.0 a request
   * of 1.2 becomes 1.05, ending at 2.1. A value of exactly 1 does nothing. The stage is scaled too
   * only when scaleStage is true.
   */
  private void applyScale(float value, boolean scaleStage) {
    if (value == 1) {
      return;
    }
    float scaleTo = value * scale;
    if (scaleTo > 2.1f) {
      value = 2.1f / scale;
    } else if (scaleTo < 0.9f) {
      value = 0.9f / scale;
    }
    scale *= value;
    TransformUtils.scaleRectCentered(canvasRect, value, getWidth(), getHeight());
    if (scaleStage) {
      TransformUtils.scaleRectCentered(stageRect, value, getWidth(), getHeight());
    }
  }

  /**
   * The type is stored before loading because renderer.setup receives it; the bitmap is kept so
   * onSizeChanged can reload it at a new size.
   */
  public void setSketch(int type, Bitmap bitmap) {
    this.sketchType = type;
    this.sourceBitmap = bitmap;
    loadBitmap(bitmap);
  }

  /**
   * Truncates to an int; the argument is a design unit against a 375-tall reference.
   */
  public int scaledDimen(int dp) {
    return (int) (dp * dimenScale);
  }

  public RectF getCanvasRect() {
    return canvasRect;
  }

  public int getCurrentType() {
    return sketchType;
  }

  /**
   * Scales the stage to 774 pixels tall, e.g. a 630-tall stage gives a factor of about 1.229, and
   * makes a bitmap exactly the stage's size. The canvas is shifted so the stage's center lands on
   * the bitmap's center and drawn with renderer.drawBitmap. It is then shifted and scaled back,
   * and the view refreshed.
   */
  public Bitmap getKidsBackGround() {
    float scaleFactor = 774 / stageRect.height();
    TransformUtils.scaleRectCentered(canvasRect, scaleFactor, getWidth(), getHeight());
    TransformUtils.scaleRectCentered(stageRect, scaleFactor, getWidth(), getHeight());
    tempRect = new RectF(0, 0, stageRect.width(), stageRect.height());
    Bitmap bitmap = Bitmap.createBitmap((int) tempRect.width(), (int) tempRect.height(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.setDrawFilter(
        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    float dx = tempRect.centerX() - stageRect.centerX();
    float dy = tempRect.centerY() - stageRect.centerY();
    // translateCanvas negates, so this moves canvasRect by +dx,+dy, the same shift that takes the
    // stage onto the bitmap's origin.
    this.translateCanvas(-dx, -dy);
    drawSketch(canvas, canvasRect);
    this.translateCanvas(dx, dy);
    TransformUtils.scaleRectCentered(canvasRect, 1 / scaleFactor, getWidth(), getHeight());
    TransformUtils.scaleRectCentered(stageRect, 1 / scaleFactor, getWidth(), getHeight());
    refreshView();
    return bitmap;
  }

  public int getSketchHeight() {
    return getHeight();
  }

  public int getSketchWidth() {
    return getWidth();
  }

  public RectF getStageRect() {
    return stageRect;
  }

  /**
   * invalidate is called directly only on the main looper; from other threads the call is posted
   * to the view's queue.
   */
  public void refreshView() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      invalidate();
    } else {
      post(this::doInvalidate);
    }
  }

  /**
   * Negates like translateCanvas: positive values move the content left and up.
   */
  public void panBy(float dx, float dy) {
    translateCanvas(dx, dy);
    invalidate();
  }

  /**
   * The renderer draws first. The overlay goes into its own layer so clearPaint in drawCorners
   * erases only the dim and not the sketch. Before Lollipop the layer call needs the flags
   * variant. Nothing is drawn until a bitmap has been loaded.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if(canvasRect == null) return;
    renderer.draw(canvas, canvasRect);
    int saveCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null) :
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
    if (sketchType == 3) {
      drawCorners(canvas);
    }
    canvas.restoreToCount(saveCount);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    initResources();
    loadBitmap(sourceBitmap);
    refreshView();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    int action = ev.getAction() & MotionEvent.ACTION_MASK;
    ev.getX();
    ev.getY();
    // Works on a copy that is recycled at the end; every event is consumed.
    MotionEvent ev2 = MotionEvent.obtain(ev);
    updateScalingState(ev2);
    if (scaling) {
      handleGesture(ev2, stageRect);
    } else {
      switch (action) {
        case MotionEvent.ACTION_MOVE: {
          float dx = ev2.getX() - lastTouchX;
          float dy = ev2.getY() - lastTouchY;
          // Compares squared distance with squared slop, avoiding a square root: with a slop of 8,
          // a move of 6,6 gives 72 > 64 and starts panning. The last position advances only while
          // panning, so small moves add up until the slop is passed.
          boolean myMoved =
              Math.abs(dx) * Math.abs(dx) + Math.abs(dy) * Math.abs(dy) > touchSlop * touchSlop;
          if (hasMoved || myMoved) {
            hasMoved = true;
            translateCanvas(-dx, -dy);
            refreshView();
            lastTouchX = ev2.getX();
            lastTouchY = ev2.getY();
          }
          break;
        }
        case MotionEvent.ACTION_DOWN: {
          hasMoved = false;
          lastTouchX = ev2.getX();
          lastTouchY = ev2.getY();
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          // Lifting or cancelling a single-finger drag snaps the canvas back the same way as after
          // a pinch.
          alignCanvas(stageRect, canvasRect);
          break;
        }
        default:
          break;
      }
    }
    ev2.recycle();
    return true;
  }

  /**
   * Treats the argument as a multiplier on the current zoom, clamped by applyScale; the stage
   * keeps its size.
   */
  public void setScale(float scale) {
    scaleCanvas(scale);
    this.invalidate();
  }

  public void setScaling(boolean scaling) {
    this.scaling = scaling;
  }
}
