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
		security.findViewById(R.id.ll_cancel_account).performClick();
		CancelAccountActivity step1 = follow(security, CancelAccountActivity.class);
		step1.findViewById(R.id.cb_agree).performClick();
		step1.findViewById(R.id.btn_step).performClick();
		CancelAccountActivity step2 = follow(step1, CancelAccountActivity.class);
		step2.findViewById(R.id.cb_agree).performClick();
		step2.findViewById(R.id.btn_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
		LoginActivity login = follow(step2, LoginActivity.class);
		waitForToast("Your account has been cancelled");
		assertTrue(user("id_user", "103").get("cancelled").getAsBoolean());
		assertFalse(backend.sessions.containsKey(sid));

		waitFor("an anonymous session", () -> session("SessionId") != null && backend.sessions.containsKey(session("SessionId")));
		((EditText) login.findViewById(R.id.login_username)).setText("carol");
		((EditText) login.findViewById(R.id.login_pwd)).setText("carol123");
		((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
		login.findViewById(R.id.btn_login_reg).performClick();
		waitForDialogText("This account has been cancelled");
		assertEquals("", backend.sessions.get(session("SessionId")));
	}
}
