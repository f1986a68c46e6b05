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
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CollectFullScreenJobTest extends AppTestBase {

	@Test
	public void aTappedPictureOpensFullScreenWhereItIsCoveredRemarkedAndDeleted() throws Exception {
		CollectActivity album = openAlbum(backend, new HashMap<>());
		View decor = album.getWindow().getDecorView();
		row(decor, "*Counter").findViewById(R.id.iv_target).performClick();
		MediaPagerActivity pager = follow(album, MediaPagerActivity.class);
		waitFor("the page's place", () -> "2/2".equals(((TextView) pager.findViewById(R.id.indicator)).getText().toString()));

		pager.findViewById(R.id.ll_left).performClick();
		waitFor("the new cover", () -> backend.state("collections").get(0).getAsJsonObject().get("wfemltableid").getAsInt() == 7002);

		pager.findViewById(R.id.ll_middle).performClick();
		((EditText) pager.findViewById(R.id.et_mark)).setText("Counter at noon");
		pager.findViewById(R.id.tv_save).performClick();
		waitFor("the remark stored", () -> elem(backend, "subject", "Counter at noon") != null);
		waitFor("the remark under the picture", () -> "Counter at noon".equals(((TextView) pager.findViewById(R.id.tv_mark)).getText().toString()));

		pager.findViewById(R.id.ll_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
		waitFor("the picture deleted", () -> elem(backend, "id", "7002") == null);
		assertEquals(7001, backend.state("collections").get(0).getAsJsonObject().get("wfemltableid").getAsInt());
		waitFor("one page left", () -> "1/1".equals(((TextView) pager.findViewById(R.id.indicator)).getText().toString()));
	}
}
