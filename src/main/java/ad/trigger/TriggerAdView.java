/*
 * Shows an overlay over the host activity while a click on a trigger view loads an ad. At
 * construction it inflates its layout hidden, shows the trigger only when AdGate allows the
 * placement, starts a loading animation with Glide and attaches itself to the activity's decor
 * view. A click hides the trigger, shows the overlay with focus and requests an ad through
 * AdManager. On load or on failure, half a second later the trigger comes back and the overlay
 * hides.
 */
package ad.trigger;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.callscreen.util.AdGate;

import com.bumptech.glide.Glide;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.google.android.gms.ads.AdListener;

public class TriggerAdView extends FrameLayout {
  private Context context;
  private String adPlacement;
  private View triggerView;
  private boolean adEnabled;

  public TriggerAdView(Context context, String adPlacement, View triggerView) {
    super(context);
    this.context = context;
    this.adPlacement = adPlacement;
    this.triggerView = triggerView;
    initViews();
  }

  private void restoreTrigger() {
    // Makes the trigger visible again regardless of adEnabled; this runs only after a click, when
    // the trigger was already shown.
    if (triggerView != null) {
      triggerView.setVisibility(View.VISIBLE);
    }
    setVisibility(View.GONE);
  }

  private void initViews() {
    LayoutInflater mLayoutInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mLayoutInflater.inflate(R.layout.ad_trigger_view, this, true);

    setVisibility(View.GONE);
    adEnabled = AdGate.shouldShowAd(adPlacement);
    if (triggerView != null) {
      triggerView.setVisibility(adEnabled ? VISIBLE : GONE);
      triggerView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          onTriggerClicked();
        }
      });
    }
    Glide.with(context).load(R.drawable.ad_loading).into((ImageView) findViewById(R.id.image_gift_anim));

    // With a non-Activity context the view is never attached, so the overlay cannot appear.
    if (context instanceof Activity) {
      View decorView = ((Activity) context).getWindow().getDecorView();
      if (decorView instanceof ViewGroup) {
        ((ViewGroup) decorView).addView(this);
      }
    }
  }

  private void onTriggerClicked() {
    showOverlay();

    loadAd();
  }

  private void showOverlay() {
    if (triggerView != null) {
      triggerView.setVisibility(View.GONE);
    }

    setVisibility(View.VISIBLE);
    // Taking focus lets this view receive key events, so onKeyDown can consume Back while the
    // overlay is up.
    setFocusableInTouchMode(true);
    requestFocusFromTouch();
  }

  public void loadAd() {
    AdManager.getInstance(context).loadAd("trigger_ad_show", new AdListener() {
      // Nothing to do here, since the overlay was already scheduled to close after the load.
      @Override public void onAdClosed() {
      }

      @Override public void onAdFailedToLoad(int loadAdError) {
        Log.d("xlb", "trigger_onAdFailedToLoad: " + loadAdError);
        // postDelayed runs on this view's UI thread; the 500 ms delay keeps the overlay up briefly
        // before the trigger returns.
        postDelayed(new Runnable() {
          @Override public void run() {
            restoreTrigger();
          }
        }, 500);
      }

      @Override public void onAdLoaded() {
        Log.d("xlb", "trigger_onAdLoaded: ");
        // Shown right after loading, under the same key used for the request.
        AdManager.getInstance(context).onAdShown("trigger_ad_show");
        postDelayed(new Runnable() {
          @Override public void run() {
            restoreTrigger();
          }
        }, 500);
      }
    });
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is consumed only while this view holds focus, which keeps the user on the overlay
      // until it hides.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
