package com.chad.library.adapter.base.f

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *
 * des: 通用的ItemViewHolder
 */
abstract class a<T> {
    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var a_3: Context

    /**
     * 需要监听的子控件ID
     */
    private val b_4: Lazy<ArrayList<Int>> = lazy(LazyThreadSafetyMode.NONE) {
        // NONE mode takes no lock, so the first access must not race across threads.
        ArrayList<Int>()
    }

    /**
     * item child view 消费事件
     *
     * @param helper
     * @param view
     * @param data
     * @param position  position
     */
    open fun h(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * item child view 消费事件
     *
     * @param helper
     * @param view
     * @param data
     * @param position  position
     */
    open fun i(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        // The default false leaves the long click not consumed.
        return false
    }

    /**
     * 需要ItemChild LongClick的子控件ID
     */
    private val c: Lazy<ArrayList<Int>> = lazy(LazyThreadSafetyMode.NONE) {
        ArrayList<Int>()
    }

    /**
     * item view 消费事件
     *
     * @param helper
     * @param view
     * @param data
     * @param position  position
     */
    open fun j(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * item view 消费事件
     *
     * @param helper
     * @param view
     * @param data
     * @param position  position
     */
    open fun l(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        // The default false leaves the long click not consumed.
        return false
    }

    /**
     * item view 将添加到窗口
     *
     * @param holder
     */
    open fun m(holder: BaseViewHolder) {}

    /**
     * item view 将从窗口移除
     *
     * @param holder holder
     */
    open fun n(holder: BaseViewHolder) {}

    /**
     * @param helper
     * @param item
     */
    abstract fun a(helper: BaseViewHolder, item: T)

    /**
     * 创建默认的 ViewHolder
     */
    open fun k(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Wraps the view built from parent and the layout id from f() in a plain BaseViewHolder.
        return BaseViewHolder(parent.getItemView(f()))
    }


    /**
     * 使用 payloads 局部刷新条目
     *
     * @param helper
     * @param item
     * @param payloads
     */
    open fun b(helper: BaseViewHolder, item: T, payloads: List<Any>) {}


    open fun o(viewHolder: BaseViewHolder, position: Int) {}

    @LayoutRes
    abstract fun f(): Int

    /**
     * The list is created on first call and the same instance is returned afterwards, so callers
     * add child ids to it directly.
     */
    fun c(): ArrayList<Int> {
        return b_4.value
    }

    /**
     * Same as c(), but holds the ids for child long clicks.
     */
    fun d(): ArrayList<Int> {
        return c.value
    }

}
