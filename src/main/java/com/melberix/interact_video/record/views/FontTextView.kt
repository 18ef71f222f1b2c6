/*
 * Cuts displayed text to a length set in XML. The constructor reads maxTextNum and needSubString
 * from styled attributes once, and every setText call checks them before handing text to the base
 * view.
 */
package com.melberix.interact_video.record.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.melberix.interact_video.R

/**
 * 截取文本显示
 */
open class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    private var maxTextNum: Int = 0

    private var needSubString: Boolean = false

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)
        // A missing maxTextNum gives 0, which turns truncation off, because setText only cuts when
        // the limit is 1 or more.
        maxTextNum = typedArray.getInt(R.styleable.FontTextView_maxTextNum, 0)
        // Truncation is on by default; while it is on, setText passes a plain String, so any spans
        // in the incoming text are dropped.
        needSubString = typedArray.getBoolean(R.styleable.FontTextView_needSubString, true)
        typedArray.recycle()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        if (needSubString) {
            var str: String = text?.toString() ?: ""
            // Cuts only when the limit is at least 1 and shorter than the text, keeping
            // maxTextNum-1 characters plus three dots: limit 5 on "abcdefg" gives "abcd...", while
            // a 5-character text stays whole.
            if (maxTextNum in 1..(str.length - 1)) {
                str = str.substring(0, maxTextNum - 1) + "..."
            }
            super.setText(str, type)
        } else {
            super.setText(text, type)
        }
    }

    companion object
}
