/*
 * Shows the course home screen: a tab bar and a ViewPager2 with one page per course package, plus
 * floating guide icons and an entry that opens a web page. initData binds the view model and
 * builds the adapter and tab mediator, then observes two LiveData streams. packageItems fills the
 * pages and toggles the rotating track animation. coursePackageLive decides which guide icon,
 * ivDianping or popStatus, is shown and animated. Both icon animators are built lazily from the
 * binding, so they must not be touched before initData has run; onResume triggers course loading
 * when the view model reports a reload timeout.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.databinding.FragmentCourseBinding
import cn.melberix.android.kids.lite.http.net.BaseFragment2
import cn.melberix.android.kids.lite.module.course.model.EggAndStudyStatusBean
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.main.adapter.CourseViewPagerAdapter
import cn.melberix.android.kids.lite.module.main.data.CoursePackage
import cn.melberix.android.kids.lite.module.main.viewmodel.CourseViewModel
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.utils.setupDialogWindow
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.TabItemView
import cn.melberix.android.kids.lite.views.anim.RotateTrackAnimator
import cn.melberix.android.kids.lite.web.SpiritWebActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class CourseFragment : BaseFragment2<FragmentCourseBinding, CourseViewModel>(), TabLayout.OnTabSelectedListener {
    private var firstResume = true

    /**
     * Creates the rotating track animator on first use and reuses it afterwards. The orbit radius
     * is dp_334 × 0.78 / 2; if dp_334 resolves to 334 px, the radius is about 130.3 px. On first
     * creation the animator is started at once, so a first call with show false starts it and then
     * pauses it right away. Registering it as a lifecycle observer hands it the fragment's
     * lifecycle events.
     */
    fun updateTrackAnimation(show: Boolean) {
        mDataBinding.lottieView.visibility = (if (show) View.VISIBLE else View.GONE)
        val animator = trackAnimator
        val realAnimator =
            animator ?: RotateTrackAnimator.create(
                mDataBinding.lottieView,
                resources.getDimension(R.dimen.dp_334) * 0.78f / 2.0f
            ).also {
                trackAnimator = it
                lifecycle.addObserver(it)
                it.start()
            }
        if (show) {
            realAnimator.start()
        } else {
            realAnimator.pause()
        }
    }

    override fun createLoadView(): LoadView {
        return mDataBinding.loadView
    }

    override fun createViewModel(): CourseViewModel {
        // The `!!` throws if the application instance is not yet available. The saved-state
        // factory scopes the view model to this fragment.
        return ViewModelProvider(this, SavedStateViewModelFactory(KidsApplication.get()!!, this))[CourseViewModel::class.java]
    }

    override fun getLayoutId() = R.layout.fragment_course

    /**
     * currentTab holds the index of the last selected tab, and the tab mediator uses it to restore
     * the page after the tabs are rebuilt. currentPackage is the last package handled by the
     * coursePackageLive observer and is compared by identity.
     */
    val logTag = "CourseFragment"
    var currentTab = 0
    var currentPackage: CoursePackage? = null
    override fun initData() {
        mDataBinding.viewModel = viewModel
        mDataBinding.lifecycleOwner = this
        // Ties the sound pool to this fragment's lifecycle events.
        lifecycle.addObserver(SoundPoolManager.getInstanceLazy())

        // 初始化 Retry BUTTON
        mDataBinding.loadView.getView<View>(R.id.btn_err).setOnClickListener {
            viewModel.reload(true)
        }
        mDataBinding.loadView.getView<View>(R.id.btn_emp).setOnClickListener {
            viewModel.reload(true)
        }
        // 修复标签栏因沉浸式状态栏高度问题
        run {
            // Pushes the tab bar down by the notch height, so the tabs are not drawn under the
            // display cutout.
            val notchHeight = NotchManager.getInstance().getNotchHeight(requireActivity())
            val params = mDataBinding.tabLayout.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin += notchHeight
        }
        // Swiping is disabled, so pages change only through tab selection or setCurrentItem.
        mDataBinding.viewPager.isUserInputEnabled = false
        // Requires packageItems to already hold a list; a null value throws here.
        val courseViewPagerAdapter = CourseViewPagerAdapter(this, viewModel.packageItems.value!!)
        mDataBinding.viewPager.adapter = courseViewPagerAdapter
        // autoRefresh is true, so the tabs are rebuilt whenever the adapter reports a data change,
        // including the notifyDataSetChanged in the packageItems observer. smoothScroll is false,
        // so tab clicks jump straight to the page.
        TabLayoutMediator(mDataBinding.tabLayout, mDataBinding.viewPager, true, false) { tab, position ->
            if (courseViewPagerAdapter.items.isNullOrEmpty()) {
                return@TabLayoutMediator
            }
            // With a single package the tab bar is hidden, and that package's name is shown as a
            // subtitle instead.
            if (courseViewPagerAdapter.items.size == 1) { // 只有一个课程包时，隐藏 tab，不需要 TabLayout 的滚动效果.
                mDataBinding.run {
                    tabLayout.visibility = View.GONE
                    subtitleText.visibility = View.VISIBLE
                    subtitleText.text = this@CourseFragment.viewModel.packageItems.value?.get(position)?.contentTypeName ?: ""
                }
            } else {
                mDataBinding.run {
                    // Two tabs are centred, and three or more are start-aligned.
                    tabLayout.tabGravity = if (courseViewPagerAdapter.items.size == 2) TabLayout.GRAVITY_CENTER else TabLayout.GRAVITY_START
                    tabLayout.visibility = View.VISIBLE
                    subtitleText.visibility = View.GONE
                    val tabItemView = TabItemView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        ).apply { gravity = Gravity.CENTER }
                    }
                    tab.customView = tabItemView
                    (tab.customView as TabItemView).setItemContent(
                        this@CourseFragment.viewModel.packageItems.value?.get(position)?.shortContentTypeName,
                        this@CourseFragment.viewModel.packageItems.value?.get(position)?.contentTypeName,
                        this@CourseFragment.viewModel.getIconRes(
                            this@CourseFragment.viewModel.packageItems.value?.get(
                                position
                            )?.contentType
                        )
                    )

                    // 判断是否需要新写更新后，当前页或者第一次进入页面，tab 应该选中第0
                    if ((currentTab >= courseViewPagerAdapter.items.size && position == 0)) {
                        tabItemView.applyUnselectedStyle()
                        viewPager.setCurrentItem(0, false)
                    } else if (currentTab == position) {
                        tabItemView.applyUnselectedStyle()
                        viewPager.setCurrentItem(currentTab, false)
                    } else {
                        tabItemView.applySelectedStyle()
                    }
                }
            }
        }.attach()
        mDataBinding.tabLayout.addOnTabSelectedListener(this)

        // A non-null list replaces the adapter data, which rebuilds the tabs through the mediator.
        // The track animation is shown only while the list is non-empty; a null value is ignored.
        viewModel.packageItems.observe(this) {
            if (it != null) {
                courseViewPagerAdapter.items = viewModel.packageItems.value!!
                courseViewPagerAdapter.notifyDataSetChanged()
                if (it.isEmpty()) {
                    updateTrackAnimation(false)
                } else {
                    updateTrackAnimation(true)
                }
            }
        }

        viewModel.coursePackageLive.observe(this) {
            Logger.debug(logTag, "it = $it")
            // When logged out, both guide icons are disabled and the fast-enter bar is turned into
            // a padded text-only login prompt.
            if (!MelbeRixAccountHelper.isLoggedIn()) {
                setDianpingEnabled(false)
                setPopStatusEnabled(false)
                mDataBinding.layoutFastEnter.run {
                    visibility = View.VISIBLE
                    setText(R.string.login_tip)
                    compoundDrawablePadding = 0
                    setPadding(
                        resources.getDimension(R.dimen.dp_26).toInt(),
                        resources.getDimension(R.dimen.dp_8).toInt(),
                        resources.getDimension(R.dimen.dp_26).toInt(),
                        resources.getDimension(R.dimen.dp_8).toInt()
                    )
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_14))
                    setCompoundDrawables(null, null, null, null)
                }
            } else {
                mDataBinding.layoutFastEnter.visibility = View.GONE
                // A package without the quick-entrance flag disables both icons. No branch of the
                // when below matches such a package, so currentPackage keeps its previous value.
                if (it != null && !it.wasDisplayQuickEntrance) {
                    setDianpingEnabled(false)
                    setPopStatusEnabled(false)
                }
                when {
                    // A null package hides both icons and clears currentPackage.
                    it == null -> {
                        hideDianping()
                        hidePopStatus()
                        currentPackage = it
                    }
                    it.wasDisplayQuickEntrance -> {
                        it.jumpType?.let { type ->
                            when (type) {
                                "HOME_PAGE_COURSE_TO_STUDY_JUMP" -> {
                                    // If the same object is emitted again, the popStatus icon is
                                    // only re-enabled. A different package reloads its preview
                                    // image and replays the pop animation from the start.
                                    if (currentPackage === it) {
                                        setPopStatusEnabled(true)
                                    } else {
                                        Glide.with(mDataBinding.shadowImage.context)
                                            .load(it.coursePreviewUrl.orEmpty()).apply(bitmapOptions).into(mDataBinding.shadowImage)
                                        hideDianping()
                                        showPopStatus()
                                    }
                                }
                                "HOME_PAGE_COURSE_UPDATE_JUMP" -> {
                                    // The same identity rule applies here: a repeat emission only
                                    // re-enables ivDianping, while a new package hides popStatus
                                    // and replays the ivDianping guide.
                                    if (currentPackage === it) {
                                        setDianpingEnabled(true)
                                    } else {
                                        hidePopStatus()
                                        showDianpingGuide()
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        // Stored so that the next emission can be compared against it by identity.
                        currentPackage = it
                    }
                }
            }
        }
        // The analytics event is reported before the login check, so taps while logged out are
        // counted too. When logged in, a null studyStatus opens the web page directly; otherwise
        // handleStudyStatus chooses between the web page and the class dialog.
        mDataBinding.animatedImage.setOnClickListener {
            // Codemon 入口埋点
            AnalyticsReporter.reportCodemonEnter()
            viewModel.trackCourseClick("codemon_enter")
            if (!MelbeRixAccountHelper.isLoggedIn()) { // 没有登录时，提示用户登录
                showLoginGuideDialog()
                return@setOnClickListener
            }
            val status = viewModel.studyStatus
            status?.let(::handleStudyStatus) ?: openSpiritWeb()
        }
        mDataBinding.popStatus.setOnClickListener {
            viewModel.openCourse(it)
        }
        mDataBinding.ivDianping.setOnClickListener {
            viewModel.openCourse(it)
        }
    }

    /**
     * Read once when the fragment is constructed, from the application context.
     */
    val screenWidth: Int = ScreenUtils.getScreenWidth(KidsApplication.get())

    /**
     * Center-crops the preview, then rounds all corners by 20 dp. It is used for the shadowImage
     * preview.
     */
    val bitmapOptions by lazy {
        RequestOptions.bitmapTransform(
            MultiTransformation(
                CenterCrop(),
                RoundedCornersTransformation(ScreenUtils.dp2px(context, 20f), 0)
            )
        )
    }

    /**
     * For a 1080 px wide screen, the distance is 1080 / 2 × 0.8 = 432 px; the division by 2 is
     * integer division. For 500 ms the icon rises by the distance, fades from 0.5 to 1 and scales
     * from 0 to 1. After that it bobs between -432 and -427 px every 800 ms, repeating without end
     * until cancelled.
     */
    private val dianpingAnimator by lazy {
        val distance = screenWidth / 2 * 0.8f
        ObjectAnimator.ofFloat(mDataBinding.ivDianping, "translationY", 0f, -distance).setDuration(500).let {
            ObjectAnimator.ofFloat(mDataBinding.ivDianping, "alpha", 0.5f, 1f).setDuration(500).apply {
                // 不可点击时取消动画并隐藏
                addUpdateListener { animator ->
                    if (!mDataBinding.ivDianping.isClickable) {
                        animator.cancel()
                        mDataBinding.ivDianping.visibility = View.GONE
                    }
                }
            }.let { a1 ->
                ObjectAnimator.ofFloat(mDataBinding.ivDianping, "scaleX", 0f, 1.0f).setDuration(500).let { a2 ->
                    ObjectAnimator.ofFloat(mDataBinding.ivDianping, "scaleY", 0f, 1.0f).setDuration(500).let { a3 ->
                        ObjectAnimator.ofFloat(mDataBinding.ivDianping, "translationY", -distance, -distance + 5, -distance).setDuration(800).apply {
                            repeatCount = ValueAnimator.INFINITE
                            repeatMode = ValueAnimator.RESTART
                        }.let { a4 ->
                            AnimatorSet().apply {
                                play(it).with(a1).with(a2).with(a3).before(a4)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * This animator is like dianpingAnimator but also slides right by half the distance. On a 1080
     * px screen that is 216 px right and 432 px up, followed by the same endless 5 px bob.
     */
    private val popStatusAnimator by lazy {
        val distance = screenWidth / 2 * 0.8f
        ObjectAnimator.ofFloat(mDataBinding.popStatus, "translationX", 0f, distance / 2).setDuration(500).let {
            ObjectAnimator.ofFloat(mDataBinding.popStatus, "translationY", 0f, -distance).setDuration(500).let { a0 ->
                ObjectAnimator.ofFloat(mDataBinding.popStatus, "alpha", 0.5f, 1.0f).setDuration(500).apply {
                    // 不可点击时取消动画并隐藏
                    addUpdateListener { animator ->
                        if (!mDataBinding.popStatus.isClickable) {
                            animator.cancel()
                            mDataBinding.popStatus.visibility = View.GONE
                        }
                    }
                }.let { a1 ->
                    ObjectAnimator.ofFloat(mDataBinding.popStatus, "scaleX", 0f, 1.0f).setDuration(500).let { a2 ->
                        ObjectAnimator.ofFloat(mDataBinding.popStatus, "scaleY", 0f, 1.0f).setDuration(500).let { a3 ->
                            ObjectAnimator.ofFloat(mDataBinding.popStatus, "translationY", -distance, -distance + 5, -distance).setDuration(800).apply {
                                repeatCount = ValueAnimator.INFINITE
                                repeatMode = ValueAnimator.RESTART
                            }.let { a4 -> AnimatorSet().apply { play(a0).with(it).with(a1).with(a2).with(a3).before(a4) } }
                        }
                    }
                }
            }
        }
    }

    /**
     * Disabling sets alpha to 0 but leaves visibility unchanged, so the view stays laid out yet
     * cannot be seen or clicked. Enabling also makes the view visible.
     */
    private fun setDianpingEnabled(enable: Boolean) {
        mDataBinding.ivDianping.run {
            isClickable = enable
            alpha = if (enable) 1.0f else 0.0f
            if (enable) visibility = View.VISIBLE
        }
    }

    private fun setPopStatusEnabled(enable: Boolean) {
        mDataBinding.popStatus.run {
            isClickable = enable
            alpha = if (enable) 1.0f else 0.0f
            if (enable) visibility = View.VISIBLE
        }
    }

    /**
     * The icon is reset first so the animation starts from scale 0. It is made clickable before
     * starting, because the alpha update listener would otherwise cancel the animation on its
     * first frame.
     */
    private fun showDianpingGuide() {
        hideDianping()
        mDataBinding.ivDianping.isClickable = true
        mDataBinding.ivDianping.visibility = View.VISIBLE
        dianpingAnimator.start()
    }

    private fun handleStudyStatus(data: EggAndStudyStatusBean) = when {
        data.studyStatus -> openSpiritWeb()
        else -> showGuideClassDialog()
    }

    /**
     * The action loads the first unlocked package found across all items in list order, skipping
     * items whose packageList is null. The toast is shown only when no unlocked package exists,
     * because finding one returns from the lambda early.
     */
    private fun showGuideClassDialog() {
        showGuideDialog(R.string.go_to_class_for_sprite_egg, R.string.go_to_class) {
            viewModel.packageItems.value?.run {
                for (item in this) {
                    val list = item.packageList ?: continue
                    for (pkg in list) {
                        if (pkg.wasUnlock) {
                            this@CourseFragment.viewModel.loadCourseData(this@CourseFragment.context, pkg.id, pkg.termId, pkg.attribute)
                            return@showGuideDialog
                        }
                    }
                }
            }
            ToastUtils.showResToast(R.string.params_error)
        }
        Logger.warn(logTag, "show guide class dialog")
    }

    /**
     * Inflates the guide layout into a plain Dialog and shows it before wiring the views. The
     * action button runs onAction first and then dismisses the dialog; the close icon only
     * dismisses it.
     */
    private fun showGuideDialog(@StringRes tipResId: Int, @StringRes buttonResId: Int, onAction: () -> Unit) {
        val view = View.inflate(context, R.layout.dialog_guide, null)
        val dialog = Dialog(requireContext())
        dialog.setContentView(view)
        dialog.setupDialogWindow(dialog.context, true)
        dialog.show()

        view.findViewById<FontTextView>(R.id.tv_guide_tips).setText(tipResId)

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<FontTextView>(R.id.go_destination).let {
            it.setText(buttonResId)
            it.setOnClickListener { _ ->
                onAction()
                dialog.dismiss()
            }
        }
        Logger.warn(logTag, "showGuideDialog")
    }

    private fun showLoginGuideDialog() {
        showGuideDialog(R.string.login_play_with_sprite, R.string.login_immediately) {
            context?.startActivity(Intent(context, LoginMainActivity::class.java))
        }
    }

    /**
     * Does nothing when the fragment has no context. It passes the current account token and user
     * id to the web activity.
     */
    private fun openSpiritWeb() {
        context?.let {
            SpiritWebActivity.launch(it, MelbeRixAccount.getAccountToken(), MelbeRixAccountHelper.getUserId().toString())
            Logger.warn(logTag, "enter spirit web")
        }
    }

    /**
     * This mirrors showDianpingGuide: reset, make clickable, then start, for the same reason.
     */
    private fun showPopStatus() {
        hidePopStatus()
        mDataBinding.popStatus.isClickable = true
        mDataBinding.popStatus.visibility = View.VISIBLE
        popStatusAnimator.start()
    }

    /**
     * Cancels the animation and puts the icon back at the animation's start values, with scale 0
     * so it is not visible. It is also made non-clickable, which stops any running alpha listener
     * from keeping it shown.
     */
    private fun hideDianping() {
        dianpingAnimator.cancel()
        mDataBinding.ivDianping.run {
            translationY = 0f
            alpha = 0.5f
            scaleX = 0f
            scaleY = 0f
            isClickable = false
        }
    }

    private fun hidePopStatus() {
        popStatusAnimator.cancel()
        mDataBinding.popStatus.run {
            translationX = 0f
            translationY = 0f
            alpha = 0.5f
            scaleX = 0f
            scaleY = 0f
            isClickable = false
        }
    }

    /**
     * Created lazily by updateTrackAnimation and kept for reuse.
     */
    private var trackAnimator: RotateTrackAnimator? = null

    companion object {
        fun newInstance(): CourseFragment = CourseFragment()
    }

    /**
     * Restyles the tab with applyDefaultStyle only when the position actually changes. It then
     * records the new index for tab rebuilds and reports the click for every selection.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.run {
            if (currentTab != position) {
                (tab.customView as? TabItemView)?.applyDefaultStyle()
            }
            currentTab = position
            viewModel.reportTabClick(position)
        }
    }

    /**
     * A tab losing selection receives applySelectedStyle, which matches how the mediator styles
     * tabs that are not current.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        (tab?.customView as? TabItemView)?.applySelectedStyle()
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    /**
     * Courses load only when the view model reports that its reload interval has passed. true is
     * passed only on the first such load, after which firstResume stays false.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.isReloadTimeout()) {
            viewModel.loadCourses(firstResume)
            if (firstResume) {
                firstResume = false
            }
        }
    }
}
