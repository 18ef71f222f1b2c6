/*
 * Shows the TempPicture list held by WorkDecorateVM as cards, followed by one add card, so the
 * item count is the list size plus one. The adapter edits that list in place (add, update,
 * template change, delete) and reports changes through OnPicClickListener. selectedPosition and
 * the scrolling flag decide which card shows its delete button; onItemSelected and onScrollStart
 * rebind only the affected cards. PicHolder insets the photo into the template's area using
 * margins scaled from the template size to the card size, then draws the template image over it.
 */
package cn.melberix.android.kids.lite.module.art.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.module.art.viewmodel.WorkDecorateVM
import cn.melberix.android.kids.lite.module.course.model.TempPicture
import cn.melberix.android.kids.lite.module.course.model.Template
import com.bumptech.glide.Glide
import java.io.File

/**
 * The decorate carousel: one card per picture of the view model (the photo fitted into its
 * template's area, the template drawn over it), then one "add" card. Cards are itemWidth wide at
 * 3:4; only the selected card shows its delete button.
 */
class UploadPicAdapter(
    private val activity: Activity,
    private val itemWidth: Int,
    private val viewModel: WorkDecorateVM,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnPicClickListener {
        fun onItemClick(pos: Int, template: Template?, holder: RecyclerView.ViewHolder)
        fun onPictureChanged(pos: Int, data: TempPicture?)
    }

    /**
     * Read through the view model on every access, so adds and removes go to the list the view
     * model returns.
     */
    private val pictures: ArrayList<TempPicture> get() = viewModel.tempPictures
    private var selectedPosition = 0
    /**
     * True from onScrollStart until the next onItemSelected. While it is true, the selected card
     * hides its delete button.
     */
    private var scrolling = false
    private var onPicClickListener: OnPicClickListener? = null

    fun setOnPicClickListener(listener: OnPicClickListener) {
        onPicClickListener = listener
    }

    fun getPicture(position: Int): TempPicture? = pictures.getOrNull(position)

    fun addPicture(picture: TempPicture) {
        pictures.add(picture)
        // The new card takes the add card's old index. For example, with 2 pictures the new one
        // goes to index 2 and the add card moves to 3.
        notifyItemInserted(pictures.size - 1)
        // Rebinds the add card at its new position.
        notifyItemChanged(pictures.size)
    }

    fun updatePicture(position: Int, picture: TempPicture) {
        // Positions outside the list, including the add card's, are ignored.
        if (position !in pictures.indices) return
        pictures[position] = picture
        notifyItemChanged(position)
    }

    fun setTemplate(position: Int, template: Template) {
        val picture = pictures.getOrNull(position) ?: return
        picture.id = template.id
        picture.template = template
        // Clears the earlier mixed result so it no longer belongs to the picture under the new
        // template. The listener hears of the change through onPictureChanged.
        picture.mixPath = null
        picture.mixUrl = null
        notifyItemChanged(position)
        onPicClickListener?.onPictureChanged(position, picture)
    }

    fun onItemSelected(position: Int) {
        // Selecting ends the scrolling state, so the newly selected card shows its delete button
        // again.
        scrolling = false
        val old = selectedPosition
        selectedPosition = position
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    fun onScrollStart() {
        scrolling = true
        // Rebinding the selected card while scrolling is true hides its delete button.
        notifyItemChanged(selectedPosition)
    }

    /**
     * Positions 0 to size-1 are pictures. Position size is the add card.
     */
    override fun getItemViewType(position: Int): Int = if (position < pictures.size) TYPE_PIC else TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        val view = if (viewType == TYPE_PIC) inflater.inflate(R.layout.item_upload_pic, parent, false)
        else inflater.inflate(R.layout.item_pic_add_layout, parent, false)
        if (itemWidth > 0) {
            view.layoutParams.width = itemWidth
            // Integer height at 3:4: an itemWidth of 300 gives 400.
            view.layoutParams.height = itemWidth * 4 / 3
        }
        return if (viewType == TYPE_PIC) PicHolder(view) else AddPicHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Set on both card kinds. For the add card, getPicture returns null, so the listener
        // receives a null template.
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onPicClickListener?.onItemClick(pos, getPicture(pos)?.template, holder)
        }
        if (holder !is PicHolder) return
        val picture = pictures[position]
        holder.bind(picture)
        // The delete button shows on the selected card only, and only when no scroll is in
        // progress.
        holder.delete.visibility = if (position == selectedPosition && !scrolling) View.VISIBLE else View.GONE
        holder.delete.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // Reads the position at tap time. A holder being removed reports NO_POSITION, which
            // lies outside the indices.
            if (pos !in pictures.indices) return@setOnClickListener
            pictures.removeAt(pos)
            notifyItemRemoved(pos)
            // Rebinds every card from pos through the add card so positions and delete buttons
            // line up. For example, removing index 1 of 3 pictures leaves 2 and rebinds 2 items,
            // positions 1 and 2.
            notifyItemRangeChanged(pos, pictures.size + 1 - pos)
            // A null picture tells the listener that the card at pos was deleted.
            onPicClickListener?.onPictureChanged(pos, null)
        }
    }

    override fun getItemCount(): Int = pictures.size + 1

    inner class PicHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val photo: ImageView = view.findViewById(R.id.iv_upload_pic)
        private val border: ImageView = view.findViewById(R.id.iv_upload_border)
        val delete: View = view.findViewById(R.id.iv_upload_delete)

        fun bind(picture: TempPicture) {
            val template = picture.template
            // getTemplateLocalPath decides whether the template is drawn. Without a local path,
            // the photo fills the whole card and the border is hidden.
            val borderPath = viewModel.getTemplateLocalPath(template)
            val params = photo.layoutParams as ViewGroup.MarginLayoutParams
            if (borderPath != null && template != null && template.width > 0 && template.height > 0 && itemWidth > 0) {
                val sx = itemWidth / template.width
                // The card height is itemWidth·4/3. For example, itemWidth 300 gives 400, so an
                // 800-high template scales by 0.5 and an areaTop of 40 becomes a 20 px top margin.
                val sy = itemWidth * 4f / 3f / template.height
                params.setMargins((template.areaLeft * sx).toInt(), (template.areaTop * sy).toInt(),
                    (template.areaRight * sx).toInt(), (template.areaBottom * sy).toInt())
                Glide.with(activity).load(File(borderPath)).into(border)
                border.visibility = View.VISIBLE
            } else {
                // Zero margins are reset explicitly because a recycled holder may still carry
                // another template's insets.
                params.setMargins(0, 0, 0, 0)
                border.setImageDrawable(null)
                border.visibility = View.GONE
            }
            // Reassigning the params makes the view lay out again with the new margins.
            photo.layoutParams = params
            // Uses the local file when path is set and still exists; otherwise loads the url,
            // which may be null.
            val source: Any? = picture.path?.takeIf { File(it).exists() }?.let { File(it) } ?: picture.url
            Glide.with(activity).load(source).into(photo)
        }
    }

    class AddPicHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_PIC = 0
        private const val TYPE_ADD = 1
    }
}
