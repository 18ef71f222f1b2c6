/*
 * Drives the screens behind MainActivity's parent tab against the test server, logging in by
 * account or by phone code through LoginTest's helpers. Most entries sit behind a parent check
 * dialog that shows two numbers and takes their product, typed on its digit keys. openChecked taps
 * an entry and answers the check; the hub, settings, orders, profile and scan screens are then
 * taken from the next started intent. freshStart clears stored values and the dialog's static
 * state before each test, so every test meets the check anew. Account changes are checked on
 * screen and through MelbeRixAccount's cached user and captcha lookup.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static cn.melberix.android.kids.lite.module.login.view.LoginTest.accountLogin;
import static cn.melberix.android.kids.lite.module.login.view.LoginTest.tapOn;
import static cn.melberix.android.kids.lite.module.login.view.LoginTest.loginByPhone;
import static cn.melberix.android.kids.lite.module.login.view.LoginTest.next;
import static cn.melberix.android.kids.lite.module.login.view.LoginTest.parentTab;
import static cn.melberix.android.kids.lite.module.login.view.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.databinding.RunningCheckBinding;
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity;
import cn.melberix.android.kids.lite.module.login.view.AccountLoginActivity;
import cn.melberix.android.kids.lite.module.course.model.Link;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.math.view.InteractiveActivity;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.views.FontTextInputLayout;
import cn.melberix.android.kids.lite.views.SimpleToolbar;
import com.king.zxing.CaptureHelper;
import com.king.zxing.OnCaptureCallback;
import com.melberix.interact_video.interact.InteractVideoView;

/** The parent centre from the parent tab with the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ParentCentreTest extends TestServer {
    /** Each test is a fresh start of the app: no parent check passed yet in this process. */
    @Before
    public void freshStart() throws Exception {
        // Clearing the key-value store keeps a login or setting from one test out of the next.
        KeyValueStore.getInstance().clear();
        // ValidatorDialog keeps its last show time and showing flag in static fields that outlive
        // a test. Resetting them by reflection makes the next guarded entry ask again.
        Field lastShown = ValidatorDialog.class.getDeclaredField("lastShownTime");
        lastShown.setAccessible(true);
        lastShown.setLong(null, 0L);
        Field showing = ValidatorDialog.class.getDeclaredField("isShowing");
        showing.setAccessible(true);
        showing.setBoolean(null, false);
    }

    /**
     * Opens the parent tab, logs in with account and password, runs pending main-thread work, then
     * drops the screens the login started.
     */
    static MainActivity loggedIn(String account, String password) {
        MainActivity main = parentTab();
        signIn(accountLogin(main, account, password));
        shadowOf(Looper.getMainLooper()).idle();
        return skipStarted(main);
    }

    /** Ticks the agreement on the account login screen and logs in. */
    private static void signIn(AccountLoginActivity login) {
        // The agreement box is ticked before login is tapped.
        tapOn(login, R.id.cb_account_agreement);
        tapOn(login, R.id.tv_login);
        // The login screen finishing marks a completed login.
        waitFor(login::isFinishing);
    }

    /** The parent tab of a user logged in by a code sent to the phone. */
    private static MainActivity phoneUser(String phone) {
        MainActivity main = parentTab();
        loginByPhone(main, phone);
        return skipStarted(main);
    }

    /** Drops the screens started so far. */
    private static MainActivity skipStarted(MainActivity main) {
        // Each call removes one started intent, and the loop stops at the first null, leaving none
        // queued.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the WeChat binding offer after the login
        }
        return main;
    }

    /**
     * The parent check is recognised as the latest dialog, showing and holding tv_first.
     */
    static Dialog parentCheck() {
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertNotNull(gate.findViewById(R.id.tv_first));
        return gate;
    }

    /**
     * Returns the product of the two shown numbers, for example 7 and 8 give 56, which is the
     * answer the check accepts.
     */
    static int sum(Dialog gate) {
        return Integer.parseInt(((TextView) gate.findViewById(R.id.tv_first)).getText().toString())
                * Integer.parseInt(((TextView) gate.findViewById(R.id.tv_second)).getText().toString());
    }

    /**
     * Types the value one digit at a time: each char minus '0' indexes the key ids, so 56 taps
     * num_5 then num_6. Only non-negative values can be typed this way.
     */
    static void answer(Dialog gate, int value) {
        int[] keys = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
                R.id.num_7, R.id.num_8, R.id.num_9};
        for (char c : String.valueOf(value).toCharArray()) tap(gate.findViewById(keys[c - '0']));
        // 600 ms of looper time lets the dialog's delayed reaction to the typed answer run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Opens a parent-tab entry behind the parent check, answering the sum. */
    static void openChecked(MainActivity main, int entry) {
        tap(main.findViewById(entry));
        Dialog gate = parentCheck();
        answer(gate, sum(gate));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given text exactly.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The hub must be started with TARGET set to account_manage.
     */
    static AccountManagerActivity hub(MainActivity main) {
        AccountManagerActivity hub = next(main, AccountManagerActivity.class);
        assertEquals("account_manage", hub.getIntent().getStringExtra("TARGET"));
        return hub;
    }

    /** The account hub the parent tab started, once it shows the given text. */
    private static AccountManagerActivity hubShowing(MainActivity main, String text) {
        AccountManagerActivity hub = hub(main);
        // The hub's content comes from the server, so the test waits for the expected text to
        // appear.
        waitFor(() -> shows(hub.findViewById(R.id.fr_content), text));
        return hub;
    }

    /** The account hub opened from the parent tab behind the parent check, once it shows the given text. */
    private static AccountManagerActivity openHub(MainActivity main, String text) {
        // parent_entry_2 is the account hub entry, behind the parent check.
        openChecked(main, R.id.parent_entry_2);
        AccountManagerActivity hub = hubShowing(main, text);
        // Taps the guide's parent until guide_phone_text is gone, which covers a guide needing one
        // tap, two taps or none.
        for (View guide; (guide = hub.findViewById(R.id.guide_phone_text)) != null; ) {
            tap((View) guide.getParent()); // the first visit's guide over the hub goes at a tap or two
        }
        return hub;
    }

    /** Sends a code to the phone from the screen's send button and types it in. */
    private static void enterCode(Activity screen, String phone) {
        tap(screen.findViewById(R.id.tv_send_code));
        // peekCaptcha gives the code issued for the phone, or null until one has been sent.
        waitFor(() -> MelbeRixAccount.peekCaptcha(phone) != null);
        ((TextView) screen.findViewById(R.id.et_verification_code)).setText(MelbeRixAccount.peekCaptcha(phone));
    }

    /** The view with the given id in the latest dialog, once that dialog shows it. */
    private static View dialogView(int id) {
        // Dialogs may open after a delay, so this waits until the latest one contains the id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static SettingActivity settings(MainActivity main) {
        // parent_entry_6 opens settings directly, without a parent check.
        tap(main.findViewById(R.id.parent_entry_6));
        return next(main, SettingActivity.class);
    }

    @Test
    public void theParentCheckRefusesAWrongSumThenOpensTheAccountHubForFiveMinutes() {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        tap(main.findViewById(R.id.parent_entry_2));
        Dialog gate = parentCheck();
        int right = sum(gate);
        // Types a wrong answer. A one-digit product gets right % 9 + 1, so 8 gives 9 and 9 gives
        // 1; a larger one gets right + 1, so 56 gives 57.
        answer(gate, right < 10 ? right % 9 + 1 : right + 1);
        assertTrue(gate.isShowing());
        // The wrong answer keeps the dialog open and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // The numbers are read again because the check may show new ones after a wrong answer.
        answer(gate, sum(gate));
        assertFalse(gate.isShowing());
        AccountManagerActivity first = hubShowing(main, "rocket001");
        View root = first.findViewById(R.id.fr_content);
        // The hub shows the bound phone masked as 138****0001, and also 100001.
        assertTrue(shows(root, "138****0001"));
        assertTrue(shows(root, "100001"));

        first.onBackPressed(); // back to the parent tab
        tap(main.findViewById(R.id.parent_entry_2));
        // A second tap right after passing the check opens the hub with no check dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        hub(main);
    }

    @Test
    public void weChatIsBoundFromTheHubAndUnbindIsRefusedAfterAPurchase() {
        AccountManagerActivity hub = openHub(loggedIn("rocket001", "Rocket2024"), "rocket001");
        // The WeChat identity given to MelbeRixAccount is used for the bind; it is cleared before
        // the unbind attempt.
        MelbeRixAccount.setWeChatUser("wx-rocket-301");
        tap(hub.findViewById(R.id.ll_wechat));
        waitFor(() -> hub.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast()));
        MelbeRixAccount.setWeChatUser(null);
        tap(hub.findViewById(R.id.ll_wechat));
        // This account has a purchase, so the unbind is refused with the
        // unbind_wechat_for_purchased toast.
        assertEquals(hub.getString(R.string.unbind_wechat_for_purchased), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatUnbindsFromTheHubWhenNothingWasBought() {
        // For this phone user with nothing bought, unbinding asks for confirmation and then
        // succeeds.
        AccountManagerActivity hub2 = openHub(phoneUser("13800000004"), "138****0004");
        tap(hub2.findViewById(R.id.ll_wechat));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        waitFor(() -> hub2.getString(R.string.wechat_unbinded).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordInTheHubRefusesAPhoneOtherThanTheBoundOneAndResetsByCode() {
        AccountManagerActivity hub = openHub(loggedIn("rocket001", "Rocket2024"), "rocket001");
        tap(hub.findViewById(R.id.iv_password_arrow));
        tap(hub.findViewById(R.id.tv_forget_pwd));
        FontTextInputLayout phone = hub.findViewById(R.id.et_phone_num);
        phone.getEtContent().setText("13900000001");
        tap(hub.findViewById(R.id.tv_send_code));
        // A phone other than the bound one is refused with a toast, and no code is issued for it.
        assertEquals(hub.getString(R.string.need_bind_phone_send_code), ShadowToast.getTextOfLatestToast());
        assertNull(MelbeRixAccount.peekCaptcha("13900000001"));

        phone.getEtContent().setText("13800000001");
        enterCode(hub, "13800000001");
        // The new password may equal the old one; the reset still finishes the hub and logs the
        // user out.
        typeIn(hub, R.id.tv_new_pwd, "Rocket2024");
        tap(hub.findViewById(R.id.tv_reset));
        waitFor(hub::isFinishing);
        assertFalse(MelbeRixAccount.isLogin());
    }

    @Test
    public void childProfileKeepsTwentyCharactersOfANicknameAndSavesIt() {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        openChecked(main, R.id.parent_baby_info);
        BabyDetailActivity baby = next(main, BabyDetailActivity.class);
        TextView nickname = baby.findViewById(R.id.activity_baby_detail_bound4);
        // 25 characters are typed in, and the field keeps the first 20.
        nickname.setText("小火箭小火箭小火箭小火箭小火箭小火箭小火箭小火箭小");
        assertEquals("小火箭小火箭小火箭小火箭小火箭小火箭小火", nickname.getText().toString());
        View boy = baby.findViewById(R.id.avatar_boy_indicator), girl = baby.findViewById(R.id.avatar_girl_indicator);
        tap(boy);
        // Selected and unselected states are read from the drawable resource each indicator
        // background was created from.
        assertEquals(R.drawable.selector_selected_indicator, shadowOf(boy.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selector_unselected_indicator, shadowOf(girl.getBackground()).getCreatedFromResId());
        tap(girl);
        // Submitting the date picker with its preset value gives 2014-01-01.
        tap(baby.findViewById(R.id.baby_birth_bg));
        tap(dialogView(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(baby.getWindow().getDecorView(), "2014-01-01"));
        tap(baby.findViewById(R.id.btn_save));
        waitFor(() -> baby.getString(R.string.save_success_prompt).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shows(main.findViewById(R.id.parent_baby_info), "小火箭小火箭小火箭小火箭小火箭小火箭小火"));
        assertEquals("小火箭小火箭小火箭小火箭小火箭小火箭小火", MelbeRixAccount.getCachedUserInfo().getNickname());
        // Sex reads 0 because the girl indicator was tapped last.
        assertEquals(0, MelbeRixAccount.getCachedUserInfo().getSex());
        java.util.Calendar born = java.util.Calendar.getInstance();
        // The birthday is held in seconds, so it is multiplied by 1000 to give Calendar
        // milliseconds.
        born.setTimeInMillis(MelbeRixAccount.getCachedUserInfo().getBirthday() * 1000);
        assertEquals(2014, born.get(java.util.Calendar.YEAR));
    }

    @Test
    public void ordersListThePurchaseAndOpenItsDetail() {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        openChecked(main, R.id.parent_entry_3);
        MineOrderActivity orders = next(main, MineOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // The list fills from the server, so the test waits for exactly one order.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(list, "编程进阶 L1"));
        tap(list.getChildAt(0));
        OrderDetailActivity detail = next(orders, OrderDetailActivity.class);
        // The detail screen receives the purchase's package id, 5001.
        assertEquals(5001L, detail.getIntent().getLongExtra("purchased_packageid", 0));
        waitFor(() -> shows(detail.getWindow().getDecorView(), "星星老师"));
    }

    @Test
    public void settingsLogOutAndTheParentTabOffersLoginAgain() {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        SettingActivity setting = settings(main);
        // Logout asks for confirmation; confirming finishes settings and logs out, and the tab
        // then shows its login view.
        tap(setting.findViewById(R.id.tv_login_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        assertTrue(setting.isFinishing());
        assertFalse(MelbeRixAccount.isLogin());
        waitFor(() -> main.findViewById(R.id.parent_login).getVisibility() == View.VISIBLE);
    }

    static void typeIn(Activity activity, int id, String text) {
        ((FontTextInputLayout) activity.findViewById(id)).getEtContent().setText(text);
    }

    @Test
    public void modifyingThePasswordRefusesAWrongOldOneThenLogsOutForTheNewOne() {
        MainActivity main = loggedIn("comet005", "Comet2024");
        AccountManagerActivity hub = openHub(main, "comet005");
        tap(hub.findViewById(R.id.iv_password_arrow));
        typeIn(hub, R.id.et_old_pwd, "Comet2099");
        typeIn(hub, R.id.et_new_pwd, "Comet2025x");
        typeIn(hub, R.id.et_confirm_pwd, "Comet2025x");
        tap(hub.findViewById(R.id.tv_save));
        // A wrong old password only toasts, and the user stays logged in.
        waitFor(() -> hub.getString(R.string.old_password_wrong_tips).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MelbeRixAccount.isLogin());

        typeIn(hub, R.id.et_old_pwd, "Comet2024");
        tap(hub.findViewById(R.id.tv_save));
        // A successful change finishes the hub and logs out; logging in with the new password must
        // then work.
        waitFor(hub::isFinishing);
        assertFalse(MelbeRixAccount.isLogin());
        waitFor(() -> main.findViewById(R.id.parent_login).getVisibility() == View.VISIBLE);
        signIn(accountLogin(main, "comet005", "Comet2025x"));
        assertTrue(MelbeRixAccount.isLogin());
    }

    @Test
    public void faqOpensWithTheAccountTokenAndAboutShowsTheVersion() {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        tap(main.findViewById(R.id.parent_entry_4));
        FAQActivity faq = next(main, FAQActivity.class);
        // The FAQ screen gets its page URL and the account token as extras.
        assertEquals("https://help.example/kids/faq", faq.getIntent().getStringExtra("url"));
        assertEquals(MelbeRixAccount.getAccountToken(), faq.getIntent().getStringExtra("key_title_token"));
        faq.onBackPressed();

        SettingActivity setting = settings(main);
        tap(setting.findViewById(R.id.about_bg));
        AboutActivity about = next(setting, AboutActivity.class);
        assertTrue(shows(about.getWindow().getDecorView(),
                String.format(about.getString(R.string.about_app_version_prompt), "1.2.5")));
    }

    @Test
    public void aPhoneUserSetsAnAccountNameThenAPassword() {
        AccountManagerActivity hub = openHub(phoneUser("13800000002"), "138****0002");
        // The phone user sets an account name here; setting_pwd_text then leads to the password
        // step, whose save_text is waited for.
        tap(hub.findViewById(R.id.setting_account_entry));
        typeIn(hub, R.id.et_account, "star002x");
        tap(hub.findViewById(R.id.setting_pwd_text));
        waitFor(() -> hub.findViewById(R.id.save_text) != null);
        typeIn(hub, R.id.et_pwd, "Star2024x");
        tap(hub.findViewById(R.id.save_text));
        // Saving opens a confirm dialog; once it is confirmed, the hub shows the new name and the
        // user stays logged in.
        tap(dialogView(R.id.btn_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(hub.findViewById(R.id.fr_content), "star002x"));
        assertTrue(MelbeRixAccount.isLogin());
    }

    @Test
    public void anAccountWithoutAPhoneBindsOneByCode() {
        MainActivity main = loggedIn("nova006", "Nova2024x");
        AccountManagerActivity hub = openHub(main, "nova006");
        tap(hub.findViewById(R.id.bind_phone_entry));
        // The phone field is a FontTextInputLayout, so it is filled through typeIn.
        typeIn(hub, R.id.et_phone_num, "13600000006");
        enterCode(hub, "13600000006");
        tap(hub.findViewById(R.id.tv_complete));
        waitFor(hub::isFinishing);
        assertEquals(hub.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        tapOn(main, R.id.parent_entry_2);
        // Reopening the hub by a plain tap, with no check answered, must show the new number
        // masked.
        hubShowing(main, "136****0006");
    }

    @Test
    public void settingsShowAndClearTheCacheAndTheHealthCheckCopiesItsResult() throws Exception {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        // mkdirs must create the course folder, so the cache starts without it.
        java.io.File math = new java.io.File(MathPaths.INSTANCE.getMathRootPath(), "2201");
        assertTrue(math.mkdirs());
        // 1572864 bytes is 1.5 × 1048576, so settings must report the cache as 1.50MB.
        java.nio.file.Files.write(new java.io.File(math, "video.mp4").toPath(), new byte[1572864]);
        SettingActivity setting = settings(main);
        TextView size = setting.findViewById(R.id.cache_size_text);
        assertEquals("1.50MB", size.getText().toString());
        tap(setting.findViewById(R.id.clear_cache));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.clear_cache_confirm));
        waitFor(() -> setting.getString(R.string.setting_clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the size reads 0.00MB and the course folder is gone.
        assertEquals("0.00MB", size.getText().toString());
        assertFalse(math.exists());

        // with WeChat installed, the share button copies the check result for pasting there
        PackageInfo weChat = new PackageInfo();
        // A package named com.tencent.mm makes WeChat count as installed.
        weChat.packageName = "com.tencent.mm";
        shadowOf(setting.getPackageManager()).installPackage(weChat);
        tap(setting.findViewById(R.id.health_code_bg));
        RunningCheckActivity check = next(setting, RunningCheckActivity.class);
        tap(check.findViewById(R.id.share_to_we_chat_text));
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast(check.getString(R.string.running_check_has_copy)));
        RunningCheckBinding binding = DataBindingUtil.findBinding(check.findViewById(R.id.check_result_bg));
        ClipboardManager clipboard = (ClipboardManager) check.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item must be exactly the check result text bound on screen.
        assertEquals(binding.checkResultText.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Hands a decoded QR payload to the scan screen's capture callback, as the camera does. */
    private static void scan(QRCodeActivity qr, String payload) throws Exception {
        // The capture helper keeps its callback in a private field. The field is read by
        // reflection and handed the payload as if the camera had decoded it, and it must return
        // true.
        MyCaptureFragment camera = (MyCaptureFragment) qr.getSupportFragmentManager().findFragmentById(R.id.fl_qr);
        Field callback = CaptureHelper.class.getDeclaredField("onCaptureCallback");
        callback.setAccessible(true);
        assertTrue(((OnCaptureCallback) callback.get(camera.getCaptureHelper())).onResultCallback(payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScannedLessonCodeOpensTheInteractiveVideoAndAnUnknownCodeIsRefused() throws Exception {
        SettingActivity setting = settings(parentTab());
        SimpleToolbar title = setting.findViewById(R.id.title_bar);
        // Two taps on the settings title open the QR scan screen.
        tap(title.getTvTitle());
        tap(title.getTvTitle());
        QRCodeActivity qr = next(setting, QRCodeActivity.class);
        String config = server.baseUrl() + "res/math/2202/itv/config.json";
        // A bare config URL and a JSON payload with mode GAME must both be refused. Resetting
        // toasts first makes each check see only its own toast.
        for (String unknown : new String[] {config, "{\"data\":\"" + config + "\",\"mode\":\"GAME\"}"}) {
            ShadowToast.reset();
            scan(qr, unknown);
            assertEquals(qr.getString(R.string.setting_scan_no_result), ShadowToast.getTextOfLatestToast());
        }
        // Refused codes leave the scanner open; its back button closes it.
        assertFalse(qr.isFinishing());
        tap(qr.findViewById(R.id.back_btn));
        assertTrue(qr.isFinishing());

        tap(title.getTvTitle());
        tap(title.getTvTitle());
        qr = next(setting, QRCodeActivity.class);

        // A JSON payload with mode VIDEO and the config URL closes the scanner and opens the
        // interactive lesson.
        scan(qr, "{\"data\":\"" + config + "\",\"mode\":\"VIDEO\"}");
        waitFor(qr::isFinishing);
        InteractiveActivity video = next(qr, InteractiveActivity.class);
        // The started lesson carries link 704.
        assertEquals("704", ((Link) video.getIntent().getParcelableExtra("KEY_LINK")).getId());
        waitFor(() -> find(video.getWindow().getDecorView(), InteractVideoView.class) != null);
    }

    @Test
    public void theCancelAccountScreenShowsTheServicePhoneAndGoesBack() {
        // The cancel screen is built directly from an explicit intent, with no login.
        LogoutAccountActivityV2 cancel = Robolectric.buildActivity(LogoutAccountActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), LogoutAccountActivityV2.class)).setup().get();
        assertTrue(shows(cancel.getWindow().getDecorView(), cancel.getString(R.string.cancel_account)));
        TextView phone = cancel.findViewById(R.id.phoneTv);
        assertEquals("客服电话：400-000-0000", phone.getText().toString());
        // Exactly one coloured span is set on the phone text.
        assertEquals(1, ((Spanned) phone.getText()).getSpans(0, phone.length(), ForegroundColorSpan.class).length);
        tap(cancel.findViewById(R.id.ivBack));
        assertTrue(cancel.isFinishing());
    }

    @Test
    public void withoutOrdersTheOrderPageOffersTheBuyPageWhoseBridgeNeedsWeChat() throws Exception {
        MainActivity main = phoneUser("13800000002");
        openChecked(main, R.id.parent_entry_3);
        MineOrderActivity orders = next(main, MineOrderActivity.class);
        // With no orders, btn_buy appears once the page has loaded.
        waitFor(() -> orders.findViewById(R.id.btn_buy) != null);
        tap(orders.findViewById(R.id.btn_buy));
        BuyClassActivity buy = next(orders, BuyClassActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView page = find(buy.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("https://buy.example/kids-buy/fork-plarform", shadowOf(page).getLastLoadedUrl());

        // The bridge's call is invoked as the buy page's script would invoke it; without WeChat
        // installed it answers with the no-installation toast.
        Object bridge = shadowOf(page).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "open_wechat_official_account", "{\"data\":\"rocket_kids\"}");
        assertEquals(buy.getString(R.string.wechat_no_installation_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoundPhoneChangesOnlyWithTheRightOldNumber() {
        MainActivity main = phoneUser("13600000007");
        AccountManagerActivity hub = openHub(main, "136****0007");
        tap(hub.findViewById(R.id.bind_phone_entry));
        // A wrong old number is typed first.
        typeIn(hub, R.id.et_old_phone, "13600000009");
        typeIn(hub, R.id.et_new_phone, "13600000008");
        tap(hub.findViewById(R.id.tv_send_code));
        // The send button becomes enabled again when the request is done, and no code is issued
        // for the new phone.
        waitFor(() -> hub.findViewById(R.id.tv_send_code).isEnabled());
        assertNull(MelbeRixAccount.peekCaptcha("13600000008"));

        typeIn(hub, R.id.et_old_phone, "13600000007");
        enterCode(hub, "13600000008");
        tap(hub.findViewById(R.id.tv_complete));
        waitFor(hub::isFinishing);
        tapOn(main, R.id.parent_entry_2);
        hubShowing(main, "136****0008");
    }

    @Test
    public void aPickedAvatarIsUploadedAndSavedToTheProfile() throws Exception {
        MainActivity main = loggedIn("rocket001", "Rocket2024");
        openChecked(main, R.id.parent_baby_info);
        BabyDetailActivity baby = next(main, BabyDetailActivity.class);
        tap(baby.findViewById(R.id.avatar));
        // The avatar tap starts the image picker for a result.
        Intent grid = shadowOf(baby).getNextStartedActivityForResult().intent;
        assertEquals(com.lzy.imagepicker.ui.ImageGridActivity.class.getName(), grid.getComponent().getClassName());

        java.io.File photo = new java.io.File(baby.getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            // An 8×8 PNG written to the cache dir is the picked photo.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.lzy.imagepicker.bean.ImageItem item = new com.lzy.imagepicker.bean.ImageItem();
        item.path = photo.getAbsolutePath();
        java.util.ArrayList<com.lzy.imagepicker.bean.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(item);
        // The result is delivered with request code 1004 and the picked items under
        // extra_result_items.
        shadowOf(baby).receiveResult(grid, 1004, new Intent().putExtra("extra_result_items", picked));
        // The upload is done once the cached avatar URL is non-empty.
        waitFor(() -> !MelbeRixAccount.getCachedUserInfo().getAvatar_url().isEmpty());
        assertEquals(baby.getString(R.string.upload_success_prompt), ShadowToast.getTextOfLatestToast());
        okhttp3.Request saved = new okhttp3.Request.Builder().url(MelbeRixAccount.getCachedUserInfo().getAvatar_url()).build();
        // The saved URL must serve the file: a plain GET answers 200.
        try (okhttp3.Response avatar = new okhttp3.OkHttpClient().newCall(saved).execute()) {
            assertEquals(200, avatar.code());
        }
    }

    @Test
    public void theDeliveryAddressIsPickedAndSaved() {
        AccountManagerActivity hub = openHub(loggedIn("rocket001", "Rocket2024"), "rocket001");
        // This account has no delivery address yet.
        assertEquals("", ((TextView) hub.findViewById(R.id.tv_delivery_address)).getText().toString()); // none yet
        tap(hub.findViewById(R.id.account_info_entry));
        assertEquals("", ((TextView) hub.findViewById(R.id.tv_delivery_area)).getText().toString());
        typeIn(hub, R.id.et_delivery_owner, "火箭妈妈");
        typeIn(hub, R.id.et_delivery_phone, "13800000001");
        ((TextView) hub.findViewById(R.id.et_detail_address)).setText("长安街1号");
        // Save stays disabled while no area has been picked.
        assertFalse(hub.findViewById(R.id.btn_save).isEnabled());
        tap(hub.findViewById(R.id.ll_content));
        // The first area picker is cancelled without choosing anything.
        tap(dialogView(R.id.tv_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub.findViewById(R.id.ll_content)); // opened again: each province with cities is listed once
        android.widget.NumberPicker provinces = (android.widget.NumberPicker)
                ((ViewGroup) dialogView(R.id.tv_complete).getRootView().findViewById(R.id.optionspicker)).getChildAt(0);
        // The first picker column lists the provinces.
        assertEquals(Arrays.asList("北京市", "上海市", "广东省"), Arrays.asList(provinces.getDisplayedValues()));
        // Completing with the preset choice picks 北京市, 北京市, 东城区, which the saved address starts
        // with.
        tap(dialogView(R.id.tv_complete));
        shadowOf(Looper.getMainLooper()).idle();
        tap(hub.findViewById(R.id.btn_save));
        waitFor(() -> shows(hub.findViewById(R.id.fr_content), "北京市北京市东城区长安街1号"));
    }
}
