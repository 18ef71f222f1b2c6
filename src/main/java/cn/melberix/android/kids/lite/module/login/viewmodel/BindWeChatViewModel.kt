/*
 * Drives a WeChat account-binding screen and reports each bind outcome to analytics.
 * requestWechatCode hands the whole flow to MelbeRixAccountHelper and publishes to
 * bindResultLiveData. bindByWechat gives three listeners to MelbeRixAccount, which deliver a QR
 * code image, the authorization result and the final server outcome. Every callback uses
 * postValue, so it may arrive on any thread and observers still receive it on the main thread.
 * Analytics codes are "0" for success, "2" for AC3_20, "3" for AC3_38 and "1" for anything else.
 */
package cn.melberix.android.kids.lite.module.login.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.account.listener.WechatCodeListener
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.base.data.DataResult
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.login.data.BindWeChatResultBean
import cn.melberix.android.kids.lite.module.login.data.LoginPageVisitBean
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import com.tencent.mm.opensdk.diffdev.OAuthErrCode

class BindWeChatViewModel : BaseViewModel2() {
    val bindResultLiveData = MutableLiveData<DataResult<String>>()
    val qrCodeLiveData = MutableLiveData<DataResult<Bitmap>>()
    val authResultLiveData = MutableLiveData<DataResult<OAuthErrCode>>()
    val errorLiveData = MutableLiveData<DataResult<String>>()

    /**
     * Both beans are created once and reused; each report overwrites only element before sending.
     */
    private var pageVisitBean = LoginPageVisitBean()
    private var resultBean = BindWeChatResultBean()

    private val wechatListener = object : WechatCodeListener {
        override fun onAuthFinish(code: OAuthErrCode) {
            authResultLiveData.postValue(DataResult.SuccessResult(code))
            // An OK code reports nothing here; the bind outcome is reported from successListener
            // or failListener.
            if (code != OAuthErrCode.WechatAuth_Err_OK) {
                reportBindResult("1")
            }
        }
        override fun onAuthGotQrcode(qrCode: ByteArray) {
            // The QR code bytes are decoded whole, from offset 0 to their full length, into a
            // Bitmap for the view.
            val bitmap = BitmapFactory.decodeByteArray(qrCode, 0, qrCode.size)
            qrCodeLiveData.postValue(DataResult.SuccessResult(bitmap))
        }
    }

    /**
     * Success and failure of the bindByWechat flow both land on errorLiveData, so observers tell
     * them apart by SuccessResult versus ErrorResult; a null result is posted as an empty string.
     */
    private val successListener = NetSuccessResultListener<String> { result ->
        errorLiveData.postValue(DataResult.SuccessResult(result ?: ""))
        reportBindResult("0")
    }

    private val failListener = NetFailResultListener { acError, errorMsg ->
        errorLiveData.postValue(DataResult.ErrorResult("", acError, errorMsg))
        when (acError) {
            "AC3_20" -> reportBindResult("2")
            "AC3_38" -> reportBindResult("3")
            else     -> reportBindResult("1")
        }
    }

    fun requestWechatCode() {
        // Requires the application instance to be set; the non-null assertion throws otherwise.
        val context = KidsApplication.get()!!.applicationContext
        MelbeRixAccountHelper.bindWechat(context, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(result: String?) {
                bindResultLiveData.postValue(DataResult.SuccessResult(result ?: ""))
                reportBindResult("0")
            }
            override fun onFailure(errorCode: String?, errorMessage: String?) {
                bindResultLiveData.postValue(DataResult.ErrorResult("", errorCode ?: "", errorMessage ?: ""))
                // Same code-to-report mapping as failListener; a null errorCode falls to "1".
                when (errorCode) {
                    "AC3_20" -> reportBindResult("2")
                    "AC3_38" -> reportBindResult("3")
                    else     -> reportBindResult("1")
                }
            }
        })
    }

    fun bindByWechat() {
        MelbeRixAccount.bindByWechatCode(wechatListener, successListener, failListener)
    }

    fun reportPageVisit(element: String) {
        pageVisitBean.element = element
        AnalyticsReporter.reportLoginPageVisit(pageVisitBean)
    }

    fun reportBindResult(element: String) {
        resultBean.element = element
        AnalyticsReporter.reportWeChatBindResult(resultBean)
    }
}
