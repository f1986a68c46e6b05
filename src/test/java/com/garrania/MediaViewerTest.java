package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garrania.common.AndroidMethod;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.fragment.LongPicVideoWindownActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** A tapped picture opens full screen; swiping reaches the chat's other picture, and a long press shows the menu whose Save saves it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaViewerTest extends MediaTestSupport {

	@Test
	public void aTappedPictureOpensFullScreenSwipesToTheNextAndIsSaved() throws Exception {
		grantAll();
		byte[] red = MediaPictureTest.jpeg(Color.RED), blue = MediaPictureTest.jpeg(Color.BLUE);
		pictureSent("501", "11", "102", "shelf.jpg", red);
		pictureSent("501", "12", "102", "truck.jpg", blue);
		ChatActivity chat = openSalesChat("101");
		waitFor("two picture rows", () -> MediaPictureTest.pictureRows(chat).size() == 2);
		tapUntilStarted(chat, "a tap on a picture", () -> { // the stored rows show first; the server's history rebinds them: a tap then is lost
			View row = shownRow(chat, v -> shows(v, R.id.layout_pic));
			return row == null ? null : row.findViewById(R.id.ll_all);
		});

		MediaPagerActivity viewer = follow(chat, MediaPagerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.pager);
		TextView indicator = viewer.findViewById(R.id.indicator);
		waitFor("the pictures of the chat", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		assertEquals("1/2", indicator.getText().toString());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", indicator.getText().toString());

		View image = ((com.garrania.mediapager.adapter.PagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.iv_image);
		android.widget.ImageView shown = (android.widget.ImageView) image;
		waitFor("the picture loaded", () -> shown.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LongPicVideoWindownActivity menu = follow(viewer, LongPicVideoWindownActivity.class);
		JsonObject second = null;
		for (com.google.gson.JsonElement e : backend.state("notes")) {
			second = "12".equals(e.getAsJsonObject().get("id").getAsString()) ? e.getAsJsonObject() : second;
		}
		assertEquals(second.get("file").getAsString(), menu.getIntent().getStringExtra("url"));
		StringBuilder menuTexts = new StringBuilder();
		StartApp.collect(menu.getWindow().getDecorView(), menuTexts);
		assertEquals(" [Forward] [Save] [Picture to text] [Edit] [Show in chat] [Add to to-dos] [Cancel]", menuTexts.toString());
		StartApp.show(chat);
		// The menu's setLocation sets its window's y to the screen height (as far down as the display
		// allows); Robolectric's window manager does not clamp it and lays the content out 0 wide,
		// so the picture is taken with the window at y 0.
		AppTestBase.sheet(menu);
		StartApp.show(menu);
		click(find(menu, "Save"));
		String saved = menu.getString(R.string.save_album_success);
		waitFor("the saved picture", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
		File[] inAlbum = new File(AndroidMethod.getPrivateDir2(), "DCIM").listFiles();
		assertNotNull(inAlbum);
		assertEquals(1, inAlbum.length);
		assertArrayEquals(blue, Files.readAllBytes(inAlbum[0].toPath()));
	}
}
