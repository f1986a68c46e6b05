package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static com.garrania.collect.CollectTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.brirovex.MyIMGEditActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

/** Bob opens Alice's collection: his remark is refused with the code's creator notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectAlbumCreatorRuleTest extends AppTestBase {

	@Test
	public void onlyTheCreatorChangesARemark() throws Exception {
		ChatNewActivity main = AppTestBase.logIn("bob", "bob123");
		CollectActivity album = CollectTestSupport.companyLink(main, backend, new HashMap<>());
		View decor = album.getWindow().getDecorView();
		waitFor("the album's files", () -> find(decor, "*Counter") != null);
		click(find(row(decor, "*Counter"), "*Counter"));
		CollectRemarkActivity remark = follow(album, CollectRemarkActivity.class);
		((EditText) remark.findViewById(R.id.et)).setText("Bob's counter");
		click(find(remark, remark.getString(R.string.Save)));
		waitFor("the creator notice", () -> RuntimeEnvironment.getApplication().getString(R.string.sure_you_are_creator2)
				.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("Counter", elem(backend, "id", "7002").get("subject").getAsString());
	}
}
