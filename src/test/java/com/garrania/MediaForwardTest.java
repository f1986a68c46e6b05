package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.fragment.LongPicVideoWindownActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A picture opened full screen is forwarded from the viewer's long-press menu to another chat. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp") // the chat tests' tall phone: the chat rows fit on the screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaForwardTest extends MediaTestSupport {

	@Test
	public void aPictureForwardedFromTheViewerShowsInTheOtherChat() throws Exception {
		grantAll();
		pictureSent("501", "11", "101", "shelf.jpg", MediaPictureTest.jpeg(Color.RED));
		ChatActivity chat = openSalesChat("102");
		waitFor("the picture row", () -> MediaPictureTest.pictureRows(chat).size() == 1);
		MediaPictureTest.pictureRows(chat).get(0).findViewById(R.id.ll_all).performClick();
		MediaPagerActivity viewer = follow(chat, MediaPagerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.pager);
		waitFor("the picture page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		android.widget.ImageView image = ((com.garrania.mediapager.adapter.PagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.iv_image);
		waitFor("the picture loaded", () -> image.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LongPicVideoWindownActivity menu = follow(viewer, LongPicVideoWindownActivity.class);

		click(find(menu, "Forward"));
		Forwarding2Activity forward = follow(menu, Forwarding2Activity.class);
		ListView targets = forward.findViewById(R.id.lv_forwarding);
		waitFor("the chats to forward to", () -> targets.getAdapter() != null && targets.getAdapter().getCount() > 2);
		for (int i = 0; i < targets.getAdapter().getCount(); i++) {
			View v = targets.getAdapter().getView(i, null, targets);
			if (find(v, "Warehouse") != null) {
				targets.performItemClick(v, i, i);
			}
		}
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the copy in Warehouse", () -> storedNote("502", "image/") != null);
		JsonObject copy = storedNote("502", "image/"), original = storedNote("501", "image/");
		assertEquals("102", copy.get("userid").getAsString());
		assertEquals(original.get("file").getAsString(), copy.get("file").getAsString());

		ChatActivity carols = openChat("103", "Warehouse", "*Stock count on Friday.");
		waitFor("the picture in Carol's Warehouse room", () -> MediaPictureTest.pictureRows(carols).size() == 1);
	}
}
