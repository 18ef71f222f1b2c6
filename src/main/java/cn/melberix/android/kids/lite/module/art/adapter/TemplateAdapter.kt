/*
 * Lists Template entries with a selection frame and reports taps through a lambda. setData
 * replaces the list. setSelectedTemplate and setSelectedPosition move the frame by notifying only
 * the old and new rows. Each row loads its image from the maths root folder when the file exists
 * and from the template url otherwise; id 0 shows a fixed drawable.
 */
package cn.melberix.android.kids.lite.module.art.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.display.MathPaths
import com.bumptech.glide.Glide
import java.io.File

/**
 * The row of templates under the carousel. Entry 0 (id 0) is "no template"; the selected entry is
 * framed.
 */
class TemplateAdapter : RecyclerView.Adapter<TemplateAdapter.TemplateHolder>() {

    private val templates = ArrayList<cn.melberix.android.kids.lite.module.course.model.Template>()
    private var selectedPosition = 0
    private var onItemClick: ((index: Int, template: cn.melberix.android.kids.lite.module.course.model.Template) -> Unit)? = null

    fun setData(data: List<cn.melberix.android.kids.lite.module.course.model.Template>) {
        templates.clear()
        templates.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (index: Int, template: cn.melberix.android.kids.lite.module.course.model.Template) -> Unit) {
        onItemClick = listener
    }

    fun setSelectedTemplate(template: cn.melberix.android.kids.lite.module.course.model.Template?) {
        // Matches by id. A null or unknown template makes indexOfFirst return -1, which is raised
        // to 0, so the first entry is selected.
        setSelectedPosition(templates.indexOfFirst { it.id == template?.id }.coerceAtLeast(0))
    }

    fun setSelectedPosition(position: Int) {
        // Out-of-range positions leave the selection unchanged. On an empty list, every position
        // is out of range.
        if (position < 0 || position >= templates.size) return
        val old = selectedPosition
        selectedPosition = position
        // Only the two affected rows are redrawn. When old equals position, the same row is simply
        // notified twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateHolder =
        TemplateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_template, parent, false))

    override fun onBindViewHolder(holder: TemplateHolder, position: Int) {
        val template = templates[position]
        if (template.id == 0 || template.path.isEmpty()) {
            // Clearing cancels any Glide load still pending for this recycled view, so a late
            // result cannot replace the placeholder.
            Glide.with(holder.itemView.context).clear(holder.image)
            // Id 0 shows the no-template drawable. An entry with an empty path gets resource 0,
            // which leaves the image empty.
            holder.image.setImageResource(if (template.id == 0) R.drawable.template_none else 0)
        } else {
            // The path is appended to the root as a plain string. For example, root /r/math plus
            // path /t/a.png gives /r/math/t/a.png.
            val file = File(MathPaths.getMathRootPath() + template.path)
            Glide.with(holder.itemView.context).load(if (file.exists()) file else template.url).into(holder.image)
        }
        // The frame is set on every bind, so rebinding the old and new rows is enough to move it.
        holder.frame.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onItemClick?.invoke(index, templates[index])
        }
    }

    override fun getItemCount(): Int = templates.size

    class TemplateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_template)
        val frame: View = view.findViewById(R.id.v_template_selected)
    }
}
