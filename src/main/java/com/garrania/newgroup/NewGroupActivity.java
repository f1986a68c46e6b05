/*
 * Shows the user's group chats in a list, first from rows cached in a local ORMLite table and then
 * from the server. onCreate binds the adapter to the shared `list` field before it loads the
 * cache, so later changes to that list only need notifyDataSetChanged. initData then fetches the
 * groups through Retrofit. On success, updateTable writes every group whose docId is not yet
 * stored, and the list is replaced by the server result. This class only ever inserts rows; it
 * never updates or deletes them.
 */
package com.garrania.newgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.UserInfo;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.UsersGroupResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * app group chat list
 */
public class NewGroupActivity extends BaseYSJActivity {

    ListView listview_newgroup;
    private WPService restService;
    private NewGroupAdapter adapter;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    /**
     * DAO for the cached UserInfo table. It stays null if getStudentDao3 throws.
     */
    private Dao<UserInfo, Integer> chatGroupListInfo;
    private WaitDialog waitDialog;
    /**
     * Scratch result shared by onCreate, compareToUpdateOrInsertDb and searchDataByChatForumInfo;
     * each of them overwrites it.
     */
    private List<UserInfo> infos;
    private QueryBuilder builder;
    /**
     * The same instance is handed to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<UserInfo> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            chatGroupListInfo = DataBaseHelper.getDatabaseHelper(this).getStudentDao3();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        waitDialog=new WaitDialog(this);
        setContentView(R.layout.newgroup_listview);
        initService();
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(actionBarListener);

        listview_newgroup=(ListView)findViewById(R.id.listview_newgroup);
        listview_newgroup.setDividerHeight(0);
        // The adapter is attached while the list is still empty; the cached rows added next appear
        // as soon as the view is first laid out.
        adapter=new NewGroupAdapter(this,list);
        listview_newgroup.setAdapter(adapter);

        try {
            infos = chatGroupListInfo.queryForAll();
            // Cached groups are shown at once, so the screen has content while the network request
            // is running.
            if (infos.size() > 0) {
                list.addAll(infos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        initData();
    }

    private void initService() {
        session = new SessionManager(getApplicationContext());
        // The server base URL comes from the saved session's "Domain" and falls back to the
        // app-wide default when no domain was stored.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");
        // Retrofit 1 delivers the callbacks below on the Android main thread, which is why they
        // can touch views and show toasts directly.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    public void initData() {
        // Both callbacks stop this dialog, whether the request fails or returns.
        waitDialog.startProgressDialog(getString(R.string.loading_now));
        restService.getUsersGroupChatList(sessionId, new Callback<UsersGroupResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(getApplicationContext(), getString(R.string.Failed), Toast.LENGTH_LONG).show();
                waitDialog.stopProgressDialog();
            }
            @Override
            public void success(UsersGroupResponse usersGroupResponse, Response arg1) {
                if (usersGroupResponse.isSuccess()) {

                    // The cached items are cleared so that the server result replaces them instead
                    // of being appended. For example, 3 cached groups plus 5 from the server show
                    // 5 rows, not 8.
                    if (list != null && list.size() > 0) {
                        list.clear();
                    }
                    // The database is written before the list is refreshed, so the next launch
                    // shows this same set.
                    updateTable(usersGroupResponse.getTotalList());
                    list.addAll(usersGroupResponse.getTotalList());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.Failed), Toast.LENGTH_LONG).show();
                }
                waitDialog.stopProgressDialog();
            }
        });
    }

    private void updateTable(List<UserInfo> totalList) {
        try {
            // An empty table takes the bulk path with no per-row lookups; otherwise each item is
            // checked by docId first.
            int size = chatGroupListInfo.queryForAll().size();
            if (size==0){
                for (UserInfo userInfo : totalList) {
                    chatGroupListInfo.create(userInfo);
                }
            }else {
                compareToUpdateOrInsertDb(totalList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compare the database and update the table. If it exists, it will not be inserted, and if it doesn't exist, it will be inserted
     */
    private void compareToUpdateOrInsertDb(List<UserInfo> totalList) {
        try {
            // Each item is inserted only if no stored row has its docId, so a group that is
            // already cached keeps its old values. Within one non-empty batch, a second item with
            // the same docId finds the first one that was just inserted and is skipped.
            for (UserInfo userInfo : totalList) {
                infos = searchDataByChatForumInfo(userInfo);
                if (infos == null || infos.size() <= 0) {
                    chatGroupListInfo.create(userInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up stored entries with the same docId.
     */
    private List<UserInfo> searchDataByChatForumInfo(UserInfo userInfo) {
        try {
            builder = chatGroupListInfo.queryBuilder();
            // "docId" is the column name in the UserInfo table and must match it exactly.
            builder.where().eq("docId",userInfo.getDocId());
            infos = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Only the back area in the action bar uses this listener; tapping it closes the screen.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_back) {
                NewGroupActivity.this.finish();
            }
        }
    };
}
