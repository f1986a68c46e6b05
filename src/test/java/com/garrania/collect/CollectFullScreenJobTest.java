package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static com.garrania.collect.CollectTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrania.AppTestBase;
import com.garrania.R;
import com.garrania.mediapager.activity.MediaPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** A collection's picture tapped: full screen with its place, then made the cover, remarked and deleted from there. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectFullScreenJobTest extends AppTestBase {

	/** The page's caption shows above the bar of Set as cover, Add note and Delete, not under it. */
	private static void captionAboveTheBar(MediaPagerActivity pager, String caption) {
		TextView shown = find(pager, caption);
		int[] at = new int[2], bar = new int[2];
		shown.getLocationOnScreen(at);
		find(pager, pager.getString(R.string.set_covered)).getLocationOnScreen(bar);
		org.junit.Assert.assertTrue(at[1] + shown.getHeight() <= bar[1]);
	}

	@Test
	public void aTappedPictureOpensFullScreenWhereItIsCoveredRemarkedAndDeleted() throws Exception {
		CollectActivity album = openAlbum(backend, new HashMap<>());
		View decor = album.getWindow().getDecorView();
		tapShown(row(decor, "*Counter"), R.id.iv_target);
		MediaPagerActivity pager = follow(album, MediaPagerActivity.class);
		waitFor("the page's place", () -> "2/2".equals(((TextView) pager.findViewById(R.id.indicator)).getText().toString()));
		captionAboveTheBar(pager, "Counter");

		click(find(pager, pager.getString(R.string.set_covered)));
		waitFor("the new cover", () -> backend.state("collections").get(0).getAsJsonObject().get("wfemltableid").getAsInt() == 7002);

		click(find(pager, pager.getString(R.string.tap_add_note)));
		((EditText) pager.findViewById(R.id.et_mark)).setText("Counter at noon");
		// Save, shown once the note holds a word
		waitFor("Save", () -> find(pager, pager.getString(R.string.Save)) != null);
		click(find(pager, pager.getString(R.string.Save)));
		waitFor("the remark stored", () -> elem(backend, "subject", "Counter at noon") != null);
		// read where it shows: the page's own caption (the page fragment's tv_mark, first by id) keeps the note it opened with
		waitFor("the remark under the picture", () -> find(pager, "Counter at noon") != null);
		captionAboveTheBar(pager, "Counter at noon");
		com.garrania.StartApp.png("MediaPager-collect", pager.getWindow().getDecorView());

		click(find(pager, pager.getString(R.string.Delete)));
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		tapShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.settingConfirmRelogin);
		waitFor("the picture deleted", () -> elem(backend, "id", "7002") == null);
		assertEquals(7001, backend.state("collections").get(0).getAsJsonObject().get("wfemltableid").getAsInt());
		waitFor("one page left", () -> "1/1".equals(((TextView) pager.findViewById(R.id.indicator)).getText().toString()));
	}
}
