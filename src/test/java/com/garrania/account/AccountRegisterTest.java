package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.personinfo.ChangePwdActivity;
import com.garrania.register.RegisterActivity;
import com.garrania.register.RegisterLoginActivity;
import com.garrania.register.RegisterNewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Registering with a phone number and its code; the new account sets a password and logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest extends AccountTestSupport {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aNewPhoneRegistersAndLogsInWithItsPassword() throws Exception {
		openLogin();
		// the register screen as the profile's e-mail editor opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
				.putExtra("domainString", backend.url() + com.garrania.backend.Backend.ROOT);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		screen(register.getWindow().getDecorView(), "RegisterActivity");
		((EditText) register.findViewById(R.id.mobile_num)).setText("13900000009");
		click(find(register, register.getString(R.string.tap_get_code)));
		((EditText) register.findViewById(R.id.text_code)).setText(sentCode("13900000009"));
		click(find(register, register.getString(R.string.Registration)));
		ChatNewActivity first = follow(register, ChatNewActivity.class);
		JsonObject added = user("mobile", "13900000009");
		assertNotNull(added);
		assertEquals(added.get("id_user").getAsString(), backend.sessions.get(session("SessionId")));

		// the password is set where SETUP's "Change password" row leads (this company's default tabs have no SETUP)
		ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class,
				new Intent(first, ChangePwdActivity.class)).setup().get();
		waitFor("the set-password form", () -> find(change, change.getString(R.string.Set_Password)) != null);
		((EditText) change.findViewById(R.id.new_pwd)).setText("erin2026");
		((EditText) change.findViewById(R.id.new_pwd2)).setText("erin2026");
		click(find(change, change.getString(R.string.lbl_submit)));
		waitFor("the password set", () -> "erin2026".equals(added.get("password").getAsString()));

		// logged out as SETUP's log-out does it, then in again with the password
		AndroidMethod.goToLogin(first, null);
		logIn("13900000009", "erin2026", 5, 2);
		assertEquals(added.get("id_user").getAsString(), backend.sessions.get(session("SessionId")));
	}

	/** The first register screen is laid out with the app's compat views, and Register leads on to registering a number. */
	@Test
	public void theFirstRegisterScreenLeadsToRegisteringANumber() throws Exception {
		RegisterNewActivity first = Robolectric.buildActivity(RegisterNewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterNewActivity.class)).setup().get();
		assertTrue(first.findViewById(R.id.mobile_num) instanceof androidx.appcompat.widget.AppCompatEditText);
		click(find(first, first.getString(R.string.Registration)));
		assertEquals(RegisterLoginActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
	}
}
