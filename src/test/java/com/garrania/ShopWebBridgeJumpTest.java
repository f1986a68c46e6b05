package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.LinearLayout;

import com.garrania.common.CommonField;
import com.garrania.fragment.CompanyFragment;
import com.garrania.mainbottom.ItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** The cart page's bridge: the page jumps to the task list and to the @-list, and asks for the place and the map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ShopWebBridgeJumpTest extends AppTestBase {

	private CartListWebActivity openCartPage(ChatNewActivity main) throws Exception {
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel&action=newView&endappi");
		return follow(main, CartListWebActivity.class);
	}

	private static Object js(CartListWebActivity web, String method, Object... args) throws Exception {
		return ShopTestSupport.js(web.findViewById(R.id.video_webview), "showLocation", method, args);
	}

	@Test
	public void pageJumpsToTheTaskListAndTheMentionsAndShowsPlacesOnTheMap() throws Exception {
		// the host: the location service knows the device is on Canton Road, Hong Kong
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLongitude(114.1705);
		here.setLatitude(22.3005);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		View shown = main.getWindow().getDecorView();
		// bob has looked at his calendar (the WORK tab opens on it) and gone back to the COMPANY page
		click(find(main, main.getString(R.string.rili)));
		assertEquals(ItemType.WORK, main.position_flag);
		click(find(main, main.getString(R.string.str_company)));

		CartListWebActivity web = openCartPage(main);
		js(web, "gotoappunread_task");
		try {
			waitFor("the task list", () -> main.position_flag == ItemType.WORK
				&& scrollTo(shown, "Prepare the quarterly report") != null);
		} finally {
			TaskTestSupport.shot(main, "CompanyJumpToUnreadTasks");
		}
		assertTrue(web.isFinishing());

		web = openCartPage(main);
		js(web, "gotoapp_aite");
		waitFor("the mentions", () -> main.position_flag == ItemType.NOTIFY
				&& find(shown, "Carol Wang mentioned you in Sales team") != null);
		assertNull(find(shown, "Your expense claim was paid."));
		assertTrue(web.isFinishing());

		web = openCartPage(main);
		String place = (String) js(web, "getLocation");
		assertTrue(place, place.startsWith("{\"isSuccess\":1,\"locX\":114.17"));

		js(web, "getmapfromxy", URLEncoder.encode("{\"title\":\"Garrania Tea House\",\"address\":\"3 Canton Road\",\"locx\":114.17,\"locy\":22.3}", "UTF-8"));
		Intent map = ShopTestSupport.started(web, ".LocationGoogleActivity");
		assertEquals("114.17 22.3", map.getStringExtra("xy"));
		assertEquals("Garrania Tea House，3 Canton Road", map.getStringExtra("address"));

		js(web, "getdingmapdata");
		Intent clock = ShopTestSupport.started(web, ".LocationActivity");
		assertEquals("getdingmapdata", clock.getStringExtra("flag"));
		assertEquals(CommonField.locX + " " + CommonField.locY, clock.getStringExtra("xy"));
		assertTrue(place.contains("\"locY\":" + CommonField.locY));
	}
}
