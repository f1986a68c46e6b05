package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.villagestore.VillageShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shops nearby: the place the location service reports, a page asking for a tag's shops, a shop opened. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShopNearbyTest extends AppTestBase {

	/** The shops' names as the list shows them, scrolled from its top to its end as a user does. */
	private static String names(ListView list) {
		java.util.List<String> seen = new java.util.ArrayList<>();
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int scrolls = 0; scrolls < 20; scrolls++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = list.getChildAt(i).findViewById(R.id.tv_store_name);
				if (name != null && onScreen(name) && !seen.contains(name.getText().toString())) {
					seen.add(name.getText().toString());
				}
			}
			if (!list.canScrollVertically(1)) {
				break;
			}
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return seen.isEmpty() ? "" : String.join(";", seen) + ";";
	}

	@Test
	public void shopsAroundTheReportedPlaceOfTheTagAndAVillageStore() throws Exception {
		// the host: the location service knows the device is on Canton Road, Hong Kong
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(114.1705);
		here.setLatitude(22.3005);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "getLocation");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "AppGetWebProductApi",
				"{\"taggroupid\":70,\"tag_id\":71,\"region_id\":0}", "1");
		ShopNearByActivity shops = follow(main, ShopNearByActivity.class);
		ListView list = shops.findViewById(R.id.listview);
		waitFor("the shops", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
		ShopTestSupport.show(shops, "ShopNearByActivity");
		// nearest first to the place as the app sends it (shifted to the map datum by MyUtils.transform);
		// the wine cellar has another tag and the mart is in another city
		assertEquals("Harbour Bakery;Garrania Tea House;", names(list));

		View bakery = ShopTestSupport.shownRow(list, "Harbour Bakery");
		click(find(bakery, ((TextView) bakery.findViewById(R.id.tv_store_address)).getText().toString()));
		VillageShopActivity village = follow(shops, VillageShopActivity.class);
		waitFor("the village store", () -> "Harbour Bakery".equals(((TextView) village.findViewById(R.id.tv_village_stores_name)).getText().toString()));
	}

	/** The host's location service on Canton Road, Hong Kong; the COMPANY page asks for the shops of tag 71 near it. */
	private ChatNewActivity askForTheTagsShops() throws Exception {
		// the host: the location service knows the device is on Canton Road, Hong Kong
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(114.1705);
		here.setLatitude(22.3005);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "getLocation");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "AppGetWebProductApi",
				"{\"taggroupid\":70,\"tag_id\":71,\"region_id\":0}", "1");
		return main;
	}

	/** A finger at the foot of the list scrolled to its end, drawn up 200 dp and lifted: the pull that loads more. */
	private static void pullUp(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		android.graphics.Rect shown = new android.graphics.Rect();
		list.getGlobalVisibleRect(shown);
		float x = shown.exactCenterX(), y = shown.bottom - 5, dp = list.getResources().getDisplayMetrics().density;
		View window = list.getRootView();
		long down = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20L, android.view.MotionEvent.ACTION_MOVE, x, y - i * 10 * dp, 0));
		}
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500, android.view.MotionEvent.ACTION_UP, x, y - 200 * dp, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aPageThatFailedToLoadComesWithTheNextPull() throws Exception {
		// ten shops of the tag around the place: a first page of eight, a second of two
		com.google.gson.JsonArray stores = backend.state("stores");
		for (int i = 1; i <= 8; i++) {
			com.google.gson.JsonObject shop = stores.get(0).getAsJsonObject().deepCopy();
			shop.addProperty("stores_id", String.valueOf(1200 + i));
			shop.addProperty("name", "Canton Stall " + i);
			stores.add(shop);
		}
		// the network drops the first request for the second page
		String path = "/statichtml/bjmovie01/estores/Home/Api/get_fjhd_stores_listMore";
		com.garrania.backend.Backend.Handler pages = backend.handler(path);
		java.util.concurrent.atomic.AtomicBoolean offline = new java.util.concurrent.atomic.AtomicBoolean(true);
		java.util.concurrent.atomic.AtomicInteger dropped = new java.util.concurrent.atomic.AtomicInteger();
		backend.on(path, call -> {
			if (call.body.get("page").getAsInt() == 2 && offline.get()) {
				dropped.incrementAndGet();
				throw new IllegalStateException("the connection drops");
			}
			return pages.handle(call);
		});
		ShopNearByActivity shops = follow(askForTheTagsShops(), ShopNearByActivity.class);
		ListView list = shops.findViewById(R.id.listview);
		waitFor("the first page", () -> list.getVisibility() == View.VISIBLE && names(list).split(";").length == 8);
		pullUp(list);
		waitFor("the second page refused", () -> dropped.get() > 0 && backend.quietFor(500));
		offline.set(false);

		// the next pull brings the two shops the failed one missed
		pullUp(list);
		waitFor("the second page", () -> names(list).contains("Canton Stall 8;"));
		assertEquals(10, names(list).split(";").length);
	}
}
