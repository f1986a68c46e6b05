/*
 * Shows the signed-in user's profile as a list of rows (nickname, signature, login ID, QR code,
 * address) above a row of tag buttons loaded from the server. onCreate reads session values,
 * builds a Retrofit service from the stored domain, fills the rows from
 * CommonField.meFragment.userAccount and starts an asynchronous tag request whose success callback
 * rewrites the local LabelInfo table and rebuilds the FlowLayout. Tapping a text row opens
 * EnterTextActivity with a request code, and onActivityResult writes the returned text into that
 * row and passes it to meFragment. EditTagActivity calls back through its static doneListener, and
 * jobDone() refetches the tags and then asks meFragment to refresh its own.
 */
package com.garrania.setup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.custom.FlowLayout;
import com.garrania.entity.BaseSetItem;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.model.TagsGetRequest;
import com.garrania.model.TagsGetResult;
import com.garrania.personinfo.EditTagActivity;
import com.garrania.personinfo.TagArrayAdapter;
import com.swipebacklayout.lib.app.SwipeBackActionBarActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonInfoActivity extends SwipeBackActionBarActivity implements DoneListener {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. The same
     * value is passed to setUserAccountProfile so meFragment can tell which profile field changed.
     */
    public static final int ENTER_TEXT_PUBLISHEDNAME = 10;
    public static final int ENTER_TEXT_STATUSMESSAGE = 11;
    public static final int EDIT_ADDRESS = 12;
    public static final int ENTER_TEXT_USERNAME = 13;
    public static final int MY_QR_PASSPORT = 14;
    private ActionBar actionBar;
    private ListView listView;
    private ArrayList<BaseSetItem> al_items;
    public TextView title;
    public BaseSetAdapter adapter;
    private View headerView;
    private View footerView;
    /**
     * The row tapped most recently. onActivityResult writes the edited text into it, so it must
     * still be the row that launched the editor when the result arrives.
     */
    private BaseSetItem clickItem;
    private FlowLayout flowLayout;
    public SessionManager session;
    public WPService restService;
    public String id_user, sessionId;
    private String endpoint;
    private String text = "";
    private Intent intent;
    /**
     * This same list instance is assigned to EditTagActivity.tags, so changes made there are seen
     * here and the reverse.
     */
    private ArrayList<TagsGetResult.Tag> tags = new ArrayList<>();
    private TagArrayAdapter tagArrayAdapter;
    /**
     * Set by jobDone() so that the next successful tag load also refreshes meFragment's tags.
     * pushToTagList clears it again.
     */
    private boolean isCallBack = false;
    /**
     * Static, so the DAO and the last queried rows are shared by every instance of this activity.
     */
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfo> labelInfoList;
    private String loginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);

        setActionBar();
        // meFragment must already be set. It is dereferenced without a null check here, in
        // makeItems and in onActivityResult. onDestroy removes this registration.
        CommonField.meFragment.personInfoActivity = this;
        EditTagActivity.doneListener = this;
        try {
            // On SQLException the error is only printed and labelInfoDao keeps whatever value it
            // held before.
            labelInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao13();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Must run before makeListItems: makeItems reads loginName, and getTagsArray needs
        // restService, id_user and sessionId.
        initRestService();
        //list
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(itemClickListener);

        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        makeListItems();
    }

    @Override
    protected void onDestroy() {
        // Clear the static references only while they still point to this instance, so a newer
        // PersonInfoActivity that has registered itself stays hooked up.
        if (CommonField.meFragment != null && CommonField.meFragment.personInfoActivity == this) {
            CommonField.meFragment.personInfoActivity = null;
        }
        if (EditTagActivity.doneListener == this) {
            EditTagActivity.doneListener = null;
        }
        super.onDestroy();
    }

    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.person_info));
        LinearLayout back_actionBar = (LinearLayout) findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initRestService() {
        session = new SessionManager(getApplicationContext());

        // All four values come from the session's user details. If no domain is stored,
        // restService stays null and the tag request in getTagsArray cannot be made.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName = session.getUserDetails().get("USERNAME");
        if (endpoint != null) {
            RestAdapter.Builder builder = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint);
            RestAdapter restAdapter = builder.build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void makeListItems() {
        // items
        makeItems();
        // The tag request is asynchronous, so the list rows are shown first and the tag buttons
        // appear when the callback arrives.
        makeTagsLayout();
        // The adapter is created once. It keeps the al_items list passed to it here.
        if(adapter==null){
            adapter = new BaseSetAdapter(this, al_items);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the rows in a fixed order: a group header at index 0, then nickname 1, signature 2,
     * ID 3, QR code 4 and address 5. onItemClick picks the row by position but chooses the action
     * by title.
     */
    private void makeItems() {
        al_items = new ArrayList<BaseSetItem>();
        BaseSetItem item = null;
        item = new BaseSetItem();
        item.isGroupTitle = true;
        item.groupTitle = getString(R.string.my_baseinfo);
        al_items.add(item);

        //昵称
        item = new BaseSetItem();
        item.level = 2;
        item.title = getString(R.string.my_nickname);
        item.text = CommonField.meFragment.userAccount.publishedname;
        al_items.add(item);

        //个性签名
        item = new BaseSetItem();
        item.level = 2;
        item.title = getString(R.string.my_signature);
        item.text = CommonField.meFragment.userAccount.statusmessage;
        al_items.add(item);

        //ID
        item = new BaseSetItem();
        item.level = 2;
        item.title = getString(R.string.my_id);
        item.text = loginName;
        item.hasNext = false;
        al_items.add(item);

        //我的二维码
        item = new BaseSetItem();
        item.level = 2;
        item.title = getString(R.string.my_qrcode);
        item.img = getResources().getDrawable(R.drawable.qr);
        item.hasImg = true;
        item.hasNext = false;
        al_items.add(item);

        //我的地址
        item = new BaseSetItem();
        item.level = 2;
        item.title = getString(R.string.my_address);
        item.text = CommonField.meFragment.userAccount.livinglocname;
        al_items.add(item);
    }

    private void makeTagsLayout() {
        // Any exception thrown while starting the request is printed and swallowed, including the
        // one caused by a null restService. The screen still opens, with no tag buttons.
        try {
            getTagsArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * tags is cleared and refilled only when the request succeeds. On failure nothing
     * happens: tags and flowLayout keep whatever they held before.
     */
    public void getTagsArray() {
        System.out.println("发出Rest请求");
        TagsGetRequest tagsGetRequest = new TagsGetRequest();
        // Asks for the user's personal tags within the current CommonField.scopeid.
        tagsGetRequest.userid = id_user;
        tagsGetRequest.search_type = "personal";
        tagsGetRequest.scopeid = CommonField.scopeid;

        // Retrofit 1 delivers Callback methods on the Android main thread. pushToTagList needs
        // that because it changes views.
        restService.tagsGet(sessionId, tagsGetRequest, new Callback<TagsGetResult>() {
            @Override
            public void success(TagsGetResult tagsGetResult, Response response) {
                // A null body changes nothing. Otherwise tags is emptied first, so the new result
                // replaces the old one instead of being added to it. For example, 3 old tags and 2
                // returned tags leave 2.
                if (tagsGetResult != null) {
                    tags.clear();
                    try {
                        ArrayList<TagsGetResult.Tag> tagsArray = tagsGetResult.items;
                        // If items is null, pushToTagList still runs and the layout shows only the
                        // Edit button.
                        pushToTagList(tagsArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void pushToTagList(ArrayList<TagsGetResult.Tag> tagsArray) {
        // Rebuilds everything from scratch. The FlowLayout is emptied, and every LabelInfo row is
        // deleted so the local table will hold exactly the tags of this fetch.
        flowLayout.removeAllViews();
        try {
            labelInfoList = labelInfoDao.queryForAll();
            if (labelInfoList != null && labelInfoList.size() > 0) {
                labelInfoDao.delete(labelInfoList);
            }
        }catch (SQLException e) {
            e.printStackTrace();
        }
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.size(); i++) {
                // The tag is copied into a new Tag object rather than stored as received, and each
                // copy starts selected.
                TagsGetResult.Tag tag = new TagsGetResult.Tag();
                tag.keywordcaption = tagsArray.get(i).keywordcaption;
                tag.keywordtagid = tagsArray.get(i).keywordtagid;
                tag.issys = tagsArray.get(i).issys;
                tag.isSel = true;
                tags.add(tag);

                //保存到数据库中
                LabelInfo labelInfo=new LabelInfo();
                labelInfo.setKeywordcaption(tag.keywordcaption);
                labelInfo.setKeywordtagid(tag.keywordtagid);
                labelInfo.setIssys(tag.issys);
                try {
                    // A failed insert is only printed. The tag is still added to the list and
                    // shown, so the table can end up with fewer rows than tags has.
                    labelInfoDao.create(labelInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                //进行标签的布局
                final View view_tags = View.inflate(this, R.layout.listview_personinfo_gridviewitem, null);
                Button button = (Button) view_tags.findViewById(R.id.tag_button);
                button.setText(tag.keywordcaption);
                ImageView iv_mark = (ImageView) view_tags.findViewById(R.id.iv_mark);
                // These tag buttons are display-only: the mark is hidden and no click listener is
                // attached.
                iv_mark.setVisibility(View.INVISIBLE);
                flowLayout.addView(view_tags);
            }
        }
        //编辑标签
        TagsGetResult.Tag tag = new TagsGetResult.Tag();
        tag.keywordcaption = getString(R.string.Edit);
        tag.isSpec = true;
        final View view_tags = View.inflate(this, R.layout.listview_personinfo_gridviewitem, null);
        Button button = (Button) view_tags.findViewById(R.id.tag_button);
        button.setText(tag.keywordcaption);
        button.setBackgroundResource(R.drawable.tag_edit);
        button.setTextColor(Color.WHITE);
        // The button carries its Tag object so onClickListener can read isSpec back through
        // getTag().
        button.setTag(tag);
        button.setOnClickListener(onClickListener);
        ImageView iv_mark = (ImageView) view_tags.findViewById(R.id.iv_mark);
        iv_mark.setVisibility(View.INVISIBLE);
        flowLayout.addView(view_tags);
        EditTagActivity.tags = tags;
        // meFragment is refreshed only when this load was triggered by jobDone(), not by the first
        // load in onCreate.
        if (CommonField.meFragment != null&&  isCallBack) {
            CommonField.meFragment.refreshTags();
            isCallBack = false;
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes al_items directly. That holds as long as no header view is added to
            // the ListView.
            clickItem = al_items.get(position);
            // The group header has no title, so tapping it does nothing.
            if (clickItem.title == null || clickItem.title.trim().length() == 0 ||
                    clickItem.title.equals(getString(R.string.my_account))) {
                return;
            }
            if (clickItem.title.equals(getString(R.string.my_nickname))) {
                text = "";
                intent = new Intent();
                // The editor opens prefilled with the row's current text, or with an empty string
                // when there is none.
                if (clickItem.text != null) text = clickItem.text;
                intent.putExtra("text", text);
                intent.putExtra("actionBarTitle", getString(R.string.Nickname));
                intent.setClass(PersonInfoActivity.this, EnterTextActivity.class);
                startActivityForResult(intent, ENTER_TEXT_PUBLISHEDNAME);
            } else if (clickItem.title.equals(getString(R.string.my_id))) {
                text = "";
                intent = new Intent();
                // an existing ID is not editable
                if (clickItem.text != null) {
                    text = clickItem.text;
                    return;
                }
                intent.putExtra("text", text);
                intent.putExtra("actionBarTitle", getString(R.string.my_id));
                intent.setClass(PersonInfoActivity.this, EnterTextActivity.class);
                startActivityForResult(intent, ENTER_TEXT_USERNAME);
            } else if (clickItem.title.equals(getString(R.string.my_signature))) {
                text = "";
                intent = new Intent();
                if (clickItem.text != null) text = clickItem.text;
                intent.putExtra("text", text);
                intent.putExtra("actionBarTitle", getString(R.string.Signature));
                intent.setClass(PersonInfoActivity.this, EnterTextActivity.class);
                startActivityForResult(intent, ENTER_TEXT_STATUSMESSAGE);
            } else if (clickItem.title.equals(getString(R.string.my_address))) {
                text = "";
                intent = new Intent();
                if (clickItem.text != null) text = clickItem.text;
                intent.putExtra("text", text);
                intent.putExtra("actionBarTitle", getString(R.string.Address));
                intent.setClass(PersonInfoActivity.this, EnterTextActivity.class);
                startActivityForResult(intent, EDIT_ADDRESS);
            } else if(clickItem.title.equals(getString(R.string.my_qrcode))){
                // The QR row shows the user's QR code through AndroidMethod and expects no result
                // back.
                AndroidMethod.showMyQRcodeNew(PersonInfoActivity.this,session);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored completely, including the call to super. An edit is
        // applied only when the editor also returns flag 1 together with RESULT_OK.
        if(data!=null) {
            int flag = data.getIntExtra("flag", 0);
            if (flag == 1) {
                if (requestCode == ENTER_TEXT_PUBLISHEDNAME && resultCode == Activity.RESULT_OK) {
                    text = data.getStringExtra("result");
                    if (text.length() == 0) text = "";
                    // The row object is updated in place. The new value goes to meFragment, with
                    // the request code saying which field changed.
                    clickItem.text = text;
                    //更改个人信息
                    CommonField.meFragment.setUserAccountProfile(ENTER_TEXT_PUBLISHEDNAME, text);
                } else if (requestCode == ENTER_TEXT_STATUSMESSAGE && resultCode == Activity.RESULT_OK) {
                    text = data.getStringExtra("result");
                    if (text.length() == 0) text = "";
                    clickItem.text = text;
                    //更改个人信息
                    CommonField.meFragment.setUserAccountProfile(ENTER_TEXT_STATUSMESSAGE, text);
                } else if (requestCode == EDIT_ADDRESS && resultCode == Activity.RESULT_OK) {
                    text = data.getStringExtra("result");
                    if (text.length() == 0) text = "";
                    clickItem.text = text;
                    //更改个人信息
                    CommonField.meFragment.setUserAccountProfile(EDIT_ADDRESS, text);
                } else if (requestCode == ENTER_TEXT_USERNAME && resultCode == Activity.RESULT_OK) {
                    text = data.getStringExtra("result");
                    if (text.length() == 0) text = "";
                    clickItem.text = text;
                    //更改个人信息
                    CommonField.meFragment.setUserAccountProfile(ENTER_TEXT_USERNAME, text);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //已经获得标签列表,复制到EditTagActivity
            EditTagActivity.tags = tags;
            // Every tag is marked selected before the editor opens, so the editor starts with all
            // current tags chosen.
            for (TagsGetResult.Tag tag : tags) tag.isSel = true;
            TagsGetResult.Tag tag = (TagsGetResult.Tag) v.getTag();
            // Only the Edit button has this listener and a Tag with isSpec set. The check guards
            // against any other button.
            if (tag.isSpec) {
                Intent intent = new Intent();
                intent.setClass(PersonInfoActivity.this, EditTagActivity.class);
                intent.putExtra("actionBarTitle", getString(R.string.Label_modification));
                startActivity(intent);
            }
        }
    };

    @Override
    public void jobDone() {
        // The flag is set before the fetch so that the success callback refreshes meFragment once
        // the new tags are in.
        isCallBack = true;
        getTagsArray();
    }

    /**
     * The other DoneListener overloads do nothing in this activity.
     */
    @Override
    public void jobDone(Object obj) {

    }

    @Override
    public void jobDone(int flag, String sql, String msg) {

    }

    @Override
    public void jobDone(int flag, String sql, String msg, Object obj) {

    }
}
