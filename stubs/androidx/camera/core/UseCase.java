// Stand-in for CameraX's UseCase (androidx.camera:camera-core): something a camera is bound to.
package androidx.camera.core;

public abstract class UseCase {
    int targetAspectRatio = AspectRatio.RATIO_4_3;
    int targetRotation;

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }
}
