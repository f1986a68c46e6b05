package com.garrania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.xmpp.ToActivityReceiver;
import com.garrania.newsmain.activity.NewListMainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The author of a post opens a comment from the notification the app raised for it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsNotificationTest extends NewsTestSupport {

	@Test
	public void theAuthorOpensACommentFromItsNotification() throws Exception {
		ChatNewActivity main = openMain("101");
		// the host's part: the tap on the notification the app raised for Bob's comment (notice 4)
		main.sendBroadcast(new Intent(ToActivityReceiver.TO_ACTIVITY).setPackage(main.getPackageName())
				.putExtra("type", "5").putExtra("appid", "5").putExtra("to", "9001"));
		NewsActivity detail = follow(main, NewsActivity.class);
		waitFor("the post", () -> find(detail, "Our new showroom opens on Monday.") != null);
		waitFor("Bob's comment", () -> scrollTo(detail, "Great news, I will bring the clients.") != null);
	}

	@Test
	public void theAuthorOpensAMerchantPostFromItsNotification() throws Exception {
		ChatNewActivity main = openMain("101");
		// the host's part: the tap on the notification of a comment on Alice's merchant post (app 4)
		main.sendBroadcast(new Intent(ToActivityReceiver.TO_ACTIVITY).setPackage(main.getPackageName())
				.putExtra("type", "5").putExtra("appid", "4").putExtra("to", "9005"));
		com.garrania.merchantspush.activity.BusinessActivity post = follow(main, com.garrania.merchantspush.activity.BusinessActivity.class);
		waitFor("the post, its author and store", () -> find(post, "Tea week: oolong at half price.") != null
				&& find(post, "Alice Chen") != null && find(post, "Garrania Tea House") != null);
		waitFor("its review", () -> scrollTo(post, "*Is the offer on till Sunday?") != null);
	}

	@Test
	public void aMerchantPostNoLongerThereSaysSoAndBackLeavesIt() throws Exception {
		ChatNewActivity main = openMain("101");
		// the notification of a merchant post that has been deleted since
		main.sendBroadcast(new Intent(ToActivityReceiver.TO_ACTIVITY).setPackage(main.getPackageName())
				.putExtra("type", "5").putExtra("appid", "4").putExtra("to", "9999"));
		com.garrania.merchantspush.activity.BusinessActivity post = follow(main, com.garrania.merchantspush.activity.BusinessActivity.class);
		waitFor("the failure", () -> post.getString(R.string.Failed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		post.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		post.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(post.isFinishing());
	}
}
