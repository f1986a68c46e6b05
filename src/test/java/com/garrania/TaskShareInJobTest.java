package com.garrania;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.garrania.issuenews.activity.QuickToDoActivity;
import com.garrania.outShare.OutShareActivity;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text shared from another app (the host's ACTION_SEND) becomes a to-do through the share screen and the quick to-do. */
@RunWith(RobolectricTestRunner.class)
public class TaskShareInJobTest extends AppTestBase {

	@Test
	public void sharedTextBecomesAToDo() throws Exception {
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy printer paper");
		send.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(OutShareActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0).activityInfo.name);
		OutShareActivity share = Robolectric.buildActivity(OutShareActivity.class, send.setClass(main, OutShareActivity.class)).setup().get();
		click(scrollTo(share, share.getString(R.string.lbl_open_board)));
		QuickToDoActivity quick = follow(share, QuickToDoActivity.class);
		waitFor("the shared text", () -> "Buy printer paper".equals(((EditText) quick.findViewById(R.id.et_title)).getText().toString()));
		waitFor("the tags", () -> QuickToDoActivity.tagid != null);
		tapShown(quick, R.id.tv_new_send);
		TagManagementActivity tags = follow(quick, TagManagementActivity.class);
		IssueWorkActivity editor = follow(tags, IssueWorkActivity.class);
		int seeded = backend.state("todos").size();
		click(scrollTo(editor, editor.getString(R.string.send)));
		waitFor("the to-do saved", () -> backend.state("todos").size() == seeded + 1);
		JsonObject task = backend.state("todos").get(seeded).getAsJsonObject();
		assertEquals("Buy printer paper", task.get("msubject").getAsString());
		assertEquals("101", task.getAsJsonObject("creator").get("id_user").getAsString());
	}
}
