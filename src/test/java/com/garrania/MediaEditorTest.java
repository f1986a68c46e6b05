package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirovex.MyIMGEditActivity;
import com.brirovex.view.IMGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A picked picture is drawn on and turned in the editor; the edited picture is what is sent. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaEditorTest extends MediaTestSupport {

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void aDrawnAndTurnedPictureIsSentAsEdited() throws Exception {
		MyIMGEditActivity editor = openEditor();

		IMGView page = (IMGView) find(editor.getWindow().getDecorView(), IMGView.class);
		// the screen (the host) draws the page once before the finger touches it
		assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
		page.draw(new android.graphics.Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
		click(find(editor, "Doodle"));
		// a scribble a few pen widths thick: the page shows the small picture enlarged to the screen, so one 6 dp line is about one picture pixel
		for (int k = 0; k < 8; k++) {
			drag(page, 0, page.getHeight() / 2f + k * 4, page.getWidth(), page.getHeight() / 2f + k * 4);
		}
		click(find(editor, "Doodle"));
		click(find(editor, "Crop"));
		tap(editor, "Rotate");
		tap(editor, "Done");
		tap(editor, "Send");

		Bitmap b = sentPicture();
		assertEquals(48, b.getWidth());
		assertEquals(64, b.getHeight());
		boolean red = false;
		for (int y = 0; y < b.getHeight() && !red; y++) {
			for (int x = 0; x < b.getWidth() && !red; x++) {
				int c = b.getPixel(x, y);
				red = Color.red(c) > 180 && Color.blue(c) < 100;
			}
		}
		assertTrue("the stroke is in the sent picture", red);
	}
}
