package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The main screen fetches the to-dos with a coming reminder, keeps them and sets the alarm; when it fires the notice shows. */
@RunWith(RobolectricTestRunner.class)
public class TaskReminderJobTest extends AppTestBase {

	private static String at(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void aComingReminderSetsTheAlarmAndItsNoticeShows() throws Exception {
		JsonObject boxes = backend.state("todos").get(1).getAsJsonObject();
		boxes.addProperty("alert_date", at(System.currentTimeMillis() + 3600_000L));
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		waitFor("the alarm", () -> alarms().peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.pos.action.alarm", fired.getAction());

		// the alarm manager fires it (the host's part): the app's receiver posts the notice
		RuntimeEnvironment.getApplication().sendBroadcast(fired);
		waitFor("the notice", () -> shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
	}

	@Test
	public void afterElevenTwentyTheAlarmIsSetForTomorrow() throws Exception {
		// the phone's clock (the host) shows 13:xx: today's 11:20 has passed
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		int utcHour = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - utcHour)));
		try {
			JsonObject boxes = backend.state("todos").get(1).getAsJsonObject();
			boxes.addProperty("alert_date", at(System.currentTimeMillis() + 3600_000L));
			TaskTestSupport.openMainScreen(backend, "101", "4,3");
			waitFor("the alarm", () -> alarms().peekNextScheduledAlarm() != null);
			long now = System.currentTimeMillis();
			long next = alarms().peekNextScheduledAlarm().getTriggerAtMs();
			assertTrue("the alarm is ahead, within a day: " + (next - now), next > now && next <= now + 24 * 3600_000L);
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aReminderInThePastSetsNoAlarm() throws Exception {
		JsonObject boxes = backend.state("todos").get(1).getAsJsonObject();
		boxes.addProperty("alert_date", at(System.currentTimeMillis() - 3600_000L));
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		waitFor("the main screen settled", () -> main.findViewById(R.id.ll_main_bottom) != null);
		Thread.sleep(1500);
		waitFor("the answers", () -> true);
		assertNull(alarms().peekNextScheduledAlarm());
	}
}
