/*
 * Renders the add tile of the artwork grid using the artwork card layout. bindData ignores the
 * WorksRB contents. It shows the creator_default drawable via Glide, hides the name label and
 * shows the add icon.
 */
package cn.melberix.android.kids.lite.module.main.viewholder

import android.view.View
import android.view.ViewGroup
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewholder.BaseViewHolder
import cn.melberix.android.kids.lite.databinding.RecyclerItemArtifactBinding
import cn.melberix.android.kids.lite.db.table.WorksRB
import com.bumptech.glide.Glide

class ArtifactsAddViewHolder(parent: ViewGroup) :
    BaseViewHolder<RecyclerItemArtifactBinding, WorksRB>(parent, R.layout.recycler_item_artifact) {

    override fun initViews() {
    }

    override fun bindData(position: Int, data: WorksRB, extra: Int) {
        super.bind(position, data, extra)
        binding?.let {
            Glide.with(it.ivArtifact.context).load(R.drawable.creator_default).into(it.ivArtifact)
            // Both visibilities are set here so the card is in the add state whatever the layout's
            // defaults are.
            it.artifactName.visibility = View.GONE
            it.addIcon.visibility = View.VISIBLE
        }
    }

    override fun initListeners() {
    }
}
