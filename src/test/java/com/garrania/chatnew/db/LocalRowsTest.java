package com.garrania.chatnew.db;

import static org.junit.Assert.assertEquals;

import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.contact.next.ContactNew;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Chat messages and contacts are cached in the local database and read back by the screens' queries. */
@RunWith(RobolectricTestRunner.class)
public class LocalRowsTest {

	@Test
	public void chatMessageAndContactAreStoredAndFoundAgain() throws Exception {
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());

		Dao<ChatForumInfo, Integer> chats = helper.getStudentDao5();
		ChatForumInfo mine = new ChatForumInfo();
		mine.docId = "501";
		mine.id = "9001";
		mine.userid = "101";
		mine.message = "hello team";
		chats.create(mine);
		ChatForumInfo other = new ChatForumInfo();
		other.docId = "777";
		other.message = "another chat";
		chats.create(other);
		List<ChatForumInfo> found = chats.queryBuilder().orderBy("dateTime", false).limit(30)
				.where().eq("docId", "501").query();
		assertEquals(1, found.size());
		assertEquals("hello team", found.get(0).message);
		assertEquals("9001", found.get(0).id);

		Dao<ContactNew, Integer> contacts = helper.getStudentDao20();
		ContactNew bob = new ContactNew();
		bob.id_user = "102";
		bob.publishedname = "Bob Li";
		contacts.create(bob);
		List<ContactNew> byUser = contacts.queryForEq("id_user", "102");
		assertEquals(1, byUser.size());
		assertEquals("Bob Li", byUser.get(0).publishedname);
		helper.close();
	}
}
