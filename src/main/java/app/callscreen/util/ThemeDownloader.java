/*
 * Fetches one theme video to its local path and reports failure, progress and completion to a
 * DownloadListener. download() either copies bundled assets and completes at once, or enqueues an
 * OkHttp call whose background callback writes a .temp file and renames it when the stream ends.
 * That callback never calls the listener directly: it posts to handler, which runs on the thread
 * that created this object, so that thread needs a Looper. The listener field is shared, so a
 * second download() also receives messages still pending from the first.
 */
package app.callscreen.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.config.ServerHosts;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ThemeDownloader {

    /**
     * Holds the latest network call so cancel() can stop it; an asset copy leaves it unchanged.
     */
    private Call call;
    DownloadListener listener;
    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener {
        void onComplete(String str);

        void onFailed();

        void onProgress(int progress);
    }
    /**
     * Message codes: 0 is failure, 1 is progress with an Integer percent, and 2 is completion with
     * the local path String. The no-argument Handler binds to the Looper of the thread that
     * creates it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    ThemeDownloader.this.listener.onFailed();
                    return;
                case 1:
                    ThemeDownloader.this.listener.onProgress(((Integer) message.obj).intValue());
                    return;
                case 2:
                    ThemeDownloader.this.listener.onComplete((String) message.obj);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * OkHttp reports a cancelled enqueued call through onFailure, so a cancel ends in onFailed.
     */
    public void cancel() {
        if (this.call != null) {
            this.call.cancel();
            Log.i("download theme", "download cancel");
        }
    }

    public void download(final String url, DownloadListener listener) {
        this.listener = listener;
        // The first two bundled videos come from the app's assets instead of the network
        if (ThemeConfig.video1Path.equals(url) || ThemeConfig.video2Path.equals(url)) {
            // The copy runs on the caller's thread, and onComplete is then called directly rather
            // than through handler.
            AssetCopier.copyAssets("theme", ThemeConfig.themeDir);
            listener.onComplete(PathUtils.getLocalPath(url));
            return;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(ServerHosts.resolve(url));
        this.call = this.client.newCall(builder.build());
        this.call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 0;
                ThemeDownloader.this.handler.sendMessage(message);
            }

            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    byte[] buf = new byte[2048];
                    inputStream = response.body().byteStream();
                    // An error status is a failed download, not a video
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which makes the
                    // percentages below negative.
                    long length = response.body().contentLength();
                    // Writing to a .temp file keeps a partial download from appearing at the final
                    // path, and the rename happens only after the whole stream has been read.
                    File file = new File(PathUtils.getLocalPath(url) + ".temp");
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    long totalLength = 0;
                    while (true) {
                        int len = inputStream.read(buf);
                        if (len == -1) {
                            break;
                        }
                        fileOutputStream.write(buf, 0, len);
                        totalLength += (long) len;
                        Message message = Message.obtain();
                        message.what = 1;
                        // Percent of bytes so far, sent once for each chunk of up to 2048 bytes.
                        // For example, 1024 of 4096 bytes gives 25.
                        message.obj = Integer.valueOf((int) ((((float) totalLength) * 1.0f / ((float) length)) * 100.0f));
                        ThemeDownloader.this.handler.sendMessage(message);
                    }
                    fileOutputStream.flush();
                    file.renameTo(new File(PathUtils.getLocalPath(url)));
                    Message message = Message.obtain();
                    message.what = 2;
                    // Completion is posted only after the rename, with the final path as payload.
                    message.obj = PathUtils.getLocalPath(url);
                    ThemeDownloader.this.handler.sendMessage(message);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e2) {
                        }
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    // Any exception, including a non-success HTTP status, posts the failure code
                    // instead of completion.
                    Message message = Message.obtain();
                    message.what = 0;
                    ThemeDownloader.this.handler.sendMessage(message);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e5) {
                        }
                    }
                } catch (Throwable th) {
                    // Errors that are not Exceptions close the streams and propagate without
                    // posting any message.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e6) {
                        }
                    }
                    throw th;
                }
            }
        });
    }
}
