package cn.melberix.android.kids.lite.module.guide.viewmodel

import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel

/**
 * View model of the guide and preview pages, which keep no state of their own.
 */
class GuideViewModel : BaseViewModel()
