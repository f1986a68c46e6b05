package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.draberex.activity.SendFileActivity;
import com.garrania.send.SelectTargetActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The CHAT tab's "File transfer" row opens the user's own file-transfer room; a file sent there is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatFileTransferJobTest extends ChatTestSupport {

	/** The row's shown word, then the room the app opens once the server names it. */
	private ChatActivity openTransfer(ChatNewActivity main) throws Exception {
		String word = main.getString(R.string.file_transfer);
		waitFor("the File transfer row", () -> inList(word));
		drainStarted(main);
		// the chat list's meetings answer may come after its rows and rebind them: a tap then is lost (the first one asks the server for the room)
		tapUntil("the file-transfer room", () -> shadowOf(main).peekNextStartedActivity() != null,
				() -> scrollTo(main.findViewById(R.id.listView1), word));
		ChatActivity room = follow(main, ChatActivity.class);
		assertNotNull(find(room, word));
		return room;
	}

	/** "+" → file → the system's document picker hands back the file → Send. */
	private static void sendFile(ChatActivity room, File file) throws Exception {
		tapShown(room, R.id.chatting_biaoqing_btn1);
		SelectTargetActivity target = follow(room, SelectTargetActivity.class);
		AppTestBase.sheet(target);
		click(find(target, target.getString(R.string.lbl_choose_file)));
		Intent pick = shadowOf(target).getNextStartedActivityForResult().intent;
		shadowOf(target).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		SendFileActivity confirm = follow(target, SendFileActivity.class);
		click(find(confirm, RuntimeEnvironment.getApplication().getString(R.string.send)));
	}

	private JsonObject stored(String fileName) {
		for (JsonElement e : backend.state("notes")) {
			JsonObject n = e.getAsJsonObject();
			if (n.has("fileName") && fileName.equals(n.get("fileName").getAsString())) {
				return n;
			}
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bobsFileTransferRoomOpensAndKeepsASentFile() throws Exception {
		MediaTestSupport.grantAll();
		File plan = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "floor-plan.pdf");
		plan.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(plan)) {
			out.write("%PDF-1.4 floor plan".getBytes("UTF-8"));
		}
		ChatNewActivity main = openChatTab("102");
		ChatActivity room = openTransfer(main);
		sendFile(room, plan);
		waitFor("the file in the room", () -> row(room, "floor-plan.pdf") != null);
		StartApp.png("ChatFileTransferRoom", room.getWindow().getDecorView());
		String docId = room.getIntent().getStringExtra("to");
		assertEquals(docId, stored("floor-plan.pdf").get("docId").getAsString());
		room.finish();

		// the room again: its history, read from the server, holds the file
		ChatActivity again = openTransfer(main);
		assertEquals(docId, again.getIntent().getStringExtra("to"));
		waitFor("the kept file", () -> row(again, "floor-plan.pdf") != null);
	}
}
