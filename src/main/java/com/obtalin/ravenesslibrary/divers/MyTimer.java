package com.obtalin.ravenesslibrary.divers;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

/**
 * Ticks every periodMs on the main thread with the ms elapsed since run().
 */
public class MyTimer {

    public interface OnEvent {
        void tick(int ms);
    }

    private final Handler handler;
    private final int periodMs;
    private final OnEvent onEvent;
    private long start;

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // the next tick is posted first, so stop() or run() from inside tick() wins
            handler.postDelayed(this, periodMs);
            onEvent.tick((int) (SystemClock.uptimeMillis() - start));
        }
    };

    public MyTimer(Context context, int periodMs, OnEvent onEvent) {
        this.handler = new Handler(context.getMainLooper());
        this.periodMs = periodMs;
        this.onEvent = onEvent;
    }

    public void run() {
        stop();
        start = SystemClock.uptimeMillis();
        handler.postDelayed(runnable, periodMs);
    }

    public void stop() {
        handler.removeCallbacks(runnable);
    }
}
