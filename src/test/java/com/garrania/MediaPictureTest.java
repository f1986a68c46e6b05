package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
import com.dorrilix.ui.PhotoSelectActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pictures from the gallery picker and the camera go up to the server and show in both members' rooms. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPictureTest extends MediaTestSupport {

	/** The host's media store: the pictures the test put in the gallery folder. */
	public static class Gallery extends ContentProvider {
		public static final List<File> files = new ArrayList<>(), videos = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE});
			for (File f : uri.toString().contains("images") ? files : uri.toString().contains("video") ? videos : new ArrayList<File>()) {
				c.addRow(new Object[]{f.getPath(), f.getParentFile().getName(), f.length()});
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static byte[] jpeg(int color) {
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		new Canvas(b).drawColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void picturesFromTheGalleryAndTheCameraAreUploadedAndShownToBothMembers() throws Exception {
		grantAll();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Trip");
		Gallery.files.add(write(new File(dir, "red.jpg"), jpeg(Color.RED)));
		Gallery.files.add(write(new File(dir, "blue.jpg"), jpeg(Color.BLUE)));
		Robolectric.setupContentProvider(Gallery.class, "media");

		ChatActivity chat = openSalesChat("101");
		PhotoSelectActivity picker = pickFromGallery(chat);
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's pictures", () -> grid.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			tapShown(grid.getChildAt(i), R.id.iv_isSelected);
		}
		click(find(picker, "OK"));
		returnResult(chat, picker);
		MyIMGEditActivity editor = follow(chat, MyIMGEditActivity.class);
		tap(editor, "Send");
		waitFor("two stored pictures", () -> pictureNotes().size() == 2);
		showMessages(chat);
		waitFor("two picture rows", () -> pictureRows(chat).size() == 2);

		// the camera: the host writes the shot where the intent says, and answers OK
		tap(chat, chat.getString(R.string.chat_pic));
		tap(chat, chat.getString(R.string.chat_files_photo));
		MyIMGEditActivity shot = follow(chat, MyIMGEditActivity.class);
		Intent capture = shadowOf(shot).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		try (OutputStream out = shot.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			out.write(jpeg(Color.GREEN));
		}
		shadowOf(shot).receiveResult(capture, Activity.RESULT_OK, null);
		waitFor("the shot as a page", () -> !compressing(shot));
		tap(shot, "Send");
		waitFor("the stored shot", () -> pictureNotes().size() == 3);
		showMessages(chat);
		for (JsonObject n : pictureNotes()) {
			assertEquals("Alice Chen", n.get("viewUserName").getAsString());
			assertNotNull(backend.file(n.get("file").getAsString()));
		}
		waitFor("three picture rows", () -> pictureRows(chat).size() == 3);

		ChatActivity bobs = openSalesChat("102");
		waitFor("the pictures in Bob's room", () -> pictureRows(bobs).size() == 3);
	}

	/** The gallery holds only the app's own sent pictures (DCIM/hmc), which the picker leaves out: it ends its wait with no folder. */
	@Test
	public void aGalleryOfLeftOutFoldersOnlyOpensAnEmptyPicker() throws Exception {
		grantAll();
		Gallery.files.clear();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "hmc/send");
		Gallery.files.add(write(new File(dir, "sent.jpg"), jpeg(Color.RED)));
		Robolectric.setupContentProvider(Gallery.class, "media");

		ChatActivity chat = openSalesChat("101");
		PhotoSelectActivity picker = pickFromGallery(chat);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the scan's end", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the end of a scan that found nothing comes 500 ms later
			return !loading.isShowing();
		});
		assertFalse(picker.isFinishing());
		assertEquals(0, ((GridView) picker.findViewById(R.id.gv)).getChildCount());
		Gallery.files.clear();
	}

	private static boolean compressing(MyIMGEditActivity editor) throws Exception {
		java.lang.reflect.Field f = MyIMGEditActivity.class.getDeclaredField("compressNow");
		f.setAccessible(true);
		return (boolean) f.get(editor);
	}

	private List<JsonObject> pictureNotes() {
		List<JsonObject> out = new ArrayList<>();
		backend.state("notes").forEach(e -> {
			if (e.getAsJsonObject().has("mime") && e.getAsJsonObject().get("mime").getAsString().startsWith("image/")) {
				out.add(e.getAsJsonObject());
			}
		});
		return out;
	}

	/** Rows of the room that show a picture. */
	static List<View> pictureRows(ChatActivity chat) {
		return rows(chat, v -> shows(v, R.id.layout_pic));
	}
}
