package com.melberix.interact_video.util

import com.melberix.interact_video.bean.TimeNodeBean
import java.util.Locale

object TimeUtils {
    /**
     * Seconds as written in the config ("12.5") to milliseconds (12500); blank or bad text is 0.
     */
    @JvmStatic
    fun toMillis(seconds: String?): Long {
        if (seconds.isNullOrBlank()) return 0L
        return try {
            (seconds.trim().toDouble() * 1000).toLong()
        } catch (e: NumberFormatException) {
            0L
        }
    }

    /**
     * Milliseconds as "mm:ss" (negative values count as 0).
     */
    @JvmStatic
    fun formatTime(millis: Long): String {
        val totalSeconds = (if (millis < 0) 0 else millis) / 1000
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
    }

    /**
     * The node types and interact types this player can show.
     */
    @JvmStatic
    fun getSupportedTypes(): List<String> = listOf(
        TimeNodeBean.timeNodeTypeSegment,
        TimeNodeBean.timeNodeTypeInteract,
        TimeNodeBean.interactTypeSimpleSelect,
        TimeNodeBean.interactTypeComplexSelect,
        TimeNodeBean.interactTypeBranchStory,
        TimeNodeBean.interactTypeDragNDrop,
        TimeNodeBean.interactTypeAutoPause,
        TimeNodeBean.cameraPreviewInteract,
        TimeNodeBean.interactTypeAudioRecord,
    )
}
