/*
 * Robolectric tests of the launcher start. launch() sets up SplashActivity from a launcher intent
 * and idles until either a dialog appears or the splash has started another activity. Before each
 * test the key-value store is cleared, so every test begins with no stored privacy answer. The
 * tests check four paths: agreeing stores version 1.1.0 and opens MainActivity, an already stored
 * 1.1.0 skips the dialog, cancelling finishes without storing, and each of the three links opens
 * SystemWebActivity.
 */
package cn.melberix.android.kids.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.main.view.PrivacyAgreementDialog;
import cn.melberix.android.kids.lite.module.splash.SplashActivity;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.web.SystemWebActivity;

/** The app's start from the launcher: splash, privacy gate, main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts SplashActivity as the launcher does and waits for its first-run work. */
    static ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.melberix.android.kids.lite", SplashActivity.class.getName());
        // setup() takes the activity through creation until it is resumed and visible.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // The wait ends on whichever comes first: the first-run dialog or a started activity. peek
        // leaves the started intent in place so the tests can still take it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                || shadowOf(splash.get()).peekNextStartedActivity() != null);
        return splash;
    }

    /** The store outlives each test's Application, so each test starts from no stored answer. */
    @Before
    public void forgetStoredAnswers() {
        KeyValueStore.getInstance().clear();
    }

    /**
     * This fails the test unless the newest dialog is a PrivacyAgreementDialog that is showing.
     */
    private static PrivacyAgreementDialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        assertTrue(dialog.isShowing());
        return (PrivacyAgreementDialog) dialog;
    }

    @Test
    public void firstStartAsksForThePrivacyAgreementAndAgreeOpensTheMainScreen() {
        ActivityController<SplashActivity> splash = launch();
        PrivacyAgreementDialog dialog = privacyDialog();

        TestServer.tap(dialog.findViewById(R.id.privacy_confirm));
        // Idling the main looper runs the work posted by the tap, such as storing the answer and
        // starting the next activity, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // With "1.0.0" as the fallback, an absent answer reads as 1.0.0, so only a real stored
        // agreement gives 1.1.0.
        assertEquals("1.1.0", KeyValueStore.getInstance().getString("agree_privacy_version", "1.0.0"));
        // getNextStartedActivity takes the intent out of the queue, unlike the peek in launch().
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() {
        // With the agreed version already stored, the splash starts MainActivity without showing
        // the dialog.
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
        ActivityController<SplashActivity> splash = launch();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the very intent the splash started, so any extras carry over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = main.findViewById(R.id.vp_center);
        // The home pager has three pages and opens on the course page.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(MainActivity.COURSE_INDEX, pages.getCurrentItem());
    }

    @Test
    public void cancelFinishesWithoutAgreeing() {
        ActivityController<SplashActivity> splash = launch();
        TestServer.tap(privacyDialog().findViewById(R.id.privacy_cancel));

        assertTrue(splash.get().isFinishing());
        // Cancelling leaves the store empty, so the fallback comes back.
        assertEquals("1.0.0", KeyValueStore.getInstance().getString("agree_privacy_version", "1.0.0"));
    }

    @Test
    public void eachProtocolLinkOpensTheSystemWebPage() {
        ActivityController<SplashActivity> splash = launch();
        TextView text = privacyDialog().findViewById(R.id.privacy_click_des);
        // These are all clickable spans over the whole dialog text, and exactly three are
        // expected.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        String[] pages = {"userserviceProtocol", "privacyProtocol", "childrenPrivacyProtectProtocol"};
        // The i-th link is matched to pages[i], so the spans must come back in that order.
        for (int i = 0; i < 3; i++) {
            links[i].onClick(text);
            // Each click's intent is taken from the queue here, so the next pass reads the next
            // link's intent.
            Intent web = shadowOf((Activity) splash.get()).getNextStartedActivity();
            assertEquals(SystemWebActivity.class.getName(), web.getComponent().getClassName());
            // The page name must appear somewhere in the extras bundle, whether as a key or a
            // value.
            assertTrue(web.getExtras().toString().contains(pages[i]));
        }
    }
}
