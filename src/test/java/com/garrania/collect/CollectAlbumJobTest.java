package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** A collection opened from a company page's "collect" link: its files listed; a picked one made the cover, then deleted. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectAlbumJobTest extends AppTestBase {

	private com.google.gson.JsonObject collection() {
		return backend.state("collections").get(0).getAsJsonObject();
	}

	@Test
	public void theAlbumListsItsFilesSetsTheCoverAndDeletesOne() throws Exception {
		ChatNewActivity main = AppTestBase.logIn("alice", "alice123");
		CollectActivity album = CollectTestSupport.companyLink(main, backend, new HashMap<>());
		View decor = album.getWindow().getDecorView();
		waitFor("the album's files", () -> find(decor, "*Front window") != null && find(decor, "*Counter") != null);

		// the counter photo is picked (the list's pick mark); it becomes the cover, then it is deleted
		com.garrania.ShopTestSupport.picture(decor, "CollectActivity-list");
		tapShown(album, R.id.iv_grid);
		com.garrania.ShopTestSupport.picture(decor, "CollectActivity-grid");
		tapShown(album, R.id.iv_list);
		tapShown(CollectTestSupport.row(decor, "*Counter"), R.id.iv_isSelect);
		click(find(album, album.getString(R.string.set_covered)));
		waitFor("the new cover", () -> collection().get("wfemltableid").getAsInt() == 7002);
		// the cover comes with the title and remark sent empty: the album keeps its title
		assertEquals("Showroom photos", collection().get("col_subject").getAsString());
		CollectTestSupport.coverNotice(album);
		// the counter's row now carries the cover mark, the front window's no longer
		org.junit.Assert.assertTrue(onScreen(CollectTestSupport.row(decor, "*Counter").findViewById(R.id.iv_cover)));
		org.junit.Assert.assertFalse(onScreen(CollectTestSupport.row(decor, "*Front window").findViewById(R.id.iv_cover)));

		click(find(album, album.getString(R.string.Delete)));
		Dialog confirm = ShadowDialog.getLatestDialog();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(find(confirm.getWindow().getDecorView(), album.getString(R.string.dialog_yes)));
		waitFor("the photo deleted", () -> backend.state("collect_elems").size() == 1);
		waitFor("the album without it", () -> find(decor, "*Counter") == null && find(decor, "*Front window") != null);
		assertEquals(7001, backend.state("collect_elems").get(0).getAsJsonObject().get("id").getAsInt());
		assertEquals(7001, collection().get("wfemltableid").getAsInt());
	}
}
