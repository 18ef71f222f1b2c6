/*
 * Shows short toasts on the main thread, using an inflated FontTextView as the toast view and
 * placing it near the top of the screen. Both show methods cancel the toast held in mToast, build
 * a new one, let createToastView set its position and view, then show it and keep it in mToast so
 * the next call can replace it. Calls from other threads return without showing anything.
 */
package com.melberix.orimagi_robot.util

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.melberix.orimagi_robot.R
import com.melberix.orimagi_robot.view.FontTextView

object ToastUtils {

    /**
     * Only read or written on the main thread, because both show methods return early on any other
     * thread.
     */
    private var mToast: Toast? = null

    @JvmStatic
    fun showToast(context: Context, @StringRes resId: Int, isFullScreen: Boolean = false) {
        if (!isOnMainThread()) {
            return
        }
        mToast?.cancel()
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT).apply {
            val toastView = createToastView(context, isFullScreen)
            toastView.setText(resId)
            show()
            mToast = this
        }
    }

    @JvmStatic
    fun showToastText(context: Context, tips: String?, isFullScreen: Boolean = false) {
        if (!isOnMainThread()) {
            return
        }
        // Null or empty text returns before the previous toast is cancelled, so that toast stays
        // on screen.
        if (TextUtils.isEmpty(tips)) return
        mToast?.cancel()
        Toast.makeText(context.applicationContext, tips, Toast.LENGTH_SHORT).apply {
            val toastView = createToastView(context, isFullScreen)
            toastView.setText(tips)
            show()
            mToast = this
        }
    }

    fun Toast.createToastView(context: Context, isFullScreen: Boolean): FontTextView {
        val view = LayoutInflater.from(context.applicationContext).inflate(R.layout.ori_view_toast_tv, null) as FontTextView
        // The cast throws when context is not an AppCompatActivity, and the catch then takes the
        // height from the resources' display metrics instead of getRealMetrics.
        try {
            val outMetrics = DisplayMetrics()
            (context as AppCompatActivity).windowManager.defaultDisplay.getRealMetrics(outMetrics)
            // The offset is 17% of the height, truncated to an int: a display 2000 pixels tall
            // gives a top offset of 340.
            val top = (outMetrics.heightPixels * 0.17f).toInt()
            setGravity(Gravity.TOP, 0, top)
        } catch (e: Exception) {
            val top = (context.resources.displayMetrics.heightPixels * 0.17f).toInt()
            setGravity(Gravity.TOP, 0, top)
        }
        setView(view)
        return view
    }

    fun isOnMainThread(): Boolean {
        // True only when the calling thread's looper is the main looper. A thread without a looper
        // gets null here, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper()
    }
}
