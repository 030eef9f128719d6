/*
 * Manages one android.hardware.Camera at a time. setUpCamera opens the current id through
 * CameraSource, builds a Camera.Parameters with sizes from CameraParamSelector plus focus, flash,
 * antibanding, white balance and FPS settings, applies them, and then passes the camera and its
 * display rotation to the callback. startPreview, changeAspectRatio and switchCamera all lead into
 * setUpCamera; the last two first release any open camera. cameraId, aspectRatio and flashMode are
 * kept in fields across these calls and shape the next setup.
 */
package app.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import app.camera.preview.CameraPreviewCallback;
import app.camera.util.CameraConfig;

import java.util.List;

/**
 * 相机控制器（封装 Camera 生命周期与参数配置）
 *
 * 它的目标：
 * 1. 打开指定摄像头；
 * 2. 根据屏幕尺寸/目标比例选择预览尺寸；
 * 3. 配置对焦、闪光灯、抗闪烁、白平衡、FPS 等参数；
 * 4. 在参数确定后，把 Camera、显示旋转角、是否前置回调给上层；
 * 5. 在页面销毁或切换镜头时释放资源。
 */
public class CameraPreviewController {

    //摄像头结构体对象（引用）
    public Camera camera;

    //当前摄像头的ID
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * Set by setUpCamera and exposed through getPreviewSize; it keeps its previous value when a
     * setup ends before the size is chosen.
     */
    private Camera.Size previewSize;//预览大小
    /**
     * These listeners are used only when the single callback field is null.
     */
    private List<CameraPreviewCallback> previewCallbacks;//预览回调
    private CameraPreviewCallback callback;
    private Activity activity;
    /**
     * Opens devices and reports facing; the only device access that bypasses it is
     * getDisplayOrientation's direct Camera.getCameraInfo call.
     */
    private CameraSource backend;

    /**
     * The requested flash mode, applied on each setup only when the device lists it as supported.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private Camera.Size pictureSize;
    /**
     * Rewritten at the end of each setup from getDisplayOrientation(activity).
     */
    public int displayOrientation;
    /**
     * The target width-to-height ratio; 1.777 falls within matchesAspectRatio's tolerance of sizes
     * such as 1920x1080 and 1280x720.
     */
    private float aspectRatio = 1.777F;

    /**
     * Only stores references; no camera is opened until startPreview, changeAspectRatio or
     * switchCamera is called.
     */
    public CameraPreviewController(Activity activity, CameraSource backend, CameraPreviewCallback callback) {
        this.activity = activity;
        this.backend = backend;
        this.callback = callback;
    }

    /**
     * The first pass keeps only ranges that reach 30000 (30 fps) and prefers the lowest minimum,
     * then the higher maximum. Example: from [15000,30000], [30000,30000] and [7000,24000] it
     * picks [15000,30000], because the last range never reaches 30 fps.
     */
    public int[] chooseFpsRange(List<int[]> supportedPreviewFpsRange){
        /*
         * 关于帧率范围数组索引：
         * 0: minimum fps, such as 4000 (which means 4fps);
         * 1: maximum/highest fps, such as 30000 (which means 30fps).
         */
        int maximumFps = -1;//选中范围的最大帧率
        int minimumFps = -1;//选中范围的最小帧率
        //从所有 “帧率范围” 中找最大帧率不低于30帧的。
        for (int i = 0; i < supportedPreviewFpsRange.size(); i++) {
            int[] fpsRange = supportedPreviewFpsRange.get(i);
            int tempMinimumFps = fpsRange[0];
            int tempMaximumFps = fpsRange[1];
            if (tempMaximumFps < 30000){//帧率小于30,直接跳过,看下一个
                continue;
            }
            //最小帧率更小的优先，最小帧率相同时选最大帧率更大的
            if (-1 == minimumFps || tempMinimumFps < minimumFps || (tempMinimumFps == minimumFps && tempMaximumFps > maximumFps)) {
                minimumFps = tempMinimumFps;
                maximumFps = tempMaximumFps;
            }
        }
        //如果仍未选中,即所有帧率范围的最大值都小于30000。
        if (-1 == minimumFps) {
            // An empty list leaves both values at -1; setUpCamera calls this only with a non-empty
            // list.
            int rangeWidth = -1;
            for (int i = 0; i < supportedPreviewFpsRange.size(); i++) {
                int[] fpsRange = supportedPreviewFpsRange.get(i);
                int tempMinimumFps = fpsRange[0];
                int tempMaximumFps = fpsRange[1];
                //范围最宽的优先，宽度相同时选最大帧率更大的
                if (-1 == rangeWidth
                        || tempMaximumFps - tempMinimumFps > rangeWidth
                        || (tempMaximumFps - tempMinimumFps == rangeWidth
                        && tempMaximumFps > maximumFps)) {
                    rangeWidth = tempMaximumFps - tempMinimumFps;  // 更新最大范围宽度
                    minimumFps = tempMinimumFps;  // 记录当前最优最小帧率
                    maximumFps = tempMaximumFps;  // 记录当前最优最大帧率
                }
            }
        }
        //返回帧率范围：数组长度2，[0]=最小帧率，[1]=最大帧率（单位为千分之一帧）
        return new int[]{minimumFps, maximumFps};
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setUpCamera(int cameraId, int screen_w, int screen_h, float aspectRatio) {
        // Opens the id passed in; every caller passes the field cameraId, which the orientation
        // lookups below read directly.
        camera = openCamera(cameraId);
        // A failed open, caught inside openCamera, ends setup with no callback and no call to the
        // error listener.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters;
        try {
            // If reading the parameters throws, setup stops here while the camera stays open and
            // assigned to the field.
            parameters = camera.getParameters();
        }catch (Exception e){
            return;
        }
        /*
         * 第一步：选择“预览尺寸”（SurfaceView/TextureView 显示的尺寸）
         * - 受目标比例 aspectRatio 影响；
         * - 宽度上限 1280；
         */
        previewSize = CameraParamSelector.getInstance().choosePreviewSize(parameters.getSupportedPreviewSizes(),
                1280, cameraId, screen_w, screen_h, aspectRatio);
        Log.i("lucavideo","previewSize w:" + previewSize.width + " h:" + previewSize.height);
        /*
         * 第二步：选择“图片尺寸”（拍照时使用）
         * - 宽度下限 300。
         */
        pictureSize = CameraParamSelector.getInstance().chooseBestPictureSize(parameters.getSupportedPictureSizes(), 300, aspectRatio);

        //如果存在尺寸为空，则降低为4：3再来一次
        if (previewSize == null || pictureSize == null){
            //当前比例下，没有尺寸，则4：3进行绘制.
            CameraConfig.setRecording(true);
            //改用 4:3 比例
            aspectRatio = 1.333F;

            // Only the local parameter changes to 1.333, so the field keeps the requested ratio
            // and the next setup tries that ratio first. Since choosePreviewSize returns null only
            // for an empty list, this retry mostly covers a missing picture size.
            previewSize = CameraParamSelector.getInstance().choosePreviewSize(parameters.getSupportedPreviewSizes(),
                    1280, cameraId, screen_w, screen_h, aspectRatio);
            pictureSize = CameraParamSelector.getInstance().chooseBestPictureSize(parameters.getSupportedPictureSizes(), 300, aspectRatio);

            if (previewSize == null || pictureSize == null){//仍为空则通知错误并返回，避免后面使用空尺寸
                // The error listener is called without a null check, so setErrorListener has to
                // run before a setup can reach this branch; the camera is left open and no
                // callback is fired.
                errorListener.onError();
                return;
            }
        }
        Log.i("xlb","previewSize w:" + previewSize.width + " previewSize h:" + previewSize.height);
        Log.i("xlb:","pictureSize w:" + pictureSize.width + " pictureSize h:" + pictureSize.height);
        //都不为空
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // These values are read back from the Parameters object, not from the device, because
        // setParameters has not been called yet.
        Log.i("xlb","parameters previewSize w:" + parameters.getPreviewSize().width + " previewSize h:" + parameters.getPreviewSize().height);
        Log.i("xlb:","parameters pictureSize w:" + parameters.getPictureSize().width + " pictureSize h:" + parameters.getPictureSize().height);

        /*
         * 第三步：对焦策略（优先连续对焦，其次自动对焦）
         */
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is preferred; if neither it nor auto focus is supported, the
        // device's default focus mode is left as it is.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        /*
         * 第四步：闪光灯
         */
        List<String> flashModes = parameters.getSupportedFlashModes();
        // flashMode holds the last value accepted by setFlashMode, so that choice carries over a
        // camera switch or a ratio change.
        if (flashModes != null && flashModes.contains(flashMode)){
            parameters.setFlashMode(flashMode);
        }

        /*
         * 第五步：抗闪烁（工频灯条纹）
         */
        List<String> antibanding = parameters.getSupportedAntibanding();
        // Optional features are set only when listed as supported, because setParameters throws if
        // any value is unsupported.
        if (antibanding != null && antibanding.contains(Camera.Parameters.ANTIBANDING_AUTO)){
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }

        /*
         * 第六步：白平衡
         */
        List<String> supportWb = parameters.getSupportedWhiteBalance();
        if (supportWb != null && supportWb.contains(Camera.Parameters.WHITE_BALANCE_AUTO)){
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        //检查手机支持的帧率范围，并选一个合适的
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();//以千为单位
        if (supportedPreviewFpsRanges != null && supportedPreviewFpsRanges.size() > 0){
            //有帧率，需要找到最合适的帧率范围
            int useFps[] = chooseFpsRange(supportedPreviewFpsRanges);
            // The values stay in thousandths of a frame per second, the unit that
            // setPreviewFpsRange expects.
            parameters.setPreviewFpsRange(useFps[0], useFps[1]);
        }

        try {
            // A rejected parameter set is only logged; setup continues and the callback still
            // receives the camera.
            camera.setParameters(parameters);
        }catch (Exception e){
            Log.e("CameraLoader", e.toString());
        }

        //回调当前屏幕方向
        int displayOrientation = backend.getDisplayOrientation(activity, this.cameraId);
        //当前镜头
        CameraSource.CameraInfoHolder info = new CameraSource.CameraInfoHolder();
        // Facing comes from the backend, so with LegacyCameraBackend the camera always reports as
        // back-facing.
        backend.fillCameraInfo(this.cameraId, info);
        boolean isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        //把相机、旋转角、是否前置回调给监听者
        if (callback != null) {
            // The constructor callback takes precedence, and previewCallbacks is used only when it
            // is null; the last argument is false on every setup.
            callback.onCameraSetup(camera, displayOrientation, isFrontCamera, false);
        } else {
            for (CameraPreviewCallback callback : previewCallbacks) {
                callback.onCameraSetup(camera, displayOrientation, isFrontCamera, false);
            }
        }

        // The field is computed through Camera.getCameraInfo rather than the backend; the local
        // displayOrientation above hides it inside this method.
        this.displayOrientation = getDisplayOrientation(activity);
    }

    /**
     * Any exception from the backend, such as a camera that is already in use, is printed and
     * turned into a null return.
     */
    private Camera openCamera(int cameraId) {
        //获取摄像头结构体对象
        Camera camera = null;
        try {
            camera = backend.openCamera(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Synchronized on the controller, so two threads cannot run the release steps at once. The
     * preview callback is cleared before stopPreview so no more frames reach it, and release frees
     * the device so the next open can succeed. With no open camera, the method only logs and
     * leaves camera null.
     */
    private synchronized void releaseCamera(){
        Log.i("lucathread", "releaseCamera thread:" + Thread.currentThread());
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
        camera = null;
    }

    /**
     * 计算正确显示的摄像头的拍摄方向
     *
     * @param activity 上下文，应当使用当前显示相机预览的 Activity
     * @return 显示方向
     */
    public int getDisplayOrientation(Activity activity) {
        //屏幕方向
        int degrees = 0;
        // Reads the camera info directly for the field cameraId instead of going through the
        // backend.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //前置镜头需镜像补偿
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the result non-negative; for example, orientation 90 with rotation
            // 0 gives 90.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Only stores the id; it takes effect at the next setup, and a camera that is already open
     * stays open.
     */
    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void startPreview(int screen_w, int screen_h) {
        setUpCamera(cameraId, screen_w, screen_h, aspectRatio);
    }

    public void changeAspectRatio(int screen_w, int screen_h, float aspectRatio){
        if (camera != null) {
            releaseCamera();
        }
        // Rounds to two decimals: 1.7777 becomes Math.round(177.77) / 100 = 1.78, which still
        // matches 1920x1080 (1.7778) within 0.008. The camera is reopened even when the ratio has
        // not changed.
        this.aspectRatio = (float) (Math.round(aspectRatio * 100)) / 100;
        setUpCamera(cameraId, screen_w, screen_h, this.aspectRatio);
    }

    public void setErrorListener(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * With no open camera the new mode is dropped and flashMode keeps its old value; an
     * unsupported mode is stored in flashMode but not applied to the device.
     */
    public void setFlashMode(String mode) {
        if (camera != null){
            flashMode = mode;
            Camera.Parameters param = camera.getParameters();
            List<String> flashModes = param.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)){
                param.setFlashMode(flashMode);
            }
            try {
                camera.setParameters(param);
            }catch (Exception e){
                Log.e("CameraLoader", e.toString());
            }
        }
    }

    /**
     * Package-private; called only from setUpCamera when no size pair fits either the requested
     * ratio or 4:3.
     */
    CameraErrorListener errorListener;
    public interface CameraErrorListener {
        void onError();
    }


    public Camera.Size getPreviewSize(){
        return previewSize;
    }

    public void switchCamera(int screen_w, int screen_h) {
        if (camera != null) {
            releaseCamera();
        }
        // Steps through ids modulo the camera count: with two cameras, 1 becomes 0 and 0 becomes
        // 1; with the legacy backend's count of 1 the id stays 0.
        cameraId = (cameraId + 1) % backend.getCameraCount();
        setUpCamera(cameraId, screen_w, screen_h, aspectRatio);
    }

    /**
     * Asks the backend for the facing of the current id, so it works without an open camera.
     */
    public boolean isFrontCamera() {
        CameraSource.CameraInfoHolder cameraInfo = new CameraSource.CameraInfoHolder();
        backend.fillCameraInfo(cameraId, cameraInfo);
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Releases the device; a later startPreview opens it again with the stored id and settings.
     */
    public void release() {
        releaseCamera();
    }
}
