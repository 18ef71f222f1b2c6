/*
 * Binds each VideoVoice to a full-width VoiceTextView row created in code. setData replaces the
 * whole list and redraws every row.
 */
package cn.melberix.android.kids.lite.module.course.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.lite.module.course.model.VideoVoice
import cn.melberix.android.kids.lite.module.course.view.VoiceTextView

/**
 * The teacher's voice comments on a check-in video, one playable row each.
 */
class VideoVoiceAdapter(private val context: Context) : RecyclerView.Adapter<VideoVoiceAdapter.VoiceHolder>() {

    class VoiceHolder(val voiceView: VoiceTextView) : RecyclerView.ViewHolder(voiceView)

    private val voices = mutableListOf<VideoVoice>()

    fun setData(data: List<VideoVoice>?) {
        voices.clear()
        /**
         * A null list leaves the adapter empty.
         */
        data?.let { voices.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceHolder {
        // Built with the adapter's own context rather than the parent's.
        val view = VoiceTextView(context)
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return VoiceHolder(view)
    }

    override fun onBindViewHolder(holder: VoiceHolder, position: Int) {
        holder.voiceView.bindVoice(voices[position])
    }

    override fun getItemCount(): Int = voices.size
}
