/*
 * Binds a saved artwork from WorksRB into the card. The cover comes from the id-based path via
 * ImageLoader2 with disk caching. The label shows either the formatted update time or a template
 * label, and only the name stays visible.
 */
package cn.melberix.android.kids.lite.module.main.viewholder

import android.view.View
import android.view.ViewGroup
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.common.display.DateUtils2
import cn.melberix.android.kids.lite.databinding.RecyclerItemArtifactBinding
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.ImageLoader2

class ArtifactsViewHolder(parent: ViewGroup) :
    BaseViewHolder<RecyclerItemArtifactBinding, WorksRB>(parent, R.layout.recycler_item_artifact) {

    override fun initViews() {
    }

    override fun bindData(position: Int, data: WorksRB, extra: Int) {
        super.bind(position, data, extra)
        binding?.let {
            ImageLoader2
                .loadImageWithDiskCache(
                    it.ivArtifact,
                    BcmUtil.getCoverPath(data.id),
                    R.drawable.place_holder,
                    R.drawable.place_holder,
                    true
                )

            // An update_time below 10000 is treated as no real timestamp and shows
            // template_artifact. For example, 0 gives that string, while any value of 10000 or
            // more is formatted by DateUtils2.formatTime.
            it.artifactName.text =
                if (data.update_time < 10000L) it.artifactName.context.getString(R.string.template_artifact) else DateUtils2.formatTime(
                    data.update_time
                )
            // All three visibilities are set so the card shows the name and hides the add and
            // delete icons, whatever state the layout starts in.
            it.artifactName.visibility = View.VISIBLE
            it.addIcon.visibility = View.GONE
            it.ivDelete.visibility = View.GONE
        }
    }

    override fun initListeners() {
    }
}
