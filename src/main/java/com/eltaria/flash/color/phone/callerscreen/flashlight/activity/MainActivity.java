/*
 * Runs the main screen: a three-page ViewPager with home, light and settings fragments, driven by
 * three bottom tabs whose icons swap images as pages change. setupViewPager and onClick use views
 * bound in initViews, so initViews has to run before initData. initViews also starts a
 * remote-config fetch whose completion copies ad timing values into PrefUtils. initData builds the
 * pager, starts a UsageReporter and matches the app open against an in-call flag. Each onResume
 * may show a rate dialog, logs a one-time permission event and reloads the trigger ad. The static
 * theme counters and FlashLightFragment.openPath are reported and reset both in the reporter's
 * onReport and in onDestroy.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import ad.trigger.AdManager;
import ad.trigger.TriggerAdView;
import app.theme.ui.FragmentTabAdapter;
import com.eltaria.flash.color.phone.callerscreen.flashlight.analytics.AnalyticsLogger;
import app.permission.dialog.HomeFragment;
import app.permission.dialog.LightFragment;
import app.permission.dialog.SettingsFragment;
import app.rate.BaseRateDialog;
import app.rate.LoveItDialog;
import app.rate.RateUtils;
import app.theme.flow.MainPresenter;
import app.theme.flow.ThemeListModel;
import app.theme.flow.ThemeListView;
import app.theme.flow.WeakHolder;
import app.callscreen.util.AdGate;
import app.callscreen.util.DateUtils;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ScreenUtils;
import com.jalmezo.calllibrate.AdPrefs;
import com.torreza.ui.FlashLightFragment;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.resource.tracking.ClickLogger;
import app.resource.usage.UsageReporter;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity<MainActivity, WeakHolder> implements View.OnClickListener, ThemeListView {
    private ViewPager viewPager;
    private UsageReporter usageReporter = null;
    /**
     * Public static counters shared by every instance; onReport and onDestroy each log them and
     * set them back to zero, so each report covers only the increments since the last reset.
     */
    public static int themeClickTimes = 0;
    public static int themeApplyTimes = 0;
    private RelativeLayout phoneLayout;
    private RelativeLayout lightLayout;
    private RelativeLayout settingLayout;
    private LinearLayout centerLayout;
    private ImageView phoneImage;
    private ImageView lightImage;
    private ImageView settingImage;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Cache expiration in seconds passed to remoteConfig.fetch: with 3600, values fetched less
     * than an hour ago are reused instead of being requested again.
     */
    private long adRequestInterval = 3600L;

    /**
     * Copies four ad timing keys from remote config into PrefUtils as strings under the same
     * names. It is called from the fetch completion whether or not the fetch succeeded, so after a
     * failure the stored values come from the config already active, such as the XML defaults.
     */
    private void saveAdTimes() {
        PrefUtils.put("click_ad_time", remoteConfig.getString("click_ad_time"));
        PrefUtils.put("click_ad_most_time", remoteConfig.getString("click_ad_most_time"));
        PrefUtils.put("download_ad_time", remoteConfig.getString("download_ad_time"));
        PrefUtils.put("download_ad_most_time", remoteConfig.getString("download_ad_most_time"));
    }

    @Override
    public WeakHolder getPresenter() {
        // Builds a new MainPresenter around a new ThemeListModel on each call and returns it as
        // the WeakHolder type that BaseActivity is parameterised with.
        return new MainPresenter(new ThemeListModel());
    }

    @Override
    public void showThemes(List list) {

    }

    @Override
    public void finish() {
        // The enter-time count is incremented before super.finish, on every call to this finish,
        // including the one from onBackPressed.
        AdPrefs.incrementEnterTime(getApplicationContext());
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the finish override, so each back press also increments the
        // AdPrefs enter-time count.
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupViewPager();
        setupUsageReporter();
        trackInCallClick();
    }

    /**
     * Chooses an ad location, loads an ad there with a listener that reloads after each close and
     * logs a Firebase event named after the location on load and on failure, then binds the
     * trigger image. It runs on every onResume, so each return to the screen makes a new load
     * request and a new TriggerAdView.
     */
    private void initAd() {

        String adLocation = AD_TRIGGER_LOCATION;
        // A true AdGate.isAdEnabled() selects the new-user location, otherwise
        // AD_TRIGGER_LOCATION; each callback recomputes this choice, so it follows AdGate at
        // callback time, not at load time.
        if(AdGate.isAdEnabled()){
            adLocation = "click_ad_newuser_request";
        }else {
            adLocation = AD_TRIGGER_LOCATION;
        }
        Log.d("adtrace","MainActivity initAd: adLocation:"+adLocation);

        AdManager.getInstance(this).loadAd(adLocation, new AdListener() {
            @Override
            public void onAdClosed() {

                String adLocation = AD_TRIGGER_LOCATION;
                if(AdGate.isAdEnabled()){
                    adLocation = "click_ad_newuser_request";
                }else {
                    adLocation = AD_TRIGGER_LOCATION;
                }
                // Request the next ad right away.
                AdManager.getInstance(MainActivity.this).loadAd(adLocation, this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("adtrace", "onAdLoaded: main_ad_loadfailed i:" + errorCode);
                String adLocation = AD_TRIGGER_LOCATION;
                if(AdGate.isAdEnabled()){
                    adLocation = "click_ad_newuser_request";
                }else {
                    adLocation = AD_TRIGGER_LOCATION;
                }

                // Failure logs the same event name as success, the location itself; errorCode
                // appears only in the debug log.
                FirebaseAnalytics.getInstance(MainActivity.this).logEvent(adLocation,null);

            }

            @Override
            public void onAdLoaded() {
                Log.d("adtrace", "onAdLoaded: main_ad_loaded");
                String adLocation = AD_TRIGGER_LOCATION;
                if(AdGate.isAdEnabled()){
                    adLocation = "click_ad_newuser_request";
                }else {
                    adLocation = AD_TRIGGER_LOCATION;
                }

                FirebaseAnalytics.getInstance(MainActivity.this).logEvent(adLocation,null);
            }
        });

        Log.d("NewUserUtil","initAd: load:"+adLocation);
        ImageView adTrigger = findViewById(R.id.ad_trigger);
        // The TriggerAdView is not stored in a field; it is only constructed with this activity,
        // TRIGGER_ID and the trigger image view.
        new TriggerAdView(this, TRIGGER_ID, adTrigger);


        // Glide.with(this) ties the drawable load to this activity's lifecycle.
        Glide.with(this).load(R.drawable.ad_trigger).into(adTrigger);

    }

    /**
     * Records that the app was opened today. If an in-call flag is stored with a time that
     * DateUtils.isSameDay matches to today, it logs call_and_click_app and clears the flag.
     * Example: inCall true with today's date logs once; an earlier date or an empty inCallTime
     * logs nothing and leaves the flag as it is.
     */
    private void trackInCallClick() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyy-MM-dd");
        String toDayDate = format.format(new Date(System.currentTimeMillis()));
        PrefUtils.put("clickApp",true);
        PrefUtils.put("clickAppTime",toDayDate);

        boolean inCall = PrefUtils.getBoolean("inCall",false);
        String inCallTime = PrefUtils.getString("inCallTime");

        // The isEmpty check runs first, so an unset inCallTime never reaches DateUtils.isSameDay.
        // The flag is cleared only on a match, so one stored in-call mark yields at most one
        // event.
        if(!TextUtils.isEmpty(inCallTime) && (DateUtils.isSameDay(toDayDate,inCallTime)) && inCall ){
            FirebaseAnalytics.getInstance(this).logEvent("call_and_click_app",null);
            PrefUtils.put("inCall",false);
        }
    }

    /**
     * Only onReport does work. It logs both counters under the same Flurry event name
     * theme_click_apply with different parameter keys, zeroes them and closes out openPath.
     */
    private void setupUsageReporter() {
        usageReporter = new UsageReporter(this);
        usageReporter.setListener(new UsageReporter.UsageListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onReport() {
                Map<String, String> variableMap1 = new HashMap();
                variableMap1.put("themeClickTimes", String.valueOf(MainActivity.themeClickTimes));
                FlurryAgent.logEvent("theme_click_apply", variableMap1);
                Log.i("statlog", "" + MainActivity.themeClickTimes);
                MainActivity.themeClickTimes = 0;

                Map<String, String> variableMap2 = new HashMap();
                variableMap2.put("themeApplyTimes", String.valueOf(MainActivity.themeApplyTimes));
                FlurryAgent.logEvent("theme_click_apply", variableMap2);
                Log.i("statlog", "" + MainActivity.themeApplyTimes);
                MainActivity.themeApplyTimes = 0;

                HashMap<String, String> map = new HashMap<>();
                // openPath gets -exit appended, is logged, and is then reset to open. Example: a
                // path still at open becomes open-exit and also logs open_exit to Firebase; a
                // longer path such as one with further steps goes to Flurry only.
                FlashLightFragment.openPath = FlashLightFragment.openPath+"-exit";
                map.put("ColorCallFlashPath", FlashLightFragment.openPath);
                FlurryAgent.logEvent("ColorCallFlashPath", map);

                if(FlashLightFragment.openPath.equals("open-exit")){
                    FirebaseAnalytics.getInstance(MainActivity.this).logEvent("open_exit",null);

                }

                Log.i("statlog",FlashLightFragment.openPath);
                FlashLightFragment.openPath = "open";

            }

            @Override
            public void onCancel() {

            }
        });
        usageReporter.start();
    }

    /**
     * Default ad location and trigger id; both are private and only read within this class.
     */
    private static String AD_TRIGGER_LOCATION = "click_ad_request";
    private static String TRIGGER_ID = "trigger_ad";

    /**
     * Page order is fixed at 0 home, 1 light and 2 settings; onPageSelected and onClick hard-code
     * these indexes, so reordering the list means changing both.
     */
    private void setupViewPager() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        HomeFragment homeFragment = new HomeFragment();
        LightFragment lightFragment = new LightFragment();
        SettingsFragment settingsFragment = new SettingsFragment();

        fragmentList.add(homeFragment);
        fragmentList.add(lightFragment);
        fragmentList.add(settingsFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTabAdapter adapter = new FragmentTabAdapter(fragmentManager, fragmentList);

        viewPager.setAdapter(adapter);
        // The initial page is set before the listener is added, so onPageSelected does not fire
        // for page 0 at start; initViews sets the phone icon's first image instead.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page shows its own tab icon with the unsuffixed drawable and the other two
                // with the _press drawable. Example: page 1 gives phone ccf_button_phone_press,
                // light ccf_buttom_light and setting ccf_buttom_setting_press. Every selection
                // also calls updateClickSlideCount with false, and onDestroy checks that count for
                // zero.
                switch (position) {
                    case 0:
                        AdManager.getInstance(MainActivity.this).updateClickSlideCount(MainActivity.this,false);
                        phoneImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_button_phone));
                        lightImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_buttom_light_press));
                        settingImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_buttom_setting_press));
                        break;
                    case 1:
                        AdManager.getInstance(MainActivity.this).updateClickSlideCount(MainActivity.this,false);

                        phoneImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_button_phone_press));
                        lightImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_buttom_light));
                        settingImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_buttom_setting_press));
                        break;
                    case 2:

                        AdManager.getInstance(MainActivity.this).updateClickSlideCount(MainActivity.this,false);

                        phoneImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_button_phone_press));
                        lightImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_buttom_light_press));
                        settingImage.setImageBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ccf_buttom_setting));
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tab changes page only when its page is not already current. The phone tab logs a click
        // only; the light and setting tabs also log functional_click to Flurry with their name,
        // and only when the page actually changes.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.rl_image_phone:
                ClickLogger.log("home_phone", false);

                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.rl_image_light:

                ClickLogger.log("home_light", false);

                if (viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1);
                    map.put("functional_click_rate", "flashLight");
                    FlurryAgent.logEvent("functional_click", map);
                }
                break;
            case R.id.rl_image_setting:
                ClickLogger.log("home_setting", false);
                if (viewPager.getCurrentItem() != 2) {
                    viewPager.setCurrentItem(2);
                    map.put("functional_click_rate", "setting");
                    FlurryAgent.logEvent("functional_click", map);
                }
                break;



            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // When no theme click was counted, theme_click is logged with default and -1. After the
        // reporter stops, the onReport logging is repeated, so the counters and openPath are
        // reported and reset even if onReport never ran.
        if(themeClickTimes<=0){
            AnalyticsLogger.logEvent("theme_click","default","-1");
        }
        // usageReporter is created in initData; onDestroy assumes initData has run, otherwise this
        // throws NullPointerException.
        usageReporter.stop();
        Map<String, String> variableMap1 = new HashMap();
        variableMap1.put("themeClickTimes", String.valueOf(MainActivity.themeClickTimes));
        FlurryAgent.logEvent("theme_click_apply", variableMap1);
        // The count is read before it is reset and is part of the event name: a themeClickTimes of
        // 3 logs call_flash_theme_click_3, and 0 logs call_flash_theme_click_0.
        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("call_flash_theme_click_"+MainActivity.themeClickTimes,null);

        Log.i("statlog", "" + MainActivity.themeClickTimes);
        MainActivity.themeClickTimes = 0;

        Map<String, String> variableMap2 = new HashMap();
        variableMap2.put("themeApplyTimes", String.valueOf(MainActivity.themeApplyTimes));
        FlurryAgent.logEvent("theme_click_apply", variableMap2);
        Log.i("statlog", "" + MainActivity.themeApplyTimes);
        MainActivity.themeApplyTimes = 0;

        HashMap<String, String> map = new HashMap<>();
        FlashLightFragment.openPath = FlashLightFragment.openPath+"-exit";
        map.put("ColorCallFlashPath", FlashLightFragment.openPath);
        FlurryAgent.logEvent("ColorCallFlashPath", map);

        if(FlashLightFragment.openPath.equals("open-exit")){
            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("open_exit",null);

        }

        Log.i("statlog",FlashLightFragment.openPath);
        FlashLightFragment.openPath = "open";

        // A zero slide count means no page selection reached updateClickSlideCount in this
        // session. It logs open_exit_null plus a new or old variant chosen by isFirstUse, then
        // calls updateClickSlideCount with true.
        if(AdManager.getInstance(MainActivity.this).getClickSlideCount(MainActivity.this) == 0){
            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("open_exit_null",null);

            if(AdManager.getInstance(MainActivity.this).isFirstUse(MainActivity.this)){
                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("open_exit_null_new",null);

            }else {
                FirebaseAnalytics.getInstance(MainActivity.this).logEvent("open_exit_null_old",null);

            }

            AdManager.getInstance(MainActivity.this).updateClickSlideCount(MainActivity.this,true);

        }

        // Both locations that initAd may pick are cleared, because the one used depends on AdGate
        // at the time of each load.
        AdManager.getInstance(this).clearAdListener("click_ad_newuser_request");
        AdManager.getInstance(this).clearAdListener("click_ad_request");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive flags are reapplied on each resume, and only where ScreenUtils reports a
        // navigation bar.
        if (ScreenUtils.hasNavigationBar(this)) {
            ScreenUtils.applyImmersiveFlags(getWindow());
        }

        // The static rateShown flag is cleared right after the dialog is shown, so one true value
        // gives one dialog on the next resume. The event name has RateUtils.getVariantSuffix()
        // appended.
        if (BaseRateDialog.rateShown) {
            LoveItDialog.showRateDialog(MainActivity.this, new BaseRateDialog.DismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_show" + RateUtils.getVariantSuffix(),null);

            BaseRateDialog.rateShown = false;
        }
        // The all_permission pref is set once permission_all is logged, so the event fires only on
        // the first resume where all three checks pass; nothing here resets it.
        if (hasNotificationAccess() && PhoneCallHelper.hasCallPermissions() && PhoneCallHelper.isCallFeatureAvailable() && !PrefUtils.getBoolean("all_permission",false)) {
            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("permission_all",null);
            PrefUtils.put("all_permission",true);
        }

        // Called on every resume, so the ad load and the trigger binding are redone each time the
        // activity comes to the foreground.
        initAd();
    }

    /**
     * Check if the user has granted notification listener access to the app.
     *
     * @return true if permission has been granted
     */
    public boolean hasNotificationAccess() {
        boolean hasPermission = false;
        Context context = BaseApplication.getAppContext();
        String packageName = context.getPackageName();
        // Reads the secure setting that lists enabled notification listener components as one
        // string and checks whether it contains this package name. A null setting leaves the
        // result false.
        String str = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (str != null) {
            hasPermission = str.contains(packageName);
        }


        return hasPermission;
    }

    @Override
    protected void initViews() {
        // Binds the pager and the tab images used later by setupViewPager and onClick. The three
        // tab layouts and the center layout all use this activity as their click listener.
        phoneImage = findViewById(R.id.image_phone);
        viewPager = findViewById(R.id.viewPager);
        lightImage = findViewById(R.id.image_light);
        settingImage = findViewById(R.id.image_setting);

        phoneLayout = findViewById(R.id.rl_image_phone);
        phoneLayout.setOnClickListener(this);
        lightLayout = findViewById(R.id.rl_image_light);
        lightLayout.setOnClickListener(this);
        settingLayout = findViewById(R.id.rl_image_setting);
        settingLayout.setOnClickListener(this);
        centerLayout = findViewById(R.id.center);
        centerLayout.setOnClickListener(this);

        phoneImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ccf_button_phone));

        // HomeFragment.jsonData is a static field filled from the json_list intent extra; it is
        // null when the extra is absent.
        HomeFragment.jsonData = getIntent().getStringExtra("json_list");
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = builder.build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // The fetch completes asynchronously, with the listener scoped to this activity.
        // activateFetched runs only on success, making the fetched values visible to getString,
        // and saveAdTimes runs in both branches.
        remoteConfig.fetch(adRequestInterval).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.i("statlog", "Fetch Succeeded");
                    remoteConfig.activateFetched();
                } else {
                    Log.i("statlog", "Fetch Failed");
                }
                saveAdTimes();
            }
        });
        // Each time initViews runs, the open is logged as open_position=click_app in Flurry and as
        // click_app_activation in Firebase.
        Map<String, String> map = new HashMap();
        map.put("open_position", "click_app");
        FlurryAgent.logEvent("open_position", map);

        FirebaseAnalytics.getInstance(MainActivity.this).logEvent("click_app_activation",null);




    }


    @Override
    protected int getLayoutId() {
        // Layout that initViews binds against; it must contain every view id that initViews looks
        // up.
        return R.layout.activity_main;
    }




}
