/*
 * Drives the flash through CameraManager.setTorchMode for one camera id, keeping a cached on/off
 * flag that both the public calls and framework callbacks update. The constructor registers a
 * torch callback and an availability callback on the given Handler, so their updates arrive on
 * that Handler's thread. turnOn and close both go through setTorch, which compares the request
 * with the cached flag under the object lock and then reports the outcome to the inherited
 * listener. release unregisters both callbacks and drops the manager, after which torch calls
 * return false.
 */
package torch;

import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.text.TextUtils;

public class Camera2Torch extends TorchController {

    /**
     * Cached torch state, written under the object lock both by setTorch and by the torch
     * callback, so changes the CameraManager reports for cameraId also land here.
     */
    private boolean torchOn;
    private boolean torchAvailable;
    /**
     * May be null when no flash camera was found; setTorch then returns false at once, and the
     * callbacks never match, since TextUtils.equals(null, id) is false for a non-null id.
     */
    private String cameraId;
    private CameraManager cameraManager;
    /**
     * Starts false and changes only through the availability callback for cameraId; onResume reads
     * it.
     */
    private boolean cameraAvailable;

    private Handler handler;

    private final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {

        @Override
        public void onCameraAvailable(String cameraId) {
            if (TextUtils.equals(Camera2Torch.this.cameraId, cameraId)) {
                cameraAvailable = true;
            }
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            if (TextUtils.equals(Camera2Torch.this.cameraId, cameraId)) {
                cameraAvailable = false;
            }
        }
    };

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {

        private void setTorchAvailable(boolean available) {
            synchronized (Camera2Torch.this) {
                torchAvailable = available;
            }
        }

        private void setTorchOn(boolean enabled) {
            synchronized (Camera2Torch.this) {
                torchOn = enabled;
            }
        }

        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            // A mode change means the torch is usable again, so availability is restored before
            // the new state is copied.
            if (TextUtils.equals(Camera2Torch.this.cameraId, cameraId)) {
                setTorchAvailable(true);
                setTorchOn(enabled);
            }
        }

        @Override
        public void onTorchModeUnavailable(String cameraId) {
            if (TextUtils.equals(Camera2Torch.this.cameraId, cameraId)) {
                setTorchAvailable(false);
            }
        }
    };

    /**
     * Callbacks are registered here, so the cached flags start following the framework as soon as
     * the object exists.
     */
    public Camera2Torch(CameraManager cameraManager, String cameraId, Handler handler) {
        this.cameraManager = cameraManager;
        this.cameraId = cameraId;
        this.handler = handler;
        registerCallbacks();
    }

    /**
     * Returns true only when the cached state differed from turnOn and setTorchMode did not throw.
     * A request that matches the cache returns false without calling the framework. Example: with
     * torchOn false, turnOn true sets the cache, calls setTorchMode and returns true; a second
     * turnOn true returns false.
     */
    private boolean setTorch(boolean turnOn) {
        try {
            synchronized (this) {
                if (cameraId == null) {
                    return false;
                }

                if (torchOn != turnOn) {
                    // The cache is updated before the call so that a racing callback does not see
                    // the old value; on a failure it is set back to the old value.
                    torchOn = turnOn;
                    try {
                        cameraManager.setTorchMode(cameraId, turnOn);
                        return true;
                    } catch (CameraAccessException | RuntimeException ex) {
                        torchOn = !turnOn;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void registerCallbacks() {
        cameraManager.registerTorchCallback(torchCallback, handler);

        cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
    }

    /**
     * Any false result from setTorch, whether the torch was already on or the call failed, reaches
     * the listener as onTurnOnError with -1.
     */
    @Override
    public boolean turnOn() {
        boolean result = setTorch(true);

        if (callback != null) {
            if (result) {
                callback.onTurnedOn();
            } else {
                callback.onTurnOnError(-1);
            }
        }
        return result;
    }

    /**
     * Only turns the torch off; the callbacks and the manager stay registered, so turnOn works
     * again without onResume.
     */
    @Override
    public void pause() {
        close();
    }

    @Override
    public boolean close() {
        boolean result = setTorch(false);
        if (callback != null) {
            if (result) {
                callback.onTurnedOff();
            } else {
                callback.onTurnOffError(-1);
            }
        }
        return result;
    }


    /**
     * When the camera is not reported available, which includes the time before any availability
     * callback since the flag starts false, this opens the legacy Camera and releases it at once;
     * failures are printed and ignored.
     */
    @Override
    public void onResume() {
        try {
            if (!cameraAvailable) {
                Camera camera = Camera.open();
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * After this, setTorch calls setTorchMode on a null manager, which throws and is caught, so
     * later turnOn and close return false.
     */
    @Override
    public void release() {
        if (cameraManager != null && torchCallback != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }

        if (cameraManager != null && availabilityCallback != null) {
            cameraManager.unregisterAvailabilityCallback(availabilityCallback);
        }
        callback = null;
        cameraManager = null;
    }
}
