/*
 * Drives the login screen's flows (WeChat app login, WeChat pop-up login, account and password,
 * silent phone captcha and OAuth activation) and turns each account-library result into
 * navigation, dialogs and toasts for a LoginView. Every success path funnels through
 * routeAfterLogin, which first discards a session that left no cached user info, then for methods
 * "4" and "1" checks WeChat binding before onLoginSuccess finishes the screen. Every failure path
 * funnels through onLoginFailed, where handleErrorCode maps known codes to specific feedback and
 * anything else gets the generic failure dialog. loginView, loadingPopup, wechatPop and wxActivity
 * are shared state that onDestroy tears down.
 */
package cn.melberix.android.kids.lite.module.login.viewmodel

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AccountLoginResultVO
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.bean.LoginUserInfoVO
import cn.melberix.android.account.bean.SilentLoginResultVO
import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.b2c.wxapi.WXEntryActivity
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.common.display.DialogUtils
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity
import cn.melberix.android.kids.lite.module.login.data.LoginEvent
import cn.melberix.android.kids.lite.module.login.view.AccountLoginActivity
import cn.melberix.android.kids.lite.module.login.view.BindPhoneActivity
import cn.melberix.android.kids.lite.module.login.view.BindWeChatActivity
import cn.melberix.android.kids.lite.module.login.view.BindWeChatByCodeActivity
import cn.melberix.android.kids.lite.module.login.view.CaptchaActivity
import cn.melberix.android.kids.lite.module.login.view.FullScreenRegisterPop
import cn.melberix.android.kids.lite.module.login.view.FullScreenWechatPop
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.login.view.LoginView
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.LoadingHelper
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.SimpleDialog
import cn.melberix.android.kids.lite.web.CommonWebActivity
import cn.melberix.android.update.UpdateManager
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.LoadingPopupView
import com.networkbench.agent.impl.NBSAppAgent
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus

/**
 * Holds the view only through a nullable field, so any callback that arrives after onDestroy sees
 * null and its ?. calls do nothing.
 */
class LoginMainModel(iLoginView: LoginView) : BaseViewModel() {
    private val ERR_AC_0 = "AC_0"
    private val ERR_AC_1 = "AC_1"
    private val ERR_AC_39 = "AC_39"

    /**
     * "密码错误"
     */
    private val PASSWORD_ERROR = "AC3_2"

    private val CHECK_NUM_ERROR = "AC3"

    private val ERR_AC3_0 = "AC3_0"

    /**
     * 需要注册
     */
    private val REGISTER_REQUIRED = "AC3_1"

    /**
     * 验证码无效
     */
    private val CHECK_NUM_INVALID = "AC3_13"

    /**
     * 手机号无效
     */
    private val PHONE_INVALID = "A_5"

    /**
     * 用户尚未注册
     */
    private val USER_NOT_REGISTERED = "AC_9"

    private val ERR_AC_6 = "AC_6"
    private val ERR_AC_22 = "AC_22"

    private val ERR_AC_7 = "AC_7"

    private val ERR_800040 = "800040"

    private val ERR_800035 = "800035"

    /**
     * 未安装微信
     */
    private val WX_NOT_INSTALLED = "800034"

    private val ERR_800030 = "800030"

    private val ERR_800032 = "800032"

    private val AUTH_REQUIRED_MSG = "User-Not-Authentication@User-Authorization"
    private val ERR_40103004 = "40103004"
    private val ERR_40102007 = "40102007"
    private val ERR_40101007 = "40101007"
    private val ERR_40100005 = "40100005"
    private val FETCH_URI_FAILED = "fetch uri failed"
    private val ERR_40101008 = "40101008"

    /**
     * 微信弹框实例
     */
    var wechatPop: FullScreenWechatPop? = null
        private set

    /**
     * Must stay declared above loadingPopup: property initializers run in declaration order, and
     * the loading popup reads this field's context while it is built.
     */
    private var loginView: LoginView? = iLoginView
    /**
     * Stays -1 until setLoginType is called; only the value 1 makes onLoginSuccess open
     * MainActivity, and the value is passed on unchanged to CaptchaActivity and
     * AccountLoginActivity.
     */
    private var loginType = -1
    /**
     * Built once per model and reused by showLoading and hideLoading, so showing it twice and
     * dismissing once leaves a single popup, not a stack.
     */
    private val loadingPopup: LoadingPopupView =
        XPopup.Builder(loginView?.getContext()).hasShadowBg(false).asLoading()
    /**
     * Kept so onDestroy can unregister the WeChat response listener that wechatLogin attaches.
     */
    private var wxActivity: WXEntryActivity? = null

    /**
     * Unlike onBackClick, this listener goes back without playing the click sound.
     */
    val clickBackListener: (View) -> Unit = { _ ->
        loginView?.clickBack()
    }

    private fun playClickSound() {
        SoundPoolManager.instance.play(R.raw.click_ui_audio)
    }

    @Suppress("EmptyFunctionBlock")
    private fun clearStaleSession(): Boolean {
        val isStale = MelbeRixAccount.getCachedUserInfo() == null
        if (isStale) {
            MelbeRixAccount.logout({ _ -> }, { _, _ -> })
            MelbeRixAccount.clearAccountCache()
        }
        return isStale
    }

    /**
     * Always hides the loading popup and posts a failed LoginEvent before choosing the message.
     * For example, onLoginFailed("") reaches the else branch of handleErrorCode, which returns
     * false, so the generic login-failed dialog is shown.
     */
    private fun onLoginFailed(message: String?) {
        hideLoading()
        EventBus.getDefault().post(LoginEvent(false))
        if (!handleErrorCode(message)) {
            DialogUtils.showLoginFailed(loginView?.getContext())
        }
    }

    /**
     * Only type 1 launches MainActivity before the view quits; for other types the screen just
     * closes. The user id is then read from the helper after login and handed to the crash
     * reporter, UpdateManager and the performance agent, so those calls must follow a completed
     * login.
     */
    private fun onLoginSuccess(loginMethod: String, autoLogin: Boolean) {
        hideLoading()
        DialogUtils.showLoginSuccess(loginView?.getContext())
        EventBus.getDefault().post(LoginEvent(true))
        if (loginType == 1) {
            loginView?.getContext()?.run {
                startActivity(Intent(loginView?.getContext(), MainActivity::class.java))
            }
        }
        loginView?.quite()
        AnalyticsReporter.instance.reportLogin(loginMethod, autoLogin.toString())
        val userId = MelbeRixAccountHelper.getUserId().toString()
        CrashReport.setUserId(userId)
        UpdateManager.userId = userId
        NBSAppAgent.setUserIdentifier(userId)
    }

    /**
     * Unlike onLoginSuccess, this shows no success dialog, starts nothing and does not quit the
     * view, so the weak-password dialog opened just before it stays on screen; it always reports
     * method "4" with autoLogin false.
     */
    private fun onWeakLoginSuccess(loginMethod: String, autoLogin: Boolean) {
        hideLoading()
        EventBus.getDefault().post(LoginEvent(true))
        AnalyticsReporter.instance.reportLogin("4", false.toString())
        val userId = MelbeRixAccountHelper.getUserId().toString()
        UpdateManager.userId = userId
        CrashReport.setUserId(userId)
        NBSAppAgent.setUserIdentifier(userId)
    }

    /**
     * Methods "4" and "1" query bind status first and finish the login in both outcomes; a WeChat
     * entry that is missing or not bound then opens a bind screen. Example: statuses without a
     * "wechat" name give null, null != true, so BindWeChatActivity opens if WeChat is installed
     * and BindWeChatByCodeActivity otherwise.
     */
    private fun routeAfterLogin(
        loginMethod: String,
        autoLogin: Boolean
    ) {
        // Stale-session check comes before any navigation so a cleared session never reaches
        // onLoginSuccess.
        if (clearStaleSession()) {
            onLoginFailed("")
            return
        }
        if (listOf("4", "1").contains(loginMethod)) {
            MelbeRixAccountHelper.checkBindStatus(object : MelbeRixAccountHelper.ResultCallback<List<BindStatusVO>> {
                override fun onSuccess(bindStatuses: List<BindStatusVO>?) {
                    onLoginSuccess(loginMethod, autoLogin)
                    val wechatStatus = bindStatuses?.find { it.name == "wechat" }
                    if (wechatStatus?.isIs_bound() != true) {
                        // Runs after onLoginSuccess has already asked the view to quit, so the
                        // bind screen is launched from the same context as the screen is closing.
                        loginView?.getContext()?.let { context ->
                            if (LoadingHelper(context).isWechatInstalled()) {
                                BindWeChatActivity.start(context)
                            } else {
                                BindWeChatByCodeActivity.launch(context)
                            }
                        }
                    }
                }

                override fun onFailure(errMsg: String?, errCode: String?) {
                    // 绑定状态查询失败不阻断登录，直接完成登录流程
                    onLoginSuccess(loginMethod, autoLogin)
                }
            })
        } else {
            onLoginSuccess(loginMethod, autoLogin)
        }
    }

    private fun onSilentLoginSuccess(result: SilentLoginResultVO) {
        routeAfterLogin("1", false)
    }

    private fun onSilentLoginFailure(code: String?, message: String?) {
        onLoginFailed(code)
    }

    /**
     * Returns true only when the code was recognised and feedback was shown; callers use false to
     * fall back to their own generic message. A null or unlisted code returns false.
     */
    private fun handleErrorCode(err: String?): Boolean {
        when (err) {
            PASSWORD_ERROR -> ToastUtils.showResToast(R.string.login_pasw_error)
            WX_NOT_INSTALLED -> ToastUtils.showResToast(R.string.login_install_wx_first)
            CHECK_NUM_INVALID -> ToastUtils.showResToast(R.string.login_check_num_error)
            CHECK_NUM_ERROR -> ToastUtils.showResToast(R.string.login_check_num_error)
            PHONE_INVALID -> ToastUtils.showResToast(R.string.login_input_right_phone_num)
            USER_NOT_REGISTERED -> ToastUtils.showResToast(R.string.login_user_not_regist)
            // Shows a full-screen pop that cannot be dismissed by back or an outside tap; its
            // callback reopens the login page.
            REGISTER_REQUIRED -> {
                XPopup.Builder(loginView?.getContext())
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(
                        FullScreenRegisterPop(loginView?.getContext()) { login ->
                            openLoginMainPage(login)
                        }
                    )
                    .show()
            }
            else -> return false
        }
        return true
    }

    /**
     * 打开登录页面
     */
    private fun openLoginMainPage(login: Boolean) {
        // Reopens the login page with "2" when the pop reports true and "6" otherwise, then closes
        // the current view.
        LoginMainActivity.startWithAutoLogin(loginView?.getContext(), if (login) "2" else "6")
        loginView?.quite()
    }

    private fun onWechatLoginResult(
        view: View,
        result: WechatLoginResultVO
    ) {
        // An existing account finishes as method "2"; a new one skips login completion and goes to
        // phone binding, so only the loading popup is hidden.
        if (result.existed) {
            routeAfterLogin("2", false)
        } else {
            hideLoading()
            BindPhoneActivity.start(
                view.context,
                result,
                "2"
            )
        }
    }

    private fun onWechatLoginFailure(code: String?, message: String?) {
        onLoginFailed(code)
    }

    /**
     * 微信登录
     */
    fun wechatLogin(view: View) {
        playClickSound()
        // checkNetwork returns true when offline, after showing the no-network dialog, so the flow
        // stops before any popup or request.
        if (checkNetwork(view.context)) return

        loadingPopup.show()
        // The new listener instance is stored so onDestroy can unregister it; repeated taps
        // replace the stored reference.
        wxActivity = WXEntryActivity()
        wxActivity?.listeneWxResp(view.context)
        MelbeRixAccount.loginByWeChat(view.context, { result: WechatLoginResultVO ->
            onWechatLoginResult(view, result)
        }, { code, message ->
            onWechatLoginFailure(code, message)
        })
    }

    /**
     * 微信登录弹窗
     */
    fun wechatPopLogin(view: View) {
        playClickSound()
        if (checkNetwork(view.context)) return
        // Assigned before show so the login callback can reach the same pop through wechatPop, for
        // example to retry with loginWechat when the session turns out stale.
        wechatPop = FullScreenWechatPop(
            loginView?.getContext(),
            object : FullScreenWechatPop.LoginCallback {
                override fun onLoginSuccess(result: WechatLoginResultVO) {
                    if (result.existed) {
                        // A stale session here retries inside the pop instead of reporting
                        // failure; otherwise login finishes as method "6".
                        if (clearStaleSession()) {
                            wechatPop?.loginWechat()
                        } else {
                            routeAfterLogin("6", false)
                        }
                    } else {
                        BindPhoneActivity.start(
                            view.context,
                            result,
                            "6"
                        )
                    }
                }

                override fun onFailure(code: String?, message: String?) {
                }
            })
        XPopup.Builder(loginView?.getContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .asCustom(wechatPop)
            .show()
    }

    /**
     * 账号登录
     */
    fun accountLogin(account: String, pwd: String, context: Context) {
        // The network check runs before the empty-field check, so offline users see the network
        // dialog even with blank fields.
        if (checkNetwork(context)) return
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showResToast(R.string.bind_phone_ac_psw_not_null, false)
            return
        }

        showLoading()
        MelbeRixAccount.loginByAccount(context, account, pwd, { result: AccountLoginResultVO ->
            onAccountLoginResult(context, result)
        }, { code, message ->
            onAccountLoginFailure(code, message)
        })
    }

    private fun onAccountLoginResult(view: Context, result: AccountLoginResultVO) {
        // A stale session fails with an empty code, which produces the generic failure dialog.
        if (clearStaleSession()) {
            onLoginFailed("")
            return
        }
        // A weak password shows a dialog that cannot be cancelled and whose only action opens the
        // reset-password page, while onWeakLoginSuccess records the login without closing this
        // screen.
        if (result.auth.isIs_weak_password) {
            SimpleDialog.Builder(view)
                .setTitle(view.getString(R.string.login_pasw_hint_title))
                .setCloseVisible(false)
                .setPositiveText(view.getString(R.string.login_reset_psw))
                .setPositiveCallback {
                    AccountManagerActivity.start(view, "RESET_PWD")
                    loginView?.quite()
                }
                .getDialog().apply { setCancelable(false) }
                .show()
            onWeakLoginSuccess("4", false)
        } else {
            routeAfterLogin("4", false)
        }
    }

    private fun onAccountLoginFailure(code: String?, message: String?) {
        onLoginFailed(code)
    }

    /**
     * 三方登录
     */
    fun oauthActivate(token: String, captcha: String, loginType: String) {
        // The loginType argument becomes the method passed to routeAfterLogin with autoLogin true,
        // so only "4" and "1" trigger the WeChat binding check; the dialog in onOauthLoginFailure
        // uses the loginType field instead.
        MelbeRixAccount.activateByOauth(token, captcha, { _: LoginUserInfoVO ->
            onOauthLoginResult(loginType, null)
        }, { errMsg, errCode ->
            onOauthLoginFailure(errMsg, errCode)
        })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onOauthLoginResult(loginMethod: String, result: Any?) {
        routeAfterLogin(loginMethod, true)
    }

    private fun onOauthLoginFailure(errMsg: String?, errCode: String?) {
        // "AC3_21" offers phone login with a dialog instead of a failure message. Nothing is shown
        // if the view is already destroyed.
        if ("AC3_21" == errMsg) {
            val builder = SimpleDialog.Builder(loginView?.getContext() ?: return)
                .setTitle(AppContextProvider.getContext().getString(R.string.login_phone_has_bind_wx))
                .setPositiveText(AppContextProvider.getContext().getString(R.string.login_phone_login))
            builder.setPositiveCallback {
                CaptchaActivity.start(loginView?.getContext(), loginType)
                loginView?.quite()
            }.getDialog().show()
        } else {
            onLoginFailed(errMsg)
        }
    }

    /**
     * 发送手机绑定微信验证码
     * @param oauth_ticket 授权TICKET
     * @param phone 手机号
     */
    fun sendBindCaptcha(oauth_ticket: String, phone: String) {
        if (checkNetwork(loginView?.getContext())) return
        showLoading()
        // On success the view is told the captcha went out; on failure it is always told false,
        // except when the view context is already gone and the early return skips the rest.
        MelbeRixAccountHelper.bindPhoneByOauth(oauth_ticket, phone, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(result: String?) {
                hideLoading()
                loginView?.sendCaptchaResult(true)
                ToastUtils.showResToast(R.string.login_check_num_has_send, true)
            }

            override fun onFailure(errMsg: String?, errCode: String?) {
                hideLoading()
                // This code opens a dialog offering phone login instead of going through
                // handleErrorCode.
                if (errMsg == "AC3_26") {
                    val builder = SimpleDialog.Builder(loginView?.getContext() ?: return)
                        .setTitle(AppContextProvider.getContext().getString(R.string.login_phone_has_bind_wx))
                        .setPositiveText(AppContextProvider.getContext().getString(R.string.login_phone_login))
                    builder.setPositiveCallback {
                        CaptchaActivity.start(loginView?.getContext(), loginType)
                        loginView?.quite()
                    }.getDialog().show()
                } else if (!handleErrorCode(errMsg)) {
                    ToastUtils.showTextToast(AppContextProvider.getContext().getString(R.string.login_get_check_num_fail), false)
                }
                loginView?.sendCaptchaResult(false)
            }
        })
    }

    /**
     * 发送silentLogin 的验证码
     */
    fun sendSilentCaptcha(phone: String) {
        if (checkNetwork(loginView?.getContext())) return
        showLoading()
        MelbeRixAccount.getSilentLoginCapcha(loginView?.getContext(), phone, { _ ->
            onCaptchaSent()
        }, { code, errMessage ->
            onCaptchaSendFailure(code, errMessage)
        })
    }

    private fun onCaptchaSent() {
        hideLoading()
        loginView?.sendCaptchaResult(true)
        ToastUtils.showResToast(R.string.login_check_num_has_send, true)
    }

    /**
     * Looks up the error by the code argument, not the message; unknown codes get the generic
     * send-failure toast before the view is told the send failed.
     */
    private fun onCaptchaSendFailure(code: String?, errMsg: String?) {
        hideLoading()
        if (!(handleErrorCode(code))) {
            ToastUtils.showResToast(R.string.login_get_check_num_fail, false)
        }
        loginView?.sendCaptchaResult(false)
    }

    /**
     * 检查是否有网络，如果没有，则弹框提示网络未连接
     * @return true：没有网络，false：已连接网络
     */
    private fun checkNetwork(ctx: Context?): Boolean {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            DialogUtils.showNoNetworkDialog(ctx)
            return true
        }
        return false
    }

    /**
     * Rebuilt on every read, with three adjacent clickable ranges at characters 5 to 16, 16 to 29
     * and 29 to the end; these offsets must match the layout of the string resource, and a string
     * shorter than 29 characters makes setSpan throw.
     */
    val agreementText: SpannableString
        get() {
            val agreementString: String =
                KidsApplication.get()!!.getString(R.string.login_read_agree_privacy)
            val spString = SpannableString(agreementString)
            spString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        playClickSound()
                        openUserServiceProtocol(widget)
                    }

                    // Draws each linked range underlined in the resource colour instead of the
                    // default link style.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = KidsApplication.get()!!.resources.getColor(R.color._FFAF58)
                        ds.isUnderlineText = true
                    }
                },
                5, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        playClickSound()
                        openPrivacyProtocol(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = KidsApplication.get()!!.resources.getColor(R.color._FFAF58)
                        ds.isUnderlineText = true
                    }
                },
                16, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        playClickSound()
                        openChildrenPrivacy(widget)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = KidsApplication.get()!!.resources.getColor(R.color._FFAF58)
                        ds.isUnderlineText = true
                    }
                },
                29, agreementString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return spString
        }

    /**用户服务协议 */
    fun openUserServiceProtocol(view: View) {
        val url = "https://static-platform.melberix.cn/926/protocols/crZWoZ3H_userserviceProtocol.html"
        CommonWebActivity.launch(view.context, url)
    }

    /**隐私协议. */
    fun openPrivacyProtocol(view: View) {
        val url = "https://static-platform.melberix.cn/926/protocols/crZWoZ3H_privacyProtocol.html"
        CommonWebActivity.launch(view.context, url)
    }

    /**儿童隐私保护协议. */
    fun openChildrenPrivacy(view: View) {
        val url =
            "https://static-platform.melberix.cn/926/protocols/_childrenPrivacyProtectProtocol.html"
        CommonWebActivity.launch(view.context, url)
    }

    /**打开验证码登录. */
    fun onCaptchaLoginClick(view: View) {
        playClickSound()
        // Passes the loginType field on and closes this screen, so returning from the captcha page
        // does not come back here.
        CaptchaActivity.start(view.context, loginType)
        loginView?.quite()
    }

    /**打开手机号密码登录. */
    fun onAccountLoginClick(view: View) {
        playClickSound()
        AccountLoginActivity.startWithLoginType(view.context, loginType)
        loginView?.quite()
    }

    /**关闭页面. */
    fun onBackClick(view: View) {
        playClickSound()
        loginView?.clickBack()
    }

    /**显示loading*/
    fun showLoading() {
        // Uses the same popup that wechatLogin shows directly, so hideLoading dismisses it
        // regardless of which path opened it.
        loadingPopup.show()
    }

    fun hideLoading() {
        loadingPopup.dismiss()
    }

    fun setLoginType(loginType: Int) {
        this.loginType = loginType
    }

    /**
     * Also called by onDestroy with null, after the listener has been unregistered.
     */
    fun setWxActivity(wxActivity: WXEntryActivity?) {
        this.wxActivity = wxActivity
    }

    fun silentLogin(phone: String, captcha: String) {
        if (checkNetwork(loginView?.getContext())) return
        showLoading()
        // The failure lambda's arguments go to onSilentLoginFailure in the order received, and
        // that method hands its first parameter to onLoginFailed for code lookup.
        MelbeRixAccount.silentLogin(phone, captcha, { result: SilentLoginResultVO ->
            onSilentLoginSuccess(result)
        }, { errMsg, errCode ->
            onSilentLoginFailure(errMsg, errCode)
        })
    }

    /**
     * Popups are dismissed while the view can still be reached, then loginView is nulled so
     * pending callbacks become no-ops, and the WeChat listener is unregistered before the
     * reference is dropped.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        wechatPop?.dismiss()
        loadingPopup.dismiss()
        loginView = null
        wxActivity?.unregisterLisntener(null)
        setWxActivity(null)
        super.onDestroy(owner)
    }
}
