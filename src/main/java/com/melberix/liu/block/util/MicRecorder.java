package com.melberix.liu.block.util;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * The block library's microphone recorder: one recording at a time into the caller's file, at most
 * the given seconds long, reporting the level as it goes.
 */
public final class MicRecorder {

    public interface RecordCallback {
        void onVolumeChanged(double level);

        /** seconds: the longest the recording may run. */
        void onStartRecording(int seconds);

        /** The recording reached its longest time and was kept. */
        void onCompleteRecording(String fileName);

        /** The recording was stopped early; returns whether the recorder was released. */
        boolean onStopRecording(boolean save, boolean errorState);
    }

    private static final long LEVEL_INTERVAL = 200L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static MediaRecorder recorder;
    private static RecordCallback callback;
    private static String path;

    private static final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            int amplitude;
            try {
                amplitude = recorder.getMaxAmplitude();
            } catch (Exception e) {
                amplitude = 0;
            }
            if (callback != null)
                callback.onVolumeChanged(amplitude > 0 ? 20 * Math.log10(amplitude) : 0.0);
            handler.postDelayed(this, LEVEL_INTERVAL);
        }
    };

    private static final Runnable finishTask = () -> {
        if (recorder == null) return;
        end();
        if (callback != null) callback.onCompleteRecording(path);
    };

    private MicRecorder() {
    }

    public static void setRecordCallback(RecordCallback recordCallback) {
        callback = recordCallback;
    }

    public static void startRecord(Activity activity, String filePath, int maxSeconds) {
        end();
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(filePath);
            r.prepare();
            r.start();
        } catch (Exception e) {
            r.release();
            if (callback != null) callback.onStopRecording(false, true);
            return;
        }
        recorder = r;
        path = filePath;
        if (callback != null) callback.onStartRecording(maxSeconds);
        handler.post(levelTask);
        handler.postDelayed(finishTask, maxSeconds * 1000L);
    }

    /**
     * Stops a running recording and tells the callback; returns false when nothing was recording.
     */
    public static boolean stopRecording(boolean save, boolean errorState) {
        if (recorder == null) return false;
        end();
        return callback == null || callback.onStopRecording(save, errorState);
    }

    /** Ends any recording without telling the callback. */
    public static boolean releaseRecorder(Activity activity) {
        end();
        return recorder == null;
    }

    private static void end() {
        handler.removeCallbacks(levelTask);
        handler.removeCallbacks(finishTask);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }
            recorder.release();
            recorder = null;
        }
    }
}
