/*
 * Supplies a fixed run of full-width image rows for a scrolling background: row 0 loads headerUrl
 * and every later row loads repeatUrl. Each row is an ImageView created in code, with wrap-content
 * height and adjustViewBounds so its height follows the loaded image.
 */
package cn.melberix.android.kids.lite.module.course.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * The course path's background: the package's header picture first, then its repeat picture tiled
 * downwards, scrolled along with the course list.
 */
class CoursePathBgAdapter private constructor(
    private val headerUrl: String?,
    private val repeatUrl: String?
) : RecyclerView.Adapter<CoursePathBgAdapter.BgHolder>() {

    class BgHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BgHolder(imageView)
    }

    override fun onBindViewHolder(holder: BgHolder, position: Int) {
        val url = if (position == 0) headerUrl else repeatUrl
        Glide.with(holder.imageView).load(url).into(holder.imageView)
    }

    /**
     * The header and repeat rows use different view types, so they recycle in separate pools and a
     * header view is not reused for a repeat row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    /**
     * 201 rows in total: one header and 200 repeats. The background ends after them.
     */
    override fun getItemCount(): Int = REPEAT_COUNT + 1

    companion object {
        private const val REPEAT_COUNT = 200

        @JvmStatic
        fun create(headerUrl: String?, repeatUrl: String?): CoursePathBgAdapter =
            CoursePathBgAdapter(headerUrl, repeatUrl)
    }
}
