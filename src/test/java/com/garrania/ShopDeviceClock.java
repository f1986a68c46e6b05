package com.garrania;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.time.Duration;

/**
 * The device's clock for screens that sleep on their own threads (the store's banner advances every
 * 3 s with SystemClock.sleep): off the main thread it sleeps for real, as on a device, instead of
 * Robolectric jumping the clock, which makes such a loop spin.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShopDeviceClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.advanceBy(Duration.ofMillis(millis));
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
