/*
 * Scans a QR code and turns it into an interactive video session. A CaptureFragment placed in the
 * layout's container does the scanning, and onStart installs its result callback. That callback
 * parses the scan as JSON, reads its "data" field and, when the value starts with "http", fetches
 * a guide config from it on an IO thread. A non-empty response is parsed with Gson into an
 * InteractConfig and handed to MovieGuideActivity, and then this screen finishes. Pending requests
 * are held in a CompositeDisposable that is cleared on destroy.
 */
package cn.melberix.android.kids.lite.guide.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import cn.melberix.android.kids.b2c.R as B2cR
import cn.melberix.android.kids.lite.common.display.DialogUtils
import cn.melberix.android.kids.lite.common.ui.BaseActivity
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.melberix.interact_video.interact.bean.InteractConfig
import com.google.gson.Gson
import com.king.zxing.CaptureFragment
import com.king.zxing.OnCaptureCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class QRCodeScanActivity : BaseActivity() {
    private val iv_close: android.view.View get() = findViewById(B2cR.id.iv_close)

    companion object {

    }

    override fun getLayoutId(): Int {
        return B2cR.layout.activity_qrcode_scan
    }

    /**
     * While this is true, every later scan result is ignored.
     */
    private var scanned = false

    /**
     * Cleared in onDestroy so that a request finishing after the activity is gone no longer runs
     * its callbacks.
     */
    private val disposables = CompositeDisposable()

    /**
     * Created on first access in onCreate and reused in onStart to reach the same capture helper.
     */
    private val captureFragment by lazy {
        CaptureFragment.newInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitAllowingStateLoss lets the transaction go through even if the activity's state was
        // already saved.
        supportFragmentManager.beginTransaction().replace(B2cR.id.capture_fl, captureFragment)
            .commitAllowingStateLoss()

        iv_close.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the callback is set again each time the activity returns to the
        // foreground.
        captureFragment.getCaptureHelper().supportLuminanceInvert(true)
        captureFragment.getCaptureHelper().setOnCaptureCallback(object : OnCaptureCallback {
            @SuppressLint("CheckResult")
            override fun onResultCallback(result: String?): Boolean {
                // TextUtils.isEmpty also covers a null result; every branch of this callback
                // returns true.
                if (TextUtils.isEmpty(result)) {
                    DialogUtils.showMessage(this@QRCodeScanActivity, B2cR.string.scan_error_remind)
                    return true
                }
                if (scanned) return true
                //解析结果
                val jsonObject = try { JSONObject(result) } catch (e: org.json.JSONException) {
                    DialogUtils.showMessage(this@QRCodeScanActivity, B2cR.string.scan_error_remind)
                    return true
                }
                // A missing "data" key becomes an empty string, which fails the http check, so the
                // scan is dropped without any message.
                val url = jsonObject.opt("data")?.toString() ?: ""
                if (url.startsWith("http")) {
                    disposables.add(ServiceManager.getInstance().create(ApiService::class.java).fetchGuideConfig(url).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { data ->
                                if (TextUtils.isEmpty(data)) {
                                    // An empty response body is treated like an expired code and
                                    // is not parsed.
                                    ToastUtils.showShortTextToast(this@QRCodeScanActivity.getString(B2cR.string.tips_qrcode_expired))
                                    return@subscribe
                                }
                                val guideBean = Gson().fromJson(data, InteractConfig::class.java)
                                MovieGuideActivity.start(this@QRCodeScanActivity, guideBean)
                                finish()
                            }, ({
                                // Request errors end here and show the same expired-code toast as
                                // an empty body.
                                it.printStackTrace()
                                ToastUtils.showShortTextToast(this@QRCodeScanActivity.getString(B2cR.string.tips_qrcode_expired))
                            })
                        ))
                }
                return true
            }

        })
    }

}
