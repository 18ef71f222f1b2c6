/*
 * Shows a set of page images in a flip view that is sized to a fixed aspect ratio. It also shows a
 * page counter while a page is being flipped, a gesture guide the first time, and sends a preview
 * report to the server. The companion startActivity packs the course params, the picture list and
 * the preview flag into the Intent, and the lazy fields read them back under the same keys. init
 * builds the adapter, sizes the view and sends the report. onStart shows the guide once per mode,
 * using a flag stored in prefs. The flip listener callbacks switch the counter on while a page
 * moves and off once it settles.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.databinding.ActivityMathPreviewBinding
import cn.melberix.android.kids.lite.module.course.adapter.FlipPageAdapter
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.guide.viewmodel.GuideViewModel
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.views.page.FlipView
import com.app.hubert.guide.core.Controller
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MathPreviewActivity :
    BaseActivity<ActivityMathPreviewBinding, GuideViewModel>(),
    FlipView.OnFlipListener {

    /**
     * Read lazily from the launching intent on first access, and null when the extra is absent.
     * The key must match the one startActivity writes.
     */
    private val courseParams: CourseDetailParams? by lazy {
        intent
            .getParcelableExtra<CourseDetailParams>("EXTRA_COURSE_PARAMS")
    }
    /**
     * Defaults to true when the extra is missing, so a launch without the flag uses the preview
     * guide key.
     */
    private val previewFirst: Boolean by lazy { intent.getBooleanExtra("EXTRA_IS_PREVIEW", true) }

    private val pics: ArrayList<String>? by lazy {
        intent.getStringArrayListExtra(
            "EXTRA_PICS"
        )
    }

    /**
     * Fits the view inside the screen, less a dp_75 margin on each side and a dp_18 margin
     * vertically, keeping width = height * ratio. It first tries the full allowed height. On a
     * 2000x1000 px screen with margins of 150 and 36 px: maxWidth = 1700, height = 964, width ≈
     * 1362.8, which fits, so the else branch runs. At 1400 px wide, maxWidth = 1100, so width
     * becomes 1100 and height ≈ 1100 / 1.4137 ≈ 778.1.
     */
    private fun adjustFlipViewSize() {
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val screenHeight = ScreenUtils.getScreenHeight(this)
        val flipViewMaxWidth = screenWidth - 2 * resources.getDimension(R.dimen.dp_75)
        val flipViewMaxHeight = screenHeight - resources.getDimension(R.dimen.dp_18)
        var height = flipViewMaxHeight
        var width = height * ratio
        if (width > flipViewMaxWidth) {
            width = flipViewMaxWidth
            height = width / ratio
            val set = ConstraintSet()
            set.clone(dataBinding.container)
            // Both branches set the same two constraints. The sizes are truncated to whole pixels
            // by toInt.
            set.constrainHeight(R.id.flip_view, height.toInt())
            set.constrainWidth(R.id.flip_view, width.toInt())
            set.applyTo(dataBinding.container)
        } else {
            val set = ConstraintSet()
            set.clone(dataBinding.container)
            set.constrainWidth(R.id.flip_view, width.toInt())
            set.constrainHeight(R.id.flip_view, height.toInt())
            set.applyTo(dataBinding.container)
        }
    }

    override fun initData() {
        viewModel = GuideViewModel()
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    override fun initView2() {
    }

    override fun init() {
        try {
            // Registers the shared sound manager as a lifecycle observer of this activity. onStart
            // later plays the guide sound through this same instance.
            lifecycle.addObserver(SoundPoolManager.instanceLazy)
            val bookPics = ArrayList<String>()
            if (intent != null) {
                // Copies the list into a new one, so a missing extra gives the adapter an empty
                // list.
                bookPics.addAll(pics ?: listOf())
                val adapter = FlipPageAdapter(bookPics)
                dataBinding.flipView.setAdapter(adapter)
                dataBinding.flipView.setOnFlipListener(this)
            }
        } catch (e: Exception) {
            // A failure while setting up the adapter is only logged, and the rest of init still
            // runs.
            e.printStackTrace()
            Logger.warn(TAG, e)
        }
        // Runs outside the try, so sizing happens even when the adapter setup threw.
        adjustFlipViewSize()
        dataBinding.backButton.setOnClickListener { onBackClick(it) }
        // The report is fire-and-forget and its result is ignored. A null courseParams sends the
        // text "null" for both ids, because toString on a null receiver returns "null".
        ServiceManager.getInstance().create(ApiService::class.java).reportCoursePreview(
            courseParams?.termsId.toString(),
            courseParams?.courseId.toString()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        finish()
        // finish() only schedules the close, so the tracking call after it still runs.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView = window?.decorView
        // Each time the system reports the fullscreen flag cleared, the immersion bar is applied
        // again.
        decorView?.setOnSystemUiVisibilityChangeListener { visibility: Int ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                // 状态栏不隐藏的情况
                initImmersionBar()
            }
        }
    }

    override fun onFlippedToPage(index: Int, count: Int) {
        dataBinding.pageIndicator.run {
            // Hides the counter once a flip has settled on a page.
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_math_preview
    }

    override fun onFlipping(index: Int, count: Int) {
        dataBinding.pageIndicator.run {
            // index is zero-based, so index 2 of 10 shows "3/10".
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            }
            val indicatorText = String.format("%d/%d", index + 1, count)
            text = indicatorText
        }
    }

    override fun onStart() {
        super.onStart()
        // Preview mode and review mode keep separate flags, so the guide appears once in each
        // mode.
        val PREVIEW_GUIDE_FLAG =
            if (previewFirst) KEY_PREVIEW_FIRST else KEY_REVIEW_FIRST

        if (!PrefsHelper.getBoolean(PREVIEW_GUIDE_FLAG, false)) {
            // The flag is stored before the guide is shown, so the guide is not repeated even if
            // it is interrupted.
            PrefsHelper.putBoolean(PREVIEW_GUIDE_FLAG, true)
            val mSelectedGuide = com.app.hubert.guide.model.GuidePage.newInstance()
                .setLayoutRes(R.layout.new_guide_preview)
                .setOnLayoutInflatedListener { view: View, controller: Controller? ->
                    val finger = view.findViewById<ImageView>(R.id.finger)
                    val animation =
                        AnimationUtils.loadAnimation(this@MathPreviewActivity, R.anim.preview_course)
                    // The finger animation starts 200 ms after the layout is inflated.
                    finger.postDelayed({ finger.startAnimation(animation) }, 200)
                    // The page is not everywhere-cancelable, so a tap on the guide view is the
                    // path that stops the animation and removes the guide.
                    view.setOnClickListener {
                        animation.cancel()
                        controller?.remove()
                    }
                }
                .setEverywhereCancelable(false)
            // alwaysShow(true) makes the library show the guide on every call, so the prefs flag
            // above is what limits it to the first time.
            com.app.hubert.guide.NewbieGuide.with(this).setLabel("guide1").alwaysShow(true).addGuidePage(mSelectedGuide).show()
            SoundPoolManager.instanceLazy.play(R.raw.cm_slide_card)
        }
    }

    companion object {
        /**
         * Width-to-height ratio that adjustFlipViewSize keeps for the flip view.
         */
        const val ratio = 1.4137f
        const val TAG = "CoursePreviewActivity"
        const val KEY_PREVIEW_FIRST = "KEY_PREVIEW_FIRST"
        const val KEY_REVIEW_FIRST = "KEY_REVIEW_FIRST"

        /**
         * Launches the activity with the extras that the lazy fields read, under the same keys.
         */
        @JvmStatic
        fun startActivity(
            context: Context,
            courseParams: CourseDetailParams?,
            pics: ArrayList<String>,
            previewFirst: Boolean
        ) {
            val intent = Intent(context, MathPreviewActivity::class.java)
            intent.putExtra("EXTRA_COURSE_PARAMS", courseParams)
            intent.putStringArrayListExtra("EXTRA_PICS", pics)
            intent.putExtra("EXTRA_IS_PREVIEW", previewFirst)
            context.startActivity(intent)
        }
    }
}
