package com.garrania;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.garrania.customer.activity.CustomerActivityNew;
import com.garrania.discussion.group.CustomerScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer-service chat: from the chat list to its conversations, the chat, and its closing with stars. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatCustomerJobTest extends ChatTestSupport {

	@Test
	public void aCustomerChatIsOpenedFromItsScreenAndClosedWithStars() throws Exception {
		ChatNewActivity main = openChatTab("101");
		// the chat list's meetings answer may come after its rows and rebind them: a tap then is lost
		tapUntilStarted(main, "a tap on the customer-service row", () -> find(main, "Acme pre-sales"));
		CustomerActivityNew service = follow(main, CustomerActivityNew.class);

		ListView chats = service.findViewById(R.id.listview);
		waitFor("the open customer chats", () -> find(chats, "Acme pre-sales") != null);
		click(scrollTo(chats, "Acme pre-sales"));
		ChatActivity chat = follow(service, ChatActivity.class);
		waitFor("the customer's question", () -> inHistory(chat, "Do you ship to Lyon?"));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_costumer).getVisibility());

		idleFor(100);
		click(find(chat, "End and rate"));
		CustomerScoreActivity score = follow(chat, CustomerScoreActivity.class);
		AppTestBase.sheet(score);
		((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(1);
		((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(0);
		click(find(score, "Submit"));
		idleFor(500);
		assertEquals(null, row("groups", "503").get("completed"));
		assertEquals(score.getString(R.string.choose_star_prompt), ((android.widget.TextView) score.findViewById(R.id.text_wainning)).getText().toString());
		((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(4);
		click(find(score, "Submit"));
		waitFor("the closed chat", () -> "true".equals(String.valueOf(row("groups", "503").get("completed")).replace("\"", "")));
		assertEquals("4", row("groups", "503").get("ranking").getAsString());
		waitFor("the score screen closed", score::isFinishing);
	}
}
