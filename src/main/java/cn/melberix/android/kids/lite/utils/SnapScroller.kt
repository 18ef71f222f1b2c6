/*
 * Smooth scroller whose target alignment on both axes comes from one settable field.
 */
package cn.melberix.android.kids.lite.utils

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SnapScroller internal constructor(context: Context) : LinearSmoothScroller(context) {
    /**
     * The default 0 is SNAP_TO_ANY; -1 aligns to the start and 1 to the end.
     */
    internal var snapPreference = 0

    override fun getHorizontalSnapPreference(): Int {
        return snapPreference
    }

    override fun getVerticalSnapPreference(): Int {
        return snapPreference
    }
}
