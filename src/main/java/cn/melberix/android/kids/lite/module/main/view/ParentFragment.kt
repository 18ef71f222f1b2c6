/*
 * Shows the parent screen as a fragment that binds a ParentViewModel to the fragment_parent layout
 * through the BaseFragment2 hooks. initData wires the view model into the data binding and asks it
 * to refresh user info. Each resume reloads courses only when the view model reports that a
 * refresh is due. After the first layout pass, adjustTopMargin moves the header and content down
 * together.
 */
package cn.melberix.android.kids.lite.module.main.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.databinding.FragmentParentBinding
import cn.melberix.android.kids.lite.http.net.BaseFragment2
import cn.melberix.android.kids.lite.module.main.viewmodel.ParentViewModel
import cn.melberix.android.kids.lite.views.LoadView

class ParentFragment : BaseFragment2<FragmentParentBinding, ParentViewModel>() {

    companion object {
        fun newInstance() = ParentFragment()
    }

    // Pushes the content down so it sits vertically centred on the screen
    private fun adjustTopMargin(fragment: ParentFragment) {
        // The posted runnable can run after the fragment is detached, and then the margins are
        // left alone.
        if (fragment.isDetached) return
        val screenY = ScreenUtils.getScreenHeight(KidsApplication.get())
        // Example: a 1920 px screen with 1200 px of content gives a target top of 360. If the
        // content now starts at 200, both margins grow by 160.
        val top = (screenY - fragment.dataBinding.contentLayout.height) / 2
        // Content only ever moves down. If it already sits at or below the centre, the margins
        // stay unchanged.
        if (top > fragment.dataBinding.contentLayout.top) {
            val diff = top - fragment.dataBinding.contentLayout.top
            (fragment.dataBinding.headerView.layoutParams as ConstraintLayout.LayoutParams).topMargin += diff
            (fragment.dataBinding.contentLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin += diff
        }
    }

    private var firstLoad = true

    override fun createViewModel(): ParentViewModel {
        // The non-null assertion throws NullPointerException if get() returns null.
        val application = KidsApplication.get()!!
        return ViewModelProvider(
            this,
            SavedStateViewModelFactory(application, this)
        ).get(ParentViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_parent
    }

    override fun createLoadView(): LoadView? {
        return dataBinding.loadView
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.isRefreshDue())
            viewModel.loadCourses()
    }

    override fun initData() {
        dataBinding.setViewModel(viewModel)
        dataBinding.setLifecycleOwner(this)
        // This is posted so it runs after layout, when contentLayout has a real height and top.
        // Before layout both would read as zero.
        dataBinding.contentLayout.post { adjustTopMargin(this@ParentFragment) }
        viewModel.refreshUserInfo()
    }
}
