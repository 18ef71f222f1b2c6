/*
 * Account-cancellation screen: onCreate sets the toolbar title, makes the back arrow close the
 * screen, and shows the service phone string as HTML.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.ui.BaseActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class LogoutAccountActivityV2 : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_logout_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title and back views are looked up with safe calls, so if the layout lacks either id,
        // that setup step is skipped.
        findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = getString(R.string.cancel_account)
        }
        findViewById<ImageView>(R.id.ivBack)?.let {
            it.setOnClickListener {
                onBackClick(it)
            }
        }
        findViewById<TextView>(R.id.phoneTv).apply {
            val sevicePhoneStr = context.getString(R.string.sevice_phone)
            // The resource is parsed as HTML, so any markup in it is rendered as styled text
            // rather than shown literally.
            text = Html.fromHtml(sevicePhoneStr)
        }
    }

    /**
     * Closes the screen first, then reports the click to Sensors analytics.
     */
    private fun onBackClick(v: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    companion object {

    }
}
