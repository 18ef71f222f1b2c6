/*
 * A horizontal color strip that scrolls endlessly through a fixed palette and reports the color
 * under a fixed selection frame. layoutItems fills the list with one stripe per palette entry plus
 * a hidden spare at each end, so list position 13 starts under the frame at x = 12 slots. Drags
 * and taps move all stripes through scrollItems, and wrapItems recycles the stripe leaving one end
 * to the other end with the neighbouring palette color. On release, snapToSelection or an animated
 * scroll aligns a stripe with the frame, and updateSelection passes its color on.
 */
package cn.melberix.android.sketch.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.melberix.android.sketch.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 无限滚动的颜色选盘
 */

public class WheelColorView extends View {

    private final String TAG = "WheelColorView";

    /**
     * Stripe size and the gap above and below it, converted from dp once when the view is
     * constructed.
     */
    private int itemHeight = DisplayUtils.dpToPx(getContext(), 22);
    private int itemWidth = DisplayUtils.dpToPx(getContext(), 14);
    private int verticalPadding = DisplayUtils.dpToPx(getContext(), 6);

    /**
     * The view is exactly this many stripes wide; centerIndex is the palette position meant to sit
     * under the frame.
     */
    private int slotCount = 24;
    private int centerIndex = slotCount / 2;


    private int viewWidth, viewHeight;
    private Path clipPath;

    private float downX, lastX;
    private boolean dragging;
    /**
     * Distance in pixels the finger must travel from the down point before the gesture counts as a
     * drag.
     */
    int touchSlop;
    /**
     * List position of the stripe hit on ACTION_DOWN, or 0 when no stripe was hit.
     */
    private int touchIndex;

    private List<Integer> colors = Arrays.asList(
            0xff1c1fb2, 0xff3e15af, 0xff5411ad, 0xff710baa, 0xffa502a5, 0xffcc0274, 0xffe30246,
            0xffff0000, 0xfffe4e03, 0xfffe7703, 0xfffe9403, 0xfffeac03, 0xfffebf03, 0xfffed303,
            0xfffee803, 0xfff9fd03, 0xffc8f403, 0xff9cec03, 0xff64e103, 0xff03c810, 0xff03ae65,
            0xff039898, 0xff0e06a4, 0xff1442ab);

    /**
     * Kept in on-screen order from left to right: 26 stripes after layout, of which the first and
     * the last lie outside the 24 visible slots.
     */
    private List<ColorItem> items = new ArrayList<>();
    private SelectionIndicator selector = null;

    private OnColorSelectListener colorListener;

    /*执行自动校准的动画*/
    private boolean settled = true;
    /**
     * Last animator value already applied, so each update scrolls only the increment since the
     * previous frame.
     */
    int lastAnimValue = 0;

    /**
     * Runs from 0 up to 50 over the 500 ms set in the constructor; animateSnap divides its
     * distance into 50 steps to match.
     */
    private ValueAnimator scrollAnimator = ValueAnimator.ofInt(50);


    public WheelColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lastAnimValue = 0;
                settled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marking settled lets taps start a new animation again; the final snap absorbs
                // any rounding left over from the per-frame steps.
                lastAnimValue = 0;
                settled = true;
                snapToSelection();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnimator.setDuration(500);
    }


    /**
     * Keeps the first stripe between one and a half slots and half a slot left of x = 0 by moving
     * a single stripe from one end to the other. Example with 42 px slots: when the first stripe
     * reaches -20 (not below -21), the last stripe is moved to -62 and takes the palette color
     * just before the first stripe's, wrapping from position 0 to the last entry. Only one stripe
     * moves per call, which is why scrollItems never shifts by more than one slot at a time.
     */
    private void wrapItems() {

        if (items.get(0).getOffsetX() >= -itemWidth / 2)// 首项右移过半格时，把末项移到最前
        {
            ColorItem removed = items.remove(items.size() - 1);
            removed.setOffsetX(items.get(0).getOffsetX() - itemWidth);

            // The neighbour's palette position is found by value, taking the first match in
            // colors.
            int index = colors.indexOf(items.get(0).getColor());
            if (index == -1) return;

            index--;

            if (index < 0) index += colors.size();

            removed.setColor(colors.get(index));

            items.add(0, removed);

            invalidate();

        } else if (items.get(0).getOffsetX() <= -itemWidth / 2 - itemWidth)// 首项左移超出一格半时，把首项移到最后
        {
            ColorItem first = items.remove(0);
            // Placed one slot after the current last stripe, then given the palette color that
            // follows the last stripe's, wrapping past the end to position 0.
            first.setOffsetX(items.get(items.size() - 1).getOffsetX() + itemWidth);

            int index = colors.indexOf(items.get(items.size() - 1).getColor());
            if (index == -1) return;


            index++;
            if (index >= colors.size()) index -= colors.size();

            first.setColor(colors.get(index));

            items.add(first);
            invalidate();
        }
    }

    /**
     * Moves every stripe by dx in steps of at most one slot, with a wrap after each step, so the
     * recycling in wrapItems keeps up. Example with 42 px slots: dx = 100 first recurses on 58,
     * which recurses on 16; then 42 and 42 are applied, 100 in total.
     */
    private synchronized void scrollItems(float dx) {

        if (dx == 0) return;

        if (Math.abs(dx) > itemWidth) {
            if (dx > 0) {
                scrollItems(dx - itemWidth);
                dx = itemWidth;
            } else {
                scrollItems(dx + itemWidth);
                dx = -itemWidth;
            }
        }

        for (ColorItem item : items) {
            item.shiftBy(dx);
        }

        invalidate();

        wrapItems();

    }

    /**
     * Aligns the stripe nearest the frame's left edge exactly with it. Scanning from the left, a
     * stripe starting less than half a slot right of the frame is chosen itself; one starting
     * between half and a full slot right means the previous stripe covers most of the frame and is
     * chosen instead. With 42 px slots and the frame at 504, a stripe at 510 is shifted by -6,
     * while a stripe at 530 selects its neighbour at 488, shifted by +16.
     */
    private synchronized void snapToSelection() {
        int selectedIndex = -1;
        ColorItem item = null;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.getOffsetX() > selector.getIndex() && item.getOffsetX() < selector.getIndex() + itemWidth / 2) {
                selectedIndex = i;
                break;
            }

            if (item.getOffsetX() >= selector.getIndex() + itemWidth / 2
                    && item.getOffsetX() < selector.getIndex() + itemWidth) {
                selectedIndex = i - 1;
                break;
            }
        }

        // A stripe sitting exactly at the frame matches neither range, since both exclude that
        // point, so nothing is moved then.
        if (selectedIndex == -1) return;


        float diff = selector.getIndex() - items.get(selectedIndex).getOffsetX();

        for (ColorItem i : items) {
            i.shiftBy(diff);
        }

        invalidate();

        wrapItems();

        updateSelection(items.get(selectedIndex).getColor());
    }


    /**
     * Rebuilds all stripes so that palette entry centerIndex lands in list position 13 under the
     * frame. Positions 1 to 24 take entries starting at centerIndex - 12, wrapped; position 0 at
     * -width gets the entry before that, and the last at 24 widths repeats the entry of position
     * 1. With centerIndex 3, position 1 takes entry 15 and position 13 takes entry 3.
     */
    private void layoutItems(int width, int height, int padding) {
        items.clear();

        int index = centerIndex - 12;

        for (int i = 0; i < colors.size(); i++) {
            int offset = width * i;
            int j = index + i;
            if (j < 0) j += colors.size();
            if (j >= colors.size()) j -= colors.size();

            items.add(new ColorItem(offset, width, height, colors.get(j), padding));
        }


        int left = index - 1;
        if (left < 0) left += colors.size();

        items.add(0, new ColorItem(-width, width, height, colors.get(left), padding));


        int right = index + colors.size();
        if (right >= colors.size()) right -= colors.size();
        items.add(new ColorItem(slotCount * width, width, height, colors.get(right), padding));
    }

    /**
     * The frame is tinted for any color, but centerIndex moves and the listener hears about it
     * only when the color is in the palette. During a drag this runs on every move event, so the
     * listener can receive the same color many times.
     */
    private void updateSelection(int color) {
        if (selector != null) {
            selector.setColor(color);
        }
        int index = colors.indexOf(color);
        if (index != -1) {
            centerIndex = index;
            if (colorListener != null) {
                colorListener.onColorSelected(color);
            }
        }
    }

    /**
     * Each update applies (value - lastAnimValue) * diff / 50, so the increments add up to diff
     * over the animation. Earlier update listeners are removed first so that a previous tap's
     * listener does not scroll as well.
     */
    private void animateSnap(float diff) {
        Log.d(TAG, "scrollDiff: diff = " + diff);
        final float step = diff / 50;
        scrollAnimator.removeAllUpdateListeners();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int v = (int) animation.getAnimatedValue();
                scrollItems((v - lastAnimValue) * step);
                // Position 13 is the stripe under the frame, so its color becomes the selection
                // while the strip moves.
                updateSelection(items.get(13).getColor());
                lastAnimValue = v;
            }
        });
        scrollAnimator.start();
    }

    /**
     * True for items 1 to 24, except the selected item 13. The spares at either end and a missed
     * touch (index 0) do not scroll.
     */
    private boolean isSideTouched() {
        if (touchIndex == 13) return false;

        return touchIndex > 0 && touchIndex < items.size() - 1;
    }


    /**
     * Returns the first stripe containing the point; a miss gives 0, the same as the hidden left
     * spare, so isSideTouched treats both alike.
     */
    private int findItemAt(float x, float y) {
        for (int i = 0; i < items.size(); i++) {
            ColorItem item = items.get(i);
            if (item.contains(x, y)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取色盘中间位置的框，即选择遮罩的引用
     */
    public RectF getSelRect() {
        if (selector != null) {
            return selector.getInnerRect();
        }
        return null;
    }

    public WheelColorView setOnColorSelectListener(OnColorSelectListener listener) {
        this.colorListener = listener;
        return this;
    }

    /**
     * Puts the given palette color under the frame without notifying the listener; a color outside
     * the palette keeps the previous centerIndex yet still tints the frame.
     */
    public void resetWithColor(int color) {
        if (selector != null) {
            selector.setColor(color);
        }
        int index = colors.indexOf(color);
        if (index != -1) {
            centerIndex = index;
        }

        layoutItems(itemWidth, itemHeight, verticalPadding);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stripes are clipped to the rounded strip so the spares and partly scrolled stripes are
        // cut off at its ends; the frame is drawn after restore, so it may extend over the
        // padding.
        canvas.save();
        canvas.clipPath(clipPath);
        for (ColorItem item : items) {
            item.draw(canvas);
        }
        canvas.restore();
        if (selector != null)
            selector.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are ignored: the view always measures 24 slots wide and one stripe
        // plus the padding above and below tall.
        viewHeight = itemHeight + verticalPadding * 2;
        viewWidth = itemWidth * slotCount;
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layoutItems(itemWidth, itemHeight, verticalPadding);

        // The frame sits over slot 12, where list position 13 starts after layout, and starts with
        // that stripe's color.
        selector = new SelectionIndicator(itemWidth * 12, itemWidth, viewHeight, items.get(13).getColor(), getContext());

        clipPath = new Path();
        RectF rr = new RectF();
        rr.top = verticalPadding;
        rr.left = 0;
        rr.right = viewWidth;
        rr.bottom = itemHeight + verticalPadding;

        // The corner radius is a third of the padding, using integer division.
        clipPath.addRoundRect(rr, verticalPadding / 3, verticalPadding / 3, Path.Direction.CCW);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = event.getX();
                downX = lastX;

                float downY = event.getY();
                touchIndex = findItemAt(lastX, downY);
                Log.d(TAG, "onTouchEvent: touchIndex = " + touchIndex);

                // Returning true claims the gesture so the MOVE, UP and CANCEL events that follow
                // reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The strip follows the finger from the first move; dragging only records whether
                // the total travel passed the slop, which decides how release is handled.
                float dx = event.getX() - lastX;

                if (!dragging && Math.abs(event.getX() - downX) >= touchSlop) {
                    dragging = true;
                }
                Log.d(TAG, "onTouchEvent: dy = " + dx + " TouchSlop = " + touchSlop);
                lastX = event.getX();
                scrollItems(dx);
                updateSelection(items.get(13).getColor());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) // 拖拽结束后对齐到选择框
                {
                    snapToSelection();
                } else if (settled && isSideTouched()) {
                    //在两端点击，则自动滚动一个
                    RectF sel = items.get(13).getBounds();
                    RectF touched = items.get(touchIndex).getBounds();
                    // Distance from the touched stripe to position 13: tapping position 15 gives
                    // minus two slots, scrolling left until that stripe sits under the frame. The
                    // settled check blocks a new tap while an animation is running.
                    animateSnap(sel.left - touched.left);

                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Tints the frame and notifies as updateSelection does, but leaves the stripes where they are;
     * resetWithColor is the call that moves them.
     */
    public void setSelectColor(int color) {
        updateSelection(color);
    }
}
