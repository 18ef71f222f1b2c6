/*
 * Runs a math step in which the child hears a prompt audio, records a spoken answer, and the
 * recording is uploaded before the lesson moves on. initData reads the step's image, prompt path
 * and time limit, then puts the page into a quiet state. The prompt plays from the
 * loading-complete callback or from a replay tap, and when it finishes a microphone permission
 * request follows. A grant slides in the mic view, and MicRecorder starts once the slide ends.
 * Tapping the mic while recording stops the recording and uploads it. micType holds the phase, and
 * uploading blocks runCallback while an upload is running.
 */
package cn.melberix.android.kids.lite.module.math.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.databinding.RecordQABinding;
import cn.melberix.android.kids.lite.http.net.BaseViewModel2;
import cn.melberix.android.kids.lite.module.course.model.AudioDetail;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.Link;
import cn.melberix.android.kids.lite.module.course.model.Step;
import cn.melberix.android.kids.lite.module.math.model.MathStepFinishAnswerBean;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.MediaManager;
import cn.melberix.android.kids.lite.utils.PermissionHelper;
import cn.melberix.android.kids.lite.utils.SettingsNavigator;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.utils.UploadManager;
import cn.melberix.android.kids.lite.utils.ViewAnimator;

import com.bumptech.glide.Glide;
import com.melberix.liu.block.util.MicRecorder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @describe 数学录音答题
 */

public class RecordAnswerStepFragment extends MathStepFragment<RecordQABinding, BaseViewModel2>
    implements View.OnClickListener {

  /**
   * Host activity captured in onAttach; used to release the recorder, build the permission objects
   * and open system settings.
   */
  private Activity activity2;

  /**
   * Recording phase; in handleMicTypeClick only RECORDING and AUDIO_PLAYING change what a mic tap
   * does.
   */
  public enum MicType {
    RECORDING,
    RECORD_BROKEN,
    RECORD_FINISH,
    AUDIO_PLAYING,
    AUDIO_FINISH
  }

  /**
   * One static formatter gives names like rcd_yyyy_MM_dd_HH_mm_ss.m4a, to the second.
   */
  private static SimpleDateFormat fileNameFormat =
      new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
  /**
   * Recording limit in seconds, passed to MicRecorder.startRecord; it is parsed from the step's
   * audioTime, or 10 when that is null.
   */
  private int maxRecordSeconds;
  /**
   * Set in onStartRecording, when capture actually begins; taps within 1000 ms of it are refused.
   */
  private long recordStartTime;
  private CommonPermissionDialog permissionDialog;
  private RxPermissions permissionRequest;
  /**
   * Target file of the current recording; createRecordPath makes a new one on each start, and the
   * file is deleted when a stop is not saved.
   */
  private String filePath;
  /**
   * Local path of the prompt audio, built from the step's remote audio path.
   */
  private String audioPath;
  private MicType micType;
  private MediaManager audioPlayer;
  /**
   * Set to true only after permission is granted and the microphone probe passes; nothing in this
   * class sets it back to false.
   */
  private boolean recordStarted;
  private RecordQABinding dataBinding;

  public RecordAnswerStepFragment() {

    // The player comes from MediaManager.getInstance(), so every stop, pause and play here acts on
    // that instance.
    audioPlayer = MediaManager.getInstance();
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // The cast requires the host context to be an Activity; the permission dialog is therefore
    // built on attach, before any permission flow can use it.
    activity2= (Activity) context;
    initPermissionDialog();
  }


  @Override @SensorsDataInstrumented
  public void onClick(View v) {
    // Tapping the speaker view restarts the step: resetPage cancels the upload, drops any
    // recording and plays the prompt again.
    if (v.getId() == R.id.record_voice_view) {
      sendClickEvent("record_replay");
      resetPage();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 是否可以发起预加载
   */
  @Override public boolean shouldPreload() {
    // Preloading is allowed only once recording has been started at least once.
    return recordStarted;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Stops the prompt and cancels any upload; clearing uploading lets runCallback pass again.
    audioPlayer.stop();

    UploadManager.getInstance().cancelUpload();
    uploading=false;
  }


  @Override public void initData() {
    dataBinding = mDataBinding;
    super.initData();
    initData2();
    initEvent();
  }

  @Override
  public void onFirstLoad() {
    super.onFirstLoad();
    MicRecorder.releaseRecorder(activity2);
    audioPlayer.pause();
  }

  private boolean pendingReset=false;

  @Override
  public void onDataLoaded() {
    super.onDataLoaded();
    // Resumes the prompt only when the permission dialog exists, is not showing and nothing is
    // playing; before onAttach the dialog is null and nothing resumes.
    if (permissionDialog != null && !permissionDialog.isShowing() && !audioPlayer.isPlaying()) {
      audioPlayer.resume();
    }
    // pendingReset is set just before the user is sent to system settings. The next data load
    // after that restarts the step, so the prompt plays and permission is asked again.
    if (pendingReset) {
      resetPage();
      pendingReset = false;
    }
  }

  @Override
  public void onStepSelected() {
    super.onStepSelected();
    audioPlayer.stop();
    // Only the RECORDING phase releases the recorder here; onCompleteRecording and onStopRecording
    // release it themselves.
    if(micType==MicType.RECORDING){
      MicRecorder.releaseRecorder(activity2);
    }
  }

  private void initData2() {
    // With no current step nothing is set up: audioPath stays null and micType stays unset.
    if (getCurrentStep() == null) {
      return;
    }

    AudioDetail audioDetail = getCurrentStep().audioDetail;
    if (audioDetail != null) {

      String qaImage = audioDetail.getPictureUrl();
      String audioTime = audioDetail.getAudioTime();
      // A missing audioTime gives a 10-second limit; a non-numeric string makes parseInt throw
      // NumberFormatException.
      if (audioTime == null) {
        maxRecordSeconds = 10;
      } else {
        maxRecordSeconds = Integer.parseInt(audioTime);
      }
      audioPath = DownloadUtil.buildLocalPath(audioDetail.getAudioPath());
      Logger.debug("RecordAnswerFragment", "initData: audioDetail is : "+audioDetail.toString());
      // initAnswerBean reads the activity view model, so courseDetailParams and link must already
      // be set.
      this.initAnswerBean();

      //请求图片
      Glide.with(this).load(qaImage).centerCrop().into(dataBinding.qaImageView);
      //进入界面重置状态
      resetOriginState();
      //预加载下一个步骤
      preloadStep(getCurrentStep().getId());
    } else {
      // A step without audio detail cannot run, so the error dialog is shown instead of the page.
      showDataErrorDialog();
    }
  }

  private void initEvent() {
    dataBinding.recordVoiceView.setOnClickListener(this);
    // Taps on the mic's progress bar go to onRecordButtonClick, which sends a click event and then
    // acts on micType.
    dataBinding.micView.setRoundProgressBarClickListener(this::onRecordButtonClick);

    //离开课程
    setLoadingCompleteCallback(this::onLeaveClassConfirmed);
    // Loading completion calls onLeaveClassConfirmed, which plays the prompt. Cancelling the leave
    // dialog plays it again, and showing the dialog hides the mic and stops audio, recording and
    // upload.
    setLeaveDialogCancelCallback(this::onLeaveClassCancelled);
    setLeaveDialogShowCallback(this::onLeaveClassShown);
  }

  private void requestRecordPermission() {
    // Without the host activity the request is skipped, so the finished prompt leads nowhere until
    // the page is reset.
    MathStepsActivity activity = getActivity2();
    if (activity == null) {
      Logger.info("RecordAnswerFragment", "getPermission: activity is null------>");
      return;
    }

    // The grant or refusal comes back as a Boolean in onPermissionResult.
    PermissionHelper.INSTANCE.requestPermissions(
            activity,
            "需要麦克风权限",
            "我们需要您同意使用麦克风权限，才能帮助您使用麦克风进行互动答题。",
            new String[]{Manifest.permission.RECORD_AUDIO},
            this::onPermissionResult);
  }

  public void createRecordPath() {
    // A start at 09:05:07 gives <audio dir>/rcd_<yyyy_MM_dd>_09_05_07.m4a; two starts within the
    // same second get the same name.
    filePath = MathPaths.getAudioPath()
        + "/rcd_" + fileNameFormat.format(new Date()) + ".m4a";
    Logger.debug("RecordAnswerFragment", "startRecord: save path is：" + filePath);
  }

  private void initPermissionDialog() {
    permissionRequest = new RxPermissions(activity2);

    // The dialog types escalate. SECOND_RECORD confirm skips with goNextStep(0), and its deny asks
    // for permission again. THREAD_RECORD confirm opens settings, and its deny falls back to
    // SECOND_RECORD. FIRST deny only dismisses.
    permissionDialog = new CommonPermissionDialog(activity2,
        new CommonPermissionDialog.PermissionActionListener() {
          @Override public void onOpenPermission(CommonPermissionDialog.Type type) {
            Logger.debug("RecordAnswerFragment", "onConfirm: " + type.name());
            if (type == CommonPermissionDialog.Type.SECOND_RECORD) {
              Logger.debug("RecordAnswerFragment", "onConfirm: skip------>next step");
              permissionDialog.dismiss();
              goNextStep(0);//允诺执行到下一个练习
            } else if (type == CommonPermissionDialog.Type.THREAD_RECORD) {
              Logger.debug("RecordAnswerFragment", "onConfirm: go setting open permission------>");
              permissionDialog.dismiss();
              SettingsNavigator.openSettings(activity2);
              // Read in onDataLoaded, which restarts the step once and then clears this flag.
              pendingReset=true;
            }
          }

          @Override public void onDenyPermission(CommonPermissionDialog.Type type) {
            Logger.debug("RecordAnswerFragment", "onCancel: " + type.name());
            if (type == CommonPermissionDialog.Type.FIRST) {
              permissionDialog.dismiss();
            } else if (type == CommonPermissionDialog.Type.SECOND_RECORD) {
              Logger.debug("RecordAnswerFragment", "onCancel: retry------>");
              requestRecordPermission();
            } else if (type == CommonPermissionDialog.Type.THREAD_RECORD) {
              Logger.debug("RecordAnswerFragment", "onCancel: retry again------>");
              permissionDialog.showPermissionType(CommonPermissionDialog.Type.SECOND_RECORD);
            }
          }
        });
  }

  private MathStepFinishAnswerBean finishAnswerBean;

  private void initAnswerBean() {
    finishAnswerBean = new MathStepFinishAnswerBean();
    finishAnswerBean.setPage("classroom");
    finishAnswerBean.setUserId(String.valueOf(MelbeRixAccountHelper.getUserId()));
    // A null courseDetailParams or link here throws NullPointerException before the bean is
    // complete.
    CourseDetailParams params = mActViewModel.courseDetailParams;
    Link link = mActViewModel.link;
    finishAnswerBean.setTermId(params.termsId);
    finishAnswerBean.setPackageId(String.valueOf(params.coursePackageId));
    finishAnswerBean.setCourseId(params.courseId);
    finishAnswerBean.setLinkId(link.getId());//link id
    finishAnswerBean.setLinkName(link.getName());
    finishAnswerBean.setIsComplete(String.valueOf(link.isComplete()));
    // These fields hold the literal text "null", not a Java null.
    finishAnswerBean.setIsObjective("null");
    finishAnswerBean.setAnswerTime("null");
    finishAnswerBean.setAnswerCount("null");
    finishAnswerBean.setFirstInteractiveTime("null");
  }

  private void preStartRecord() {
    Logger.warn("RecordAnswerFragment", "preStartRecord");
    // The mic view starts dp_154 below its resting place and slides up to 0 over 500 ms, slowing
    // down; it becomes visible when the animation starts.
    int toY = getResources().getDimensionPixelOffset(R.dimen.dp_154);
    ObjectAnimator objectAnimator =
            ObjectAnimator.ofFloat(dataBinding.micView, "translationY", toY, 0F);
    objectAnimator.setDuration(500);
    objectAnimator.setInterpolator(new DecelerateInterpolator());
    objectAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        dataBinding.micView.setVisibility(View.VISIBLE);
        Logger.warn("RecordAnswerFragment", "onAnimationStart");
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Recording is chained to the end of the slide, so the mic view is in place before capture
        // begins.
        startRecordAfterAnimation();
        Logger.warn("RecordAnswerFragment", "onAnimationEnd");
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        Logger.warn("RecordAnswerFragment", "onAnimationCancel");
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
        Logger.warn("RecordAnswerFragment", "onAnimationRepeat");
      }
    });
    objectAnimator.start();

  }

  /**
   * Restarts the step in full. It cancels the upload, stops MicRecorder without saving, hides and
   * resets the mic, then plays the prompt again. When the prompt ends, permission is requested
   * again. If playback fails, only the voice animation stops, and micType stays AUDIO_PLAYING, so
   * mic taps keep getting the "playing" toast.
   */
  private void resetPage() {
    UploadManager.getInstance().cancelUpload();
    //先停止已经录制好的音频
    boolean stopRecording = MicRecorder.stopRecording(false, false);
    audioPlayer.stop();
    Logger.debug("RecordAnswerFragment", "resetPage: ------>"+stopRecording);
    dataBinding.micView.setVisibility(View.GONE);
    dataBinding.micView.reset();
    micType = MicType.AUDIO_PLAYING;
    Logger.debug("RecordAnswerFragment", "resetOriginState: adio url: " + audioPath);
    dataBinding.recordVoiceView.play();
    audioPlayer.play(audioPath, new MediaManager.MediaCallback() {
      @Override public void onError(String msg) {
        Logger.info("RecordAnswerFragment", "onError:local audio msg: " + msg);
        //隐藏语音动画
        dataBinding.recordVoiceView.stop();
      }

      @Override public void onFinish() {
        Logger.debug("RecordAnswerFragment", "local audio finish------>request permission");
        micType = MicType.AUDIO_FINISH;
        dataBinding.recordVoiceView.stop();
        //播放完成触发录音请求
        requestRecordPermission();
      }
    });

  }

  /**
   * Does the same teardown as resetPage but neither hides the mic nor plays the prompt. micType is
   * left at AUDIO_PLAYING, so mic taps are refused until playback finishes or recording starts.
   */
  private void resetOriginState() {
    UploadManager.getInstance().cancelUpload();
    //先停止已经录制好的音频
    boolean stopRecording = MicRecorder.stopRecording(false, false);
    audioPlayer.stop();

    Logger.debug("RecordAnswerFragment", "resetPage: ------>"+stopRecording);
    dataBinding.micView.reset();
    micType = MicType.AUDIO_PLAYING;
    Logger.debug("RecordAnswerFragment", "resetOriginState: --> url: " + audioPath);

  }

  private void onRecordButtonClick() {
    sendClickEvent("record_click");
    handleMicTypeClick();
  }

  private void handleMicTypeClick() {
    Logger.debug("RecordAnswerFragment", "showMicTypeView: 当前状态" + micType.name());
    switch (micType) {
      case RECORDING://录音中 点击完成录制
        //添加录音时长判断
        if (System.currentTimeMillis() - recordStartTime <= 1000) {
          ToastUtils.showShortResToast(R.string.record_record_time_no_longer_one_seconds);
        } else {
          //结束录制
          MicRecorder.stopRecording(true, false);
          dataBinding.micView.reset();
          //上传录制的音频
          uploadRecording(filePath);
        }
        break;
      case AUDIO_PLAYING://正在播放音频的时候不能提交
        ToastUtils.showShortResToast(R.string.record_playing_coundnt_upload);
        break;
      // Once a recording has stopped or finished, mic taps do nothing; AUDIO_FINISH falls to the
      // default branch and does nothing as well.
      case RECORD_BROKEN:
      case RECORD_FINISH:
        break;
      default:
        break;
    }
  }

  private void startRecording() {
    // A new path is made before the callbacks that read filePath are registered and before
    // recording starts.
    createRecordPath();
    //录音开始，显示录音状态布局
    MicRecorder.setRecordCallback(new MicRecorder.RecordCallback() {
      @Override public void onVolumeChanged(double level) {

      }
      // Recording has really begun, so from here mic taps stop and upload it.
      @Override public void onStartRecording(int level) {
        Logger.debug("RecordAnswerFragment", "onStartRecording:start recording------>");
        micType = MicType.RECORDING;
        recordStartTime = System.currentTimeMillis();
        dataBinding.micView.setStartRecordView(level);
      }

      // When MicRecorder completes a recording by itself, the recorder is released and the file it
      // reports is uploaded.
      @Override public void onCompleteRecording(String fileName) {
        micType = MicType.RECORD_FINISH;
        boolean releaseRecorder = MicRecorder.releaseRecorder(activity2);
        Logger.debug("RecordAnswerFragment",
            "onCompleteRecording: record finish,stop------>" + releaseRecorder);
        dataBinding.micView.reset();
        //上传音频并进行下一步
        uploadRecording(fileName);
      }

      // Any stop marks RECORD_BROKEN, which turns mic taps into no-ops; the result of releasing
      // the recorder is returned to MicRecorder.
      @Override public boolean onStopRecording(boolean save, boolean errorState) {
        micType = MicType.RECORD_BROKEN;
        Logger.debug("RecordAnswerFragment",
            "stopRecording: stop isSave:" + save + " | record_error " + errorState);

        boolean releaseRecorder = MicRecorder.releaseRecorder(getActivity());
        //删除录音
        if (!save) {
          File mFile = new File(filePath);
          if (mFile.exists() && mFile.isFile()) {
            boolean delete = mFile.delete();
            Logger.debug("RecordAnswerFragment", "stopRecording: mFilePath "
                    + filePath + " 文件删除结果："+delete);
          }
        }

        // A recording error hides the mic and opens the SECOND_RECORD dialog, which offers a retry
        // or a skip to the next step.
        if (errorState) {//录制错误
          dataBinding.micView.reset();
          dataBinding.micView.setVisibility(View.GONE);

          ToastUtils.showShortResToast(R.string.record_record_fail_no_permission);
          permissionDialog.showPermissionType(CommonPermissionDialog.Type.SECOND_RECORD);
        }

        return releaseRecorder;
      }

    });
    MicRecorder.startRecord(getActivity(), filePath,
            maxRecordSeconds);

  }

  private void startRecordAfterAnimation() {
    ViewAnimator.runAfterAnimation(dataBinding.micView.animationTarget, this::startRecording);
  }

  //答案是否在上传中
  private boolean uploading;

  //音频上传
  private void uploadRecording(String fileName) {

    // Both outcomes move on with goNextStep(1). Success first stores the URL on the current step
    // and then reports the answer. An error posts its handling to the mic view's UI thread,
    // resetting the mic and showing a network toast.
    UploadManager.getInstance().upload(fileName, new UploadManager.UploadCallback() {
      //上传成功准备进入下一个步骤
      @Override public void onUploadSuccess(String url) {
        Logger.debug("RecordAnswerFragment", "onUploadSuccess: upload success url: " + url);
        dataBinding.micView.finishUploadAnimation();
        if (getCurrentStep() != null) {
          getCurrentStep().audioUrl = url;
        }
        goNextStep(1);
        uploading=false;

        Step currentStep = mActViewModel.currentStep;
        finishAnswerBean.setStepId(currentStep.getId());
        finishAnswerBean.setStepType(String.valueOf(currentStep.getType()));
        finishAnswerBean.setStepName(currentStep.getName());
        AnalyticsReporter.reportMathFinishAnswer(finishAnswerBean);
      }

      @Override public void onUploading(String filePath) {
        Logger.debug("RecordAnswerFragment", "onUploading: start upload：" + filePath);
        dataBinding.micView.startUploadAnimation();
        // Set when the upload starts; success, error or onDestroy clears it, and until then
        // runCallback drops its callbacks.
        uploading = true;
      }

      @Override public void onError(String msg) {
        Logger.debug("RecordAnswerFragment", "onError: "
                + msg + "| thread："
                + (Looper.getMainLooper() == Looper.myLooper()));
        // The callback's thread is not assumed (it is logged above), so the UI work is posted to
        // the mic view.
        dataBinding.micView.post(() -> {
          dataBinding.micView.reset();
          goNextStep(1);
          ToastUtils.showShortResToast(R.string.record_net_unaviable);
          uploading = false;
        });
      }
    });
  }

  Unit onPermissionResult(Boolean isGranted) {
    if (isGranted) {
      Logger.debug("RecordAnswerFragment", "onNext: granted ,start record step----->");
      permissionDialog.dismiss();
      //检测是否可以录音
      MediaRecorder mediaRecorder = null;
      try {
        mediaRecorder = new MediaRecorder();
        //会抛出异常
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recordStarted = true;
        preStartRecord();
      } catch (Exception e) {
        ToastUtils.showShortResToast(R.string.record_go_setting_open_permission);
        Logger.info("RecordAnswerFragment", "granted but has no permission in fact------>");
        permissionDialog.showPermissionType(CommonPermissionDialog.Type.THREAD_RECORD);
      } finally {
        // The probe recorder is released in both the success and the failure case.
        if (mediaRecorder != null) {
          mediaRecorder.release();
        }
      }
    } else {
      // A refusal only shows a toast; no dialog is opened and the page waits for a replay.
      ToastUtils.showShortTextToast("权限被禁止，无法打开录制音频");
    }
    // Returns null in place of Kotlin's Unit, as the function type this method fills in expects.
    return null;
  }

  private Unit onLeaveClassConfirmed() {
    recordStartTime();
    playAudio();
    return null;
  }

  Unit onLeaveClassCancelled() {
    Logger.debug("RecordAnswerFragment", "initEvent: leaveClassDialogCancelCallback");
    playAudio();
    return null;
  }

  Unit onLeaveClassShown() {
    Logger.debug("RecordAnswerFragment", "initEvent: leaveClassDialogShowCallback");
    // Hiding the mic and stopping audio, recording and upload put the page in the state that a
    // later cancel or confirm restarts from.
    dataBinding.micView.setVisibility(View.GONE);//先重置到初始状态
    resetOriginState();
    return null;
  }

  /**
   * Plays the prompt without resetPage's teardown; on error it only logs, so the voice animation
   * keeps running.
   */
  private void playAudio() {
    Logger.debug("RecordAnswerFragment", "playAudio: ------>");
    dataBinding.recordVoiceView.play();
    audioPlayer.play(audioPath,new MediaManager.MediaCallback() {
      @Override
      public void onError(String msg) {
        Logger.info("RecordAnswerFragment", "onError:local audio: " + msg);
      }

      @Override
      public void onFinish() {
        Logger.debug("RecordAnswerFragment", "audio finish------>request permission");
        micType = MicType.AUDIO_FINISH;
        dataBinding.recordVoiceView.stop();
        //播放完成触发录音请求
        requestRecordPermission();
      }
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_record_qa_layout;
  }

  @Override
  public void runCallback(Function0<Unit> callback) {
    // While an upload is in progress the callback is dropped, not queued, so it does not run when
    // uploading later clears.
    if (!uploading) {
      super.runCallback(callback);
    }
  }
}
