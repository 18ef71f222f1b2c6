/*
 * Adapts an ObservableList to a RecyclerView by forwarding each list change to the matching notify
 * call, so subclasses never have to notify by hand. Subclasses create and bind holders, and
 * calling the super onBindViewHolder attaches the optional row click listener. A click reports the
 * item, its current adapter position and the whole list, and then records the click with Sensors
 * analytics.
 */
package cn.melberix.android.kids.lite.base.adapter

import androidx.databinding.ObservableList
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * description:适配内部封装
 */
abstract class BaseAdapter<VH : RecyclerView.ViewHolder>(val mDataList: ObservableList<Any>) :
        RecyclerView.Adapter<VH>() {

    private var itemClickListener: OnItemClickListener<Any>? = null

    init {
        // Registered in the constructor and never removed here, so the list keeps this adapter
        // referenced for as long as the list lives.
        registerListChangedCallback()
    }

    private fun registerListChangedCallback() {
        mDataList.addOnListChangedCallback(object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
            override fun onChanged(sender: ObservableList<Any>) {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeInserted(sender: ObservableList<Any>, start: Int, count: Int) {
                notifyItemRangeInserted(start, count)
            }

            override fun onItemRangeMoved(sender: ObservableList<Any>, fromPosition: Int, toPosition: Int, count: Int) {
                // A single moved item maps to notifyItemMoved, but a range move has no direct
                // notify call, so the whole list is refreshed.
                if (count == 1) {
                    notifyItemMoved(fromPosition, toPosition)
                } else {
                    notifyDataSetChanged()
                }
            }

            override fun onItemRangeRemoved(sender: ObservableList<Any>, start: Int, count: Int) {
                notifyItemRangeRemoved(start, count)
            }
        })
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener<Any>) {
        // Replaces any earlier listener.
        this.itemClickListener = itemClickListener
    }


    /**
     * The count reads the list directly, so it always matches the size the notify calls report.
     */
    override fun getItemCount(): Int = mDataList.size

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int, dataList: ObservableList<Any>)
    }

    /**
     * A click listener is attached only if one was set before binding. The position is read when
     * the row is clicked.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        itemClickListener?.run {
            holder.itemView.setOnClickListener {
                // Read at click time, so a row bound at position 3 reports 4 after one item is
                // inserted at index 0; NO_POSITION means the holder is detached.
                val clickedPosition = holder.adapterPosition
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    onItemClick(mDataList[clickedPosition], clickedPosition, mDataList)
                }
                // The View passed to the click lambda is recorded even when the position lookup
                // fails.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
