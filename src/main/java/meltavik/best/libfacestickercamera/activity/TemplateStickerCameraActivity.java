/*
 * Drives a Camera through CameraPreviewController. onResume starts the preview, and the controller
 * calls back onCameraSetup, which sets the display orientation and attaches the surface. onPause
 * cancels any countdown, stops any recording and releases the camera. The shutter and, with
 * touchShoot, a tap on the preview both go to shoot(), which picks photo or video from videoMode.
 * The fields ratioIndex, countdownIndex, touchShoot and videoMode are set by the panels and mode
 * switch and read at capture time. recorder is non-null exactly while a recording runs.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.File;
import java.util.Collections;

import app.callscreen.util.PrefUtils;
import app.callscreen.util.ScreenUtils;
import app.camera.CameraPreviewController;
import app.camera.CameraSource;
import app.camera.preview.CameraPreviewCallback;
import app.camera.util.CameraConfig;
import app.camera.util.CountdownTimer;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraTextSwitchView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.radio.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterBarView;
import photo.lib.base.resource.RadioItem;
import sticker.camera.app.storage.BitmapHolder;

/**
 * The camera screen: preview, photo or video, ratio, tools, filters and settings. A photo goes to
 * TemplateStickerPreviewActivity through BitmapHolder; a recording is handed to
 * onVideoRecorded(Bundle, String, String). getGalleryActivityClass() is the class the gallery
 * button starts.
 */
public class TemplateStickerCameraActivity extends AppCompatActivity
        implements CameraPreviewCallback, Camera.PictureCallback, Camera.ShutterCallback {
    /** Ratios of the ratio chooser, in its order (16:9, 4:3, 1:1), as height over width. */
    static final float[] RATIOS = {16f / 9f, 4f / 3f, 1f};
    /**
     * Countdown lengths in seconds, cycled by the countdown tool; index 0 means the picture is
     * taken at once.
     */
    static final int[] COUNTDOWNS = {0, 3, 5, 10};
    /**
     * Used both as the shutter ring's total and as the tick count at which recordTick ends a
     * recording.
     */
    static final int MAX_RECORD_SECONDS = 15;

    /**
     * Its camera field is read directly below and is null until the camera is set up or after it
     * is released.
     */
    CameraPreviewController controller;
    private SurfaceHolder surfaceHolder;
    private CameraGridView gridView;
    private CircularProgressView shutterButton;
    private TextView countdownText;
    private FrameLayout panel;
    CameraRadioView radioView;
    CameraToolsView toolsView;
    FilterBarView filterBar;
    /**
     * Indexes both RATIOS and CameraConfig.AspectRatio.values(), so the two must list the ratios
     * in the same order.
     */
    int ratioIndex;
    int countdownIndex;
    boolean touchShoot;
    boolean videoMode;
    private boolean frontCamera;
    private CountdownTimer countdown;
    /**
     * Doubles as the recording flag: shoot, onPause and stopRecording test or clear it.
     */
    MediaRecorder recorder;
    String videoPath;
    private int recordSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // One tick per second: with MAX_RECORD_SECONDS 15, the fifteenth tick, about 15 s
            // after start, calls stopRecording instead of posting again.
            recordSeconds++;
            shutterButton.setProcess(recordSeconds);
            if (recordSeconds >= MAX_RECORD_SECONDS) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** The screen the gallery button opens. */
    public Class getGalleryActivityClass() {
        return TemplateStickerCameraPhotoSelectorActivity.class;
    }

    /** A recording has ended; bundle.getString(pathKey) is the video file. */
    public void onVideoRecorded(Bundle bundle, String pathKey, String extra) {
        Intent intent = new Intent(this, TemplateVideoPreviewActivity.class);
        intent.putExtra("videopath", bundle.getString(pathKey));
        // The second extra reuses the key name it is read under, so the ratio index arrives under
        // the same key it was stored with.
        intent.putExtra(extra, bundle.getInt(extra));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_sticker_camera);
        controller = new CameraPreviewController(this, new CameraSource(this), this);
        controller.setErrorListener(new CameraPreviewController.CameraErrorListener() {
            @Override
            public void onError() {
                // Any camera error closes the screen.
                finish();
            }
        });
        SurfaceView surfaceView = findViewById(R.id.camera_surface);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Also called from onCameraSetup; attachPreview returns while the camera is null,
                // so the preview gets attached by whichever of the two events happens last.
                attachPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        gridView = findViewById(R.id.camera_grid);
        countdownText = findViewById(R.id.txt_camera_countdown);
        panel = findViewById(R.id.camera_panel);
        shutterButton = findViewById(R.id.btn_camera_shutter);
        // The ring counts in seconds, matching the per-second setProcess calls of recordTick.
        shutterButton.setTotal(MAX_RECORD_SECONDS);
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoot();
            }
        });
        setUpModeSwitch();
        RectOnCamera rectOnCamera = findViewById(R.id.rect_on_camera);
        rectOnCamera.setAutoFocusListener(new RectOnCamera.AutoFocusListener() {
            @Override
            public void onTapFocus(MotionEvent event) {
                // With touch shooting on, a tap on the preview takes a shot instead of focusing.
                if (touchShoot) {
                    shoot();
                } else {
                    focusAt(event.getX(), event.getY());
                }
            }

            @Override
            public void onSwipeHorizontal(boolean right) {
            }

            @Override
            public void onSwipeVertical() {
            }

            @Override
            public void onSwipeEnd(MotionEvent event, boolean right) {
            }

            @Override
            public void onPinchZoom(double distance) {
                zoomBy(distance);
            }

            @Override
            public void onZoomMode(boolean zoom) {
            }
        });
        findViewById(R.id.btn_camera_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.switchCamera(screenWidth(), screenHeight());
            }
        });
        findViewById(R.id.btn_camera_flash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles between off and torch: any current mode other than off, including
                // null or auto, becomes off.
                controller.setFlashMode(Camera.Parameters.FLASH_MODE_OFF.equals(controller.getFlashMode())
                        ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            }
        });
        radioView = new CameraRadioView(this);
        radioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.OnCameraRadioViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RadioItem item) {
                ratioIndex = position;
                // Enum entry and RATIOS share the position; Math.max gives 16/9 for position 0 and
                // 4/3 for both 1 and 2.
                CameraConfig.setAspectRatio(CameraConfig.AspectRatio.values()[position]);
                // the preview of a square picture is the 4:3 one, cropped when taken
                controller.changeAspectRatio(screenWidth(), screenHeight(), Math.max(RATIOS[position], RATIOS[1]));
            }
        });
        toolsView = new CameraToolsView(this);
        toolsView.countdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0 s → 3 s → 5 s → 10 s → 0 s.
                countdownIndex = (countdownIndex + 1) % COUNTDOWNS.length;
                toolsView.countdownText.setText(COUNTDOWNS[countdownIndex] + "s");
            }
        });
        toolsView.gridlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridView.setVisibility(gridView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        toolsView.touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchShoot = !touchShoot;
                toolsView.touchImage.setSelected(touchShoot);
            }
        });
        // the preview is not filtered live (the GPU filter engine is not part of this build)
        filterBar = new FilterBarView(this, ScreenUtils.dpToPx(this, 100));
        // All three toggles share one panel, so opening one of them replaces whichever is showing.
        findViewById(R.id.btn_camera_ratio).setOnClickListener(new PanelToggle(radioView));
        findViewById(R.id.btn_camera_tools).setOnClickListener(new PanelToggle(toolsView));
        findViewById(R.id.btn_camera_filter).setOnClickListener(new PanelToggle(filterBar));
        findViewById(R.id.btn_camera_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TemplateStickerCameraActivity.this, TemplateStickerCameraSettingActivity.class));
            }
        });
        findViewById(R.id.btn_camera_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridable method, so a subclass can change the gallery
                // screen.
                startActivity(new Intent(TemplateStickerCameraActivity.this, getGalleryActivityClass()));
            }
        });
    }

    /** Shows one panel at a time under the top bar; a second tap hides it. */
    private class PanelToggle implements View.OnClickListener {
        private final View content;

        PanelToggle(View content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // The content's only possible parent is the panel, so removeAllViews always detaches
            // it before addView; that keeps addView from throwing for a view that already has a
            // parent.
            boolean shown = content.getParent() == panel;
            panel.removeAllViews();
            if (!shown) {
                panel.addView(content);
            }
        }
    }

    private void setUpModeSwitch() {
        CameraTextSwitchView modeSwitch = findViewById(R.id.camera_mode_switch);
        // Page 0 is photo and page 1 is video, as onPageSelected reads it.
        final int[] labels = {R.string.camera_photo, R.string.camera_video};
        modeSwitch.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return labels.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView label = new TextView(container.getContext());
                label.setText(labels[position]);
                label.setTextColor(0xffffffff);
                label.setGravity(android.view.Gravity.CENTER);
                container.addView(label);
                return label;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public float getPageWidth(int position) {
                // Each page takes half the pager's width, so both labels show side by side.
                return 0.5f;
            }
        });
        modeSwitch.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                videoMode = position == 1;
                shutterButton.setVideo(videoMode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with controller.release in onPause, so the camera is opened on each resume and
        // freed on each pause.
        controller.startPreview(screenWidth(), screenHeight());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled so a running countdown cannot take a picture after the camera is released.
        if (countdown != null) {
            countdown.cancel();
        }
        // Stopped before release because the recorder holds the unlocked camera; stopRecording
        // locks it again first.
        if (recorder != null) {
            stopRecording();
        }
        controller.release();
    }

    @Override
    public void onCameraSetup(Camera camera, int displayOrientation, boolean isFrontCamera, boolean flag) {
        // Kept for the rotation and mirroring of pictures and videos.
        frontCamera = isFrontCamera;
        camera.setDisplayOrientation(displayOrientation);
        attachPreview();
    }

    private void attachPreview() {
        Camera camera = controller.camera;
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void shoot() {
        // In video mode the shutter toggles recording and the countdown is not used.
        if (videoMode) {
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
            return;
        }
        int seconds = COUNTDOWNS[countdownIndex];
        if (seconds == 0) {
            takePicture();
            return;
        }
        countdownText.setVisibility(View.VISIBLE);
        // Stored so onPause can cancel it.
        countdown = new CountdownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: 2400 ms left shows 3 and 1000 ms shows 1.
                countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.GONE);
                takePicture();
            }
        }.start();
    }

    private void takePicture() {
        Camera camera = controller.camera;
        if (camera == null) {
            return;
        }
        // Sound plays only when the setting is exactly "open"; an unset value (null) mutes it.
        camera.enableShutterSound("open".equals(setting("shutter_sound")));
        // This activity is both the shutter callback and the JPEG callback; no raw data is asked
        // for.
        camera.takePicture(this, null, this);
    }

    @Override
    public void onShutter() {
    }

    /** The JPEG: turned upright, mirrored for the front camera unless switched off, cut to the ratio. */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap taken = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that cannot be decoded ends the capture with no message.
        if (taken == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // The front camera turns the other way: with displayOrientation 90 it rotates 270, and %
        // 360 turns 0 into 0 rather than 360.
        matrix.postRotate(frontCamera ? (360 - controller.displayOrientation) % 360 : controller.displayOrientation);
        // A missing setting (null) counts as on; only "close" turns mirroring off.
        if (frontCamera && !"close".equals(setting("frontmirror"))) {
            matrix.postScale(-1, 1);
        }
        Bitmap upright = Bitmap.createBitmap(taken, 0, 0, taken.getWidth(), taken.getHeight(), matrix, true);
        float ratio = RATIOS[ratioIndex];
        int w = upright.getWidth();
        // Cuts the largest centred frame of height/width = ratio. For 1080x1920 at 4/3, h =
        // min(1920, 1440) = 1440, w = min(1080, 1080) = 1080, and the crop starts 240 px down.
        int h = Math.min(upright.getHeight(), Math.round(w * ratio));
        // For 1080x1440 at 16/9, h stays 1440 and w = round(1440/1.778) = 810, cropped from x =
        // 135.
        w = Math.min(w, Math.round(h / ratio));
        BitmapHolder.bitmap = Bitmap.createBitmap(upright, (upright.getWidth() - w) / 2, (upright.getHeight() - h) / 2, w, h);
        Intent intent = new Intent(this, TemplateStickerPreviewActivity.class);
        // The ratio of the actual crop after rounding, not the chosen RATIOS entry.
        intent.putExtra("pic_ratio", (float) h / w);
        intent.putExtra("time_state", "open".equals(setting("time_stamp")) ? "open" : "close");
        String format = setting("time_format");
        // "0" is the format sent when none is stored.
        intent.putExtra("time_format", format == null ? "0" : format);
        startActivity(intent);
    }

    void startRecording() {
        Camera camera = controller.camera;
        if (camera == null) {
            return;
        }
        File dir = getExternalFilesDir("video");
        dir.mkdirs();
        // A time-stamped name gives each recording its own file.
        videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can take it; it is locked again on
        // failure below and in stopRecording.
        camera.unlock();
        recorder.setCamera(camera);
        // MediaRecorder needs this order: sources, then output format, then encoders and sizes,
        // then prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Videos are recorded at the preview size.
        Camera.Size size = controller.getPreviewSize();
        recorder.setVideoSize(size.width, size.height);
        recorder.setVideoEncodingBitRate(4000000);
        // Same rotation rule as pictures, so the player shows the video upright.
        recorder.setOrientationHint(frontCamera ? (360 - controller.displayOrientation) % 360 : controller.displayOrientation);
        recorder.setOutputFile(videoPath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Clearing recorder makes the next shoot try a fresh start; camera.lock hands the
            // camera back for preview.
            recorder.release();
            recorder = null;
            camera.lock();
            return;
        }
        recordSeconds = 0;
        shutterButton.setIsVideoOk(true);
        shutterButton.setProcess(0);
        // The first tick comes 1 s after start, so the ring counts whole seconds from 0.
        handler.postDelayed(recordTick, 1000);
    }

    void stopRecording() {
        // Removed first so no pending tick runs after the recorder is cleared.
        handler.removeCallbacks(recordTick);
        try {
            // stop can throw a RuntimeException, as when almost nothing was recorded; the recorder
            // is still released and the path still handed on.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // The camera may be null here, so it is locked only when present.
        if (controller.camera != null) {
            controller.camera.lock();
        }
        shutterButton.setIsVideoOk(false);
        shutterButton.setProcess(0);
        Bundle bundle = new Bundle();
        bundle.putString("videopath", videoPath);
        bundle.putInt("videoradio", ratioIndex);
        onVideoRecorded(bundle, "videopath", "videoradio");
    }

    void focusAt(float x, float y) {
        Camera camera = controller.camera;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Focus areas are set only on cameras that support them; every camera still gets an
        // autofocus run below.
        if (parameters.getMaxNumFocusAreas() > 0) {
            // the focus area's coordinates run from -1000 to 1000 across the preview
            int cx = (int) (x / screenWidth() * 2000 - 1000);
            // With a 1080 px wide screen, x = 540 gives cx = 0 and x = 1080 gives 1000; the
            // 200-unit box is clamped, so cx = 950 gives a right edge of 1000.
            int cy = (int) (y / screenHeight() * 2000 - 1000);
            Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                    Math.min(1000, cx + 100), Math.min(1000, cy + 100));
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
        // Any focus run in progress is cancelled before the new one starts, and the result is
        // ignored.
        camera.cancelAutoFocus();
        camera.autoFocus(null);
    }

    /** One zoom step per 20 dp of pinch, out when the fingers close. */
    void zoomBy(double distance) {
        Camera camera = controller.camera;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        // Truncates toward zero: at 3 px per dp, 20 dp is 60 px, so 130 px gives 2 steps and -130
        // gives -2.
        int steps = (int) (distance / ScreenUtils.dpToPx(this, 20));
        // Kept within the camera's range 0 to getMaxZoom.
        int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + steps));
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
    }

    private String setting(String key) {
        // Every setting read on this screen comes through here; callers treat null as unset.
        return PrefUtils.getString(this, "setting", key);
    }

    private int screenWidth() {
        // Screen size serves both as the preview size passed to the controller and as the scale
        // for focus coordinates.
        return ScreenUtils.getScreenWidth(this);
    }

    private int screenHeight() {
        return ScreenUtils.getScreenHeight(this);
    }
}
