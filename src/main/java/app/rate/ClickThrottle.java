/*
 * Drops a repeat click on the same id that comes within 800 ms of the previous click. Every call,
 * accepted or not, restarts the window, and this static state is shared by all callers.
 */
package app.rate;

public class ClickThrottle {

    private static int lastClickId;
    private static long lastClickTime = 0;

    public static boolean isValidClick(int id) {
        long now = System.currentTimeMillis();
        boolean valid = id != lastClickId || (now - lastClickTime) > 800;
        lastClickId = id;
        lastClickTime = now;
        return valid;
    }
}
