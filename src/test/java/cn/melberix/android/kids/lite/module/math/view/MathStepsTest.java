package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.lifecycle.ViewModelProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.ide.view.IdePage;
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel;
import cn.melberix.android.kids.lite.views.RecordMicView;
import cn.melberix.android.kids.lite.views.TransitionLayout;
import wendu.dsbridge.X5DWebView;

/** The step player: each Step type plays its fragment in turn and the link completes. */
@RunWith(RobolectricTestRunner.class)
public class MathStepsTest extends LessonTests {

    /** The step's local page calls the native side through dsBridge, as its script does when the child finishes. */
    private static void pageCalls(MathStepFragment<?, ?> step, String method, String data) throws Exception {
        WebView web = (WebView) find(step.requireView(), X5DWebView.class).getView();
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, new JSONObject().put("data", data).toString());
    }

    /** The Kids step's IDE page loads its bcm, as index.html answers the native side. */
    private static void loadKidsPage(KidsStepFragment kids, IdePage page) throws Exception {
        X5DWebView web = find(kids.requireView(), X5DWebView.class);
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        shadowOf(system).getWebViewClient().onPageFinished(system, shadowOf(system).getLastLoadedUrl());
        idle(100);
        IdePage.answer(page.take("load_online_bcm"), IdePage.ok());
    }

    /**
     * The prompt plays as the banner opens and, once heard out, the microphone slides in and records.
     * The first tap only closes the node nav that opens with the lesson. The child taps 听 to hear the
     * prompt again, which drops the recording till it has played; then taps the microphone after more
     * than a second (the step times it on the real clock), which ends the recording, uploaded as
     * audio. Frames are paused till then, or the ring filling over the recording's longest time would
     * carry the test clock past it in one step.
     */
    private static void answerByVoice(RecordAnswerStepFragment step) throws Exception {
        View mic = ((RecordMicView) step.requireView().findViewById(R.id.mic_view)).animationTarget;
        ShadowChoreographer.setPaused(true);
        try {
            TestServer.waitFor(InteractiveLessonTest.LoudMicrophone::recording);
            View listen = step.requireView().findViewById(R.id.record_voice_view);
            tap(listen);
            tap(listen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(InteractiveLessonTest.LoudMicrophone.recording());
            TestServer.waitFor(InteractiveLessonTest.LoudMicrophone::recording);
            Thread.sleep(1100);
            tap(mic);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertFalse(InteractiveLessonTest.LoudMicrophone.recording());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        TestServer.waitFor(() -> step.getCurrentStep().audioUrl != null);
        assertTrue(step.getCurrentStep().audioUrl.endsWith(".m4a"));
    }

    @Test
    @Config(shadows = InteractiveLessonTest.LoudMicrophone.class)
    public void eachStepTypePlaysInTurnAndTheLinkCompletes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        signIn();
        MathCourseLinkActivity links = open(params("2202", "202", 22));
        tap(((ViewGroup) links.findViewById(R.id.ll_link)).getChildAt(0));
        Intent intent = nextStarted(links);
        MathStepsActivity steps = Robolectric.buildActivity(MathStepsActivity.class, intent).setup().get();
        idle(500);
        MathStepsViewModel vm = new ViewModelProvider(steps).get(MathStepsViewModel.class);
        IdePage page = new IdePage();
        TransitionLayout banner = steps.findViewById(R.id.step_banner);

        List<String> played = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // A step is played once the transition banner has opened on it, as the child sees it.
            // The audio step is taken while the banner still covers it: its prompt starts as the banner opens.
            TestServer.waitFor(() -> banner.getState() == 0 || steps.getCurrentFragment() instanceof RecordAnswerStepFragment);
            MathStepFragment<?, ?> step = steps.getCurrentFragment();
            played.add(step.getClass().getSimpleName());
            if (step instanceof VideoTechStepFragment) { // its bar follows the video
                VideoView video = find(step.requireView(), VideoView.class);
                shadowOf(video).setDuration(1000);
                video.seekTo(500);
                idle(1000);
                assertEquals(50, find(step.requireView(), android.widget.SeekBar.class).getProgress());
            }
            if (step instanceof VideoTechStepFragment || step instanceof CtrlVideoStepFragment) {
                shadowOf(find(step.requireView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
            } else if (step instanceof GameToolStepFragment) {
                pageCalls(step, "win", "{\"type\":1}");
            } else if (step instanceof RecordAnswerStepFragment) {
                answerByVoice((RecordAnswerStepFragment) step);
            } else if (step instanceof DiscoveryStepFragment) {
                pageCalls(step, "nextStep", "{}");
            } else {
                if (step instanceof KidsStepFragment) {
                    loadKidsPage((KidsStepFragment) step, page);
                    tap(step.requireView().findViewById(R.id.iv_action));
                    IdePage.answer(page.take("save_project"), IdePage.ok());
                } else {
                    vm.getProgressData().setValue(1);
                }
            }
            if (step instanceof KidsStepFragment) IdePage.answer(page.take("save_project"), IdePage.ok());
            TestServer.waitFor(() -> steps.getCurrentFragment() != step || steps.findViewById(R.id.lcv_math).getVisibility() == View.VISIBLE);
        }
        page.close();
        assertEquals(Arrays.asList("VideoTechStepFragment", "GameToolStepFragment", "RecordAnswerStepFragment",
                "DiscoveryStepFragment", "KidsStepFragment", "InteractVideoStepFragment", "CtrlVideoStepFragment",
                "NotSupportStepFragment"), played);

        View complete = steps.findViewById(R.id.lcv_math);
        assertEquals(View.VISIBLE, complete.getVisibility());
        tap(complete.findViewById(R.id.ftv_complete_next));
        Intent next = nextStarted(steps);
        assertEquals(InteractiveActivity.class.getName(), next.getComponent().getClassName());
    }
}
