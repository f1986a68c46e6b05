package com.garrania.outreach;

import static com.garrania.outreach.OutreachPendingMessagesJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.massemail.MemberManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One member's message from the cart page (getStoresMemberShare): the member, its vouchers and the store's promotions; a promotion pasted and sent by WhatsApp. Then a member's mail records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OutreachMemberMessageJobTest extends AppTestBase {

	@Test
	public void aMembersWhatsAppMessageWithAPromotionAndTheMembersMailRecords() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		CartListWebActivity cart = (CartListWebActivity) web.getContext();
		OutreachPendingMessagesJobTest.js(web, "showLocation", "getStoresMemberShare", "1121", "31", "Dora Ho", "61234567", "");
		waitFor("the member's share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.shareGridView) != null);
		Dialog ways = ShadowDialog.getLatestDialog();
		View waysShown = ways.getWindow().getDecorView();
		waitFor("the ways shown", () -> find(waysShown, "WhatsApp") != null);
		// the title and each way read whole: on one line, nothing cut off
		for (String word : new String[]{"Share with Dora Ho", "WhatsApp", "SMS"}) {
			assertTrue(word, OutreachTestSupport.whole(find(waysShown, word)));
		}
		com.garrania.StartApp.png("ShareMemberDialog", cart.getWindow().getDecorView(), waysShown);
		click(find(waysShown, "WhatsApp"));
		waitFor("the message dialog", () -> ShadowDialog.getLatestDialog() != ways);
		Dialog msg = ShadowDialog.getLatestDialog();
		waitFor("the member, its vouchers and the store's promotions", () -> "Dora Ho".equals(((EditText) msg.findViewById(R.id.et_to)).getText().toString())
				&& cart.getString(R.string.str_member_property_count, 2).equals(((TextView) msg.findViewById(R.id.tv_property)).getText().toString())
				&& ((ListView) msg.findViewById(R.id.lv_promotion)).getAdapter().getCount() == 2);

		// nothing to say yet: the code's message, nothing sent
		click(find(msg.getWindow().getDecorView(), cart.getString(R.string.send)));
		assertEquals(cart.getString(R.string.str_content_script_not_empty), ShadowToast.getTextOfLatestToast());

		// WhatsApp: the phone, not the e-mail
		assertTrue(find(msg.getWindow().getDecorView(), "61234567") != null && !AppTestBase.onScreen(msg.findViewById(R.id.et_share_email)));
		ListView promotions = msg.findViewById(R.id.lv_promotion);
		android.view.View scroll = promotions;
		while (!(scroll instanceof android.widget.ScrollView)) {
			scroll = (android.view.View) scroll.getParent();
		}
		for (int i = 0; i < 20 && find(promotions, cart.getString(R.string.copy)) == null; i++) {
			scroll.scrollBy(0, scroll.getHeight() / 2); // the user scrolls the dialog down to the promotions
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertTrue(find(msg.getWindow().getDecorView(), cart.getString(R.string.str_promotion_count, 2)) != null);
		com.garrania.StartApp.png("ShareMemberMsgDialog", cart.getWindow().getDecorView(), msg.getWindow().getDecorView());
		click(find(promotions, cart.getString(R.string.copy)));
		ClipboardManager clip = (ClipboardManager) cart.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied, copied.contains("Tea week"));
		((EditText) msg.findViewById(R.id.et_share_content)).setText(copied); // the user pastes it
		click(find(msg.getWindow().getDecorView(), cart.getString(R.string.send)));
		Dialog last = ShadowDialog.getLatestDialog();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("+85261234567", ((TextView) last.findViewById(R.id.tv_to)).getText().toString());
		click(find(last.getWindow().getDecorView(), cart.getString(R.string.action_ok)));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (sent != null && !"com.whatsapp".equals(sent.getPackage())) {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertTrue(sent.getData().toString(), sent.getData().toString().startsWith("https://api.whatsapp.com/send?phone=85261234567&text=")
				&& sent.getData().getQueryParameter("text").contains("Tea week"));
		assertTrue(sent.getData().getQueryParameter("text"), sent.getData().getQueryParameter("text").startsWith("Dear Dora Ho :\n"));

		// the next member's message (the dialogs are reused): the store's two promotions, not four
		OutreachPendingMessagesJobTest.js(web, "showLocation", "getStoresMemberShare", "1121", "32", "Frank Wu", "69876543", "");
		waitFor("the ways again", () -> ShadowDialog.getLatestDialog() == ways && find(waysShown, "Share with Frank Wu") != null);
		click(find(waysShown, "WhatsApp"));
		waitFor("Frank's message", () -> ShadowDialog.getLatestDialog() == msg && "Frank Wu".equals(((EditText) msg.findViewById(R.id.et_to)).getText().toString()));
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(android.os.Looper.getMainLooper()).idle(); // the promotions' answer arrives
		}
		assertEquals(2, promotions.getAdapter().getCount());

		// the member's mail records: Dora's row in a promotion's member list, tapped
		OutreachPendingMessagesJobTest.js(web, "showLocation", "setMassEmail2", "1121", 8);
		MemberManageActivity members = OutreachPromotionListsJobTest.open(cart, MemberManageActivity.class);
		View list = members.findViewById(R.id.rv_member);
		OutreachTestSupport.next(members);
		waitFor("Dora's row", () -> find(list, "Dora Ho") != null);
		click(find(list, "Dora Ho"));
		waitFor("her mail records", () -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_email) != null
				&& find(ShadowDialog.getLatestDialog().findViewById(R.id.rv_email), "Tea week") != null);
	}

	@Test
	public void anEmailMessageOnAPhoneWithNoMailApp() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		CartListWebActivity cart = (CartListWebActivity) web.getContext();
		OutreachPendingMessagesJobTest.js(web, "showLocation", "getStoresMemberShare", "1121", "31", "Dora Ho", "61234567", "");
		waitFor("the member's share dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.shareGridView) != null);
		Dialog ways = ShadowDialog.getLatestDialog();
		waitFor("the ways shown", () -> find(ways.getWindow().getDecorView(), "邮箱") != null);
		click(find(ways.getWindow().getDecorView(), "邮箱"));
		waitFor("the message dialog", () -> ShadowDialog.getLatestDialog() != ways);
		Dialog msg = ShadowDialog.getLatestDialog();
		waitFor("her e-mail", () -> "dora@example.org".equals(((EditText) msg.findViewById(R.id.et_share_email)).getText().toString()));
		((EditText) msg.findViewById(R.id.et_share_content)).setText("Your order is ready.");
		click(find(msg.getWindow().getDecorView(), cart.getString(R.string.send)));
		Dialog last = ShadowDialog.getLatestDialog();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("dora@example.org", ((TextView) last.findViewById(R.id.tv_to)).getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app on this phone takes mailto:
		click(find(last.getWindow().getDecorView(), cart.getString(R.string.action_ok)));
		assertTrue(!last.isShowing() && !msg.isShowing() && !ways.isShowing());
	}
}
