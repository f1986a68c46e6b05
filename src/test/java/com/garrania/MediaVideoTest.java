package com.garrania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.send.SelectTargetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** A video picked from the gallery is sent (small ones go as they are), shown to both members and opens full screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone: the rooms scroll as a user does
public class MediaVideoTest extends MediaTestSupport {

	/** Rows of the room that show a video frame. */
	private static java.util.List<View> videoRows(ChatActivity chat) {
		return rows(chat, v -> shows(v, R.id.rl_layout_video));
	}

	/** A 3 s clip in the gallery. */
	private static void clipInTheGallery(byte[] mp4) throws Exception {
		grantAll();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Site");
		File video = write(new File(dir, "visit.mp4"), mp4);
		MediaPictureTest.Gallery.videos.clear();
		MediaPictureTest.Gallery.videos.add(video);
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");
		// the media framework (the host) knows the clip: 3 s of 320x240
		DataSource source = DataSource.toDataSource(video.getAbsolutePath());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
	}

	/** The gallery's clip ticked in the picker opened from the room; returns the picker. */
	private static PhotoSelectActivity pickTheClip(ChatActivity chat) throws Exception {
		tapShown(chat, R.id.chatting_biaoqing_btn1);
		SelectTargetActivity target = follow(chat, SelectTargetActivity.class);
		AppTestBase.sheet(target);
		click(find(target, target.getString(R.string.lbl_choose_video)));
		PhotoSelectActivity picker = follow(target, PhotoSelectActivity.class);
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's video", () -> grid.getChildCount() == 1);
		tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		return picker;
	}

	@Test
	public void aPickedVideoIsSentShownToBothMembersAndOpensFullScreen() throws Exception {
		byte[] mp4 = "....ftypmp42 site visit, 3 s".getBytes("UTF-8");
		clipInTheGallery(mp4);
		ChatActivity chat = openSalesChat("101");
		click(find(pickTheClip(chat), "OK"));

		// the screen shows the new row (binding it starts its upload)
		waitFor("the stored video", () -> videoRows(chat).size() == 1 && storedNote("501", "video/") != null);
		JsonObject note = storedNote("501", "video/");
		assertArrayEquals(mp4, backend.file(note.get("file").getAsString()));
		assertEquals("visit.mp4", note.get("fileName").getAsString());

		ChatActivity bobs = openSalesChat("102");
		waitFor("the video row in Bob's room", () -> videoRows(bobs).size() == 1);
		tapUntilStarted(bobs, "a tap on the video", () -> { // the stored rows show first; the server's history rebinds them: a tap then is lost
			View row = shownRow(bobs, v -> shows(v, R.id.rl_layout_video));
			return row == null ? null : row.findViewById(R.id.ll_all);
		});
		MediaPagerActivity viewer = follow(bobs, MediaPagerActivity.class);
		ViewPager pager = viewer.findViewById(R.id.pager);
		waitFor("the video page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		assertEquals(com.garrania.mediapager.fragment.VideoDetailFragment.class,
				((com.garrania.mediapager.adapter.PagerAdapter) pager.getAdapter()).getItem(0).getClass());
	}

	@Test
	public void aVideoOnThePhoneShowsInTheChatsPicturesAtItsCellsSize() throws Exception {
		grantAll();
		byte[] mp4 = "....ftypmp42 site visit, 3 s".getBytes("UTF-8");
		pictureSent("501", "21", "102", "visit.mp4", mp4);
		JsonObject note = backend.state("notes").get(backend.state("notes").size() - 1).getAsJsonObject();
		note.addProperty("mime", "video/mp4");
		// the phone holds the clip where the app keeps it once fetched, and the media framework (the host) knows its frames
		File clip = write(new File(com.garrania.common.AndroidMethod.getSnFilename("visit.mp4", note.get("file").getAsString())), mp4);
		DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		ShadowMediaMetadataRetriever.addFrame(source, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

		ChatActivity chat = openSalesChat("101");
		click(find(chat, chat.getString(R.string.chat_pic)));
		androidx.recyclerview.widget.RecyclerView pics = chat.findViewById(R.id.listViewFile);
		android.widget.ImageView[] cell = new android.widget.ImageView[1];
		waitFor("the video's picture", () -> {
			for (int i = 0; i < pics.getChildCount() && cell[0] == null; i++) {
				android.widget.ImageView iv = pics.getChildAt(i).findViewById(R.id.iv1);
				cell[0] = iv != null && onScreen(iv) && iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable ? iv : null;
			}
			return cell[0] != null;
		});
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) cell[0].getDrawable()).getBitmap();
		assertEquals(cell[0].getLayoutParams().width, shown.getWidth());
		assertEquals(cell[0].getLayoutParams().height, shown.getHeight());
	}

	@Test
	public void thePickerClosedByOkLeavesNoDialogOverTheChat() throws Exception {
		clipInTheGallery("....ftypmp42 site visit, 3 s".getBytes("UTF-8"));
		ChatActivity chat = openSalesChat("101");
		PhotoSelectActivity picker = pickTheClip(chat);
		int before = ShadowDialog.getShownDialogs().size();
		click(find(picker, "OK"));
		waitFor("the video's row, handed over by the picker", () -> videoRows(chat).size() == 1);
		// OK closes the picker: a notice shown on it then would hang over the room, left by a screen that is gone
		for (android.app.Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
			java.util.ArrayList<View> words = new java.util.ArrayList<>();
			d.getWindow().getDecorView().findViewsWithText(words, picker.getString(R.string.Uploading), View.FIND_VIEWS_WITH_TEXT);
			assertFalse("an upload notice on the closed picker", picker == ((android.content.ContextWrapper) d.getContext()).getBaseContext() && !words.isEmpty());
		}
	}
}
