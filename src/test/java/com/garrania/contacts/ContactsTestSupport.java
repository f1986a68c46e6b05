package com.garrania.contacts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.garrania.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Helpers of the contacts tests: a stored session of a seeded user, finding and tapping shown texts. */
public abstract class ContactsTestSupport extends AppTestBase {

	/** Starts the app with a stored session of the user (as after a log-in) and follows it to the main screen. */
	protected ChatNewActivity mainScreenAs(String idUser, String name) throws Exception {
		return mainScreenAs(idUser, name, "4,2");
	}

	/** The same with the bottom tabs the server lists ("4,3": COMPANY and WORK). */
	protected ChatNewActivity mainScreenAs(String idUser, String name, String tabs) throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", tabs);
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", idUser)
				.putString("Publishedname", name).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		return follow(welcome, ChatNewActivity.class);
	}

	/** The COMPANY tab's page asks for the contacts (its script calls openappcontacts: the web page's part); the list opens. */
	protected static com.garrania.contactgroup.ContactList1Activity openContacts(ChatNewActivity main) throws Exception {
		android.webkit.WebView page = main.findViewById(com.garrania.R.id.video_webview);
		Object js = shadowOf(page).getJavascriptInterface("showLocation");
		java.lang.reflect.Method open = js.getClass().getMethod("openappcontacts", String.class);
		open.setAccessible(true);
		open.invoke(js, "{\"pid\":\"1\"}");
		return follow(main, com.garrania.contactgroup.ContactList1Activity.class);
	}

	/** Android hands the finished child's result to the activity that started it for a result. */
	protected static void deliverResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the chat of the group named in the user's chat list (CHAT tab). */
	protected static com.garrania.ChatActivity openGroupChat(ChatNewActivity main, String name) throws Exception {
		tapTab(main, 1);
		tapUntilStarted(main, "a tap on the " + name + " row", () -> find(main, name));
		return follow(main, com.garrania.ChatActivity.class);
	}

	/** Taps the bottom tab at that place through its shown title. */
	protected static void tapTab(ChatNewActivity main, int place) {
		tapShown(main.<ViewGroup>findViewById(com.garrania.R.id.ll_main_bottom).getChildAt(place), com.garrania.R.id.tv_tab_title);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown texts of a screen, for failure messages. */
	protected static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return "[" + ((TextView) v).getText() + "]";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The position of the first row of the list holding the text where it shows, scrolling from the top as a user does; -1 if none. */
	protected static int row(android.widget.AbsListView list, String text) {
		return row(list, text, 0);
	}

	/** The same from the given position on. */
	protected static int row(android.widget.AbsListView list, String text, int from) {
		View v = shownRow(list, text, from);
		return v == null ? -1 : list.getPositionForView(v);
	}

	/** The row of the list (a shown child) holding the text, from the given position on, scrolling down to it. */
	protected static View shownRow(android.widget.AbsListView list, String text, int from) {
		if (list.getAdapter() == null) {
			return null;
		}
		list.setSelection(from);
		shadowOf(Looper.getMainLooper()).idle();
		for (int turn = 0; turn < 60; turn++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (list.getFirstVisiblePosition() + i >= from && find(list.getChildAt(i), text) != null) {
					return list.getChildAt(i);
				}
			}
			if (!onScreen(list) || !list.canScrollVertically(1)) {
				return null;
			}
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	/** Taps the row of the list holding the text, as a finger would: its shown word. */
	protected static void tapRow(android.widget.AbsListView list, String text) throws Exception {
		waitFor("row '" + text + "'", () -> row(list, text) >= 0);
		click(find(shownRow(list, text, 0), text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of the contact list holding the text, again while what it opens has not started 3 s later: the list's later answers (a company's staff, their devices; the search's five) set its rows anew, and a tap then is lost. */
	protected static void tapContactRow(Activity contacts, android.widget.AbsListView list, String text) throws Exception {
		while (shadowOf(contacts).getNextStartedActivity() != null) {
		}
		tapUntil("what '" + text + "' opens", () -> shadowOf(contacts).peekNextStartedActivity() != null,
				() -> find(shownRow(list, text, 0), text));
	}

	/** Ticks the picker's row holding the text through its shown word, again while it is not ticked 3 s later: the picker's answers (companies, groups, friends) each set its rows anew, and a tap then is lost. */
	protected static void tickRow(android.widget.AbsListView list, String text) throws Exception {
		tapUntil("'" + text + "' ticked", () -> {
			View row = shownRow(list, text, 0);
			return row != null && ((android.widget.CompoundButton) row.findViewById(com.garrania.R.id.checkbox_parent)).isChecked();
		}, () -> find(shownRow(list, text, 0), text));
	}

	/** Taps the control of that id through the word it shows on the screen. */
	protected static void tapItsWord(Activity a, int id) {
		click(find(a, a.<TextView>findViewById(id).getText().toString()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the text to show, then taps it. */
	protected static void tap(Activity a, String text) throws Exception {
		waitFor("'" + text + "' on " + a.getClass().getSimpleName(), () -> find(a, text) != null);
		click(find(a, text));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
