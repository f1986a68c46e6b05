/*
 * Shows and edits the signed-in user's profile: address, name, gender and birth date as list rows,
 * with hobby tags in the list footer. onCreate reads the server address and session values from
 * SessionManager, builds the Retrofit service and adds PlaceholderFragment. That fragment fetches
 * the profile, builds the rows and then fetches the tags. A row click reaches onViewClick, which
 * stores the row's object in UserSetupPhotoActivity.myObject and starts an editor.
 * onActivityResult writes the edited value into that object and, for address, name, birth date and
 * gender, asks the fragment to send it to the server.
 */
package com.garrania.personinfo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.baidu.baidumap.MyBaiduLocation;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.ValidatorUtil;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.ClickViewListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.model.BaseResult;
import com.garrania.model.GetUserAccountResult;
import com.garrania.model.GetUserAccountResult.Profile;
import com.garrania.model.SetUserAccountProfileRequest;
import com.garrania.model.TagsGetRequest;
import com.garrania.model.TagsGetResult;
import com.garrania.model.TagsGetResult.Tag;
import com.garrania.myaddress.MyCityActivity;
import com.garrania.personinfo.PersonInfoGroupItem.Item;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * ClickViewListener is implemented so the list adapter can hand each row view to onViewClick.
 */
public class BasicInfoActivity extends BaseYSJActivity implements ClickViewListener
{
    /**
     * Region ids shared by the activity and the fragment. Because they are static they outlive
     * each instance. The profile load fills them only while they are null, the city picker result
     * overwrites them, and EDIT_CITY updates send them.
     */
    public static String geoloc_uuid;
    public static String geoloc_id;
    private ActionBar actionBar;
    private SessionManager session;
    /**
     * Static so a fragment restored through its no-argument constructor can read sessionId from
     * the class. endpoint falls back to CommonField.endpoint when the session holds no domain.
     */
    private static String sessionId;
    private static String endpoint;
    private String loginName;
    private String headIcon;
    private WPService restService;
    private PlaceholderFragment placeholderFragment;
    private ImageView actionbar_imageView_divide, actionbar_imageView_message, actionbar_imageView_search;

    /**
     * Receives EDIT_USERNAME and the new name after a successful name change; nothing is sent to
     * it while it is null.
     */
    public static TakeObject setupActivtyListener;
    public static TakeObject chatNewActivityListener;
    private String id_user;

    /**
     * Request codes for the editor activities, also used as the field selector in
     * setUserAccountProfile, where only city, name, birth date and gender map to request fields.
     */
    public static final int EDIT_CITY = 12;
    public static final int EDIT_USERNAME = 13;
    public static final int EDIT_EMAIL = 14;
    public static final int EDIT_DOB = 15;
    public static final int EDIT_SEX = 16;
    public static final int EDIT_MOBILE = 17;
    /**
     * Gender code sent on EDIT_SEX. It keeps its previous value when the returned label matches
     * neither the male nor the female string, so an unmatched first result sends an empty string.
     */
    private String sexChar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AndroidMethod.checkUrl("", true);

        setContentView(R.layout.activity_user_setup);
        // The custom action bar layout must provide textView_title and back_actionBar, which are
        // looked up below and in setActionBar.
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        setActionBar(actionBar);
        TextView textView_home = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_home.setText(getString(R.string.Personal_data));
        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");  //可以是nulll
        if (endpoint == null)
        {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        id_user = session.getUserDetails().get("IdUser");

        // 生成RestAdapter，以获取响应服务
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        // Every profile and tag request below goes through this service to the endpoint chosen
        // above.
        restService = restAdapter.create(WPService.class);
        // This must run after restService, sessionId, headIcon and id_user are set, because the
        // fragment constructor captures them. After a recreation the framework restores the
        // fragment itself.
        if (savedInstanceState == null)
            newPlaceholderFragment();
        else
            placeholderFragment = (PlaceholderFragment) getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Only the back area gets a listener, and tapping it closes the activity.
     */
    private void setActionBar(ActionBar actionBar)
    {
        LinearLayout ll_backActionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        ll_backActionBar.setOnClickListener(actionBarListener);
    }

    View.OnClickListener actionBarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.back_actionBar)
            {
                finish();
            }
        }
    };

    /**
     * Passes the values read in onCreate to the fragment and adds it to the container view.
     */
    private void newPlaceholderFragment()
    {
        placeholderFragment = new PlaceholderFragment(restService, sessionId, headIcon, id_user);
        getFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();
    }

    @Override
    protected void onDestroy()
    {
        MyBaiduLocation.getBaiduLocation(this).stopLocate();
        super.onDestroy();
    }

    /**
     * Loads the profile and the hobby tags into one list with the tags in a footer, and sends
     * single-field profile updates. When built through the no-argument constructor (a restored
     * fragment), the service and session values are taken from the activity.
     */
    public static class PlaceholderFragment extends Fragment implements DoneListener
    {
        private View rootView;
        private ListView listView;
        private View mLoginStatusView;
        private WPService restService;
        private String sessionId;
        private GridView gridView;
        public static final int PUTFRIENDSREQUEST = 1;
        private PersonInfoBasicAdapter personInfoAdapter;
        private FlowLayout flowLayout;
        /**
         * Holds server tags only, without the trailing edit button. The same list object is
         * assigned to EditTagActivity.tags, so both names refer to one list.
         */
        private ArrayList<Tag> tags = new ArrayList<Tag>();
        private TagArrayAdapter tagArrayAdapter;
        private SimpleAdapter saImageItems;
        private String docID;
        private Activity activity;
        private BasicInfoActivity tempActivity;
        private View headerView;
        private View footerView;
        private SessionManager session;
        private String headIcon;
        private String id;

        /**
         * Used when the framework recreates the fragment. restService then stays null, and
         * onCreateView copies the values from the activity.
         */
        public PlaceholderFragment()
        {
        }

        /**
         * Used by newPlaceholderFragment with the values read in onCreate.
         */
        public PlaceholderFragment(WPService restService, String sessionId, String headIcon, String id)
        {
            this.sessionId = sessionId;
            this.restService = restService;
            this.headIcon = headIcon;
            this.id = id;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
        {
            rootView = inflater.inflate(R.layout.fragment_person_info, container, false);

            // Registered each time the view is built, so the static listener points at the current
            // fragment.
            EditTagActivity.doneListener = this;
            activity = getActivity();
            tempActivity = (BasicInfoActivity) activity;
            // A null service marks a fragment built through the no-argument constructor. The cast
            // above requires the host to be BasicInfoActivity.
            if (restService == null)
            {
                restService = tempActivity.restService;
                sessionId = BasicInfoActivity.sessionId;
                headIcon = tempActivity.headIcon;
                id = tempActivity.id_user;
            }
            listView = (ListView) rootView.findViewById(R.id.listView_personinfo);
            listView.setDividerHeight(0);
            mLoginStatusView = rootView.findViewById(R.id.progress_bar);
            session = new SessionManager(getActivity());
            // The list stays hidden behind the progress view until a profile answer or a failure
            // hides the progress view again.
            AndroidMethod.showProgress(true, listView, mLoginStatusView, getResources());
            getUserAccountProfileArray(); // 接收Rest的回调方法

            return rootView;
        }

        @Override
        public void onDestroyView()
        {
            // The identity check keeps a newer fragment's registration when an older view is
            // destroyed later.
            if (EditTagActivity.doneListener == this)
                EditTagActivity.doneListener = null;
            super.onDestroyView();
        }

        private void makeHeader()
        {
        }

        /**
         * 接取Rest的回调方法
         */
        public void getUserAccountProfileArray()
        {
            System.out.println("发出Rest请求");

            // Nothing is requested when the service is missing, and the progress view then stays
            // shown.
            if (restService != null)
            {
                restService.getUserAccountProfile(sessionId, new Callback<GetUserAccountResult>()
                {

                    @Override
                    public void failure(RetrofitError arg0)
                    {
                        // getResources throws IllegalStateException once the fragment is detached.
                        // The empty catch absorbs that when a failure arrives late.
                        try
                        {
                            AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                        } catch (Exception e)
                        {
                        }
                    }

                    @Override
                    public void success(GetUserAccountResult t, Response response)
                    {
                        // A null answer leaves the progress view showing.
                        if (t != null)
                        {
                            try
                            {
                                // Error -9 sends the user to the login screen and returns with the
                                // progress view still showing.
                                if (t.error == -9)
                                {
                                    AndroidMethod.goToLogin(getActivity(), session);
                                    return;
                                }
                                if (t.isSuccess)
                                {

                                    if (t.profile != null)
                                    {
                                        // When Gson produced a LinkedTreeMap for profile, it is
                                        // turned back into a JSON tree and parsed as Profile. A
                                        // profile of any other type builds no rows, though the
                                        // progress view is still hidden below.
                                        if (t.profile instanceof LinkedTreeMap)
                                        {
                                            Gson gson = new Gson();
                                            JsonElement jsonElement = gson.toJsonTree(t.profile);
                                            JsonObject jsonObject = jsonElement.getAsJsonObject();
                                            GetUserAccountResult.Profile profile = gson.fromJson(jsonObject, GetUserAccountResult.Profile.class);

                                            // Values already held, such as a region picked earlier
                                            // in this process, take precedence over the server
                                            // copy.
                                            if (geoloc_id == null)
                                                geoloc_id = profile.geoloc_id;
                                            if (geoloc_uuid == null)
                                                geoloc_uuid = profile.geoloc_uuid;

                                            setListView(profile);
                                        }
                                    }

                                    list = listView;
                                    BasicInfoActivity.mLoginStatusView = mLoginStatusView;

                                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());

                                }
                            } catch (Exception ee)
                            {
                                ee.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Sends one profile field chosen by flag. onActivityResult has already written the new
         * value into the row's item, so on success this only redraws the list. Example: EDIT_DOB
         * with "1990-05-12" sets only dob in the request. Any other flag sends a request with no
         * field set.
         */
        public void setUserAccountProfile(final int flag, final String value)
        {

            System.out.println("发出Rest请求");
            final SetUserAccountProfileRequest setUserAccountProfileRequest = new SetUserAccountProfileRequest();
            switch (flag)
            {
                case EDIT_USERNAME:
                    setUserAccountProfileRequest.username = value;
                    break;
                case EDIT_DOB:
                    setUserAccountProfileRequest.dob = value;
                    break;
                case EDIT_SEX:
                    setUserAccountProfileRequest.gender = value;
                    break;
                case EDIT_CITY:
                    setUserAccountProfileRequest.livinglocname = value;
                    // City updates also carry the region ids that onActivityResult took from the
                    // picker result.
                    setUserAccountProfileRequest.geoloc_id = geoloc_id;
                    setUserAccountProfileRequest.geoloc_uuid = geoloc_uuid;
                    break;
                default:
                    break;
            }
            restService.setUserAccountProfile(sessionId, setUserAccountProfileRequest, new Callback<BaseResult>()
            {

                @Override
                public void failure(RetrofitError arg0)
                {
                    AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                }

                @Override
                public void success(BaseResult t, Response response)
                {
                    if (t != null)
                    {
                        // An unsuccessful answer changes nothing here, so the row keeps the
                        // locally edited value and the progress view is left as is.
                        if (t.isSuccess == false)
                        {

                        } else
                        {
                            AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                            if (personInfoAdapter != null)
                                personInfoAdapter.notifyDataSetChanged();

                            // Only a name change is written back to the session under USERNAME and
                            // passed to setupActivtyListener.
                            SessionManager session = new SessionManager(activity);
                            if (flag == EDIT_USERNAME)
                            {
                                session.putSessionInfo("USERNAME", value);

                                if (setupActivtyListener != null)
                                    setupActivtyListener.takeObject(EDIT_USERNAME, value);
                            }

                            Toast.makeText(getActivity(), "修改成功！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        /**
         * Loads the user's hobby tags by user id. The footer is rebuilt only when an answer
         * arrives.
         */
        public void getTagsArray()
        {
            // 查询
            System.out.println("发出Rest请求");
            final TagsGetRequest t = new TagsGetRequest();
            t.userid = id;

            restService.tagsGet(sessionId, t, new Callback<TagsGetResult>()
            {

                @Override
                public void failure(RetrofitError arg0)
                {
                    try
                    {
                        AndroidMethod.showProgress(false, listView, mLoginStatusView, getResources());
                    } catch (Exception e)
                    {
                    }
                }

                @Override
                public void success(TagsGetResult t, Response response)
                {
                    if (t != null)
                    {
                        // Cleared only on an answer, so that pushToTagList rebuilds tags from the
                        // server items alone and a failed request keeps the tags shown.
                        tags.clear();
                        try
                        {
                            ArrayList<Tag> arraylist = t.items;
                            pushToTagList(arraylist);
                        } catch (Exception ee)
                        {
                            ee.printStackTrace();
                        }
                    }
                }
            });
        }

        /**
         * Called from setListView before makeListItems sets the adapter, because on older Android
         * versions addFooterView must come before setAdapter. flowLayout is assigned before
         * getTagsArray, whose callback fills it.
         */
        private void makeFooter()
        {
            try
            {
                footerView = getActivity().getLayoutInflater().inflate(R.layout.personinfo_footer, null);
                TextView v = (TextView) footerView.findViewById(R.id.textView_title);
                v.setText(getString(R.string.Hobby_label));
                flowLayout = (FlowLayout) footerView.findViewById(R.id.flowLayout);

                getTagsArray();
                listView.addFooterView(footerView);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void initGrid()
        {
            saImageItems = initSimpleAdapter();
            gridView.setAdapter(saImageItems);
            saImageItems.notifyDataSetChanged();
        }

        private SimpleAdapter initSimpleAdapter()
        {
            ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();

            pushtolist(al);

            // Each map's name value is shown in the tag_button of
            // listview_personinfo_gridviewitem. The adapter is stored in saImageItems and also
            // returned.
            saImageItems = new SimpleAdapter(getActivity(), al, R.layout.listview_personinfo_gridviewitem, new String[] { "name" }, new int[] { R.id.tag_button });
            return saImageItems;
        }

        private void pushtolist(ArrayList<HashMap<String, Object>> al)
        {
            for (int i = 0; i < 10; i++)
            {
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("name", "name" + i);
                al.add(hm);
            }

        }

        /**
         * Rebuilds the flow layout with one button per server tag, then one edit button. Example:
         * two items give three buttons, and tags grows by two, because the edit Tag is never added
         * to it. Each Tag is copied with only its caption and id and is marked selected. The
         * caller must clear tags first, or earlier entries stay in the list.
         */
        private void pushToTagList(ArrayList<Tag> arraylist)
        {

            OnClickListener clickListener = new OnClickListener()
            {

                private Intent intent;

                @Override
                public void onClick(View v)
                {
                    // Only the edit button has this listener. It hands the tag list to
                    // EditTagActivity with every tag marked selected, then opens the editor when
                    // the clicked view's Tag has isSpec set.
                    EditTagActivity.tags = tags;
                    for (Tag tag : tags)
                    {
                        tag.isSel = true;
                    }
                    Tag t = (Tag) v.getTag();
                    if (t.isSpec)
                    {
                        intent = new Intent();
                        intent.setClass(activity, EditTagActivity.class);
                        intent.putExtra("actionBarTitle", getString(R.string.Label_modification));
                        activity.startActivity(intent);
                    }

                }
            };
            // Old buttons are removed first, so a reload replaces the footer content instead of
            // appending to it.
            flowLayout.removeAllViews();
            if (arraylist != null)
            {
                for (int i = 0; i < arraylist.size(); i++)
                {
                    Tag tag = new Tag();
                    tag.keywordcaption = arraylist.get(i).keywordcaption;
                    tag.keywordtagid = arraylist.get(i).keywordtagid;
                    tag.isSel = true;
                    tags.add(tag);
                    View v1 = View.inflate(activity, R.layout.listview_personinfo_gridviewitem, null);
                    // Server tag buttons get neither a view tag nor a listener, and their mark
                    // image is hidden.
                    Button button = (Button) v1.findViewById(R.id.tag_button);
                    button.setText(tag.keywordcaption);
                    v1.findViewById(R.id.iv_mark).setVisibility(View.INVISIBLE);
                    flowLayout.addView(v1);

                }
            }
            Tag tag = new Tag();
            tag.keywordcaption = getString(R.string.Edit_label);
            tag.isSpec = true;
            View v1 = View.inflate(activity, R.layout.listview_personinfo_gridviewitem, null);
            Button button = (Button) v1.findViewById(R.id.tag_button);
            button.setText(tag.keywordcaption);
            // The edit button is styled apart and is the only view carrying a Tag object, which
            // the click listener reads back with getTag.
            button.setBackgroundResource(R.drawable.tag_edit);
            button.setTextColor(Color.WHITE);
            button.setTag(tag);
            button.setOnClickListener(clickListener);
            v1.findViewById(R.id.iv_mark).setVisibility(View.INVISIBLE);
            flowLayout.addView(v1);
            // Assigned after every rebuild, even with a null item list, so EditTagActivity.tags
            // refers to the current list object.
            EditTagActivity.tags = tags;

        }

        private void makeTagListItems(ArrayList<Tag> arraylist)
        {
            tagArrayAdapter = new TagArrayAdapter(getActivity(), arraylist);
            gridView.setAdapter(tagArrayAdapter);
            EditTagActivity.tags = arraylist;
            tagArrayAdapter.notifyDataSetChanged();

        }

        /**
         * Re-requests the tags, so the footer is rebuilt from the server answer.
         */
        @Override
        public void jobDone()
        {

            getTagsArray();

        }

        private void makeListItems(ArrayList<PersonInfoGroupItem> groupList)
        {
            personInfoAdapter = new PersonInfoBasicAdapter(activity, groupList);
            // Row clicks go to the host through ClickViewListener, so this cast needs a host that
            // implements it, as BasicInfoActivity does.
            personInfoAdapter.setListItemOnclickListener((ClickViewListener) activity);
            listView.setAdapter(personInfoAdapter);

            personInfoAdapter.notifyDataSetChanged();

        }

        /**
         * Builds two groups. The first is an untitled address group with one row. The second is a
         * basic information group with name, gender and birth date rows. Each row holds exactly
         * one value in alSub, which onViewClick reads with get(0). makeFooter runs first so the
         * footer is added before the adapter.
         */
        private void setListView(Profile t)
        {
            makeHeader();
            makeFooter();
            ArrayList<PersonInfoGroupItem> al = new ArrayList<PersonInfoGroupItem>();
            al.clear();
            // 第一组：地址
            PersonInfoGroupItem basicInfoGroupItem1 = new PersonInfoGroupItem();
            basicInfoGroupItem1.groupName = "";
            basicInfoGroupItem1.showGroupTitle = true;
            basicInfoGroupItem1.showBottomButton = false;
            Item basicInfoItem_1 = new Item();
            basicInfoItem_1.itemName = "";
            basicInfoItem_1.icon = "";
            basicInfoItem_1.alSub.clear();
            basicInfoItem_1.itemName = getString(R.string.My_address);
            basicInfoItem_1.alSub.add(t.livinglocname);
            basicInfoGroupItem1.al.add(basicInfoItem_1);
            al.add(basicInfoGroupItem1);

            // 第2组：姓名，性别，生日
            PersonInfoGroupItem basicInfoGroupItem = new PersonInfoGroupItem();
            basicInfoGroupItem.groupName = getString(R.string.Basic_information);
            basicInfoGroupItem.showGroupTitle = true;
            basicInfoGroupItem.showBottomButton = false;
            basicInfoGroupItem.showGroupLine = false;

            // j picks the row: 0 for name, 1 for gender, 2 for birth date.
            for (int j = 0; j < 3; j++)
            {
                Item basicInfoItem = new Item();
                basicInfoItem.itemName = "";
                basicInfoItem.icon = "";
                basicInfoItem.alSub.clear();
                if (j == 0)
                {
                    basicInfoItem.itemName = getString(R.string.Name);
                    basicInfoItem.alSub.add(t.username);
                } else if (j == 1)
                {
                    basicInfoItem.itemName = getString(R.string.Sex);
                    // Gender shows male when null or blank. "M" shows male, and any other
                    // non-blank value, such as "F" or "X", shows female.
                    String gender = getString(R.string.Male);
                    if (t.gender != null && t.gender.trim().length() > 0)
                    {
                        if (t.gender.equals("M"))
                        {
                            gender = getString(R.string.Male);
                        } else
                        {
                            gender = getString(R.string.Female);
                        }
                    }
                    basicInfoItem.alSub.add(gender);
                } else if (j == 2)
                {
                    basicInfoItem.itemName = getString(R.string.Date_of_Birth);
                    String dob = "";
                    // Only the first ten characters are kept, so "1990-05-12T00:00:00" becomes
                    // "1990-05-12". A value containing "0000", such as "0000-00-00", or one
                    // shorter than ten characters shows empty.
                    if (t.dob != null && t.dob.length() >= 10)
                    {
                        dob = t.dob.substring(0, 10);
                        if (dob.indexOf("0000") >= 0)
                            dob = "";
                    }
                    basicInfoItem.alSub.add(dob);
                }
                basicInfoGroupItem.al.add(basicInfoItem);
            }
            al.add(basicInfoGroupItem);

            makeListItems(al);
        }

        /**
         * The other DoneListener callbacks do nothing here; only the no-argument jobDone reloads
         * tags.
         */
        @Override
        public void jobDone(int requestCode, String resultCode, String data)
        {

        }

        @Override
        public void jobDone(int requestCode, String resultCode, String data, Object item)
        {

        }

        @Override
        public void jobDone(Object item)
        {

        }

    }

    /**
     * 视图点击监听器
     */
    @Override
    public void onViewClick(View v)
    {
        // The adapter passes the row view here. Instead of acting at once, this installs a
        // listener on that view that does the work when it is clicked. V keeps the row view, so
        // its MyObject tag is read at click time.
        final View V = v;
        v.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                @SuppressWarnings("unused")
                PersonInfoBasicAdapter.MyObject myObject = (PersonInfoBasicAdapter.MyObject) V.getTag(); // 实例化一个带标记的MyObject
                // Stored statically so onActivityResult can update this same item after the editor
                // returns.
                UserSetupPhotoActivity.myObject = myObject;

                // Rows are told apart by comparing itemName with the localized labels set in
                // setListView, so those strings must match. Each branch starts an editor with its
                // EDIT_ request code. get(0) needs a non-empty alSub, which setListView provides.
                if (myObject.item.itemName.equals(getString(R.string.My_address)))
                {
                    Intent intent = new Intent();
                    final String s = myObject.item.alSub.get(0) != null ? myObject.item.alSub.get(0).toString() : "";
                    intent.putExtra("text", s); // 传递文本值
                    intent.putExtra("geoloc_id", geoloc_id);
                    intent.putExtra("geoloc_uuid", geoloc_uuid);
                    intent.putExtra("actionBarTitle", getString(R.string.Regions));
                    intent.setClass(BasicInfoActivity.this, MyCityActivity.class);
                    startActivityForResult(intent, EDIT_CITY);
                }
                if (myObject.item.itemName.equals(getString(R.string.Name)))
                {
                    Intent intent = new Intent();
                    final String s = myObject.item.alSub.get(0) != null ? myObject.item.alSub.get(0).toString() : "";
                    intent.putExtra("text", s); // 传递文本值
                    intent.putExtra("actionBarTitle", getString(R.string.Name));
                    intent.setClass(BasicInfoActivity.this, EnterTextActivity.class);
                    startActivityForResult(intent, EDIT_USERNAME);
                }
                if (myObject.item.itemName.equals(getString(R.string.Date_of_Birth)))
                {
                    Intent intent = new Intent();
                    final String s = myObject.item.alSub.get(0) != null ? myObject.item.alSub.get(0).toString() : "";
                    intent.putExtra("text", s); // 传递文本值
                    intent.putExtra("actionBarTitle", getString(R.string.Date_of_Birth));
                    intent.setClass(BasicInfoActivity.this, EditDobActivity.class);
                    startActivityForResult(intent, EDIT_DOB);
                }
                if (myObject.item.itemName.equals(getString(R.string.Sex)))
                {
                    Intent intent = new Intent();
                    final String s = myObject.item.alSub.get(0) != null ? myObject.item.alSub.get(0).toString() : "";
                    // The male label gives "M", and any other text, including an empty one, gives
                    // "F". This local is separate from the sexChar field.
                    final String sexChar = s.equals(getString(R.string.Male)) ? "M" : "F";
                    intent.putExtra("sexChar", sexChar);

                    intent.putExtra("actionBarTitle", getString(R.string.Sex));
                    intent.setClass(BasicInfoActivity.this, EditSexActivity.class);
                    startActivityForResult(intent, EDIT_SEX);
                }
                // The mobile and email editors are started without a current value.
                if (myObject.item.itemName.equals(getString(R.string.Phone_number)))
                {
                    Intent intent = new Intent();
                    intent.setClass(BasicInfoActivity.this, EditMobileActivity.class);
                    startActivityForResult(intent, EDIT_MOBILE);
                }
                if (myObject.item.itemName.equals(getString(R.string.Email)))
                {
                    Intent intent = new Intent();
                    intent.setClass(BasicInfoActivity.this, EditEmailActivity.class);
                    startActivityForResult(intent, EDIT_EMAIL);
                }
            }
        });
    }

    private static ListView list;
    private static View mLoginStatusView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Results are handled only when the editor returned flag 1. Without data, or with any
        // other flag, nothing is updated.
        int flag = 0;
        if (data != null)
            flag = data.getIntExtra("flag", 0);
        if (data != null && flag == 1)
        {
            if (requestCode == EDIT_CITY && resultCode == RESULT_OK)
            {
                // The picker's region ids replace the static ones and are saved to the session
                // before the update request, which sends them along.
                String result = data.getStringExtra("result");
                geoloc_id = data.getStringExtra("geoloc_id");
                geoloc_uuid = data.getStringExtra("geoloc_uuid");
                session.putGeoIdToSession(geoloc_id, geoloc_uuid);
                if (result.length() == 0)
                    result = "";
                // Only this branch checks myObject for null, and the request is sent either way.
                if (UserSetupPhotoActivity.myObject != null)
                {
                    UserSetupPhotoActivity.myObject.item.alSub.clear();
                    UserSetupPhotoActivity.myObject.item.alSub.add(result);
                }
                placeholderFragment.setUserAccountProfile(EDIT_CITY, result);

            }

            if (requestCode == EDIT_USERNAME && resultCode == RESULT_OK)
            {
                // The row value is replaced locally first; setUserAccountProfile redraws the list
                // on success.
                UserSetupPhotoActivity.myObject.item.alSub.clear();
                String result = data.getStringExtra("result");
                if (result.length() == 0)
                    result = "";
                UserSetupPhotoActivity.myObject.item.alSub.add(result);

                placeholderFragment.setUserAccountProfile(EDIT_USERNAME, result);
            }

            if (requestCode == EDIT_DOB && resultCode == RESULT_OK)
            {
                String dob = data.getStringExtra("result");
                // A future date is rejected with a toast, and neither the row nor the server is
                // changed.
                if (!CalendarUtil.isfuture(dob))
                {
                    UserSetupPhotoActivity.myObject.item.alSub.clear();
                    if (dob.length() == 0) dob = "";
                    UserSetupPhotoActivity.myObject.item.alSub.add(dob);

                    placeholderFragment.setUserAccountProfile(EDIT_DOB, dob);
                } else
                {
                    Toast.makeText(this, getString(R.string.birthday_should_less_today), Toast.LENGTH_SHORT).show();
                }
            }

            if (requestCode == EDIT_SEX && resultCode == RESULT_OK)
            {
                UserSetupPhotoActivity.myObject.item.alSub.clear();
                String result = data.getStringExtra("result");
                if (result.length() == 0) result = "";
                UserSetupPhotoActivity.myObject.item.alSub.add(result);

                // The editor returns the localized label, which is mapped back to an M or F code.
                // For example, the female label sends "F", and an unmatched label resends the
                // previous sexChar.
                if (result.equals(getString(R.string.Male)))
                {
                    sexChar = "M";
                } else if (result.equals(getString(R.string.Female)))
                {
                    sexChar = "F";
                }

                placeholderFragment.setUserAccountProfile(EDIT_SEX, sexChar);
            }
            // The mobile number is only checked and shown in its row, with no request sent. An
            // invalid value returns before the row changes.
            if (requestCode == EDIT_MOBILE && resultCode == RESULT_OK)
            {
                String mobile = data.getStringExtra("result");
                if (!ValidatorUtil.isMobile(mobile))
                {
                    Toast.makeText(this, getString(R.string.Please_enter_the_correct_phone_number), Toast.LENGTH_SHORT).show();
                    return;
                }

                UserSetupPhotoActivity.myObject.item.alSub.clear();
                if (mobile.length() == 0)
                    mobile = "";
                UserSetupPhotoActivity.myObject.item.alSub.add(mobile);

                placeholderFragment.personInfoAdapter.notifyDataSetChanged();
            }
            // Handled like the mobile branch but with the email check. No request is sent, and
            // only the row and the list are refreshed.
            if (requestCode == EDIT_EMAIL && resultCode == RESULT_OK)
            {
                String email = data.getStringExtra("result");
                if (!ValidatorUtil.isEmail(email))
                {
                    Toast.makeText(this, getString(R.string.Please_enter_a_valid_email_format), Toast.LENGTH_SHORT).show();
                    return;
                }
                UserSetupPhotoActivity.myObject.item.alSub.clear();
                if (email.length() == 0)
                    email = "";
                UserSetupPhotoActivity.myObject.item.alSub.add(email);

                placeholderFragment.personInfoAdapter.notifyDataSetChanged();
            }
        }
    }
}
