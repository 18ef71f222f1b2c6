package cn.melberix.android.kids.lite.module.math.viewmodel

import cn.melberix.android.kids.lite.http.net.BaseViewModel2

/**
 * View model of a programming step; the step's state lives in the shared MathStepsViewModel.
 */
class KidsViewModel : BaseViewModel2()
