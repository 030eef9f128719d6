package app.camera.preview;

import android.hardware.Camera;

/**
 * Receives the opened and configured camera from CameraPreviewController; the implementer attaches
 * the preview surface and starts the preview.
 */
public interface CameraPreviewCallback {
    void onCameraSetup(Camera camera, int displayOrientation, boolean isFrontCamera, boolean flag);
}
