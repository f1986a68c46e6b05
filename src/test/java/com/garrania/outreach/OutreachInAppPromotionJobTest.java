package com.garrania.outreach;

import static com.garrania.outreach.OutreachPendingMessagesJobTest.find;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.massemail.MemberAppInnerShareStoreActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A store promotion to the store's members who use the app (setMassStoresAppUser): one picked and sent reaches that user's notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachInAppPromotionJobTest extends AppTestBase {

	private JsonObject notice(String idUser) {
		for (JsonElement e : backend.state("notices")) {
			JsonObject n = e.getAsJsonObject();
			if (idUser.equals(n.get("id_user").getAsString()) && "Tea week".equals(n.get("xmpp_msg").getAsString())) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void aPickedAppUserGetsThePromotionInTheApp() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		OutreachPendingMessagesJobTest.js(web, "showLocation", "setMassStoresAppUser", "1121", 7);
		MemberAppInnerShareStoreActivity users = OutreachPromotionListsJobTest.open((CartListWebActivity) web.getContext(), MemberAppInnerShareStoreActivity.class);
		View decor = users.getWindow().getDecorView();
		OutreachTestSupport.next(users);
		waitFor("the store's app users", () -> find(decor, "Dora Ho") != null && find(decor, "Henry Chan") != null);
		assertNull(find(decor, "Frank Wu"));
		View dora = find(decor, "Dora Ho");
		while (dora.findViewById(R.id.cb_select) == null) {
			dora = (View) dora.getParent();
		}
		tapShown(dora, R.id.cb_select);
		waitFor("Dora queued", () -> backend.state("app_user_queue").size() == 1);
		// the screen picks its send list a second after the insert's answer, which comes after the server kept her
		waitFor("Dora listed for sending", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return "(1)".equals(((android.widget.TextView) users.findViewById(R.id.tv_down_num)).getText().toString());
		});
		OutreachTestSupport.next(users);
		click(find(users, users.getString(R.string.send)));
		waitFor("the promotion among Bob's notices", () -> notice("102") != null);
		assertNull(notice("103"));
	}
}
