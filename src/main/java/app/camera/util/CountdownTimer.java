/*
 * Runs a countdown that calls onTick at a fixed interval and onFinish once time is up, driven by
 * messages a Handler posts to itself. start fixes an absolute stop time on the elapsed-realtime
 * clock and posts the first message; each message works out the time left from that stop time and
 * posts the next, so lateness does not add up. cancel sets a flag and drops the pending message,
 * and since both it and the handler lock the timer, a message already in flight sees the flag and
 * stops.
 */
package app.camera.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer
{
    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countdownInterval;

    /**
     * SystemClock.elapsedRealtime() value at which the timer will stop
     */
    private long stopTimeMillis;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean cancelled = false;

    private final long millisInFuture;

	/**
	 * Created with no Looper, so it posts to the thread that constructs the timer, and onTick and
	 * onFinish run there.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // less than one interval left: tick, then wait until done
                    onTick(millisLeft);
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
 
                    // With a 1000 ms interval, if onTick took 1300 ms, delay is 1000 - 1300 =
                    // -300; the loop below raises it to 700, so the next tick lands on the
                    // following interval boundary.
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
 
                    // skip ticks that onTick took too long for
                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };


    public CountdownTimer(long millisInFuture, long countDownInterval)
    {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countDownInterval;
    }
 
    public final synchronized void cancel()
    {
        cancelled = true;
        handler.removeMessages(1);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();


    public final synchronized CountdownTimer start()
    {
        cancelled = false;

        // A zero or negative length calls onFinish at once, on the caller's thread, with no tick.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
 
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;

        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }
}
