/*
 * Shows a finished artwork's pictures in a horizontally scrolling gallery and lets the user create
 * again from one or share it. start packs the Link, its templates, course params, picture beans
 * and course name into an Intent. initData reads them back into fields and the view model, then
 * defers a layout step that sizes the base image and gallery to a 3:4 frame before building the
 * gallery. The gallery's selection listener writes currentIndex, which both the create-again and
 * share buttons read; it stays 0 until the first selection callback.
 */
package cn.melberix.android.kids.lite.module.art.view

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView

import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.databinding.PicPreviewBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.art.adapter.GalleryItemListener
import cn.melberix.android.kids.lite.module.art.adapter.GalleryLayoutManager
import cn.melberix.android.kids.lite.module.art.adapter.PreViewPicAdapter
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean
import cn.melberix.android.kids.lite.module.art.viewmodel.PicPreviewVM
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.PictureDetail
import cn.melberix.android.kids.lite.module.course.model.Template
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.utils.LoadingHelper
import cn.melberix.android.kids.lite.views.SimpleToolbar

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation

/**
 * 预览页
 */
class PicPreviewActivity : BaseActivity2<PicPreviewBinding, PicPreviewVM>(){

    companion object {
        @JvmStatic
        fun start(ctx: Context,
            artwork: Link? = null,
            courseDetailParams: CourseDetailParams? = null,
            pictures: ArrayList<PictureBindBean> = arrayListOf(),
            courseName: String? = null,
        ) {
            val intent = Intent(ctx, PicPreviewActivity::class.java).apply {
                // Templates are wrapped in a new ArrayList because this extra needs an ArrayList;
                // a null artwork, pictureDetail or templates list gives an empty list.
                putParcelableArrayListExtra(
                    "EXTRA_TEMPLATES",
                    ArrayList(artwork?.pictureDetail?.templates.orEmpty()))
                putExtra("EXTRA_LINK", artwork)
                putExtra("EXTRA_COURSE_PARAMS", courseDetailParams)
                putParcelableArrayListExtra("EXTRA_BIND_BEAN", pictures)
                putExtra("EXTRA_COURSE_NAME", courseName)
            }
            ctx.startActivity(intent)
        }
    }

    private var pictureDetail: PictureDetail? = null   // 保存作品信息
    private var adapter : PreViewPicAdapter? = null // 背景轮播图适配器
    /**
     * Written only by onGalleryItemSelected; read by both buttons and by the idle branch of the
     * scroll listener.
     */
    private var currentIndex = 0 // 当前选中作品索引
    private var link : Link? = null  // 作品结构（包含模板列表）
    private var loadingHelper: LoadingHelper? = null
    private var courseDetailParams : CourseDetailParams? = null // 课程信息
    private var courseName : String? = null

    override fun createViewModel(): PicPreviewVM {
        return PicPreviewVM()
    }

    override fun contentViewId(): Int {
        return cn.melberix.android.kids.b2c.R.layout.activity_pic_preview_layout
    }

    override fun initData() {
        super.initData()
        mDataBinding.viewModel = mViewModel
        mDataBinding.loadView.hide()
        loadingHelper = LoadingHelper(this)
        link = intent.getParcelableExtra("EXTRA_LINK")
        courseDetailParams = intent.getParcelableExtra("EXTRA_COURSE_PARAMS")
        courseName = intent.getStringExtra("EXTRA_COURSE_NAME")
        // Falls back to an empty list when the extra is missing; setupGallery then fills this same
        // list from link.
        mViewModel.pictureBeans = intent.getParcelableArrayListExtra<PictureBindBean>("EXTRA_BIND_BEAN")?: arrayListOf()
        mViewModel.link = link
        mViewModel.courseParams = courseDetailParams
        // Reads the same course name extra that was stored in courseName above.
        mViewModel.selectedTag = intent.getStringExtra("EXTRA_COURSE_NAME")
        // Cached so the share button can read urls and shareUrl without going back through link.
        pictureDetail = link?.pictureDetail

        // 调整布局
        adjustPreviewLayout()
        Log.d("PicPreviewActivity", "initData: info pics:${pictureDetail?.pictures?.urls?.size} | templates: ${pictureDetail?.templates?.size}")
        bindClickListeners()
    }

    /**
     * 调整预览布局
     */
    private fun adjustPreviewLayout() {
        // 等待根布局完成测量
        findViewById<ConstraintLayout>(R.id.pre_root).post {
            // Posting to pre_root defers this until the root has been laid out, so iv_base_rent
            // has real measured sizes; called directly, both sizes would still be 0.
            applyPreviewConstraints(this)
        }
    }

    /**
     * Fits a 3:4 (width:height) frame inside the measured base image. Example: 900x1000 gives a
     * ratio of 0.9, above 0.75, so width becomes 1000*3/4 = 750 and height stays 1000; 600x1000
     * gives 0.6, so width stays 600 and height becomes 600*4/3 = 800. A height of 0 makes the
     * ratio Infinity or NaN, so the frame width ends up 0.
     */
    private fun applyPreviewConstraints(activity: PicPreviewActivity) {
            val imgWidth = activity.findViewById<ImageView>(R.id.iv_base_rent).measuredWidth
            val imgHeight = activity.findViewById<ImageView>(R.id.iv_base_rent).measuredHeight
            val cs = androidx.constraintlayout.widget.ConstraintSet()
            cs.clone(activity.findViewById<ConstraintLayout>(R.id.pre_root))
            // Clearing drops every constraint the layout XML gave these two views, so only the
            // ones set below apply.
            cs.clear(cn.melberix.android.kids.b2c.R.id.iv_base_rent)
            cs.clear(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view)
            if (imgWidth / imgHeight.toFloat() > 3f / 4f) {  // 底图过宽，以高为准
                cs.constrainWidth(cn.melberix.android.kids.b2c.R.id.iv_base_rent, (imgHeight * 3f / 4f).toInt())
                cs.constrainHeight(cn.melberix.android.kids.b2c.R.id.iv_base_rent, imgHeight)
                cs.constrainHeight(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view, imgHeight)
            } else {
                cs.constrainWidth(cn.melberix.android.kids.b2c.R.id.iv_base_rent, imgWidth)
                val height = (imgWidth * 4f / 3f).toInt()
                cs.constrainHeight(cn.melberix.android.kids.b2c.R.id.iv_base_rent, height)
                cs.constrainHeight(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view, height)
            }
            // Both views get the same four anchors, so the gallery sits exactly over the base
            // image's area between the title bar and the bottom tab.
            cs.connect(cn.melberix.android.kids.b2c.R.id.iv_base_rent, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            cs.connect(cn.melberix.android.kids.b2c.R.id.iv_base_rent, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            cs.connect(cn.melberix.android.kids.b2c.R.id.iv_base_rent, ConstraintSet.TOP, cn.melberix.android.kids.b2c.R.id.preview_title_bar, ConstraintSet.BOTTOM)
            cs.connect(cn.melberix.android.kids.b2c.R.id.iv_base_rent, ConstraintSet.BOTTOM, cn.melberix.android.kids.b2c.R.id.bottom_tab, ConstraintSet.TOP)
            cs.connect(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            cs.connect(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            cs.connect(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view, ConstraintSet.TOP, cn.melberix.android.kids.b2c.R.id.preview_title_bar, ConstraintSet.BOTTOM)
            cs.connect(cn.melberix.android.kids.b2c.R.id.preview_pic_recycler_view, ConstraintSet.BOTTOM, cn.melberix.android.kids.b2c.R.id.bottom_tab, ConstraintSet.TOP)
            cs.applyTo(activity.findViewById<ConstraintLayout>(R.id.pre_root))
            // The base image only served as a size reference; the gallery takes its place on
            // screen.
            activity.findViewById<ImageView>(R.id.iv_base_rent).visibility = View.GONE
            // This runs before the next layout pass, so measuredWidth still holds the width
            // measured before these constraints; the gallery gets the computed 3:4 width instead.
            setupGallery(if (imgWidth / imgHeight.toFloat() > 3f / 4f) (imgHeight * 3f / 4f).toInt() else imgWidth)
    }

    private fun bindClickListeners() {
        // 再次创作
        findViewById<ImageView>(R.id.pic_preview_create_again).setOnClickListener {
            // Taps coming too fast after the previous one are dropped, so only one create-again
            // request starts.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // The view model gets the load view and the selected index, so it works on the picture
            // the gallery currently shows.
            mViewModel.bindPicturesAndOpen(this, mDataBinding.loadView, currentIndex)
        }
        findViewById<ImageView>(R.id.pic_preview_share_work).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // 分享
            val shareUrl =  pictureDetail?.pictures?.urls?.get(currentIndex)?.pictureUrl
            val tempId = pictureDetail?.pictures?.urls?.get(currentIndex)?.templateId
            val updateUrl =  pictureDetail?.pictures?.urls?.get(currentIndex)?.upPictureUrl
            // With templateId 0 the plain pictureUrl is shared; any other or null templateId
            // shares upPictureUrl instead.
            val realUrl = if (tempId != null && tempId == 0) shareUrl else updateUrl
            // With templateId 0, the item is captured with its selection frame hidden. The result
            // is null if no holder is found for currentIndex.
            val getViewBitmap = if (tempId != null && tempId== 0) {
                adapter?.findHolder(currentIndex)?.let { holder ->
                    holder.setSelected(false)
                    val bitmap = holder.itemView.drawToBitmap()
                    // The frame is restored right after capture so the on-screen item is
                    // unchanged.
                    holder.setSelected(true)
                    bitmap
                }
            } else null
            // The popup receives an empty string when the course name or course id is missing, and
            // a bitmap only in the templateId 0 case.
            XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(ArtSharePopup(
                    this,
                    realUrl,
                    courseName?:"",
                    shareUrl = pictureDetail?.shareUrl,
                    templateId = tempId,
                    courseId = courseDetailParams?.courseId?.toString() ?: "",
                    bitmap = getViewBitmap
                )).show()
        }
        // The toolbar's left button closes the page.
        findViewById<SimpleToolbar>(R.id.preview_title_bar).setClickLeftCallBack {
            finish()
        }
    }

    /**
     * imgWidth is the 3:4 frame width from applyPreviewConstraints and is handed to the adapter as
     * the width of its items.
     */
    private fun setupGallery(imgWidth:Int) {
        // 预览页面背景轮播
        val mLayoutManager = GalleryLayoutManager(0)
        mLayoutManager.attach(findViewById<RecyclerView>(R.id.preview_pic_recycler_view))
        mLayoutManager.setItemTransformer(GalleryItemListener())
        adapter = PreViewPicAdapter(this, imgWidth)
        findViewById<RecyclerView>(R.id.preview_pic_recycler_view).adapter = adapter

        // 预览数据处理
        if (mViewModel.pictureBeans.isNotEmpty()) {
            adapter?.setPictures(mViewModel.pictureBeans)
        }else{
            link?.pictureDetail?.pictures?.urls?.forEachIndexed { index, pictureUrl ->
                mViewModel.pictureBeans.add(PictureBindBean(index, link?.id.toString(),
                    pictureUrl.pictureUrl,pictureUrl.upPictureUrl, pictureUrl.templateId))
            }
            // When link or its urls is null nothing is added and the adapter receives the empty
            // list.
            adapter?.setPictures(mViewModel.pictureBeans)
        }
        // 监听画廊选中
        mLayoutManager.setOnItemSelectedListener { recyclerView, item, position ->
            onGalleryItemSelected(this, recyclerView, item, position)
        }

        // Tapping a template only scrolls the gallery; currentIndex is changed by the selection
        // listener, not here.
        adapter?.setTemplateSelectListener(object : PreViewPicAdapter.TemplateSelectListener {
            override fun onTemplateSelected(position: Int, template: Template) {
                // 根据位置切换到对应的作品
                if (currentIndex != position) {
                    findViewById<RecyclerView>(R.id.preview_pic_recycler_view).smoothScrollToPosition(position)
                }
            }
        })

        //监听滑动
        findViewById<RecyclerView>(R.id.preview_pic_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> { // 停止滚动
                        // When scrolling settles on the item that is already currentIndex, it is
                        // marked selected again; settling elsewhere is left to the selection
                        // listener.
                        if (mLayoutManager.getCurSelectedPosition() == currentIndex) {
                            adapter?.selectPosition(currentIndex)
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> { // 手指拖动中
                        // The adapter is told as soon as a finger drag starts.
                        adapter?.onScrollDragging()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Records the selected position as currentIndex, which the create-again and share buttons read
     * next, and has the adapter mark that position as selected.
     */
    private fun onGalleryItemSelected(
        mContext: PicPreviewActivity,
        recyclerView: RecyclerView,
        item: View, position: Int
    ) {
        Log.d("PicPreviewActivity", "initMyCarouselLayoutManager: 选中下标: $position")
        // 更新当前索引
        currentIndex = position
        adapter?.selectPosition(position)
    }
}
