package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.lite.module.course.model.Link

/**
 * 课程步骤页
 */
class MathStepsNextActivity : MathStepsActivity() {

    /**
     * Opens the steps page for link with the current course parameters.
     */
    override fun goNextUi(link: Link, isCompleted: Boolean?) {
        MathStepsActivity.start(
            this,
            mViewModel.courseDetailParams,
            mViewModel.courseName,
            link,
            mViewModel.linkList,
            mViewModel.nextLinkId,
            mViewModel.versionKey,
            isCompleted,
            true
        )
    }
}
