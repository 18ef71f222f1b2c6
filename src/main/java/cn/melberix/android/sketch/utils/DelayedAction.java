package cn.melberix.android.sketch.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls back once, on a timer thread, when the delay given to start has passed; start again
 * restarts the wait, cancel drops it. The first argument is the timer's checking period in ms.
 */
public class DelayedAction {
    public interface Callback {
        void onTimeUp();
    }

    private final long period;
    private final Callback callback;
    private Timer timer;

    public DelayedAction(long period, Callback callback) {
        this.period = Math.max(1L, period);
        this.callback = callback;
    }

    public synchronized void start(long delay) {
        cancel();
        final long due = System.currentTimeMillis() + delay;
        final Timer t = new Timer("delayed-action", true);
        timer = t;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() >= due) {
                    cancel();
                    t.cancel();
                    synchronized (DelayedAction.this) {
                        if (timer == t) {
                            timer = null;
                        }
                    }
                    callback.onTimeUp();
                }
            }
        }, Math.min(delay, period), period);
    }

    public synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
