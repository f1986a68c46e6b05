/*
 * Lets the user pick where to forward content handed in through the host activity's intent, then
 * confirms the pick and sends it through Retrofit REST calls. The tab comes from
 * fragment_position, which must be set before onCreateView: 0 recent chats, 1 groups, 2 a tree of
 * companies, groups and contacts, 3 customer-service chats. Each list is loaded from an ORMLite
 * table or the server, and a parallel snapshot lets the search box filter and restore it. Picking
 * a row fills shared target fields (user_name, icon, docId_wp, id_user, appid). showDialog and
 * clickSure read those fields and choose text, article, repost or file upload.
 */
package com.garrania;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.picasso.Picasso;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.TaskListActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.UserInfo;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PinyinUtils;
import com.garrania.common.UploadPicToService;
import com.garrania.common.WaitDialog;
import com.garrania.contact.bean.AddPrivateChatRequest;
import com.garrania.contact.bean.AddPrivateChatResponse;
import com.garrania.contact.bean.ContactsFromChatGroupResponse;
import com.garrania.contact.bean.ContactsFromChatGroupResponse1;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.contact.bean.UserCorpStaffRequest;
import com.garrania.contact.bean.UserCorpStaffResponse1;
import com.garrania.contact.next.ContactNew;
import com.garrania.contact.next.ContactNewGroup;
import com.garrania.contact.next.ContactNewGroupMember;
import com.garrania.contact.util;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.entity.ShareObject;
import com.garrania.entity.UsersByContactsNewResponse;
import com.garrania.entity.UsersByContactsRequest;
import com.garrania.entity.UsersGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.garrania.systemnews.view.SExpandableListView;
import com.garrania.ui.adapter.ForwardingAdapter;
import com.garrania.ui.adapter.ForwardingContactAdapter;
import com.garrania.ui.adapter.ForwardingGroupAdapter;
import com.garrania.uploadfile.MyData;
import com.garrania.uploadfile.ShareFile2Task;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 转发列表
 */
public class ForwardingFragment extends Fragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        SExpandableListView.OnRefreshListener, DoneListener {
    /**
     * Root view of the host activity, set in initView. showPromptDialog uses it as the anchor for
     * its popup window.
     */
    private View rootView;
    private LinearLayout loginLayout;
    private Activity activity;

    private Button forward_customer;
    private SendEntity sendEntity;
    /**
     * DAO for the recent-chat table. Only queryListViewItem assigns it, so the recent-tab refresh
     * depends on that method having run first.
     */
    private Dao<ChatNewListInfo, Integer> stuDao;
    /**
     * DAO for the group table. It is assigned in queryGroupListViewItem and used again by
     * initDataGroup and the group-tab refresh.
     */
    private Dao<UserInfo, Integer> groupDao;
    /**
     * DAO for the contact table. readContactNewFromDB, checkContactNew or
     * getDocIdByUseridFromContact create it lazily, whichever runs first.
     */
    private Dao<ContactNew, Integer> contactDao;
    /**
     * Both strings are read once in onCreateView, so the async callbacks can use them without
     * another resource lookup.
     */
    private String str_forward_success, str_forward_fail;

    private SessionManager session;
    /**
     * Passed as the first argument of every REST call. It comes from the stored session in
     * initService.
     */
    private String sessionId;
    private String login_userid;
    private ImageView iv_progress;

    /**
     * Chooses the tab that toListViewSetValue builds. The owner has to set it before the view is
     * created, because onCreateView reads it only once.
     */
    public int fragment_position;
    private TextView tv;
    private boolean isNet;
    private ChatListener chatListener;

    /**
     * The initial value is always replaced by fragment_position in toListViewSetValue. After that
     * it selects the branch in beginningForwarding, editTextChanged and the pull-to-refresh
     * listener.
     */
    private int FORWARDING_TO = 1;//转至何处，0表示最近，1表示群组,2表示联系人,3表示客服消息
    private String editChangeWord;
    private ForwardingAdapter myadapter, customeradapter;
    private ForwardingGroupAdapter groupAdapter;
    private ForwardingContactAdapter contactAdapter;

    /**
     * Each tab has a live list and a ...Temp snapshot. The adapter shows the live list, and search
     * rewrites it. The snapshot keeps the full set so that an empty query can copy it back.
     */
    private List<ChatNewListInfo> rectentContactList, rectentContactListTemp = new ArrayList<>();
    private List<UserInfo> groupList, groupListTemp = new ArrayList<>();
    private List<ContactNew> contactList, contactListTemp = new ArrayList<>();
    private List<ChatNewListInfo> customerList, customerListTemp = new ArrayList<>();
    /**
     * Maps id_user to the locally stored ContactNew. readContactNewFromDB builds it, and
     * checkContactNew uses it to choose between inserting a row and updating it.
     */
    private HashMap<String, ContactNew> localTempItems;
    private EditText et_search;
    private PullToRefreshSwipeMenuListView lv_forwarding;
    private WPService restService;

    private String endpoint;
    private PopupWindow popuWindow;
    private WaitDialog waitDialog;

    private Button recent_contact, group, contact;


    private String from;
    /**
     * Static, so every instance in the process shares these values. id is the forum note id, and
     * clickSure and gonggaoForward read it. text_font is the article URL sent by
     * fromWebUrlToChatPage.
     */
    public static String id, text_font;
    private String pic, text, desc, title, content, htmlTittle, htmlContext, htmlImageUrl;
    /**
     * Single file path taken from the "pic" extra. handleSendMultipleImages and Thread_initData
     * may overwrite it, and progressSendFile and doSomething fall back to it when paths is empty.
     */
    String path = "";
    private String img;
    private String the_flag;
    /**
     * Static list of checked forum items from the "list_checked" extra. When it is non-empty,
     * clickSure's listener branch flushes the chat instead of sending anything itself.
     */
    public static ArrayList<ChatForumInfo> chatForumInfo_list;//单个转发
    public static String base64string;
    private Bitmap bitmap;

    /**
     * Static doc id of the chosen target chat. It is set when a row is picked. When the row has
     * none, it may be filled later by an asynchronous getDocIdByUserid callback.
     */
    public static String docId_wp;
    /**
     * Target descriptors filled by beginningForwarding or onChildClick. The confirmation dialog
     * and the ChatActivity intents read them later.
     */
    String user_name = "", icon = "", id_user = "", appid = "";
    String prefix = "";

    //*****逻辑群组*****
    private SExpandableListView listView;
    /**
     * Flat group rows of the contact tree. setDataList orders them as companies, then logical
     * groups, then sorted contacts. A row's index here is the key into items_child.
     */
    private ArrayList<Object> items_father;//存放话题或通讯录或公司
    /**
     * Static children keyed by group index in items_father. Group members are filled in
     * setDataList, and company staff is filled only after getUserCorpStaff returns.
     */
    public static HashMap<Integer, ArrayList<ContactNewGroupMember>> items_child = new HashMap<>();//存放话题或公司或逻辑群组下的人员
    /**
     * Copy of items_child restored when the search box is cleared. setDataList and
     * getUserCorpStaff write to both maps together.
     */
    public static HashMap<Integer, ArrayList<ContactNewGroupMember>> items_child_temp = new HashMap<>();//存放话题或公司或逻辑群组下的人员-----临时
    private ForwardingContactListAdpter contactListAdpter;

    private ArrayList<UserCorpResponse.Corp> company_items;
    private ArrayList<ContactNewGroup> group_items;
    private ArrayList<Object> contact_items;
    /**
     * Index of the company or group the user last clicked, or -1 after a refresh. A staff response
     * expands its row only if this still equals that row's index.
     */
    public int click_position;
    private int position;
    /**
     * Ids of company staff requests still in flight. getUserCorpStaff skips an id that is already
     * here, so repeated taps do not send duplicate requests.
     */
    private ArrayList<String> ids;
    /**
     * Becomes "fx" when the intent brought a non-empty "membersImages" list. It switches the
     * dialog title, selects doSomething in clickSure and gates Thread_initData.
     */
    private String fx = "";
    private ArrayList<Uri> uris;
    private String action = "";
    private String type = "";
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Upload tasks started by progressSendFile. onDestroyView and the cancel button in the
     * progress dialog cancel them.
     */
    private ArrayList<ShareFile2Task> tasks = new ArrayList<>();
    private String time_stamp;
    /**
     * Snapshot of items_father taken by addToTemporary. LookforContact searches it, and an empty
     * query copies it back.
     */
    private ArrayList<Object> items_father_temporary;

    public ForwardingFragment() {
        items_father_temporary = new ArrayList<>();
        ids = new ArrayList<>();
        click_position = -1;
        fx = "";
    }

    /**
     * Cancels every upload task still running before the view goes away, then drops the task list
     * and the queued file paths.
     */
    @Override
    public void onDestroyView() {
        for (ShareFile2Task task : tasks) {
            if (!task.isCancelled())
                task.cancel(true);
        }
        tasks.clear();

        if (paths != null && paths.size() > 0) {
            paths.clear();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached here, and every later method and callback uses this reference.
        View view = inflater.inflate(R.layout.fragment_forwarding, container, false);
        activity = getActivity();
        str_forward_success = activity.getString(R.string.Forward_success);
        str_forward_fail = activity.getString(R.string.forward_fail);

        // Order matters. initView creates the lists, list views and wait dialog. initService
        // builds restService, which the loaders need. getIntentValue reads the payload.
        // toListViewSetValue then loads the chosen tab.
        initView(view);
        initService();
        getIntentValue();
        toListViewSetValue();

        return view;
    }

    /**
     * Copies fragment_position into FORWARDING_TO, hides both list views, then shows and fills the
     * one the tab uses. Tabs 0, 1 and 3 use the flat pull-to-refresh list, and tab 2 uses the
     * expandable tree.
     */
    private void toListViewSetValue() {
        FORWARDING_TO = fragment_position;
        hiddenTwoListview();

        if (fragment_position == 0) {
            lv_forwarding.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.recent_chat));

            // If the local table is empty, queryListViewItem starts a server fetch and returns an
            // empty list. That fetch's callback notifies myadapter and retakes the snapshot, so
            // the adapter has to be created on the next lines first.
            rectentContactList = queryListViewItem();
            rectentContactListTemp = queryListViewItemTemp();

            myadapter = new ForwardingAdapter(activity, rectentContactList, "1");
            lv_forwarding.setAdapter(myadapter);
        } else if (fragment_position == 1) {
            lv_forwarding.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.Group));

            groupList = queryGroupListViewItem();
            groupListTemp = queryGroupListViewItemTemp();
            groupAdapter = new ForwardingGroupAdapter(activity, groupList);
            lv_forwarding.setAdapter(groupAdapter);
        } else if (fragment_position == 2) {
            getContactPerson();
        } else if (fragment_position == 3) {
            lv_forwarding.setVisibility(View.VISIBLE);
            tv.setText(getString(R.string.customer_service));

            // A null flag makes the callback create the customer adapter, because none exists yet
            // on first load.
            initCustomerData(null);
        }
    }

    /**
     * Sets the adapter over the shared items_father and items_child and fills it from the database
     * first, so contacts show even offline. Snapshotting right away lets search work on those
     * rows. Online, three requests follow, and each response rebuilds the tree through
     * setDataList.
     */
    private void getContactPerson() {
        listView.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.Contacts));

        contactListAdpter = new ForwardingContactListAdpter(activity, listView,
                items_father, items_child);
        listView.setAdapter(contactListAdpter);

        //-----------------------------------------------------------------------------
        readContactNewFromDB();

        addToTemporary();

        if (CollectUtil.isNetworkConnected(activity)) {
            getUserCorp();
            getContactsFromChatGroup();
            getContact();
        } else {
            Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends an empty contacts list and takes back the server's contact list. A non-empty
     * successful reply is turned into ContactNew rows and synced into the table, then replaces
     * contact_items sorted by initial. The tree is then rebuilt and re-snapshotted.
     * onRefreshComplete runs on every outcome so the pull spinner always stops.
     */
    private void getContact() {
        UsersByContactsRequest usersByContactsRequest = new UsersByContactsRequest();
        List<String> contacts = new ArrayList<>();
        usersByContactsRequest.setContacts(contacts);
        restService.getContactNewV2(sessionId, usersByContactsRequest,
                new Callback<UsersByContactsNewResponse>() {
                    @Override
                    public void success(UsersByContactsNewResponse usersByContactsResponse, retrofit.client.Response response7) {
                        if (usersByContactsResponse.isSuccess() && usersByContactsResponse.getItems() != null && usersByContactsResponse.getItems().size() > 0) {
                            ArrayList<ContactNew> chatnewLists = getContactNewList(usersByContactsResponse.getItems());
                            checkContactNew(chatnewLists);
                            contact_items.clear();
                            contact_items.addAll(getFormat(chatnewLists));

                            setDataList();
                            addToTemporary();
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * Upserts the server contacts into the local table inside one transaction. New ids are
     * inserted and added to localTempItems. Known ids are updated only when their content differs.
     */
    private void checkContactNew(List<ContactNew> chatnewLists) {
        AndroidDatabaseConnection connection = null;
        Savepoint savePoint = null;
        try {
            connection = new AndroidDatabaseConnection(
                    DataBaseHelper.getDatabaseHelper(activity).getWritableDatabase(), true);
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao20();
            }

            // Autocommit is turned off so that all inserts and updates land in one commit. On any
            // exception the open transaction is rolled back and neither commit runs.
            contactDao.setAutoCommit(connection, false);

            savePoint = connection.setSavePoint("update");

            //写入到库中，不存在则添加，存在且有变化则update
            for (ContactNew chatnewList : chatnewLists) {
                // Skips any entry whose id equals the id_user field, which holds the user id of
                // the currently chosen target.
                String id_long = chatnewList.getId_user();
                if (id_user.equals(id_long))
                continue;
                ContactNew contactNew = localTempItems.get(id_long);
                if (contactNew == null) {
                    contactDao.create(chatnewList);
                    localTempItems.put(id_long, chatnewList);
                } else {
                    // Detects changes by comparing toString output, so only fields that
                    // ContactNew.toString includes can trigger an update.
                    String serverText = chatnewList.toString();
                    String localText = contactNew.toString();
                    if (!serverText.equals(localText)) {
                        // Copies the local primary key onto the server object, so the update
                        // overwrites the existing row instead of missing it.
                        chatnewList.id = contactNew.id;
                        contactDao.update(chatnewList);
                    }
                }
            }
            // The savepoint is committed first, then the DAO-level commit finishes the
            // transaction. On any exception both are rolled back instead.
            connection.commit(savePoint);
            contactDao.commit(connection);
        } catch (Exception e) {
            Log.e("checkContactNew", "contact sync failed", e);
            if (connection != null && contactDao != null) {
                try {
                    if (savePoint != null)
                        connection.rollback(savePoint);
                    contactDao.rollBack(connection);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps each server item onto a new ContactNew. For multi-valued fields such as indexes, ids,
     * emails and mobile numbers, only the first element is kept. A null or empty status message or
     * profile picture becomes "". Chat fields are set only when present and non-empty.
     */
    private ArrayList<ContactNew> getContactNewList(List<UsersByContactsNewResponse.ContactMsgNew> items) {//ChatNewEntity
        ArrayList<ContactNew> chatnewLists = new ArrayList<>();
        for (UsersByContactsNewResponse.ContactMsgNew item : items) {
            ContactNew chatnewList = new ContactNew();
            chatnewList.setId_user(item.getId_user());
            chatnewList.setUsername(item.getUsername());
            chatnewList.setSurname(item.getSurname());
            chatnewList.setFirstname(item.getFirstname());
            chatnewList.setPublishedname(item.getPublishedname());
            chatnewList.setMobilenum(item.getMobilenum());
            chatnewList.setSelfdesc(item.getSelfdesc());
            String statusmessage = item.getStatusmessage();
            if (statusmessage != null && statusmessage.length() > 0)
                chatnewList.setStatusmessage(statusmessage);
            else
                chatnewList.setStatusmessage("");

            chatnewList.setLivinglocname(item.getLivinglocname());
            chatnewList.setPersonalemail(item.getPersonalemail());

            chatnewList.setDob(item.getDob());
            chatnewList.setGender(item.getGender());

            List<String> contact_indexes = item.getContact_indexes();
            if (contact_indexes != null && contact_indexes.size() > 0)
                chatnewList.setContact_indexes(contact_indexes.get(0));

            List<String> contact_ids = item.getContact_ids();
            if (contact_ids != null && contact_ids.size() > 0)
                chatnewList.setContact_ids(contact_ids.get(0));

            // The boolean is stored as the string "1" or "0".
            boolean friend = item.isFriend();
            if (friend == true) {
                chatnewList.setIsFriend("1");
            } else if (friend == false) {
                chatnewList.setIsFriend("0");
            }

            chatnewList.setYour_contact_id(item.getYour_contact_id());
            chatnewList.setYour_name(item.getYour_name());

            chatnewList.setDocid(item.getDocId());

            List<String> your_personalemails = item.getYour_personalemails();
            if (your_personalemails != null && your_personalemails.size() > 0)
                chatnewList.setYour_personalemails(your_personalemails.get(0));

            List<String> your_mobilenums = item.getYour_mobilenums();
            if (your_mobilenums != null && your_mobilenums.size() > 0) {
                chatnewList.setYour_mobilenums(your_mobilenums.get(0));
            }

            UsersByContactsNewResponse.ChatMsg chat = item.getChat();
            if (chat != null) {
                String last_enterdate = chat.getLast_enterdate();
                if (last_enterdate != null && last_enterdate.length() > 0)
                    chatnewList.setLast_enterdate(last_enterdate);
                String last_crmk = chat.getLast_crmk();
                if (last_crmk != null && last_crmk.length() > 0)
                    chatnewList.setLast_crmk(last_crmk);
                String last_forumnoteid = chat.getLast_forumnoteid();
                if (last_forumnoteid != null && last_forumnoteid.length() > 0)
                    chatnewList.setLast_forumnoteid(last_forumnoteid);
            }

            String profilePic = item.getProfilePic();
            if (profilePic != null && profilePic.length() > 0)
                chatnewList.setProfilePic(item.getProfilePic() + "&height=120&width=120");//将头像固定大小
            else
                chatnewList.setProfilePic("");

            chatnewLists.add(chatnewList);
        }
        return chatnewLists;
    }

    /**
     * Fetches the user's companies. A successful non-empty reply replaces company_items and
     * rebuilds the tree, while an unsuccessful reply shows the server message. Either way the
     * adapter is notified. A transport failure is only logged.
     */
    private void getUserCorp() {
        UserCorpStaffRequest datas = new UserCorpStaffRequest();
        restService.getUserCorp(sessionId, datas, new Callback<UserCorpResponse>() {
            @Override
            public void success(UserCorpResponse u, retrofit.client.Response response) {
                if (u.isSuccess && u.items != null) {
                    if (u.items.size() > 0) {
                        company_items.clear();
                        company_items.addAll(u.items);

                        setDataList();
                    }
                } else {
                    Toast.makeText(activity, u.message + "", Toast.LENGTH_SHORT).show();
                }
                contactListAdpter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("msg", "---failure---");
            }
        });
    }

    //将公司和逻辑群组和手机通讯录放到视图中
    private void setDataList() {
        // Rebuilds the tree from scratch, so company staff loaded earlier is dropped and is
        // fetched again on the next expand. Every group row is collapsed and marked closed, which
        // keeps isOpen in step with the widget.
        items_father.clear();
        items_child.clear();
        items_child_temp.clear();

        if (company_items.size() > 0) {
            items_father.addAll(company_items);
            for (UserCorpResponse.Corp con : company_items) {
                con.isOpen = false;
                // indexOf uses equals, so the index found is the row's position in the freshly
                // rebuilt items_father.
                int index = items_father.indexOf(con);
                if (index != -1) {
                    listView.collapseGroup(index);
                }
            }
        }

        if (group_items.size() > 0) {
            items_father.addAll(group_items);

            for (int i = 0; i < group_items.size(); i++) {
                ContactNewGroup con = group_items.get(i);
                int index = items_father.indexOf(con);
                con.isOpen = false;
                if (index != -1) {
                    listView.collapseGroup(index);

                    // Logical groups carry their members already, so their children are stored
                    // right away. Company rows get children only after getUserCorpStaff returns.
                    items_child.put(index, con.list);
                    items_child_temp.put(index, con.list);
                }
            }
        }

        if (contact_items != null && contact_items.size() > 0) {
            items_father.addAll(contact_items);
        }
        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * Loads every stored contact, puts them sorted into contact_items, appends them to
     * items_father and indexes them by id_user. If the query throws, the map stays empty, and
     * checkContactNew then treats every server contact as new.
     */
    private void readContactNewFromDB() {
        //---------1：先拿到本地的读到内存中
        localTempItems = new HashMap<>();
        try {
            if (contactDao == null) {
                contactDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao20();
            }
            List<ContactNew> friendsList = contactDao.queryForAll();
            if (friendsList != null || friendsList.size() > 0) {
                contact_items.clear();
                contact_items.addAll(getFormat(friendsList));
                // Appends rather than replaces. In both callers, getContactPerson and onRefresh,
                // items_father starts out empty or has just been cleared.
                items_father.addAll(contact_items);
                for (ContactNew friend : friendsList) {
                    String userid = friend.getId_user();
                    localTempItems.put(userid, friend);
                }
            }
        } catch (Exception e2) {
        }
        contactListAdpter.notifyDataSetChanged();
    }

    /**
     * Buckets contacts by the first pinyin head letter of their display name, which is your_name,
     * or publishedname when that is blank. The buckets are sorted by key and joined. Order inside
     * a bucket follows the input. For example, heads "b", "a", "b" produce the "a" contact first,
     * then the two "b" contacts in input order.
     */
    private ArrayList<Object> getFormat(List<ContactNew> chatnewList) {
        Map<String, ArrayList<ContactNew>> bookMap = new HashMap<>();
        ArrayList<Object> temps = new ArrayList<>();
        for (ContactNew entity : chatnewList) {
            String name = entity.getYour_name();

            if (name == null || name.trim().length() == 0) {
                // Concatenating with "" turns a null publishedname into the text "null", so the
                // head lookup always gets a string.
                name = entity.getPublishedname() + "";
            }

            String head = util.getPinYinHeadChar(name).charAt(0) + "";
            ArrayList<ContactNew> mapList = bookMap.get(head);
            if (mapList == null) {
                mapList = new ArrayList<>();
            }

            mapList.add(entity);
            bookMap.put(head, mapList);
        }

        Object[] heads = bookMap.keySet().toArray();
        List head_list = Arrays.asList(heads);
        Collections.sort(head_list);
        for (Object head : head_list) {
            ArrayList<ContactNew> mapList = bookMap.get(head);
            if (mapList != null && mapList.size() > 0) {
                temps.addAll(mapList);
            }
        }
        return temps;
    }

    /**
     * Both list views are hidden first, so the tab branch only has to reveal the one it fills.
     */
    private void hiddenTwoListview() {
        lv_forwarding.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Loads up to 50 recent customer-service chats, sorted newest first. With a null flag, the
     * result becomes customerList and a fresh adapter is created. Otherwise it refills the
     * existing list and notifies the existing adapter. Handler message 1 stops the pull spinner
     * 500 ms later on both success and failure.
     */
    private void initCustomerData(final String flag) {
        ChatListNewRequest chatListRequest = new ChatListNewRequest();
        chatListRequest.setDocIds(new String[]{});
        chatListRequest.setListType("lastChatDocs");
        chatListRequest.setItemsLimit("50");
        chatListRequest.setSearch_type("customer_chat");

        restService.getChatNewListV5(sessionId, chatListRequest, new Callback<ChatListNewResponse>() {
            @Override
            public void success(ChatListNewResponse chatListResponse, Response response) {
                handler.sendEmptyMessageDelayed(1, 500);
                if (chatListResponse.isSuccess()) {
                    if (customerList != null)
                        customerList.clear();

                    List<ChatNewListInfo> list = chatListResponse.getOther().getList();
                    Collections.sort(list, comparator);

                    if (flag == null) {
                        customerList = list;
                        customeradapter = new ForwardingAdapter(activity, customerList, "2");
                        lv_forwarding.setAdapter(customeradapter);
                    } else {
                        customerList.addAll(list);
                        customeradapter.notifyDataSetChanged();
                    }

                    // The snapshot is retaken after every load, so clearing the search restores
                    // the latest server list.
                    customerListTemp = queryCustomerViewItemTemp();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    /**
     * Arguments are compared in reverse order, so a later lastChatTime sorts first.
     */
    Comparator<ChatNewListInfo> comparator = new Comparator<ChatNewListInfo>() {
        public int compare(ChatNewListInfo chat1, ChatNewListInfo chat) {
            return chat.getLastChatTime().compareTo(chat1.getLastChatTime());
        }
    };

    /**
     * Copies the forwarded payload from the host activity's intent extras into fields and statics.
     * paths is replaced by the "membersImages" extra, which may leave it null. A non-empty list
     * switches fx to "fx". The action and MIME type are kept alongside.
     */
    private Intent getIntentValue() {
        Intent intent = activity.getIntent();
        the_flag = intent.getStringExtra("the_flag");
        text_font = intent.getStringExtra("text_font");          // 获取html的内容
        htmlTittle = intent.getStringExtra("htmlTittle");
        htmlContext = intent.getStringExtra("htmlContext");
        htmlImageUrl = intent.getStringExtra("htmlImageUrl");
        from = intent.getStringExtra("from");
        id = intent.getStringExtra("id");
        path = intent.getStringExtra("pic");
        text = intent.getStringExtra("text");
        desc = intent.getStringExtra("desc");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        chatForumInfo_list = (ArrayList<ChatForumInfo>) intent.getSerializableExtra("list_checked");//单个转发
        paths = (ArrayList<String>) intent.getSerializableExtra("membersImages");//多个image转发

        if (paths != null && paths.size() > 0) {
            fx = "fx";
        }
        //***********************************************
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        action = intent.getAction();
        type = intent.getType();// 获取传递过来的intent的type

        return intent;
    }

    /**
     * Resolves the endpoint from the session's "Domain" entry, falling back to
     * CommonField.endpoint. It also reads the session and user ids and builds the Retrofit service
     * with logging off. The chat listener comes from the static CommonField.chatListener.
     */
    private void initService() {
        session = new SessionManager(activity);

        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }

        sessionId = session.getUserDetails().get("SessionId");
        login_userid = session.getUserDetails().get("IdUser");

        RestAdapter mAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = mAdapter.create(WPService.class);

        chatListener = CommonField.chatListener;
    }

    private void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        if (imageUris != null && imageUris.size() > 0) {
            String[] proj = {MediaStore.Images.Media.DATA};
            for (Uri uri : imageUris) {
                if (uri == null)
                    continue;

                Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                } else {
                    path = uri.toString();
                    path = path.substring(path.indexOf("file://") + 7);
                }

                paths.add(path + "");
            }
        }

    }

    /**
     * Fills the target fields from the row at position in the current tab and inflates a fresh
     * dialog layout each time. Groups always get appid "1" and contacts "2", while recent and
     * customer rows keep their own. Any target whose appid is "138" skips the confirmation dialog
     * and opens TaskListActivity with the whole payload instead.
     */
    protected void beginningForwarding(int position) {
        loginLayout = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.zhuanfa_msg_dialog, null);

        switch (FORWARDING_TO) {
            case 0:
                user_name = rectentContactList.get(position).getSubject();
                icon = rectentContactList.get(position).getIcon();
                docId_wp = rectentContactList.get(position).getDocId();
                id_user = rectentContactList.get(position).getId_user();
                appid = rectentContactList.get(position).getAppid();

                break;
            case 1:

                user_name = groupList.get(position).getPublishedname();
                icon = groupList.get(position).getIcon();
                docId_wp = groupList.get(position).getDocId();
                id_user = groupList.get(position).getId_user();
                appid = "1";
                break;
            case 2:
                // In the tree, position indexes items_father directly, and only ContactNew rows
                // are handled here.
                Object message_father = items_father.get(position);
                if (message_father instanceof ContactNew) {
                    ContactNew cont = (ContactNew) message_father;
                    user_name = AndroidMethod.getRmkNameFromObj(cont, false);
                    icon = cont.getProfilePic();

                    docId_wp = cont.getDocid();
                    // The doc id is fetched asynchronously and the dialog still opens at once. If
                    // the user confirms before the callback fills docId_wp, the positive button
                    // shows the network prompt instead of sending.
                    if (docId_wp == null && AndroidMethod.isNetworkOk(activity)) {
                        getDocIdByUseridFromContact(cont);
                    }
                    id_user = cont.getId_user();
                    appid = "2";
                }
                break;
            case 3:
                user_name = customerList.get(position).getContentHtml();
                icon = customerList.get(position).getApp_icon();
                docId_wp = customerList.get(position).getDocId();
                id_user = customerList.get(position).getId_user();
                appid = customerList.get(position).getAppid();
                break;
            default:
                break;
        }

        if (!"138".equals(appid)) {
            showDialog();
        } else {
            Intent _intent = new Intent(activity, TaskListActivity.class);
            _intent.putExtra("fromPage", "forwarding");
            if (text_font != null && text_font.length() > 0) {
                _intent.putExtra("text_font", text_font);          // html的内容
            }
            if (htmlTittle != null && htmlTittle.length() > 0)
                _intent.putExtra("htmlTittle", htmlTittle);
            if (htmlContext != null && htmlContext.length() > 0)
                _intent.putExtra("htmlContext", htmlContext);
            if (htmlImageUrl != null && htmlImageUrl.length() > 0)
                _intent.putExtra("htmlImageUrl", htmlImageUrl);

            if (id != null && id.length() > 0) {
                _intent.putExtra("id", id);
            }
            if (path != null && path.length() > 0) {
                _intent.putExtra("path", path);
            }
            if (text != null && text.length() > 0) {
                _intent.putExtra("text", text);
            }
            if (desc != null && desc.length() > 0) {
                _intent.putExtra("desc", desc);
            }
            // the_flag is always passed, even when it is null. The other extras are added only
            // when non-empty.
            _intent.putExtra("the_flag", the_flag);
            // Each putExtras call merges its bundle into the intent's extras, so both list_checked
            // and membersImages can travel together.
            if (chatForumInfo_list != null && chatForumInfo_list.size() > 0) {
                Bundle bundle = new Bundle();/* 存放一个Bundle对象 */
                bundle.putSerializable("list_checked",
                        chatForumInfo_list);
                _intent.putExtras(bundle);
            }

            if (paths != null && paths.size() > 0) {
                Bundle bundle = new Bundle();/* 存放一个Bundle对象 */
                bundle.putSerializable("membersImages",
                        paths);
                _intent.putExtras(bundle);
            }
            activity.startActivity(_intent);
        }
    }

    /**
     * Asks the server for the chat doc id of a user and stores it in docId_wp for the pending
     * send. Nothing is written to the database.
     */
    private void getDocIdByUserid(final String userid) {
        AddPrivateChatRequest addPrivateChatRequest = new AddPrivateChatRequest();
        addPrivateChatRequest.setUserid(userid);
        restService.getDocIdByUserid(sessionId, addPrivateChatRequest, new retrofit.Callback<AddPrivateChatResponse>() {
            @Override
            public void success(AddPrivateChatResponse addPrivateChatResponse, retrofit.client.Response arg1) {
                if (addPrivateChatResponse.isSuccess()) {//成功
                    docId_wp = addPrivateChatResponse.getFormdocid();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same lookup as getDocIdByUserid, but the doc id is also saved onto the contact row, so later
     * picks of this contact need no request.
     */
    private void getDocIdByUseridFromContact(final ContactNew contactNew) {
        AddPrivateChatRequest addPrivateChatRequest = new AddPrivateChatRequest();
        addPrivateChatRequest.setUserid(contactNew.getId_user());
        restService.getDocIdByUserid(sessionId, addPrivateChatRequest, new retrofit.Callback<AddPrivateChatResponse>() {
            @Override
            public void success(AddPrivateChatResponse addPrivateChatResponse, retrofit.client.Response arg1) {
                if (addPrivateChatResponse.isSuccess()) {//成功
                    docId_wp = addPrivateChatResponse.getFormdocid();
                    contactNew.setDocid(docId_wp);
                    try {
                        contactDao.update(contactNew);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the confirmation dialog from the loginLayout its caller has just inflated, with
     * avatar or placeholder and name. The title depends on fx. On confirm, it checks the network.
     * On the contact tab it also needs a resolved docId_wp before calling clickSure, and otherwise
     * shows the network prompt.
     */
    private void showDialog() {
        // 获取ID来显示头像和名字
        TextView zhuanfa_name = (TextView) loginLayout.findViewById(R.id.zhuanfa_name);
        zhuanfa_name.setText(user_name);
        ImageView zhuanfa_headicon = (ImageView) loginLayout.findViewById(R.id.zhuanfa_headicon);
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(activity).load(icon).placeholder(R.drawable.contact_picture_placeholder).error(R.drawable.contact_picture_placeholder).into(zhuanfa_headicon);
        } else
            zhuanfa_headicon.setImageResource(R.drawable.contact_picture_placeholder);

        AlertDialog.Builder login_dialog = new AlertDialog.Builder(activity);
        String title = "";
        if (fx.equals("fx")) {
            title = getString(R.string.sure_to_share_with);
        } else {
            title = getString(R.string.sure_to_send_to);
        }

        login_dialog.setTitle(title).setView(loginLayout)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        isNet = AndroidMethod.isNetworkConnected(activity);
                        if (isNet) {
                            if (FORWARDING_TO == 2 && docId_wp == null) {
                                showPromptDialog(getString(R.string.Try_Later_Network));
                            } else {
                                clickSure();
                            }
                        } else {
                            showPromptDialog(getString(R.string.Try_Later_Network));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if ("fx".equals(fx)) {
                        }
                    }
                })
                .show();
    }

    /**
     * Shows a popup with one message and an OK area. Tapping OK goes through onClick with
     * layout_ok and dismisses it. popuWindow is replaced on every call, so only the latest popup
     * can be dismissed that way.
     */
    private void showPromptDialog(String msg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.email_prompt_dialog, null);

        LinearLayout iamgeLayout = view.findViewById(R.id.image_layout);
        iamgeLayout.setVisibility(View.GONE);

        TextView tv = view.findViewById(R.id.group_menu1_passfile);
        tv.setText(msg);

        TextView cancel = view.findViewById(R.id.cancel_text);
        cancel.setText(getString(R.string.know_ok));

        LinearLayout ok_layout = view.findViewById(R.id.layout_ok);
        ok_layout.setOnClickListener(this);

        popuWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        AndroidMethod.showDialog(rootView, activity, popuWindow);
    }

    private void clickSure() {
        if (from != null && from.equals("WeiYingGouFragment")) {
            boolean isOk = AndroidMethod.isNetworkConnected(activity);
            if (isOk) {
                waitDialog.startProgressDialog(getString(R.string.loading_now));
                if (this.htmlImageUrl != null && this.htmlImageUrl.startsWith("file:///")) {//本地图片先上传

                    Bean bean = new Bean(htmlImageUrl, null, false);
                    UploadFileTask uploadFileTask = new UploadFileTask(sessionId, "", bean, null);
                    uploadFileTask.doneListener = this;
                    uploadFileTask.execute();
                } else {
                    fromWebUrlToChatPage(docId_wp);
                }
            } else {
                Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
            }
        } else if (chatListener != null && fx.equals("")) {
            if ((chatForumInfo_list == null || chatForumInfo_list.size() <= 0) && (id == null || id.length() <= 0)) {
                if (text != null && text.length() > 0) {
                    doText();
                } else {
                    progressSendFile();
                }
            } else {
                chatListener.flushChat();

                activity.finish();
            }
        } else {
            if (from != null && from.equals("QuickToDoActivity")) {
                if (text != null && text.trim().length() > 0) {
                    doText();
                }
                if (paths != null && paths.size() > 0) {
                    if (fx.equals("fx"))
                        doSomething();
                    else
                        progressSendFile();
                }
            } else {
                if (fx.equals("fx"))
                    doSomething();
                else
                    progressSendFile();
            }
        }
    }

    /**
     * Posts the text as one chat comment to docId_wp, using the current time in milliseconds as
     * the client note id. On success it opens ChatActivity for the target and finishes the host. A
     * failure does nothing.
     */
    private void doText() {
        AddCommentOneRequest request = new AddCommentOneRequest();
        request.setCrmk(text);
        request.setC_forumnoteid("" + System.currentTimeMillis());
        restService.addCommentOneV3(sessionId, docId_wp, request, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                if (commentResponse.getIsSuccess()) {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("to", docId_wp);
                    intent.putExtra("actionbar_name", user_name);
                    intent.putExtra("appid", appid);

                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Reposts the note named by id into the target chat behind the wait dialog. One specific
     * server message triggers logout. Success opens the chat and finishes the host. Any other
     * reply or a transport failure shows the forward-failed prompt.
     */
    private void gonggaoForward() {
        waitDialog.startProgressDialog(getString(R.string.Processing));
        AddCommentRepostRequest request = new AddCommentRepostRequest();
        request.setDocId(docId_wp);
        request.setForumnoteid(id);
        restService.addCommentRepostV2(sessionId, request, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                if (commentResponse != null) {
                    if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                        AndroidMethod.logoutByCast(activity);
                        waitDialog.stopProgressDialog();
                    } else if (commentResponse.getIsSuccess()) {//成功
                        waitDialog.stopProgressDialog();

                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("to", docId_wp);
                        intent.putExtra("actionbar_name", user_name);
                        intent.putExtra("appid", appid);

                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        waitDialog.stopProgressDialog();
                        showPromptDialog(str_forward_fail);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                showPromptDialog(str_forward_fail);
            }
        });
    }

    /**
     * Falls back to the single path when paths is empty, then compresses every non-GIF image to
     * JPEG within 1920x1080 at quality 100 on the io scheduler. GIFs and failed compressions keep
     * their original path. When the collected count reaches paths.size(), paths is replaced and
     * message 4 starts the upload. Example: a.gif and b.jpg yield a right away, then b's result
     * triggers the send.
     */
    private void doSomething() {
        if (paths.size() == 0 && path != null) {
            paths.add(path);
        }

        if (paths.size() > 0) {
            waitDialog.startProgressDialog(getString(R.string.Processing));
            Thread thread = new Thread() {
                @Override
                public void run() {
                    final ArrayList<String> strs = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        String suffix = AndroidMethod.getFilePrefix(paths.get(i));
                        if (suffix != null) {
                            if (suffix.equals("gif")) {//gif不压缩了
                                strs.add(paths.get(i));
                                // This check also covers a list made only of GIFs, where no
                                // compression callback would ever complete the batch.
                                if (strs.size() == paths.size()) {
                                    waitDialog.stopProgressDialog();
                                    paths.clear();
                                    paths.addAll(strs);
                                    strs.clear();
                                    handler.sendEmptyMessage(4);
                                }
                            } else {
                                final int m = i;
                                new Compressor(activity)
                                        .setMaxWidth(1920)
                                        .setMaxHeight(1080)
                                        .setQuality(100)
                                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                        .compressToFileAsFlowable(new File(paths.get(i)))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<File>() {
                                            @Override
                                            public void accept(File file) throws Exception {
                                                // Results are added in completion order, so the
                                                // rebuilt paths list may not keep the input order.
                                                strs.add(file.getAbsolutePath());

                                                if (strs.size() == paths.size()) {
                                                    waitDialog.stopProgressDialog();
                                                    paths.clear();
                                                    paths.addAll(strs);
                                                    strs.clear();
                                                    handler.sendEmptyMessage(4);
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                strs.add(paths.get(m));
                                                if (strs.size() == paths.size()) {
                                                    waitDialog.stopProgressDialog();
                                                    paths.clear();
                                                    paths.addAll(strs);
                                                    strs.clear();
                                                    handler.sendEmptyMessage(4);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            };
            thread.run();
        }
    }

    /**
     * Runs on the thread that created the fragment. Message 1 stops the flat list's pull refresh.
     * Message 2 shows the read-failure tip, which finishes the host when dismissed. Message 3
     * shows the size-limit tip and still starts the upload. Message 4 starts the upload after
     * compression.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lv_forwarding.stopRefresh();
                    break;
                case 2:
                    showTipDialog(activity, getString(R.string.external_file_fail));
                    break;
                case 3:
                    showTipDialog(activity, getString(R.string.external_file_sizelimit));
                    progressSendFile();
                    break;
                case 4:
                    progressSendFile();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Prepares the static MyData and result intent that every ShareFile2Task reads, so they must
     * be set before any task starts. Then it shows a non-dismissable progress dialog and runs one
     * task per path, each given the total count and its index.
     */
    private void progressSendFile() {
        View view = View.inflate(activity, R.layout.layout_share_file_progress, null);
        TextView tv_pregress = (TextView) view.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        ShareFile2Task.myData = new MyData();
        ShareFile2Task.myData.sessionId = sessionId;
        ShareFile2Task.myData.docId = docId_wp;
        ShareFile2Task.myData.tv_pregress = tv_pregress;
        ShareFile2Task.myData.progressBar = progressBar;
        if (desc != null && desc.length() > 0) {
            ShareFile2Task.myData.desc = desc;
        }

        ShareFile2Task.intent = new Intent(activity, ChatActivity.class);
        ShareFile2Task.intent.putExtra("flag", "1");
        ShareFile2Task.intent.putExtra("to", docId_wp);
        ShareFile2Task.intent.putExtra("userid", id_user);
        ShareFile2Task.intent.putExtra("actionbar_name", user_name);
        ShareFile2Task.intent.putExtra("appid", appid);

        // With no list, the single path is sent alone and capped at 50 MB, which is 1024*1024*50 =
        // 52,428,800 bytes. A larger file shows a toast and returns before any dialog or task
        // exists.
        if (paths == null || paths.size() == 0) {
            paths = new ArrayList<>();
            paths.add(path);
            File file = new File(path);
            try {
                long size = AndroidMethod.getFileSize(file);
                if (size > 1024 * 1024 * 50) {
                    Toast.makeText(activity, getString(R.string.external_file_sizelimit), Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cancel link stops every running task and empties the list. It does not dismiss the
        // dialog itself.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ShareFile2Task task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        });

        AlertDialog dialog1 = builder.setView(view).create();
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();
        // The dialog is handed to ShareFile2Task statically, so the running tasks can reach it.
        ShareFile2Task.setDialog(dialog1);

        for (int i = 0; i < paths.size(); i++) {
            String path1 = paths.get(i);

            ShareFile2Task task = new ShareFile2Task(activity, path1, paths.size(), i);
            tasks.add(task);
            task.execute();
        }
    }

    /**
     * Shows a progress dialog and, when pic is set, uploads that picture to the current target
     * through UploadPicToService, using a timestamp as the client note id.
     */
    private void sendPicToService() {
        View view = View.inflate(activity, R.layout.layout_share_file_progress, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dialog1 = builder.setView(view).create();
        dialog1.setCanceledOnTouchOutside(false);
        dialog1.show();

        if (this.pic != null && this.pic.length() > 0) {
            UploadPicToService uploadPicToService = new UploadPicToService(activity, pic, "",
                    "" + System.currentTimeMillis(), sessionId, docId_wp, user_name, appid, view);
            uploadPicToService.setDialog(dialog1);
            uploadPicToService.execute();
        }
    }

    /**
     * A child row is a member under a company or logical group, and it becomes the target with
     * appid "2". When the member has no doc id, it is requested online, or a toast warns when
     * offline. Either way the confirmation dialog opens.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        loginLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.zhuanfa_msg_dialog, null);

        ContactNewGroupMember contactNew = items_child.get(groupPosition).get(childPosition);
        user_name = AndroidMethod.getRmkNameFromObj(contactNew, false);

        icon = contactNew.profilePic;
        docId_wp = contactNew.docId;
        id_user = contactNew.id_user;
        if (docId_wp == null) {
            if (AndroidMethod.isNetworkOk(activity)) {
                getDocIdByUserid(id_user);
            } else {
                Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        }

        appid = "2";
        showDialog();
        return false;
    }

    /**
     * Returning true consumes the click, so the list does not toggle. That happens while company
     * staff is being fetched, for empty groups, and for contact rows, which forward at once. A
     * company that already has children, or a non-empty group, flips isOpen and returns false, so
     * the widget expands or collapses the row itself.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        Object message = items_father.get(groupPosition);
        //点击的是公司，展开公司通讯录
        if (message instanceof UserCorpResponse.Corp) {
            click_position = groupPosition;
            if (items_child.get(groupPosition) == null) {
                if (!CollectUtil.isNetworkConnected(activity)) {
                    Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                    return true;
                }
                getUserCorpStaff((UserCorpResponse.Corp) message, groupPosition);
                return true;
            } else {
                ((UserCorpResponse.Corp) message).isOpen = !((UserCorpResponse.Corp) message).isOpen;
            }
        } else if (message instanceof ContactsFromChatGroupResponse.CorpGroup) {
            click_position = groupPosition;
            ContactsFromChatGroupResponse.CorpGroup group = (ContactsFromChatGroupResponse.CorpGroup) message;
            if (group.list == null || group.list.size() == 0) {
                return true;
            }
            group.isOpen = !group.isOpen;

        } else if (message instanceof ContactNew) {
            beginningForwarding(groupPosition);
            return true;
        }
        return false;
    }

    /**
     * Pull refresh of the tree. Offline, it only toasts and stops the spinner after 400 ms.
     * Online, it clears the rows, children, companies, pending staff ids and contact index, then
     * reloads from the database and fires the three server requests again.
     */
    @Override
    public void onRefresh() {
        if (!CollectUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(1, 400);
            return;
        }

        click_position = -1;
        items_father.clear();
        items_child.clear();
        company_items.clear();
        ids.clear();
        localTempItems.clear();

        readContactNewFromDB();
        getUserCorp();
        getContactsFromChatGroup();
        getContact();
    }

    private void getContactsFromChatGroup() {
        // Loads the logical groups with their members. Every success callback clears items_child.
        // A non-empty corp_list replaces group_items, then the tree is rebuilt and re-snapshotted.
        // A failure changes nothing.
        restService.getContactsFromChatGroup1(sessionId,
                new UserCorpStaffRequest(),
                new Callback<ContactsFromChatGroupResponse1>() {
                    @Override
                    public void success(ContactsFromChatGroupResponse1 chatGroupResponse, retrofit.client.Response response) {
                        items_child.clear();
                        if (chatGroupResponse.isSuccess) {
                            if (chatGroupResponse.corp_list != null && chatGroupResponse.corp_list.size() > 0) {
                                group_items.clear();
                                group_items.addAll(chatGroupResponse.corp_list);
                                setDataList();

                                addToTemporary();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * @param items        公司
     * @param groupPostion 公司的position
     */
    public void getUserCorpStaff(final UserCorpResponse.Corp items,
                                 final int groupPostion) {
        // Fetches the staff of one company, keyed by project_id, or by stores_id when project_id
        // is blank. A company with neither, or with a request already in flight, is skipped. The
        // reply is stored under groupPostion and expanded only if click_position still points
        // there. For example, tapping A at 0 then B at 1 stores A's staff but leaves A closed.
        UserCorpStaffRequest req = new UserCorpStaffRequest();

        String id = null;
        if (items.project_id != null && items.project_id.trim().length() > 0) {
            id = items.project_id;
            req.project_id = items.project_id;
        } else if (items.stores_id != null && items.stores_id.trim().length() > 0) {
            id = items.stores_id;
            req.stores_id = items.stores_id;
        }

        if (id != null && id.trim().length() != 0) {
            if (ids.contains(id)) {
                return;
            }
            waitDialog.startProgressDialog(getString(R.string.loading));
            ids.add(id);

            final String projectid = id;
            restService.getUserCorpStaffV2(sessionId, req,
                    new Callback<UserCorpStaffResponse1>() {

                        @Override
                        public void success(
                                UserCorpStaffResponse1 u,
                                retrofit.client.Response response) {
                            if (u != null && u.isSuccess) {
                                items_child.put(groupPostion, u.items);
                                items_child_temp.put(groupPostion, u.items);

                                if (click_position == groupPostion) {
                                    items.isOpen = true;
                                    listView.expandGroup(click_position);
                                }
                            }

                            // The id is released on both success and failure, so a later tap can
                            // request the same company again.
                            ids.remove(projectid);
                            waitDialog.stopProgressDialog();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ids.remove(projectid);
                            waitDialog.stopProgressDialog();
                        }
                    });

        }
    }

    private List<ContactNew> queryContactListViewItemTemp() {
        // Appends every entry of contactList to contactListTemp and returns that same list.
        for (int i = 0; i < contactList.size(); i++) {
            contactListTemp.add(contactList.get(i));
        }
        return contactListTemp;
    }

    private List<ChatNewListInfo> queryCustomerViewItemTemp() {
        // The snapshot helpers clear and refill the existing Temp list and return it. The caller's
        // assignment therefore points the field back at the same object.
        customerListTemp.clear();
        if (customerList != null && customerList.size() > 0)
            for (int i = 0; i < customerList.size(); i++) {
                customerListTemp.add(customerList.get(i));
            }
        return customerListTemp;
    }

    private List<UserInfo> queryGroupListViewItemTemp() {
        groupListTemp.clear();
        for (int i = 0; i < groupList.size(); i++) {
            groupListTemp.add(groupList.get(i));
        }
        return groupListTemp;
    }

    private List<ChatNewListInfo> queryListViewItemTemp() {
        rectentContactListTemp.clear();
        for (int i = 0; i < rectentContactList.size(); i++) {
            rectentContactListTemp.add(rectentContactList.get(i));
        }
        return rectentContactListTemp;
    }

    /**
     * Runs after every edit of the search box with the trimmed text. An empty query copies the
     * tab's snapshot back into its live list, and for the tree it also restores the children. Any
     * other text filters the live list. The tab's adapter is notified either way.
     */
    protected void editTextChanged() {
        editChangeWord = et_search.getText().toString().trim();
        switch (FORWARDING_TO) {
            case 0:
                if (editChangeWord == null || editChangeWord.length() == 0) {
                    rectentContactList.clear();
                    for (int i = 0; i < rectentContactListTemp.size(); i++) {
                        rectentContactList.add(rectentContactListTemp.get(i));
                    }
                } else {
                    LookforRectentContact(editChangeWord);
                }
                myadapter.notifyDataSetChanged();
                break;

            case 1:
                if (editChangeWord == null || editChangeWord.length() == 0) {
                    groupList.clear();
                    for (int i = 0; i < groupListTemp.size(); i++) {
                        groupList.add(groupListTemp.get(i));
                    }
                } else {
                    LookforGroup(editChangeWord);
                }
                groupAdapter.notifyDataSetChanged();
                break;

            case 2:
                if (editChangeWord == null || editChangeWord.length() == 0) {
                    items_father.clear();
                    items_child.clear();

                    for (int i = 0; i < items_father_temporary.size(); i++) {
                        items_father.add(items_father_temporary.get(i));
                    }
                    items_child.putAll(items_child_temp);
                } else {
                    LookforContact(editChangeWord);
                }
                contactListAdpter.notifyDataSetChanged();
                break;

            case 3:
                // The customer list and adapter exist only after the first server reply, so typing
                // earlier is ignored on this tab.
                if (customerList == null || customeradapter == null) {
                    break;
                }
                if (editChangeWord == null || editChangeWord.length() == 0) {
                    customerList.clear();
                    for (int i = 0; i < customerListTemp.size(); i++) {
                        customerList.add(customerListTemp.get(i));
                    }
                } else {
                    LookforCustomer(editChangeWord);
                }
                customeradapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    //-----------------------将从网址上获取的内容先存起来(联系人、逻辑群组、公司通讯录)

    private void addToTemporary() {
        // Copies the current tree rows into the snapshot that contact search reads. It is called
        // after each rebuild so a search sees the newest rows.
        items_father_temporary.clear();
        if (items_father != null && items_father.size() > 0) {
            for (Object item : items_father) {
                items_father_temporary.add(item);
            }
        }
    }

    //-----------------------------
    private void LookforContact(String s) {
        // Keeps only contact rows whose display name contains the query, case-insensitive, either
        // directly or through its pinyin first letters. Companies, groups and all children are
        // dropped while a query is active. Each name computed here is written into the shared
        // user_name field until the next pick sets it.
        items_father.clear();
        items_child.clear();

        for (int i = 0; i < items_father_temporary.size(); i++) {
            Object message = items_father_temporary.get(i);
            if (message instanceof ContactNew) {
                ContactNew user = (ContactNew) message;
                user_name = AndroidMethod.getRmkNameFromObj(user, false);

                if (user_name.toLowerCase().contains(s.toLowerCase())
                        || PinyinUtils.converterToFirstSpell(user_name).toLowerCase().contains(s.toLowerCase())) {
                    items_father.add(message);
                }
            }
        }
    }

    /**
     * Matches group names the same way as contacts. Groups without a published name are skipped.
     */
    private void LookforGroup(String s) {
        groupList.clear();
        for (int i = 0; i < groupListTemp.size(); i++) {
            String groupName = groupListTemp.get(i).getPublishedname();
            if (groupName == null)
                continue;

            if (groupName.toLowerCase().contains(s.toLowerCase()) || PinyinUtils.converterToFirstSpell(groupName).toLowerCase().contains(s.toLowerCase())) {
                groupList.add(groupListTemp.get(i));
            }
        }
    }

    /**
     * Filters recent chats by subject, either directly or through pinyin first letters, both
     * compared in lowercase.
     */
    private void LookforRectentContact(String s) {
        rectentContactList.clear();

        for (int i = 0; i < rectentContactListTemp.size(); i++) {
            String subject = rectentContactListTemp.get(i).getSubject();
            if (subject.toLowerCase().contains(s.toLowerCase()) || PinyinUtils.converterToFirstSpell(subject).toLowerCase().contains(s.toLowerCase())) {
                rectentContactList.add(rectentContactListTemp.get(i));
            }
        }
    }

    /**
     * The raw content is matched case-sensitively against the query as typed, while its full
     * pinyin spelling is matched against the lowercased query. For example, a content whose pinyin
     * reads "kefu" matches the query "Kef".
     */
    private void LookforCustomer(String s) {
        customerList.clear();

        for (int i = 0; i < customerListTemp.size(); i++) {
            ChatNewListInfo info = customerListTemp.get(i);
            String conten = info.getContentHtml();
            String pinyin = getPingYin(conten).toLowerCase();
            if (conten.contains(s) || pinyin.contains(s.toLowerCase())) {
                customerList.add(info);
            }
        }
    }

    //----------------------------------------------------------------------------------
    private List<UserInfo> queryGroupListViewItem() {
        // Reads all stored groups. When the table is empty, initDataGroup fetches them from the
        // server, and the empty list is returned for now.
        try {
            groupDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao3();
            groupList = groupDao.queryForAll();

            if (groupList.size() <= 0) {
                initDataGroup(null);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupList;
    }

    private void initDataGroup(final String action) {
        // Replaces groupList with the server's groups and inserts each into the local table. A
        // failed insert is printed and the next group is still added. The action argument is not
        // read.
        restService.getUsersGroupChatList(sessionId, new Callback<UsersGroupResponse>() {
            @Override
            public void success(UsersGroupResponse usersGroupResponse, retrofit.client.Response response) {
                handler.sendEmptyMessageDelayed(1, 500);
                if (usersGroupResponse.isSuccess()) {
                    groupList.clear();
                    List<UserInfo> users = usersGroupResponse.getTotalList();

                    for (UserInfo userInfo : users) {
                        try {
                            groupList.add(userInfo);
                            groupDao.create(userInfo);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // The response arrives after the adapter is created, so the first load needs
                    // the notify and a new snapshot as much as a refresh does.
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                        groupListTemp = queryGroupListViewItemTemp();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.Failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    //--------------------------------------------最近联系人的显示-----------------------
    private List<ChatNewListInfo> queryListViewItem() {
        // Reads stored recent chats newest first, limited to appid "1", "2" and "138". When none
        // are stored, it swaps the list for the progress image and fetches from the server.
        try {
            stuDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao();
            QueryBuilder<ChatNewListInfo, Integer> queryBuilder = stuDao.queryBuilder();

            queryBuilder.orderBy("lastChatTime", false).where().eq("appid", "1").or().eq("appid", "2").or().eq("appid", "138");
            rectentContactList = queryBuilder.query();

            if (rectentContactList == null || rectentContactList.size() <= 0) {
                lv_forwarding.setVisibility(View.GONE);
                iv_progress.setVisibility(View.VISIBLE);

                initRencentContactData("refresh");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rectentContactList;
    }

    private void initRencentContactData(final String action) {
        // Fetches up to 100 recent chats and inserts each one, stamped with the login user id and
        // isSended "1". It then re-reads the table with the same filter and order, so the list
        // shows only allowed appids sorted by time. Both callers pass "refresh", so the adapter is
        // notified and the snapshot retaken.
        ChatListNewRequest chatListRequest = new ChatListNewRequest();
        chatListRequest.setDocIds(new String[]{});
        chatListRequest.setListType("lastChatDocs");
        chatListRequest.setItemsLimit("100");

        restService.getChatNewListV5(sessionId, chatListRequest, new Callback<ChatListNewResponse>() {
            @Override
            public void success(ChatListNewResponse chatListResponse, Response response) {
                lv_forwarding.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, 500);

                // The list is cleared before the success check, so an unsuccessful reply leaves it
                // empty.
                rectentContactList.clear();
                if (chatListResponse.isSuccess()) {
                    List<ChatNewListInfo> objNew = chatListResponse.getOther().getList();

                    for (ChatNewListInfo tt : objNew) {
                        try {
                            tt.setLogin_userid(login_userid);
                            tt.setIsSended("1");

                            stuDao.create(tt);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        QueryBuilder<ChatNewListInfo, Integer> queryBuilder = stuDao.queryBuilder();//根据指定字段降序查找
                        queryBuilder.orderBy("lastChatTime", false).where().eq("appid", "1").or().eq("appid", "2").or().eq("appid", "138");

                        List<ChatNewListInfo> rectentContactLists = queryBuilder.query();
                        rectentContactList.addAll(rectentContactLists);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    if ("refresh".equals(action)) {
                        myadapter.notifyDataSetChanged();
                        rectentContactListTemp = queryListViewItemTemp();
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.Failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                lv_forwarding.setVisibility(View.VISIBLE);
                iv_progress.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        });
    }

    private void initView(View view) {
        // Wires the search box, the flat list with its pull and item listeners, and the tree with
        // this fragment as group, child and refresh listener. It also creates the tree's backing
        // lists and the wait dialog, which every later loader relies on.
        rootView = AndroidMethod.getRootView(activity);

        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
        textWatcher();

        lv_forwarding = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.lv_forwarding);
        lv_forwarding.setPullRefreshEnable(true);
        lv_forwarding.setPullLoadEnable(true);
        lv_forwarding.setXListViewListener(ixListViewListener);
        clickItem();

        tv = view.findViewById(R.id.tv);

        //-----------------------------------------------
        listView = view.findViewById(R.id.listView);
        listView.setOnGroupClickListener(ForwardingFragment.this);
        listView.setOnChildClickListener(ForwardingFragment.this);
        listView.setOnRefreshListener(ForwardingFragment.this);

        items_father = new ArrayList<>();
        company_items = new ArrayList<>();
        group_items = new ArrayList<>();
        contact_items = new ArrayList<>();

        waitDialog = new WaitDialog(activity);

        iv_progress = (ImageView) view.findViewById(R.id.iv_progress);
    }

    /**
     * Pull refresh for the flat list. The recent and group tabs delete their whole local table and
     * refetch. The customer tab refetches into the existing adapter. Tab 2 is absent here because
     * the tree has its own onRefresh.
     */
    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            if (CollectUtil.isNetworkConnected(activity)) {
                switch (FORWARDING_TO) {
                    case 0:
                        if (CollectUtil.isNetworkConnected(activity)) {
                            try {
                                stuDao.delete(stuDao.queryForAll());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            initRencentContactData("refresh");

                        } else {
                            handler.sendEmptyMessageDelayed(1, 500);
                            Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:
                        if (CollectUtil.isNetworkConnected(activity)) {
                            try {
                                groupDao.delete(groupDao.queryForAll());
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            initDataGroup("refresh");
                        } else {
                            handler.sendEmptyMessageDelayed(1, 500);
                            Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 3:
                        if (CollectUtil.isNetworkConnected(activity)) {
                            initCustomerData("refresh");
                        } else {
                            handler.sendEmptyMessageDelayed(1, 500);
                            Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    default:
                        break;
                }
            } else {
                handler.sendEmptyMessageDelayed(1, 500);
                Toast.makeText(activity, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLoadMore() {
            // There is no paging, so a load-more gesture is stopped at once.
            lv_forwarding.stopLoadMore();
        }
    };

    /**
     * Shows a tip with only the confirm button. Confirming or dismissing it finishes the host
     * activity, and cancelling does nothing.
     */
    public void showTipDialog(Context context, String info) {
        DeleteManageDialog manageDialog = new DeleteManageDialog(context, getString(R.string.Prompt), info, getString(R.string.sure), getString(R.string.cancel));
        manageDialog.showCancle = false;
        manageDialog.setCancelable(false);
        manageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        manageDialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                activity.finish();
            }
        });
        manageDialog.setOnCancelListener(new DeleteManageDialog.OnCancelListener() {
            @Override
            public void cancel() {
            }
        });
        manageDialog.showDialog();
    }

    /***
     * 添加编辑框监听器
     ***/
    private void textWatcher() {
        // Calls editTextChanged after each change, so filtering follows every keystroke.
        et_search.addTextChangedListener(new TextWatcher() {//添加编辑框监听器

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                editTextChanged();
            }
        });
    }

    private void clickItem() {
        lv_forwarding.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, the first data row arrives as 1 and maps to index 0 of the tab's
                // list.
                beginningForwarding(position - 1);//lv_forwarding容器内添加了头布局

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the popup's OK area is handled. The search box is also registered here but falls
        // into default.
        switch (view.getId()) {
            case R.id.layout_ok:
                popuWindow.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Restores the default background and enabled state of the four tab buttons.
     */
    private void changeIconAndState() {
        recent_contact.setBackgroundResource(R.drawable.recent_contact);
        group.setBackgroundResource(R.drawable.group_new);
        contact.setBackgroundResource(R.drawable.contact);
        forward_customer.setBackgroundResource(R.drawable.customer);

        recent_contact.setEnabled(true);
        group.setEnabled(true);
        contact.setEnabled(true);
        forward_customer.setEnabled(true);
    }

    private void doneThread() {
        // Resolves the shared file off the main thread. Any dialog it needs is posted back through
        // the handler.
        new Thread(Thread_initData).start();
    }

    Runnable Thread_initData = new Runnable() {
        @Override
        public void run() {
            if ("fx".equals(fx)) {
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = activity.managedQuery(uris.get(0), proj, null, null,
                            null);
                    if (cursor != null) {
                        activity.getContentResolver();
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(columnIndex);
                        prefix = AndroidMethod.getFilePrefix(path);
                    } else {
                        path = uris.get(0).toString();
                        path = path.substring(path.indexOf("file://") + 7);
                        prefix = AndroidMethod.getFilePrefix(path);
                    }

                    if (AndroidMethod.getFileSize(new File(path)) > 1024 * 1024 * 50) {
                        handler.sendEmptyMessage(3);
                        return;
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                    return;
                }
            }
        }
    };

    void handleSendImage(Intent intent) {
        uris = new ArrayList<>();
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);//获取uri
        Bundle bundle = intent.getExtras();
        for (String key : bundle.keySet()) {
            Log.e("AAA", key + "----->" + bundle.get(key));
        }
        if (imageUri != null) {
            String charset = System.getProperties().getProperty("file.encoding");
            String f = null;
            try {
                f = URLDecoder.decode(imageUri.toString(), charset);
                int id = f.indexOf("//storage/");
                if (id != -1) {
                    f = "file:/" + f.substring(f.indexOf("//storage/"));
                    uris.add(Uri.parse(f));
                    doneThread();
                } else {
                    uris.add(Uri.parse(f));
                    doneThread();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                showTipDialog(activity, getString(R.string.external_file_fail));
            }
        } else {
            showTipDialog(activity, getString(R.string.external_file_fail));
        }

    }

    /**
     * Replaces each character in the CJK range U+4E00 to U+9FA5 with the first pinyin reading
     * pinyin4j gives, in lowercase without tone marks and with ü written as v. Other characters
     * are kept, and surrounding spaces are trimmed. For example, 张 followed by "a" gives "zhanga".
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                            input[i], format);
                    output += temp[0];
                } else
                    output += Character.toString(input[i]);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return output;
    }

    //********************************************************************************************
    // ----------------仅智能文章----------------
    /**
     * @param docIdString
     */
    protected void fromWebUrlToChatPage(final String docIdString) {
        // Posts an article share to the given chat. Title, URL, image and description go into a
        // share object, and the title is also the comment text, with the current time in
        // milliseconds as the client note id. Success opens that chat and finishes the host, and
        // failure shows the forward-failed prompt.
        AddCommentOneRequest request = new AddCommentOneRequest();
        ShareObject shareObject = new ShareObject();
        shareObject.setTitle(htmlTittle);
        shareObject.setUrl(text_font);
        shareObject.setImg(htmlImageUrl);
        shareObject.setDesc(htmlContext);
        request.setShare_obj(shareObject);

        request.setCrmk(htmlTittle);
        request.setC_forumnoteid(System.currentTimeMillis() + "");

        restService.addCommentOneV3(sessionId, docIdString, request, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, retrofit.client.Response arg1) {
                waitDialog.stopProgressDialog();

                if (commentResponse.getIsSuccess()) {//成功
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("to", docIdString);
                    intent.putExtra("actionbar_name", user_name);
                    intent.putExtra("appid", appid);

                    activity.startActivity(intent);
                    activity.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                showPromptDialog(getString(R.string.forward_fail));
            }
        });
    }

    /**
     * The upload result is parsed from JSON with Gson. A non-blank file URL replaces htmlImageUrl
     * before the article is posted, so the shared card points at the uploaded copy. A blank URL or
     * an exception while reading it falls through to the failure prompt.
     */
    @Override
    public void jobDone(int code, String action, String tag, Object result) {// 文章转发
        // Only the upload started in clickSure is handled here. A failed or unsuccessful upload
        // closes the wait dialog and ends the flow without posting anything.
        if (action.equals("uploadFile") && tag.equals("UploadFileTask")) {
            Bean bean = (Bean) result;
            boolean isOk = bean.isOk();
            if (isOk) {
                String responseString = bean.responseString;
                Gson gson = new Gson();
                UploadBinaryResponse uploadBinaryResponse = gson.fromJson(responseString, UploadBinaryResponse.class);
                Log.e("uploadFile", responseString + "   " + uploadBinaryResponse.isSuccess);

                if (uploadBinaryResponse.isSuccess) {
                    try {
                        String url = uploadBinaryResponse.file.url;
                        if (url != null && url.trim().length() > 0) {
                            this.htmlImageUrl = url;
                            fromWebUrlToChatPage(docId_wp);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            waitDialog.stopProgressDialog();
            showPromptDialog(str_forward_fail);
        }
    }

    /**
     * The remaining DoneListener callbacks have nothing to handle here and are left empty.
     */
    @Override
    public void jobDone() {
    }

    @Override
    public void jobDone(int code, String action, String tag) {
    }

    @Override
    public void jobDone(Object result) {
    }
}
