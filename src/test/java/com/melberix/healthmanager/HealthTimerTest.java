/*
 * Checks HealthManager's timer by moving the main looper's clock forward with idleSeconds and
 * reading the toasts Robolectric records. The config and application are written into
 * HealthManager's static fields by reflection, so the test depends on those field names. Toast
 * text is checked against the health_tips string array, by index, and toast count is checked
 * between tips.
 */
package com.melberix.healthmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.melberix.android.kids.lite.TestServer;
import com.melberix.healthmanager.config.Config;

/** The eye-health timer the app hosts: off without a config; once enabled, a tip each interval of use. */
@RunWith(RobolectricTestRunner.class)
public class HealthTimerTest extends TestServer {

    private static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Sets a static field, hence the null target object; getDeclaredField throws
     * NoSuchFieldException if the name is absent.
     */
    private static void set(String field, Object value) throws Exception {
        Field f = HealthManager.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void usedTimeCountsAcrossAPauseAndAResetStartsItAgain() throws Exception {
        assertTrue(HealthHelper.INSTANCE.getTipList().isEmpty());
        HealthManager.INSTANCE.startTimer();
        // Over an hour of looper time (4000 s) passes before any config is set, and no toast may
        // appear.
        idleSeconds(4000);
        assertNull(ShadowToast.getLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        Config config = new Config();
        config.setEnabled(true);
        config.setInterval(60);
        set("config", config);
        set("application", app);
        List<String> tips = HealthHelper.INSTANCE.getTipList();
        // Once application is set, the tips must equal the health_tips array in the same order, so
        // tips.get(0) is its first string.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.health_tips)), tips);

        HealthManager.INSTANCE.startTimer();
        idleSeconds(40);
        HealthManager.INSTANCE.pauseTimer();
        idleSeconds(600);
        HealthManager.INSTANCE.startTimer();
        idleSeconds(19);
        // Used time here is 40 s before the pause plus 19 s after it, 59 s, one short of the 60 s
        // interval; the 600 s pause adds nothing.
        assertNull(ShadowToast.getLatestToast());
        idleSeconds(2);
        // Two more seconds take used time to 61 s, past the 60 s interval, so the first tip is
        // shown.
        assertEquals(tips.get(0), ShadowToast.getTextOfLatestToast());

        idleSeconds(50);
        HealthManager.INSTANCE.resetTimer();
        idleSeconds(50);
        // The reset came 50 s into the second interval, so 50 s more is still under 60 and only
        // the first toast exists.
        assertEquals(1, ShadowToast.shownToastCount());
        idleSeconds(11);
        // 11 s more makes 61 s since the reset; 1 % tips.size() is 1 for two or more tips and 0
        // for a single tip, which then repeats.
        assertEquals(tips.get(1 % tips.size()), ShadowToast.getTextOfLatestToast());
        HealthManager.INSTANCE.pauseTimer();
    }
}
