package app.theme.flow;

import android.net.Uri;
import android.view.animation.Animation;

/**
 * 结果屏显示接口
 */
public interface ResultView {
    /**
     * A permission is missing for the apply: the view asks for it (a name of its own, as an
     * Activity's setProgress is final).
     */
    void onApplyRequested(int step);

    void setVideoUri(Uri uri);

    void startAnimation(Animation shake);

    void setButtonText(String text);

    void setEnabled(boolean enable);

    void setStyle(int style);

    void onResultDone();

    void refreshResult();
}
