package com.garrania.outreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.internal.telephony.ISms;
import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.garrania.backend.Backend;
import com.garrania.fragment.CompanyFragment;
import com.garrania.loginfragment.activity.ChooseCountryActivity;
import com.garrania.sendmessage.AutoSendMessageActivity;
import com.garrania.sendmessage.DeskService;
import com.garrania.sendmessage.SendMessageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Method;
import java.time.Duration;

import jakarta.mail.internet.MimeMessage;

/** An enterprise's pending messages: the COMPANY page's bridge opens them; WhatsApp by hand, SMS by the auto-send assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OutreachPendingMessagesJobTest extends AppTestBase {

	private ChatNewActivity main;

	/** Logs alice in with the COMPANY page the login stored, opens the tab, and lets the page ask for the pid's messages. */
	private SendMessageActivity pending(String pid) throws Exception {
		String page = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
		new SessionManager(RuntimeEnvironment.getApplication()).putUrlToSession(page, "firstPage");
		main = openMain(backend, "101");
		click(find(main, main.getString(R.string.str_company)));
		waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null
				&& page.equals(shadowOf(CompanyFragment.video_webview).getLastLoadedUrl()));
		js(CompanyFragment.video_webview, "showQr", "sendMessage", "{\"pid\":\"" + pid + "\"}");
		return follow(main, SendMessageActivity.class);
	}

	/** The main screen of a stored session, with the tabs WORK, CHAT, TODO, COMPANY, SETUP. */
	static ChatNewActivity openMain(Backend backend, String idUser) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "1,2,3,4,5");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", idUser).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	static void js(WebView web, String object, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface(object);
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("no bridge method " + method);
	}

	private JsonObject message(String id) {
		for (JsonElement e : backend.state("unsent_messages")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String result(JsonObject o) {
		return o.has("sendresulttype") ? o.get("sendresulttype").getAsString() : null;
	}

	/** The assistant's screen, opened from the pending list after the SMS-permission prompt, its intervals set to one second. */
	private AutoSendMessageActivity assistant(SendMessageActivity pending) throws Exception {
		// the host: a phone that can send SMS
		Binder binder = new Binder();
		ISms service = new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return binder;
			}
		};
		binder.attachInterface(service, ISms.class.getName());
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		RuntimeEnvironment.getApplication().getSharedPreferences("savetime", 0).edit()
				.putString("download_time", "1").putString("send_msg_time", "1").putString("send_email_time", "1").commit();
		// "Send automatically" is hidden (CommonField.isGoogeModel): the title bar's "more" is the way in
		tapShown(pending, R.id.ll_more);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		click(find(prompt.getWindow().getDecorView(), "确定"));
		AutoSendMessageActivity auto = follow(pending, AutoSendMessageActivity.class);
		// the assistant's foreground service is started from the main screen
		Intent desk = shadowOf(main).getNextStartedService();
		assertEquals(DeskService.class.getName(), desk.getComponent().getClassName());
		((SwitchButton) auto.findViewById(R.id.sb_ios)).setChecked(true);
		return auto;
	}

	@Test
	public void whatsAppByHandAndSmsByTheAssistantEmptyTheQueue() throws Exception {
		SendMessageActivity pending = pending("77");
		TextView one = pending.findViewById(R.id.tv_count_one), two = pending.findViewById(R.id.tv_count_two);
		waitFor("the pending messages", () -> "2".equals(one.getText().toString()) && two.getVisibility() == View.VISIBLE);
		assertEquals("1", two.getText().toString());
		View decor = pending.getWindow().getDecorView();
		waitFor("Dora's row", () -> find(decor, "Dora Ho") != null);
		assertTrue(find(decor, "+85269876543") != null);
		assertNull(find(decor, "Another enterprise's message."));

		// WhatsApp: the app hands the message to the other app and reports the send
		View row = find(decor, "Dora Ho");
		while (row.findViewById(R.id.iv_send_whatsapp) == null) {
			row = (View) row.getParent();
		}
		OutreachTestSupport.screen(decor, "SendMessageActivity");
		tapShown(row, R.id.iv_send_whatsapp);
		Intent whatsapp = shadowOf(pending).getNextStartedActivity();
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals("https://api.whatsapp.com/send?phone=85261234567&text=Your+order+is+ready+for+pick-up.", whatsapp.getDataString());
		waitFor("the WhatsApp send reported", () -> "1".equals(result(message("8801"))));
		assertEquals("101", message("8801").get("senduserid").getAsString());

		// the assistant fetches what is still queued and sends the SMS; the radio reports it sent
		AutoSendMessageActivity auto = assistant(pending);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor("the SMS", () -> sms.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		assertEquals("+85269876543", sent.getDestinationAddress());
		assertEquals("Tea week: 20% off until Sunday.", sent.getText());
		Intent report = shadowOf(sent.getSentIntent()).getSavedIntent();
		auto.sendOrderedBroadcast(report, null, null, null, Activity.RESULT_OK, null, null);
		waitFor("the SMS send reported", () -> "2".equals(result(message("8802"))));
		// no mail account is set up: the e-mail, a second later, is reported failed and stays queued
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("the e-mail reported failed", () -> "6".equals(result(message("8803"))));
		assertNull(result(message("8804")));

		// the user sets up the mail account that sends the promotions (EmailSender: STARTTLS if offered, not SSL from
		// the start): the assistant's next round fetches the failed e-mail again and delivers it
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			mail.setUser("shop@garrania.test", "shop@garrania.test", "secret");
			OutreachEmailPromotionJobTest.smtp(mail.getSmtp().getPort(), "secret");
			waitFor("the mail", () -> mail.getReceivedMessages().length == 1);
			MimeMessage got = mail.getReceivedMessages()[0];
			assertEquals("eve@example.org", got.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(got).contains("Your invoice for December."));
			waitFor("the e-mail reported sent", () -> "3".equals(result(message("8803"))));
			// the assistant's list shows the e-mail sent at its top
			View list = auto.findViewById(R.id.listView);
			waitFor("the sent mark", () -> {
				View eve = find(list, "eve@example.org");
				while (eve != null && eve.findViewById(R.id.tv_result) == null) {
					eve = (View) eve.getParent();
				}
				return eve != null && ((TextView) eve.findViewById(R.id.tv_result)).getText().toString().endsWith("成功");
			});
		} finally {
			mail.stop();
		}
	}

	@Test
	public void inVerificationCodeModeTheAssistantSendsTheCodesOfTheCountryShown() throws Exception {
		// the About screen's switch puts the assistant in verification-code mode; the server hands out each code once
		RuntimeEnvironment.getApplication().getSharedPreferences("sendMsg", 0).edit().putString("sendMsg", "1").commit();
		java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
		JsonObject code = new JsonObject();
		code.addProperty("id", "5101");
		code.addProperty("countrycode", "852");
		code.addProperty("mobilenum", "61234567");
		code.addProperty("msg", "Your code is 428613.");
		backend.on("/rest_api/sys_email_sms_get.php", call -> {
			asked.add(call.str("countrycode"));
			JsonObject answer = new JsonObject();
			answer.addProperty("isSuccess", true);
			com.google.gson.JsonArray items = new com.google.gson.JsonArray();
			if ("852".equals(call.str("countrycode")) && asked.indexOf("852") == asked.size() - 1) {
				items.add(code);
			}
			answer.add("items", items);
			return answer;
		});
		AutoSendMessageActivity auto = assistant(pending("79"));
		// the timer's first round asks for the codes of the country shown
		waitFor("the first round", () -> asked.contains("86"));
		assertTrue(find(auto, auto.getString(R.string.China)) != null);
		// the user picks Hong Kong: the assistant asks again at once and sends its code
		click(find(auto, "+86"));
		ChooseCountryActivity choose = follow(auto, ChooseCountryActivity.class);
		click(scrollTo(choose.findViewById(R.id.countrycode_listview), "+852"));
		shadowOf(auto).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertTrue(find(auto, "+852") != null && find(auto, auto.getString(R.string.HongKong)) != null);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		waitFor("the code's SMS", () -> sms.getLastSentTextMessageParams() != null);
		assertEquals("+85261234567", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Your code is 428613.", sms.getLastSentTextMessageParams().getText());
	}

	@Test
	public void anEmptyQueueSendsNothing() throws Exception {
		SendMessageActivity pending = pending("79");
		waitFor("the empty pages", () -> pending.findViewById(R.id.tv_nodata) != null
				&& pending.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pending.findViewById(R.id.tv_count_one).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.tv_count_two).getVisibility());
		AutoSendMessageActivity auto = assistant(pending);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(0, ((android.widget.ListView) auto.findViewById(R.id.listView)).getCount());
	}
}
