/*
 * Sets up process-wide services when the app process starts and keeps the application in companion
 * fields that static helpers and other classes read. onCreate stores the context first, then
 * starts logging, analytics and HTTP in every process. Crash reporting, the X5 web core, account
 * and update set-up run only when DownloadUtil.compareVersion of "1.1.0" against the stored
 * agree_privacy_version does not return 1. Database, UI, sensor and media set-up run only in the
 * main process. The companion functions initCustomConfig, initSdks and initFilesAndServices expose
 * held-back steps so they can run later, and the memory callbacks pass the system's trim and
 * low-memory signals on to Glide.
 */
package cn.melberix.android.kids.lite

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.WebView
import android.widget.ImageView
import androidx.multidex.MultiDexApplication
import cn.melberix.android.account.net.HttpControl
import cn.melberix.android.kids.lite.common.BaseApplication
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.common.display.ImageCache
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.interceptor.AuthHeaderInterceptor
import cn.melberix.android.kids.lite.network.interceptor.HostRewriteInterceptor
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.utils.ActivityUtils
import cn.melberix.android.kids.lite.utils.AppSetup
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.ImageLoader2
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.ProcessUtils
import cn.melberix.mediaplayer.PlayerManager
import com.bumptech.glide.Glide
import com.melberix.interact_video.core.config.InteractVideoConfig
import com.melberix.interact_video.preload.ImagePreloader
import com.melberix.mengxin.init.MengxinInitializer
import com.melberix.sensors.SensorsHelper
import com.lxj.xpopup.XPopup
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider
import com.yl.lib.sentry.hook.PrivacySentry
import io.reactivex.plugins.RxJavaPlugins
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

class KidsApplication : MultiDexApplication() {
    private val TAG = BaseApplication::class.java.simpleName


    companion object {

        /**
         * Set in onCreate. Reading it before then throws UninitializedPropertyAccessException, so
         * InteractVideoCallback must not run earlier.
         */
        lateinit var mContext: Context

        private var screenWidth: Int = 0
        private var screenHeight: Int = 0

        var isShowAdsDialog = false

        /**
         * Null until onCreate assigns it. getApplication, get, application, instance, getInstance
         * and getAppContext all return this same field, so each of them yields null before that
         * point.
         */
        var context: Application? = null

        /**
         * Cache for the channel read from the APK. It stays empty until a read returns non-null,
         * so a failed read is tried again on the next call.
         */
        private var walleChannel: String = ""
        private var appIsInForeground: Boolean = true

        /**
         * If context is not yet set, getApplication() is null, the let skips the read and the
         * fallback below is returned without caching anything.
         */
        fun getWalleChannel(): String {
            if (TextUtils.isEmpty(walleChannel)) { //防止重复读取
                val channel = getApplication()?.let { WalleChannelReader.getChannel(it) }
                if (channel != null) {
                    walleChannel = channel
                }
            }
            // Falls back to "melberix" when the channel is missing or unreadable, so callers never
            // receive an empty string.
            return if (TextUtils.isEmpty(walleChannel)) "melberix" else walleChannel
        }

        fun getApplication(): Application? {
            return context
        }

        fun get(): Application? = context

        val application: Application?
            @JvmName("application") get() = context

        val instance: Application?
            @JvmName("instance") get() = context

        fun getInstance(): Application? = context

        fun getAppContext(): Context? = context

        fun getChannel(): String = getWalleChannel()

        /**
         * The three steps below run, once the user agrees to the privacy terms, the set-up that
         * onCreate held back.
         */
        fun initCustomConfig() = registerForegroundListener()

        fun initSdks() = initBugly()

        fun initFilesAndServices() = initX5()

        /**
         * Reads getApplication(), so it must run after onCreate has set context. The channel is
         * set before init so crash reports carry it, and CrashCallback reaches the SDK through the
         * strategy passed to init.
         */
        fun initBugly() {
            Bugly.setIsDevelopmentDevice(getApplication(), false)
            Bugly.setAppChannel(getApplication(), getWalleChannel())
            val strategy = BuglyStrategy()
            strategy.setCrashHandleCallback(CrashCallback())
            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false, strategy)
        }

        /**
         * The returned map is attached to each crash report and holds the X5 core's crash message
         * under "x5crashInfo". Before returning it also reports app status "2" and logs the error
         * message.
         */
        class CrashCallback : CrashReport.CrashHandleCallback() {
            override fun onCrashHandleStart(
                crashType: Int,
                errorType: String?,
                errorMessage: String?,
                errorStack: String?
            ): MutableMap<String, String> {

                val map = mutableMapOf<String, String>()
                val x5CrashInfo: String =
                    com.tencent.smtt.sdk.WebView.getCrashExtraMessage(context)
                map["x5crashInfo"] = x5CrashInfo
                AnalyticsReporter.reportAppStatus("2")
                Logger.info("Router", errorMessage)
                return map
            }

        }

        /**
         * The TBS settings map is handed to QbSdk before initX5Environment so it is in place when
         * the environment starts. X5InitCallback only logs the two completion events.
         */
        fun initX5() {
            Logger.info("Router", "initX5 called.")
            val map: HashMap<String, Any> = HashMap()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
            val x5InitCallback = X5InitCallback()
            QbSdk.initX5Environment(getApplication(), x5InitCallback)
        }


        class X5InitCallback : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isOk: Boolean) {
                Logger.info("Router", "onViewInitFinished")
            }

            override fun onCoreInitFinished() {
                Logger.info("Router", "onCoreInitFinished")
            }

        }

        /**
         * On each foreground or background change this updates appIsInForeground and posts a
         * HomeEvent with the new state on the default EventBus. Going to the background also
         * reports status "3" and logs it. The activity argument is not used.
         */
        fun registerForegroundListener() {
            ActivityUtils.getInstance().init(
                getApplication()
            ) { isAppForeground, activity ->
                setAppIsInForeground(isAppForeground)
                EventBus.getDefault().post(HomeEvent(isAppForeground))
                if (!isAppForeground) {
                    AnalyticsReporter.reportAppStatus("3")
                    Logger.info("Router", "app exit background")
                }
            }
        }

        /**
         * Qualified with Companion because the parameter has the same name as the field. Without
         * the qualifier the assignment would target the read-only parameter and fail to compile.
         */
        fun setAppIsInForeground(appIsInForeground: Boolean) {
            Companion.appIsInForeground = appIsInForeground
        }

    }

    private fun initEmoji() {
        EmojiManager.install(IosEmojiProvider())
    }

    /**
     * HttpControl gets the companion context, so this must run after onCreate sets it. The global
     * RxJava error handler is installed as the last step.
     */
    private fun initHttp() {
        ServiceManager.init(
            this, "https://app-api.example",
            AuthHeaderInterceptor(),
            HostRewriteInterceptor()
        )
        HttpControl.getInstance().init(context, false)

        setRxJavaErrorHandler()
    }


    fun registerActivityLifecycleCallback(callbacks: ActivityLifecycleCallbacks) {
        registerActivityLifecycleCallbacks(callbacks)
    }

    class PrivacyPatchCallback : com.yl.lib.sentry.hook.PrivacyResultCallBack {
        override fun onResultCallBack(filePath: String) {
            com.yl.lib.sentry.hook.util.PrivacyLog.Log.i("result file patch is $filePath")
        }
    }

    /**
     * Lets the interactive-video preloader fetch and show images through ImageLoader2. A null list
     * preloads nothing.
     */
    class InteractVideoCallback : ImagePreloader.Callback {
        override fun preloadImages(list: List<String>?) {
            list?.forEach { imageUrl ->
                ImageLoader2.preloadImage(KidsApplication.mContext, imageUrl)
            }
        }

        override fun loadImage(url: String?, imageView: ImageView) {
            ImageLoader2.loadImage(imageView, url)
        }

    }

    /**
     * Called from attachBaseContext, before onCreate, so privacy monitoring starts ahead of every
     * other set-up step. Results are written to a file named melberix_privacy, and
     * PrivacyPatchCallback logs that file's path.
     */
    private fun initPrivacyTransformComplete() {
        val config = com.yl.lib.sentry.hook.PrivacySentryBuilder()
            .configResultFileName("melberix_privacy")
            .configWatchTime(1000)
            .syncDebug(false)
            .enableFileResult(true)
            .configResultCallBack(PrivacyPatchCallback())
        PrivacySentry.Privacy.init(this, config)
    }

    /**
     * Log files go to logfile/ under the app's files directory, and that path is also logged at
     * debug level.
     */
    private fun initLogLibrary() {
        val applicationCache =
            context?.filesDir?.path + "/logfile/"
        Logger.init(
            TAG,
            applicationCache,
            3,
            false
        )
        Logger.debug(
            TAG,
            applicationCache
        )
    }

    /**
     * Replaces RxJava's default behaviour, which passes undeliverable errors to the thread's
     * uncaught-exception handler. The new handler records an "rxjava" event with the error's
     * localized message and logs the throwable. The try/catch stops a failure in reporting from
     * escaping the handler.
     */
    private fun setRxJavaErrorHandler() {

        RxJavaPlugins.setErrorHandler { e ->
            try {
                val map = ArrayMap<String, String>()
                map["error"] = e.localizedMessage

                AnalyticsReporter.recordEvent2("rxjava", map)
                Logger.error("rxjavaError", e.toString(), e)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }


    /**
     * Passes the system's trim level to Glide so it can shrink its memory caches to match.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.info(TAG, "onTrimMemory $level")
        Glide.get(this).trimMemory(level)
    }

    private fun initXpopup() {
        XPopup.setAnimationDuration(200)
        XPopup.setShadowBgColor(0)
    }


    /**
     * Empties Glide's in-memory caches completely.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        Logger.info(TAG, "onLowMemory")
        Glide.get(this).clearMemory()
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        initPrivacyTransformComplete()

    }


    override fun onCreate() {
        super.onCreate()
        // Both fields are assigned first because initLogLibrary, initHttp, initBugly and every
        // companion getter read them.
        context = this
        mContext = this
        AppContextProvider.init(this@KidsApplication)
        //首先获取当前进程名
        val currentProcessName = ProcessUtils.getProcessName(this@KidsApplication)
        // The stored value defaults to "1.0.0" when the user has never agreed. The flag is true
        // only when compareVersion returns exactly 1.
        val needRefreshPrivacy = DownloadUtil.compareVersion(
            "1.1.0",
            KeyValueStore.getInstance().getString(
                "agree_privacy_version",
                "1.0.0"
            )
        ) == 1
        //Android 9.0 及以上的设备，非主进程的 WebView 使用以进程名区分的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageName != currentProcessName) {
            // Android requires this call before any WebView is created in the process. A null
            // process name becomes an empty suffix.
            WebView.setDataDirectorySuffix(currentProcessName ?: "")
        }
        initLogLibrary()
        AnalyticsReporter.initialize(this)
        initHttp()
        com.carlos.cutils.CUtils.init(this)
        // While needRefreshPrivacy is true, none of these start. Otherwise the account, app setup,
        // foreground listener and update check run only in the main process.
        if (needRefreshPrivacy.not()) {
            initX5()
            if (currentProcessName == packageName) {
                MelbeRixAccountHelper.init(this)
                registerForegroundListener()
                AppSetup.init(this)
                MelbeRixUpdateHelper.instance.startUpdateCheck(this)
            }
            initBugly()
            if (currentProcessName == packageName) {
                // Runs after initBugly, so the id goes to an initialized crash reporter, and after
                // MelbeRixAccountHelper.init, which has set up the account it reads.
                CrashReport.setUserId(MelbeRixAccountHelper.getUserId().toString())
            }
            PrivacySentry.Privacy.updatePrivacyShow()
            PrivacySentry.Privacy.closeVisitorModel()
        }

        //desc: 只有主进程初始化db
        if (currentProcessName == packageName) {
            RealmDBHelper.init(this@KidsApplication)

            initEmoji()
            initXpopup()
            MathPaths.init(this)
            InteractVideoConfig.init(this)
            ImageCache.init(this)
            // This is outside the privacy check and receives needRefreshPrivacy as its last
            // argument, so it starts in the main process even while the other SDKs are held back.
            SensorsHelper.init(
                this,
                false,
                getWalleChannel(),
                "小火箭校园版App",
                needRefreshPrivacy
            )
            PlayerManager.getInstance().init(this)
            ImagePreloader.getInstance().init(this, InteractVideoCallback())

        }

        // Runs in every process, whatever the privacy flag is.
        MengxinInitializer.init(this)
    }


}
