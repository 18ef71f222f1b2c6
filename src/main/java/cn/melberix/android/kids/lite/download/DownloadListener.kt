package cn.melberix.android.kids.lite.download

/**
 * Progress of one list of course resources. Errors carry one of DownloadManager's messages.
 */
interface DownloadListener {
    fun onDownloadStart(url: String)

    fun onDownloadListSuccess()

    fun onDownloadProgress(progress: Int)

    fun onDownloadListError(errmsg: String)
}
