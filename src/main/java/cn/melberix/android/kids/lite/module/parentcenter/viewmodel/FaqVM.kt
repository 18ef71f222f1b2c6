/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package cn.melberix.android.kids.lite.module.parentcenter.viewmodel

import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel

class FaqVM : BaseViewModel() {

}
