/*
 * Shows a full-screen incoming-call screen that loops a theme video behind the caller's number,
 * name and avatar, and lets the user answer or reject the call. initViews reads the caller extras
 * from the launching Intent, registers a local receiver for call-state broadcasts, builds the
 * ExoPlayer, and starts the ring timer and analytics. initData fills the caller views from the
 * fields that initViews sets, so it relies on initViews having run first. The receiver's off-hook
 * action marks the call answered and moves the task back. Its end action logs the ringing time and
 * finishes the activity. onCreate records whether the phone is still ringing before the base class
 * runs, and onResume finishes the screen when it is not.
 */
package com.eltaria.flash.color.phone.callerscreen.flashlight.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.flow.WeakHolder;
import app.callscreen.util.AvatarUtils;
import app.callscreen.util.CallDurationBucket;
import app.callscreen.util.DateUtils;
import app.callscreen.util.PhoneCallHelper;
import app.callscreen.util.PrefUtils;
import app.callscreen.util.ProcessNameHelper;
import app.callscreen.util.ShakeAnimation;
import app.resource.tracking.ClickLogger;
import ad.trigger.AdManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.eltaria.flash.color.phone.callerscreen.flashlight.R;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class OverLayActivity extends BaseActivity<OverLayActivity, WeakHolder> implements View.OnClickListener{
    private ImageView refuseButton;
    private ImageView answerButton;
    private ImageView voiceButton;

    private String callerNumber;
    private String callerName;
    private Bitmap callerPhoto;

    /**
     * callOffHookTime is set when the off-hook broadcast arrives and callEndTime when the end
     * broadcast arrives. ringStartTime is taken in initViews and is the start point of the
     * ringing-time bucket.
     */
    private long callOffHookTime;
    private long callEndTime;
    private long ringStartTime;

    /**
     * answered is set on off-hook and read by logRingingTime to choose the answer or hang-up
     * bucket. userHangUp is set only by the refuse button. receiverRegistered prevents registering
     * or unregistering callStateReceiver twice. When shouldStay is false, onResume finishes the
     * screen.
     */
    private boolean answered = false;
    private boolean userHangUp;
    private boolean receiverRegistered = false;
    private boolean shouldStay = true;

    private TelephonyManager telephonyManager;
    /**
     * Taken from the Intent with a default of 1.0; it is only written to the log when the video
     * sound is on.
     */
    private float preRingPercent = 1;

    private ExoPlayer player;
    private PlayerView videoView;
    /**
     * Stores today's date as yyyy-MM-dd under inCallTime and sets inCall. If the stored app-click
     * day is the same day and clickApp is set, it logs call_and_click_app once and clears
     * clickApp. A later call that day logs nothing unless clickApp is set again.
     */
    private void markInCall(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String day = format.format(new java.util.Date(System.currentTimeMillis()));
        PrefUtils.put("inCallTime",day);
        PrefUtils.put("inCall",true);
        boolean clickApp = PrefUtils.getBoolean("clickApp",false);
        String clickAppDay = PrefUtils.getString("clickAppTime");
        // An empty clickAppTime skips the check entirely. The same day alone is not enough,
        // because the clickApp flag must also be true.
        if(!TextUtils.isEmpty(clickAppDay) && DateUtils.isSameDay(clickAppDay,day)){
            if(clickApp){
                FirebaseAnalytics.getInstance(this).logEvent("call_and_click_app", null);
                PrefUtils.put("clickApp",false);
            }
        }
    }


    /**
     * 根据电话号码取得联系人名称
     */
    public static String getContactName(Context context, String number) {

        // Looks the number up through PhoneLookup's filter URI and takes the display name of the
        // first matching row. It returns null when nothing matches, when the cursor is null, or
        // when the query throws.
        Cursor cursor = null;
        String name = null;
        try {
            cursor = context.getContentResolver().query(PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(number).build(),
                    new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the success path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }

    /**
     * Sends a Flurry call_answering event with one parameter holding the status; onClick passes
     * hang_up or answer.
     */
    private void logCallAnswering(String status){
        HashMap<String, String> map = new HashMap<>();
        map.put("call_answering", status);
        FlurryAgent.logEvent("call_answering", map);
    }

    /**
     * Turns the span between the two times into a bucket label through CallDurationBucket. It logs
     * that label to Flurry under a key chosen by answered, and also logs a Firebase event named
     * after the bucket with an answer or hangup suffix. answered must still hold this call's value
     * when this runs.
     */
    private void logRingingTime(long currentTime, long ringStartTime){
        String bucket = CallDurationBucket.getDurationBucket(currentTime, ringStartTime);
        HashMap<String, String> map = new HashMap<>();
            if(answered){
                map.put("answer_calls_time", bucket);
                FirebaseAnalytics.getInstance(OverLayActivity.this).logEvent(bucket + "—answer" , null);
            }else{
                map.put("hangup_calls_time", bucket);
                FirebaseAnalytics.getInstance(OverLayActivity.this).logEvent(bucket + "-hangup" , null);
            }
            FlurryAgent.logEvent("time_for_ringing", map);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        HashMap<String, String> map = new HashMap<>(); //创建map对象
        map.put("open_position", "incoming_call"); //用put方式将参数顺序传入map中
        FlurryAgent.logEvent("open_position", map); //将事件传入flurry进行统计
        voiceButton = this.findViewById(R.id.voice);
        voiceButton.setOnClickListener(this);
        TextView phoneNumTextView = findViewById(R.id.overlay_caller_number);
        // An empty or missing number leaves the layout's default text in place.
        if (!TextUtils.isEmpty(callerNumber)) {
            phoneNumTextView.setText(callerNumber);
        }
        TextView phoneNameTextView = findViewById(R.id.overlay_caller_name);
        String nameStr;
        // The displayed name is chosen in order: the name from the Intent, then a contacts lookup,
        // then the literal Unknown contact. A name found by the lookup is also stored back into
        // callerName.
        if (!TextUtils.isEmpty(callerName)) {
            nameStr = callerName;
        }else {
            String contactName = getContactName(this, callerNumber);
            if(contactName == null || contactName.equals("")) {
                nameStr = "Unknown contact";
            }else {
                nameStr = contactName;
                callerName = contactName;
            }
        }
        phoneNameTextView.setText(nameStr);
        ImageView avatarView = findViewById(R.id.overlay_caller_avatar);
        // A photo passed in the Intent takes precedence; otherwise AvatarUtils fills the view.
        if (callerPhoto != null) {
            avatarView.setImageBitmap(callerPhoto);
        }else {
            AvatarUtils.loadAvatar(this, avatarView);
        }

    }

    @Override
    public WeakHolder getPresenter() {
        return new WeakHolder();
    }
    @Override
    public void finish() {
        releaseExoPlayer();
        super.finish();
    }
    @Override
    public void onClick(View v) {
        String id;
        switch (v.getId()) {
            case R.id.overlay_refuse:
                // userHangUp lets the end-call broadcast separate a rejection from this screen
                // from any other call end.
                userHangUp = true;
                try {
                    // A failure while muting is ignored, so the call is still ended.
                    if(player != null){
                        player.setVolume(0.0f);
                    }
                }catch (Exception e){}
                FirebaseAnalytics.getInstance(OverLayActivity.this).logEvent("call_hangup_new" , null);
                PhoneCallHelper.endCall(this);
                moveTaskToBack(true);
                id = "end_call";
                logCallAnswering("hang_up");
                break;
            case R.id.overlay_answer:
                PhoneCallHelper.answerCall(this);
                moveTaskToBack(true);
                id = "answer_call";
                logCallAnswering("answer");
                break;
            case R.id.voice:
                id = "voice";
                break;
            default:
                return;
        }
        ClickLogger.log(id, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call state is read before super.onCreate. If the phone is no longer ringing,
        // shouldStay is already false and onResume finishes the screen. A null TelephonyManager
        // leaves shouldStay true.
        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getCallState()!=TelephonyManager.CALL_STATE_RINGING){
            shouldStay = false;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Clears shouldStay and releases the player; if finish already released it, player is null
        // and nothing happens. The receiver is unregistered only if it was registered, the flag is
        // reset first, and any error is ignored. Finally it requests the call_result_ad_request ad
        // every time.
        super.onDestroy();
        Log.i("appdbg","OverlayActivity onDestroy");
        shouldStay = false;
        releaseExoPlayer();
        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                LocalBroadcastManager.getInstance(this).unregisterReceiver(callStateReceiver);
            }
        }catch (Throwable e){}
        AdManager.getInstance(OverLayActivity.this).loadAd("call_result_ad_request", null);
    }

    @Override
    protected void onPause() {
        // Leaving the screen mutes the video without stopping it, so playback keeps looping
        // silently.
        super.onPause();
        try {
            if(player !=null){
                player.setVolume(0.0f);
            }
        }  catch (Exception e) {
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // shouldStay is only turned false in onCreate before this point, so a screen opened when
        // the phone was not ringing closes as soon as it resumes.
        if(!shouldStay){
            finish();
        }
    }
    @Override
    protected void initViews() {
        Log.i("appdbg",  "OverLayActivity initView getCurProcessName" + ProcessNameHelper.getProcessName(this));
        // The caller details come from the phoneNum, phoneName, phonePhoto and preRingPercent
        // extras. Any of them may be absent, which leaves null, or 1.0 for the percent.
        Intent intent = getIntent();
        intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        callerNumber = intent.getStringExtra("phoneNum");
        callerName = intent.getStringExtra("phoneName");
        callerPhoto = intent.getParcelableExtra("phonePhoto");
        preRingPercent =  intent.getFloatExtra("preRingPercent", 1.0f);

        // The receiver is registered at most once per instance; onDestroy uses the same flag to
        // unregister it.
        if(!receiverRegistered){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_END_CALL");
            intentFilter.addAction("ACTION_OFFHOOK_CALL");
            receiverRegistered = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(callStateReceiver, intentFilter);
        }

        videoView = this.findViewById(R.id.video_view);
        // Builds a player for the theme video at BaseApplication's applying URI path, with
        // adaptive track selection and no on-screen controls. The use_video_voice preference sets
        // full volume when on and mutes the video otherwise. An exception here is only logged, and
        // the answer and refuse buttons below are still set up.
        try {
            Uri applyingVideoUri = Uri.parse(BaseApplication.getApplyingUriPath());
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            AdaptiveTrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(this, trackSelectionFactory);
            player = new ExoPlayer.Builder(this.getApplicationContext()).setTrackSelector(trackSelector).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "BaseApplication"), bandwidthMeter);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(applyingVideoUri));
            player.setPlayWhenReady(true);
            // REPEAT_MODE_ALL loops the video for as long as it rings.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            videoView.setUseController(false);

            boolean useVideoVoice  = PrefUtils.getBoolean(this,"use_video_voice",false);
            Log.i("appdbg","use_video_voice:"+useVideoVoice);
            if(useVideoVoice) {
                Log.i("appdbg", "getRingVolumn result preRingPercent:" + preRingPercent);
                player.setVolume(1.0f);
            }else{
                player.setVolume(0.0f);
            }
            // The video plays on the alarm stream.
            player.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_ALARM).build(), false);
            // setPlayWhenReady was set earlier, so playback starts as soon as prepare finishes
            // loading the source.
            player.setMediaSource(mediaSource);
            player.prepare();
            videoView.setPlayer(player);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            // ZOOM fills the view by cropping the video instead of letterboxing it.
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        }catch (Exception e){
            Log.i("appdbg","OverLayActivity videoView e:"+e);
            e.printStackTrace();
        }


        answerButton = this.findViewById(R.id.overlay_answer);
        // Only the answer button gets the shake animation.
        answerButton.startAnimation(ShakeAnimation.createShake(true));
        answerButton.setOnClickListener(this);
        refuseButton = findViewById(R.id.overlay_refuse);
        refuseButton.setOnClickListener(this);

        // Ring timing starts here, after the player is built, and ends when the end-call broadcast
        // arrives.
        ringStartTime = System.currentTimeMillis();
        markInCall();

        // Here the ad is requested only when AdManager says the call-result ad should show,
        // whereas onDestroy requests it without that check.
        if(AdManager.getInstance(OverLayActivity.this).shouldShowCallResultAd(OverLayActivity.this)){
           AdManager.getInstance(OverLayActivity.this).loadAd("call_result_ad_request", null);
        }
        // First-use status chooses which pair of Firebase events is logged, the new one or the old
        // one.
        boolean isNew = AdManager.getInstance(this).isFirstUse(this);
        if(isNew){
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("call_new",null);
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("call_theme_show_new" , null);
        }else{
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("call_old",null);
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("call_theme_show_old" , null);
        }

    }
    private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // On off-hook it records answered and the time, logs events, and moves the task
                // behind others. The screen stays alive until the end broadcast arrives.
                case "ACTION_OFFHOOK_CALL":
                    FirebaseAnalytics.getInstance(context).logEvent("call_answer_new" , null);
                    answered = true;
                    callOffHookTime = System.currentTimeMillis();
                    FirebaseAnalytics.getInstance(context).logEvent("call_hangup" , null);
                    FirebaseAnalytics.getInstance(context).logEvent("call_activation" , null);
                    OverLayActivity.this.moveTaskToBack(true);
                    break;
                // On end it records the end time, logs the ringing-time bucket, and finishes the
                // activity; finish also releases the player.
                case "ACTION_END_CALL":
                    if(userHangUp){
                        FirebaseAnalytics.getInstance(context).logEvent("call_hangup_new" , null);
                    }
                    callEndTime = System.currentTimeMillis();
                    FirebaseAnalytics.getInstance(context).logEvent("call_answer" , null);
                    FirebaseAnalytics.getInstance(context).logEvent("call_activation" , null);
                    logRingingTime(callEndTime,ringStartTime);
                    // answered is reset only after logRingingTime, so an answered call is logged
                    // under the answer bucket.
                    answered = false;
                    OverLayActivity.this.finish();
                    break;
            }
        }
    };
    @Override
    protected int getLayoutId() {
        // The window flags are set before the layout id is returned. They make the screen full
        // screen, let it show over the lock screen and dismiss the keyguard, and turn the display
        // on and keep it on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        return R.layout.activity_overlay;
    }
    /**
     * Detaches the view first, then stops and releases the player and nulls the field, so later
     * calls from finish or onDestroy do nothing. Exceptions are logged, not thrown.
     */
    public void releaseExoPlayer() {
        try {
            if (videoView != null) {
                videoView.setPlayer(null);
            }
            if (player != null) {
                player.setPlayWhenReady(false);
                player.setVolume(0.0f);
                player.stop();
                player.release();
                player = null;
            }
        }catch (Exception e){
            Log.i("appdbg","OverlayActivity releaseExoPlayer"+e);
        }
    }

}
