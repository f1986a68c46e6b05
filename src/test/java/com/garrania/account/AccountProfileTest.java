package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.personinfo.BasicInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SETUP > personal data: the profile from the server, and a changed name stored there. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends AccountTestSupport {

	@Test
	public void theProfileShowsAndAChangedNameIsStored() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Personal_data));
		BasicInfoActivity basic = follow(main, BasicInfoActivity.class);
		waitFor("the name from the server", () -> find(basic, "Alice Chen") != null);
		waitFor("her labels", () -> listShows(basic, "Hiking") && listShows(basic, "Chess"));

		click(find(basic, "Alice Chen"));
		EnterTextActivity editor = follow(basic, EnterTextActivity.class);
		assertEquals("Alice Chen", ((EditText) editor.findViewById(R.id.editText1)).getText().toString());
		((EditText) editor.findViewById(R.id.editText1)).setText("Alice C. Chen");
		editor.findViewById(R.id.title_linner).performClick();
		shadowOf(basic).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the stored name", () -> user("id_user", "101").has("profile")
				&& "Alice C. Chen".equals(user("id_user", "101").getAsJsonObject("profile").get("username").getAsString()));
		waitFor("the shown name", () -> find(basic, "Alice C. Chen") != null);
	}
}
