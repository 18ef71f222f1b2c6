/*
 * Robolectric tests of MainActivity's course, create and parent tabs, driven against TestServer's
 * server and the Realm store. Helpers in the companion object prepare a later start of the app,
 * sign in, tap through real touch events, and open and close whatever screen the activity started;
 * other test classes import some of them. setUp turns off both main-guide flags, so startMain
 * opens MainActivity directly with no dialog in the way. Each test taps through one tab and checks
 * which screen each control starts. It closes each such screen so the main activity is in front
 * again.
 */
package cn.melberix.android.kids.lite.module.main.view

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.TestServer
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.common.ui.GeneralWebPage
import cn.melberix.android.kids.lite.databinding.FragmentArtifactBinding
import cn.melberix.android.kids.lite.databinding.FragmentCourseBinding
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity
import cn.melberix.android.kids.lite.module.course.view.CourseActivity
import cn.melberix.android.kids.lite.module.course.view.CoursePathActivity
import cn.melberix.android.kids.lite.module.course.view.StudyReportActivity2
import cn.melberix.android.kids.lite.module.ide.data.CompleteBean
import cn.melberix.android.kids.lite.module.ide.data.UploadStatusBean
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivity
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.BabyDetailActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.FAQActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.MineOrderActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.SettingActivity
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.web.SpiritWebActivity
import cn.melberix.android.sketch.utils.DisplayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** MainActivity's three tabs, each from the server replacement and the local store. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest : TestServer() {

    companion object {
        /**
         * Agreed privacy and the account SDK set up, as a later start of the app has them; the
         * clock moves past the repeat-tap guards that earlier tests' taps left behind.
         */
        fun agreedStart() {
            // Kotlin's or evaluates both guards on every pass, unlike ||. Each pass moves the
            // looper clock five minutes until neither guard reports a tap within 500 ms.
            while (DisplayUtils.isFastClick(500) or ClickThrottle.isFastClick(500)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // Clearing and then writing agree_privacy_version leaves only the agreement stored, so
            // MainActivity can be built without passing through the splash dialog.
            KeyValueStore.getInstance().clear()
            KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0")
            MelbeRixAccountHelper.init(RuntimeEnvironment.getApplication())
        }

        /**
         * Taps the create tab's mode switch through its window, on its course (left) or free
         * (right) half, as TestServer.tap taps a middle.
         */
        @JvmStatic
        fun tapModeSwitch(tab: View, course: Boolean) {
            val at = IntArray(2).also { tab.getLocationInWindow(it) }
            // The switch must be shown, have a width and sit at a non-negative window y, or the
            // computed point would miss it.
            assertTrue(tab.isShown && tab.width > 0 && at[1] >= 0)
            for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                // A quarter or three-quarters of the width picks a half. For a switch at x 100 and
                // 200 wide, the course tap lands at 150 and the free tap at 250. y is the vertical
                // middle.
                val x = at[0] + tab.width * (if (course) 0.25f else 0.75f)
                val event = MotionEvent.obtain(0, 0, action, x, at[1] + tab.height / 2f, 0)
                // Dispatching from the root view in window coordinates leaves the choice of target
                // to hit testing, so a view covering the switch would take the tap instead.
                tab.rootView.dispatchTouchEvent(event)
                event.recycle()
            }
            // Idling runs whatever the click posted before the caller checks visibility.
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun signIn() {
            var answered = false
            // Either callback ends the wait, and success is then checked through isLogin, so a
            // failed login fails the assert rather than throwing inside the callback.
            MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024",
                { answered = true }, { _, _ -> answered = true })
            assertTrue(TestServer.idleUntil { answered } && MelbeRixAccount.isLogin())
        }

        /**
         * The next screen the activity started (waiting for it when it comes from a server
         * answer), once it has opened from that intent; it is then closed, so the activity shows again.
         */
        fun nextScreen(activity: Activity): String? {
            // Waiting first covers screens started from a server reply; nextStartedActivity then
            // removes the intent from the queue, so the next call sees the one after it.
            TestServer.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            val intent = shadowOf(activity).nextStartedActivity ?: return null
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            // setup() runs the screen through resume with the intent it was started with;
            // isFinishing being false shows the screen accepted that intent.
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            assertFalse(opened.isFinishing)
            opened.finish()
            return screen.name
        }

        /** Answers the parent check (a product of two digits) on the dialog that shows it. */
        fun answerParentCheck() {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            // Both operands are parsed from the dialog's own labels, so a non-numeric label
            // throws.
            val first = dialog.findViewById<TextView>(R.id.tv_first).text.toString().toInt()
            val second = dialog.findViewById<TextView>(R.id.tv_second).text.toString().toInt()
            val keys = intArrayOf(R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
                R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9)
            // Each character of the product picks its key through digit - '0': 7 × 8 = 56 taps
            // num_5 and then num_6.
            for (digit in (first * second).toString()) TestServer.tap(dialog.findViewById<View>(keys[digit - '0']))
            // 200 ms of looper time lets the dialog act on the full answer before the caller goes
            // on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }

        /** A cancelled check does not count as a recent one: the next protected step asks again. */
        fun forgetParentCheck(activity: Activity) {
            ValidatorDialog(activity, R.layout.dialog_parent_validator).show()
            shadowOf(Looper.getMainLooper()).idle()
            TestServer.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_close_validator))
        }

        /** The free works RealmDBHelper keeps, latest first. */
        @JvmStatic
        fun storedWorks(): List<WorksRB> {
            val found = ArrayList<WorksRB>()
            // The list is returned as soon as findAllWorks returns, so it holds the works only if
            // the callback runs within that call. An error fails the test, and a null success list
            // throws.
            RealmDBHelper.getInstance().findAllWorks(object : RealmResult<WorksRB> {
                override fun onSuccess(data: List<WorksRB>?) { found.addAll(data!!) }
                override fun onError(error: Throwable?) = throw AssertionError(error)
            })
            return found
        }
    }

    @Before
    fun setUp() {
        // Each test starts with privacy agreed, both guide flags off and no background track
        // recorded.
        agreedStart()
        // The two keys differ only in their numeric prefix; 0 is the user id that
        // MainScreenServerTest sees once a session has ended.
        KeyValueStore.getInstance().putBoolean("0CHECK_MAIN_GUIDE", false)
        KeyValueStore.getInstance().putBoolean("100001CHECK_MAIN_GUIDE", false)
        // Resetting the recorded track lets a test see whether MainActivity sets one.
        BackgroundMusicPlayer.setResId(0)
    }

    /**
     * Built without an intent, so the splash screen is skipped; this relies on agreedStart having
     * stored the agreement.
     */
    private fun startMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Returns the first attached fragment of type T; first throws NoSuchElementException if there
     * is none, so a missing tab fails here.
     */
    private inline fun <reified T> MainActivity.tab(): T =
        supportFragmentManager.fragments.first { it is T } as T

    private fun store(work: WorksRB) {
        var stored = false
        // onError leaves stored false, so the wait does not end on a failed write.
        RealmDBHelper.getInstance().insertOrUpdate(work, object : RealmResult<WorksRB> {
            override fun onSuccess(data: List<WorksRB>?) { stored = true }
            override fun onError(error: Throwable?) {}
        })
        TestServer.waitFor { stored }
    }

    @Test
    fun tabsSwitchPagesAndTheMusicFollowsTheSetting() {
        val main = startMain().get()
        val pages = main.findViewById<ViewPager>(R.id.vp_center)
        TestServer.tap(main.findViewById<View>(R.id.tab_create))
        assertEquals(MainActivity.CREATE_INDEX, pages.currentItem)
        TestServer.tap(main.findViewById<View>(R.id.tab_parent))
        assertEquals(MainActivity.PARENT_INDEX, pages.currentItem)
        TestServer.tap(main.findViewById<View>(R.id.tab_course))
        assertEquals(MainActivity.COURSE_INDEX, pages.currentItem)
        // After the tab switches, MainActivity's start is expected to have recorded main_audio as
        // the background track.
        assertEquals(R.raw.main_audio, BackgroundMusicPlayer.resId)

        BackgroundMusicPlayer.setResId(0)
        // With bgm_switcher off, a new MainActivity leaves the reset track at 0.
        PrefsHelper.putBoolean("bgm_switcher", false)
        startMain()
        assertEquals(0, BackgroundMusicPlayer.resId)
    }

    @Test
    fun theMainGuideShowsOnceAndOpensTheCourse() {
        // Only the flag with prefix 0 is set, because no one signs in during this test.
        KeyValueStore.getInstance().putBoolean("0CHECK_MAIN_GUIDE", true)
        val main = startMain().get()
        TestServer.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.iv_bg) != null }
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_bg))
        assertEquals(CourseActivity::class.java.name, nextScreen(main))

        // Counting shown dialogs before a second start checks that the guide does not show again
        // within two seconds.
        val shown = ShadowDialog.getShownDialogs().size
        startMain()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun courseTabShowsTheServersPackagesToAGuest() {
        val main = startMain().get()
        val course = main.tab<CourseFragment>()
        val b = DataBindingUtil.getBinding<FragmentCourseBinding>(course.requireView())!!
        // Two tabs mean the server's package types have loaded, and a guest sees the login prompt
        // in the fast-entry bar.
        TestServer.waitFor { b.tabLayout.tabCount == 2 }
        assertEquals(View.VISIBLE, b.layoutFastEnter.visibility)
        assertEquals(main.getString(R.string.login_tip), b.layoutFastEnter.text.toString())

        // the code packages: the free one in the centre opens its course path
        val codes = course.childFragmentManager.fragments.filterIsInstance<CourseChildFragment>().first { it.courseType == 1 }
        // The page with courseType 1 must list packages 11 and 12, in that order, and its first
        // row opens the course path.
        TestServer.waitFor { codes.recyclerView.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf(11L, 12L), codes.packages!!.map { it.id })
        TestServer.tap(codes.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(CoursePathActivity::class.java.name, nextScreen(main))

        // the maths packages: the unbought one in the centre stays closed
        TestServer.tap(b.tabLayout.getTabAt(1)!!.view)
        // This local function is queried again on every check, so it only finds the courseType 2
        // page once that page's view exists.
        fun maths() = course.childFragmentManager.fragments.filterIsInstance<CourseChildFragment>()
            .firstOrNull { it.courseType == 2 && it.view != null }
        TestServer.waitFor { maths()?.recyclerView?.findViewHolderForAdapterPosition(0) != null }
        val closed = maths()!!
        TestServer.tap(closed.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(main.getString(R.string.coursepkg_no_open), ShadowToast.getTextOfLatestToast())
        // The closed package shows a toast and starts nothing; peek checks the queue without
        // taking from it.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())

        // the sprite asks a guest to sign in first
        TestServer.tap(b.animatedImage)
        // For a guest, the sprite opens a dialog whose go_destination button leads to login.
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.go_destination))
        assertEquals(LoginMainActivity::class.java.name, nextScreen(main))
    }

    @Test
    fun courseTabOffersASignedInChildTheCurrentCourseAndTheSprite() {
        signIn()
        // The study status naming package 11 and ids 101 and 1101 is recorded through the app's
        // own ApiService before MainActivity starts; blockingFirst waits for the reply.
        ServiceManager.getInstance().create(ApiService::class.java)
            .uploadStudyStatus(UploadStatusBean(11, 101, 1101)).blockingFirst()
        val controller = startMain()
        val main = controller.get()
        val course = main.tab<CourseFragment>()
        val b = DataBindingUtil.getBinding<FragmentCourseBinding>(course.requireView())!!
        // The wait requires the fast-entry bar gone and the status bubble at full scale before its
        // clickability and visibility are checked.
        TestServer.waitFor { b.layoutFastEnter.visibility == View.GONE && b.popStatus.scaleX == 1f }
        assertTrue(b.popStatus.isClickable && b.popStatus.visibility == View.VISIBLE)

        TestServer.tap(b.popStatus)
        assertEquals(CourseActivity::class.java.name, nextScreen(main))
        TestServer.tap(b.animatedImage)
        assertEquals(SpiritWebActivity::class.java.name, nextScreen(main))

        // back within 30 s: the list is not fetched again
        val shownList = course.viewModel.packageItems.value
        // Pausing and resuming the same controller comes back to the tab; assertSame requires the
        // LiveData to still hold the very same list object.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertSame(shownList, course.viewModel.packageItems.value)

        // once that course is done, the other bubble announces the next one
        ServiceManager.getInstance().create(ApiService::class.java).completeCourse(CompleteBean(101, 1101)).blockingFirst()
        // completeCourse uses the same ids as the study status above; the new MainActivity must
        // show ivDianping at full scale with coursePackageLive loaded.
        val next = startMain().get()
        val b2 = DataBindingUtil.getBinding<FragmentCourseBinding>(next.tab<CourseFragment>().requireView())!!
        TestServer.waitFor { b2.ivDianping.visibility == View.VISIBLE && b2.ivDianping.scaleX == 1f
            && next.tab<CourseFragment>().viewModel.coursePackageLive.value != null }
        TestServer.tap(b2.ivDianping)
        assertEquals(CourseActivity::class.java.name, nextScreen(next))
    }

    @Test
    fun createTabMakesOpensAndDeletesFreeWorks() {
        signIn()
        // One free work with fixed times is stored after sign-in and before MainActivity starts,
        // so the free list has a known row to delete.
        store(WorksRB().apply { id = "w-old"; create_time = 1000; update_time = 2000 })
        val main = startMain().get()
        TestServer.tap(main.findViewById<View>(R.id.tab_create))
        val b = DataBindingUtil.getBinding<FragmentArtifactBinding>(main.tab<ArtifactFragment>().requireView())!!

        // no course works yet: the empty state's "read" opens the course path, "experience"
        // switches to free creation
        TestServer.waitFor { b.recyclerCourse.findViewHolderForAdapterPosition(0) != null }
        // The two-second idles keep consecutive taps apart in looper time, beyond the 500 ms
        // repeat-tap guards that agreedStart also waits out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        TestServer.tap(b.recyclerCourse.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.view_bg_read))
        assertEquals(CoursePathActivity::class.java.name, nextScreen(main))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        TestServer.tap(b.recyclerCourse.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.view_bg_experience))
        TestServer.waitFor { b.recyclerFreeCreate.visibility == View.VISIBLE }
        TestServer.waitFor { b.recyclerFreeCreate.findViewHolderForAdapterPosition(1) != null }

        // "+" stores a new work and opens the IDE on it
        TestServer.tap(b.recyclerFreeCreate.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_artifact))
        assertEquals(LocalIDEActivity::class.java.name, nextScreen(main))
        // Two works are stored: w-old and the one the tap created.
        assertEquals(2, RealmDBHelper.getInstance().realm().where(WorksRB::class.java).findAll().size)

        // long press shows the delete button; deleting removes the work from the store
        val old = b.recyclerFreeCreate.findViewHolderForAdapterPosition(1)!!.itemView
        // The row at position 1 is expected to hold w-old; the wait at the end checks that this id
        // is gone from the store.
        old.findViewById<View>(R.id.iv_artifact).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, old.findViewById<View>(R.id.iv_delete).visibility)
        TestServer.tap(old.findViewById<View>(R.id.iv_delete))
        TestServer.waitFor {
            RealmDBHelper.getInstance().realm().where(WorksRB::class.java).equalTo("id", "w-old").findAll().isEmpty()
        }
    }

    @Test
    fun createTabGuidesTheFirstVisitAndOpensCourseWorks() {
        signIn()
        // The stored work carries a video course id and title, and the test later expects the
        // course list to offer it.
        store(WorksRB().apply { id = "3001"; video_course_id = 1101; video_course_title = "小火箭起飞"; create_time = 1000 })
        val main = startMain().get()
        TestServer.tap(main.findViewById<View>(R.id.tab_create))
        val artifacts = main.tab<ArtifactFragment>()
        val b = DataBindingUtil.getBinding<FragmentArtifactBinding>(artifacts.requireView())!!

        // The first visit shows a guide, and the test waits for its tv_know_tip view.
        TestServer.waitFor { artifacts.requireView().findViewById<View>(R.id.tv_know_tip) != null }
        // the guide's copy of the mode switch stands over the real one
        val copy = artifacts.requireView().findViewById<View>(R.id.iv_tab)
        // The real switch and the guide's copy must sit at exactly the same screen position.
        assertEquals(IntArray(2).also { b.tabImage.getLocationOnScreen(it) }.toList(), IntArray(2).also { copy.getLocationOnScreen(it) }.toList())
        TestServer.tap(artifacts.requireView().findViewById<View>(R.id.tv_know_tip))
        // Tapping the tip sets showFreeEntry, and tapping tv_know then removes the guide's views
        // from the tree.
        assertTrue(artifacts.viewModel.showFreeEntry.get())
        TestServer.tap(artifacts.requireView().findViewById<View>(R.id.tv_know))
        assertEquals(null, artifacts.requireView().findViewById<View>(R.id.tv_know))

        // the guide leaves the free works shown: the course half of the mode switch brings the course works back
        tapModeSwitch(b.tabImage, course = true)
        // The course half brings the course list back; its first row must have an iv_artifact, and
        // tapping it opens the IDE.
        TestServer.waitFor { b.recyclerCourse.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.iv_artifact) != null }
        TestServer.tap(b.recyclerCourse.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_artifact))
        assertEquals(LocalIDEActivity::class.java.name, nextScreen(main))
    }

    @Test
    fun parentTabRowsGoWhereTheyShouldForAGuest() {
        val main = startMain().get()
        TestServer.tap(main.findViewById<View>(R.id.tab_parent))
        val root = main.tab<ParentFragment>().requireView()
        // mapOf keeps insertion order, so the rows are tapped in this order; nextScreen closes
        // each opened screen, so the next tap reaches the tab again.
        val rows = mapOf(
            R.id.parent_entry_2 to LoginMainActivity::class.java,
            R.id.parent_entry_3 to LoginMainActivity::class.java,
            R.id.parent_login to LoginMainActivity::class.java,
            R.id.parent_entry_4 to FAQActivity::class.java,
            R.id.parent_entry_5 to GeneralWebPage::class.java,
            R.id.parent_entry_6 to SettingActivity::class.java,
        )
        for ((row, screen) in rows) {
            TestServer.tap(root.findViewById<View>(row))
            assertEquals(screen.name, nextScreen(main))
        }
    }

    @Test
    fun parentTabRowsBehindTheParentCheckForASignedInParent() {
        signIn()
        val main = startMain().get()
        TestServer.tap(main.findViewById<View>(R.id.tab_parent))
        val root = main.tab<ParentFragment>().requireView()
        // Resetting first makes the first protected row ask for the check, whatever earlier tests
        // left behind.
        forgetParentCheck(main)

        TestServer.tap(root.findViewById<View>(R.id.parent_entry_2))
        // The protected row starts nothing until the check is answered.
        assertEquals(null, shadowOf(main).peekNextStartedActivity())
        answerParentCheck()
        assertEquals(AccountManagerActivity::class.java.name, nextScreen(main))
        // within the check's grace the other protected rows open at once
        TestServer.tap(root.findViewById<View>(R.id.parent_entry_3))
        assertEquals(MineOrderActivity::class.java.name, nextScreen(main))
        TestServer.tap(root.findViewById<View>(R.id.parent_baby_info))
        assertEquals(BabyDetailActivity::class.java.name, nextScreen(main))

        TestServer.tap(root.findViewById<View>(R.id.parent_share_banner))
        assertEquals(StudyReportActivity2::class.java.name, nextScreen(main))
        // The achievement row is tapped only once the star count has loaded.
        TestServer.waitFor { main.tab<ParentFragment>().viewModel.starCount.get() != null }
        TestServer.tap(root.findViewById<View>(R.id.parent_achievement))
        val popup: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        // Either of two popup layouts is accepted, and it is closed through whichever close
        // control it has.
        assertNotNull(popup.findViewById<View>(R.id.d_study) ?: popup.findViewById<View>(R.id.count_text))
        TestServer.tap(popup.findViewById<View>(R.id.icon_one) ?: popup.findViewById<View>(R.id.b_close))
        assertFalse(popup.isShowing)
        // Closing the popup leaves the main screen open.
        assertFalse(main.isFinishing)
    }
}
