/*
 * Lays out RecyclerView items in one horizontal row: the item at the scroll position sits centred,
 * and the others shrink and close in on it by their distance from the centre. scrollOffset counts
 * pixels, with one item width per adapter position, and each fillLayout pass scraps every attached
 * view and re-places the items near the centre. Drags go through scrollHorizontallyBy. When
 * scrolling stops, snapToNearest animates to the closest position, and each frame relayouts with
 * the recycler and state cached by onLayoutChildren, so animated and programmatic moves only
 * redraw after a first layout.
 */
package cn.melberix.android.kids.lite.views.layoutManager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义横向滚动LayoutManager,支持切换动画过场效果。
 */
public class GalleyLayoutManger extends RecyclerView.LayoutManager {

    private static int DIRECTION_PREV = 1;
    private static int DIRECTION_NEXT = 2;
    private float scaleDecay;
    private float peakOffset;
    /**
     * Scroll distance in pixels. Position p is centred when this equals p * itemWidth, and
     * scrollHorizontallyBy keeps it between 0 and getMaxScrollOffset().
     */
    private int scrollOffset;

    private int selectedPosition;
    private int lastPosition;

    /**
     * Cached by the last onLayoutChildren so animation frames and scrollToPosition can relayout
     * outside a layout pass. It is null before that and after an adapter change.
     */
    private RecyclerView.Recycler recycler;
    private RecyclerView.State state;

    private int firstItemLeft;
    private int firstItemTop;

    private int itemWidth;
    private int itemHeight;

    private ValueAnimator scrollAnimator;

    private int offsetForPosition(int position) {
        return position * itemWidth;
    }

    /**
     * Rounds to the closest whole item. With itemWidth 300 and scrollOffset 470, offset is 1 and
     * the remainder 170 exceeds 150, so it animates to 600 and selects position 2. A remainder of
     * exactly half rounds down. The early return covers the time before measurement, when dividing
     * by itemWidth would fail.
     */
    private void snapToNearest() {
        if (itemWidth == 0) {
            return;
        }
        int offset = (int) (scrollOffset * 1.0f / itemWidth);
        int remainder = scrollOffset % itemWidth;
        int scrollTo = 0;
        if (remainder > itemWidth * 0.5) {
            scrollTo = (offset + 1) * itemWidth;
        } else {
            scrollTo = offset * itemWidth;
        }
        animateScrollTo(scrollOffset, scrollTo);
        selectedPosition = Math.round(scrollTo * 1.0f / itemWidth);

    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    /**
     * Takes normalizedPosition in item widths from the centre. Within one width, the item is
     * shifted linearly from nextItemLeft. Farther items recurse one step toward the centre and
     * stand beside that neighbour, so the spacing follows the shrunken sizes of every item in
     * between.
     */
    private int computeItemLeft(float normalizedPosition, int nextItemLeft) {
        // With scaleDecay at 0.2, an item two positions out is drawn at 0.6.
        float scale = 1 - Math.abs(normalizedPosition) * scaleDecay;

        if (Math.abs(normalizedPosition) <= 1) {
            return (int) (nextItemLeft + normalizedPosition * (peakOffset - scaleDecay / 2) * itemWidth);
        }
        float scaleNext = 1 -
                Math.abs(normalizedPosition + (normalizedPosition > 0 ? -1 : 1)) * scaleDecay;

        // Step one item closer to the center and lay out relative to that neighbour
        nextItemLeft = computeItemLeft(normalizedPosition + (normalizedPosition > 0 ? -1 : 1),
                (int) ((getAvailableWidth() - itemWidth) / 2 + itemWidth * (normalizedPosition + (normalizedPosition > 0 ? -1 : 1))));
        // Views keep full width but scale about their centre, so each visible edge sits half a
        // scaled width from the centre. Moving right, the neighbour's left edge plus half a width
        // gives its centre. Half its scaled width then reaches its edge, peakOffset widths add a
        // gap, and half this item's scaled width reaches this item's centre, which is turned back
        // into a left edge below.
        int itemLeft;
        if (normalizedPosition >= 0) {
            itemLeft = (int) (nextItemLeft + itemWidth * 0.5f + scaleNext * 0.5f * itemWidth +
                    peakOffset * itemWidth + scale * 0.5f * itemWidth);

        } else {
            itemLeft = (int) (nextItemLeft + itemWidth * 0.5f - peakOffset * itemWidth -
                    scaleNext * 0.5 * itemWidth - scale * 0.5 * itemWidth);
        }
        itemLeft -= itemWidth * 0.5;
        return itemLeft;
    }

    /**
     * With itemWidth 300 and scrollOffset 450, position 2 gives (600 - 450) / 300 = 0.5, half a
     * width right of centre.
     */
    private float getNormalizedPosition(int position) {
        return (position * itemWidth - scrollOffset) * 1.0f / itemWidth;
    }

    private float getMaxScrollOffset() {
        return (getItemCount() - 1) * itemWidth;
    }

    private void layoutItem(View child, Rect frame, float scale) {
        layoutDecorated(child, frame.left, frame.top, frame.right, frame.bottom);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    private void fillLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int direction) {
        if (state == null || state.isPreLayout()) {
            return;
        }
        // Scrapping everything first lets getViewForPosition return the same views for items still
        // shown, so each frame rebuilds the row without inflating again.
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < getItemCount() && i < state.getItemCount(); i++) {
            float normalizedPosition = getNormalizedPosition(i);
            float scale = 1 - Math.abs(normalizedPosition) * scaleDecay;
            // Items three or more widths away, or shrunk to nothing, stay scrapped.
            if (scale <= 0 || Math.abs(normalizedPosition) >= 3) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int nextItemLeft = (int) (firstItemLeft + itemWidth * normalizedPosition);

            int itemLeft = computeItemLeft(normalizedPosition, nextItemLeft);
            Rect frame = new Rect();

            frame.set(itemLeft, firstItemTop, itemLeft + itemWidth, firstItemTop + itemHeight);
            layoutItem(child, frame, scale);
        }
    }

    /**
     * Cancelling first keeps two animators from writing scrollOffset at once. Each frame rounds
     * the animated value into scrollOffset and relayouts.
     */
    private void animateScrollTo(final int start, int end) {

        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        final int direction;
        if (start < end) {
            direction = DIRECTION_NEXT;
        } else {
            direction = DIRECTION_PREV;
        }

        scrollAnimator = ValueAnimator.ofFloat(start, end);
        scrollAnimator.setDuration(200);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = Math.round((Float) animation.getAnimatedValue());
                fillLayout(recycler, state, direction);
            }
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    /**
     * Views, cached layout objects and selection are reset so the next onLayoutChildren starts at
     * position 0.
     */
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        recycler = null;
        state = null;
        scrollOffset = 0;

        selectedPosition = 0;
        lastPosition = selectedPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0 || state.isPreLayout()) {
            scrollOffset = 0;
            return;
        }
        try {

            // Position 0 is measured to get the item size that every item is laid out with.
            // fillLayout then scraps and reuses this view.
            View child = recycler.getViewForPosition(0);
            addView(child);
            measureChildWithMargins(child, 0, 0);

            itemWidth = getDecoratedMeasuredWidth(child);
            itemHeight = getDecoratedMeasuredHeight(child);
            firstItemLeft = Math.round((getAvailableWidth() - itemWidth) * 0.5f);
            firstItemTop = 0;
            // On the first layout, a selection stored earlier, while itemWidth was still 0, is
            // turned into a real offset.
            if (this.recycler == null || this.state == null) {
                if (selectedPosition != 0) {
                    scrollOffset = offsetForPosition(selectedPosition);
                }
            }

            fillLayout(recycler, state, DIRECTION_NEXT);
            this.recycler = recycler;
            this.state = state;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            snapToNearest();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        int realDx = dx;

        // At scrollOffset 50, a dx of -80 becomes -50. Returning less than dx tells RecyclerView
        // the edge was reached.
        if (realDx + scrollOffset < 0) {
            realDx = -scrollOffset;
        } else if (realDx + scrollOffset > getMaxScrollOffset()) {
            realDx = (int) (getMaxScrollOffset() - scrollOffset);
        }

        scrollOffset += realDx;

        int direction = dx > 0 ? DIRECTION_NEXT : DIRECTION_PREV;
        fillLayout(recycler, state, direction);
        return realDx;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return;
        }
        scrollOffset = offsetForPosition(position);

        selectedPosition = position;

        if (recycler != null && state != null) {
            int direction = position > position ? DIRECTION_NEXT : DIRECTION_PREV;
            fillLayout(recycler, state, direction);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Before the first layout, only the selection is stored, and onLayoutChildren jumps there
        // without animation.
        int nextOffset = offsetForPosition(position);
        selectedPosition = position;
        if (this.recycler != null && this.state != null) {
            animateScrollTo(scrollOffset, nextOffset);
        }
    }
}
