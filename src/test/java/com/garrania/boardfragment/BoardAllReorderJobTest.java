package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** All favourite boards (board manager → Favourites → all): a board dragged to the top stays there after a refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardAllReorderJobTest extends BoardTestSupport {

	private static String nameAt(RecyclerView list, int i) {
		return ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
	}

	/** A finger holding the row down, then pulling it down by dy and letting go. */
	private static void drag(RecyclerView list, View row, int dy) {
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void aDraggedBoardKeepsItsPlace() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		tap(main, main.getString(R.string.str_board_manage));
		BoardManageActivity manage = follow(main, BoardManageActivity.class);
		waitFor("the two favourites", () -> scrollTo(manage, "Favourites(2)") != null);
		// each of the manager's three lists (recent, favourites, the groups') redraws it as its answer comes: a tap then is lost
		tapUntilStarted(manage, "a tap on the favourites' All", () -> {
			View section = find(manage, "Favourites(2)");
			while (section != null && section.findViewById(R.id.tv_all) == null) {
				section = (View) section.getParent();
			}
			return section == null ? null : find(section, manage.getString(R.string.All));
		});
		BoardAllActivity all = follow(manage, BoardAllActivity.class);
		RecyclerView list = all.findViewById(R.id.recyclerView);
		waitFor("both rows", () -> list.getChildCount() == 2);
		assertEquals("Visitor rules", nameAt(list, 0));
		View first = list.getChildAt(0);
		drag(list, first, first.getHeight() * 3 / 2);
		waitFor("the order stored", () -> backend.state("boards").get(5).getAsJsonObject().get("sortorder").getAsString().equals("2"));
		assertEquals("Alice's notes", nameAt(list, 0));
		pullDown(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		waitFor("the list again", () -> list.getChildCount() == 2);
		assertEquals("Alice's notes", nameAt(list, 0));
		assertEquals("Visitor rules", nameAt(list, 1));
	}
}
