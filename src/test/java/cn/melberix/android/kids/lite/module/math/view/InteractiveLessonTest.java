package cn.melberix.android.kids.lite.module.math.view;

import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.idle;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.open;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.params;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.signIn;
import static cn.melberix.android.kids.lite.module.math.view.MathStepsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import com.melberix.interact_video.floatview.component.FloatViewGroup;
import com.melberix.interact_video.interact.InteractVideoView;
import server.ApiServer;

/** An interactive-video link opens InteractiveActivity; a wrong answer at a select node says so (job C12). */
@RunWith(RobolectricTestRunner.class)
public class InteractiveLessonTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(ServiceManager.API_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServiceManager.API_URL_PROPERTY);
    }

    @Before
    public void agreed() {
        KeyValueStore.getInstance().clear();
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
    }

    @Test
    public void aWrongAnswerAtTheSelectNodeIsToldWrong() throws Exception {
        signIn();
        MathCourseLinkActivity links = open(params("2203", "202", 22));
        ((ViewGroup) links.findViewById(R.id.ll_link)).getChildAt(0).performClick();
        Intent intent = null;
        for (int i = 0; i < 100 && (intent = shadowOf((Activity) links).getNextStartedActivity()) == null; i++) idle(50);
        assertNotNull(intent);
        assertEquals(InteractiveActivity.class.getName(), intent.getComponent().getClassName());

        InteractiveActivity lesson = Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();
        idle(1000);
        InteractVideoView player = find(lesson.getWindow().getDecorView(), InteractVideoView.class);
        player.resumeVideo();
        find(player, VideoView.class).seekTo(3000);
        idle(1000);

        FloatViewGroup node = find(player, FloatViewGroup.class);
        assertNotNull(node);
        node.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback.isShowing());
        assertEquals(lesson.getString(R.string.interact_answer_wrong),
                ((TextView) find(feedback.getWindow().getDecorView(), TextView.class)).getText().toString());
    }
}
