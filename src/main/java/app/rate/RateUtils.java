/*
 * Decides whether the user is new, meaning within one day of a first-open time stored as a
 * millisecond string, and turns that into the "_new" or "_old" analytics suffix. It also stores
 * the latest call and in-app event times.
 */
package app.rate;

import android.content.Context;

import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;

public class RateUtils {

    public static String getVariantSuffix() {
        return isNewUser() ? "_new" : "_old";
    }

    public static void logCallEvent(boolean isCall){
        long time = System.currentTimeMillis();
        if (isCall){
            PrefsStore.putString(BaseApplication.getAppContext(),"callevent",""+time);
        }else{
            PrefsStore.putString(BaseApplication.getAppContext(),"inappevent",""+time);
        }
    }

    public static boolean isNewUser(){
        String time = PrefsStore.getString(BaseApplication.getAppContext(),"first_open");
        // A missing or one-character value counts as a new user.
        if (time == null || time.length() <= 1){
            return true;
        }
        long firstOpen = Long.parseLong(time);
        long now = System.currentTimeMillis();
        long elapsed = now - firstOpen;
        // Example: a first open 25 hours ago gives about 90,000,000 ms elapsed, which is above
        // 86,400,000, so the user is old.
        if (elapsed > 24 * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markFirstOpen(){
        String time = PrefsStore.getString(BaseApplication.getAppContext(),"first_open");
        // Writes only when no value is stored, so the first time saved is kept.
        if (time == null || time.length() <= 1){
            long now = System.currentTimeMillis();
            PrefsStore.putString(BaseApplication.getAppContext(),"first_open", ""+now);
        }
    }
}
