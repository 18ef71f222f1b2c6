/*
 * Opens each web screen the way a user reaches it, from the about, parent, course, splash, order
 * and share entries, and inspects the system WebView inside it. Helpers find that WebView in the
 * view tree and replay a page request through its client before the cookie checks. Another helper
 * calls the page's script bridge by reflection and reads its answers. Most tests sign in first;
 * the privacy test clears the store and the buy test uses silent login. Each test then checks the
 * loaded URL, the authorization cookie and side effects such as clipboard, broadcasts, toasts,
 * saved pictures and closing.
 */
package cn.melberix.android.kids.lite.web

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.Router
import cn.melberix.android.kids.lite.TestServer
import cn.melberix.android.kids.lite.common.ui.GeneralWebPage
import cn.melberix.android.kids.lite.databinding.FragmentCourseBinding
import cn.melberix.android.kids.lite.module.ide.data.UploadStatusBean
import cn.melberix.android.kids.lite.module.main.view.CourseFragment
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.agreedStart
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.signIn
import cn.melberix.android.kids.lite.module.parentcenter.view.AboutActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.FAQActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.BuyClassActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.MineOrderActivity
import cn.melberix.android.kids.lite.module.course.view.StudyReportActivity2
import cn.melberix.android.kids.lite.module.splash.SplashActivity
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.utils.KeyValueStore
import androidx.databinding.DataBindingUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The web screens from their starts, with their URL, cookie and JS bridge. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : TestServer() {

    /**
     * PNG is an inline image data URL passed to the bridge's share and save calls and to the share
     * popup. FEEDBACK is the page address used by the parent entry, the browser route and the
     * share popup.
     */
    companion object {
        private const val PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="
        private const val FEEDBACK = "https://www.sobot.com/ticketclient/index.html?sysNum=YOUR_SOBOT_SYS_NUM&deployId=YOUR_SOBOT_DEPLOY_ID"
    }

    /**
     * Runs before every test. It sets the main-guide flag to false under both the 0 and the 100001
     * prefix; 100001 is the user id the bridge later reports, so signed-out and signed-in runs
     * read the same value.
     */
    @Before
    fun setUp() {
        agreedStart()
        KeyValueStore.getInstance().putBoolean("0CHECK_MAIN_GUIDE", false)
        KeyValueStore.getInstance().putBoolean("100001CHECK_MAIN_GUIDE", false)
    }

    /**
     * Advances the main looper's clock by ms, 300 by default, and runs every task that falls due
     * in that span.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * setup drives the activity through create, start, resume and visible, so its views exist when
     * it is returned.
     */
    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Starts the screen that [from] asked for, with the intent it made. */
    private fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        // Polls because the tap may post the start request later. The next line consumes that
        // intent, so a later open sees the following one.
        TestServer.idleUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // Comparing class names fails the test when a tap routed to another screen, before
        // anything is built from its intent.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The system web view that renders the screen's page. */
    private fun pageOf(activity: Activity): android.webkit.WebView = find(activity.window.decorView)!!

    /**
     * Searches depth-first, so the first WebView in child order wins. It returns null only if the
     * tree has none, and pageOf's !! then throws.
     */
    private fun find(v: View): android.webkit.WebView? = when (v) {
        is android.webkit.WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }

    /**
     * A main-frame GET with no headers and no gesture, enough for the client's intercept and
     * override hooks.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** The web view asks its client about the page's request, as it does before fetching it. */
    private fun pageRequests(web: android.webkit.WebView, url: String) {
        // The intercepted response is ignored; tests run this step just before they read the
        // cookie for the same URL.
        shadowOf(web).webViewClient.shouldInterceptRequest(web, request(url))
    }

    /**
     * A null from CookieManager, meaning no cookie is stored for the URL, becomes the empty
     * string. That lets contains checks run and lets the privacy test assert equality with the
     * empty string.
     */
    private fun cookie(url: String): String = android.webkit.CookieManager.getInstance().getCookie(url) ?: ""

    /** What the page's script gets back from dsBridge.call(method, data). */
    private fun callBridge(web: android.webkit.WebView, method: String, data: Any?): Any? {
        // The screen registered its bridge under the name _dsbridge. If no interface has that name
        // the lookup gives null and the reflection on the next line throws.
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        // The bridge's type is not visible here, so call(String, String) is found by reflection;
        // setting it accessible lets a non-public class's method be invoked.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val answer = JSONObject(call.invoke(bridge, method, JSONObject().put("data", data ?: JSONObject.NULL).toString()) as String)
        // Code 0 counts as success; any other code fails the test before data is read.
        assertEquals(0, answer.getInt("code"))
        // opt returns null instead of throwing when the reply has no data field, so calls that
        // answer nothing still work.
        return answer.opt("data")
    }

    /**
     * Reads the text of the first item of the primary clip; an empty clipboard throws through the
     * !!.
     */
    private fun clipboard(): String =
        (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    /**
     * Counts every broadcast the app has sent with this action so far, so tests compare before and
     * after values rather than absolute counts.
     */
    private fun broadcasts(action: String) =
        shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == action }

    /**
     * Counts files in the kids folder of external storage, or 0 if the folder does not exist yet.
     * Each save is checked as this count rising by one.
     */
    private fun savedPictures() = File(Environment.getExternalStorageDirectory(), "kids").listFiles()?.size ?: 0

    /**
     * With share set, the page opens straight through Router.openBrowserFull with sharing on.
     * Otherwise it opens through the parent_entry_5 row on the parent tab. Either way the started
     * GeneralWebPage is built from the intent the main screen sent.
     */
    private fun feedbackPage(share: Boolean = false): GeneralWebPage {
        val main = startMain()
        // A second of idling lets the main screen's posted startup work run before the taps or the
        // route call.
        idle(1000)
        if (share) {
            Router.openBrowserFull(main, FEEDBACK, share = true)
        } else {
            TestServer.tap(main.findViewById<View>(R.id.tab_parent))
            // The parent fragment is found by type after the tab tap; first throws if the tap did
            // not add it.
            TestServer.tap(main.supportFragmentManager.fragments.first { it is cn.melberix.android.kids.lite.module.main.view.ParentFragment }
                .requireView().findViewById<View>(R.id.parent_entry_5))
        }
        return open(main, GeneralWebPage::class.java)
    }

    @Test
    fun commonWebPageOpensTheAboutLinkWithTheSignInCookie() {
        signIn()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        TestServer.tap(about.findViewById<View>(R.id.user_agreement))
        val web = pageOf(open(about, CommonWebActivity::class.java))

        assertEquals(AboutActivity.agreementUrl, shadowOf(web).lastLoadedUrl)
        pageRequests(web, AboutActivity.agreementUrl)
        // After the request passes through the client, the cookie for the agreement URL holds
        // authorization= followed by the signed-in account token.
        assertTrue(cookie(AboutActivity.agreementUrl).contains("authorization=" + MelbeRixAccount.getAccountToken()))
    }

    @Test
    fun pooledWebPageFromTheFaqRowSendsTheTokenCookieAndTheReferer() {
        signIn()
        val main = startMain()
        TestServer.tap(main.findViewById<View>(R.id.tab_parent))
        TestServer.tap(main.supportFragmentManager.fragments.first { it is cn.melberix.android.kids.lite.module.main.view.ParentFragment }
            .requireView().findViewById<View>(R.id.parent_entry_4))
        // The FAQ row opens FAQActivity, and its page is checked for the token cookie and for
        // in-place link loading with a Referer header.
        val web = pageOf(open(main, FAQActivity::class.java))

        val faq = "https://help.example/kids/faq"
        assertEquals(faq, shadowOf(web).lastLoadedUrl)
        pageRequests(web, faq)
        assertTrue(cookie(faq).contains("authorization=" + MelbeRixAccount.getAccountToken()))
        // a link on the page opens in place with the portal as Referer
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("$faq/2")))
        assertEquals("$faq/2", shadowOf(web).lastLoadedUrl)
        assertEquals("https://portal.webapp.example", shadowOf(web).lastAdditionalHttpHeaders["Referer"])
    }

    @Test
    fun spriteEntryOpensTheSpiritPageWithTheTokenCookieAndItsCloseButton() {
        signIn()
        // Uploading a study status for 11/101/1101 first gives the course screen a status to load.
        // The wait below holds the sprite tap until the view model has it.
        ServiceManager.getInstance().create(ApiService::class.java)
            .uploadStudyStatus(UploadStatusBean(11, 101, 1101)).blockingFirst()
        val main = startMain()
        val course = main.supportFragmentManager.fragments.first { it is CourseFragment } as CourseFragment
        TestServer.waitFor { course.viewModel.studyStatus != null }
        TestServer.tap(DataBindingUtil.getBinding<FragmentCourseBinding>(course.requireView())!!.animatedImage)
        val spirit = open(main, SpiritWebActivity::class.java)
        val web = pageOf(spirit)

        val page = "https://trainer-mobile.example/?source=Rocket"
        assertEquals(page, shadowOf(web).lastLoadedUrl)
        pageRequests(web, page)
        assertTrue(cookie(page).contains("authorization=" + MelbeRixAccount.getAccountToken()))
        // The close button is taken as the last child of the web view's grandparent, so any change
        // to that layout breaks this lookup.
        val content = (web.parent as View).parent as ViewGroup
        TestServer.tap(content.getChildAt(content.childCount - 1) as ImageView)
        assertTrue(spirit.isFinishing)
    }

    @Test
    fun privacyLinksOpenTheProtocolPagesInTheSystemWebView() {
        // Clearing the store returns to the first-run state in which the splash screen shows its
        // privacy dialog, which the wait below expects.
        KeyValueStore.getInstance().clear()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("cn.melberix.android.kids.lite", SplashActivity::class.java.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.privacy_click_des) != null }
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.privacy_click_des)
        (text.text as Spanned).getSpans(0, text.length(), ClickableSpan::class.java)[1].onClick(text)
        val web = pageOf(open(splash, SystemWebActivity::class.java))

        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("crZWoZ3H_privacyProtocol.html"))
        // The page's user agent must end with the app's suffix app/melberix.
        assertTrue(web.settings.userAgentString.endsWith("app/melberix"))
        // This screen sets no cookie for its page, so cookie() returns the empty string, unlike
        // the signed-in pages.
        assertEquals("", cookie(shadowOf(web).lastLoadedUrl))
    }

    @Test
    fun browserRouteOpensTheGeneralPageAndATokenBroadcastReloadsItWithTheNewToken() {
        signIn()
        val page = feedbackPage()
        val web = pageOf(page)
        assertEquals(FEEDBACK, shadowOf(web).lastLoadedUrl)
        pageRequests(web, FEEDBACK)
        assertTrue(cookie(FEEDBACK).contains("authorization=" + MelbeRixAccount.getAccountToken()))

        // The broadcast's json extra carries the new token and user id; setPackage limits delivery
        // to this app.
        page.sendBroadcast(Intent(GeneralWebPage.TOKEN_ACTION).setPackage(page.packageName)
            .putExtra("json", """{"token":"token-2","userid":100001}"""))
        // Idling lets the receiver run before the next request is replayed.
        idle()
        pageRequests(web, FEEDBACK)
        // The cookie now carries token-2, so the receiver replaced the token used for later
        // requests.
        assertTrue(cookie(FEEDBACK).contains("authorization=token-2"))
    }

    @Test
    fun theGeneralPagesBridgeAnswersThePagesCalls() {
        signIn()
        // save_photo writes into the kids folder on external storage, so write permission is
        // granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = feedbackPage()
        val web = pageOf(page)

        // The count before the copy is taken so the assertion below measures only that call's
        // broadcast.
        val shares = broadcasts("ShareReportEvent")
        callBridge(web, "copy_link", JSONObject().put("url", "https://share.example/report/1"))
        assertEquals("https://share.example/report/1", clipboard())
        assertEquals(shares + 1, broadcasts("ShareReportEvent"))

        // The snake_case and camelCase names must return the same version string.
        assertEquals("1.2.5", callBridge(web, "get_app_version", null))
        assertEquals("1.2.5", callBridge(web, "getAppVersion", null))
        assertEquals(100001L, (callBridge(web, "get_user_id", null) as Number).toLong())
        // The answer is the string false, not a boolean; the test device has no WeChat app
        // installed.
        assertEquals("false", callBridge(web, "is_wechat_installed", null))
        // postMessage takes a JSON string with a type field and answers with a JSON string. For
        // GET_APP_INFO that answer holds user_id and app_ser.
        val info = JSONObject(callBridge(web, "postMessage", JSONObject().put("type", "GET_APP_INFO").toString()) as String)
        // user_id is compared through toString, so the check passes whether it arrives as a number
        // or a string.
        assertEquals("100001", info.get("user_id").toString())
        assertEquals("1.2.5", info.getString("app_ser"))

        for (share in listOf("share_wechat_session", "share_wechat_timeline")) {
            // The reset makes each check see the toast from this share, not the one left by the
            // previous pass.
            ShadowToast.reset()
            callBridge(web, share, JSONObject().put("image_base64", PNG))
            assertEquals(page.getString(R.string.wx_not_installed_hint), ShadowToast.getTextOfLatestToast())
        }

        val saved = savedPictures()
        callBridge(web, "save_photo", JSONObject().put("image_base64", PNG))
        // The save finishes later, so the test polls for one more file and for a media-scan
        // broadcast.
        TestServer.waitFor { savedPictures() == saved + 1 }
        TestServer.waitFor { broadcasts(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE) > 0 }

        callBridge(web, "show_failure_view", null)
        // show_failure_view hides the content by setting the alpha of fl_content to 0.
        assertEquals(0f, page.findViewById<View>(R.id.fl_content).alpha)
    }

    @Test
    fun theShareButtonCopiesTheLinkAndSharesOnlyThroughWeChat() {
        signIn()
        val page = feedbackPage(share = true)
        idle(1000)
        // The share button is tapped only after the page has had a second of idling.
        TestServer.tap(page.findViewById<View>(R.id.iv_share))
        idle()
        val popup = ShadowDialog.getLatestDialog()
        val shares = broadcasts("ShareReportEvent")
        TestServer.tap(popup.findViewById<View>(R.id.iv_save))
        // In share mode with no image, the save button copies FEEDBACK, shows the copy toast and
        // sends one ShareReportEvent.
        assertEquals(FEEDBACK, clipboard())
        assertEquals(page.getString(R.string.copy_link_success), ShadowToast.getTextOfLatestToast())
        assertEquals(shares + 1, broadcasts("ShareReportEvent"))

        idle(1000)
        TestServer.tap(popup.findViewById<View>(R.id.iv_session))
        assertEquals(page.getString(R.string.wx_not_installed_hint), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anImageShareSavesThePictureToTheAlbum() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val page = feedbackPage()
        // Builds the share popup directly with PNG as its image; the art view is then expected to
        // hold a drawable.
        Router.createWxSharePopup(page, FEEDBACK, PNG, FEEDBACK, "学习报告", "", 2, null, 1)
        idle()
        val popup = ShadowDialog.getLatestDialog()
        assertNotNull(popup.findViewById<ImageView>(R.id.art_view).drawable)
        val saved = savedPictures()
        idle(1000)
        TestServer.tap(popup.findViewById<View>(R.id.iv_save))
        // Saving is asynchronous, so the test waits for one more picture before it checks the
        // success toast.
        TestServer.waitFor { savedPictures() == saved + 1 }
        assertEquals(page.getString(R.string.study_report_pic_save_success_text), ShadowToast.getTextOfLatestToast())
        // The page stays open after saving.
        assertFalse(page.isFinishing)
    }

    @Test
    fun theStudyReportFromTheShareBannerAnswersItsPage() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = startMain()
        TestServer.tap(main.findViewById<View>(R.id.tab_parent))
        TestServer.tap(main.supportFragmentManager.fragments.first { it is cn.melberix.android.kids.lite.module.main.view.ParentFragment }
            .requireView().findViewById<View>(R.id.parent_share_banner))
        val report = open(main, StudyReportActivity2::class.java)
        val web = pageOf(report)
        val url = shadowOf(web).lastLoadedUrl
        // The report page must be served from the test server's base URL and its address must
        // contain share-report.
        assertTrue(url.startsWith(server.baseUrl()) && url.contains("share-report"))
        pageRequests(web, url)
        assertTrue(cookie(url).contains("authorization=" + MelbeRixAccount.getAccountToken()))

        assertEquals("1.2.5", callBridge(web, "getAppVersion", null))
        callBridge(web, "share_wechat_timeline", JSONObject().put("image_base64", PNG))
        assertEquals(report.getString(R.string.wx_not_installed_hint), ShadowToast.getTextOfLatestToast())
        val saved = savedPictures()
        callBridge(web, "save_photo", JSONObject().put("image_base64", PNG))
        TestServer.waitFor { savedPictures() == saved + 1 }
    }

    @Test
    fun theBuyClassPageFromAnEmptyOrderListAsksForWeChat() {
        var answered = false
        // Both callbacks set answered, so the wait also ends on failure; peekCaptcha then supplies
        // the code the server issued for this number.
        MelbeRixAccount.getSilentLoginCapcha(RuntimeEnvironment.getApplication(), "13800000002", { answered = true }, { _, _ -> answered = true })
        TestServer.waitFor { answered }
        answered = false
        MelbeRixAccount.silentLogin("13800000002", MelbeRixAccount.peekCaptcha("13800000002"), { answered = true }, { _, _ -> answered = true })
        // idleUntil must succeed and isLogin must be true, so a failed login stops the test here.
        assertTrue(TestServer.idleUntil { answered } && MelbeRixAccount.isLogin())
        val orders = Robolectric.buildActivity(MineOrderActivity::class.java).setup().get()
        // btn_buy appears only after the empty order list has loaded, so the test waits for it
        // before tapping.
        TestServer.waitFor { orders.findViewById<View>(R.id.btn_buy) != null }
        TestServer.tap(orders.findViewById<View>(R.id.btn_buy))
        val web = pageOf(open(orders, BuyClassActivity::class.java))
        assertEquals("https://buy.example/kids-buy/fork-plarform", shadowOf(web).lastLoadedUrl)

        // Here the bridge data is a bare account-name string, not an object. With no WeChat app
        // installed, the page shows the no-installation toast.
        callBridge(web, "open_wechat_official_account", "rocket_teacher_01")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wechat_no_installation_prompt), ShadowToast.getTextOfLatestToast())
    }
}
