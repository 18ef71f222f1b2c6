package com.melberix.liu.musicsketch

import java.io.Serializable

/** What the page's midi_editor component hands the music board, and what it gets back. */
class MusicSetResourceInfo : Serializable {
    var notes: MutableList<String> = ArrayList()
    var instrument: String = "piano"
    @get:JvmName("isIs_new")
    var is_new: Boolean = false

    /** The fields the page stores for the project's midi resource. */
    fun getSaveInfo(): Map<String, Any> = mapOf("notes" to ArrayList(notes), "instrument" to instrument)
}

/** One resource sent to the page: type "midi" with its args. */
class SetResourceData {
    var type: String = "midi"
    var args: Any? = null
}

class SetResourceBean(val data: SetResourceData) {
    val method: String = "set_resource"
}

/** A music state change to pass on to the page through nativeMsgCallback. */
class SyncMusicStateBean(val audio_tag: String = "", val msg: String = "", val eventType: String = "")

/** The music board is done. */
class CloseMusicBoardEV

/** A page request to play a list of notes (play_midi). */
class MusicListPlayInfo {
    var play_id: String? = null
    var instrument: String? = null
    var notes: List<String>? = null
    /** Milliseconds per note. */
    var duration: Long = 400
}
