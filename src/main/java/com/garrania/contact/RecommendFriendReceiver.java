/*
 * Keeps a locally stored list of recommended friends in step with the server. On a broadcast it
 * reads the domain, session id and user id from SessionManager, builds a Retrofit client for that
 * domain, and loads the user's stored RecommendFriend rows through an ORMLite DAO. When the action
 * is UPDATE_RECOMMENDFRIENDLIST and the device is online, a new thread sends the phone contacts in
 * CommonField.mobileContactDetails to getRecommendFriend. The success callback then merges the
 * returned users into the table. The DAO, the loaded rows and the server result are fields shared
 * by onReceive, the callback and the save helpers, so onReceive must fill them before the thread
 * starts.
 */
package com.garrania.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.ContactListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.RecommendFriendResponse;
import com.garrania.entity.UsersByContactsRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendFriendReceiver extends BroadcastReceiver
{
    /**
     * The action string ends with CommonField.scopeid, so only broadcasts built with the same
     * scopeid value pass the check in onReceive.
     */
    public static final String UPDATE_RECOMMENDFRIENDLIST = "com.donerecommendfriend." + CommonField.scopeid;
    private Context context;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private WPService restService;
    RestAdapter restAdapter;
    private String loginId;
    /**
     * Server users from the last successful response, read by the callback and by doneResult.
     */
    List<RecommendFriendResponse.UserItem> result;
    private Intent intent;
    private Dao<RecommendFriend, Integer> stuDao;
    /**
     * Rows stored for loginId. They are loaded in onReceive before the request starts and act as
     * the local side of the merge.
     */
    List<RecommendFriend> students;

    @Override
    public void onReceive(Context arg0, Intent arg1)
    {
        context = arg0;
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        sessionId = user.get("SessionId");
        loginId = user.get("IdUser");

        // Without a domain no client is built and restService stays null; the check before
        // starting the thread keeps initData from running in that case.
        if (endpoint != null)
        {
            restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                    .build();
            restService = restAdapter.create(WPService.class);
        }

        // Second copy of the user id, which saveSingleDb writes as the owner of each new row.
        login_id = session.getUserDetails().get("IdUser");

        // The DAO and stored rows are loaded here on the calling thread, so the callback compares
        // the server list with the table as it was when the broadcast arrived.
        try
        {
            stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao21();
            students = queryListViewItem();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        if (arg1.getAction().equals(UPDATE_RECOMMENDFRIENDLIST))
        {
            // Offline or domain-less broadcasts end here and leave the table untouched.
            if(!AndroidMethod.isNetworkConnected(context) || endpoint == null) return;

            // The request is built and sent from a new thread rather than from onReceive itself.
            new Thread(doneDb).start();
        }
    }
    Runnable	doneDb = new Runnable() {
        @Override
        public void run()
        {
            initData();
        }
    };
    /**
     * Selects rows whose login_id column equals loginId. If the query throws, the students field
     * is left as it was and that value is returned.
     */
    protected List<RecommendFriend> queryListViewItem()
    {

        try
        {
            students = stuDao.queryForEq("login_id", loginId);
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        return students;
    }

    protected void initData()
    {
        // setDate fills the request with phone contacts; when CommonField.mobileContactDetails is
        // null, the request goes out with no contacts set.
        UsersByContactsRequest usersByContactsRequest=new UsersByContactsRequest();
        setDate(usersByContactsRequest);
        restService.getRecommendFriend(sessionId,usersByContactsRequest,
                new Callback<RecommendFriendResponse>()
                {
                    @Override
                    public void success(RecommendFriendResponse response, Response response1)
                    {
                        RecommendFriendReceiver.this.result = response.getItems();
                        // Nothing changes when the response has no item list or the local rows
                        // could not be loaded.
                        if(RecommendFriendReceiver.this.result==null||students==null){
                            return;
                        }
                        // Equal counts take the diff path, and any other count replaces the whole
                        // table. For example, local a,b,c against server a,b,d (both 3) inserts d
                        // and deletes c, while server a,b (2 against 3) deletes all three rows and
                        // inserts a and b.
                        if (RecommendFriendReceiver.this.result.size() == students.size())
                        {
                            List<String> serverIds = new ArrayList<>();
                            for (RecommendFriendResponse.UserItem userItem : result)
                            {
                                serverIds.add(userItem.getId_user());
                            }

                            List<String> localIds = new ArrayList<>();
                            for (RecommendFriend recommendFriend : students)
                            {
                                localIds.add(recommendFriend.getId_user());
                            }

                            // Server users whose id is not stored yet are inserted one at a time;
                            // a failed insert is logged and the loop goes on.
                            for (RecommendFriendResponse.UserItem userItem : result)
                            {
                                if (!localIds.contains(userItem.getId_user()))
                                {
                                    try
                                    {
                                        saveSingleDb(userItem);
                                    } catch (SQLException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            // 删除数据
                            for (RecommendFriend recommendFriend : students)
                            {
                                // Stored rows whose id no longer appears in the response are
                                // removed, so no stored id is left that the server dropped.
                                if (!serverIds.contains(recommendFriend.getId_user()))
                                {
                                    try
                                    {
                                        stuDao.delete(recommendFriend);
                                    } catch (SQLException e1)
                                    {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                       } else {
                            try
                            {
                                // Deletes every row loaded for this user in one call. An empty
                                // response list leaves the table empty, because doneResult runs
                                // only when items exist.
                                stuDao.delete(students);
                            } catch (SQLException e)
                            {
                                e.printStackTrace();
                            }
                            if (result != null
                                    && result.size() > 0)
                                doneResult();
                        }

                   }

                    // A failed request leaves the stored rows as they were.
                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Inserts every item of result. The try wraps the whole loop, so the first SQLException stops
     * it and later items are not saved.
     */
    protected void doneResult()
    {
        try
        {
            for (RecommendFriendResponse.UserItem userItem : result)
            {
                saveSingleDb(userItem);
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }

    }
    private String login_id;
    /**
     * Builds one RecommendFriend from a server item, owned by login_id, and inserts it. A
     * non-empty profilePic gets size parameters appended, so "pic?id=7" becomes
     * "pic?id=7&height=120&width=120"; null or empty values are stored unchanged.
     */
    private void saveSingleDb(RecommendFriendResponse.UserItem userItem) throws SQLException{
        RecommendFriend recommendFriend=new RecommendFriend();
        String profilePic=userItem.getProfilePic();
        String headurl=profilePic;
         if (headurl!=null&&!headurl.equals("")) {
            headurl +="&height="+120+"&width="+120;
        } else {
            headurl = profilePic;
        }
        String  userId=userItem.getId_user();
        String name=userItem.getUsername();
        recommendFriend.setHeadurl(headurl);
        recommendFriend.setId_user(userId);
        recommendFriend.setName(name);
        recommendFriend.setLogin_id(login_id);
        stuDao.create(recommendFriend);
    }

    /**
     * Turns each phone contact, in list order, into a MobileContact with a trimmed contact_id, the
     * name, an empty e-mail list and a one-entry number list, then sets the whole list on the
     * request.
     */
    private void setDate(UsersByContactsRequest usersByContactsRequest)
    {
        if(CommonField.mobileContactDetails==null) return;
        ContactListInfo contactListInfo;
        List<UsersByContactsRequest.MobileContact> mobileContacts = new ArrayList<UsersByContactsRequest.MobileContact>();

        for (int i = 0; i < CommonField.mobileContactDetails.size(); i++)
        {
            UsersByContactsRequest.MobileContact mobileContact = new UsersByContactsRequest.MobileContact();
            contactListInfo = CommonField.mobileContactDetails.get(i);
            mobileContact.setContact_id(contactListInfo.getContact_id().trim());
            mobileContact.setPersonalemails(new ArrayList<String>());
            mobileContact.setName(contactListInfo.getName());
            List<String> mobileNos = new ArrayList<String>();
            mobileNos.add(contactListInfo.getNumber());
            mobileContact.setMobilenums(mobileNos);

            mobileContacts.add(mobileContact);
        }

        usersByContactsRequest.setContacts(mobileContacts);
    }
}
