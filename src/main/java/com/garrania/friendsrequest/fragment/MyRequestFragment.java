/*
 * Does the same job as FriendRequestFragment for list type 1: it shows "to_user" friend requests
 * through a MyRequestAdapter, backed by rows of type "1" in the same FriendsListInfo table. On
 * view creation it copies session and REST fields from FriendsRequestActivityNew, shows the cached
 * rows, and if online fetches up to 10 entries, which replace that type's cached rows. Answering
 * an entry removes its local row; on success it also updates the shown list and on failure it
 * refetches. Its static fields are separate from FriendRequestFragment's, but every instance of
 * this class shares them.
 */
package com.garrania.friendsrequest.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.FriendsListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.garrania.friendsrequest.adapter.MyRequestAdapter;
import com.garrania.model.AnswerFriendRequest;
import com.garrania.model.BaseResult;
import com.garrania.model.FriendRequestListRequest;
import com.garrania.model.FriendRequestListResult;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyRequestFragment extends MyFragment {

	/**
	 * Filled in setRest; hosting this fragment in any other activity type makes the cast fail.
	 */
	private FriendsRequestActivityNew activity;
	public WPService restService;
	public SessionManager session;
	public String endpoint;
	public String sessionId;
	private String id_user;
	private String loginName;
	private String headIcon;
	/**
	 * 1 selects "to_user" in the request and "1" in the type column.
	 */
	private int listType = 1;
	private MyRequestAdapter adapter;
	private PullToRefreshSwipeMenuListView listView;
	private List<FriendRequestListResult.Entity_msg> list;
	private List<FriendRequestListResult.Entity_msg> tempList;
	private boolean is_net;
	/**
	 * Reused as the result of whichever query ran last, across all instances.
	 */
	public static List<FriendsListInfo> infos;
	public static FriendsListInfo friend;
	/**
	 * Holds converted reply entries between initData and updateTable, and is emptied after each
	 * write.
	 */
	public static List<FriendsListInfo> friends = new ArrayList<>();
	public static Dao<FriendsListInfo, Integer> friendsInfoDao;

	public MyRequestFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setRest has to run first because initView's listener and getdata use activity, and
		// initView has to run before getdata so makeListItems finds listView set.
		View rootView = inflater.inflate(R.layout.fragment_friendsrequest, container, false);
		setRest();
		initView(rootView);
		getdata();

		return rootView;
	}

	private void setRest() {
		activity = (FriendsRequestActivityNew) getActivity();
		session = activity.session;
		endpoint = activity.endpoint;
		sessionId = activity.sessionId;
		restService = activity.restService;

		loginName = activity.loginName;
		headIcon = activity.headIcon;
		id_user = activity.id_user;

	}


	/**
	 * Consumed by the cache load's makeListItems call, which schedules message 102 to close the
	 * refresh header.
	 */
	private boolean isRefresh = false;
	private void initView(View rootView) {
		listView = (PullToRefreshSwipeMenuListView) rootView.findViewById(R.id.listview);
		listView.setDividerHeight(0);
		listView.setPullRefreshEnable(true);// 下拉刷新
		listView.setPullLoadEnable(false);// 上拉刷新

		listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull reruns the whole load: first the cache, then the server if connected.
				isRefresh= true;
				getdata();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void getdata() {
		try {
			// If the lookup throws, the DAO kept from an earlier call is used.
			friendsInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao2();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		is_net = AndroidMethod.isNetworkConnected(activity);
		// Cached rows are shown in either case; the server request is only added when connected.
		if (is_net) {
			getDataFromDb(listType);
			getFriendsRequestArray();
		} else
			getDataFromDb(listType);
	}

	private void getDataFromDb(int listType) {
		tempList = new ArrayList<FriendRequestListResult.Entity_msg>();
		if (tempList.size() > 0) {
			tempList.clear();
		}
		QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("type", listType + "");
			infos = queryBuilder.query();

			if (infos != null && infos.size() > 0) {
				// Each cached row is copied into an Entity_msg so that cached and server data
				// reach the adapter as the same type.
				for (int i = 0; i < infos.size(); i++) {
					FriendRequestListResult.Entity_msg entity = new FriendRequestListResult.Entity_msg();
					entity.appname = infos.get(i).getAppname();
					entity.bubbleText = infos.get(i).getBubbleText();
					entity.contentHtml = infos.get(i).getContentHtml();
					entity.docId = infos.get(i).getDocId();
					entity.docToken = infos.get(i).getDocToken();
					entity.icon = infos.get(i).getIcon();
					entity.lastChatMessage = infos.get(i).getLastChatMessage();
					entity.lastChatTime = infos.get(i).getLastChatTime();
					entity.senderid = infos.get(i).getSenderid();
					entity.userName = infos.get(i).getUserName();
					entity.workerid = infos.get(i).getWorkerid();
					entity.chatId = infos.get(i).getChatId();
					entity.requsetStatus = infos.get(i).getRequsetStatus();
					tempList.add(entity);
				}
			}
			// Forced even for an empty result, so the list is rebuilt and can show zero rows.
			makeListItems(tempList, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every reply entry becomes a FriendsListInfo whose type is set to "1"; the rows pile up in
	 * friends until the caller clears it.
	 */
	private void initData(FriendRequestListResult result) {
		for (int i = 0; i < result.other.list.size(); i++) {
			friend = new FriendsListInfo();
			friend.setAppname(result.other.list.get(i).appname);
			friend.setBubbleText(result.other.list.get(i).bubbleText);
			friend.setContentHtml(result.other.list.get(i).contentHtml);
			friend.setDocId(result.other.list.get(i).docId);
			friend.setDocToken(result.other.list.get(i).docToken);
			friend.setIcon(result.other.list.get(i).icon);
			friend.setLastChatMessage(result.other.list.get(i).lastChatMessage);
			friend.setLastChatTime(result.other.list.get(i).lastChatTime);
			friend.setSenderid(result.other.list.get(i).senderid);
			friend.setUserName(result.other.list.get(i).userName);
			friend.setWorkerid(result.other.list.get(i).workerid);
			friend.setType(listType + "");
			friend.setChatId(result.other.list.get(i).chatId);
			friend.setRequsetStatus(result.other.list.get(i).requsetStatus);
			friends.add(friend);
		}
	}


	private void updateTable(List<FriendsListInfo> friends) {
		try {
			// Any row in the table, whatever its type, sends the write through the per-docId
			// check.
			int chatforumInfos_size = friendsInfoDao.queryForAll().size();
			if (chatforumInfos_size == 0) {
				for (FriendsListInfo friend : friends) {
					friendsInfoDao.create(friend);
				}
			} else {
				// An entry already present under its docId is skipped, not updated.
				compareToUpdateOrInsertDb(friends);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	private void compareToUpdateOrInsertDb(List<FriendsListInfo> friends) {
		try {
			for (FriendsListInfo friend : friends) {
				infos = searchDataByChatForumInfo(friend);
				if (infos != null && infos.size() > 0) {
					continue;
				} else {
					friendsInfoDao.create(friend);
				}
			}
		} catch (Exception e) {
		}
	}

	private List<FriendsListInfo> searchDataByChatForumInfo(FriendsListInfo chatInfo) {
		try {
			QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
			Where where = queryBuilder.where();
			where.eq("docId", chatInfo.getDocId());
			infos = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	private void getFriendsRequestArray() {
		FriendRequestListRequest request = new FriendRequestListRequest();
		if (listType == 0)
			request.type = "from_user";
		// With listType 1 the server is asked for "to_user" requests.
		if (listType == 1)
			request.type = "to_user";

		request.itemsLimit = "10";

		System.out.println("发出Rest请求");
		restService.friendRequestList(sessionId,request, new Callback<FriendRequestListResult>() {
			@Override
			public void success(FriendRequestListResult result, Response response) {
				// The cache is replaced when the reply reports success or has an empty list, e.g.
				// an empty list with isSuccess false shows nothing and deletes this type's rows.
				if(result!=null&&(result.isSuccess||(result.other!=null&&result.other.list.size()==0))) {
					try {
						QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
						Where where = queryBuilder.where();
						where.eq("type", listType);
						infos = queryBuilder.query();
						// Removing this type's rows first means entries missing from the new reply
						// are dropped from the cache.
						friendsInfoDao.delete(infos);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// The view is refreshed from the reply before the table write, and the static
					// friends list is cleared once it is stored.
					makeListItems(result.other.list, true);
					initData(result);
					updateTable(friends);
					friends.clear();
				}
			}

			// Errors change nothing; the cached list stays shown.
			@Override
			public void failure(RetrofitError error) {

			}
		});
	}

	/**
	 * 好友申请处理
	 */
	public void answerFriendRequest(final FriendRequestListResult.Entity_msg entity, String type) {
		// The request is final so that both callbacks can delete the local row by its docId.
		final AnswerFriendRequest request=new AnswerFriendRequest();
		request.docId=entity.docId;
		request.type=type;
		restService.answerFriendRequest(sessionId, request, new Callback<BaseResult>() {
			@Override
			public void success(BaseResult result, Response response) {
				try
				{
					// true for any reply that arrives, false only in failure.
					CommonField.isGotFlag=true;//获取成功
					if(result.isSuccess)
					{

						try {
							QueryBuilder<FriendsListInfo, Integer> queryBuilder=friendsInfoDao.queryBuilder();
							Where where=queryBuilder.where();
							where.eq("docId",request.docId);
							infos=queryBuilder.query();
							friendsInfoDao.delete(infos);
						} catch (SQLException e) {
							e.printStackTrace();
						}

						try
						{
							// Exceptions from this cross-screen recount, such as a null field, are
							// caught and printed.
							CommonField.chatNewFrangment.getFriendRequestsGetCount();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						if(CommonField.contactListActivity!=null)
						{
							CommonField.contactListActivity.reloadBuddyList();
						}
						// The answered entry is removed from this.list; is_force false keeps the
						// adapter and only notifies it.
						list.remove(entity);
						makeListItems(list,false);
					}
					else
					{
						try
						{
							// A refused answer shows the server's message and leaves the table and
							// list unchanged.
							Toast.makeText(activity,result.message,Toast.LENGTH_LONG).show();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void failure(RetrofitError error) {
				// On failure the row is removed locally as well, then the list is refetched so the
				// screen follows the server.
				CommonField.isGotFlag=false;//获取失败
				try {
					QueryBuilder<FriendsListInfo, Integer> queryBuilder=friendsInfoDao.queryBuilder();
					Where where=queryBuilder.where();
					where.eq("docId",request.docId);
					infos=queryBuilder.query();
					friendsInfoDao.delete(infos);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				getFriendsRequestArray();
			}
		});
	}

	/**
	 * Only message 102, from makeListItems after a refresh, is sent to it here; 101 is handled but
	 * never posted.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 101:
					listView.stopLoadMore();
					adapter.notifyDataSetChanged();
					break;
				case 102:
					listView.stopRefresh();
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

	/**
	 * Builds a new adapter on first use or when is_force is true; otherwise only notifies the
	 * existing one.
	 */
	private void makeListItems(List<FriendRequestListResult.Entity_msg> list, boolean is_force) {
		if (adapter == null || is_force) {
			this.list = list;
			adapter = new MyRequestAdapter(activity, this.list,this);
			listView.setAdapter(adapter);
		}
		if(isRefresh) {
			isRefresh = false;
			handler.sendEmptyMessageDelayed(102, 200);
		}
		adapter.notifyDataSetChanged();
	}
}
