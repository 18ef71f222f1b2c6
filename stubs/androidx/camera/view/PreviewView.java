// Stand-in for CameraX's PreviewView (androidx.camera:camera-view): shows the camera picture in a SurfaceView.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final SurfaceView surfaceView;
    private android.hardware.Camera camera;
    private boolean surfaceReady;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // Always a full-size SurfaceView with no scale type or implementation mode; CameraX's
        // PreviewView may use a TextureView and by default fills the view centre-cropped.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                attachDisplay();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }
        });
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return cam -> {
            camera = cam;
            attachDisplay();
        };
    }

    private void attachDisplay() {
        if (camera == null || !surfaceReady) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception ignored) {
            // the camera was released meanwhile
        }
    }
}
