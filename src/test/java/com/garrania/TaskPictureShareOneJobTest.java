package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One shared picture: a picture shared from another app (the host's ACTION_SEND) becomes a to-do with that picture. */
@RunWith(RobolectricTestRunner.class)
public class TaskPictureShareOneJobTest extends AppTestBase {

	@Test
	public void aSharedPictureBecomesAToDo() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		byte[] picture = TaskPictureShareJobTest.png(44);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, TaskPictureShareJobTest.shared("receipt.png", picture));
		JsonObject file = TaskPictureShareJobTest.shareAndSave(backend, main, send, "File the receipt", 1).get(0);
		assertEquals("44", file.get("imageW").getAsString());
		assertArrayEquals(picture, backend.file(file.get("file").getAsString()));
	}
}
