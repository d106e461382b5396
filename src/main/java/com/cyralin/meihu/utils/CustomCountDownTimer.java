/*
 * Counts down on the main thread. start() sets an end time on the elapsed-realtime clock and posts
 * one runnable, which reports the time left and reposts itself until that time passes, then calls
 * onFinish. cancel() and each new start() remove any pending post, so a restart replaces the
 * earlier cycle.
 */
package com.cyralin.meihu.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start() 后立即回调一次 onTick，之后每 interval 回调一次，到时回调 onFinish；在主线程回调
 */
public abstract class CustomCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private boolean mCancelled;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
            } else {
                onTick(millisLeft);
                // The delay is capped by the time left: with a 1000 ms interval and 300 ms left,
                // the next run comes after 300 ms and finishes.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public final synchronized CustomCountDownTimer start() {
        mCancelled = false;
        mHandler.removeCallbacks(mTick);
        if (mMillisInFuture <= 0) {
            // A zero or negative duration finishes at once, on the caller's thread, with no
            // onTick.
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
