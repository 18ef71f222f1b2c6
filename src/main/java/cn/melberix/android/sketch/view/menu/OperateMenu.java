/*
 * Floating column of editing controls: a pen size seek bar, undo and redo, a text background
 * toggle, figure layer buttons and a background toggle. The current tool decides which controls
 * show in changePaint, along with figure or text selections reported through the sketch state
 * listener. Its horizontal place is a translationX computed from the sketch size in bindPresenter.
 * While docked, it follows the sketch's right edge on moves, scale changes and sketch moves. Every
 * control acts through presenter, so bindPresenter must be called before the menu is used.
 */
package cn.melberix.android.sketch.view.menu;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.undo.TextBackgroundRecord;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.listener.OnCanvasScaleListener;
import cn.melberix.android.sketch.listener.OnMoveListener;
import cn.melberix.android.sketch.listener.OnSketchStateListener;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.listener.ViewAnimListener;
import cn.melberix.android.sketch.model.SelectFigureInfo;
import cn.melberix.android.sketch.model.SelectTextInfo;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.view.VerticalSeekBar;
import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.SketchHost;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OperateMenu extends FrameLayout implements OnCanvasScaleListener, OnPaintChangeListener, OnMoveListener, View.OnClickListener, UndoRedoManager.OnUndoRedoStateListener {
    private VerticalSeekBar seekBar;
    private View textButton, redoButton, undoButton, showBgButton, floorLayout, floorDownButton, floorUpButton;

    /**
     * centerX is the docked x translation and slideRange the extra distance to the undocked
     * position; slideRange stays 0 until updatePosition first computes it.
     */
    private float slideRange, slideStep, centerX;
    private boolean isDocked;
    private SketchHost presenter;

    public OperateMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_operate_menu, this);
        seekBar = findViewById(R.id.vs_seekBar);
        floorLayout = findViewById(R.id.ll_floor);
        textButton = findViewById(R.id.iv_text);
        redoButton = findViewById(R.id.iv_redo);
        undoButton = findViewById(R.id.iv_undo);
        showBgButton = findViewById(R.id.iv_show_bg);
        floorUpButton = findViewById(R.id.iv_floor_up);
        floorDownButton = findViewById(R.id.iv_floor_down);

        textButton.setOnClickListener(this); //文字背景
        redoButton.setOnClickListener(this);
        showBgButton.setOnClickListener(this); //背景
        undoButton.setOnClickListener(this);
        floorUpButton.setOnClickListener(this);
        floorDownButton.setOnClickListener(this);

        setSeekBarListener(new VerticalSeekBar.ProgressListener() {
            @Override
            protected void onTouchRelease(VerticalSeekBar seekBar, int progress) {
                // Released values below 4 are raised to 4, so releasing at 2 sets a pen size of 4,
                // while 10 passes unchanged.
                if (progress < 4) {
                    progress = 4;
                }
                //最小为 4
                presenter.setPenSize(progress);
            }
        });
    }

    private void updatePosition() {
        // Example: a 1000 x 1000 sketch gives translationX ≈ 624.5 and centerX = 500 + 312.2 ≈
        // 812.2.
        float translationX = presenter.getSketchHeight() * 0.6244533F;
        centerX = presenter.getSketchWidth() * 1F / 2 + translationX / 2;

        // slideRange is worked out only on the first call, from the sketch width minus centerX,
        // this view's width and a 52 dp margin; later calls reuse it.
        if (slideRange == 0) {
            slideRange = presenter.getSketchWidth() - centerX - getWidth() - DisplayUtils.dp2px(getContext(), 52);
            slideStep = slideRange / 1.5F;
        }

        // A docked menu starts at centerX, an undocked one at centerX + slideRange.
        if (isDocked) {
            setTranslationX(centerX);
        } else {
            setTranslationX(centerX + slideRange);
        }
    }

    private void updateTranslation(RectF rectF) {
        // An undocked menu never follows the sketch.
        if (rectF == null || !isDocked) {
            return;
        }

        float right = rectF.right;
        // The menu tracks the right edge only inside [centerX, centerX + slideRange]. With centerX
        // 812 and slideRange 100, a right edge of 850 moves it to 850, while 950 leaves it where
        // it was.
        if (right >= centerX && right <= centerX + slideRange) {
            setTranslationX(right);
        }
    }

    @Override
    public void onMove(float mx, float my, RectF rectF) {
        updateTranslation(rectF);
    }

    @Override
    public void onUndoRedoStateChanged(boolean undo, boolean redo) {
        // The selected state mirrors the availability flags from the undo manager.
        redoButton.setSelected(redo);
        undoButton.setSelected(undo);
    }

    @Override
    public void changePaint(BaseTool tool) {
        // Each tool change first resets to a visible menu with the seek bar, layer buttons and
        // text button hidden; a null tool keeps that state.
        setVisibility(VISIBLE);
        seekBar.setVisibility(GONE);
        floorLayout.setVisibility(GONE);
        textButton.setVisibility(GONE);
        if (tool == null) {
            return;
        }

        int type = tool.getType();
        // Type 7 hides the whole menu, types 0 and 8 show the seek bar, and other types leave it
        // hidden.
        switch (type) {
            case 0:
                seekBar.setVisibility(VISIBLE);
                break;
            case 8:
                seekBar.setVisibility(VISIBLE);
                break;
            case 7:
                setVisibility(GONE);
        }
    }

    @Override
    public void onScaleChanged(float scale, RectF rectF) {
        updateTranslation(rectF);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While re-editing, touches are refused, so no control reacts.
        if (presenter != null && presenter.isReEditing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setSeekBarListener(VerticalSeekBar.ProgressListener listener) {
        seekBar.addProgressListener(listener);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void bindPresenter(SketchHost presenter, int oriention) {
        this.presenter = presenter;
        this.presenter.addOnCanvasScaleListener(this);
        this.presenter.addOnPaintChangeListener(this);
        this.presenter.addOnMoveListener(this);
        this.presenter.addUndoListener(this);
        this.presenter.addOnSketchStateListener(new OnSketchStateListener() {
            @Override
            public void onHide(boolean hide) {
                super.onHide(hide);
                OperateMenu.this.setVisibility(hide ? GONE : VISIBLE);
            }

            @Override
            public void onSlide(boolean hide) {
                super.onSlide(hide);
                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(OperateMenu.this).alpha(hide ? 0f : 1f);
                animatorCompat.setListener(new ViewAnimListener(animatorCompat))
                        .setDuration(300)
                        .start();
            }

            @Override
            public void onSketchMove(RectF rectF) {
                super.onSketchMove(rectF);
                updateTranslation(rectF);
            }

            @Override
            public void onFade(boolean show) {
                super.onFade(show);
                ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(OperateMenu.this).alpha(show ? 0f : 1f);
                animatorCompat.setListener(new ViewAnimListener(animatorCompat))
                        .setDuration(300)
                        .start();
            }

            @Override
            public void onFigureSelected(SelectFigureInfo info) {
                super.onFigureSelected(info);
                // onClick checks the layer buttons' selected state before acting, so it is reset
                // here and set again from the figure's index.
                floorLayout.setVisibility(info.hasSelection() ? VISIBLE : GONE);
                floorUpButton.setSelected(false);
                floorDownButton.setSelected(false);

                List<Figure> mFigureEditList = presenter.getmFigureEditList();
                // With one figure, neither button is selected; at index 0 only the up button is,
                // at the last index only the down button, and in between both.
                if (info.hasSelection() && mFigureEditList.size() != 1) { //多个构件，判断是否最上层或最下层的构件
                    int index = mFigureEditList.indexOf(info.figure);
                    if (index == 0) {
                        floorUpButton.setSelected(true);
                    } else if (index == mFigureEditList.size() - 1){
                        floorDownButton.setSelected(true);
                    } else {
                        floorUpButton.setSelected(true);
                        floorDownButton.setSelected(true);
                    }
                }
            }

            @Override
            public void onTextSelected(SelectTextInfo info) {
                super.onTextSelected(info);
                textButton.setVisibility(info.hasSelection() ? VISIBLE : GONE);
                if (info.hasSelection()) {
                    // The toggle shows whether the selected text already draws its background.
                    boolean hasFill = info.textItem.isShowBackground();
                    textButton.setSelected(hasFill);
                }
            }
        });

        // Orientation 2 or 3 hides the background button, and only 3 leaves the menu undocked.
        if (oriention == 2 || oriention == 3) {
            showBgButton.setVisibility(View.GONE);
        }
        isDocked = (oriention != 3);
        updatePosition();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // This menu debounces with an explicit 100L threshold passed to isFastClick.
        if (DisplayUtils.isFastClick(100L)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_text) {
            // The button flips first. If a text is selected, its background follows, its layout is
            // rebuilt, and a record with the new state is pushed on the global undo stack before
            // refreshing. Without a text item, only the button changes.
            boolean select = textButton.isSelected();
            textButton.setSelected(!select);
            TextItem current = presenter.getSelectTextInfo().textItem;
            if (current != null) {
                current.setShowBackground(!select);
                current.updateLayout();
                presenter.recordEvent("文字底色");
                presenter.getGlobalUndoRedoManager().push(new TextBackgroundRecord(current, current.isShowBackground()));
                presenter.refresh();
            }
        }

        if (id == R.id.iv_undo) {
            presenter.recycle();
        }

        if (id == R.id.iv_redo) {
            presenter.redraw();
        }

        if (id == R.id.iv_floor_down) {
            // A layer move runs only when its button is selected, as set by onFigureSelected.
            if (floorDownButton.isSelected()) {
                presenter.moveSelectedFigureDown();
            }
        }

        if (id == R.id.iv_floor_up) {
            if (floorUpButton.isSelected()) {
                presenter.clearSelection();
            }
        }

        if (id == R.id.iv_show_bg) {
            // The background button's new state is passed to setEditable.
            boolean bgShow = showBgButton.isSelected();
            showBgButton.setSelected(!bgShow);
            presenter.setEditable(!bgShow);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
