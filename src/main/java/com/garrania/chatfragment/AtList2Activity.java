/*
 * Shows the members of a chat group as a list grouped by pinyin initial, and lets the user either
 * pick one member to @-mention or, when started with from "chatfragment", tick several members and
 * pass them on to IssueWorkActivity. onCreate reads the intent extras and builds the REST service
 * along with the logged-in user id. If the static listGroupUser is still null, it loads members
 * from the local ORMLite table, then sorts them and hands the sorted list to AtList2Adapter.
 * Search text narrows the shown rows into list_temp, which item clicks and the letter side bar
 * both index into. Ticked members are tracked twice: checkedMap, keyed by user id, drives the
 * adapter's check boxes, and checkedList drives the horizontal strip and the confirm button count.
 */
package com.garrania.chatfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.CommonField;
import com.garrania.contact.CharacterParser;
import com.garrania.contact.OwnListView;
import com.garrania.contact.util;
import com.garrania.contactgroup.CheckedContactAdapter;
import com.garrania.contactgroup.HorizontalListView;
import com.garrania.entity.AtBody;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.entity.MembersFromChatGroupResponse.GroupUser;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.garrania.work.activity.IssueWorkActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

public class AtList2Activity extends BaseYSJActivity implements View.OnClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener {
	/**
	 * Static, so it outlives this activity; onCreate queries the database only while it is null,
	 * so a list already set is reused unchanged.
	 */
	public static List<GroupUser> listGroupUser;
	private Context ctx;
	private String sessionId;
	private SessionManager session;
	private String endpoint;
	private RestAdapter restAdapter;
	private WPService restService;

	private Dao<GroupUser, Integer> groupUserDao;
	private LinearLayout back_atcount, ll_bottom;
	private EditText atcount_edit;
	private PullToRefreshSwipeMenuListView atcount_listview;
	private OwnListView atcount_ownlist;
	private String picAt;
	private HorizontalListView checkedContack;
	private CheckedContactAdapter checkedContactAdapter;
	private ArrayList<CheckedContactPersonImg> checkedList = new ArrayList<CheckedContactPersonImg>();
	private Button makesureBtn;
	private int countChecked = 0;
	private String from, flag_backValue;
	private ChatForumInfo chatForumInfoItem;

	private String docId;
	private TextView tv_atcount_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_atcount);

		getIntentValue();

		// Must run before selectDataByDocId: it sets login_userid, which sortListGroup compares
		// against to drop the current user.
		initRestService();

		if (listGroupUser == null) {
			selectDataByDocId();
		}

		// Runs before setAdapter, which needs the atcount_listview found here.
		initView();

		// sortList appends into the list_GroupUser field and returns that same object, so
		// list_temp and the adapter start out sharing one list.
		list_GroupUser = sortList(listGroupUser);
		list_temp = list_GroupUser;
		setAdapter(list_GroupUser);
	}

	private void selectDataByDocId() {
		try {
			// If this throws, groupUserDao stays null and the query in queryGroupMember ends in
			// its own catch, leaving listGroupUser empty.
			groupUserDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao26();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		queryGroupMember();
	}

	public void queryGroupMember() {
		// A new list is assigned before the query, so after any exception listGroupUser is empty
		// rather than null.
		listGroupUser = new ArrayList<GroupUser>();
		try {
			// Rows are matched on the docId column against CommonField.chatFragment.to.
			List<GroupUser> listGroupUserTemp = groupUserDao.queryForEq("docId", CommonField.chatFragment.to);
			boolean isListGroupUserNotEmpty = listGroupUserTemp != null;
			boolean isListSizeGreaterThanZero = listGroupUserTemp.size() > 0;
			if (isListGroupUserNotEmpty & isListSizeGreaterThanZero) {
				listGroupUserTemp = sortListGroup(listGroupUserTemp);
				listGroupUser.addAll(listGroupUserTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		this.docId = intent.getStringExtra("docId");
		this.from = intent.getStringExtra("from");
		this.picAt = intent.getStringExtra("picAt");
		// The serialized ChatForumInfo is read only when a "from" extra is present; the confirm
		// button later forwards it to IssueWorkActivity.
		if (from != null) {
			this.chatForumInfoItem = (ChatForumInfo) getIntent().getSerializableExtra("chatForumInfoItem");
		}
	}

	private String login_userid;

	public void initRestService() {
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");

		user = session.getUserDetails();
		sessionId = user.get("SessionId");

		// Without a Domain value no REST adapter is built and restService stays null.
		if (endpoint != null && endpoint.length() > 0) {
			restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
					.setEndpoint(endpoint).build();
			restService = restAdapter.create(WPService.class);
		}
		login_userid = session.getUserDetails().get("IdUser");
	}

	// Removes the logged-in user from the member list
	protected List<GroupUser> sortListGroup(List<GroupUser> listGroupUserTemp) {
		// The removal inside the for-each is followed at once by break, so the iterator is not
		// advanced after the list changes. Only the first member whose id equals login_userid is
		// dropped.
		for (GroupUser chatUser : listGroupUserTemp) {
			if (chatUser.getId_user().equals(login_userid)) {
				listGroupUserTemp.remove(chatUser);
				break;
			}
		}
		return listGroupUserTemp;
	}

	private AtList2Adapter adapter;

	private void setAdapter(List<GroupUser> list_GroupUser) {
		// The from flag is passed so the adapter shows check boxes only in "chatfragment" mode.
		adapter = new AtList2Adapter(AtList2Activity.this, list_GroupUser, from);
		atcount_listview.setAdapter(adapter);

		String id_user = "";
		// Seeds each member id with false without overwriting an existing entry, so ticks made
		// earlier survive a rebuild of the adapter. The adapter keeps this same map object, so
		// later puts from clickSelectCheckBox show up when rows are rebound.
		for (GroupUser gu : list_GroupUser) {
			id_user = gu.getId_user();
			if (checkedMap.get(id_user) == null) {
				checkedMap.put(id_user, false);
			}
		}

		adapter.setParentCheckBox(checkedMap);
	}

	List<String> list_data = null;
	List<GroupUser> list_GroupUser = new ArrayList<GroupUser>();
	String[] strings;
	HashMap<String, Integer> alphaIndex;
	private Map<String, GroupUser> map;

	// Sorts members by the pinyin initial of their names and records where each letter starts
	protected List<GroupUser> sortList(List<GroupUser> listGroupUserTemp) {
		// map and alphaIndex are rebuilt on each call, but list_GroupUser is not cleared, so
		// sorted members are appended to whatever it already holds.
		map = new HashMap<String, GroupUser>();
		alphaIndex = new HashMap<String, Integer>();
		// Key is the username plus its index, so equal names stay distinct
		String[] key = new String[listGroupUserTemp.size()];
		for (int i = 0; i < listGroupUserTemp.size(); i++) {
			// Example: two members both named "Li" at indices 0 and 3 get the keys "Li0" and
			// "Li3".
			String key1 = listGroupUserTemp.get(i).getUsername() + i;
			map.put(key1, listGroupUserTemp.get(i));
			key[i] = key1;
		}
		// init reorders the key array in place and returns it as a list in the new order.
		list_data = init(key);
		for (int i = 0; i < list_data.size(); i++) {
			// Maps each sorted key back to its member, so list_GroupUser follows the key order.
			list_GroupUser.add(map.get(list_data.get(i)));
		}
		strings = new String[list_GroupUser.size()];
		for (int i = 0; i < list_GroupUser.size(); i++) {
			String chapterTitle = list_GroupUser.get(i).getUsername();
			if (chapterTitle != null && chapterTitle.length() > 0) {
				// Takes the first character of the pinyin initials, upper-cased; a name whose
				// initials begin with "z" gives "Z".
				char c = util.getPinYinHeadChar(chapterTitle).toUpperCase().substring(0, 1).charAt(0);
				String current = c + "";
				current = current.toUpperCase();
				int index = i - 1;
				String previewTitle = "";
				if (index >= 0) {
					previewTitle = list_GroupUser.get(index).getUsername();
				}

				String previous = "";

				// previous stays "" for the first row or when the previous name is empty, so such
				// a row always opens a new letter section.
				if (previewTitle != null && previewTitle.length() > 0) {
					if (index >= 0) {
						char pre = util.getPinYinHeadChar(list_GroupUser.get(index).getUsername()).toUpperCase()
								.substring(0, 1).charAt(0);
						previous = pre + "";
					}
				}

				previous = previous.toUpperCase();
				// Example: with sorted initials A, A, B, entries are made at rows 0 and 2, so
				// alphaIndex holds A→0 and B→2, and strings[1] stays null.
				if (!previous.equals(current)) {
					alphaIndex.put(current, i);
					strings[i] = current;
				}
			}
		}
		return list_GroupUser;
	}

	// Sorts the keys by the pinyin initial of their first character
	public List<String> init(String[] key) {
		List<String> data = new ArrayList<String>();
		int i = 0;
		int j = 0;
		// An exchange sort. For each slot i, every later key whose first character has a smaller
		// pinyin initial is swapped into slot i, so after pass i that slot holds the smallest
		// remaining initial. Only the first character is compared, which costs n·(n−1)/2
		// comparisons.
		for (i = 0; i < key.length; i++) {
			for (j = i + 1; j < key.length; j++) {
				// Keys are never empty, because each ends in its index digits, so substring(0, 1)
				// always has a character.
				String cha1 = util.getPinYinHeadChar(key[j].substring(0, 1));
				String cha2 = util.getPinYinHeadChar(key[i].substring(0, 1));
				if (cha1.compareTo(cha2) < 0) {
					String temp = key[j];
					key[j] = key[i];
					key[i] = temp;
				}
			}
		}
		for (i = 0; i < key.length; i++) {
			data.add(key[i]);
		}
		return data;
	}

	private void initView() {
		atcount_listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.atcount_listview);

		// Needs atcount_listview to be found first, since it attaches the item click listener to
		// it.
		clickItem();

		back_atcount = (LinearLayout) findViewById(R.id.back_atcount);
		back_atcount.setOnClickListener(this);
		searchData();
		characterParser = CharacterParser.getInstance();
		// Sets up the overlay and the side bar; the bar's handler reads alphaIndex, which sortList
		// fills right after initView returns.
		ClickLetters();

		setListView();
		tv_atcount_title = (TextView) findViewById(R.id.tv_atcount_title);

		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// Only "chatfragment" mode shows the executor title and the bottom bar that holds the
		// selected strip and the confirm button.
		if ("chatfragment".equals(from)) {
			tv_atcount_title.setText(getString(R.string.str_executor));
			ll_bottom.setVisibility(View.VISIBLE);
		}
		checkedContack = (HorizontalListView) findViewById(R.id.imgList);
		checkedContactAdapter = new CheckedContactAdapter(this, checkedList);
		checkedContack.setAdapter(checkedContactAdapter);

		makesureBtn = (Button) findViewById(R.id.makesureBtn);
		makesureBtn.setOnClickListener(this);
	}

	private void setListView() {
		// Pull refresh and load more are both switched off; the listener set below has empty
		// onRefresh and onLoadMore bodies.
		atcount_listview.setPullRefreshEnable(false);
		atcount_listview.setPullLoadEnable(false);
		atcount_listview.setVerticalScrollBarEnabled(false);
		atcount_listview.setFastScrollEnabled(false);
		atcount_listview.setXListViewListener(this);
		atcount_listview.setDividerHeight(0);
	}

	private void clickItem() {
		atcount_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting 1 skips the header row at list position 0. list_temp is used, so the
				// index matches the rows shown after filtering.
				GroupUser chatUser = list_temp.get(position - 1);
				if ("chatfragment".equals(from)) {
					clickSelectCheckBox((LinearLayout) view, chatUser);
				} else {
					clickAtItem(chatUser);
				}
			}
		});
	}

	private Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();

	// 勾选条目
	private void clickSelectCheckBox(LinearLayout view, GroupUser chatUser) {
		// Finds the check box by layout position: the row's second child is a LinearLayout whose
		// first child is the CheckBox. This depends on choose_atcount_item keeping that structure.
		LinearLayout chatUserView = (LinearLayout) view.getChildAt(1);
		CheckBox checkBox = (CheckBox) chatUserView.getChildAt(0);

		String username = chatUser.getUsername();
		String id_user = chatUser.getId_user();
		String icon = chatUser.getIcon();
		String project_id = chatUser.getProject_id();
		String stores_id = chatUser.getStores_id();

		// The box's current state decides the toggle. The map, checkedList and counter are moved
		// to the new state before the box itself flips.
		if (checkBox.isChecked()) {
			checkedMap.put(id_user, false);
			removeByUserid(id_user); // 真正删除已选择的成员
			checkedContactAdapter.notifyDataSetChanged();
			checkBox.setChecked(false);
		} else {
			checkedMap.put(id_user, true);
			addToCheckedList(id_user, icon, project_id, stores_id, username); // 真正添加已选择的成员
			checkedContactAdapter.notifyDataSetChanged();
			// Scrolls the strip to the member just appended at its end.
			checkedContack.setSelection(checkedContactAdapter.getCount() - 1);
			checkBox.setChecked(true);
		}
	}

	private void addToCheckedList(String userid, String icon, String project_id, String stores_id, String username) {
		CheckedContactPersonImg checkedContactPersonImg = new CheckedContactPersonImg();
		checkedContactPersonImg.setUserid(userid);
		checkedContactPersonImg.setIcon(icon);
		checkedContactPersonImg.setProject_id(project_id);
		checkedContactPersonImg.setStores_id(stores_id);
		checkedContactPersonImg.setUsername(username);
		checkedList.add(checkedContactPersonImg);

		// countChecked follows checkedList.size(): it rises with each add and falls only on an
		// actual removal.
		countChecked++;
		makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
	}

	private void removeByUserid(String userid) {
		int position = findCheckedPositionByUserid(userid);
		// When the id is not in checkedList, neither the list nor the count changes.
		if (position != -1) {
			checkedList.remove(position);
			countChecked--;
			makesureBtn.setText(getString(R.string.sure) + "(" + countChecked + ")");
		}
	}

	private int findCheckedPositionByUserid(String userid) {
		// position starts at -1 and is incremented before the comparison, so it equals the index
		// of the item being tested.
		int position = -1;
		for (CheckedContactPersonImg item : checkedList) {
			position++;
			if (userid.equals(item.getUserid())) {
				return position;
			}
		}

		return -1;
	}

	public static final String TAG = "AtList2Activity";

	// 点击@返回
	private void clickAtItem(GroupUser chatUser) {
		// Without a picAt extra, the mention goes straight into the chat fragment's input through
		// CommonField.chatFragment and an empty OK result is returned. Otherwise the chosen id and
		// name go back to the caller as key_id and key_name.
		if (chatUser != null) {
			if (picAt == null) {
				AtBody atBody = new AtBody();
				atBody.name = chatUser.getUsername();
				atBody.userId = chatUser.getId_user();

				CommonField.chatFragment.addEditTextContent(atBody, TAG);
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			} else {
				Intent i = new Intent();
				i.putExtra("key_id", chatUser.getId_user() + "");
				i.putExtra("key_name", chatUser.getUsername());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		}
	}

	TextView overlay;
	private CharacterParser characterParser;

	// Filters the list while the search text changes
	private void searchData() {
		atcount_edit = (EditText) findViewById(R.id.atcount_edit);
		atcount_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering is skipped while the member list is empty.
				if (list_GroupUser != null && list_GroupUser.size() > 0) {
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	List<GroupUser> filterDateList;
	List<GroupUser> list_temp;

	private void filterData(String filterStr) {
		filterDateList = new ArrayList<GroupUser>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty search restores the full sorted list itself, not a copy.
			filterDateList = list_GroupUser;
		} else {
			filterDateList.clear();
			String username = "";
			for (GroupUser chatUser : list_GroupUser) {
				username = chatUser.getUsername();
				// A member matches when the text occurs anywhere in its name, or is a prefix of
				// the string characterParser.getSelling returns for that name. Both checks are
				// case-sensitive.
				if (username.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(username).startsWith(filterStr.toString())) {
					filterDateList.add(chatUser);
				}
			}
		}
		// list_temp is replaced so that item clicks and the letter bar work on the filtered rows.
		list_temp = filterDateList;
		adapter.updateListView(list_temp);
	}

	// First row of the shown list whose initial is the given letter, or -1 if there is none.
	private int letterPosition(String letter) {
		// Scans list_temp instead of using alphaIndex, because alphaIndex positions refer to the
		// unfiltered list.
		for (int i = 0; i < list_temp.size(); i++) {
			String name = list_temp.get(i).getUsername();
			if (name != null && name.length() > 0
					&& util.getPinYinHeadChar(name).toUpperCase().substring(0, 1).toUpperCase().equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	OverlayThread overlayThread;
	android.os.Handler handler;

	private void ClickLetters() {
		// OverlayThread is only a Runnable; the Handler runs it on the thread that creates it
		// here, the main thread.
		overlayThread = new OverlayThread();
		handler = new android.os.Handler();
		initOverlay();

		atcount_ownlist = (OwnListView) findViewById(R.id.atcount_ownlist);
		atcount_ownlist.setOnTouchingLetterChangedListener(new OwnListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// alphaIndex only shows that the letter exists in the full list. letterPosition
				// can still return -1 when a filter hides every member under it, and then only the
				// overlay is shown.
				if (alphaIndex.get(s) != null) { // Jump to the first member under this letter
					int position = letterPosition(s);
					// Member i sits at list view position i + 1 because of the header row.
					if (position >= 0) {
						atcount_listview.setSelection(position + 1);
					}
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					// Removing pending hides before posting means the letter disappears 1500 ms
					// after the latest touch, not the first.
					handler.postDelayed(overlayThread, 1500);
				} else {
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					Toast.makeText(AtList2Activity.this, getString(R.string.nothing), Toast.LENGTH_SHORT).show();
					handler.postDelayed(overlayThread, 1500);
				}
			}
		});
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent and added straight to the window manager as a floating view that
		// can neither take focus nor touches, so the list below still gets every touch. onDestroy
		// must remove it.
		overlay = (TextView) inflater.inflate(R.layout.overlay_layout, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE + WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	public class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_atcount:
			finish();
			break;
		case R.id.makesureBtn:
			// Sends checkedList, a serializable ArrayList, and chatForumInfoItem to
			// IssueWorkActivity; this activity stays open.
			Intent intent = new Intent(this, IssueWorkActivity.class);
			intent.putExtra("chatForumInfoItem", this.chatForumInfoItem);
			Bundle bundle = new Bundle();
			bundle.putSerializable("checkedList", checkedList);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onDestroy() {
		// The pending hide is cancelled and the overlay detached before super.onDestroy, since the
		// overlay was added to the window manager directly, not to this activity's layout.
		if (handler != null) {
			handler.removeCallbacks(overlayThread);
		}
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
			overlay = null;
		}
		super.onDestroy();
	}
}
