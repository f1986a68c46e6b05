/*
 * Opens the app's main OrmLite SQLite database, creates its entity tables on first open, and hands
 * out cached DAOs for reading and writing them. Callers normally take the shared helper from
 * getDatabaseHelper and then call one of the numbered getters. Each getter builds its DAO on first
 * use and keeps it in a field until close() clears all of them. Schema changes depend on the
 * version number passed to the constructor: a higher number makes onUpgrade drop every table and
 * rebuild it through onCreate, so stored rows do not survive an upgrade. Two public methods empty
 * a single table with the same drop-and-create step.
 */
package com.garrania.chatnew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garrania.base.bean.CarouselItem;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatforum.db.ChatForumInfoBak;
import com.garrania.common.CommonField;
import com.garrania.contact.MyFriend;
import com.garrania.contact.RecommendFriend;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.contactgroup.User;
import com.garrania.entity.DoTodoAlarm;
import com.garrania.entity.LocateInformation;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.PCList;
import com.garrania.entity.SmsEmailResponse;
import com.garrania.entity.StaffClockList;
import com.garrania.entity.StaffList;
import com.garrania.myaddress.addressbean.RegionItemLocal;
import com.garrania.ormlite.contact.ContactMsg;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.ormlite.news.Loginfo;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.ormlite.xmgr.Xmgrinfo;
import com.garrania.sendmessage.bean.UserItem;
import com.garrania.systemnews.bean.NewsItem;

import java.sql.SQLException;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * The file name is CommonField.datbase_name with "ormlitechat.db" appended, so a prefix of
	 * "x_" would give "x_ormlitechat.db". DatabaseHelperUndel appends "ormlitechat.dbUndel" to the
	 * same prefix, which keeps the two helpers' tables in separate files.
	 */
	private static final String DATABASE_NAME = CommonField.datbase_name +"ormlitechat.db";
	/**
	 * Shared instance handed out by getDatabaseHelper. It stays null until the first call, and
	 * close() does not reset it.
	 */
	private static DataBaseHelper databaseHelper = null;
	public DataBaseHelper(Context context) {
		// SQLiteOpenHelper compares 128 with the version stored in the file. A new file runs
		// onCreate, and a file at a lower version such as 127 runs onUpgrade(127, 128), which
		// empties every table. OrmLite does not alter existing tables, so a change to an entity's
		// columns only reaches installed databases when this number is raised.
		super(context, DATABASE_NAME, null, 128);
	}

	/**
	 * Creates the helper from the first caller's context and returns that same object on every
	 * later call, ignoring any context passed afterwards. The constructor stays public, so code
	 * that calls it directly gets a second helper with its own set of DAO fields.
	 */
	public static DataBaseHelper getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DataBaseHelper(context);
		}
		return databaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// SQLiteOpenHelper calls this only when the file does not exist yet. Tables are
			// created in this order; if one call throws, the error is raised and the open fails,
			// so no half-built file is kept and the next open tries again.
			TableUtils.createTable(connectionSource, ChatNewListInfo.class);
			TableUtils.createTable(connectionSource, ChatForumInfo.class);
			TableUtils.createTable(connectionSource, ContactListInfo.class);
			TableUtils.createTable(connectionSource, FriendsListInfo.class);
			TableUtils.createTable(connectionSource, UserInfo.class);

			TableUtils.createTable(connectionSource, Wfforumnoteuseraction.class);
			TableUtils.createTable(connectionSource, SystemMsgInfo.class);
			TableUtils.createTable(connectionSource, SystemMsgTitle.class);
			TableUtils.createTable(connectionSource, CityItemsInfo.class);
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, CarouselItem.class);
			TableUtils.createTable(connectionSource, Xmgrinfo.class);
			TableUtils.createTable(connectionSource, NewsFeedback.class);

			TableUtils.createTable(connectionSource, LabelInfo.class);
			TableUtils.createTable(connectionSource, LabelInfoSys.class);
			TableUtils.createTable(connectionSource, RegionItemLocal.class);
			TableUtils.createTable(connectionSource, MyFriend.class);
			TableUtils.createTable(connectionSource, ContactMsg.class);
			TableUtils.createTable(connectionSource, IssueInfo.class);
			TableUtils.createTable(connectionSource, Loginfo.class);

			TableUtils.createTable(connectionSource, ContactNew.class);
			TableUtils.createTable(connectionSource, RecommendFriend.class);
			TableUtils.createTable(connectionSource, ContactNewGroup.class);
			TableUtils.createTable(connectionSource, ContactNewGroupMember.class);
			TableUtils.createTable(connectionSource, SystemMsgTitle_New.class);
			TableUtils.createTable(connectionSource, NewsItem.class);
			TableUtils.createTable(connectionSource, MembersFromChatGroupResponse.GroupUser.class);

			TableUtils.createTable(connectionSource, DocIdMaxIdInfo.class);
			TableUtils.createTable(connectionSource, ChatForumInfoBak.class);
			TableUtils.createTable(connectionSource, SmsEmailResponse.SmsEmail.class);
			TableUtils.createTable(connectionSource, UserItem.class);
			TableUtils.createTable(connectionSource, StaffList.class);
			TableUtils.createTable(connectionSource, StaffClockList.class);
			TableUtils.createTable(connectionSource, PCList.class);
			TableUtils.createTable(connectionSource, LocateInformation.class);
		} catch (SQLException e) {
			// The overridden callback cannot declare SQLException, so the checked error from
			// createTable is rethrown unchecked and the open fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Every drop passes ignoreErrors true. A table missing from the file, for example one
			// whose entity was added after that file was made, is skipped instead of aborting the
			// upgrade. The old and new version numbers are never read, so every upgrade, whatever
			// its size, ends with the same empty schema.
			TableUtils.dropTable(connectionSource, ChatNewListInfo.class, true);
			TableUtils.dropTable(connectionSource, ChatForumInfo.class, true);
			TableUtils.dropTable(connectionSource, ContactListInfo.class, true);
			TableUtils.dropTable(connectionSource, FriendsListInfo.class, true);
			TableUtils.dropTable(connectionSource, UserInfo.class, true);

			TableUtils.dropTable(connectionSource, Wfforumnoteuseraction.class, true);
			TableUtils.dropTable(connectionSource, SystemMsgInfo.class, true);
			TableUtils.dropTable(connectionSource, SystemMsgTitle.class, true);
			TableUtils.dropTable(connectionSource, CityItemsInfo.class, true);
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, CarouselItem.class, true);
			TableUtils.dropTable(connectionSource, Xmgrinfo.class, true);
			TableUtils.dropTable(connectionSource, NewsFeedback.class, true);

			TableUtils.dropTable(connectionSource, LabelInfo.class, true);
			TableUtils.dropTable(connectionSource, LabelInfoSys.class, true);
			TableUtils.dropTable(connectionSource, RegionItemLocal.class, true);
			TableUtils.dropTable(connectionSource, MyFriend.class, true);
			TableUtils.dropTable(connectionSource, ContactMsg.class, true);
			TableUtils.dropTable(connectionSource, IssueInfo.class, true);
			TableUtils.dropTable(connectionSource, Loginfo.class, true);

			TableUtils.dropTable(connectionSource, ContactNew.class, true);
			TableUtils.dropTable(connectionSource, RecommendFriend.class, true);
			TableUtils.dropTable(connectionSource, ContactNewGroup.class, true);
			TableUtils.dropTable(connectionSource, ContactNewGroupMember.class, true);

			TableUtils.dropTable(connectionSource, SystemMsgTitle_New.class, true);
			TableUtils.dropTable(connectionSource, NewsItem.class, true);
			TableUtils.dropTable(connectionSource, MembersFromChatGroupResponse.GroupUser.class, true);
			TableUtils.dropTable(connectionSource, DocIdMaxIdInfo.class, true);
			TableUtils.dropTable(connectionSource, ChatForumInfoBak.class, true);
			TableUtils.dropTable(connectionSource, SmsEmailResponse.SmsEmail.class, true);
			TableUtils.dropTable(connectionSource, UserItem.class, true);
			TableUtils.dropTable(connectionSource, StaffList.class, true);
			TableUtils.dropTable(connectionSource, StaffClockList.class, true);
			TableUtils.dropTable(connectionSource, PCList.class, true);
			TableUtils.dropTable(connectionSource, LocateInformation.class, true);
			// DoTodoAlarm's table is dropped here but is not among the tables onCreate builds in
			// this file. DatabaseHelperUndel creates that table in its own file.
			TableUtils.dropTable(connectionSource, DoTodoAlarm.class, true);
			// Rebuilding only after all drops lets onCreate's plain createTable calls succeed,
			// because CREATE TABLE fails on a table that still exists. A table added to onCreate
			// therefore also needs a matching drop above, or the upgrade throws.
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Empties the StaffList table by dropping and recreating it rather than deleting rows. Returns
	 * true when both steps finish. Drop errors are ignored, so false means createTable threw; that
	 * exception is swallowed, and the table may then be absent until a later successful call or an
	 * upgrade.
	 */
	public boolean dropStaffListData() {
		boolean Result = false;
		try {
			TableUtils.dropTable(connectionSource, StaffList.class, true);
			TableUtils.createTable(connectionSource, StaffList.class);
			return Result = true;
		} catch (SQLException e) {
		}
		return Result;
	}

	/**
	 * Same drop-then-create reset as dropStaffListData, for the PCList table, with the same
	 * meaning of true and false.
	 */
	public boolean dropPCList() {
		boolean Result = false;
		try {
			TableUtils.dropTable(connectionSource, PCList.class, true);
			TableUtils.createTable(connectionSource, PCList.class);
			return Result = true;
		} catch (SQLException e) {
		}
		return Result;
	}

	/**
	 * Cached DAO for ChatNewListInfo. Every getter below pairs with one such field, which starts
	 * null and is filled on the first request.
	 */
	private Dao<ChatNewListInfo, Integer> stuDao = null;

	/**
	 * Lazy pattern shared by every getter in this class: the first call asks the inherited getDao
	 * for the entity's DAO and stores it, and later calls return the stored object until close()
	 * nulls the field. The cast supplies the Integer id type; generics are erased, so that type is
	 * not checked at runtime.
	 */
	public Dao<ChatNewListInfo, Integer> getStudentDao() throws SQLException {

		if (stuDao == null) {
			stuDao = (Dao<ChatNewListInfo, Integer>) getDao(ChatNewListInfo.class);
		}
		return stuDao;
	}

	private Dao<ContactListInfo, Integer> stuDao1 = null;

	public Dao<ContactListInfo, Integer> getStudentDao1() throws SQLException {

		if (stuDao1 == null) {
			stuDao1 = (Dao<ContactListInfo, Integer>) getDao(ContactListInfo.class);
		}
		return stuDao1;
	}

	private Dao<FriendsListInfo, Integer> stuDao2 = null;

	/**
	 * Getter numbers follow field order, not table order in onCreate; getStudentDao2, for example,
	 * serves FriendsListInfo.
	 */
	public Dao<FriendsListInfo, Integer> getStudentDao2() throws SQLException {

		if (stuDao2 == null) {
			stuDao2 = (Dao<FriendsListInfo, Integer>) getDao(FriendsListInfo.class);
		}
		return stuDao2;
	}

	private Dao<UserInfo, Integer> stuDao3 = null;

	public Dao<UserInfo, Integer> getStudentDao3() throws SQLException {

		if (stuDao3 == null) {
			stuDao3 = (Dao<UserInfo, Integer>) getDao(UserInfo.class);
		}
		return stuDao3;
	}

	private Dao<Wfforumnoteuseraction, Integer> stuDao4 = null;

	public Dao<Wfforumnoteuseraction, Integer> getStudentDao4() throws SQLException {

		if (stuDao4 == null) {
			stuDao4 = (Dao<Wfforumnoteuseraction, Integer>) getDao(Wfforumnoteuseraction.class);
		}
		return stuDao4;
	}

	private Dao<ChatForumInfo, Integer> stuDao5 = null;

	public Dao<ChatForumInfo, Integer> getStudentDao5() throws SQLException {

		if (stuDao5 == null) {
			stuDao5 = (Dao<ChatForumInfo, Integer>) getDao(ChatForumInfo.class);
		}
		return stuDao5;
	}

	private Dao<SystemMsgInfo, Integer> stuDao6 = null;

	public Dao<SystemMsgInfo, Integer> getStudentDao6() throws SQLException {

		if (stuDao6 == null) {
			stuDao6 = (Dao<SystemMsgInfo, Integer>) getDao(SystemMsgInfo.class);
		}
		return stuDao6;
	}

	private Dao<CityItemsInfo, Integer> stuDao7 = null;

	public Dao<CityItemsInfo, Integer> getStudentDao7() throws SQLException {

		if (stuDao7 == null) {
			stuDao7 = (Dao<CityItemsInfo, Integer>) getDao(CityItemsInfo.class);
		}
		return stuDao7;
	}

	private Dao<User, Integer> stuDao8 = null;

	public Dao<User, Integer> getStudentDao8()
			throws SQLException {

		if (stuDao8 == null) {
			// User here is the imported com.garrania.contactgroup.User, the same class whose table
			// onCreate builds.
			stuDao8 = (Dao<User, Integer>) getDao(User.class);
		}
		return stuDao8;
	}

	private Dao<CarouselItem, Integer> stuDao9 = null;

	public Dao<CarouselItem, Integer> getStudentDao9()
			throws SQLException {

		if (stuDao9 == null) {
			stuDao9 = (Dao<CarouselItem, Integer>) getDao(CarouselItem.class);
		}
		return stuDao9;
	}

	private Dao<Xmgrinfo, Integer> stuDao10 = null;

	public Dao<Xmgrinfo, Integer> getStudentDao10()
			throws SQLException {

		if (stuDao10 == null) {
			stuDao10 = (Dao<Xmgrinfo, Integer>) getDao(Xmgrinfo.class);
		}
		return stuDao10;
	}

	private Dao<NewsFeedback, Integer> stuDao11 = null;

	public Dao<NewsFeedback, Integer> getStudentDao11()
			throws SQLException {

		if (stuDao11 == null) {
			stuDao11 = (Dao<NewsFeedback, Integer>) getDao(NewsFeedback.class);
		}
		return stuDao11;
	}

	private Dao<SystemMsgTitle, Integer> stuDao12 = null;

	public Dao<SystemMsgTitle, Integer> getStudentDao12()
			throws SQLException {

		if (stuDao12 == null) {
			stuDao12 = (Dao<SystemMsgTitle, Integer>) getDao(SystemMsgTitle.class);
		}
		return stuDao12;
	}

	private Dao<LabelInfo, Integer> stuDao13 = null;

	public Dao<LabelInfo, Integer> getStudentDao13()
			throws SQLException {

		if (stuDao13 == null) {
			stuDao13 = (Dao<LabelInfo, Integer>) getDao(LabelInfo.class);
		}
		return stuDao13;
	}

	private Dao<LabelInfoSys, Integer> stuDao14 = null;

	public Dao<LabelInfoSys, Integer> getStudentDao14()
			throws SQLException {

		if (stuDao14 == null) {
			stuDao14 = (Dao<LabelInfoSys, Integer>) getDao(LabelInfoSys.class);
		}
		return stuDao14;
	}

	private Dao<RegionItemLocal, Integer> stuDao15 = null;

	public Dao<RegionItemLocal, Integer> getStudentDao15()
			throws SQLException {

		if (stuDao15 == null) {
			stuDao15 = (Dao<RegionItemLocal, Integer>) getDao(RegionItemLocal.class);
		}
		return stuDao15;
	}

	private Dao<MyFriend, Integer> stuDao16 = null;

	public Dao<MyFriend, Integer> getStudentDao16()
			throws SQLException {

		if (stuDao16 == null) {
			stuDao16 = (Dao<MyFriend, Integer>) getDao(MyFriend.class);
		}
		return stuDao16;
	}

	private Dao<ContactMsg, Integer> stuDao17 = null;

	public Dao<ContactMsg, Integer> getStudentDao17()
			throws SQLException {

		if (stuDao17 == null) {
			stuDao17 = (Dao<ContactMsg, Integer>) getDao(ContactMsg.class);
		}
		return stuDao17;
	}

	private Dao<IssueInfo, Integer> stuDao18 = null;

	public Dao<IssueInfo, Integer> getStudentDao18()
			throws SQLException {

		if (stuDao18 == null) {
			stuDao18 = (Dao<IssueInfo, Integer>) getDao(IssueInfo.class);
		}
		return stuDao18;
	}

	private Dao<Loginfo, Integer> stuDao19 = null;

	public Dao<Loginfo, Integer> getStudentDao19()
			throws SQLException {

		if (stuDao19 == null) {
			stuDao19 = (Dao<Loginfo, Integer>) getDao(Loginfo.class);
		}
		return stuDao19;
	}

	private Dao<ContactNew, Integer> stuDao20 = null;

	public Dao<ContactNew, Integer> getStudentDao20()
			throws SQLException {

		if (stuDao20 == null) {
			stuDao20 = (Dao<ContactNew, Integer>) getDao(ContactNew.class);
		}
		return stuDao20;
	}

	private Dao<RecommendFriend, Integer> stuDao21 = null;

	public Dao<RecommendFriend, Integer> getStudentDao21()
			throws SQLException {

		if (stuDao21 == null) {
			stuDao21 = (Dao<RecommendFriend, Integer>) getDao(RecommendFriend.class);
		}
		return stuDao21;
	}

	private Dao<ContactNewGroup, Integer> stuDao22 = null;

	public Dao<ContactNewGroup, Integer> getStudentDao22()
			throws SQLException {

		if (stuDao22 == null) {
			stuDao22 = (Dao<ContactNewGroup, Integer>) getDao(ContactNewGroup.class);
		}
		return stuDao22;
	}

	private Dao<ContactNewGroupMember, Integer> stuDao23 = null;

	public Dao<ContactNewGroupMember, Integer> getStudentDao23()
			throws SQLException {

		if (stuDao23 == null) {
			stuDao23 = (Dao<ContactNewGroupMember, Integer>) getDao(ContactNewGroupMember.class);
		}
		return stuDao23;
	}

	private Dao<SystemMsgTitle_New, Integer> stuDao24 = null;

	public Dao<SystemMsgTitle_New, Integer> getStudentDao24()
			throws SQLException {

		if (stuDao24 == null) {
			stuDao24 = (Dao<SystemMsgTitle_New, Integer>) getDao(SystemMsgTitle_New.class);
		}
		return stuDao24;
	}

	private Dao<NewsItem, Integer> stuDao25 = null;

	public Dao<NewsItem, Integer> getStudentDao25()
			throws SQLException {

		if (stuDao25 == null) {
			stuDao25 = (Dao<NewsItem, Integer>) getDao(NewsItem.class);
		}
		return stuDao25;
	}

	private Dao<MembersFromChatGroupResponse.GroupUser, Integer> stuDao26 = null;

	public Dao<MembersFromChatGroupResponse.GroupUser, Integer> getStudentDao26()
			throws SQLException {

		if (stuDao26 == null) {
			// The DAO and its table are keyed on the nested class
			// MembersFromChatGroupResponse.GroupUser, the same class listed in onCreate and
			// onUpgrade.
			stuDao26 = (Dao<MembersFromChatGroupResponse.GroupUser, Integer>) getDao(MembersFromChatGroupResponse.GroupUser.class);
		}
		return stuDao26;
	}

	private Dao<DocIdMaxIdInfo, Integer> stuDao27 = null;

	public Dao<DocIdMaxIdInfo, Integer> getStudentDao27()
			throws SQLException {

		if (stuDao27 == null) {
			stuDao27 = (Dao<DocIdMaxIdInfo, Integer>) getDao(DocIdMaxIdInfo.class);
		}
		return stuDao27;
	}

	private Dao<ChatForumInfoBak, Integer> stuDao28 = null;

	public Dao<ChatForumInfoBak, Integer> getStudentDao28()
			throws SQLException {

		if (stuDao28 == null) {
			stuDao28 = (Dao<ChatForumInfoBak, Integer>) getDao(ChatForumInfoBak.class);
		}
		return stuDao28;
	}

	private Dao<SmsEmailResponse.SmsEmail, Integer> stuDao29 = null;

	public Dao<SmsEmailResponse.SmsEmail, Integer> getStudentDao29()
			throws SQLException {

		if (stuDao29 == null) {
			stuDao29 = (Dao<SmsEmailResponse.SmsEmail, Integer>) getDao(SmsEmailResponse.SmsEmail.class);
		}
		return stuDao29;
	}

	private Dao<UserItem, Integer> stuDao30 = null;

	public Dao<UserItem, Integer> getStudentDao30()
			throws SQLException {

		if (stuDao30 == null) {
			stuDao30 = (Dao<UserItem, Integer>) getDao(UserItem.class);
		}
		return stuDao30;
	}

	private Dao<StaffList, Integer> stuDao31 = null;

	/**
	 * From here on the getters are named getStuDaoN rather than getStudentDaoN. Callers reach the
	 * StaffList, StaffClockList, PCList and LocateInformation DAOs only through these names.
	 */
	public Dao<StaffList, Integer> getStuDao31()
			throws SQLException {

		if (stuDao31 == null) {
			stuDao31 = (Dao<StaffList, Integer>) getDao(StaffList.class);
		}
		return stuDao31;
	}

	private Dao<StaffClockList, Integer> stuDao32 = null;

	public Dao<StaffClockList, Integer> getStuDao32()
			throws SQLException {

		if (stuDao32 == null) {
			stuDao32 = (Dao<StaffClockList, Integer>) getDao(StaffClockList.class);
		}
		return stuDao32;
	}

	private Dao<PCList, Integer> stuDao33 = null;

	/**
	 * dropPCList recreates this table but leaves stuDao33 cached. The DAO refers to the table by
	 * name, so it works against the recreated table.
	 */
	public Dao<PCList, Integer> getStuDao33()
			throws SQLException {

		if (stuDao33 == null) {
			stuDao33 = (Dao<PCList, Integer>) getDao(PCList.class);
		}
		return stuDao33;
	}

	private Dao<LocateInformation, Integer> stuDao34 = null;

	public Dao<LocateInformation, Integer> getStuDao34()
			throws SQLException {

		if (stuDao34 == null) {
			stuDao34 = (Dao<LocateInformation, Integer>) getDao(LocateInformation.class);
		}
		return stuDao34;
	}

	/**
	 * Closes the database and connection source through the OrmLite parent, then forgets every
	 * cached DAO. A later getter call then fetches a new DAO instead of returning one that holds
	 * the closed connection source.
	 */
	@Override
	public void close() {
		super.close();
		// All 35 DAO fields are nulled here. A new DAO field needs its own line, or it keeps its
		// old DAO after close().
		stuDao = null;
		stuDao1 = null;
		stuDao2 = null;
		stuDao3 = null;
		stuDao4 = null;
		stuDao5 = null;
		stuDao6 = null;
		stuDao7 = null;
		stuDao8 = null;
		stuDao9 = null;
		stuDao10 = null;
		stuDao11 = null;
		stuDao12 = null;
		stuDao13 = null;
		stuDao14 = null;
		stuDao15 = null;
		stuDao16 = null;
		stuDao17 = null;
		stuDao18 = null;
		stuDao19 = null;
		stuDao20 = null;
		stuDao21 = null;
		stuDao22 = null;
		stuDao23 = null;
		stuDao24 = null;
		stuDao25 = null;
		stuDao26 = null;
		stuDao27 = null;
		stuDao28 = null;
		stuDao29 = null;
		stuDao30 = null;
		stuDao31 = null;
		stuDao32 = null;
		stuDao33 = null;
		stuDao34 = null;
	}
}
