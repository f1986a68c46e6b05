package com.garrania.collect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.MediaPictureTest;
import com.garrania.R;
import com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/** A video over 20 MB added to a collection goes up in 10 MB blocks (upload_file_block.php): the probe, then blocks 1, 2, 3 in order; its row then plays it in the viewer. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaCollectUploadTest extends AppTestBase {

	private JsonObject elem(String name) {
		for (JsonElement e : backend.state("collect_elems")) {
			if (e.getAsJsonObject().has("wffilename") && name.equals(e.getAsJsonObject().get("wffilename").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void aBigVideoGoesUpBlockByBlockInOrderIsStoredWholeAndPlays() throws Exception {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
		byte[] mp4 = new byte[21 * 1024 * 1024];
		new Random(13).nextBytes(mp4);
		File video = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Shop"), "tour.mp4");
		video.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(mp4);
		}
		MediaPictureTest.Gallery.videos.clear();
		MediaPictureTest.Gallery.videos.add(video);
		Robolectric.setupContentProvider(MediaPictureTest.Gallery.class, "media");

		ChatNewActivity main = AppTestBase.logIn("alice", "alice123");
		CollectActivity album = CollectTestSupport.companyLink(main, backend, new HashMap<>());
		waitFor("the album's files", () -> CollectHistoryJobTest.find(album.getWindow().getDecorView(), "*Front window") != null);

		// upload → the sheet → pick a video from the gallery (the host's media store) → done
		IssueNewsGroupPhotoActivity sheet = CollectTestSupport.uploadSheet(album);
		com.garrania.ShopTestSupport.picture(sheet.getWindow().getDecorView(), "IssueNewsGroupPhotoActivity");
		click(find(sheet, sheet.getString(R.string.lbl_choose_video)));
		PhotoSelectActivity picker = follow(sheet, PhotoSelectActivity.class);
		waitFor("the gallery's video", () -> ((GridView) picker.findViewById(R.id.gv)).getChildCount() == 1);
		com.garrania.StartApp.png("PhotoSelect", picker.getWindow().getDecorView());
		// the picker's foot: its folder button's word whole on one line beside Original image, OK
		assertEquals(1, find(picker, picker.getString(R.string.tap_albums)).getLineCount());
		CollectTestSupport.pickTheOnlyFile(picker);
		ShadowActivity s = shadowOf(picker);
		shadowOf(sheet).receiveResult(picker.getIntent(), s.getResultCode(), s.getResultIntent());

		waitFor("the stored video", () -> elem("tour.mp4") != null);
		JsonObject e = elem("tour.mp4");
		assertEquals(701, e.get("collect_id").getAsInt());
		assertArrayEquals(mp4, backend.file(e.get("url").getAsString()));
		List<String> arrived = new ArrayList<>();
		for (JsonElement b : backend.state("upload_blocks")) {
			arrived.add(b.getAsString().substring(b.getAsString().indexOf(':') + 1));
		}
		assertEquals(java.util.Arrays.asList("probe", "1", "2", "3"), arrived);
		waitFor("the uploaded video in the album", () -> CollectActivity.entitys.get(CollectActivity.entitys.size() - 1).getUploadStatus()
				== com.garrania.collect.bean.FileUploadEnum.UPLOAD_SUCCESS);

		// the album's list scrolled down as a user does; its last file, the video, opens in the viewer
		androidx.recyclerview.widget.RecyclerView list = album.findViewById(R.id.rv_list);
		while (list.canScrollVertically(1)) {
			list.scrollBy(0, list.getHeight() / 2);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// the media framework (the host) knows the fetched file as a five-second video
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		tapShown(list.getChildAt(list.getChildCount() - 1), R.id.iv_target);
		com.garrania.mediapager.activity.MediaPagerActivity viewer = follow(album, com.garrania.mediapager.activity.MediaPagerActivity.class);
		waitFor("the video's remark button", () -> find(viewer, viewer.getString(R.string.lbl_video_remark)) != null);
		com.garrania.StartApp.png("MediaPager-video", viewer.getWindow().getDecorView());
		// the display hands the page its surface; the shown page fetches its video and plays it
		SurfaceView surface = viewer.findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		waitFor("the video's length", () -> find(viewer, "00:05") != null);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		waitFor("two seconds played", () -> find(viewer, "00:02") != null);
		com.garrania.StartApp.png("Collect-video-playing-1", viewer.getWindow().getDecorView());

		// a touch on the video pauses it and shows the play picture; a touch on that plays on
		click(surface);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		tapShown(viewer, R.id.iv_video);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		waitFor("three seconds played", () -> find(viewer, "00:03") != null);
		com.garrania.StartApp.png("Collect-video-playing-2", viewer.getWindow().getDecorView());
		MediaPictureTest.Gallery.videos.clear();
	}
}
