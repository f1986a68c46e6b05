/*
 * Shows the signed-in user's contacts as an alphabetically grouped checklist. The picked contacts
 * collect in a horizontal strip, and the confirm button sends them to the server. The contact list
 * is first drawn from a local ORMLite table. The server response from getContactList is then
 * written back to that table and the list is rebuilt. A search popup filters by name or by the
 * value from CharacterParser.getSelling, and a side letter bar jumps to the first contact under a
 * letter. On confirm, the static GridViewAdapter.check_flag decides the path. When it is "0", a
 * new document is created with addDoc and the members are then added. Otherwise members are added
 * to the static docId. Either path then opens a chat screen.
 */
package com.garrania.contactgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.chatmsg.GridViewAdapter;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.CustomProgressDialog;
import com.garrania.common.WaitDialog;
import com.garrania.contact.CharacterParser;
import com.garrania.contact.Friend;
import com.garrania.contact.OwnListView;
import com.garrania.contact.util;
import com.garrania.model.AddDocRequest;
import com.garrania.entity.AddDocResponse;
import com.garrania.entity.AddGroupRequest;
import com.garrania.entity.AddGroupResponse;
import com.garrania.rest.ContactListNewResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatGroupActivity extends BaseYSJActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
	
	CustomListView lv_friend;
	WaitDialog waitDialog;
	/**
	 * Last contact list taken from the server response, that is the list inside element 1 of
	 * getTotalList().
	 */
	ArrayList<User> result;
	private CharacterParser characterParser;
	private ChatGroupAdapter adapter;
	/**
	 * Maps each sort key (user name plus its position in the source list) to its User, so names
	 * that appear twice stay separate during sorting.
	 */
	HashMap<String, User> map;
	List<String> list_data;
	private SessionManager session;
	/**
	 * First list position for each leading letter. It is filled by doneFriendAll and read by the
	 * side letter bar.
	 */
	HashMap<String, Integer> alphaIndex;
	private PopupWindow popupWindow1;
	/**
	 * Full sorted contact list. friendsAll is a working copy that filterData clears and refills,
	 * and this list is kept for restoring the unfiltered view.
	 */
	List<Friend> friends;
	private WPService restService;
	private String endpoint;
	private String sessionId;
	private String id_user;
	List<User> list;
	/**
	 * DAO for the cached User rows. It stays null if the helper throws in onCreate, and every
	 * later use goes through a try block.
	 */
	Dao<User,Integer> stuDao;
	LinearLayout plus_actionBar;
	OwnListView ownListView;
	private TextView tv_search;
	private View searchView;
	private EditText searchEditText;
	private TextView cancelTextView;
	private View alphaView;
	private ListView filterListView;
	private ListView listView1;
	private View headerView;
	
	public String from;
	
	private LinearLayout mainLayout;
	private RelativeLayout titleBarLayout;
	private int moveHeight;
	private int statusBarHeight;

	private TextView tv_top_title;
	/**
	 * Static, so its value outlives this activity instance. onCreate reads it from the intent
	 * extra "docId", and a successful addDoc overwrites it before members are added.
	 */
	public  static String docId;
	
	TextView overlay;
	List<Friend> friendsAll;
	/**
	 * Section header per sorted position: the letter at the first contact of each letter, null at
	 * the others.
	 */
	String[] strings;
	
	OverlayThread overlayThread;
	/** 用来执行线程更新显示字母的TextView */
	Handler handler;
	ImageView textView_search;

	/**
	 * Entries shown in the horizontal strip. While room is left, a placeholder entry named
	 * "default" sits at the end, and the ChatGroupAdapter instances share this same list.
	 */
	private ArrayList<CheckedImg> checkedList;
	HorizontalListView checkedContack;
	CheckedImgAdapter checkedAdapter;
	private Button makesureBtn;

	/**
	 * Number of contacts picked so far, shown on the confirm button as sure(n). Adds and removes
	 * keep it in step with the strip.
	 */
	private int countChecked=0;
	/**
	 * Strip size at which the placeholder is dropped. addToCheckedList and removeById compare the
	 * list size against 29, 30 and 31.
	 */
	private int maxCount = 30;
	
	/**
	 * Row model for the horizontal strip: display name, user id, and the avatar value touxiang.
	 */
	public static class CheckedImg{
		public String name;
		public String id;
		public String touxiang;
		public String getTouxiang() {
			return touxiang;
		}
		public void setTouxiang(String touxiang) {
			this.touxiang = touxiang;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		
	}
	//创建好群后将自己和你选中的人加入群中；
	private String[] userids;

	/**
	 * Ids collected after each tap in clickItem. It is appended to and never cleared, so it holds
	 * every id that has been in the strip since the activity started.
	 */
	private List<String> checkedIds = new ArrayList<String>();
	
    private View mLoginFormView;
	
    private View mLoginStatusView;

    private CustomProgressDialog cpd;
    
    /**
     * Guards pull-to-refresh so that only one reload runs at a time. onRefresh sets it to false,
     * and each end of the reload sets it back to true.
     */
    private Boolean loadKey = true;
	
	/**
	 * Resets the shared static selection state so the next screen starts in create mode. The
	 * overlay was added straight to the WindowManager, so it must be removed here or its window
	 * stays attached after the activity ends.
	 */
	@Override
	protected void onDestroy() {
		if (GridViewAdapter.ids!=null) {
			GridViewAdapter.ids.clear();
		}
		GridViewAdapter.check_flag="0";
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_contact_list2);
		// Keeps the keyboard hidden at start and stops it from resizing or panning the layout. The
		// search popup opens the keyboard itself.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		CommonField.listActivity.add(this);
		CommonField.listActivity2.add(this);

		session=new SessionManager(getApplicationContext());

		HashMap<String, String> user=session.getUserDetails();
		endpoint=user.get("Domain");
		
		sessionId = user.get("SessionId");
		id_user = user.get("IdUser");
		
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService=restAdapter.create(WPService.class);
		waitDialog=new WaitDialog(this);
		//设定自定义的title提示
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_contact_head_search);
		//给actionbar加标题
		TextView  textView_title =(TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText(getString(R.string.create_group));

		ImageView textView_plus =(ImageView)actionBar.getCustomView().findViewById(R.id.imageView_plus);
		textView_plus.setVisibility(View.INVISIBLE);
		
		setActionBar(actionBar);
		// A missing extra leaves the static docId null, and that is the normal create-group case.
		docId = getIntent().getStringExtra("docId");

		overlayThread = new OverlayThread();
		handler = new Handler();
		
		initOverlay();
		
		checkedList = new ArrayList<CheckedImg>();
		// Seeds the strip with the placeholder before any adapter is built, so the adapters and
		// the insert-before-last logic in addToCheckedList always find a last entry.
		initCheckedList();
		
		try {
			// Any failure here is swallowed, which leaves stuDao null. In that case searchAll
			// returns null and the screen waits for the server load instead.
			stuDao=DataBaseHelper.getDatabaseHelper(this).getStudentDao8();
		} catch (Exception e1) {
			
		}
		
		lv_friend=(CustomListView) findViewById(R.id.listview);
		lv_friend.setDivider(getResources().getDrawable(R.drawable.gray_line));
		// Cached rows draw the list at once, and the server reload then replaces the adapter. With
		// no cache, a progress dialog is shown until initData's callback stops it.
		List<User> list_user=searchAll();
		if (list_user!=null && list_user.size()>0) {
			friendsAll=doneFriendAll(list_user);
			adapter=new ChatGroupAdapter(this,friendsAll,checkedList);
			lv_friend.setAdapter(adapter);
			initData();
			
		}else {
			waitDialog.startProgressDialog(getString(R.string.loading_now));
			initData();
		}
		
		freshlist();
		checkedContack=(HorizontalListView) findViewById(R.id.imgList);
		checkedAdapter=new CheckedImgAdapter(this, checkedList);
		checkedContack.setAdapter(checkedAdapter);
		checkedContack.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
			    CheckedImg img=checkedList.get(position);
				Map<Integer, Boolean> checkedMap=adapter.getCheckedMap();
			    // Tapping the placeholder does nothing. A real entry is unchecked in the main
			    // list's map, which needs a numeric id, and is then removed from the strip.
			    if(!img.id.equals("default") ){
			    	checkedMap.put(Integer.parseInt(img.id), false);
			    	adapter.notifyDataSetChanged();
			    	removeById(img.id);
			    }
			    checkedAdapter.notifyDataSetChanged();
			}
		});
		
		

		makesureBtn=(Button) findViewById(R.id.makesureBtn);
		makesureBtn.setOnClickListener(this);
		lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item position is reduced by one so that it indexes adapter.getData(). The
				// search list passes its position unchanged.
				clickItem(view,position-1);
				
			}
		});

		ownListView=(OwnListView) findViewById(R.id.ownlist);
		ownListView.setOnTouchingLetterChangedListener(new OwnListView.OnTouchingLetterChangedListener(){
			@Override
			public void onTouchingLetterChanged(final String s)
			{
				// Jumps to the first contact under the touched letter and shows the letter in the
				// overlay. Any pending hide is cancelled first, so the overlay stays up 1.5 s
				// after the last touch.
				if(alphaIndex.get(s)!=null){
					int position = alphaIndex.get(s);
					lv_friend.setSelection(position);
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					//延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1500);
				}else {
					// There are no contacts under this letter. The letter is still shown briefly
					// and a toast reports that nothing was found.
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					Toast.makeText(ChatGroupActivity.this, getString(R.string.nothing), Toast.LENGTH_SHORT).show();
					handler.postDelayed(overlayThread, 1500);
				}
				
			}
			});
		
	}
	
	private void freshlist() {

    	// Pull-to-refresh starts loadData(0) only when loadKey allows it. A second pull during a
    	// running reload is ignored.
    	lv_friend
            .setOnRefreshListener(new CustomListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                	
                	if(loadKey){
                		loadKey = false;
                		loadData(0);
                	}
                	
                }
            });
    }
	
	public void loadData(final int type) {

        // Waits 2 s on a background thread, then posts to myHandler1 so the list calls run on the
        // main thread. Type 0 asks for a full refresh, and type 1 only ends load-more.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (type == 0) {
                    myHandler1.sendEmptyMessage(REFRESH_DATA_FINISH);
                } else if (type == 1) {
                    myHandler1.sendEmptyMessage(LOAD_DATA_FINISH);
                }
            }
        }.start();

    }
	
	private final static int LOAD_DATA_FINISH = 10;
    private final static int REFRESH_DATA_FINISH = 11;
    
    /**
     * Main-thread handler for loadData's messages.
     */
    private Handler myHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case LOAD_DATA_FINISH:
                    lv_friend.onLoadMoreComplete();
                    break;

                case REFRESH_DATA_FINISH:
                	
        			// On refresh with a network, every cached user row is deleted before the
        			// server reload. This way contacts the server no longer returns are dropped
        			// from the cache. Without a network the cache is kept and the refresh spinner
        			// is closed.
        			if (AndroidMethod.isNetworkConnected(ChatGroupActivity.this)) {
        				try {
        					stuDao.delete(stuDao.queryForAll());
        				} catch (SQLException e) {
        					e.printStackTrace();
        				}
        				initData();
					}else {
						Toast.makeText(getApplicationContext(), getString(R.string.bad_net), Toast.LENGTH_LONG).show();
						lv_friend.onRefreshComplete();
						loadKey = true;
					}
                    break;
            }
        }

    };
	
	private List<User> searchAll(){
		try {
			// Returns the field list. If the query throws, for example with a null stuDao, the
			// previous value is kept, which is null on the first call.
			list=stuDao.queryForAll();
			
		} catch (Exception e) {
		}
		return list;
	}
	
	private void setActionBar(ActionBar actionbar) {
		LinearLayout back_actionBar =(LinearLayout)actionbar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
		
		characterParser = CharacterParser.getInstance();
		textView_search =(ImageView)actionbar.getCustomView().findViewById(R.id.textView_search);
		textView_search.setOnClickListener(this);
		mainLayout = (LinearLayout) actionbar.getCustomView().findViewById(R.id.main);
		titleBarLayout = (RelativeLayout) actionbar.getCustomView().findViewById(R.id.title_bar_layout);
		
		//展示搜索
		LayoutInflater inflater = LayoutInflater.from(this);
		searchView = inflater.inflate(R.layout.popup_window_search, null);
		searchEditText=(EditText)searchView.findViewById(R.id.popup_window_et_search);
		searchEditText.setFocusable(true);
		
		//对于搜索框的监听
		searchEditText.addTextChangedListener(new TextWatcher() {
			// An empty query shows the dimmed mask and hides the result list. Any other text
			// filters, which keeps filterData from being reached with an empty string here.
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				//为空时全部展开，否則过滤
				if(cs.toString().equals("")){
					alphaView.setVisibility(View.VISIBLE);
					filterListView.setVisibility(View.GONE);
				}else{
					alphaView.setVisibility(View.GONE);
					filterListView.setVisibility(View.VISIBLE);
					filterData(cs.toString());
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		cancelTextView = (TextView)searchView.findViewById(R.id.popup_window_tv_cancel);
		cancelTextView.setOnClickListener(this);
		//过滤后的listView
		filterListView = (ListView) searchView.findViewById(R.id.popup_window_lv);
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				clickItem(view,position);
				dismissPopupWindow();
			}
		});
		
		alphaView = searchView.findViewById(R.id.popup_window_v_alpha);
		alphaView.setOnClickListener(this);
		
		// The popup covers the whole screen. It is focusable so the EditText can take input, and
		// it has a background drawable so that touching outside dismisses it.
		popupWindow1 = new PopupWindow(searchView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		//点击空白处时，隐藏掉pop窗口
		popupWindow1.setFocusable(true);
		
		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setTouchable(true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.setOnDismissListener(this);
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		// Rebuilds friendsAll in place from the full list friends. The shared adapter is updated
		// and then placed on the popup's list. A contact matches when its name contains the text
		// or when getSelling(name) starts with it. For example, "li" matches any name whose
		// getSelling value begins with "li".
		List<Friend> filterDateList = new ArrayList<Friend>();
		if(friendsAll != null){
			friendsAll.clear();
		}
		
		// Only reached from onTextChanged with non-empty text, so the loop below is the branch
		// that runs.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = friends;
		}else{
			filterDateList.clear();
			for(Friend id : friends){
				String name = id.getName();
				if(name.indexOf(filterStr.toString()) != -1||characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(id);
				}
			}
		}
		for(Friend id:filterDateList){
			friendsAll.add(id);
		}
				
		adapter.updateListView(friendsAll,checkedList);
		filterListView.setAdapter(adapter);
	}
	
	private void initCheckedList() {
		CheckedImg defaultImg=new CheckedImg();
		defaultImg.id="default";
		defaultImg.name="default";
		defaultImg.touxiang="none";
		checkedList.add(defaultImg);
	}
	protected void removeByName(String name) {
        // The name is looked up first and that index is removed from the strip. The confirm
        // counter is decremented no matter what was found.
        checkedList.remove(findCheckedPositionByName(name));
		
		// The placeholder comes back when the list shrinks to maxCount - 1 entries without one.
		if(checkedList.size()==maxCount-1 && findCheckedPositionByName("default")==-1){
        	CheckedImg img=new CheckedImg();
			img.id="default";
			img.name="default";
			img.touxiang="none";
			checkedList.add(img);
        }
        makesureBtn.setText(getString(R.string.sure)+"("+(--countChecked)+")");
		
	}

	private void removeById(String id) {
		// Removes only the first entry with this id, then brings back the placeholder once the
		// list is one below maxCount. For example, 30 contacts with no placeholder drop to 29, and
		// the placeholder is added to give 30 entries.
		for (int i = 0; i < checkedList.size(); i++) {
			if (id.equals(checkedList.get(i).id)) {
				checkedList.remove(i);
				break;
			}
		}
		if(checkedList.size()==maxCount-1 && findCheckedPositionByName("default")==-1){
			initCheckedList();
		}
		makesureBtn.setText(getString(R.string.sure)+"("+(--countChecked)+")");
	}

	private int findCheckedPositionByName(String name) {
		// Linear scan returning the index of the first entry whose name equals the argument, or
		// -1.
		int idx=-1;
		for (CheckedImg checkedUserImg : checkedList) {
			idx++;
			if(name.equals(checkedUserImg.name)){
				return idx;
			}
		}
		return -1;
	}
	private void addToCheckedList(String name,String id,String touxiang) {
			CheckedImg img=new CheckedImg();
			img.name=name;
			img.id=id;
			img.touxiang=touxiang;
        // Below maxCount, the new contact goes before the last entry, so the placeholder stays at
        // the end. For example, [default] becomes [A, default]. At maxCount or above, the contact
        // is appended.
        if (checkedList.size()<maxCount) {
			checkedList.add(checkedList.size()-1, img);	
		}else {
			checkedList.add(img);	
		}
		
        // Once 29 contacts and the placeholder reach 31 entries, the placeholder is removed,
        // leaving 30 contacts. From then on, more adds are appended and no placeholder is added
        // back.
        if(checkedList.size()==maxCount+1){
        	if(findCheckedPositionByName("default")!=-1){
        		checkedList.remove(findCheckedPositionByName("default"));	
        	}
        }
        else  if(checkedList.size()==maxCount-1 && findCheckedPositionByName("default")==-1){
        	CheckedImg defaultImg=new CheckedImg();
        	defaultImg.id="default";
        	defaultImg.name="default";
        	defaultImg.touxiang="none";
        	checkedList.add(defaultImg);
        }
        
        
        // Pre-increments the count so the button label shows the new total.
        makesureBtn.setText(getString(R.string.sure)+"("+(++countChecked)+")");
	
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay_layout, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window cannot take focus or touches, so the big letter floats over the list
		// while taps still reach the list below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Attached once per activity here, and removed in onDestroy.
		windowManager.addView(overlay, lp);
	}
	
	private void initData() {
		
		// Asynchronous contact load. Both callbacks stop the progress dialog, set loadKey back to
		// true and end the pull-to-refresh, so a new refresh can start after either result.
		restService.getContactList(sessionId,new retrofit.Callback<ContactListNewResponse>(){

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), getString(R.string.Failed), Toast.LENGTH_LONG).show();
				waitDialog.stopProgressDialog();
				loadKey = true;
				lv_friend.onRefreshComplete();
				
			}

			@Override
			public void success(ContactListNewResponse response, Response rawResponse) {
				
				try {
					// The contacts are read from the second entry of getTotalList(). If the list
					// has fewer entries or any value is null, the exception is caught and a
					// failure toast is shown. An empty result leaves the current list and cache as
					// they are.
					result = response.getTotalList().get(1).getList();
					if(result!=null && result.size()>0){
					    // The cache is written before the list is rebuilt. The rebuild creates a
					    // new adapter over the shared checkedList, so strip entries survive a
					    // reload.
					    doneDBResult(result);
						friendsAll=doneFriendAll(result);
						adapter=new ChatGroupAdapter(ChatGroupActivity.this,friendsAll,checkedList);
						lv_friend.setAdapter(adapter);
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), getString(R.string.Failed), Toast.LENGTH_LONG).show();
					
					e.printStackTrace();
				}
				
				waitDialog.stopProgressDialog();
				loadKey = true;
				lv_friend.onRefreshComplete();
			}
			
		});
	}
	/**
	 * Merges the server users into the cache, matched on id_user. Unknown ids are inserted. Known
	 * ids are updated only when no row matches the id, name and icon together. Exceptions are
	 * swallowed for each user, so one bad row does not stop the rest.
	 */
	protected void doneDBResult(ArrayList<User> result) {
		for (User user : result) {
			String id_user=user.getId_user();
			String userName=user.getUserName();
			String icon=user.getIcon();
			try {
				User user2=searchDbByIduser(id_user);
				
				if(user2==null){
					stuDao.create(user);
				}
				else {
					if(searchDbBythree(id_user, userName, icon)==null){
						user.setUserName(userName);
						user.setIcon(icon);
						stuDao.update(user);
						
					}
				}
				
			} catch (Exception e) {
			}
		}
		
	}
	
	
	/**
	 * First cached row whose id_user column equals the argument, or null if there is none.
	 */
	private User searchDbByIduser(String id_user) throws SQLException {
		User user=null;
		QueryBuilder<User,Integer> qb=stuDao.queryBuilder();
		qb.where().eq("id_user", id_user );
		user=stuDao.queryForFirst(qb.prepare());
		return user;
	}
	
	private User searchDbBythree(String id_user2, String userName2,
			String icon2) throws SQLException {
		User user=null;
		QueryBuilder<User,Integer> qb=stuDao.queryBuilder();
		// Finds a row equal on all three columns. A null result means the cached name or icon
		// differs from the server's.
		qb.where().eq("id_user", id_user2).and().eq("userName", userName2).and().eq("icon", icon2);
		user=stuDao.queryForFirst(qb.prepare());
		return user;
	}
	
	/**
	 * 排序函数
	 * @param params
	 * @return
	 */
	public List<String> init(String[] params) {
		// Exchange sort, in place, on the uppercased first character of util.getPinYinHeadChar for
		// each key. Only that one character is compared, so keys with the same first letter keep
		// no set order among themselves. For example, ["b0", "a1"] compares B against A and swaps
		// to ["a1", "b0"].
		List<String> list = new ArrayList<String>();
		String temp = null;
		for (int i = 0; i < params.length; i++) {
			// 比较下一个，下一个比当前小，交换位置
			for (int j = i + 1; j < params.length; j++) {
				// substring(0, 1) throws if getPinYinHeadChar returns an empty string, for example
				// for an empty user name.
				String one = util.getPinYinHeadChar(params[j]).toUpperCase().substring(0, 1);
				String two = util.getPinYinHeadChar(params[i]).toUpperCase().substring(0, 1);
				if (one.compareTo(two) < 0) {
					temp = params[j];
					params[j] = params[i];
					params[i] = temp;
				}

			}
		}
		// 由于此刻params已经是排好序的数组，所以直接往list里面添加数据即可
		for (int i = 0; i < params.length; i++) {
			list.add(params[i]);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		// Routes the search icon, the popup mask, the cancel button and the confirm button.
		switch (v.getId()) {
		case R.id.popup_window_v_alpha://背后蒙版
			dismissPopupWindow();
			break;
		
		case R.id.textView_search:
			showSearchBar();
			break;
		case R.id.popup_window_tv_cancel:
			dismissPopupWindow();
			break;
			
		case R.id.makesureBtn:
			// The button is disabled before a request goes out so a second tap cannot send it
			// twice. The failure callbacks enable it again.
			if(CollectUtil.isNetworkConnected(this)){
				waitDialog.startProgressDialog(getString(R.string.loading_now));
				// A check_flag other than "0" means members are being added to the existing docId.
				// Otherwise a new group is being created.
				if (GridViewAdapter.check_flag!=null && !GridViewAdapter.check_flag.equals("0")) {
					makesureBtn.setClickable(false);
				    addFriendToGroup();
				}
				else if(checkedList!=null && checkedList.size()>2) {
					makesureBtn.setClickable(false);
					doneInterface();
				}
				else {
					waitDialog.stopProgressDialog();
					Toast.makeText(getApplicationContext(), "创建群组请至少选择2个联系人！", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
  }
	/** 通过接口addDoc创建群组 */
	private void doneInterface() {
		AddDocRequest addDocRequest=new AddDocRequest();
		// Creates the group document with appid "1". On success its id goes into the static docId
		// and the member call follows.
		addDocRequest.setAppid("1");
		restService.addDoc(sessionId, addDocRequest,new retrofit.Callback<AddDocResponse>(){

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), getString(R.string.create_group_fail), Toast.LENGTH_LONG).show();
				waitDialog.stopProgressDialog();
				makesureBtn.setClickable(true);
				
			}

			@Override
			public void success(AddDocResponse response, Response rawResponse) {
				docId = response.getDocId();
				doneInterfaceToGroup();//自己加进去
				
			}
			
		});
	}
	
	protected void doneInterfaceToGroup() {
		AddGroupRequest addGroupRequestAdmin=new AddGroupRequest();
        addGroupRequestAdmin.setDocId(docId);
		// The array holds every real contact, and the current user takes the last slot.
		// Example: 3 contacts + placeholder gives 4 entries, so 3
		// contact ids then id_user.
		int count = findCheckedPositionByName("default")==-1 ? checkedList.size() : checkedList.size()-1;
		userids = new String[count+1];
		for (int i = 0; i < count; i++) {
			userids[i]=checkedList.get(i).getId();
		}
		userids[count]=id_user;
		addGroupRequestAdmin.setUserids(userids);
		addToGroupByInterface(addGroupRequestAdmin);
	}
	
	/** 创建群组后加人的人员 */
	protected void addFriendToGroup() {
		AddGroupRequest addGroupRequestAdmin=new AddGroupRequest();
		addGroupRequestAdmin.setDocId(docId);
		// Adding to an existing group leaves out the placeholder and does not add the current user:
		// 3 contacts + placeholder gives 3 ids.
		int count = findCheckedPositionByName("default")==-1 ? checkedList.size() : checkedList.size()-1;
		// The array is sized to the real contacts only. No slot is added for the current user.
		userids = new String[count];
		for (int i = 0; i < count; i++) {
			userids[i]=checkedList.get(i).getId();
		}
		addGroupRequestAdmin.setUserids(userids);
		addToGroupByInterface(addGroupRequestAdmin);
	}
	/** 加人完成后进入讨论组会话 */
	private void addToGroupByInterface(AddGroupRequest addGroupRequestAdmin) {
		// Both the create path and the add path end here. On success the dialog is closed and the
		// chat screen opens. The button stays disabled, so the request cannot be sent again from
		// this screen.
		restService.addMembersToChatGroup(sessionId, addGroupRequestAdmin, new retrofit.Callback<AddGroupResponse>(){

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getApplicationContext(), getString(R.string.create_group_fail), Toast.LENGTH_LONG).show();
				waitDialog.stopProgressDialog();
				makesureBtn.setClickable(true);
				
			}

			@Override
			public void success(AddGroupResponse response, Response rawResponse) {
				waitDialog.stopProgressDialog();
				doneInterfaceGetChatForum();
			}
			
		});
	}

	/**
	 * In add mode, only check_flag "1" opens ChatMsgGroupActivity, and the flag is reset to "0"
	 * first. Any other value other than "0" starts nothing. In create mode, ChatActivity opens
	 * with flag "1", the new docId as "to" and appid "1".
	 */
	protected void doneInterfaceGetChatForum() {
		
			Intent intent=new Intent();
			if (GridViewAdapter.check_flag!=null && !GridViewAdapter.check_flag.equals("0")) {
				if (GridViewAdapter.check_flag.equals("1")) {//聊天页
					GridViewAdapter.check_flag="0";
					intent.setClass(this, ChatMsgGroupActivity.class);
					intent.putExtra("docId", docId);
					startActivity(intent);
				}
				
			}else {
				intent.setClass(this,ChatActivity.class);
				intent.putExtra("flag", "1");
				intent.putExtra("to", docId);
				intent.putExtra("appid", "1");
				startActivity(intent);
			}

	}
	
	/**
	 * Only the back area of the action bar is wired here. It closes the activity.
	 */
	View.OnClickListener actionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_actionBar) {
				finish();
			}
		}

	};

	/**
	 * Exposes the same list object, not a copy, so callers that change it also change the strip.
	 */
	public ArrayList<CheckedImg> getCheckedList() {
		return checkedList;
	}
	
	//***********************************popWindow********************************************
			public class OverlayThread implements Runnable {
				/**
				 * Hides the letter overlay. It is posted with a 1.5 s delay after each letter
				 * touch.
				 */
				public void run() {
					overlay.setVisibility(View.INVISIBLE);
				}
			}

			/**
			 * After the popup closes, the main list gets a new adapter over the full unfiltered
			 * friends list. The search text is cleared, and that triggers onTextChanged to show
			 * the mask again for the next search.
			 */
			private void dismissPopupWindow() {
				if (popupWindow1 != null && popupWindow1.isShowing()) {
					popupWindow1.dismiss();
				}
				adapter=new ChatGroupAdapter(this,friends,checkedList);
				lv_friend.setAdapter(adapter);
				searchEditText.setText("");
			}

			/**
			 * The main layout slides up by the title bar's height over 300 ms. When the slide
			 * ends, the title bar is hidden and the popup is placed just below the status bar. The
			 * keyboard is opened last.
			 */
			private void showSearchBar(){
				getStatusBarHeight();
				moveHeight = titleBarLayout.getHeight();
				Animation translateAnimation = new TranslateAnimation(0,0, 0, -moveHeight);  
	            translateAnimation.setDuration(300);  
	            mainLayout.startAnimation(translateAnimation);
	            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
	                  
	                @Override  
	                public void onAnimationStart(Animation animation) {}
	                @Override  
	                public void onAnimationRepeat(Animation animation) {}
	                @Override  
	                public void onAnimationEnd(Animation animation) {  
	                      
	                    // An identity animation replaces the finished one, so the layout does not
	                    // jump back to the start of the slide.
	                    TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0,0, 0);  
	                    mainLayout.setAnimation(translateAnimation1);  
	                              
	                	titleBarLayout.setVisibility(View.GONE);
	                	titleBarLayout.setPadding(0, -moveHeight, 0, 0);
	                	popupWindow1.showAtLocation(mainLayout, Gravity.CLIP_VERTICAL, 0, statusBarHeight);
	                	openKeyboard();
	                }
	            });   
			}
			
			//弹出键盘
			private void openKeyboard() {
				// The Timer with no delay runs the keyboard toggle on its own thread and then
				// cancels itself, so the thread ends after one run.
				final Timer time = new Timer();
				TimerTask task = new TimerTask() {
				  public void run () {
					  ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					  time.cancel();
				  }
				};
				time.schedule(task, 0);
			}

			/**
			 * The top of the visible display frame is taken as the status bar height and used as
			 * the popup's y offset.
			 */
			private void getStatusBarHeight() {
				Rect frame = new Rect();
				this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				statusBarHeight = frame.top;
			}
			
			@Override
			public void onDismiss() {
				resetUI();
			}
			
			/**
			 * Reverses showSearchBar: the padding and title bar are restored, and then the layout
			 * slides down from -moveHeight to 0.
			 */
			private void resetUI(){
				titleBarLayout.setPadding(0, 0, 0, 0);
				titleBarLayout.setVisibility(View.VISIBLE);
				
				Animation translateAnimation = new TranslateAnimation(0,0, -moveHeight, 0);
	        	translateAnimation.setDuration(300);  
	            mainLayout.startAnimation(translateAnimation);
	            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
	           
	                @Override  
	                public void onAnimationStart(Animation animation) {}
	                @Override  
	                public void onAnimationRepeat(Animation animation) {}
	                @Override  
	                public void onAnimationEnd(Animation animation) {  
	                    // clear the animation flag  
	                    TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 0, 0);  
	                    mainLayout.setAnimation(translateAnimation1);  
	                }
	            });
			}
			//点击内容
			private void clickItem(View view,int position){
				// Reads the checked state from the tapped row's views. The row must be a
				// LinearLayout whose second child is a RelativeLayout whose first child is the
				// CheckBox, so a layout change breaks the casts. A checked row is unchecked and
				// removed from the strip. An unchecked row is checked and added. The id must parse
				// as an int to be used as the checked-map key.
				ArrayList<HashMap<String, Object>> list = adapter.getData();
				Map<Integer, Boolean>  checkedMap = adapter.getCheckedMap();
				
				HashMap<String, Object> map = list.get(position);
				LinearLayout ll=(LinearLayout) view;
				RelativeLayout rl=(RelativeLayout)ll.getChildAt(1);
				String id = "" + map.get("id");
				String name = "" + map.get("name");
				String touxiang = "" + map.get("touxiang");
				CheckBox cb=(CheckBox) rl.getChildAt(0);
				if(cb.isChecked()){
					checkedMap.put(Integer.parseInt(id), false);
					// Removal depends on the id having been recorded in checkedIds by an earlier
					// tap.
					if(checkedIds.contains(id.trim())){
						removeById(id);
					}
					checkedAdapter.notifyDataSetChanged();
					
				}else {
					// add
					checkedContack.setSelection(adapter.getCount()-1);
					// The map is updated before the add, so redrawing either adapter shows the new
					// state.
					checkedMap.put(Integer.parseInt(id), true);
					addToCheckedList(name, id,touxiang);
					
					checkedAdapter.notifyDataSetChanged();
					checkedContack.setSelection(checkedAdapter.getCount()-1);
				}
				// Every current strip id, the placeholder included, is appended again on each tap,
				// so the list grows by the strip size per click.
				for (CheckedImg checkedUserImg : checkedList) {
					checkedIds.add(checkedUserImg.id);
				}
				adapter.notifyDataSetChanged();
			}
			
			/**
			 * Builds the sorted contact list and the letter index from User rows. The results are
			 * stored in list_data, map, friends, friendsAll, alphaIndex and strings.
			 */
			private List<Friend> doneFriendAll(List<User> result){
				list_data = new ArrayList<String>();
				map = new HashMap<String, User>();
				for (int i = 0; i < result.size(); i++) {

					// The index suffix makes each key unique. For example, two users named "Li"
					// give "Li0" and "Li1". Without it the second would overwrite the first in
					// map.
					list_data.add(result.get(i).getUserName()+i);
					map.put(result.get(i).getUserName()+i, result.get(i));
				}
				
				friends = new ArrayList<Friend>();
				friendsAll = new ArrayList<Friend>();
				alphaIndex = new HashMap<String, Integer>();
				String[] keys = new String[list_data.size()];
				for (int i = 0; i < list_data.size(); i++) {
					keys[i] = list_data.get(i);
				}
				// The unsorted key list is dropped and then replaced by the sorted one from init.
				list_data=null;

				//排序list_data
				list_data = init(keys);

				// Each sorted key is turned back into its User through map to build a Friend with
				// name, avatar and id.
				for (int i = 0; i < list_data.size(); i++) {
					Friend friend=new Friend();
					friend.setName(map.get(list_data.get(i)).getUserName());
					friend.setHeadurl(map.get(list_data.get(i)).getIcon());
					friend.setId_user(map.get(list_data.get(i)).getId_user());

					friends.add(friend);
				}

				strings = new String[friends.size()];

				// Compares each contact's leading letter with the one before it. For the sorted
				// names A, A, B, strings becomes [A, null, B] and alphaIndex becomes {A:0, B:2}.
				for (int i = 0; i < friends.size(); i++) {
					String str = "" + util.getPinYinHeadChar(friends.get(i)
							.getName()).toUpperCase().substring(0, 1).charAt(0);
					String previousHead = "";
					String letter = "" + str.toUpperCase();

					int previousIndex = i - 1;
					if (previousIndex >= 0)
						previousHead = "" + util.getPinYinHeadChar(friends.get(previousIndex).getName()).toUpperCase().substring(0, 1).charAt(0);
					else
						previousHead = "";
					String previousLetter = previousHead.toUpperCase();

					if (previousLetter.equals(letter) == false) {
						alphaIndex.put(letter, i);
						strings[i] = letter;
					} else {
						strings[i] = null;
					}

				}
				// Returns a separate list holding the same Friend objects, so filterData can clear
				// and refill it while friends stays complete.
				for (Friend id : friends) {
					friendsAll.add(id);
				}
				return friendsAll;
			}
}
