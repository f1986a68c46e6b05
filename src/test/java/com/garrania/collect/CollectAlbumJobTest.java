package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.common.AndroidMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** A collection opened from a company page's "collect" link: its files listed; a picked one made the cover, then deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CollectAlbumJobTest extends AppTestBase {

	private com.google.gson.JsonObject collection() {
		return backend.state("collections").get(0).getAsJsonObject();
	}

	@Test
	public void theAlbumListsItsFilesSetsTheCoverAndDeletesOne() throws Exception {
		ChatNewActivity main = CollectHistoryJobTest.openMain(backend, "101");
		// the action a company page's link hands the app (CompanyFragment → AndroidMethod.goToCollect)
		HashMap<String, String> action = new HashMap<>();
		action.put("action", "collect");
		action.put("collect_id", "701");
		action.put("mode", "edit");
		AndroidMethod.goToCollect(main, null, action, "WeiYingGouFragment_baoliao");
		CollectActivity album = follow(main, CollectActivity.class);
		View decor = album.getWindow().getDecorView();
		waitFor("the album's files", () -> find(decor, "*Front window") != null && find(decor, "*Counter") != null);

		// the counter photo is picked (the list's pick mark); it becomes the cover, then it is deleted
		View counter = find(decor, "*Counter");
		while (!(counter.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
			counter = (View) counter.getParent();
		}
		counter.findViewById(R.id.iv_isSelect).performClick();
		album.findViewById(R.id.ll_setCover).performClick();
		waitFor("the new cover", () -> collection().get("wfemltableid").getAsInt() == 7002);

		album.findViewById(R.id.ll_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.settingConfirmRelogin).performClick();
		waitFor("the photo deleted", () -> backend.state("collect_elems").size() == 1);
		waitFor("the album without it", () -> find(decor, "*Counter") == null && find(decor, "*Front window") != null);
		assertEquals(7001, backend.state("collect_elems").get(0).getAsJsonObject().get("id").getAsInt());
		assertEquals(7001, collection().get("wfemltableid").getAsInt());
	}
}
