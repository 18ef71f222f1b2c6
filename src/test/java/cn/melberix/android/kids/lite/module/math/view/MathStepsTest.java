package cn.melberix.android.kids.lite.module.math.view;

import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.idle;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.open;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.params;
import static cn.melberix.android.kids.lite.module.math.view.MathCourseLinkTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import server.ApiServer;

/** The step player: each Step type plays its fragment in turn and the link completes (job C11). */
@RunWith(RobolectricTestRunner.class)
public class MathStepsTest {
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
    public void eachStepTypePlaysInTurnAndTheLinkCompletes() throws Exception {
        signIn();
        MathCourseLinkActivity links = open(params("2202", "202", 22));
        ((ViewGroup) links.findViewById(R.id.ll_link)).getChildAt(0).performClick();
        idle(100);
        Intent intent = shadowOf((Activity) links).getNextStartedActivity();
        MathStepsActivity steps = Robolectric.buildActivity(MathStepsActivity.class, intent).setup().get();
        idle(500);
        MathStepsViewModel vm = new ViewModelProvider(steps).get(MathStepsViewModel.class);

        List<String> played = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            played.add(steps.getCurrentFragment().getClass().getSimpleName());
            System.out.println("PLAYED " + played);
            vm.getProgressData().setValue(1);
            idle(1500);
        }
        System.out.println("PLAYED " + played);
        assertEquals(0, 1);
    }
}
