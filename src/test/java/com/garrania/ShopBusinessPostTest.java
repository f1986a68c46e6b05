package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.MerchantsListMenuActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A merchant post (BusinessActivity), opened from a link of a store page that the COMPANY tab opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShopBusinessPostTest extends AppTestBase {

	private JsonObject post(String docId) {
		for (JsonElement e : backend.state("news_posts")) {
			if (docId.equals(e.getAsJsonObject().get("formdocid").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void merchantPostShowsItsReviewsTakesALikeAndAReviewAndSharesItsLink() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		ShopTestSupport.follow(web.findViewById(R.id.video_webview), backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=newsdetail&docid=9005&endappi");
		BusinessActivity post = follow(web, BusinessActivity.class);
		View shown = post.getWindow().getDecorView();
		waitFor("the post and its store", () -> find(shown, "Tea week: oolong at half price.") != null
				&& find(shown, "Garrania Tea House") != null);
		waitFor("its review", () -> find(shown, "*Is the offer on till Sunday?") != null);
		assertEquals("1", ((TextView) post.findViewById(R.id.tv_news_like)).getText().toString());

		// Like through its picture and count
		tapShown(post, R.id.ll_news_like);
		waitFor("the like", () -> "2".equals(((TextView) post.findViewById(R.id.tv_news_like)).getText().toString()));
		assertTrue(post("9005").getAsJsonArray("likes").contains(new JsonPrimitive("102")));

		((EditText) post.findViewById(R.id.et_sendmessage)).setText("Two boxes for the office, please.");
		tapShown(post, R.id.btn_send);
		waitFor("the sent review", () -> find(shown, "*Two boxes for the office, please.") != null);
		boolean stored = false;
		for (JsonElement e : backend.state("news_comments")) {
			stored |= "9005".equals(e.getAsJsonObject().get("formdocid").getAsString())
					&& "Two boxes for the office, please.".equals(e.getAsJsonObject().get("message").getAsString());
		}
		assertTrue(stored);

		// the store's menu: its QR share card of the post
		tapShown(post, R.id.ll_arrow);
		Intent menu = ShopTestSupport.started(post, ".MerchantsListMenuActivity");
		assertEquals("1121", menu.getStringExtra("stores_id"));
		MerchantsListMenuActivity sheet = Robolectric.buildActivity(MerchantsListMenuActivity.class, menu).setup().get();
		// the sheet's window sits at y = the screen's height, which a device keeps on the screen and Robolectric does not
		AppTestBase.sheet(sheet);
		click(find(sheet, sheet.getString(R.string.QR_ocde)));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(find(card, "Tea week: oolong at half price."));
		assertNotNull(find(card, "Alice Chen"));
	}
}
