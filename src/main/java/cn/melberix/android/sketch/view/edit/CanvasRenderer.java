/*
 * Draws an editable sketch canvas, chosen by a mode value from 0 to 3, and reports which color
 * lies under a screen point. setup stores the source and display bitmaps, records the canvas
 * rect's four corners and sizes the display bitmap. rotate then turns and mirrors those corners
 * and the host's sketch rect. drawLayers, getPixelColor and hasTransform each read the current
 * turn (0, 90, 180 or 270) and any flips back out of where the corners lie relative to one
 * another. fitBitmapToRect sets scaleX and scaleY, which computeDrawRect reads, and getPixelColor
 * in mode 1 hit-tests against the drawRect left by the last draw.
 */
package cn.melberix.android.sketch.view.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.command.ColorChangeCommand;
import cn.melberix.android.sketch.model.RotationState;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.SketchViewV5;

public class CanvasRenderer {

    /**
     * Selects the layers: 0 draws only a lower bitmap, 1 adds the display bitmap over it, 2 is a
     * flat fill in the paint color, and 3 is that fill with the display bitmap fitted to the
     * stage; any other value draws no layer.
     */
    private int mode;

    /**
     * Serves as the bitmap paint and as the fill color for modes 2 and 3 and for the centered
     * default background; it starts white.
     */
    private Paint paint;
    private Bitmap sourceBitmap, displayBitmap, defaultBg;
    private Rect defaultBgBounds;

    private boolean showOriginal;

    /**
     * Fractions of the target rect's width and height that drawRect takes; only mode 1 of
     * fitBitmapToRect sets them, and 1 means that side fills the rect.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * Factor that shrinks an oversize display bitmap into the 562 by 900 box in mode 1.
     */
    private float stageScale = 1f;

    /**
     * drawRect is where the display bitmap was last drawn, in the coordinates of the rect given to
     * drawLayers; viewRect copies that rect as the matrix pivot and the lower layer's bounds.
     */
    private RectF sourceRect, drawRect, viewRect;

    private RotationState rotationState;
    /**
     * Set by each state change and cleared by each draw.
     */
    private boolean dirty;

    /**
     * Scratch point reused by each mode-3 color lookup.
     */
    private SketchPoint rotatedPoint = new SketchPoint();

    /**
     * setup places these at mainRect's corners and rotate turns and mirrors them about the sketch
     * center, so their relative order encodes the current turn and flips.
     */
    private SketchPoint topLeft = new SketchPoint();
    private SketchPoint topRight = new SketchPoint();
    private SketchPoint bottomLeft = new SketchPoint();
    private SketchPoint bottomRight = new SketchPoint();

    public CanvasRenderer(Context context) {
        defaultBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.canvas_default_bg);
        defaultBgBounds = new Rect(0, 0, defaultBg.getWidth(), defaultBg.getHeight());

        sourceRect = new RectF();
        drawRect = new RectF();
        viewRect = new RectF();

        rotationState = new RotationState();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    /**
     * Resets the corner points to mainRect, which drops any turn or flip recorded in them, but
     * leaves rotationState alone, so fitBitmapToRect still swaps width and height when the stored
     * angle is an odd quarter turn.
     */
    public void setup(RectF mainRect, RectF stageRect, int newMode, Bitmap sourceBitmap, Bitmap newBitmap) {
        this.sourceBitmap = sourceBitmap;
        this.displayBitmap = newBitmap;

        topLeft.x = mainRect.left;
        topLeft.y = mainRect.top;
        topRight.x = mainRect.right;
        topRight.y = mainRect.top;
        bottomLeft.x = mainRect.left;
        bottomLeft.y = mainRect.bottom;
        bottomRight.x = mainRect.right;
        bottomRight.y = mainRect.bottom;

        mode = newMode;

        if (sourceBitmap != null) {
            sourceRect.set(0, 0, sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        }
        // Without a display bitmap the earlier scale values are kept and mainRect is not touched.
        if (displayBitmap != null) {
            fitBitmapToRect(mainRect, stageRect);
        }

        dirty = true;
    }

    /**
     * The undo command is built from the paint's color before it changes, so it holds both the old
     * and the new color; history false changes the color with no undo step.
     */
    public void setPaintColor(int paintColor, SketchHost sketchHost, boolean history) {
        if (history) {
            sketchHost.getGlobalUndoRedoManager().push(new ColorChangeCommand(this, paint.getColor(), paintColor));
        }

        paint.setColor(paintColor);
        dirty = true;
        sketchHost.refresh();
    }

    public void setShowOriginal(boolean showOriginal, SketchHost sketchHost) {
        this.showOriginal = showOriginal;
        dirty = true;
        sketchHost.refresh();
    }

    /**
     * Mode 1 only sets the scale values and leaves rect alone, while mode 3 rewrites rect itself;
     * other modes change nothing.
     */
    private void fitBitmapToRect(RectF rect, RectF stageRect) {
        int bW, bH;

        // A quarter turn swaps the bitmap's sides, so the fit uses the size as it will appear on
        // screen.
        if (rotationState.getAngle() % 180 == 0) {
            bW = displayBitmap.getWidth();
            bH = displayBitmap.getHeight();
        } else {
            bW = displayBitmap.getHeight();
            bH = displayBitmap.getWidth();
        }

        switch (mode) {
            case 1: {
                // Example: a 1124 by 900 bitmap has ratio 1.25, above 0.6244444 (562/900), so
                // stageScale = 0.5, scaleX = 1 and scaleY = 0.5; a 281 by 450 bitmap fits the box
                // and gets scaleX = scaleY = 0.5.
                if (bW > 562 || bH > 900) {
                    if ((bW * 1f / bH) > 0.6244444f) {
                        stageScale = 562f / (float) bW;
                        scaleX = 1;
                        scaleY = bH * stageScale / 900f;
                    } else {
                        stageScale = 900f / (float) bH;
                        scaleY = 1;
                        scaleX = bW * stageScale / 562f;
                    }
                } else {
                    scaleX = bW * 1f / 562f;
                    scaleY = bH * 1f / 900f;
                }
            }
            break;

            case 3: {
                // At or above the threshold the bitmap takes the stage's full height and its width
                // follows the aspect ratio; e.g. a 1000 by 1000 bitmap on a 600 by 900 stage gives
                // a 900-wide rect centered on the stage, wider than the stage.
                if ((bW * 1f / bH) >= (0.6244533f)) {
                    rect.top = stageRect.top;
                    rect.bottom = stageRect.bottom;

                    float newWidth = bW * stageRect.height() / bH;
                    rect.left = stageRect.centerX() - newWidth / 2;
                    rect.right = stageRect.centerX() + newWidth / 2;
                } else {
                    rect.left = stageRect.left;
                    rect.right = stageRect.right;

                    float newHeight = bH * stageRect.width() / bW;
                    rect.top = stageRect.centerY() - newHeight / 2;
                    rect.bottom = stageRect.centerY() + newHeight / 2;
                }
            }

            break;
        }
    }

    /**
     * onlyDefBg true skips the lower layer, and isCanvasCenter replaces the default background
     * with a flat fill in the paint color.
     */
    public void drawLayers(Canvas canvas, boolean isCanvasCenter, RectF rect, boolean onlyDefBg, boolean isSingleFrame) {
        if (rect == null) return;

        Bitmap lowerBitmap = null;
        Bitmap upperBitmap = null;

        switch (mode) {
            case 0: {
                lowerBitmap = showOriginal ? sourceBitmap : defaultBg;
            }
            break;

            case 1: {
                lowerBitmap = showOriginal ? sourceBitmap : defaultBg;
                upperBitmap = displayBitmap;
            }
            break;
            case 2: {
                // Drawn before any matrix is set, so this fill is never turned or flipped.
                canvas.drawRect(rect, paint);
                dirty = false;
                return;
            }

            case 3:
                // The fill comes before save and setMatrix, so it stays untransformed while the
                // display bitmap above it is turned.
                canvas.drawRect(rect, paint);
                upperBitmap = displayBitmap;
                break;
        }

        canvas.save();

        Matrix matrix = new Matrix();
        viewRect.set(rect);

        float z = 1, y;
        float angle = 0f;
        // Equal top-corner y values mean the top edge is horizontal, so the turn is 0 or 180 and a
        // flip shows as left and right swapped (z = -1); otherwise the turn is 90 or 270 and a
        // flip shows in which side the bottom-left corner lies (y = -1).
        if (topLeft.y == topRight.y) {
            if (topLeft.y < bottomLeft.y) { // 未旋转
                angle = 0f;
                if (topLeft.x > topRight.x) { // 翻转
                    z = -1f;
                }
                y = 1;
            } else { // 180旋转
                angle = 180f;
                if (topLeft.x < topRight.x) { // 翻转
                    z = -1f;
                }
                y = 1;
            }
        } else if (topLeft.y < topRight.y) {
            angle = 90f;
            if (topLeft.x < bottomLeft.x) { // 翻转
                y = -1f;
            } else { // 未翻转
                y = 1;
            }
        } else {
            angle = 270f;

            if (topLeft.x > bottomLeft.x) { // 翻转
                y = -1f;
            } else { // 未翻转
                y = 1;
            }
        }

        // Mirroring first and turning second about the same center is the order that getPixelColor
        // undoes in reverse.
        matrix.postScale(z, y, viewRect.centerX(), viewRect.centerY());
        matrix.postRotate(angle, viewRect.centerX(), viewRect.centerY());
        // setMatrix replaces the canvas's matrix instead of adding to it; the save above and the
        // restore below bring the earlier one back.
        canvas.setMatrix(matrix);

        if (lowerBitmap != null && !onlyDefBg) {
            if (isCanvasCenter && lowerBitmap == defaultBg) {
                canvas.drawRect(rect, paint);
            } else {
                canvas.drawBitmap(lowerBitmap, null, viewRect, paint);// 画原图,根据旋转角度和缩放系数进行画底图
            }
        }
        if (upperBitmap != null) {
            // drawRect is recomputed on every draw, and getPixelColor in mode 1 reads the value
            // left here.
            computeDrawRect(rect, isSingleFrame);
            canvas.drawBitmap(upperBitmap, null, drawRect, paint);
        }

        canvas.restore();

        dirty = false;
    }

    public void drawFrame(Canvas canvas, boolean toCenter, RectF rect) {
        drawLayers(canvas, toCenter, rect, false, false);
        dirty = false;
    }

    /**
     * The host is laid out for the new total angle, the corners are turned by the step rotateAngle
     * only, and flips mirror both the host's sketch rect and the corners about the sketch center,
     * horizontal before vertical.
     */
    public void rotate(float rotateAngle, boolean horizontalFlip, boolean verticalFlip, SketchViewV5 sketchViewV5) {
        // Integer halves of the sketch size are the pivot for every turn and mirror below.
        int centerX = sketchViewV5.getSketchWidth() / 2;
        int centerY = sketchViewV5.getSketchHeight() / 2;

        rotationState.rotate(rotateAngle);

        // A nonzero turn needs displayBitmap set, because applyRotation reads its size.
        if (rotateAngle != 0) {
            applyRotation(rotationState.getAngle(), sketchViewV5);
            TransformUtils.rotatePoint(topLeft, centerX, centerY, rotateAngle);
            TransformUtils.rotatePoint(bottomLeft, centerX, centerY, rotateAngle);
            TransformUtils.rotatePoint(topRight, centerX, centerY, rotateAngle);
            TransformUtils.rotatePoint(bottomRight, centerX, centerY, rotateAngle);
        }

        if (horizontalFlip) {
            rotationState.flipHorizontal();
            SketchHandleController rectHelper = sketchViewV5.getRectHelper();
            TransformUtils.mirrorRectX(rectHelper.sketchRect, centerX);
            TransformUtils.mirrorPointX(topLeft, centerX);
            TransformUtils.mirrorPointX(topRight, centerX);
            TransformUtils.mirrorPointX(bottomLeft, centerX);
            TransformUtils.mirrorPointX(bottomRight, centerX);
        }
        if (verticalFlip) {
            rotationState.flipVertical();
            SketchHandleController rectHelper = sketchViewV5.getRectHelper();
            TransformUtils.mirrorRectY(rectHelper.sketchRect, centerY);
            TransformUtils.mirrorPointY(topLeft, centerY);
            TransformUtils.mirrorPointY(topRight, centerY);
            TransformUtils.mirrorPointY(bottomLeft, centerY);
            TransformUtils.mirrorPointY(bottomRight, centerY);
        }
        dirty = true;
    }

    /**
     * Hands the host layout the display bitmap's sides, swapped at 90 or 270 so the layout matches
     * what is shown.
     */
    private void applyRotation(float rotateAngle, SketchViewV5 sketchViewV5) {
        int w, h;
        if (rotateAngle % 180 == 0) {
            w = displayBitmap.getWidth();
            h = displayBitmap.getHeight();

        } else {
            w = displayBitmap.getHeight();
            h = displayBitmap.getWidth();

        }
        SketchHandleController rectHelper = sketchViewV5.getRectHelper();
        rectHelper.layoutCanvas(rotateAngle, w, h, sketchViewV5);
    }

    /**
     * A null bitmap is ignored. The canvas state is reset before the bitmap is fitted into the
     * rect returned by getCanvasRect, which mode 3 overwrites.
     */
    public void setBitmap(Bitmap newBitmap, SketchViewV5 sketchViewV5) {
        if (newBitmap == null) {
            return;
        }
        displayBitmap = newBitmap;
        // An actor board's cut is its picture from now on, shown as an uploaded actor's is.
        if (mode == 0) mode = 1;
        sketchViewV5.resetCanvasState();
        fitBitmapToRect(sketchViewV5.getCanvasRect(), sketchViewV5.getStageRect());
        dirty = true;
        sketchViewV5.refresh();
    }

    /**
     * Only mode 2 has a solid background; every other mode reports transparent.
     */
    public int getBackgroundColor() {
        if (mode == 2) {
            return paint.getColor();
        }
        return Color.TRANSPARENT;
    }

    public int getPixelColor(float queryX, float queryY, SketchViewV5 sketchViewV5) {
        RectF mainRect = sketchViewV5.getCanvasRect();
        SketchHandleController rectHelper = sketchViewV5.getRectHelper();

        // Distance from the canvas center to the query point in unzoomed units; modes 0 and 1
        // sample the source bitmap with it.
        float offsetX = (mainRect.centerX() - queryX) / rectHelper.getZoomScale();
        float offsetY = (mainRect.centerY() - queryY) / rectHelper.getZoomScale();
        int color = Color.TRANSPARENT;

        switch (mode) {
            case 2:
                return paint.getColor();

            case 1:
                if (drawRect.contains(queryX, queryY)) {
                    color = samplePixelInDrawRect(queryX, queryY, this.displayBitmap);
                }
                // A point outside drawRect, or a transparent display pixel, falls through to the
                // original picture when that is shown.
                if (color == Color.TRANSPARENT && showOriginal) {
                    color = samplePixelScaled(offsetX, offsetY, this.sourceBitmap, sketchViewV5);
                }

                return color;

            case 0:
                if (showOriginal) {
                    color = samplePixelScaled(offsetX, offsetY, this.sourceBitmap, sketchViewV5);
                }
                return color;

            case 3: {
                rotatedPoint.set(queryX, queryY);

                float z = 1, y;
                float angle = 0f;
                if (topLeft.y == topRight.y) {
                    if (topLeft.y < bottomLeft.y) { // 未旋转
                        angle = 0f;
                        if (topLeft.x > topRight.x) { // 翻转
                            z = -1f;
                        } else { // 未翻转
                            z = 1f;
                        }
                        y = 1;
                    } else { // 180旋转
                        angle = 180f;
                        if (topLeft.x < topRight.x) { // 翻转
                            z = -1f;
                        } else { // 未翻转
                            z = 1;
                        }
                        y = 1;
                    }
                } else if (topLeft.y < topRight.y) {
                    angle = 90f;
                    if (topLeft.x < bottomLeft.x) { // 翻转
                        y = -1f;
                    } else { // 未翻转
                        y = 1;
                    }
                } else {
                    angle = 270f;

                    if (topLeft.x > bottomLeft.x) { // 翻转
                        y = -1f;
                    } else { // 未翻转
                        y = 1;
                    }
                }

                // Undoes the draw transform in reverse: turn back by -angle, then mirror, both
                // about the canvas center.
                TransformUtils.rotatePoint(rotatedPoint, mainRect.centerX(), mainRect.centerY(), -angle);
                if (z == -1)
                    TransformUtils.mirrorPointX(rotatedPoint, mainRect.centerX());
                if (y == -1)
                    TransformUtils.mirrorPointY(rotatedPoint, mainRect.centerY());

                color = samplePixelFromCanvas(rotatedPoint, displayBitmap, sketchViewV5);

                // A transparent pixel shows the fill beneath it, so the paint color is returned
                // instead.
                return color == Color.TRANSPARENT ? paint.getColor() : color;
            }
        }

        return color;
    }

    /**
     * Maps an unzoomed offset from the canvas center to a pixel, taking the sketch height as the
     * bitmap's full height. Example: a 1000 by 2000 bitmap and sketch height 1000 give ratio 0.5,
     * and offsetX 100 gives column 500 - 200 = 300.
     */
    private int samplePixelScaled(float offsetX, float offsetY, Bitmap bitmap, SketchViewV5 sketchViewV5) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float ratio = 1f * sketchViewV5.getSketchHeight() / h;

        int halfW = w / 2;
        int halfH = h / 2;

        float left = halfW - (offsetX / ratio);
        float top = halfH - (offsetY / ratio);

        // Clamping keeps getPixel in range: past the right or bottom edge becomes the last column
        // or row, and a negative column or row becomes 1 or 0.
        if (left >= bitmap.getWidth()) {
            left = bitmap.getWidth() - 1;
        } else if (left < 0) {
            left = 1;
        }
        if (top >= bitmap.getHeight()) {
            top = bitmap.getHeight() - 1;
        } else if (top < 0) {
            top = 0;
        }

        return bitmap.getPixel((int) (left), (int) (top));
    }

    /**
     * Scales the point's offset from drawRect's center by drawRect's half-size, giving -1 to 1
     * inside it, and applies that to the bitmap. Example: drawRect 200 wide centered at x = 100
     * and query x = 150 give offsetX -0.5, so a 400-wide bitmap is read at column 200 + 100 = 300.
     */
    private int samplePixelInDrawRect(float queryX, float queryY, Bitmap bitmap) {
        float offsetX = (drawRect.centerX() - queryX) / (drawRect.width() / 2);
        float offsetY = (drawRect.centerY() - queryY) / (drawRect.height() / 2);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float left = w / 2f - (offsetX * (w / 2f));
        float top = h / 2f - (offsetY * (h / 2f));

        if (left >= bitmap.getWidth()) {
            left = bitmap.getWidth() - 1;
        } else if (left < 0) {
            left = 1;
        }
        if (top >= bitmap.getHeight()) {
            top = bitmap.getHeight() - 1;
        } else if (top < 0) {
            top = 0;
        }
        return bitmap.getPixel((int) (left), (int) (top));
    }

    private int samplePixelFromCanvas(SketchPoint rotatedPoint, Bitmap bitmap, SketchViewV5 sketchViewV5) {
        RectF mainRect = sketchViewV5.getCanvasRect();

        // Screen pixels per bitmap pixel: the canvas width, or its height after a quarter turn,
        // over the bitmap width; the point's offset from the canvas center is divided by this and
        // taken from the bitmap center.
        float ratio;
        if (rotationState.getAngle() % 180 == 0) {
            ratio = mainRect.width() / bitmap.getWidth();
        } else {
            ratio = mainRect.height() / bitmap.getWidth();
        }

        float pointX = mainRect.centerX() - rotatedPoint.getX();
        float pointY = mainRect.centerY() - rotatedPoint.getY();

        int x = (int) (bitmap.getWidth() / 2 - pointX / ratio);
        int y = (int) (bitmap.getHeight() / 2 - pointY / ratio);

        if (x >= bitmap.getWidth()) {
            x = bitmap.getWidth() - 1;
        } else if (x < 0) {
            x = 1;
        }

        if (y >= bitmap.getHeight()) {
            y = bitmap.getHeight() - 1;
        } else if (y < 0) {
            y = 0;
        }

        return bitmap.getPixel(x, y);
    }

    /**
     * Centers drawRect on rect at scaleX and scaleY of its size; at 90 or 270 the sides come from
     * rect's swapped sides, because the canvas is turned when it is drawn. Example: a 562 by 900
     * rect with scaleX 1 and scaleY 0.5 gives 562 by 450, or 450 by 562 when turned.
     */
    private void computeDrawRect(RectF rect, boolean isSingleFrame) {
        float sW, sH;

        if (rotationState.getAngle() == 90 || rotationState.getAngle() == 270) {
            sW = rect.height() * scaleY;
            sH = rect.width() * scaleX;
        } else {
            sW = rect.width() * scaleX;
            sH = rect.height() * scaleY;
        }

        drawRect.left = rect.centerX() - sW / 2f;
        drawRect.right = drawRect.left + sW;
        drawRect.top = rect.centerY() - sH / 2;
        drawRect.bottom = drawRect.top + sH;
    }

    /**
     * The exact comparison to 1 works because fitBitmapToRect assigns
     * literal 1. When neither scale is 1, the bitmap was unscaled and 562 is the reference width.
     */
    public float getScaleRatio(RectF rect) {
        float result = 1;
        // An actor board has no picture of its own: its stage is taken at the reference width.
        if (displayBitmap == null) return 562f / rect.width();
        int bW = displayBitmap.getWidth();
        int bH = displayBitmap.getHeight();

        // Example: scaleX 1, a 1124-wide bitmap and a 281-wide rect give 4.
        if (scaleX == 1) {
            result = bW / rect.width();
        } else if (scaleY == 1) {
            result = bH / rect.height();
        } else {
            result = 562f / rect.width();
        }
        return result;
    }

    /**
     * Reads the corners the way drawLayers does and reports whether any turn or flip is in effect;
     * right after setup with an upright mainRect they read as 0 degrees and no flip, so it returns
     * false.
     */
    public boolean hasTransform() {
        float angle = 0f;
        float z = 1;
        float y;
        if (topLeft.y == topRight.y) {
            if (topLeft.y < bottomLeft.y) {
                angle = 0f;
                if (topLeft.x > topRight.x) { // 翻转
                    z = -1f;
                } else { // 未翻转
                    z = 1f;
                }
                y = 1;
            } else { // 180旋转
                angle = 180f;
                if (topLeft.x < topRight.x) { // 翻转
                    z = -1f;
                } else { // 未翻转
                    z = 1;
                }
                y = 1;
            }

        } else if (topLeft.y < topRight.y) {
            angle = 90f;
            if (topLeft.x < bottomLeft.x) { // 翻转
                y = -1f;
            } else { // 未翻转
                y = 1;
            }
        } else {
            angle = 270f;
            if (topLeft.x > bottomLeft.x) { // 翻转
                y = -1f;
            } else { // 未翻转
                y = 1;
            }
        }
        return angle != 0f || z != 1 || y != 1;
    }

}
