/*
 * Calls FlashApplyPresenter makes on its view: a progress code for a missing permission, the theme
 * video, a shake animation, button text, the enabled state and a finish notice.
 */
package app.theme.flow;

import android.net.Uri;
import android.view.animation.Animation;

public interface ApplyView {
    void setProgress(int progress);

    void setVideoUri(Uri uri);

    void startAnimation(Animation shake);

    void setButtonText(String text);

    void setEnabled(boolean enabled);

    void onApplyFinished();
}
