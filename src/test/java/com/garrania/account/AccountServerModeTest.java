package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.backend.Backend;
import com.garrania.common.CommonField;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a server mode on the login screen points the app at that server; the main-server button brings it back. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerModeTest extends AccountTestSupport {

	private static JsonObject mode(String name, String domain) {
		JsonObject m = new JsonObject();
		m.addProperty("modename", name);
		m.addProperty("modetype", "1");
		m.addProperty("domainname", domain);
		return m;
	}

	@Test
	public void aChosenModeIsStoredAndUsedAndTheMainServerComesBack() throws Exception {
		Backend testServer = new Backend();
		try {
			// the app's main server is the stand-in here
			CommonField.ROOT_SERVICE_URL = backend.url();
			backend.state("app_modes").add(mode("Test server", testServer.url()));
			backend.state("app_modes").add(mode("Main server", backend.url()));
			LoginActivity login = openLogin();

			click(find(login, login.getString(R.string.login_server_mode)));
			Dialog modes = ShadowDialog.getLatestDialog();
			ListView list = modes.findViewById(R.id.model_listview);
			waitFor("the two modes", () -> list.getAdapter().getCount() == 2);
			click(find(modes.getWindow().getDecorView(), "*Test server"));
			waitFor("a session on the test server", () -> testServer.sessions.containsKey(session("SessionId")));
			assertEquals(testServer.url(), RuntimeEnvironment.getApplication().getSharedPreferences("sendMsg", Context.MODE_PRIVATE).getString("practice", null));
			assertEquals(View.VISIBLE, login.findViewById(R.id.ll_model_status).getVisibility());
			assertTrue(((TextView) login.findViewById(R.id.tv_model)).getText().toString().endsWith("Test server"));

			click(find(login, login.getString(R.string.doing_model_hk_website)));
			waitFor("a session on the main server", () -> backend.sessions.containsKey(session("SessionId")));
			assertEquals(backend.url(), RuntimeEnvironment.getApplication().getSharedPreferences("sendMsg", Context.MODE_PRIVATE).getString("practice", null));
			assertEquals(View.GONE, login.findViewById(R.id.ll_model_status).getVisibility());
		} finally {
			testServer.stop();
		}
	}
}
