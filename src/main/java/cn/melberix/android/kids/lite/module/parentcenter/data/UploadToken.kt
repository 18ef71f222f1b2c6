package cn.melberix.android.kids.lite.module.parentcenter.data

/**
 * Upload tokens and the URL prefix that the uploaded files are served under.
 */
data class UploadToken(
    val bucket_url: String = "",
    val data: List<TokenInfo>? = null,
)
