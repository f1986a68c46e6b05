package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrania.fragment.CompanyFragment;
import com.garrania.myaddress.MyCityActivity;
import com.garrania.myaddress.UpdateMyCityActivityLocal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses: the COMPANY page asks to add or edit an address; the region comes from the picker. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ShopAddressTest extends AppTestBase {
	private static final String HOME = "/statichtml/bjmovie01/garrania/view/page/index_home_1.html";

	private MyCityActivity openAddress(ChatNewActivity main, String action) throws Exception {
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=address&" + action + "&endappi");
		return follow(main, MyCityActivity.class);
	}

	private static void set(Activity a, int id, String text) {
		assertTrue(onScreen(a.findViewById(id)));
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Save in the title bar, then yes in the code's confirmation. */
	private static void save(MyCityActivity city) {
		click(find(city, city.getString(R.string.Save)));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(find(confirm.getWindow().getDecorView(), city.getString(R.string.sure)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private JsonObject address(String street) {
		for (JsonElement e : backend.state("addresses")) {
			if (street.equals(e.getAsJsonObject().get("street_name").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void addressAddedWithARegionFromThePickerNeedsAPhone() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + HOME);
		MyCityActivity city = openAddress(main, "action_type=add");
		click(find(city, city.getString(R.string.area)));
		UpdateMyCityActivityLocal picker = follow(city, UpdateMyCityActivityLocal.class);
		// the regions are stored on another thread, then shown 100 ms later
		waitFor("the regions", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return picker.findViewById(R.id.title_linner).getVisibility() == View.VISIBLE;
		});
		click(find(picker, picker.getString(R.string.Save)));
		assertTrue(picker.isFinishing());
		shadowOf(city).receiveResult(new Intent(city, UpdateMyCityActivityLocal.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		String area = ((TextView) city.findViewById(R.id.textView_area)).getText().toString();
		assertTrue(area, area.startsWith("China"));

		ShopTestSupport.show(city, "MyCityActivity");
		set(city, R.id.editText_linkman, "Bob Li");
		set(city, R.id.edittext_particular_address, "5 Nathan Road");
		save(city);
		assertEquals(city.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());
		assertEquals(null, address("5 Nathan Road"));

		set(city, R.id.editText_phonenumber, "13800000002");
		save(city);
		waitFor("the new address", () -> address("5 Nathan Road") != null && city.isFinishing());
		JsonObject added = address("5 Nathan Road");
		assertEquals("102", added.get("id_user").getAsString());
		assertEquals("1", added.get("country_id").getAsString());
		assertEquals("13800000002", added.get("m_number").getAsString());
	}

	@Test
	public void addressEditedIsSavedUnderItsId() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + HOME);
		MyCityActivity city = openAddress(main, "geoloc_id=602&geoloc_uuid=a602");
		waitFor("the stored address", () -> "8 Science Park".equals(((TextView) city.findViewById(R.id.edittext_particular_address)).getText().toString()));
		assertEquals("ChinaGuangdongShenzhenNanshan", ((TextView) city.findViewById(R.id.textView_area)).getText().toString());
		set(city, R.id.edittext_particular_address, "9 Science Park");
		save(city);
		waitFor("the changed street", () -> address("9 Science Park") != null);
		assertEquals("602", address("9 Science Park").get("geoloc_id").getAsString());
		assertEquals(2, backend.state("addresses").size());
	}

	@Test
	public void anUnchangedAddressClosesOnBackWithoutAsking() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + HOME);
		MyCityActivity city = openAddress(main, "geoloc_id=602&geoloc_uuid=a602");
		waitFor("the stored address", () -> "8 Science Park".equals(((TextView) city.findViewById(R.id.edittext_particular_address)).getText().toString()));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		city.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(city.isFinishing());
	}

	/** Drags an area wheel as a finger does, up for later rows, down for earlier ones, until its middle row is the row at index, then lets it settle there. */
	private static void drag(kankan.wheel.widget.WheelView wheel, int index) {
		int rows = index - wheel.getCurrentItem();
		long t = android.os.SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		int i = 0;
		while (wheel.getCurrentItem() != index && i < Math.abs(rows) * wheel.getHeight()) {
			i++;
			y -= Integer.signum(rows);
			wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20L, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// a pixel further, so the row rests nearer the middle than its edge; the finger rests before it lifts: no fling
		y -= Integer.signum(rows);
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20L + 500, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
		wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20L + 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(index, wheel.getCurrentItem());
	}

	@Test
	public void anAddressInACityWithoutDistrictsMovesToAnotherCityAndDistrictInThePicker() throws Exception {
		JsonObject guangzhou = new JsonObject();
		guangzhou.addProperty("region_id", "53");
		guangzhou.addProperty("parent_id", "2");
		guangzhou.addProperty("region_name", "Guangzhou");
		backend.state("regions").add(guangzhou);
		address("8 Science Park").addProperty("city_id", "53");
		address("8 Science Park").addProperty("district_id", "0");
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + HOME);
		MyCityActivity city = openAddress(main, "geoloc_id=602&geoloc_uuid=a602");
		waitFor("the stored address", () -> "ChinaGuangdongGuangzhou".equals(((TextView) city.findViewById(R.id.textView_area)).getText().toString()));
		click(find(city, city.getString(R.string.area)));
		UpdateMyCityActivityLocal picker = follow(city, UpdateMyCityActivityLocal.class);
		waitFor("the regions", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return picker.findViewById(R.id.title_linner).getVisibility() == View.VISIBLE;
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the city wheel opens on Guangzhou, which has no districts; Shenzhen above it has two
		kankan.wheel.widget.WheelView cities = (kankan.wheel.widget.WheelView) picker.findViewById(R.id.id_district);
		assertEquals(1, cities.getCurrentItem());
		drag(cities, 0);
		drag((kankan.wheel.widget.WheelView) picker.findViewById(R.id.id_down), 1);
		click(find(picker, picker.getString(R.string.Save)));
		shadowOf(city).receiveResult(new Intent(city, UpdateMyCityActivityLocal.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("ChinaGuangdongShenzhenFutian", ((TextView) city.findViewById(R.id.textView_area)).getText().toString());
	}
}
