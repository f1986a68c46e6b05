/*
 * Lets the user choose one member from a list passed in the intent under "listObj", and returns
 * that choice to the caller through setResult. Members are sorted by the pinyin initial of
 * viewUserName, and a search box narrows the shown rows. A letter bar jumps to the first shown row
 * of a letter while a floating overlay displays that letter. list_GroupUser holds the full sorted
 * list and list_temp the rows currently shown. Clicks, letter jumps and filtering all read or
 * replace list_temp. When the "picAt" extra is absent the result is an AtBody; otherwise it
 * carries id, name and the Member itself.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.contact.CharacterParser;
import com.garrania.contact.OwnListView;
import com.garrania.contact.util;
import com.garrania.entity.AtBody;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.garrania.work.bean.Member;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;

public class AtTaskList2Activity extends BaseYSJActivity implements View.OnClickListener,
		PullToRefreshSwipeMenuListView.IXListViewListener {
	public static final String TAG = "AtTaskList2Activity";
	private ArrayList<Member> atMembers;
	private PullToRefreshSwipeMenuListView atcount_listview;
	private OwnListView atcount_ownlist;
	private LinearLayout back_atcount;
	private AtTaskList2Adapter adapter;
	/**
	 * This handler's only action, on any message, is to stop the pull-to-refresh animation;
	 * setListView turns pull refresh and load-more off.
	 */
	private Handler theHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			atcount_listview.stopRefresh();
		}
	};
	List<String> list_data = null;
	/**
	 * After onCreate, list_GroupUser and list_temp point to the same list object that sortList
	 * returns; filterData later repoints list_temp alone.
	 */
	List<Member> list_GroupUser = new ArrayList<Member>();
	private String flag_backValue;
	private EditText atcount_edit;
	private CharacterParser characterParser;
	List<Member> filterDateList;
	List<Member> list_temp;
	TextView overlay;
	OverlayThread overlayThread;
	Handler handler;
	String[] strings;
	/**
	 * Maps an upper-case initial to the first index where it appears in the full sorted list; the
	 * letter bar uses it only to decide whether a letter exists at all.
	 */
	HashMap<String, Integer> alphaIndex;
	private SessionManager session;

	private RestAdapter restAdapter;
	private WPService restService;
	private String endpoint;
	private String sessionId;
	private String picAt;
	private Map<String, Member> map;
	public static List<MembersFromChatGroupResponse.GroupUser>  listGroupUser;
	private String login_userid;
	private String docId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_atcount);

		// atMembers must be read from the intent before sortList uses it, and initView must run
		// before setAdapter because it looks up atcount_listview.
		getIntentValue();
		initRestService();
		initView();
		
		List<Member> mList = sortList(atMembers);
		list_GroupUser = mList;
		list_temp = mList;
		setAdapter(list_GroupUser);
	}

	private void getIntentValue() {
		Intent intent= getIntent();
		picAt = intent.getStringExtra("picAt");
		this.atMembers = (ArrayList<Member>) intent.getSerializableExtra("listObj");
	}

	public void initRestService() {
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		// The Retrofit client is built only when a non-empty Domain is stored; otherwise
		// restAdapter and restService stay null.
		if(endpoint!=null && endpoint.length()>0){
			restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
			restService = restAdapter.create(WPService.class);
		}
	}

	private void setAdapter(List<Member> members) {
		adapter = new AtTaskList2Adapter(this, members);
		atcount_listview.setAdapter(adapter);
	}

	/**
	 * 按照姓名的：按字典中的顺序排序
	 */
	protected List<Member> sortList(List<Member> list) {
		// The field is cleared in place, so the list this method returns is that same field
		// object.
		list_GroupUser.clear();
		map = new HashMap<String, Member>();
		alphaIndex = new HashMap<String, Integer>();
		String[] s = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			// Appending the index keeps keys distinct for members with equal names, and for null
			// names, which concatenate as "null". Example: "Bob" at 0 and "Amy" at 1 become keys
			// "Bob0" and "Amy1", and both survive the round trip through init.
			String key = list.get(i).viewUserName + i;
			map.put(key, list.get(i));
			s[i] = key;
		}
		list_data = init(s);//按拼音首字母排序
		for (int j = 0; j < list_data.size(); j++) {//按排序好的顺序取回对应的成员
			list_GroupUser.add(map.get(list_data.get(j)));
		}

		// strings gets a letter only at the first row of each letter group and stays null
		// elsewhere; for sorted "Amy","Andy","Bob" it becomes ["A", null, "B"] and alphaIndex
		// {A=0, B=2}.
		strings = new String[list_GroupUser.size()];
		for (int i = 0; i < list_GroupUser.size(); i++) {//查找到首字母第一次出现的位置
			String viewUserName = list_GroupUser.get(i).viewUserName;
			if (viewUserName != null && viewUserName.length() > 0) {
				char utf8Name = util.getPinYinHeadChar(viewUserName).toUpperCase().substring(0, 1).charAt(0);

				String listZm = utf8Name + "";
				String listZm2 = listZm.toUpperCase();

				String nameOld = "";
				if (i - 1 >= 0) {
					nameOld = list_GroupUser.get(i - 1).viewUserName;
				}

				String listAlp = "";// 上一个联系人的首字母

				// Row 0 has no predecessor, and a predecessor with an empty name also counts as
				// none. In both cases listAlp stays "", so the row always starts a new group.
				if (nameOld != null && nameOld.length() > 0 && i - 1 >= 0) {
					String nameParent = util.getPinYinHeadChar(list_GroupUser.get(i - 1).viewUserName).toUpperCase()
							.substring(0, 1).charAt(0) + "";
					listAlp = nameParent.toUpperCase();
				}
				if (!listAlp.equals(listZm2)) {
					alphaIndex.put(listZm2, i);
					strings[i] = listZm2;
				}
			}
		}
		return list_GroupUser;
	}

	// 自定义排序
	public List<String> init(String[] str) {
		// Orders the keys by the pinyin head of their first character only. Each pair i<j is
		// swapped when j's initial compares lower, so after pass i, position i holds a lowest
		// initial among the remaining keys. Example: ["Bob0","Amy1"] compares "A" to "B", the
		// result is negative, and the array becomes ["Amy1","Bob0"]. The input array itself is
		// reordered as well as returned as a list.
		List<String> results = new ArrayList<String>();
		for (int i = 0; i < str.length; i++) {
			for (int j = i + 1; j < str.length; j++) {
				// 比较汉字，拼音
				String zim1 = util.getPinYinHeadChar(str[j].substring(0, 1));
				String zim2 = util.getPinYinHeadChar(str[i].substring(0, 1));
				int result = zim1.compareTo(zim2);
				if (result < 0) {
					String good = str[j];
					str[j] = str[i];
					str[i] = good;
				}
			}
		}
		for (int i = 0; i < str.length; i++) {
			results.add(str[i]);
		}
		return results;
	}

	/**
	 * atcount_listview is looked up before clickItem attaches to it; ClickLetters also adds the
	 * overlay window.
	 */
	private void initView() {
		atcount_listview = (PullToRefreshSwipeMenuListView) findViewById(R.id.atcount_listview);
		clickItem();
		back_atcount = (LinearLayout) findViewById(R.id.back_atcount);
		back_atcount.setOnClickListener(this);
		searchData();
		characterParser = CharacterParser.getInstance();
		ClickLetters();
		setListView();
	}

	private void setListView() {
		// 禁用下拉刷新
		atcount_listview.setPullRefreshEnable(false);
		atcount_listview.setPullLoadEnable(false);
		atcount_listview.setXListViewListener(this);
		atcount_listview.setDividerHeight(0);
	}

	private void clickItem() {
		atcount_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list view has a header row, so adapter index is view position minus one;
				// reading list_temp makes a tap on a filtered list pick the shown member.
				Member member = list_temp.get(position - 1);//第一个位置是header
				if(picAt == null){
					if(member != null){//为@逻辑赋值
						AtBody atBody = new AtBody();
						atBody.name = member.viewUserName;
						atBody.userId = member.id_user+"";
						Intent intent = new Intent();
						intent.putExtra("atBody",atBody);
						setResult(RESULT_OK,intent);
						finish();
					}
				}else{
					Intent intent = new Intent();
					intent.putExtra("key_id",member.id_user+"");
					String name = member.stores_rmk_name;
					String viewUserName = member.viewUserName;
					// key_name prefers a nonempty stores_rmk_name and falls back to viewUserName.
					if(name != null && name.length() > 0){
						intent.putExtra("key_name",name);
					}else{
						intent.putExtra("key_name",viewUserName);
					}
					intent.putExtra("member",member);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void searchData() {
		atcount_edit = (EditText) findViewById(R.id.atcount_edit);
		atcount_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering starts only once the sorted list has at least one member.
				if (list_GroupUser != null && list_GroupUser.size() > 0)
					filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void filterData(String filterStr) {
		filterDateList = new ArrayList<Member>();
		// An empty query restores the full sorted list. Otherwise a member matches when the query
		// occurs anywhere in viewUserName, or when CharacterParser's getSelling of that name
		// starts with the query.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list_GroupUser;
		} else {
			filterDateList.clear();
			for (Member m : list_GroupUser) {
				String name = m.viewUserName;
				if (name != null && (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr))) {
					filterDateList.add(m);
				}
			}
		}
		// list_temp follows the shown rows so that clicks and letter jumps index the filtered
		// list.
		list_temp = filterDateList;
		adapter.updateListView(filterDateList);
	}

	// First row of the shown list whose initial is the given letter, or -1 if there is none.
	private int letterPosition(String letter) {
		for (int i = 0; i < list_temp.size(); i++) {
			String name = list_temp.get(i).viewUserName;
			if (name != null && name.length() > 0
					&& util.getPinYinHeadChar(name).toUpperCase().substring(0, 1).toUpperCase().equals(letter)) {
				return i;
			}
		}
		return -1;
	}

	private void ClickLetters() {
		overlayThread = new OverlayThread();
		handler = new Handler();
		initOverlay();

		atcount_ownlist = (OwnListView) findViewById(R.id.atcount_ownlist);
		atcount_ownlist.setOnTouchingLetterChangedListener(new OwnListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// alphaIndex comes from the full list while letterPosition searches the shown
				// list, so a letter absent from the filtered rows shows the overlay but does not
				// scroll.
				if (alphaIndex.get(s) != null) {
					int position = letterPosition(s);
					if (position >= 0) {
						// setSelection counts the header rows too, which list_temp does not
						// contain.
						atcount_listview.setSelection(position + atcount_listview.getHeaderViewsCount());
					}
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					// Removing the pending hide first restarts the 1.5 second timer on every new
					// letter, so the overlay stays up while the finger moves.
					handler.removeCallbacks(overlayThread);
					// 延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1500);
				} else {
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					Toast.makeText(AtTaskList2Activity.this, getString(R.string.nothing), Toast.LENGTH_SHORT).show();
					handler.postDelayed(overlayThread, 1500);
				}
			}
		});
	}

	// 设置overlay不可见
	public class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.INVISIBLE);
		}
	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay_layout, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is its own window that takes neither focus nor touches, so it floats over
		// the list without blocking scrolling or the letter bar.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onDestroy() {
		// The pending hide is dropped and the overlay removed from the window manager, since a
		// view added with addView stays attached until it is removed.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_atcount) {
			finish();
		}
	}
}
