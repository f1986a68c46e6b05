package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopDeviceClock.class, qualifiers = "w360dp-h640dp")
public class ShopStoreTest extends AppTestBase {

	private ProductActivity openStore(String storesId) throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "AppGetWebProductApi",
				"{\"stores_id\":\"" + storesId + "\",\"sx_status\":\"0\"}", "2");
		ProductActivity store = follow(main, ProductActivity.class);
		waitFor("the products", () -> ((ListView) store.findViewById(R.id.lv_right)).getAdapter() != null);
		return store;
	}

	/** The shown row of the goods in the product list, the list scrolled from its top as a user does. */
	static View row(android.app.Activity store, String goods) {
		return ShopTestSupport.shownRow(store.findViewById(R.id.lv_right), goods);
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

		// a goods row in the cart steps its count (minus, count, plus); the price reads per unit
		View oolong = row(main, "Oolong tea");
		assertNotNull(find(oolong, "-"));
		assertNotNull(find(oolong, "2"));
		assertNotNull(find(oolong, "+"));
		assertNotNull(find(oolong, "￥12.50/box"));
		ShopTestSupport.show(main, "StoreTab");
		click(ShopTestSupport.shownRow(main.findViewById(R.id.lv_left), "Snacks"));
		// whole too: the next page, asked for once the first shows, rebinds the rows when it comes (a tap then is lost)
		waitFor("the snacks", () -> ((ListView) main.findViewById(R.id.lv_right)).getAdapter() != null && row(main, "Almond cake") != null
				&& row(main, main.getString(R.string.str_no_more)) != null);
		assertNull(row(main, "Green tea"));
		assertNull(find(row(main, "Almond cake"), "+"));
		tapShown(row(main, "Almond cake"), R.id.iv_in_cart);
		waitFor("the cake in the cart", () -> inCart("9003") == 1 && "4".equals(((TextView) main.findViewById(R.id.tv_cart_count1)).getText().toString()));
		assertEquals("￥39.0", ((TextView) main.findViewById(R.id.tv_cart_money)).getText().toString());

		// the green tea taken out of the cart elsewhere: its minus says so, and the row offers the cart again
		click(ShopTestSupport.shownRow(main.findViewById(R.id.lv_left), "Tea"));
		waitFor("the teas", () -> row(main, "Green tea") != null && find(row(main, "Green tea"), "-") != null
				&& row(main, main.getString(R.string.str_no_more)) != null);
		backend.state("cart").remove(line("9002"));
		click(find(row(main, "Green tea"), "-"));
		waitFor("the message", () -> "No longer in the cart".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertNull(find(row(main, "Green tea"), "-"));
		assertTrue(onScreen(row(main, "Green tea").findViewById(R.id.iv_in_cart)));
	}

	/** The STORE tab: a category whose goods are gone meanwhile says there are none; the next category with goods lists them without that word. */
	@Test
	public void aCategoryWithoutGoodsSaysSoUntilAnotherIsChosen() throws Exception {
		com.google.gson.JsonArray tabs = new com.google.gson.JsonArray();
		for (int t : new int[]{4, 6, 2}) {
			tabs.add(t);
		}
		backend.seed.getAsJsonObject("company").add("tabbars", tabs);
		ChatNewActivity main = logIn("bob", "bob123");
		click(find(main, main.getString(R.string.Store)));
		waitFor("the teas", () -> ((ListView) main.findViewById(R.id.lv_right)).getAdapter() != null && row(main, "Green tea") != null
				&& row(main, main.getString(R.string.str_no_more)) != null);
		for (java.util.Iterator<JsonElement> i = backend.state("products").iterator(); i.hasNext(); ) {
			if ("32".equals(i.next().getAsJsonObject().get("category_id1").getAsString())) {
				i.remove(); // the snacks sold out meanwhile
			}
		}
		click(ShopTestSupport.shownRow(main.findViewById(R.id.lv_left), "Snacks"));
		waitFor("no snacks", () -> find(main, main.getString(R.string.str_no_more_data)) != null);
		click(ShopTestSupport.shownRow(main.findViewById(R.id.lv_left), "Tea"));
		waitFor("the teas again", () -> row(main, "Green tea") != null);
		assertNull(find(main, main.getString(R.string.str_no_more_data)));
	}

	private JsonObject line(String goodsId) {
		for (JsonElement e : backend.state("cart")) {
			JsonObject l = e.getAsJsonObject();
			if ("102".equals(l.get("id_user").getAsString()) && goodsId.equals(l.get("goods_id").getAsString())) {
				return l;
			}
		}
		return null;
	}

	private int inCart(String goodsId) {
		return line(goodsId) == null ? 0 : line(goodsId).get("qty").getAsInt();
	}

	private static String text(ProductActivity store, int id) {
		return ((TextView) store.findViewById(id)).getText().toString();
	}

	@Test
	public void storeShowsCategoriesGoodsAndPromotionsAndTheCartChangesByRow() throws Exception {
		ProductActivity store = openStore("1121");
		assertEquals("Garrania Tea House", ((TextView) store.getSupportActionBar().getCustomView().findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(ShopTestSupport.shownRow(store.findViewById(R.id.lv_left), "Tea"));
		assertEquals("Tea(2)", text(store, R.id.tv_title_main));
		assertNotNull(row(store, "Almond cake"));
		assertNull(row(store, "Red wine"));
		waitFor("the store's cart", () -> "3".equals(text(store, R.id.tv_cart_count1)));
		// the promotions come with a request of their own
		waitFor("the promotion banner", () -> ((androidx.viewpager.widget.ViewPager) store.findViewById(R.id.viewpager)).getAdapter() != null);
		// the promotion banner turns between the store's two pictures
		assertTrue(text(store, R.id.tv_image_description).matches("Tea week|Cake day"));

		tapShown(row(store, "Almond cake"), R.id.iv_in_cart);
		waitFor("the cake in the cart", () -> inCart("9003") == 1 && "4".equals(text(store, R.id.tv_cart_count1)));
		assertEquals(String.format("￥%.2f", 39.0), text(store, R.id.tv_cart_money));

		click(find(row(store, "Oolong tea"), "+"));
		waitFor("a third oolong", () -> inCart("9001") == 3 && "5".equals(text(store, R.id.tv_cart_count1)));

		// the last green tea taken out: the line leaves the cart
		click(find(row(store, "Green tea"), "-"));
		waitFor("no green tea", () -> inCart("9002") == 0 && "4".equals(text(store, R.id.tv_cart_count1)));
		assertEquals(String.format("￥%.2f", 43.5), text(store, R.id.tv_cart_money));

		ShopTestSupport.show(store, "ProductActivity-goods");
		click(find(store, store.getString(R.string.lbl_check_out)));
		Intent cart = ShopTestSupport.started(store, ".CartListWebActivity");
		assertEquals(backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi",
				cart.getStringExtra("url"));
	}
}
