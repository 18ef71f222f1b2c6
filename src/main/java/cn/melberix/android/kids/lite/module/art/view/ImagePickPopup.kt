/*
 * Shows a bottom popup that lets the user take a photo or pick from the album, asking for the
 * matching runtime permission first and reporting the choice through ImagePickListener. init must
 * run before show, because show only acts on the popup that initPopupWindow builds. While the
 * popup is up, the activity window is faded to 0.3 alpha, and the dismiss listener restores it.
 * The permission dialog's callbacks step through its types: denying a THREAD_ type switches it to
 * the matching SECOND_ type, denying a SECOND_ type asks for the permission again, and allowing a
 * THREAD_ type opens system settings.
 */
package cn.melberix.android.kids.lite.module.art.view

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.SettingsNavigator
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * The popup, the dialog and the listener stay null until init or setImagePickListener run, and
 * every use goes through ?., so calls made before then do nothing.
 */
class ImagePickPopup(val activity: WorkDecorateActivity) {
    private var popupWindow: PopupWindow? = null
    private var permissionDialog: ImagePickPermissionDialog? = null
    private var imagePickListener: ImagePickListener? = null

    fun init() {
        initPopupWindow()
        initPermissionDialog()
    }

    fun setImagePickListener(imagePickListener: ImagePickListener) {
        this.imagePickListener = imagePickListener
    }

    /**
     * The dimming is applied even if init has not built the popup yet.
     */
    fun show(anchor: View) {
        popupWindow?.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.3f)
    }

    private fun initPermissionDialog() {
        permissionDialog =
            ImagePickPermissionDialog(activity, object : ImagePickPermissionDialog.PermissionCallback {
                // Allowing a THREAD_ type leads the user to system settings. Allowing a SECOND_
                // type closes both the dialog and the popup, so no image is picked. A null type or
                // any other type does nothing.
                override fun onAllow(
                    type: ImagePickPermissionDialog.Type?,
                ) {
                    when (type) {
                        ImagePickPermissionDialog.Type.THREAD_CAMERA,
                        ImagePickPermissionDialog.Type.THREAD_ALBUM,
                        -> {
                            Log.d("dot", "onConfirm: Type.THREAD_CAMERA||Type.THREAD_ALBUM")
                            permissionDialog?.dismiss()
                            SettingsNavigator.openSettings(activity)
                        }

                        ImagePickPermissionDialog.Type.SECOND_CAMERA,
                        ImagePickPermissionDialog.Type.SECOND_ALBUM,
                        -> {
                            Log.d("dot", "onConfirm: Type.SECOND_CAMERA||Type.SECOND_ALBUM")
                            permissionDialog?.dismiss()
                            popupWindow?.dismiss()
                        }

                        else -> {
                        }
                    }
                }

                // Denying a THREAD_ type keeps the dialog open and only changes its type. Denying
                // a SECOND_ type runs the permission request again. A null type or any other type
                // closes the dialog.
                override fun onDeny(type: ImagePickPermissionDialog.Type?) {
                    when (type) {
                        ImagePickPermissionDialog.Type.THREAD_CAMERA -> {
                            Log.d("dot", "onCancel: THREAD_CAMERA---->")
                            permissionDialog?.updateType(ImagePickPermissionDialog.Type.SECOND_CAMERA)
                        }

                        ImagePickPermissionDialog.Type.SECOND_CAMERA -> {
                            Log.d("dot", "onCancel: SECOND_CAMERA---->")
                            // The dialog is not dismissed here; it stays behind the permission
                            // request.
                            requestCameraPermission()
                        }

                        ImagePickPermissionDialog.Type.THREAD_ALBUM -> {
                            Log.d("dot", "onCancel: THREAD_ALBUM------>")
                            permissionDialog?.updateType(ImagePickPermissionDialog.Type.SECOND_ALBUM)
                        }

                        ImagePickPermissionDialog.Type.SECOND_ALBUM -> {
                            Log.d("dot", "onCancel:SECOND_ALBUM ---->")
                            requestAlbumPermission()
                        }

                        else -> {
                            Log.d("dot", "onCancel: else------>")
                            permissionDialog?.dismiss()
                        }
                    }
                }

            })
    }

    @SuppressLint("InflateParams")
    private fun initPopupWindow() {
        // The view is inflated with a null parent, which is why InflateParams is suppressed. Its
        // size comes from the PopupWindow constructor instead.
        val view =
            LayoutInflater.from(activity).inflate(cn.melberix.android.kids.b2c.R.layout.image_pick_pop_layout, null)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isTouchable = true
        // With this transparent background set and isOutsideTouchable on, a tap outside the popup
        // closes it.
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true
        popupWindow?.animationStyle = cn.melberix.android.kids.b2c.R.style.pop_window_anim_style
        // Every close path ends here: the close button, an outside tap, a granted permission or
        // allowing a SECOND_ type. So the fade from show is always undone.
        popupWindow?.setOnDismissListener { restoreWindowAlpha() }
        val btnTakePhoto = view.findViewById<ConstraintLayout>(R.id.btn_take_photo_now)
        btnTakePhoto.setOnClickListener { v ->
            onTakePhotoClick(v)
        }
        view.findViewById<ConstraintLayout>(R.id.btn_from_album)
            .setOnClickListener { v -> onAlbumClick(v) }
        view.findViewById<ImageView>(R.id.iv_close_image_pick)
            .setOnClickListener { v -> onCloseClick(v) }
    }

    private fun restoreWindowAlpha() {
        setWindowAlpha(1.0f)
    }

    @SensorsDataInstrumented
    private fun onTakePhotoClick(btnTakePhoto: View) {
        requestCameraPermission()
        SensorsDataAutoTrackHelper.trackViewOnClick(btnTakePhoto)
    }

    @SensorsDataInstrumented
    private fun onAlbumClick(view: View) {
        requestAlbumPermission()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        popupWindow?.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Changes the alpha of the whole activity window: 0.3 from show, 1.0 on dismiss. Clearing
     * FLAG_DIM_BEHIND leaves the fade to alpha alone.
     */
    private fun setWindowAlpha(alpha: Float) {
        val window = activity.window
        val attributes = window.attributes
        attributes.alpha = alpha
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setAttributes(attributes)
    }

    /**
     * 权限请求
     */
    private fun requestCameraPermission() {
        // On grant, the listener is told first and then the popup closes. On refusal, only a toast
        // is shown and the popup stays open so the user can try again. If no listener is set, a
        // grant just closes the popup.
        PermissionHelper.requestPermissions(activity, "需要相机权限",
            "我们需要您同意使用拍照权限，才能帮助您使用相机进行拍摄照片和录制视频。", arrayOf(Manifest.permission.CAMERA)) { result: Boolean ->
            if (result) {
                imagePickListener?.onTakePhoto()
                Log.d("dot", "onNext:已经授权相机权限，打开相机-----> ")
                popupWindow?.dismiss()
            } else {
                ToastUtils.showTextToast("您拒绝访问图片的权限了，打开相机失败")
            }
        }
    }

    private fun requestAlbumPermission() {
        // Mirrors requestCameraPermission for READ_EXTERNAL_STORAGE: on grant, onPickAlbum is
        // called and then the popup closes; on refusal, a toast is shown and the popup stays open.
        PermissionHelper.requestPermissions(activity, "需要存储权限",
            "我们需要您的同意使用相册存储的权限，才能帮助您使用相册的内容进行创作。", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { result: Boolean ->
            if (result) {
                Log.d("dot", "onNext:已经授权相册权限，打开相册-----> ")
                imagePickListener?.onPickAlbum()
                popupWindow?.dismiss()
            } else {
                ToastUtils.showTextToast("您拒绝访问图片的权限了，打开相册失败")
            }
        }
    }

    /**
     * The listener is only called after the matching permission request reports success.
     */
    interface ImagePickListener {
        fun onTakePhoto()
        fun onPickAlbum()
    }
}
