/*
 * Full-screen XPopup popup whose body is the load_common_load layout returned from
 * getImplLayoutId; touches go to the base handling.
 */
package cn.melberix.android.kids.lite.module.course.pop

import android.view.MotionEvent
import cn.melberix.android.kids.b2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

class LoadingPop protected constructor() : FullScreenPopupView(null) {
    override fun onTouchEvent(event: MotionEvent?): Boolean { return super.onTouchEvent(event) }

    override fun getImplLayoutId() = R.layout.load_common_load
}
