package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrania.chatfragment.LongPressWindownActivity;
import com.garrania.chatfragment.PicToFontActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picture to text: a picture's long-press menu reads its text on the server; the text is shown and copied. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class ChatPicToTextJobTest extends ChatTestSupport {

	@Test
	public void aPicturesTextIsReadShownAndCopied() throws Exception {
		byte[] invoice;
		try (java.io.InputStream in = getClass().getResourceAsStream("/chat/invoice.png")) {
			invoice = in.readAllBytes();
		}
		postPictureAs("102", "501", "invoice.png", invoice);
		ChatActivity chat = openChat(openChatTab("101"), "Sales team", "The Acme quote is out.");

		// a text row offers no picture-to-text
		LongPressWindownActivity textMenu = longPress(chat, "The Acme quote is out.");
		assertEquals(View.GONE, textMenu.findViewById(R.id.ll_pic_to_font).getVisibility());
		textMenu.finish();

		waitFor("the picture row", () -> !MediaPictureTest.pictureRows(chat).isEmpty());
		drainStarted(chat);
		View bubble = MediaPictureTest.pictureRows(chat).get(0).findViewById(R.id.ll_all);
		assertTrue(onScreen(bubble));
		press(bubble);
		LongPressWindownActivity menu = follow(chat, LongPressWindownActivity.class);
		AppTestBase.sheet(menu);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_pic_to_font).getVisibility());
		click(find(menu, "Picture to text"));
		PicToFontActivity read = follow(menu, PicToFontActivity.class);
		TextView text = read.findViewById(R.id.tv_content);
		waitFor("the picture's text", () -> text.getText().toString().contains("Invoice 4521 paid"));

		click(find(read, read.getString(R.string.lbl_font)));
		click(find(read, "Copy"));
		ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
