/*
 * Loads interstitials one after another from an ordered list until one succeeds, then lets the
 * caller show it. setLevelMode builds the list: the items of a randomly picked pool group when
 * level mode is on and the pick is non-empty, otherwise the single default ad made in the
 * constructor. loadNext walks the list through index. A failure, whether from the ad or from its
 * timeout, moves on to the next entry, and a failure of the last entry sets both exhausted and
 * loaded. show() displays the current ad once, and reset() restarts from the first entry only
 * after the chain is exhausted.
 */
package ad.interstitial;

import com.google.android.gms.ads.AdListener;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdLoadChain implements BaseAd.LoadCallback, BaseAd.ShowCallback {
  private boolean loaded;
  private boolean loading;

  private BaseAd currentAd;
  private List<BaseAd> ads = new ArrayList<>();
  private AdmobAd admobAd;
  private ChainListener chainListener;

  public interface ChainListener {
    void onReady();
  }

  private String configKey;
  private Context context;
  /**
   * Set when every entry has failed or after show; while set, loadNext and show do nothing until
   * reset.
   */
  private boolean exhausted;
  private boolean levelMode = false;
  private AdListener adListener;

  public AdLoadChain(String configKey, String admobId, Context appContext) {
    this.configKey = configKey;
    this.context = appContext;

    admobAd = new AdmobAd(appContext, admobId);
    admobAd.setEnabled(true);
    exhausted = false;
  }

  private void buildAdList() {
    ads.clear();
    WeightedAdPool pool = WeightedAdPool.fromConfig(context, configKey);

    List<WeightedAdPool.AdItem> adItems = pool.pickItems();
    Log.e("viewInterstitalAd", "setupPartADlist: " + adItems);
    // Entries whose ad is disabled are dropped here, so the list holds only enabled ads.
    if (adItems != null && adItems.size() > 0 && this.levelMode) {
      BaseAd ad;
      for (WeightedAdPool.AdItem adItem : adItems) {
        ad = new AdmobAd(context, adItem.getAdId());
        if (ad.isEnabled()) {
          ads.add(ad);
        }
        Log.e("viewInterstitalAd", "setupPartADlist: " + ad);
      }
    } else {
      ads.add(admobAd);
      Log.e("viewInterstitalAd", "setupPartADlist: normal");
    }
  }

  @Override
  public void onLoaded() {
    Log.e("viewInterstitalAd", "loadSuccess: " + currentAd.getId());
    // Detaching the callback means a later timeout message from this ad finds a null listener in
    // BaseAd and reports nothing.
    currentAd.setListener(null);
    loaded = true;
    loading = false;

    if (chainListener != null) {
      chainListener.onReady();
    }

    // Ads before the last get the caller's AdListener only once loaded, so the caller does not see
    // their load failures.
    if (currentAd instanceof AdmobAd) {
      ((AdmobAd) currentAd).setAdListener(this.adListener);
    }
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
    if (currentAd instanceof AdmobAd) {
      ((AdmobAd) currentAd).setAdListener(adListener);
    }
  }

  public void setLevelMode(boolean levelMode) {
    this.levelMode = levelMode;
    Log.e("viewInterstitalAd", "setLevelmode: " + levelMode);
    buildAdList();
  }

  @Override
  public void onFailed() {
    Log.e("viewInterstitalAd", "loadFailed: " + currentAd.getId());
    currentAd.setListener(null);
    loading = false;
    // index already points past currentAd. For example, with 3 ads, a failure of the third leaves
    // index at 3, which marks the chain exhausted.
    if (index >= ads.size()) {
      exhausted = true;
      loaded = true;
    }
    loadNext();
  }

  public boolean isLoaded() {
    return loaded;
  }

  public boolean isLoading() {
    return loading;
  }

  /**
   * Position of the next entry to load; only reset() sets it back to zero.
   */
  private int index;

  public void loadNext() {
    if (exhausted) return;

    if (index >= ads.size()) {
      return;
    }

    if (currentAd instanceof AdmobAd) {
      ((AdmobAd) currentAd).setAdListener(null);

    }
    // The previous ad is detached and released before the next one takes its place.
    if (currentAd != null) {
      currentAd.setListener(null);
      currentAd.release();
    }

    currentAd = ads.get(index);

    Log.e("viewInterstitalAd", "loadAd: " + currentAd.getId());
    index++;
    if (currentAd.isEnabled()) {
      currentAd.setListener(this);
      // The last entry gets the caller's listener before loading, so its load failure also reaches
      // the caller.
      if (index == ads.size()){
        if (currentAd instanceof AdmobAd) {
          ((AdmobAd) currentAd).setAdListener(adListener);
        }
      }
      loading = true;
      currentAd.load();
      // If the timeout fires while this chain is still the listener, onFailed advances the chain
      // as a load failure would.
      currentAd.startTimeout();
    } else {
      // Each disabled entry still consumes one index before the recursion tries the next.
      loadNext();
    }
  }

  public void reset() {
    // Only an exhausted chain restarts; a chain that is loading or holds a loaded ad is left as
    // is.
    if (exhausted) {
      exhausted = false;
      loading = false;
      loaded = false;
      index = 0;
      loadNext();
    }
  }

  public void show() {
    if (!exhausted) {
      currentAd.show(this);
      // Marking the chain exhausted after showing makes later loadNext calls no-ops until reset.
      exhausted = true;
      Log.e("viewInterstitalAd", "showAd: " + currentAd.getId());
    }
  }
}
