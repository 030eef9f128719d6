/*
 * Backend for devices before API 9 that knows only a single camera: the count comes from the
 * package manager's camera feature flag, opening ignores the requested id, and the info is always
 * back-facing at 90 degrees.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Pre-API 9 fallback that only uses Camera.open().
 */
public class LegacyCameraBackend implements CameraSource.CameraBackend {

    private final Context context;

    public LegacyCameraBackend(Context context) {
        this.context = context;
    }

    private boolean hasCameraFeature() {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    @Override
    public int getCameraCount() {
        return hasCameraFeature() ? 1 : 0;
    }

    @Override
    public Camera openCamera(int cameraId) {
        // Camera.open() opens the first back-facing camera and returns null when there is none.
        return Camera.open();
    }

    @Override
    public void fillCameraInfo(int cameraId, CameraSource.CameraInfoHolder out) {
        out.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        out.orientation = 90;
    }
}
