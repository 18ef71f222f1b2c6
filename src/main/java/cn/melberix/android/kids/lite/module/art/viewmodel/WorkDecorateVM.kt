/*
 * Turns a list of picked art pictures into uploaded works. Each picture with a template is first
 * drawn into its frame and saved as a new image file. Originals and composed images that are not
 * yet in the upload cache then go to Qiniu cloud storage. When every upload has finished, one
 * request sends all resulting URLs to the backend. submitArtPictures2 counts pending tasks into
 * totalTaskCount, and each compose step and each Qiniu callback bumps the shared completedCount
 * until the two match, which triggers uploadToServer. Any failure, the dialog's close action, or
 * clearing the view model raises uploadCancelled and tears down the running job and subscriptions.
 */
package cn.melberix.android.kids.lite.module.art.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.art.data.ArtDataUtil
import cn.melberix.android.kids.lite.module.art.data.PicSubmitBean
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.PictureDetail
import cn.melberix.android.kids.lite.module.course.model.PictureUrl
import cn.melberix.android.kids.lite.module.course.model.Pictures
import cn.melberix.android.kids.lite.module.course.model.TempPicture
import cn.melberix.android.kids.lite.module.course.model.Template
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.utils.BitmapUtil
import cn.melberix.android.kids.lite.utils.ToastUtils

import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * 作品装饰
 */

class WorkDecorateVM : BaseViewModel2() {

    /**
     * Supplies the link id for each submitted record, the template list searched by
     * findTemplateById, and the PictureDetail rewritten after a successful submit.
     */
    var link: Link? = null
    /**
     * Supplies the term and course ids copied into every PicSubmitBean; both stay null in the
     * records if this is unset.
     */
    var courseParams: CourseDetailParams? = null
    /**
     * Progress dialog created by showDownloadDialog. It is nulled again when its activity is
     * destroyed, so every use goes through a safe call.
     */
    var downloadDialog: DownloadPromoteDialog? = null
        private set

    /**上传任务总数*/
    private var totalTaskCount: Int = 0
    /**
     * Input list filled by the caller before submitArtPictures2; an empty list makes that method
     * log and return without doing anything.
     */
    val tempPictures = ArrayList<TempPicture>()
    /**
     * Assigned the same list object as tempPictures, not a copy, at the start of each submit.
     * Upload callbacks write url and mixUrl back into these entries.
     */
    var picturesToUpload: ArrayList<TempPicture> = ArrayList()
        private set
    /**
     * One Qiniu upload manager shared by all uploads of a run.
     */
    private val qiniuUploader: UploadManager = UploadManager()
    /**
     * Counts finished tasks: each composed image and each successful Qiniu upload. It is reset to
     * 0 per submit and compared against totalTaskCount.
     */
    private val completedCount = AtomicInteger(0)
    /**
     * Set to true only after the backend accepted the submitted pictures.
     */
    val uploadState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Polled by Qiniu through the UploadOptions cancellation callback, so raising it aborts
     * uploads already in flight.
     */
    private var uploadCancelled = false
    private var submitJob: Job? = null
    private val picSubmitBeans = ArrayList<PicSubmitBean>()
    /**
     * Rebuilt on each successful submit, with one entry per submitted picture indexed by its
     * position.
     */
    val pictureBindBeans: MutableList<PictureBindBean> = ArrayList()

    /**
     * Rewrites the link's picture URL list from picSubmitBeans. It creates an empty Pictures
     * holder when none exists, but does nothing if the holder exists with a null url list.
     */
    private fun updatePictureDetail() {
        val pictureDetail : PictureDetail? = link?.pictureDetail
        if (pictureDetail!= null){
            if (pictureDetail.pictures == null){
                pictureDetail.pictures = Pictures(ArrayList(),null,null)
            }
            val urls = pictureDetail.pictures?.urls
            urls?.let {
                it.clear()
                for (picSubmitBean in picSubmitBeans) {
                    it.add(PictureUrl(picSubmitBean.pictureUrl,picSubmitBean.upPictureUrl,picSubmitBean.templateId))
                }
            }
        }
    }

    /**
     * Shared failure path for token, upload, compose and submit errors: toast, then cancel
     * everything still running.
     */
    private fun showUploadFailUI() {
        ToastUtils.showResToast(R.string.work_decorate_uploading_fail_text)
        cancelUpload()
    }

    /**
     * Builds one PicSubmitBean per picture from the URLs gathered in picturesToUpload and posts
     * them all in a single request. It runs only once every counted task has completed, or
     * directly when no task was needed.
     */
    private fun uploadToServer() {
        picSubmitBeans.clear()
        for (tempPicture in picturesToUpload) {
            val picSubmitBean = PicSubmitBean()
            picSubmitBean.termId = courseParams?.termsId
            picSubmitBean.courseId = courseParams?.courseId
            picSubmitBean.linkId = link?.id
            picSubmitBean.pictureUrl = tempPicture.url
            picSubmitBean.templateId = tempPicture.id
            // A null templateId also takes the mixed URL, so only an explicit 0 skips it.
            if (picSubmitBean.templateId == null || picSubmitBean.templateId != 0) {
                // templateId == 0 是原图不需要上传混合图
                picSubmitBean.upPictureUrl = tempPicture.mixUrl
            }
            picSubmitBeans.add(picSubmitBean)
        }
        // retry(3) resubscribes on error up to three times, so the request is tried at most four
        // times before onUploadError. Results are delivered on the main thread, which lets
        // onUploadSuccess set uploadState.value directly.
        val subscribe = ServiceManager.getInstance().create(ApiService::class.java)
            .submitArtPictures(picSubmitBeans)
            .retry(3)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onUploadSuccess() }) { e: Throwable -> onUploadError(e) }
        // Registered so cancelUpload can drop a submit still in progress.
        addDisposable(subscribe)
    }

    private fun onUploadSuccess() {
        Log.d("dot", "upload2Server: 上传成功-------->")
        ToastUtils.showResToast(R.string.work_decorate_uploading_success_text, true)
        downloadDialog?.dismiss()
        updatePictureDetail()
        pictureBindBeans.clear()
        // Example: two submitted pictures produce bind beans with indexes 0 and 1 in submit order.
        picSubmitBeans.forEachIndexed { i, b -> pictureBindBeans.add(PictureBindBean(i, b.linkId, b.pictureUrl, b.upPictureUrl, b.templateId)) }
        uploadState.value = true
        Log.d("dot", "upload2Server: ----------->end")
    }

    private fun onUploadError(e: Throwable) {
        Log.d("WorkDecorateVM", "upload2Server: 上传失败------>" + e.message)
        showUploadFailUI()
    }

    /**
     * Uploads one local file under the server-issued key. isUrl decides whether the resulting
     * remote URL belongs to the original (url) or to the composed image (mixUrl).
     */
    private fun uploadToQiniu(
        localPath: String,
        key: String,
        token: String,
        bucketUrl: String,
        picture: TempPicture,
        qiniuMap: Map<String, String>,
        urlMap: Map<String, String>,
        qiNiuKey: String,
        isUrl: Boolean,
    ) {
        qiniuUploader.put(localPath, key, token, { key, info, response ->
            if (info.isOK) {
                // The callback's key shadows the parameter; the remote URL is the bucket prefix
                // plus the key Qiniu reports.
                val remoteUrl: String = bucketUrl + key
                Log.d("dot", "Upload Success, remoteUrl: "+ remoteUrl + " + thread : " + Thread.currentThread().name)
                if (isUrl) {
                    picture.url = remoteUrl
                } else {
                    picture.mixUrl = remoteUrl
                }
                // Caches cache key → remote URL and remote URL → local path, so a later submit of
                // the same file or same path+template skips this upload.
                ArtDataUtil.putQiniuUrl(qiNiuKey, remoteUrl)
                ArtDataUtil.putUrlLocalPath(remoteUrl, localPath)
                completedCount.incrementAndGet()
                // Example: with totalTaskCount 4, the third completion shows 75% progress and the
                // fourth starts the backend submit instead.
                if (completedCount.get() != totalTaskCount) {
                    refreshProgress()
                } else {
                    //提交后台
                    uploadToServer()
                }
            } else {
                Log.i("WorkDecorateVM", "Upload Fail " + info.error)
                showUploadFailUI()
            }
            Log.i("WorkDecorateVM", "$key,\r\n $info,\r\n $response")
        }, UploadOptions(null, null, false, null) { uploadCancelled }) // 取消标记置位后中断上传
    }

    /**
     * Requests a fresh upload token for one file, then hands the first token entry's token and
     * filename to uploadToQiniu. A missing body or an empty token list fails the whole run.
     */
    private fun startRequestUploadToken(
        localPath: String,
        picture: TempPicture,
        qiniuMap: Map<String, String>,
        urlMap: Map<String, String>,
        qiNiuKey: String,
        isUrl: Boolean,
    ) {
        val observer : DisposableObserver<Response<UploadToken>>  = object : DisposableObserver<Response<UploadToken>>() {
            override fun onNext(value: Response<UploadToken>) {
                Log.d("WorkDecorateVM", "onNext: " + value.code())
                val uploadToken = value.body()
                if (uploadToken == null) {
                    Log.d("WorkDecorateVM", "backen body is null ")
                    showUploadFailUI()
                    return
                }
                val uploadTokenDate = uploadToken.data
                val bucketUrl = uploadToken.bucket_url
                if (!uploadTokenDate.isNullOrEmpty()) {
                    val token = uploadTokenDate[0].token
                    val key = uploadTokenDate[0].filename
                    Log.d("dot", "onNext: token received")
                    uploadToQiniu(localPath, key, token, bucketUrl, picture, qiniuMap, urlMap, qiNiuKey, isUrl)
                } else {
                    Log.e("WorkDecorateVM", "onNext: backen token info is null")
                    showUploadFailUI()
                }
            }

            override fun onError(e: Throwable) {
                Log.d("WorkDecorateVM", "onError: " + e.message)
                showUploadFailUI()
            }

            override fun onComplete() {
                Log.d("WorkDecorateVM", "onComplete: ------>")
            }
        }
        val apiService = ServiceManager.getInstance().create(ApiService::class.java)
        val observable : Observable<Response<UploadToken>> = apiService.getUploadToken()
            .retry(3)
        // Registered as a disposable so cancelUpload also stops token requests that are still
        // pending.
        observable.compose(RxSchedulers.applySchedulers())
            .subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Integer percentage: 2 of 5 tasks gives 200 / 5 = 40. It is only reached when totalTaskCount
     * is above zero.
     */
    private fun refreshProgress() {
        val progress = completedCount.get() * 100 / totalTaskCount
        downloadDialog?.updateProgress(progress)
    }

    /**
     * Draws the picture at contentPath into its template's frame and returns the combined bitmap.
     * With no frame it returns the decoded picture unchanged, and it returns null if the picture
     * fails to decode or decoding throws.
     */
    private suspend fun loadOriginBitmap(template: Template?, contentPath: String?) : Bitmap? =
        withContext(Dispatchers.IO){
            val border: Bitmap?
            val bitmap: Bitmap?
            try {
                border =
                    if (template == null) null else BitmapFactory.decodeFile(getTemplateLocalPath(template))
                bitmap = BitmapFactory.decodeFile(contentPath)
            } catch (exception: Exception) {
                return@withContext null
            }
            border
                ?: return@withContext bitmap //如果边框为空，直接返回图片
            bitmap ?: return@withContext null
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val combinedBitmap =
                Bitmap.createBitmap(border.width, border.height, Bitmap.Config.ARGB_8888)
            // The canvas starts transparent but is filled white next, so any part of the box the
            // picture does not cover shows white under the frame.
            combinedBitmap.eraseColor(Color.TRANSPARENT)
            val combinedCanvas = Canvas(combinedBitmap)
            combinedCanvas.drawColor(Color.parseColor("#ffffff"))

            val areaLeft = template!!.areaLeft.toFloat()
            val areaTop = template.areaTop.toFloat()
            val areaRight = template.areaRight.toFloat()
            val areaBottom = template.areaBottom.toFloat()
            val degrees: Float
            var picWidth: Float
            var picHeight: Float
            // Orientation codes 3, 6 and 8 rotate by 180, 90 and 270 degrees. For 90 and 270 the
            // width and height are swapped, so the fit below uses the picture's on-screen shape.
            when (BitmapUtil.getImageOrientation(contentPath)) {
                3 -> {
                    degrees = 180f
                    picWidth = bitmap!!.width.toFloat()
                    picHeight = bitmap.height.toFloat()
                }
                6 -> {
                    degrees = 90f
                    picWidth = bitmap!!.height.toFloat()
                    picHeight = bitmap.width.toFloat()
                }
                8 -> {
                    degrees = 270f
                    picWidth = bitmap!!.height.toFloat()
                    picHeight = bitmap.width.toFloat()
                }
                else -> {
                    degrees = 0f
                    picWidth = bitmap!!.width.toFloat()
                    picHeight = bitmap.height.toFloat()
                }
            }
            // areaRight / areaBottom 为距右边、下边的边距
            val boxWidth: Float = combinedBitmap.width - (areaRight + areaLeft)
            val boxHeight: Float = combinedBitmap.height - (areaBottom + areaTop)
            val tempWidth: Float
            val tempHeight: Float
            // Fits the whole picture inside the box, keeping its aspect ratio. Example: frame
            // 1000×800 with margins left 100, right 100, top 50, bottom 150 gives a 800×600 box
            // (ratio 1.33). A 4000×2000 picture (ratio 2) is wider, so it becomes 800×400.
            if (picWidth / picHeight >= boxWidth / boxHeight) {
                tempWidth = boxWidth
                tempHeight = picHeight * (boxWidth / picWidth)
            } else {
                tempWidth = picWidth * (boxHeight / picHeight)
                tempHeight = boxHeight
            }
            picWidth = tempWidth
            picHeight = tempHeight

            // Centres the fitted picture in the box; in the example the centre is (500, 350),
            // giving the rect 100,150 to 900,550.
            val boxCenterX = areaLeft + boxWidth / 2f
            val boxCenterY = areaTop + boxHeight / 2f

            val picRect = RectF(
                boxCenterX - picWidth / 2f,
                boxCenterY - picHeight / 2f,
                boxCenterX + picWidth / 2f,
                boxCenterY + picHeight / 2f
            )
            if (degrees != 0f) { //旋转图片
                val matrix = Matrix()
                matrix.postRotate(degrees)
                // Rotation happens on a new bitmap first, so drawing it into picRect uses the
                // already swapped dimensions computed above.
                val rotatedFirstImage = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                combinedCanvas.drawBitmap(rotatedFirstImage, null, picRect, paint)
            } else {
                combinedCanvas.drawBitmap(bitmap, null, picRect, paint)
            }
            // The frame is drawn last so it overlays the edges of the picture.
            combinedCanvas.drawBitmap(border, 0f, 0f, paint)
            return@withContext combinedBitmap
        }

    /**
     * Template id 0 stands for the original picture without a frame, so it has no local file and
     * yields null, as does a null template.
     */
    fun getTemplateLocalPath(template: Template?): String? {
        if (template == null) {
            return null
        }
        return if (template.id == 0) {
            null
        } else MathPaths.getMathRootPath() + template.path
    }

    /**
     * Linear search of the link's templates; returns the first with a matching id, or null if the
     * link, its detail or the list is missing.
     */
    fun findTemplateById(id: Int): Template? {
        val pictureDetail = link?.pictureDetail
        if (pictureDetail?.templates != null) {
            for (template in pictureDetail.templates) {
                if (template.id == id) {
                    return template
                }
            }
        }
        return null
    }

    /**
     * Runs the whole upload pipeline in a coroutine on the main thread. It has three passes over
     * the same pictures: count work, compose frames, then start uploads. The counting pass must
     * finish before any upload starts, because every completion compares against totalTaskCount.
     */
    fun submitArtPictures2() {
        if (tempPictures.isEmpty()) {
            Log.e("dot", "submitArtPictures: mTempPictures 数据异常 -------->")
            return
        }
        picturesToUpload = tempPictures
        totalTaskCount = 0
        completedCount.set(0)
        uploadCancelled = false
        val qiniuMap = ArtDataUtil.qiniuMap
        val urlMap = ArtDataUtil.urlMap
        // Kept in submitJob so cancelUpload can stop the compose pass between pictures.
        submitJob = viewModelScope.launch(Dispatchers.Main){
            // Counts one task per original that is not cached and has a path, and two per
            // templated picture whose mixed image is not cached (compose plus upload). Example: a
            // cached original, an uncached templated picture, and an uncached original whose mixed
            // image is cached give 0 + 3 + 1 = 4.
            for (picture in picturesToUpload) {
                val path = picture.path ?: ""
                if (qiniuMap.containsKey(path) &&
                    !TextUtils.isEmpty(qiniuMap[path])
                ) {
                    picture.url = qiniuMap[path]
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        totalTaskCount += 1
                    }
                }
                if (picture.id != 0) { //模板不为空，要上传混合图
                    // Path and template id joined as text, e.g. "/a.jpg" with id 12 gives
                    // "/a.jpg12", so one photo can have a cached mixed URL per template.
                    val qiNiuKey = picture.path + picture.id // 作为七牛映射的key
                    if (qiniuMap.containsKey(qiNiuKey) && !TextUtils.isEmpty(
                            qiniuMap[qiNiuKey]
                        )
                    ) { //混合图已经上传过七牛了
                        picture.mixUrl = qiniuMap[qiNiuKey]
                        // Restores the local file of the cached mixed image through the remote URL
                        // → local path cache.
                        picture.mixPath = urlMap[picture.mixUrl]
                    } else {
                        totalTaskCount += 2
                    }
                }
            }
            Log.d("dot", "submitArtPictures: 总任务数:------> $totalTaskCount")
            // Nothing to upload, so all URLs come from the cache and the backend submit runs at
            // once, with no dialog.
            if (totalTaskCount == 0) {
                uploadToServer()
                return@launch
            }
            downloadDialog?.showUploadingView()
            downloadDialog?.resetProgress()
            downloadDialog?.setCancelable(false) //防止被点掉
            // Composes frames one picture at a time; loadOriginBitmap switches to the IO
            // dispatcher, and each finished image counts as one completed task.
            for (picture in picturesToUpload) { //处理混合图
                if (picture.id != 0) { //模板不为空，要上传混合图
                    val qiNiuKey = picture.path + picture.id
                    if (!qiniuMap.containsKey(qiNiuKey) || TextUtils.isEmpty(qiniuMap[qiNiuKey])) {
                        Log.d("dot", "initData: ${qiNiuKey}没有上传 准备转换------>")
                        val combinedBitmap = loadOriginBitmap(picture.template, picture.path)
                        Log.d("dot", "initData: 已经转化成bitmap------>")
                        val combinedPath = BitmapUtil.compressImageFromPath(combinedBitmap, false)
                        Log.d("dot", "initData: 已经写入文件--------->")
                        // A compose or write failure aborts the entire submission, even if other
                        // pictures are ready.
                        if (TextUtils.isEmpty(combinedPath)) {
                            showUploadFailUI()
                            return@launch
                        }
                        picture.mixPath = combinedPath
                        completedCount.incrementAndGet()
                        refreshProgress()
                    }
                }
            }
            Log.d("dot", "模板生成完毕,准备上传七牛云----------> ")
            // Starts one token request per file still needing upload without waiting for the
            // others. Completions arrive in any order and are counted in uploadToQiniu.
            for (picture in picturesToUpload) {
                val path = picture.path ?: ""
                if (qiniuMap.containsKey(path) &&
                    !TextUtils.isEmpty(qiniuMap[path])
                ) {
                    picture.url = qiniuMap[path]
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        startRequestUploadToken(path, picture, qiniuMap, urlMap, path, true)
                    }
                }
                if (picture.id != 0) { //模板不为空，要上传混合图
                    val qiNiuKey = picture.path + picture.id
                    if (qiniuMap.containsKey(qiNiuKey) && !TextUtils.isEmpty(
                            qiniuMap[qiNiuKey]
                        )
                    ) {
                        picture.mixUrl = qiniuMap[qiNiuKey]
                    } else {
                        val mixPath = picture.mixPath ?: ""
                        if (!TextUtils.isEmpty(mixPath)) {
                            startRequestUploadToken(mixPath, picture, qiniuMap, urlMap, qiNiuKey, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Dismisses the dialog, then raises the cancel flag for running Qiniu uploads, stops the
     * compose coroutine, and clears pending token and submit subscriptions.
     */
    private fun cancelUpload() {
        downloadDialog?.dismiss()
        uploadCancelled = true
        submitJob?.cancel()
        disposables?.clear()
    }

    /**
     * Raising the flag lets in-flight Qiniu uploads abort once the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        uploadCancelled = true
        downloadDialog?.dismiss()
    }

    /**
     * Creates a fresh progress dialog for this activity and wires its close action to
     * cancelUpload.
     */
    fun showDownloadDialog(activity: Activity) {
        downloadDialog = DownloadPromoteDialog(activity)
        val dialog = downloadDialog
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && downloadDialog === dialog) {
                dialog?.dismiss()
                downloadDialog = null
            }
        })
        if (downloadDialog != null) {
            downloadDialog!!.setCloseListener { cancelUpload() }
        }
    }

    companion object {

    }
}
