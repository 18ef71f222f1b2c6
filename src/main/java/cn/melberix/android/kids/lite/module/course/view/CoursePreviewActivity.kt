/*
 * Full-screen course preview that pages through a course's preview image URLs in a flip view.
 * startActivity packs a CourseDetail into the intent, and the lazy courseDetail reads it back.
 * init then fills the adapter, sizes the flip view to a fixed aspect ratio, wires the close
 * button, posts a PreviewEvent and reports the preview to the server. Flip callbacks show a page
 * counter only while a flip is in progress, and onStart shows a finger guide on the first visit
 * only.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.databinding.ActivityCoursePreviewBinding
import cn.melberix.android.kids.lite.module.course.adapter.FlipPageAdapter
import cn.melberix.android.kids.lite.module.course.model.CourseDetail
import cn.melberix.android.kids.lite.module.guide.viewmodel.GuideViewModel
import cn.melberix.android.kids.lite.module.ide.data.PreviewEvent
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.views.page.FlipView
import com.app.hubert.guide.model.GuidePage
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class CoursePreviewActivity : BaseActivity<ActivityCoursePreviewBinding, GuideViewModel>(), FlipView.OnFlipListener {
    override fun initView2() {
        // do nothing
    }

    val TAG = "CoursePreviewActivity"

    /**
     * Null when the extra is absent; every reader uses safe calls, so a missing detail gives an
     * empty page list rather than a crash.
     */
    private val courseDetail: CourseDetail? by lazy {
        intent.getParcelableExtra(EXTRA_COURSE_DETAIL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.decorView?.setOnSystemUiVisibilityChangeListener {
            onSystemUiVisibilityChange(it)
        }
    }

    @SensorsDataInstrumented
    private fun onCloseClick(v: View) {
        // The tracking call comes after finish, so the click is still reported while the activity
        // closes.
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onSystemUiVisibilityChange(visibility: Int) {
        // A cleared FULLSCREEN bit means the system bars are showing again, so initImmersionBar is
        // called to restore the full-screen style.
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            initImmersionBar()
        }
    }

    override fun contentViewId() = R.layout.activity_course_preview

    override fun initData() {
        viewModel = GuideViewModel()
    }

    override fun init() {
        // A failure while filling the pager is logged and swallowed, so the sizing, close button,
        // event and report below still run.
        try {
            lifecycle.addObserver(SoundPoolManager.getInstanceLazy())
            val imageUrls = arrayListOf<String>()
            intent?.let {
                imageUrls.addAll(courseDetail?.preview?.prepareUrls ?: listOf())
                val adapter = FlipPageAdapter(imageUrls)
                dataBinding.flipView.adapter = adapter
                dataBinding.flipView.setOnFlipListener(this)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.warn(TAG, e)
        }

        adjustPreviewSize()
        dataBinding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        EventBus.getDefault().post(PreviewEvent())

        // The ids are sent as strings; when courseDetail or its course is null, each one is sent
        // as the text "null", because Kotlin's toString on null yields that.
        ServiceManager.getInstance().create(ApiService::class.java)
            .reportCoursePreview(courseDetail?.course?.termId.toString(), courseDetail?.course?.id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Fits the flip view to the ratio inside the screen, leaving dp_75 on each side and dp_18 in
     * height. For example, an available 1000 x 800 px gives 800 * 1.4137 = 1131 > 1000, so width
     * is the limit and the view is 1000 x 707. An available 1200 x 800 gives 1131 <= 1200, so
     * height is the limit and the view is 1130 x 800. toInt truncates the fractions.
     */
    private fun adjustPreviewSize() {
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val screenHeight = ScreenUtils.getScreenHeight(this)

        val targetWidth = screenWidth - resources.getDimension(R.dimen.dp_75) * 2
        val targetHeight = screenHeight - resources.getDimension(R.dimen.dp_18)

        if ((targetHeight * ratio) > targetWidth) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(dataBinding.rootLayout)
            constraintSet.constrainHeight(R.id.flip_view, (targetWidth / ratio).toInt())
            constraintSet.constrainWidth(R.id.flip_view, (targetWidth).toInt())
            constraintSet.applyTo(dataBinding.rootLayout)
        } else {
            val constraintSet = ConstraintSet()
            constraintSet.clone(dataBinding.rootLayout)
            constraintSet.constrainWidth(R.id.flip_view, (targetHeight * ratio).toInt())
            constraintSet.constrainHeight(R.id.flip_view, targetHeight.toInt())
            constraintSet.applyTo(dataBinding.rootLayout)
        }
    }

    /**
     * Runs once a flip settles and hides the counter, so the counter is visible only during
     * flipping.
     */
    override fun onFlippedToPage(currentPage: Int, totalPage: Int) {
        val countTextView = dataBinding.countTextView
        if (countTextView.visibility == View.VISIBLE) {
            countTextView.visibility = View.GONE
        }
    }

    override fun onFlipping(currentPage: Int, totalPage: Int) {
        val countTextView = dataBinding.countTextView
        if (countTextView.visibility == View.GONE) {
            countTextView.visibility = View.VISIBLE
        }
        // currentPage is zero-based, so page index 2 of 5 shows "3/5".
        val countText = String.format("%d/%d", currentPage + 1, totalPage)
        countTextView.text = countText
    }

    override fun onStart() {
        super.onStart()
        val EXTRA_PREVIEW_FIRST_TIME = "enter_preview_first_time"
        val firstTime = PrefsHelper.getBoolean(EXTRA_PREVIEW_FIRST_TIME, false)
        // The flag is written before the guide is built, so leaving the screen with the guide
        // still up does not bring it back on a later onStart.
        if (!firstTime) {
            PrefsHelper.putBoolean(EXTRA_PREVIEW_FIRST_TIME, true)

            // Show the preview guide only on the first visit
            com.app.hubert.guide.NewbieGuide.with(this)
                .setLabel("guide1")
                .alwaysShow(true)
                .addGuidePage(
                    GuidePage.newInstance().setLayoutRes(R.layout.new_guide_preview)
                        .setOnLayoutInflatedListener { view, guideController ->
                            val imageView = view.findViewById<ImageView>(R.id.finger)
                            val mTxt = AnimationUtils.loadAnimation(this, R.anim.preview_course)
                            // The finger animation starts 200 ms after inflation. A tap on the
                            // guide layout cancels it and removes the guide, and
                            // setEverywhereCancelable(false) leaves the dismissing to this click
                            // handler.
                            imageView.postDelayed({
                                imageView.startAnimation(mTxt)
                            }, 200)
                            view.setOnClickListener {
                                mTxt.cancel()
                                guideController?.remove()
                            }
                        }
                        .setEverywhereCancelable(false)
                )
                .show()
        }
    }

    override fun isImmersionEnabled() = false

    companion object {
        private const val EXTRA_COURSE_DETAIL = "courseDetail"
        /**
         * Preview width divided by height, as adjustPreviewSize uses it.
         */
        const val ratio = 1.4137f

        /**
         * Passes courseDetail under EXTRA_COURSE_DETAIL, the key that the lazy courseDetail reads
         * back.
         */
        @JvmStatic
        fun startActivity(context: Context, courseDetail: CourseDetail) {
            context.startActivity(
                Intent(context, CoursePreviewActivity::class.java)
                    .putExtra(
                        EXTRA_COURSE_DETAIL,
                        courseDetail
                    )
            )
        }
    }
}
