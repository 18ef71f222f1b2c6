/*
 * Builds a centred 100 dp progress ring with a 60 dp mic image on top and drives both with
 * animators. A recording fills the ring linearly from 0 to 100. Uploading shows a full ring
 * spinning once per second with the mic disabled. Finishing the upload or calling reset returns to
 * an empty, still ring with the mic enabled. Each of these entry points cancels the running
 * animators first, so only one runs at a time, and taps on the mic reach the listener only if one
 * is set.
 */
package cn.melberix.android.kids.lite.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import cn.melberix.android.kids.b2c.R;

/**
 * The record button of the maths recording step: a mic in a ring that fills over the recording
 * time, and spins while the answer uploads.
 */
public class RecordMicView extends FrameLayout {

    /** The mic itself; it pulses before recording starts. */
    public final ImageView animationTarget;
    /**
     * Horizontal-style bar whose drawable is the ring; with a max of 100, the animators work in
     * percent.
     */
    private final ProgressBar progressBar;
    private ValueAnimator progressAnimator;
    private ObjectAnimator uploadAnimator;
    private RecordClickListener clickListener;

    public RecordMicView(Context context) {
        this(context, null);
    }

    public RecordMicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int ring = getResources().getDimensionPixelSize(R.dimen.dp_100);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(context.getDrawable(R.drawable.shape_mathj_mic_ring));
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(ring, ring, Gravity.CENTER));
        int mic = getResources().getDimensionPixelSize(R.dimen.dp_60);
        animationTarget = new ImageView(context);
        animationTarget.setImageResource(R.drawable.step_mic_record);
        addView(animationTarget, new LayoutParams(mic, mic, Gravity.CENTER));
        animationTarget.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onClick();
        });
    }

    public void setRoundProgressBarClickListener(RecordClickListener listener) {
        clickListener = listener;
    }

    /** Fills the ring over the given number of seconds. */
    public void setStartRecordView(int seconds) {
        reset();
        progressAnimator = ValueAnimator.ofInt(0, 100);
        // Seconds of 0 or less still give a one-second fill, and 15 seconds gives a 15000 ms
        // linear fill.
        progressAnimator.setDuration(Math.max(1, seconds) * 1000L);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(a -> progressBar.setProgress((Integer) a.getAnimatedValue()));
        progressAnimator.start();
    }

    public void startUploadAnimation() {
        stopAnimators();
        progressBar.setProgress(100);
        // Disabled so the mic does not react to taps while the answer uploads; reset enables it
        // again.
        animationTarget.setEnabled(false);
        uploadAnimator = ObjectAnimator.ofFloat(progressBar, View.ROTATION, 0f, 360f);
        uploadAnimator.setDuration(1000);
        uploadAnimator.setRepeatCount(ValueAnimator.INFINITE);
        uploadAnimator.setInterpolator(new LinearInterpolator());
        uploadAnimator.start();
    }

    public void finishUploadAnimation() {
        reset();
    }

    /** Back to an idle mic with an empty ring. */
    public void reset() {
        stopAnimators();
        // Cancelling the spin leaves the ring at whatever angle it reached, so the rotation is set
        // back to 0 here.
        progressBar.setRotation(0f);
        progressBar.setProgress(0);
        animationTarget.setEnabled(true);
    }

    private void stopAnimators() {
        if (progressAnimator != null) progressAnimator.cancel();
        if (uploadAnimator != null) uploadAnimator.cancel();
        progressAnimator = null;
        uploadAnimator = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Animators are cancelled when the view leaves the window, so an endless spin does not
        // keep updating a detached view.
        stopAnimators();
    }

    public interface RecordClickListener {
        void onClick();
    }
}
