package ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.h;

/**
 * Wraps one ad unit id; each load() creates a new object for it, replacing any previous one.
 */
public class AdmobAd extends BaseAd {
  private String adId;
  private h interstitial;
  private Context context;
  private com.google.android.gms.ads.a_2 adListener;

  public AdmobAd(Context context, String adId) {
    this.context = context;
    this.adId = adId;

    this.setEnabled(shouldEnable());
  }

  @Override public void setListener(LoadCallback listener) {
    this.listener = listener;
  }

  @Override public void show(ShowCallback listener) {
    if (interstitial == null) return;
    if (interstitial != null) interstitial.a();
  }

  public void setAdListener(com.google.android.gms.ads.a_2 adListener) {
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
    // Disabled instances never call back, so a caller relying on a callback would wait for the
    // timeout.
    if (!this.isEnabled()) return;

    interstitial = new h(context);
    interstitial.a(adId);

    // Listener registration and the request are posted to the main looper, so load() may be called
    // from any thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override public void run() {
        interstitial.a(new com.google.android.gms.ads.a_2() {
          @Override public void a() {
            if (adListener != null) adListener.a();
            Log.e("viewInterstitalAd", "onAdClosed: ");
          }

          // Load listener first, then the optional ad listener; AdLoadChain clears its load
          // listener inside onFailed, so order matters.
          @Override public void a(int i) {
            Log.d("partadmob", "intad_part_admob: loadError:" + i);
            setFailed(true);
            if (listener != null) listener.onFailed();

            if (adListener != null) adListener.a(i);
            Log.e("viewInterstitalAd", "onAdFailedToLoad: ");
          }

          @Override public void b() {
            if (adListener != null) adListener.b();
            Log.e("viewInterstitalAd", "onAdImpression: ");
          }

          @Override public void c() {
            if (adListener != null) adListener.c();
            Log.e("viewInterstitalAd", "onAdLeftApplication: ");
          }

          // Same order as the failure path: the chain's onLoaded runs before the forwarded
          // callback.
          @Override public void d() {
            Log.d("partadmob", "intad_part_admob: loaded");
            setLoaded(true);
            if (listener != null) listener.onLoaded();

            if (adListener != null) adListener.d();
            Log.e("viewInterstitalAd", "onAdLoaded: ");
          }

          @Override public void e() {
            if (adListener != null) adListener.e();
            Log.d("partadmob", "intad_part_admob: showed");
            Log.e("viewInterstitalAd", "onAdOpened: ");
          }

          @Override public void u() {
            if (adListener != null) adListener.u();
            Log.e("viewInterstitalAd", "onAdClicked: ");
          }
        });
        Log.d("partadmob", "intad_part_admob: request");
        interstitial.a(new com.google.android.gms.ads.c_2.a_2().a());
      }
    });
  }

  public boolean shouldEnable() {
    return true;
  }

  @Override public String toString() {
    return "id:" + adId;
  }
}
