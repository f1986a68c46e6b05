package com.garrania.outreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.common.LocalPreference;
import com.garrania.fragment.CompanyFragment;
import com.garrania.massemail.MemberManageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A store promotion mailed to its queued members over SMTP (the mail server is a loopback GreenMail). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OutreachEmailPromotionJobTest extends AppTestBase {

	/** The cart page opened from the COMPANY tab asks for the promotion's member list (setMassEmail2). */
	private MemberManageActivity promotion(ChatNewActivity main, int promotionid) throws Exception {
		String cart = backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi";
		shadowOf(CompanyFragment.video_webview).getWebViewClient().shouldOverrideUrlLoading(CompanyFragment.video_webview, cart);
		CartListWebActivity web = open(main, CartListWebActivity.class);
		WebView view = web.findViewById(R.id.video_webview);
		OutreachPendingMessagesJobTest.js(view, "showLocation", "setMassEmail2", "1121", promotionid);
		return open(web, MemberManageActivity.class);
	}

	/** The next screen of that class the app starts (other intents it starts are passed over). */
	private static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) throws Exception {
		android.content.Intent[] next = new android.content.Intent[1];
		waitFor(type.getSimpleName(), () -> {
			for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					|| (i = shadowOf(from).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return org.robolectric.Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private JsonObject queued(int id) {
		for (JsonElement e : backend.state("email_queue")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The SMTP settings as SmptSetActivity stores them. */
	static void smtp(int port, String pwd) {
		LocalPreference p = LocalPreference.getInstance(RuntimeEnvironment.getApplication());
		p.putString(LocalPreference.EMAIL_ADDRESS, "shop@garrania.test");
		p.putString(LocalPreference.EMAIL_PWD, pwd);
		p.putString(LocalPreference.EMAIL_SERVER, "127.0.0.1");
		p.putString(LocalPreference.EMAIL_PORT, String.valueOf(port));
	}

	@Test
	public void promotionMailedMemberWithoutMailSkippedRefusedLoginShown() throws Exception {
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			mail.setUser("shop@garrania.test", "shop@garrania.test", "secret");
			smtp(mail.getSmtp().getPort(), "secret");
			String page = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
			new SessionManager(RuntimeEnvironment.getApplication()).putUrlToSession(page, "firstPage");
			ChatNewActivity main = OutreachPendingMessagesJobTest.openMain(backend, "101");
			click(find(main, main.getString(R.string.str_company)));
			waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null
					&& page.equals(shadowOf(CompanyFragment.video_webview).getLastLoadedUrl()));

			MemberManageActivity members = promotion(main, 7);
			View decor = members.getWindow().getDecorView();
			// the three steps: classes and tags, their members, the send list
			waitFor("the classes and tags", () -> find(decor, "All members") != null);
			OutreachTestSupport.screen(decor, "MemberManageActivity-1");
			OutreachTestSupport.next(members);
			waitFor("the members", () -> find(decor, "Dora Ho") != null);
			OutreachTestSupport.screen(decor, "MemberManageActivity-2");
			OutreachTestSupport.next(members);
			waitFor("the queued members", () -> OutreachPendingMessagesJobTest.find(decor, "（dora@example.org）") != null);
			OutreachTestSupport.screen(decor, "MemberManageActivity-3");
			click(find(members, members.getString(R.string.send_email)));
			waitFor("the mail", () -> mail.getReceivedMessages().length == 1);
			MimeMessage got = mail.getReceivedMessages()[0];
			assertEquals("dora@example.org", got.getAllRecipients()[0].toString());
			assertEquals("Tea week", got.getSubject());
			assertTrue(GreenMailUtil.getBody(got).contains("Tea week: 20% off until Sunday."));
			waitFor("marked sent", () -> queued(9101).has("sent_batch"));
			// the next member, after the random gap, has no address: skipped with the code's message
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
			waitFor("the skipped member", () -> OutreachPendingMessagesJobTest.find(decor, members.getString(R.string.str_email_is_empty)) != null);
			assertEquals(1, mail.getReceivedMessages().length);
			assertTrue(!queued(9102).has("sent_batch"));
			members.finish();

			// a wrong password: the server refuses the log-in and the row shows its answer
			smtp(mail.getSmtp().getPort(), "wrong");
			MemberManageActivity other = promotion(main, 8);
			View decor2 = other.getWindow().getDecorView();
			OutreachTestSupport.next(other);
			OutreachTestSupport.next(other);
			waitFor("Gina's row", () -> OutreachPendingMessagesJobTest.find(decor2, "（gina@example.org）") != null);
			click(find(other, other.getString(R.string.send_email)));
			waitFor("the refusal", () -> findStarting(decor2, "535") != null);
			assertEquals(1, mail.getReceivedMessages().length);
			assertTrue(!queued(9103).has("sent_batch"));
		} finally {
			mail.stop();
		}
	}

	private static android.widget.TextView findStarting(View v, String prefix) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(prefix)) {
			return (android.widget.TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.TextView t = findStarting(((android.view.ViewGroup) v).getChildAt(i), prefix);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
