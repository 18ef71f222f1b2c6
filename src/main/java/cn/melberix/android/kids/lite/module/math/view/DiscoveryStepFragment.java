/*
 * Runs an HTML math game in a pooled X5 WebView for one course step and times the child's play
 * around it. initData obtains the web view, reads the step's task type and suggest and max times,
 * and loads a downloaded local HTML file. The page then calls back through DiscoveryStepCall:
 * loadMathLandFinish sends the config path or URL, onLoadSuccess marks the page loaded and tries
 * to start the game, and finishGuide starts the one-second main timer. The game starts only once
 * both isLoadSuccess and isCanStart are true. isCanStart is set after the transition callback
 * either runs the first-time two-step guide or skips it, and task type 1 plays its audio before
 * the game starts. The main timer shows a suggest-time popup with a shaking button, then a
 * max-time warning, and five ticks later moves to the next step; pause, resume and step-change
 * callbacks stop or restore the game, music and timers.
 */
package cn.melberix.android.kids.lite.module.math.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.audio.AudioPlayer;
import cn.melberix.android.kids.lite.audio.MusicPlayer;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.common.display.AppContextProvider;
import cn.melberix.android.kids.lite.common.display.CacheUtils;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.databinding.DiscoveryFragmentBinding;
import cn.melberix.android.kids.lite.http.net.BaseViewModel2;
import cn.melberix.android.kids.lite.module.course.model.MathLandDetail;
import cn.melberix.android.kids.lite.module.math.model.DiscoverInfoBean;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.utils.ViewAnimator;
import cn.melberix.android.kids.lite.web.DsbridgeWebClient;
import cn.melberix.android.kids.lite.web.PageFinishedListener;
import cn.melberix.android.kids.lite.web.WebViewPool;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.X5DWebView;

public class DiscoveryStepFragment extends MathStepFragment<DiscoveryFragmentBinding, BaseViewModel2> implements PageFinishedListener, View.OnClickListener {
    private static final String TAG = "DiscoveryStepFragment";
    /**
     * Set from the page's onLoadSuccess bridge call; tryStartGame, handleTransitionComplete and
     * the pause/resume hooks read it to know whether the page can take handler calls.
     */
    public boolean isLoadSuccess;
    /**
     * Set only after the startGame handler was actually sent; later audio callbacks check it so
     * the game is not started twice.
     */
    boolean gameStarted;
    /**
     * True from audio start until finish or error; handlePause leaves it set so handleResume knows
     * to replay the task audio.
     */
    boolean isMusicPlaying;
    private MathLandDetail mathLandDetail;
    private X5DWebView webView;
    private AudioPlayer guideSoundPlayer = AudioPlayer.getInstance();
    private MusicPlayer musicPlayer = MusicPlayer.getInstance();
    /**
     * Lets finishGuide start the main timer only the first time the page reports it.
     */
    private boolean needStartTimer = true;
    /**
     * 0 while the first guide bubble is shown, 1 after switching to the second; both the guide
     * timer and overlay taps branch on it.
     */
    private int guideStep = 0;
    /**
     * Last tick value seen by the main timer; onNetRecovered subtracts it from the thresholds.
     */
    private long sec = 0;
    private boolean isPaused;
    /**
     * Set when the max-time tick arrives while paused; handleResume then shows the warning and
     * runs a five-tick countdown to the next step.
     */
    private boolean timeUpWhilePaused;
    /**
     * Thresholds in main-timer ticks, taken from the step detail and shrunk by onNetRecovered.
     */
    private int suggestTime, maxTime;
    /**
     * Becomes true once the guide is dismissed or skipped; the second gate in tryStartGame.
     */
    private boolean isCanStart;
    private DiscoverInfoBean discoverInfo = new DiscoverInfoBean();
    /**
     * The three timers are held so each can be disposed before being replaced and all can be
     * stopped by stopAllTimers.
     */
    private DisposableObserver<Long> mainTimer;
    private DisposableObserver<Long> shakeTimer;
    private DisposableObserver<Long> guideTimer;
    private View firstGuideView, secondGuideView;
    private Gson gson = new Gson();
    DiscoveryFragmentBinding dataBinding;

    /*********************方法区*****************************/
    private void resumeWebGame() {
        if (webView != null) {
            webView.callHandler("resume", new Object[0]);
        }
    }

    private void scheduleSendConfig() {
        // View.post runs sendConfigJson on the UI thread, because the bridge method that calls
        // this may run on another thread.
        dataBinding.loadView.post(() -> sendConfigJson());
    }

    private void showGuideStep2(View target) {
        // Setting guideStep to 1 makes the next timer tick or overlay tap dismiss the guide
        // instead of re-entering this step.
        guideStep = 1;
        firstGuideView.setVisibility(View.GONE);
        secondGuideView.setVisibility(View.VISIBLE);
        dataBinding.guideFrame.highlightView(target);
        Logger.debug(TAG, "onShown guide2------>");
        //播放语音
        SoundPoolManager.getInstance().play(R.raw.biu_sound);
        guideSoundPlayer.play(R.raw.guide_left_sound2, null);
    }

    /**
     * 显示两步新手引导，按计时自动切换或点击切换。
     */
    private void showGuideStep1() {
        // Task type 1 highlights the audio button and other types the info button in step two;
        // step one always highlights the next-step button.
        View target;
        /* 通过判断任务类型进行控件设置
         * */
        if (mathLandDetail.getTaskType() == 1) {
            target = dataBinding.videoInfo;
        } else {
            target = dataBinding.commonInfoBtn;
        }
        dataBinding.guideFrame.highlightView(dataBinding.commonNextStepBtn);
        dataBinding.guideFrame.setVisibility(View.VISIBLE);
        //首先 不可点击
        target.setEnabled(false);
        dataBinding.commonNextStepBtn.setEnabled(false);

        // A data-binding stub proxy returns null once inflated, so each guide view is inflated at
        // most once and the first-bubble sound plays only on that inflation.
        ViewStub viewStubLeft = dataBinding.guideLeftStub.getViewStub();
        ViewStub viewStubRight = dataBinding.guideRightStub.getViewStub();
        if (viewStubLeft != null) {
            firstGuideView = viewStubLeft.inflate();
            firstGuideView.setVisibility(View.VISIBLE);
            Logger.debug(TAG, "onShown guide1------>");
            //播放语音
            SoundPoolManager.getInstance().play(R.raw.biu_sound);
            guideSoundPlayer.play(R.raw.guide_right_sound2, null);
        }

        if (viewStubRight != null) {
            secondGuideView = viewStubRight.inflate();
            secondGuideView.setVisibility(View.GONE);
        }

        // Dispose any earlier guide timer so two timers cannot both switch the bubbles.
        if (guideTimer != null && !guideTimer.isDisposed()) {
            guideTimer.dispose();
        }
        //添加引导
        guideTimer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                // interval(1, SECONDS) emits 0 after one second, so tick 5 arrives about six
                // seconds in and switches to step two, and tick 11 about twelve seconds in
                // dismisses it; each switch is skipped if a tap already advanced guideStep.
                if (aLong == 5) {
                    if (guideStep == 0) {
                        showGuideStep2(target);
                    }
                } else if (aLong == 11) {
                    if (guideStep == 1) {
                        dismissGuideStep2(target);
                    }
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(guideTimer);

        // Tapping the overlay advances the guide the same way the timer does.
        dataBinding.guideFrame.setOnClickListener(v -> onGuideClick(target, v));
    }

    /**
     * 显示极限时间弹窗
     */
    private void showMaxTimeWarning() {
        // Hides the suggest popup and shows the centre group with its frame animation before any
        // early return, so the visual warning appears even when the sound is skipped.
        dataBinding.llSuggest.setVisibility(View.INVISIBLE);
        dataBinding.groupCenter.setVisibility(View.VISIBLE);
        dataBinding.ivBg2.setData(R.array.comment_ali);
        dataBinding.ivBg2.startWithDuration(86L);
        removeStubContainer();

        // Once the view model's link reports complete, only the sound is skipped.
        if (mActViewModel.link.isComplete())
            return;

        SoundPoolManager.getInstance().playWithVolume(R.raw.biu_sound, 0.8f);
        //语音提示
        guideSoundPlayer.play(R.raw.max_time_sound2, null);
    }

    // 显示建议时间提示
    private void showSuggestTimePopup() {
        // The visibility check keeps a popup that is already shown from replaying its sound and
        // pop-in, since both the timer and finishGame call this; the submit button shakes once the
        // pop-in ends.
        if (dataBinding.llSuggest.getVisibility() != View.VISIBLE) {
            SoundPoolManager.getInstance().playWithVolume(R.raw.biu_sound, 0.8f);
            //语音提示
            guideSoundPlayer.play(R.raw.suggest_time_voice2, null);
            ViewAnimator.popIn(dataBinding.llSuggest, this::shakeSubmitButton);
        }
    }

    private void startAutoContent() {
        Logger.debug(TAG, "startAutoContent: maxTime: " + maxTime + " sugeestTime: " + suggestTime);
        // Task type 1 plays the task audio first and starts the game only from its finish or error
        // callback; other types try to start at once.
        if (mathLandDetail.getTaskType() == 1) {
            //有音乐,则播放音乐
            Logger.debug(TAG, "startAutoContent:  has music------>");
            musicPlayer.play(mathLandDetail.getTaskUrl(), new MusicPlayer.PlaybackListener() {
                @Override
                public void onStart() {
                    isMusicPlaying = true;
                    dataBinding.videoInfo.play();
                }

                @Override
                public void onFinish() {
                    dataBinding.videoInfo.stop();
                    isMusicPlaying = false;
                    // Finish and error both fall through to tryStartGame, so a failed audio URL
                    // does not block the game.
                    tryStartGame();
                }

                @Override
                public void onError(String err) {
                    ToastUtils.showShortTextToast(AppContextProvider.getAppContext().getString(R.string.discover_music_play_fail_des) + err);
                    dataBinding.videoInfo.stop();
                    isMusicPlaying = false;
                    tryStartGame();
                }
            });
        } else {
            tryStartGame();
        }
    }

    final void tryStartGame() {
        Logger.info(TAG, "pre start game---------->isLoadSuccess: " + isLoadSuccess + "| isCanStart: " + isCanStart);
        // Called from several paths; whichever of page load, guide dismissal or audio end comes
        // last actually sends startGame. webView is null after onDestroyView, which also blocks
        // the start.
        if (isLoadSuccess && isCanStart) {
            if (webView != null) {
                webView.callHandler("startGame", new Object[0]);
                Logger.info(TAG, "startGame---------->");
                gameStarted = true;
            }
        }
    }

    /***
     * 继续坚持按钮动画
     * 每10s循环
     * */
    private void startShakeTimer() {
        if (shakeTimer != null && !shakeTimer.isDisposed()) {
            shakeTimer.dispose();
        }
        shakeTimer = new DisposableObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                ViewAnimator.shake(dataBinding.commonNextStepBtn, 1000);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        // An initial delay of 0 makes the first shake immediate, then one every ten seconds until
        // disposed.
        Observable.interval(0, 10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(shakeTimer);
    }

    /**
     * targetSecond is the tick that forces the next step; -1 never equals a tick, so only the
     * suggest and max thresholds act. handleResume passes 5 for the post-pause countdown.
     */
    private void startMainTimer(final int targetSecond) {
        Logger.debug(TAG, "start main timer : " + targetSecond + " suggestTime: " + suggestTime + " | maxTime: " + maxTime);
        if (mainTimer != null && !mainTimer.isDisposed()) {
            mainTimer.dispose();
        }
        mainTimer = new DisposableObserver<Long>() {

            @Override
            public void onNext(Long aLong) {
                Logger.debug(TAG, "onNext: " + aLong);
                sec = aLong;
                // The target check comes first so the countdown ends the step even when the tick
                // also equals a threshold.
                if (targetSecond == aLong) {
                    Logger.debug(TAG, "has come time: " + targetSecond);
                    goNextStep(1);
                    dispose();
                    return;
                }
                // Example with suggestTime 30 and maxTime 60: tick 30 pops the suggestion unless
                // the warning is up, the game is paused or the link is complete, and starts the
                // shake loop either way; tick 60 shows the warning; tick 65 moves on.
                if (suggestTime == aLong) {
                    if (dataBinding.groupCenter.getVisibility() != View.VISIBLE) {
                        if (!isPaused) {
                            if (!mActViewModel.link.isComplete()) {
                                showSuggestTimePopup();
                            }
                        }
                    }
                    startShakeTimer();
                } else if (maxTime == aLong) {
                    if (!isPaused) {
                        showMaxTimeWarning();
                    } else {
                        // Disposing while paused stops the automatic advance; handleResume picks
                        // up from timeUpWhilePaused.
                        timeUpWhilePaused = true;
                        dispose();
                    }
                } else if (maxTime + 5 <= aLong) {
                    goNextStep(1);
                    dispose();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                Logger.debug(TAG, "onComplete: ---->");
            }
        };
        Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(mainTimer);
    }

    private void stopAllTimers() {
        if (mainTimer != null && !mainTimer.isDisposed()) {
            mainTimer.dispose();
        }
        if (shakeTimer != null && !shakeTimer.isDisposed()) {
            shakeTimer.dispose();
        }
        if (guideTimer != null && !guideTimer.isDisposed()) {
            guideTimer.dispose();
        }
    }

    private void stopMainTimer() {
        if (mainTimer != null && !mainTimer.isDisposed()) {
            mainTimer.dispose();
        }
    }

    /**
     * Ends the guide, then sets isCanStart and runs the audio or game start that
     * handleTransitionComplete skipped when it showed the guide.
     */
    private void dismissGuideStep2(View target) {
        secondGuideView.setVisibility(View.GONE);
        dataBinding.guideFrame.setVisibility(View.GONE);
        dataBinding.guideFrame.setOnClickListener(null);
        Logger.debug(TAG, "onDismiss guide2------>");

        //开始执行其他内容或者继续透过内容
        guideSoundPlayer.pause();
        isCanStart = true;
        startAutoContent();

        // 退出引导后均可点击
        target.setEnabled(true);
        dataBinding.commonNextStepBtn.setEnabled(true);
    }

    private String getBaseUrl() {
        String pathStr = null;
        try {
            if (getCurrentStep() == null) {
                return null;
            }
            mathLandDetail = getCurrentStep().mathlandDetail;
            if (mathLandDetail == null) {
                Logger.info(TAG, "getBaseUrl: mathLandDetail is null");
                return null;
            }
            String path = mathLandDetail.getPath();
            String htmlPath = DownloadUtil.buildLocalPath(path);
            Logger.debug(TAG, "getBaseUrl: mathLandDetail is: " + mathLandDetail.toString());
            File f = new File(htmlPath);
            if (f.isFile() && f.exists()) {
                pathStr = "file://" + htmlPath;
                return pathStr;
            }
            Logger.debug(TAG, "getBaseUrl: mathLandDetail is: " + mathLandDetail.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pathStr;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebViewClient() {
        // The JS object is registered before initData calls loadUrl, so the page can reach
        // DiscoveryStepCall as soon as it runs.
        addJsInterface();
        // DsbridgeWebClient receives this fragment as its PageFinishedListener, which leads to
        // onPageFinished.
        webView.setWebViewClient(new DsbridgeWebClient(this) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    private void registerBridgeCallbacks() {
        // Registers loading-complete and leave-dialog show and cancel callbacks through the
        // inherited setters, each holding this fragment.
        setLoadingCompleteCallback(new DiscoveryStepCallback(this));
        setLeaveDialogShowCallback(new DiscoveryStepFragmentCallback(this));
        setLeaveDialogCancelCallback(new DiscoveryStepSecondaryCallback(this));
    }

    private void applyMathLandDetail() {
        if (getCurrentStep() == null) {
            return;
        }

        MathLandDetail mathLandDetail = getCurrentStep().mathlandDetail;
        if (mathLandDetail == null) {
            ToastUtils.showResToast(R.string.discover_data_null_error, false);
            return;
        }

        mathLandDetail = this.mathLandDetail = getCurrentStep().mathlandDetail;
        // Type 2 shows only the info button and type 1 only the audio button; any other type shows
        // neither.
        dataBinding.commonInfoBtn.setVisibility(mathLandDetail.getTaskType() == 2 ? View.VISIBLE : View.GONE);
        dataBinding.videoInfo.setVisibility(mathLandDetail.getTaskType() == 1 ? View.VISIBLE : View.GONE);
        suggestTime = mathLandDetail.getSuggestTime();
        maxTime = mathLandDetail.getMaxTime();
    }

    private void initWebView() {
        Logger.debug(TAG, "initWebViewAndEvent: ------>");
        // The web view comes from a shared pool and goes back in onDestroyView; index 0 places it
        // beneath the overlay views in rootLayout.
        webView = WebViewPool.getInstance().obtainWebView(getContext());
        dataBinding.rootLayout.addView(webView, 0);
        dataBinding.videoInfo.setOnClickListener(this);
        dataBinding.commonInfoBtn.setOnClickListener(this);
        dataBinding.llSuggest.setOnClickListener(this);
        dataBinding.commonNextStepBtn.setOnClickListener(this);
        // The retry button in the loading view is routed to onClick under R.id.btn_err.
        dataBinding.loadView.setRetryListener(this, R.id.btn_err);
    }

    /**
     * 引导界面点击开始与初始化引导界面
     ****/
    private Unit handleTransitionComplete() {
        // The guide is shown only once per user, keyed by user id plus "_isGuide" in CacheUtils,
        // and only if the page has already loaded. The flag is saved before showing, so a failure
        // still never repeats the guide. When the guide is shown this returns without starting;
        // otherwise, or if showing it throws, content starts at once.
        Logger.debug(TAG, "invoke: transitionCompleteCallback------>");
        recordStartTime();
        // 判断是否第一次进入
        if (isLoadSuccess && !CacheUtils.getBoolean(MelbeRixAccountHelper.getUserId() + "_isGuide", false)) {
            CacheUtils.putBoolean(MelbeRixAccountHelper.getUserId() + "_isGuide", true);
            try {
                if (isLoadSuccess) {
                    showGuideStep1();
                }
                return null;
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                Logger.error(TAG, ex.getMessage(), ex);
            }
        }
        isCanStart = true;
        startAutoContent();//自动开始

        return null;
    }

    /**
     * Stops rather than pauses the audio but leaves isMusicPlaying set, so handleResume replays it
     * from the start.
     */
    private Unit handlePause() {
        pauseWebGame();
        isPaused = true;
        musicPlayer.stop();
        dataBinding.videoInfo.stop();
        return null;
    }

    /**
     * After the max time passed during a pause, resuming shows the warning and runs a fresh timer
     * that forces the next step at tick 5. Otherwise interrupted audio is replayed, and if no
     * audio was playing the game is started if it had not been.
     */
    private Unit handleResume() {
        resumeWebGame();
        isPaused = false;
        if (timeUpWhilePaused) {
            showMaxTimeWarning();
            startMainTimer(5);
            return null;
        }
        if (mathLandDetail.getTaskType() == 1 && isMusicPlaying) {
            musicPlayer.play(mathLandDetail.getTaskUrl(), new MusicCallback(this));
        } else {
            if (!gameStarted) {
                tryStartGame();
            }
        }
        return null;
    }

    /**
     * The local config path is sent only when the page has a getConfigPath handler, the path is
     * non-empty, the file exists and the version check passed; in every other case the config URL
     * is sent.
     */
    private void onConfigPathChecked(File file, String configPath, boolean newVersion, String configUrl, Boolean result) {
        boolean exists = file.exists();
        Logger.debug(TAG, "hasJavascriptMethod getConfigPath------>" + result + " file exists: " + exists);
        if (result && !TextUtils.isEmpty(configPath) && exists && newVersion) {
            webView.callHandler("getConfigPath", new Object[]{configPath});
        } else {
            webView.callHandler("getConfigUrl", new Object[]{configUrl});
        }
    }

    /**
     * Needs the step detail and at least one of config URL or path; with neither, a data error
     * dialog is shown and nothing is sent.
     */
    private void sendConfigJson() {
        if (getCurrentStep() == null) {
            return;
        }

        MathLandDetail stepMathLandDetail = getCurrentStep().mathlandDetail;
        if (stepMathLandDetail == null) {
            Logger.info(TAG, "stepMathLandDetail is null------>");
            showDataErrorDialog();
            return;
        }

        String configUrl = stepMathLandDetail.getConfigUrl();
        String configPath = stepMathLandDetail.getConfigPath();
        if (TextUtils.isEmpty(configUrl) && TextUtils.isEmpty(configPath)) {
            showDataErrorDialog();
            Log.d(TAG, "sendJson: configUrl and configPath is null------>");
            return;
        }
        Logger.debug(TAG, "run: put data------>" + "configUrl:" + configUrl + " | configPath: " + configPath);
        if (webView == null) {
            Logger.info(TAG, "sendJson: dWebView==null");
            return;
        }

        /* 首先 判断新老版本 ,做出设置
         * */
        boolean newVersion = DownloadUtil.compareVersion(mActViewModel.link.getVersion(), "1.0.0") == 1;
        File file = new File(DownloadUtil.buildLocalPath(configPath));

        // The handler check answers asynchronously, so the choice between path and URL is made in
        // onConfigPathChecked.
        webView.hasJavascriptMethod("getConfigPath", result -> onConfigPathChecked(file, configPath, newVersion, configUrl, result));
    }

    @SensorsDataInstrumented
    private void onGuideClick(View target, View v) {
        // The first tap moves to bubble two; the second dismisses the guide and disposes the guide
        // timer so its tick 11 cannot dismiss again.
        if (guideStep == 0) {
            showGuideStep2(target);
        } else if (guideStep == 1) {
            dismissGuideStep2(target);
            if (guideTimer != null && !guideTimer.isDisposed()) {
                guideTimer.dispose();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void shakeSubmitButton() {
        ViewAnimator.shake(dataBinding.commonNextStepBtn, 1000);
    }

    private void pauseWebGame() {
        if (webView != null) webView.callHandler("pause", new Object[0]);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        //如果webview已经加载成功
        if (isLoadSuccess) {
            pauseWebGame();
        }
        musicPlayer.pause();
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        //如果webview已经加载成功
        if (isLoadSuccess) {
            resumeWebGame();
        }
        musicPlayer.resume();
        // The main timer restarts from tick 0 with no forced target; if onNetRecovered ran
        // earlier, the thresholds it reduced now count the time left.
        if (gameStarted) {
            startMainTimer(-1);
        }
    }

    @Override
    public void onNetRecovered() {
        super.onNetRecovered();
        guideSoundPlayer.release();
        // Example: suggestTime 30, maxTime 60 and sec 12 give 18 and 48. Results at or below zero
        // become 1, so a threshold already passed fires again on the first tick of the next main
        // timer.
        suggestTime = (int) (this.suggestTime - sec);
        if (suggestTime <= 0) {
            suggestTime = 1;
        }

        maxTime = (int) (maxTime - sec);
        if (maxTime <= 0) {
            maxTime = 1;
        }
        stopMainTimer();
    }

    @Override
    public void onStepSelected() {
        super.onStepSelected();
        //切换其他关之后，需要逻辑
        pauseWebGame();
        dataBinding.ivBg2.stop();

        musicPlayer.stop();
        removeStubContainer();

        stopAllTimers();
    }

    public void addJsInterface() {
        // Exposes the @JavascriptInterface methods of DiscoveryStepCall to the page with a null
        // namespace.
        webView.addJavascriptObject(new DiscoveryStepCall(), null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_info:
                sendClickEvent("voice_click");
                // Unlike the automatic path, a manual replay starts the game on finish or error
                // only if it has not started yet.
                musicPlayer.play(mathLandDetail.getTaskUrl(), new MusicPlayer.PlaybackListener() {
                    @Override
                    public void onStart() {
                        isMusicPlaying = true;
                        dataBinding.videoInfo.play();
                    }

                    @Override
                    public void onFinish() {
                        dataBinding.videoInfo.stop();
                        isMusicPlaying = false;
                        if (!gameStarted) {
                            tryStartGame();
                        }
                    }

                    @Override
                    public void onError(String err) {
                        ToastUtils.showShortTextToast(AppContextProvider.getAppContext().getString(R.string.discover_music_play_fail_des) + err);
                        dataBinding.videoInfo.stop();
                        isMusicPlaying = false;
                        if (!gameStarted) {
                            tryStartGame();
                        }
                    }
                });
                break;
            case R.id.btn_err:
                // Retry reloads only when the network is available; the reload runs the load and
                // config bridge callbacks again.
                if (NetworkUtils.isAvailable(getActivity2())) {
                    dataBinding.loadView.showLoading();
                    webView.reload();
                }
                break;
            case R.id.common_info_btn:
                sendClickEvent("video_click");
                playVideoUrl(mathLandDetail.getTaskUrl());
                break;
            case R.id.common_next_step_btn:
                //继续坚持
                goNextStep(1);
                stopAllTimers();
                break;
            case R.id.ll_suggest:
                //隐藏继续坚持提示
                dataBinding.llSuggest.setVisibility(View.INVISIBLE);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllTimers();

        dataBinding.ivBg2.stop();
        musicPlayer.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view goes back to the pool and the field is nulled, so the null-guarded handler
        // calls do nothing afterwards.
        WebViewPool.getInstance().recycleWebView(webView);
        webView = null;
        dataBinding.rootLayout.removeAllViews();
    }

    @Override
    public void onPageFinished(boolean isSuccess) {
        Logger.debug(TAG, "onPageFinished: ------>" + isSuccess);
        // On failure the timers stop so no suggest or max popups appear over the error view with
        // its retry button.
        if (isSuccess) {
            dataBinding.loadView.hide();
        } else {
            stopAllTimers();//显示加载失败时终止
            dataBinding.loadView.showError();
        }
    }

    @Override
    public void initData() {
        // The binding is copied into the field before anything else runs, so every later step and
        // callback can use it.
        dataBinding = mDataBinding;
        super.initData();
        initWebView();
        applyMathLandDetail();

        String url = getBaseUrl();
        // An empty URL means the step detail is missing or its HTML file is not downloaded; no
        // bridge callbacks are registered and nothing loads.
        if (TextUtils.isEmpty(url)) {
            showDataErrorDialog();
            return;
        }
        registerBridgeCallbacks();
        setupWebViewClient();
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        Logger.debug(TAG, "loadUrl: " + url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discovery_step_layout;
    }

    /**
     * Public entry points that delegate to the private handlers and return null as their Unit
     * result.
     */
    public Unit onTransitionComplete() {
        handleTransitionComplete();
        return null;
    }

    public Unit onPauseCallback() {
        handlePause();
        return null;
    }

    public Unit onResumeCallback() {
        handleResume();
        return null;
    }

    /**
     * Methods called by the page through the bridge. They may run off the UI thread, so most of
     * the view work they do is posted to loadView.
     */
    class DiscoveryStepCall {

        @JavascriptInterface
        public void loadMathLandFinish(Object msg) {
            Logger.debug(TAG, "loadMathLandFinish: ------>");
            scheduleSendConfig();
        }

        @JavascriptInterface
        public void reportGameData(Object msg) {
            Logger.debug(TAG, "reportGameData: -------->");
            // String.valueOf turns null into "null", which the JSONObject constructor rejects; the
            // exception is only printed and the data is only logged.
            String jsonStr = String.valueOf(msg);
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject json = new JSONObject(jsonStr);
                    Logger.debug(TAG, "reportGameData is------>" + json.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 完成引导时回调,开始计时
         */
        @JavascriptInterface
        public void finishGuide(Object msg) {
            Logger.debug(TAG, "finishGuide: ------>");
            dataBinding.loadView.post(() -> {
                // 如果是需要启动计时器(第一次计时)
                if (needStartTimer) {
                    Logger.debug(TAG, "finishGuide: start timer------>");
                    needStartTimer = false;
                    startMainTimer(-1);
                }
            });
        }

        /**
         * 点击下一步回调
         */
        @JavascriptInterface
        public void nextStep(Object msg) {
            Logger.debug(TAG, "nextStep: ------>");
            // Moves to the next step straight from the bridge call, without posting to the UI
            // thread.
            goNextStep(1);
        }

        /**
         * 游戏结束回调，显示建议时间提示
         */
        @JavascriptInterface
        public void finishGame(Object msg) {
            Logger.debug(TAG, "finishGame: show suggest time pop-------->");
            dataBinding.loadView.post(() -> showSuggestTimePopup());
        }

        /**
         * 向游戏返回appinfo
         */

        @JavascriptInterface
        public String getAppInfo(Object msg) {
            // Serialises the info bean with Gson; this class never changes the bean after creating
            // it.
            String json = gson.toJson(discoverInfo);
            Logger.debug(TAG, "getAppInfo: ------>" + json);
            return json;
        }

        /**
         * 加载json成功，收到回调
         */
        @JavascriptInterface
        public void onLoadSuccess(Object msg) {
            Logger.debug(TAG, "onLoadSuccess: load json success------>");
            // The flag is set before posting, so a tryStartGame from another path already sees the
            // page as loaded.
            isLoadSuccess = true;
            dataBinding.loadView.post(() -> {
                dataBinding.loadView.hide();
                // Starts here only when no other path will: playing audio starts the game when it
                // ends, and a paused step starts it on resume.
                if (!gameStarted && !isMusicPlaying && !isPaused) {
                    tryStartGame();
                }
                if (getCurrentStep() == null) {
                    return;
                }
                // The next step is preloaded whether or not the game starts.
                preloadStep(getCurrentStep().getId());
            });
        }

        /**
         * 加载json数据失败，收到回调
         */
        @JavascriptInterface
        public void onLoadFail(Object msg) {
            Logger.debug(TAG, "onLoadFail: load json fail------>");
            String jsonStr = String.valueOf(msg);
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject json = new JSONObject(jsonStr);
                    Logger.debug(TAG, "onLoadFail: load fail------>" + json.optString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Timers stop at once; the error view and the preload of the next step run on the UI
            // thread.
            stopAllTimers();
            dataBinding.loadView.post(() -> {
                if (getCurrentStep() == null) {
                    return;
                }
                preloadStep(getCurrentStep().getId());
                dataBinding.loadView.showError();
            });
        }
    }
}
