/*
 * Backend for API 9 and later that maps each CameraBackend call directly onto the static
 * android.hardware.Camera methods for the given id; the context passed to the constructor is not
 * stored.
 */
package app.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

/**
 * API 9+ camera implementation backed by Camera.getNumberOfCameras() / Camera.open(cameraId).
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ModernCameraBackend implements CameraSource.CameraBackend {

    public ModernCameraBackend(Context context) {
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    @Override
    public void fillCameraInfo(int cameraId, CameraSource.CameraInfoHolder out) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Copies only facing and orientation from the platform CameraInfo into the holder.
        Camera.getCameraInfo(cameraId, info);
        out.facing = info.facing;
        out.orientation = info.orientation;
    }
}
