/*
 * Supplies a toolbar that inflates its own back and title text views and routes their clicks to
 * optional listeners. The title comes from the first SimpleToolbar styleable attribute and reaches
 * the screen only during construction; later text changes go through setText. Back taps call
 * clickLeftCallback first, then backListener. The companion's binding adapter lets layouts set
 * that callback through a click_back attribute.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.databinding.BindingAdapter
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.R.styleable

class SimpleToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
): Toolbar(context, attrs, defStyleAttr) {
    lateinit var tvBack: TextView
    lateinit var tvTitle: TextView
    private var title: String? = null
    var backListener: BackListener? = null
    var titleListener: TitleListener? = null
    /**
     * Starts as a no-op lambda. Null is allowed and simply skips the call.
     */
    var clickLeftCallback: ((View) -> Unit)? = { view -> }

    init {

        context.obtainStyledAttributes(attrs, styleable.SimpleToolbar).apply {
            title = getString(0)
            recycle()
        }
        // The view is inflated with no parent and then added as a full-width child, so the
        // LayoutParams here decide its size.
        LayoutInflater.from(context).inflate(R.layout.view_simple_toolbar, null).apply {
            tvBack = findViewById(R.id.tv_back)
            tvTitle = findViewById(R.id.tv_title)
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            title?.let {
                tvTitle.text = it
            }
            tvBack.setOnClickListener {
                clickLeftCallback?.invoke(it)
                backListener?.onBack()
            }
            tvTitle.setOnClickListener {
                titleListener?.onTitleClick()
            }
        }
    }

    fun setBackVisible(visible: Boolean){
        tvBack.visibility = if (visible) VISIBLE else GONE
    }

    fun setTitleVisible(visible: Boolean){
        tvTitle.visibility = if (visible) VISIBLE else GONE
    }

    fun getTitleText(): String? {
        return title
    }

    fun setTitle(title: String?) {
        // Only stores the value that getTitleText returns; the title view keeps whatever text it
        // already shows.
        this.title = title
    }

    fun setText(title: String) {
        // Changes the shown text without touching the stored title, so getTitleText may then
        // differ from what is on screen.
        tvTitle.text = title
    }

    fun setText(@StringRes text: Int) {
        tvTitle.setText(text)
    }

    fun setTitleBackListener(backListener: BackListener) {
        this.backListener = backListener
    }

    fun setTitleClickListener(titleListener: TitleListener) {
        this.titleListener = titleListener
    }

    fun setClickLeftCallBack(clickLeftCallback: ((View) -> Unit)?) {
        this.clickLeftCallback = clickLeftCallback
    }

    interface BackListener {
        fun onBack()
    }

    interface TitleListener {
        fun onTitleClick()
    }



    companion object {
        @JvmStatic
        @BindingAdapter("click_back")
        fun whenBackClick(simpleToolbar: SimpleToolbar, click_back: ((View) -> Unit)) {
            simpleToolbar.setClickLeftCallBack(click_back)
        }
    }
}
