package com.garrania.boardfragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.backend.TvStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A playlist pushed to a TV (COMPANY tab → Playlist → Lobby loop → more → TV): the TV is sent the playlist and plays its boards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BoardPlayListTvJobTest extends BoardTestSupport {
	private TvStandIn lobby;

	@After
	public void switchOff() {
		lobby.stop();
	}

	private View row(View list, String tv) {
		View row = find(list, "*" + tv);
		while (row != null && row.getId() != R.id.ll_main) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void thePlaylistPlaysOnTheTv() throws Exception {
		lobby = new TvStandIn();
		lobby.reportOnline(backend, "Lobby TV", "301", "0");
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		androidx.recyclerview.widget.RecyclerView strip = main.findViewById(R.id.hg_v);
		waitFor("the categories", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 6);
		category(main, 5, main.getString(R.string.str_playlist));
		tap(main, "*Lobby loop");
		PlayListManagerActivity playlist = follow(main, PlayListManagerActivity.class);
		waitFor("the two boards", () -> find(playlist, "Weekly plan(Head office)") != null);

		click(find(playlist, playlist.getString(R.string.more)));
		click(find(popup(), "Play on TV"));
		View tvs = popup();
		waitFor("the TV of Head office", () -> row(tvs, "Lobby TV") != null);
		click(find(row(tvs, "Lobby TV"), playlist.getString(R.string.tap_connect)));
		waitFor("connected", () -> find(row(tvs, "Lobby TV"), playlist.getString(R.string.str_had_connected)) != null);
		tapShown(row(tvs, "Lobby TV"), R.id.tv_send);
		waitFor("the TV's answer", () -> find(row(tvs, "Lobby TV"), playlist.getString(R.string.str_had_send)) != null);
		JsonObject sent = lobby.received.get(0);
		assertEquals("251", sent.get("dform_id").getAsString());
		assertEquals("send", sent.get("dform_send").getAsString());
		waitFor("the TV playing the playlist's boards", () -> lobby.playing.size() == 2);
		assertEquals(Arrays.asList("Weekly plan", "Visitor rules"), lobby.playing);
	}

	@Test
	public void thePickerOpensAgainAfterATvWasConnected() throws Exception {
		lobby = new TvStandIn();
		lobby.reportOnline(backend, "Lobby TV", "301", "0");
		ChatNewActivity main = openMain("101", "4,8");
		firstTab(main);
		androidx.recyclerview.widget.RecyclerView strip = main.findViewById(R.id.hg_v);
		waitFor("the categories", () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() > 6);
		category(main, 5, main.getString(R.string.str_playlist));
		tap(main, "*Lobby loop");
		PlayListManagerActivity playlist = follow(main, PlayListManagerActivity.class);
		waitFor("the two boards", () -> find(playlist, "Weekly plan(Head office)") != null);
		click(find(playlist, playlist.getString(R.string.more)));
		click(find(popup(), "Play on TV"));
		View tvs = popup();
		waitFor("the TV of Head office", () -> row(tvs, "Lobby TV") != null);
		click(find(row(tvs, "Lobby TV"), playlist.getString(R.string.tap_connect)));
		waitFor("connected", () -> find(row(tvs, "Lobby TV"), playlist.getString(R.string.str_had_connected)) != null);

		// Opening the picker again drops the connection: its closed report, here ahead of the
		// server's (slow) answer, must not reach the emptied list.
		com.garrania.backend.Backend.Handler devices = backend.handler("/rest_api/getOnlineDevices.php");
		backend.on("/rest_api/getOnlineDevices.php", call -> {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ignored) {
			}
			return devices.handle(call);
		});
		click(find(playlist, playlist.getString(R.string.more)));
		click(find(popup(), "Play on TV"));
		waitFor("the TV listed again, to connect", () -> row(tvs, "Lobby TV") != null
				&& find(row(tvs, "Lobby TV"), playlist.getString(R.string.tap_connect)) != null);
	}
}
