package cn.melberix.android.kids.lite.module.math.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.NetworkUtils;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.databinding.GameToolFragmentBinding;
import cn.melberix.android.kids.lite.http.net.BaseViewModel2;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.Link;
import cn.melberix.android.kids.lite.module.course.model.MathGameDetail;
import cn.melberix.android.kids.lite.module.course.model.Step;
import cn.melberix.android.kids.lite.module.math.model.GameToolInfoBean;
import cn.melberix.android.kids.lite.module.math.model.MathStepFinishAnswerBean;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.web.DsbridgeWebClient;
import cn.melberix.android.kids.lite.web.PageFinishedListener;
import cn.melberix.android.kids.lite.web.WebViewPool;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.X5DWebView;

public class GameToolStepFragment extends MathStepFragment<GameToolFragmentBinding, BaseViewModel2>
    implements PageFinishedListener, View.OnClickListener {

  private static final String TAG = "GameToolStepFragment";

  /**
   * This is set in initData and nulled in onDestroyView. Most handler calls below use it without a
   * null check.
   */
  private X5DWebView webView;
  private boolean titleButtonShown;
  /**
   * This is true from playTitleVoice until onReadTitleFinish. While it is true, the voice button
   * will not restart playback, and pauseIfPlaying only pauses in that window.
   */
  private boolean isPlaying = false;
  /**
   * This is set in onStepEnter and nothing here sets it back. It lets hasTitleButton play the
   * title only once the step has been entered.
   */
  private boolean stepStarted = false;
  /**
   * This stays null unless initData found a usable URL. reportGameData adds the per-step fields.
   */
  private MathStepFinishAnswerBean finishAnswerBean;
  private GameToolInfoBean gameToolInfo = new GameToolInfoBean();
  private Gson gson = new Gson();

  @Override
  public int getLayoutId() {
    return R.layout.fragment_game_tool_layout;
  }

  private String getBaseUrl(Step step) {
    try {
      MathGameDetail gameDetail = step.getMathGameDetail();
      if (gameDetail == null) {
        return null;
      }
      Logger.debug(TAG, "mathGameDetail : " + gameDetail.toString());
      String filename = DownloadUtil.buildLocalPath(gameDetail.getPath());
      File urlFile = new File(filename);
      Logger.debug(TAG, "getBaseUrl root path: file://" + filename);
      if (!urlFile.isFile() || !urlFile.exists()) {
        return null;
      }
      return "file://" + filename;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * This runs before loadUrl in initData, so the page finds the bridge object from its first
   * script.
   */
  private void initWebView() {
    registerBridge();
    this.webView.setWebViewClient(new DsbridgeWebClient(this));
  }

  /**
   * Fields shared by the whole link are filled once here. A null courseDetailParams or link would
   * throw here, since nothing is null-checked.
   */
  private void initReportData() {
    finishAnswerBean = new MathStepFinishAnswerBean();
    finishAnswerBean.setPage("classroom");
    finishAnswerBean.setUserId(String.valueOf(MelbeRixAccountHelper.getUserId()));
    CourseDetailParams params = mActViewModel.courseDetailParams;
    finishAnswerBean.setTermId(params.termsId);
    finishAnswerBean.setPackageId(String.valueOf(params.coursePackageId));
    finishAnswerBean.setCourseId(params.courseId);
    Link link = mActViewModel.link;
    finishAnswerBean.setLinkId(link.getId());
    finishAnswerBean.setLinkName(link.getName());
    finishAnswerBean.setIsComplete(String.valueOf(link.isComplete()));
  }

  private void setupCallback() {
    mDataBinding.voiceButton.setOnClickListener(this);
    setLeaveDialogCancelCallback(new GameToolStepThirdCallback(this));
    setLeaveDialogShowCallback(new GameToolStepFirstCallback(this));
    setLoadingCompleteCallback(new GameToolStepSecondCallback(this));
  }

  @Override
  public void onStepChanged(Step step) {
    super.onStepChanged(step);
    if (step != null) {
      Log.d(TAG, "dealGameToolStep: " + step.getId());
      step.setPreloaded(true);
    }
  }

  public void registerBridge() {
    webView.addJavascriptObject(new GameToolCall(), null);
  }

  public Unit resumeInvoke() {
    resumeGame();
    return null;
  }

  public Unit pauseInvoke() {
    pauseIfPlaying();
    return null;
  }

  public Unit titleInvoke() {
    startTitleReading();
    return null;
  }

  /**
   * This sends the same loadLevel request as onLoadFinish, so the current step's key reaches the
   * page from whichever path runs.
   */
  @Override
  public void onStepEnter() {
    super.onStepEnter();
    stepStarted = true;
    if (getCurrentStep() == null) {
      return;
    }
    MathGameDetail gameDetail = getCurrentStep().getMathGameDetail();
    if (gameDetail != null) {
      webView.callHandler("loadLevel", new Object[]{gameDetail.getKey()});
    } else {
      ToastUtils.showShortResToast(R.string.gametool_data_error);
    }
  }

  /**
   * These are null-checked, so calls before initData or after onDestroyView are skipped.
   */
  @Override
  public void onFirstLoad() {
    super.onFirstLoad();
    if (webView != null) {
      webView.callHandler("pause", new Object[]{});
    }
  }

  @Override
  public void onDataLoaded() {
    super.onDataLoaded();
    if (webView != null) {
      webView.callHandler("resume", new Object[]{});
    }
  }

  private Unit pauseIfPlaying() {
    Logger.debug(TAG, "invoke: show------>");
    if (isPlaying) {
      Log.d(TAG, "invoke: isPlaying------>");
      webView.callHandler("pause", new Object[]{});
    }
    return null;
  }

  private Unit resumeGame() {
    webView.callHandler("resume", new Object[]{});
    return null;
  }

  @Override
  public void onStepSelected() {
    super.onStepSelected();
    Log.d(TAG, "onBeforeNextStep: ------>");
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // The click is tracked every time. Replay starts only when no title is playing, and
    // playTitleVoice also requires the page to have a title button.
    if (v.getId() == R.id.btn_voice) {
      sendClickEvent("voice_click");
      if (!isPlaying) {
        playTitleVoice();
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private Unit startTitleReading() {
    // The start time is recorded before the voice starts, so the timing covers the reading.
    recordStartTime();
    playTitleVoice();
    return null;
  }

  private void playTitleVoice() {
    if (!titleButtonShown) {
      return;
    }
    // This is set before the handler call and cleared only by onReadTitleFinish. The animation
    // starts even when webView is null.
    isPlaying = true;
    if (null != webView) {
      webView.callHandler("readTitle", new Object[]{});
    }
    mDataBinding.voiceButton.startFrameAnimation();
  }

  /**
   * Methods called from the game page through the JavaScript bridge.
   */
  class GameToolCall {

    /**
     * optBoolean yields false when the key is missing, and invalid JSON leaves the flag unchanged.
     * For example, {"hasButton":true} shows the button and, once the step has started, plays the
     * title.
     */
    @JavascriptInterface
    public void hasTitleButton(Object msg) {
      String str = String.valueOf(msg);
      try {
        JSONObject jsonObject = new JSONObject(str);
        titleButtonShown = jsonObject.optBoolean("hasButton");
        mDataBinding.loadView.post(() -> {
          mDataBinding.voiceButton.setVisibility(titleButtonShown ? View.VISIBLE : View.GONE);
          if (stepStarted) {
            playTitleVoice();
          }
        });
        Logger.debug(TAG, "hasTitleButton:------>" + titleButtonShown);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void nextGameLevel(Object msg) {
      Logger.debug(TAG, "nextGameLevel: \u4e0b\u4e00\u4e2a\u6e38\u620f------>");
      mDataBinding.loadView.post(() -> {
        postNodeIndex(1);
        goNextStep(1);
      });
    }

    @JavascriptInterface
    public String getAppInfo(Object msg) {
      // The JSON is returned synchronously to the page's call, built from a bean this class never
      // fills.
      String json = gson.toJson(gameToolInfo);
      Logger.debug(TAG, "getAppInfo: ------>" + json);
      return json;
    }

    /**
     * Unlike the other callbacks, this runs directly on the bridge thread. Missing keys give
     * tryCount 0 and NaN durations, so {"tryCount":3,"duration":12.5} produces answerCount "3",
     * answerTime "12.5" and firstInteractiveTime "NaN". Only JSONException is caught.
     */
    @JavascriptInterface
    public void reportGameData(Object msg) {
      Logger.debug(TAG, "reportGameData: \u4e0a\u62a5\u6570\u636e------>" + msg);
      String str = String.valueOf(msg);
      try {
        JSONObject jsonObject = new JSONObject(str);
        int tryCount = jsonObject.optInt("tryCount");
        double duration = jsonObject.optDouble("duration");
        jsonObject.optString("level");
        String objective = jsonObject.optString("objective");
        double latency = jsonObject.optDouble("latencyInteract");
        finishAnswerBean.setIsObjective(objective);
        finishAnswerBean.setAnswerTime(String.valueOf(duration));
        finishAnswerBean.setAnswerCount(String.valueOf(tryCount));
        finishAnswerBean.setFirstInteractiveTime(String.valueOf(latency));
        // The step fields are read here rather than in initReportData because the current step
        // changes as the game advances.
        Step currentStep = mActViewModel.currentStep;
        finishAnswerBean.setStepId(currentStep.getId());
        finishAnswerBean.setStepType(String.valueOf(currentStep.getType()));
        finishAnswerBean.setStepName(currentStep.getName());
        AnalyticsReporter.instance.reportMathFinishAnswer(finishAnswerBean);
        if (getCurrentStep() != null) {
          getCurrentStep().setNum(tryCount);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    @JavascriptInterface
    public void onLoadSuccess(Object msg) {
      Logger.debug(TAG, "onLoadSuccess: \u5173\u5361\u52a0\u8f7d\u5b8c\u6210------>");
      mDataBinding.loadView.post(() -> {
        mDataBinding.loadView.hide();
        postNodeIndex(0);
        if (getCurrentStep() == null) {
          return;
        }
        preloadStep(getCurrentStep().getId());
      });
    }

    @JavascriptInterface
    public void onReadTitleFinish(Object msg) {
      Logger.debug(TAG, "onReadTitleFinish: \u64ad\u653e\u9898\u76ee\u8bed\u97f3\u5b8c\u6210------>");
      mDataBinding.loadView.post(() -> {
        isPlaying = false;
        mDataBinding.voiceButton.stopAnimation();
      });
    }

    @JavascriptInterface
    public void onLoadFinish(Object msg) {
      Logger.debug(TAG, "onLoadFinish: \u6e38\u620f\u5f15\u64ce\u52a0\u8f7d\u5b8c\u6210\u4e86------>");
      mDataBinding.loadView.post(() -> {
        if (getCurrentStep() == null) {
          return;
        }
        MathGameDetail gameDetail = getCurrentStep().getMathGameDetail();
        if (gameDetail != null) {
          webView.callHandler("loadLevel", new Object[]{gameDetail.getKey()});
        } else {
          ToastUtils.showShortResToast(R.string.gametool_data_error);
        }
      });
    }

    @JavascriptInterface
    public void onLoadFail(Object msg) {
      Logger.debug(TAG, "onLoadFail: \u52a0\u8f7d\u5931\u8d25------>");
      String str = String.valueOf(msg);
      try {
        // String.valueOf(null) gives "null", which is not empty, so it fails parsing and lands in
        // the catch. The message is only logged, and the error view below is shown in every case.
        if (!TextUtils.isEmpty(str)) {
          JSONObject jsonObject = new JSONObject(str);
          String errorMsg = jsonObject.optString("msg");
          Logger.debug(TAG, "onLoadFail: \u52a0\u8f7d\u5931\u8d25------>" + errorMsg);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      mDataBinding.loadView.post(() -> {
        mDataBinding.loadView.showError();
        if (getCurrentStep() == null) {
          return;
        }
        preloadStep(getCurrentStep().getId());
      });
    }

    /**
     * postNodeIndex(1) always runs first. Only types 0 through 3 are passed on. For example,
     * {"type":2} advances with 2, while {"type":5}, bad JSON or a missing key all fall back to 0.
     */
    @JavascriptInterface
    public void win(Object msg) {
      Logger.debug(TAG, "win: \u4e0b\u4e00\u4e2a\u6e38\u620f------>");
      mDataBinding.loadView.post(() -> {
        postNodeIndex(1);
        try {
          JSONObject jsonObject = new JSONObject(String.valueOf(msg));
          int type = jsonObject.optInt("type");
          if (type < 0 || type > 3) {
            throw new IllegalArgumentException("type value illegal");
          }
          goNextStep(type);
        } catch (Exception e) {
          e.printStackTrace();
          goNextStep(0);
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The WebView is handed back before the field is cleared. removeAllViews then detaches it and
    // any other children from rootLayout.
    WebViewPool.getInstance().recycleWebView(webView);
    webView = null;
    mDataBinding.rootLayout.removeAllViews();
  }

  @Override
  public void onPageFinished(boolean success) {
    Logger.debug(TAG, "onPageFinished: " + success);
    // Success is not acted on here; the loading view is hidden only when the page reports
    // onLoadSuccess.
    if (!success) {
      mDataBinding.loadView.showError();
    }
  }

  @Override
  public void initData() {
    super.initData();

    webView = WebViewPool.getInstance().obtainWebView(getContext());
    // Index 0 places the WebView behind any children rootLayout already holds.
    mDataBinding.rootLayout.addView(webView, 0);

    // Without a step, the WebView stays attached but blank, with no bridge, report bean or
    // callbacks.
    if (getCurrentStep() == null) {
      return;
    }
    String url = getBaseUrl(getCurrentStep());
    if (TextUtils.isEmpty(url)) {
      showDataErrorDialog();
      return;
    }
    initReportData();
    initWebView();
    webView.loadUrl(url);
    SensorsDataAutoTrackHelper.loadUrl2(webView, url);
    setupCallback();

    // The retry button reloads the same URL only when a network is available, and otherwise shows
    // a toast. The click is tracked on both paths.
    mDataBinding.loadView
        .getView(R.id.btn_err)
        .setOnClickListener(v -> {
          MathStepsActivity activity = getActivity2();
          if (activity != null) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
              ToastUtils.showShortResToast(R.string.cm_no_network_hint);
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
              return;
            }
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
          }
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
  }
}
