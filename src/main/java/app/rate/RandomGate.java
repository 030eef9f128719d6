/*
 * Rolls a uniform integer from 1 to max and succeeds when it is at most the numeric rate; a
 * non-numeric rate always fails.
 */
package app.rate;

import java.util.Random;

public class RandomGate {
    public static Boolean rollPercentage(int max, String successRate) {
        if (!isNumeric(successRate)) {
            return false;
        }
        // Example: with max 100 and rate "30", rolls 1 to 30 pass. max must be positive or nextInt
        // throws.
        int result = new Random().nextInt(max) + 1;
        return result <= Integer.parseInt(successRate);
    }

    public static boolean isNumeric(String str) {
        return str != null && str.matches("^\\d+$");
    }
}
