/*
 * Overlay view that shows a loading animation over the current activity and then hands control
 * back through AdShowListener. The constructor inflates the layout hidden, asks AdGate once
 * whether the placement may show an ad, starts a Glide animation, and attaches the view to the
 * activity's decor view when given an Activity. showWithListener either shows the overlay and
 * notifies the listener after three seconds, or notifies it at once when the ad is disabled.
 * Nothing here hides the overlay again after show.
 */
package ad.trigger;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.callscreen.util.AdGate;

import com.bumptech.glide.Glide;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;

public class LoadingDialog extends FrameLayout {
    private Context context;
    private String placementKey;
    private boolean enabled;
    private AdShowListener showListener;

    public interface AdShowListener {
        void onFinished();
    }

    /**
     * Only notifies the listener; the overlay's visibility is left as it is.
     */
    private Runnable hideTimeout = new Runnable() {
        @Override
        public void run() {
            if (showListener != null) {
                showListener.onFinished();
            }
        }
    };

    public LoadingDialog(Context context, String placementKey) {
        super(context);
        this.context = context;
        this.placementKey = placementKey;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ad_trigger_view, this, true);
        setVisibility(GONE);
        
        // Decided once at construction, so later changes in AdGate are not seen by this view.
        enabled = AdGate.shouldShowAd(placementKey);
        
        Glide.with(context).load(R.drawable.ad_loading).into((ImageView) findViewById(R.id.image_gift_anim));

        // With a non-Activity context the view is never attached, so show makes nothing appear.
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            if (decorView instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) decorView).addView(this);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Taking focus routes key events to onKeyDown, which swallows the back key while the
        // overlay has focus.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();
    }

    public void showWithListener(AdShowListener listener) {
        if (listener != null) {
            // With a listener, a disabled gate skips the overlay and returns control at once. With
            // no listener, the overlay is shown and no callback is scheduled.
            if (enabled) {
                setLoadingViewShowListener(listener);
                show();
                // Notify the listener after 3 seconds
                postDelayed(hideTimeout, 3000L);
            } else {
                listener.onFinished();
            }
        } else {
            show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consume the back key event
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLoadingViewShowListener(AdShowListener listener) {
        this.showListener = listener;
    }
}
