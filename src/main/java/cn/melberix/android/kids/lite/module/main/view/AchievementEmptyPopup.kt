/*
 * Shows a full-screen popup. Its close button dismisses it. Its study button either shows a toast
 * saying there is nothing to study, or dismisses the popup and runs the supplied action.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.content.Context
import androidx.databinding.DataBindingUtil
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.databinding.ViewArchievementEmptyBinding
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.lxj.xpopup.impl.FullScreenPopupView

open class AchievementEmptyPopup(
    context: Context, var coursePathExtra: CoursePathExtra, var action: (() -> Unit)?
) : FullScreenPopupView(context) {

    var mDatabinding: ViewArchievementEmptyBinding? = null

    /**
     * The FullScreenPopupView base class inflates this layout as the popup's content.
     */
    override fun getImplLayoutId(): Int = R.layout.view_archievement_empty

    override fun onCreate() {
        super.onCreate()
        mDatabinding = DataBindingUtil.bind(findViewById(R.id.layout_root))
        mDatabinding?.apply {
            bClose.setOnClickListener {
                dismiss()
            }
            dStudy.setOnClickListener {
                // No term and no package means there is nothing to study yet
                if (coursePathExtra.termId == -1L && coursePathExtra.packageId == -1L) {
                    ToastUtils.showResToast(R.string.no_study_course)
                } else {
                    // Reached when at least one of the two ids differs from -1. The popup is
                    // dismissed first and then the action runs; a null action only closes the
                    // popup.
                    dismiss()
                    action?.invoke()
                }
            }
        }
    }
}
