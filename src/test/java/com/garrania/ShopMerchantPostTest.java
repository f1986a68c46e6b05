package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.merchantspush.activity.BusinessCommentListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A merchant post's comments: the COMPANY page opens them; reviews, likes, and a review sent. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShopMerchantPostTest extends AppTestBase {

	private static boolean shows(BusinessCommentListActivity a, String text) {
		ListView list = a.findViewById(R.id.lv_listView);
		return list.getAdapter() != null && ShopTestSupport.shownRow(list, "*" + text) != null;
	}

	@Test
	public void postCommentsShowAndAReviewIsStored() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=commentAdd&docId=701&endappi");
		BusinessCommentListActivity post = follow(main, BusinessCommentListActivity.class);
		waitFor("the reviews", () -> shows(post, "Lovely oolong") && shows(post, "sold out early"));
		assertEquals(false, shows(post, "Acme quote"));
		ShopTestSupport.picture(post.getWindow().getDecorView(), "BusinessCommentListActivity");
		// the emoji pager opens on a tap of its button, and closes on the keyboard's
		assertEquals(false, AppTestBase.onScreen(post.findViewById(R.id.viewpager)));
		tapShown(post, R.id.chatting_biaoqing_btn);
		waitFor("the emoji pager", () -> AppTestBase.onScreen(post.findViewById(R.id.viewpager)));
		tapShown(post, R.id.chatting_biaoqing_focuse_btn);
		waitFor("the pager closed", () -> !AppTestBase.onScreen(post.findViewById(R.id.viewpager)));

		((EditText) post.findViewById(R.id.et_sendmessage)).setText("Great tea, will buy again");
		waitFor("the Send button", () -> find(post, post.getString(R.string.send)) != null);
		click(find(post, post.getString(R.string.send)));
		waitFor("the sent review", () -> shows(post, "Great tea, will buy again"));
		JsonObject sent = null;
		for (JsonElement e : backend.state("notes")) {
			if ("Great tea, will buy again".equals(e.getAsJsonObject().get("message").getAsString())) {
				sent = e.getAsJsonObject();
			}
		}
		assertNotNull(sent);
		assertEquals("701", sent.get("docId").getAsString());
		assertEquals("102", sent.get("userid").getAsString());

		tapShown(post, R.id.textView_good);
		waitFor("the likes", () -> shows(post, "carol") && !shows(post, "Lovely oolong"));
	}
}
