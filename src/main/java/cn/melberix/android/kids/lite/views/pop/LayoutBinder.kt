/*
 * Pairs a layout resource id with a method that binds typed data.
 */
package cn.melberix.android.kids.lite.views.pop

import androidx.annotation.LayoutRes

interface LayoutBinder<T> {

    /**
     *  获取布局ID
     */
    @LayoutRes
    fun getLayoutId(): Int

    /**
     * @param data 传入数据
     */
    fun bindData(data: T)
}
