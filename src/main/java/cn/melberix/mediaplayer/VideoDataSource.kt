package cn.melberix.mediaplayer

/**
 * What a player view plays: a url, a title and whether it loops.
 */
class VideoDataSource(val url: String?, val title: String? = "") {
    var looping: Boolean = false
}
