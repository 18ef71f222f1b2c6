// Stand-in for the com.carlos.cutils repeating timer: calls its listener every interval on the main thread until
// cancelled.
package com.carlos.cutils.timer;

import android.os.Handler;
import android.os.Looper;

public class IntervalTimer {
    public interface OnTickListener {
        void onTick();
    }

    private final long intervalMillis;
    private final OnTickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            listener.onTick();
            if (running) handler.postDelayed(this, intervalMillis);
        }
    };

    public IntervalTimer(long intervalMillis, OnTickListener listener) {
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(tick, intervalMillis);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
