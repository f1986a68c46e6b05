package com.garrania.outreach;

import static com.garrania.outreach.OutreachPendingMessagesJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garrania.AppTestBase;
import com.garrania.CartListWebActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.massemail.MemberManageActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A promotion's member picker: members by class, by tag and by keyword; a member ticked joins the mail queue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OutreachMemberFilterJobTest extends AppTestBase {

	private static boolean shows(View decor, String... names) {
		for (String n : names) {
			if (find(decor, n) == null) {
				return false;
			}
		}
		return true;
	}

	private static boolean hides(View decor, String... names) {
		for (String n : names) {
			if (find(decor, n) != null) {
				return false;
			}
		}
		return true;
	}

	/** The row holding the text, tapped on its word. */
	private static void tapRow(View decor, String text) {
		click(find(decor, text));
	}

	private JsonObject queued(String memappid, String promotionid) {
		for (JsonElement e : backend.state("email_queue")) {
			JsonObject q = e.getAsJsonObject();
			if (memappid.equals(q.get("memappid").getAsString()) && promotionid.equals(q.get("promotionid").getAsString())) {
				return q;
			}
		}
		return null;
	}

	@Test
	public void membersByClassTagAndKeywordAndATickedOneIsQueued() throws Exception {
		WebView web = OutreachPromotionListsJobTest.cartPage(backend, new ChatNewActivity[1]);
		OutreachPendingMessagesJobTest.js(web, "showLocation", "setMassEmail2", "1121", 8);
		MemberManageActivity members = OutreachPromotionListsJobTest.open((CartListWebActivity) web.getContext(), MemberManageActivity.class);
		View decor = members.getWindow().getDecorView(), list = members.findViewById(R.id.rv_member);
		// step one: the classes and tags; step two: the members of the one picked
		waitFor("the classes and tags", () -> shows(decor, "All members(4)", "Gold", "Tea lovers(2)"));
		OutreachTestSupport.next(members);
		waitFor("all members", () -> shows(list, "Dora Ho", "Frank Wu", "Gina Yau"));

		OutreachTestSupport.previous(members);
		tapRow(decor, "Gold");
		OutreachTestSupport.next(members);
		waitFor("the Gold members", () -> shows(list, "Dora Ho", "Gina Yau") && hides(list, "Frank Wu", "Henry Chan"));
		OutreachTestSupport.previous(members);
		tapRow(decor, "Tea lovers(2)");
		OutreachTestSupport.next(members);
		waitFor("the tea lovers", () -> shows(list, "Dora Ho", "Henry Chan") && hides(list, "Frank Wu", "Gina Yau"));
		OutreachTestSupport.previous(members);
		tapRow(decor, members.getString(R.string.str_no_tag) + "(1)");
		OutreachTestSupport.next(members);
		waitFor("the member without a tag", () -> shows(list, "Gina Yau") && hides(list, "Dora Ho", "Frank Wu", "Henry Chan"));
		OutreachTestSupport.previous(members);
		tapRow(decor, "All members");
		OutreachTestSupport.next(members);
		waitFor("all members again", () -> shows(list, "Dora Ho", "Frank Wu", "Gina Yau"));
		((EditText) members.findViewById(R.id.et_search)).setText("fra");
		click(find(members, members.getString(R.string.lbl_fuzzy_search)));
		waitFor("the keyword's member", () -> shows(list, "Frank Wu") && hides(list, "Dora Ho", "Gina Yau", "Henry Chan"));

		View frank = find(list, "Frank Wu");
		while (frank.findViewById(R.id.cb_select) == null) {
			frank = (View) frank.getParent();
		}
		tapShown(frank, R.id.cb_select);
		waitFor("Frank queued for the promotion", () -> queued("32", "8") != null);
		assertEquals("Cake day", queued("32", "8").get("msubject").getAsString());
		assertNotNull(queued("33", "8"));
	}
}
