package com.garrania.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.chatmsg.ChatGroupMemberItemActivity;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.chatmsg.ChatMsgGroupManagerActivity;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.chatmsg.ChatMsgGroupSetActivity;
import com.garrania.chatmsg.GroupPhotoActivity;
import com.garrania.common.AndroidMethod;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Group settings from the group's chat: name, photo, QR card, pin, members, admins, owner, leave, dissolve; the other members see the change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ContactsGroupSettingsJobTest extends ContactsTestSupport {

	private JsonObject group(String id) {
		for (com.google.gson.JsonElement e : backend.state("groups")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private ChatMsgGroupActivity settings(ChatActivity chat) throws Exception {
		tapShown(chat.actionBar.getCustomView(), R.id.imageView_set);
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		waitFor("the settings rows", () -> set.findViewById(R.id.listview_main) != null
				&& ((ListView) set.findViewById(R.id.listview_main)).getAdapter() != null && row(set.findViewById(R.id.listview_main), set.getString(R.string.Group_name)) >= 0);
		return set;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void renamePhotoQrCardAndPin() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		ChatActivity chat = openGroupChat(main, "Sales team");
		ChatMsgGroupActivity set = settings(chat);
		ListView rows = set.findViewById(R.id.listview_main);
		com.garrania.account.AccountTestSupport.screen(set.getWindow().getDecorView(), "ChatMsgGroupActivity");
		assertNotNull(find(set, set.getString(R.string.back)));

		tapRow(rows, set.getString(R.string.Group_name));
		ChatMsgGroupSetActivity editor = follow(set, ChatMsgGroupSetActivity.class);
		editor.<EditText>findViewById(R.id.et_content).setText("Sales and support");
		click(find(editor, editor.getString(R.string.Save)));
		deliverResult(set, editor);
		waitFor("the new name stored", () -> "Sales and support".equals(group("501").get("name").getAsString()));
		TextView title = chat.actionBar.getCustomView().findViewById(R.id.textView_title);
		waitFor("the room's new title", () -> "Sales and support".equals(title.getText().toString()));

		// the photo: the camera (the host) writes its picture where the app asked, then answers OK
		tapRow(rows, set.getString(R.string.Group_cover_art));
		GroupPhotoActivity photo = sheet(follow(set, GroupPhotoActivity.class));
		click(find(photo, photo.getString(R.string.lbl_take_photo)));
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(new File(AndroidMethod.getPrivateDir2(), "image.jpg"))) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
		waitFor("the photo stored", () -> group("501").has("profilepic"));
		byte[] kept = backend.file(group("501").get("profilepic").getAsString());
		assertNotNull(kept);
		assertTrue(kept.length > 0 && (kept[0] & 0xFF) == 0xFF && (kept[1] & 0xFF) == 0xD8);

		tapRow(rows, set.getString(R.string.Group_QR));
		assertNotNull(ShadowDialog.getLatestDialog());
		// the card shows the group's QR code
		android.widget.ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr);
		assertTrue(onScreen(code) && code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

		// pinning the chat to the top is Alice's own
		int pin = row(rows, set.getString(R.string.chat_top));
		tapShown(shownRow(rows, set.getString(R.string.chat_top), pin), R.id.sb_ios1);
		waitFor("pinned for Alice", () -> group("501").has("pinned") && group("501").get("pinned").toString().equals("[\"101\"]"));

		// Bob sees the new name in his chat list and in the group's settings
		ChatNewActivity bobs = mainScreenAs("102", "Bob Li");
		ChatMsgGroupActivity bobSet = settings(openGroupChat(bobs, "Sales and support"));
		assertTrue(row(bobSet.findViewById(R.id.listview_main), "Sales and support") >= 0);
	}

	@Test
	public void aRenameTheServerRefusesLeavesTheRoomsTitle() throws Exception {
		// Bob, an admin of the Warehouse, renames it just after its owner took his role back
		ChatActivity chat = openGroupChat(mainScreenAs("102", "Bob Li"), "Warehouse");
		ChatMsgGroupActivity set = settings(chat);
		tapRow(set.findViewById(R.id.listview_main), set.getString(R.string.Group_name));
		ChatMsgGroupSetActivity editor = follow(set, ChatMsgGroupSetActivity.class);
		group("502").getAsJsonArray("admins").remove(new com.google.gson.JsonPrimitive("102"));
		editor.<EditText>findViewById(R.id.et_content).setText("Bob's store");
		click(find(editor, editor.getString(R.string.Save)));
		deliverResult(set, editor);
		waitFor("the refusal shown", () -> set.getString(R.string.Failed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("Warehouse", group("502").get("name").getAsString());
		assertEquals("Warehouse", chat.actionBar.getCustomView().<TextView>findViewById(R.id.textView_title).getText().toString());
	}

	@Test
	public void aPhotoFromTheAlbumNamedJpgInMixedCaseBecomesTheGroupPhoto() throws Exception {
		// the album (the host) holds one picture, "IMG_0001.Jpg"
		File picked = new File(AndroidMethod.getPrivateDir2(), "IMG_0001.Jpg");
		Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shot.eraseColor(0xFF33CC66);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		com.garrania.MediaPictureTest.Gallery.files.clear();
		com.garrania.MediaPictureTest.Gallery.files.add(picked);
		org.robolectric.Robolectric.setupContentProvider(com.garrania.MediaPictureTest.Gallery.class, "media");
		ChatMsgGroupActivity set = settings(openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team"));
		tapRow(set.findViewById(R.id.listview_main), set.getString(R.string.Group_cover_art));
		GroupPhotoActivity photo = sheet(follow(set, GroupPhotoActivity.class));
		click(find(photo, photo.getString(R.string.lbl_choose_from_album)));
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		waitFor("the photo stored", () -> group("501").has("profilepic"));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void aTagGroupsColourRowShowsItsSwatchAndArrowAndNoSwitch() throws Exception {
		// the Warehouse's settings as a tag (WORK tab → Tags → Warehouse → settings): the only settings with a Colour row
		ChatNewActivity main = mainScreenAs("102", "Bob Li", "4,3");
		tapTab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		waitFor("the tag", () -> scrollTo(main, "Warehouse") != null);
		click(find(main, "Warehouse"));
		com.garrania.matter.MatterLabelActivity tag = follow(main, com.garrania.matter.MatterLabelActivity.class);
		waitFor("the settings button", () -> tag.findViewById(R.id.iv_task_set).isShown());
		tapShown(tag, R.id.iv_task_set);
		com.garrania.matter.TaskGroupSetActivity set = follow(tag, com.garrania.matter.TaskGroupSetActivity.class);
		ListView rows = set.findViewById(R.id.listview_main);
		String colour = set.getString(R.string.str_color);
		waitFor("the colour row", () -> rows.getAdapter() != null && row(rows, colour) >= 0);
		// down to the last row and back: the colour row is bound again into a recycled row
		assertNotNull(shownRow(rows, set.getString(R.string.Clear_chats), 0));
		android.view.View row = shownRow(rows, colour, 0);
		assertTrue(onScreen(row.findViewById(R.id.tv_color)) && onScreen(row.findViewById(R.id.imageView_group)));
		assertTrue(!row.findViewById(R.id.sb_ios1).isShown());
		assertTrue(onScreen(shownRow(rows, set.getString(R.string.New_reminder), 0).findViewById(R.id.sb_ios1)));
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		com.garrania.StartApp.png("ContactsTagSettingsColourRow", set.getWindow().getDecorView());
	}

	/** Opens a member's actions from the member list (or, from "change_admin", the hand-over list). */
	private ChatGroupMemberItemActivity member(ChatMsgGroupActivity set, int row, String name) throws Exception {
		tapRow(set.findViewById(R.id.listview_main), set.getString(row));
		ChatMsgGroupManagerActivity manager = follow(set, ChatMsgGroupManagerActivity.class);
		tapRow(manager.findViewById(R.id.listview), name);
		return sheet(follow(manager, ChatGroupMemberItemActivity.class));
	}

	@Test
	public void adminsMembersAndTheOwnerChangeAndTheOthersSeeIt() throws Exception {
		ChatMsgGroupActivity set = settings(openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team"));

		tapItsWord(member(set, R.string.Group_members_Manager, "Bob Li"), R.id.button_set_manager);
		waitFor("Bob an admin", () -> group("501").get("admins").toString().equals("[\"102\"]"));
		// taking the only admin's role back leaves the owner in charge
		ChatGroupMemberItemActivity bob = member(set, R.string.Group_members_Manager, "Bob Li");
		assertEquals(bob.getString(R.string.cancel_manager), bob.<TextView>findViewById(R.id.button_set_manager).getText().toString());
		tapItsWord(bob, R.id.button_set_manager);
		waitFor("no admin left", () -> group("501").get("admins").toString().equals("[]"));
		assertEquals("101", group("501").get("owner").getAsString());

		tapItsWord(member(set, R.string.Group_members_Manager, "Carol Wang"), R.id.button_remove_member);
		waitFor("Carol removed", () -> group("501").get("members").toString().equals("[\"101\",\"102\"]"));

		// the add icon of the member grid opens the picker for this group
		set = settings(openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team"));
		android.widget.GridView grid = set.findViewById(R.id.gridView);
		waitFor("the member grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		tapShown(grid.getChildAt(2), R.id.image_headicon2);
		ContactList2Activity picker = follow(set, ContactList2Activity.class);
		tickRow(picker.findViewById(R.id.listView), "Carol Wang");
		tapItsWord(picker, R.id.makesureBtn);
		waitFor("Carol back", () -> group("501").get("members").toString().equals("[\"101\",\"102\",\"103\"]"));
		follow(picker, ChatMsgGroupActivity.class);

		tapItsWord(member(set, R.string.change_admin, "Bob Li"), R.id.button_personal_data);
		waitFor("Bob the owner", () -> "102".equals(group("501").get("owner").getAsString()));

		// Bob sees himself as the owner: his settings offer dissolving instead of leaving
		ChatMsgGroupActivity bobs = settings(openGroupChat(mainScreenAs("102", "Bob Li"), "Sales team"));
		waitFor("Bob's button", () -> bobs.getString(R.string.dissolution_group).equals(bobs.<TextView>findViewById(R.id.delAndExit_btn).getText().toString()));
	}

	private void confirmLeaveOrDissolve(ChatMsgGroupActivity set) throws Exception {
		click(scrollTo(set, set.<TextView>findViewById(R.id.delAndExit_btn).getText().toString()));
		shadowOf(Looper.getMainLooper()).idle();
		com.garrania.account.AccountTestSupport.confirmDialog();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMemberLeavesAndTheOwnerDissolves() throws Exception {
		ChatMsgGroupActivity carols = settings(openGroupChat(mainScreenAs("103", "Carol Wang"), "Sales team"));
		waitFor("Carol's leave button", () -> carols.getString(R.string.quit_group).equals(carols.<TextView>findViewById(R.id.delAndExit_btn).getText().toString()));
		confirmLeaveOrDissolve(carols);
		waitFor("Carol gone", () -> group("501").get("members").toString().equals("[\"101\",\"102\"]"));
		follow(carols, ChatNewActivity.class);

		// the owner's button dissolves the group: it is gone for everyone
		ChatMsgGroupActivity alices = settings(openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team"));
		waitFor("Alice's dissolve button", () -> alices.getString(R.string.dissolution_group).equals(alices.<TextView>findViewById(R.id.delAndExit_btn).getText().toString()));
		confirmLeaveOrDissolve(alices);
		waitFor("the group dissolved", () -> group("501") == null);
		ChatNewActivity bobs = mainScreenAs("102", "Bob Li");
		tapTab(bobs, 1);
		waitFor("Bob's chat list", () -> find(bobs, "Warehouse") != null);
		assertTrue(find(bobs, "Sales team") == null);
	}
}
