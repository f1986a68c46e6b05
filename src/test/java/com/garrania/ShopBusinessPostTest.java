package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.MerchantsListMenuActivity;
import com.special.ResideMenu.WebActivity;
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
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
		waitFor("the post, its author and store", () -> find(shown, "Tea week: oolong at half price.") != null
				&& find(shown, "Alice Chen") != null && find(shown, "Garrania Tea House") != null);
		// the post comes from a fetch, which adds the fragment that holds the list
		ListView list = post.findViewById(R.id.lv_listView);
		// one Send bar: the short one with its Like, the editor closed
		assertNull(find(shown, post.getString(R.string.send)));
		waitFor("its review", () -> ShopTestSupport.shownRow(list, "*Is the offer on till Sunday?") != null);
		assertEquals("1", ((TextView) post.findViewById(R.id.tv_news_like)).getText().toString());

		// Like through its picture and count
		tapShown(post, R.id.ll_news_like);
		waitFor("the like", () -> "2".equals(((TextView) post.findViewById(R.id.tv_news_like)).getText().toString()));
		assertTrue(post("9005").getAsJsonArray("likes").contains(new JsonPrimitive("102")));
		ShopTestSupport.picture(shown, "BusinessActivity");

		// "Write a comment" opens the editor in place of the short bar
		View write = find(shown, post.getString(R.string.news3_write_comment));
		long t = android.os.SystemClock.uptimeMillis();
		write.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		write.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		((EditText) post.findViewById(R.id.et_sendmessage)).setText("Two boxes for the office, please.");
		waitFor("the editor with its Send", () -> find(shown, post.getString(R.string.send)) != null);
		click(find(shown, post.getString(R.string.send)));
		waitFor("the sent review", () -> ShopTestSupport.shownRow(list, "*Two boxes for the office, please.") != null);
		assertNotNull(find(shown, post.getString(R.string.news3_write_comment)));
		boolean stored = false;
		for (JsonElement e : backend.state("news_comments")) {
			stored |= "9005".equals(e.getAsJsonObject().get("formdocid").getAsString())
					&& "Two boxes for the office, please.".equals(e.getAsJsonObject().get("message").getAsString());
		}
		assertTrue(stored);

		// the store's menu: its QR share card of the post
		list.setSelection(0);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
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
		ShadowDialog.getLatestDialog().dismiss();
		sheet.finish();

		// the store link opens the store's page: the page gets the screen, the cart bar and Records wait for the page's call
		click(find(shown, "Garrania Tea House"));
		WebActivity store = Robolectric.buildActivity(WebActivity.class, ShopTestSupport.started(post, ".WebActivity")).setup().get();
		assertTrue(store.getIntent().getStringExtra("url").endsWith("/estores/Home/Store/member?stores_id=1121"));
		assertNull(find(store, store.getString(R.string.lbl_records)));
		assertNull(find(store, store.getString(R.string.lbl_check_out)));
		ShopTestSupport.show(store, "WebActivity");
		// the page's frame (Robolectric's WebView itself measures nothing)
		assertTrue(store.findViewById(R.id.web_view_linner).getHeight() > shown.getHeight() * 3 / 4);
	}

	@Test
	public void theStorePageStaysOpenOnAKeyOtherThanBack() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		ShopTestSupport.follow(web.findViewById(R.id.video_webview), backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=newsdetail&docid=9005&endappi");
		BusinessActivity post = follow(web, BusinessActivity.class);
		waitFor("the post's store", () -> find(post, "Garrania Tea House") != null);
		click(find(post, "Garrania Tea House"));
		org.robolectric.android.controller.ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, ShopTestSupport.started(post, ".WebActivity")).setup();
		WebActivity store = page.get();

		// the menu key (or any key but back and volume) leaves the page open; back closes it
		store.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		store.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
		assertTrue(!store.isFinishing());
		store.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		store.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(store.isFinishing());
		page.pause().stop().destroy();
	}
}
