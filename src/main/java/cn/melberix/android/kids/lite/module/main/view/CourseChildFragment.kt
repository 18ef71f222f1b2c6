/*
 * Shows a type's course packages on a circular carousel, plays the centred item's cover animation,
 * and stores purchase flags and the last chosen package in preferences. newInstance must set the
 * packages, parent CourseFragment and type before the view is created. onCreateView builds the
 * adapter and StarCircleLayoutManager, wires click and scroll callbacks, then posts a restore that
 * scrolls to the saved package. Scroll callbacks hide item labels while moving; on selection they
 * show the centred item and post its quick-entrance package to a CourseViewModel held by the
 * parent. A HomeEvent sent while going to background saves the current package id.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.http.net.BaseCourseViewModel2
import cn.melberix.android.kids.lite.module.main.adapter.CoursesAdapter
import cn.melberix.android.kids.lite.module.main.data.CoursePackage
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.module.main.viewholder.CoursesViewHolder
import cn.melberix.android.kids.lite.module.main.viewmodel.CourseViewModel
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.layoutManager.StarCircleLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseChildFragment : Fragment() {
	var packages: List<CoursePackage>? = null
	var courseFragment: CourseFragment? = null
	var courseType: Int = 0
	var pendingPosition: Int = 0
	lateinit var layoutManager: StarCircleLayoutManager
	lateinit var recyclerView: RecyclerView
	lateinit var reportText: TextView
	private var viewModel: CourseViewModel? = null

	companion object {
		fun newInstance(list: List<CoursePackage>?, fragment: Fragment?, type: Int): CourseChildFragment {
			val courseChildFragment = CourseChildFragment()
			courseChildFragment.packages = list
			// The cast throws if a non-null fragment is not a CourseFragment.
			if (fragment != null) courseChildFragment.courseFragment = fragment as CourseFragment
			courseChildFragment.courseType = type
			return courseChildFragment
		}

		private fun restoreSelection(rv: RecyclerView, fragment: CourseChildFragment) {
			// Scrolls to the saved index and keeps that same index in pendingPosition, which
			// playItemAt uses next; if no holder is bound at that position yet, playItemAt does
			// nothing.
			rv.scrollToPosition(fragment.findSelectedIndex()).also { fragment.pendingPosition = fragment.findSelectedIndex() }
			fragment.playItemAt(fragment.pendingPosition)
			fragment.courseFragment?.updateTrackAnimation(true)
			fragment.updateCurrentPackage()
		}
	}

	/**
	 * Returns the package only when it is flagged for quick entrance and its jumpType is one of
	 * the two listed values; otherwise it returns null, and updateCurrentPackage posts that null
	 * too.
	 */
	private fun findQuickEntrancePackage(position: Int): CoursePackage? {
		if (packages.isNullOrEmpty()) return null
		packages?.run {
			getOrNull(position)?.run {
				if (wasDisplayQuickEntrance) {
					if (jumpType == "HOME_PAGE_COURSE_TO_STUDY_JUMP" || jumpType == "HOME_PAGE_COURSE_UPDATE_JUMP") {
						return this
					}
				}
			}
		}
		return null
	}

	/**
	 * VIP is set if any package is bought, while materials access needs a bought package whose
	 * attribute is ANNUAL. For example, a bought MONTH package plus an unbought ANNUAL one gives
	 * vip true and materials false. A null or empty list writes false for both.
	 */
	private fun updatePurchaseState() {
		var isVip = false
		var isMaterialsAuthorized = false

		packages?.forEach { coursePackage ->
			if (coursePackage.wasBuy) {
				isVip = true
			}
			if (coursePackage.wasBuy && coursePackage.attribute == "ANNUAL") {
				isMaterialsAuthorized = true
			}
		}

		PrefsHelper.setVip(isVip)
		PrefsHelper.setMaterialsAuthorized(isMaterialsAuthorized)
	}

	/**
	 * The saved id is kept per courseType; an id of 0 or an id not in the list falls back to index
	 * 0.
	 */
	private fun findSelectedIndex(): Int {
		if (packages.isNullOrEmpty()) return 0

		val selectedId = PrefsHelper.getSelectedCoursePackageId(courseType)
		if (selectedId != 0L && packages != null && packages!!.isNotEmpty()) {
			for (i in packages!!.indices) {
				if (packages!![i].id == selectedId) return i
			}
		}
		return 0
	}

	/**
	 * 暂停指定位置的课包动画
	 */
	fun pauseItemAt(position: Int) {
		(recyclerView.findViewHolderForLayoutPosition(position) as? CoursesViewHolder)?.let { holder ->
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				// Animation calls run only above API level N_MR1; the labels are shown on every
				// level.
				holder.binding?.coverAnimation?.pauseAnimation()
			}
			holder.binding?.titleText?.visibility = View.VISIBLE
			holder.binding?.pathImage?.visibility = View.VISIBLE
		}
	}

	/**
	 * 恢复指定位置的课包动画
	 */
	fun resumeItemAt(position: Int) {
		(recyclerView.findViewHolderForLayoutPosition(position) as? CoursesViewHolder)?.let { holder ->
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				holder.binding?.coverAnimation?.resumeAnimation()
			}
			holder.binding?.titleText?.visibility = View.VISIBLE
			holder.binding?.pathImage?.visibility = View.VISIBLE
		}
	}

	/**
	 * 播放指定位置的课包动画
	 */
	fun playItemAt(position: Int) {
		(recyclerView.findViewHolderForAdapterPosition(position) as? CoursesViewHolder)?.let { holder ->
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				holder.binding?.coverAnimation?.playAnimation()
			}
			holder.binding?.titleText?.visibility = View.VISIBLE
			holder.binding?.pathImage?.visibility = View.VISIBLE
		}
	}

	/**
	 * Reads layoutManager, so it may only run after onCreateView has set it.
	 */
	fun updateCurrentPackage() {
		val coursePackage = findQuickEntrancePackage(layoutManager.getCurrentPosition())
		viewModel?.postCoursePackage(coursePackage)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_course_child, container, false)
		// The isRegistered check avoids a second registration when the view is recreated while the
		// fragment instance lives on; unregistering happens in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

		courseFragment?.run {
			// Scoping the ViewModel to the parent CourseFragment makes every child fragment of
			// that parent share one instance. Without a parent, viewModel stays null and all its
			// calls are skipped.
			this@CourseChildFragment.viewModel = ViewModelProvider(this, SavedStateViewModelFactory(KidsApplication.getApplication()!!, this)).get(CourseViewModel::class.java)
		}

		recyclerView = view.findViewById(R.id.recycler)
		reportText = view.findViewById(R.id.bottom_report)
		val coursesAdapter = CoursesAdapter(packages ?: ArrayList())
		layoutManager = StarCircleLayoutManager(
			0.8f,
			0.5f,
			-200,
		)

		// The report text is shown only for courseType 0.
		reportText.visibility = if (courseType == 0) View.VISIBLE else View.GONE

		coursesAdapter.setOnItemClickListener(object : CoursesAdapter.OnItemClickListener<List<CoursePackage>> {
			override fun onItemClick(position: Int, dataList: List<CoursePackage>) {
				SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
				// The click sound plays before the range check, so it also plays for an invalid
				// position.
				if (position < 0 || position >= dataList.size) return
				// A tap on an item that is not centred only scrolls it to the centre. A tap on the
				// centred item records the click, then loads the course if it is unlocked or shows
				// a toast if it is not.
				if (position != layoutManager.getCurrentPosition()) {
					recyclerView.smoothScrollToPosition(position)
				} else {
					val coursePackage = dataList[position]
					viewModel?.trackCourseClick(
						"package",
						coursePackage.termId.toString(),
						coursePackage.id.toString(),
						coursePackage.name,
						coursePackage.courseId.toString()
					)
					if (coursePackage.wasUnlock) {
						val baseCourseViewModel2: BaseCourseViewModel2? = viewModel
						baseCourseViewModel2?.loadCourseData(
							context,
							coursePackage.id,
							coursePackage.termId,
							coursePackage.attribute,
							coursePackage.name
						)
					} else {
						ToastUtils.showResToast(R.string.coursepkg_no_open)
					}
				}
			}
		})

		layoutManager.setOnScrollStateListener(object : StarCircleLayoutManager.ScrollStateListener {
			// Makes the onScrolling work run once per scroll; onItemSelected resets the flag for
			// the next scroll.
			private var isFirst: Boolean = true
			override fun onScrolling() {
				if (isFirst) {
					updateItemVisibility(true)
					isFirst = false

					refreshViewModelPackage()
					courseFragment?.updateTrackAnimation(false)
				}
			}

			override fun onIdle() {
				resumeItemAt(layoutManager.getCurrentPosition())
			}

			override fun onItemSelected(position: Int) {
				updateItemVisibility(false)
				isFirst = true
				updateCurrentPackage()
				courseFragment?.updateTrackAnimation(true)
			}
		})

		recyclerView.run {
			adapter = coursesAdapter
			layoutManager = this@CourseChildFragment.layoutManager
			// Posting defers the restore until the RecyclerView has its adapter and layout manager
			// and has had a chance to lay out.
			post { restoreSelection(this, this@CourseChildFragment) }
		}

		updatePurchaseState()
		return view
	}

	override fun onDestroy() {
		super.onDestroy()
		EventBus.getDefault().unregister(this)
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onHomeEvent(homeEvent: HomeEvent) {
		if (packages == null || packages!!.isEmpty()) return
		// Saves only when the event reports background and a user is logged in. An out-of-range
		// position stores 0L, which findSelectedIndex reads as index 0.
		if (!homeEvent.isForeground && MelbeRixAccountHelper.isLoggedIn()) {
			val packageId = if (layoutManager.getCurrentPosition() >= 0 && layoutManager.getCurrentPosition() < packages!!.size) packages!![layoutManager.getCurrentPosition()].id else 0L
			PrefsHelper.setSelectedCoursePackageId(courseType, packageId)
		}
	}

	override fun onPause() {
		super.onPause()
		// Pauses rather than stops, so onResume can continue the same animation.
		pauseItemAt(layoutManager.getCurrentPosition())
	}

	override fun onResume() {
		super.onResume()
		resumeItemAt(layoutManager.getCurrentPosition())
		updateCurrentPackage()
	}

	/**
	 * Pauses and hides the labels of every bound holder. When scrolling has ended, it shows the
	 * centred holder again and resumes its animation.
	 */
	fun updateItemVisibility(isScrolling: Boolean) {
		recyclerView.adapter?.run {
			val lastPosition = itemCount - 1
			if (lastPosition >= 0) {
				// Positions without a bound holder return null and are skipped.
				for (i in 0..lastPosition) {
					(recyclerView.findViewHolderForLayoutPosition(i) as? CoursesViewHolder)?.let { holder ->
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
							holder.binding?.coverAnimation?.pauseAnimation()
						}
						holder.binding?.titleText?.visibility = View.INVISIBLE
						holder.binding?.pathImage?.visibility = View.INVISIBLE
					}
				}
			}

			if (!isScrolling) {
				(recyclerView.findViewHolderForLayoutPosition(layoutManager.getCurrentPosition()) as? CoursesViewHolder)?.let { newHolder ->
					newHolder.binding?.titleText?.visibility = View.VISIBLE
					newHolder.binding?.pathImage?.visibility = View.VISIBLE
					newHolder.binding?.coverAnimation?.visibility = View.VISIBLE
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
						newHolder.binding?.coverAnimation?.resumeAnimation()
					}
				}
			}
		}
	}

	fun refreshViewModelPackage() {
		// Re-posts the package the ViewModel already holds, so observers receive it again when
		// scrolling starts.
		viewModel?.let { viewModel ->
			viewModel.postCoursePackage(viewModel.currentPackage)
		}
	}
}
