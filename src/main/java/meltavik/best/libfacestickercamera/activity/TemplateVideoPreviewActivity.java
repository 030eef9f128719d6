/*
 * Shows a recorded video, either full-screen or at 4:3, and loops it. The user can save it to the
 * media library, share it through an activity named in the launch intent, or return to the
 * activity given by getTargetActivity. onCreate reads the path, the share class name and the ratio
 * from the intent, then binds the views. onResume builds the Handler, sizes the video view and,
 * after a half-second delay on a worker thread, posts message 4 so that the player starts on the
 * main thread. The save button posts message 1 through the same Handler, and the saved flag
 * decides how back leaves the screen.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import app.callscreen.util.ScreenUtils;

import java.io.File;

public class TemplateVideoPreviewActivity extends AppCompatActivity {
    private String videoPath;
    private View saveButton;
    private ImageView backImage;
    private ImageView shareImage;
    private View shareButton;
    private PopupWindow popupWindow;
    private String shareActivityName;
    /**
     * Zero selects the full-screen layout, and any other value selects a screen-width view with a
     * 4/3 height.
     */
    private int videoRatio;
    private VideoView videoView;
    /**
     * Recreated on every onResume; both the save click and the delayed start thread post to it.
     */
    private Handler handler;
    /**
     * Set by a save or by a launched share; once true, back skips the popup check and the pause
     * and goes straight to the target activity.
     */
    private Boolean saved = false;

    /**
     * Swaps the back and share icons to their black variants and makes both labels opaque black;
     * it is called only for the 4:3 layout and needs initViews to have bound backImage and
     * shareImage first.
     */
    private void styleTopButtons() {
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_back_black);
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share_black);
        backImage.setImageBitmap(bitmap1);
        shareImage.setImageBitmap(bitmap2);
        TextView textView = (TextView) findViewById(R.id.text_back);
        textView.setTextColor(0xff000000);
        TextView textView2 = (TextView) findViewById(R.id.text_share);
        textView2.setTextColor(0xff000000);
    }

    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("videopreview_bt_save");
                // The save work runs in the Handler's message 1 branch, not here.
                handler.sendEmptyMessage(1);
            }
        });

        backImage = findViewById(R.id.img_back);
        shareImage = findViewById(R.id.img_share);
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any save or share, back first closes an open popup and otherwise lets
                // navigateBack pause playback and leave.
                if (!saved) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        navigateBack();
                    }
                } else {
                    reportEvent("videopreview_bt_back");
                    // After saving, it leaves without pausing the video.
                    Intent intent = new Intent(TemplateVideoPreviewActivity.this, getTargetActivity());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    TemplateVideoPreviewActivity.this.startActivity(intent);
                    TemplateVideoPreviewActivity.this.finish();
                    overridePendingTransition(0, 0);
                }

            }
        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportEvent("videopreview_bt_share");
                shareVideo();
            }
        });

        videoView = findViewById(R.id.vv_main_vedio);
        FrameLayout bottomTool = (FrameLayout) findViewById(R.id.bottom_tool);
    }

    private void initVideoPlayer() {
        videoView.setVideoPath(videoPath);
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(null);
        mediaController.setMediaPlayer(videoView);
        // Playback starts only once the player is prepared, and looping is turned on at that point
        // so the clip repeats.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        // Reloads the same path and restarts playback whenever the completion callback fires.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        // Returning true marks the error as handled, so the error is only logged and the
        // completion listener is not called for it.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                return true;
            }
        });
    }

    public void reportEvent(String key) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request finishes this activity when the result code is 273; the share launch uses
        // request code 272.
        if (resultCode == 273) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stickervideopreview);
        ScreenUtils.getScreenWidth(getApplicationContext());
        ScreenUtils.getScreenHeight(getApplicationContext());
        shareActivityName = getIntent().getStringExtra("ShareActivity");
        shareActivityName = getIntent().getStringExtra("ShareVideoActivity");
        videoPath = getIntent().getStringExtra("videopath");

        // Defaults to 0, the full-screen case, when the extra is absent.
        videoRatio = getIntent().getIntExtra("videoradio", 0);

        // Views are bound here so that videoView exists before onResume sizes it.
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same branching as the back button's click handler, except that the saved branch
            // reports no event.
            if (saved == false) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    navigateBack();
                }
            } else {
                Intent intent = new Intent(TemplateVideoPreviewActivity.this, getTargetActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                TemplateVideoPreviewActivity.this.startActivity(intent);
                TemplateVideoPreviewActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        }
        // Returns false for every key and never calls super.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This hook runs before the Handler for this resume is created.
        prepareResume();
        // Message 1: video saved, 4: start playback
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // saved becomes true before the path and file checks, so a missing file leaves
                    // the activity open with saved already set.
                    saved = true;
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        if (!file.exists()) {
                            return;
                        }
                        Uri uri = Uri.fromFile(file);
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri);
                        // The media scan intent goes to the system, so the saved file is indexed
                        // by the media library.
                        TemplateVideoPreviewActivity.this.sendBroadcast(scanIntent);
                        Toast.makeText(getApplicationContext(), R.string.preview_save_done, Toast.LENGTH_SHORT).show();
                        // Unlike navigateBack, this exit does not call overridePendingTransition.
                        Intent intent = new Intent(TemplateVideoPreviewActivity.this, getTargetActivity());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        TemplateVideoPreviewActivity.this.startActivity(intent);
                        TemplateVideoPreviewActivity.this.finish();
                    }


                } else if (msg.what == 4) {
                    initVideoPlayer();
                }
            }
        };
        // Example: on a screen 1080 pixels wide with a nonzero ratio, the view is 1080 wide and
        // 1080 * 4 / 3 = 1440 high.
        if (videoRatio == 0) {
            videoView.getLayoutParams().height = ScreenUtils.getScreenHeight(this);
            videoView.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
        } else {
            videoView.getLayoutParams().width = ScreenUtils.getScreenWidth(this);
            videoView.getLayoutParams().height = (int) (((float) ScreenUtils.getScreenWidth(this) * 4.0f) / 3);
            styleTopButtons();
        }

        // Each resume starts a new thread; after 500 ms it posts message 4, and the Handler runs
        // initVideoPlayer on the thread that created it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);

                    handler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void prepareResume() {
    }

    /**
     * Pauses the video if it is playing, then starts the target activity without animation and
     * finishes this one.
     */
    protected void navigateBack() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        Intent intent = new Intent(TemplateVideoPreviewActivity.this, getTargetActivity());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        TemplateVideoPreviewActivity.this.startActivity(intent);
        TemplateVideoPreviewActivity.this.finish();
        overridePendingTransition(0, 0);
    }

    // Subclasses supply the activity to return to.
    public Class getTargetActivity() {
        return null;
    }

    /**
     * Acts only when videoPath is set; it asks the media scanner to index the file if it exists,
     * then launches the share activity with the path as the "uri" extra.
     */
    protected void shareVideo() {

        if (videoPath != null) {
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(scanIntent);
                }
            }
            try {
                Intent shareIntent;
                // Class.forName uses the name from the intent extra. A missing or unnamed class is
                // only logged, and saved stays false in that case.
                shareIntent = new Intent(this, Class.forName(shareActivityName));
                shareIntent.putExtra("uri", videoPath);
                startActivityForResult(shareIntent, 272);
                // Reached only if startActivityForResult returned without throwing.
                saved = true;
            } catch (ClassNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
