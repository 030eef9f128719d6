/*
 * Fetches the CameraManager service and picks the first back-facing camera that reports a flash.
 */
package torch.manager;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class CameraHelper {

    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Returns null when the manager is null, no camera qualifies, or CameraAccessException is
     * thrown; ids are tried in getCameraIdList order, so the first match wins.
     */
    public static String findFlashCameraId(CameraManager cameraManager) {
        try {
            if (cameraManager != null) {
                for (String id : cameraManager.getCameraIdList()) {
                    CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
                    // Either key may be absent, hence the null checks before unboxing.
                    Boolean flashAvailable = c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    Integer lensDirection = c.get(CameraCharacteristics.LENS_FACING);
                    if (flashAvailable != null && flashAvailable
                            && lensDirection != null &&
                            lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
                        return id;
                    }

                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
