package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.chatmsg.ChatMsgGroupSetActivity;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.matter.InvitationMembersActivity;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.TaskGroupSetActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a tag's settings rename the tag, remove a member, invite one by phone and dissolve the tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class TaskTagMembersJobTest extends AppTestBase {

	private TaskGroupSetActivity openSettings() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		((LinearLayout) main.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		waitFor("the tag section", () -> TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.anyMatch(v -> v.getText().toString().startsWith("Tags(")));
		tap(TaskTestSupport.all(main.getWindow().getDecorView(), TextView.class, null).stream()
				.filter(v -> v.getText().toString().startsWith("Tags(")).findFirst().get());
		waitFor("the tag", () -> text(main, "Sales team") != null);
		tap(text(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the list", () -> text(list, "Check the cold room") != null);
		list.findViewById(R.id.iv_task_set).performClick();
		TaskGroupSetActivity settings = follow(list, TaskGroupSetActivity.class);
		// the three members, the add cell and (for the tag's owner) the remove cell
		TaskTestSupport.until(settings, "the members", () -> grid(settings).getAdapter() != null && grid(settings).getChildCount() == 5);
		return settings;
	}

	private static GridView grid(Activity settings) {
		return settings.findViewById(R.id.gridView);
	}

	private JsonObject sales() {
		for (JsonElement e : backend.state("groups")) {
			if ("501".equals(e.getAsJsonObject().get("id").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void renamedAndMemberRemoved() throws Exception {
		TaskGroupSetActivity settings = openSettings();
		ListView rows = settings.findViewById(R.id.listview_main);
		View nameRow = text(settings, settings.getString(R.string.Group_name));
		while (nameRow.getParent() != rows) {
			nameRow = (View) nameRow.getParent();
		}
		rows.performItemClick(nameRow, rows.getPositionForView(nameRow), 0);
		Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
		ChatMsgGroupSetActivity editor = org.robolectric.Robolectric.buildActivity(ChatMsgGroupSetActivity.class, asked).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText("Sales and service");
		editor.findViewById(R.id.title_linner).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(settings).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the new name stored", () -> "Sales and service".equals(sales().get("name").getAsString()));

		// the remove cell, then Bob's picture, then the confirmation
		GridView grid = grid(settings);
		grid.getChildAt(4).findViewById(R.id.image_headicon2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View bob = null;
		for (int i = 0; i < 3; i++) {
			if ("Bob Li".equals(((TextView) grid.getChildAt(i).findViewById(R.id.text_name)).getText().toString())) {
				bob = grid.getChildAt(i).findViewById(R.id.image_headicon);
			}
		}
		bob.performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.settingConfirmRelogin).performClick();
		waitFor("Bob removed", () -> !sales().getAsJsonArray("members").toString().contains("\"102\""));
		assertEquals("[\"101\",\"103\"]", sales().getAsJsonArray("members").toString());
	}

	@Test
	public void ownerDissolvesTheTag() throws Exception {
		TaskGroupSetActivity settings = openSettings();
		TextView button = settings.findViewById(R.id.delAndExit_btn);
		assertEquals(settings.getString(R.string.dissolution_group), button.getText().toString());
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.settingConfirmRelogin).performClick();
		waitFor("the tag gone", () -> sales() == null);
		waitFor("the message", () -> settings.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ChatNewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
	@Test
	public void invitedByPhoneSeesTheTag() throws Exception {
		TaskGroupSetActivity settings = openSettings();
		// the add cell opens the member picker, whose invite link opens the search by phone or e-mail
		grid(settings).getChildAt(3).findViewById(R.id.image_headicon2).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		ContactList2Activity picker = org.robolectric.Robolectric.buildActivity(ContactList2Activity.class, pick).setup().get();
		picker.findViewById(R.id.tv_invate_member).performClick();
		Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
		InvitationMembersActivity invite = org.robolectric.Robolectric.buildActivity(InvitationMembersActivity.class, ask).setup().get();
		((EditText) invite.findViewById(R.id.et_invate_member)).setText("13800000004");
		TaskTestSupport.until(invite, "Dave found", () -> text(invite, "Dave Zhou") != null);
		assertEquals(invite.getString(R.string.str_no_invitation), ((TextView) invite.findViewById(R.id.tv_invitation_status)).getText().toString());
		tap(text(invite, "Dave Zhou"));
		((View) invite.getSupportActionBar().getCustomView().findViewById(R.id.tv_send)).performClick();
		assertTrue(invite.isFinishing());
		shadowOf(picker).receiveResult(ask, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		picker.findViewById(R.id.makesureBtn).performClick();
		waitFor("Dave added", () -> sales().getAsJsonArray("members").toString().contains("\"104\""));
		waitFor("the picker closed", picker::isFinishing);
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TaskTestSupport.until(settings, "four members", () -> grid(settings).getChildCount() == 6);
		settings.finish();

		// Dave's to-do tab lists the tag
		ChatNewActivity daves = TaskTestSupport.openMainScreen(backend, "104", "4,3");
		((LinearLayout) daves.findViewById(R.id.ll_main_bottom)).getChildAt(1).performClick();
		waitFor("Dave's tag section", () -> TaskTestSupport.tagSection(daves) != null);
		tap(TaskTestSupport.tagSection(daves));
		waitFor("the tag", () -> text(daves, "Sales team") != null);
	}
}
