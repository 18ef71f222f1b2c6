/*
 * Shows one styled short toast at a time. show cancels the toast held in currentToast, builds a
 * new one, lets styleToast swap in a custom layout, and keeps the new toast so the next call can
 * cancel it.
 */
package com.melberix.interact_video.record.views

import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.melberix.interact_video.R

/**
 * 显示Toast相关类
 */
object ToastUtils {

    /**
     * 用于标记上次显示的toast  使用toast单例防止界面上出现大量toast提示而不隐藏现象
     */
    private var currentToast: Toast? = null

    /**
     * Calls from any thread other than the main one return without showing anything; isMainThread
     * compares the current looper with the main looper.
     */
    @JvmStatic
    fun show(context: Context, @StringRes resId: Int, isSuccess: Boolean = false) {
        // 非UI线程/子线程时不显示
        if (!isMainThread) {
            return
        }
        if (currentToast != null) {
            currentToast!!.cancel()
        }
        val appContext = context.applicationContext ?: context
        val toast = Toast.makeText(appContext, resId, Toast.LENGTH_SHORT)
        val centerView: TextView
        centerView = toast.styleToast(isSuccess, appContext)
        // Needed because styleToast replaces the toast's view, so the text given to makeText does
        // not reach the inflated layout.
        centerView.setText(resId)
        toast.show()
        currentToast = toast
    }

    /**
     * isSuccess picks the green background and shows the success icon; otherwise the background is
     * grey and the icon is GONE.
     */
    fun Toast.styleToast(isSuccess: Boolean, context: Context): TextView {
        view = LayoutInflater.from(context).inflate(R.layout.view_toast_tv, null)
        view.setBackgroundResource(
                if (isSuccess) R.drawable.shape_circle_rect_light_green else R.drawable.shape_circle_rect_light_grey)
        val centerView = view.findViewById<TextView>(R.id.tv_center)
        view.findViewById<ImageView>(R.id.iv_success).visibility = if (isSuccess) View.VISIBLE else View.GONE
        // Anchored at the top and offset by 17% of the screen height, e.g. 340 px on a 2000 px
        // tall display.
        setGravity(Gravity.TOP, 0, (context.resources.displayMetrics.heightPixels * 0.17f).toInt())
        return centerView
    }

    /**
     * 是否是主线程
     *
     * @return true是主线程，false不是主线程
     */
    val isMainThread: Boolean
        get() = Looper.getMainLooper() == Looper.myLooper()
}
