package app.theme.flow;

import android.net.Uri;
import android.view.animation.Animation;

/**
 * 结果屏显示接口
 */
public interface ResultView {
    /**
     * Takes a download percentage here, unlike ApplyView.
     */
    void setProgress(int percent);

    void setVideoUri(Uri fromFile);

    void startAnimation(Animation shake);

    void setButtonText(String text);

    void setEnabled(boolean enable);

    void setStyle(int style);

    void onResultDone();

    void refreshResult();
}
