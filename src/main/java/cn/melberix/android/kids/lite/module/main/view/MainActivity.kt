/*
 * Runs a three-tab home screen whose course, create and parent fragments sit in a sparse array
 * keyed by tab index and are shown through a view pager. Tab clicks go to changeTab, which scales,
 * lifts and recolors the selected icon and label and then moves the pager. Startup in init builds
 * the fragments, selects the course tab, and then runs the update check; that check's callback may
 * show a guide popup, once per user, that opens the guided course. Background music follows a
 * persisted switch, and touch-down events on the root layout go to the create fragment. A static
 * weak reference lets other code ask whether this screen is still alive.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.os.Looper
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BgmBaseActivity
import cn.melberix.android.kids.lite.base.adapter.BaseFragmentAdapter
import cn.melberix.android.kids.lite.databinding.ActivityMainBinding
import cn.melberix.android.kids.lite.module.main.data.CoursePackage
import cn.melberix.android.kids.lite.module.main.viewmodel.MainViewModel
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper as UpdateHelper
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.harmonyos.HarmonyAutoRotateDialogImpl
import cn.melberix.android.kids.lite.utils.harmonyos.HarmonyAutoRotateHelper
import cn.melberix.android.kids.lite.views.SimpleConstraintLayout
import cn.melberix.android.kids.lite.web.WebViewPool
import com.melberix.liu.musicsketch.SoundPlayer
import com.melberix.sensors.AnalyticsSdkFactory
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.umeng.commonsdk.statistics.common.MLog
import java.lang.ref.WeakReference

class MainActivity : BgmBaseActivity<ActivityMainBinding, MainViewModel>(), View.OnClickListener,
    SimpleConstraintLayout.TouchCallback {
    val TAG = "MainActivity"

    /**
     * Keys are the tab index constants; the array is handed to the pager adapter, and changeTab
     * uses the same index as the pager item.
     */
    var mFragmentArray = SparseArray<Fragment>()

    /**
     * -1 means no tab is selected yet, so the first changeTab(COURSE_INDEX) from init gets past
     * the early return and applies the styles.
     */
    var mCurrentIndex = -1

    companion object {
        /**
         * The selected icon is drawn at 1.25x and the others at 1.0x.
         */
        const val SCALE_RATIO_CHECK = 1.25f
        /**
         * 24.toFloat() binds before the division, so this is 26 / 24f, about 1.083f, and not
         * integer division; it scales the selected label as if its size went from 24 to 26.
         */
        const val SCALE_TEXT_CHECK = 26 / 24.toFloat()
        const val SCALE_RATIO_NORMAL = 1.0f
        const val SCALE_TEXT_NORMAL = 1.0f

        /**
         * These indices are keys into mFragmentArray and also pager positions.
         */
        const val COURSE_INDEX = 0
        const val CREATE_INDEX = 1
        const val PARENT_INDEX = 2

        const val MAIN_TAB_INDEX = "MAIN_TAB_INDEX"

        /**
         * 默认打开背景音乐
         */
        @JvmStatic
        var bgmStatus: Boolean = true

        /**
         * Held weakly so that the static companion does not keep a destroyed activity in memory;
         * init sets it.
         */
        private var showing: WeakReference<MainActivity>? = null

        /**
         * True only while the referenced activity still exists and is neither finishing nor
         * destroyed; false if it was never set or has been collected.
         */
        @JvmStatic
        fun isMainShowing(): Boolean = showing?.get()?.let { !it.isFinishing && !it.isDestroyed } ?: false
    }

    override fun initView2() {
        dataBinding.viewModel = viewModel
    }

    override fun contentViewId(): Int {
        return R.layout.activity_main
    }

    /**
     * 显示内容 Fragment
     */
    private fun changeTab(index: Int) {
        // Selecting the current tab again does nothing, so repeated taps neither restyle nor move
        // the pager.
        if (index == mCurrentIndex) {
            return
        }
        MLog.i(TAG, "changeTab : $index")
        mCurrentIndex = index
        // In each branch the chosen tab's icon gets 1.25x and its label about 1.083x, and the rest
        // get 1.0x. For an unknown index no scaling changes, but the index is still stored and the
        // pager is still moved.
        when (mCurrentIndex) {
            COURSE_INDEX -> {
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tabCreateIv
                )
                setScaleForViews(
                    SCALE_RATIO_CHECK, dataBinding.tabCourseIv
                )
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tabParentIv
                )
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tvCreate
                )
                setScaleForViews(
                    SCALE_TEXT_CHECK, dataBinding.tvCourse
                )
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tvParent
                )
            }

            CREATE_INDEX -> {
                setScaleForViews(
                    SCALE_RATIO_CHECK, dataBinding.tabCreateIv
                )
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tabCourseIv
                )
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tabParentIv
                )
                setScaleForViews(
                    SCALE_TEXT_CHECK, dataBinding.tvCreate
                )
                setScaleForViews(
                    SCALE_TEXT_NORMAL, dataBinding.tvCourse
                )
                setScaleForViews(
                    SCALE_TEXT_NORMAL, dataBinding.tvParent
                )
            }

            PARENT_INDEX -> {
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tabCreateIv
                )
                setScaleForViews(
                    SCALE_RATIO_NORMAL, dataBinding.tabCourseIv
                )
                setScaleForViews(
                    SCALE_RATIO_CHECK, dataBinding.tabParentIv
                )
                setScaleForViews(
                    SCALE_TEXT_NORMAL, dataBinding.tvCreate
                )
                setScaleForViews(
                    SCALE_TEXT_NORMAL, dataBinding.tvCourse
                )
                setScaleForViews(
                    SCALE_TEXT_CHECK, dataBinding.tvParent
                )
            }

            else -> {}
        }
        updateTabStyles()
        // Passing false makes the pager jump straight to the page without a scroll animation.
        dataBinding.vpCenter.setCurrentItem(mCurrentIndex, false)
    }

    /**
     * The selected icon gets the dp_10 bottom margin and the others dp_6. Assigning layoutParams
     * back requests a new layout. The cast needs each icon's parent to be a LinearLayout, or it
     * throws.
     */
    private fun updateTabStyles() {
        val layoutParamsCourse = dataBinding.tabCourseIv.layoutParams as LinearLayout.LayoutParams
        layoutParamsCourse.bottomMargin = resources.getDimensionPixelOffset(
            if (mCurrentIndex == COURSE_INDEX) R.dimen.dp_10 else R.dimen.dp_6
        )
        dataBinding.tabCourseIv.layoutParams = layoutParamsCourse

        val layoutParamsCreate = dataBinding.tabCreateIv.layoutParams as LinearLayout.LayoutParams
        layoutParamsCreate.bottomMargin = resources.getDimensionPixelOffset(
            if (mCurrentIndex == CREATE_INDEX) R.dimen.dp_10 else R.dimen.dp_6
        )
        dataBinding.tabCreateIv.layoutParams = layoutParamsCreate

        val layoutParamsParent = dataBinding.tabParentIv.layoutParams as LinearLayout.LayoutParams
        layoutParamsParent.bottomMargin = resources.getDimensionPixelOffset(
            if (mCurrentIndex == PARENT_INDEX) R.dimen.dp_10 else R.dimen.dp_6
        )
        dataBinding.tabParentIv.layoutParams = layoutParamsParent

        updateTabTextColors()
    }

    /**
     * The selected label uses tab_tc_color_sel and the other two use tab_tc_color_nor.
     */
    private fun updateTabTextColors() {
        val normalColor = ContextCompat.getColor(this, R.color.tab_tc_color_nor)
        val selectedColor = ContextCompat.getColor(this, R.color.tab_tc_color_sel)

        dataBinding.tvCourse.setTextColor(if (mCurrentIndex == COURSE_INDEX) selectedColor else normalColor)
        dataBinding.tvCreate.setTextColor(if (mCurrentIndex == CREATE_INDEX) selectedColor else normalColor)
        dataBinding.tvParent.setTextColor(if (mCurrentIndex == PARENT_INDEX) selectedColor else normalColor)
    }

    override fun initData() {
        viewModel = MainViewModel()
    }

    override fun init() {
        // Publishes this instance so that isMainShowing can report on it.
        showing = WeakReference(this)
        /**
         * 首次进入显示Tab position = 0
         */

        mFragmentArray.put(CREATE_INDEX, ArtifactFragment.newInstance())
        mFragmentArray.put(COURSE_INDEX, CourseFragment.newInstance())
        mFragmentArray.put(PARENT_INDEX, ParentFragment.newInstance())
        // Fragments are keyed by index, so the order of the put calls does not matter.
        dataBinding.vpCenter.adapter = BaseFragmentAdapter(supportFragmentManager, mFragmentArray)
        dataBinding.vpCenter.setCurrentItem(COURSE_INDEX)
        // With three pages, a limit of 3 keeps every page retained, so switching tabs does not
        // rebuild the fragments.
        dataBinding.vpCenter.offscreenPageLimit = 3
        // The pager is already set up, and mCurrentIndex is still -1, so this call applies the
        // course-tab styles.
        changeTab(COURSE_INDEX)
        // 根布局触摸回调
        dataBinding.rootLayout.onTouchCallback = this
        // The stored privacy version defaults to "1.0.0". When compareVersion returns 1 for
        // "1.1.0" against it, the check is posted to the pager's message queue rather than run at
        // once.
        if (DownloadUtil.compareVersion(
                "1.1.0", KeyValueStore
                    .getInstance().getString("agree_privacy_version", "1.0.0")
            ) == 1
        ) {
            dataBinding.vpCenter.post { checkGuideAfterPrivacy() }
        } else {
            checkGuideAfterPrivacy()
        }
        // The music switch is on by default; needPlayBgmResId reads this value.
        bgmStatus = PrefsHelper.getBoolean("bgm_switcher", true)
        //预加载一个Webview
        WebViewPool.getInstance().preloadWebView()
        // 空闲时获取音频播放器实例并检查鸿蒙自动旋转
        Looper.myQueue().addIdleHandler {
            SoundPlayer.getInstance(this)
            HarmonyAutoRotateHelper.checkAutoRotate(HarmonyAutoRotateDialogImpl(this))
            false
        }
        AnalyticsSdkFactory.initSdk()
    }

    private fun checkGuideAfterPrivacy() {
        // The guide check runs only from the update helper's callback, so the guide follows the
        // update flow; the helper gets just a weak reference to this activity.
        UpdateHelper.instance.checkForUpdate(WeakReference(this)) {
            showGuideIfNeeded()
        }
    }

    private fun showGuideIfNeeded() {
        if (KeyValueStore.getInstance().getBoolean("${AccountHelper.getUserId()}CHECK_MAIN_GUIDE", true).not()) return
        viewModel.observeGuide { guideBean ->
            if (isFinishing || isDestroyed) return@observeGuide
            // A courseId of 0 returns before the flag is cleared, so the guide is checked again on
            // the next launch.
            if (guideBean.courseId == 0L) {
                return@observeGuide
            }
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(MainGuidePopup(this, guideBean.courseType) { view ->
                    mFragmentArray[0]
                        ?.let { fragment ->
                            if (fragment is CourseFragment) {
                                // A detached course fragment is skipped, so tapping the guide then
                                // only dismisses it.
                                if (fragment.isDetached) {
                                    return@let
                                }
                                // A temporary package built from the guide data is set, openCourse
                                // runs with it, and the previous value is then restored. For
                                // example, a packageAttribute of null gives null, 1 gives
                                // "NORMAL", and 2 or any other value gives "ANNUAL".
                                fragment.viewModel.apply {
                                    val oldCoursePackage = coursePackageLive.value
                                    coursePackageLive.value = CoursePackage(
                                        attribute = when (guideBean.packageAttribute) {
                                            null -> {
                                                null
                                            }

                                            1 -> {
                                                "NORMAL"
                                            }

                                            else -> {
                                                "ANNUAL"
                                            }
                                        },
                                        id = guideBean.packageId,
                                        name = guideBean.courseName,
                                        termId = guideBean.termId,
                                        courseLessonType = guideBean.courseLessonType,
                                        courseId = guideBean.courseId,
                                    )
                                    openCourse(view, true)
                                    coursePackageLive.value = oldCoursePackage
                                }
                            }
                        }
                })
                .show()
            // The flag is cleared as soon as the popup is shown, whether or not the user taps it.
            KeyValueStore.getInstance().putBoolean("${AccountHelper.getUserId()}CHECK_MAIN_GUIDE", false)
        }
    }

    override fun needPlayBgmResId(): Int {
        // Returns 0 rather than a music resource while bgmStatus is off.
        return if (bgmStatus) R.raw.main_audio else 0
    }

    override fun onClick(v: View) {
        // Each tab plays the click sound before switching; other view ids are ignored.
        when (v.id) {
            R.id.tab_course -> {
                SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
                changeTab(COURSE_INDEX)
            }

            R.id.tab_create -> {
                SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
                changeTab(CREATE_INDEX)
            }

            R.id.tab_parent -> {
                SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
                changeTab(PARENT_INDEX)
            }
        }
    }

    /**
     * Releases the shared sound player, reports the exit event and stops the background music.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoundPlayer.getInstance(this).release()
        AnalyticsReporter.reportEvent("4")
        MLog.i(TAG, "user exit app")
        BackgroundMusicPlayer.stop()
    }

    /**
     * Sets scaleX and scaleY to the same value, about the view's pivot, which defaults to its
     * center.
     */
    private fun setScaleForViews(scale: Float, vararg views: View) {
        for (view in views) {
            view.apply {
                scaleX = scale
                scaleY = scale
            }
        }
    }

    /**
     * Only ACTION_DOWN is passed to the create fragment, and its handleListTouch result is
     * returned. Other actions, a null event, or a fragment of another type return false.
     */
    override fun onTouch(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val fragment = mFragmentArray[CREATE_INDEX]
            if (fragment is ArtifactFragment) {
                return fragment.handleListTouch(event)
            }
        }
        return false
    }

}
