package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.personinfo.AccountSecurityActivity;
import com.garrania.register.CancelAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Cancelling the account from SETUP's account and security: logged out, and refused at the next log-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountCancelTest extends AccountTestSupport {

	@Test
	public void aCancelledAccountIsLoggedOutAndRefusedAtLogIn() throws Exception {
		ChatNewActivity main = logIn("carol", "carol123", 5, 2);
		String sid = session("SessionId");
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Security_Account));
		AccountSecurityActivity security = follow(main, AccountSecurityActivity.class);
		click(find(security, security.getString(R.string.cancel_account)));
		CancelAccountActivity step1 = follow(security, CancelAccountActivity.class);
		tapShown(step1, R.id.cb_agree);
		click(find(step1, step1.getString(R.string.cancel_account_next)));
		CancelAccountActivity step2 = follow(step1, CancelAccountActivity.class);
		tapShown(step2, R.id.cb_agree);
		click(find(step2, step2.getString(R.string.action_ok)));
		confirmDialog();
		LoginActivity login = follow(step2, LoginActivity.class);
		waitForToast("Your account has been cancelled");
		assertTrue(user("id_user", "103").get("cancelled").getAsBoolean());
		assertFalse(backend.sessions.containsKey(sid));

		waitFor("an anonymous session", () -> session("SessionId") != null && backend.sessions.containsKey(session("SessionId")));
		((EditText) login.findViewById(R.id.login_username)).setText("carol");
		((EditText) login.findViewById(R.id.login_pwd)).setText("carol123");
		tick(login.getWindow().getDecorView());
		click(find(login, login.getString(R.string.Login)));
		waitForDialogText("This account has been cancelled");
		assertEquals("", backend.sessions.get(session("SessionId")));
	}
}
