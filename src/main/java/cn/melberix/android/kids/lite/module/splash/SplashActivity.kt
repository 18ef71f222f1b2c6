/*
 * Entry screen that sets up a full-screen, cutout-aware window, reports an app start, and then
 * chooses between the privacy agreement dialog and the main screen. If assets have not yet been
 * migrated, they are copied on a worker thread before that choice is made; otherwise the choice is
 * posted straight away. Both paths end in checkPrivacyDelayed, which posts the choice to the
 * main-looper handler. So the dialog or the next activity is always started on the main thread,
 * and onDestroy can still cancel it before it runs.
 */
package cn.melberix.android.kids.lite.module.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.componentbase.notch.vendor.NotchStrategyApi28
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.module.ide.data.IDERecordBean
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.module.main.view.PrivacyAgreementDialog
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.RecordReporter
import com.melberix.sensors.SensorsTracker

class SplashActivity : AppCompatActivity() {
    companion object {
        const val DELAY = 0L
    }

    /**
     * Main-looper handler that carries the privacy check back to the UI thread when the asset copy
     * finishes on a worker thread.
     */
    var mainHandler = Handler(Looper.getMainLooper())
    private var privacyDialog: PrivacyAgreementDialog? = null

    private fun checkPrivacyDelayed() {
        mainHandler.postDelayed(
                {
                    // The posted block can run after the activity has started closing, so in that
                    // case nothing is shown or started.
                    if (!isFinishing && !isDestroyed) {
                        showPrivacyOrMain(this@SplashActivity)
                    }
                },
                DELAY
        )
    }

    private fun showPrivacyOrMain(activity: SplashActivity) {
        val currentPrivacyVersion = KeyValueStore.getInstance().getString("agree_privacy_version","1.0.0")
        val isShow = DownloadUtil.compareVersion("1.1.0", currentPrivacyVersion)
        // When comparing "1.1.0" with the stored agreed version gives 1, the dialog is shown; any
        // other result goes straight to MainActivity and closes the splash.
        if (isShow == 1) {
            privacyDialog = PrivacyAgreementDialog(activity)
            privacyDialog!!.show()
        } else {
            startActivity(Intent(activity, MainActivity::class.java))
            finish()
        }
    }

    private fun copyAssetsThenCheck(activity: SplashActivity) {
        //复制assets内容到本地
        if(RealmDBHelper.getInstance().addAssetsBcm(activity)) {
            PrefsHelper.setMigrated(true)
        }

        checkPrivacyDelayed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task, it closes at once without reporting
        // analytics or copying assets.
        if (!isTaskRoot) {
            finish()
            return
        }
        // This must come before any content view is set, and this activity never sets one.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        NotchManager.getInstance().enableCutoutLayout(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotchStrategyApi28().setupInsetListener(this)
        }
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)


        try {
            // Reporting failures are only logged, so they cannot stop startup.
            AnalyticsReporter.instance.reportStart()
            SensorsTracker.trackAppStart()

            RecordReporter.accumulateRecord(
                IDERecordBean(
                    "STUDY", 0, "0"
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //判断是否处理assets的内容
        if(!PrefsHelper.isMigrated()) {
            //异步复制assets内容
            Thread {
                copyAssetsThenCheck(this@SplashActivity)
            }.start()
        }else {
            checkPrivacyDelayed()
        }
    }

    override fun onDestroy() {
        // Drops the pending privacy check, so it cannot show a dialog or start MainActivity for a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


}
