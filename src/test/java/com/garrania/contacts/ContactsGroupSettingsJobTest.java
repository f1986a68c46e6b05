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
@Config(qualifiers = "w360dp-h1400dp")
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
		chat.actionBar.getCustomView().findViewById(R.id.imageView_set).performClick();
		ChatMsgGroupActivity set = follow(chat, ChatMsgGroupActivity.class);
		waitFor("the settings rows", () -> set.findViewById(R.id.listview_main) != null
				&& ((ListView) set.findViewById(R.id.listview_main)).getAdapter() != null && row(set.findViewById(R.id.listview_main), set.getString(R.string.Group_name)) >= 0);
		return set;
	}

	@Test
	public void renamePhotoQrCardAndPin() throws Exception {
		ChatNewActivity main = mainScreenAs("101", "Alice Chen");
		ChatActivity chat = openGroupChat(main, "Sales team");
		ChatMsgGroupActivity set = settings(chat);
		ListView rows = set.findViewById(R.id.listview_main);

		tapRow(rows, set.getString(R.string.Group_name));
		ChatMsgGroupSetActivity editor = follow(set, ChatMsgGroupSetActivity.class);
		editor.<EditText>findViewById(R.id.et_content).setText("Sales and support");
		editor.findViewById(R.id.title_linner).performClick();
		deliverResult(set, editor);
		waitFor("the new name stored", () -> "Sales and support".equals(group("501").get("name").getAsString()));
		TextView title = chat.actionBar.getCustomView().findViewById(R.id.textView_title);
		waitFor("the room's new title", () -> "Sales and support".equals(title.getText().toString()));

		// the photo: the camera (the host) writes its picture where the app asked, then answers OK
		tapRow(rows, set.getString(R.string.Group_cover_art));
		GroupPhotoActivity photo = follow(set, GroupPhotoActivity.class);
		photo.findViewById(R.id.button_cemara).performClick();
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

		// pinning the chat to the top is Alice's own
		int pin = row(rows, set.getString(R.string.chat_top));
		((android.widget.CompoundButton) rows.getAdapter().getView(pin, null, rows).findViewById(R.id.sb_ios1)).setChecked(true);
		waitFor("pinned for Alice", () -> group("501").has("pinned") && group("501").get("pinned").toString().equals("[\"101\"]"));

		// Bob sees the new name in his chat list and in the group's settings
		ChatNewActivity bobs = mainScreenAs("102", "Bob Li");
		ChatMsgGroupActivity bobSet = settings(openGroupChat(bobs, "Sales and support"));
		assertTrue(row(bobSet.findViewById(R.id.listview_main), "Sales and support") >= 0);
	}

	/** Opens a member's actions from the member list (or, from "change_admin", the hand-over list). */
	private ChatGroupMemberItemActivity member(ChatMsgGroupActivity set, int row, String name) throws Exception {
		tapRow(set.findViewById(R.id.listview_main), set.getString(row));
		ChatMsgGroupManagerActivity manager = follow(set, ChatMsgGroupManagerActivity.class);
		tapRow(manager.findViewById(R.id.listview), name);
		return follow(manager, ChatGroupMemberItemActivity.class);
	}

	@Test
	public void adminsMembersAndTheOwnerChangeAndTheOthersSeeIt() throws Exception {
		ChatMsgGroupActivity set = settings(openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team"));

		member(set, R.string.Group_members_Manager, "Bob Li").findViewById(R.id.button_set_manager).performClick();
		waitFor("Bob an admin", () -> group("501").get("admins").toString().equals("[\"102\"]"));
		// taking the only admin's role back leaves the owner in charge
		ChatGroupMemberItemActivity bob = member(set, R.string.Group_members_Manager, "Bob Li");
		assertEquals(bob.getString(R.string.cancel_manager), bob.<TextView>findViewById(R.id.button_set_manager).getText().toString());
		bob.findViewById(R.id.button_set_manager).performClick();
		waitFor("no admin left", () -> group("501").get("admins").toString().equals("[]"));
		assertEquals("101", group("501").get("owner").getAsString());

		member(set, R.string.Group_members_Manager, "Carol Wang").findViewById(R.id.button_remove_member).performClick();
		waitFor("Carol removed", () -> group("501").get("members").toString().equals("[\"101\",\"102\"]"));

		// the add icon of the member grid opens the picker for this group
		set = settings(openGroupChat(mainScreenAs("101", "Alice Chen"), "Sales team"));
		android.widget.GridView grid = set.findViewById(R.id.gridView);
		waitFor("the member grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_headicon2).performClick();
		ContactList2Activity picker = follow(set, ContactList2Activity.class);
		tapRow(picker.findViewById(R.id.listView), "Carol Wang");
		picker.findViewById(R.id.makesureBtn).performClick();
		waitFor("Carol back", () -> group("501").get("members").toString().equals("[\"101\",\"102\",\"103\"]"));
		follow(picker, ChatMsgGroupActivity.class);

		member(set, R.string.change_admin, "Bob Li").findViewById(R.id.button_personal_data).performClick();
		waitFor("Bob the owner", () -> "102".equals(group("501").get("owner").getAsString()));

		// Bob sees himself as the owner: his settings offer dissolving instead of leaving
		ChatMsgGroupActivity bobs = settings(openGroupChat(mainScreenAs("102", "Bob Li"), "Sales team"));
		waitFor("Bob's button", () -> bobs.getString(R.string.dissolution_group).equals(bobs.<TextView>findViewById(R.id.delAndExit_btn).getText().toString()));
	}

	private void confirmLeaveOrDissolve(ChatMsgGroupActivity set) {
		set.findViewById(R.id.delAndExit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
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
		bobs.<android.widget.LinearLayout>findViewById(R.id.ll_main_bottom).getChildAt(1).performClick();
		waitFor("Bob's chat list", () -> find(bobs, "Warehouse") != null);
		assertTrue(find(bobs, "Sales team") == null);
	}
}
