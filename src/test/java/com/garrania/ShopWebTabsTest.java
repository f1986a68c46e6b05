package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.garrania.fragment.CompanyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web tabs: the COMPANY tab loads the page the server gives, with the session cookie for its host. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebTabsTest extends AppTestBase {

	@Test
	public void companyTabLoadsTheServersPageWithTheSessionCookie() throws Exception {
		ChatNewActivity main = logIn("bob", "bob123");
		String page = backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";
		waitFor("the COMPANY page", () -> CompanyFragment.video_webview != null
				&& page.equals(shadowOf(CompanyFragment.video_webview).getLastLoadedUrl()));
		String cookie = CookieManager.getInstance().getCookie(page);
		assertTrue(cookie, cookie.contains("PHPSESSID=" + session("SessionId")));
	}

	/** A link without an action is loaded by the app, once (the WebView is told so); a page whose bar has an empty icon starts loading. */
	@Test
	public void aPlainLinkLoadsOnceAndAPageWithAnEmptyIconStarts() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		android.webkit.WebView web = CompanyFragment.video_webview;
		String news = backend.url() + "/statichtml/bjmovie01/garrania/view/page/news.html";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, news));
		assertEquals(news, shadowOf(web).getLastLoadedUrl());
		String list = backend.url() + "/statichtml/bjmovie01/estores/Home/Store/list?beginappi&navbar=channel&ico=&endappi";
		shadowOf(web).getWebViewClient().onPageStarted(web, list, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, list);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(list, CompanyFragment.currentUrl);
	}

	/** A page served with an expired certificate is not opened: the dialog says why, and its button doesn't let the page through. */
	@Test
	public void aPageWithAnExpiredCertificateIsNotOpened() throws Exception {
		ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		android.webkit.WebView web = CompanyFragment.video_webview;
		boolean[] proceeded = {false};
		android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
			@Override
			public void proceed() {
				proceeded[0] = true;
			}

			@Override
			public void cancel() {
			}
		};
		// the WebView's part: the page's certificate has expired
		String page = backend.url() + "/statichtml/bjmovie01/garrania/view/page/news.html";
		shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new android.net.http.SslError(android.net.http.SslError.SSL_EXPIRED, (android.net.http.SslCertificate) null, page));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(find(dialog.getWindow().getDecorView(), "*The certificate has expired.") != null);
		click(find(dialog.getWindow().getDecorView(), dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString()));
		assertEquals(false, proceeded[0]);
	}
}
