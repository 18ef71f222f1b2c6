/*
 * Before opening WorkDecorateActivity, makes sure every picture URL of the link has a local file
 * recorded in ArtDataUtil's URL-to-path map. URLs that have no entry, or whose file is gone, are
 * downloaded through ImageCache. Their cached files are then written back into the map and saved.
 * Only after that is the decorate page started and the current activity finished.
 * bindPicturesAndOpen is the entry point, so link, courseParams, selectedTag and pictureBeans
 * should be set before it runs.
 */
package cn.melberix.android.kids.lite.module.art.viewmodel

import android.app.Activity
import android.util.Log
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.art.data.ArtDataUtil
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean
import cn.melberix.android.kids.lite.module.art.view.WorkDecorateActivity
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.common.display.ImageCache
import java.io.File

class PicPreviewVM : BaseViewModel2() {
    var link: Link? = null
    var courseParams: CourseDetailParams? = null
    var selectedTag: String? = null
    var pictureBeans: MutableList<PictureBindBean> = ArrayList()

    /**
     * Shared between one bindPicturesAndOpen call and its download callback. It is cleared at the
     * start of each call.
     */
    private val missingUrls: MutableList<String> = mutableListOf()

    companion object

    /**
     * A URL counts as missing when the map has no entry for it, or when its entry points to a file
     * that no longer exists. For example, if an entry is present but its file was deleted, the URL
     * is downloaded again.
     */
    private fun collectMissingUrl(relatePathMap: Map<String, String>, url: String) {
        if (!relatePathMap.containsKey(url)) {
            missingUrls.add(url)
        } else {
            val filePath = relatePathMap[url]
            val file = File(filePath)
            if (!file.exists()) {
                missingUrls.add(url)
            }
        }
    }

    /**
     * Posts to the UI thread so it works both from the download callback and from a direct call.
     * selectIndex must be a valid index into pictureBeans. Finishing the activity takes the
     * preview off the back stack.
     */
    private fun openWorkDecorate(activity: Activity, loadView: LoadView, selectIndex: Int) {
        activity.runOnUiThread {
            loadView.hide()
            WorkDecorateActivity.start(
                activity, link, courseParams, pictureBeans[selectIndex], selectedTag
            )
            activity.finish()
        }
    }

    /**
     * Downloads the pictures that have no local file yet, then opens the decorate page.
     */
    fun bindPicturesAndOpen(activity: Activity, loadView: LoadView, selectIndex: Int){
        missingUrls.clear()
        val relatePathMap = ArtDataUtil.getUrlPathMap()
        val picColors = link?.pictureDetail?.pictures
        picColors?.urls?.forEach { pictureUrl ->
            collectMissingUrl(relatePathMap, pictureUrl.pictureUrl?:"")
        }
        if (missingUrls.isNotEmpty()){
            // The loader is shown only when something must be downloaded; openWorkDecorate hides
            // it on both paths.
            loadView.show()
            ImageCache.downloadImages(missingUrls) {
                Log.d("dot","createAgain:图片下载成功,开始关联路径 "+ missingUrls.size)
                // A URL whose cached file is absent is only logged and left out of the map. The
                // decorate page still opens.
                missingUrls.forEach {
                    val relateFile = ImageCache.getCachedFile(it)
                    if (relateFile != null && relateFile.exists()){
                        Log.d("PicPreviewVM","createAgain: 关联成功------>"+ it +"|"+ relateFile.absolutePath)
                        relatePathMap[it] = relateFile.absolutePath
                    }else {
                        Logger.debug("PicPreviewVM","relateFile is not exits , url is------>: $it")
                    }
                }
                // Saving the map lets later calls skip the URLs that were just linked.
                ArtDataUtil.saveUrlPathMap(relatePathMap)
                openWorkDecorate(activity, loadView, selectIndex)
            }
        }else {
            openWorkDecorate(activity, loadView, selectIndex)
        }
    }
}
