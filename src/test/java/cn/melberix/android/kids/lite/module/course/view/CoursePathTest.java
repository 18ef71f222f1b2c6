/*
 * Holds the shared fixture for the course-screen tests and the path checks themselves. Before the
 * class runs, the stub server starts once from the seed file; before each test, signInAs resets
 * the static tap guards and the key-value store and signs in through the account SDK. openPath,
 * tapCourse, courseItem and nextStarted drive the path screen for other test classes too: they
 * build the activity with a CoursePathExtra, wait for its items, scroll a row into view, tap it
 * and pop the intent it started. The tests cover the course tab, card and maths courses, the
 * chapter egg and stars, locked, unbought and offline courses, binding tips and the chapter list.
 */
package cn.melberix.android.kids.lite.module.course.view;

import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.melberix.android.account.MelbeRixAccount;
import butterknife.internal.DebouncingOnClickListener;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.common.display.ClickThrottle;
import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.common.preference.PreferenceUtils;
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity;
import cn.melberix.android.kids.lite.module.course.pop.BuyClassPop;
import cn.melberix.android.kids.lite.module.course.pop.ChapterListPop;
import cn.melberix.android.kids.lite.module.course.viewmodel.CoursePathViewModel;
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.math.view.MathCourseLinkActivity;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.PrefsHelper;

/** The course path and what its courses open: cards, maths downloads, the buy popup. */
@RunWith(RobolectricTestRunner.class)
public class CoursePathTest extends TestServer {
    @BeforeClass
    public static void startServer() throws Exception {
        // rocket001 bought package 12 yesterday, so its later courses are still locked.
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)
                .replace("2024-03-01T02:00:00Z", Instant.now().minus(Duration.ofDays(1)).toString());
        // The seed passed here has its literal purchase timestamp swapped for one day before now;
        // the swap is textual, so it silently does nothing if that timestamp text in the seed
        // changes.
        TestServer.start(seed);
    }

    @Before
    public void signIn() {
        // Runs before every test, so each one starts signed in with a fresh store and fresh tap
        // guards.
        signInAsRocket();
    }

    /** Past the privacy gate and signed in as the seed's rocket001, who bought package 12. */
    static void signInAsRocket() {
        signInAs("rocket001", "Rocket2024");
    }

    /** Past the privacy gate and signed in as this user of the seed. */
    static void signInAs(String user, String password) {
        // A new process starts these tap guards afresh; here the clock restarts with each test.
        try {
            // ClickThrottle's last click time is static and survives from one test to the next
            // while the simulated clock starts again, so a stale value could make the guard drop
            // the first taps; zero puts it far in the past.
            java.lang.reflect.Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            // ButterKnife's debouncing listener keeps a static enabled flag that a click clears
            // until a posted task sets it again; a test that ends before that task runs would
            // leave every later ButterKnife click ignored.
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test here rather than leaving taps silently blocked.
            throw new AssertionError(e);
        }
        // Clearing first drops whatever the previous test stored; the privacy version is then set
        // again so the gate stays passed.
        KeyValueStore.getInstance().clear();
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
        MelbeRixAccountHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        // A one-element array lets the success lambda set a flag that the wait below can read; a
        // failed login throws with the SDK's code and message.
        boolean[] done = {false};
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), user, password,
                r -> done[0] = true, (code, msg) -> { throw new AssertionError(code + " " + msg); });
        // Both the callback and isLogin must hold before the test goes on.
        waitFor(() -> done[0] && MelbeRixAccount.isLogin());
    }


    /**
     * Idles first so a startActivity posted by the tap has run, waits for an intent, then pops it;
     * a second call returns the following intent, not this one.
     */
    static Intent nextStarted(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the path of one package as the course tab does, with the path loaded by the screen. */
    static CoursePathActivity openPath(long packageId, long termId, String attribute, String name) {
        // CoursePathExtra takes the term id before the package id, the reverse of this method's
        // parameters.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePathActivity.class)
                .putExtra("data", new CoursePathExtra(termId, packageId, attribute, name));
        CoursePathActivity path = Robolectric.buildActivity(CoursePathActivity.class, intent).setup().get();
        // The items arrive from the server, so an empty list means the path has not loaded yet.
        waitFor(() -> !path.getmItems().isEmpty());
        return path;
    }

    /** Taps the course with this id on the path. */
    static void tapCourse(CoursePathActivity path, long courseId) {
        tap(courseItem(path, courseId).findViewById(R.id.rl_item));
        // One simulated second lets the click's posted work run before the caller looks for a
        // dialog, toast or intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The path's item of the course with this id, scrolled into view. */
    static View courseItem(CoursePathActivity path, long courseId) {
        RecyclerView list = path.findViewById(R.id.rv_course);
        // The course id must be on the path; rows without a course, such as the egg rows, are
        // skipped, and the last matching row wins.
        int position = -1;
        for (int i = 0; i < path.getmItems().size(); i++) {
            if (path.getmItems().get(i).getCourse() != null && path.getmItems().get(i).getCourse().getCourseId() == courseId) position = i;
        }
        // Rows off screen have no view holder, so the list scrolls to the row and idles to let
        // layout bind it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void boughtPackageOnTheCourseTabOpensItsPath() {
        PrefsHelper.INSTANCE.setSelectedCoursePackageId(1, 12L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        cn.melberix.android.kids.lite.module.login.view.LoginTest.closeMainGuide();
        waitFor(() -> {
            RecyclerView packages = main.findViewById(R.id.recycler);
            // Waits until the package list has laid out a holder at position 1, the row tapped
            // below.
            return packages != null && packages.findViewHolderForAdapterPosition(1) != null;
        });
        RecyclerView packages = main.findViewById(R.id.recycler);
        tap(packages.findViewHolderForAdapterPosition(1).itemView);

        Intent intent = nextStarted(main);
        assertEquals(CoursePathActivity.class.getName(), intent.getComponent().getClassName());
        CoursePathActivity path = Robolectric.buildActivity(CoursePathActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Package 12's path has four items across two chapters, and the adapter shows each item as
        // one row.
        assertEquals(12L, path.packageId);
        assertEquals(4, path.getmItems().size());
        assertEquals(2, path.getmChapters().size());
        assertEquals(4, ((RecyclerView) path.findViewById(R.id.rv_course)).getAdapter().getItemCount());
    }

    @Test
    public void otherCourseOpensItsCards() {
        CoursePathActivity path = openPath(12, 102, "NORMAL", "编程进阶 L1");
        tapCourse(path, 1201);

        Intent cards = nextStarted(path);
        assertEquals(CourseActivity.class.getName(), cards.getComponent().getClassName());
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, cards).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重复的魔法", ((TextView) course.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Taps the maths course and, on mobile data, agrees to download its resources. */
    static DownloadPromoteDialog downloadMathsCourse(CoursePathActivity path) {
        tapCourse(path, 2201);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadPromoteDialog);
        DownloadPromoteDialog dialog = (DownloadPromoteDialog) ShadowDialog.getLatestDialog();
        // Robolectric's default connection is mobile data, so the prompt asks before downloading.
        assertEquals(DownloadPromoteDialog.PromoteType.MOBILE_NET, dialog.getPromoteType());
        tap(dialog.findViewById(R.id.download_confirm));
        return dialog;
    }

    @Test
    public void mathsCourseDownloadsItsResourcesAndOpensItsLinks() {
        CoursePathActivity path = openPath(22, 202, "NORMAL", "数学体验课");
        downloadMathsCourse(path);

        Intent links = nextStarted(path);
        assertEquals(MathCourseLinkActivity.class.getName(), links.getComponent().getClassName());
        // Both the game config and the audio land under the maths root, in a folder named after
        // the course id.
        assertTrue(new File(MathPaths.getMathRootPath() + "/math/2201/game/config.json").isFile());
        assertTrue(new File(MathPaths.getMathRootPath() + "/math/2201/audio/q1.mp3").isFile());
        MathCourseLinkActivity linkScreen = Robolectric.buildActivity(MathCourseLinkActivity.class, links).setup().get();
        // The link screen's list is not filled at setup, so the test waits until it holds three
        // children.
        waitFor(() -> ((ViewGroup) linkScreen.findViewById(R.id.ll_link)).getChildCount() == 3);
    }

    @Test
    public void aResourceFailingItsMd5CheckShowsTheBrokenFileView() {
        // Bytes that differ from the stored file fail the checksum check after downloading, unlike
        // the empty file in CourseDownloadTest, which fails the download itself; finally restores
        // the file for later tests.
        server.store().replaceResource("math/2201/audio/q1.mp3", "broken".getBytes(StandardCharsets.UTF_8));
        try {
            CoursePathActivity path = openPath(22, 202, "NORMAL", "数学体验课");
            DownloadPromoteDialog dialog = downloadMathsCourse(path);
            waitFor(() -> dialog.getPromoteType() == DownloadPromoteDialog.PromoteType.CHECK_FAIL);

            assertEquals(path.getString(R.string.download_file_broken),
                    ((TextView) dialog.findViewById(R.id.download_prompt)).getText().toString());
            // The file that failed the check is not left on disk, and nothing opens.
            assertFalse(new File(MathPaths.getMathRootPath() + "/math/2201/audio/q1.mp3").exists());
            assertNull(shadowOf(path).peekNextStartedActivity());
        } finally {
            server.store().replaceResource("math/2201/audio/q1.mp3", null);
        }
    }

    /** The path header's count of the package's courses done. */
    static String header(int done, int total) {
        Context app = RuntimeEnvironment.getApplication();
        // For example, header(2, 2) is the done prefix, then "2/2", then the course suffix,
        // matching the text the path shows.
        return app.getString(R.string.course_path_has_study) + done + "/" + total + app.getString(R.string.course_path_course);
    }

    /** Taps the reward egg at the end of the path's first chapter. */
    static SourceWizardView tapEgg(CoursePathActivity path) {
        RecyclerView list = path.findViewById(R.id.rv_course);
        int position = -1;
        for (int i = 0; i < path.getmItems().size(); i++) {
            // The position < 0 guard keeps the first egg on the path, the first chapter's, whereas
            // courseItem keeps the last match.
            if (path.getmItems().get(i).getSourceWizard() != null && position < 0) position = i;
        }
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        SourceWizardView egg = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_egg);
        tap(egg);
        return egg;
    }

    /** How many of this course's stars are lit on the path. */
    static int litStars(CoursePathActivity path, long courseId) {
        ViewGroup stars = courseItem(path, courseId).findViewById(R.id.stars);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            // A star counts as lit only when its drawable was made from course_detail_star; any
            // other image is unlit.
            if (shadowOf(((android.widget.ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.course_detail_star) lit++;
        }
        return lit;
    }

    @Test
    public void chapterEggIsRefusedUntilItsCoursesAreDoneThenClaimedAndTheCoursesHaveAStar() {
        CoursePathActivity before = openPath(11, 101, "NORMAL", "编程启蒙体验课");
        assertEquals(header(0, 2), ((TextView) before.findViewById(R.id.activity_course_path_bound1)).getText().toString());
        // Before any course is done the header reads 0 of 2, no star is lit, and the egg is
        // refused with a toast.
        assertEquals(0, litStars(before, 1101));
        tapEgg(before);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_recv_egg_hint), ShadowToast.getTextOfLatestToast());

        // Finishing both courses of the chapter on the server and reopening the path reloads the
        // count, the stars and the egg.
        CourseWebAndVideoTest.finishCourse(101, 1101);
        CourseWebAndVideoTest.finishCourse(101, 1102);
        CoursePathActivity after = openPath(11, 101, "NORMAL", "编程启蒙体验课");
        assertEquals(header(2, 2), ((TextView) after.findViewById(R.id.activity_course_path_bound1)).getText().toString());
        assertEquals(1, litStars(after, 1101));
        SourceWizardView egg = tapEgg(after);
        // The claim completes after the tap returns, so the test waits for DRAWN before reading
        // the toast.
        waitFor(() -> egg.getState() == SourceWizardView.State.DRAWN);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.recv_egg_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboughtCourseShowsTheBuyPopupALockedOneItsUnlockTimeAndNoneOpensOffline() {
        CoursePathActivity path = openPath(21, 201, "ANNUAL", "数学思维 L1");
        assertEquals("未解锁", ((TextView) courseItem(path, 2101).findViewById(R.id.tv_error)).getText().toString());
        tapCourse(path, 2101);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The buy popup sits in a dialog, so it is found under the dialog window's decor view.
        assertNotNull(find(dialog.getWindow().getDecorView(), BuyClassPop.class));
        assertNull(shadowOf(path).peekNextStartedActivity());

        CoursePathActivity bought = openPath(12, 102, "NORMAL", "编程进阶 L1");
        tapCourse(bought, 1202);
        // Only the first two characters of the hint are compared, so the rest of the toast can
        // carry the unlock time.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(path.getString(R.string.course_will_time_lock).substring(0, 2)));
        assertNull(shadowOf(bought).peekNextStartedActivity());

        ConnectivityManager network = (ConnectivityManager) bought.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping the active network makes even the bought, openable course answer with the
        // no-network toast instead of opening.
        shadowOf(network).setActiveNetworkInfo(null);
        tapCourse(bought, 1201);
        assertEquals(bought.getString(R.string.cm_no_network_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bought).peekNextStartedActivity());
    }

    @Test
    public void pathTipsAskToBindTheMissingWechatOrPhone() {
        CoursePathActivity path = openPath(12, 102, "NORMAL", "编程进阶 L1");
        waitFor(() -> path.findViewById(R.id.tv_tips) != null);
        assertEquals(path.getString(R.string.binding_wx_phone_tips, path.getString(R.string.wechat)),
                ((TextView) path.findViewById(R.id.tv_tips)).getText().toString());
        // Sets a WeChat user before the binding tap; finally clears it so later tests see none.
        MelbeRixAccount.setWeChatUser("wx-rocket001");
        try {
            tap(path.findViewById(R.id.tv_binding));
            waitFor(() -> path.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MelbeRixAccount.setWeChatUser(null);
        }
        // After a successful binding the tip is removed from the view tree, so it can no longer be
        // found.
        assertNull(path.findViewById(R.id.tv_tips));

        // The tip shows on a device's first path only: nova006, who has no phone, on a new device.
        PreferenceUtils.putBoolean(path, "guide", CoursePathViewModel.NOT_FIRST_KEY, false);
        // Signing in again resets the tap guards and the key-value store before switching
        // accounts.
        signInAs("nova006", "Nova2024x");
        CoursePathActivity noPhone = openPath(12, 102, "NORMAL", "编程进阶 L1");
        waitFor(() -> noPhone.findViewById(R.id.tv_tips) != null);
        assertEquals(path.getString(R.string.binding_wx_phone_tips, path.getString(R.string.phone)),
                ((TextView) noPhone.findViewById(R.id.tv_tips)).getText().toString());
        tap(noPhone.findViewById(R.id.tv_binding));
        Intent bind = nextStarted(noPhone);
        assertEquals(AccountManagerActivity.class.getName(), bind.getComponent().getClassName());
        // For the second account, binding opens account management on the phone-binding target
        // instead of binding in place.
        assertEquals(AccountManagerActivity.BINDING_PHONE, bind.getStringExtra(AccountManagerActivity.TARGET));
        assertNull(noPhone.findViewById(R.id.tv_tips));
    }

    @Test
    public void chapterListMovesThePathToThePickedChaptersFirstCourse() {
        CoursePathActivity path = openPath(22, 202, "NORMAL", "数学体验课");
        RecyclerView courses = path.findViewById(R.id.rv_course);
        // Position 5 holds course 2301, the first course of the second chapter, which has no view
        // holder until the path scrolls there.
        int position = 5;
        assertEquals(2301, path.getmItems().get(position).getCourse().getCourseId());
        assertNull(courses.findViewHolderForAdapterPosition(position));

        // Tapping the title background opens the chapter list popup in a dialog.
        tap(path.findViewById(R.id.iv_title_bg));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView chapters = find(dialog.getWindow().getDecorView(), ChapterListPop.class).findViewById(R.id.rv_chapter);
        assertEquals(2, chapters.getAdapter().getItemCount());
        tap(chapters.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Picking a chapter closes the popup, selects that chapter's first course and scrolls it
        // into view.
        assertEquals(position, path.coursePathAdapter.getSelectedPosition());
        assertNotNull(courses.findViewHolderForAdapterPosition(position));
    }

    /**
     * Delegates to JUnit; no static assertNull is imported here, so every call in this class
     * resolves to this method.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
