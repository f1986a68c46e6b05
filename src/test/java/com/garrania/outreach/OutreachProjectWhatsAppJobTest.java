package com.garrania.outreach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A project promotion by WhatsApp (the cart page's setMassProjectWhatsApp): a ward's elders with their relatives; a relative picked, then the queued row's WhatsApp icon hands the text to WhatsApp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachProjectWhatsAppJobTest extends AppTestBase {

	@Test
	public void aPickedRelativeGetsTheProjectPromotionThroughWhatsApp() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		OutreachPendingMessagesJobTest.js(web, "showLocation", "setMassProjectWhatsApp", "301", 901);
		MemberManageProjectWhatsAppActivity members = OutreachPromotionListsJobTest.open((CartListWebActivity) web.getContext(), MemberManageProjectWhatsAppActivity.class);
		View list = members.findViewById(R.id.rv_member);
		OutreachTestSupport.next(members);
		waitFor("Ward A's elders and their relatives", () -> find(list, "Grandma Lin") != null && find(list, "Sam Lin") != null);
		assertNull(find(list, "Auntie Wu"));
		View sam = find(list, "Sam Lin");
		while (sam.findViewById(R.id.cb_select) == null) {
			sam = (View) sam.getParent();
		}
		tapShown(sam, R.id.cb_select);
		waitFor("Sam queued", () -> backend.state("whatsapp_queue").size() == 1);
		View queue = members.findViewById(R.id.rv_member_email);
		OutreachTestSupport.next(members);
		// the screen redraws its send list a second after the insert's answer
		waitFor("the queued row", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return find(queue, "Sam Lin") != null;
		});
		View row = find(queue, "Sam Lin");
		while (row.findViewById(R.id.iv_whatsapp) == null) {
			row = (View) row.getParent();
		}
		tapShown(row, R.id.iv_whatsapp);

		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (sent != null && !"com.whatsapp".equals(sent.getPackage())) {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("https://api.whatsapp.com/send?phone=85263334444&text=Weekly+plan+week", sent.getData().toString());
		JsonObject q = backend.state("whatsapp_queue").get(0).getAsJsonObject();
		waitFor("marked sent", () -> "1".equals(q.has("send_whatsapp_msg") ? q.get("send_whatsapp_msg").getAsString() : null));
		assertEquals("301", q.get("project_id").getAsString());
		assertEquals("7012", q.get("ec_mem_relativeid").getAsString());
	}
}
