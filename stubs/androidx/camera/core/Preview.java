// Stand-in for CameraX's Preview (androidx.camera:camera-core): the live picture, shown by a PreviewView.
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        /** Starts showing frames from the given legacy camera; stops when it is null. */
        void attach(android.hardware.Camera camera);
    }

    private SurfaceProvider surfaceProvider;
    private android.hardware.Camera camera;

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
        if (provider != null && camera != null) provider.attach(camera);
    }

    void attachCamera(android.hardware.Camera camera) {
        this.camera = camera;
        if (surfaceProvider != null) surfaceProvider.attach(camera);
    }

    public static final class Builder {
        private final Preview preview = new Preview();

        public Builder setTargetAspectRatio(int ratio) {
            preview.targetAspectRatio = ratio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            preview.targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return preview;
        }
    }
}
