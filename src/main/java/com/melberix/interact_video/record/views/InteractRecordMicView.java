/*
 * Combines a round progress bar, a center image, a loading view and two wave views into a record
 * control. setStartRecordView starts one worker thread that every 100 ms advances the progress and
 * feeds random amplitudes to both waves, and stopProgressThread, showComplete, resetView and
 * stopAnim end it. currentProgress, stopped and progressThread are shared between the calling
 * thread and that worker. Taps on the progress bar are forwarded to the RecordClickListener.
 */
package com.melberix.interact_video.record.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melberix.interact_video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Random;

/**
 * 录音控件
 */

public class InteractRecordMicView extends ConstraintLayout implements
    InteractRoundProgressBar.OnLoadFinishListener {

  public InteractRoundProgressBar progressBar;
  private double currentProgress;
  private int maxProgress;
  public ImageView centerImage;
  private Thread progressThread;
  private ImageView loadingView;//加载中View
  private WaveView leftWave;
  private WaveView rightWave;
  private boolean stopped = false;

  private ObjectAnimator animator;
  private RecordClickListener clickListener;

  public InteractRecordMicView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InteractRecordMicView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    inflate(context, R.layout.interact_record_mic_layout, this);
    findViews();
    bindListeners();
  }

  private void bindListeners() {
    progressBar.setOnClickListener(this::onViewClicked);
    progressBar.setOnLoadFinishListener(this);
  }

  private void resetProgress() {
    maxProgress = 100;
    currentProgress = 0;
  }

  @Override
  public void onLoadFinish() {

  }

  private void findViews() {
    progressBar = findViewById(R.id.interact_round_progress_bar);
    centerImage = findViewById(R.id.record_center_view);
    loadingView = findViewById(R.id.loading_view);
    leftWave = findViewById(R.id.waveView_left);
    rightWave = findViewById(R.id.waveView_right);
  }

  @SensorsDataInstrumented
  private void onViewClicked(View v) {
    if (null != clickListener) {
      clickListener.onClick();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Interrupts the worker and also sets stopped, so its loop ends either way; stopped stays true
   * until setStartRecordView clears it.
   */
  public void stopProgressThread() {
    if (progressThread != null) {
      progressThread.interrupt();
      progressThread = null;
    }
      stopped = true;
      if (null != animator && animator.isRunning()) {
        animator.cancel();
      }
  }

  public void showComplete() {
    // Putting progress at 100 first also keeps the worker's loop condition false.
    currentProgress = 100;
    stopProgressThread();
    centerImage.setImageResource(R.drawable.step_mic_record);
    centerImage.setVisibility(VISIBLE);
    // The bar goes back to drawCircle false and progress 0, and both waves are marked over and
    // hidden.
    progressBar.resetProgress();
    leftWave.setHasOver(true);
    leftWave.setVisibility(GONE);
    rightWave.setHasOver(true);
    rightWave.setVisibility(GONE);
    loadingView.setVisibility(GONE);
  }

  public InteractRoundProgressBar getAnimRecordView() {
    return progressBar;
  }

  public ImageView getMicButton() {
    return centerImage;
  }

  public void resetView() {
    showComplete();
  }

  public void stopAnim() {
    stopProgressThread();
  }

  public void setRoundProgressBarClickListener(RecordClickListener listener) {
    clickListener = listener;
  }

  public void setStartRecordView(int section) {
    progressBar.setDrawCircle(true);
    centerImage.setImageResource(R.drawable.step_mic_record);
    // Stop first, then clear stopped: in the reverse order stopped would end up true and the new
    // worker would exit at once. stopProgressThread has just nulled progressThread, so a fresh
    // worker starts.
    stopProgressThread();
    resetProgress();
    stopped = false;
    leftWave.setVisibility(VISIBLE);
    rightWave.setVisibility(VISIBLE);
    if (progressThread==null) {
      progressThread = new Thread(new ProgressRunnable(section));
      progressThread.start();
    }
  }

  public interface RecordClickListener {
    void onClick();
  }

  class ProgressRunnable implements Runnable {
    private int rate;

    public ProgressRunnable(int section) {
      // Integer progress gained per second of ticks; section must be non-zero. Example: section 5
      // gives rate 20, each 100 ms tick adds 2.0, and 100 is reached after 50 ticks, about 5
      // seconds. Any section above 100 gives rate 0, so progress stays at 0 until stopped.
      rate = maxProgress / section;
      Log.d("RecordMicView", "ProgressRunable4: rate==" + rate);
    }

    @Override
    public void run() {
      while (currentProgress < maxProgress && !stopped && !Thread.currentThread().isInterrupted()) {
        currentProgress += rate * 0.1;
        // setProgress clamps to max and redraws with postInvalidate, so calling it from this
        // worker is allowed. With section 3 the rate is 33, steps of 3.3 pass 100 and are clamped,
        // and the loop ends at its next check.
        progressBar.setProgress(currentProgress);
        Random random=new Random();
        leftWave.updateAmplitude(random.nextInt(100));
        rightWave.updateAmplitude(random.nextInt(100));

        try {
          // An interrupt from stopProgressThread wakes the sleep early. The loop then ends.
          Thread.sleep(100);
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }
    }
  }
}
