package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.productlist.ProductNewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The product list (productlist/): a cart page asks the app for a store's product list (flag 4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopDeviceClock.class)
public class ShopProductListTest extends AppTestBase {

	@Test
	public void aCartPageOpensAStoresProductListAndACakeGoesIntoTheCart() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		ShopTestSupport.js(web.findViewById(R.id.video_webview), "showLocation", "AppGetWebProductApi",
				"{\"stores_id\":\"1121\",\"sx_status\":\"0\",\"category_id1\":\"32\"}", "4");
		ProductNewActivity list = follow(web, ProductNewActivity.class);
		waitFor("the goods", () -> ((ListView) list.findViewById(R.id.lv_right)).getAdapter() != null && ShopStoreTest.row(list, "Almond cake") != null);
		assertEquals("Garrania Tea House", ((TextView) list.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
		assertNull(ShopStoreTest.row(list, "Red wine"));

		tapShown(ShopStoreTest.row(list, "Almond cake"), R.id.iv_in_cart);
		waitFor("the cake in the cart", () -> "4".equals(((TextView) list.findViewById(R.id.tv_cart_count1)).getText().toString()));
		JsonObject cake = null;
		for (JsonElement e : backend.state("cart")) {
			if ("102".equals(e.getAsJsonObject().get("id_user").getAsString()) && "9003".equals(e.getAsJsonObject().get("goods_id").getAsString())) {
				cake = e.getAsJsonObject();
			}
		}
		assertNotNull(cake);
		assertEquals(1, cake.get("qty").getAsInt());
	}
}
