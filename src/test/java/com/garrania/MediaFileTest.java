package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draberex.activity.SendFileActivity;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.send.SelectTargetActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A picked file is sent from the "+" panel; the other member downloads and opens it; a file the server lost says so. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
public class MediaFileTest extends MediaTestSupport {

	/** "+" → file → the system's document picker (the host) hands back the file → confirm. */
	private void sendFile(ChatActivity chat, File file) throws Exception {
		tapShown(chat, R.id.chatting_biaoqing_btn1);
		SelectTargetActivity target = follow(chat, SelectTargetActivity.class);
		AppTestBase.sheet(target);
		click(find(target, target.getString(R.string.lbl_choose_file)));
		Intent pick = shadowOf(target).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(target).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		SendFileActivity confirm = follow(target, SendFileActivity.class);
		assertNotNull(find(confirm.getWindow().getDecorView(), file.getName()));
		click(find(confirm.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(R.string.send)));
	}

	private JsonObject note(String fileName) {
		while (true) {
			try {
				for (JsonElement e : backend.state("notes")) {
					JsonObject n = e.getAsJsonObject();
					if (n.has("fileName") && fileName.equals(n.get("fileName").getAsString())) {
						return n;
					}
				}
				return null;
			} catch (java.util.ConcurrentModificationException adding) { // the stand-in is adding a note: looked at again
			}
		}
	}

	/** The row of the room showing the file's name in a file bubble. */
	private static View fileRow(ChatActivity chat, String fileName) {
		return shownRow(chat, v -> shows(v, R.id.layout_file) && find(v, fileName) != null);
	}

	@Test
	public void aSentFileIsDownloadedAndOpenedByTheOtherMemberAndALostOneSaysSo() throws Exception {
		grantAll();
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		byte[] pdf = "%PDF-1.4 Acme quote, 3 pages".getBytes("UTF-8");
		File quote = write(new File(downloads, "quote.pdf"), pdf);
		File minutes = write(new File(downloads, "minutes.txt"), "Minutes of Monday".getBytes("UTF-8"));

		ChatActivity chat = openSalesChat("101");
		sendFile(chat, quote);
		waitFor("the stored file", () -> note("quote.pdf") != null);
		assertEquals("application/pdf", note("quote.pdf").get("mime").getAsString());
		assertArrayEquals(pdf, backend.file(note("quote.pdf").get("file").getAsString()));
		waitFor("the file row", () -> fileRow(chat, "quote.pdf") != null);
		sendFile(chat, minutes);
		waitFor("the second stored file", () -> note("minutes.txt") != null);
		backend.deleteFile(note("minutes.txt").get("file").getAsString());

		ChatActivity bobs = openSalesChat("102");
		waitFor("both file rows in Bob's room", () -> fileRow(bobs, "quote.pdf") != null && fileRow(bobs, "minutes.txt") != null);
		tapUntilStarted(bobs, "a tap on quote.pdf", () -> { // the stored rows show first; the server's history rebinds them: a tap then is lost
			View row = fileRow(bobs, "quote.pdf");
			return row == null ? null : row.findViewById(R.id.ll_all);
		});
		DownLoadFileActivity download = follow(bobs, DownLoadFileActivity.class);
		Button bt = download.findViewById(R.id.bt);
		click(find(download, bt.getText().toString()));
		String open = download.getString(R.string.str_open_file);
		waitFor("the finished download", () -> open.equals(bt.getText().toString()));
		click(find(download, open));
		Intent view = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File got = new File(download.getIntent().getStringExtra("filePath"));
		assertArrayEquals(pdf, Files.readAllBytes(got.toPath()));

		tapShown(fileRow(bobs, "minutes.txt"), R.id.ll_all);
		DownLoadFileActivity lost = follow(bobs, DownLoadFileActivity.class);
		Button bt2 = lost.findViewById(R.id.bt);
		click(find(lost, bt2.getText().toString()));
		String failed = lost.getString(R.string.str_load_failure);
		waitFor("the failure", () -> failed.equals(bt2.getText().toString()));
		assertEquals(failed, ((TextView) lost.findViewById(R.id.tv_file_progress)).getText().toString());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}
}
