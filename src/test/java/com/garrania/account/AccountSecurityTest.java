package com.garrania.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.personinfo.AccountSecurityActivity;
import com.garrania.personinfo.EditEmailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SETUP > account and security: a new e-mail confirmed with its code. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends AccountTestSupport {

	@Test
	public void aNewEmailIsConfirmedWithItsCode() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Security_Account));
		AccountSecurityActivity security = follow(main, AccountSecurityActivity.class);

		security.findViewById(R.id.ll_email).performClick();
		EditEmailActivity edit = follow(security, EditEmailActivity.class);
		((EditText) edit.findViewById(R.id.mobile_num)).setText("alice.chen@demo.example");
		edit.findViewById(R.id.text_ver).performClick();
		String code = sentCode("alice.chen@demo.example");
		((EditText) edit.findViewById(R.id.text_code)).setText(code.equals("111111") ? "222222" : "111111");
		edit.findViewById(R.id.new_reg).performClick();
		waitForToast("Wrong verification code");
		assertEquals("alice@demo.example", user("id_user", "101").get("email").getAsString());

		((EditText) edit.findViewById(R.id.text_code)).setText(code);
		edit.findViewById(R.id.new_reg).performClick();
		waitFor("the new e-mail", () -> "alice.chen@demo.example".equals(user("id_user", "101").get("email").getAsString()));
		waitFor("the editor to close", edit::isFinishing);
	}
}
