package com.garrania;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brirovex.MyIMGEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A text typed in the picture editor is drawn into the picture that is sent. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaEditorTextTest extends MediaTestSupport {

	@Test
	public void aTextAddedInTheEditorIsInTheSentPicture() throws Exception {
		// a phone-sized picture: the page shows it about as large as it is, as the text is typed
		Bitmap big = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		new android.graphics.Canvas(big).drawColor(Color.BLUE);
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		big.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		MyIMGEditActivity editor = openEditor(jpeg.toByteArray());
		click(find(editor, "Text"));
		android.app.Dialog typing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.EditText text = (android.widget.EditText) find(typing.getWindow().getDecorView(), android.widget.EditText.class);
		text.setText("SALE");
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		MediaTestSupport.click(find(typing.getWindow().getDecorView(), editor.getString(R.string.sure)));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(editor, "Send");

		Bitmap b = sentPicture();
		int textPixels = 0;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				textPixels += Color.blue(c) < 160 || Color.red(c) > 100 ? 1 : 0;
			}
		}
		assertTrue("the text's pixels are in the sent picture", textPixels > 20);
		assertTrue("the corner keeps the picture's blue", Color.blue(b.getPixel(0, 0)) > 200 && Color.red(b.getPixel(0, 0)) < 60);
	}
}
