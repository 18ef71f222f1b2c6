/*
 * Shows styled short toasts from the application context and keeps at most one on screen by
 * cancelling the previous toast first. Both show methods return silently when called off the main
 * thread, and the text variant also ignores null or empty text. styleToast swaps in a custom
 * layout whose background and success icon depend on the success flag, and it places the toast
 * near the top of the screen.
 */
package cn.melberix.android.kids.lite.utils

import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication

/**
 * 自定义Toast
 */
object ToastUtils {
    /**
     * The last toast shown, kept only so that the next call can cancel it.
     */
    private var currentToast : Toast?=null
    /**
     * 显示 Toast 提示
     *
     * @param str     展示文字内容
     */
    @JvmStatic
    fun showShortTextToast(str: String?) {
        showTextToast(str, false)
    }



    /**
     * 显示 Toast 提示
     *
     * @param resId  文字资源文件
     */
    @JvmStatic
    fun showShortResToast(@StringRes resId: Int) {
        showResToast(resId, false)
    }

    /**
     * 显示 Toast 提示
     *
     * @param str     展示文字内容
     * @param success 展示不同成功失败的样式
     */
    @JvmStatic
    fun showTextToast(str: String?, success: Boolean = false) {
        if (!isOnMainThread()) {
            return
        }

        if (TextUtils.isEmpty(str)) {
            return
        }
        if (currentToast != null){
            currentToast?.cancel()
        }
        // A custom view replaces the default one after makeText, so the text is set again on that
        // view's TextView.
        val toast = Toast.makeText(KidsApplication.application, str, Toast.LENGTH_SHORT)
        toast.styleToast(success).text = str
        toast.show()
        currentToast = toast
    }


    /**
     * 显示 Toast 提示
     *
     * @param resId  文字资源文件
     * @param success 展示不同成功失败的样式
     */
    @JvmStatic
    fun showResToast(@StringRes resId: Int, success: Boolean = false) {
        if (!isOnMainThread()) {
            return
        }

        if (currentToast != null){
            currentToast?.cancel()
        }
        val toast = Toast.makeText(KidsApplication.application, resId, Toast.LENGTH_SHORT)
        toast.styleToast(success).setText(resId)
        toast.show()
        currentToast = toast
    }

    /**
     * 判断目前是否在主线程
     *
     * @return 是否在主线程
     */
    fun isOnMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    /**
     * 使用不同样式绘制前景背景内容
     */
    fun Toast.styleToast(success: Boolean): TextView {
        setView(
                LayoutInflater.from(KidsApplication.application).inflate(R.layout.view_toast_tv, null)
        )
        // view is not null here because it was set just above.
        view!!.setBackgroundResource(
                if (success) R.drawable.shape_circle_rect_light_green else R.drawable.shape_circle_rect_light_grey
        )
        val textView = view!!.findViewById<TextView>(R.id.tv_center)
        view!!.findViewById<ImageView>(R.id.iv_success).visibility =
                if (success) View.VISIBLE else View.GONE
        //距顶部偏移(屏幕高度的0.17)
        val bottomOffset = (KidsApplication.application!!.resources.displayMetrics.heightPixels * 0.17F).toInt()
        // On a 2000 px tall screen, the toast sits 340 px below the top.
        setGravity(Gravity.TOP, 0, bottomOffset)
        return textView
    }

}
