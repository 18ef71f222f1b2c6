/*
 * Shared helpers for the app's screens: fragment transactions into the fr_content container, input
 * checks on FontTextInputLayout, localized strings, a free-storage check and dialog window setup.
 * Most are top-level extension functions, and the CommonUtils object at the end wraps each as a
 * static method with the same behaviour for Java callers. hasEnoughSpace and
 * showSpaceNotEnoughDialog form a check-then-warn pair, and several helpers read the application
 * through KidsApplication.get(), which must be non-null by then.
 */
package cn.melberix.android.kids.lite.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.data.LocalStringMap
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.SimpleDialog
import java.io.File

/**
 * Commits at once, so the transaction must not be committed again by the caller; the back-stack
 * entry lets Back pop the added fragment.
 */
internal fun FragmentTransaction.addFragmentToBackStack(fragment: Fragment, name: String? = null) {
    setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    add(R.id.fr_content, fragment)
    addToBackStack(name)
    commit()
}

/**
 * The first character must be a letter, followed by 5 to 29 letters, digits or underscores, so
 * accepted names are 6 to 30 characters long; a null text counts as invalid.
 */
internal fun FontTextInputLayout.isValidUsername(): Boolean {
    val userName = etContent.text ?: return false
    val pattern = "^[a-zA-Z]{1}[A-Za-z0-9_]{5,29}\$".toRegex()
    return userName.matches(pattern) && userName.length in 6..30
}

/**
 * Only the length is checked: 6 to 20 characters of any kind.
 */
internal fun FontTextInputLayout.isValidLength(): Boolean {
    val password = etContent.text ?: return false
    return password.length in 6..20
}

/**
 * Accepts 11 digits that start with 1 and whose second digit is 3 to 9, e.g. 13800000000.
 */
internal fun FontTextInputLayout.isPhoneInputValid(): Boolean {
    val phoneNumber = etContent.text ?: return false
    return phoneNumber.length == 11 && phoneNumber.matches("^1[3456789]\\d{9}\$".toRegex())
}

/**
 * Lookup order: the LocalStringMap entry for key, then defaultValue if it is non-empty, then the
 * string resource resId.
 */
internal fun getLocalizedString(key: String?, defaultValue: String?, @StringRes resId: Int): String? {
    val value = LocalStringMap.map[key] as String?
    return value ?: if (TextUtils.isEmpty(defaultValue)) {
        KidsApplication.get()!!.getString(resId)
    } else {
        defaultValue
    }
}

/**
 * Measures free space in MiB (integer division by 1024*1024) and requires at least 100; for
 * example 150 MiB usable gives true and 99 gives false.
 */
fun hasEnoughSpace(): Boolean {
    return try {
        var available = (File(KidsApplication.get()!!.filesDir.absoluteFile.toString()).usableSpace.toDouble() / (1024 * 1024)).toLong()

        // A reading of zero or less falls back to StatFs on the system root directory.
        if (available <= 0) {
            val path = Environment.getRootDirectory().path
            val stat = StatFs(path)
            val blockSize = stat.blockSizeLong
            available = stat.availableBlocksLong * blockSize / (1024 * 1024)
        }

        available >= 100
    } catch (e: Exception) {
        // Any failure while measuring is treated as enough space, so callers are not blocked.
        true
    }
}

/**
 * An Activity is invalid once finishing or destroyed; any other non-null context is treated as
 * valid, and null as invalid.
 */
fun isContextInvalid(mContext: Context?): Boolean {
    return if (mContext is Activity) {
        mContext.isFinishing || mContext.isDestroyed
    } else {
        null == mContext
    }
}

internal fun String.isPhoneNumber() = length == 11 && matches("^1[3456789]\\d{9}\$".toRegex())

internal fun View.setRoundCorners(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val rect = Rect()
            // The outline takes the view's own laid-out size, anchored at 0,0, so a view that is
            // partly off-screen when this runs is not clipped to that part.
            view.getGlobalVisibleRect(rect)
            val leftMargin = 0
            val topMargin = 0
            val selfRect = Rect(
                    leftMargin,
                    topMargin,
                    view.width - leftMargin,
                    view.height - topMargin
            )
            outline.setRoundRect(selfRect, radius)
        }
    }
    // Without clipping the outline only shapes the shadow, so content would still draw past the
    // rounded corners.
    clipToOutline = true
}

/**
 * Makes the dialog background transparent, centers it, optionally lifts it by dp_65 and sets a
 * fixed width (dp_357 by default) with wrap-content height, then keeps the dialog window in
 * immersive full screen.
 */
internal fun Dialog.setupDialogWindow(context: Context, shiftUp: Boolean, setWidth: Boolean = true, widthRes: Int = R.dimen.dp_357) {
    window?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(android.R.color.transparent)))
    val params: WindowManager.LayoutParams? = window?.attributes
    params?.gravity = Gravity.CENTER
    if (shiftUp) {
        params?.y = -context.resources.getDimension(R.dimen.dp_65).toInt()
    }

    if (setWidth) {
        params?.width = context.resources.getDimension(widthRes).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    // The edited params are written back here so the gravity, offset and size changes apply.
    window?.attributes = params
    window?.setDimAmount(0.5f)
    // Touching outside the dialog does not dismiss it.
    setCanceledOnTouchOutside(false)

    window?.decorView?.let { decorView ->
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions
        // When the system clears the fullscreen flag, for example after the user reveals the bars,
        // the same flags are reapplied so the dialog returns to full screen.
        decorView.setOnSystemUiVisibilityChangeListener {
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility = uiOptions
            }
        }
    }
}

/**
 * Shows a one-button dialog with the not-enough-space message and no close control.
 */
fun showSpaceNotEnoughDialog(context: Context) {
    val title = context.getString(R.string.space_not_enough_tips)
    val btnText = context.getString(R.string.good)
    val dialog = SimpleDialog.Builder(context)
            .setTitle(title)
            .setPositiveText(btnText)
            .setCloseVisible(false)
            .getDialog()
    dialog.show()
}

/**
 * Static entry points for Java; each method forwards to the top-level function of the same purpose
 * with the same arguments.
 */
object CommonUtils {
    @JvmStatic
    fun addFragment(transaction: FragmentTransaction, fragment: Fragment) {
        // Unlike addFragmentToBackStack, this adds no transition and no back-stack entry.
        transaction.add(R.id.fr_content, fragment).commit()
    }

    @JvmStatic
    @JvmOverloads
    fun addFragmentToBackStack(transaction: FragmentTransaction, fragment: Fragment, name: String? = null) =
        transaction.addFragmentToBackStack(fragment, name)

    @JvmStatic
    fun isValidUsername(layout: FontTextInputLayout) = layout.isValidUsername()

    @JvmStatic
    fun isValidLength(layout: FontTextInputLayout) = layout.isValidLength()

    @JvmStatic
    fun isPhoneInputValid(layout: FontTextInputLayout) = layout.isPhoneInputValid()

    @JvmStatic
    fun isPhoneNumber(text: String) = text.isPhoneNumber()

    @JvmStatic
    fun getLocalizedString(key: String?, defaultValue: String?, @StringRes resId: Int) =
        cn.melberix.android.kids.lite.utils.getLocalizedString(key, defaultValue, resId)

    @JvmStatic
    fun hasEnoughSpace() = cn.melberix.android.kids.lite.utils.hasEnoughSpace()

    @JvmStatic
    fun isContextInvalid(context: Context?) = cn.melberix.android.kids.lite.utils.isContextInvalid(context)

    @JvmStatic
    fun setRoundCorners(view: View, radius: Float) = view.setRoundCorners(radius)

    @JvmStatic
    @JvmOverloads
    fun setupDialogWindow(dialog: Dialog, context: Context, shiftUp: Boolean, setWidth: Boolean = true, widthRes: Int = R.dimen.dp_357) =
        dialog.setupDialogWindow(context, shiftUp, setWidth, widthRes)

    /**
     * Centered without the upward shift, using the default width.
     */
    @JvmStatic
    fun setDialogCenterAttribute(dialog: Dialog, context: Context) = dialog.setupDialogWindow(context, false)

    @JvmStatic
    fun showSpaceNotEnoughDialog(context: Context) = cn.melberix.android.kids.lite.utils.showSpaceNotEnoughDialog(context)
}
