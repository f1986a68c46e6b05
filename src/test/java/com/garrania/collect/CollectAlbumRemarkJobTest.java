package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static com.garrania.collect.CollectTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.MediaPictureTest;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

/** A file's remark changed (CollectRemarkActivity), then a row dragged and the order saved on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectAlbumRemarkJobTest extends AppTestBase {

	@Test
	public void aRemarkIsChangedAndADraggedOrderIsSavedOnLeaving() throws Exception {
		CollectActivity album = openAlbum(backend, new HashMap<>());
		View decor = album.getWindow().getDecorView();
		click(find(row(decor, "*Counter"), "*Counter"));
		CollectRemarkActivity remark = follow(album, CollectRemarkActivity.class);
		((EditText) remark.findViewById(R.id.et)).setText("Counter with the new till");
		click(find(remark, remark.getString(R.string.Save)));
		waitFor("the remark stored", () -> elem(backend, "subject", "Counter with the new till") != null);
		waitFor("the remark shown", () -> find(decor, "Counter with the new till") != null);

		// "Front window" held and pulled below the counter; leaving asks to save the order
		androidx.recyclerview.widget.RecyclerView list = album.findViewById(R.id.rv_list);
		View first = row(decor, "*Front window");
		float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.5f * i / 10, 0));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
		click(find(album, album.getString(R.string.back)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapShown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settingConfirmRelogin);
		waitFor("the order stored", () -> elem(backend, "id", "7001").get("sortorder").getAsInt() == 2);
		assertEquals(1, elem(backend, "id", "7002").get("sortorder").getAsInt());
		waitFor("the album closed", album::isFinishing);
	}

	@Test
	public void backAfterADragAsksToSaveTheOrderBeforeLeaving() throws Exception {
		CollectActivity album = openAlbum(backend, new HashMap<>());
		View decor = album.getWindow().getDecorView();
		androidx.recyclerview.widget.RecyclerView list = album.findViewById(R.id.rv_list);
		View first = row(decor, "*Front window");
		float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.5f * i / 10, 0));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));

		// the phone's Back key, pressed and let go: the album stays open on its question
		album.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		album.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		org.junit.Assert.assertFalse(album.isFinishing());
		tapShown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settingConfirmRelogin);
		waitFor("the order stored", () -> elem(backend, "id", "7001").get("sortorder").getAsInt() == 2);
		waitFor("the album closed", album::isFinishing);
	}
}
