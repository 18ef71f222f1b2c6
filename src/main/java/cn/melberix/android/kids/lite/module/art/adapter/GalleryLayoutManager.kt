/*
 * Wraps LinearLayoutManager with a PagerSnapHelper, an edge ItemDecoration and a scroll listener,
 * all wired in by attach; without attach, nothing snaps or is selected. Scrolling restyles the
 * visible children through transformChildren. When scrolling stops, dispatchSelection asks the
 * snap helper for the centred view and reports it if its position changed. After each layout the
 * selection is checked again, and a selected card that drifted from the centre is scrolled back.
 */
package cn.melberix.android.kids.lite.module.art.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A carousel: items in one row (orientation 0) or column, the one nearest the centre snaps to it
 * and is reported as selected; an ItemTransformer restyles every item by its distance from the
 * centre (-1..1, 0 at the centre).
 */
class GalleryLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false) {

    fun interface ItemTransformer {
        fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float)
    }

    fun interface OnItemSelectedListener {
        fun onItemSelected(recyclerView: RecyclerView, item: View, position: Int)
    }

    private var recyclerView: RecyclerView? = null
    private val snapHelper = PagerSnapHelper()
    private var itemTransformer: ItemTransformer? = null
    private var onItemSelectedListener: OnItemSelectedListener? = null
    /**
     * -1 while nothing is selected or the adapter is empty.
     */
    private var curSelectedPosition = -1

    /**
     * Selection is reported only once scrolling settles, so items passed during a fling are not
     * reported.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) dispatchSelection()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            transformChildren()
        }
    }

    /** The items at both ends get a margin so that they too can stop at the centre. */
    private val centreDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val size = if (orientation == HORIZONTAL) view.layoutParams.width else view.layoutParams.height
            val parentSize = if (orientation == HORIZONTAL) parent.width else parent.height
            // Sizes come from layout params, so MATCH_PARENT or WRAP_CONTENT (negative values) and
            // an unmeasured parent get no offsets. Example: a parent of 1080 and an item of 600
            // give a margin of 240 before the first item and after the last.
            if (size <= 0 || parentSize <= 0) return
            val margin = ((parentSize - size) / 2).coerceAtLeast(0)
            val start = if (position == 0) margin else 0
            val end = if (position == state.itemCount - 1) margin else 0
            if (orientation == HORIZONTAL) outRect.set(start, 0, end, 0) else outRect.set(0, start, 0, end)
        }
    }

    fun attach(recyclerView: RecyclerView) {
        // Attaching the same view again does nothing, so the decoration and listener are not added
        // twice.
        if (this.recyclerView === recyclerView) return
        this.recyclerView = recyclerView
        recyclerView.layoutManager = this
        recyclerView.addItemDecoration(centreDecoration)
        recyclerView.addOnScrollListener(scrollListener)
        snapHelper.attachToRecyclerView(recyclerView)
    }

    fun setItemTransformer(itemTransformer: ItemTransformer?) {
        this.itemTransformer = itemTransformer
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    fun getCurSelectedPosition(): Int = curSelectedPosition

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        transformChildren()
        if (itemCount == 0) {
            curSelectedPosition = -1
        } else if (curSelectedPosition < 0 || curSelectedPosition >= itemCount) {
            // Posted so the selection is read after this layout pass has placed the children.
            recyclerView?.post { dispatchSelection() }
        } else if (recyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE
                && snapHelper.findSnapView(this)?.let { getPosition(it) } != curSelectedPosition) {
            // An insert before the middle card leaves another card there: the selected one is brought back.
            recyclerView?.post { scrollToPosition(curSelectedPosition) }
        }
    }

    /**
     * super places the item at the start edge; the posted step then scrolls by the snap helper's
     * distance to centre it and reports the selection.
     */
    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        recyclerView?.post {
            val view = findViewByPosition(position) ?: return@post
            val distance = snapHelper.calculateDistanceToFinalSnap(this, view) ?: return@post
            recyclerView?.scrollBy(distance[0], distance[1])
            dispatchSelection()
        }
    }

    private fun dispatchSelection() {
        val rv = recyclerView ?: return
        val view = snapHelper.findSnapView(this) ?: return
        val position = getPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Only a changed position reaches the listener.
        if (position != curSelectedPosition) {
            curSelectedPosition = position
            onItemSelectedListener?.onItemSelected(rv, view, position)
        }
    }

    private fun transformChildren() {
        val transformer = itemTransformer ?: return
        val centre = if (orientation == HORIZONTAL) width / 2f else height / 2f
        // The centre is zero until the manager is measured, and until then no item is restyled.
        if (centre <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCentre = if (orientation == HORIZONTAL) (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            else (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f
            // At least 1 to avoid dividing by zero. Example: a width of 1000 puts the centre at
            // 500; a 300-wide child centred at 650 gets (650 - 500) / 300 = 0.5, and one centred
            // at 950 gets 1.5, clamped to 1.
            val size = (if (orientation == HORIZONTAL) child.width else child.height).coerceAtLeast(1)
            val fraction = ((childCentre - centre) / size).coerceIn(-1f, 1f)
            transformer.transformItem(this, child, fraction)
        }
    }
}
