/*
 * A labelled text field built by inflating view_font_text_input into this LinearLayout and
 * configured once from XML attributes. These set the label's text, colour and visibility, the
 * hint, the edit colour, the maximum length and the input type. The label, edit text and delete
 * icon are kept in lateinit fields, which init assigns before the listeners are bound. Focus on
 * the edit text marks this layout selected and shows the delete icon. The icon clears the text,
 * and every finished edit is passed to textChangeListener.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.melberix.android.kids.b2c.R

class FontTextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    lateinit var tvName: TextView
    lateinit var etContent: EditText
    lateinit var ivDelete: ImageView

    var text: String
        get() = etContent.text.toString()
        set(value) {
            // setText fires the text watcher, so the listener also hears changes made through this
            // setter.
            etContent.setText(value)
        }

    var textChangeListener: TextChangeListener? = null

    init {
        val attrTypedArray = context.obtainStyledAttributes(attrs, cn.melberix.android.kids.lite.R.styleable.FontTextInputLayout)
        // Attributes are read by position: 0 edit colour, 1 hint, 2 input type, 3 max length, 4
        // label, 5 label colour, 6 label visibility.
        val hint = attrTypedArray.getString(1)
        val name = attrTypedArray.getString(4)
        // When no length is given, input is capped at 100 characters.
        val maxLength = attrTypedArray.getInt(3, 100)
        val typedInt = attrTypedArray.getInt(2, 0)
        // The default value 0 shows the label; any other value hides it with GONE.
        val visibility = attrTypedArray.getInt(6, 0)
        val nameColor = attrTypedArray.getResourceId(5, R.color._593921)
        val editColor = attrTypedArray.getResourceId(0, R.color._8F725A)
        attrTypedArray.recycle()

        // Passing this as the root attaches the inflated children directly to this layout, so root
        // refers to this view.
        val root = LayoutInflater.from(context).inflate(R.layout.view_font_text_input, this)
        tvName = root.findViewById(R.id.tv_name)
        etContent = root.findViewById(R.id.et_content)
        ivDelete = root.findViewById(R.id.iv_delete)

        tvName.text = name
        tvName.setTextColor(context.resources.getColor(nameColor))
        tvName.visibility = if (visibility == 0) VISIBLE else GONE

        // A null or empty hint leaves in place any hint set in the layout file.
        if (!TextUtils.isEmpty(hint)) etContent.hint = hint
        // This array replaces every filter the inflated edit text had, leaving only the length cap
        // on typed and pasted text.
        etContent.filters = arrayOf<InputFilter>(object : InputFilter.LengthFilter(maxLength) {})

        etContent.setTextColor(context.resources.getColor(editColor))
        // For example, type 3 keeps the current input type and only masks the characters, while 0
        // or any unknown value gives plain text.
        when (typedInt) {
            // 手机
            TYPE_PHONE -> etContent.inputType = InputType.TYPE_CLASS_PHONE
            // 数字
            TYPE_NUMBER -> etContent.inputType = InputType.TYPE_CLASS_NUMBER
            // 密码
            TYPE_PWD -> etContent.transformationMethod = PasswordTransformationMethod()
            // 默认
            else -> etContent.inputType = InputType.TYPE_CLASS_TEXT
        }
        bindListeners()
    }

    private fun bindListeners() {
        // The whole layout is selected while the field has focus, and the delete icon is visible
        // only during that time.
        etContent.setOnFocusChangeListener { _, hasFocus ->
            isSelected = hasFocus
            ivDelete.visibility = if (hasFocus) VISIBLE else GONE
        }
        etContent.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only the final text is forwarded; the other two watcher callbacks do nothing.
                textChangeListener?.onTextChanged2(s)
            }
        })
        ivDelete.setOnClickListener {
            // Clearing goes through setText, so the listener is also told that the text is now
            // empty.
            etContent.setText("")
        }
    }

    /**
     * These values must match the integers that the XML input-type attribute supplies.
     */
    companion object {
        private const val TYPE_PHONE = 1       // 手机
        private const val TYPE_NUMBER = 2      // 数字
        private const val TYPE_PWD = 3         // 密码
    }

    interface TextChangeListener{
        fun onTextChanged2(s: Editable?)
    }

}
