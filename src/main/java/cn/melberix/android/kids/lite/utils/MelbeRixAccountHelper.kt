/*
 * Wraps the MelbeRixAccount SDK so the app uses one object for account work: cached profile reads,
 * phone and WeChat binding, captchas, password changes, init and logout. Most operations take a
 * ResultCallback and pass that same object as both the failure and the success listener, then
 * write a log line. Many of those lines carry fixed text in place of captchas and passwords.
 * logout also resets the user identity held by analytics, crash reporting, update and monitoring
 * libraries and announces the change on the EventBus.
 */
package cn.melberix.android.kids.lite.utils

import android.content.Context
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.account.bean.BindStatusVO
import cn.melberix.android.account.bean.ResetPasswordVO
import cn.melberix.android.account.bean.TicketCheckoutVO
import cn.melberix.android.account.bean.TicketResult
import cn.melberix.android.account.bean.UpdateInformationVO
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.kids.b2c.wxapi.WXEntryActivity
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.module.login.data.LoginEvent
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.update.UpdateManager
import com.networkbench.agent.impl.NBSAppAgent
import com.tencent.bugly.crashreport.CrashReport
import org.greenrobot.eventbus.EventBus

object MelbeRixAccountHelper {

    /**
     * Reads the id from the SDK's cached profile; 0 means no cached profile, while a cached
     * profile with a null id throws NullPointerException through the !! assertion.
     */
    @JvmStatic
    fun getUserId(): Long {
        val infoVO = getCachedUserInfo()
        return if (infoVO != null) infoVO.id!! else 0L
    }

    /**
     * The in projection accepts callbacks typed to any supertype, so a ResultCallback<Any> also
     * fits; the one object serves as both listeners.
     */
    fun changeBoundPhoneNumber(phoneNumber: String, captcha: String, resultCallback: ResultCallback<in AuthResultVO>) {
      MelbeRixAccount.changeBindPhoneNumber(phoneNumber, captcha, resultCallback, resultCallback)
        Logger.warn("updateBindPhone", "unshow captcha")
    }

    fun updateUserInfo(updateInformationVO: UpdateInformationVO,resultCallback: ResultCallback<UserInfoVO>) {
        MelbeRixAccount.changeAccountInfo(updateInformationVO,resultCallback, resultCallback)
        // The whole update object goes into the log, unlike the fixed texts used for captcha and
        // password calls.
        Logger.info("updateUserInfo", updateInformationVO)
    }

    fun getCachedUserInfo(): UserInfoVO? {
        return MelbeRixAccount.getCachedUserInfo()
    }

    /**
     * Empty string when no profile is cached; getNickname follows the same rule.
     */
    fun getAvatarUrl(): String {
        val infoVO = getCachedUserInfo()
        return if (infoVO != null) infoVO.avatar_url else ""
    }

    fun bindPhone(phoneNumber: String, captcha: String, resultCallback: ResultCallback<in AuthResultVO>) {
      MelbeRixAccount.bindPhone(phoneNumber, captcha, resultCallback, resultCallback)
        Logger.warn("bindPhone", "unshow captcha")
    }

    fun bindPhoneByOauth(oauth_ticket: String, phoneNumber: String, resultCallback: ResultCallback<String>) {
      MelbeRixAccount.bindPhoneCaptchaByOauth(oauth_ticket, phoneNumber, resultCallback, resultCallback)
    }

    fun bindWechat(context: Context, resultCallback: ResultCallback<String>) {
        // listeneWxResp runs on a newly constructed WXEntryActivity before the SDK request, the
        // same order unbindWechat uses.
        WXEntryActivity().listeneWxResp(context)
      MelbeRixAccount.bindWechat(context, resultCallback, resultCallback)
        Logger.warn("bindWechat", "bindWechat")
    }

    fun changePasswordByAccount(
        oldPwd: String,
        newPwd: String,
        confirmPassword: String,
        resultCallback: ResultCallback<String>
    ) {
      MelbeRixAccount.changePasswordByAccounts(oldPwd, newPwd, confirmPassword, resultCallback, resultCallback)
        Logger.warn("changePasswordByAccounts", "unshow pwd")
    }

    fun changePasswordByPhone(phone_number: String, newPassword: String, captcha: String,resultCallback: ResultCallback<String>){
        MelbeRixAccount.changePasswordByPhone(phone_number,newPassword,captcha,resultCallback,resultCallback)
        Logger.warn("changePasswordByPhone", "unshow pwd")
    }

    fun checkBindStatus(resultCallback: ResultCallback<in List<BindStatusVO>>) {
        MelbeRixAccount.checkBindStatusByOauths(resultCallback, resultCallback)
    }

    /**
     * Unlike the other requests, the success and failure listeners arrive separately and may be
     * null, and the phone number and captcha are packed into a TicketCheckoutVO before the call.
     */
    fun checkoutResetTicket(
        successResultListener: NetSuccessResultListener<TicketResult>?,
        failureResultListener: NetFailResultListener?,
        phoneNumber: String?,
        captcha: String?
    ) {
        MelbeRixAccount.checkoutResetTicket(
            successResultListener,
            failureResultListener,
            TicketCheckoutVO().apply {
                this.captcha = captcha
                this.phone_number = phoneNumber
            }
        )
        Logger.warn("checkoutResetTicket", "unshow captcha")
    }

    /**
     * Joins both SDK listener types so a caller implements a single object, which the wrapper
     * methods here pass as both listener arguments.
     */
    interface ResultCallback<T> : NetFailResultListener, NetSuccessResultListener<T>

    fun getPrivacyInfo(resultCallback: ResultCallback<in AuthResultVO>) {
        MelbeRixAccount.getPrivacyInfo(resultCallback, resultCallback)
    }

    @JvmStatic
    fun isLoggedIn(): Boolean = MelbeRixAccount.isLogin()

    fun getBindPhoneCaptcha(phoneNumber: String, resultCallback: ResultCallback<in String>) {
      MelbeRixAccount.getBindPhoneCaptcha(phoneNumber, resultCallback, resultCallback)
        Logger.warn("getBindPhoneCaptcha", "bindPhone")
    }

    /**
     * The log tag differs from the method name, so search logs for getLoginResetPasswordCaptcha.
     */
    fun getChangePasswordCaptcha(phoneNumber: String, resultCallback: ResultCallback<String>) {
        MelbeRixAccount.getChangePasswordCaptcha(phoneNumber, resultCallback, resultCallback)
        Logger.warn("getLoginResetPasswordCaptcha", "loginResetPassword")
    }

    fun getResetPasswordCaptcha(context: Context, phoneNumber: String, resultCallback: ResultCallback<String>) {
       MelbeRixAccount.getResetPasswordCaptcha(context, phoneNumber, resultCallback, resultCallback)
        Logger.warn("getResetPasswordCaptcha", "resetPassword")
    }

    /**
     * The log tag here is getUpdateBindPhoneCaptcha, not the method name.
     */
    fun getChangePhoneNumberCaptcha(oldPhoneNumber: String, phoneNumber: String, resultCallback: ResultCallback<in String>) {
      MelbeRixAccount.getChangePhoneNumberCaptcha(oldPhoneNumber, phoneNumber, resultCallback, resultCallback)
        Logger.warn("getUpdateBindPhoneCaptcha", "updateBindPhone")
    }

    fun init(context: Context){
        // The Builder is created by reflection, which needs an accessible no-argument constructor;
        // debug mode, X5 and environment 0 are fixed here rather than taken from any parameter.
        MelbeRixAccount.Builder::class.java.newInstance()
            .init(context.applicationContext, "YOUR_ACCOUNT_PID")
            .setDebug(true)
            .setInitX5(true)
            .setChannel(KidsApplication.getChannel())
            .setWeChatAppKey("YOUR_WECHAT_APP_ID")
            .setEnv(0)
            .build()
    }

    fun logout() {
        // The server result only reaches these two listeners; the local cleanup below runs
        // straight after this call, whether or not logout later succeeds.
        MelbeRixAccount.logout({
            onLogoutSuccess(it)
        }) { code, info ->
            logLogoutFailure(code, info)
        }
        // Local teardown runs in this order: SDK account cache, a LoginEvent(false) broadcast,
        // then the user identity in the analytics, crash reporting, update and monitoring
        // libraries set to fixed values.
        MelbeRixAccount.clearAccountCache()
        EventBus.getDefault().post(LoginEvent(false))
        AnalyticsReporter.updateUserState("1")
        CrashReport.setUserId("0")
        UpdateManager.userId = "0"
        NBSAppAgent.setUserIdentifier("0")
        Logger.warn("MelbeRixAccountHelper", "quite login")
    }

    /**
     * Code and info are joined with no separator in the message.
     */
    private fun logLogoutFailure(code: String, info: String) {
        Logger.warn("MelbeRixAccountHelper", "quite login failed $code$info")
    }

    private fun onLogoutSuccess(result: Any) {

    }

    fun resetPassword(
        phoneNumber: String?,
        ticket: String?,
        password: String?,
        confirmPassword: String?,
        resultCallback: ResultCallback<String>
    ) {
       // Only the password, confirmation and ticket go into the request object, and the SDK call
       // takes the listeners before it.
       val resetPasswordVO = ResetPasswordVO().apply {
            this.password = password
            this.confirm_password = confirmPassword
            this.ticket = ticket
       }
      MelbeRixAccount.resetPassword(resultCallback, resultCallback,resetPasswordVO)
        Logger.warn("resetPassword", "resetPassword2")
    }

    fun setDefaultPassword(pwd: String, confirmPwd: String, resultCallback: ResultCallback<String>){
        MelbeRixAccount.setDefaultPassword(pwd, confirmPwd,resultCallback, resultCallback)
        Logger.warn("setDefaultPassword", "unshow pwd")
    }

    /**
     * The log tag here is setUserName, and the user name is written as given.
     */
    fun changeUserName(userName: String, resultCallback: ResultCallback<AuthResultVO>) {
      MelbeRixAccount.changeUserName(userName, resultCallback, resultCallback)
        Logger.warn("setUserName", "userName : $userName")
    }

    fun unbindWechat(context: Context, resultCallback: ResultCallback<String>) {
        WXEntryActivity().listeneWxResp(context)
        MelbeRixAccount.unBindWeChat(resultCallback,resultCallback)
        Logger.warn("unBindWechat", "unBindWechat")
    }

    fun getNickname(): String {
        val infoVO = getCachedUserInfo()
        return if (infoVO != null) infoVO.nickname else ""
    }
}
