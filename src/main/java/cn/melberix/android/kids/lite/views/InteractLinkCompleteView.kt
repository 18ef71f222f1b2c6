/*
 * A completion overlay with two buttons: one to study again, and one whose label setTypeText
 * switches between doing work and quitting. Either button hides the overlay, makes both buttons
 * fully transparent, runs its callback if one is set, and reports the click to Sensors analytics.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class InteractLinkCompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var onStudyAgain: (() -> Unit)? = null
    var onDoWorkOrQuit: (() -> Unit)? = null

    fun setTypeText(type: String) {

        // Any other type string leaves the label as the layout defines it.
        if (type == "has_create") {
            findViewById<FontTextView>(R.id.interact_iv_next).text = context.getString(cn.melberix.android.kids.b2c.R.string.interact_link_finish_do_work)
        } else if (type == "no_create") {
            findViewById<FontTextView>(R.id.interact_iv_next).text = context.getString(cn.melberix.android.kids.b2c.R.string.interact_link_finish_quit)
        }
    }

    init {
        inflate(context, cn.melberix.android.kids.b2c.R.layout.interact_cover_link_complete, this)

        findViewById<FontTextView>(R.id.interact_iv_back).setOnClickListener {
            visibility = GONE
            // Both buttons stay at alpha 0 after the view is shown again, until other code raises
            // their alpha.
            findViewById<FontTextView>(R.id.interact_iv_back).alpha = 0f
            findViewById<FontTextView>(R.id.interact_iv_next).alpha = 0f
            onStudyAgain?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<FontTextView>(R.id.interact_iv_next).setOnClickListener {
            visibility = GONE
            findViewById<FontTextView>(R.id.interact_iv_back).alpha = 0f
            findViewById<FontTextView>(R.id.interact_iv_next).alpha = 0f
            onDoWorkOrQuit?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Giving the root a click listener makes it clickable, so taps on the overlay outside the
        // buttons are consumed here instead of reaching views behind it.
        this.setOnClickListener { SensorsDataAutoTrackHelper.trackViewOnClick(it) }
    }

    companion object
}
