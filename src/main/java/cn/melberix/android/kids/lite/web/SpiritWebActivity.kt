/*
 * Opens a fixed page with no title text and the toolbar back button hidden, adds a floating image
 * at the top end that closes the page, and reports how long the page stayed open. launch passes
 * the token and user id under CommonWebActivity2's keys, which the inherited init reads. The timer
 * starts after super.init returns, and onDestroy reads it before the parent's teardown.
 */
package cn.melberix.android.kids.lite.web

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

open class SpiritWebActivity : CommonWebActivity2() {

    companion object {
        /**
         * These keys have the same values as CommonWebActivity2's, so the inherited init finds
         * these extras.
         */
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_IS_SHOW = "is_show_title"
        fun launch(context: Context, token: String, userID: String) {
            val intent = Intent(context, SpiritWebActivity::class.java)
            intent.putExtra(KEY_URL, "https://trainer-mobile.example/?source=Rocket")
            intent.putExtra(KEY_TITLE, "")
            intent.putExtra(KEY_TITLE_IS_SHOW, false)
            intent.putExtra(CommonWebActivity2.KEY_TITLE_TOKEN, token)
            intent.putExtra(CommonWebActivity2.KEY_USER_ID, userID)
            context.startActivity(intent)
        }
    }

    /**
     * Milliseconds of elapsed realtime, so changes to the wall clock do not skew the measured
     * duration.
     */
    var startTime: Long = 0

    override fun init() {
        super.init()
        startTime = SystemClock.elapsedRealtime()
    }

    override fun initView() {
        super.initView()
        val imageView = ImageView(this)
        // An 87 by 32 dp button pinned to the top end with 13 dp margins. It is added after
        // super.initView, so it sits above the web view at index 0.
        val layoutParams = FrameLayout.LayoutParams(
            ScreenUtils.dpToPx(this, 87f),
            ScreenUtils.dpToPx(this, 32f)
        )
        layoutParams.gravity = Gravity.END
        layoutParams.topMargin = ScreenUtils.dpToPx(this, 13f)
        layoutParams.marginEnd = ScreenUtils.dpToPx(this, 13f)
        imageView.setImageResource(R.drawable.selector_spirit_back)
        imageView.layoutParams = layoutParams
        dataBinding.titleBar.setBackVisible(false)
        dataBinding.contentLayout.addView(imageView)
        imageView.setOnClickListener {
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    override fun onDestroy() {
        val duration = SystemClock.elapsedRealtime() - startTime
        // A missing user id is reported as "0".
        AnalyticsReporter.reportCodemonBack(duration, userId ?: "0")
        super.onDestroy()
    }
}
