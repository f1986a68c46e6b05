package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.myaddress.LocationGoogleActivity;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * A place picked on the map goes to the chat as a map row that both members see.
 * The room's own map button (page0_select3333) sits in a panel (viewpager1) that nothing in the chat shows, and the
 * "+" sheet hides its share-position row; the test taps that button as the only control that opens the map to send.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPlaceTest extends MediaTestSupport {

	/**
	 * Google Play services' part (the host that renders maps): the map it hands MapFragment, on a proxy of its map
	 * delegate. It moves the camera as asked and reports each move, reports a tap on the map, and answers a snapshot
	 * with the picture it drew (a small green bitmap).
	 */
	static class PlayServices implements InvocationHandler {
		CameraPosition camera = new CameraPosition(new LatLng(0, 0), 15f, 0, 0);
		Object cameraListener, clickListener;
		final GoogleMap map;

		PlayServices() throws Exception {
			CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> ObjectWrapper.wrap(
					"newLatLngZoom".equals(m.getName()) ? new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0) : a[0])));
			for (Method init : BitmapDescriptorFactory.class.getMethods()) {
				if (init.getName().equals("zza")) { // the factory Play services hands over at initialisation
					init.invoke(null, proxy(init.getParameterTypes()[0], (p, m, a) -> ObjectWrapper.wrap(m.getName())));
				}
			}
			map = new GoogleMap(proxy(IGoogleMapDelegate.class, this));
		}

		@Override
		public Object invoke(Object p, Method m, Object[] a) throws Throwable {
			switch (m.getName()) {
				case "setOnCameraChangeListener":
					cameraListener = a[0];
					return null;
				case "setOnMapClickListener":
					clickListener = a[0];
					return null;
				case "getCameraPosition":
					return camera;
				case "animateCamera":
				case "animateCameraWithDurationAndCallback":
					Object to = ObjectWrapper.unwrap((IObjectWrapper) a[0]);
					camera = to instanceof CameraPosition ? (CameraPosition) to : new CameraPosition((LatLng) to, camera.zoom, 0, 0);
					call("setOnCameraChangeListener", cameraListener, "onCameraChange", camera);
					return null;
				case "addMarker":
				case "getUiSettings":
					return proxy(m.getReturnType(), (q, n, b) -> none(n));
				case "snapshot":
					Bitmap drawn = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
					drawn.eraseColor(Color.GREEN);
					new Handler(Looper.getMainLooper()).post(() -> call("snapshot", a[0], "onSnapshotReady", drawn));
					return null;
			}
			return none(m);
		}

		/** The user taps the map at a place: Play services reports it to the map's click listener. */
		void tap(LatLng place) {
			call("setOnMapClickListener", clickListener, "onMapClick", place);
		}

		/** Calls the listener the app registered, through the interface Play services declares for it. */
		private static void call(String setter, Object listener, String name, Object arg) {
			try {
				for (Method m : IGoogleMapDelegate.class.getMethods()) {
					if (m.getName().equals(setter)) {
						m.getParameterTypes()[0].getMethod(name, arg.getClass()).invoke(listener, arg);
						return;
					}
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		private static Object none(Method m) {
			Class<?> t = m.getReturnType();
			Object[] zero = {false, 0, 0f};
			int i = java.util.Arrays.asList(boolean.class, int.class, float.class).indexOf(t);
			return i < 0 ? null : zero[i];
		}

		@SuppressWarnings("unchecked")
		static <T> T proxy(Class<T> type, InvocationHandler h) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) ->
					m.getDeclaringClass() == Object.class ? (m.getName().equals("equals") ? p == a[0]
							: m.getName().equals("hashCode") ? System.identityHashCode(p) : "PlayServices") : h.invoke(p, m, a));
		}
	}

	@Test
	public void aPlacePickedOnTheMapIsSentAsAMapRowBothMembersSee() throws Exception {
		grantAll();
		ChatActivity chat = openSalesChat("101");
		tapShown(chat, R.id.page0_select3333);
		LocationGoogleActivity picker = follow(chat, LocationGoogleActivity.class);
		assertEquals(picker.getString(R.string.send), ((TextView) picker.findViewById(R.id.textView_title11)).getText().toString());

		PlayServices playServices = new PlayServices();
		picker.onMapReady(playServices.map);
		playServices.tap(new LatLng(22.2950, 114.1689)); // the user taps Canton Road on the map
		click(find(picker, picker.getString(R.string.send)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the code waits for the label to be drawn

		waitFor("the stored place", () -> storedNote("501", "application/mysqlgeo") != null);
		JsonObject note = storedNote("501", "application/mysqlgeo");
		String[] xy = note.get("xy").getAsString().split(" "); // "lon lat", moved to the map datum China uses
		assertEquals(114.1689, Double.parseDouble(xy[0]), 0.01);
		assertEquals(22.2950, Double.parseDouble(xy[1]), 0.01);
		assertEquals("15.0", note.get("intzoom").getAsString());
		byte[] jpeg = backend.file(note.get("file").getAsString());
		Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(64, sent.getWidth());
		int drawn = sent.getPixel(32, 24);
		assertTrue(Color.green(drawn) > 200 && Color.red(drawn) < 60); // the picture the map drew
		waitFor("the map row in Alice's room", () -> mapRows(chat) == 1);

		ChatActivity bobs = openSalesChat("102");
		waitFor("the map row in Bob's room", () -> mapRows(bobs) == 1);
		View row = shownRow(bobs, MediaPlaceTest::isMapRow);
		ImageView shown = row.findViewById(R.id.icon);
		waitFor("the map's picture loaded", () -> shown.getDrawable() instanceof BitmapDrawable
				&& Color.green(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(2, 2)) > 200);
		// tapping a map row does nothing in this code (its branch of the row's click is empty)
		tapShown(row, R.id.ll_all);
		assertNull(shadowOf(bobs).getNextStartedActivity());
	}

	@Test
	public void withoutANetworkTheMapIsNotAskedForAndNothingCanBeSent() throws Exception {
		grantAll();
		ChatActivity chat = openSalesChat("101");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tapShown(chat, R.id.page0_select3333);
		LocationGoogleActivity picker = follow(chat, LocationGoogleActivity.class);
		assertEquals(picker.getString(R.string.bad_net), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, picker.findViewById(R.id.title_linner).getVisibility());
	}

	/** A row showing the picture of a place (the room holds no other pictures). */
	private static boolean isMapRow(View row) {
		View pic = row.findViewById(R.id.layout_pic);
		return pic != null && pic.getVisibility() == View.VISIBLE;
	}

	private static int mapRows(ChatActivity chat) {
		return rows(chat, MediaPlaceTest::isMapRow).size();
	}
}
