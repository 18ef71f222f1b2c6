/*
 * Runs a screen where the user picks or photographs pictures, shows them in a carousel and
 * attaches a layout template to each before submitting them. Launch extras are copied into
 * WorkDecorateVM by initModelData, and already uploaded pictures become TempPicture entries before
 * the preview area is sized and the carousel built. New images come from the camera or the album
 * through onActivityResult. They are compressed off the main thread, checked by checkPicState and
 * added to UploadPicAdapter. The carousel selection and the template strip are kept in step by
 * selectedIndex, and a submit that reports back through uploadState opens PicPreviewActivity and
 * closes this screen.
 */
package cn.melberix.android.kids.lite.module.art.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.databinding.ActivityWorkDecorateBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.art.adapter.GalleryItemTransformer
import cn.melberix.android.kids.lite.module.art.adapter.GalleryLayoutManager
import cn.melberix.android.kids.lite.module.art.adapter.TemplateAdapter
import cn.melberix.android.kids.lite.module.art.adapter.UploadPicAdapter
import cn.melberix.android.kids.lite.module.art.data.ArtDataUtil
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean
import cn.melberix.android.kids.lite.module.art.viewmodel.WorkDecorateVM
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.TempPicture
import cn.melberix.android.kids.lite.module.course.model.Template
import cn.melberix.android.kids.lite.utils.BitmapUtil
import cn.melberix.android.kids.lite.utils.RealPathUtil
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.utils.FileUtil
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.SimpleToolbar
import cn.melberix.android.kids.lite.views.pop.SimpleDualDialog
import com.yl.lib.privacy_proxy.PrivacyProxyCall
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "上传图片"页面
 */
class WorkDecorateActivity : BaseActivity2<ActivityWorkDecorateBinding, WorkDecorateVM>() {

    companion object {
        @JvmStatic
        fun start(
            ctx: Context,
            link: Link? = null,
            params: CourseDetailParams? = null,
            bean: PictureBindBean? = null,
            courseName: String? = null
        ) {
            // The template list goes in as its own extra, and orEmpty() means a launch through
            // this method always supplies a list, possibly an empty one. The templates property
            // later reads this list back and expects it to be present.
            ctx.startActivity(
                Intent(ctx, WorkDecorateActivity::class.java).apply {
                    putParcelableArrayListExtra("EXTRA_TEMPLATES", ArrayList(link?.pictureDetail?.templates.orEmpty()))
                    putExtra("EXTRA_LINK", link)
                    putExtra("EXTRA_COURSE_PARAMS", params)
                    putExtra("EXTRA_BIND_BEAN", bean)
                    putExtra("EXTRA_COURSE_NAME", courseName)
                }
            )
        }
    }

    /**
     * Carousel position currently selected. onCarouselItemSelected updates it, and template clicks
     * and carousel taps compare against it to decide what to do.
     */
    private var selectedIndex = 0
    var uploadAdapter: UploadPicAdapter? = null
    var templateAdapter: TemplateAdapter? = null
    private var galleryLayoutManager: GalleryLayoutManager? = null

    private var pictureBindBean: PictureBindBean? = null
    /**
     * Built lazily from ViewModelProvider, so it survives configuration changes. createViewModel
     * hands this same instance to BaseActivity2.
     */
    private val viewModel: WorkDecorateVM by lazy { ViewModelProvider(this).get(WorkDecorateVM::class.java) }
    /**
     * A placeholder with id 0 is inserted at index 0, shifting every intent template up by one.
     * Index 0 therefore always means "no template", which is why new pictures and pictures without
     * a template select position 0. This list fills TemplateAdapter, so its indices match the
     * template strip's positions.
     */
    private val templates by lazy {
        (intent.getParcelableArrayListExtra<Template>("EXTRA_TEMPLATES") as ArrayList<Template>).also {
            // 空的模板 id为 0
            it.add(0, Template(0,"",null, 0f,0f,0f,0f, 1369f,1028f))
        }
    }
    private val courseName by lazy {
        intent.getStringExtra("EXTRA_COURSE_NAME")
    }
    /**
     * Output file path of the last camera capture. It is also kept in KeyValueStore and the
     * saved-instance Bundle, so the result can still be found if the activity is recreated while
     * the camera app is open.
     */
    private var filePath: String? = null

    /**
     * Created on first use, which happens in initData when the pick listener is set. The same
     * instance is then reused by onBorderClick and by the carousel's add slot.
     */
    private val picker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ImagePickPopup(this).apply {
            init()
        }
    }

    /**
     * The two groups are always toggled as a pair, so exactly one of them is visible. The add
     * group is shown while there are no pictures, and the template group once at least one exists.
     */
    private fun showAddGroup() {
        findViewById<Group>(R.id.group_template).visibility = View.GONE
        findViewById<Group>(R.id.group_add).visibility = View.VISIBLE
    }

    private fun showTemplateGroup() {
        findViewById<Group>(R.id.group_template).visibility = View.VISIBLE
        findViewById<Group>(R.id.group_add).visibility = View.GONE
    }


    /* 尺寸要求：宽/高在 0.42~2.35 */
    // 返回 0：正常，-1：类型不支持，-2：无法获取尺寸，-3：宽高比超出范围
    fun checkPicState(path: String?, uri: Uri): Int {
        // Only the bounds are decoded, so no pixel memory is allocated. If the file can't be
        // decoded, outWidth and outHeight stay at -1 and outMimeType stays null.
        var error = 0
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.inDither = true
        var type: String? = null
        BitmapFactory.decodeFile(path, options)
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight
        type = options.outMimeType
        val uriPath = uri.path
        // This ratio is computed before the -2 check. With an undecodable file it is -1/-1 = 1.0,
        // which is inside the range, so the -2 test has to run first to catch that case.
        val percent = originalWidth.toFloat() / originalHeight
        Logger.debug(
            "dot",
            "checkPicState: type: $type | uriPath: $uriPath| originalWidth: $originalWidth | originalHeight: $originalHeight | percent: $percent"
        )
        // 此处判断的文本恒为 null，类型检查不会执行
        if (!TextUtils.isEmpty(null)) {
            if (!isSupportedImageType(type!!)) {
                error = -1
                return error
            }
        }
        if (originalWidth == -1 || originalHeight == -1) {
            error = -2
            return error
        }
        // Example: 1000×2000 gives 0.5 and passes. 1000×3000 gives about 0.333, and 3000×1000
        // gives 3.0, so both return -3.
        if (percent !in 0.42f..2.35f) {
            error = -3
            return error
        }
        return error
    }


    /**
     * Runs on the IO dispatcher because it resolves and compresses a file. The returned string is
     * a file path, which onActivityResult passes to checkPicState and stores in the new
     * TempPicture.
     */
    public suspend fun compressBitmap2(uri: Uri): String = withContext(Dispatchers.IO) {
        var path = RealPathUtil.getRealPathFromUri(this@WorkDecorateActivity,uri)
        // When RealPathUtil returns an empty path, the URI's own path is used instead. For camera
        // results built with Uri.fromFile, that is the real file path.
        if (TextUtils.isEmpty(path)) {
            path = uri.path
        }
        if (uri.path != path) {
            Logger.info("dot", "path different,uri.path: " + uri.path + " | path: " + path);
        }
        return@withContext BitmapUtil.compressBitmapFromPathString(path)
    }


    /**
     * Linear scan of templates that returns the first position whose id matches. It returns -1
     * when none does.
     */
    private fun indexOfTemplate(id: Int): Int {
        templates.forEachIndexed { index, template ->
            if (id == template.id) return index
        }
        return -1
    }

    override fun initData() {
        super.initData()
        // This must run first, because adjustPreviewLayout later chooses between the add group and
        // the template group based on the tempPictures it fills.
        initModelData()

        // Hidden here and shown again only while onActivityResult compresses a picked image.
        findViewById<LoadView>(R.id.load_view).hide()

        /* toolbar部分 */
        findViewById<SimpleToolbar>(R.id.stb_art).setClickLeftCallBack {
            onBackPressed()
        }

        /* 提交按钮部分 */
        findViewById<ImageView>(R.id.iv_submit).setOnClickListener {
            onSubmitClick(it)
        }

        /* 上传图片部分 */
        findViewById<View>(R.id.iv_border).setOnClickListener {
            onBorderClick(it)
        }

        picker.setImagePickListener(object :
            ImagePickPopup.ImagePickListener {
            override fun onTakePhoto() {
                // A millisecond timestamp keeps each capture's file name distinct.
                val picName = System.currentTimeMillis().toString() + "_camera_pic.jpeg"
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                Logger.debug("dot", "onObtainCamera picName : $picName")
                val file = FileUtil.createFile(this@WorkDecorateActivity, "art", picName)
                filePath = file.absolutePath
                // Persisted in addition to the field, because onActivityResult falls back to this
                // stored value when filePath is empty after recreation.
                KeyValueStore.getInstance().putString("pic_file_path", filePath)
                val imgUri: Uri
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgUri = FileProvider.getUriForFile(
                        this@WorkDecorateActivity,
                        this@WorkDecorateActivity.applicationContext.packageName + ".fileProvider",
                        file
                    )
                    val packageManager = packageManager
                    val resInfoList =
                        PrivacyProxyCall.Proxy.queryIntentActivities(packageManager,intent,PackageManager.MATCH_DEFAULT_ONLY)
                    // Each activity that can handle the capture intent is granted read and write
                    // access to the content URI, so whichever camera app runs can write the photo.
                    for (resolveInfo in resInfoList) {
                        val packageName = resolveInfo.activityInfo.packageName
                        grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    imgUri = Uri.fromFile(file)
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
                // Request code 1 marks a camera result, and onActivityResult builds its URI from
                // filePath instead of the returned data.
                startActivityForResult(intent, 1)
            }

            override fun onPickAlbum() {
                val intent = Intent()
                intent.action = Intent.ACTION_PICK
                intent.type = "image/*"
                // Request code 0 marks an album pick, whose image URI comes back in the result
                // Intent's data.
                startActivityForResult(intent, 0)
            }
        })

        // Any emission, whatever its value, means the submit finished. The screen then hands link,
        // course params, a copy of pictureBindBeans and courseName to the preview and closes
        // itself.
        mViewModel.uploadState.observe(this,  {
            PicPreviewActivity.start(
                    this@WorkDecorateActivity,
                    mViewModel.link,
                    mViewModel.courseParams,
                    ArrayList(mViewModel.pictureBindBeans),
                    courseName
            )
            finish()
        })
        // Posted so it runs after the first layout pass, when iv_border's measured width and
        // height are known. Measured sizes are 0 before that.
        findViewById<ConstraintLayout>(R.id.cl_root).post(::adjustPreviewLayout)

        findViewById<RecyclerView>(R.id.rv_template).run {
            val templateAdapter = TemplateAdapter()
            templateAdapter.setData(templates)
            templateAdapter.setOnItemClickListener { index, template ->
                if (selectedIndex == mViewModel.tempPictures.size) {
                    ToastUtils.showResToast(R.string.cm_work_submit_pic_first_hint)
                    return@setOnItemClickListener
                }
                this@WorkDecorateActivity.findViewById<RecyclerView>(R.id.rv_template).smoothScrollToPosition(index)
                // The template is applied to the picture at selectedIndex through the adapter, and
                // then highlighted in the strip.
                uploadAdapter?.setTemplate(selectedIndex, template)
                templateAdapter.setSelectedTemplate(template)
            }
            // The local adapter shadows the property, so it is copied to the field for use by
            // onActivityResult, onCarouselItemSelected and the bind-bean echo.
            this@WorkDecorateActivity.templateAdapter = templateAdapter
            adapter = templateAdapter
            layoutManager = LinearLayoutManager(
                this@WorkDecorateActivity, LinearLayoutManager.HORIZONTAL,false)
        }
        // Starts in the add state, and adjustPreviewLayout switches to the template group later if
        // tempPictures already has entries.
        showAddGroup()
    }

    private fun isSupportedImageType(type: String): Boolean {
        // Matches on the suffix of the MIME type, such as "image/png" or "image/jpeg".
        return type.endsWith("png") || type.endsWith("jpeg") || type.endsWith("jpg")
    }

    override fun createViewModel(): WorkDecorateVM {
        return viewModel
    }

    override fun contentViewId(): Int {
        return R.layout.activity_work_decorate
    }

    private fun onSubmitClick(it: View) {
        // Throttled so repeated taps don't send several submissions. Its outcome arrives through
        // the uploadState observer set in initData.
        if (ClickThrottle.isFastClick()) return
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showResToast(R.string.cm_no_network_hint)
            return
        }
        mViewModel.submitArtPictures2()
    }

    private fun onBorderClick(v: View) {
        if (ClickThrottle.isFastClick()) return

        picker.show(findViewById(R.id.iv_border))
    }

    /* 适配控件：图案预览区域成为3:4矩形 */
    private fun adjustPreviewLayout() {
        // Measured sizes are read here because this runs from a post after the first layout pass.
        val width = findViewById<View>(R.id.iv_border).measuredWidth
        val height = findViewById<View>(R.id.iv_border).measuredHeight
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.cl_root))
        // Clearing iv_border drops all of its old constraints, so it must be reconnected to the
        // parent, stb_art and guide below, or it would lose its position.
        constraintSet.clear(R.id.iv_border)

        // The box is fitted to a 3:4 width-to-height ratio. Example: 900×1000 gives 0.9, which is
        // above 0.75, so the height stays 1000 and the width becomes 750. For 600×1000 (0.6), the
        // width stays 600 and the height becomes 800.
        if (width.toFloat() / height > 0.75) {
            val layoutParams = findViewById<View>(R.id.iv_border).layoutParams
            layoutParams.height = height
            layoutParams.width = (height * 0.75).toInt()
            constraintSet.constrainWidth(R.id.iv_border, layoutParams.width)
            constraintSet.constrainHeight(R.id.iv_border, height)
            // The carousel gets the same height as the border, so the pictures line up with the
            // frame.
            constraintSet.constrainHeight(R.id.carousel_recycler_view, height)
        } else {
            constraintSet.constrainWidth(R.id.iv_border, width)
            val height2 = (width * 4f / 3).toInt()
            constraintSet.constrainHeight(R.id.iv_border, height2)
            constraintSet.constrainHeight(R.id.carousel_recycler_view, height2)
        }

        constraintSet.connect(R.id.iv_border, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(R.id.iv_border, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        constraintSet.connect(R.id.iv_border, ConstraintSet.TOP, R.id.stb_art, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.iv_border, ConstraintSet.BOTTOM,R.id.guide,ConstraintSet.TOP)

        constraintSet.connect(R.id.carousel_recycler_view,ConstraintSet.TOP,R.id.stb_art,ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.carousel_recycler_view,ConstraintSet.BOTTOM,R.id.guide,ConstraintSet.TOP)

        // Centers the carousel slightly above the middle of the space between the toolbar and
        // guide.
        constraintSet.setVerticalBias(R.id.carousel_recycler_view,0.4f)
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_root))

        // Built only after the constraints are set, because the upload adapter takes iv_border's
        // measured width.
        initRecyclerViews()

        // With no existing pictures, the add group stays visible. Otherwise the adapter is
        // refreshed and the template strip is shown.
        mViewModel.tempPictures
                .takeIf { it.isEmpty() }?.run {
                    showAddGroup()
                } ?: run {
            uploadAdapter?.notifyDataSetChanged()
            showTemplateGroup()
        }
    }

    private fun initModelData() {
        // These three extras come from start(). The first two go into the view model for the
        // submit and the preview, and the bind bean is used later in initRecyclerViews.
        mViewModel.courseParams = intent.getParcelableExtra("EXTRA_COURSE_PARAMS")
        mViewModel.link = intent.getParcelableExtra("EXTRA_LINK")
        pictureBindBean = intent.getParcelableExtra("EXTRA_BIND_BEAN")
        Log.d("WorkDecorateActivity", "initModelData: pics : " + mViewModel.link?.pictureDetail?.pictures?.urls?.size
                                        + " |templates: " + mViewModel.link?.pictureDetail?.templates?.size)
        val originUrlMap = ArtDataUtil.getOriginUrlMap()
        // Each uploaded URL becomes a TempPicture. A null templateId becomes 0, the placeholder.
        // The local fields are looked up in ArtDataUtil's origin map by pictureUrl and
        // upPictureUrl, giving null when the map has no entry.
        mViewModel.link?.pictureDetail?.pictures?.urls?.forEach {
            mViewModel.tempPictures.add(
                    TempPicture(
                            it.templateId ?: 0,
                            originUrlMap[it.pictureUrl],
                            originUrlMap[it.upPictureUrl],
                            it.pictureUrl,
                            it.upPictureUrl,
                            mViewModel.findTemplateById(it.templateId ?: 0)
                    )
            )
        }
        mViewModel.showDownloadDialog(this)
    }

    private fun initRecyclerViews() {
        // Attaching before setting the adapter lets the gallery manager own the carousel's layout
        // and selection callbacks.
        galleryLayoutManager = GalleryLayoutManager(0)
        galleryLayoutManager?.attach(findViewById(R.id.carousel_recycler_view))
        galleryLayoutManager?.setItemTransformer(GalleryItemTransformer())
        // The adapter receives iv_border's measured width and shares mViewModel, so its picture
        // list and mViewModel.tempPictures are read together elsewhere.
        uploadAdapter = UploadPicAdapter(this, findViewById<View>(R.id.iv_border).measuredWidth,mViewModel)
        galleryLayoutManager?.setOnItemSelectedListener(::onCarouselItemSelected)

        uploadAdapter?.setOnPicClickListener(object : UploadPicAdapter.OnPicClickListener{
            override fun onItemClick(pos: Int, template: Template?, holder: RecyclerView.ViewHolder) {
                if (ClickThrottle.isFastClick()) return

                // Tapping an item that isn't selected only scrolls to it, and
                // onCarouselItemSelected then makes it current. Only a tap on the already selected
                // add slot opens the picker.
                if(selectedIndex!=pos){
                    findViewById<RecyclerView>(R.id.carousel_recycler_view).smoothScrollToPosition(pos)
                } else {
                    if (holder is UploadPicAdapter.AddPicHolder) {
                        // When the add slot is at position 9, a toast is shown and the picker does
                        // not open.
                        if (pos == 9) {
                            ToastUtils.showResToast(R.string.work_decorate_pic_no_more_nine)
                            return
                        }
                        picker.show(findViewById(R.id.iv_border))
                    }
                }
            }

            // After the adapter reports a change, the group visibility is recomputed from
            // tempPictures. That way, removing the last picture brings the add group back.
            override fun onPictureChanged(pos: Int, data: TempPicture?) {
                data?.run {
                    uploadAdapter?.updatePicture(pos,this)
                }
                /* 刷新上部分的添加模板和模板组的组显示 */
                if (mViewModel.tempPictures.size >= 1) {
                    showTemplateGroup()
                } else {
                    showAddGroup()
                }
            }

        })

        findViewById<RecyclerView>(R.id.carousel_recycler_view).run {
            layoutManager = galleryLayoutManager
            adapter = uploadAdapter
        }
        //工作修改后的回显
        pictureBindBean?.run {
            // Carries the edited picture's position and template, so the carousel and template
            // strip are restored to them. The template loop checks every entry and selects each
            // one whose id matches.
            val index: Int = pictureBindBean?.index ?: 0
            findViewById<RecyclerView>(R.id.carousel_recycler_view).scrollToPosition(index)
            val templatedID = pictureBindBean?.templateId
            templates.forEachIndexed { index, template ->
                if (templatedID != null && template.id == templatedID) {
                    findViewById<RecyclerView>(R.id.rv_template).smoothScrollToPosition(index)
                    templateAdapter?.setSelectedTemplate(template)
                }
            }
        }

        findViewById<RecyclerView>(R.id.carousel_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging tells the adapter a scroll began. At idle, the selection is sent again
                // only when the gallery's current position equals selectedIndex.
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        uploadAdapter?.onScrollStart()
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if(galleryLayoutManager?.getCurSelectedPosition() == selectedIndex) {
                            uploadAdapter?.onItemSelected(selectedIndex)
                        }
                    }
                }
            }
        })
    }

    private fun onCarouselItemSelected(recyclerView: RecyclerView, item: View, iSelected: Int) {
        Log.d("WorkDecorateActivity", "initMyRecyclerView: 选中条目------>$iSelected")
        selectedIndex = iSelected
        uploadAdapter?.onItemSelected(iSelected)

        //新手引导消失
        findViewById<Group>(R.id.group_new_bie).visibility = View.GONE
        findViewById<ImageView>(R.id.finger).animation?.cancel()

        selectedIndex = iSelected
        val temp = uploadAdapter!!.getPicture(iSelected)
        // A picture without a template selects position 0, the placeholder. Otherwise the template
        // strip is scrolled to and highlighted at the position indexOfTemplate returns.
        if (temp?.template == null) {
            findViewById<RecyclerView>(R.id.rv_template).smoothScrollToPosition(0)
            templateAdapter?.setSelectedPosition(0)
        } else {
            val index: Int = indexOfTemplate(temp.id)
            findViewById<RecyclerView>(R.id.rv_template).smoothScrollToPosition(index)
            templateAdapter?.setSelectedPosition(index)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // data.getData()获取到图片的路径与名称，然后就可以用getPath()路径作为参数创建该路径对应的一个图片文件了。
            var uri: Uri? = null
            when (requestCode) {
                0 -> uri = data?.data
                1 -> {
                    if (TextUtils.isEmpty(filePath)) {
                        filePath = KeyValueStore.getInstance().getString("pic_file_path")
                        Logger.debug("dot", "onActivityResult: filePath is  null sp value ------>$filePath" )
                    }
                    uri = Uri.fromFile(File(filePath))
                }
            }

            // Copied into a val so the coroutine captures a stable value. A null URI ends the
            // coroutine before the loader is shown.
            val temp = uri
            // Launched in lifecycleScope, so it is cancelled if the activity is destroyed during
            // compression.
            this@WorkDecorateActivity.lifecycleScope.launch {
                temp ?: return@launch

                findViewById<LoadView>(R.id.load_view).show()
                temp.let {
                    compressBitmap2(it)
                }.let { path ->
                    findViewById<LoadView>(R.id.load_view).hide()

                    // The check runs on the compressed file. The original URI is passed only for
                    // logging.
                    checkPicState(path, temp).let {
                        when(it) {
                            0 -> {
                                // New pictures start with id 0 and the placeholder template, and
                                // the template strip is reset to match.
                                uploadAdapter?.addPicture(TempPicture(0, path, template = templates[0]))
                                if (mViewModel.tempPictures.size >= 1) {
                                    showTemplateGroup()
                                } else {
                                    showAddGroup()
                                }

                                templateAdapter?.setSelectedTemplate(templates[0])
                                findViewById<RecyclerView>(R.id.rv_template).smoothScrollToPosition(0)


                                // The first-picture hint appears only when this is the first
                                // picture, and only once per install, because the preference is
                                // cleared as soon as it is shown. The finger animation starts 500
                                // ms later, and tapping the finger stops it and hides the hint.
                                if (mViewModel.tempPictures.size == 1) {
                                    /* 上传第一张图片的新手提示 */
                                    if (PrefsHelper.getBoolean("enter_art_first_time",true)) {
                                        PrefsHelper.putBoolean("enter_art_first_time", false)
                                        findViewById<Group>(R.id.group_new_bie).visibility = View.VISIBLE
                                        val fingerMove = AnimationUtils.loadAnimation(this@WorkDecorateActivity, R.anim.preview_course)
                                        findViewById<RecyclerView>(R.id.rv_template).postDelayed(
                                            {
                                                findViewById<ImageView>(R.id.finger).startAnimation(fingerMove)
                                            },500
                                        )

                                        findViewById<ImageView>(R.id.finger).setOnClickListener { v ->
                                            fingerMove.cancel()
                                            findViewById<Group>(R.id.group_new_bie).visibility = View.GONE
                                        }
                                    }
                                }
                            }
                            -2 -> ToastUtils.showResToast(R.string.work_decorate_pic_info_error)
                            -3 -> ToastUtils.showResToast(R.string.pic_too_large_to_input)
                            -1 -> ToastUtils.showResToast(R.string.work_decorate_pic_type_not_support)
                        }
                    }
                }
            }
        }
    }

    /* 退出时的提示 */
    override fun onBackPressed() {
        // With no pictures, the screen closes at once. Otherwise the dialog asks for confirmation,
        // and only a callback value of 1 closes it.
        mViewModel.tempPictures
            .takeIf { it.isEmpty() }
            ?.run {
                finish()
            } ?: run{
            SimpleDualDialog.Builder(this@WorkDecorateActivity)
                .title(getString(R.string.cm_art_back_hint))
                .negativeText(getString(R.string.cm_think_again))
                .positiveText(getString(R.string.cm_back))
                .callback {
                    if (it == 1) {
                        finish()
                    }
                }
                .dialog
                .show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("dot", "onDestroy: ------>" )
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The value restored from the Bundle is used only when filePath is still empty, and
        // onSaveInstanceState writes it under the same key.
        if (TextUtils.isEmpty(filePath)) {
            // 尝试读取
            filePath = savedInstanceState.getString("pic_file_path")
        }
        Log.e("dot", "onRestoreInstanceState filePath : $filePath")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("pic_file_path", filePath)
        Log.e("dot", "onSaveInstanceState: filePath: $filePath")

    }
}
