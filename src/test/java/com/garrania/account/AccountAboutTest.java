package com.garrania.account;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.setup.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SETUP > about: the app's version, the newer one the server offers, and its update dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountAboutTest extends AccountTestSupport {

	@Test
	public void aboutShowsTheNewerVersionAndItsUpdateDialog() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.about));
		AboutActivity about = follow(main, AboutActivity.class);
		waitFor("the app's version", () -> find(about, "*V 1.7.2") != null);
		waitFor("the newer version", () -> find(about, "*" + about.getString(R.string.found_new) + " 175") != null);
		click(find(about, "*" + about.getString(R.string.found_new) + " 175"));
		waitForDialogText(about.getString(R.string.found_new) + " 175");
	}
}
