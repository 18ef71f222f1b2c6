package cn.melberix.android.kids.lite.module.math.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the nodes of the step progress bar (none before the first).
 */
class NodeItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = (8 * view.resources.displayMetrics.density).toInt()
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) 0 else gap
    }
}
