// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle): finds the device's cameras and
// binds use cases to an android.hardware.Camera for as long as a lifecycle lives.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraBinding;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private CameraBinding binding;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    private static int findCamera(int lensFacing) {
        int wanted = lensFacing == CameraSelector.LENS_FACING_FRONT
                ? android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT : android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == wanted) return i;
        }
        return -1;
    }

    public boolean hasCamera(CameraSelector selector) {
        return findCamera(selector.getLensFacing()) >= 0;
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Any earlier binding is released first, so only one camera and one set of use cases stay
        // live; CameraX instead adds use cases to those already bound.
        unbindAll();
        int id = findCamera(selector.getLensFacing());
        if (id < 0) throw new IllegalArgumentException("No available camera can be found");
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(id, info);
        binding = new CameraBinding(android.hardware.Camera.open(id), info.orientation, useCases);
        CameraBinding bound = binding;
        // The camera stays open until ON_DESTROY, and only while this binding is current; CameraX
        // already stops it when the lifecycle stops.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && binding == bound) unbindAll();
        });
        return bound;
    }

    public void unbindAll() {
        if (binding != null) {
            binding.release();
            binding = null;
        }
    }
}
