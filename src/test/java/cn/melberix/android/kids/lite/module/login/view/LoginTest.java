/*
 * Drives login from the parent tab through the real screens against the server replacement that
 * TestServer provides. parentTab starts the app from the launcher, agrees to the privacy terms,
 * closes the first-start guide and shows the parent tab; the static helpers are shared with other
 * tests, such as the account and course ones. MelbeRixAccount's test hooks play the outside world:
 * peekCaptcha reads the code sent to a phone, setWeChatUser puts a WeChat account on the device,
 * and scanQrCode scans a shown code. Every test starts from a cleared store, so the privacy dialog
 * and the guide show again each time.
 */
package cn.melberix.android.kids.lite.module.login.view;

import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.Router;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.splash.SplashActivity;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.views.SimpleDialog;
import cn.melberix.android.kids.lite.web.CommonWebActivity;

/** Login from the parent tab against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestServer {
    @Before
    public void firstRun() {
        // Without this, terms agreed or a guide seen in an earlier test would skip the dialogs
        // that parentTab waits for.
        KeyValueStore.getInstance().clear();
    }


    /** The app started from the launcher, the privacy terms agreed, on the parent tab. */
    public static MainActivity parentTab() {
        // A launcher intent for the splash screen, the way the system starts the app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.melberix.android.kids.lite", SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The privacy dialog may show only after the splash screen's own work, so this waits for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm));
        MainActivity main = next(splash, MainActivity.class);
        closeMainGuide();
        tapOn(main, R.id.tab_parent);
        return main;
    }

    /** Closes the guide to the current course that a first start shows over the main screen, once it has grown in. */
    public static void closeMainGuide() {
        // The guide is tapped only once its close button exists; the idle then lets the XPopup
        // show animation run out before the tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_bg) != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(com.lxj.xpopup.XPopup.getAnimationDuration()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
    }

    /** Starts the activity the given one started last, and checks its class. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second next on the same activity sees
        // the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view with the given id as a person would (TestServer.tap). */
    public static void tapOn(Activity activity, int id) {
        // tap fails with an AssertionError when another window covers the view, as the QR-code
        // binding test shows.
        tap(activity.findViewById(id));
    }

    /**
     * Sets the text directly, without key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** From the parent tab's login entry to the login chooser. */
    public static LoginMainActivity openLogin(MainActivity main) {
        // The login entry is shown only while signed out; the assertion fails if a user is already
        // logged in.
        View login = main.findViewById(R.id.parent_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        tap(login);
        return next(main, LoginMainActivity.class);
    }

    public static void assertParentTabShows(MainActivity main, String nickname) {
        // The entry hides only after the login result reaches the parent tab; then the first child
        // shows the nickname and the second ends with the cached user's id.
        waitFor(() -> main.findViewById(R.id.parent_login).getVisibility() == View.GONE);
        ViewGroup info = main.findViewById(R.id.parent_baby_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(nickname, ((TextView) info.getChildAt(0)).getText().toString());
        assertTrue(((TextView) info.getChildAt(1)).getText().toString()
                .endsWith(String.valueOf(MelbeRixAccount.getCachedUserInfo().getId())));
    }

    /** Logs a user in by a code sent to the phone, from the parent tab's login chooser. */
    public static CaptchaActivity loginByPhone(MainActivity main, String phone) {
        LoginMainActivity chooser = openLogin(main);
        tapOn(chooser, R.id.iv_phone);
        CaptchaActivity captcha = next(chooser, CaptchaActivity.class);
        // The chooser finishes once it hands over to the code screen.
        assertTrue(chooser.isFinishing());
        return signInByCode(captcha, phone);
    }

    /** Sends a code to the phone from the code login screen, types it, ticks the agreement and logs in. */
    private static CaptchaActivity signInByCode(CaptchaActivity captcha, String phone) {
        type(captcha, R.id.et_account, phone);
        // A disabled code button means the code was requested, and only then does peekCaptcha have
        // a code for the phone.
        tapOn(captcha, R.id.tv_captcha);
        waitFor(() -> !captcha.findViewById(R.id.tv_captcha).isEnabled());
        type(captcha, R.id.et_pwd, MelbeRixAccount.peekCaptcha(phone));
        // The agreement is ticked before login; without it, login is refused with a toast (see the
        // next test).
        tapOn(captcha, R.id.cb_phone_agreement);
        tapOn(captcha, R.id.tv_login);
        waitFor(captcha::isFinishing);
        return captcha;
    }

    @Test
    public void newUserLogsInByPhoneCodeFromTheParentTab() {
        MainActivity main = parentTab();
        // A new phone number gets a nickname of "用户" plus its last four digits: 13912345678 gives
        // 用户5678.
        loginByPhone(main, "13912345678");
        assertTrue(MelbeRixAccount.isLogin());
        assertParentTabShows(main, "用户5678");
    }

    @Test
    public void phoneCodeLoginRefusesABadPhoneAWrongCodeAndAnUncheckedAgreement() {
        LoginMainActivity chooser = openLogin(parentTab());
        tapOn(chooser, R.id.iv_phone);
        CaptchaActivity captcha = next(chooser, CaptchaActivity.class);
        // 12345678901 is refused as a phone number with a toast, before any code is sent.
        type(captcha, R.id.et_account, "12345678901");
        tapOn(captcha, R.id.tv_captcha);
        assertEquals(captcha.getString(R.string.login_input_right_phone_num), ShadowToast.getTextOfLatestToast());

        type(captcha, R.id.et_account, "13912345679");
        tapOn(captcha, R.id.tv_captcha);
        waitFor(() -> !captcha.findViewById(R.id.tv_captcha).isEnabled());
        String code = MelbeRixAccount.peekCaptcha("13912345679");
        type(captcha, R.id.et_pwd, code);
        tapOn(captcha, R.id.tv_login);
        // A correct code with the agreement unticked is refused with the agreement toast.
        assertEquals(captcha.getString(R.string.cm_privacy_agreement), ShadowToast.getTextOfLatestToast());

        tapOn(captcha, R.id.cb_phone_agreement);
        // Picks whichever of 000000 and 111111 differs from the real code, so the code typed is
        // always wrong.
        type(captcha, R.id.et_pwd, code.equals("000000") ? "111111" : "000000");
        tapOn(captcha, R.id.tv_login);
        waitFor(() -> captcha.getString(R.string.login_check_num_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MelbeRixAccount.isLogin());
        assertFalse(captcha.isFinishing());
        // A refused login starts no other screen.
        assertNull(shadowOf(captcha).getNextStartedActivity());
    }

    /** The account screen reached from the parent tab's login chooser, with account and password typed. */
    public static AccountLoginActivity accountLogin(MainActivity main, String account, String password) {
        LoginMainActivity chooser = openLogin(main);
        tapOn(chooser, R.id.iv_account);
        AccountLoginActivity login = next(chooser, AccountLoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_pwd, password);
        return login;
    }

    @Test
    public void userLogsInByAccountAndPasswordFromTheParentTab() {
        MainActivity main = parentTab();
        AccountLoginActivity login = accountLogin(main, "rocket001", "Rocket2024");
        tapOn(login, R.id.et_account);
        // The agreement box on this screen is cb_account_agreement, not the chooser's
        // cb_agreement.
        assertTrue(login.findViewById(R.id.et_account).isFocused()); // a tap puts the cursor there for typing
        tapOn(login, R.id.cb_account_agreement);
        tapOn(login, R.id.tv_login);

        waitFor(login::isFinishing);
        assertTrue(MelbeRixAccount.isLogin());
        assertParentTabShows(main, "小火箭");
    }

    @Test
    public void accountLoginRefusesAnUncheckedAgreementAndAWrongPasswordAndSendsAWeakOneToReset() {
        MainActivity main = parentTab();
        // The seed's password is Rocket2024, so Rocket2025 is wrong; the first attempt is refused
        // for the unticked agreement before any check of the password.
        AccountLoginActivity login = accountLogin(main, "rocket001", "Rocket2025");
        tapOn(login, R.id.tv_login);
        assertEquals(login.getString(R.string.cm_privacy_agreement), ShadowToast.getTextOfLatestToast());

        tapOn(login, R.id.cb_account_agreement);
        tapOn(login, R.id.tv_login);
        waitFor(() -> login.getString(R.string.login_pasw_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MelbeRixAccount.isLogin());
        assertFalse(login.isFinishing());

        type(login, R.id.et_account, "moon003");
        // moon003 logs in with a weak password, and the dialog that follows cannot be cancelled;
        // its positive button opens the account screen aimed at RESET_PWD and finishes the login
        // screen.
        type(login, R.id.et_pwd, "12345678");
        tapOn(login, R.id.tv_login);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleDialog);
        assertTrue(MelbeRixAccount.isLogin());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ftv_positive));
        Intent reset = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("RESET_PWD", reset.getStringExtra("TARGET"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void chooserOpensFromTheCourseTabAndANeedLoginLinkAndItsLinksOpenTheProtocols() {
        MainActivity main = parentTab();
        tapOn(main, R.id.tab_course);
        // Signed out, this course tab view opens the login chooser.
        tapOn(main, R.id.fragment_course_bound1);
        LoginMainActivity chooser = next(main, LoginMainActivity.class);
        TextView text = chooser.findViewById(R.id.tv_agreement);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The agreement text holds three links; the second, at index 1, opens the privacy protocol
        // in the common web screen.
        assertEquals(3, links.length);
        links[1].onClick(text);
        Intent web = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("privacyProtocol"));

        // A route with needlogin=true, made while nobody is signed in, also opens the chooser.
        Router.INSTANCE.route(main, Uri.parse("melberix://rocket/account?needlogin=true"), null);
        next(main, LoginMainActivity.class);
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndWeChatAndANewWeChatUserBindsAPhone() {
        MainActivity main = parentTab();
        LoginMainActivity chooser = openLogin(main);
        tapOn(chooser, R.id.constraint_wx);
        // With the agreement unticked, WeChat login is refused before WeChat is checked.
        assertEquals(chooser.getString(R.string.cm_privacy_agreement), ShadowToast.getTextOfLatestToast());
        tapOn(chooser, R.id.cb_agreement);
        tapOn(chooser, R.id.constraint_wx);
        // No WeChat user is set yet, so the app reports WeChat as not installed.
        waitFor(() -> chooser.getString(R.string.login_install_wx_first).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MelbeRixAccount.isLogin());

        // With a WeChat account that no user is bound to, the app moves on to binding a phone; the
        // new user's nickname follows the phone rule, 13700000001 giving 用户0001.
        MelbeRixAccount.setWeChatUser("wx-new-201");
        tapOn(chooser, R.id.constraint_wx);
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        BindPhoneActivity bind = next(chooser, BindPhoneActivity.class);
        type(bind, R.id.et_account, "13700000001");
        tapOn(bind, R.id.tv_captcha);
        waitFor(() -> !bind.findViewById(R.id.tv_captcha).isEnabled());
        type(bind, R.id.et_pwd, MelbeRixAccount.peekCaptcha("13700000001"));
        tapOn(bind, R.id.tv_login);
        waitFor(bind::isFinishing);
        assertTrue(chooser.isFinishing());
        assertParentTabShows(main, "用户0001");
        // Set back to null, the state the other tests start from.
        MelbeRixAccount.setWeChatUser(null);
    }

    @Test
    public void scanningTheQrCodeLogsInTheUserBoundToThatWeChat() {
        MainActivity main = parentTab();
        LoginMainActivity chooser = openLogin(main);
        tapOn(chooser, R.id.cb_agreement);
        tapOn(chooser, R.id.iv_scan);
        // The scan is made only once the QR code image has been drawn into the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr)).getDrawable() != null);
        // wx-sun004 is bound to the seed's user 小太阳, so the scan logs that user in.
        assertTrue(MelbeRixAccount.scanQrCode("wx-sun004"));
        waitFor(chooser::isFinishing);
        assertParentTabShows(main, "小太阳");
    }

    @Test
    public void anUnknownAccountIsOfferedWeChatRegistration() {
        MainActivity main = parentTab();
        AccountLoginActivity login = accountLogin(main, "nobody01", "Nobody2024");
        tapOn(login, R.id.cb_account_agreement);
        tapOn(login, R.id.tv_login);
        // An unknown account leads to a dialog that offers WeChat registration.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_register) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_register));
        Intent again = shadowOf(login).getNextStartedActivity();
        // Registration reopens the chooser with autoLogin "2", and the login screen finishes.
        assertEquals("2", again.getStringExtra("autoLogin"));
        assertTrue(login.isFinishing());

        MelbeRixAccount.setWeChatUser("wx-new-202");
        // Started with that intent and a WeChat user present, the chooser goes to phone binding
        // without a tap.
        LoginMainActivity chooser = Robolectric.buildActivity(LoginMainActivity.class, again).setup().get();
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        next(chooser, BindPhoneActivity.class);
        MelbeRixAccount.setWeChatUser(null);
    }

    @Test
    public void afterAPhoneLoginTheUserBindsWeChatByQrCodeButNotOneBoundElsewhere() {
        CaptchaActivity captcha = loginByPhone(parentTab(), "13700000003");
        // After a login with a new phone number, the code screen leads on to binding WeChat by QR
        // code.
        BindWeChatByCodeActivity bindWx = next(captcha, BindWeChatByCodeActivity.class);
        ImageView qr = bindWx.findViewById(R.id.iv_code);
        waitFor(() -> qr.getDrawable() != null);
        // wx-sun004 already belongs to another user, so the binding is refused in a dialog.
        assertTrue(MelbeRixAccount.scanQrCode("wx-sun004"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString()
                .contains("已绑定其他账号"));
        // the dialog covers the screen: the refresh under it takes no tap until it is closed
        assertTrue(assertThrows(AssertionError.class, () -> tapOn(bindWx, R.id.ll_refresh)).getMessage().contains("is under the window"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));

        // Clearing the image lets the wait below see the refreshed code rather than the one
        // already shown.
        qr.setImageDrawable(null);
        tapOn(bindWx, R.id.ll_refresh);
        waitFor(() -> qr.getDrawable() != null);
        // A WeChat account bound to nobody binds, and the screen finishes with the success toast.
        assertTrue(MelbeRixAccount.scanQrCode("wx-new-203"));
        waitFor(bindWx::isFinishing);
        assertEquals(bindWx.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordResetsItByPhoneCodeAndRefusesAWrongCode() {
        MainActivity main = parentTab();
        // The password typed here is the one the reset sets, so the same login screen can sign in
        // after the reset.
        AccountLoginActivity login = accountLogin(main, "13800000002", "Star2024new");
        tapOn(login, R.id.ftv_forget_password);
        ResetPwdActivity reset = next(login, ResetPwdActivity.class);
        type(reset, R.id.et_account, "13800000002");
        tapOn(reset, R.id.tv_captcha);
        // The reset screen gives no disabled-button sign to wait for, so the wait is on the code
        // that the server replacement issued.
        waitFor(() -> MelbeRixAccount.peekCaptcha("13800000002") != null);
        String code = MelbeRixAccount.peekCaptcha("13800000002");
        type(reset, R.id.et_pwd, "Star2024new");
        // As in the code login, the code typed is always the wrong one of 000000 and 111111.
        type(reset, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tapOn(reset, R.id.tv_reset);
        waitFor(() -> reset.getString(R.string.verification_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_code, code);
        tapOn(reset, R.id.tv_reset);
        waitFor(reset::isFinishing);

        // Back on the login screen, which still holds the account and new password, the test ticks
        // the agreement and logs in as 小星星.
        tapOn(login, R.id.cb_account_agreement);
        tapOn(login, R.id.tv_login);
        waitFor(login::isFinishing);
        assertParentTabShows(main, "小星星");
    }

    @Test
    public void fromTheCoursePathALoginReturnsToTheMainScreen() {
        parentTab();
        LoginMainActivity chooser = Robolectric.buildActivity(LoginMainActivity.class,
                new Intent().putExtra("from_type", LoginMainActivity.FROM_COURSE_PATH)).setup().get();
        tapOn(chooser, R.id.iv_phone);
        CaptchaActivity captcha = next(chooser, CaptchaActivity.class);
        // The chooser passes its from_type on to the code screen.
        assertEquals(LoginMainActivity.FROM_COURSE_PATH, captcha.getIntent().getIntExtra("from_type", -1));
        signInByCode(captcha, "13700000004");
        java.util.List<String> started = new java.util.ArrayList<>();
        // Drains every intent the code screen started, since the main screen need not be the first
        // of them.
        for (Intent i; (i = shadowOf(captcha).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(MainActivity.class.getName()));
    }

    @Test
    public void withWeChatOnTheDeviceTheBindScreenBindsItAndRefusesOneBoundElsewhere() {
        MainActivity main = parentTab();
        loginByPhone(main, "13700000005");
        MelbeRixAccount.setWeChatUser("wx-sun004");
        // Opened from the main screen, so next reads the intent from there.
        BindWeChatActivity.start(main);
        BindWeChatActivity bind = next(main, BindWeChatActivity.class);
        // wx-sun004 is bound to another user, so binding is refused with the tips dialog, which is
        // closed before the next try.
        tapOn(bind, R.id.ftv_bind_wx);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));

        MelbeRixAccount.setWeChatUser("wx-new-205");
        // A WeChat account bound to nobody binds, the screen finishes and the success toast shows.
        tapOn(bind, R.id.ftv_bind_wx);
        waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        MelbeRixAccount.setWeChatUser(null);
    }
}
