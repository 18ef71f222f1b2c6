/*
 * Constraint layout that inflates interactive_view_layout as its own children on construction; it
 * has only the two-argument constructor used when inflating from XML.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.b2c.R

class InteractiveProgressView : ConstraintLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    private fun inflateLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.interactive_view_layout, this, true)
    }
}
