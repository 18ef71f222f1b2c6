/*
 * Step fragment that only supplies the not-supported-type layout and takes every other behavior
 * from the base step fragment.
 */
package cn.melberix.android.kids.lite.module.math.view

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.databinding.FragmentNotSupportTypeBinding
import cn.melberix.android.kids.lite.http.net.BaseViewModel2

class NotSupportStepFragment : MathStepFragment<FragmentNotSupportTypeBinding, BaseViewModel2>() {

    override fun getLayoutId(): Int = R.layout.fragment_not_support_type

}
