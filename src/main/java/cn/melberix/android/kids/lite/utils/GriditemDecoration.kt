/*
 * RecyclerView item decoration that spreads a horizontal gap evenly across grid columns, adds a
 * bottom gap under every row except the last, and can paint divider bars in those gaps.
 * getItemOffsets uses the span-count extension and isLastSpanItem to size each item's insets.
 * onDraw paints the bars beneath the items when a paint is present. Any other layout manager only
 * gets the bottom gap.
 */
package cn.melberix.android.kids.lite.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class GriditemDecoration : RecyclerView.ItemDecoration()
    {
        /**
         * Divider colour; while it is null, the gaps are left unpainted.
         */
        private var dividerPaint: Paint? = null
        private var horizontalSpacing : Int =0
        private var verticalSpacing : Int =0

        private fun drawDividers(c: Canvas, parent: RecyclerView) {
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child: View = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                val left = child.left
                val right = child.right
                // A bar below the child, as tall as horizontalSpacing, starting after the child's
                // bottom margin.
                val top = child.bottom + params.bottomMargin
                val bottom = top + horizontalSpacing
                if (dividerPaint != null) c.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    dividerPaint!!,
                )
                val top2 = child.top
                // A bar to the right of the child; extending it by horizontalSpacing downward lets
                // it meet the bar below.
                val bottom2 = child.bottom + horizontalSpacing
                val left2 = child.right + params.rightMargin
                val right2 = left2 + horizontalSpacing
                if (dividerPaint != null) c.drawRect(
                    left2.toFloat(),
                    top2.toFloat(),
                    right2.toFloat(),
                    bottom2.toFloat(),
                    dividerPaint!!,
                )
            }
        }
        private val RecyclerView.spanCount: Int
            get() {
                // -1 marks a layout without spans; getItemOffsets reads this only after checking
                // for a grid or staggered manager.
                return when (val lm = layoutManager) {
                    is GridLayoutManager -> {
                        lm.spanCount
                    }
                    is StaggeredGridLayoutManager -> {
                        lm.spanCount
                    }
                    else -> {
                        -1
                    }
                }
            }

        private fun isLastSpanItem(parent: RecyclerView, position: Int, spanCount: Int, itemCount: Int): Boolean {
            when (parent.layoutManager) {
                is GridLayoutManager -> {
                    // The ceiling of itemCount / spanCount is the row count: 7 items in 3 spans
                    // make 3 rows, and position 6 falls in row 6 / 3 + 1 = 3, the last one.
                    val totalSpanSize = if (itemCount % spanCount == 0) itemCount / spanCount else itemCount / spanCount + 1
                    val currentSpanSize = position / spanCount + 1
                    if (totalSpanSize == currentSpanSize) return true
                }
                is StaggeredGridLayoutManager -> {
                    when ((parent.layoutManager!! as StaggeredGridLayoutManager).orientation) {
                        StaggeredGridLayoutManager.VERTICAL -> {
                            // The last itemCount % spanCount positions, or a whole row when that
                            // remainder is zero, count as last: with 7 items and 3 spans, only
                            // position 6 does.
                            if (position >= itemCount - (if (itemCount % spanCount == 0) spanCount else itemCount % spanCount)) return true
                        }
                        StaggeredGridLayoutManager.HORIZONTAL -> {
                            // In a horizontal layout, the item that ends each column of spanCount
                            // cells counts as last.
                            if ((position + 1) % spanCount == 0) return true
                        }
                    }
                }
            }
            return false
        }

        //根据view中的属性来设置他的偏移量
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.layoutManager is GridLayoutManager || parent.layoutManager is StaggeredGridLayoutManager) {
                val params = view.layoutParams as RecyclerView.LayoutParams
                val position = params.viewLayoutPosition
                val spanCount = parent.spanCount
                val isLast = isLastSpanItem(parent, position, spanCount, parent.adapter!!.itemCount)
                // Each item gets spacing * (n - 1) / n of horizontal inset, shifted by its column.
                // With spacing 30 and 3 columns, left/right are 0/20, 10/10 and 20/0, so every
                // inner gap is 30 and all items keep the same width.
                val left = horizontalSpacing * (spanCount - 1) / spanCount
                val offset = position % spanCount * (horizontalSpacing - left)
                // Indexed assignment calls Rect.set(left, top, right, bottom), and the last row
                // gets no bottom gap.
                outRect[offset, 0, left - offset] = if (isLast) 0 else verticalSpacing
            } else {
                outRect[0, 0, 0] = verticalSpacing
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            drawDividers(c, parent)
        }
    }
