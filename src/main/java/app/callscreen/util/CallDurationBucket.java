/*
 * Turns a call's start and end times in milliseconds into a five-second label for durations up to
 * a minute, with anything longer labelled 60+.
 */
package app.callscreen.util;

public class CallDurationBucket {

    public static String getDurationBucket(long endTime, long startTime) {
        // Integer division drops the fraction: 10999 ms gives 10 s and 5~10s, while 11000 ms gives
        // 11 s and 10~15s.
        long durationInSeconds = (endTime - startTime) / 1000;
        // Each bucket includes its upper bound, so exactly 5 s is 0~5s; a negative span, with end
        // before start, also lands here.
        if (durationInSeconds <= 5) {
            return "0~5s";
        } else if (durationInSeconds > 5 && durationInSeconds <= 10) {
            return "5~10s";
        } else if (durationInSeconds > 10 && durationInSeconds <= 15) {
            return "10~15s";
        } else if (durationInSeconds > 15 && durationInSeconds <= 20) {
            return "15~20s";
        } else if (durationInSeconds > 20 && durationInSeconds <= 25) {
            return "20~25s";
        } else if (durationInSeconds > 25 && durationInSeconds <= 30) {
            return "25~30s";
        } else if (durationInSeconds > 30 && durationInSeconds <= 35) {
            return "30~35s";
        } else if (durationInSeconds > 35 && durationInSeconds <= 40) {
            return "35~40s";
        } else if (durationInSeconds > 40 && durationInSeconds <= 45) {
            return "40~45s";
        } else if (durationInSeconds > 45 && durationInSeconds <= 50) {
            return "45~50s";
        } else if (durationInSeconds > 50 && durationInSeconds <= 55) {
            return "50~55s";
        }else if (durationInSeconds > 55 && durationInSeconds <= 60) {
            return "55~60s";
        }else {
            return "60+";
        }
    }
}
