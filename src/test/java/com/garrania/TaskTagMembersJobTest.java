package com.garrania;

import static com.garrania.TaskTestSupport.tap;
import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** A tag's settings rename the tag, remove a member, invite one by phone and dissolve the tag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TaskTagMembersJobTest extends AppTestBase {

	private TaskGroupSetActivity openSettings() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the tag section", () -> scrollTo(main, "*Tags(") != null);
		click(find(main, "*Tags("));
		waitFor("the tag", () -> scrollTo(main, "Sales team") != null);
		click(find(main, "Sales team"));
		MatterLabelActivity list = follow(main, MatterLabelActivity.class);
		waitFor("the list", () -> find(list, "Check the cold room") != null);
		tapShown(list, R.id.iv_task_set);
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
		click(find(settings, settings.getString(R.string.Group_name)));
		Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
		ChatMsgGroupSetActivity editor = org.robolectric.Robolectric.buildActivity(ChatMsgGroupSetActivity.class, asked).setup().get();
		((EditText) editor.findViewById(R.id.et_content)).setText("Sales and service");
		click(TaskTestSupport.wordIn(editor.getWindow().getDecorView(), R.id.title_linner, editor.getString(R.string.Save)));
		assertTrue(editor.isFinishing());
		shadowOf(settings).receiveResult(asked, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor("the new name stored", () -> "Sales and service".equals(sales().get("name").getAsString()));

		// the remove cell, then Bob's picture, then the confirmation
		GridView grid = grid(settings);
		tapShown(grid.getChildAt(4), R.id.image_headicon2);
		shadowOf(Looper.getMainLooper()).idle();
		View bob = null;
		for (int i = 0; i < 3; i++) {
			if ("Bob Li".equals(((TextView) grid.getChildAt(i).findViewById(R.id.text_name)).getText().toString())) {
				bob = grid.getChildAt(i);
			}
		}
		tapShown(bob, R.id.image_headicon);
		TaskTestSupport.confirm(ShadowDialog.getLatestDialog());
		waitFor("Bob removed", () -> !sales().getAsJsonArray("members").toString().contains("\"102\""));
		assertEquals("[\"101\",\"103\"]", sales().getAsJsonArray("members").toString());
	}

	@Test
	public void ownerDissolvesTheTag() throws Exception {
		TaskGroupSetActivity settings = openSettings();
		TextView button = settings.findViewById(R.id.delAndExit_btn);
		assertEquals(settings.getString(R.string.dissolution_group), button.getText().toString());
		click(scrollTo(settings, settings.getString(R.string.dissolution_group)));
		TaskTestSupport.confirm(ShadowDialog.getLatestDialog());
		waitFor("the tag gone", () -> sales() == null);
		waitFor("the message", () -> settings.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ChatNewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
	@Test
	public void invitedByPhoneSeesTheTag() throws Exception {
		TaskGroupSetActivity settings = openSettings();
		// the add cell opens the member picker, whose invite link opens the search by phone or e-mail
		tapShown(grid(settings).getChildAt(3), R.id.image_headicon2);
		Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
		ContactList2Activity picker = org.robolectric.Robolectric.buildActivity(ContactList2Activity.class, pick).setup().get();
		tapShown(picker, R.id.tv_invate_member);
		Intent ask = shadowOf(picker).getNextStartedActivityForResult().intent;
		InvitationMembersActivity invite = org.robolectric.Robolectric.buildActivity(InvitationMembersActivity.class, ask).setup().get();
		((EditText) invite.findViewById(R.id.et_invate_member)).setText("13800000004");
		TaskTestSupport.until(invite, "Dave found", () -> text(invite, "Dave Zhou") != null);
		assertEquals(invite.getString(R.string.str_no_invitation), ((TextView) invite.findViewById(R.id.tv_invitation_status)).getText().toString());
		tap(text(invite, "Dave Zhou"));
		tapShown(invite.getSupportActionBar().getCustomView(), R.id.tv_send);
		assertTrue(invite.isFinishing());
		shadowOf(picker).receiveResult(ask, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		assertNotNull("Dave counted on OK", find(picker, picker.getString(R.string.sure) + "(1)"));
		tapShown(picker, R.id.makesureBtn);
		waitFor("Dave added", () -> sales().getAsJsonArray("members").toString().contains("\"104\""));
		waitFor("the picker closed", picker::isFinishing);
		shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TaskTestSupport.until(settings, "four members", () -> grid(settings).getChildCount() == 6);
		settings.finish();

		// Dave's to-do tab lists the tag
		ChatNewActivity daves = TaskTestSupport.openMainScreen(backend, "104", "4,3");
		TaskTestSupport.tab(daves, 1);
		waitFor("Dave's tag section", () -> scrollTo(daves, "*Tags(") != null);
		click(find(daves, "*Tags("));
		waitFor("the tag", () -> scrollTo(daves, "Sales team") != null);
	}
}
