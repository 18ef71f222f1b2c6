/*
 * Feeds a list of PictureBindBean cards and tracks which card is highlighted. setPictures replaces
 * the list. onBindViewHolder loads each card's image with Glide, using a local file from
 * ArtDataUtil's url-to-path map when that file exists, and records the holder in a position map.
 * selectPosition and onScrollDragging switch the selection frame directly on those recorded
 * holders without rebinding. A tap reports the card's template through TemplateSelectListener.
 */
package cn.melberix.android.kids.lite.module.art.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.module.art.data.ArtDataUtil
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean
import cn.melberix.android.kids.lite.module.course.model.Template
import com.bumptech.glide.Glide
import java.io.File

/**
 * The preview carousel of a submitted work: one card per picture, showing the picture mixed with
 * its template (or the original for template 0), from its local copy when there is one. Cards
 * are itemWidth wide at 3:4.
 */
class PreViewPicAdapter(private val context: Context, private val itemWidth: Int) :
    RecyclerView.Adapter<PreViewPicAdapter.PicHolder>() {

    interface TemplateSelectListener {
        fun onTemplateSelected(position: Int, template: Template)
    }

    private val pictures = ArrayList<PictureBindBean>()
    /**
     * Holders keyed by the position they were last bound to. An entry goes stale once its holder
     * is rebound elsewhere, so findHolder checks bindingAdapterPosition and onViewRecycled removes
     * entries by identity.
     */
    private val holders = HashMap<Int, PicHolder>()
    /**
     * onBindViewHolder reads this, so a card bound after selectPosition still shows its frame.
     */
    private var selectedPosition = 0
    private var templateSelectListener: TemplateSelectListener? = null

    fun setPictures(list: List<PictureBindBean>) {
        pictures.clear()
        pictures.addAll(list)
        notifyDataSetChanged()
    }

    fun setTemplateSelectListener(listener: TemplateSelectListener) {
        templateSelectListener = listener
    }

    /**
     * Returns null when no holder was bound at position, or when that holder now sits at another
     * position.
     */
    fun findHolder(position: Int): PicHolder? = holders[position]?.takeIf { it.bindingAdapterPosition == position }

    fun selectPosition(position: Int) {
        selectedPosition = position
        // Compares each holder's current adapter position rather than its map key, so holders
        // reused after a scroll get the right frame state.
        holders.values.forEach { it.setSelected(it.bindingAdapterPosition == position) }
    }

    fun onScrollDragging() {
        // Hides every frame but keeps selectedPosition, so a later rebind or selectPosition brings
        // the frame back.
        holders.values.forEach { it.setSelected(false) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_preview_pic, parent, false)
        if (itemWidth > 0) {
            view.layoutParams.width = itemWidth
            // Integer maths keeps a 3:4 card: an itemWidth of 300 gives a height of 400.
            view.layoutParams.height = itemWidth * 4 / 3
        }
        return PicHolder(view)
    }

    override fun onBindViewHolder(holder: PicHolder, position: Int) {
        holders[position] = holder
        val bean = pictures[position]
        // Template 0 shows the original. Any other id, including a null templateId, shows the
        // mixed picture and falls back to the original when upPictureUrl is null.
        val url = if (bean.templateId == 0) bean.pictureUrl else bean.upPictureUrl ?: bean.pictureUrl
        val localPath = url?.let { ArtDataUtil.getUrlPathMap()[it] }
        // Uses the local copy only when the map has a path for the url and that file still exists.
        // Otherwise Glide gets the url, which may itself be null.
        val source: Any? = if (localPath != null && File(localPath).exists()) File(localPath) else url
        Glide.with(context).load(source).into(holder.imageView())
        holder.setSelected(position == selectedPosition)
        holder.itemView.setOnClickListener {
            // Reads the position at tap time because the bound position may have shifted.
            // NO_POSITION means the holder is being removed.
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = pictures[index]
            // The Template carries only the id (null becomes 0) and the mixed url. Every other
            // field is empty or zero.
            templateSelectListener?.onTemplateSelected(index,
                Template(item.templateId ?: 0, "", item.upPictureUrl, 0f, 0f, 0f, 0f, 0f, 0f))
        }
    }

    override fun onViewRecycled(holder: PicHolder) {
        // Removes entries by identity because the same holder may sit under several stale keys.
        holders.entries.removeAll { it.value === holder }
    }

    override fun getItemCount(): Int = pictures.size

    class PicHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.findViewById(R.id.iv_preview_pic)
        private val frame: View = view.findViewById(R.id.v_preview_selected)

        fun imageView(): ImageView = image

        fun setSelected(selected: Boolean) {
            frame.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }
}
