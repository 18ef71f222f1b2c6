/*
 * Base RecyclerView holder that inflates an item layout through data binding, exposes the binding,
 * and can force a fixed item size on each bind.
 */
package cn.melberix.android.kids.lite.base.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<DB : ViewDataBinding, T>(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        private var width: Int = 0,
        private var height: Int = 0
) :
        RecyclerView.ViewHolder(
                DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context), layoutId, parent, false
                ).root
        ) {

    var binding: DB? = null
        private set
    val mDataBinding: DB? get() = binding

    init {
        // The root view came from DataBindingUtil.inflate, so the binding can be recovered from
        // itemView here.
        this.binding = DataBindingUtil.getBinding(itemView)

        // Runs from the superclass init, before any subclass property initializers, so overrides
        // must not rely on subclass fields.
        initViews()
        initListeners()
    }

    // Applies the fixed item size only when both dimensions are set
    private fun applyFixedSize() {
        // Both sizes must be nonzero, so width 200 with height 0 is skipped.
        if (width == 0 || height == 0) return

        if (itemView.layoutParams.width != width || itemView.layoutParams.height != height) {
            itemView.layoutParams.width = width
            itemView.layoutParams.height = height
            itemView.requestLayout()
        }
    }

    protected abstract fun initViews()

    protected abstract fun initListeners()

    open fun bind(position: Int, item: T, type: Int) {
        applyFixedSize()
    }

    open fun bindData(position: Int, data: T, extra: Int) {
        bind(position, data, extra)
    }
}
