package com.garrania.outreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.common.LocalPreference;
import com.garrania.personinfo.AccountSecurityActivity;
import com.garrania.personinfo.SmptSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The mail account the promotions are sent from: SETUP → account security → SMTP settings; a malformed address is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutreachSmtpSettingsJobTest extends AppTestBase {

	@Test
	public void theMailAccountIsSavedAndAMalformedAddressRefused() throws Exception {
		com.google.gson.JsonArray tabs = new com.google.gson.JsonArray();
		tabs.add(5);
		tabs.add(2);
		backend.seed.getAsJsonObject("company").add("tabbars", tabs);
		ChatNewActivity main = logIn("alice", "alice123");
		click(find(main, main.getString(R.string.the_setup)));
		waitFor("the account security row", () -> scrollTo(main, main.getString(R.string.Security_Account)) != null);
		click(scrollTo(main, main.getString(R.string.Security_Account)));
		AccountSecurityActivity security = follow(main, AccountSecurityActivity.class);
		click(scrollTo(security, security.getString(R.string.str_set_smtp)));
		SmptSetActivity smtp = follow(security, SmptSetActivity.class);
		EditText pwd = smtp.findViewById(R.id.et_email_pwd);
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
		OutreachTestSupport.screen(smtp.getWindow().getDecorView(), "SmptSetActivity");

		((EditText) smtp.findViewById(R.id.et_email_name)).setText("shop-at-garrania.test");
		pwd.setText("secret");
		((EditText) smtp.findViewById(R.id.et_email_server)).setText("smtp.garrania.test");
		((EditText) smtp.findViewById(R.id.et_email_port)).setText("587");
		click(find(smtp, smtp.getString(R.string.Save)));
		assertEquals(smtp.getString(R.string.Please_enter_a_valid_email_format), ShadowToast.getTextOfLatestToast());
		LocalPreference saved = LocalPreference.getInstance(smtp);
		assertTrue(saved.getString(LocalPreference.EMAIL_ADDRESS) == null || saved.getString(LocalPreference.EMAIL_ADDRESS).isEmpty());

		((EditText) smtp.findViewById(R.id.et_email_name)).setText("shop@garrania.test");
		click(find(smtp, smtp.getString(R.string.Save)));
		assertEquals("shop@garrania.test", saved.getString(LocalPreference.EMAIL_ADDRESS));
		assertEquals("secret", saved.getString(LocalPreference.EMAIL_PWD));
		assertEquals("smtp.garrania.test", saved.getString(LocalPreference.EMAIL_SERVER));
		assertEquals("587", saved.getString(LocalPreference.EMAIL_PORT));
	}
}
