/*
 * Shows the empty placeholder row of the artwork list. It is typed on WorksRB but displays no item
 * data. On screens whose width-to-height ratio is at least 0.75, initViews copies the root
 * layout's constraints. It then sets smaller top margins on textView2 and view_bg_read from
 * dimension resources and applies the set back.
 */
package cn.melberix.android.kids.lite.module.main.viewholder

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.databinding.RecyclerEmptyItemArtifactBinding
import cn.melberix.android.kids.lite.db.table.WorksRB

class ArtifactCourseEmptyViewHolder(parent: ViewGroup) :
    BaseViewHolder<RecyclerEmptyItemArtifactBinding, WorksRB>(parent, R.layout.recycler_empty_item_artifact) {

    override fun initViews() {
        // Tighter top margins on screens with a width/height ratio of 3:4 or wider
        if (ScreenUtils.getScreenWidth(KidsApplication.get()) * 1.0f / ScreenUtils.getScreenHeight(KidsApplication.get()) >= 0.75f) {
            val constraintSet = ConstraintSet()
            // clone copies the current constraints, so applyTo changes only these two margins.
            constraintSet.clone(binding!!.rootLayout)
            constraintSet.setMargin(
                R.id.textView2, ConstraintSet.TOP, KidsApplication.get()!!.resources.getDimension(
                    R.dimen.dp_10
                ).toInt()
            )
            constraintSet.setMargin(
                R.id.view_bg_read, ConstraintSet.TOP, KidsApplication.get()!!.resources.getDimension(
                    R.dimen.dp_20
                ).toInt()
            )
            constraintSet.applyTo(binding!!.rootLayout)
        }
    }

    override fun initListeners() {
    }
}
