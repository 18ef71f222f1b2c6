/*
 * Applies an asset typeface when the view is built, and in setText cuts text that exceeds a length
 * read from XML attributes. Loaded typefaces sit in a companion map shared by every instance.
 */
package cn.melberix.android.kids.lite.componentbase.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.melberix.android.kids.b2c.R

/**
 * A TextView in the app's round font (asset font/round.TTF, or the asset named by fontAssetsPath;
 * the system font when the asset is absent). With needSubString and maxTextNum set, longer text is
 * cut to maxTextNum - 1 characters followed by "...".
 */
open class FontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var maxTextNum = 0
    private var needSubString = false

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FontTextView)
        val fontPath = ta.getString(R.styleable.FontTextView_fontAssetsPath) ?: DEFAULT_FONT
        maxTextNum = ta.getInt(R.styleable.FontTextView_maxTextNum, 0)
        // needSubString defaults to true, yet nothing is cut unless maxTextNum is above zero.
        needSubString = ta.getBoolean(R.styleable.FontTextView_needSubString, true)
        ta.recycle()
        loadTypeface(context, fontPath)?.let { typeface = it }
        // The superclass constructor sets the XML text before these fields hold their values, so
        // the text is set again here to let setText cut it.
        if (needSubString) text = text
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        val str = text?.toString()
        // With maxTextNum 5, "elephants" (9 characters) becomes "elep...". A 5-character text is
        // kept because 5 is not in 1 until 5, and maxTextNum 0 never cuts.
        if (needSubString && str != null && maxTextNum in 1 until str.length) {
            super.setText(str.substring(0, maxTextNum - 1) + "...", type)
        } else {
            super.setText(text, type)
        }
    }

    companion object {
        private const val DEFAULT_FONT = "font/round.TTF"
        /**
         * Keys are asset paths. getOrPut treats a stored null as absent, so a path that failed to
         * load is tried again for the next view.
         */
        private val typefaces = HashMap<String, Typeface?>()

        private fun loadTypeface(context: Context, path: String): Typeface? =
            typefaces.getOrPut(path) {
                try {
                    Typeface.createFromAsset(context.assets, path)
                } catch (e: RuntimeException) {
                    null
                }
            }
    }
}
