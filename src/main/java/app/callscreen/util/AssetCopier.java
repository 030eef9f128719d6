/*
 * Copies an asset file or a whole asset folder tree into the file system, off the calling thread.
 * Each call starts its own thread: a folder gets its target directory made and each child copied
 * by a recursive call, which starts another thread, so entries copy in parallel in no set order. A
 * plain file is streamed across unless its target already exists, and any failure is only printed.
 */
package app.callscreen.util;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {

    public static void copyAssets(final String oldPath, final String newPath) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String[] fileNames = BaseApplication.getAppContext().getAssets().list(oldPath);

                    // AssetManager.list gives an empty array for a plain file, so a non-empty
                    // result marks a folder; an empty folder also lands in the file branch, where
                    // open throws.
                    if (fileNames.length > 0) {
                        File file = new File(newPath);
                        file.mkdirs();
                        for (String fileName : fileNames) {
                            copyAssets(oldPath + "/" + fileName, newPath + "/" + fileName);
                        }

                    } else {
                        if (new File(newPath).exists()) {
                            return;
                        }

                        // The output path goes through PathUtils.getLocalPath, while the existence
                        // check uses newPath as given. Both streams are closed, failures included.
                        try (InputStream is = BaseApplication.getAppContext().getAssets().open(oldPath);
                             FileOutputStream fos = new FileOutputStream(new File(PathUtils.getLocalPath(newPath)))) {
                            byte[] buffer = new byte[1024];
                            int byteCount = 0;
                            while ((byteCount = is.read(buffer)) != -1) {
                                fos.write(buffer, 0, byteCount);
                            }
                            fos.flush();
                        }
                    }
                } catch (Exception e) {
                    // On failure a partial file may remain, which later runs skip as existing.
                    e.printStackTrace();
                }
            }
        };

        // The caller returns at once; nothing reports when the copy is done.
        Thread t = new Thread(runnable);
        t.start();

    }
}
