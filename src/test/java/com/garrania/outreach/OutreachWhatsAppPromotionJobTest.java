package com.garrania.outreach;

import static com.garrania.outreach.OutreachPendingMessagesJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store promotion by WhatsApp (the cart page's setMassWhatsApp): a member picked, then the queued row's WhatsApp icon hands the text to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachWhatsAppPromotionJobTest extends AppTestBase {

	@Test
	public void aPickedMemberGetsThePromotionThroughWhatsApp() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		OutreachPendingMessagesJobTest.js(web, "showLocation", "setMassWhatsApp", "1121", 7);
		MemberManageWhatsAppActivity members = OutreachPromotionListsJobTest.open((CartListWebActivity) web.getContext(), MemberManageWhatsAppActivity.class);
		View list = members.findViewById(R.id.rv_member);
		OutreachTestSupport.next(members);
		waitFor("the store's members", () -> find(list, "Dora Ho") != null);
		View dora = find(list, "Dora Ho");
		while (dora.findViewById(R.id.cb_select) == null) {
			dora = (View) dora.getParent();
		}
		tapShown(dora, R.id.cb_select);
		waitFor("Dora queued", () -> backend.state("whatsapp_queue").size() == 1);
		View queue = members.findViewById(R.id.rv_member_email);
		OutreachTestSupport.next(members);
		waitFor("the queued row", () -> find(queue, "Dora Ho") != null);
		View row = find(queue, "Dora Ho");
		while (row.findViewById(R.id.iv_whatsapp) == null) {
			row = (View) row.getParent();
		}
		tapShown(row, R.id.iv_whatsapp);

		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (sent != null && !"com.whatsapp".equals(sent.getPackage())) {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("https://api.whatsapp.com/send?phone=85261234567&text=Tea+week", sent.getData().toString());
		JsonObject q = backend.state("whatsapp_queue").get(0).getAsJsonObject();
		waitFor("marked sent", () -> "1".equals(q.has("send_whatsapp_msg") ? q.get("send_whatsapp_msg").getAsString() : null));
		assertEquals("31", q.get("memappid").getAsString());
	}
}
