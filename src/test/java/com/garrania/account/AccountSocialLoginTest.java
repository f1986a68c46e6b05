package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.garrania.ChatNewActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.loginfragment.WxFbBindActivity;
import com.garrania.loginfragment.activity.ChooseCountry;
import com.garrania.loginfragment.activity.ChooseCountryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** WeChat and Facebook log-in: the SDK's answer is handed to the app's code, which talks to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSocialLoginTest extends AccountTestSupport {

	private void serviceAccount(String table, String key, String answer, String id) {
		JsonObject row = new JsonObject();
		row.addProperty(key, answer);
		row.addProperty("id", id);
		backend.state(table).add(row);
	}

	/** The shown view with the id in the newest window (a popup's) that has it. */
	private static View popupView(int id) throws Exception {
		Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		List<View> views = ReflectionHelpers.getField(global, "mViews");
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void anUnboundWeChatAccountIsBoundToAPhoneWithItsCode() throws Exception {
		serviceAccount("wx_codes", "code", "wx-auth-7431", "oWX-alice");
		LoginActivity login = openLogin();
		// WeChat's SDK hands the app the code of the user's consent
		login.login_wx("wx-auth-7431");
		WxFbBindActivity bind = follow(login, WxFbBindActivity.class);
		// the bind screen starts on Hong Kong (+852); the user picks China
		click(find(bind, "+852"));
		ChooseCountryActivity choose = follow(bind, ChooseCountryActivity.class);
		ListView countries = choose.findViewById(R.id.countrycode_listview);
		click(scrollTo(countries, "+86"));
		shadowOf(bind).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("+86", ((TextView) bind.findViewById(R.id.countrycode_text)).getText().toString());
		((EditText) bind.findViewById(R.id.mobilenum_edit)).setText("13800000001");
		click(find(bind, bind.getString(R.string.Resend)));
		waitFor("the number's confirmation", () -> find(popupView(R.id.btndialog_sure), bind.getString(R.string.lbl_confirm)) != null);
		click(find(popupView(R.id.btndialog_sure), bind.getString(R.string.lbl_confirm)));
		((EditText) bind.findViewById(R.id.verification_code_text)).setText(sentCode("13800000001"));
		// the server keeps the code before it answers; Login is refused until the answer's status reaches the screen
		waitFor("the code's answer", () -> "31".equals(ReflectionHelpers.getField(bind, "status")));
		click(find(bind, bind.getString(R.string.Login)));
		follow(login, ChatNewActivity.class);
		assertEquals("oWX-alice", user("id_user", "101").get("wx_openid").getAsString());
		assertEquals("101", backend.sessions.get(session("SessionId")));
	}

	@Test
	public void aVolumeKeyDuringTheCountdownLeavesTheCodeToBeAskedAgain() throws Exception {
		serviceAccount("wx_codes", "code", "wx-auth-7431", "oWX-alice");
		LoginActivity login = openLogin();
		login.login_wx("wx-auth-7431");
		WxFbBindActivity bind = follow(login, WxFbBindActivity.class);
		((EditText) bind.findViewById(R.id.mobilenum_edit)).setText("91234567");
		click(find(bind, bind.getString(R.string.Resend)));
		waitFor("the number's confirmation", () -> find(popupView(R.id.btndialog_sure), bind.getString(R.string.lbl_confirm)) != null);
		click(find(popupView(R.id.btndialog_sure), bind.getString(R.string.lbl_confirm)));
		String first = sentCode("91234567");
		// the user turns the sound up while waiting for the SMS; the minute passes without it
		bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		click(find(bind, bind.getString(R.string.Resend)));
		waitFor("the number's confirmation again", () -> find(popupView(R.id.btndialog_sure), bind.getString(R.string.lbl_confirm)) != null);
		click(find(popupView(R.id.btndialog_sure), bind.getString(R.string.lbl_confirm)));
		waitFor("a new code", () -> !first.equals(sentCode("91234567")));
	}

	@Test
	public void aBoundFacebookAccountLogsInWithItsToken() throws Exception {
		serviceAccount("fb_tokens", "token", "EAAB-token-bob", "fb-2002");
		user("id_user", "102").addProperty("fb_user_id", "fb-2002");
		LoginActivity login = openLogin();
		// Facebook's SDK answers the login button with an access token
		Map<Integer, Object> callbacks = ReflectionHelpers.getField(
				ReflectionHelpers.getField(login, "callbackManager"), "callbacks");
		FacebookCallback<LoginResult> callback = ReflectionHelpers.getField(
				callbacks.get(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()), "val$callback");
		AccessToken token = new AccessToken("EAAB-token-bob", "app", "fb-2002", null, null, null, null, new Date(), new Date(), new Date());
		callback.onSuccess(new LoginResult(token, Collections.emptySet(), Collections.emptySet()));
		follow(login, ChatNewActivity.class);
		assertEquals("102", backend.sessions.get(session("SessionId")));
		assertEquals("fb-2002", session("Facebook"));
	}
}
