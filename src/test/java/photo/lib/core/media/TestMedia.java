/*
 * Fakes the media store for Robolectric tests. install registers the provider, and addPicture
 * writes a one-colour JPEG to disk and records its path and album in a static list. query hands
 * those rows back in list order, limited to the projection asked for. Both addPicture and insert
 * put rows at index 0, so cursors list the newest first. The list is static and outlives a single
 * test until install clears it.
 */
package photo.lib.core.media;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The device's pictures for tests: real JPEG files, served by a media store provider the way the
 * system's one answers an app with legacy storage (columns by name, newest first, inserts by path).
 */
public class TestMedia extends ContentProvider {
    /**
     * Static so the helpers and the provider instance Robolectric creates share it. Rows from
     * addPicture hold only DATA, BUCKET_ID and BUCKET_DISPLAY_NAME; rows from insert hold whatever
     * columns they were given.
     */
    private static final List<ContentValues> rows = new ArrayList<>();

    /** Registers the provider under the media store's authority with no pictures. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(TestMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a width x height JPEG of one colour and lists it in the album, newer than the ones before. */
    public static File addPicture(File dir, String bucketId, String bucketName, int width, int height, int color) throws IOException {
        // The row count keeps file names distinct: with two rows listed, a picture for album
        // Camera is written as Camera_2.jpg.
        File file = writeJpeg(new File(dir, bucketName + "_" + rows.size() + ".jpg"), width, height, color);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        // Index 0 gives newest-first order without any sorting; query never reads sortOrder.
        rows.add(0, row);
        return file;
    }

    public static File writeJpeg(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            writeJpeg(out, width, height, color);
        }
        return file;
    }

    public static void writeJpeg(OutputStream out, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // JPEG keeps no alpha channel, so only the colour's RGB survives, and lossy coding at
        // quality 90 may shift it slightly.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Runs the main looper until the condition holds; background decoding runs meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs what is posted to the main looper so far, including callbacks posted by
            // background work that has finished.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // fail throws an AssertionError, which ends the loop; a condition that is already true
            // returns before any sleep.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other URI gets null instead of a cursor.
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns a row lacks come out null; projection [DATA, BUCKET_ID] over an
                // addPicture row gives [path, bucketId].
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(0, new ContentValues(values));
        // The id is the new row count, so an empty store returns uri/1 and then uri/2; the id is
        // not stored in the row.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes and updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
