/*
 * Empty view model; all behavior comes from BaseViewModel.
 */
package cn.melberix.android.kids.lite.module.course.viewmodel;

import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel;

public class RecordQAViewModel extends BaseViewModel {
}
