/*
 * Side color menu for the sketch editor: a scrollable list of preset colors plus a custom color
 * circle that opens a picker popup. A tapped preset, the circle and a picked color all end in
 * presenter.setPenMode. Tapping a preset unchecks the circle, and using the circle's color clears
 * the list selection. Scroll position, and whether the sketch's right edge reaches past this menu,
 * decide whether the top and bottom masks show. bindPresenter must run before user interaction,
 * since the click and popup handlers call presenter directly.
 */
package cn.melberix.android.sketch.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.adapter.ColorChooseAdapter;
import cn.melberix.android.sketch.listener.OnCanvasScaleListener;
import cn.melberix.android.sketch.listener.OnColorItemClickListener;
import cn.melberix.android.sketch.listener.OnMoveListener;
import cn.melberix.android.sketch.listener.OnSketchStateListener;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.utils.ViewAnimUtils;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.view.CircleColorView;
import cn.melberix.android.sketch.view.PickColorView;
import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.SketchHost;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;
import java.util.List;

public class ColorMenu extends FrameLayout implements View.OnClickListener, PickColorView.OnColorPickListener, OnColorItemClickListener,
        OnPaintChangeListener, OnCanvasScaleListener, OnMoveListener {
    private CircleColorView circleView;
    /**
     * True while the sketch's right edge lies to the right of this menu's left edge; while it is
     * set, both masks stay hidden.
     */
    private boolean overlapsRight;
    private int firstVisible;
    private FrameLayout colorfulLayout;
    private RecyclerView recyclerView;
    private ColorChooseAdapter adapter;
    private int lastLeft;
    private View colorLayout, sureView, topMask, bottomMask;
    private SketchHost presenter;
    private float sureOffset;
    private int lastVisibleEnd;
    /**
     * Twenty preset color ints, shown in the list in this order; updateMasks compares the last
     * visible position with the final index, 19.
     */
    private List<Integer> colors = Arrays.asList(-7843861, -64196, -105156, -10752, -256, -5701888, -13840342,
            -11609928, -8005889, -11618561, -15170323, -12628752, -8317697, -3121921, -54657, -42588, -11320, -1,
            -4342339, -16777216);
    private PopupWindow colorPopup;
    private PickColorView pickColorView;
    /**
     * Set by onConfirm just before it dismisses the popup, so restoreColor can tell a confirmed
     * pick from any other dismissal.
     */
    private boolean dismissing;

    public ColorMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_menu_color, this);
        colorLayout = findViewById(R.id.ll_color);
        sureView = findViewById(R.id.iv_sure);

        topMask = findViewById(R.id.iv_mask_top);
        bottomMask = findViewById(R.id.iv_mask_bottom);

        // Takes the sure button's starting vertical offset from the layout; it is the distance
        // used to slide the color list and the sure button.
        sureOffset = sureView.getTranslationY();

        recyclerView = findViewById(R.id.rv_color);
        circleView = findViewById(R.id.ccv_colorful);
        colorfulLayout = findViewById(R.id.fl_colorful);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //设置item间隔
        final int itemOffset = DisplayUtils.dp2px(getContext(), 15);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the bottom gap is set, giving 15 dp between items and after the last one.
                outRect.bottom = itemOffset;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The end uses "completely visible" while the start uses any visibility, so the
                // bottom mask clears only once the last color is fully shown.
                lastVisibleEnd = layoutManager.findLastCompletelyVisibleItemPosition();
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                updateMasks();
            }
        });

        adapter = new ColorChooseAdapter(colors, getContext());
        recyclerView.setAdapter(adapter);

        circleView.setSelected(true);
        circleView.setChecked(false);
        circleView.setStokeWidth(1);
        colorfulLayout.setOnClickListener(this);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Rapid repeat taps are dropped, but that path still reports the click to
                // analytics.
                if (DisplayUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                presenter.invalidateView();
                // colorPopup is checked directly, so a tap here never creates the popup;
                // dismissing it without onConfirm lets restoreColor reset the pen.
                if (colorPopup != null && getColorPop().isShowing()) {
                    getColorPop().dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateMasks() {
        // Example: after scrolling so item 3 is first and item 19 is fully visible, the top mask
        // shows and the bottom one hides, unless the sketch overlaps the menu.
        setTopMaskVisible(firstVisible != 0 && !overlapsRight);
        setBottomMaskVisible(lastVisibleEnd != colors.size() - 1 && !overlapsRight);
    }

    private void slideMasksIn() {
        ViewAnimUtils.slideVertical(colorLayout, sureOffset);
        ViewAnimUtils.slideVertical(sureView, sureOffset);
    }

    private void showColorPopup() {
        int[] viewLocation = new int[2];
        circleView.getLocationOnScreen(viewLocation);
        int viewX = viewLocation[0];
        int viewY = viewLocation[1];
        // The popup is 376 dp wide, so shifting left by 376 dp puts its right edge at the circle's
        // left edge, and it sits 70 dp above the circle. At density 2 with the circle at (1200,
        // 500), it opens at (448, 360).
        getColorPop().showAtLocation(circleView, Gravity.NO_GRAVITY, viewX - DisplayUtils.dp2px(getContext(), 376), viewY - DisplayUtils.dp2px(getContext(), 70));
    }

    private void slideMasksOut() {
        ViewAnimUtils.slideVertical(colorLayout, -sureOffset);
        ViewAnimUtils.slideVertical(sureView, -sureOffset);
    }

    private void setBottomMaskVisible(boolean visible) {
        bottomMask.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void setTopMaskVisible(boolean visible) {
        topMask.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onMove(float mx, float my, RectF rectF) {
        // Any move that carries the sketch's right edge past this menu's left edge hides both
        // masks.
        overlapsRight = rectF.right > getLeft();
        updateMasks();
    }

    @Override
    public void onColorItemClick(View view, int pos) {
        // A preset takes over from the custom circle, so the circle is unchecked and the pen takes
        // the tapped item's color.
        circleView.setChecked(false);
        CircleColorView circleColorView = (CircleColorView) view;
        presenter.setPenMode(circleColorView.getColor(), false, false);
    }

    @Override
    public void onColorSelected(int color, boolean touchColorDot) {
        // A picked color becomes the circle's color and the preset selection is cleared;
        // touchColorDot is passed through to setPenMode.
        circleView.setColor(color);
        circleView.setChecked(true);
        adapter.clearSelection();
        presenter.setPenMode(circleView.getColor(), true, touchColorDot);
    }

    @Override
    public void changePaint(BaseTool tool) {
        if (tool != null) {
            switch (tool.getType()) {
                // For type 1, the color list and sure button slide out once, guarded by the list's
                // translation still being 0, and the menu stays visible.
                case 1:
                    if (colorLayout != null && colorLayout.getTranslationY() == 0) {
                        slideMasksOut();
                    }
                    break;

                // Types 7 and 10 hide the whole menu; every other type falls through to visible.
                case 7:
                case 10:
                    setVisibility(View.GONE);
                    return;
            }
            setVisibility(VISIBLE);
            return;
        }
        // With no tool, the list slides back only if it sits at -sureOffset, that is, after an
        // earlier slide out.
        if (colorLayout != null && colorLayout.getTranslationY() == -sureOffset) {
            slideMasksIn();
        }
    }

    @Override
    public void onScaleChanged(float scale, RectF rectF) {
        overlapsRight = rectF.right > getLeft();
        updateMasks();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the presenter is re-editing, touches are refused, so neither the list nor the
        // buttons react.
        if (presenter != null && presenter.isReEditing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onConfirm() {
        // dismissing is raised before dismiss so the dismiss listener keeps the confirmed pen
        // color instead of restoring the previous one.
        presenter.resetView();
        dismissing = true;
        getColorPop().dismiss();
    }

    /**
     * Built on first use. The picker reports back to this menu, and outside taps close the popup
     * because it is outside-touchable with a background set. Every dismissal runs restoreColor.
     */
    public PopupWindow getColorPop() {
        if (colorPopup == null) {
            pickColorView = new PickColorView(getContext());
            pickColorView.setAction(this);
            colorPopup = new PopupWindow(pickColorView, DisplayUtils.dp2px(getContext(), 376), DisplayUtils.dp2px(getContext(), 108), false);
            colorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            colorPopup.setOutsideTouchable(true);
            colorPopup.setOnDismissListener(() -> restoreColor());
            colorPopup.setTouchable(true);
        }
        return colorPopup;
    }

    @Override
    public float getTranslationY() {
        return sureOffset;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        lastLeft = getLeft();
    }

    public void bindPresenter(SketchHost presenter) {
        // presenter is stored before any listener is registered because the callbacks use it.
        this.presenter = presenter;
        // The rotate listener delivers a color int, which is handled like a color from the picker.
        presenter.addRotateListener(this::onColorPicked);
        this.presenter.addOnCanvasScaleListener(this);
        this.presenter.addOnMoveListener(this);
        this.presenter.addOnPaintChangeListener(this);
        this.presenter.addOnSketchStateListener(new OnSketchStateListener() {
            @Override
            public void onHide(boolean hide) {
                super.onHide(hide);
                ColorMenu.this.setVisibility(hide ? GONE : VISIBLE);
            }

            @Override
            public void onSlide(boolean hide) {
                ViewAnimUtils.slideHorizontalWithFade(!hide, ColorMenu.this, ColorMenu.this.getWidth(), hide);
            }

            @Override
            public void onSketchResize(RectF rectF) {
                super.onSketchResize(rectF);
                ColorMenu.this.onScaleChanged(1.0F, rectF);
            }

            @Override
            public void onFade(boolean show) {
                ViewAnimUtils.fade(ColorMenu.this, show);
            }
        });
        adapter.setOnColorItemClickListener(this);
        adapter.setSelectedPosition(0);
    }

    public void onColorPicked(int color) {
        onColorSelected(color, true);
        // Called only to make sure pickColorView exists, since getColorPop creates it and it is
        // null before the popup is first built.
        getColorPop();
        pickColorView.setSelectColor(color);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (DisplayUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == colorfulLayout) {
            // A tap on a circle that holds a color but is unchecked just reapplies that color; a
            // tap on a checked or empty circle opens the picker.
            if (circleView.hasColor() && !circleView.isChecked()) {
                applyCircleColor();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            showColorPopup();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyCircleColor() {
        circleView.setChecked(true);
        adapter.clearSelection();
        presenter.setPenMode(circleView.getColor(), false, false);
    }

    private void restoreColor() {
        DisplayUtils.isFastClick();
        // Any dismissal other than a confirm resets the pen to the presenter's current pen paint
        // color; the flag is cleared either way, so the next dismissal starts fresh.
        if (!dismissing) {
            int rememberColor = presenter.getPenPaint().getColor();
            presenter.setPenMode(rememberColor, false, false);
        }
        dismissing = false;
    }
}
