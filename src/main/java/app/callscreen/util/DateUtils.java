/*
 * Parses both strings with the yyyy-MM-dd pattern and compares the resulting instants, so strings
 * naming the same calendar day return true. An unparseable string leaves its Date null, and the
 * comparison then throws NullPointerException.
 */
package app.callscreen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static boolean isSameDay(String firstDateStr, String secondDateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date firstDate = null;
        Date secondDate = null;
        try {
            firstDate = dateFormat.parse(firstDateStr);
            secondDate = dateFormat.parse(secondDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return firstDate.getTime() == secondDate.getTime();
    }
}
