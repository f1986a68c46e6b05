package com.garrania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.myaddress.MyCityActivity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.personinfo.EditCityActivity;
import com.garrania.personinfo.EditDobActivity;
import com.garrania.personinfo.EditTagActivity;
import com.garrania.personinfo.UserSetupActivity;
import com.garrania.custom.CropImageActivity;
import com.garrania.personinfo.UserSetupPhotoActivity;
import com.garrania.setup.SelectCityActivity;
import com.garrania.setup.SelectDateActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** SETUP > personal data: birthday, address, labels; SETUP's header: the status line, the region and the picture. Each is stored and shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AccountProfileEditorsTest extends AccountTestSupport {

	private BasicInfoActivity personalData(ChatNewActivity main) throws Exception {
		clickRow(main.findViewById(R.id.listView_personinfo), main.getString(R.string.Personal_data));
		BasicInfoActivity basic = follow(main, BasicInfoActivity.class);
		waitFor("the profile rows", () -> find(basic, basic.getString(R.string.Date_of_Birth)) != null);
		return basic;
	}

	private ChatNewActivity setup(String user, String password) throws Exception {
		ChatNewActivity main = logIn(user, password, 5, 2);
		openTab(main, main.getString(R.string.the_setup));
		waitFor("the SETUP rows", () -> main.findViewById(R.id.listView_personinfo) != null);
		return main;
	}

	private static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The birthday row → the date editor → the wheels (the picker opens at once) → Save. */
	private void pickBirthday(BasicInfoActivity basic, int year, int month, int day) throws Exception {
		click(find(basic, basic.getString(R.string.Date_of_Birth)));
		EditDobActivity dob = follow(basic, EditDobActivity.class);
		SelectDateActivity picker = com.garrania.AppTestBase.sheet(follow(dob, SelectDateActivity.class));
		spin(picker.findViewById(R.id.year), year - (Calendar.getInstance().get(Calendar.YEAR) - 100));
		spin(picker.findViewById(R.id.month), month - 1);
		spin(picker.findViewById(R.id.day), day - 1);
		com.garrania.StartApp.png("SelectDateActivity", picker.getWindow().getDecorView());
		click(find(picker, picker.getString(R.string.lbl_submit)));
		back(dob, picker);
		click(find(dob, dob.getString(R.string.Save)));
		back(basic, dob);
	}

	private JsonObject profile(String id) {
		JsonObject u = user("id_user", id);
		return u.has("profile") ? u.getAsJsonObject("profile") : new JsonObject();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void birthdayAndAddressAreStoredAndShownAfterReopening() throws Exception {
		ChatNewActivity main = setup("bob", "bob123");
		BasicInfoActivity basic = personalData(main);

		// a birthday next year is refused with the code's message, nothing is sent
		pickBirthday(basic, Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1);
		waitForToast(basic.getString(R.string.birthday_should_less_today));
		assertFalse(profile("102").has("dob"));
		pickBirthday(basic, 1990, 5, 12);
		waitFor("the stored birthday", () -> profile("102").has("dob") && "1990-05-12".equals(profile("102").get("dob").getAsString()));

		// the address: the stored one opens, the street is changed and saved (confirming the overwrite)
		// the birthday's answer redraws the rows after the server kept it: a tap while they rebind is lost, and the user taps again
		tapUntilStarted(basic, "the address editor", () -> scrollTo(basic, "1 Harbour Road"));
		MyCityActivity city = follow(basic, MyCityActivity.class);
		waitFor("the stored address", () -> "1 Harbour Road".equals(((EditText) city.findViewById(R.id.edittext_particular_address)).getText().toString()));
		((EditText) city.findViewById(R.id.edittext_particular_address)).setText("3 Harbour Road");
		click(find(city, city.getString(R.string.Save)));
		AlertDialog overwrite = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		String yes = overwrite.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
		waitFor("the overwrite question", () -> find(overwrite.getWindow().getDecorView(), yes) != null);
		click(find(overwrite.getWindow().getDecorView(), yes));
		waitFor("the address saved", city::isFinishing);
		back(basic, city);
		waitFor("the stored living place", () -> "3 Harbour Road".equals(profile("102").get("livinglocname").getAsString()));
		boolean moved = false;
		for (JsonElement e : backend.state("addresses")) {
			moved |= e.getAsJsonObject().get("geoloc_id").getAsString().equals("601") && "3 Harbour Road".equals(e.getAsJsonObject().get("street_name").getAsString());
		}
		assertTrue(moved);

		basic.finish();
		BasicInfoActivity again = personalData(main);
		waitFor("both shown again", () -> listShows(again, "1990-05-12") && listShows(again, "3 Harbour Road"));
	}

	@Test
	public void labelsAddedAndRemovedAreStoredAndShownAfterReopening() throws Exception {
		ChatNewActivity main = setup("alice", "alice123");
		BasicInfoActivity basic = personalData(main);
		waitFor("her labels", () -> listShows(basic, "Hiking") && listShows(basic, "Chess"));
		click(scrollTo(basic, basic.getString(R.string.Edit_label)));
		EditTagActivity editor = follow(basic, EditTagActivity.class);

		// a label she has already is refused
		((EditText) editor.findViewById(R.id.et_text)).setText("Hiking");
		click(find(editor, editor.getString(R.string.Add)));
		waitForToast(editor.getString(R.string.tip_tag_exist));
		((EditText) editor.findViewById(R.id.et_text)).setText("Tennis");
		click(find(editor, editor.getString(R.string.Add)));
		waitFor("Tennis and Chess among her labels", () -> find(editor, "Tennis") != null && find(editor, "Chess") != null);
		click(find(editor, "Chess"));
		click(find(editor, editor.getString(R.string.Save)));
		waitFor("the editor closed", editor::isFinishing);
		waitFor("the list shows the change", () -> listShows(basic, "Tennis") && !listShows(basic, "Chess"));

		String stored = backend.state("user_tags").toString();
		assertTrue(stored, stored.contains("\"keywordcaption\":\"Tennis\"") && !stored.contains("Chess") && stored.contains("Hiking"));
		basic.finish();
		BasicInfoActivity again = personalData(main);
		waitFor("shown again", () -> listShows(again, "Tennis") && listShows(again, "Hiking"));
		assertFalse(listShows(again, "Chess"));
	}

	@Test
	public void aLabelTakenOffKeepsItsDarkCaptionWhenAnotherIsAdded() throws Exception {
		ChatNewActivity main = setup("alice", "alice123");
		BasicInfoActivity basic = personalData(main);
		waitFor("her labels", () -> listShows(basic, "Hiking") && listShows(basic, "Chess"));
		click(scrollTo(basic, basic.getString(R.string.Edit_label)));
		EditTagActivity editor = follow(basic, EditTagActivity.class);
		waitFor("Chess in the editor", () -> find(editor, "Chess") != null);
		click(find(editor, "Chess"));
		assertEquals(android.graphics.Color.BLACK, find(editor, "Chess").getCurrentTextColor());

		// adding a label lays them all out again; Chess, still off, keeps the dark caption on its light background
		((EditText) editor.findViewById(R.id.et_text)).setText("Tennis");
		click(find(editor, editor.getString(R.string.Add)));
		waitFor("Tennis added", () -> find(editor, "Tennis") != null);
		assertEquals(android.graphics.Color.BLACK, find(editor, "Chess").getCurrentTextColor());
	}

	@Test
	public void theStatusLineAndTheRegionAreStoredAndShownAfterReopening() throws Exception {
		ChatNewActivity main = setup("alice", "alice123");
		click(find(main, "Edit profile"));
		UserSetupActivity me = follow(main, UserSetupActivity.class);
		waitFor("the status row", () -> find(me, me.getString(R.string.Signature)) != null);
		click(find(me, me.getString(R.string.Signature)));
		EnterTextActivity editor = follow(me, EnterTextActivity.class);
		((EditText) editor.findViewById(R.id.editText1)).setText("Away until Monday");
		click(find(editor, editor.getString(R.string.sure)));
		back(me, editor);
		waitFor("the stored status", () -> profile("101").has("statusmessage") && "Away until Monday".equals(profile("101").get("statusmessage").getAsString()));

		// the region: the city editor opens its picker at once (a tap while the list rebinds on the status's answer is lost, and the user taps again)
		tapUntilStarted(me, "the city editor", () -> find(me, me.getString(R.string.Regions)));
		EditCityActivity city = follow(me, EditCityActivity.class);
		SelectCityActivity picker = com.garrania.AppTestBase.sheet(follow(city, SelectCityActivity.class));
		((kankan.wheel.widget.WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
		((kankan.wheel.widget.WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
		click(find(picker, picker.getString(R.string.lbl_confirm)));
		back(city, picker);
		click(find(city, "保存"));
		back(me, city);
		waitFor("the stored region", () -> profile("101").has("livinglocname") && "Guangdong Shenzhen".equals(profile("101").get("livinglocname").getAsString()));

		me.finish();
		click(find(main, "Edit profile"));
		UserSetupActivity again = follow(main, UserSetupActivity.class);
		waitFor("shown again", () -> scrollTo(again, "Away until Monday") != null);
		assertTrue(scrollTo(again, "Guangdong Shenzhen") != null);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aNewProfilePictureIsStoredServedAndShownAfterReopening() throws Exception {
		ChatNewActivity main = setup("alice", "alice123");
		click(find(main, "Edit profile"));
		UserSetupActivity me = follow(main, UserSetupActivity.class);
		waitFor("the picture row", () -> find(me, me.getString(R.string.Head)) != null);
		click(find(me, me.getString(R.string.Head)));
		UserSetupPhotoActivity photo = com.garrania.AppTestBase.sheet(follow(me, UserSetupPhotoActivity.class));
		click(find(photo, photo.getString(R.string.lbl_choose_from_album)));

		// the gallery (the host) answers with the picture she chose; the crop screen is the app's own
		Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF2E7D32);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		CropImageActivity crop = follow(photo, CropImageActivity.class);
		click(find(crop, crop.getString(android.R.string.ok)));
		back(photo, crop);
		waitFor("the picture uploaded", photo::isFinishing);
		back(me, photo);

		String url = profile("101").get("profilePicture").getAsString();
		byte[] kept = backend.file(url);
		assertTrue(kept != null && (kept[0] & 0xFF) == 0xFF && (kept[1] & 0xFF) == 0xD8);
		assertEquals(url, session("ICON"));
		me.finish();
		click(find(main, "Edit profile"));
		UserSetupActivity again = follow(main, UserSetupActivity.class);
		waitFor("the new picture's row", () -> find(again, again.getString(R.string.Head)) != null);
		assertEquals(url, again.findViewById(R.id.roundImage_head).getTag());
		// the served picture in its row's place, the nickname right under it
		waitFor("the served picture", () -> ((android.widget.ImageView) again.findViewById(R.id.roundImage_head)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		com.garrania.StartApp.png("UserSetupActivity", again.getWindow().getDecorView());
		assertTrue(find(again, again.getString(R.string.Nickname)) != null);
	}
	@Test
	public void theCameraNotYetAllowedIsAskedForAndNotOpened() throws Exception {
		ChatNewActivity main = setup("alice", "alice123");
		click(find(main, main.getString(R.string.upload_background)));
		UserSetupPhotoActivity photo = com.garrania.AppTestBase.sheet(follow(main, UserSetupPhotoActivity.class));
		click(find(photo, photo.getString(R.string.lbl_take_photo)));

		// the system asks for the camera; no camera opens and the sheet stays until it is allowed
		assertTrue(java.util.Arrays.asList(shadowOf(photo).getLastRequestedPermission().requestedPermissions).contains(android.Manifest.permission.CAMERA));
		for (org.robolectric.shadows.ShadowActivity.IntentForResult started; (started = shadowOf(photo).getNextStartedActivityForResult()) != null; ) {
			assertFalse(android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
		}
		assertTrue(find(photo, photo.getString(R.string.lbl_take_photo)) != null);
	}

	@Test
	public void theHeaderBackgroundIsStoredAsTheBackgroundAndLeavesTheProfilePicture() throws Exception {
		ChatNewActivity main = setup("alice", "alice123");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
		click(find(main, main.getString(R.string.upload_background)));
		UserSetupPhotoActivity photo = com.garrania.AppTestBase.sheet(follow(main, UserSetupPhotoActivity.class));
		click(find(photo, photo.getString(R.string.lbl_take_photo)));

		// the camera (the host) writes its shot where the app asked and answers OK
		Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF1565C0);
		try (FileOutputStream out = new FileOutputStream(new File(com.garrania.common.AndroidMethod.getPrivateDir2(), "image.jpg"))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		waitFor("the background uploaded", photo::isFinishing);

		String url = profile("101").get("backgroundPicture").getAsString();
		byte[] kept = backend.file(url);
		assertTrue(kept != null && (kept[0] & 0xFF) == 0xFF && (kept[1] & 0xFF) == 0xD8);
		assertFalse(profile("101").has("profilePicture"));
		assertEquals(url, session("bgIcon"));

		// back on SETUP (Android resumes it as the photo screen closes): the header redraws, the next picture is a profile picture again
		for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.garrania.setup.SetupFragment) {
				f.onResume();
			}
		}
		assertEquals(0, com.garrania.me.MeFragment.oper);
	}
}
