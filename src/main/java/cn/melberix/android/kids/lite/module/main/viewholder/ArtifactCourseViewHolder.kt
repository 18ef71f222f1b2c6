/*
 * Binds a course-work item from WorksRB into the artwork card. The cover image is loaded by the
 * item id through ImageLoader2 with disk caching, with place_holder passed for both drawable
 * arguments. The title is the course title.
 */
package cn.melberix.android.kids.lite.module.main.viewholder

import android.text.TextUtils
import android.view.ViewGroup
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.databinding.RecyclerItemArtifactBinding
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.ImageLoader2

class ArtifactCourseViewHolder(parent: ViewGroup) :
    BaseViewHolder<RecyclerItemArtifactBinding, WorksRB>(parent, R.layout.recycler_item_artifact) {

    override fun initViews() {
    }

    override fun bindData(position: Int, data: WorksRB, extra: Int) {
        super.bind(position, data, extra)
        // binding is nullable, and when it is null nothing is bound.
        binding?.let {
            ImageLoader2
                .loadImageWithDiskCache(
                    it.ivArtifact,
                    BcmUtil.getCoverPath(data.id),
                    R.drawable.place_holder,
                    R.drawable.place_holder,
                    true
                )
            // An empty or null course title falls back to the course_work string, so the label is
            // never blank.
            it.artifactName.text = if (TextUtils.isEmpty(data.video_course_title)) {
                it.artifactName.context.getString(R.string.course_work)
            } else {
                data.video_course_title
            }
        }
    }

    override fun initListeners() {
    }
}
