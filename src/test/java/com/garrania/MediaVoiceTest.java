package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Hold-to-talk records a voice message, it is sent, shown with its length to both members, and plays from the row. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
public class MediaVoiceTest extends MediaTestSupport {

	private static void touch(View v, int action) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, 50, 0);
		v.dispatchTouchEvent(e);
	}

	private static View voiceRow(ChatActivity chat) {
		return shownRow(chat, v -> shows(v, R.id.layout_voice));
	}

	private static boolean playing(ImageView icon) {
		return icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.voice_playing;
	}

	@Test
	public void aHeldRecordingIsSentShownToBothMembersAndPlaysBack() throws Exception {
		grantAll();
		ChatActivity chat = openSalesChat("101");
		tapShown(chat, R.id.chatting_voice_btn);
		View talk = chat.findViewById(R.id.btn_yuyin);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_yuyin).getVisibility());

		touch(talk, MotionEvent.ACTION_DOWN);
		// the microphone and encoder (the host) write the sound where the recorder was pointed
		Field name = CommonField.chatFragment.getClass().getDeclaredField("startName");
		name.setAccessible(true);
		byte[] sound = "ID3 voice of Alice, two seconds".getBytes("UTF-8");
		write(new File(AndroidMethod.getPrivateDir2(), name.get(CommonField.chatFragment) + ".raw"), sound);
		// held 1.6 s: with up to 0.9 s that a loaded machine adds before the release, the rounded length is two seconds
		Thread.sleep(1600);
		touch(talk, MotionEvent.ACTION_UP);

		waitFor("the stored voice note", () -> storedNote("501", "audio/") != null);
		JsonObject note = storedNote("501", "audio/");
		assertEquals("2", note.get("duration").getAsString());
		assertArrayEquals(sound, backend.file(note.get("file").getAsString()));
		waitFor("the voice row", () -> voiceRow(chat) != null);

		ChatActivity bobs = openSalesChat("102");
		// the rows Alice's room stored show first; the server's history and read counts rebind them after, and a tap then is lost
		waitFor("the voice row in Bob's room", () -> voiceRow(bobs) != null && backend.quietFor(300));
		View row = voiceRow(bobs);
		assertEquals("00:02", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		// the media framework (the host) knows the downloaded clip as two seconds of sound
		File cached = new File(AndroidMethod.getPrivateDir2(), "hmc/voice/" + note.get("id").getAsString() + ".mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		tapShown(row, R.id.icon_voice1); // the bubble's play mark: its middle is the clip's seek bar
		waitFor("the clip downloaded and playing", () -> cached.exists()
				&& playing((ImageView) row.findViewById(R.id.icon_voice1)));
		assertArrayEquals(sound, Files.readAllBytes(cached.toPath()));
	}
}
