/*
 * Tests the course video in the course IDE: question pages that stop it at set times, the answers
 * and failures that let it go on, the side-bar and tablet layouts, a running project pausing it,
 * and study tracking on the server and on the device. Playback is driven by hand: openVideo gives
 * the shadow VideoView a 120 s duration, playAt seeks and fires the first-frame callback the
 * fragment listens for, and questionShown waits for the question web view, checks its URL on the
 * test server and starts the page's bridge. pageSays then plays the question page's messages, and
 * the fragment's reactions are read from its views, its animation name and the player state.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.db.listener.RealmResult;
import cn.melberix.android.kids.lite.db.table.FreeCourseDB;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import wendu.dsbridge.X5DWebView;

/** The course video of the course IDE, its in-video questions (QuestionUrlFactory, WebJsBridge, AudioBridge) and study tracking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+normal") // a phone's screen size in the landscape window: the phone layout (MobCourseFragment)
public class CourseVideoTest extends SignedInIdeTest {

    /** A course of package 11 (1101 has questions at 30 s and 90 s) from its study card: the video tab of the course IDE, its video two minutes long. */
    private static MobCourseFragment openVideo(String courseId) {
        CourseIDEActivity ide = CourseIDEActivityTest.openFromStudyCard("101", courseId, 11);
        // Under the class's +normal qualifier the fragment in ctFragment is the phone
        // MobCourseFragment; the cast fails if another layout is picked.
        MobCourseFragment video = (MobCourseFragment) ide.getSupportFragmentManager().findFragmentById(R.id.ctFragment);
        assertEquals(server.baseUrl() + "res/video/" + courseId + ".mp4", shadowOf(player(video)).getVideoURIString());
        // The shadow player has no real media, so the duration is set by hand; the question times
        // and the share watched are measured against these 120,000 ms.
        shadowOf(player(video)).setDuration(120_000);
        return video;
    }

    private static VideoView player(CourseMediaFragment video) {
        // The VideoView surface is taken as the first child of the CMStdVideoView.
        return (VideoView) video.cmStdVideoView.getChildAt(0);
    }

    /** The video plays from the position: the player tells of its first frame there. */
    private static void playAt(CourseMediaFragment video, int position) {
        player(video).seekTo(position);
        // The fragment's info listener is read from VideoView's private mOnInfoListener field and
        // called directly; 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(player(video), "mOnInfoListener");
        info.onInfo(null, 3, 0);
    }

    /** The question page the video stopped for, at the URL QuestionUrlFactory gives on the server replacement. */
    private static X5DWebView questionShown(CourseMediaFragment video, long questionId) throws Exception {
        // The question web view exists only while a question is up; until then getWebView is null.
        TestServer.waitFor(() -> video.getWebView() != null);
        // The video must be paused while the question is shown.
        assertFalse(player(video).isPlaying());
        String url = shadowOf((android.webkit.WebView) video.getWebView().getView()).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "h5/question?question_id=" + questionId + "&course_id=1101", url);
        // A real HTTP request checks that the test server serves the question page at that URL.
        assertEquals(200, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code());
        // Calling _dsb.dsinit does what the page script does when it sets up dsbridge, which the
        // later webview_call_sync calls need.
        IdePage.call(video.getWebView(), "_dsb.dsinit", null, false);
        return video.getWebView();
    }

    /** dsBridge.call('webview_call_sync', {method, data}) from the question page. */
    private static void pageSays(X5DWebView question, String method, String data) throws Exception {
        // Every message is sent as webview_call_sync with data as a string, and each answers
        // {"success":true}.
        assertEquals("{\"success\":true}", IdePage.call(question, "webview_call_sync",
                new JSONObject().put("method", method).put("data", data), false));
    }

    private static String lastScript(X5DWebView web) {
        return shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript();
    }

    private static String answerAnimation(CourseMediaFragment video) {
        return ReflectionHelpers.getField(video.getLottieView(), "animationName");
    }

    @Test
    public void questionStopsTheVideoAtItsTimeItsAnswerContinuesItAndThreeQuartersCompleteTheCourse() throws Exception {
        MobCourseFragment video = openVideo("1101");
        ApiService api = ServiceManager.getInstance().create(ApiService.class);
        // Each poll is a fresh blocking request for the course detail, repeated until the server
        // reports FINISH_CLASS for course 1101.
        TestServer.waitFor(() -> "FINISH_CLASS".equals(api.getCourseDetail("101", "1101", "NORMAL_JUMP").blockingFirst().body().course.userCourseStatus));
        // 29,900 ms is 100 ms before course 1101's 30 s question, so question 110101 comes up
        // next.
        playAt(video, 29_900);
        X5DWebView question = questionShown(video, 110101);
        pageSays(question, "load_complete", "");
        // load_complete from the page hides the fragment's loading view.
        assertEquals(View.GONE, video.getLoadView().getVisibility());

        // The question lies over the video beside the side bar (its page would take the touches on what it covers).
        int[] at = new int[2];
        question.getLocationInWindow(at);
        // The question's left edge must lie at or right of the side bar's right edge, so the side
        // bar's buttons stay tappable.
        assertTrue(at[0] >= video.sideBar.getRight());
        tap(video.codeBtn);
        // The 10 ms idle runs the script the fragment posts to the page: the code tab stops the
        // question's audio and the video tab plays it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(lastScript(question).contains("stop_audio"));
        tap(video.videoBtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(lastScript(question).contains("play_audio"));

        // results picks the animation: 1 gives ans_perfect here, 2 gives ans_good in the tablet
        // test, and 3 gives ans_continue.
        pageSays(question, "answer_finish", "{\"results\":1}");
        assertEquals("lottie/ans_perfect.json", answerAnimation(video));
        // After the answer the question web view is removed and the video plays on.
        TestServer.waitFor(() -> video.getWebView() == null && player(video).isPlaying());

        // 90,500 of 120,000 ms is 75.4 %, just over three quarters.
        player(video).seekTo(90_500);
        // Completion must show both in the fragment and in the server's progress for course 1101
        // in term 101.
        TestServer.waitFor(() -> video.isCompleted() && api.getCourseProgress(1101, 101).blockingFirst().body().is_completed());
    }

    @Test
    public void aTapOnTheBarPlaysTheVideoFromThere() {
        MobCourseFragment video = openVideo("1101");
        playAt(video, 0);
        tap(video.cmStdVideoView.getSeekBar());
        // 60,000 ms is half of the 120,000 ms duration, so the tap lands at the middle of the bar
        // and playback moves there.
        assertEquals(60_000, player(video).getCurrentPosition());
    }

    @Test
    public void questionPageThatFailsOrIsClosedOrAnsweredWrongLetsTheVideoGoOn() throws Exception {
        MobCourseFragment video = openVideo("1101");
        // 89,900 ms is just before the 90 s question, 110102.
        playAt(video, 89_900);
        X5DWebView question = questionShown(video, 110102);
        String url = shadowOf((android.webkit.WebView) question.getView()).getLastLoadedUrl();

        // Thirty seconds without load_complete count as a failed load: the retry button shows and
        // the web view's URL is cleared to an empty string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        View retry = video.getLoadView().findViewById(R.id.btn_error);
        assertTrue(retry.isShown());
        assertEquals("", shadowOf((android.webkit.WebView) question.getView()).getLastLoadedUrl());
        // Retry loads the same question URL again.
        tap(retry);
        assertEquals(url, shadowOf((android.webkit.WebView) question.getView()).getLastLoadedUrl());
        // A load_failure from the page brings the retry button back.
        pageSays(question, "load_failure", "");
        assertTrue(retry.isShown());

        tap(video.getCloseButton());
        assertTrue(video.getWebView() == null && player(video).isPlaying());
        // A closed question shows no answer animation.
        assertEquals(null, video.getLottieView());

        // After a close the same question is shown again.
        question = questionShown(video, 110102);
        pageSays(question, "load_complete", "");
        // A result of 3 still lets the video continue, with the continue animation.
        pageSays(question, "answer_finish", "{\"results\":3}");
        assertEquals("lottie/ans_continue.json", answerAnimation(video));
        TestServer.waitFor(() -> video.getWebView() == null && player(video).isPlaying());
    }

    @Test
    @Config(qualifiers = "sw600dp-large-port")
    public void onATabletTheVideoSitsAboveTheIdeAndItsQuestionStopsItAtItsTime() throws Exception {
        CourseIDEActivity ide = CourseIDEActivityTest.openFromStudyCard("101", "1101", 11);
        PadCourseFragment video = (PadCourseFragment) ide.getSupportFragmentManager().findFragmentById(R.id.ctFragment);
        View board = ide.findViewById(R.id.layout_ide);
        // The IDE board sits below the video at 4:3; with integer division a width of 800 needs a
        // height of 600.
        TestServer.waitFor(() -> board.getHeight() == board.getWidth() * 3 / 4 && board.getTop() >= video.cmStdVideoView.getBottom());
        // The duration is set only after layout, as openVideo does on the phone.
        shadowOf(player(video)).setDuration(120_000);
        playAt(video, 29_900);
        X5DWebView question = questionShown(video, 110101);
        pageSays(question, "load_complete", "");
        pageSays(question, "answer_finish", "{\"results\":2}");
        assertEquals("lottie/ans_good.json", answerAnimation(video));
        TestServer.waitFor(() -> video.getWebView() == null && player(video).isPlaying());
    }

    @Test
    public void runningTheProjectPausesTheVideoAndLeavesTheProjectRunning() throws Exception {
        MobCourseFragment video = openVideo("1101");
        CourseIDEActivity ide = (CourseIDEActivity) video.requireActivity();
        IdePage.finishLoading(ide);
        playAt(video, 10_000);
        TestServer.waitFor(() -> player(video).isPlaying());
        // Earlier calls are dropped so the check below sees only what the app sent after Run.
        page.calls.clear();
        // The child taps Run: the page says so as index.html does.
        IdePage.call(ide, "handle_command", new JSONObject().put("type", "project_start_running")
                .put("data", new JSONObject().put("block_num", 5)), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(player(video).isPlaying());
        // The video pauses but the app sends no stop_project, so the project keeps running; the
        // message lists the calls if this fails.
        assertTrue(page.calls.toString(), page.calls.stream().noneMatch(ev -> ev.getParams().contains("\"stop_project\"")));
    }

    /** The device's record of a free course a guest studied, once the app has written it. */
    private static FreeCourseDB storedFreeCourse(String courseId) {
        // The Realm lookup answers through a callback, so rows are gathered into a list and
        // polled.
        List<FreeCourseDB> stored = new ArrayList<>();
        RealmDBHelper.getInstance().findFreeCourseById(courseId, new RealmResult<FreeCourseDB>() {
            @Override
            public void onSuccess(List<FreeCourseDB> list) {
                stored.addAll(list);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // Waits for exactly one record; a second record for the same course would keep this from
        // passing.
        TestServer.waitFor(() -> stored.size() == 1);
        return stored.get(0);
    }

    @Test
    public void aGuestOnAFreeCourseHasItsStudyAndItsCommittedWorkStoredOnTheDevice() throws Exception {
        // With the account cache cleared the viewer is a guest.
        MelbeRixAccount.clearAccountCache();
        MobCourseFragment video = openVideo("1102");
        // Past three quarters of course 1102, the guest's study is written to the device's
        // FreeCourseDB record.
        playAt(video, 90_500);
        TestServer.waitFor(video::isCompleted);
        assertTrue(storedFreeCourse("1102").getStudy_status());

        CourseIDEActivity ide = (CourseIDEActivity) video.requireActivity();
        IdePage.finishLoading(ide);
        assertTrue(IdePage.loadOnline(page.take("load_online_bcm")).has("project"));
        // The guest commits from the fragment's own commit button.
        tap(video.commitBtn);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.commitBtn));
        IdePage.answer(page.take("save_project"), IdePage.ok());
        IdePage.answer(page.take("is_using_hat_block"), true);
        // For a guest the upload goes through upload_project_to_cdn, and the work_bcm_url in its
        // answer is what ends up in the device record.
        IdePage.answer(page.take("upload_project_to_cdn"), "{\"isSuccess\":true,\"work_bcm_url\":\"https://cdn.example/w/1102.bcm\"}");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        TestServer.waitFor(() -> "https://cdn.example/w/1102.bcm".equals(storedFreeCourse("1102").getWork_bcm_url()));
        assertTrue(storedFreeCourse("1102").getStudy_status());
    }
}
