/*
 * Lets the user pick a time range of a video passed in under the "video" extra and cut that range
 * into a new file. onCreate checks the extra, sets a starting range of up to 15 seconds and wires
 * the views. The lifecycle methods build and release a muted, looping ExoPlayer preview. The
 * RangeSeekBar calls onRangeChanged, onRangeReleased and onRangeReset, which update the length
 * label and the startPos and endPos fields. A throttled apply click runs cropVideo, which trims on
 * a background thread, then on the main thread registers and saves the new file and opens
 * ThemePreviewActivity before closing.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callscreen.util.ItemInfo;
import app.callscreen.util.ClickObserver;
import app.callscreen.util.DiyBeanDao;
import app.callscreen.util.Mp4Trimmer;
import app.callscreen.util.ThemeItem;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.view.RangeSeekBar;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class VideoEditorActivity extends AppCompatActivity implements RangeSeekBar.RangeChangeListener {
    private PlayerView playerView;
    private ItemInfo video;
    private ExoPlayer player;
    private RangeSeekBar rangeSeekBar;
    private TextView cutTime;
    /**
     * Range bounds in milliseconds, set by the seek bar on reset or release, and divided by 1000
     * into whole seconds when trimming.
     */
    private long startPos;
    private long endPos;
    private Disposable disposable;
    /**
     * Becomes true only in onRangeReset; until then the apply button shows a loading message
     * instead of cropping.
     */
    private boolean rangeChanged = false;
    /**
     * Folder under external storage that receives cropped clips.
     */
    private String folderName = "CALL_FLASH";

    /**
     * Formats milliseconds as "mm:ss " with a trailing space. A time under one second is shown as
     * 1 second, so 500 gives "00:01 ", 60000 gives "01:00 " and 65000 gives "01:05 ". Minutes are
     * not capped, so 600000 gives "10:00 ".
     */
    private String formatTime(long millis) {
        String minuteText;
        String secondText;
        // Integer division drops the fraction, so 65999 ms counts as 65 seconds.
        int totalSeconds = (int) (millis / 1000);

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds - (minutes * 60);
        if (totalSeconds == 0) {
            seconds = 1;
        }
        if (minutes < 10) {
            minuteText = "0" + Integer.toString(minutes);
        } else {
            minuteText = Integer.toString(minutes);
        }
        if (seconds < 10) {
            secondText = "0" + Integer.toString(seconds);
        } else {
            secondText = Integer.toString(seconds);
        }
        return minuteText + ":" + secondText + " ";
    }

    /**
     * Always returns false: it returns early when e.type is nonzero, and otherwise walks the cause
     * chain without checking any link. So the error listener in initPlayer never re-creates the
     * player.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Trims the chosen range into a new file named after the current time in milliseconds, keeping
     * the source extension: for /sdcard/DCIM/a.mp4 the output is the external storage directory,
     * then CALL_FLASH, then the millisecond time plus .mp4. Returns at once when the path is
     * empty.
     */
    private void cropVideo() {
        final String videoPath = video.getPath();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        int pos = videoPath.lastIndexOf("/") + 1;
        final String path = videoPath.substring(0, pos);
        final String fileName = videoPath.substring(pos);
        final int index = fileName.lastIndexOf(".");
        final String destPath = android.os.Environment.getExternalStorageDirectory() + "/" + folderName + "/" + String.valueOf(System.currentTimeMillis()) + fileName.substring(index);
        // The observable emits no item and only completes or fails, so the empty item consumer is
        // never reached. The trim runs on the computation scheduler and the result handlers run on
        // the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws IOException {
                // Bounds are passed as whole seconds, so a range of 2500 to 17800 ms becomes 2 to
                // 17.
                Mp4Trimmer.trim(videoPath, destPath, startPos / 1000, endPos / 1000);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // On failure the editor does not finish, so the user can press apply
                        // again.
                        Toast.makeText(getApplicationContext(), "crop video failed", Toast.LENGTH_SHORT).show();
                    }
                }, new Action() {
                    @Override
                    public void run() {

                        // Runs only after the trim completes. The new file goes to the media
                        // scanner, is recorded through DiyBeanDao and is passed to the preview as
                        // a type 3 ThemeItem, then this editor closes.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destPath}, null, null);
                        DiyBeanDao.saveByPath(destPath);
                        Intent intent = new Intent(VideoEditorActivity.this, ThemePreviewActivity.class);
                        ThemeItem themeItem = new ThemeItem();
                        themeItem.setType(3);
                        themeItem.setPath(destPath);
                        intent.putExtra("theme", themeItem);
                        startActivity(intent);
                        finish();
                    }
                });
    }


    /**
     * Binds the preview, range bar and labels. The bar gets the video's duration and path and
     * reports range changes to this activity. The end label shows the full duration, so 95000 ms
     * appears as 01:35.
     */
    private void initViews() {
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        rangeSeekBar = findViewById(R.id.range_seek_bar);
        rangeSeekBar.setDuration(video.getDuration());
        rangeSeekBar.setDataSource(video.getPath());
        rangeSeekBar.setScaleStyle(ImageView.ScaleType.CENTER_CROP);
        rangeSeekBar.setRangeStateChangeListener(this);
        cutTime = findViewById(R.id.cut_time);
        TextView videoStart = findViewById(R.id.video_start_time);
        videoStart.setText("00:00");
        TextView videoEnd = findViewById(R.id.video_end_time);
        videoEnd.setText(formatTime(video.getDuration()));

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Apply clicks go through a 200 millisecond window, so a double tap crops once.
        disposable = Observable.create(new ClickObserver(findViewById(R.id.apply)))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<View>() {
                    @Override
                    public void accept(View view) {
                        if (rangeChanged) {
                            cropVideo();
                        } else {
                            Toast.makeText(getApplicationContext(), "Please wait，loading video", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds the player only when none exists, so a call after releasePlayer makes a fresh one,
     * then loads the video's path as a progressive source. Playback starts by itself, repeats the
     * whole clip and is muted, so the preview loops silently while the user sets the range.
     */
    private void initPlayer() {
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            player = new ExoPlayer.Builder(this).setBandwidthMeter(bandwidthMeter).setTrackSelector(new DefaultTrackSelector(this, trackSelectionFactory)).build();
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "BaseApplication"), null);
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(video.getPath())));
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0.0F);
        // add a listener to implement the error handler
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                if (isBehindLiveWindow((ExoPlaybackException) error)) {
                    initPlayer();
                }
            }
        });
        playerView.setPlayer(player);
        // The source is set and prepared after the view is attached; loading starts only once
        // prepare follows setMediaSource.
        player.setMediaSource(videoSource);
        player.prepare();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field lets the next initPlayer build a new player.
            player = null;

        }
    }

    @Override
    public void onRangeReset(long start, long end) {
        // Stores the bounds, shows the length (3000 to 18000 displays as 00:15) and marks the
        // range ready so apply may crop.
        startPos = start;
        endPos = end;
        String rangeText = formatTime(end - start);
        cutTime.setText(rangeText);
        rangeChanged = true;
    }

    @Override
    public void onRangeReleased(long start, long end) {
        startPos = start;
        endPos = end;
        String rangeText = formatTime(end - start);
        cutTime.setText(rangeText);

    }

    @Override
    public void onRangeChanged(long start, long end) {
        // During a drag only the label changes. The stored bounds wait for the release, so
        // cropping uses the last released or reset range.
        String rangeText = formatTime(end - start);
        cutTime.setText(rangeText);
    }

    // Retry: prepares the player again (the player view no longer calls it).
    public void preparePlayback() {
        initPlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);
        Intent intent = getIntent();
        if (intent != null) {
            video = intent.getParcelableExtra("video");
        }
        // On a missing video the activity closes at once, before onStart could set up a player.
        if (video == null || TextUtils.isEmpty(video.getPath())) {
            Toast.makeText(getApplicationContext(), "video is not support", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        startPos = 0;
        // The first range is the opening 15 seconds, or the whole clip when it is shorter: 40000
        // gives 15000 and 9000 gives 9000. The seek bar callbacks later replace these values.
        endPos = video.getDuration() > 15000 ? 15000 : video.getDuration();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing ends the apply click subscription so it does not outlive the activity.
        if (disposable != null) {
            disposable.dispose();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Util.SDK_INT holds the SDK level. Up to 23 the player lives from onResume to onPause, above 23
        // from onStart to onStop.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Above 23 the player normally exists from onStart, so this builds one only when it is
        // missing.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initPlayer();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }
}
