// Stand-in for CameraX's CameraControl (androidx.camera:camera-core): no controls are offered.
package androidx.camera.core;

public interface CameraControl {
}
