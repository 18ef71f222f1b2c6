/*
 * Lays out every item at one size, measured once from item 0, at slot-width steps along a
 * horizontal track, and maps a single scroll offset onto that track. Each fill detaches all views
 * and re-adds the items near the centre, lowering each along a circle whose radius is the view
 * width. When scrolling stops, the offset is snapped to the nearest item. The listener gets the
 * selected position and idle only once the offset sits exactly on an item.
 */
package cn.melberix.android.kids.lite.views.layoutManager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Horizontal carousel laid out on an arc: the centred item is full size on top, each step away
 * scales by sideScale, fades towards sideAlpha and sinks along the arc. itemSpace is added to the
 * item width to give the distance between two item centres (negative values overlap neighbours).
 * Scrolling always settles with one item centred.
 */
class StarCircleLayoutManager(
    private val sideScale: Float,
    private val sideAlpha: Float,
    private val itemSpace: Int
) : RecyclerView.LayoutManager() {

    interface ScrollStateListener {
        fun onScrolling()
        fun onIdle()
        fun onItemSelected(position: Int)
    }

    private var scrollOffset = 0
    private var itemWidth = 0
    private var itemHeight = 0
    /**
     * A position asked for before the item size is known; it is applied at the next layout.
     */
    private var pendingPosition = RecyclerView.NO_POSITION
    private var recyclerView: RecyclerView? = null
    private var listener: ScrollStateListener? = null

    fun setOnScrollStateListener(listener: ScrollStateListener?) {
        this.listener = listener
    }

    fun getCurrentPosition(): Int {
        if (itemCount == 0) return 0
        val slot = slotWidth()
        // With no usable slot width, it reports the pending position clamped to the items, or 0
        // when none is pending (-1).
        if (slot <= 0) return max(0, min(pendingPosition, itemCount - 1))
        // Rounds to the nearest item: with a 140 px slot, an offset of 330 gives 2.36, so item 2.
        return (scrollOffset.toFloat() / slot).roundToInt().coerceIn(0, itemCount - 1)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally(): Boolean = true

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        recyclerView = null
    }

    /**
     * The slot never drops below half an item: width 200 with itemSpace -60 gives 140, and with
     * -150 gives 100.
     */
    private fun slotWidth(): Int = max(itemWidth + itemSpace, itemWidth / 2)

    private fun maxOffset(): Int = max(0, (itemCount - 1) * slotWidth())

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            scrollOffset = 0
            return
        }
        if (state.isPreLayout) return
        // Only item 0 is measured, once, and its size is used for every item.
        if (itemWidth == 0) {
            val first = recycler.getViewForPosition(0)
            addView(first)
            measureChildWithMargins(first, 0, 0)
            itemWidth = getDecoratedMeasuredWidth(first)
            itemHeight = getDecoratedMeasuredHeight(first)
            detachAndScrapView(first, recycler)
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition.coerceIn(0, itemCount - 1) * slotWidth()
            pendingPosition = RecyclerView.NO_POSITION
        }
        scrollOffset = scrollOffset.coerceIn(0, maxOffset())
        fill(recycler)
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        val slot = slotWidth()
        if (slot <= 0) return
        val centreX = paddingLeft + (width - paddingLeft - paddingRight) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - itemHeight) / 2
        val radius = max(width, 1).toFloat()
        for (i in 0 until itemCount) {
            val dx = i * slot - scrollOffset
            val distance = abs(dx.toFloat() / slot)
            // Items more than three slots from the centre, or farther than one view width, are not
            // added.
            if (distance > 3f || abs(dx) > width) continue
            val child = recycler.getViewForPosition(i)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val x = min(abs(dx).toFloat(), radius)
            // Sag below the centre row: in a 1000 px wide view, an item 300 px off centre sits
            // 1000 − √(1000² − 300²) ≈ 46 px lower. x is capped at the radius so the root stays
            // real.
            val sink = (radius - sqrt(radius * radius - x * x)).toInt()
            val left = centreX + dx - itemWidth / 2
            layoutDecorated(child, left, top + sink, left + itemWidth, top + sink + itemHeight)
            child.scaleX = sideScale.pow(distance)
            child.scaleY = sideScale.pow(distance)
            // With sideScale 0.8 and sideAlpha 0.5, an item one slot away is drawn at 0.8 scale
            // and 0.5 alpha. Two slots away it is drawn at 0.64 scale and still 0.5 alpha.
            child.alpha = 1f - (1f - sideAlpha) * min(distance, 1f)
            // the centred item is drawn above its neighbours
            child.translationZ = -distance
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (itemCount == 0 || itemWidth == 0) return 0
        // Only the part of dx that keeps the offset within 0..maxOffset is consumed; at offset 0,
        // dx −50 consumes 0. Returning less than dx tells RecyclerView the edge was reached.
        val consumed = (scrollOffset + dx).coerceIn(0, maxOffset()) - scrollOffset
        scrollOffset += consumed
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        if (position < 0 || position >= itemCount) return
        if (itemWidth == 0) {
            // Before the first measurement the offset cannot be computed, so the position waits
            // for onLayoutChildren.
            pendingPosition = position
        } else {
            scrollOffset = position * slotWidth()
        }
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        if (position < 0 || position >= itemCount || itemWidth == 0) return
        recyclerView.smoothScrollBy(position * slotWidth() - scrollOffset, 0)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            listener?.onScrolling()
            return
        }
        // Snapping scrolls again. When that scroll ends idle, the offset equals the target and the
        // else branch reports the item.
        val target = getCurrentPosition() * slotWidth()
        if (target != scrollOffset && recyclerView != null) {
            recyclerView?.smoothScrollBy(target - scrollOffset, 0)
        } else {
            listener?.onItemSelected(getCurrentPosition())
            listener?.onIdle()
        }
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        removeAllViews()
        scrollOffset = 0
        // Clearing the size makes the next layout measure item 0 of the new adapter.
        itemWidth = 0
        itemHeight = 0
    }

    override fun findViewByPosition(position: Int): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            if (getPosition(child) == position) return child
        }
        return null
    }
}
