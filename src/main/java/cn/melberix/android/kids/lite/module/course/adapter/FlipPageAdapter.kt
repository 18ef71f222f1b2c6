/*
 * Supplies one image page per URL in pages to an AdapterView, loading each URL with Glide into an
 * inflated flip_item_page layout. Views are recycled: a ViewHolder kept in the view's tag caches
 * the ImageView, so a reused view skips findViewById.
 */
package cn.melberix.android.kids.lite.module.course.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import com.bumptech.glide.Glide

class FlipPageAdapter(private val pages: List<String>) : BaseAdapter() {

    override fun getCount() = pages.size

    /**
     * Items are not exposed: getItem always returns null and every id is 0L, so only the index
     * identifies a page.
     */
    override fun getItem(index: Int) = null

    override fun getItemId(index: Int) = 0L

    override fun getView(index: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var currentView: View? = convertView
        if (convertView == null) {
            // Inflating with a null parent means layout params declared on the root of
            // flip_item_page are not applied against parent.
            currentView = LayoutInflater.from(parent.context).inflate(R.layout.flip_item_page, null)
            holder = ViewHolder(currentView).also {
                currentView!!.tag = it
            }
        } else holder = convertView.tag as ViewHolder

        // The same drawable serves as the placeholder while loading and as the error image, so a
        // failed URL keeps showing it.
        Glide.with(holder.imageView.context).load(pages[index])
            .placeholder(R.drawable.course_pic_holder).error(R.drawable.course_pic_holder)
            .into(holder.imageView)
        return currentView!!
    }


    class ViewHolder(view: View?) {
        val imageView: ImageView = view!!.findViewById(R.id.iv_page)
    }

}
