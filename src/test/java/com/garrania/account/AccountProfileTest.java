package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.personinfo.EditSexActivity;
import com.garrania.setup.SelectSexActivity;
import com.garrania.widget.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SETUP > personal data: the profile from the server, and a changed name and sex stored there. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends AccountTestSupport {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void theProfileShowsAndAChangedNameAndSexAreStored() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Personal_data));
		BasicInfoActivity basic = follow(main, BasicInfoActivity.class);
		waitFor("the name from the server", () -> find(basic, "Alice Chen") != null);
		screen(basic.getWindow().getDecorView(), "BasicInfoActivity");
		waitFor("her labels", () -> listShows(basic, "Hiking") && listShows(basic, "Chess"));

		click(find(basic, "Alice Chen"));
		EnterTextActivity editor = follow(basic, EnterTextActivity.class);
		assertEquals("Alice Chen", ((EditText) editor.findViewById(R.id.editText1)).getText().toString());
		((EditText) editor.findViewById(R.id.editText1)).setText("Alice C. Chen");
		click(find(editor, editor.getString(R.string.sure)));
		shadowOf(basic).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the stored name", () -> user("id_user", "101").has("profile") && user("id_user", "101").getAsJsonObject("profile").has("username")
				&& "Alice C. Chen".equals(user("id_user", "101").getAsJsonObject("profile").get("username").getAsString()));
		waitFor("the shown name", () -> find(basic, "Alice C. Chen") != null);

		// sex: the editor opens the picker at once; Female is chosen on its wheel, then saved
		click(find(basic, basic.getString(R.string.Male)));
		EditSexActivity sex = follow(basic, EditSexActivity.class);
		SelectSexActivity picker = com.garrania.AppTestBase.sheet(follow(sex, SelectSexActivity.class));
		((WheelView) picker.findViewById(R.id.sex)).setCurrentItem(1);
		click(find(picker, picker.getString(R.string.lbl_submit)));
		shadowOf(sex).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		click(find(sex, sex.getString(R.string.Save)));
		shadowOf(basic).receiveResult(sex.getIntent(), shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
		waitFor("the stored sex", () -> user("id_user", "101").getAsJsonObject("profile").has("gender")
				&& "F".equals(user("id_user", "101").getAsJsonObject("profile").get("gender").getAsString()));
		waitFor("the shown sex", () -> find(basic, basic.getString(R.string.Female)) != null);
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	public void aSexPickedBeforeThePhoneIsTurnedStaysAndThePickerDoesNotOpenAgain() throws Exception {
		ChatNewActivity main = logIn("alice", "alice123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Personal_data));
		BasicInfoActivity basic = follow(main, BasicInfoActivity.class);
		waitFor("her sex", () -> find(basic, basic.getString(R.string.Male)) != null);
		click(find(basic, basic.getString(R.string.Male)));
		EditSexActivity sex = follow(basic, EditSexActivity.class);
		SelectSexActivity picker = com.garrania.AppTestBase.sheet(follow(sex, SelectSexActivity.class));
		((WheelView) picker.findViewById(R.id.sex)).setCurrentItem(1);
		click(find(picker, picker.getString(R.string.lbl_submit)));
		shadowOf(sex).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// the phone is turned: Android keeps the screen's state and creates the screen again from it
		android.os.Bundle state = new android.os.Bundle();
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(sex, state);
		EditSexActivity turned = org.robolectric.Robolectric.buildActivity(EditSexActivity.class, sex.getIntent()).setup(state).get();
		assertEquals(turned.getString(R.string.Female), ((android.widget.TextView) turned.findViewById(R.id.textView_sex)).getText().toString());
		assertEquals(null, shadowOf(turned).getNextStartedActivity());
	}
}
