package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** Set meals: a meal row of the store opens its rules; the chosen meal goes into the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopDeviceClock.class, qualifiers = "w360dp-h640dp")
public class ShopSetMealTest extends AppTestBase {

	private int inCart(String goodsId) {
		for (JsonElement e : backend.state("cart")) {
			JsonObject l = e.getAsJsonObject();
			if ("102".equals(l.get("id_user").getAsString()) && goodsId.equals(l.get("goods_id").getAsString())) {
				return l.get("qty").getAsInt();
			}
		}
		return 0;
	}

	@Test
	public void setMealChosenByItsRulesGoesIntoTheCart() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "AppGetWebProductApi", "{\"stores_id\":\"1121\",\"sx_status\":\"0\"}", "2");
		ProductActivity store = follow(main, ProductActivity.class);
		waitFor("the products", () -> ((ListView) store.findViewById(R.id.lv_right)).getAdapter() != null);
		click(ShopStoreTest.row(store, "Tea set"));
		com.garrania.meal.SelectMealActivity meal = follow(store, com.garrania.meal.SelectMealActivity.class);
		TextView add = meal.findViewById(R.id.tv_add);
		// the meal with its default choices: oolong, and the cake for 2.00 more
		waitFor("the meal's rules", () -> add.getText().toString().endsWith("22.00"));
		tapShown(meal, R.id.iv_meal_cart_add);
		waitFor("two meals", () -> "2".equals(((TextView) meal.findViewById(R.id.tv_meal_cart_num)).getText().toString()));
		assertTrue(add.getText().toString().endsWith("44.00"));
		click(find(meal, add.getText().toString()));
		waitFor("the meal in the cart", () -> inCart("9004") == 2 && meal.isFinishing());
	}

}
