package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static com.garrania.AppTestBase.follow;
import static com.garrania.AppTestBase.waitFor;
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
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;

/** Helpers of the collection tests: open album 701 through the COMPANY page's link, find a row, a JPEG on the phone. */
class CollectTestSupport {

	static JsonObject elem(com.garrania.backend.Backend backend, String key, String value) {
		for (JsonElement e : backend.state("collect_elems")) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
				return o;
			}
		}
		return null;
	}

	static CollectActivity openAlbum(com.garrania.backend.Backend backend, HashMap<String, String> extra) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
		ChatNewActivity main = AppTestBase.logIn("alice", "alice123");
		CollectActivity album = companyLink(main, backend, extra);
		waitFor("the album's files", () -> find(album.getWindow().getDecorView(), "*Front window") != null);
		return album;
	}

	/** The COMPANY page (the main screen's first tab) follows its link to album 701 (action=collect, mode=edit, and the extra keys), as a tap on it does. */
	static CollectActivity companyLink(ChatNewActivity main, com.garrania.backend.Backend backend, java.util.Map<String, String> extra) throws Exception {
		waitFor("the COMPANY page", () -> com.garrania.fragment.CompanyFragment.video_webview != null
				&& shadowOf(com.garrania.fragment.CompanyFragment.video_webview).getLastLoadedUrl() != null);
		StringBuilder link = new StringBuilder(backend.url() + "/statichtml/bjmovie01/garrania/view/page/album.html?beginappi&action=collect&collect_id=701&mode=edit");
		extra.forEach((k, v) -> link.append('&').append(k).append('=').append(v));
		android.webkit.WebView web = com.garrania.fragment.CompanyFragment.video_webview;
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.append("&endappi").toString());
		return follow(main, CollectActivity.class);
	}

	static File jpeg(File f, int color) throws Exception {
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		new android.graphics.Canvas(b).drawColor(color);
		f.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	static void returnResult(android.app.Activity caller, android.app.Activity finished) {
		org.robolectric.shadows.ShadowActivity s = shadowOf(finished);
		shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
	}

	static View row(View decor, String text) {
		View v = find(decor, text);
		while (v != null && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The album's Upload, then its sheet, its window at y 0 (a device keeps the sheet on the screen at the code's y; Robolectric does not). */
	static IssueNewsGroupPhotoActivity uploadSheet(CollectActivity album) throws Exception {
		AppTestBase.click(find(album, album.getString(R.string.upload_str)));
		return com.garrania.AppTestBase.sheet(follow(album, IssueNewsGroupPhotoActivity.class));
	}

	/** The viewer a tapped row starts, kept so that it is destroyed as the host destroys it once it finishes (then it calls the album back). */
	static org.robolectric.android.controller.ActivityController<MediaPagerActivity> viewer(CollectActivity album) throws Exception {
		android.content.Intent[] next = new android.content.Intent[1];
		waitFor("the viewer", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				|| (next[0] = shadowOf(album).getNextStartedActivity()) != null);
		assertEquals(MediaPagerActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(MediaPagerActivity.class, next[0]).setup();
	}

	/** The notice a set cover shows (its word, "Set as cover"), waited out as a user does: it closes itself after 1.5 s. */
	static void coverNotice(android.app.Activity a) throws Exception {
		android.app.Dialog[] notice = new android.app.Dialog[1];
		waitFor("the cover notice", () -> {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			notice[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			return notice[0] != null && notice[0].isShowing() && find(notice[0].getWindow().getDecorView(), a.getString(R.string.set_covered)) != null;
		});
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		org.junit.Assert.assertFalse(notice[0].isShowing());
	}

	/** The picker's one file ticked through its shown mark, then its shown OK. */
	static void pickTheOnlyFile(PhotoSelectActivity picker) throws Exception {
		GridView grid = picker.findViewById(R.id.gv);
		waitFor("the gallery's file", () -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
		AppTestBase.tapShown(grid.getChildAt(0), R.id.iv_isSelected);
		AppTestBase.tapShown(picker, R.id.tv_sure);
	}
}
