/*
 * Adds an apply and cancel bar over the sticker camera once it reports a finished recording, and
 * names VideoGalleryActivity as the camera's gallery. onCreate hides the star switch view and
 * keeps the root layout, which onVideoRecorded later needs to host the bar.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import app.callscreen.util.DiyBeanDao;
import app.callscreen.util.ThemeItem;

import meltavik.best.libfacestickercamera.activity.TemplateStickerCameraActivity;

import app.callscreen.util.ScreenUtils;

public class VideoRecordActivity extends TemplateStickerCameraActivity {
    private View bottomBar;
    private ViewGroup container;
    private ThemeItem theme = null;

    @Override
    public Class getGalleryActivityClass() {
        return VideoGalleryActivity.class;
    }

    @Override
    public void onVideoRecorded(Bundle bundle, final String pathKey, String extra) {

        // The path is read from the bundle under the key the camera passes, registered with the
        // media scanner and wrapped as a type 3 theme, the same type the editor gives cropped
        // clips.
        String path = bundle.getString(pathKey);
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        theme = new ThemeItem();
        theme.setPath(path);
        theme.setType(3);
        bottomBar = getLayoutInflater().inflate(R.layout.layout_bottom_video_record, null);
        // A 140 dp bar pinned to the bottom of the root frame.
        int bottomHeight = ScreenUtils.dpToPx(this, 140f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        bottomBar.setLayoutParams(layoutParams);
        container.addView(bottomBar);
        bottomBar.findViewById(R.id.apply)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Apply saves the recording and opens the preview but leaves the camera
                        // open behind it.
                        DiyBeanDao.saveByPath(theme.getPath());
                        Intent i = new Intent(VideoRecordActivity.this, ThemePreviewActivity.class);
                        i.putExtra("theme", theme);
                        startActivity(i);
                    }
                });
        bottomBar.findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(VideoRecordActivity.this, VideoRecordActivity.class);
                        // Combined with finish(), the camera restarts without a transition.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(i);
                        finish();
                    }
                });
        // Brought to the front so the camera views do not cover the bar.
        container.bringChildToFront(bottomBar);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.starswitchview_id).setVisibility(View.GONE);
        container = findViewById(R.id.root);
    }
}
