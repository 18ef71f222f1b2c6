package cn.melberix.android.update.vo

/**
 * The newest version the update server offers for this app and channel. pkgSize is in bytes.
 */
class UpdateResultVO(
    val versionCode: Int,
    val isForceUpdate: Boolean,
    val pkgSize: Double,
    val newVersion: String,
    val updateDesc: String,
    val url: String,
    val md5: String
)
