/*
 * Runs a two-mode creation screen: a course list and a free-creation works list, switched by a tab
 * image whose region callback updates the view model's observable mode flags. initData binds the
 * view model, wires each RecyclerView to an adapter that the view model also keeps, and pushes the
 * title and both lists down by the notch height. A primary click on a course item checks the
 * network, then either fetches the course path or reuses the one already stored before loading
 * course data. When the view model signals a guide, a two-step overlay is inflated on top of the
 * root layout.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.databinding.FragmentArtifactBinding
import cn.melberix.android.kids.lite.http.net.BaseFragment2
import cn.melberix.android.kids.lite.module.main.adapter.ArtifactCourseAdapter
import cn.melberix.android.kids.lite.module.main.adapter.ArtifactsAdapter
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra
import cn.melberix.android.kids.lite.module.main.viewmodel.ArtifactViewModel
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.TabImageView

class ArtifactFragment : BaseFragment2<FragmentArtifactBinding, ArtifactViewModel>() {

    companion object {
        fun newInstance(): ArtifactFragment = ArtifactFragment()
    }

    /**
     * Set only at the end of binding in initData. Until then, handleListTouch returns false, so
     * touches that arrive before the views are wired are ignored.
     */
    private var initialized: Boolean = false

    lateinit var mainActivity: MainActivity

    private val guideListener = object : ArtifactViewModel.OnGuideListener {
        override fun onGuide() {
            showArtifactGuide()
        }
    }

    override fun getLayoutId() = R.layout.fragment_artifact

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        mainActivity = context as MainActivity
    }

    override fun createViewModel(): ArtifactViewModel {
        // The view model is scoped to this fragment and built with a saved-state factory; the !!
        // throws if KidsApplication.get() returns null.
        return ViewModelProvider(this, SavedStateViewModelFactory(KidsApplication.get()!!, this)).get(ArtifactViewModel::class.java)
    }

    override fun createLoadView(): LoadView? {
        return mDataBinding.loadView
    }

    override fun initData() {
        mDataBinding.viewModel = viewModel
        mDataBinding.lifecycleOwner = this
        initialized = true

        mDataBinding.tabImage.regionListener = object : TabImageView.RegionListener {
            override fun onRegionChanged(isStandard: Boolean) {
                applyMode(isStandard)
                SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
            }
        }

        // The same listener goes to loadData and is also stored on the view model, so both routes
        // end in showArtifactGuide.
        viewModel.loadData(guideListener)
        viewModel.onGuideListener = guideListener

        //处理刘海屏
        val notchHeight = NotchManager.getInstance().getNotchHeight(requireActivity())
        // The margin is added to, not replaced: with a notch height of 80 px, a top margin of 20
        // becomes 100.
        listOf(mDataBinding.ctTitle, mDataBinding.recyclerCourse, mDataBinding.recyclerFreeCreate).forEach {
            (it.layoutParams as ConstraintLayout.LayoutParams).topMargin += notchHeight
        }
        //Course
        with(mDataBinding.recyclerCourse) {
            val adapter = ArtifactCourseAdapter(viewModel.courseList)
            this.adapter = adapter
            var gridLayoutManager = GridLayoutManager(mainActivity, 2, GridLayoutManager.VERTICAL, false)
            gridLayoutManager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // While the list is null or empty, any item spans both columns. Otherwise
                    // items sit two to a row, so 3 courses take 2 rows.
                    return if (adapter.dataList.isNullOrEmpty()) 2 else 1
                }
            }
            this.layoutManager = gridLayoutManager
            // The view model keeps this adapter, and the click listener below is attached through
            // that reference.
            viewModel.courseAdapter = adapter

            viewModel.courseAdapter!!.clickListener = object : ArtifactCourseAdapter.ClickListener {
                override fun onSecondaryClick() {
                    // Switches to free mode without the click sound that the tab's region callback
                    // plays.
                    applyMode(false)
                }

                override fun onPrimaryClick() {
                    // Stops before any request when offline, so neither the fetch nor the load
                    // runs.
                    if (!NetworkUtils.isNetworkAvailable(mainActivity)) {
                        ToastUtils.showResToast(R.string.cm_no_network_hint)
                        return
                    }
                    // With no stored path, the course is loaded only on a successful fetch; any
                    // other outcome is left to ResultCallbackImpl.
                    if (viewModel.coursePathExtra == null) {
                        viewModel.fetchCoursePath(object : ResultCallbackImpl<CoursePathExtra>() {
                            override fun success(t: CoursePathExtra) {
                                viewModel.loadCourseData(mainActivity, t.packageId, t.termId, t.attribute, t.packageName)
                            }
                        })
                    } else {
                        // A zero term, a zero package and a null attribute together mean there is
                        // no course, so the user gets a toast and nothing loads.
                        if (viewModel.coursePathExtra!!.termId == 0L && viewModel.coursePathExtra!!.packageId == 0L && viewModel.coursePathExtra!!.attribute == null) {
                            ToastUtils.showResToast(R.string.no_course)
                            return
                        }

                        viewModel.coursePathExtra?.let {
                            viewModel.loadCourseData(mainActivity, it.packageId, it.termId, it.attribute, it.packageName)
                        }
                    }
                }
            }
        }
        //Free
        with(mDataBinding.recyclerFreeCreate) {
            layoutManager = GridLayoutManager(mainActivity, 2, GridLayoutManager.VERTICAL, false)
            val adapter = ArtifactsAdapter(viewModel.workList)
            this.adapter = adapter
            viewModel.artifactsAdapter = adapter
        }
    }

    /**
     * 应用模式变化
     */
    private fun applyMode(isStandard: Boolean) {
        // true means course mode. Exactly one of showCourseEntry and showFreeEntry is set true, so
        // the two entries are never shown at once.
        viewModel.isCourseMode.set(isStandard)
        if (isStandard) {
            mDataBinding.tabImage.setImageResource(R.drawable.create_course)
            viewModel.showCourseEntry.set(true)
            viewModel.showFreeEntry.set(false)
        } else {
            mDataBinding.tabImage.setImageResource(R.drawable.create_free)
            viewModel.showCourseEntry.set(false)
            viewModel.showFreeEntry.set(true)
        }
    }


    /**
     * 传递给adapter处理列表触摸事件
     */
    fun handleListTouch(ev: MotionEvent): Boolean {
        if (!initialized) {
            return false
        }

        // Only an ArtifactsAdapter can hide its delete button, and its result is passed back to
        // the caller unchanged.
        val adapter = mDataBinding.recyclerFreeCreate.adapter
        return if (adapter is ArtifactsAdapter) {
            adapter.hideDeleteButtonIfOutside(ev)
        } else {
            false
        }
    }

    /**
     * 展示新手指引
     */
    fun showArtifactGuide() {
        val layout = mDataBinding.root as ConstraintLayout
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.shade_artifact_guide_course, null)
        val ivTab = view.findViewById<TabImageView>(R.id.iv_tab)
        val group1 = view.findViewById<Group>(R.id.group_1)
        val group2 = view.findViewById<Group>(R.id.group_2)
        val tvKnowTip = view.findViewById<FontTextView>(R.id.tv_know_tip)
        val tvKnow = view.findViewById<FontTextView>(R.id.tv_know)
        // The first button moves the guide to step two. It hides group 1, shows group 2, sets both
        // the overlay tab and the real tab to the free image, and shows the free entry.
        tvKnowTip.setOnClickListener {
            group1.visibility = View.GONE
            group2.visibility = View.VISIBLE
            ivTab.setImageResource(R.drawable.create_free)
            mDataBinding.tabImage.setImageResource(R.drawable.create_free)

            // 设置当前创作页为自由创作(免费)
            viewModel.showCourseEntry.set(false)
            viewModel.showFreeEntry.set(true)
        }
        // The second button ends the guide by removing the overlay from the root.
        tvKnow.setOnClickListener {
            layout.removeView(view)
        }
        // The empty listener consumes taps so they do not reach the views under the overlay.
        view.setOnClickListener {  }
        view.layoutParams = params
        // Added last, so the overlay draws over every existing child of the root.
        layout.addView(view)
    }
}
