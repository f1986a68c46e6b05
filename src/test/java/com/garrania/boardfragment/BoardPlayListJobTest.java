package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A playlist from the COMPANY tab: its boards with durations, a duration changed, played full screen advancing by duration, an entry deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardPlayListJobTest extends BoardTestSupport {

	private JsonObject entry(String id) {
		for (JsonElement e : backend.state("board_playlist")) {
			if (id.equals(e.getAsJsonObject().get("docplaylist_Id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static View row(PlayListManagerActivity a, String text) {
		View v = find(a, text);
		while (v.findViewById(R.id.tv_set) == null) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void aPlaylistIsTimedPlayedAndTrimmed() throws Exception {
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		// the strip of board categories, swiped along to Playlist
		androidx.recyclerview.widget.RecyclerView strip = main.findViewById(R.id.hg_v);
		waitFor("the categories", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 6);
		category(main, 5, main.getString(R.string.str_playlist));
		tap(main, "*Lobby loop");
		PlayListManagerActivity list = follow(main, PlayListManagerActivity.class);
		waitFor("the two boards", () -> find(list, "Weekly plan(Head office)") != null && find(list, "Visitor rules(Head office)") != null);

		// Weekly plan plays 3 seconds; an empty time is refused
		swipeOpen(find(list, "Weekly plan(Head office)"));
		tapShown(row(list, "Weekly plan(Head office)"), R.id.tv_set);
		View form = popup();
		((EditText) form.findViewById(R.id.et_dur_time)).setText("");
		click(find(form, list.getString(R.string.Save)));
		assertEquals("輸入的時間不能為空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_dur_time)).setText("3");
		click(find(form, list.getString(R.string.Save)));
		waitFor("the new duration stored", () -> "3".equals(entry("801").get("playduration").getAsString()));
		java.lang.reflect.Field shown = PlayListManagerActivity.class.getDeclaredField("items");
		shown.setAccessible(true);
		waitFor("the list read again", () -> "3".equals(((java.util.List<com.garrania.boardfragment.bean.DformGetResponse.Item>) shown.get(list)).get(0).playduration));

		// played full screen: the first board for 3 seconds, then the next
		click(find(list, list.getString(R.string.more)));
		click(find(popup(), "Play"));
		StartPlayListActivity play = follow(list, StartPlayListActivity.class);
		ViewPager pager = play.findViewById(R.id.vp_img);
		assertEquals(0, pager.getCurrentItem() % 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(0, pager.getCurrentItem() % 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, pager.getCurrentItem() % 2);
		play.finish();

		// Visitor rules taken out
		swipeOpen(find(list, "Visitor rules(Head office)"));
		tapShown(row(list, "Visitor rules(Head office)"), R.id.tv_delete);
		confirm();
		waitFor("the entry gone", () -> entry("802") == null);
		waitFor("the row gone", () -> find(list, "Visitor rules(Head office)") == null);
	}

	@Test
	public void aLinkBlockWithoutTextColourStillPlays() throws Exception {
		for (JsonElement e : backend.state("board_pages")) {
			if ("903".equals(e.getAsJsonObject().get("docpage_Id").getAsString())) {
				e.getAsJsonObject().getAsJsonObject("contenthtml").getAsJsonObject("style").remove("color");
			}
		}
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		androidx.recyclerview.widget.RecyclerView strip = main.findViewById(R.id.hg_v);
		waitFor("the categories", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 6);
		category(main, 5, main.getString(R.string.str_playlist));
		tap(main, "*Lobby loop");
		PlayListManagerActivity list = follow(main, PlayListManagerActivity.class);
		waitFor("the two boards", () -> find(list, "Weekly plan(Head office)") != null);
		click(find(list, list.getString(R.string.more)));
		click(find(popup(), "Play"));
		StartPlayListActivity play = follow(list, StartPlayListActivity.class);
		waitFor("the link block's name", () -> find(play, "link1") != null);
		assertEquals(android.graphics.Color.BLACK, find(play, "link1").getCurrentTextColor());
	}
}
