// Stand-in for ZXingLite 1.x's CaptureHelper (com.king.zxing): runs the back camera (android.hardware.Camera) into a
// SurfaceView, decodes preview frames with ZXing on a worker thread and reports text to the OnCaptureCallback on the
// main thread. After a result it waits for restartPreviewAndDecode() unless continuous scanning is on.
package com.king.zxing;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CaptureHelper implements SurfaceHolder.Callback {
    private final Context context;
    private final SurfaceView surfaceView;
    private final View ivTorch;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private android.hardware.Camera camera;
    private boolean hasSurface;
    private volatile boolean decoding;
    private Collection<BarcodeFormat> decodeFormats = DecodeFormatManager.QR_CODE_FORMATS;
    private boolean playBeep;
    private boolean vibrate;
    private boolean continuousScan;
    private boolean autoRestartPreviewAndDecode = true;
    private boolean supportVerticalCode;
    private boolean supportLuminanceInvert;
    private boolean fullScreenScan;
    private boolean supportAutoZoom;
    private boolean torchOn;
    private OnCaptureCallback onCaptureCallback;

    /**
     * The viewfinderView argument is not kept here, so this stub never draws on it and takes the
     * scan square from the preview size alone; ZXingLite's helper draws the viewfinder through
     * this view.
     */
    public CaptureHelper(Context context, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.ivTorch = ivTorch;
        if (ivTorch != null) ivTorch.setOnClickListener(v -> setTorch(!torchOn));
    }

    public void onCreate() {
        updateHints();
    }

    public void onResume() {
        decodeThread = new HandlerThread("zxing-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) openCamera(holder);
        else holder.addCallback(this);
    }

    public void onPause() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quitSafely();
            decodeThread = null;
            decodeHandler = null;
        }
        if (!hasSurface) surfaceView.getHolder().removeCallback(this);
    }

    public void onDestroy() {
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) return;
        try {
            camera = android.hardware.Camera.open();
            if (camera == null) return;
            // The preview rotation is fixed at 90 degrees in this stub, whatever the device or
            // camera orientation, while ZXingLite works it out from the display rotation and the
            // camera's mounting.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            restartPreviewAndDecode();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        decoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void updateHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /** Decodes the next preview frame. */
    public void restartPreviewAndDecode() {
        android.hardware.Camera cam = camera;
        if (cam == null) return;
        decoding = true;
        cam.setOneShotPreviewCallback((data, c) -> {
            Handler handler = decodeHandler;
            if (handler == null || !decoding) return;
            android.hardware.Camera.Size size = c.getParameters().getPreviewSize();
            handler.post(() -> decode(data, size.width, size.height));
        });
    }

    private void decode(byte[] data, int width, int height) {
        String text = decodeFrame(data, width, height, false);
        if (text == null && supportVerticalCode) text = decodeFrame(rotate(data, width, height), height, width, false);
        if (text == null && supportLuminanceInvert) text = decodeFrame(data, width, height, true);
        final String result = text;
        mainHandler.post(() -> {
            if (!decoding) return;
            if (result == null) {
                restartPreviewAndDecode();
                return;
            }
            onResult(result);
        });
    }

    private String decodeFrame(byte[] data, int width, int height, boolean invert) {
        int size = Math.min(width, height);
        int frame = fullScreenScan ? size : size * 5 / 8;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                (width - frame) / 2, (height - frame) / 2, frame, frame, false);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(invert ? source.invert() : source));
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) rotated[x * height + height - y - 1] = data[x + y * width];
        }
        return rotated;
    }

    private void onResult(String result) {
        if (playBeep) {
            try {
                new ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } catch (RuntimeException ignored) {
                // no audio output
            }
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(200);
        }
        boolean handled = onCaptureCallback != null && onCaptureCallback.onResultCallback(result);
        if (continuousScan || (!handled && autoRestartPreviewAndDecode)) restartPreviewAndDecode();
        else decoding = false;
    }

    private void setTorch(boolean on) {
        if (camera == null) return;
        try {
            android.hardware.Camera.Parameters p = camera.getParameters();
            p.setFlashMode(on ? android.hardware.Camera.Parameters.FLASH_MODE_TORCH : android.hardware.Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            torchOn = on;
            if (ivTorch != null) ivTorch.setSelected(on);
        } catch (RuntimeException ignored) {
            // no torch on this camera
        }
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> formats) {
        decodeFormats = formats;
        updateHints();
        return this;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public CaptureHelper autoRestartPreviewAndDecode(boolean autoRestart) {
        autoRestartPreviewAndDecode = autoRestart;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean support) {
        supportVerticalCode = support;
        return this;
    }

    public CaptureHelper supportLuminanceInvert(boolean support) {
        supportLuminanceInvert = support;
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    /**
     * The flag is stored but never read in this stub, so the camera never zooms; in ZXingLite it
     * lets the camera zoom in on a code that looks small in the frame.
     */
    public CaptureHelper supportAutoZoom(boolean support) {
        supportAutoZoom = support;
        return this;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        onCaptureCallback = callback;
        return this;
    }
}
