/*
 * Drives the main screen. It loads themes through a ThemeListLoader and passes them to a weakly
 * held ThemeListView. It also keeps three switches (apply, flash and result) in PrefUtils. Each
 * switch method stores its own value and then restarts the suspension service with all three
 * flags, reading the other two back from PrefUtils. Turning flash on first blinks the torch on a
 * background thread.
 */
package app.theme.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import app.callscreen.util.FlashController;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ServiceStarter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.SuspensionService;
import com.torreza.ui.FlashLightFragment;

import java.util.List;

import torch.manager.TorchManager;

/**
 * 主展示端的代理
 */
public class MainPresenter extends WeakHolder<ThemeListView> implements ListMarker {

    private ThemeListLoader loader;

    public MainPresenter(ThemeListLoader loader) {
        this.loader = loader;
    }

    /**
     * Packs the three flags as the boolean extras enableApply, enableFlash and enableResult and
     * hands the Intent to ServiceStarter, so every caller must pass the full set.
     */
    public static void startSuspensionService(Context context, boolean enableApply, boolean enableFlash, boolean enableResult) {
        Intent intent = new Intent(context, SuspensionService.class);
        intent.putExtra("enableApply", enableApply);
        intent.putExtra("enableFlash", enableFlash);
        intent.putExtra("enableResult", enableResult);
        ServiceStarter.start(context, intent);
    }

    private void dispatchThemes(List themes, final Context context) {
        try {
            // getRef is read twice, and the weak referent can be collected between the two reads.
            // The catch absorbs the resulting NullPointerException, and the list is then dropped
            // without notice.
            if (getRef() != null) {
                getRef().showThemes(themes);
            }
        } catch (NullPointerException e) {

        }
    }

    private void toggleFlash(Context context, boolean enableFlash) {
        if (enableFlash) {
            blinkFlash();
        }

        // Blinking starts before the preference is written, but it runs on its own thread, so it
        // does not hold up the write or the service restart.
        PrefUtils.putBoolean("flash", enableFlash);
        startSuspensionService(context, PrefUtils.getBoolean("apply"), enableFlash, PrefUtils.getBoolean("result", true));
    }

    public void initRecycle(final Activity activity) {
        if (activity == null) return;
        Log.i("appdev", "MainPresenter initRecycle");

        loader.loadThemes(new ThemeListModel.ThemeListCallback() {
            @Override
            public void onThemesLoaded(List list) {
                // A null list is still dispatched; only the log line is skipped.
                if (list != null)
                    Log.i("appdev", "MainPresenter initRecycle initOk list:" + list.size());
                dispatchThemes(list, activity);
            }
        }, activity);
    }

    public void restoreService(Context context) {
        // Restarts the service from stored values alone: result defaults to true, and apply and
        // flash default to false when unset.
        startSuspensionService(context,
                PrefUtils.getBoolean("apply", false),
                PrefUtils.getBoolean("flash", false),
                PrefUtils.getBoolean("result", true));
    }

    public void setApplyEnabled(Context context, boolean enabled) {
        PrefUtils.putBoolean("apply", enabled);
        startSuspensionService(context,
                enabled,
                PrefUtils.getBoolean("flash"),
                PrefUtils.getBoolean("result", true));
    }

    public void onFlashToggled(Context context, boolean enabled) {
        toggleFlash(context, enabled);
    }

    public void setResultEnabled(Context context, boolean enabled) {
        PrefUtils.putBoolean("result", enabled);
        startSuspensionService(context,
                PrefUtils.getBoolean("apply"),
                PrefUtils.getBoolean("flash"),
                enabled);
    }


    /**
     * 试试闪光灯
     */
    public void blinkFlash() {
        // 开启线程
        new Thread(new Runnable() {
            public void run() {
                try {
                    boolean on = true;
                    // The loop runs four iterations. When every setTorch call succeeds, the torch
                    // goes on for 10 ms, off for 50 ms, on for 10 ms, off for 50 ms, and ends off.
                    // A failed call leaves the state unflipped and still uses up an iteration.
                    for (int i = 0; i < 4; i++) {
                        // 执行循环
                        if (FlashController.getInstance(BaseApplication.getAppContext()).setTorch(on)) {
                            if (on) {
                                SystemClock.sleep(10);
                            } else {
                                // 熄灭
                                SystemClock.sleep(50);
                            }
                            // 亮暗交替
                            on = !on;
                        }
                    }
                    FlashController.getInstance(BaseApplication.getAppContext()).release();
                    // After release, the torch is turned back on through TorchManager when the
                    // flashlight screen's steadyLight flag is set.
                    if (FlashLightFragment.steadyLight) {
                        TorchManager.initialize(BaseApplication.getAppContext()).turnOnTorch();
                    }
                } catch (Exception e) {
                    Log.i("devtest", "test flash light e:" + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
