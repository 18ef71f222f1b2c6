/*
 * Text tool that moves, rotates, edits, deletes and duplicates text items, recording changes on
 * the global undo/redo manager. onTouchDown stores the hit-test code and the selected item's
 * starting angle and size. onTouchMove turns some codes into a move and applies offsets or
 * rotation live. onTouchUp then opens the edit dialog, deletes, duplicates, or pushes a Move or
 * Rotate command. Colour picks arrive through onStyleChanged, and new text comes through
 * showTextInput and createText.
 */
package cn.melberix.android.sketch.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.command.MoveCommand;
import cn.melberix.android.sketch.command.RotateCommand;
import cn.melberix.android.sketch.command.TextColorCommand;
import cn.melberix.android.sketch.command.TextEditCommand;
import cn.melberix.android.sketch.command.TextPresenceCommand;
import cn.melberix.android.sketch.popup.builder.DialogBuilder;
import cn.melberix.android.sketch.listener.OnStyleChangeListener;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.SelectTextInfo;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.dialog.FullScreenEditDialog2;
import cn.melberix.android.sketch.view.selection.RectHitSelector;
import com.lxj.xpopup.enums.PopupAnimation;

public class TextTool extends BaseTool implements OnStyleChangeListener {
    /**
     * Hit-test code for the current gesture, rewritten to the move code once a drag starts on the
     * listed regions.
     */
    private int action;
    private SketchPoint lastPoint = new SketchPoint();
    /**
     * Selected item's angle and size at touch down, used as the before-values of the RotateCommand
     * pushed on release.
     */
    private float startRotation, startSize;

    /**
     * True while a continuous colour change runs; colorBeforeChange then keeps the colour from
     * before its first step.
     */
    private boolean colorChanging;
    private int colorBeforeChange;

    @Override
    public void onStyleChanged(Paint paint, BaseTool tool, boolean isChanging) {
        if (tool == this) {
            if (getSketchView().getSelectTextInfo().hasSelection()) {
                TextItem textItem = getSketchView().getSelectTextInfo().textItem;

                // Say the item is red, the picker sends green with isChanging true and then blue
                // with false. Red is stored on the first step and green is applied without a
                // command. The final step pushes one command from red to blue. A single change
                // with isChanging false takes the current colour as the before-value.
                if (isChanging) {
                    if (!colorChanging) {
                        colorChanging = true;
                        colorBeforeChange = textItem.getColor();
                    }
                } else if (colorChanging) {
                    colorChanging = false;
                } else {
                    colorBeforeChange = textItem.getColor();
                }

                if (!isChanging)
                    getSketchView().getGlobalUndoRedoManager().push(new TextColorCommand(textItem, colorBeforeChange, paint.getColor()));

                // Applied on every step, including intermediate ones, so the item shows the colour
                // live.
                textItem.setColor(paint.getColor());
                invalidateView();
            }
        }
    }

    @Override
    public void onAttach(SketchHost sketchView, int type) {
        super.onAttach(sketchView, type);
        sketchView.addStyleListener(this);
        // Registers for colour updates and adds a rectangle hit selector for this tool's items.
        sketchView.addSelector(new RectHitSelector(this));
    }

    @Override
    protected void onTouchDown(float x, float y, Canvas canvas) {
        super.onTouchDown(x, y, canvas);
        this.action = getSketchView().hitTestPoint(x, y);

        // Without a selection, the values from an earlier gesture remain.
        if (getSketchView().getSelectTextInfo().hasSelection()) {
            startRotation = getSketchView().getSelectTextInfo().textItem.getAngle();
            startSize = RotateCommand.size(getSketchView().getSelectTextInfo().textItem);
        }
    }

    @Override
    protected void onTouchMove(float x, float y, Canvas canvas) {
        super.onTouchMove(x, y, canvas);

        // A drag that starts on these regions turns into a move
        if (action == 30001 || action == 300010)
            action = 2003;

        if (action == 2003) {
            SelectTextInfo selectTextInfo = getSketchView().getSelectTextInfo();

            final float dx = x - lastX;
            final float dy = y - lastY;

            // Applied live as the finger moves; the undo command for the whole drag is pushed on
            // release.
            offsetFigure(selectTextInfo.textItem, false, dx, dy);
        } else if (action == 30003) {
            SelectTextInfo selectTextInfo = getSketchView().getSelectTextInfo();

            float dx, dy;
            dx = x - lastX;
            dy = y - lastY;

            rotateFigure(selectTextInfo.textItem, dx, dy);
        }
    }

    @Override
    protected void onTouchUp(float x, float y, Canvas canvas) {
        super.onTouchUp(x, y, canvas);

        // Cleared on every release; only the edit case sets it again while its dialog is open.
        getSketchView().setIsTextInputing(false);

        switch (action) {
            // Edit the selected text
            case 300010: {
                // A fast repeat tap returns here, skipping the final invalidateView.
                if (DisplayUtils.isFastClick())
                    return;
                getSketchView().setIsTextInputing(true);
                invalidateView();
                if (getSketchView().getSelectTextInfo().hasSelection()) {
                    new DialogBuilder(getSketchView().getContext())
                            .setDismissOnTouchOutside(Boolean.FALSE)
                            .setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                            .setView(new FullScreenEditDialog2(getSketchView().getContext(), getSketchView().getSelectTextInfo().textItem.getText())
                                    .setOnConfirmListener(new FullScreenEditDialog2.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(String newText) {
                                            if (!TextUtils.isEmpty(newText)) {
                                                if (getSketchView().getSelectTextInfo().textItem != null) {
                                                    String oldText = getSketchView().getSelectTextInfo().textItem.getText();
                                                    float textSize = getSketchView().getSelectTextInfo().textItem.getPaint().getTextSize();
                                                    // Confirming unchanged or empty text leaves the item
                                                    // as is and pushes no command.
                                                    if (TextUtils.equals(oldText, newText)) {
                                                        return;
                                                    }
                                                    getSketchView().getSelectTextInfo().textItem.setText(newText);
                                                    getSketchView().getGlobalUndoRedoManager().push(new TextEditCommand(getSketchView().getSelectTextInfo().textItem, oldText, newText, textSize));

                                                    getSketchView().refresh();
                                                }
                                            }
                                        }
                                    }))
                            .show();
                }
            }
            break;
            // Delete
            case 30004: {
                deleteText();
            }

            break;
            // Duplicate
            case 30008: {
                duplicateText();
            }

            break;
            // Move
            case 2003: {
                // Pushes the reverse of the drag: starting at (100, 100) and releasing at (130,
                // 90) gives (-30, 10).
                getSketchView().getGlobalUndoRedoManager().push(new MoveCommand(getSketchView().getSelectTextInfo().textItem, startX - x, startY - y));
            }
            break;
            // Rotate
            case 30003: {
                // Records the release point, the touch-down point, and the angle before and after;
                // startSize comes from onTouchDown.
                getSketchView().getGlobalUndoRedoManager().push(new RotateCommand(getSketchView().getSelectTextInfo().textItem, x, y, startX, startY, startRotation, getSketchView().getSelectTextInfo().textItem.getAngle(), startSize));
            }
            break;
        }
        invalidateView();
    }

    @Override
    public int getIconRes() {
        return R.mipmap.icon_text;
    }

    @Override
    public void offsetFigure(DrawItem drawItem, boolean isMove, float dx, float dy) {
        super.offsetFigure(drawItem, isMove, dx, dy);

        // Positive deltas move right and down; onFigureDrag below uses the opposite sign.
        drawItem.getRect().offset(dx, dy);
        invalidateView();
    }

    @Override
    public void onFigureDrag(DrawItem drawItem, float dx, float dy, boolean isCommit) {
        super.onFigureDrag(drawItem, dx, dy, isCommit);

        drawItem.getRect().offset(-dx, -dy);
    }

    @Override
    public void onFigureScale(final DrawItem drawItem, float scale, boolean isCommit) {
        super.onFigureScale(drawItem, scale, isCommit);

        TextItem textItem = (TextItem) drawItem;

        // Scales the rect about its centre, passing the sketch size, then stores the same factor
        // on the item.
        TransformUtils.scaleRectCentered(drawItem.getRect(), scale, getSketchView().getSketchWidth(), getSketchView().getSketchHeight());

        textItem.setScale(scale);
    }

    @Override
    public void drawFigure(Canvas canvas, DrawItem drawItem, boolean isSelected, boolean isEditing) {
        TextItem textItem = (TextItem) drawItem;

        // An item with no lines draws nothing, before any layout work.
        if (textItem.getLines() == null || textItem.getLines().size() == 0)
            return;

        textItem.refreshLayout();
        // Layout and bounds are refreshed first, so the rect used for rotation and placement
        // matches the current text.
        getSketchView().getRectHelper().updateTextBounds(textItem);

        Paint.FontMetricsInt fontMetricsInt = textItem.getPaint().getFontMetricsInt();
        int singleRowHeight = Math.abs(fontMetricsInt.top) + Math.abs(fontMetricsInt.bottom);
        // This rotation stays on the canvas for the background and all the lines below.
        canvas.rotate(textItem.getAngle(), textItem.getRect().centerX(), textItem.getRect().centerY());

        getSketchView().getRectHelper().drawTextBackground(canvas, textItem);

        int bottom = Math.abs(fontMetricsInt.bottom);
        for (int i = 0; i < textItem.getLines().size(); i++) {
            // Each baseline sits one row height below the previous one. With top -28, bottom 7 and
            // a rect top of 100, the row height is 35 and lines land at 128 and 163.
            canvas.drawText(textItem.getLines().get(i),
                    textItem.getRect().left,
                    textItem.getRect().top + singleRowHeight * (i + 1) - bottom,
                    textItem.getPaint());
        }
    }


    @Override
    public void rotateFigure(DrawItem drawItem, float dx, float dy) {
        super.rotateFigure(drawItem, dx, dy);

        getSketchView().getRectHelper().scaleAndRotate(drawItem, dx, dy);
        invalidateView();
    }

    @Override
    public String getName() {
        return "文字";
    }

    @Override
    public void showTextInput(final Context context, boolean show) {
        if (!show) {
            return;
        }
        new DialogBuilder(context)
                .setPopupAnimation(PopupAnimation.TranslateAlphaFromBottom)
                .setView(new FullScreenEditDialog2(context)
                        .setOnConfirmListener(new FullScreenEditDialog2.OnConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // The confirmed text goes to createText, which ignores empty text.
                                createText(text);
                            }
                        }))
                .show();
    }

    public void createText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The item is sized against the sketch dimensions and a dpToPx(24) value.
        TextItem textItem = new TextItem(text, getSketchView().getSketchWidth(), getSketchView().getSketchHeight(), getSketchView().dpToPx(24));

        textItem.setTool(this);

        getSketchView().setIsTextInputing(false);
        getSketchView().addText(textItem);
    }

    public void deleteText() {
        SelectTextInfo selectTextInfo = getSketchView().getSelectTextInfo();

        // The command is built from selectTextInfo.textItem before clear() runs on the selection.
        getSketchView().getmTextList().remove(selectTextInfo.textItem);
        getSketchView().getGlobalUndoRedoManager().push(new TextPresenceCommand(selectTextInfo.textItem, false));
        selectTextInfo.clear();

        invalidateView();
    }

    public void duplicateText() {
        SelectTextInfo selectTextInfo = getSketchView().getSelectTextInfo();

        if (selectTextInfo.hasSelection()) {
            // The copy is added to the list, becomes the selection and is recorded as a presence
            // command, so undo can remove it.
            TextItem newText = selectTextInfo.textItem.copy();

            getSketchView().getmTextList().add(newText);
            selectTextInfo.select(newText);
            getSketchView().getGlobalUndoRedoManager().push(new TextPresenceCommand(newText, true));

            invalidateView();
        }
    }


    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int getOrder() {
        return 2;
    }
}
