package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrania.LoginActivity;
import com.garrania.WelcomeActivity;
import com.google.gson.JsonObject;
import com.log.CrashHandler;
import com.log.CrashLogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** A crash is written to the crash-log folder; the next start uploads it and deletes what the server kept. */
@RunWith(RobolectricTestRunner.class)
public class AccountCrashLogTest extends AccountTestSupport {

	@Test
	public void aCrashIsLoggedAndUploadedAtTheNextStart() throws Exception {
		// the host ends the crashed process; here that last step does nothing
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("list index gone");
		}, "worker");
		crashing.start();
		crashing.join();
		File[] logs = new File(CrashLogUtil.crashInfoLogPath).listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("CrashLog-"));

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		follow(welcome, LoginActivity.class);
		waitFor("the uploaded log", () -> backend.state("crash_logs").size() == 1);
		JsonObject row = backend.state("crash_logs").get(0).getAsJsonObject();
		assertEquals(logs[0].getName(), row.get("log_name").getAsString());
		assertTrue(row.get("log_content").getAsString().contains("list index gone"));
		waitFor("the accepted log to be deleted", () -> !logs[0].exists());
	}
}
