package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.send.SelectTargetActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The room's rows, its chat pictures list and the full-screen viewer on a phone-size screen, as a user sees them (PNGs in target/screens). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreensTest extends MediaTestSupport {

	/** Bob's note of the given kind in the Sales team, stored as his app stores it. */
	private JsonObject sent(String id, String name, String mime) {
		pictureSent("501", id, "102", name, MediaPictureTest.jpeg(Color.GREEN));
		JsonArray notes = backend.state("notes");
		JsonObject n = notes.get(notes.size() - 1).getAsJsonObject();
		n.addProperty("mime", mime);
		return n;
	}

	/** A new process: the app's database and open screens start from nothing (JUnit keeps the statics between tests). */
	@org.junit.Before
	public void freshProcess() throws Exception {
		java.lang.reflect.Field helper = com.garrania.chatnew.db.DataBaseHelper.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		com.garrania.common.CommonField.chatFragment = null;
		com.garrania.common.CommonField.deviceWidth = 0;
	}

	private static void picture(android.app.Activity a, String name) throws Exception {
		StartApp.show(a);
		File png = new File("target/screens", a.getClass().getSimpleName() + ".png");
		png.renameTo(new File("target/screens", name + ".png"));
	}

	@Test
	public void aPictureIsDrawnInItsBubbleOpensFullScreenAndTheChatPicturesListOpensIt() throws Exception {
		grantAll();
		pictureSent("501", "11", "103", "shelf.jpg", MediaPictureTest.jpeg(Color.RED));
		ChatActivity chat = openSalesChat("101");
		waitFor("the picture drawn in its bubble", () -> {
			java.util.List<View> pics = MediaPictureTest.pictureRows(chat);
			return pics.size() == 1 && ((ImageView) pics.get(0).findViewById(R.id.icon)).getDrawable() != null;
		});
		View row = MediaPictureTest.pictureRows(chat).get(0);
		View list = chat.findViewById(R.id.UserList);
		assertTrue("a picture row fits the screen", row.getHeight() < list.getHeight());
		assertNull("no stray stars", shown(row, android.widget.RatingBar.class));
		assertNull("no seek bar", shown(row, android.widget.SeekBar.class));
		assertEquals(View.GONE, row.findViewById(R.id.layout_voice).getVisibility());
		assertNotNull(row(chat, "Thanks Bob, I will call them."));
		picture(chat, "ChatActivity-room");

		// a tap while the room's rows rebind (the server's history coming in after the stored rows) is lost, as a finger's is: the user taps again
		ChatTestSupport.drainStarted(chat);
		waitFor("the picture's viewer", () -> {
			tapShown(MediaPictureTest.pictureRows(chat).get(0), R.id.ll_all);
			return org.robolectric.Shadows.shadowOf(chat).peekNextStartedActivity() != null;
		});
		MediaPagerActivity viewer = follow(chat, MediaPagerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.pager);
		waitFor("the picture full screen", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1
				&& ((ImageView) pager.findViewById(R.id.iv_image)).getDrawable() != null);
		ImageView full = pager.findViewById(R.id.iv_image);
		assertEquals(pager.getWidth(), full.getWidth());
		assertEquals(pager.getHeight(), full.getHeight());
		assertNull("the note's Save shows only with its field", find(viewer, "Save"));
		assertEquals(View.GONE, viewer.findViewById(R.id.ll_mark).getVisibility());
		picture(viewer, "MediaPagerActivity");
		tapShown(viewer, R.id.iv_close);
		assertTrue(viewer.isFinishing());

		click(find(chat, chat.getString(R.string.chat_pic)));
		androidx.recyclerview.widget.RecyclerView pics = chat.findViewById(R.id.listViewFile);
		waitFor("the chat's picture drawn", () -> shownCell(pics) != null && ((ImageView) shownCell(pics).findViewById(R.id.iv1)).getDrawable() != null);
		picture(chat, "ChatActivity-pictures");
		ChatTestSupport.drainStarted(chat);
		tapShown(shownCell(pics), R.id.iv1);
		follow(chat, MediaPagerActivity.class);
	}

	@Test
	public void eachRowShowsOnlyItsKindAndTheInputBarAndSheetsShowTheirControls() throws Exception {
		grantAll();
		sent("21", "voice.mp3", "audio/mpeg").addProperty("duration", "3");
		sent("22", "quote.pdf", "application/pdf").addProperty("filesize", "2048");
		sent("23", "map.jpg", "application/mysqlgeo").addProperty("message", "Canton Road");
		ChatActivity chat = openSalesChat("101");
		waitFor("the place row", () -> row(chat, "Canton Road") != null);
		View list = chat.findViewById(R.id.UserList);
		for (String shown : new String[]{"00:03", "quote.pdf", "Canton Road", "Thanks Bob, I will call them."}) {
			View r = row(chat, shown);
			assertNotNull(shown, r);
			assertTrue(shown + " fits the screen", r.getHeight() < list.getHeight());
			assertNull(shown + " shows no stars", shown(r, android.widget.RatingBar.class));
		}
		assertNotNull(shown(row(chat, "00:03"), android.widget.SeekBar.class));
		assertNull(shown(row(chat, "quote.pdf"), android.widget.SeekBar.class));
		assertEquals(View.VISIBLE, row(chat, "quote.pdf").findViewById(R.id.layout_file).getVisibility());
		assertEquals(View.GONE, row(chat, "quote.pdf").findViewById(R.id.layout_pic).getVisibility());
		row(chat, "Canton Road");
		picture(chat, "ChatActivity-kinds");

		tapShown(chat, R.id.chatting_biaoqing_btn);
		tapShown(chat, R.id.ib_alirtc);
		tapShown(chat, R.id.chatting_voice_btn);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		tapShown(chat, R.id.chatting_keyboard_btn);
		tapShown(chat, R.id.chatting_biaoqing_btn1);
		SelectTargetActivity sheet = follow(chat, SelectTargetActivity.class);
		AppTestBase.sheet(sheet);
		assertTrue(onScreen(find(sheet, sheet.getString(R.string.lbl_choose_file))));
		assertEquals(sheet.getWindow().getDecorView().getWidth(), find(sheet, sheet.getString(R.string.str_album)).getWidth());
		picture(sheet, "SelectTargetActivity");
		sheet.finish();

		com.garrania.chatfragment.LongPressWindownActivity menu = ChatTestSupport.longPress(chat, "Thanks Bob, I will call them.");
		assertTrue(onScreen(find(menu, "Copy")));
		picture(menu, "LongPressWindownActivity");
	}

	/** The chat pictures list's first shown row of pictures. */
	private static View shownCell(androidx.recyclerview.widget.RecyclerView pics) {
		for (int i = 0; i < pics.getChildCount(); i++) {
			if (onScreen(pics.getChildAt(i).findViewById(R.id.iv1))) {
				return pics.getChildAt(i);
			}
		}
		return null;
	}

	/** The first view of the type in the tree that shows on the screen. */
	private static View shown(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return onScreen(v) ? v : null;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View s = shown(((android.view.ViewGroup) v).getChildAt(i), type);
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}
}
