/*
 * Handles the telephony side of the caller screen: looking up a contact by number, answering and
 * ending calls, and checking the permissions and settings these need. Answering and ending pick a
 * path by Android version, from TelecomManager calls to hidden ITelephony methods reached by
 * reflection, with a media session or headset-hook key press as fallbacks. findContactByNumber,
 * answerCall and endCall catch their own exceptions and report failure as null or false.
 */
package app.callscreen.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.content.PermissionChecker;

import com.android.internal.telephony.ITelephony;
import com.eltaria.flash.color.phone.callerscreen.flashlight.application.BaseApplication;
import com.eltaria.flash.color.phone.callerscreen.flashlight.service.MyNotificationListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class PhoneCallHelper {

    /**
     * Order matters: the cursor reads id at 0, number at 1 and name at 2.
     */
    private static final String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};


    /**
     * Takes the first phone row whose stored number contains number as a substring, so an empty
     * string matches the first row with any number. Returns null when no row was read, from a null
     * cursor, no rows or an exception on the query, and an unmatched CallPhoneInfo when rows exist
     * but none match.
     */
    public static CallPhoneInfo findContactByNumber(String number) {
        boolean handled = false;
        CallPhoneInfo contactInfo = new CallPhoneInfo();
        try {
            Cursor cursor = BaseApplication.getAppContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    handled = true;
                    String phoneNum = cursor.getString(1);
                    if (!TextUtils.isEmpty(phoneNum) && phoneNum.contains(number)) {
                        contactInfo.setMatched(true);
                        String contactID = cursor.getString(0);
                        String name = cursor.getString(2);
                        contactInfo.setId(contactID);
                        contactInfo.setName(name);
                        contactInfo.setPhoneNum(phoneNum);
                        // The matched contact's photo is decoded from its Contacts URI, and the
                        // loop then stops.
                        Uri photoUri =
                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactID));
                        InputStream input =
                                ContactsContract.Contacts.openContactPhotoInputStream(BaseApplication.getAppContext().getContentResolver(), photoUri);
                        Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                        contactInfo.setPhoneIcon(contactPhoto);
                        break;
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return handled ? contactInfo : null;
    }

    /**
     * Picks an answering path by SDK level: 26 and up uses TelecomManager for apps targeting 23 or
     * higher, else the media session; 21 to 25 use the media session; 19 and 20 send headset key
     * events; below 19 reflection on ITelephony, with a shell key event as fallback. True means
     * the chosen path ran without throwing, not that a call was picked up.
     */
    public static boolean answerCall(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    acceptRingingCallViaTelecom(context);
                } else {
                    answerViaMediaSession(context);
                }
                result = true;
            } else if (Build.VERSION.SDK_INT < 21) {
                if (Build.VERSION.SDK_INT >= 19) {
                    dispatchHeadsetKeyEvents(context);
                } else {
                    try {
                        // answerRingingCall is gone from newer ITelephony versions, so it is looked up by name.
                        ITelephony.class.getMethod("answerRingingCall").invoke(getTelephonyService());
                    } catch (Exception e) {
                        simulateHeadsetHook();
                    }
                }
                result = true;
            } else {
                answerViaMediaSession(context);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void dispatchHeadsetKeyEvents(Context context) {
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        long eventTime = SystemClock.uptimeMillis();
        // The down and up pair acts as one press of the headset hook.
        KeyEvent buttonDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent buttonUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        if (audioService != null) {
            audioService.dispatchMediaKeyEvent(buttonDown);
            audioService.dispatchMediaKeyEvent(buttonUp);
        }

    }

    /**
     * Starts the input tool to inject the headset hook key; the process is not waited for.
     */
    private static void simulateHeadsetHook() throws IOException {
        String command = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        Runtime.getRuntime().exec(command);
    }


    /**
     * Sends one headset-hook press to the first active session of the telecom package.
     * getActiveSessions checks the given notification listener component, so without that listener
     * enabled it throws SecurityException, which answerCall catches; with no telecom session,
     * nothing is sent.
     */
    @TargetApi(26)
    private static void answerViaMediaSession(Context context) {
        MediaSessionManager sessionManager = (MediaSessionManager) context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (sessionManager != null) {
            Iterator it = sessionManager.getActiveSessions(new ComponentName(context.getApplicationContext(), MyNotificationListenerService.class)).iterator();
            while (it.hasNext()) {
                MediaController controller = (MediaController) it.next();
                if ("com.android.server.telecom".equals(controller.getPackageName())) {
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                    controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                    return;
                }
            }
        }
    }

    /**
     * Any failure, such as a missing method or a refusal wrapped in InvocationTargetException,
     * goes on to answerCall.
     */
    @TargetApi(23)
    private static void acceptRingingCallViaTelecom(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        Class<?> telecomManagerClass = Class.forName("android.telecom.TelecomManager");
        Method method = telecomManagerClass.getMethod("acceptRingingCall");
        method.invoke(telecomManager);
    }


    /** Whether the app may draw over other apps; always so before Android 6. */
    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(BaseApplication.getAppContext());
    }

    /**
     * Unconditionally true.
     */
    public static boolean isCallFeatureAvailable() {
        return true;
    }

    /**
     * Grants are compared to 0, PERMISSION_GRANTED. Contacts count as missing only when the
     * empty-number probe returns null and READ_CONTACTS is denied. On 26 and up ANSWER_PHONE_CALLS
     * is also required.
     */
    public static boolean hasCallPermissions() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 26) {
            if (PermissionChecker.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.READ_PHONE_STATE") != 0) {
                result = false;
            } else if (findContactByNumber("") == null && PermissionChecker.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.READ_CONTACTS") != 0) {
                result = false;
            } else if (PermissionChecker.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.ANSWER_PHONE_CALLS") != 0) {
                result = false;
            }
        } else if (PermissionChecker.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.READ_PHONE_STATE") != 0) {
            result = false;
        } else if (findContactByNumber("") == null && PermissionChecker.checkSelfPermission(BaseApplication.getAppContext(), "android.permission.READ_CONTACTS") != 0) {
            result = false;
        }
        return result;
    }

    /**
     * From 28 on, TelecomManager.endCall runs only with ANSWER_PHONE_CALLS granted, and exceptions
     * leave false silently. Below 28, endCall on the hidden ITelephony is invoked; if that yields
     * false or no interface was found, endCallReflectively tries again. An exception from the
     * first invoke skips the second try.
     */
    @TargetApi(28)
    public static boolean endCall(Context context) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                if (context.checkSelfPermission("android.permission.ANSWER_PHONE_CALLS") == 0) {
                    TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    result = tm.endCall();
                }
            } catch (Exception e) {
            }
        } else {
            try {
                ITelephony telephonyService = getTelephonyInterface(context);
                if (telephonyService != null) {
                    result = (Boolean) ITelephony.class.getMethod("endCall").invoke(telephonyService);
                }
                if (!result) {
                    result = endCallReflectively(context);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gets the phone service binder from the hidden ServiceManager and wraps it as ITelephony;
     * used by answerCall below 19, and reflective failures are thrown on.
     */
    @SuppressLint({"InlinedApi", "PrivateApi"})
    public static ITelephony getTelephonyService() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        IBinder tm = (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", new Class[]{String.class}).invoke(null, new Object[]{"phone"});
        ITelephony telephonyService = ITelephony.Stub.asInterface(tm);
        return telephonyService;
    }

    /**
     * True means only that no exception was thrown, since endCall's own result is dropped.
     */
    private static boolean endCallReflectively(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> classTelephonyManager = Class.forName(telephonyManager.getClass().getName());
        Method methodGetITelephony = classTelephonyManager.getDeclaredMethod("getITelephony");
        methodGetITelephony.setAccessible(true);
        Object telephonyServiceObject = methodGetITelephony.invoke(telephonyManager);
        Class<?> classITelephony = Class.forName(telephonyServiceObject.getClass().getName());
        Method methodEndCall = classITelephony.getDeclaredMethod("endCall");
        methodEndCall.invoke(telephonyServiceObject);
        return true;
    }

    /**
     * Returns the hidden ITelephony, or null after printing one of the listed reflection failures;
     * other runtime exceptions reach endCall's catch.
     */
    private static ITelephony getTelephonyInterface(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> classTelephonyManager = Class.forName(telephonyManager.getClass().getName());
            // getDeclaredMethod finds only methods declared on the exact runtime class, not
            // inherited ones.
            Method methodGetITelephony = classTelephonyManager.getDeclaredMethod("getITelephony");
            methodGetITelephony.setAccessible(true);
            return (ITelephony) methodGetITelephony.invoke(telephonyManager);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The setting lists enabled listeners as flattened component names; any entry containing this
     * package name as a substring counts. Before 21 it returns true.
     */
    public static boolean isNotificationListenerEnabled() {
        if (Build.VERSION.SDK_INT >= 21) {
            String pkgName = BaseApplication.getAppContext().getPackageName();
            String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(), "enabled_notification_listeners");
            return flat != null && flat.contains(pkgName);
        }
        return true;
    }
}
