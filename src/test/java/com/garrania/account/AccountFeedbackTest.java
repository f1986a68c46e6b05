package com.garrania.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.setup.OptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SETUP > feedback: an empty text is refused on the phone, a written one is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest extends AccountTestSupport {

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		ChatNewActivity main = logIn("bob", "bob123", 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.feedback));
		OptionActivity option = follow(main, OptionActivity.class);
		screen(option.getWindow().getDecorView(), "OptionActivity");

		click(find(option, option.getString(R.string.action_ok)));
		waitForToast("请输入您的意见或建议");
		assertEquals(0, backend.state("suggestions").size());

		((EditText) option.findViewById(R.id.et)).setText("Please add a dark theme.");
		click(find(option, option.getString(R.string.action_ok)));
		waitForDialogText("您的意见已经发送!");
		assertEquals("Please add a dark theme.", backend.state("suggestions").get(0).getAsJsonObject().get("rmk").getAsString());
		assertEquals("102", backend.state("suggestions").get(0).getAsJsonObject().get("userid").getAsString());
	}
}
