/*
 * Silences the ringer while keeping an audible alert on the alarm stream. mute() takes audio
 * focus, saves the mode and the ring and alarm volumes, and turns on in-communication mode with
 * the speakerphone. It then copies a scaled ring level onto the alarm stream and sets the ring
 * volume to 0. restore() gives up focus and writes back the saved mode and volumes, so it relies
 * on mute() having run first. Called before mute(), it writes volume 0 and mode -1.
 */
package app.callscreen.util;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class AudioMuter {
    private static AudioMuter instance;
    private AudioFocusRequest focusRequest;
    /**
     * Focus changes are ignored; the listener only identifies this focus holder when focus is
     * requested and abandoned.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private final Context appContext;
    private AudioManager audioManager;
    /**
     * Mode and volumes captured by mute() and written back by restore(). The -1 start value equals
     * AudioManager.MODE_CURRENT.
     */
    private int savedRingVolume = 0;
    private int savedAlarmVolume = 0;
    private int savedMode = -1;

    /**
     * Creates the shared instance lazily and fetches the AudioManager again if it is missing. Only
     * the application context of the first caller is kept.
     */
    public static AudioMuter getInstance(Context context) {
        if (instance == null) {
            instance = new AudioMuter(context.getApplicationContext());
        }
        if (instance.audioManager == null) {
            instance.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return instance;
    }

    private AudioMuter(Context context) {
        this.appContext = context;
        this.audioManager = (AudioManager) this.appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void restore() {
        try {
            if (this.audioManager != null) {
                // API 26 and later abandon the stored AudioFocusRequest and clear it, while older
                // versions abandon by listener, matching how mute() requested focus.
                if (Build.VERSION.SDK_INT >= 26) {
                    if (this.focusRequest != null) {
                        this.audioManager.abandonAudioFocusRequest(this.focusRequest);
                        this.focusRequest = null;
                    }
                } else {
                    this.audioManager.abandonAudioFocus(this.focusListener);
                }
                this.audioManager.setSpeakerphoneOn(false);
                this.audioManager.setMode(this.savedMode);
                this.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, this.savedAlarmVolume, 0);
                this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.savedRingVolume, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the fraction of the alarm stream's maximum that was applied. Example: ring 4 of 8
     * gives 0.5, scaled to 0.85*0.5+0.15 = 0.575, so with an alarm maximum of 7 the alarm becomes
     * (int)4.025 = 4. If reading the ring stream fails, it returns 1.0 and changes no volumes. If
     * the alarm step fails, it returns the raw ring fraction, after the mode and speakerphone have
     * already changed.
     */
    public float mute() {
        float result = 1.0f;
        float preRingPercent;
        try {
            if (this.audioManager == null) {
                return result;
            }
            if (Build.VERSION.SDK_INT >= 26) {
                this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this.focusListener).build();
                this.audioManager.requestAudioFocus(this.focusRequest);
            } else {
                this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            // The mode has to be saved before setMode overwrites it, or restore() cannot return to
            // it.
            this.savedMode = this.audioManager.getMode();
            this.audioManager.setSpeakerphoneOn(true);
            this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            this.savedRingVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int mMaxRingVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            preRingPercent = ((float) this.savedRingVolume) / (((float) mMaxRingVolume) * 1.0f);
        } catch (Exception e) {
            return result;
        }
        int alarmVolume;
        try {
            Log.i("tracer", "mRingVolume:" + this.savedRingVolume + " preRingPercent:" + preRingPercent);
            this.savedAlarmVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            int mMaxAlarmVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            float preAlarmPercent = ((float) this.savedAlarmVolume) / (((float) mMaxAlarmVolume) * 1.0f);
            Log.i("tracer", "mAlarmVolume:" + this.savedAlarmVolume + " preAlarmPercent:" + preAlarmPercent);
            // A silent ringer maps to alarm volume 0. Any other level is lifted by 0.15, so low
            // ring levels still give a nonzero alarm, and a scaled value of 1.0 or more keeps the
            // start value of 1.0.
            if (preRingPercent <= 0.0f) {
                result = 0.0f;
            } else {
                float scaledPercent = (0.85f * preRingPercent) + 0.15f;
                if (!(scaledPercent >= 1.0d)) {
                    result = scaledPercent;
                }
            }
            // A non-positive alarm maximum is treated as 1, so the product still has a base.
            alarmVolume = (int) (((float) (mMaxAlarmVolume <= 0 ? 1 : mMaxAlarmVolume)) * result);
        } catch (Exception e) {
            return preRingPercent;
        }
        try {
            // The ring drops to 0 only after the alarm has taken over the level. Failures here are
            // swallowed and the computed result is still returned.
            this.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
            Log.i("tracer", "把闹钟音量设置为铃声音量:" + alarmVolume);
            this.audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        } catch (Exception e) {
        }
        return result;
    }
}
