/*
 * Builds a horizontal tab with an icon and a label whose alignment, text and icon come from
 * TabItemView attributes. The same gravity code aligns both the layout and the label. After
 * setItemContent stores a selected and an unselected label, the apply*Style methods switch icon
 * visibility, color, size and text between the selected and unselected looks.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.R.styleable

class TabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var selectedText: String? = ""
    private var unselectedText: String? = ""
    private lateinit var subjectView: TextView
    private lateinit var iconView: ImageView

    init {
        val typedArray = context.obtainStyledAttributes(attrs, styleable.TabItemView)

        // Styleable indexes: 2 is the text, 0 the icon resource id, and 1 the gravity.
        // Gravity defaults to 1, which gives CENTER.
        val text = typedArray.getString(2)
        val icon = typedArray.getResourceId(0, 0)
        val gravity = typedArray.getInt(1, 1)

        typedArray.recycle()
        orientation = HORIZONTAL
        // 0 aligns to start, 2 aligns to end, and any other value, including the default 1,
        // centers. Both side cases also center vertically.
        setGravity(
            when (gravity) {
                0 -> Gravity.START or Gravity.CENTER_VERTICAL
                2 -> Gravity.END or Gravity.CENTER_VERTICAL
                else -> Gravity.CENTER
            }
        )
        // Passing this as root attaches the layout's children directly, so the returned view is
        // this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_tab_text, this)
        iconView = view.findViewById(R.id.iv_icon)
        subjectView = view.findViewById(R.id.tv_subject)

        // A resource id of 0 means no icon attribute was given, so the image stays empty.
        if (icon != 0) {
            iconView.setImageResource(icon)
        }
        subjectView.text = text
        subjectView.gravity = when (gravity) {
            0 -> Gravity.START or Gravity.CENTER_VERTICAL
            2 -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }
    }


    /**
     * Stores the two labels without showing either; the text changes only when a style method runs
     * next. fontResId goes straight to the icon view.
     */
    fun setItemContent(
        text: String?,
        unselectedText: String?,
        fontResId: Int
    ) {
        this.selectedText = text
        this.unselectedText = unselectedText

        iconView.setImageResource(fontResId)
    }


    fun setText(text: String?) {
        subjectView.text = text
    }

    fun setIcon(icon: Int) {
        iconView.setImageResource(icon)
    }

    fun applyDefaultStyle() {
        iconView.visibility = GONE
        subjectView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        // getDimension already returns pixels, hence the PX unit.
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_20))
        // Before setItemContent this label is the initial empty string, so the XML text is
        // replaced by nothing; null also falls back to empty.
        subjectView.text = unselectedText ?: ""
    }

    fun applySelectedStyle() {
        iconView.visibility = VISIBLE
        subjectView.setTextColor(ContextCompat.getColor(context, R.color._6751A7))
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_16))
        // The selected style uses the smaller dp_16 size and shows the icon, while both other
        // styles use dp_20 and hide it.
        subjectView.text = selectedText ?: ""
    }

    fun applyUnselectedStyle() {
        iconView.visibility = GONE
        subjectView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_20))
        subjectView.text = unselectedText ?: ""
    }
}
