package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.loginfragment.EmailFragment;
import com.garrania.loginfragment.MobileFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Log-in (or sign-up) with a phone number or an e-mail and the code the server sends to it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccountCodeLoginTest extends AccountTestSupport {

	/** On the mobile tab: number, "get code", confirm the number; answers the code's request. */
	private String askMobileCode(LoginActivity login, String mobile) throws Exception {
		click(find(login, login.getString(R.string.str_member_mobile)));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) tab(login, MobileFragment.class).findViewById(R.id.mobilenum_edit)).setText(mobile);
		click(find(tab(login, MobileFragment.class), login.getString(R.string.tap_get_code)));
		// the number to confirm: title and text above Cancel and OK side by side
		waitForDialogText(mobile);
		com.garrania.StartApp.png("SureCancelDialog", login.getWindow().getDecorView(), ShadowDialog.getLatestDialog().getWindow().getDecorView());
		confirmDialog();
		return sentCode(mobile);
	}

	private void enterMobileCode(LoginActivity login, String code) {
		View tab = tab(login, MobileFragment.class);
		((EditText) tab.findViewById(R.id.verification_code_text)).setText(code);
		tick(tab);
		click(find(tab, login.getString(R.string.Login)));
	}

	@Test
	public void rightSmsCodeLogsInTheNumbersAccount() throws Exception {
		LoginActivity login = openLogin();
		String code = askMobileCode(login, "13800000002");
		// Get code counts down in seconds; one agreement line beside its box
		View tab = tab(login, MobileFragment.class);
		waitFor("the countdown", () -> find(tab.findViewById(R.id.code_layout), login.getString(R.string.second)) != null);
		assertNull(find(tab.findViewById(R.id.code_layout), login.getString(R.string.str_member_mobile)));
		assertNull(find(tab, "《" + login.getString(R.string.use_agreement_privacy) + "》"));
		screen(login.getWindow().getDecorView(), "MobileLoginCountingDown");
		enterMobileCode(login, code);
		ChatNewActivity main = follow(login, ChatNewActivity.class);
		assertEquals("102", backend.sessions.get(session("SessionId")));
		assertEquals("13800000002", session("Username"));
		// the code is used up (the fragment's own second code request may still come after the log-in)
		for (com.google.gson.JsonElement e : backend.state("sms_codes")) {
			assertNotEquals(code, e.getAsJsonObject().get("code").getAsString());
		}
	}

	@Test
	public void aMistypedNumberIsCorrectedOnceTheCountdownRunsOut() throws Exception {
		LoginActivity login = openLogin();
		askMobileCode(login, "13800000020");
		View tab = tab(login, MobileFragment.class);
		// the countdown's minute passes and Resend comes back; the number field takes the finger again
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		waitFor("Resend", () -> find(tab.findViewById(R.id.code_layout), login.getString(R.string.Resend)) != null);
		EditText number = tab.findViewById(R.id.mobilenum_edit);
		click(find(tab, "13800000020"));
		assertTrue(number.isFocused());
		number.setText("13800000002");
		click(find(tab.findViewById(R.id.code_layout), login.getString(R.string.Resend)));
		confirmDialog();
		enterMobileCode(login, sentCode("13800000002"));
		follow(login, ChatNewActivity.class);
		assertEquals("102", backend.sessions.get(session("SessionId")));
	}

	@Test
	public void anUnknownEmailSignsUpWithItsCode() throws Exception {
		int users = backend.users().size();
		LoginActivity login = openLogin();
		click(find(login, login.getString(R.string.Email)));
		shadowOf(Looper.getMainLooper()).idle();
		View tab = tab(login, EmailFragment.class);
		((EditText) tab.findViewById(R.id.email_username)).setText("dave@demo.example");
		screen(login.getWindow().getDecorView(), "EmailFragment");
		click(find(tab, login.getString(R.string.tap_get_code)));
		confirmDialog();
		((EditText) tab.findViewById(R.id.email_codetext)).setText(sentCode("dave@demo.example"));
		tick(tab);
		click(find(tab, login.getString(R.string.Login)));
		follow(login, ChatNewActivity.class);
		JsonObject dave = user("email", "dave@demo.example");
		assertEquals(users + 1, backend.users().size());
		assertEquals(dave.get("id_user").getAsString(), backend.sessions.get(session("SessionId")));
	}

	@Test
	public void wrongAndExpiredSmsCodesShowTheServersMessage() throws Exception {
		LoginActivity login = openLogin();
		String code = askMobileCode(login, "13800000003");
		enterMobileCode(login, code.equals("123456") ? "654321" : "123456");
		waitForDialogText("Wrong verification code");
		assertEquals("", backend.sessions.get(session("SessionId")));

		// ten minutes later the code has expired
		backend.state("sms_codes").get(0).getAsJsonObject().addProperty("expires", System.currentTimeMillis() - 1);
		enterMobileCode(login, code);
		waitForDialogText("The verification code has expired");
		assertEquals("", backend.sessions.get(session("SessionId")));
		assertFalse(login.isFinishing());
	}
}
