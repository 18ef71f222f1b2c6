// Part of the CameraX stand-in (androidx.camera:camera-core): one open android.hardware.Camera feeding the use cases
// bound to it.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraBinding implements Camera, CameraInfo, CameraControl {
    private final android.hardware.Camera camera;
    private final int sensorRotation;
    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>();

    public CameraBinding(android.hardware.Camera camera, int sensorRotation, UseCase... useCases) {
        this.camera = camera;
        this.sensorRotation = sensorRotation;
        // Zoom is fixed at ratio 1 with min and max 1 and linear zoom 0 whatever the camera
        // supports; CameraX reports the device's real zoom range.
        zoomState.postValue(new ZoomState() {
            @Override
            public float getZoomRatio() {
                return 1f;
            }

            @Override
            public float getMaxZoomRatio() {
                return 1f;
            }

            @Override
            public float getMinZoomRatio() {
                return 1f;
            }

            @Override
            public float getLinearZoom() {
                return 0f;
            }
        });
        android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) ((Preview) useCase).attachCamera(camera);
            if (useCase instanceof ImageAnalysis) {
                ImageAnalysis analysis = (ImageAnalysis) useCase;
                camera.setPreviewCallback((data, cam) -> analysis.onFrame(data, size.width, size.height));
            }
        }
        camera.startPreview();
    }

    public void release() {
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public int getSensorRotationDegrees() {
        return sensorRotation;
    }
}
