package cn.melberix.android.kids.lite.module.art.adapter

import android.view.View
import kotlin.math.abs

/**
 * Preview carousel style: items away from the centre are shrunk and faded.
 */
class GalleryItemListener : GalleryLayoutManager.ItemTransformer {
    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        val distance = abs(fraction)
        val scale = 1f - 0.15f * distance
        item.scaleX = scale
        item.scaleY = scale
        item.alpha = 1f - 0.4f * distance
    }
}
