package com.garrania.boardfragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.garrania.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the boards' tests share: a stored session of a user, the main screen with the boards tab, finding and tapping texts. */
public abstract class BoardTestSupport extends AppTestBase {

	/** The main screen as a past log-in of the user leaves it, with the given tab list (8 = boards). */
	protected ChatNewActivity openMain(String idUser, String tabs) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", tabs);
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", idUser).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	/** Alice's main screen with the boards tab open on its list of board groups. */
	protected ChatNewActivity openBoardsTab() throws Exception {
		return openBoardsTab("101", "Head office");
	}

	/** The user's main screen with the boards tab open on its list of board groups, the group shown. */
	protected ChatNewActivity openBoardsTab(String idUser, String group) throws Exception {
		ChatNewActivity main = openMain(idUser, "8,2");
		firstTab(main);
		waitFor("the " + group + " group", () -> find(main, group) != null);
		return main;
	}

	/** The board's menu (More, shown in edit mode: Edit first), then its entry. */
	protected static void menu(BoardActivity board, int entry) {
		if (find(board, board.getString(R.string.more)) == null) {
			click(find(board, board.getString(R.string.Edit)));
		}
		click(find(board, board.getString(R.string.more)));
		click(find(popup(), board.getString(entry)));
	}

	/** The COMPANY tab's strip of board categories: swiped along to the one at the position, tapped, and its page scrolled into place. */
	protected static void category(ChatNewActivity main, int position, String name) throws Exception {
		((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.hg_v)).scrollToPosition(position);
		tap(main, name);
		frames(main);
	}

	/** A second of the screen's frames: each draw lets a page that scrolls smoothly move on, as on a phone. */
	protected static void frames(Activity a) {
		View root = a.getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			root.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first bottom tab through its shown title. */
	protected static void firstTab(ChatNewActivity main) {
		View tab = ((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(0);
		click(find(tab, ((android.widget.TextView) tab.findViewById(R.id.tv_tab_title)).getText().toString()));
	}

	/** Alice opens a board of the Head office group from the boards tab. */
	protected BoardActivity openBoard(String name) throws Exception {
		return openBoard("Head office", name);
	}

	/** Alice opens a board of a group from the boards tab. */
	protected BoardActivity openBoard(String group, String name) throws Exception {
		return openBoard("101", group, name);
	}

	/** The user opens a board of a group from the boards tab. */
	protected BoardActivity openBoard(String idUser, String group, String name) throws Exception {
		ChatNewActivity main = openBoardsTab(idUser, group);
		tap(main, group);
		tap(main, name);
		BoardActivity board = follow(main, BoardActivity.class);
		waitFor("the pages of " + name, () -> pagesShown(board).size() > 0);
		return board;
	}

	/** A new start of the main screen, then the board again from the boards tab. */
	protected BoardActivity openBoardAgain(String name) throws Exception {
		return openBoard(name);
	}

	/** Alice's COMPANY page asks for the notes board of a project (its script calls openappboard: the page's part). */
	protected com.garrania.discord.DisCordActivity openNotes(String projectId) throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		waitFor("the company page", () -> main.findViewById(R.id.video_webview) != null);
		Object js = shadowOf((android.webkit.WebView) main.findViewById(R.id.video_webview)).getJavascriptInterface("showLocation");
		java.lang.reflect.Method open = js.getClass().getMethod("openappboard", String.class);
		open.setAccessible(true);
		open.invoke(js, "{\"pid\":\"" + projectId + "\"}");
		return follow(main, com.garrania.discord.DisCordActivity.class);
	}

	/** The page views the board shows. */
	protected static java.util.List<com.garrania.boardfragment.view.DragScaleView> pagesShown(Activity a) {
		java.util.List<com.garrania.boardfragment.view.DragScaleView> list = new java.util.ArrayList<>();
		collect(a.getWindow().getDecorView(), list);
		return list;
	}

	private static void collect(View v, java.util.List<com.garrania.boardfragment.view.DragScaleView> list) {
		if (v instanceof com.garrania.boardfragment.view.DragScaleView) {
			list.add((com.garrania.boardfragment.view.DragScaleView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), list);
			}
		}
	}

	protected static <T extends View> T findType(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = findType(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps as a user does (the nearest parent that listens, a list's row), then lets the screen answer. */
	public static void click(View v) {
		AppTestBase.click(v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view of that id only where it shows a word or a picture on the screen. */
	public static void tapShown(View root, int id) {
		AppTestBase.tapShown(root, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tapShown(Activity a, int id) {
		tapShown(a.getWindow().getDecorView(), id);
	}

	protected static void tap(Activity a, String text) throws Exception {
		waitFor("'" + text + "' to tap", () -> find(a, text) != null);
		click(find(a, text));
	}

	/** A finger pulling the list down and letting go. */
	protected static void pullDown(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		float[] ys = {10, 40, 400, 800};
		int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 50, actions[i], 20, ys[i], 0);
			list.onTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger on the page: a tap (dx = dy = 0) or a drag by dx, dy from the centre of its shown part, given to the window as a user's touch. */
	protected static void touch(View page, int dx, int dy) {
		if (dx == 0 && dy == 0) {
			click(page);
			return;
		}
		android.graphics.Rect shown = new android.graphics.Rect();
		page.getGlobalVisibleRect(shown);
		float x = shown.exactCenterX(), y = shown.exactCenterY();
		View window = page.getRootView();
		long t = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout()));
	}

	/** A finger swiping the row that holds the view to the left, as a user lays open its hidden buttons. */
	protected static void swipeOpen(View inRow) {
		View row = inRow;
		while (!(row instanceof com.swipereveallayout.SwipeRevealLayout)) {
			row = (View) row.getParent();
		}
		android.graphics.Rect shown = new android.graphics.Rect();
		row.getGlobalVisibleRect(shown);
		float x = shown.right - 20, y = shown.exactCenterY();
		View window = row.getRootView();
		long t = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x - i * shown.width() / 12f, y, 0));
		}
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x - 10 * shown.width() / 12f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Confirms the dialog shown last. */
	protected static void confirm() {
		Dialog d = dialog();
		tapShown(d.getWindow().getDecorView(), d.findViewById(R.id.tv_confirm) != null ? R.id.tv_confirm : R.id.settingConfirmRelogin);
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Writes the screen, with a popup or dialog window drawn over it where it stands, to target/screens/name.png. */
	protected static void png(Activity a, View over, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		com.garrania.StartApp.png(name, over == null ? new View[] {root} : new View[] {root, over.getRootView()});
	}

	/** What the dialog shows: its window's decor view. */
	protected static View shown(Dialog d) {
		return d.getWindow().getDecorView();
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}
}
