/*
 * Guides the user through three grants in one dialog and tracks their state: the runtime phone and
 * contacts permission set, drawing over other apps, and notification listener access. Each button
 * starts one grant flow. onResume then reads the real system state, saves it to PrefUtils under
 * "isCamera", "isScreen" and "isSetting", and swaps each button for its check icon. The
 * entry-point flags read from preferences in onCreateView choose which Firebase event names are
 * logged, and onDestroyView resets them. Once all three grants hold after a user action, the
 * dialog dismisses itself and starts the service through MainPresenter.
 */
package app.permission.dialog;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.theme.flow.MainPresenter;
import app.callscreen.util.FirstLaunchHelper;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.ScreenUtils;
import app.callscreen.util.PrefUtils;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.PermissionFloatWindowGuideActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.activity.PermissionNotificationGuideActivity;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.jalmezo.calllibrate.a.AdDialog;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog that hides a button and shows the matching icon as each of its three grants is confirmed.
 * The per-flow booleans below tie a user action to the resume that follows it, so grant events are
 * logged only for grants the user just made.
 */
public class PermissionDialogFragment extends AdDialog implements View.OnClickListener {

    public interface PermissionCallback {
    }

    /**
     * Each of the three buttons below is paired with an icon under it. All six views are found in
     * onCreateView, and exactly one of each button and icon pair is visible after any onResume.
     */
    @Nullable
    private View mCameraBtn;
    @Nullable
    private View mScreenBtn;
    @Nullable
    private View mPhoneBtn;

    @Nullable
    private View mCameraIcon;
    @Nullable
    private View mScreenIcon;
    @Nullable
    private View mPhoneIcon;

    /**
     * Builds a trail of steps by appending "-" suffixes, for example
     * "open-theme_create_dialog-click_first_permission" after the dialog is created from a theme
     * and the first button is pressed.
     */
    private String eventPerm = "open";
    /**
     * Assigned once per process by the static block and shared by every instance; it is used both
     * for the request and for the all-granted check in onResume.
     */
    static String[] requiredPermissions;
    /**
     * Entry-point flags loaded from preferences in onCreateView. When several are true, each
     * analytics chain takes the first in the order apply, guide, call show, guide bar, first.
     */
    private boolean mIsApply = false;
    private boolean mIsGuide = false;
    private boolean mIsCallShow = false;
    private boolean mIsGuideBar = false;
    private boolean mIsFirst = false;
    static {
        // ANSWER_PHONE_CALLS only exists from API 26, so it joins the set only on those devices;
        // older devices check three permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PermissionDialogFragment.requiredPermissions = new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ANSWER_PHONE_CALLS};
        } else {
            PermissionDialogFragment.requiredPermissions = new String[]{
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE};
        }
    }

    /**
     * Static, so all dialog instances in the process share them. onResume overwrites the first
     * three from preferences. mIsCameraSuccess stands for the runtime permission set and
     * mIsPhoneSuccess for notification listener access ("isSetting").
     */
    private static boolean mIsCameraSuccess = false;
    private static boolean mIsPhoneSuccess = false;
    private static boolean mIsScreenSuccess = false;
    /**
     * One-shot guards for the first-open events. Being static, each event is logged at most once
     * per process while FirstLaunchHelper.isFirstOpen() holds, even across several dialogs.
     */
    private static boolean mIsFirstOpenPhoneGrant = false;
    private static boolean mIsFirstOpenContactsGrant = false;
    private static boolean mIsFirstOpenDeviceGrant = false;
    private static boolean mIsFirstOpenScreenGrant = false;
    private static boolean mIsFirstOpenNotificationGrant = false;
    private static boolean mIsFirstOpenAllGrant = false;
    /**
     * Set by show() and cleared at the end of the next onResume, so that resume can never dismiss
     * the dialog.
     */
    private boolean mShown;

    /**
     * Set when the user starts a grant flow and cleared at the end of every onResume. A grant that
     * was already in place therefore logs nothing on later resumes.
     */
    private boolean isNotificationOpen = false;
    private boolean isScreenOpen = false;
    private boolean isClicked = false;


    /**
     * Logs a Flurry event, then opens notification listener settings. If the action is not found,
     * it falls back to naming the system settings component directly with the fragment extra. The
     * intents are started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added. The guide screen is then launched on top.
     */
    private void openNotificationSettings(){
        Map<String,String> data = new HashMap<String, String>();
        data.put("callflash_open_setting","notification");
        FlurryAgent.logEvent("callflash_open_setting",data);
        try{
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch(ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception en) {
                // If both launches fail, the error is only printed and the flow still goes on to
                // mark itself opened.
                en.printStackTrace();
            }
        }

        // Set even when no settings screen opened, so the next onResume still checks the listener
        // state and may log the notification events.
        isNotificationOpen = true;

        // A Handler created here binds to the main looper, because this runs from onClick. The
        // zero-delay post starts the guide after the current message, so after the settings
        // launch.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(getContext(), PermissionNotificationGuideActivity.class);
                    startActivity(intent);
                    // getActivity() is null once the fragment is detached, and the surrounding
                    // catch absorbs that.
                    getActivity().overridePendingTransition(0,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 0);

    }


    /**
     * From API 23 it opens the overlay permission screen for this package through a "package:"
     * URI, then starts the float-window guide. On older versions nothing is launched. The flag and
     * the immediate check below run on every version.
     */
    private void openOverlaySettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String PACKAGE_URL_SCHEME = "package:";
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getContext().getPackageName()));
            // Request code 1 is only passed through to the system screen; the grant state is read
            // again in onResume, not from a result.
            startActivityForResult(intent, 1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(getContext(),PermissionFloatWindowGuideActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(0,0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }

        isScreenOpen = true;
        // Covers overlay access that is already granted: the UI and preference update at once
        // instead of waiting for the next onResume.
        if (PhoneCallHelper.canDrawOverlays()){
            mScreenBtn.setVisibility(View.GONE);
            mScreenIcon.setVisibility(View.VISIBLE);
            mIsScreenSuccess = true;
            PrefUtils.putBoolean("isScreen", true);
        }
    }

    /**
     * Delegates to EasyPermissions, which returns true only when every name in the array is
     * granted.
     */
    private Boolean hasPermissions(String[] permissions) {
        return EasyPermissions.hasPermissions(getContext(), permissions);
    }


    /**
     * Requests the permissions through RxPermissions.requestEach, which emits one Permission per
     * name after the system prompt. Each granted emission logs its entry-point, first-open and
     * general events, then marks the whole set as granted. onResume later recomputes "isCamera"
     * from hasPermissions over the full array, which can reverse this when some other name was
     * denied.
     */
    private void askForPermissions(String[] permissions) {
        try {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.requestEach(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {
                            try {
                                // Names are matched by suffix.
                                // "android.permission.ANSWER_PHONE_CALLS" matches none of
                                // ".CALL_PHONE", ".READ_CONTACTS" or "READ_PHONE_STATE", so it
                                // logs no per-permission event but still reaches the view update
                                // below.
                                if (permission.granted) {
                                    // Permission granted
                                    if (mIsApply) {
                                        if (permission.name.endsWith(".CALL_PHONE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith(".READ_CONTACTS")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith("READ_PHONE_STATE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                    } else if (mIsGuide) {
                                        if (permission.name.endsWith(".CALL_PHONE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith(".READ_CONTACTS")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith("READ_PHONE_STATE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                    } else if (mIsCallShow) {
                                        if (permission.name.endsWith(".CALL_PHONE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith(".READ_CONTACTS")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith("READ_PHONE_STATE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                    } else if (mIsGuideBar) {
                                        if (permission.name.endsWith(".CALL_PHONE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_home_guide_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith(".READ_CONTACTS")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_home_guide_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith("READ_PHONE_STATE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_home_guide_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                    } else if (mIsFirst) {
                                        if (permission.name.endsWith(".CALL_PHONE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith(".READ_CONTACTS")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                        if (permission.name.endsWith("READ_PHONE_STATE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                        }
                                    }

                                    // Each first-open event is guarded by its static flag, so a
                                    // second grant of the same permission in the process logs it
                                    // no more.
                                    if (FirstLaunchHelper.isFirstOpen()) {
                                        if (!mIsFirstOpenPhoneGrant && permission.name.endsWith(".CALL_PHONE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_open_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                            mIsFirstOpenPhoneGrant = true;
                                        }
                                        if (!mIsFirstOpenContactsGrant && permission.name.endsWith(".READ_CONTACTS")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_open_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                            mIsFirstOpenContactsGrant = true;
                                        }
                                        if (!mIsFirstOpenDeviceGrant && permission.name.endsWith("READ_PHONE_STATE")) {
                                            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_open_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                            mIsFirstOpenDeviceGrant = true;
                                        }
                                    }
                                    if (permission.name.endsWith(".CALL_PHONE")) {
                                        FirebaseAnalytics.getInstance(getContext()).logEvent("permissions_open_phone" + FirstLaunchHelper.getVersionSuffix(), null);
                                    }
                                    if (permission.name.endsWith(".READ_CONTACTS")) {
                                        FirebaseAnalytics.getInstance(getContext()).logEvent("permissions_open_contacts" + FirstLaunchHelper.getVersionSuffix(), null);
                                    }
                                    if (permission.name.endsWith("READ_PHONE_STATE")) {
                                        FirebaseAnalytics.getInstance(getContext()).logEvent("permissions_open_device" + FirstLaunchHelper.getVersionSuffix(), null);
                                    }
                                    // Runs for every granted emission: granting CALL_PHONE alone
                                    // already hides the button until onResume checks the whole
                                    // set.
                                    mCameraBtn.setVisibility(View.GONE);
                                    mCameraIcon.setVisibility(View.VISIBLE);
                                    mIsCameraSuccess = true;
                                    PrefUtils.putBoolean("isCamera", true);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // Denied permission without ask never again
                                    mIsCameraSuccess = false;
                                    PrefUtils.putBoolean("isCamera", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the secure setting that lists enabled listener components as flattened names, for
     * example "pkg/pkg.ListenerService", and checks whether this package name occurs in it. If no
     * listener was ever enabled, the setting is null and the answer is false.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog can only be left through its close button or a back press. The transparent
        // window background lets the layout draw its own shape.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View itemView = inflater.inflate(R.layout.permission_dialog_fragment, container, false);
        mCameraBtn = itemView.findViewById(R.id.btn_permission_camera);
        mCameraBtn.setOnClickListener(this);


        mScreenBtn = itemView.findViewById(R.id.btn_permission_screen);
        mScreenBtn.setOnClickListener(this);

        mPhoneBtn = itemView.findViewById(R.id.btn_permission_phone);
        mPhoneBtn.setOnClickListener(this);

        mCameraIcon = itemView.findViewById(R.id.iv_permission_camera);
        mScreenIcon = itemView.findViewById(R.id.iv_permission_screen);
        mPhoneIcon = itemView.findViewById(R.id.iv_permission_phone);
        ImageView closeBtn = itemView.findViewById(R.id.close_dialog);
        closeBtn.setOnClickListener(this);


        // Records whether the dialog came from the home guide or from elsewhere as the second step
        // of eventPerm.
        if (HomeFragment.showGuide) {
            eventPerm += "-bar_create_dialog";
        } else {
            eventPerm += "-theme_create_dialog";
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        // Flags telling where the dialog was opened from
        mIsApply = PrefUtils.getBoolean("apply_theme", false);
        mIsGuideBar = PrefUtils.getBoolean("home_guide", false);
        mIsGuide = PrefUtils.getBoolean("click_setting", false);
        mIsCallShow = PrefUtils.getBoolean("click_call_screen", false);
        // The entry-point flags are read once per view creation, so the preference values at that
        // moment decide all event names until onDestroyView clears them.
        mIsFirst = PrefUtils.getBoolean("first_popup", false);
        if (mIsFirst){
            FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_show" + FirstLaunchHelper.getVersionSuffix(), null);
        }
        return itemView;
    }

    // Skips the automatic dismiss on the first resume after showing
    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show() so the flag is already true when the first onResume runs.
        mShown = true;
        super.show(manager, tag);
    }

    public void setCallback(PermissionCallback callback) {
    }

    /**
     * Reapplies the immersive window flags when a navigation bar exists, since closing the dialog
     * can change the host window's bars. It then resets all five entry-point preferences so the
     * next dialog starts only with the flag its caller sets.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(ScreenUtils.hasNavigationBar(getActivity())){
            ScreenUtils.applyImmersiveFlags(getActivity().getWindow());
        }
        PrefUtils.putBoolean("apply_theme", false);
        PrefUtils.putBoolean("click_setting", false);
        PrefUtils.putBoolean("click_call_screen", false);
        PrefUtils.putBoolean("home_guide", false);
        PrefUtils.putBoolean("first_popup", false);
    }

    /**
     * Runs in a fixed order. It saves the real grant state to preferences, loads it into the
     * static flags, logs grant events only for flows started since the last resume, and updates
     * the views. If all grants hold after a user action, it logs and may dismiss. Last, it clears
     * the one-shot flags. Each step has its own try, so a failure in one step does not stop the
     * later ones.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(ScreenUtils.hasNavigationBar(getActivity())){
            ScreenUtils.applyImmersiveFlags(getActivity().getWindow());
        }
        try {
            // Maps the system state to preferences: the runtime set to "isCamera", overlay access
            // to "isScreen", notification listener to "isSetting". These keys are then read
            // straight back below.
            if (hasPermissions(requiredPermissions)) {
                PrefUtils.putBoolean("isCamera", true);
            } else {
                PrefUtils.putBoolean("isCamera", false);
            }
            if (PhoneCallHelper.canDrawOverlays()) {
                PrefUtils.putBoolean("isScreen", true);
            } else {
                PrefUtils.putBoolean("isScreen", false);
            }
            if (isNotificationListenerEnabled()){
                PrefUtils.putBoolean("isSetting", true);
            } else {
                PrefUtils.putBoolean("isSetting", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mIsCameraSuccess = PrefUtils.getBoolean("isCamera", false);
            mIsScreenSuccess = PrefUtils.getBoolean("isScreen", false);
            mIsPhoneSuccess = PrefUtils.getBoolean("isSetting", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try{
            // Needs both the grant and a notification flow started since the last resume. An
            // already enabled listener therefore logs nothing unless the user just came back from
            // its settings screen.
            if(mIsPhoneSuccess && isNotificationOpen){
                PrefUtils.putBoolean("isSetting", true);
                if (mIsApply){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_notification" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsGuide){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_notification" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsCallShow){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_notification" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsGuideBar){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_home_guide_notification" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsFirst){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_notification" + FirstLaunchHelper.getVersionSuffix(), null);
                }
                if (FirstLaunchHelper.isFirstOpen()&& !mIsFirstOpenNotificationGrant){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_open_notification" + FirstLaunchHelper.getVersionSuffix(), null);
                    mIsFirstOpenNotificationGrant = true;
                }
                FirebaseAnalytics.getInstance(getContext()).logEvent("permission_open_notification" + FirstLaunchHelper.getVersionSuffix(), null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            mCameraBtn.setVisibility(mIsCameraSuccess ? View.GONE : View.VISIBLE);
            mCameraIcon.setVisibility(mIsCameraSuccess ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Same pattern for overlay access: the first-open event, then at most one entry-point
            // event, then the general event, all only after the user opened the overlay flow.
            if (mIsScreenSuccess && isScreenOpen){
                if (FirstLaunchHelper.isFirstOpen()&& !mIsFirstOpenScreenGrant){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_open_screen_permission" + FirstLaunchHelper.getVersionSuffix(), null);
                    mIsFirstOpenScreenGrant = true;
                }
                if (mIsApply){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_screen_permission" + FirstLaunchHelper.getVersionSuffix(),null);
                } else if (mIsGuide){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_screen" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsCallShow){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_screen" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsGuideBar){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_home_guide_screen" + FirstLaunchHelper.getVersionSuffix(), null);
                }  else if (mIsFirst){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_screen" + FirstLaunchHelper.getVersionSuffix(), null);
                }
                FirebaseAnalytics.getInstance(getContext()).logEvent("permissions_open_screen_permission" + FirstLaunchHelper.getVersionSuffix(), null);
            }
            mScreenBtn.setVisibility(mIsScreenSuccess ? View.GONE : View.VISIBLE);
            mScreenIcon.setVisibility(mIsScreenSuccess ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            mPhoneBtn.setVisibility(mIsPhoneSuccess ? View.GONE : View.VISIBLE);
            mPhoneIcon.setVisibility(mIsPhoneSuccess ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Worked case: the user returns from overlay settings with all three grants in place.
            // isScreenOpen is true, so the events are logged. On the first resume after show()
            // mShown is still true, so the dialog stays open; on a later resume the dialog is
            // dismissed.
            if (mIsCameraSuccess && mIsScreenSuccess && mIsPhoneSuccess && (isClicked || isScreenOpen || isNotificationOpen)) {
                if (mIsApply){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_apply_all" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsGuide){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_guide_all" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsCallShow){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_set_call_screen_all" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsGuideBar){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_home_guide_all" + FirstLaunchHelper.getVersionSuffix(), null);
                } else if (mIsFirst){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_all" + FirstLaunchHelper.getVersionSuffix(), null);
                }
                if (!mShown) {
                    // The state-loss variant does not throw if the host state is already saved,
                    // which can happen when resuming straight after a settings screen.
                    dismissAllowingStateLoss();
                    if (mIsFirst){
                        FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_close" + FirstLaunchHelper.getVersionSuffix(), null);
                    }
                    PrefUtils.putBoolean("apply", true);
                    // "result" defaults to true when unset, while "flash" uses PrefUtils' own
                    // default. Both are passed on as read, with true as the first flag.
                    boolean isSwitchOn = PrefUtils.getBoolean("flash");
                    boolean isUserPresent = PrefUtils.getBoolean("result", true);
                    MainPresenter.startSuspensionService(getContext(), true, isSwitchOn, isUserPresent);
                }
                if (FirstLaunchHelper.isFirstOpen() && !mIsFirstOpenAllGrant){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_open_all" + FirstLaunchHelper.getVersionSuffix(), null);
                    mIsFirstOpenAllGrant = true;
                }
                FirebaseAnalytics.getInstance(getContext()).logEvent("permission_open_all" + FirstLaunchHelper.getVersionSuffix(),null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the flag here lets every resume after the first one dismiss the dialog.
        if (mShown) {
            mShown = false;
        }
        // Clearing these here makes every grant event above tied to a single user action.
        isScreenOpen = false;
        isNotificationOpen = false;
        isClicked = false;

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Each button appends its own step to eventPerm. The camera and runtime button marks isClicked
     * for the all-granted check. The other two buttons mark their own flow flags inside their
     * helpers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog:
                eventPerm += "-close_dialog";
                // Dismissing through the close button does not start the service. Only the
                // all-granted path in onResume does.
                dismiss();
                if (mIsFirst){
                    FirebaseAnalytics.getInstance(getContext()).logEvent("permission_first_popup_close" + FirstLaunchHelper.getVersionSuffix(),null);
                }
                break;
            case R.id.btn_permission_camera:
                eventPerm += "-click_first_permission";
                askForPermissions(requiredPermissions);
                // Set right after the request is made. The system prompt pauses the host, so the
                // flag is in place by the onResume that follows the user's answer.
                isClicked = true;
                break;
            case R.id.btn_permission_screen:
                eventPerm += "-click_second_permission";
                openOverlaySettings();
                break;
            case R.id.btn_permission_phone:
                eventPerm += "-click_three_permission";
                openNotificationSettings();
                break;
            default:
                break;
        }
    }
}
