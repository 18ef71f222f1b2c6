/*
 * Shows a full-screen share card with an artwork image, the account's avatar and nickname, the
 * course name and a QR code, and lets the user share or save a snapshot of that card. onCreate
 * calls setupViews after the layout from getImplLayoutId is inflated. setupViews fills the views
 * at once and fixes the artwork size one second later, once the views have been measured. The
 * share and save buttons each capture cl_content as a bitmap when clicked, so they record the
 * layout as it is at that moment.
 */
package cn.melberix.android.kids.lite.module.art.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.drawToBitmap
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.display.DensityUtils
import cn.melberix.android.kids.lite.utils.BitmapUtils
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.FileUtils
import cn.melberix.android.kids.lite.utils.ImageLoader2
import cn.melberix.android.kids.lite.utils.LoadingHelper
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.bumptech.glide.Glide
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import java.io.File

/**
 * The url is used only when templateId is not 0, and bitmap is used only when it is 0.
 */
@SuppressLint("ViewConstructor")
class ArtSharePopup(
    context: Context,
    val url: String?,
    val courseName: String,
    val shareUrl: String?,
    val templateId: Int?,
    val courseId: String,
    val bitmap: Bitmap?,
) : FullScreenPopupView(context) {
    /**
     * Each getter calls findViewById on every access, so these views can be reached only after the
     * popup layout has been inflated.
     */
    private val art_view: android.widget.ImageView get() = findViewById(R.id.art_view)
    private val cl_content: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_content)
    private val cl_share: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_share)
    private val ftv_name: android.widget.TextView get() = findViewById(R.id.ftv_name)
    private val ftv_safe_belt: android.widget.TextView get() = findViewById(R.id.ftv_safe_belt)
    private val iv_ar_code: android.widget.ImageView get() = findViewById(R.id.iv_ar_code)
    private val iv_avatar: android.widget.ImageView get() = findViewById(R.id.iv_avatar)
    private val iv_close: android.view.View get() = findViewById(R.id.iv_close)
    private val iv_save: android.view.View get() = findViewById(R.id.iv_save)
    private val iv_session: android.view.View get() = findViewById(R.id.iv_session)
    private val iv_timeline: android.view.View get() = findViewById(R.id.iv_timeline)

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    private fun setupViews() {
        // The popup stays hidden until the delayed resize below runs, so the card is not shown at
        // its unadjusted size first.
        visibility = INVISIBLE
        // The one-second delay lets measuredWidth and measuredHeight hold real values; read
        // earlier, they could still be 0.
        cl_content.postDelayed({
            visibility = VISIBLE
            val width = art_view.measuredWidth.toFloat()
            val height = art_view.measuredHeight.toFloat()

            ConstraintSet().apply {
                clone(cl_content)
                clear(R.id.art_view)
                // Forces a 3:4 width-to-height box; for example, a 600x600 slot is wider than
                // 0.75, so it becomes 450x600.
                if (width / height > 0.75) {
                    art_view.layoutParams.apply {
                        this.height = height.toInt()
                        this.width = (height * 0.75).toInt()
                    }
                    constrainWidth(R.id.art_view, art_view.layoutParams.width)
                    constrainHeight(R.id.art_view, height.toInt())
                } else {
                    // A slot no wider than 3:4, such as 300x600, keeps its width and gets height
                    // 300*4/3 = 400.
                    constrainWidth(R.id.art_view, width.toInt())
                    constrainHeight(R.id.art_view, (width * 4F / 3F).toInt())
                }
                connect(R.id.art_view, ConstraintSet.START, R.id.cl_content, ConstraintSet.START)
                connect(R.id.art_view, ConstraintSet.END, R.id.cl_content, ConstraintSet.END)
                connect(R.id.art_view, ConstraintSet.TOP, R.id.cl_content, ConstraintSet.TOP)
                connect(R.id.art_view, ConstraintSet.BOTTOM, R.id.iv_avatar, ConstraintSet.TOP)
                applyTo(cl_content)
            }

            ConstraintSet().apply {
                clone(cl_share)
                // On non-tablets, any spare height beyond the artwork, the QR code and 48dp is
                // removed from cl_content, so the card hugs its contents.
                if (!DeviceUtils.isTablet(context)) {
                    val difference =
                        cl_content.measuredHeight - art_view.measuredHeight - iv_ar_code.measuredHeight - context.resources.getDimension(
                            R.dimen.dp_48
                        )
                    if (difference > 0) {
                        constrainHeight(R.id.cl_content, (cl_content.height - difference).toInt())
                    }
                }
                applyTo(cl_share)
            }
        }, 1000)

        // A null templateId also differs from 0, so it loads url through Glide as well.
        if (templateId != 0) {
            Glide.with(context).load(this.url).into(art_view)
        } else {
            art_view.setImageBitmap(bitmap)
        }
        art_view.let {
            CommonUtils.setRoundCorners(it, DensityUtils.dpToPx(context, 14F).toFloat())
        }
        iv_avatar.let {
            CommonUtils.setRoundCorners(it, DensityUtils.dpToPx(context, 9F).toFloat())
        }
        ImageLoader2.loadImageWithPlaceholder(iv_avatar, MelbeRixAccountHelper.getAvatarUrl(), null, null)
        ftv_name.text = MelbeRixAccountHelper.getNickname()
        ftv_safe_belt.text = courseName
        val icon =
            BitmapFactory.decodeResource(resources, R.mipmap.icon3)
        val dimen = resources.getDimensionPixelOffset(R.dimen.dp_66)
        // The QR payload is shareUrl followed by actID; for example, templateId 5 and courseId
        // "c1" give "&actID=5_c1". It is drawn dp_66 pixels square with icon3 as a centre logo at
        // ratio 0.3.
        val cActId = "${templateId}_$courseId"
        val qrCode =
            CodeUtils.createQRCode("$shareUrl&actID=$cActId", dimen, icon, 0.3f)
        // If QR creation returns null, iv_ar_code keeps whatever image the layout gave it.
        if (qrCode != null) {
            iv_ar_code.setImageBitmap(qrCode)
        }
        iv_close.setOnClickListener {
            dismiss()
        }
        // One helper is shared by both share buttons, while the install check below builds a new
        // LoadingHelper on each click.
        val helper = LoadingHelper(context)
        iv_timeline.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            if (!LoadingHelper(context).api.isWXAppInstalled) {
                ToastUtils.showResToast(R.string.wx_not_installed_hint)
                return@setOnClickListener
            }
            // Snapshots the whole card. flattenAlpha is applied before sharing, and the two share
            // buttons differ only in the integer passed to shareBitmap.
            val loadBitmapFromView = cl_content.drawToBitmap()
            helper.shareBitmap(BitmapUtils.flattenAlpha(loadBitmapFromView), 2)
        }
        iv_session.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            if (!LoadingHelper(context).api.isWXAppInstalled) {
                ToastUtils.showResToast(R.string.wx_not_installed_hint)
                return@setOnClickListener
            }
            val loadBitmapFromView = cl_content.drawToBitmap()
            helper.shareBitmap(BitmapUtils.flattenAlpha(loadBitmapFromView), 1)
        }
        iv_save.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            // The cast requires that the popup was built with an Activity context, otherwise the
            // click throws a ClassCastException.
            PermissionHelper.requestPermissions(
                context as Activity,
                "需要存储权限",
                "我们需要您同意使用存储权限，才能帮助您使用保存图片功能。",
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) { allGranted ->
                if (allGranted) {
                    val loadBitmapFromView = cl_content.drawToBitmap()
                    // If flattenAlpha yields null, the QR bitmap alone is saved in place of the
                    // card.
                    val shareBitmap = FileUtils.saveBitmap(BitmapUtils.flattenAlpha(loadBitmapFromView)
                        ?: qrCode)
                    // An empty path means nothing was saved, so neither the scan nor the success
                    // toast happens.
                    if (shareBitmap.isNotEmpty()) {
                        // 触发媒体库扫描
                        val mediaScanIntent =
                            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                                // The media-scan broadcast for this file lets the saved image
                                // appear in the device gallery.
                                data = Uri.fromFile(File(shareBitmap))
                            }
                        context.sendBroadcast(mediaScanIntent)
                        ToastUtils.showResToast(R.string.study_report_pic_save_success_text, true)
                    }
                } else {
                    ToastUtils.showTextToast("权限被禁止，无法保存图片")
                }
            }
        }
    }

    /**
     * This layout supplies every id that the view getters above look up.
     */
    override fun getImplLayoutId(): Int = R.layout.popup_art_share
}
