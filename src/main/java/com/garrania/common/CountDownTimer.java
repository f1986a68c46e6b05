package com.garrania.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down from millisInFuture on the main thread: onTick every countDownInterval (the first
 * at start()), onFinish when the time is up. cancel() stops it; start() runs it again from the top.
 */
public abstract class CountDownTimer {
	private final long millisInFuture;
	private final long countDownInterval;
	private long stopTime;
	private boolean cancelled;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			long left = stopTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				onFinish();
			} else {
				onTick(left);
				handler.postDelayed(this, Math.min(left, countDownInterval));
			}
		}
	};

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public synchronized void cancel() {
		cancelled = true;
		handler.removeCallbacks(tick);
	}

	public synchronized CountDownTimer start() {
		handler.removeCallbacks(tick);
		cancelled = false;
		stopTime = SystemClock.elapsedRealtime() + millisInFuture;
		handler.post(tick);
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
