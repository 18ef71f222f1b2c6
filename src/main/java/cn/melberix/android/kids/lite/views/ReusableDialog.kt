/*
 * Builds a full-window, non-cancelable dialog whose content comes from a Builder, the only way to
 * create one. The constructor sizes the window to the host Activity's decor view, clears the decor
 * background and padding, and applies the builder's window animation when one is set. findView
 * caches lookups by id in a SparseArray, and both setContentView overrides clear that cache, so
 * lookups after swapping content search the new layout.
 */
package cn.melberix.android.kids.lite.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

/**
 * 可复用的dialog：
 * 1.封装获取实例的方法，让dialog构造不是暴露在外部
 *
 */
class ReusableDialog private constructor(builder: Builder) :
    Dialog(builder.context, if (builder.themeRes == -1) 0 else builder.themeRes) {

    /**
     * Declared before init because init calls the overriding setContentView, which clears this
     * cache.
     */
    private val viewCache = SparseArray<View>()

    private val context = builder.context
    private var contentView: View? = null

    init {
        // The builder must already hold a view; calling build() without setView or
        // setContentLayout fails at the non-null assertion.
        contentView = builder.contentView
        setContentView(contentView!!)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val window: Window = window!!
        val wp = window.attributes

        // The context must be an Activity. Its decor size is read at construction, so the dialog
        // covers the activity as it is laid out at that moment.
        val parentDecorView = (context as Activity).window.decorView
        wp.width = parentDecorView.width
        wp.height = parentDecorView.height

        // immersive fullscreen with hidden navigation bar
        wp.systemUiVisibility = 3590
        window.attributes = wp
        val decorView = window.decorView
        decorView.setBackgroundColor(Color.TRANSPARENT)
        decorView.setPadding(0, 0, 0, 0)
        // -1 means no window animation was chosen, so the window keeps its default.
        if (builder.windowAnimRes != -1) {
            window.setWindowAnimations(builder.windowAnimRes)
        }
    }

    fun getContentView(): View? {
        return contentView
    }

    /**
     * The first lookup for an id searches the content view and caches the result, and later calls
     * return the cached view; the cast is unchecked, so T must match the view's real type.
     */
    fun <T : View> findView(@IdRes id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = contentView!!.findViewById<View>(id)
            viewCache.put(id, view)
        }

        return view as T
    }

    fun setTextById(@IdRes id: Int, text: String) {
        val textView = findView<TextView>(id)
        textView.text = text
    }

    override fun setContentView(view: View) {
        contentView = view
        super.setContentView(view)
        viewCache.clear()
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        val view = View.inflate(context, layoutResID, null)
        contentView = view
        super.setContentView(view)
        viewCache.clear()
    }

    class Builder(private val mContext: Context) {
        /**
         * -1 here is turned into theme 0, the default, by the dialog's constructor.
         */
        @StyleRes
        var themeRes = -1
            private set

        @StyleRes
        var windowAnimRes = -1
            private set

        var contentView: View? = null
            private set

        fun build(): ReusableDialog {
            return ReusableDialog(this)
        }

        val context: Context
            get() = mContext

        /**
         * Does nothing if a view is already set, whereas setView always replaces it.
         */
        fun setContentLayout(@LayoutRes layoutRes: Int): Builder {
            if (contentView != null) return this
            val view = View.inflate(
                context, layoutRes, null
            )
            return setView(view)
        }

        fun setView(view: View): Builder {
            contentView = view
            return this
        }

        fun setThemeRes(@StyleRes themeRes: Int): Builder {
            this.themeRes = themeRes
            return this
        }
    }
}
