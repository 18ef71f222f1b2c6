package cn.melberix.android.kids.lite

import android.app.Activity
import android.content.Context
import android.net.Uri
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.callback.JsCallback
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.module.main.viewmodel.ParentAction
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.navigation.AccountNavigator
import cn.melberix.android.kids.lite.navigation.LoginNavigator
import cn.melberix.android.kids.lite.navigation.OrderNavigator
import cn.melberix.android.kids.lite.navigation.SettingNavigator
import cn.melberix.android.kids.lite.navigation.UriHandler
import cn.melberix.android.kids.lite.navigation.WebPageNavigator
import cn.melberix.android.kids.lite.navigation.WebViewNavigator
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper
import cn.melberix.android.kids.lite.views.pop.WxSharePopup
import cn.melberix.android.sketch.utils.DisplayUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.net.URLEncoder

object Router {

/**
 * Last link passed to routeUri, including links that checkScheme later rejects. It is compared
 * only by path.
 */
private var lastUri: Uri? = null

/**
 * Path-to-handler table. A path missing from it is logged as a route error and starts an update
 * check when the context is an Activity. dispatchLogin also uses the /login entry.
 */
private val routes = mapOf<String, UriHandler>(
    "/browser" to WebPageNavigator(),
    "/account" to AccountNavigator(),
    "/setting" to SettingNavigator(),
    "/order" to OrderNavigator(),
    "/mengxin" to WebViewNavigator(),
    "/login" to LoginNavigator()
)

fun openLogin(context: Context?, uri: Uri?) {
    dispatchLogin(context, uri)
}

/**
 * When ValidatorDialog.needValidation() is true, the action runs only after the dialog reports
 * success. Cancel calls onCancel, and a wrong answer does nothing, so the dialog stays with the
 * user. Otherwise the action runs at once.
 */
fun runWithParentCheck(
    context: Context,
    action: ParentAction,
    onCancel: (() -> Unit)?
) {
    if (ValidatorDialog.needValidation()) {
        ValidatorDialog(context, R.layout.dialog_parent_validator)
            .setListener(object : ValidatorDialog.ValidatorCallback {
                override fun onCancel() {
                    onCancel?.invoke()
                }

                override fun onSuccess() {
                    action.execute()
                }

                override fun onWrong() {}
            })
            .show()
    } else {
        action.execute()
    }
}

fun isForceLogin(uri: Uri) = uri.getBooleanQueryParameter("forcelogin", false)

/**
 * A missing parameter counts as false. Under Uri.getBooleanQueryParameter, any value other than
 * "false" or "0" counts as true.
 */
fun needLogin(uri: Uri) = uri.getBooleanQueryParameter("needlogin", false) || isForceLogin(uri)

/**
 * Example: two taps on a link with path /order. The second call finds the same path in lastUri and
 * returns early if isFastClick(500) reports true, leaving lastUri unchanged. url is used only in
 * checkScheme's error messages.
 */
fun routeUri(context: Context?, uri: Uri?, url: String? = null) {
    lastUri?.let {
        if (it.path == uri?.path && DisplayUtils.isFastClick(500)) {
            return
        }
    }
    lastUri = uri
    uri?.let {
        if (checkScheme(context, it, url)) {
            route(context, it)
        }
    }
}

fun openUrl(context: Context?, url: String?) {
    if (url != null) {
        routeUri(context, Uri.parse(url))
    } else {
        Logger.info("Router", "router is null")
    }
}

fun logRouteError(context: Context?, msg: String?) {
    // Route errors are not reported.
}

/**
 * onResult gets true whenever a handler lookup happens, even for unknown paths. It gets false when
 * the parent check is cancelled or when uri, its path or context is null. A login redirect returns
 * without calling onResult. Without safetylock it is called before the handler runs, and with
 * safetylock after.
 */
fun route(context: Context?, uri: Uri?, onResult: ((Boolean) -> Unit)? = null) {
    // Marks whether the inner block ran. The outer null check relies on it to report a failure
    // only once.
    var unit: Unit? = null
    uri?.let { it ->
        val path = it.path
        path?.let { path ->
            context?.let { context ->

                if (it.getBooleanQueryParameter("safetylock", false)) {
                    // The login check sits inside the action, so the parent check comes first and
                    // login second.
                    runWithParentCheck(context, object : ParentAction {
                        override fun execute() {
                            // 未登录，需要登录
                            if (needLogin(it) && !MelbeRixAccountHelper.isLoggedIn()) {
                                openLogin(context, it)
                                return
                            }
                            val handler = routes[path]
                            if (handler != null) {
                                handler.handle(context, it)
                            } else {
                                logRouteError(
                                    context,
                                    "Router传入的Path错误 " + ("path = ${path}")
                                )
                                if (context is Activity) {
                                    MelbeRixUpdateHelper.instance.checkForUpdateWithError(WeakReference(context))
                                }
                            }
                            onResult?.invoke(true)
                        }
                    }) { onResult?.invoke(false) }

                } else {
                    // 未登录，需要登录
                    if (needLogin(it) && !MelbeRixAccountHelper.isLoggedIn()) {
                        dispatchLogin(context, it)
                        return
                    }
                    onResult?.invoke(true)
                    val handler = routes[path]
                    if (handler != null) {
                        handler.handle(context, it)
                    } else {
                        logRouteError(
                            context,
                            "Router传入的Path错误 path = $path"
                        )
                        if (context is Activity) {
                            MelbeRixUpdateHelper.instance
                                .checkForUpdateWithError(WeakReference(context))
                        }
                    }
                }
                unit = Unit
            }
            // Still null here only when context is null. Setting unit right after stops the outer
            // check from reporting again.
            if (unit == null) {
                onResult?.invoke(false)
                logRouteError(context, "传参有误,上下文为空")
            }
            unit = Unit
        }
    }
    if (unit == null) {
        onResult?.invoke(false)
        logRouteError(
            context,
            "Router传入的Path参数为空"
        )
    }
}

//打开网页
@JvmStatic
fun openBrowser(context: Context?, url: String?) {
    openBrowserFull(context, url)
}

fun openBrowserFull(
    context: Context?,
    url: String?,
    share: Boolean = false,
    fullscreen: Boolean = false,
    title: String = ""
) {
    url?.let {
        try {
            val encodeUrl = URLEncoder.encode(it, "utf-8")
            openUrl(context, "melberix://rocket/browser?url=$encodeUrl&share=$share&fullscreen=$fullscreen&title=${URLEncoder.encode(title, "utf-8")}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

//打开小视频
fun openVideo(context: Context?, url: String?) {
    url?.let {
        try {
            val encodeUrl = URLEncoder.encode(it, "utf-8")
            openUrl(context, "melberix://rocket/video?url=$encodeUrl")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

fun getRoutes() = routes

/**
 * Passes the whole original link, query included, to the /login handler.
 */
private fun dispatchLogin(context: Context?, uri: Uri?) {
    val handler = routes["/login"]
    handler?.handle(context, uri)
}

/**
 * Accepts only scheme melberix with host rocket. Either mismatch logs, calls logRouteError with
 * the url, and stops routing.
 */
private fun checkScheme(context: Context?, uri: Uri, url: String?): Boolean {
    if ("melberix" == uri.scheme) {
        if ("rocket" == uri.host) {
            return true
        } else {
            Logger.info("Router", "HOST参数错误")
            logRouteError(context, "路由HOST参数错误:$url")
        }
    } else {
        Logger.info("Router", "PROTOCOL参数错误")
        logRouteError(context, "路由PROTOCOL参数错误:$url")
    }

    return false
}

/**
 * Reverses the encoding used by openBrowserFull, turning "+" back into a space. A malformed %
 * sequence makes URLDecoder throw IllegalArgumentException, which is not caught here.
 */
fun decodeUrl(originUrl: String?): String? {
    if (originUrl == null) return null
    return URLDecoder.decode(originUrl, "utf-8")
}

/**
 * Returns null without a context. Otherwise it shows the popup with a scale-and-fade animation and
 * returns the shown view. shareType defaults to 1 and is passed through unchanged.
 */
fun createWxSharePopup(
    context: Context?,
    webUrl: String,
    base64: String,
    title: String?,
    description: String?,
    subTitle: String?,
    width: Int,
    jsCallback: JsCallback?,
    shareType: Int = 1,
): BasePopupView? {
    if (context == null) return null
    val builder = XPopup.Builder(context)
    builder.popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
    val wxSharePopup = WxSharePopup(
        context,
        webUrl, base64, title, description, subTitle, width, jsCallback, shareType
    )
    return builder.asCustom(wxSharePopup).show()

}
}
