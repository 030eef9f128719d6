package app.callscreen.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThemeDownloader {

    private f.e_2 call;
    DownloadListener listener;
    private final f.v client = new f.v();

    public interface DownloadListener {
        void onComplete(String str);

        void onFailed();

        void onProgress(int i);
    }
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
            AssetCopier.copyAssets("theme", ThemeConfig.themeDir);
            listener.onComplete(PathUtils.getLocalPath(url));
            return;
        }
        f.y.a_2 builder = new f.y.a_2();
        builder.b(url);
        this.call = this.client.a(builder.a());
        this.call.a(new f.f_2() {
            public void a(f.e_2 call, IOException e) {
                Message message = Message.obtain();
                message.what = 0;
                ThemeDownloader.this.handler.sendMessage(message);
            }

            public void a(f.e_2 call, f.a0 response) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    byte[] buf = new byte[2048];
                    inputStream = response.m().m();
                    long length = response.m().n();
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
                        message.obj = Integer.valueOf((int) ((((float) totalLength) * 1.0f / ((float) length)) * 100.0f));
                        ThemeDownloader.this.handler.sendMessage(message);
                    }
                    fileOutputStream.flush();
                    file.renameTo(new File(PathUtils.getLocalPath(url)));
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = file.getAbsolutePath();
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
