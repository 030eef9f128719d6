package ad.interstitial;

import android.os.Handler;
import android.os.Message;

public abstract class BaseAd {
  private boolean enabled;
  protected LoadCallback listener;

  public abstract void load();

  public abstract void show(ShowCallback listener);

  public abstract String getId();

  public abstract void release();

  public abstract void setListener(LoadCallback listener);

  public void setFailed(boolean failed) {

  }

  public void setLoaded(boolean loaded) {

  }

  public interface LoadCallback {
    void onLoaded();

    void onFailed();
  }

  public interface ShowCallback {

  }

  /**
   * Created on the constructing thread's looper, so failures are delivered there; with a null
   * listener, or once a later startTimeout has begun, the timeout is silently dropped.
   */
  private Handler timeoutHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (listener != null && msg.arg1 == timeoutCount) {
        listener.onFailed();
      }
    }
  };

  private int timeoutCount;

  // Reports a failure to the current listener once the timeout has elapsed, unless the ad has
  // started another load (and timeout) in the meantime.
  public void startTimeout() {
    final int count = ++timeoutCount;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Thread.sleep(getTimeoutSeconds() * 1000);
          timeoutHandler.sendMessage(timeoutHandler.obtainMessage(0, count, 0));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * Seconds, multiplied to milliseconds: 35 gives a 35000 ms wait.
   */
  protected int getTimeoutSeconds() {
    return 35;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
