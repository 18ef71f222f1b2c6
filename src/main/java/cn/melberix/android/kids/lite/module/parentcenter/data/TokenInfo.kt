package cn.melberix.android.kids.lite.module.parentcenter.data

/**
 * Permission to upload one file under filename.
 */
data class TokenInfo(
    var filename: String = "",
    var token: String = "",
)
