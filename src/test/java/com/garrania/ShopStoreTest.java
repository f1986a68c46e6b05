package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store: a page of the COMPANY tab opens a store's products; the cart changes through the rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopDeviceClock.class)
public class ShopStoreTest extends AppTestBase {

	private ProductActivity openStore(String storesId) throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "AppGetWebProductApi",
				"{\"stores_id\":\"" + storesId + "\",\"sx_status\":\"0\"}", "2");
		ProductActivity store = follow(main, ProductActivity.class);
		waitFor("the products", () -> ((ListView) store.findViewById(R.id.lv_right)).getAdapter() != null);
		return store;
	}

	/** The row view of the goods in the product list (bound as the list binds it). */
	static View row(android.app.Activity store, String goods) {
		ListView list = store.findViewById(R.id.lv_right);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			if (find(v, goods) != null) {
				return v;
			}
		}
		return null;
	}

	/** The main screen's STORE tab (the server's tab list holds type 6): the tea house's goods by category, the cart from there. */
	@Test
	public void storeTabListsTheGoodsByCategoryAndAddsToTheCart() throws Exception {
		com.google.gson.JsonArray tabs = new com.google.gson.JsonArray();
		for (int t : new int[]{4, 6, 2}) {
			tabs.add(t);
		}
		backend.seed.getAsJsonObject("company").add("tabbars", tabs);
		ChatNewActivity main = logIn("bob", "bob123");
		click(find(main, main.getString(R.string.Store)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the list is whole (its last row says so) before another category is asked for
		waitFor("the teas and bob's cart", () -> ((ListView) main.findViewById(R.id.lv_right)).getAdapter() != null && row(main, "Green tea") != null
				&& row(main, main.getString(R.string.str_no_more)) != null && "3".equals(((TextView) main.findViewById(R.id.tv_cart_count1)).getText().toString()));
		assertNotNull(row(main, "Oolong tea"));
		assertNull(row(main, "Almond cake"));

		ListView left = main.findViewById(R.id.lv_left);
		for (int i = 0; i < left.getAdapter().getCount(); i++) {
			View v = left.getAdapter().getView(i, null, left);
			if (find(v, "Snacks") != null) {
				left.performItemClick(v, i, i);
			}
		}
		waitFor("the snacks", () -> ((ListView) main.findViewById(R.id.lv_right)).getAdapter() != null && row(main, "Almond cake") != null);
		assertNull(row(main, "Green tea"));
		row(main, "Almond cake").findViewById(R.id.iv_in_cart).performClick();
		waitFor("the cake in the cart", () -> inCart("9003") == 1 && "4".equals(((TextView) main.findViewById(R.id.tv_cart_count1)).getText().toString()));
		assertEquals("￥39.0", ((TextView) main.findViewById(R.id.tv_cart_money)).getText().toString());
	}

	private int inCart(String goodsId) {
		for (JsonElement e : backend.state("cart")) {
			JsonObject l = e.getAsJsonObject();
			if ("102".equals(l.get("id_user").getAsString()) && goodsId.equals(l.get("goods_id").getAsString())) {
				return l.get("qty").getAsInt();
			}
		}
		return 0;
	}

	private static String text(ProductActivity store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	@Test
	public void storeShowsCategoriesGoodsAndPromotionsAndTheCartChangesByRow() throws Exception {
		ProductActivity store = openStore("1121");
		assertEquals("Garrania Tea House", ((TextView) store.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
		ListView left = store.findViewById(R.id.lv_left);
		assertNotNull(find(left.getAdapter().getView(0, null, left), "Tea"));
		assertEquals("Tea(2)", text(store, R.id.tv_title_main));
		assertNotNull(row(store, "Almond cake"));
		assertNull(row(store, "Red wine"));
		waitFor("the store's cart", () -> "3".equals(text(store, R.id.tv_cart_count1)));
		// the promotion banner turns between the store's two pictures
		assertTrue(text(store, R.id.tv_image_description).matches("Tea week|Cake day"));

		row(store, "Almond cake").findViewById(R.id.iv_in_cart).performClick();
		waitFor("the cake in the cart", () -> inCart("9003") == 1 && "4".equals(text(store, R.id.tv_cart_count1)));
		assertEquals(String.format("￥%.2f", 39.0), text(store, R.id.tv_cart_money));

		row(store, "Oolong tea").findViewById(R.id.btn_add).performClick();
		waitFor("a third oolong", () -> inCart("9001") == 3 && "5".equals(text(store, R.id.tv_cart_count1)));

		// the last green tea taken out: the line leaves the cart
		row(store, "Green tea").findViewById(R.id.btn_sub).performClick();
		waitFor("no green tea", () -> inCart("9002") == 0 && "4".equals(text(store, R.id.tv_cart_count1)));
		assertEquals(String.format("￥%.2f", 43.5), text(store, R.id.tv_cart_money));

		store.findViewById(R.id.btn_settlement).performClick();
		Intent cart = ShopTestSupport.started(store, ".CartListWebActivity");
		assertEquals(backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi",
				cart.getStringExtra("url"));
	}
}
