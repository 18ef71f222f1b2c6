/*
 * Full-screen popup that takes both its layout id and its view binding from the binder, and binds
 * only after inflation has finished.
 */
package cn.melberix.android.kids.lite.views.pop

import android.content.Context
import com.lxj.xpopup.impl.FullScreenPopupView

class FullPopupView protected constructor(
  context: Context,
  private val binder: LayoutBinder<FullPopupView>
) : FullScreenPopupView(context) {

  override fun getImplLayoutId(): Int = binder.getLayoutId()

  override fun onFinishInflate() {
    super.onFinishInflate()
    binder.bindData(this)
  }

}
