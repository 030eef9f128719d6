/*
 * Follows the DIY path from the settings tab through the recorder to a new theme. Clicking the
 * settings tab, the DIY entry and the dialog's yes starts VideoRecordActivity, and the test builds
 * that activity from the same intent. A recorded result naming an empty file is handed to the
 * recorder. Apply then opens the preview with that file as the theme's path and stores a diybean
 * row in LitePal. The test also checks that cancel restarts the recorder and finishes the current
 * one, and that the gallery button opens VideoGalleryActivity.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;

import app.callscreen.util.ThemeItem;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class DiyRecordTest {

    @Test
    public void settingsDiyEntryOpensTheRecorderWhoseVideoBecomesATheme() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_image_setting).performClick();
        // Each click is followed by an idle so the tab switch, the dialog and the activity start
        // have run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.diy_entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent record = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());

        // A back and a front camera are registered before the recorder is built, so its setup
        // finds both.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        VideoRecordActivity recorder = Robolectric.buildActivity(VideoRecordActivity.class, record).setup().get();
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "diy.mp4");
        // An empty file is enough; only its path is carried through to the theme.
        video.createNewFile();
        Bundle recorded = new Bundle();
        recorded.putString("videopath", video.getPath());
        // The bundle holds the file's path under "videopath", the key passed as the second
        // argument.
        recorder.onVideoRecorded(recorded, "videopath", "videoradio");
        recorder.findViewById(R.id.apply).performClick();

        Intent preview = shadowOf(recorder).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ThemeItem theme = (ThemeItem) preview.getSerializableExtra("theme");
        assertEquals(video.getPath(), theme.getPath());
        // A raw SQL lookup by path; the cursor is closed by try-with-resources, and moveToFirst
        // returning true shows the row was saved.
        try (Cursor saved = LitePal.findBySQL("select path from diybean where path = ?", video.getPath())) {
            assertTrue(saved.moveToFirst());
        }

        // "record again" restarts the recorder; the gallery button picks a video instead
        recorder.findViewById(R.id.cancel).performClick();
        assertEquals(VideoRecordActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
        assertTrue(recorder.isFinishing());
        // The original recorder intent is reused to build a fresh recorder for the gallery check.
        VideoRecordActivity again = Robolectric.buildActivity(VideoRecordActivity.class, record).setup().get();
        again.findViewById(R.id.btn_camera_gallery).performClick();
        assertEquals(VideoGalleryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
