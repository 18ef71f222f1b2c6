/*
 * Lists course packages in a RecyclerView, one CoursesViewHolder per package, and forwards taps to
 * a single optional listener.
 */
package cn.melberix.android.kids.lite.module.main.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.lite.module.main.data.CoursePackage
import cn.melberix.android.kids.lite.module.main.viewholder.CoursesViewHolder

/**
 * The packages of one content type, one planet each.
 */
class CoursesAdapter(private val dataList: List<CoursePackage>) : RecyclerView.Adapter<CoursesViewHolder>() {

    private var onItemClickListener: OnItemClickListener<List<CoursePackage>>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<List<CoursePackage>>) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoursesViewHolder {
        return CoursesViewHolder(parent).apply {
            // bindingAdapterPosition is read at tap time, so it follows the item if it moves after
            // binding, and it is -1 once the holder is unbound. The listener receives the whole
            // list along with that index.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(bindingAdapterPosition, dataList)
            }
        }
    }

    override fun onBindViewHolder(holder: CoursesViewHolder, position: Int) {
        // bindData gets the list size along with the position; for example, the last of 5 packages
        // arrives as position 4 and size 5.
        holder.bindData(position, dataList[position], dataList.size)
    }

    override fun getItemCount(): Int = dataList.size

    interface OnItemClickListener<T> {
        fun onItemClick(position: Int, dataList: T)
    }
}
