/*
 * These Robolectric tests drive Router from a started MainActivity and check which activity each
 * link starts, using the MainTabsTest companion helpers and the server replacement that TestServer
 * runs. Before each test, setUp stores the start agreement, writes false under two
 * CHECK_MAIN_GUIDE keys, builds MainActivity and runs one second of the main looper. The login
 * test depends on order. It runs first as a guest, then signs in and forgets the parent check,
 * then closes the check dialog, and only then answers it.
 */
package cn.melberix.android.kids.lite

import android.os.Looper
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.ui.GeneralWebPage
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.agreedStart
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.answerParentCheck
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.forgetParentCheck
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.nextScreen
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest.Companion.signIn
import cn.melberix.android.kids.lite.module.mengxin.ui.WebViewActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.MineOrderActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.SettingActivity
import cn.melberix.android.kids.lite.utils.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Links melberix://rocket/<path> through the Router. */
@RunWith(RobolectricTestRunner::class)
class RouterTest : TestServer() {

    /**
     * Rebuilt in every setUp, so each test starts from a new MainActivity.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        agreedStart()
        // Both keys are written before buildActivity, so any read of them during setup sees false.
        KeyValueStore.getInstance().putBoolean("0CHECK_MAIN_GUIDE", false)
        KeyValueStore.getInstance().putBoolean("100001CHECK_MAIN_GUIDE", false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs work that setup posted to the main looper before the test body begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun eachPathOpensItsScreen() {
        // Maps each link to the activity class it should start; the browser link carries its
        // target as a percent-encoded url query value.
        val links = mapOf(
            "melberix://rocket/browser?url=https%3A%2F%2Fhelp.example%2Fkids%2Ffaq" to GeneralWebPage::class.java,
            "melberix://rocket/account" to AccountManagerActivity::class.java,
            "melberix://rocket/setting" to SettingActivity::class.java,
            "melberix://rocket/order" to MineOrderActivity::class.java,
            "melberix://rocket/mengxin" to WebViewActivity::class.java,
        )
        // Each link's screen is checked before the next link is opened, so each assertion sees the
        // start of its own link.
        for ((link, screen) in links) {
            Router.openUrl(main, link)
            assertEquals(screen.name, nextScreen(main))
        }
    }

    @Test
    fun anUnknownPathOpensNothingAndChecksForAnUpdate() {
        // The expected result is the update-check toast and no started activity, not a player
        // screen; waitFor polls the main looper for up to 20 s until a toast exists.
        Router.openVideo(main, "https://cdn.example/v.mp4")
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(main.getString(R.string.update_backen_no_new_version_apk), ShadowToast.getTextOfLatestToast())
        // peek leaves the queue as it is and only checks that nothing was started.
        assertNull(shadowOf(main).peekNextStartedActivity())
    }

    @Test
    fun needLoginSendsAGuestToLoginAndSafetyLockAsksTheParentFirst() {
        // Nobody is signed in yet, so needlogin=true starts LoginMainActivity instead of the order
        // screen.
        Router.openUrl(main, "melberix://rocket/order?needlogin=true")
        assertEquals(LoginMainActivity::class.java.name, nextScreen(main))

        signIn()
        // After sign-in, the parent check is cleared so that safetylock=true asks for it again.
        forgetParentCheck(main)
        Router.openUrl(main, "melberix://rocket/setting?needlogin=true&safetylock=true")
        // With safetylock, nothing may start until the parent check is passed.
        assertNull(shadowOf(main).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idle()
        // Closing the validator dialog without answering must still leave the settings screen
        // unstarted.
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_close_validator))
        assertNull(shadowOf(main).peekNextStartedActivity())

        // Runs a second of main-looper time between the refused attempt and the second opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Router.openUrl(main, "melberix://rocket/setting?needlogin=true&safetylock=true")
        // Passing the check is what lets the same link go on to start SettingActivity.
        answerParentCheck()
        assertEquals(SettingActivity::class.java.name, nextScreen(main))
    }
}
