package com.garrania.outreach;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.massemail.MemberAppInnerShareActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A project promotion to the relatives who use the app (setMassProjectAppUser): one picked and sent reaches that user's notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachProjectInAppJobTest extends AppTestBase {

	private JsonObject notice(String idUser) {
		for (JsonElement e : backend.state("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (idUser.equals(n.get("id_user").getAsString()) && "Weekly plan week".equals(n.get("xmpp_msg").getAsString())) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void aPickedRelativeGetsTheProjectPromotionInTheApp() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		OutreachPendingMessagesJobTest.js(web, "showLocation", "setMassProjectAppUser", 301, 901);
		MemberAppInnerShareActivity users = OutreachPromotionListsJobTest.open((CartListWebActivity) web.getContext(), MemberAppInnerShareActivity.class);
		View list = users.findViewById(R.id.rv_member);
		OutreachTestSupport.next(users);
		waitFor("Ward A's relatives who use the app", () -> find(list, "Lily Lin") != null);
		assertNull(find(list, "Sam Lin"));
		View lily = find(list, "Lily Lin");
		while (lily.findViewById(R.id.cb_select) == null) {
			lily = (View) lily.getParent();
		}
		tapShown(lily, R.id.cb_select);
		waitFor("Lily queued", () -> backend.state("app_user_queue").size() == 1);
		// the screen counts its send list a second after the insert's answer
		waitFor("Lily listed for sending", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "(1)".equals(((android.widget.TextView) users.findViewById(R.id.tv_down_num)).getText().toString());
		});
		OutreachTestSupport.next(users);
		click(find(users, users.getString(R.string.send)));
		waitFor("the promotion among Bob's notices", () -> notice("102") != null);
		assertNull(notice("103"));
	}
}
