package com.garrania.event;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.garrania.AppTestBase;
import com.garrania.SessionManager;
import com.garrania.backend.Backend;
import com.garrania.model.searchAvailableEventResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/** An event invite opened from its list: the invite's text with its pictures and the answer buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EventInviteJobTest extends AppTestBase {

	@Test
	public void anInvitesPictureShowsInItsText() throws Exception {
		String sid = backend.newSession();
		backend.sessions.put(sid, "101");
		new SessionManager(RuntimeEnvironment.getApplication()).putSessionInfo("SessionId", sid);
		RuntimeEnvironment.getApplication().getSharedPreferences("WorkFlowPref", 0).edit()
				.putString("Domain", backend.url() + Backend.ROOT).putString("IdUser", "101").commit();
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, png);
		String poster = backend.storeFile("poster.png", png.toByteArray());

		// the invite as its list hands it over
		searchAvailableEventResult.Invite invite = new searchAvailableEventResult.Invite();
		invite.userName = "Bob Li";
		invite.wfpollid = "1";
		invite.pollsubject = "Spring party";
		invite.venue = "Hall A";
		invite.startDateTime = "2026-03-20 18:00:00";
		invite.endDateTime = "2026-03-20 22:00:00";
		invite.ownergroupname = "Acme";
		invite.bkgdUrl = poster + "?";
		invite.picUrl = poster;
		invite.contentHtml = "<p>Come along</p><img src=\"" + poster + "\"/>";
		EventInviteActivity.invite = invite;
		EventInviteActivity screen = Robolectric.buildActivity(EventInviteActivity.class).setup().get();

		waitFor("the invite's text with its picture", () -> {
			TextView text = find(screen, "*Come along");
			if (text == null || !(text.getText() instanceof Spanned)) {
				return false;
			}
			ImageSpan[] pictures = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
			return pictures.length == 1 && pictures[0].getDrawable().getBounds().width() > 0
					&& pictures[0].getDrawable().getBounds().height() > 0;
		});
		assertNotNull(find(screen, "Spring party"));
	}
}
