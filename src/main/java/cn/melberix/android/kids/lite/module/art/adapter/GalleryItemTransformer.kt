package cn.melberix.android.kids.lite.module.art.adapter

import android.view.View
import kotlin.math.abs

/**
 * Shrinks the carousel items away from the centre, so the centred one stands out.
 */
class GalleryItemTransformer : GalleryLayoutManager.ItemTransformer {
    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        item.pivotX = item.width / 2f
        item.pivotY = item.height / 2f
        val scale = 1f - 0.2f * abs(fraction)
        item.scaleX = scale
        item.scaleY = scale
    }
}
