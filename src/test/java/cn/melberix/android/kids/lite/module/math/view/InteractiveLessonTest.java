/*
 * Drives interactive-video lessons end to end under Robolectric. Each test opens a course's lesson
 * through the links screen with openLesson or startLesson from LessonTests, starts the player,
 * then seeks the VideoView past a node's time and idles so the player's node timer shows the
 * node's FloatViewGroup. Taps or drags on the node's children bring up a feedback dialog, which
 * feedback reads after it closes itself. The VideoView shadow's state and position show whether
 * playback paused, resumed or switched story. Completion is driven by calling the shadow's
 * completion listener, and the test server's records or unlock status show what the lesson sent.
 */
package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import androidx.camera.core.CameraBinding;
import androidx.camera.lifecycle.ProcessCameraProvider;
import com.google.gson.JsonObject;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import com.melberix.interact_video.floatview.component.FloatViewGroup;
import com.melberix.interact_video.interact.InteractVideoView;

/** An interactive-video link opens InteractiveActivity and plays each node kind: select, auto-pause, branch, drag, audio and video record. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveLessonTest extends LessonTests {

    /** The course's lesson playing from the start, as the child's tap on it starts it, up to its first node at 2 s. */
    private static InteractVideoView playToFirstNode(String courseId) throws Exception {
        InteractiveActivity lesson = openLesson(courseId);
        InteractVideoView player = find(lesson.getWindow().getDecorView(), InteractVideoView.class);
        player.resumeVideo();
        // Seeking to 3000 ms puts the position beyond the first node's time, so the timer's next
        // tick during reach's idle finds the node.
        reach(player, 3000);
        return player;
    }

    /** The video reaches ms: the player's node timer sees it on its next tick. */
    private static void reach(InteractVideoView player, int ms) {
        find(player, VideoView.class).seekTo(ms);
        // The 500 ms of idling in 50 ms steps lets posted timer ticks run; a shorter wait could
        // miss the tick that checks the new position.
        idle(500);
    }

    private static int videoState(InteractVideoView player) {
        // Returns the state the shadow recorded from the last start or pause call, which tests
        // compare with ShadowVideoView.START and PAUSE.
        return shadowOf(find(player, VideoView.class)).getCurrentVideoState();
    }

    /** The right / wrong feedback shown, once it has closed itself. */
    private static String feedback() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text comes from the first TextView under the latest dialog's decor view, and is read
        // before the wait because the dialog dismisses itself.
        String text = ((TextView) find(dialog.getWindow().getDecorView(), TextView.class)).getText().toString();
        // Returning only after the dialog has closed, plus 300 ms more, keeps the next tap or
        // assertion from running while feedback is still on screen.
        TestServer.waitFor(() -> !dialog.isShowing());
        idle(300);
        return text;
    }

    @Test
    public void aWrongAnswerAtTheSelectNodeIsToldWrong() throws Exception {
        InteractVideoView player = playToFirstNode("2203");
        assertFalse(find(player, android.widget.SeekBar.class).isShown()); // no bar to skip the nodes by
        FloatViewGroup node = find(player, FloatViewGroup.class);
        assertNotNull(node);
        // In course 2203, child 1 of the select node is treated as a wrong option; idling lets the
        // tap's dialog show before it is checked.
        tap(node.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(player.getContext().getString(R.string.interact_answer_wrong), feedback());
    }

    @Test
    public void anAutoPauseWaitsForTheTapAndABranchPlaysTheChosenStory() throws Exception {
        InteractVideoView player = playToFirstNode("2206");
        FloatViewGroup pause = find(player, FloatViewGroup.class);
        // An auto-pause node holds the video paused until its child is tapped.
        assertEquals(ShadowVideoView.PAUSE, videoState(player));

        tap(pause.getChildAt(0));
        assertEquals(player.getContext().getString(R.string.interact_answer_right), feedback());
        assertNull(find(player, FloatViewGroup.class));
        assertEquals(ShadowVideoView.START, videoState(player));
        // The position reads 2000, not the 3000 ms seeked to, so after the right answer the player
        // puts the video back at the node's time before resuming.
        assertEquals(2000, find(player, VideoView.class).getCurrentPosition());

        reach(player, 5000);
        FloatViewGroup branch = find(player, FloatViewGroup.class);
        // At 5000 ms a branch node offers exactly two choices; the second, index 1, should move to
        // story s3 and its file 2206-3.mp4.
        assertEquals(2, branch.getChildCount());
        tap(branch.getChildAt(1));
        idle(300);
        assertEquals("s3", player.getHelper().getCurrentNodeInfo().getStoryId());
        assertTrue(shadowOf(find(player, VideoView.class)).getVideoURIString().endsWith("/res/video/2206-3.mp4"));
        assertEquals(ShadowVideoView.START, videoState(player));

        // The chosen story plays to its end: the lesson is complete and the next link opens on the server.
        shadowOf(find(player, VideoView.class)).getOnCompletionListener().onCompletion(null);
        View complete = ((Activity) player.getContext()).findViewById(R.id.lcv_math);
        TestServer.waitFor(() -> complete.getVisibility() == View.VISIBLE);
        // The next link, 220602 of course 2206, is checked with the same 22 and 202 values the
        // lesson was opened with, blocking on the test thread.
        assertTrue(ServiceManager.getInstance().create(ApiService.class).getLinkUnlockStatus("220602", "22", "2206", "202").blockingFirst().getUnlock());
    }

    @Test
    public void aLessonBeforeAReportUnlocksItOnceTheLinksScreenSendsItsRecord() throws Exception {
        signIn();
        // openController is used here instead of openLesson so the links screen's lifecycle can be
        // driven around the lesson.
        ActivityController<MathCourseLinkActivity> links = openController(params("2203", "202", 22));
        tap(((ViewGroup) links.get().findViewById(R.id.ll_link)).getChildAt(0));
        Intent intent = nextStarted(links.get());
        // The links screen is paused and stopped while the lesson runs, and restarted, started and
        // resumed after it, before the unlock is awaited.
        links.pause().stop();
        InteractiveActivity lesson = startLesson(intent);
        InteractVideoView player = find(lesson.getWindow().getDecorView(), InteractVideoView.class);
        player.resumeVideo();
        reach(player, 3000);
        tap(find(player, FloatViewGroup.class).getChildAt(0));
        assertEquals(player.getContext().getString(R.string.interact_answer_right), feedback());
        shadowOf(find(player, VideoView.class)).getOnCompletionListener().onCompletion(null);
        View complete = lesson.findViewById(R.id.lcv_math);
        TestServer.waitFor(() -> complete.getVisibility() == View.VISIBLE);
        // A further second of idling lets the completion view settle before its next button is
        // tapped, which should finish the lesson.
        idle(1000);
        tap(complete.findViewById(R.id.ftv_complete_next));
        assertTrue(lesson.isFinishing());

        links.restart().start().resume();
        // The unlock is polled rather than asserted once, because it may arrive only after the
        // resumed screen's background work answers.
        TestServer.waitFor(() -> ServiceManager.getInstance().create(ApiService.class)
                .getLinkUnlockStatus("220302", "22", "2203", "202").blockingFirst().getUnlock());
    }

    /** The finger takes the item from where it lies and lets it go at the top left of the rect. */
    private static void drag(FloatViewGroup node, int item, RectF to) {
        View v = node.getChildAt(item);
        // The press starts at the item's centre, in the node group's coordinates, because getLeft
        // and getTop are relative to the parent.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        // dx and dy move the item's top-left onto the rect's top-left, rounded up. For example, an
        // item at left 100 dropped on a rect starting at 540.3 moves by 441, and the finger moves
        // the same distance from the centre.
        float dx = (float) Math.ceil(to.left) - v.getLeft(), dy = (float) Math.ceil(to.top) - v.getTop();
        long t = SystemClock.uptimeMillis();
        // All three events share down time t, with the move 50 ms and the up 100 ms later, so the
        // group sees a single gesture.
        node.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        node.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        node.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Idling runs what the drop posts, such as the feedback dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDragIsWrongForAnItemOutOfTheAnswerAndRightForTheAnswer() throws Exception {
        InteractVideoView player = playToFirstNode("2207");
        FloatViewGroup node = find(player, FloatViewGroup.class);
        RectF video = new RectF(0, 0, player.getWidth(), player.getHeight());

        // Item 1 is dropped at the video's centre, the corner of the lower-right quarter, which
        // counts as wrong and leaves the video paused.
        drag(node, 1, new RectF(video.width() / 2, video.height() / 2, video.width() * 3 / 4, video.height() * 3 / 4));
        assertEquals(player.getContext().getString(R.string.interact_answer_wrong), feedback());
        assertEquals(ShadowVideoView.PAUSE, videoState(player));

        // Item 0 is dropped at the top of the right half, from half width and y 0, which is
        // accepted: the node is removed and playback resumes.
        drag(node, 0, new RectF(video.width() / 2, 0, video.width() * 3 / 4, video.height() / 4));
        assertEquals(player.getContext().getString(R.string.interact_answer_right), feedback());
        assertNull(find(player, FloatViewGroup.class));
        assertEquals(ShadowVideoView.START, videoState(player));
    }

    /** The microphone stand-in: a child speaking up, heard loud, the voice written to the recorder's file. */
    @Implements(MediaRecorder.class)
    public static class LoudMicrophone extends ShadowMediaRecorder {
        /**
         * Static, so recording() can find the recorder the node created without holding a
         * reference to it.
         */
        private static LoudMicrophone latest;

        static boolean recording() {
            // Returns false until a recorder has started, and again once the last started one has
            // left the recording state.
            return latest != null && latest.getState() == STATE_RECORDING;
        }

        @Override
        @Implementation
        protected void start() {
            super.start();
            // super.start() runs first, so the recorder is already in its recording state when it
            // is published.
            latest = this;
            try {
                // The written bytes give the recorder's output file content for the node to
                // submit.
                Files.write(Paths.get(getOutputPath()), "voice".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // start() declares no checked exception, so a write failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected int getMaxAmplitude() {
            // A fixed non-zero amplitude makes every level poll read as loud speech.
            return 3000;
        }
    }

    /** The front camera the video-record node binds, or null once none is bound. */
    private static Camera boundCamera() throws Exception {
        // The private binding field is read by reflection; get() on the future from getInstance
        // waits for the provider.
        Field binding = ProcessCameraProvider.class.getDeclaredField("binding");
        binding.setAccessible(true);
        Object bound = binding.get(ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get());
        // A null binding means nothing is bound, so there is no camera to return.
        if (bound == null) return null;
        Field camera = CameraBinding.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(bound);
    }

    /** The audio node's recording stops while the tool tab hides the video and starts again back on it. */
    @Test
    @Config(shadows = LoudMicrophone.class)
    public void theRecordNodesRecordAndTheStoryGoesOn() throws Exception {
        // Both permissions are granted up front, so the lesson has no permission request to make.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registering camera id 0 as front-facing gives the video-record node a front camera to
        // open.
        ShadowCamera.addCameraInfo(0, front);
        InteractiveActivity lesson = openLesson("2208");
        InteractVideoView player = find(lesson.getWindow().getDecorView(), InteractVideoView.class);
        player.resumeVideo();
        // The seek is not idled here; the wait below gives the audio node time to start recording.
        find(player, VideoView.class).seekTo(3000);
        TestServer.waitFor(LoudMicrophone::recording);
        tap(lesson.findViewById(R.id.iv_kids));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoudMicrophone.recording());
        tap(lesson.findViewById(R.id.iv_video));
        TestServer.waitFor(LoudMicrophone::recording);
        // Playback stays paused through the audio node until its record is submitted.
        assertEquals(ShadowVideoView.PAUSE, videoState(player));
        // While the child speaks the microphone is shown, and no submit button to tap yet.
        View submit = player.findViewById(R.id.iv_submit_record);
        assertTrue(player.findViewById(R.id.mic_view).isShown());
        assertFalse(submit.isShown());
        TestServer.waitFor(() -> submit.getVisibility() == View.VISIBLE);
        tap(submit);
        // The submit is confirmed when exactly one audio record reaches the test server, tagged
        // with node n1.
        TestServer.waitFor(() -> server.store().records("audio").size() == 1);
        JsonObject voice = server.store().records("audio").get(0).getAsJsonObject();
        assertEquals("n1", voice.get("video_node_id").getAsString());
        assertEquals(ShadowVideoView.START, videoState(player));
        assertNull(find(player, FloatViewGroup.class));

        // At 6000 ms the video-record node shows while the video keeps playing and the camera
        // previews; by 7500 ms the node is gone, the camera is unbound, and playback continues.
        reach(player, 6000);
        assertNotNull(find(player, FloatViewGroup.class));
        assertEquals(ShadowVideoView.START, videoState(player));
        assertTrue(shadowOf(boundCamera()).isPreviewing());
        reach(player, 7500);
        assertNull(find(player, FloatViewGroup.class));
        assertNull(boundCamera());
        assertEquals(ShadowVideoView.START, videoState(player));
    }
}
