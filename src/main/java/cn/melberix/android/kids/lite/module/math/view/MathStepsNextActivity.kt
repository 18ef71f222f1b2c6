package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel

/**
 * 课程步骤页
 */
class MathStepsNextActivity : MathStepsActivity() {

    /**
     * Opens the steps page for link with the current course parameters; throws if mViewModel is
     * not a MathStepsViewModel.
     */
    override fun goNextUi(link: Link, isCompleted: Boolean?) {
        MathStepsActivity.start(
            this,
            mViewModel.courseDetailParams,
            mViewModel.courseName,
            link,
            (mViewModel as MathStepsViewModel).linkList,
            mViewModel.nextLinkId,
            mViewModel.versionKey,
            isCompleted,
            true
        )
    }
}
