/*
 * Keeps the board's content as an ordered list of items, drawn in list order so later items cover
 * earlier ones. Touches are mapped back through the inverse of the zoom and pan matrix, so every
 * stored coordinate is in unzoomed view space, where the board rect is centred. Strokes go
 * straight into items, while figures, added or dragged out as lines, wait in pendingFigures until
 * saveFigure moves them over; leaving figure mode drops them. The export methods re-render only
 * the items into a board-sized bitmap, optionally on the background colour, and derive trimmed
 * pictures and centre points from that render.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.PaletteColors;
import cn.melberix.android.sketch.model.BackgroundResult;
import cn.melberix.android.sketch.model.CenterPoint;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.model.TextVO;
import cn.melberix.android.sketch.utils.BitmapUtils;

import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The first sketch board: a board of a fixed size centred in the view, with pen and eraser
 * strokes (paint types 1001 and 1002), shapes placed in figure mode and kept only when saved,
 * texts, a background colour, cut-out pictures and a centre point.
 * Modes: -1 none (a tap selects a text), 0 drawing, 1 figures, 3 placing the centre point.
 */
public class SketchViewV4 extends View {

    /**
     * tagPosition is an index into all board items as found by indexOf, not a count of texts.
     */
    public interface TouchEventListener {
        void onTextClick(int tagPosition, float coordinate);

        void onSingleTap();

        void onLineFinished();

        void onDrawingStart();

        void onTextInputDone(int tagPosition);
    }

    /** A text on the board; colorPosition indexes the text colour list (0 is the type toggle). */
    public static class BoardText {
        String text;
        int color = Color.BLACK;
        int colorPosition;
        boolean background;
        /**
         * x is the text's horizontal centre and y its baseline, in unzoomed view coordinates.
         */
        float x;
        float y;

        public String getText() {
            return text;
        }

        public int getColorPosition() {
            return colorPosition;
        }

        public boolean hasBackground() {
            return background;
        }
    }

    /**
     * drawItem checks bitmap, then text, then path, so only the first one present is drawn; rect
     * is the bounds used to place pictures and to hit-test figures.
     */
    private static class Item {
        Path path;
        Paint paint;
        int figureType;
        RectF rect;
        Bitmap bitmap;
        BoardText text;
    }

    /**
     * Drawing and export order; undo removes the last entry whatever its kind.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Shapes not yet saved: drawn on screen but never included in exports.
     */
    private final List<Item> pendingFigures = new ArrayList<>();
    private final RectF boardRect = new RectF();
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CenterPoint centerPoint = new CenterPoint();
    private float boardWidth;
    private float boardHeight;
    /**
     * Zoom about the view centre, kept in 0.5..4, combined with the pan below into onDraw's
     * viewMatrix.
     */
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private boolean canTouch = true;
    private boolean textInputing;
    private boolean drawingLine;
    private boolean centerSet;
    /**
     * -1 none, 0 drawing, 1 figures, 3 centre point; setMode writes it, and saveFigure resets it
     * to -1.
     */
    private int mode = -1;
    /**
     * 1001 pen; 1002 eraser, drawn with a CLEAR transfer mode.
     */
    private int paintType = 1001;
    private int paintWidth = 4;
    private int paintColor = 0xff884feb;
    private int figureColor = 0xff884feb;
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private int textColorType = 4000;
    /**
     * The stroke or line being dragged; it belongs to no list until the finger lifts.
     */
    private Item current;
    private Item selectedFigure;
    private BoardText selectedText;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean draggingText;
    private TouchEventListener touchListener;

    public SketchViewV4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 24);
        centerPaint.setColor(Color.RED);
        centerPaint.setStyle(Paint.Style.STROKE);
        centerPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setBoardSize(float width, float height) {
        this.boardWidth = width;
        this.boardHeight = height;
        // Before layout getWidth is 0 and the rect collapses to a point; onSizeChanged redoes it
        // with the real size.
        updateBoardRect(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Centres the board and shrinks it to the view, with a size of 0 or less meaning the full
     * view. Example: a 1080x1920 board in a 1080x1500 view gives the rect (0, 0, 1080, 1500).
     */
    private void updateBoardRect(int w, int h) {
        float width = boardWidth > 0 ? Math.min(boardWidth, w) : w;
        float height = boardHeight > 0 ? Math.min(boardHeight, h) : h;
        boardRect.set((w - width) / 2f, (h - height) / 2f, (w + width) / 2f, (h + height) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBoardRect(w, h);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setTextInputing(boolean textInputing) {
        this.textInputing = textInputing;
    }

    public void setPaintWitdh(int width) {
        this.paintWidth = width;
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
    }

    public void setPaintType(int type) {
        this.paintType = type;
    }

    public int getPaintType() {
        return paintType;
    }

    public void setFigureColor(int color) {
        this.figureColor = color;
        // Recolours the selected pending figure as well; strokes already drawn keep their own
        // paint.
        if (selectedFigure != null) {
            selectedFigure.paint.setColor(color);
            invalidate();
        }
    }

    public void setBacGroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    /** 4000 colours the letters, 4001 colours a box behind them. */
    public void setTextColorType(int type) {
        this.textColorType = type;
        if (selectedText != null) {
            // Only 4001 turns the box on; any other type turns it off for the selected text.
            selectedText.background = type == 4001;
            invalidate();
        }
    }

    public void setTextColor(int color) {
        this.textColor = color;
        if (selectedText != null) {
            selectedText.color = color;
            invalidate();
        }
    }

    /**
     * Position n takes default palette entry n - 1, e.g. 3 takes the third colour. Position 0 (the
     * type toggle) and out-of-range positions keep the current colour, while the background flag
     * is applied in every case.
     */
    public void setTextColor(TextVO textVO) {
        if (selectedText == null || textVO == null) {
            return;
        }
        List<Integer> palette = PaletteColors.getDefaultColors();
        int position = textVO.getColorPosition();
        selectedText.colorPosition = position;
        if (position > 0 && position <= palette.size()) {
            selectedText.color = palette.get(position - 1);
        }
        selectedText.background = textVO.isHasBackground();
        invalidate();
    }

    public void setChangeText(String text) {
        if (selectedText != null) {
            selectedText.text = text;
            invalidate();
        }
    }

    public BoardText getSelectText() {
        return selectedText;
    }

    public void addText(String text) {
        BoardText boardText = new BoardText();
        boardText.text = text;
        boardText.color = textColor;
        boardText.background = textColorType == 4001;
        // New texts start at the board centre and become selected, so the colour and text setters
        // act on them right away.
        boardText.x = boardRect.centerX();
        boardText.y = boardRect.centerY();
        Item item = new Item();
        item.text = boardText;
        items.add(item);
        selectedText = boardText;
        invalidate();
    }

    /**
     * Compares by reference, so only the selected instance is removed even if another text has the
     * same words; with no selection nothing matches.
     */
    public void deleteSelectText() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).text != null && items.get(i).text == selectedText) {
                items.remove(i);
            }
        }
        selectedText = null;
        invalidate();
    }

    public void setOnTouchClickListener(TouchEventListener listener) {
        this.touchListener = listener;
    }

    public boolean isDrawingLine() {
        return drawingLine;
    }

    public void setIsDrawingLine(boolean drawingLine) {
        this.drawingLine = drawingLine;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Leaving figure mode discards unsaved shapes, while entering it keeps them.
        if (mode != 1) {
            pendingFigures.clear();
            selectedFigure = null;
        }
        invalidate();
    }

    /** Shapes: 1 round rectangle, 3 rectangle, 4 oval, 6 triangle; placed in the board's middle. */
    public void addFigure(int type) {
        // The shape's side is half the board's shorter side, e.g. 540 px (size 270) on a 1080x1500
        // board, centred on the board.
        float size = Math.min(boardRect.width(), boardRect.height()) / 4f;
        Item item = new Item();
        item.figureType = type;
        item.rect = new RectF(boardRect.centerX() - size, boardRect.centerY() - size,
                boardRect.centerX() + size, boardRect.centerY() + size);
        item.paint = newPaint(figureColor, paintWidth);
        item.path = figurePath(type, item.rect);
        pendingFigures.add(item);
        selectedFigure = item;
        invalidate();
    }

    /**
     * Any type other than 1, 4 or 6, including 3, falls through to a plain rectangle; round
     * corners use a sixth of each side as radius.
     */
    private Path figurePath(int type, RectF rect) {
        Path path = new Path();
        switch (type) {
            case 1:
                path.addRoundRect(rect, rect.width() / 6f, rect.height() / 6f, Path.Direction.CW);
                break;
            case 4:
                path.addOval(rect, Path.Direction.CW);
                break;
            case 6:
                path.moveTo(rect.centerX(), rect.top);
                path.lineTo(rect.right, rect.bottom);
                path.lineTo(rect.left, rect.bottom);
                path.close();
                break;
            default:
                path.addRect(rect, Path.Direction.CW);
                break;
        }
        return path;
    }

    public void deleteSelectFigure() {
        pendingFigures.remove(selectedFigure);
        // The most recently added pending shape becomes selected next, and removing a null
        // selection leaves the list unchanged.
        selectedFigure = pendingFigures.isEmpty() ? null : pendingFigures.get(pendingFigures.size() - 1);
        invalidate();
    }

    /** Keeps the shapes placed since figure mode began. */
    public void saveFigure() {
        // Appends pending shapes to items, so each later undo removes one shape, and returns to
        // mode -1.
        items.addAll(pendingFigures);
        pendingFigures.clear();
        selectedFigure = null;
        mode = -1;
        invalidate();
    }

    public void addCutoutBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The ratio is capped at 1, so pictures shrink but never grow. Example: a 2160x1000
        // picture on a 1080x1500 board gives min(0.5, 1.5) = 0.5, so it is placed centred at
        // 1080x500.
        float ratio = Math.min(1f, Math.min(boardRect.width() / bitmap.getWidth(), boardRect.height() / bitmap.getHeight()));
        float w = bitmap.getWidth() * ratio;
        float h = bitmap.getHeight() * ratio;
        Item item = new Item();
        item.bitmap = bitmap;
        item.rect = new RectF(boardRect.centerX() - w / 2, boardRect.centerY() - h / 2,
                boardRect.centerX() + w / 2, boardRect.centerY() + h / 2);
        items.add(item);
        invalidate();
    }

    public void undo() {
        if (!items.isEmpty()) {
            // Only the selected-text link is cleared here; selectedFigure points into
            // pendingFigures and is unaffected.
            Item removed = items.remove(items.size() - 1);
            if (removed.text != null && removed.text == selectedText) {
                selectedText = null;
            }
            invalidate();
        }
    }

    public boolean isBoardEmpty() {
        return items.isEmpty();
    }

    /**
     * Relies on an actual render, so a board whose strokes were all erased has no opaque pixels
     * and cannot take a centre even with items present.
     */
    public boolean canSetCenter() {
        return !isBoardEmpty() && contentBounds() != null;
    }

    /** The centre point in board pixels; the board's middle until one is placed. */
    public CenterPoint getEditCenterPoint() {
        CenterPoint point = new CenterPoint();
        // Subtracting the board's left and top turns view coordinates into board-bitmap pixels,
        // matching renderBoard's translate.
        point.x = (centerSet ? centerPoint.x : boardRect.centerX()) - boardRect.left;
        point.y = (centerSet ? centerPoint.y : boardRect.centerY()) - boardRect.top;
        return point;
    }

    /** The centre point within the trimmed picture getFinalSkectchBitmap returns. */
    public CenterPoint getCenterPoint() {
        CenterPoint point = new CenterPoint();
        RectF bounds = contentBounds();
        if (bounds == null) {
            return point;
        }
        // Measured from the trimmed bounds so it lines up with getFinalSkectchBitmap's output;
        // without a placed point it is the middle of that area, and with no content the point
        // comes back as constructed.
        point.x = centerSet ? centerPoint.x - boardRect.left - bounds.left : bounds.width() / 2f;
        point.y = centerSet ? centerPoint.y - boardRect.top - bounds.top : bounds.height() / 2f;
        return point;
    }

    private RectF contentBounds() {
        // Each call renders and recycles a full board bitmap, so canSetCenter and getCenterPoint
        // each cost one render.
        Bitmap bitmap = renderBoard(false);
        if (bitmap == null) {
            return null;
        }
        RectF bounds = new RectF();
        BitmapUtils.getOpaqueBounds(bitmap, bounds);
        bitmap.recycle();
        return bounds.isEmpty() ? null : bounds;
    }

    public Bitmap getFinalSkectchBitmap() {
        Bitmap bitmap = renderBoard(false);
        if (bitmap == null) {
            return null;
        }
        Bitmap trimmed = BitmapUtils.cropOpaque(bitmap);
        // cropOpaque may hand back its input, so the render is recycled only when a different
        // bitmap came back.
        if (trimmed != bitmap) {
            bitmap.recycle();
        }
        return trimmed;
    }

    public Bitmap getFinalBackGroundDrawBitmap() {
        return isBoardEmpty() ? null : renderBoard(true);
    }

    public BackgroundResult getFinalBackGroud() {
        CenterPoint point = getEditCenterPoint();
        // Not guarded by isBoardEmpty the way getFinalBackGroundDrawBitmap is, so an empty board
        // still yields a background-coloured bitmap.
        return new BackgroundResult(renderBoard(true), point.x, point.y);
    }

    /** Hands the board's drawing to the cut screen through the editor bitmap cache. */
    public CutoutBitmapInfo getCutoutBitmapInfo() {
        // Rendered without background so only drawn pixels are opaque. The bitmap is put into the
        // shared cache under INPUT_BITMAP for the cut screen, and the info carries the board's
        // position and the current zoom.
        Bitmap bitmap = renderBoard(false);
        if (bitmap == null || isBoardEmpty()) {
            return null;
        }
        EditorBitmapCache.getInstance().put("INPUT_BITMAP", bitmap);
        CutoutBitmapInfo info = new CutoutBitmapInfo();
        info.setCutOutX(boardRect.left);
        info.setCutOutY(boardRect.top);
        info.setScale(scale);
        return info;
    }

    private Bitmap renderBoard(boolean withBackground) {
        int w = Math.round(boardRect.width());
        int h = Math.round(boardRect.height());
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (withBackground) {
            canvas.drawColor(backgroundColor);
        }
        // Translating by the board's left and top makes view-space item coordinates land on board
        // pixels.
        canvas.translate(-boardRect.left, -boardRect.top);
        // The layer isolates eraser strokes: CLEAR wipes only drawn items inside the layer, and
        // the background drawn before it stays when the layer is composited.
        int layer = canvas.saveLayer(boardRect, null);
        drawItems(canvas, items);
        canvas.restoreToCount(layer);
        return bitmap;
    }

    /**
     * Recycles every picture still held and empties both lists, so nothing is drawn afterwards;
     * the owner's listener is dropped too.
     */
    public void release() {
        for (Item item : items) {
            if (item.bitmap != null && !item.bitmap.isRecycled()) {
                item.bitmap.recycle();
            }
        }
        items.clear();
        pendingFigures.clear();
        touchListener = null;
    }

    /**
     * The factor multiplies the current zoom, so 1.1 applied twice gives 1.21 before the clamp.
     */
    public void setScale(float factor) {
        scale = Math.max(0.5f, Math.min(4f, scale * factor));
        invalidate();
    }

    /**
     * Subtracts, taking scroll-style distances (old minus new), so the board follows the finger.
     */
    public void translateBy(float dx, float dy) {
        translateX -= dx;
        translateY -= dy;
        invalidate();
    }

    private Paint newPaint(int color, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewMatrix.reset();
        // Zooms about the view centre first, then pans in screen pixels; onTouchEvent inverts
        // whatever matrix the last draw left here.
        viewMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        viewMatrix.postTranslate(translateX, translateY);
        canvas.save();
        canvas.concat(viewMatrix);
        // The background is painted outside the layer, so erased pixels reveal it rather than the
        // view behind.
        Paint bg = new Paint();
        bg.setColor(backgroundColor);
        canvas.drawRect(boardRect, bg);
        int layer = canvas.saveLayer(boardRect, null);
        // Clipping keeps strokes and shapes that run past the board edge from showing outside it.
        canvas.clipRect(boardRect);
        drawItems(canvas, items);
        drawItems(canvas, pendingFigures);
        if (current != null) {
            drawItem(canvas, current);
        }
        canvas.restoreToCount(layer);
        // The centre marker shows only in mode 3 once a point is placed, and exports never include
        // it.
        if (mode == 3 && centerSet) {
            float r = centerPaint.getStrokeWidth() * 4;
            canvas.drawCircle(centerPoint.x, centerPoint.y, r, centerPaint);
        }
        canvas.restore();
    }

    private void drawItems(Canvas canvas, List<Item> list) {
        for (Item item : list) {
            drawItem(canvas, item);
        }
    }

    private void drawItem(Canvas canvas, Item item) {
        if (item.bitmap != null && !item.bitmap.isRecycled()) {
            canvas.drawBitmap(item.bitmap, null, item.rect, null);
        } else if (item.text != null) {
            BoardText t = item.text;
            // Text is centred on x with y as baseline; the box spans the font-metrics height plus
            // 8 px padding on every side, the same box hitText tests.
            float width = textPaint.measureText(t.text == null ? "" : t.text);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            if (t.background) {
                textBgPaint.setColor(t.color);
                canvas.drawRect(t.x - width / 2 - 8, t.y + fm.top - 8, t.x + width / 2 + 8, t.y + fm.bottom + 8, textBgPaint);
                // Text on a coloured box is always white; textPaint is shared, so each branch sets
                // its colour before drawing.
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(t.color);
            }
            canvas.drawText(t.text == null ? "" : t.text, t.x - width / 2, t.y, textPaint);
        } else if (item.path != null) {
            canvas.drawPath(item.path, item.paint);
        }
    }

    /**
     * Walks from the end, so where texts overlap the last drawn, topmost one wins.
     */
    private BoardText hitText(float x, float y) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = items.size() - 1; i >= 0; i--) {
            BoardText t = items.get(i).text;
            if (t == null) continue;
            float half = textPaint.measureText(t.text == null ? "" : t.text) / 2 + 8;
            if (x >= t.x - half && x <= t.x + half && y >= t.y + fm.top - 8 && y <= t.y + fm.bottom + 8) {
                return t;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch) {
            return false;
        }
        float[] pt = {event.getX(), event.getY()};
        // Maps the screen touch back to unzoomed coordinates. Example: at scale 2 about the centre
        // (540, 750) of a 1080x1500 view with no pan, a touch at (740, 850) maps to (640, 800).
        viewMatrix.invert(inverse);
        inverse.mapPoints(pt);
        float x = pt[0];
        float y = pt[1];
        // Only the first pointer is followed: pointer down and up actions fall through, and
        // getX/getY read pointer index 0.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                onDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(x, y);
                break;
        }
        invalidate();
        return true;
    }

    private void onDown(float x, float y) {
        // In figure mode with drawingLine set, a drag draws a straight line that becomes a pending
        // figure instead of moving one.
        if (mode == 0 || (mode == 1 && drawingLine)) {
            current = new Item();
            current.path = new Path();
            current.path.moveTo(x, y);
            if (mode == 0) {
                current.paint = newPaint(paintColor, paintWidth);
                // CLEAR wipes the pixels under the stroke within the layer it is drawn into, which
                // turns the pen into an eraser.
                if (paintType == 1002) {
                    current.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
            } else {
                current.paint = newPaint(figureColor, paintWidth);
            }
            if (touchListener != null) touchListener.onDrawingStart();
        } else if (mode == 1) {
            // A touch outside every figure clears the selection; where figures overlap, the last
            // added one wins.
            selectedFigure = null;
            for (int i = pendingFigures.size() - 1; i >= 0; i--) {
                if (pendingFigures.get(i).rect != null && pendingFigures.get(i).rect.contains(x, y)) {
                    selectedFigure = pendingFigures.get(i);
                    break;
                }
            }
        } else if (mode == -1) {
            // A drag moves the selected text only when it starts on that same text.
            draggingText = selectedText != null && hitText(x, y) == selectedText;
        }
    }

    private void onMove(float x, float y) {
        if (current != null && mode == 0) {
            // Each segment curves to the midpoint of the last and new points, with the last point
            // as control; e.g. moving from (0,0) to (10,4) ends this segment at (5,2).
            current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        } else if (current != null) {
            // The line is rebuilt from the down point on every move, so it stays straight.
            current.path.reset();
            current.path.moveTo(downX, downY);
            current.path.lineTo(x, y);
        } else if (mode == 1 && selectedFigure != null) {
            // Path and rect move together, so the next hit test still matches the drawn shape.
            selectedFigure.rect.offset(x - lastX, y - lastY);
            selectedFigure.path.offset(x - lastX, y - lastY);
        } else if (mode == -1 && selectedText != null && draggingText && !textInputing) {
            selectedText.x += x - lastX;
            selectedText.y += y - lastY;
        }
    }

    private void onUp(float x, float y) {
        // A move under 10 units on both axes counts as a tap. The units are board coordinates, so
        // at zoom 2 the allowance is 20 screen pixels.
        boolean tap = Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10;
        if (tap) {
            // A tap discards the stroke or line in progress, so dots are never recorded.
            current = null;
        }
        if (current != null) {
            if (mode == 0) {
                current.path.lineTo(x, y);
                items.add(current);
            } else {
                // The line's bounding box becomes its rect, so later touches inside it select and
                // move the line.
                current.rect = new RectF(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                pendingFigures.add(current);
                selectedFigure = current;
                if (touchListener != null) touchListener.onLineFinished();
            }
            current = null;
        }
        // Finished strokes and other drags end here; only taps go on to the centre point, text and
        // tap handling.
        if (!tap) {
            return;
        }
        if (mode == 3) {
            // Taps outside the board are ignored, leaving any earlier point in place.
            if (boardRect.contains(x, y)) {
                centerPoint.x = x;
                centerPoint.y = y;
                centerSet = true;
            }
        } else if (mode == -1) {
            BoardText hit = hitText(x, y);
            // While typing, a tap only ends input and reports the selected text's index; no other
            // text is selected by it.
            if (textInputing) {
                textInputing = false;
                if (touchListener != null) touchListener.onTextInputDone(indexOf(selectedText));
            } else if (hit != null) {
                selectedText = hit;
                if (touchListener != null) touchListener.onTextClick(indexOf(hit), hit.y);
            } else if (touchListener != null) {
                touchListener.onSingleTap();
            }
        } else if (touchListener != null) {
            touchListener.onSingleTap();
        }
    }

    /**
     * The position among all items, not among texts alone; -1 when no item holds that exact
     * reference.
     */
    private int indexOf(BoardText text) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).text == text) return i;
        }
        return -1;
    }
}
