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
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaForwardTest extends MediaTestSupport {

	@Test
	public void aPictureForwardedFromTheViewerShowsInTheOtherChat() throws Exception {
		grantAll();
		pictureSent("501", "11", "101", "shelf.jpg", MediaPictureTest.jpeg(Color.RED));
		ChatActivity chat = room("102", "Sales team", "*Thanks Bob, I will call them.");
		waitFor("the picture row", () -> MediaPictureTest.pictureRows(chat).size() == 1);
		tapUntilStarted(chat, "a tap on the picture", () -> { // the stored rows show first; the server's history rebinds them: a tap then is lost
			View row = shownPictureRow(chat);
			return row == null ? null : row.findViewById(R.id.ll_all);
		});
		MediaPagerActivity viewer = follow(chat, MediaPagerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.pager);
		waitFor("the picture page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		android.widget.ImageView image = ((com.garrania.mediapager.adapter.PagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.iv_image);
		waitFor("the picture loaded", () -> image.getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LongPicVideoWindownActivity menu = follow(viewer, LongPicVideoWindownActivity.class);

		// the menu puts its window's y at the screen height, which Robolectric does not clamp (as MediaViewerTest)
		AppTestBase.sheet(menu);
		click(find(menu, "Forward"));
		Forwarding2Activity forward = follow(menu, Forwarding2Activity.class);
		ListView targets = forward.findViewById(R.id.lv_forwarding);
		waitFor("the chats to forward to", () -> targets.getAdapter() != null && targets.getAdapter().getCount() > 2);
		waitFor("Warehouse among them", () -> scrollTo(forward, "Warehouse") != null);
		StartApp.show(forward);
		click(scrollTo(forward, "Warehouse"));
		android.app.Dialog sure = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		click(find(sure.getWindow().getDecorView(), forward.getString(R.string.sure)));
		waitFor("the copy in Warehouse", () -> storedNote("502", "image/") != null);
		JsonObject copy = storedNote("502", "image/"), original = storedNote("501", "image/");
		assertEquals("102", copy.get("userid").getAsString());
		assertEquals(original.get("file").getAsString(), copy.get("file").getAsString());

		ChatActivity carols = room("103", "Warehouse", "*Stock count on Friday.");
		waitFor("the picture in Carol's Warehouse room", () -> MediaPictureTest.pictureRows(carols).size() == 1);
	}

	/** The user's CHAT tab (a stored session), the named chat tapped, its history shown on the screen. */
	private ChatActivity room(String idUser, String name, String shown) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).putSessionInfo("SessionId", sid);
		new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).putTabbarInfo("2026-12-16 00:00:00", "4,2");
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + com.garrania.backend.Backend.ROOT).putString("IdUser", idUser).commit();
		WelcomeActivity welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ChatNewActivity main = follow(welcome, ChatNewActivity.class);
		click(find(main, main.getString(R.string.MSG)));
		tapUntilStarted(main, "a tap on the " + name + " row", () -> find(main, name));
		ChatActivity chat = follow(main, ChatActivity.class);
		waitFor("the history", () -> scrollTo(chat, shown) != null);
		return chat;
	}

	/** The picture row among the message list's rows, scrolled until its picture's frame (ll_all) shows on the screen. */
	private static View shownPictureRow(ChatActivity chat) {
		ListView list = chat.findViewById(R.id.UserList);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View row = list.getChildAt(p - list.getFirstVisiblePosition());
			View pic = row == null ? null : row.findViewById(R.id.layout_pic);
			if (pic != null && pic.getVisibility() == View.VISIBLE) {
				android.graphics.Rect r = new android.graphics.Rect();
				View frame = row.findViewById(R.id.ll_all);
				frame.getDrawingRect(r);
				((android.view.ViewGroup) row).offsetDescendantRectToMyCoords(frame, r);
				list.setSelectionFromTop(p, -r.top);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				row = list.getChildAt(p - list.getFirstVisiblePosition());
				return row != null && onScreen(row.findViewById(R.id.ll_all)) ? row : null;
			}
		}
		return null;
	}
}
