/*
 * Builds a white "connect your handle" prompt centred in this ConstraintLayout, and holds a sound
 * player, a video URL and two callbacks for other code to invoke. By default the URL callback
 * stores what it gets in videoUrl, and the visibility action pauses the player when given false.
 */
package com.melberix.orimagi_robot.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melberix.orimagi_robot.R
import com.melberix.orimagi_robot.audio.SoundPlayer

/**
 * The handle area: shows the "connect your handle" prompt until the mode container is placed in it.
 */
class OriConnectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    var audioPlayer: SoundPlayer? = null
    var videoUrl: String? = null
    var videoVideoUrlCallback: ((String?) -> Unit)? = { videoUrl = it }
    /**
     * True does nothing, and SoundPlayer.pause only pauses a sound that is actually playing.
     */
    var visibilityChangeAction: ((Boolean) -> Unit)? = { if (!it) audioPlayer?.pause() }
    var tvConnect: TextView? = null

    init {
        tvConnect = TextView(context).apply {
            gravity = Gravity.CENTER
            setText(R.string.ori_connect_handle)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
        }
        // Pinning both horizontal and both vertical edges to the parent centres the wrap-content
        // prompt on both axes.
        addView(tvConnect, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
        })
    }
}
