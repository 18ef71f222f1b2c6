package cn.melberix.android.kids.lite.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import cn.melberix.android.kids.lite.R

@SuppressLint("AppCompatCustomView")
open class FontEditText : EditText {

    /**
     * XML inflation uses this constructor. It applies the theme's default edit text style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)
        typedArray.recycle()
    }
}
