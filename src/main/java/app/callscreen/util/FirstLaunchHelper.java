/*
 * Stores the first launch time in preferences and answers whether the app is still within its
 * first day since then.
 */
package app.callscreen.util;

public class FirstLaunchHelper {

    /**
     * True only in the process where markFirstOpen stored the time; the flag is not persisted.
     */
    private static boolean firstOpen;

    /**
     * @return _new or _old
     */

    public static String getVersionSuffix() {

        return isWithinFirstDay() ? "_new" : "_old";
    }


    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static boolean isWithinFirstDay() {
        String time = PrefUtils.getString("first_open");
        if (time == null || time.length() <= 1) {
            return true;
        }
        long diff = System.currentTimeMillis() - Long.parseLong(time);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; a stored value that isn't a number makes parseLong
        // throw.
        if (diff > 24 * 60 * 60 * 1000) {
            return false;
        } else {
            return true;
        }
    }

    public static void markFirstOpen() {
        String time = PrefUtils.getString("first_open");

        if (time == null || time.length() <= 1) {
            String now = "" + System.currentTimeMillis();
            PrefUtils.putString("first_open", now);
            firstOpen = true;

        }
    }
}
