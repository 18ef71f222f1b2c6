package com.melberix.liu.musicsketch;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays the notes out in one row of equal widths. Half the list's width (less half a note) is left
 * empty before the first note and after the last, so scroll offset i * itemWidth brings note i under
 * the middle line. While the board plays (state 1), every note that reaches the middle line going
 * forward is reported to the PositionListener.
 */
public class MusicListLayoutManager extends RecyclerView.LayoutManager {

    public interface PositionListener {
        void onPositionChanged(int currentPosition);
    }

    private int scroll = 0;
    private int itemWidth = 0;
    private int state = 0;
    private int lastPosition = -1;
    private PositionListener positionListener;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /** A new state forgets the last reported note, so playing reports the note under the line again. */
    public void setState(int state) {
        this.state = state;
        lastPosition = -1;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getCurrentScroll() {
        return scroll;
    }

    public int getScrollRange() {
        return Math.max(0, (getItemCount() - 1) * itemWidth);
    }

    /** Where the note at index starts on screen now, in note widths. */
    public float getItemUnits(int index) {
        if (itemWidth == 0) return 0;
        return (float) (getLeadingSpace() + index * itemWidth - scroll) / itemWidth;
    }

    private int getLeadingSpace() {
        return Math.max(0, (getWidth() - itemWidth) / 2);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scroll = 0;
            return;
        }
        if (itemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            detachAndScrapView(first, recycler);
        }
        scroll = Math.max(0, Math.min(scroll, getScrollRange()));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || itemWidth == 0) return 0;
        int target = Math.max(0, Math.min(scroll + dx, getScrollRange()));
        int consumed = target - scroll;
        scroll = target;
        fill(recycler);
        reportPosition(consumed);
        return consumed;
    }

    private void reportPosition(int consumed) {
        int position = Math.min(getItemCount() - 1, (scroll + itemWidth / 2) / itemWidth);
        if (consumed < 0) {
            lastPosition = position - 1;
            return;
        }
        if (state == 1 && position != lastPosition && positionListener != null) {
            lastPosition = position;
            positionListener.onPositionChanged(position);
        }
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        if (itemWidth == 0) return;
        int leading = getLeadingSpace();
        int first = Math.max(0, (scroll - leading) / itemWidth);
        int height = getHeight() - getPaddingBottom();
        for (int i = first; i < getItemCount(); i++) {
            int left = leading + i * itemWidth - scroll;
            if (left >= getWidth()) break;
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecorated(child, left, getPaddingTop(), left + itemWidth, height);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }
}
