/*
 * Displays friend requests of list type 0 in a pull-to-refresh list, backed by a local ORMLite
 * table of FriendsListInfo rows tagged with that type. Creating the view copies session and REST
 * fields from the hosting FriendsRequestActivityNew, sets up the list, then loads data. Cached
 * rows are always shown first, and when the network is up a request for up to 10 "from_user" items
 * follows. A reply that is accepted deletes this type's cached rows, shows the reply's entries and
 * writes them back to the table. answerFriendRequest posts an answer for one entry and removes its
 * local row; on success it also drops the entry from the shown list, and on failure it reloads
 * from the server. The static infos, friend, friends and friendsInfoDao are shared by every
 * instance of this class.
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
import com.garrania.friendsrequest.adapter.FriendRequestAdapter;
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

public class FriendRequestFragment extends MyFragment {
    /**
     * Set in setRest from getActivity(); the cast means the host must be a
     * FriendsRequestActivityNew, or a ClassCastException is thrown.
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
     * Used both as the value of the type column in the cache and to pick the request type; 0 maps
     * to "from_user" in getFriendsRequestArray.
     */
    private int listType = 0;
    private FriendRequestAdapter adapter;
    private PullToRefreshSwipeMenuListView listView;
    /**
     * The list most recently handed to the adapter; answerFriendRequest removes answered entries
     * from it.
     */
    private List<FriendRequestListResult.Entity_msg> list;
    private List<FriendRequestListResult.Entity_msg> tempList;
    private boolean is_net;
    /**
     * Scratch result of the latest query, overwritten by several methods; being static, it is also
     * shared with any other instance.
     */
    public static List<FriendsListInfo> infos;
    public static FriendsListInfo friend;
    /**
     * Collects rows built by initData until updateTable stores them; it is cleared right after, so
     * the next reply does not insert them again.
     */
    public static List<FriendsListInfo> friends = new ArrayList<>();
    /**
     * Fetched again on every getdata call; every query and write in this class goes through it.
     */
    public static Dao<FriendsListInfo, Integer> friendsInfoDao;

    public FriendRequestFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setRest must fill activity and restService before they are used, and
        // initView must set listView before getdata, because getDataFromDb calls makeListItems,
        // which sets the adapter on it.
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
     * Set by pull-to-refresh so that makeListItems knows to stop the refresh header once data is
     * shown.
     */
    private boolean isRefresh = false;
    private void initView(View rootView) {
        listView = (PullToRefreshSwipeMenuListView) rootView.findViewById(R.id.listview);
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);// 下拉刷新
        // Only pull-down refresh is enabled, so onLoadMore stays empty.
        listView.setPullLoadEnable(false);// 上拉刷新

        listView.setXListViewListener(new PullToRefreshSwipeMenuListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // isRefresh is used up by the first makeListItems call, which is the cache load,
                // so the header stops about 200 ms after the cached rows show, not after the
                // server reply.
                isRefresh = true;
                getdata();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getdata() {
        try {
            // The DAO is looked up on every load; if this throws, the earlier static value is
            // kept.
            friendsInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao2();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        is_net = AndroidMethod.isNetworkConnected(activity);
        // Both branches show cached rows at once; when online, the server reply later replaces
        // them.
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
                // Copies each cached FriendsListInfo field by field into an Entity_msg, so the
                // adapter gets the same type as a server reply.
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
            // The rebuild is forced even when no rows matched, so an empty cache gives an empty
            // list with a fresh adapter.
            makeListItems(tempList, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns every entry of the reply into a FriendsListInfo tagged with this list type and appends
     * it to the static friends list, which this method does not clear.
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
            // Counts rows of every type, not only this list's, to choose between a bulk insert and
            // checking each row.
            int chatforumInfos_size = friendsInfoDao.queryForAll().size();
            if (chatforumInfos_size == 0) {
                // When the table is empty, every entry is created with no duplicate check.
                for (FriendsListInfo friend : friends) {
                    friendsInfoDao.create(friend);
                }
            } else {
                // Otherwise an entry is inserted only if no row of any type already has the same
                // docId.
                compareToUpdateOrInsertDb(friends);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    private void compareToUpdateOrInsertDb(List<FriendsListInfo> friends) {
        try {
            for (FriendsListInfo friend : friends) {
                // The lookup also overwrites the static infos.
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

    /**
     * Returns the rows whose docId equals the given entry's, handing them back through the shared
     * infos field.
     */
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
        // listType 0 gives "from_user" and 1 gives "to_user"; any other value leaves type unset.
        if (listType == 0)
            request.type = "from_user";
        if (listType == 1)
            request.type = "to_user";

        // The limit is sent as a string and only one page is asked for, since load-more is off.
        request.itemsLimit = "10";

        System.out.println("发出Rest请求");
        restService.friendRequestList(sessionId, request, new Callback<FriendRequestListResult>() {
            @Override
            public void success(FriendRequestListResult result, Response response) {
                // A reply is accepted if it reports success or carries an empty list; e.g.
                // isSuccess false with other.list empty still clears the cached rows and shows an
                // empty list.
                if (result != null && (result.isSuccess || (result.other != null && result.other.list.size() == 0))) {
                    try {
                        // Deletes this type's cached rows before the new entries are stored, so
                        // rows the server no longer returns disappear.
                        QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
                        Where where = queryBuilder.where();
                        where.eq("type", listType);
                        infos = queryBuilder.query();
                        friendsInfoDao.delete(infos);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // The reply's own entries are shown directly; the database copy is written
                    // afterwards.
                    makeListItems(result.other.list, true);
                    initData(result);
                    updateTable(friends);
                    // Clearing after the write stops the static friends list from carrying entries
                    // into the next reply.
                    friends.clear();
                }
            }

            // On a network or HTTP error the list from the cache load stays on screen as it is.
            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * 好友申请处理
     */
    public void answerFriendRequest(final FriendRequestListResult.Entity_msg entity, String type) {
        // The entry is identified to the server by its docId, and type is passed through
        // unchanged; request is final so both callbacks can read its docId.
        final AnswerFriendRequest request = new AnswerFriendRequest();
        request.docId = entity.docId;
        request.type = type;
        restService.answerFriendRequest(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                try {
                    // Set on any server reply, whatever its isSuccess value; the failure callback
                    // sets it to false.
                    CommonField.isGotFlag = true;//获取成功
                    if (result.isSuccess) {

                        try {
                            QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
                            Where where = queryBuilder.where();
                            where.eq("docId", request.docId);
                            infos = queryBuilder.query();
                            friendsInfoDao.delete(infos);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Asks another screen to recount pending requests; any exception here,
                            // including one from a null field, is caught so the steps after it
                            // still run.
                            CommonField.chatNewFrangment.getFriendRequestsGetCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (CommonField.contactListActivity != null) {
                            CommonField.contactListActivity.reloadBuddyList();
                        }
                        // Removes the entry from this.list and refreshes without forcing, so the
                        // current adapter is kept and only notified.
                        list.remove(entity);
                        makeListItems(list, false);
                    } else {
                        try {
                            // When the answer is refused, the server's message is shown and both
                            // the table and the list stay as they were.
                            Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the local row is still deleted, and the list is then fetched again
                // from the server.
                CommonField.isGotFlag = false;//获取失败
                try {
                    QueryBuilder<FriendsListInfo, Integer> queryBuilder = friendsInfoDao.queryBuilder();
                    Where where = queryBuilder.where();
                    where.eq("docId", request.docId);
                    infos = queryBuilder.query();
                    friendsInfoDao.delete(infos);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                getFriendsRequestArray();
            }
        });
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; in this class only message
     * 102 is ever sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 101 stops the load-more footer; nothing in this class posts it.
                case 101:
                    listView.stopLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
                case 102:
                    // 102 is posted by makeListItems 200 ms after a refresh to close the pull-down
                    // header.
                    listView.stopRefresh();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * If no adapter exists yet, or is_force is true, the given list becomes this.list and a new
     * adapter is built and set; if is_force is false, the current adapter is only notified.
     */
    private void makeListItems(List<FriendRequestListResult.Entity_msg> list, boolean is_force) {
        if (adapter == null || is_force) {
            this.list = list;
            adapter = new FriendRequestAdapter(activity, this.list, this);
            listView.setAdapter(adapter);
        }
        if (isRefresh) {
            isRefresh = false;
            handler.sendEmptyMessageDelayed(102, 200);
        }
        adapter.notifyDataSetChanged();
    }
}
