/*
 * Lights the flash by setting a flash mode on the legacy Camera and starting preview, and turns it
 * off by restoring FLASH_MODE_OFF and stopping preview. onResume opens the camera and clears
 * errorCode. The error callback or a failed open sets errorCode nonzero, after which turnOn and
 * close refuse to act and report -1 until the next successful onResume. turnOn and close hold the
 * object lock, so two switches never interleave.
 */
package torch;

import android.hardware.Camera;

import java.util.List;

 /**
  * Torch backend built on the legacy Camera API; it owns the opened camera between onResume and
  * pause or release.
  */
 public class CameraTorch extends TorchController {

     /**
      * Null before onResume and after pause or release; turnOn and close then report -1.
      */
     private Camera camera;

     private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
         @Override
         public void onError(int error, Camera camera) {
             errorCode = error;
         }
     };

     /**
      * Zero means usable; otherwise it holds the Camera error code or 1 for a failed open.
      */
     private int errorCode = 0;

    @Override
    public synchronized boolean turnOn() {
        try {
            if (camera == null || errorCode != 0) {
                if (callback != null) {
                    callback.onTurnOnError(-1);
                }

                return false;
            }

            Camera.Parameters params = camera.getParameters();
            // Only acts when the flash is off; if another mode is already set, turnOn returns true
            // without calling the listener.
            if (Camera.Parameters.FLASH_MODE_OFF.equals(params.getFlashMode())) {
                List<String> modes = params.getSupportedFlashModes();
                if (modes == null) {
                    if (callback != null) {
                        callback.onTurnOnError(-1);
                    }

                    return false;
                }

                String flashMode;
                // Prefers FLASH_MODE_TORCH and falls back to FLASH_MODE_ON; if neither is
                // supported, turnOn reports -1.
                if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                } else if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                } else {
                    if (callback != null) {
                        callback.onTurnOnError(-1);
                    }

                    return false;
                }

                params.setFlashMode(flashMode);
                camera.setParameters(params);
                camera.startPreview();

                if (callback != null) {
                    callback.onTurnedOn();
                }

                return true;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns the flash off and lets go of the camera; onResume opens it again.
     */
    @Override
    public void pause() {
        close();
        release();
    }

    @Override
    public synchronized boolean close() {
        try {
            if (camera == null || errorCode != 0) {
                if (callback != null) {
                    callback.onTurnOffError(-1);
                }

                return false;
            }

            Camera.Parameters params = camera.getParameters();
            // Acts only when some flash mode is set; a flash already off returns true with no
            // listener call.
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(params.getFlashMode())) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();

                if (callback != null) {
                    callback.onTurnedOff();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onResume() {
        try {
            // errorCode is cleared only after the open and the callback hookup succeed; a failed
            // open sets 1 and leaves the camera field as it was.
            camera = Camera.open();
            camera.setErrorCallback(errorCallback);
            errorCode = 0;
        } catch (Throwable e) {
            errorCode = 1;
        }
    }

    @Override
    public void release() {
        // camera is nulled, so a second call does nothing.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
