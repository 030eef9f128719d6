/*
 * Wraps one Google Mobile Ads interstitial unit as a BaseAd. load() creates a fresh
 * InterstitialAd, then on the main looper attaches a listener and requests an ad. Results go two
 * ways: to the LoadCallback set by the chain, as onLoaded or onFailed, and to an optional caller
 * AdListener that is sent every ad event. release() drops the interstitial, so show does nothing
 * until the next load.
 */
package ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAd extends BaseAd {
  private String adId;
  private InterstitialAd interstitial;
  private Context context;
  private AdListener adListener;

  public AdmobAd(Context context, String adId) {
    this.context = context;
    this.adId = adId;

    this.setEnabled(shouldEnable());
  }

  /**
   * Setting null also stops BaseAd's timeout from reporting a failure for this ad.
   */
  @Override public void setListener(LoadCallback listener) {
    this.listener = listener;
  }

  @Override public void show(ShowCallback listener) {
    // Does nothing when load has not run or release has dropped the interstitial.
    if (interstitial == null) return;
    if (interstitial != null) interstitial.show();
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  @Override public void release() {
    if (interstitial != null) {
      interstitial = null;
    }
  }

  @Override public String getId() {
    return adId;
  }

  @Override public void load() {
    if (!this.isEnabled()) return;

    // Each load builds a new InterstitialAd, replacing any earlier one held by this object.
    interstitial = new InterstitialAd(context);
    interstitial.setAdUnitId(adId);

    // The listener and the request are set up on the main thread even when load is called from
    // another thread, so all callbacks below run there.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        interstitial.setAdListener(new AdListener() {
          @Override public void onAdClosed() {
            if (adListener != null) adListener.onAdClosed();
            Log.e("viewInterstitalAd", "onAdClosed: ");
          }

          @Override public void onAdFailedToLoad(int errorCode) {
            Log.d("partadmob", "intad_part_admob: loadError:" + errorCode);
            setFailed(true);
            // The chain's callback is told first, so it moves to the next ad before the caller's
            // listener hears of the failure.
            if (listener != null) listener.onFailed();

            if (adListener != null) adListener.onAdFailedToLoad(errorCode);
            Log.e("viewInterstitalAd", "onAdFailedToLoad: ");
          }

          @Override public void onAdImpression() {
            if (adListener != null) adListener.onAdImpression();
            Log.e("viewInterstitalAd", "onAdImpression: ");
          }

          @Override public void onAdLeftApplication() {
            if (adListener != null) adListener.onAdLeftApplication();
            Log.e("viewInterstitalAd", "onAdLeftApplication: ");
          }

          @Override public void onAdLoaded() {
            Log.d("partadmob", "intad_part_admob: loaded");
            setLoaded(true);
            // The chain is told first; it then hands the caller's listener to this ad, which the
            // next line then calls with onAdLoaded.
            if (listener != null) listener.onLoaded();

            if (adListener != null) adListener.onAdLoaded();
            Log.e("viewInterstitalAd", "onAdLoaded: ");
          }

          @Override public void onAdOpened() {
            if (adListener != null) adListener.onAdOpened();
            Log.d("partadmob", "intad_part_admob: showed");
            Log.e("viewInterstitalAd", "onAdOpened: ");
          }

          @Override public void onAdClicked() {
            if (adListener != null) adListener.onAdClicked();
            Log.e("viewInterstitalAd", "onAdClicked: ");
          }
        });
        Log.d("partadmob", "intad_part_admob: request");
        interstitial.loadAd(new AdRequest.Builder().build());
      }
    });
  }

  /**
   * Returns true, so the constructor enables every instance.
   */
  public boolean shouldEnable() {
    return true;
  }

  @Override public String toString() {
    // Gives "id:" followed by the unit id, as seen in the chain's log lines.
    return "id:" + adId;
  }
}
