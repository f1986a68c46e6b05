/*
 * Shows a user's friend requests in two segments, keeps them in a local database cache, and lets
 * the user answer them. The activity reads session values, builds the Retrofit service and
 * attaches one PlaceholderFragment. The fragment draws cached rows at once, then asks the server
 * for the segment in listType. A successful reply replaces that segment's cache and redraws the
 * list. Answering a request or submitting a task evicts or refreshes the cached entries and
 * fetches the list again.
 */
package com.garrania;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.base.BaseYSJActivity;
import com.garrania.bodyinfo.BodyInfoActivity;
import com.garrania.bodyinfo.FriendVerifyActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.FriendsListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.CustomDialog;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.AnswerFriendRequest;
import com.garrania.model.BaseResult;
import com.garrania.model.ConfirmTaskResult;
import com.garrania.model.FriendRequestListRequest;
import com.garrania.model.FriendRequestListResult;
import com.garrania.model.FriendRequestListResult.Entity_msg;
import com.garrania.model.GetTaskRequest;
import com.garrania.model.GetTaskResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SaveTaskResult;
import com.garrania.model.SubmitTaskRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity shell that collects session values and hosts PlaceholderFragment; all list, cache and
 * server work happens in the fragment.
 */
public class FriendsRequestActivity extends BaseYSJActivity {

	/**
	 * Base URL for the REST service, taken from the session "Domain" entry or else from
	 * CommonField.endpoint.
	 */
	private String endpoint;
	private String id_user;
	private String loginName;
	/**
	 * Retrofit service built once in onCreate and passed to the fragment or read back by it in
	 * onCreateView.
	 */
	private WPService restService;
	private SessionManager session;
	private String sessionId;
	private View rootView;
	private String headIcon;
    /**
     * Static so every fragment instance shares one DAO; onCreateView reassigns it each time a view
     * is built.
     */
    public  static Dao<FriendsListInfo, Integer> friendsInfoDao;
    /**
     * Shared scratch list that holds the result of the latest cache query; several methods
     * overwrite it, so its contents are only meaningful right after the query that filled it.
     */
    public static List<FriendsListInfo> infos;
    public static FriendsListInfo friend;
    /**
     * Buffer that initData fills from a server reply and updateTable writes to the cache; it is
     * cleared afterwards and in onCreate so rows from an earlier reply are never written twice.
     */
    public static List<FriendsListInfo> friends = new ArrayList<FriendsListInfo>();
    private PlaceholderFragment placeholderFragment;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_request);
		// Clears any rows left in the static buffer by an earlier instance of this activity before
		// new work starts.
		friends.clear();

		rootView = AndroidMethod.getRootView(this);
		rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		session = new SessionManager(getApplicationContext());

		// The assignment inside the condition keeps the session domain when it is present and
		// falls back to the common endpoint only when the map has no "Domain" value.
		if ((endpoint = session.getUserDetails().get("Domain")) == null)
			endpoint = CommonField.endpoint;

		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");
		id_user = session.getUserDetails().get("IdUser");

		// Logging is switched off; every call made through this service runs asynchronously with a
		// Callback.
		restService = new RestAdapter.Builder().setLogLevel(LogLevel.NONE)
				.setEndpoint(endpoint).build().create(WPService.class);
		// On a restore the fragment manager already re-adds the earlier fragment, so a new one is
		// added only on a fresh start; otherwise two fragments would stack in R.id.container.
		if (savedInstanceState == null)
			newPlaceholderFragment();

	}

	/**
	 * Hooks the custom action bar's back area to actionBarListener, which closes the activity.
	 */
	private void setActionBar(ActionBar actionBar) {
		LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_actionBar) {
				finish();
			}
		}
	};

	/**
	 * Hands the session values to the fragment through its constructor so the first view can start
	 * requests without reading the activity.
	 */
	private void newPlaceholderFragment() {
		placeholderFragment = new PlaceholderFragment(restService, sessionId, headIcon, id_user);
		getFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public  static class PlaceholderFragment extends  Fragment  implements SegmentViewListener {

		/**
		 * Activity this fragment is attached to, captured in onCreateView and used for inflating,
		 * toasts and starting screens.
		 */
		private Activity activity;
		private RelativeLayout rl_wait;
		private LinearLayout ll_back;
		private LinearLayout plus_actionBar;
		private View headerView;
		public static final int PUTFRIENDSREQUEST = 1;
		private ListView listView;
		private FriendsRequestListSegmentView segmentView;
		private FriendsRequestAdapter adapter;
		/**
		 * Segment being shown: 0 is requested as "from_user" and shows agree and ignore buttons, 1
		 * is requested as "to_user" and shows an apply button.
		 */
		private int listType;
		private List<Entity_msg> tempList;
		private TextView textView_noFriendRequest;
		/**
		 * Session id, user id, icon and service copied from the activity; they are filled either
		 * by the four-argument constructor or, after a restore, from the owning activity in
		 * onCreateView.
		 */
		private String id_frame, sessionId_fram;
		private WPService restService_fram;
		private String headIcon_frame;
		private WaitDialog waitDialog;

		/**
		 * Used on first creation; the values arrive before onCreateView, which then skips reading
		 * them from the activity.
		 */
		public PlaceholderFragment(WPService restService, String sessionId, String headIcon, String id_user) {
			this.sessionId_fram = sessionId;
			this.restService_fram = restService;
			this.headIcon_frame = headIcon;
			this.id_frame = id_user;

		}

		/**
		 * Needed when the system re-creates the fragment; the fields stay null until onCreateView
		 * copies them from FriendsRequestActivity.
		 */
		public PlaceholderFragment() {
		}

		/**
		 * Builds the view, wires the back, add-friend and segment controls, then loads segment 0
		 * from the cache and, when online, from the server.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_friends_request, container, false);
			activity = getActivity();
			// A null service means the no-argument constructor was used, so the session values are
			// read from the owning activity before any request is made.
			if (restService_fram == null && activity instanceof FriendsRequestActivity) {
				FriendsRequestActivity owner = (FriendsRequestActivity) activity;
				restService_fram = owner.restService;
				sessionId_fram = owner.sessionId;
				headIcon_frame = owner.headIcon;
				id_frame = owner.id_user;
			}

			// If the helper throws, the static DAO keeps its earlier value, and the cache queries
			// below depend on it.
			try {
				friendsInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao2();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			waitDialog = new WaitDialog(activity);
			plus_actionBar = (LinearLayout) rootView
					.findViewById(R.id.plus_actionBar);
			rl_wait = (RelativeLayout) rootView.findViewById(R.id.rl_wait);
			segmentView = (FriendsRequestListSegmentView) rootView
					.findViewById(R.id.segmentView);
			segmentView.setClickListner(this);

			ll_back = (LinearLayout) rootView.findViewById(R.id.ll_back);
			ll_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

			plus_actionBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, AddFriendActivity.class);
					startActivity(intent);
				}
			});

			listView = (ListView) rootView.findViewById(R.id.listView);
			listView.setDividerHeight(0);

			// Both branches draw the cache first so something is shown at once; only the online
			// branch also asks the server, whose reply then replaces the cached rows.
			if (AndroidMethod.isNetworkConnected(activity)) {
				getDataFromDb(0);
				getFriendsRequestArray();
			} else {
				getDataFromDb(0);
			}

			return rootView;
		}

		/**
		 * Requests up to "10" entries of the current segment and, on a usable reply, rewrites that
		 * segment's cache rows and redraws the list.
		 */
		private void getFriendsRequestArray() {
			waitDialog.startProgressDialog("正在加载中 ...");
			FriendRequestListRequest requestBody = new FriendRequestListRequest();

			// listType 0 sends "from_user" and 1 sends "to_user"; any other value leaves type
			// unset.
			if ((listType == 0)) {
				requestBody.type = "from_user";
			}
			if ((listType == 1)) {
				requestBody.type = "to_user";
			}
			requestBody.itemsLimit = "10";
			// Captured so the callback can tell whether the reply still matches the segment on
			// screen. For example, if segment 0 is requested and the user switches to 1 before the
			// reply arrives, requestType is 0 and listType is 1, so the reply is dropped.
			final int requestType = listType;
			System.out.println("发出Rest请求");
			restService_fram.friendRequestList(sessionId_fram, requestBody,
					new Callback<FriendRequestListResult>() {

						@Override
						public void success(FriendRequestListResult paramT,
											Response paramResponse) {

							// The cache and the list are rewritten on success or on an empty list,
							// if the segment that was requested is still shown.
							// A failed result with entries changes nothing, but the dialog is
							// still closed.
							if (requestType == listType && paramT != null && (paramT.isSuccess || (paramT.other != null && paramT.other.list.size() == 0))) {
								// Deletes every cached row of the current segment first, so
								// entries the server no longer returns vanish from the cache and
								// rows of the other segment are kept.
								try {
									QueryBuilder<FriendsListInfo, Integer> queryBuilder1 = friendsInfoDao.queryBuilder();
									queryBuilder1.where().eq("type", listType);
									infos = queryBuilder1.query();
									friendsInfoDao.delete(infos);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								// Draws straight from the server entries, so the screen does not
								// wait for the cache writes below.
								setListView(paramT.other.list);
								initData(paramT);
								// initData has just filled the static buffer; clearing it right
								// after the write keeps the next reply from inserting these rows
								// again.
								updateTable(friends);
								friends.clear();
							}
							// Reached on every success path, so the loading dialog started above
							// is always closed once a reply arrives.
							waitDialog.stopProgressDialog();
						}

						@Override
						public void failure(RetrofitError arg0) {
							waitDialog.stopProgressDialog();
						}
					});

		}

		/**
		 * Copies each server entry field by field into a new FriendsListInfo tagged with the
		 * current segment as text and appends it to the static friends buffer; nothing is written
		 * to the database here.
		 */
		private void initData(FriendRequestListResult result) {
			for (int j = 0; j < result.other.list.size(); j++) {
				friend = new FriendsListInfo();
				friend.setAppname(result.other.list.get(j).appname);
				friend.setBubbleText(result.other.list.get(j).bubbleText);
				friend.setContentHtml(result.other.list.get(j).contentHtml);
				friend.setDocId(result.other.list.get(j).docId);
				friend.setDocToken(result.other.list.get(j).docToken);
				friend.setIcon(result.other.list.get(j).icon);
				friend.setLastChatMessage(result.other.list.get(j).lastChatMessage);
				friend.setLastChatTime(result.other.list.get(j).lastChatTime);
				friend.setSenderid(result.other.list.get(j).senderid);
				friend.setUserName(result.other.list.get(j).userName);
				friend.setWorkerid(result.other.list.get(j).workerid);
				// The segment is stored as text, for example "0" or "1", and getDataFromDb filters
				// on that same text form.
				friend.setType(listType + "");
				friend.setChatId(result.other.list.get(j).chatId);
				friend.setRequsetStatus(result.other.list.get(j).requsetStatus);
				friends.add(friend);
			}
		}

		/**
		 * Inserts every row directly when the table is completely empty; otherwise it defers to
		 * compareToUpdateOrInsertDb, which skips docIds already present.
		 */
		private void updateTable(List<FriendsListInfo> result) {
			Iterator<FriendsListInfo> iterator;
			FriendsListInfo parentChatForumInfo;
			try {

				List<FriendsListInfo> list = friendsInfoDao.queryForAll();

				// The emptiness check covers all segments, so a table that still holds rows of the
				// other segment takes the comparing path.
				if (list.size() == 0) {
					for (iterator = (result).iterator(); iterator.hasNext(); ) {
						parentChatForumInfo = iterator.next();
						friendsInfoDao.create(parentChatForumInfo);
					}
				} else {
					compareToUpdateOrInsertDb(result);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		/**
		 * For each row, looks up the cache by docId and inserts it only when no row with that
		 * docId exists; existing rows are left unchanged. An exception ends the loop quietly, so
		 * later rows are not written.
		 */
		private void compareToUpdateOrInsertDb(List<FriendsListInfo> result) {
			FriendsListInfo parentChatForumInfo;
			try {
				for (Iterator<FriendsListInfo> iterator = (result).iterator(); iterator.hasNext(); ) {
					parentChatForumInfo = iterator.next();
					infos = searchDataByChatForumInfo(parentChatForumInfo);
					// A docId already present in either segment counts as a match, so the row is
					// not inserted a second time.
					if (infos != null && infos.size() > 0) {

					} else {
						friendsInfoDao.create(parentChatForumInfo);
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Returns cached rows whose docId equals the given row's docId, going through the shared
		 * infos field. If the query throws, whatever infos held before is returned.
		 */
		private List<FriendsListInfo> searchDataByChatForumInfo(FriendsListInfo parentChatForumInfo) {
			try {
				QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
				queryBuilder.where().eq("docId", parentChatForumInfo.getDocId());
				infos = queryBuilder.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return infos;
		}

		/**
		 * Rebuilds the list header with one row per entry; all request rows live inside this
		 * header, not in the adapter.
		 */
		private void makeFriendsRequestLayout(final List<Entity_msg> entity_msgs) {
			// Removes the previous header first, so repeated redraws replace the rows instead of
			// stacking another header each time.
			if ((listView.getHeaderViewsCount() > 0) && (headerView != null)) {
				listView.removeHeaderView(headerView);
			}
			// display header
			headerView = View.inflate(activity, R.layout.friends_request_header, null);
			LinearLayout ll_request = (LinearLayout) headerView.findViewById(R.id.ll_request);
			ll_request.removeAllViews();
			// Passed on to each row so it can tell which one is last.
			final int listSize = entity_msgs.size();

			for (int i = 0; i < listSize; i++) {
				final LinearLayout itemViewLinearLayout = makeFriendsRequestItemLayout(
						entity_msgs, listSize, i);
				ll_request.addView(itemViewLinearLayout);
			}

			// With no entries the header shows the empty-state view instead, with a text chosen by
			// segment 0 or 1.
			if (listSize == 0) {
				(headerView.findViewById(R.id.ll_noFriendRequest))
						.setVisibility(View.VISIBLE);
				textView_noFriendRequest = (TextView) headerView
						.findViewById(R.id.textView_noFriendRequest);
				if (listType == 0)
					textView_noFriendRequest.setText("没有新的好友请求");
				if (listType == 1)
					textView_noFriendRequest.setText("还没有发出过请求");
			}
			// On the first draw this runs before makeListItems sets the adapter, the order older
			// ListView versions need for header views.
			listView.addHeaderView(headerView);

		}

		/**
		 * Inflates one row for entry j; segment 0 gets agree, ignore and message buttons, and
		 * segment 1 gets apply and message buttons plus the status label. Any other segment value
		 * returns null.
		 */
		private LinearLayout makeFriendsRequestItemLayout(final List<Entity_msg> entity_msgs,
														  final int listSize, int j) {
			LinearLayout myLayout = null;

			if (listType == 0) {
				myLayout = (LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.friends_request_item, null);
				RoundImageView roundImage_head = (RoundImageView) myLayout
						.findViewById(R.id.roundImage_head);
				TextView textView_name = (TextView) myLayout
						.findViewById(R.id.textView_name);
				TextView textView_content = (TextView) myLayout
						.findViewById(R.id.textView_content);

				Button button_agree = (Button) myLayout
						.findViewById(R.id.button_agree);

				Button button_sendmsg = (Button) myLayout
						.findViewById(R.id.button_sendmsg);

				Button button_ignore = (Button) myLayout
						.findViewById(R.id.button_ignore);

				// Final so the message and avatar listeners below can use it.
				final Entity_msg entity_msg = entity_msgs.get(j);

				// The entry goes into the button tags because the shared agree and ignore
				// listeners read it back from v.getTag() to know which request to answer.
				button_agree.setTag(entity_msg);
				button_ignore.setTag(entity_msg);
				button_sendmsg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoSendMsg(entity_msg);
					}
				});

				String name = entity_msg.userName;
				String content = entity_msg.contentHtml;
				content = AndroidMethod.correctionErrorHtml(content);
				String imgUrlString = entity_msg.icon;

				textView_name.setText(name);
				textView_content.setText(Html.fromHtml(content));

				// Whether these two buttons get listeners depends on the network state at the
				// moment the row is built.
				setOnClickListenerFriendsRequest(button_agree, button_ignore);

				TextUtils.isEmpty(imgUrlString);

				roundImage_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), BodyInfoActivity.class);
						intent.putExtra("id_user", entity_msg.senderid);
						startActivity(intent);
					}
				});

				// Hides the gray separator only under the last row; with 3 entries, rows 0 and 1
				// show it and row 2 does not.
				if (j == listSize - 1) {
					myLayout.findViewById(R.id.ll_gray).setVisibility(
							View.GONE);
				} else {
					myLayout.findViewById(R.id.ll_gray).setVisibility(
							View.VISIBLE);
				}
			} else if (listType == 1) {
				// The sent-request row uses its own layout, with its own message button id.
				myLayout = (LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.my_request_item, null);
				RoundImageView roundImage_head = (RoundImageView) myLayout
						.findViewById(R.id.roundImage_head);
				TextView textView_name = (TextView) myLayout
						.findViewById(R.id.textView_name);
				TextView textView_uname = (TextView) myLayout
						.findViewById(R.id.textView_uname);
				TextView textView_content = (TextView) myLayout
						.findViewById(R.id.textView_content);
				Button button_apply = (Button) myLayout
						.findViewById(R.id.button_apply);

				Button button_sendmsg = (Button) myLayout
						.findViewById(R.id.button_sendmsg1);

				TextView textView_apply = (TextView) myLayout
						.findViewById(R.id.textView_apply);
				Entity_msg entity_msg = entity_msgs.get(j);
				button_apply.setTag(entity_msg);
				final Entity_msg finalEntity_msg = entity_msg;
				button_sendmsg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoSendMsg(finalEntity_msg);
					}
				});
				String name = entity_msg.userName;
				// Names longer than 12 characters are cut: a 15-character name keeps its first 11
				// characters plus "...", and a 12-character name is shown unchanged.
				if (name != null && name.length() > 12)
					name = name.substring(0, 11) + "...";

				String content = entity_msg.contentHtml;
				// Blank or null content becomes an empty string, so Html.fromHtml never receives
				// null.
				if (content != null && content.trim().length() > 0) {
					content = AndroidMethod.correctionErrorHtml(content);
				} else {
					content = "";
				}
				String imgUrlString = entity_msg.icon;

				textView_content.setText(Html.fromHtml(content));
				textView_name.setText(name);

				String requsetStatus = entity_msg.requsetStatus;
				// Only the status text "3" swaps the apply button for the apply label; any other
				// or missing status leaves the button visible.
				if ((requsetStatus != null) && (requsetStatus.trim().length() > 0)
						&& requsetStatus.equals("3")) {
					button_apply.setVisibility(View.INVISIBLE);
					textView_apply.setVisibility(View.VISIBLE);
				}

				TextUtils.isEmpty(imgUrlString);

				final Entity_msg finalEntity_msg1 = entity_msg;
				// Opens the verify screen for this entry's workerid; when offline the tap does
				// nothing.
				button_apply.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AndroidMethod.isNetworkConnected(activity)) {
							Intent intent = new Intent();
							intent.setClass(activity, FriendVerifyActivity.class);
							intent.putExtra("userid", finalEntity_msg1.workerid);
							activity.startActivity(intent);
						}
					}
				});

				roundImage_head.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), BodyInfoActivity.class);
						intent.putExtra("id_user", finalEntity_msg1.workerid);
						startActivity(intent);
					}
				});

			}
			return myLayout;
		}

		/**
		 * Opens the chat screen for the entry's chatId, icon and name, with fixed "appid" and
		 * "flag" extras.
		 */
		private void gotoSendMsg(Entity_msg finalEntity_msg) {
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("to", finalEntity_msg.chatId);
			intent.putExtra("icon", finalEntity_msg.icon);

			intent.putExtra("actionbar_name", finalEntity_msg.userName);
			intent.putExtra("appid", "2");

			// The other user's id is senderid in segment 0 and workerid in every other segment,
			// matching which field the rows use for the avatar link.
			if (listType == 0) {
				intent.putExtra("userid", finalEntity_msg.senderid);
			} else {
				intent.putExtra("userid", finalEntity_msg.workerid);
			}
			intent.putExtra("flag", "1");
			activity.startActivity(intent);
		}

		/**
		 * Gives the agree and ignore buttons listeners that answer with "accept" or "reject" for
		 * the entry in their tag. The network is checked once, when the row is built; if offline,
		 * the buttons stay without listeners and a toast is shown for each row.
		 */
		private void setOnClickListenerFriendsRequest(Button button_agree,
													  Button button_ignore) {
			if (AndroidMethod.isNetworkConnected(activity)) {
				button_agree.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Entity_msg entity_msg = (Entity_msg) v.getTag();

						answerFriendRequest(entity_msg, "accept");
					}

				});

				button_ignore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Entity_msg entity_msg = (Entity_msg) v.getTag();
						answerFriendRequest(entity_msg, "reject");
					}

				});

			} else {
				try {
					Toast.makeText(activity, "请在有网络的时候进行操作", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * True hides the list and shows the wait panel; false does the reverse.
		 */
		private void showWait(Boolean showFlag) {
			if (showFlag) {
				listView.setVisibility(View.INVISIBLE);
				rl_wait.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				rl_wait.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * docId of the entry last passed to doSave; doConfirm reads it, so doSave must run first.
		 */
		private String docID;

		/**
		 * First step of the save, confirm, submit chain. The flag goes to the server as
		 * UserIntField1 and is kept in requestflag for doSubmit's message; doConfirm runs only
		 * when submitNow is true and the save succeeds.
		 */
		private void doSave(final Boolean submitNow, Entity_msg entity_msg,
							final int requestflag) {
			this.requestflag = requestflag;
			final SaveTaskRequest saveTaskRequest = new SaveTaskRequest();

			saveTaskRequest.docId = entity_msg.docId;
			saveTaskRequest.data.UserIntField1 = String.valueOf(requestflag);
			saveTaskRequest.data.actiontoken = entity_msg.docToken;

			docID = entity_msg.docId;

			restService_fram.saveTask(saveTaskRequest, sessionId_fram,
					new Callback<SaveTaskResult>() {

						@Override
						public void success(SaveTaskResult paramT,
											Response paramResponse) {
							// A reply without an isSuccess value is ignored silently, with no
							// toast and no flag change.
							if (paramT.isSuccess == null)
								return;

							if (paramT.isSuccess != true) {
								try {
									Toast.makeText(activity, paramT.message,
											Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
								return;
							}

							// The save result and its action token go into CommonField, so other
							// screens can read them after this call.
							CommonField.saveTaskResult = paramT;
							CommonField.actiontoken = paramT.other.actionToken;

							CommonField.isGotFlag = true;

							if (paramT.isSuccess == true && (submitNow == true)) {
								doConfirm();
							}
						}

						// The network-error toast is shown only while CommonField.listTaskResult
						// is null; isGotFlag is reset either way.
						@Override
						public void failure(RetrofitError arg0) {
							if (CommonField.listTaskResult == null) {
								try {
									Toast.makeText(activity, "网络连接不给力哟！",
											Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							CommonField.isGotFlag = false;
						}

					});
		}

		/**
		 * Asks the server to confirm the task saved under docID and, if it succeeds, submits right
		 * away using the returned submit data.
		 */
		private void doConfirm() {
			GetTaskRequest getTaskRequest = new GetTaskRequest();
			getTaskRequest.docId = docID;
			restService_fram.confirmTask(getTaskRequest, sessionId_fram,
					new Callback<ConfirmTaskResult>() {

						@Override
						public void success(ConfirmTaskResult paramT,
											Response paramResponse) {
							CommonField.isGotFlag = true;
							if (paramT.isSuccess == true) {
								doSubmit(paramT);
							} else {
								try {
									Toast.makeText(activity, paramT.message,
											Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void failure(RetrofitError arg0) {
							CommonField.isGotFlag = false;
						}

					});
		}

		/**
		 * Last flag passed to doSave; doSubmit maps 1 and 2 to its success texts.
		 */
		private int requestflag;

		/**
		 * Copies every submitData field from the confirm result into a submit request, then
		 * refreshes the request list, the request count and the contact list when the submit
		 * returns.
		 */
		private void doSubmit(final ConfirmTaskResult result) {
			SubmitTaskRequest submitTaskRequest = new SubmitTaskRequest();
			submitTaskRequest.actionid = result.submitData.actionid;
			submitTaskRequest.appid = result.submitData.appid;
			submitTaskRequest.due_date = result.submitData.due_date;
			submitTaskRequest.formdocid = result.submitData.formdocid;
			submitTaskRequest.formtypeid = result.submitData.formtypeid;
			submitTaskRequest.name = result.submitData.name;
			submitTaskRequest.nextactionname = result.submitData.nextactionname;
			submitTaskRequest.nextgroupid = result.submitData.nextgroupid;
			submitTaskRequest.nextstateseq = result.submitData.nextstateseq;
			submitTaskRequest.nextworkerid = result.submitData.nextworkerid;
			submitTaskRequest.senderid = result.submitData.senderid;
			submitTaskRequest.submitrmk = result.submitData.submitrmk;
			submitTaskRequest.wfstateseq = result.submitData.wfstateseq;
			submitTaskRequest.actiontoken = result.submitData.actiontoken;

			restService_fram.submitTask(submitTaskRequest, sessionId_fram,
					new Callback<GetTaskResult>() {
						@Override
						public void success(GetTaskResult paramT,
											Response paramResponse) {

							// Stays empty when isSuccess is null or when the flag is neither 1 nor
							// 2, so an empty toast can be shown in those cases.
							String message = "";
							CommonField.isGotFlag = true;
							if (paramT.isSuccess != null) {
								if (paramT.isSuccess != true) {
									message = paramT.message;
								} else {
									if (requestflag == 1) {
										message = "好友添加成功";
									} else if (requestflag == 2) {
										message = "操作成功";
									}
								}
							}
							// Brings the list back in case the wait panel was showing.
							showWait(false);
							try {
								Toast.makeText(activity, message,
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Fetches the current segment again so the submitted request's new
							// state is shown and cached.
							getFriendsRequestArray();
							try {
								// The count refresh is wrapped in a try so that a missing chat
								// fragment cannot stop the contact list reload below.
								CommonField.chatNewFrangment.getFriendRequestsGetCount();
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (CommonField.contactListActivity != null)
								CommonField.contactListActivity.reloadBuddyList();
						}

						@Override
						public void failure(RetrofitError arg0) {
							try {
								Toast.makeText(activity, "网络连接不给力哟！",
										Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							CommonField.isGotFlag = false;
						}

					});
		}

		/**
		 * Builds a dialog that shows the confirm result's description and next user name, and
		 * submits only when the user presses the positive button.
		 */
		@SuppressWarnings("unused")
		private void showConfirmDialog(final ConfirmTaskResult result) {
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			linearLayout.setGravity(Gravity.CENTER);
			linearLayout.setLayoutParams(layoutParams);

			LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(0, 0, 0, 25);

			TextView text1 = new TextView(activity);

			text1.setTextSize(15f);
			text1.setText(result.description);
			text1.setGravity(Gravity.CENTER);
			text1.setLayoutParams(tvParams);
			linearLayout.addView(text1);

			text1 = new TextView(activity);
			text1.setTextSize(15f);
			text1.setText(result.nextUserName);
			text1.setGravity(Gravity.CENTER);
			text1.setLayoutParams(tvParams);
			linearLayout.addView(text1);

			CustomDialog.Builder builder = new CustomDialog.Builder(activity);
			builder.setTitle("提交确认");
			builder.setContentView(linearLayout);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							dialog.dismiss();
							doSubmit(result);
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		/**
		 * Sends "accept" or "reject" for the entry's docId. Whatever the outcome, a reply or a
		 * network failure, the cached row for that docId is removed only on success or failure of
		 * the call, and the list is fetched again.
		 */
		private void answerFriendRequest(Entity_msg entity_msg, final String type) {

			waitDialog.startProgressDialog("操作中 ...");
			final AnswerFriendRequest answerFriendRequest = new AnswerFriendRequest();
			answerFriendRequest.docId = entity_msg.docId;
			answerFriendRequest.type = type;

			// The request object is final so both callbacks can read its docId when evicting the
			// cached row.
			restService_fram.answerFriendRequest(sessionId_fram,
					answerFriendRequest, new Callback<BaseResult>() {

						@Override
						public void success(BaseResult baseResult,
											Response arg1) {
							try {
								CommonField.isGotFlag = true;

								// On success the answered row is evicted by docId first, so the
								// refetch below cannot leave a stale copy in the cache.
								if (baseResult.isSuccess == true) {
									try {

										QueryBuilder<FriendsListInfo, Integer> queryBuilder1 = friendsInfoDao.queryBuilder();
										queryBuilder1.where().eq("docId", answerFriendRequest.docId);
										infos = queryBuilder1.query();
										friendsInfoDao.delete(infos);
									} catch (SQLException e) {
										e.printStackTrace();
									}

									getFriendsRequestArray();
									try {
										CommonField.chatNewFrangment.getFriendRequestsGetCount();
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The contact list is reloaded only when that screen exists,
									// since an accepted request can change its contents.
									if (CommonField.contactListActivity != null)
										CommonField.contactListActivity.reloadBuddyList();

								} else {
									try {
										Toast.makeText(activity, baseResult.message, Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							waitDialog.stopProgressDialog();
						}

						// A network failure also evicts the row and refetches, so the cache
						// follows the server's list on the next successful reply.
						@Override
						public void failure(RetrofitError arg0) {
							CommonField.isGotFlag = false;

							try {
								QueryBuilder<FriendsListInfo, Integer> queryBuilder1 = friendsInfoDao.queryBuilder();
								queryBuilder1.where().eq("docId", answerFriendRequest.docId);
								infos = queryBuilder1.query();
								friendsInfoDao.delete(infos);
							} catch (SQLException e) {
								e.printStackTrace();
							}

							getFriendsRequestArray();
							waitDialog.stopProgressDialog();
						}
					});

		}

		/**
		 * Draws entries in two steps: the header holds the request rows, then the adapter is set
		 * or refreshed.
		 */
		private void setListView(List<Entity_msg> entity_msgs) {
			makeHeader(entity_msgs);
			makeListItems();
		}

		private void makeHeader(final List<Entity_msg> entity_msgs) {
			makeFriendsRequestLayout(entity_msgs);
		}

		/**
		 * Creates the adapter once, with an empty list, so the list view has an adapter to show
		 * the header; later calls only notify it.
		 */
		private void makeListItems() {
			if (adapter == null) {
				adapter = new FriendsRequestAdapter(activity, new ArrayList<Entity_msg>());
				listView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}

		/**
		 * Switches segment: the new value goes into listType before loading, so the cache query,
		 * the server request and the stale-reply check all use it. Any exception here is
		 * swallowed.
		 */
		@Override
		public void onSegmentViewClick(int whichView) {
			try {
				boolean nextFlag = AndroidMethod.isNetworkConnected(activity);

				AndroidMethod.stop(listView);
				listType = whichView;
				if (nextFlag) {
					getDataFromDb(whichView);
					getFriendsRequestArray();
				} else {
					getDataFromDb(whichView);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Reads the cached rows whose type text equals the segment and converts each into an
		 * Entity_msg for drawing. An empty result still redraws, so the empty-state header
		 * appears, for example right after switching to a segment that has no cache yet.
		 */
		private void getDataFromDb(final int whichView) {
			tempList = new ArrayList<Entity_msg>();

            if (tempList.size() > 0)
                tempList.clear();

            QueryBuilder<FriendsListInfo, Integer> queryBuilder1 = friendsInfoDao.queryBuilder();
			try {
				// Segments are stored as text by initData, so the number is turned into text
				// before the comparison.
				queryBuilder1.where().eq("type", whichView+"");
				infos = queryBuilder1.query();
                if (infos != null && infos.size() > 0) {
                    for (int i = 0; i < infos.size(); i++) {
                        Entity_msg msg = new Entity_msg();
                        msg.appname = infos.get(i).getAppname();
                        msg.bubbleText = infos.get(i).getBubbleText();
                        msg.contentHtml = infos.get(i).getContentHtml();
                        msg.docId = infos.get(i).getDocId();
                        msg.docToken = infos.get(i).getDocToken();
                        msg.icon = infos.get(i).getIcon();
                        msg.lastChatMessage = infos.get(i).getLastChatMessage();
                        msg.lastChatTime = infos.get(i).getLastChatTime();
                        msg.senderid = infos.get(i).getSenderid();
                        msg.userName = infos.get(i).getUserName();
                        msg.workerid = infos.get(i).getWorkerid();
                        msg.chatId = infos.get(i).getChatId();
                        msg.requsetStatus = infos.get(i).getRequsetStatus();

                        tempList.add(msg);
                    }
                }
                // Runs even with no rows, so the previous segment's rows are always replaced on
                // screen.
                setListView(tempList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
