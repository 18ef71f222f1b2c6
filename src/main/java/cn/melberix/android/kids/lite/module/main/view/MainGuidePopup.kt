/*
 * Shows a full-screen guide overlay whose background image depends on courseType. Tapping the
 * image passes the tapped view to the optional callback and then dismisses the popup; the close
 * button only dismisses it.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import com.lxj.xpopup.impl.FullScreenPopupView

open class MainGuidePopup(context: Context, var courseType: Int?, var mCallBack: ((View) -> Unit)?) :
    FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_main_guide
    }

    override fun onCreate() {
        super.onCreate()
        // courseType 2 selects the free image and 1 or 3 select the normal one; null or any other
        // value keeps the image the layout already has.
        when (courseType) {
            2 -> {
                findViewById<ImageView>(cn.melberix.android.kids.lite.R.id.iv_bg).setImageResource(R.drawable.main_guide_free)
            }

            1, 3 -> {
                findViewById<ImageView>(cn.melberix.android.kids.lite.R.id.iv_bg).setImageResource(R.drawable.main_guide_normal)
            }
        }
        findViewById<ImageView>(cn.melberix.android.kids.lite.R.id.iv_bg).setOnClickListener {
            // A null callback skips the action, but the tap still reaches dismiss().
            mCallBack?.invoke(it)
            dismiss()
        }
        findViewById<ImageView>(cn.melberix.android.kids.lite.R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
