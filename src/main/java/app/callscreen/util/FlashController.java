/*
 * Switches the camera torch through one of two APIs. On API 23 and later, the first setTorch call
 * tries CameraManager.setTorchMode; if that attempt returns true, later calls stay on that path,
 * otherwise they use the legacy Camera with torch flash mode. The legacy path keeps the opened
 * Camera between calls, and release() frees it. A single shared instance holds the probe flags,
 * the cached camera id and these handles.
 */
package app.callscreen.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class FlashController {
    private static FlashController instance;
    /**
     * camera2Tried records that the API 23 path was probed once. camera2Ready holds that probe's
     * result and picks the route for every later call.
     */
    private boolean camera2Ready = false;
    private boolean camera2Tried = false;
    /**
     * Id of the first back-facing camera with a flash, looked up once and reused; release() keeps
     * it.
     */
    private String cameraId;
    private CameraManager cameraManager;
    private Camera camera;
    private Context appContext;


    public static FlashController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashController(context);
        }
        return instance;
    }

    private FlashController(Context context) {
        try {
            appContext = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the default Camera once and keeps it open, including after the flash is set to off.
     * Camera.open() returns null when there is no back-facing camera, and that ends here as a
     * caught exception. Any failure calls release() and returns false, so the next call opens the
     * camera again.
     */
    private boolean setLegacyTorch(boolean on) {
        Log.i("tracerbug", "turnFlashLight  on:" + on);
        try {
            if (this.camera == null) {
                this.camera = Camera.open();
            }
            Camera.Parameters parameters = this.camera.getParameters();
            if (parameters != null) {
                if (on) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    this.camera.setParameters(parameters);
                    this.camera.startPreview();
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    this.camera.setParameters(parameters);
                    this.camera.startPreview();
                }
            }
            return true;
        } catch (Exception e) {
            Log.i("tracerbug", "turnFlashLight  e:" + e);
            release();
        }
        return false;
    }

    /**
     * Returns false when no CameraManager is available or a call throws. Otherwise it finds and
     * caches a back-facing camera id with a flash, then sets that camera's torch mode.
     */
    @TargetApi(23)
    private boolean setCamera2Torch(boolean on) {
        try {
            if (this.cameraManager == null) {
                Camera.open().release();
                this.cameraManager = (CameraManager) this.appContext.getSystemService(Context.CAMERA_SERVICE);
            }
            if (TextUtils.isEmpty(this.cameraId)) {
                if (this.cameraManager == null) {
                    return false;
                }
                boolean found = false;
                // Checks cameras in the order CameraManager lists them and takes the first
                // back-facing one that reports a flash.
                for (String str : this.cameraManager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = this.cameraManager.getCameraCharacteristics(str);
                    Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (flashAvailable != null && flashAvailable.booleanValue() && lensFacing != null && lensFacing.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                        this.cameraId = str;
                        found = true;
                        break;
                    }
                }
                // No back camera with a flash: nothing is switched, yet reported as handled
                if (!found) {
                    return true;
                }
                this.cameraManager.setTorchMode(this.cameraId, on);
                return true;
            } else if (this.cameraManager == null) {
                return false;
            } else {
                this.cameraManager.setTorchMode(this.cameraId, on);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Drops the CameraManager so the next camera2 call fetches it again, and stops and releases
     * any held legacy Camera. The cached camera id and the probe flags are left as they are.
     */
    public void release() {
        try {
            if (this.cameraManager != null) {
                this.cameraManager = null;
            }
            if (this.camera != null) {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
            Camera.open().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example on API 23 and later: if the first call returns false, camera2Ready stays false and
     * every later call goes to setLegacyTorch. Because setCamera2Torch also returns true when no
     * camera with a flash is found, such a device stays on the camera2 path. Below API 23 the
     * legacy path is always used.
     */
    public boolean setTorch(boolean on) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!this.camera2Tried) {
                this.camera2Tried = true;
                this.camera2Ready = setCamera2Torch(on);
                return this.camera2Ready;
            } else if (this.camera2Ready) {
                return setCamera2Torch(on);
            }
        }
        return setLegacyTorch(on);
    }
}
