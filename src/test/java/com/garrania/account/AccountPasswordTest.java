package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.forgetpwd.ForgetPwdActivity;
import com.garrania.personinfo.ChangePwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Retrieving a forgotten password by code, and changing the password from SETUP. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest extends AccountTestSupport {

	private static void enterPasswords(ChangePwdActivity change, String old, String password) {
		((EditText) change.findViewById(R.id.old_pwd)).setText(old);
		((EditText) change.findViewById(R.id.new_pwd)).setText(password);
		((EditText) change.findViewById(R.id.new_pwd2)).setText(password);
		click(find(change, change.getString(R.string.lbl_submit)));
	}

	@Test
	public void forgottenPasswordLogsInByCodeThenANewOneIsSet() throws Exception {
		openLogin();
		// the retrieval screen as the login screen's "forgot password" opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("forgetpwd", "forgetpwd");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
		((EditText) forget.findViewById(R.id.mobile_num)).setText("13800000001");
		click(find(forget, forget.getString(R.string.tap_get_code)));
		((EditText) forget.findViewById(R.id.text_code)).setText(sentCode("13800000001"));
		click(find(forget, forget.getString(R.string.verify)));
		ChangePwdActivity change = follow(forget, ChangePwdActivity.class);
		assertEquals("101", backend.sessions.get(session("SessionId")));
		// the screen asks the server whether a password is set; the title follows the answer
		waitFor("the Set Password title", () -> find(change, change.getString(R.string.Set_Password)) != null);

		enterPasswords(change, "", "alice456");
		follow(change, ChatNewActivity.class);
		assertEquals("alice456", user("id_user", "101").get("password").getAsString());
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void changingThePasswordNeedsTheRightOldOne() throws Exception {
		ChatNewActivity main = logIn("bob", "bob123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Change_Password));
		ChangePwdActivity change = follow(main, ChangePwdActivity.class);

		waitFor("the Change password title", () -> find(change, change.getString(R.string.Change_Password)) != null);
		((EditText) change.findViewById(R.id.old_pwd)).setText("bob123");
		screen(change.getWindow().getDecorView(), "ChangePwdActivity");
		assertTrue(((EditText) change.findViewById(R.id.old_pwd)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		enterPasswords(change, "bob999", "bob45678");
		waitForToast("The old password is wrong");
		assertEquals("bob123", user("id_user", "102").get("password").getAsString());

		enterPasswords(change, "bob123", "bob45678");
		waitFor("the screen to close", change::isFinishing);
		assertEquals("bob45678", user("id_user", "102").get("password").getAsString());
	}
}
