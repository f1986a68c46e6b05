package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JS bridge of the web screens: a page opened from the COMPANY tab calls the app as its script would. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ShopWebBridgeTest extends AppTestBase {

	private CartListWebActivity openCartPage(ChatNewActivity main) throws Exception {
		String cart = backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi";
		ShopTestSupport.follow(CompanyFragment.video_webview, cart);
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		assertEquals(cart, web.getIntent().getStringExtra("url"));
		return web;
	}

	@Test
	public void cartPageBridgeShowsTheCartAndOpensWhatThePageAsks() throws Exception {
		String home = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
		ChatNewActivity main = ShopTestSupport.companyTab(home);
		CartListWebActivity web = openCartPage(main);
		WebView view = web.findViewById(R.id.video_webview);

		ShopTestSupport.js(view, "cartCountAndMoney", "getCartCount");
		waitFor("the cart count", () -> "3".equals(((TextView) web.findViewById(R.id.tv_cart_count1)).getText().toString()));
		assertEquals("￥ 33.00", ((TextView) web.findViewById(R.id.tv_cart_money)).getText().toString());
		// the page asks for the cart bar: it slides in (2 s) with its count, money and Check out
		ShopTestSupport.js(view, "cartCountAndMoney", "getCartCountAndMoney");
		waitFor("the bar coming", () -> web.findViewById(R.id.ll_app_cart).getVisibility() != android.view.View.GONE);
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40 && find(web, web.getString(R.string.lbl_check_out)) == null; i++) {
			// the screen's frames, 100 ms apart, while the bar slides in
			web.getWindow().getDecorView().draw(frame);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		org.junit.Assert.assertNotNull(find(web, web.getString(R.string.lbl_check_out)));
		ShopTestSupport.show(web, "CartListWebActivity-cart");

		ShopTestSupport.js(view, "showLocation", "setMassEmail2", "1121", 7);
		waitFor("the promotion's member list", () -> {
			Intent i = ShopTestSupport.started(web, ".MemberManageActivity");
			return i != null && "7".equals(i.getStringExtra("promotionid")) && i.getIntExtra("stores_id", 0) == 1121;
		});

		ShopTestSupport.js(view, "showLocation", "getScanner");
		waitFor("the scanner", () -> {
			return ShopTestSupport.started(web, ".CaptureActivity") != null;
		});
		assertTrue(web.isFinishing());
	}

	@Test
	public void pageJumpsToTheNoticesSharesItsPageAndCloses() throws Exception {
		String home = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
		ChatNewActivity main = ShopTestSupport.companyTab(home);
		CartListWebActivity web = openCartPage(main);
		WebView view = web.findViewById(R.id.video_webview);
		// a goods page (its bar: back, close, search, cart, share, more), loaded: Share asks the page for what to share
		String goods = backend.url() + "/statichtml/bjmovie01/estores/Home/Store/scrolling/stores_id/1121?beginappi&navbar=details&endappi";
		ShopTestSupport.follow(view, goods);
		shadowOf(view).getWebViewClient().onPageStarted(view, goods, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, goods);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShopTestSupport.show(web, "CartListWebActivity-page");
		click(find(web, web.getString(R.string.share)));
		waitFor("the page asked", () -> shadowOf(view).getLastLoadedUrl().contains("showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value)"));

		ShopTestSupport.js(view, "showLocation", "getFenxiangTittle", "Tea week");
		ShopTestSupport.js(view, "showLocation", "getFenxiangHtmlUrl", home);
		ShopTestSupport.js(view, "showLocation", "getFenxiangUrl", backend.url() + "/img/tea.png");
		Intent share = ShopTestSupport.started(web, ".ShareActivity");
		assertEquals("Tea week", share.getStringExtra("htmlTittle"));
		assertEquals(home, share.getStringExtra("htmlurl"));

		ShopTestSupport.js(view, "showLocation", "gotoappunread_msg");
		waitFor("the NOTIFY tab", () -> main.position_flag == com.garrania.mainbottom.ItemType.NOTIFY);
		assertTrue(web.isFinishing());

		CartListWebActivity again = openCartPage(main);
		ShopTestSupport.js(again.findViewById(R.id.video_webview), "showLocation", "closenewwebview");
		assertTrue(again.isFinishing());
	}

	/** A video of the page goes full screen in place of the page, and the page comes back when it leaves full screen. */
	@Test
	public void aVideoOfThePageGoesFullScreenAndBack() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		CartListWebActivity web = openCartPage(main);
		WebView view = web.findViewById(R.id.video_webview);
		// the WebView's part: the page's video asks for full screen, then leaves it
		android.view.View video = new android.view.View(web);
		boolean[] left = {false};
		shadowOf(view).getWebChromeClient().onShowCustomView(video, () -> left[0] = true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(onScreen(video));
		assertEquals(android.view.View.GONE, view.getVisibility());
		shadowOf(view).getWebChromeClient().onHideCustomView();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(left[0]);
		assertFalse(onScreen(video));
		assertEquals(android.view.View.VISIBLE, view.getVisibility());
	}
}
