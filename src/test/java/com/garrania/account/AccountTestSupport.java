package com.garrania.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.ChatNewActivity;

import com.garrania.AppTestBase;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WelcomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What the account tests share: the way to the login screen, the stored session, reading a sent code. */
public abstract class AccountTestSupport extends AppTestBase {

	protected LoginActivity openLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		LoginActivity login = follow(welcome, LoginActivity.class);
		click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), login.getString(R.string.lbl_agree)));
		waitFor("an anonymous session", () -> session("SessionId") != null);
		return login;
	}

	/** Logs in with a password on the login screen; the company's tab list is given first. */
	protected ChatNewActivity logIn(String user, String password, int... tabs) throws Exception {
		com.google.gson.JsonArray types = new com.google.gson.JsonArray();
		for (int t : tabs) {
			types.add(t);
		}
		backend.seed.getAsJsonObject("company").add("tabbars", types);
		LoginActivity login = openLogin();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		tapShown(login, R.id.cb_agree);
		click(find(login, login.getString(R.string.Login)));
		return follow(login, ChatNewActivity.class);
	}

	/** Taps the bottom tab with the given title. */
	protected static void openTab(ChatNewActivity main, String title) throws Exception {
		LinearLayout bar = main.findViewById(R.id.ll_main_bottom);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (title.equals(((TextView) bar.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString())) {
				click(find(bar.getChildAt(i), title));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list that shows the text, scrolling the list from its top as a user does. */
	protected static void clickRow(android.widget.ListView list, String text) {
		TextView t = shownInList(list, text);
		if (t == null) {
			throw new AssertionError("no row " + text);
		}
		click(t);
	}

	/** Whether a row of the first list of the screen (headers and footers too) shows the text, scrolling it from its top. */
	protected static boolean listShows(Activity a, String text) {
		android.widget.ListView list = firstList(a.getWindow().getDecorView());
		return list != null && shownInList(list, text) != null;
	}

	private static TextView shownInList(android.widget.ListView list, String text) {
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		return scrollTo(list, text);
	}

	/** Taps the confirm button of the dialog on top once it shows on the screen. */
	public static void confirmDialog() throws Exception {
		waitFor("the dialog's confirm button on the screen", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View b = d == null ? null : d.findViewById(R.id.settingConfirmRelogin);
			return b != null && onScreen(b);
		});
		tapShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settingConfirmRelogin);
	}

	/** Ticks the shown agreement check box (cb_agree) under the root unless it is ticked. */
	protected static void tick(View root) {
		if (!((android.widget.CompoundButton) root.findViewById(R.id.cb_agree)).isChecked()) {
			tapShown(root, R.id.cb_agree);
		}
	}

	/** The shown text in the list, scrolled to from the list's top. */
	protected static TextView shownRowText(android.widget.ListView list, String text) {
		return shownInList(list, text);
	}

	/** The list row (a child of the list) holding the view. */
	protected static View rowOf(View v) {
		while (!(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A PNG of what the view draws (a screen's or a dialog's decor view), as StartApp writes them: target/screens/<name>.png. */
	public static void screen(View root, String name) throws Exception {
		com.garrania.StartApp.png(name, root);
	}

	private static android.widget.ListView firstList(View v) {
		if (v instanceof android.widget.ListView) {
			return (android.widget.ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.ListView l = firstList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The view of the login screen's tab of the given fragment class. */
	protected static View tab(Activity login, Class<?> type) {
		for (android.app.Fragment f : login.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	/** A stored session of the user, as a previous log-in leaves it. */
	protected void storedSession(String idUser, String username) {
		String sid = backend.newSession();
		backend.sessions.put(sid, idUser);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.putSessionInfo("SessionId", sid);
		session.putTabbarInfo("2026-12-16 00:00:00", "4,2,3,1,7,8");
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + com.garrania.backend.Backend.ROOT).putString("IdUser", idUser)
				.putString("Username", username).commit();
	}

	/** The code the backend sent to a phone or an e-mail, as the user reads it in the SMS or mail. */
	protected String sentCode(String target) throws Exception {
		final String[] code = new String[1];
		waitFor("a code sent to " + target, () -> {
			for (JsonElement e : backend.state("sms_codes")) {
				JsonObject row = e.getAsJsonObject();
				if (row.get("target").getAsString().equals(target)) {
					code[0] = row.get("code").getAsString();
				}
			}
			return code[0] != null;
		});
		return code[0];
	}

	protected JsonObject user(String field, String value) {
		for (JsonElement e : backend.users()) {
			JsonObject u = e.getAsJsonObject();
			if (u.has(field) && value.equals(u.get(field).getAsString())) {
				return u;
			}
		}
		return null;
	}

	protected static void waitForDialogText(String text) throws Exception {
		waitFor("a dialog saying " + text, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), "*" + text) != null;
		});
	}

	protected static void waitForToast(String text) throws Exception {
		waitFor("a toast saying " + text, () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains(text));
	}
}
