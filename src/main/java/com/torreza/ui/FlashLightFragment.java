/*
 * Drives the phone torch through TorchManager from a horizontal, snap-centred strip of light
 * modes, an on/off switch and an SOS button, with a skin picker that restyles the control panel.
 * Scrolling or tapping the strip feeds a mode index into setLightMode, which turns the adapter's
 * frequency for that mode into a steady torch, a pattern or timed blinking. The switch, SOS and
 * strip share lightOn, steadyLight, sosActive and the static LightModeAdapter.modeSelectable, and
 * SOS also turns the layout manager's scrolling on or off. onPause saves the on state and mode
 * index to preferences, onActivityCreated restores them, and onResume reapplies a steady light.
 * onDestroy releases the torch and sends the accumulated usage path to Flurry, while visibility
 * hints acquire or release the torch.
 */
package com.torreza.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.callscreen.util.PrefUtils;
import app.resource.DrawableIds;
import app.resource.ViewIds;
import app.resource.skin.Skin;
import torch.manager.TorchManager;
import app.resource.usage.UsageReporter;
import app.resource.tracking.ClickLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.flurry.android.FlurryAgent;
import com.torreza.nocode.NoCodeFragment;
import com.torreza.ui.adapter.LightModeAdapter;

import java.lang.reflect.Method;
import java.util.HashMap;

public class FlashLightFragment extends NoCodeFragment {

    /**
     * Bound to the looper of the thread that creates the fragment; it runs posted mode changes and
     * the delayed steady-light reapply, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    private LightModeAdapter modeAdapter;
    /**
     * True while the SOS pattern runs; it is cleared when the switch turns the light on, when a
     * mode is picked with the light on, or when SOS is pressed again.
     */
    private boolean sosActive = false;
    private LinearSnapHelper snapHelper;
    private FLRedefineRecyclerView modeRecycler;


    private ImageView sosButton;
    private ImageView skinButton;
    private View controlPanel;
    private ImageView switchButton;

    private Skin currentSkin;
    private boolean skinPickerShown;

    private FLRedefinePopSelectWindow skinWindow = null;

    private UsageReporter usageReporter = null;

    /**
     * Holds the time of the last accepted switch click, for the 200 ms guard in the switch
     * listener.
     */
    private final ClickTimer clickTimer = new ClickTimer();

    /**
     * Set true only when setLightMode starts a frequency-0 (steady) mode; every other mode,
     * switching off, SOS and onDestroy clear it.
     */
    public static boolean steadyLight;

    /**
     * Static, so it outlives one fragment instance; onActivityCreated compares it with the saved
     * preference to decide between toggling and only redrawing the switch.
     */
    private static boolean lightOn;

    private TorchManager torchManager;
    /**
     * Grows by one "-action" suffix per user action, is sent as an event, then is reset to
     * "flashLight" by the usage report or onDestroy.
     */
    public static String usePath = "flashLight";
    /**
     * Only appended to within this class, never reset here.
     */
    public static String openPath = "open";
    private boolean visibleToUser = false;



    /**
     * Keeps one timestamp in milliseconds; it starts at 0, so the first click is always accepted.
     */
    class ClickTimer{
        private long lastClickTime = 0;
        public ClickTimer(){

        }

        public long getLastClickTime() {
            return lastClickTime;
        }

        public void setLastClickTime(long lastClickTime) {
            this.lastClickTime = lastClickTime;
        }
    }

    /**
     * Creates the reporter and starts it at once; only onReport does work, sending the same two
     * events that onDestroy sends.
     */
    private void initUsageReporter() {
        usageReporter = new UsageReporter(getContext());
        usageReporter.setListener(new UsageReporter.UsageListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onReport() {
                HashMap<String, String> data = new HashMap<>();
                data.put("flashLight_use_path", usePath);
                FlurryAgent.logEvent("flashLight_use_path", data);
                Log.i("wangrui666", "flashLight_use_path");
                // Reset after sending so the next report carries only actions taken after this
                // one.
                usePath = "flashLight";

                data.clear();
                // Reports -1 when no "usedSkin" value has been stored.
                data.put("used_skin", "usedSkin(" + PrefUtils.getInt(getContext(), "usedSkin", -1) + ")");
                FlurryAgent.logEvent("used_skin", data);
                Log.i("wangrui666", "used_skin");

            }

            @Override
            public void onCancel() {
            }
        });
        usageReporter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ccf_layout_flash_light, container, false);
        Log.i("lucalight","flashlightFrag onCreateView");

        // Created here so the click listeners set up in onActivityCreated have a torch manager to
        // call.
        torchManager = TorchManager.initialize(getContext());

        modeRecycler = root.findViewById(ViewIds.control_scroll);
        controlPanel = root.findViewById(ViewIds.control_panel);

        skinButton = root.findViewById(ViewIds.control_skin);
        switchButton = root.findViewById(ViewIds.control_switcher);
        sosButton = root.findViewById(ViewIds.light_sos);

        return root;
    }
    public void releaseCamera() {
        if (torchManager != null) {
            Log.i("lucalight", "onReleaseCamera mFlashLightController.release()");

            torchManager.destroy();
        }
    }
    /**
     * Scrolls by the gap between the view's left edge and the left edge it would have if centred.
     * Example: display 1080, child 200 wide at left 600 gives 600 - (540 - 100) = 160, so the
     * strip scrolls 160 px to the right.
     */
    public void scrollToCenter(final View view, RecyclerView recyclerView) {
        int childWidth = view.getWidth();
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int viewPosition = view.getLeft();
        int scrollWidth = viewPosition - (displayWidth / 2 - childWidth / 2);
        recyclerView.smoothScrollBy(scrollWidth, 0);
    }
    /**
     * On KitKat and above it uses sticky immersive mode, so bars swiped into view hide again;
     * older versions fall back to low-profile flags.
     */
    public void hideSystemBars(Window window){
        int uiFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        else {
            uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(uiFlags);

    }
    /**
     * Order matters: the adapter and layout manager must be set before the saved position is
     * scrolled to, and the scroll listener is attached after that initial jump.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Usage Reporter
        initUsageReporter();

        modeAdapter = new LightModeAdapter(getContext());
        modeRecycler.setAdapter(modeAdapter);

        final ScrollLayoutManager layoutManager = new ScrollLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        modeRecycler.setLayoutManager(layoutManager);
        // RecyclerView当前位置会被吸附到屏幕中央
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(modeRecycler);

        // 重新启动时 回到上次记录的位置
        int recentPosition = PrefUtils.getInt(getActivity(), "centerPosition", modeAdapter.getLightModeIndex());

        // 重置mode & 记录recentPosition
        // Position p shows mode p % 10 and the strip's centre is two items past its first one, so
        // the strip starts two items (1073741818 % 10 == 8) before the saved mode.
        modeRecycler.scrollToPosition(recentPosition % 10 + 1073741818);
        // Both calls receive the saved value as stored, while the scroll above uses only its
        // remainder by 10.
        modeAdapter.setSelectedMode(recentPosition);
        modeAdapter.setLightModeIndex(recentPosition);

        // Fires only when the snapped mode differs from the previous one after scrolling stops.
        ModeScrollListener listener = new ModeScrollListener(snapHelper);
        listener.setPositionListener(new ModeScrollListener.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(final int position) {

                // With the light off nothing starts; the adapter already holds the new index,
                // which openLight uses on the next switch-on.
                if (lightOn) {
                    if (sosActive) {
                        sosActive = false;
                        sosButton.setBackgroundResource(DrawableIds.ccf_light_sos);
                    }
                    // Posted rather than run inline so the torch change happens after the scroll
                    // callback returns; onDestroy removes any that are still pending.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setLightMode(position);
                        }
                    });
                    logLightSettingClick();
                }
            }
        });
        modeAdapter.setOnModeClickListener(new LightModeAdapter.OnModeClickListener() {
            @Override
            public void onModeClick(View view, int pos) {
                // modeSelectable is false while SOS runs, so taps on modes are ignored then.
                if (LightModeAdapter.modeSelectable) {
                    scrollToCenter(view, modeRecycler);
                    modeAdapter.setSelectedMode(pos % 10);
                    // Stores the raw adapter position, not its remainder; onActivityCreated's % 10
                    // on the saved index copes with such values.
                    modeAdapter.setLightModeIndex(pos);
                    logLightSettingClick();
                }
            }
        });
        modeRecycler.addOnScrollListener(listener);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickLogger.log("light_control_switcher",false);
                // Drops clicks less than 200 ms after the last accepted one. Example: accepted at
                // 1000, a click at 1150 is ignored and one at 1250 is accepted, since only
                // accepted clicks move the timestamp.
                if (System.currentTimeMillis() - clickTimer.getLastClickTime() < 200) {
                    return;
                
                }
                clickTimer.setLastClickTime(System.currentTimeMillis());
                toggleLight(layoutManager);
            }
        });
        skinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickLogger.log("light_control_skin",false);
                // Set when the picker opens; nothing in this class reads it.
                skinPickerShown = true;

                Bundle bundle = new Bundle();

                //获取皮肤选择的弹出框的参考位置
                int location[] = new int[2];
                // The button's on-screen y coordinate is passed to the popup as its placement
                // reference under "location_y".
                view.getLocationOnScreen(location);
                int locationX = location[0];
                int locationY = location[1];
                view.getLocationInWindow(location);
                bundle.putInt("location_y", locationY);
                skinWindow = new FLRedefinePopSelectWindow();
                skinWindow.setArguments(bundle);
                skinWindow.setOnSkinSelectedListener(new FLRedefinePopSelectWindow.OnSkinSelectedListener() {
                    @Override
                    public void onSkinSelected(final Skin skin) {
                        // The chosen skin is kept so later switch redraws use its colour through
                        // setSwitchOn.
                        currentSkin = skin;
                        applySkin();

                    }
                });
                // Shown through the activity's framework FragmentManager, tagged with the popup's
                // class name.
                skinWindow.show(getActivity().getFragmentManager(), FLRedefinePopSelectWindow.class.getName());
            }
        });


        // When the light was on at the last pause, it is switched on at start. If it is already
        // on from a static state that survived, only the switch image is updated.
        if (PrefUtils.getBoolean(getActivity(), "isLightOpen")) {
            if (!lightOn) {
                PrefUtils.getBoolean(getActivity(), "isLightOpen");
                toggleLight(layoutManager);
            } else {
                setSwitchOn(true);
            }
        }


        sosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickLogger.log("light_sos",false);
                // Pressing SOS while it runs stops it and gives control of the strip back to the
                // user.
                if (sosActive) {
                    openPath = openPath + "-flashLight_closeSOS";
                    usePath = usePath + "-closeSOS";
                    sosActive = false;
                    // Blinking is cancelled before the torch is turned off so no blink cycle turns
                    // it back on.
                    torchManager.cancelBlinking();
                    torchManager.turnOffTorch();


                    sosButton.setBackgroundResource(DrawableIds.ccf_light_sos);
                    layoutManager.setScrollEnabled(true);
                    LightModeAdapter.modeSelectable = true;
                } else {
                    //数据统计
                    HashMap<String, String> data = new HashMap<>();
                    data.put("flashlight_function_click", "sos");
                    FlurryAgent.logEvent("flashlight_function_click", data);

                    openPath = openPath + "-flashLight_openSOS";
                    usePath = usePath + "-openSOS";
                    sosActive = true;

                    // Any running mode is stopped and the torch turned off before the SOS pattern
                    // starts, so two patterns never overlap.
                    torchManager.cancelBlinking();
                    torchManager.turnOffTorch();
                    torchManager.startBlinkPattern();

                    // The switch image is set to the closed drawable directly, without going
                    // through setSwitchOn and the skin colour.
                    if (lightOn) {
                        //SOS优先
                        steadyLight = false;
                        lightOn = false;
                        switchButton.setBackgroundResource(DrawableIds.ccf_orange_switch_close);
                    }
                    sosButton.setBackgroundResource(DrawableIds.ccf_light_sos_press);
                    // Freezes the strip and mode taps so the SOS pattern cannot be replaced by a
                    // mode change.
                    layoutManager.setScrollEnabled(false);
                    LightModeAdapter.modeSelectable = false;
                }
            }
        });

        // Loads the default panel skin; a skin chosen later replaces this background in applySkin.
        Glide.with(getActivity())
                .load(DrawableIds.ccf_flash_light_skin)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        Drawable cd = drawable.getCurrent();
                        controlPanel.setBackground(cd);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The static flags are cleared so a new instance does not believe the torch is still on.
        lightOn = false;
        steadyLight = false;
        // Pending mode changes would run after the controller below is gone.
        handler.removeCallbacksAndMessages(null);
        // Release camera consumer
        if (torchManager != null) {
            Log.i("lucalight", "onDestroy mFlashLightController.release()");
            torchManager.destroy();
            torchManager = null;
        }

        // Release usage reporter
        usageReporter.stop();
        //数据统计打点上报
        HashMap<String, String> data = new HashMap<>();
        // Sends the path built since the last report, then resets it, as the usage reporter's
        // onReport does.
        data.put("flashLight_use_path", usePath);
        FlurryAgent.logEvent("flashLight_use_path", data);
        Log.i("wangrui666", "flashLight_use_path");
        usePath = "flashLight";

        data.clear();
        data.put("used_skin", "usedSkin(" + PrefUtils.getInt(getContext(), "usedSkin", -1) + ")");
        FlurryAgent.logEvent("used_skin", data);
        Log.i("wangrui666", "used_skin");

        // Only drops the reference; the popup itself is not dismissed here.
        if (skinWindow != null) {
            skinWindow = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the on state and current mode index that onActivityCreated reads on the next
        // start.
        PrefUtils.putBoolean(getActivity(), "isLightOpen", lightOn);
        int centerPostion = modeAdapter.getLightModeIndex();
        PrefUtils.putInt(getActivity(), "centerPosition", centerPostion);


        // System bars are hidden again only when the device has an on-screen navigation bar.
        if (hasNavigationBar(getActivity())) {
            hideSystemBars(getActivity().getWindow());
        }
    }

    /**
     * Synchronized with setLightMode; the branch reads lightOn before it is flipped at the end, so
     * "on" means switching off.
     */
    private synchronized void toggleLight(ScrollLayoutManager layoutManager) {

        if (lightOn) {
            openPath = openPath + "-flashLight_" + "closeLight";
            usePath = usePath + "-closeLight";
            // The SOS image is reset even though SOS is not running, since the SOS button clears
            // lightOn when it starts.
            sosButton.setBackgroundResource(DrawableIds.ccf_light_sos);
            setSwitchOn(false);
            torchManager.cancelBlinking();
            torchManager.turnOffTorch();
            steadyLight = false;
        } else {
            // Turning the light on ends SOS and unlocks the strip and mode taps before the chosen
            // mode starts.
            if (sosActive) {
                sosActive = false;
                sosButton.setBackgroundResource(DrawableIds.ccf_light_sos);
                layoutManager.setScrollEnabled(true);
                LightModeAdapter.modeSelectable = true;
            }
            openLight();
            setSwitchOn(true);
        }
        // Flipped only after the torch calls so the branches above see the old state.
        lightOn = !lightOn;
    }

    /**
     * Starts whatever mode the adapter currently records as its index, after logging the event.
     */
    private void openLight() {
        openPath = openPath + "-flashLight_openLight";
        usePath = usePath + "-openLight";
        HashMap<String, String> data = new HashMap<>();
        data.put("flashlight_function_click", "light");
        FlurryAgent.logEvent("flashlight_function_click", data);
        setLightMode(modeAdapter.getLightModeIndex());
    }


    /**
     * Always cancels blinking first, then maps the adapter's frequency: -2 starts startPattern, -1
     * the blink pattern, 0 a steady torch, and any other value blinks with a delay of 1000 /
     * frequency ms.
     */
    private synchronized void setLightMode(int mode) {
        openPath = openPath + "-flashLight_" + "mode(" + mode + ")";
        usePath = usePath + "-light_" + "mode(" + mode + ")";
        int frequency = modeAdapter.getFrequency(mode);
        torchManager.cancelBlinking();
        if (frequency == -2) {
            torchManager.startPattern();
        } else if (frequency == -1) {
            torchManager.startBlinkPattern();
        } else if (frequency == 0) {
            torchManager.turnOnTorch();
            // Only the steady case sets steadyLight and returns early; every other branch falls
            // through and clears it.
            steadyLight = true;
            return;
        } else {
            // Integer division. Example: frequency 5 gives 200 ms, frequency 3 gives 333 ms.
            long dura = 1000 / frequency;
            torchManager.setDelayMillis(dura);
            torchManager.startBlinking();
        }
        steadyLight = false;
    }

    /**
     * Without a skin the default orange drawables are used; with one, the choice goes through the
     * skin's colour.
     */
    private void setSwitchOn(boolean on) {
        if (currentSkin == null) {
            switchButton.setBackgroundResource(on ? DrawableIds.ccf_orange_switch : DrawableIds.ccf_orange_switch_close);
        } else {
            updateSwitchColor(currentSkin.getColor(), on);
        }
    }

    private void logLightSettingClick() {
        HashMap<String, String> data = new HashMap<>();
        data.put("flashlight_function_click", "light_setting");
        FlurryAgent.logEvent("flashlight_function_click", data);
    }

    /**
     * Does nothing until a skin has been chosen in the popup.
     */
    private void applySkin() {
        if (currentSkin == null)
            return;
        // The image is loaded from the app's assets; once ready it becomes the panel background
        // and is also saved to preferences under "skin".
        Glide.with(getActivity())
                .load("file:///android_asset/" + currentSkin.getImagePath())
                .into(new SimpleTarget<Drawable>(){
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        Drawable cd = drawable.getCurrent();
                        controlPanel.setBackground(cd);
                        //皮肤数据持久化
                        PrefUtils.saveDrawable(getContext(), "skin", cd);
                    }
                });

        //此处是更换皮肤的时候，开关按钮的颜色改变
        setSwitchOn(lightOn);

        HashMap<String, String> data = new HashMap<>();
        data.put("flashlight_function_click", "changeSkin");
        FlurryAgent.logEvent("flashlight_function_click", data);

    }

    /**
     * 更新开关颜色
     *
     * @param colorMode 皮肤的颜色值
     * @param lightOn   开关打开或者关闭状态
     */
    private void updateSwitchColor(int colorMode, boolean lightOn) {
        // Each of the five listed colour values picks the orange on or off drawable; any other
        // value leaves the current switch background unchanged.
        switch (colorMode) {
            case 0xFF0000FF:
                switchButton.setBackgroundResource(lightOn ? DrawableIds.ccf_orange_switch : DrawableIds.ccf_orange_switch_close);
                break;
            case 0xFF00FF00:
                switchButton.setBackgroundResource(lightOn ? DrawableIds.ccf_orange_switch : DrawableIds.ccf_orange_switch_close);
                break;
            case 0xFF98FFFF:
                switchButton.setBackgroundResource(lightOn ? DrawableIds.ccf_orange_switch : DrawableIds.ccf_orange_switch_close);
                break;
            case 0xFFFF0000:
                switchButton.setBackgroundResource(lightOn ? DrawableIds.ccf_orange_switch : DrawableIds.ccf_orange_switch_close);
                break;
            case 0xFFFF8000:
                switchButton.setBackgroundResource(lightOn ? DrawableIds.ccf_orange_switch : DrawableIds.ccf_orange_switch_close);
                break;
            default:
                break;
        }
    }


    /**
     * Adds a switch over horizontal scrolling so SOS can freeze the mode strip.
     */
    class ScrollLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled;

        public ScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            this.scrollEnabled = true;
        }

        @Override
        public boolean canScrollHorizontally() {
            // Returning false stops user drags from scrolling the strip while SOS is active.
            return scrollEnabled && super.canScrollHorizontally();
        }

        public void setScrollEnabled(boolean enabled) {
            scrollEnabled = enabled;
        }

    }

    /**
     * Starts from the framework's config_showNavigationBar resource, then lets the
     * qemu.hw.mainkeys system property override it: "1" means no bar, "0" means a bar.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        // If the property lookup throws, the resource value alone decides.
        return hasNavigationBar;

    }

    @Override
    public void onResume() {
        Log.i("lucalight","flashlightfrag  onResume");
        // Only a steady mode (frequency 0) is reapplied, after 200 ms; blinking and pattern modes
        // are left as they are.
        if (lightOn) {
            int position = modeAdapter.getLightModeIndex();
            int frequency = modeAdapter.getFrequency(position);
            if (frequency == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLightMode(modeAdapter.getLightModeIndex());
                    }
                }, 200);
            }
        }

        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();

        if (hasNavigationBar(getActivity())) {
            hideSystemBars(getActivity().getWindow());
        }

    }
    /**
     * Reports the centred mode once the strip stops scrolling, using the snap helper to find the
     * view in the centre.
     */
    static class ModeScrollListener extends RecyclerView.OnScrollListener {
        private OnPositionChangedListener listener;
        /**
         * Starts at 10, which no remainder from 0 to 9 can equal, so the first settled position is
         * reported.
         */
        private int lastPosition = 10;
        private LinearSnapHelper snapHelper;

        interface OnPositionChangedListener {
            void onPositionChanged(int position);
        }

        public ModeScrollListener(LinearSnapHelper snapHelper) {
            this.snapHelper = snapHelper;
        }

        public void setPositionListener(OnPositionChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            // 滚动停止
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                View snap = snapHelper.findSnapView(layoutManager);
                // Adapter positions repeat the modes every ten items, so the remainder gives the
                // mode shown in the centre.
                int position = recyclerView.getChildAdapterPosition(snap) % 10;
                Log.i("wangrui", "this posotion" + recyclerView.getChildAdapterPosition(snap));
                ((LightModeAdapter) recyclerView.getAdapter()).setLightModeIndex(position);
                // The adapter's index is updated on every stop, but the selection and listener
                // only when the mode changed.
                if (position != lastPosition) {
                    lastPosition = position;
                    if (null != listener) {
                        ((LightModeAdapter) recyclerView.getAdapter()).setSelectedMode(lastPosition);
                        listener.onPositionChanged(lastPosition);
                    }
                }
            }
        }


    }
    /**
     * Becoming visible reacquires the torch and becoming hidden releases it, through
     * turnFlashLight.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        turnFlashLight(isVisibleToUser);
        Log.i("lucalight","FlashLightFragment setUserVisibleHint  :" +isVisibleToUser);
    }

    /**
     * Any exception from acquiring or releasing the torch is caught and ignored.
     */
    public void turnFlashLight(boolean turnOn) {
        try {
            Log.i("lucalight","FlashLightFragment turnFlashLight  on:" +turnOn);
            if (turnOn) {
                Log.i("lucalight","FlashLightFragment turnFlashLight  isVisibleToUser:" +visibleToUser);
                if (visibleToUser) {
                    // A new manager is created because releaseCamera destroys the old one without
                    // clearing the field.
                    torchManager = TorchManager.initialize(getContext());
                    torchManager.resume();
                    return;
                }
            }
            // Reached both when turnOn is false and when the fragment is not visible to the user.
            releaseCamera();
        }catch (Exception e){

        }
    }
}
