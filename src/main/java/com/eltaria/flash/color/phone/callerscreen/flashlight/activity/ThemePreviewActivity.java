/*
 * Shows a full-screen preview of a caller theme: a looping video over the theme's cover image, a
 * sample caller name and avatar, and an apply or download button. The ApplyPresenter drives that
 * button's label and progress through the ResultView callbacks. getPresenter reads the intent
 * extras (theme, position, call-result flag) and builds the presenter. initData dereferences both
 * theme and presenter, so it depends on getPresenter having run first. While the activity is
 * resumed, a close-system-dialogs receiver logs home-key exits; the back key and the back view
 * both log and leave through exitWithBackAd.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;


import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import ad.trigger.AdManager;
import ad.trigger.EventTracker;
import com.eltaria.flash.color.phone.callerscreen.flashlight.analytics.AnalyticsLogger;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import app.permission.dialog.PermissionDialogFragment;
import app.theme.flow.ApplyPresenter;
import app.theme.flow.ResultPresenterImpl;
import app.theme.flow.ResultView;
import app.callscreen.util.AdGate;
import app.callscreen.util.AvatarUtils;
import app.callscreen.util.FirstLaunchHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ThemeItem;
import com.torreza.ui.FLCircleImageView;
import com.eltaria.flash.color.phone.callerscreen.flashlight.view.MyVideoView;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public class ThemePreviewActivity extends BaseActivity<ThemePreviewActivity, ApplyPresenter> implements ResultView {
    @BindView(R.id.progressbar_theme_preview)
    ProgressBar progressBar;
    @BindView(R.id.item_overlay_answer)
    ImageView answer;
    @BindView(R.id.back)
    FrameLayout back;
    @BindView(R.id.video_view)
    MyVideoView mVideoView;
    @BindView(R.id.button_theme_preview)
    TextView mButton;
    @BindView(R.id.frame)
    FrameLayout frameLayout;
    @BindView(R.id.item_overlay_relative)
    RelativeLayout mBg;
    @BindView(R.id.voice_choose_layout)
    View voiceChooseLayout;
    @BindView(R.id.voice_choose_close)
    View voiceChooseClose;
    @BindView(R.id.voice_choose_system)
    View voiceChooseSystem;
    @BindView(R.id.voice_choose_video)
    View voiceChooseVideo;
    /**
     * Replaced with a new fragment on each showVoiceChooseDialog call.
     */
    private PermissionDialogFragment voiceChooseDialog;
    @BindView(R.id.overlay_caller_avatar)
    FLCircleImageView overlay_caller_avatar;
    @BindView(R.id.ly_flag_voice)
    View ly_flag_voice;

    @BindView(R.id.item_overlay_caller_name)
    TextView item_overlay_caller_name;
    /**
     * Index taken from the intent, -1 when absent; it picks the sample avatar and name and is
     * reported in finish.
     */
    private int position;
    private boolean pendingNotificationCheck = false;
    private ThemeItem theme;

    /**
     * True only when the intent carries a non-empty call-result extra; it gates every
     * n_result_download event.
     */
    private boolean fromCallResultPage;
    @Override
    public void onApplyRequested(int step) {
        FirebaseAnalytics.getInstance(this).logEvent("permission_apply_show" + FirstLaunchHelper.getVersionSuffix(), null);
        showVoiceChooseDialog();
        PrefUtils.putBoolean("apply_theme", true);
    }
    /**
     * Created anew on every onResume and unregistered in onPause; it stays non-null after the
     * first resume, even while unregistered.
     */
    private HomeWatcherReceiver homeWatcherReceiver = null;

    /**
     * Logs an exit only when the broadcast is close-system-dialogs, its reason extra is "homekey"
     * and the screen was opened from the call result page.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        public HomeWatcherReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals("homekey", reason)) {
                    if(fromCallResultPage){
                        EventTracker.logResult(ThemePreviewActivity.this,"n_result_download_exit");
                    }
                }
            }
        }
    }

    @Override
    public void setVideoUri(final Uri uri) {
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // Only the rendering-start event is consumed; every other info event
                        // returns false.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                            return true;
                        }
                        return false;
                    }
                });
                mediaPlayer.setLooping(true);
                mediaPlayer.start();

            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // MediaPlayer accepts a new data source only in the idle state, so reset must
                // precede setDataSource; returning true marks the error handled.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(ThemePreviewActivity.this, uri);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        frameLayout.setBackgroundResource(R.drawable.background);

        // The -1 guard matters because modulo of a negative position would give a negative index;
        // for example, with 5 names, position 7 wraps to index 2.
        if (position != -1) {
            item_overlay_caller_name.setText(AvatarUtils.avatarNames[position % AvatarUtils.avatarNames.length]);
            RequestBuilder<Drawable> request = Glide
                    .with(this)
                    .load(AvatarUtils.avatarResIds[position % AvatarUtils.avatarResIds.length]);
            request.apply(new RequestOptions()
                    .error(R.drawable.ccf_default_avatar1));
            request.into(overlay_caller_avatar);
        }

        // A custom target puts the cover image on mBg as its background rather than into an image
        // view; getCurrent passes the drawable's current frame or state.
        Glide.with(this)
                .load(theme.getCoverImage())
                .into(new ViewTarget<View, Drawable>(mBg) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        view.setBackground(resource.getCurrent());
                    }
                });
        presenter.updateThemePreview();
        presenter.updateButtonLabel();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onButtonClick();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromCallResultPage){
                    EventTracker.logResult(ThemePreviewActivity.this,"n_result_download_back");
                }
                // Shares its exit path with the back key in onKeyDown.
                exitWithBackAd();
            }
        });
    }

    /**
     * Logs the theme_apply event, then finishes, which also runs the use_theme logging in finish.
     * The back ad is recorded afterwards, only when AdGate allows it.
     */
    private void exitWithBackAd() {
        AnalyticsLogger.logEvent("theme_apply", "default", "-1");
        finish();
        if (AdGate.checkWithChance(this, "adshow_firsttime_back", "back_ad_time", "back_ad")) {
            AdManager.getInstance(this).onAdShown("back_ad_show");
        }
    }

    @Override
    public void startAnimation(Animation operatingAnim) {
        answer.startAnimation(operatingAnim);
    }


    /**
     * A "Download" label disables the button and resets the bar to 0 of 100 without showing it;
     * any other label re-enables the button and hides the bar.
     */
    @Override
    public void setButtonText(String text) {
        mButton.setText(text);
        if ("Download".equals(text)) {
            mButton.setClickable(false);
            mButton.setBackground(getResources().getDrawable(R.drawable.shape_bg2));
            progressBar.setMax(100);
            progressBar.setProgress(0);
        } else {
            mButton.setClickable(true);
            mButton.setBackground(getResources().getDrawable(R.drawable.shape_bg2));
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        mVideoView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStyle(int progress) {
        progressBar.setProgress(progress);

        if (progress < 100 && progress > 0) {
            mButton.setClickable(false);
            mButton.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            mButton.setBackground(getResources().getDrawable(R.drawable.shape_bg2));
            progressBar.setVisibility(View.GONE);
            mButton.setClickable(true);
        }
        mButton.setText("Loading  " + progress + "%");
    }

    /**
     * Checks whether the package name appears as a substring of the secure setting that lists
     * enabled notification listeners; a null setting returns false.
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
    @Override
    public void onResultDone() {
        finish();
    }

    @Override
    public ApplyPresenter getPresenter() {
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        theme = (ThemeItem) getIntent().getSerializableExtra("theme");
        position = getIntent().getIntExtra("position", -1);
        String extra = getIntent().getStringExtra("key_download_from_call_reuslt_page");
        fromCallResultPage = extra != null && extra.length() > 0;
        if(fromCallResultPage){
            BaseApplication.updateLastActiveTime();
            EventTracker.logResult(this,"n_result_download_show");
        }
        ResultPresenterImpl resultPresenter = new ResultPresenterImpl(this, theme, position, null, null);
        resultPresenter.setInApp(fromCallResultPage);
        return new ApplyPresenter(this, resultPresenter);
    }

    @Override
    public void finish() {
        if (PrefUtils.getBoolean("useTheme", false)) {
            HashMap map = new HashMap();
            map.put("use_theme", "theme(" + position + ")");
            FlurryAgent.logEvent("use_theme", map);
        } else {
            HashMap map = new HashMap();
            map.put("use_theme", "theme(-1)");
            FlurryAgent.logEvent("use_theme", map);
        }
        super.finish();
    }

    @Override
    public void refreshResult() {
        voiceChooseLayout.setVisibility(View.VISIBLE);
        voiceChooseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceChooseLayout.setVisibility(View.GONE);
            }
        });
        voiceChooseSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.putBoolean("use_video_voice", false);
                BaseApplication.setUseVideoVoice(false);
                presenter.applyNow();
            }
        });
        voiceChooseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.putBoolean("use_video_voice", true);
                BaseApplication.setUseVideoVoice(true);
                presenter.applyNow();
            }
        });
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance(this).setAdListener("resultpage_apply", null);
        AdManager.getInstance(this).setAdListener("resultpage_download", null);
        AdManager.getInstance(this).setAdListener("download_ad_request", null);
        AdManager.getInstance(this).setAdListener("download_rc_ad_request", null);
        AdManager.getInstance(this).setAdListener("back_ad_show", null);
        mVideoView.setOnPreparedListener(null);
        mVideoView.setOnErrorListener(null);
        mVideoView.pause();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so default handling does not finish the activity a
        // second time after exitWithBackAd.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fromCallResultPage){
                EventTracker.logResult(ThemePreviewActivity.this,"n_result_download_back");
            }
            exitWithBackAd();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // call is wrapped.
        if (homeWatcherReceiver != null) {
            try {
                unregisterReceiver(homeWatcherReceiver);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so the receiver is live only while the activity is
        // resumed.
        registerHomeWatcher();
        if (pendingNotificationCheck) {
            if (isNotificationListenerEnabled()) {
                FirebaseAnalytics.getInstance(ThemePreviewActivity.this).logEvent("permission_old_notification", null);
            }
            pendingNotificationCheck = false;
        }
        // The voice flag shows only when a theme is present and its voice flag equals 1.
        ly_flag_voice.setVisibility(theme != null && theme.getVoiceFlag() == 1 ? View.VISIBLE : View.GONE);
    }

    private void registerHomeWatcher() {
        homeWatcherReceiver = new HomeWatcherReceiver();
        IntentFilter ifs = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(homeWatcherReceiver, ifs);
    }

    @Override
    protected void onStop() {

        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

    }

    @Override
    protected int getLayoutId() {
        // The window is made fullscreen here, before the layout is inflated, as a side effect of
        // asking for the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_theme_preview;
    }

    /**
     * Shows a new dialog on the support fragment manager unless the activity is finishing; the
     * callback, attached after show, overrides nothing.
     */
    public void showVoiceChooseDialog(){
        voiceChooseDialog = new PermissionDialogFragment();
        getFragmentManager().executePendingTransactions();
        if (!voiceChooseDialog.isAdded() && !isFinishing()) {
            voiceChooseDialog.show(getSupportFragmentManager(),
                    PermissionDialogFragment.class.getName());
        }
        voiceChooseDialog.setCallback(new PermissionDialogFragment.PermissionCallback() {
        });
    }
}
