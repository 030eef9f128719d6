/*
 * Shows a just-made picture or video full screen and lets the user save it, share it, send the
 * picture to the editor, or go back home. onCreate reads the intent extras. initViews wires the
 * buttons and picks the picture or video layout. onResume builds the Handler that the save button
 * and the loading workers post to: message 1 saves, 2 and 3 put the bitmap on screen, and 4 starts
 * the player. Saves go through BitmapSaver with callbacks that launch the next screen, and
 * hasSavedResult, editorLaunched and previewBitmap carry state between those callbacks, the back
 * handling and onDestroy. The home, editor and default share screens come from hooks that return
 * null in this class.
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

import app.callscreen.util.ScreenUtils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import sticker.camera.app.storage.BitmapHolder;
import sticker.camera.app.storage.BitmapSaver;
import sticker.camera.app.storage.SaveTask;

import photo.lib.base.bitmap.AsyncBitmapLoader;
import photo.lib.base.bitmap.BitmapLoadCallback;
import photo.lib.base.bitmap.save.location.SaveLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TemplateStickerPreviewActivity extends AppCompatActivity {

    /**
     * Shares whichever media this screen holds. For a video it asks the media scanner to index the
     * file and opens the activity named in the ShareVideoActivity extra, expecting a result under
     * request code 272. For a picture it first writes previewBitmap as a JPEG into DCIM and opens
     * the share screen only once the saver reports a Uri.
     */
    protected void shareImage() {
        if (videoPath != null) {
            if (videoPath != null) {
                File saveFile = new File(videoPath);
                if (saveFile.exists()) {
                    Uri uri = Uri.fromFile(saveFile);
                    Intent localIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    // a system broadcast, so the media scanner indexes the video
                    sendBroadcast(localIntent);
                }

            }
            // Class.forName throws NullPointerException when the extra was absent, so both
            // failures are caught and the tap does nothing; hasSavedResult is set only after the
            // launch succeeded.
            try {
                Intent intent = new Intent(this,
                        Class.forName(shareVideoActivityClassName));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent, 272);

                // Marks the media as handed off, so the back handlers skip the popup check and go
                // straight home.
                hasSavedResult = true;
            } catch (ClassNotFoundException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // When onSaved reports a null Uri, nothing is launched and hasSavedResult stays
            // unchanged.
            BitmapSaver.saveBitmap(
                getApplicationContext(),
                previewBitmap,
                SaveLocation.DCIM,
                Bitmap.CompressFormat.JPEG,
                new SaveTask.SaveCallback() {
                    @Override
                    public void onSaved(String savePath, Uri uri) {
                        if (uri != null) {

                            try {
                                Intent intent;
                                // A stored class name takes priority; without one the
                                // getShareActivityClass hook supplies the target.
                                if (shareActivityClassName == null) {
                                    intent = new Intent(
                                            TemplateStickerPreviewActivity.this,
                                            getShareActivityClass());
                                } else {
                                    intent = new Intent(
                                            TemplateStickerPreviewActivity.this,
                                            Class.forName(shareActivityClassName));
                                }
                                // The share screen receives the saved Uri as a string, the file
                                // path, and the bitmap width.
                                intent.putExtra("keyShareBmp", uri.toString());
                                intent.putExtra("keyShareBmpPath", savePath);
                                intent.putExtra("shareBmpWidth", previewBitmap.getWidth());
                                startActivity(intent);
                                hasSavedResult = true;
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgress(int totalBytes) {
                    }

                    // Failures are ignored, so a failed share save leaves the screen as it was.
                    @Override
                    public void onError(Exception e) {
                    }
                }
            );
        }


    }

    /**
     * Returns null in this class; every path that goes home builds its Intent from this value, so
     * an overriding subclass chooses the home screen.
     */
    public Class getHomeActivityClass() {
        return null;
    }

    /**
     * Returns null here; the editor button opens whatever class this yields.
     */
    public Class getCameraActivityClass() {
        return null;
    }

    /**
     * Returns null here; shareImage uses it only when no share class name is set.
     */
    public Class getShareActivityClass() {
        return null;
    }

    /**
     * Called after a successful save, just before the activity finishes.
     */
    public void onSaveComplete() {
    }

    /**
     * Receives event names from the button handlers; the body is empty here.
     */
    public void trackEvent(String event) {
    }

    private ImageView previewImage;
    private View editorButton, saveButton, shareButton;
    private Bitmap previewBitmap;
    private PopupWindow popupWindow;
    /**
     * Set when the editor button is tapped and never cleared; onDestroy checks it before recycling
     * anything.
     */
    private boolean editorLaunched = false;
    private Uri imageUri;
    private Handler previewHandler;
    /**
     * True only when the time_state extra equals "open".
     */
    private boolean timeStampEnabled = false;
    private String timeState;
    private String timeFormat;
    private String shareActivityClassName;
    private String shareVideoActivityClassName;
    private String savedFilePath;
    /**
     * True once a save or share has been handed off; the back handlers use it to choose between
     * popup dismissal or returnHome and a plain jump home.
     */
    private Boolean hasSavedResult = false;
    /**
     * Aspect ratio from the pic_ratio extra, default 1. Thresholds at 1.3 and 1.7 pick the preview
     * box, the button margins and the icon set.
     */
    private float picRatio = 1f;
    private boolean fromAlbum = false;

    private String videoPath;
    /**
     * 0 selects a 9:16 video box; any other value selects a 3:4 box.
     */
    private int videoRatio;
    private VideoView videoView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Height in pixels of the video box, computed in initViews from the screen height.
     */
    private int videoHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature must be requested before setContentView adds content, which is why
        // this step precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickerpreview);
        // Screen sizes are read before initViews because it derives videoHeight from screenHeight.
        screenWidth = ScreenUtils.getScreenWidth(
                getApplicationContext());
        screenHeight = ScreenUtils.getScreenHeight(
                getApplicationContext());
        // All extras are read before initViews, which branches on videoPath, timeState and
        // picRatio.
        shareVideoActivityClassName = getIntent().getStringExtra("ShareVideoActivity");
        fromAlbum = getIntent().getBooleanExtra("isFromAblum", false);
        timeState = getIntent().getStringExtra("time_state");
        timeFormat = getIntent().getStringExtra("time_format");
        picRatio = getIntent().getFloatExtra("pic_ratio", 1.0f);
        Log.i("lucaratio", "preview pic_ratio:" + picRatio);
        videoPath = getIntent().getStringExtra("videopath");
        // Read from the videoradio extra as given; 0 when absent.
        videoRatio = getIntent().getIntExtra("videoradio", 0);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button but also suppresses the transition animation. With an
        // imageUri or after a save it jumps home; otherwise it dismisses a showing popup or calls
        // returnHome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent;
            if (imageUri != null) {
                previewImage.setImageBitmap(null);
                intent = new Intent(this, getHomeActivityClass());
            } else {
                if (!hasSavedResult) {
                    if (popupWindow == null || !popupWindow.isShowing()) {
                        returnHome();
                    } else {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                } else {
                    previewImage.setImageBitmap(null);
                    intent = new Intent(this, getHomeActivityClass());
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);

        }
        return false;
    }

    /**
     * Wires the four buttons, then sizes the video box and either starts the video setup or
     * restyles the picture controls. The save click relies on previewHandler, which onResume
     * creates.
     */
    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("picpreview_bt_save");
                // Saving is deferred to the Handler built in onResume; message 1 is its save
                // request.
                previewHandler.sendEmptyMessage(1);
            }
        });

        // Makes the same decision as onKeyDown's back branch, but the home Intent here carries no
        // NO_ANIMATION flag.
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("picpreview_bt_back");
                Intent intent;
                if (imageUri != null) {
                    previewImage.setImageBitmap(null);
                    intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                } else {
                    if (!hasSavedResult) {
                        if (popupWindow == null || !popupWindow.isShowing()) {
                            returnHome();
                        } else {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return;
                    } else {
                        previewImage.setImageBitmap(null);
                        intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                    }
                }
                startActivity(intent);
                finish();
            }
        });


        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the same event name as the save button.
                trackEvent("picpreview_bt_save");
                shareImage();
            }
        });


        editorButton = findViewById(R.id.img_editor);
        editorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start several saves; onResume enables it again
                // when the user comes back.
                editorButton.setEnabled(false);
                editorLaunched = true;
                BitmapSaver.saveBitmap(
                    getApplicationContext(),
                    previewBitmap,
                    SaveLocation.DCIM,
                    Bitmap.CompressFormat.JPEG,
                    new SaveTask.SaveCallback() {
                        @Override
                        public void onSaved(String savePath, Uri uri) {
                            if (uri != null) {
                                // The editor gets the saved Uri as a Parcelable extra plus a flag
                                // saying it came from this preview.
                                Intent intent = new Intent(TemplateStickerPreviewActivity.this, getCameraActivityClass());
                                intent.putExtra("isFromCameraPreview", true);
                                intent.putExtra("SelectPicturePath", uri);
                                startActivity(intent);
                                hasSavedResult = true;
                            }
                        }

                        @Override
                        public void onProgress(int totalBytes) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    }

                );


            }
        });

        previewImage = (ImageView) findViewById(R.id.img_preview);
        videoView = (VideoView)findViewById(R.id.vv_main_vedio);
        FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.bottom_tool);
        // The video box height is three quarters of the screen height minus 50dp. If the screen is
        // 1920 px tall and 50dp is 150 px, (1920 - 150) * 3 = 5310, and 5310 / 4 = 1327.5, stored
        // as 1327.
        double temp = (screenHeight - ScreenUtils.dpToPx(
                getApplicationContext(), 50))*3;
        videoHeight = (int) (temp/4.0);

        // An absent time_state keeps timestamps off.
        if (timeState != null) {
            timeStampEnabled = "open".equals(timeState);
        }
        if (timeStampEnabled) {
            // A missing format defaults to "1", the year-first pattern in formatTimeStamp.
            if (timeFormat == null) {
                timeFormat = "1";
            }
            formatTimeStamp(timeFormat);
        }
        // A video hides the editor button; a picture hides the VideoView and recolors the controls
        // for the narrower layouts.
        if (videoPath != null) {
            editorButton.setVisibility(View.GONE);
            initVideo();
        } else {
            videoView.setVisibility(View.GONE);
            applyLightTheme(picRatio);
        }
    }

    /**
     * Clears the view, then gets the picture either by decoding imageUri asynchronously or from
     * the static BitmapHolder slot.
     */
    private void loadImage() {
        previewImage.setImageBitmap(null);
        if (imageUri != null) {
            // The size argument is three quarters of the screen height, e.g. 1440 for a 1920 px
            // screen. The callback ignores null or recycled results.
            AsyncBitmapLoader.loadBitmap(
                this,
                imageUri,
                (int) (ScreenUtils.getScreenHeight(this) * 3 / 4.0f),
                new BitmapLoadCallback()
            {
                @Override
                public void onBitmapLoaded(Bitmap resBitmap) {
                    if (resBitmap != null && !resBitmap.isRecycled()) {
                        previewBitmap = resBitmap;
                        previewImage.setImageBitmap(previewBitmap);
                    }
                }
            }
            );
        } else {
            // This branch shares the holder's bitmap by reference, which is why onDestroy recycles
            // both the holder and previewBitmap under the same condition.
            previewBitmap = BitmapHolder.bitmap;
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                // A worker waits 500 ms, then posts message 3 so the bitmap is set on the main
                // thread where the Handler was created; views must not be touched from the worker.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An interrupt only cuts the wait short; the message is still sent.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        previewHandler.sendEmptyMessage(3);
                    }
                }).start();
            }
        }
    }

    private void initVideo() {
    }

    /**
     * Plays the video in a loop with no visible controller.
     */
    private void setupVideoPlayer() {
        videoView.setVideoPath(videoPath);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(null);
        mc.setMediaPlayer(videoView);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the file is prepared.
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener()  {  //Loop playback mode
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the path is set again and playback restarts, which replays
                        // the video from the start.
                        videoView.setVideoPath(videoPath);
                        videoView.start();
                    }
                });

        videoView
                .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and the completion listener is not invoked; the failure is only
                    // logged.
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                        return true;
                    }
                });
    }

    /**
     * Acts only for ratios strictly between 1.3 and 1.7 (a 4:3 picture is about 1.33). It lifts
     * back and share by 26dp and save by 31dp; other ratios keep the layout margins.
     */
    private void adjustButtonMargins(float picRatio) {
        if (picRatio < 1.7 && picRatio > 1.3) {
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.ly_back).getLayoutParams();
            params1.bottomMargin = ScreenUtils.dpToPx(this, 26f);
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams();
            params2.bottomMargin = ScreenUtils.dpToPx(this, 31f);
            FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) findViewById(R.id.ly_share).getLayoutParams();
            params4.bottomMargin = ScreenUtils.dpToPx(this, 26f);

        }
    }

    /**
     * Below 1.7 the picture does not fill the screen, so the controls switch to the black back and
     * share icons, the save icon and the camera_preview_text_filter text color. At 1.7 or more the
     * layout's own icons stay.
     */
    private void applyLightTheme(float picRatio) {
        int textColor;
        Bitmap bitmapSave;
        Bitmap bitmapBack;
        Bitmap bitmapShare;
        ImageView imgBack;
        TextView textBack;
        TextView textShare;

        if (picRatio < 1.7f) {
            textColor = getResources().getColor(R.color.camera_preview_text_filter);
            bitmapSave = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_save);
            bitmapBack = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_back_black);
            bitmapShare = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share_black);

            imgBack = (ImageView) findViewById(R.id.img_back);
            imgBack.setImageBitmap(bitmapBack);
            textBack = (TextView) findViewById(R.id.text_back);
            textBack.setTextColor(textColor);

            ((ImageView) findViewById(R.id.img_save)).setImageBitmap(bitmapSave);

            ((ImageView) findViewById(R.id.img_share)).setImageBitmap(bitmapShare);
            textShare = (TextView) findViewById(R.id.text_share);
            textShare.setTextColor(textColor);


        }
    }

    /**
     * Formats the current time in five patterns and returns the one chosen by format. 0 and any
     * unlisted number give MM-dd-yy, 1 gives yyyy-MM-dd, 2 gives MM/dd/yy, 3 gives MM/dd/yyyy and
     * 4 gives MM.dd.yyyy, each followed by hh:mm and an AM or PM suffix.
     */
    private String formatTimeStamp(String format) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat sdf5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");
        String strTime = null;
        GregorianCalendar gc = new GregorianCalendar();
        // hh is the 12-hour clock, so the suffix tells morning from afternoon: 14:05 prints as
        // 02:05, and an AM_PM value of 1 gives " PM".
        if (gc.get(GregorianCalendar.AM_PM) == 0) {
            strTime = " AM";
        } else {
            strTime = " PM";
        }
        Date date = new Date(currentTime);
        String s1 = sdf1.format(date) + strTime;

        String s2 = sdf2.format(date) + strTime;

        String s3 = sdf3.format(date) + strTime;

        String s4 = sdf4.format(date) + strTime;

        String s5 = sdf5.format(date) + strTime;

        // Integer.valueOf throws NumberFormatException for null or non-numeric text.
        int i = Integer.valueOf(format);
        switch (i) {
            case 0:
            default:
                s1 = s2;
                break;
            case 1:
                s1 = s1;
                break;
            case 2:
                s1 = s3;
                break;
            case 3:
                s1 = s4;
                break;
            case 4:
                s1 = s5;
                break;
        }
        return s1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The view drops its reference before recycling, since an ImageView drawing a recycled
        // bitmap would fail.
        previewImage.setImageBitmap(null);

        // The shared bitmap is recycled and the slot cleared, so a later preview cannot reuse a
        // recycled bitmap. It is the same bitmap as previewBitmap, so it too is kept while the
        // editor's save may still read it.
        if (!editorLaunched && BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
            BitmapHolder.bitmap.recycle();
            BitmapHolder.bitmap = null;
        }


        // previewBitmap may be a decoded image separate from the holder, so it is recycled on its
        // own under the same editor check.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            if (!editorLaunched) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
        }

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen. It replaces the Handler, resizes the preview for the
        // current mode, starts loading, and re-enables the editor button.
        super.onResume();

        // The Handler is created on the main thread, so messages posted by the worker threads here
        // and in loadImage are handled there.
        previewHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (videoPath == null) {
                        // Picture save: on success the path and flag are recorded, a toast
                        // confirms, and the activity jumps home without animation, calling
                        // onSaveComplete before finish.
                        BitmapSaver.saveBitmap(
                            getApplicationContext(),
                            previewBitmap,
                            SaveLocation.DCIM,
                            Bitmap.CompressFormat.JPEG,
                            new SaveTask.SaveCallback() {
                                @Override
                                public void onSaved(String savePath, Uri uri) {
                                    savedFilePath = savePath;
                                    hasSavedResult = true;
                                    if (videoPath != null) {
                                        File saveFile = new File(videoPath);
                                        if (saveFile.exists()) {
                                            Uri uri1 = Uri.fromFile(saveFile);
                                            Intent localIntent = new Intent(
                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri1
                                            );

                                            sendBroadcast(localIntent);
                                        } else {
                                            return;
                                        }
                                    }
                                    Toast.makeText(
                                        getApplicationContext(),
                                        R.string.preview_save_done,
                                        Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(
                                            TemplateStickerPreviewActivity.this,
                                            getHomeActivityClass()
                                    );
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    startActivity(intent);
                                    onSaveComplete();
                                    finish();
                                    overridePendingTransition(0, 0);

                                }

                                @Override
                                public void onProgress(int totalBytes) {
                                }

                                @Override
                                public void onError(Exception e) {
                                    // A failed save takes the preview off the screen and recycles
                                    // it; after this, share and editor pass a null previewBitmap to
                                    // the saver.
                                    if (previewBitmap != null && !previewBitmap.isRecycled()) {
                                        previewImage.setImageBitmap(null);
                                        previewBitmap.recycle();
                                        previewBitmap = null;
                                    }
                                }
                            }
                        );
                    } else {
                        // A video needs no encoding. It is marked saved, indexed by the media
                        // scanner, and the user is sent home. If the file is gone, the handler
                        // returns before navigating and the screen stays open.
                        hasSavedResult = true;
                        if (videoPath != null) {
                            File saveFile = new File(videoPath);
                            if (saveFile.exists()) {
                                Uri uri = Uri.fromFile(saveFile);
                                Intent localIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);

                                sendBroadcast(localIntent);
                            } else {
                                return;
                            }
                        }
                        Intent intent = new Intent(TemplateStickerPreviewActivity.this, getHomeActivityClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        onSaveComplete();
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } else if (msg.what == 2) {
                    // Message 2 sets the bitmap even when it is null, which clears the view;
                    // message 3 sets it only when present.
                    previewImage.setImageBitmap(previewBitmap);
                } else if (msg.what == 3) {
                    if (previewBitmap != null) {
                        previewImage.setImageBitmap(previewBitmap);
                    }
                } else if (msg.what == 4) {
                    setupVideoPlayer();
                }
            }
        };

        if (videoPath == null) {
            // Album pictures at 1.7 or more fill the screen. Narrower ones get a 4:3 box fitted
            // centrally, with the save button lifted only 14dp rather than the 31dp used by
            // adjustButtonMargins.
            if (fromAlbum) {
                if (picRatio >= 1.7) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenHeight;
                    loadImage();
                    adjustButtonMargins(picRatio);
                } else {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = (int) (screenWidth * 4.0f / 3.0f);
                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    loadImage();
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ly_back).getLayoutParams();
                    params.bottomMargin = ScreenUtils.dpToPx(this, 26f);
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams();
                    params1.bottomMargin = ScreenUtils.dpToPx(this, 14f);
                    FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.ly_share).getLayoutParams();
                    params2.bottomMargin = ScreenUtils.dpToPx(this, 26f);

                }
            } else {
                // Camera pictures at 1.7 or more fill the screen. From 1.3 to 1.7 they get a 4:3
                // box (1080 wide gives 1440 tall), from 1 to 1.3 a square box, and below 1 the
                // layout size is kept.
                if (picRatio >= 1.7) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenHeight;
                } else if (picRatio >= 1.3) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = (int) (screenWidth * 4.0f / 3.0f);
                } else if (picRatio >= 1) {
                    previewImage.getLayoutParams().width = screenWidth;
                    // The square is centred in the space left after 130dp of controls. With a 1920
                    // by 1080 screen and 130dp as 390 px, the top margin is (1920 - 1080 - 390) /
                    // 2 = 225.
                    previewImage.getLayoutParams().height = (int) (screenWidth *1);

                    ((FrameLayout.LayoutParams) previewImage.getLayoutParams()).topMargin =
                            (screenHeight - screenWidth - ScreenUtils.dpToPx(this, 130)) / 2;
                }
                loadImage();
                adjustButtonMargins(picRatio);
            }
        } else {
            // The box width follows videoHeight. With 1327, ratio 0 gives 1327 * 9 / 16.0 = 746.4,
            // cut to 746; any other ratio gives 1327 * 3 / 4.0 = 995.25, cut to 995.
            if (videoRatio == 0) {
                videoView.getLayoutParams().width = (int) (videoHeight * 9 / 16.0);
            } else {
                videoView.getLayoutParams().width = (int) (videoHeight * 3 / 4.0);
            }

            videoView.getLayoutParams().height = videoHeight;
            // After 500 ms the worker posts message 4 so setupVideoPlayer runs on the main thread.
            // An interrupt skips the message, and the video never starts.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        previewHandler.sendEmptyMessage(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();

        }


        // Re-enables the editor button, which the editor tap disabled, once the user returns.
        if (editorButton != null) {
            editorButton.setEnabled(true);
        }
    }

    /**
     * Leaves for the home screen without animation, clearing the image and pausing a playing video
     * first.
     */
    protected void returnHome() {
        previewImage.setImageBitmap(null);
        if (videoView.isPlaying()) {
            videoView.pause();
        }

        Intent intent = new Intent(this,
                getHomeActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);

    }
}
