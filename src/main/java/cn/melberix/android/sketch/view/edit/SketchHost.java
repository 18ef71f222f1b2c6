/*
 * The drawing board as seen by its tools. In the shown code, tools use it to reach the coordinate
 * helper (canvas size, zoom, sketch rect), to hit-test figures, to push undo commands, to convert
 * dp to px, to repaint through refresh, and to log events. ReEditPaint registers itself for paint
 * changes through it.
 */
package cn.melberix.android.sketch.view.edit;

import android.content.Context;
import android.graphics.Paint;

import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.listener.OnCanvasScaleListener;
import cn.melberix.android.sketch.listener.OnMoveListener;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.listener.OnRotateListener;
import cn.melberix.android.sketch.listener.OnSketchStateListener;
import cn.melberix.android.sketch.listener.OnStyleChangeListener;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SelectFigureInfo;
import cn.melberix.android.sketch.model.SelectTextInfo;
import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.selection.SelectorBase;

import java.util.List;

/**
 * 作画板 host
 */
public interface SketchHost {
    Context getContext();

    void setPenSize(int size);

    /**
     * The return value becomes ReEditPaint's editMode. selectInfo is filled in, and callers then
     * check hasSelection().
     */
    int hitTestFigure(float x, float y, List<Figure> figures, SelectFigureInfo selectInfo);

    void addFigure(Figure figure);

    /**
     * ReEditPaint uses type 0 as a stroke width in px when padding the selection frame.
     */
    int getPenState(int type);

    void invalidateView();

    int hitTestPoint(float x, float y);

    int getBGColor();

    void redraw();

    void commitEdit();

    UndoRedoManager getFigureUndoRedoManager();

    /**
     * ReEditPaint pushes move, rotate and edge-transform commands here, not to the figure manager.
     */
    UndoRedoManager getGlobalUndoRedoManager();

    void recycle();

    Paint getPenPaint();

    int getSketchWidth();

    int getSketchHeight();

    SelectTextInfo getSelectTextInfo();

    boolean isReEditing();

    void setTouchPoint(float x, float y);

    void addDrawItem(Figure figure, boolean canUndo);

    boolean hasSelection();

    void setActiveTool(BaseTool figurePaint, boolean notifyChange);

    int hitTestMode(float x, float y, int type);

    /**
     * Supplies the canvas size, zoom scale and sketch rectangle used to map touch points.
     */
    SketchHandleController getRectHelper();

    /**
     * Called after every move and release, and after each cache redraw.
     */
    void refresh();

    void addOnPaintChangeListener(OnPaintChangeListener paintListener);

    void setScale(float scale);

    void updateView();

    /**
     * Used for the 4dp frame padding and the 20dp minimum frame size.
     */
    int dpToPx(int dip);

    void rotateAll(float degree, boolean viewNotify, boolean reEditNotify, boolean userClick);

    void addOnSketchStateListener(OnSketchStateListener stateListener);

    void addSelector(SelectorBase textSelector);

    void setPenMode(int penMode, boolean postTaskBar, boolean useEraser);

    void clearSelection();

    void notifySelectTextChanged();

    void notifySelectFigureChanged();

    void addRotateListener(OnRotateListener listener);

    void addOnCanvasScaleListener(OnCanvasScaleListener canvasScaleListener);

    void addStyleListener(OnStyleChangeListener listener);

    void addUndoListener(UndoRedoManager.OnUndoRedoStateListener redoListener);

    void addOnMoveListener(OnMoveListener listener);

    List<Figure> getmDrawingList();

    void setCutout(boolean isCutout, CutoutBitmapInfo cutoutInfo);

    CutoutBitmapInfo getCutoutBitmapInfo();

    void clearCanvas();

    List<TextItem> getmTextList();

    void startMagnifying();

    void moveSelectedFigureDown();

    void setIsTextInputing(boolean isLocal);

    void setIsTuyaing(boolean b);

    void setNeedUpdatePen(boolean needUpdate);

    void addText(TextItem text);

    List<Figure> getmFigureEditList();

    /**
     * ReEditPaint reads this figure at touch down, separately from its own selectInfo.
     */
    SelectFigureInfo getSelectFigureInfo();

    ReEditPaint getReEditPaint();

    void setEditable(boolean b);

    void resetView();

    /**
     * EffectPen passes an event name followed by the chosen brush's name.
     */
    void recordEvent(String type, String... values);

}
