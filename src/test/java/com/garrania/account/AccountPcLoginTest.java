package com.garrania.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrania.ChatNewActivity;
import com.garrania.PcLoginActivity;
import com.garrania.R;
import com.garrania.common.CommonField;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A log-in from the web shows on the phone (the push message of type 17), and the phone logs the PC out. */
@RunWith(RobolectricTestRunner.class)
public class AccountPcLoginTest extends AccountTestSupport {

	@Test
	public void aWebLogInShowsOnThePhoneWhichLogsThePcOut() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 4, 2);
		// alice logs in on the web: the server keeps that session and its push service tells the phone
		String pc = backend.newSession();
		backend.sessions.put(pc, "101");
		JsonObject row = new JsonObject();
		row.addProperty("session_id", pc);
		row.addProperty("id_user", "101");
		backend.state("pc_sessions").add(row);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.restartxmpp")
				.putExtra("type", "17").putExtra("action", "1").putExtra("scopeid", CommonField.scopeid)
				.putExtra("userid", "101").putExtra("sender_userid", "0").putExtra("forumnotetypeid", "0")
				.putExtra("docId", "0").putExtra("appid", "0").putExtra("ismuted", "0").putExtra("badge", "0"));
		PcLoginActivity pcScreen = follow(main, PcLoginActivity.class);
		assertTrue(CommonField.web_login);

		click(find(pcScreen, pcScreen.getString(R.string.lbl_log_out_of_the_computer)));
		waitFor("the PC session to end", () -> !backend.sessions.containsKey(pc));
		waitFor("the PC screen to close", pcScreen::isFinishing);
		assertTrue(backend.sessions.containsKey(session("SessionId")));
		assertFalse(backend.state("pc_sessions").size() > 0);
	}
}
