package cn.melberix.android.kids.lite.module.math.view

import androidx.databinding.ViewDataBinding
import cn.melberix.android.kids.lite.http.net.BaseFragment2
import cn.melberix.android.kids.lite.http.net.BaseViewModel2

/**
 * A tab of an interactive lesson (the video, or a tool: Kids, robot, MengXin): its tab and task
 * icons, and what it does when shown, hidden, submitted or left.
 */
abstract class InteractiveCourseFragment<DB : ViewDataBinding, VM : BaseViewModel2> : BaseFragment2<DB, VM>() {

    /** Icon of the submit (upload) button; 0 keeps the host's own. */
    open fun submitIconRes(): Int = 0

    /** Icon of the tool button while this tool is off. */
    open fun programOffIconRes(): Int = 0

    /** Icon of this tab. */
    open fun getIconRes(): Int = 0

    val uploadIconRes: Int get() = submitIconRes()

    val programIconRes: Int get() = programOffIconRes()

    fun getTabIcon(): Int = getIconRes()

    fun getTaskIcon(): Int = submitIconRes()

    open fun initView() {}

    override fun initData() {
        super.initData()
        initView()
    }

    open fun onPageShow() {}

    open fun onVisible() {}

    open fun onInvisible() {}

    fun onTabShow() {
        onPageShow()
        onVisible()
    }

    fun onTabHide() {
        onInvisible()
    }

    /** Submits this tab's work, then runs action. */
    open fun onSubmit(action: () -> Unit) {
        action()
    }

    fun onTaskClick(action: () -> Unit) = onSubmit(action)

    open fun onBack() {}

    open fun onLoaded() {}

    open fun onDestroyKids() {}

    open fun onHomeBackground() {}

    /** Asks before leaving the lesson; runs onConfirm when the child may leave. */
    open fun confirmExit(onConfirm: () -> Unit) {
        onConfirm()
    }
}
