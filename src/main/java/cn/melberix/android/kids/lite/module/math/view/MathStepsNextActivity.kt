package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel

/**
 * 课程步骤页
 */
class MathStepsNextActivity : MathStepsActivity() {

    /**
     * Opens the steps page for link with the current course parameters; throws if viewModel2 is
     * not a MathStepsViewModel.
     */
    override fun goNextUi(link: Link, isCompleted: Boolean?) {
        MathStepsActivity.start(
            this,
            viewModel2.courseDetailParams,
            viewModel2.courseName,
            link,
            (viewModel2 as MathStepsViewModel).linkList,
            viewModel2.nextLinkId,
            viewModel2.versionKey,
            isCompleted,
            true
        )
    }
}
