/*
 * Builds an endless vertical bounce. The view starts 50dp (large) or 20dp above its place and
 * moves down to it with an overshoot over 500 ms, then reverses, until the animation is cancelled.
 * The offset is converted with BaseApplication's context, so that context must exist before
 * calling.
 */
package app.callscreen.util;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

public class ShakeAnimation {
    public static TranslateAnimation createShake(boolean large) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) ScreenUtils.dpToPx(BaseApplication.getAppContext(), large ? -50 : -20), 0.0f);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        return translateAnimation;
    }
}
