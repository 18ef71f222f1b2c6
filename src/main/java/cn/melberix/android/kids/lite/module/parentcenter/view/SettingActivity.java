/*
 * Screen of switches, rows and dialogs that all hang off one data binding, set up in onCreate and
 * initView. Background music and smart loading are read once into the initial* fields and tracked
 * in bgmOn and intelligentLoadOn as the user toggles. They are written to PrefsHelper in finish
 * only if they changed, while eye shield and tablet look are saved the moment they flip. The
 * activity registers on EventBus in onCreate and unregisters in onDestroy, and in between
 * HomeEvent pauses or resumes the music. onStart refreshes the login button each time the screen
 * returns.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.Router;
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer;
import cn.melberix.android.kids.lite.common.ui.BaseActivity;
import cn.melberix.android.kids.lite.databinding.ActivitySettingBinding;
import cn.melberix.android.kids.lite.module.main.data.HomeEvent;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.parentcenter.model.EventTracker;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.ActivityOverlayManager;
import cn.melberix.android.kids.lite.common.display.ClickThrottle;
import cn.melberix.android.kids.lite.utils.DeviceUtils;
import cn.melberix.android.kids.lite.utils.FileCacheUtils;
import cn.melberix.android.kids.lite.utils.LogUploader;
import cn.melberix.android.kids.lite.utils.PrefsHelper;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SimpleToolbar.BackListener {

    private LogoutDialog logoutDialog;
    private ActivitySettingBinding binding;
    private EventTracker tracker;
    private ClearCacheDialog clearCacheDialog;
    /**
     * Startup values; finish compares them with bgmOn and intelligentLoadOn to decide whether to
     * write.
     */
    private boolean initialBgmOn;
    private boolean eyeShieldOn;
    private boolean initialLoadSwitch;

    /**
     * Lets onResume skip its music check on the first resume after onCreate.
     */
    private boolean firstResume = true;

    @Override
    protected int needPlayBgmResId() {
        // 0 means no music for this screen. onResume and switchBgm both stop early on 0, so
        // turning music off globally silences both handlers.
        if (!MainActivity.getBgmStatus()) {
            return 0;
        }
        return R.raw.main_audio;
    }

    @Override
    protected int getLayoutId() {
        // Returns -1; the content is set by DataBindingUtil.setContentView in onCreate.
        return -1;
    }

    private boolean intelligentLoadOn = true;
    private boolean bgmOn;

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        // The loader stays hidden until the clear-cache dialog reports that clearing has started.
        binding.loadView.hide();
        binding.aboutBg.setOnClickListener(this);
        binding.healthCodeBg.setOnClickListener(this);
        binding.logoutBg.setOnClickListener(this);

        tracker = new EventTracker();
        // Registered before initView and matched by unregister in onDestroy. The HomeEvent
        // subscriber receives events only between those two calls.
        EventBus.getDefault().register(this);
        initView();

        // a double tap on the version row uploads logs for a logged-in user
        binding.versionBg.setOnClickListener(new View.OnClickListener() {
            long lastClickTime=0;
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clicks are taken in pairs: the first records the time, and the second compares
                // and then always resets to 0. Clicks at 1000 ms and 1300 ms differ by 300, which
                // is under 500, so logs upload if the user is logged in. Clicks at 1000 and 1700
                // differ by 700 and do nothing, and the next click starts a new pair.
                if(lastClickTime==0){
                    lastClickTime=System.currentTimeMillis();
                }else{
                    long currentTimeMillis = System.currentTimeMillis();
                    long clickTimeDiff=currentTimeMillis-lastClickTime;
                    boolean uploadIntent=clickTimeDiff<500;
                    if(uploadIntent){
                        boolean logInState = MelbeRixAccountHelper.isLoggedIn();
                        if(logInState){
                            LogUploader.Companion.getInstance().uploadLogs();
                        }
                    }
                    lastClickTime=0;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateLogoutVisibility() {
        boolean logInState = MelbeRixAccountHelper.isLoggedIn();
        // Called from onStart, so the button shows or hides when the user comes back after logging
        // in or out. It is visible only while logged in.
        if (logInState) {
            binding.loginButton.setVisibility(View.VISIBLE);
        } else {
            binding.loginButton.setVisibility(View.GONE);
        }
    }

    private void initView() {
        binding.loginButton.setOnClickListener(this);
        binding.titleBar.setTitleBackListener(this);
        binding.clearCacheView.setOnClickListener(this);
        binding.appCurrentVersionText.setText("1.2.5");
        logoutDialog = new LogoutDialog(this);
        // Confirming logs out and closes the screen; finish then still saves any switches that
        // changed.
        logoutDialog.setListener(new LogoutDialog.LogoutListener() {
            @Override
            public void onConfirm() {
                logoutDialog.dismiss();
                MelbeRixAccountHelper.INSTANCE.logout();
                finish();
            }

            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }
        });
        // 是否显示红点
        MelbeRixUpdateHelper.Companion.getInstance().checkUpdateWithListener(new MelbeRixUpdateHelper.UpdateStateListener() {
            @Override
            public void onUpdateChecked(boolean upgradeNeed) {
                // When an update exists, the red dot shows and the update flow starts. The
                // activity is passed to it only through a WeakReference.
                if (upgradeNeed) {
                    binding.newVersionIndicator.setVisibility(View.VISIBLE);
                    MelbeRixUpdateHelper.Companion.getInstance().checkForUpdate(new WeakReference<>(SettingActivity.this), null);
                } else {
                    binding.newVersionIndicator.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The size text is read once here and read again after a successful clear.
        String cacheSize = FileCacheUtils.getExternalFilesSize(this);
        binding.cacheSizeText.setText(cacheSize);
        // onClear shows the loader when clearing begins, and onConfirm and onCancel both hide it.
        // onConfirm then re-reads the size and shows success; onCancel shows the failure toast.
        clearCacheDialog = new ClearCacheDialog(this, new ClearCacheDialog.ClearCacheListener() {
            @Override
            public void onCancel() {
                binding.loadView.hide();
                ToastUtils.showShortResToast(R.string.setting_clear_cache_fail);
            }

            @Override
            public void onConfirm() {
                binding.loadView.hide();
                String cacheSize = FileCacheUtils.getExternalFilesSize(SettingActivity.this);
                binding.cacheSizeText.setText(cacheSize);
                ToastUtils.showShortResToast(R.string.setting_clear_cache_success);
            }

            @Override
            public void onClear() {
                binding.loadView.show();
            }
        });

        initialBgmOn = MainActivity.getBgmStatus();
        // Smart loading defaults to on and eye shield to off when nothing is stored.
        initialLoadSwitch = PrefsHelper.INSTANCE.getBoolean("intelligent_load_switcher", true);
        binding.intelligentSwitch.setChecked(initialLoadSwitch);
        intelligentLoadOn = initialLoadSwitch;
        bgmOn = initialBgmOn;
        binding.mainSwitch.setChecked(MainActivity.getBgmStatus());
        // Each listener is attached after its setChecked call, so restoring the saved states does
        // not fire the handlers or their tracking.
        binding.mainSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onBgmSwitched(buttonView, isChecked));
        eyeShieldOn = PrefsHelper.INSTANCE.getBoolean("eye_shiled_switcher", false);
        Log.e("SettingActivity", "" + eyeShieldOn);
        binding.eyeshieldSwitch.setChecked(eyeShieldOn);
        binding.eyeshieldSwitch.setOnCheckedChangeListener((button, isOn) ->
                onEyeShieldSwitched(button, isOn)
        );

        binding.intelligentSwitch.setOnCheckedChangeListener((button, isOn) ->
                onIntelligentLoadSwitched(button, isOn)
        );

        binding.titleBar.getTvTitle().setOnClickListener(view -> onTitleClicked(view));

        if (DeviceUtils.isTablet(this)) {
            // Only tablets show the tablet-look row. Its value defaults to on and is saved
            // immediately on each flip, unlike the music and loading switches.
            boolean open = PrefsHelper.INSTANCE.getBoolean("PAD_LOOK_SWITCHER", true);
            binding.padLookGroup.setVisibility(View.VISIBLE);
            binding.padLookSwitch.setChecked(open);
            binding.padLookSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                PrefsHelper.INSTANCE.putBoolean("PAD_LOOK_SWITCHER", isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        }
    }

    @SensorsDataInstrumented
    private void onTitleClicked(View view) {
        // The QR screen opens only when ClickThrottle.isFastClick returns true; the tap is tracked
        // either way.
        if (ClickThrottle.isFastClick()) {
            startActivity(new Intent(SettingActivity.this, QRCodeActivity.class));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 智能加载开关
     */
    @SensorsDataInstrumented
    private void onIntelligentLoadSwitched(CompoundButton buttonView, boolean isChecked) {
        // Only the field changes here; the preference is written in finish if it differs from
        // initialLoadSwitch.
        this.intelligentLoadOn = isChecked;
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * 护眼模式
     */
    @SensorsDataInstrumented
    private void onEyeShieldSwitched(CompoundButton buttonView, boolean isChecked) {
        Log.e("SettingActivity", "" + isChecked);
        // Applies the overlay at once and saves the choice immediately.
        ActivityOverlayManager.getInstance().setOverlayVisible(this, isChecked);
        PrefsHelper.INSTANCE.putBoolean("eye_shiled_switcher", isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }


    /**
     * 背景音乐开关
     */
    @SensorsDataInstrumented
    private void onBgmSwitched(CompoundButton buttonView1, boolean isOn) {
        if (isOn) {
            tracker.track("bgm_open");
        } else {
            tracker.track("bgm_close");
        }
        // Updates MainActivity's status and the player right away, but the bgm_switcher preference
        // waits until finish.
        MainActivity.setBgmStatus(isOn);
        bgmOn = isOn;
        BackgroundMusicPlayer.INSTANCE.setResId(R.raw.main_audio).setPlaying(isOn);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView1);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_bg:
                // jump to about activity
                AboutActivity.startActivity(this);
                break;
            case R.id.clear_cache:
                // The isShowing check stops a second tap from reopening the dialog or tracking
                // clean_cache twice.
                if (clearCacheDialog != null && (!clearCacheDialog.isShowing())) {
                    clearCacheDialog.show();
                    tracker.track("clean_cache");
                }
                break;
            case R.id.health_code_bg:
                tracker.track("check_system");
                startActivity(new Intent(this, RunningCheckActivity.class));
                break;
            // A logged-out tap on this row or on the login row tracks the click and returns early.
            // This keeps the shared tracking call at the end from running a second time.
            case R.id.logout_bg: {
                // open Web page
                if (!MelbeRixAccountHelper.isLoggedIn()) {
                    ToastUtils.showShortResToast(R.string.un_log_in_prompt);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                Router.openBrowser(this, "https://mobile.example/cancel-account");
                break;
            }
            case R.id.tv_login_btn: {
                if (!MelbeRixAccountHelper.isLoggedIn()) {
                    ToastUtils.showShortResToast(R.string.un_log_in_prompt);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                logoutDialog.show();
                break;
            }
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needPlayBgmResId is nonzero only when MainActivity.getBgmStatus() is true, so the second
        // half of the test below always holds. As a result, play is called on every resume after
        // the first while music is on.
        if (firstResume) {
            firstResume = false;
            return;
        }
        // When music is enabled, plays the track this screen wants.
        if (needPlayBgmResId() != 0 && (BackgroundMusicPlayer.INSTANCE.getResId() != needPlayBgmResId() || MainActivity.getBgmStatus())) {
            BackgroundMusicPlayer.INSTANCE.setResId(needPlayBgmResId()).play();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLogoutVisibility();
    }

    @Override
    public void finish() {
        super.finish();
        // Writes happen after super.finish, and only for values that changed since initView, so
        // opening and closing without toggling writes nothing.
        if (initialBgmOn != bgmOn) {
            PrefsHelper.INSTANCE.putBoolean("bgm_switcher", bgmOn);
        }
        if (initialLoadSwitch != intelligentLoadOn) {
            PrefsHelper.INSTANCE.putBoolean("intelligent_load_switcher", intelligentLoadOn);
        }

    }

    @Subscribe
    public void switchBgm(HomeEvent event) { // for change bgm switcher status
        // Nothing happens when music is off globally. Otherwise, a foreground event with music on
        // resumes play, and any other event pauses it.
        if (needPlayBgmResId() == 0) {
            return;
        }
        if (event.isForeground() && MainActivity.getBgmStatus()) {
            BackgroundMusicPlayer.INSTANCE.play();
        } else {
            BackgroundMusicPlayer.INSTANCE.pause();
        }
    }
}
