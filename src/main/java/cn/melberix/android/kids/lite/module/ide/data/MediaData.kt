/*
 * Pairs a video's name with its url, and either one may be null.
 */
package cn.melberix.android.kids.lite.module.ide.data

data class MediaData(val video_name: String?, val video_url: String?)
