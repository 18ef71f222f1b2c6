/*
 * Runs the MengXin web page inside a DSBridge web view and answers its calls. initView reads the
 * launch type and work from the arguments, adds an X5DWebView with MengXinInterface as its
 * JavaScript object, loads the bundled page and stores this fragment in the static current field.
 * The page can ask for the work as JSON, for location permission, and to submit the work. A
 * submission goes to the activity-scoped InteractiveCourseViewModel, and its result returns to the
 * page through the CompletionHandler. onPermissionResult reaches the page only while current
 * points at a live fragment, so onDestroy clears it.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.databinding.FragmentMengxinWebBinding
import cn.melberix.android.kids.lite.module.math.view.InteractiveCourseFragment
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.module.mengxin.model.MengXinWorksBean
import cn.melberix.android.kids.lite.utils.PermissionHelper
import com.google.gson.Gson
import wendu.dsbridge.CompletionHandler
import wendu.dsbridge.X5DWebView

/**
 * The MengXin creation tool: its web page (bundled in the assets) in a DSBridge web view. Opened
 * as a page of its own (launch type 1) or as the tool tab of a maths lesson (launch type 2), where
 * the work it makes is handed in through the lesson's view model.
 */
class MengXinFragment : InteractiveCourseFragment<FragmentMengxinWebBinding, InteractiveCourseViewModel>() {

    interface SubmitCallback {
        fun onResult(success: Boolean)
    }

    interface ReviewStateListener {
        fun onReviewState(state: String)
    }

    /**
     * Defaults to 1; initView overwrites it from the arguments.
     */
    @JvmField
    var launchType: Int = 1

    @JvmField
    val permissions: Array<String> = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO)

    private var worksBean: MengXinWorksBean? = null
    private var webView: X5DWebView? = null

    override fun getLayoutId(): Int = R.layout.fragment_mengxin_web

    /**
     * No view model of its own is created; the submit path fetches InteractiveCourseViewModel from
     * the activity instead.
     */
    override fun createViewModel(): InteractiveCourseViewModel? = null

    override fun initView() {
        launchType = arguments?.getInt(KEY_LAUNCH_TYPE, 1) ?: 1
        // A missing value, or one of another type, leaves worksBean null, and getWorksInfo then
        // sends an empty bean.
        worksBean = arguments?.getSerializable(KEY_WORKS) as? MengXinWorksBean
        val web = X5DWebView(requireContext())
        // With a null namespace, the page calls these methods by their plain names.
        web.addJavascriptObject(MengXinInterface(this), null)
        mDataBinding.flMengxin.addView(web, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        web.loadUrl(PAGE_URL)
        webView = web
        // Only the most recently initialised fragment is current; an older one loses its link to
        // onPermissionResult.
        current = this
        // MengXinIdleHandler is called when the main thread's message queue next goes idle, after
        // the set-up above.
        Looper.myQueue().addIdleHandler(MengXinIdleHandler(this))
    }

    fun lacksPermissions(permissions: Array<String>): Boolean {
        // Without a context, the check reports no missing permissions.
        val ctx = context ?: return false
        return permissions.any { ContextCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED }
    }

    /** Lets the page finish what it is doing before the host goes back. */
    fun handleBack(onBack: () -> Unit) {
        // This class keeps the base confirmExit, which calls onBack at once.
        confirmExit(onBack)
    }

    override fun onDestroy() {
        // Compared by identity, so a newer fragment that has already taken current keeps it.
        if (current === this) current = null
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    /** The methods the MengXin page calls. */
    class MengXinInterface(private val fragment: MengXinFragment) {
        @JavascriptInterface
        fun getWorksInfo(msg: Any?): String = Gson().toJson(fragment.worksBean ?: MengXinWorksBean())

        @Suppress("UNCHECKED_CAST")
        @JavascriptInterface
        fun requestLocationPermission(msg: Any?, handler: CompletionHandler<Boolean>) {
            // Without an activity, the page gets false at once and no request is made.
            val activity = fragment.activity ?: return handler.complete(false)
            PermissionHelper.requestPermissions(activity, activity.getString(R.string.app_name), "",
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), LocationPermissionCallback(handler) as (Boolean) -> Unit)
        }

        @JavascriptInterface
        fun submitWorks(msg: Any?, handler: CompletionHandler<Boolean>) {
            // Here too, a missing activity means an immediate false.
            val host = fragment.activity ?: return handler.complete(false)
            // ViewModelProvider on the activity returns the same InteractiveCourseViewModel that
            // the lesson tabs share through activityViewModels.
            androidx.lifecycle.ViewModelProvider(host).get(InteractiveCourseViewModel::class.java)
                .submitMengXin(fragment.worksBean, object : SubmitCallback {
                    override fun onResult(success: Boolean) {
                        handler.complete(success)
                    }
                })
        }

        companion object {
            @JvmStatic
            fun onLocationPermissionResult(callback: CompletionHandler<*>, granted: Boolean?) {
                @Suppress("UNCHECKED_CAST")
                (callback as CompletionHandler<Boolean>).complete(granted == true)
            }
        }
    }

    companion object {
        private const val KEY_LAUNCH_TYPE = "launch_type"
        private const val KEY_WORKS = "works"
        private const val PAGE_URL = "file:///android_asset/mengxin/index.html"
        /**
         * Static, so it can outlive the view; initView sets it and onDestroy clears it.
         */
        private var current: MengXinFragment? = null

        @JvmStatic
        fun newInstance(bean: MengXinWorksBean?, launchType: Int): MengXinFragment = MengXinFragment().apply {
            // bean may be null; the null is stored, and initView then reads worksBean as null.
            arguments = Bundle().apply {
                putInt(KEY_LAUNCH_TYPE, launchType)
                putSerializable(KEY_WORKS, bean)
            }
        }

        @JvmStatic
        fun newInstance(args: Bundle?, launchType: Int): MengXinFragment = MengXinFragment().apply {
            // The caller's bundle is copied, so adding the launch type leaves it untouched; a null
            // bundle yields a bundle holding only the launch type.
            arguments = Bundle(args ?: Bundle()).apply { putInt(KEY_LAUNCH_TYPE, launchType) }
        }

        /** The answer to the page's microphone and location request. */
        @JvmStatic
        fun onPermissionResult(granted: Boolean?) {
            // Does nothing when there is no current fragment or web view; otherwise the page's
            // onPermissionResult handler receives one boolean, false when granted is null.
            current?.webView?.callHandler("onPermissionResult", arrayOf<Any>(granted == true))
        }
    }
}
