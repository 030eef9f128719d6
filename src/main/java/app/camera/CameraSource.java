/*
 * Wraps one CameraBackend, chosen by SDK level when the object is built, and forwards count, open
 * and info requests to it. getDisplayOrientation combines the window's current rotation with the
 * facing and sensor orientation from that backend to get the degrees for displaying the preview.
 * CameraInfoHolder is a plain mutable object that the backend fills in.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

/**
 * 统一封装相机设备入口，隔离 API 9 前后两套 android.hardware.Camera 实现差异。
 */
public class CameraSource {

    public static class CameraInfoHolder {
        public int facing;
        public int orientation;
    }

    /**
     * 相机后端：API 9 及以上按摄像头 ID 操作，之前只能使用默认摄像头。
     */
    public interface CameraBackend {
        int getCameraCount();
        Camera openCamera(int cameraId);
        void fillCameraInfo(int cameraId, CameraInfoHolder out);
    }

    private final CameraBackend backend;

    public CameraSource(Context context) {
        // GINGERBREAD is API 9, the first level with Camera.getNumberOfCameras and
        // Camera.open(int); the backend is fixed for the lifetime of this object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            backend = new ModernCameraBackend(context);
        } else {
            backend = new LegacyCameraBackend(context);
        }
    }

    public int getCameraCount() {
        return backend.getCameraCount();
    }

    public int getDisplayOrientation(Activity activity, int cameraId) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        CameraInfoHolder info = new CameraInfoHolder();
        // The info comes from the backend, so with LegacyCameraBackend the fixed back facing and
        // orientation 90 apply, and rotation 0 gives 90.
        fillCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: orientation 270 and rotation 0 give 270, mirrored to (360 - 270) %
            // 360 = 90. Back example: orientation 90 and rotation 270 give (90 - 270 + 360) % 360 = 180.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public Camera openCamera(int cameraId) {
        return backend.openCamera(cameraId);
    }

    public void fillCameraInfo(int cameraId, CameraInfoHolder out) {
        backend.fillCameraInfo(cameraId, out);
    }
}
