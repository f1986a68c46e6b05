package com.garrania.outreach;

import static com.garrania.outreach.OutreachPendingMessagesJobTest.find;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.fragment.CompanyFragment;
import com.garrania.massemail.MemberSendedActivity;
import com.garrania.massemail.MemberUnSendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A promotion's e-mail lists asked for by the cart page: the members not yet mailed, then those mailed, with who sent each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OutreachPromotionListsJobTest extends AppTestBase {

	/** The next screen of that class the app starts (other intents it starts are passed over). */
	static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
					|| (i = shadowOf(from).getNextStartedActivity()) != null; ) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** COMPANY tab → the page's cart link → the cart page, whose bridge the test calls as the page's script would. */
	static WebView cartPage(com.garrania.backend.Backend backend, ChatNewActivity[] mainOut) throws Exception {
		String page = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
		new SessionManager(RuntimeEnvironment.getApplication()).putUrlToSession(page, "firstPage");
		ChatNewActivity main = OutreachPendingMessagesJobTest.openMain(backend, "101");
		click(find(main, main.getString(R.string.str_company)));
		waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null
				&& page.equals(shadowOf(CompanyFragment.video_webview).getLastLoadedUrl()));
		String cart = backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi";
		shadowOf(CompanyFragment.video_webview).getWebViewClient().shouldOverrideUrlLoading(CompanyFragment.video_webview, cart);
		CartListWebActivity web = open(main, CartListWebActivity.class);
		mainOut[0] = main;
		return web.findViewById(R.id.video_webview);
	}

	@Test
	public void theUnsentAndSentListsOfAPromotion() throws Exception {
		WebView web = cartPage(backend, new ChatNewActivity[1]);
		CartListWebActivity cart = (CartListWebActivity) web.getContext();
		OutreachPendingMessagesJobTest.js(web, "showLocation", "getPromotionNotSent2", "1121", "7", 1);
		MemberUnSendActivity unsent = open(cart, MemberUnSendActivity.class);
		View decor = unsent.getWindow().getDecorView();
		waitFor("the members not yet mailed", () -> find(decor, "（dora@example.org）") != null && find(decor, "Frank Wu") != null);
		assertNull(find(decor, "（gina@example.org）"));
		assertNull(find(decor, "（henry@example.org）"));
		assertNull(find(decor, unsent.getString(R.string.select_all))); // the app users' list only
		OutreachTestSupport.screen(decor, "MemberUnSendActivity");

		OutreachPendingMessagesJobTest.js(web, "showLocation", "getPromotionHasBeenSent2", "1121", "7", 1);
		MemberSendedActivity sent = open(cart, MemberSendedActivity.class);
		View decor2 = sent.getWindow().getDecorView();
		waitFor("the member mailed, with its sender", () -> find(decor2, "Henry Chan") != null && find(decor2, "Bob Li") != null);
		assertNull(find(decor2, "Dora Ho"));
		click(find(decor2, "詳情")); // the row's word, set by its adapter
		android.app.Dialog detail = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View shown = detail.getWindow().getDecorView();
		waitFor("the mail's details", () -> find(shown, "henry@example.org") != null && find(shown, "Tea week") != null);
		assertTrue(find(shown, "Bob Li") != null && find(shown, sent.getString(R.string.copy)) != null);
		View created = find(shown, sent.getString(R.string.str_create_time));
		assertTrue(find((View) created.getParent(), "2026-12-14 09:00:00") != null); // the time the mail was queued, beside Created
		com.garrania.StartApp.png("SendWhatsAppDetailDialog", decor2, shown);
	}

	@Test
	public void sendingAPromotionWithNothingLeftToMailSendsNothing() throws Exception {
		OutreachEmailPromotionJobTest.smtp(25, "secret");
		WebView web = cartPage(backend, new ChatNewActivity[1]);
		OutreachPendingMessagesJobTest.js(web, "showLocation", "getPromotionNotSent2", "401", "9", 1);
		MemberUnSendActivity unsent = open((CartListWebActivity) web.getContext(), MemberUnSendActivity.class);
		View decor = unsent.getWindow().getDecorView();
		waitFor("the empty list", () -> find(decor, unsent.getString(R.string.str_select_user)) != null);
		click(find(decor, unsent.getString(R.string.send_thefile)));
		shadowOf(android.os.Looper.getMainLooper()).idle(); // the send run finds no row to mail
		assertTrue(!unsent.isFinishing() && find(decor, unsent.getString(R.string.str_select_user)) != null);
	}
}
