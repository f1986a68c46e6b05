package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garrania.common.CommonField;
import com.garrania.fragment.CompanyFragment;
import com.unionpay.APKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying: the cart page's pay link hands the order to the payment service (its stand-in answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ShopPaymentTest extends AppTestBase {

	@Test
	public void orderHandedToThePaymentServiceStaysUnpaid() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		ShopTestSupport.follow(web.findViewById(R.id.video_webview), backend.url()
				+ "/statichtml/bjmovie01/estores/Home/Cart/nowpaylist?beginappi&action=pay&paytype=upop&subject=Tea&total=33.00&ordersn=SO1001&tn=TN1001&endappi");
		Intent pay = ShopTestSupport.started(web, ".APKActivity");
		assertEquals("SO1001", pay.getStringExtra("goodsOrderNum"));
		assertEquals("33.00", pay.getStringExtra("goodsSumPrice"));
		APKActivity service = Robolectric.buildActivity(APKActivity.class, pay).setup().get();
		assertEquals("no support", ShadowToast.getTextOfLatestToast());
		assertTrue(service.isFinishing());
		assertNotEquals("success", CommonField.payStatus);
	}
}
