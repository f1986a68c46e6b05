package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.personinfo.AccountSecurityActivity;
import com.garrania.personinfo.EditEmailActivity;
import com.garrania.personinfo.EditMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SETUP > account and security: a new e-mail, a new phone number, each confirmed with its code. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest extends AccountTestSupport {

	@Test
	public void aNewEmailIsConfirmedWithItsCode() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Security_Account));
		AccountSecurityActivity security = follow(main, AccountSecurityActivity.class);

		click(find(security, security.getString(R.string.Email)));
		EditEmailActivity edit = follow(security, EditEmailActivity.class);
		((EditText) edit.findViewById(R.id.mobile_num)).setText("alice.chen@demo.example");
		click(find(edit, edit.getString(R.string.tap_get_code)));
		String code = sentCode("alice.chen@demo.example");
		// the code's answer reached the screen: the address is locked
		waitFor("the address locked", () -> !edit.findViewById(R.id.mobile_num).isFocusable());
		((EditText) edit.findViewById(R.id.text_code)).setText(code.equals("111111") ? "222222" : "111111");
		click(find(edit, edit.getString(R.string.lbl_submit)));
		waitForToast("Wrong verification code");
		assertEquals("alice@demo.example", user("id_user", "101").get("email").getAsString());

		((EditText) edit.findViewById(R.id.text_code)).setText(code);
		click(find(edit, edit.getString(R.string.lbl_submit)));
		waitFor("the new e-mail", () -> "alice.chen@demo.example".equals(user("id_user", "101").get("email").getAsString()));
		waitFor("the editor to close", edit::isFinishing);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aNewPhoneNumberIsConfirmedWithItsCodeAndShown() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Security_Account));
		AccountSecurityActivity security = follow(main, AccountSecurityActivity.class);

		click(find(security, security.getString(R.string.Phone_number)));
		EditMobileActivity edit = follow(security, EditMobileActivity.class);
		((EditText) edit.findViewById(R.id.mobile_num)).setText("13900000011");
		click(find(edit, edit.getString(R.string.tap_get_code)));
		String code = sentCode("13900000011");
		// the code's answer reached the screen: the number is locked
		waitFor("the number locked", () -> !edit.findViewById(R.id.mobile_num).isFocusable());
		((EditText) edit.findViewById(R.id.text_code)).setText(code);
		screen(edit.getWindow().getDecorView(), "EditMobileActivity");
		click(find(edit, edit.getString(R.string.lbl_confirm)));
		waitFor("the editor to close", edit::isFinishing);
		assertEquals("13900000011", user("id_user", "101").get("mobile").getAsString());
		shadowOf(security).receiveResult(new Intent(security, EditMobileActivity.class), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertNotNull(find(security, "13900000011"));
	}
}
