/*
 * Declares a view model with no members of its own, relying entirely on BaseViewModel.
 */
package cn.melberix.android.kids.lite.module.course.viewmodel

import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel

class CourseDetailViewModel : BaseViewModel() {
}
