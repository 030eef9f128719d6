/*
 * Tests the device video picker against an in-memory content provider registered under the
 * MediaStore authority, so the activity's queries on the external video URI read a table the test
 * fills. addVideo inserts rows with a path, duration, size and modified time. waitFor pumps the
 * main looper until the list shows the expected number of children. One test checks filtering,
 * ordering, the two-column square layout, the 3 s minimum and the intent to the editor. The other
 * checks the empty view and that tapping it closes the picker.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callscreen.util.ItemInfo;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoGalleryActivityTest {

    /**
     * The system's media store as the gallery meets it: the video table behind
     * MediaStore.Video.Media.EXTERNAL_CONTENT_URI, queried with the caller's projection, selection
     * and order.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory database, made fresh in onCreate for each provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so each setUp starts with
            // an empty table.
            db = SQLiteDatabase.create(null);
            // The columns use the MediaStore column strings (_data, duration, _size,
            // date_modified), so the activity's projection, selection and sort order resolve
            // directly.
            db.execSQL("create table video (_id integer primary key, _data text, duration integer,"
                    + " _size integer, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri is ignored and every query reads the video table, with no grouping or having
            // clause.
            return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 if the insert fails, and that number is
            // appended to the given uri.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("video", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same MIME type.
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is deleted and 0 rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Nothing is updated and 0 rows are reported.
            return 0;
        }
    }

    private MediaProvider provider;

    @Before
    public void setUp() {
        // Registering under MediaStore.AUTHORITY sends content-resolver calls on media URIs to
        // this provider.
        provider = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    static void addVideo(MediaProvider provider, String path, long durationMs, long size, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        // The row is inserted straight into the provider, not through a ContentResolver.
        provider.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The looper is idled before each check so posted adapter updates apply. There are at most 200
     * rounds of 20 ms, about 4 s, and the method returns quietly on timeout, so the caller's
     * assertions report the failure.
     */
    static void waitFor(RecyclerView recycler, int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (recycler.getAdapter() != null && recycler.getChildCount() == count) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void listsDeviceVideosInTwoColumnsAndOpensTheEditorForALongEnoughOne() throws Exception {
        // The modified times order the clips as short (100), long (200) and broken (300); broken
        // has zero duration and size.
        addVideo(provider, "/sdcard/DCIM/long.mp4", 20000, 63922, 200);
        addVideo(provider, "/sdcard/DCIM/short.mp4", 2000, 20000, 100);
        addVideo(provider, "/sdcard/DCIM/broken.mp4", 0, 0, 300);

        ActivityController<VideoGalleryActivity> controller = Robolectric.buildActivity(VideoGalleryActivity.class).setup();
        VideoGalleryActivity activity = controller.get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        waitFor(recycler, 2);

        assertEquals(2, recycler.getChildCount());
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Oldest first; the empty entry is left out.
        View first = recycler.getChildAt(0);
        View second = recycler.getChildAt(1);
        // Durations are shown as mm:ss with a trailing space, so 2000 ms reads "00:02 ".
        assertEquals("00:02 ", ((TextView) first.findViewById(R.id.video_duration)).getText().toString());
        assertEquals("00:20 ", ((TextView) second.findViewById(R.id.video_duration)).getText().toString());
        // Side by side, square.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() > first.getRight());
        // Each cell is as tall as it is wide.
        assertEquals(first.getWidth(), first.getHeight());

        // The 2 s clip is refused.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast text must match character for character.
        assertEquals("Sorry! Video with duration less of 3 seconds is not supported", ShadowToast.getTextOfLatestToast());

        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoEditorActivity.class.getName(), started.getComponent().getClassName());
        // The clip reaches the editor as a Parcelable under "video", with its path and duration in
        // ms.
        ItemInfo video = started.getParcelableExtra("video");
        assertEquals("/sdcard/DCIM/long.mp4", video.getPath());
        assertEquals(20000, video.getDuration());
        // The activity is taken down in lifecycle order.
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheEmptyViewWhenTheDeviceHasNoVideos() throws Exception {
        ActivityController<VideoGalleryActivity> controller = Robolectric.buildActivity(VideoGalleryActivity.class).setup();
        VideoGalleryActivity activity = controller.get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // This waits only for an adapter to be set, since with no rows there are no children to
        // count.
        for (int i = 0; i < 200 && recycler.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View empty = activity.findViewById(R.id.empty);
        assertNotNull(empty);
        // The empty view's parent container is what becomes visible, while the list itself is
        // hidden.
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
        assertEquals(View.GONE, recycler.getVisibility());
        empty.performClick();
        // Tapping the empty view closes the picker.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
