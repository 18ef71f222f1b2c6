/*
 * Drives the course card screen, the study report and buy-course web pages, and the course video
 * player against the test server from the base class, with a user signed in before each test. Each
 * card test first marks its course finished through the app's own ApiService, then walks from the
 * course path to the card screen and taps a card to get the intent it starts. The web pages are
 * exercised as their script would be: the bridge's native call method is invoked reflectively, the
 * main looper is idled, and the effects (clipboard, toasts, broadcasts, started activities) are
 * read from Robolectric shadows.
 */
package cn.melberix.android.kids.lite.module.course.view;

import static cn.melberix.android.kids.lite.TestServer.tap;
import static cn.melberix.android.kids.lite.module.course.view.CourseCardsTest.tapCard;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.nextStarted;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.openPath;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.tapCourse;
import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.guide.view.GuideVideoActivity;
import cn.melberix.android.kids.lite.module.ide.data.CompleteBean;
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.mediaplayer.CMStdVideoView;
import wendu.dsbridge.X5DWebView;

/** The study report and buy-course pages with their page calls, and the course video player. */
@RunWith(RobolectricTestRunner.class)
public class CourseWebAndVideoTest extends SignedInCourseTest {
    /** The course is finished in the lesson, which unlocks its later cards. */
    static void finishCourse(long termId, long courseId) {
        // blockingFirst waits for the first response of the Rx stream, so the server has recorded
        // the completion before any screen is opened; an unsuccessful HTTP answer fails the test
        // here instead of later as a locked card.
        assertTrue(ServiceManager.getInstance().create(ApiService.class)
                .completeCourse(new CompleteBean(termId, courseId)).blockingFirst().isSuccessful());
    }

    /**
     * Follows the app's own route: the path screen for the term, a tap on the course there, then
     * the CourseActivity that the path asked to start.
     */
    static CourseActivity openCards(long packageId, long termId, String name, long courseId) {
        CoursePathActivity path = openPath(packageId, termId, "NORMAL", name);
        tapCourse(path, courseId);
        // nextStarted hands back the intent the path screen started; setup() runs create, start
        // and resume so the card views exist.
        CourseActivity cards = Robolectric.buildActivity(CourseActivity.class, nextStarted(path)).setup().get();
        // Two seconds of main-looper time let the detail requests and card rendering posted by the
        // activity finish before callers look for a card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return cards;
    }

    /** What the page's script gets back from calling a native method through the bridge. */
    static String callFromPage(Activity page, String method, String dataJson) throws Exception {
        // The X5 wrapper holds a platform WebView in getView(), and only that inner view has a
        // Robolectric shadow.
        X5DWebView web = find(page.getWindow().getDecorView(), X5DWebView.class);
        // dsbridge registers its JavaScript interface under "_dsbridge"; the shadow keeps
        // registered interfaces, so the test gets the same object the page's script calls.
        Object bridge = shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("_dsbridge");
        // The method is looked up and opened reflectively, so the test does not depend on the
        // bridge class being visible to it.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The bridge takes its argument as a JSON object with a data field, so dataJson must
        // already be JSON text: "null" gives {"data":null} and "\"rocket_teacher_02\"" gives
        // {"data":"rocket_teacher_02"}.
        String answer = (String) call.invoke(bridge, method, "{\"data\":" + dataJson + "}");
        // Runs whatever the native handler posted to the main thread (toasts, clipboard writes,
        // activity starts) before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    static String loadedUrl(Activity page) {
        X5DWebView web = find(page.getWindow().getDecorView(), X5DWebView.class);
        // Only the most recent load is visible; any earlier URL is overwritten in the shadow.
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void reportCardOpensTheStudyReportWhoseCopyLinkSharesIt() throws Exception {
        // The report card of course 1201 in term 102 is only tappable once the course is finished.
        finishCourse(102, 1201);
        CourseActivity cards = openCards(12, 102, "编程进阶 L1", 1201);
        Intent intent = tapCard(cards, R.id.tcv_report);
        assertEquals(StudyReportActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(MelbeRixAccount.getAccountToken(), intent.getStringExtra("key_title_token"));

        StudyReportActivity2 report = Robolectric.buildActivity(StudyReportActivity2.class, intent).setup().get();
        // The report page's URL is the test server's base plus the course id as a query parameter.
        assertEquals(server.baseUrl() + "pages/study-report?course=1201", loadedUrl(report));
        // The page asks the app to copy a share link; the three checks below show the app writes
        // it to the clipboard, shows the success toast and sends a broadcast.
        callFromPage(report, "copy_link", "{\"url\":\"" + server.baseUrl() + "pages/share-report\"}");

        ClipboardManager clipboard = (ClipboardManager) report.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "pages/share-report", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(report.getString(R.string.copy_link_success), ShadowToast.getTextOfLatestToast());
        // anyMatch lets other broadcasts sent during the test pass, as long as one has the
        // ShareReportEvent action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ShareReportEvent".equals(i.getAction())));
    }

    @Test
    public void buyPageAnswersItsCallsAndOpensLogin() throws Exception {
        // A bare activity serves as the caller so that the start request from goBuyCourse is
        // captured by its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyCourseActivity.goBuyCourse(host, MelbeRixAccount.getAccountToken(), 100001L);
        BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // get_user_id answers with the id given to goBuyCourse, 100001.
        assertTrue(callFromPage(buy, "get_user_id", "null").contains("100001"));
        // Robolectric has no WeChat installed, so the check reports false and opening the official
        // account answers fail with the cannot-open toast.
        assertTrue(callFromPage(buy, "is_wechat_installed", "null").contains("false"));
        assertTrue(callFromPage(buy, "open_wechat_official_account", "\"rocket_teacher_02\"").contains("fail"));
        assertEquals(buy.getString(R.string.buy_course_cannot_open_wx_text), ShadowToast.getTextOfLatestToast());
        callFromPage(buy, "native_login", "null");
        // native_login makes the buy page start the login screen.
        assertEquals(LoginMainActivity.class.getName(), nextStarted(buy).getComponent().getClassName());
    }

    @Test
    public void videoCardPlaysTheCourseVideo() {
        // The video card of course 1101 in term 101 unlocks once the course is finished.
        finishCourse(101, 1101);
        CourseActivity cards = openCards(11, 101, "编程启蒙体验课", 1101);
        Intent intent = tapCard(cards, R.id.tcv_video);
        assertEquals(GuideVideoActivity.class.getName(), intent.getComponent().getClassName());

        GuideVideoActivity video = Robolectric.buildActivity(GuideVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CMStdVideoView player = video.findViewById(R.id.std_video_view);
        // The player's data source and the URI of the VideoView inside it are the same server URL,
        // so the player hands its source down to the surface it draws on.
        assertEquals(server.baseUrl() + "res/video/1101-real.mp4", player.getDataSource().getUrl());
        // The player is already playing after setup and one idle, with no tap on a play button.
        assertEquals(CMStdVideoView.STATE_PLAYING, player.getState());
        VideoView surface = find(player, VideoView.class);
        assertEquals(server.baseUrl() + "res/video/1101-real.mp4", shadowOf(surface).getVideoURIString());

        tap(video.findViewById(R.id.btn_guide_back));
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing turns true once finish() has run, so the back button finishes the screen
        // without needing it destroyed.
        assertTrue(video.isFinishing());
    }
}
