package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.garrania.fragment.CompanyFragment;
import com.garrania.mycamera.ConfirmActivity;
import com.garrania.mycamera.TakePhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Photos taken with the app's own camera screens; the phone's camera (the host) hands over what it took. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfficeCamera.OldCamera.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class OfficePhotoTest extends AppTestBase {

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void clockInPhotoFromAPageIsWatermarkedAndUploadedToItsCollection() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		int before = backend.state("collect_elems").size();
		ShopTestSupport.js(web.findViewById(R.id.video_webview), "showLocation", "getdingcameradata", java.net.URLEncoder.encode("{\"collectid\":701,\"username\":\"Bob Li\"}", "UTF-8"));
		Intent open = ShopTestSupport.started(web, ".TakePhotoActivity");
		TakePhotoActivity camera = Robolectric.buildActivity(TakePhotoActivity.class, open).setup().get();
		assertEquals("Bob Li", ((android.widget.TextView) camera.findViewById(R.id.tv_name)).getText().toString());

		StartApp.show(camera);
		tapShown(camera, R.id.iv_take);
		ConfirmActivity confirm = follow(camera, ConfirmActivity.class);
		waitFor("the photo shown", () -> confirm.findViewById(R.id.re_bottom).getVisibility() == android.view.View.VISIBLE);
		assertEquals("Bob Li", ((android.widget.TextView) confirm.findViewById(R.id.tv_name)).getText().toString());
		// the photo fills the screen above Send again / OK
		StartApp.png("ConfirmActivity", confirm.getWindow().getDecorView());
		assertTrue(confirm.findViewById(R.id.iv).getHeight() > confirm.getWindow().getDecorView().getHeight() * 3 / 4);
		tapShown(confirm, R.id.tv_sure);

		// the server's answer closes both screens
		waitFor("both screens closed", () -> confirm.isFinishing() && camera.isFinishing());
		assertEquals(before + 1, backend.state("collect_elems").size());
		JsonObject elem = backend.state("collect_elems").get(before).getAsJsonObject();
		assertEquals("701", elem.get("collect_id").getAsString());
		android.graphics.Bitmap stored = android.graphics.BitmapFactory.decodeByteArray(backend.file(elem.get("url").getAsString()), 0, elem.get("wfsize").getAsInt());
		assertTrue(stored.getWidth() > 0);
		assertEquals("javascript:getdingcameradataphp('{\"collectid\":701}')", shadowOf((android.webkit.WebView) web.findViewById(R.id.video_webview)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void theCameraAllowedAgainInTheSystemsDialogPreviewsAndTakesThePhoto() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/estores/Mstore?beginappi&action=newView&endappi");
		CartListWebActivity web = follow(main, CartListWebActivity.class);
		ShopTestSupport.js(web.findViewById(R.id.video_webview), "showLocation", "getdingcameradata", java.net.URLEncoder.encode("{\"collectid\":701,\"username\":\"Bob Li\"}", "UTF-8"));
		Intent open = ShopTestSupport.started(web, ".TakePhotoActivity");

		// the user took the camera back in the phone's settings; Android opens the camera screen again, which asks for it
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		org.robolectric.android.controller.ActivityController<TakePhotoActivity> c = Robolectric.buildActivity(TakePhotoActivity.class, open).setup();
		assertEquals(Manifest.permission.CAMERA, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
		// the system's dialog pauses the screen; the user allows the camera
		c.pause();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		c.get().onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
		c.resume();
		tapShown(c.get(), R.id.iv_take);
		assertEquals("Bob Li", ((android.widget.TextView) follow(c.get(), ConfirmActivity.class).findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void croppedPhotoFromTheCollectionsSheetJoinsTheCollection() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		// the page opens its collection for photos cropped 4:3
		ShopTestSupport.follow(CompanyFragment.video_webview, backend.url() + "/statichtml/bjmovie01/collect?beginappi&action=collect&collect_id=701&mode=edit&width=4&height=3&endappi");
		com.garrania.collect.CollectActivity album = follow(main, com.garrania.collect.CollectActivity.class);
		int before = backend.state("collect_elems").size();
		tapShown(album, R.id.re_upload);
		com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity sheet = AppTestBase.sheet(follow(album, com.garrania.issuenews.activity.IssueNewsGroupPhotoActivity.class));
		click(find(sheet, sheet.getString(R.string.chat_files_photo)));
		Intent open = ShopTestSupport.started(sheet, ".TakePhoto2Activity");
		com.garrania.mycamera.TakePhoto2Activity camera = Robolectric.buildActivity(com.garrania.mycamera.TakePhoto2Activity.class, open).setup().get();
		assertTrue(((android.widget.TextView) camera.findViewById(R.id.tv_msg)).getText().toString().endsWith("4:3"));

		tapShown(camera, R.id.iv_take);
		com.garrania.mycamera.Confirm2Activity confirm = follow(camera, com.garrania.mycamera.Confirm2Activity.class);
		android.view.View page = confirm.getWindow().getDecorView();
		waitFor("the photo shown", () -> ((android.widget.ImageView) confirm.findViewById(R.id.iv)).getDrawable() != null);
		page.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(470, android.view.View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 320, 470);
		tapShown(confirm, R.id.tv_sure);
		waitFor("the cropped photo handed back", () -> camera.isFinishing());
		String path = shadowOf(camera).getResultIntent().getStringExtra("filePath");
		shadowOf(sheet).receiveResult(open, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		waitFor("the photo uploaded in the album", () -> com.garrania.collect.CollectActivity.entitys.get(com.garrania.collect.CollectActivity.entitys.size() - 1).getUploadStatus()
				== com.garrania.collect.bean.FileUploadEnum.UPLOAD_SUCCESS);
		assertEquals(before + 1, backend.state("collect_elems").size());
		JsonObject elem = backend.state("collect_elems").get(before).getAsJsonObject();
		assertEquals("701", elem.get("collect_id").getAsString());
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), backend.file(elem.get("url").getAsString())));
	}
}
