/*
 * Full-screen pager that shows a list of image, audio and video pages and, when the mode extra is
 * edit, lets the user annotate an item, make it the cover or delete it from a collection through
 * REST calls. onCreate reads the Intent and then takes the page list from the Intent itself, from
 * a chat-forum request for a document, or from a collection request; the two network paths call
 * initViewPager only once data arrives. initViewPager builds one fragment per kept page through
 * initFragments, after which alPageData, alFragment and pagerPosition stay index-aligned, with
 * pagerPosition tracking the visible page. Network callbacks report to the handler by message code
 * and write results back into static fields of CollectActivity. An accelerometer listener
 * registered in onCreate and removed in onDestroy switches the requested screen orientation.
 */
package com.garrania.mediapager.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.CollectDeleteRequest;
import com.garrania.collect.bean.CollectDeleteResult;
import com.garrania.collect.bean.CollectRequest;
import com.garrania.collect.bean.CollectResult;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.collect.bean.SetCollectElemRequest;
import com.garrania.collect.bean.SetCollectElemResult;
import com.garrania.collect.bean.SetCollectionRequest;
import com.garrania.collect.bean.SetCollectionResult;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.DeleteImageDialog;
import com.garrania.collect.util.SetCoverDialog;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.mediapager.adapter.PagerAdapter;
import com.garrania.mediapager.entity.PageData;
import com.garrania.mediapager.entity.PageData.DataType;
import com.garrania.mediapager.fragment.AudioDetailFragment;
import com.garrania.mediapager.fragment.ImageDetailFragment;
import com.garrania.mediapager.fragment.VideoDetailFragment;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.PictureRequest;
import com.garrania.rest.PictureResponse;
import com.garrania.rest.PictureResponse.PictureInfo;
import com.garrania.send.SelectTargetActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.senab.photoview.HackyViewPager;

public class MediaPagerActivity extends FragmentActivity
{
    /**
     * Bundle key under which onSaveInstanceState stores pagerPosition, read back in initViewPager
     * after recreation.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    public PagerAdapter mAdapter;
    /**
     * Index of the page currently shown. The click listeners, network callbacks and initFragments
     * all read it, and once initFragments has run it indexes alPageData and alFragment alike.
     */
    public int pagerPosition;
    private TextView indicator;
    private Intent intent;
    private String the_flag;
    private String mode;
    public boolean noMenu;
    /**
     * When docId and chatId are both present and no page list was passed, onCreate takes the
     * chat-forum path; chatId marks the message that was tapped.
     */
    private String docId;
    private String chatId;
    private RestAdapter restAdapter;
    private WPService restService;
    private String endpoint;
    private SessionManager session;
    private String sessionId;
    private String photoUrlPrefix;
    private List<PictureInfo> list;
    /**
     * Pages in pager order, either passed in as the pageDatas extra or built from a network
     * response, and filtered in place by initFragments.
     */
    private ArrayList<PageData> alPageData;

    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    /**
     * Set by the orientation listener: true after it requests portrait, false after it requests
     * either landscape orientation.
     */
    private boolean sensor_flag = true;
    private boolean stretch_flag = true;
    /**
     * Fragments built by initFragments, one per entry of alPageData at the same index, and handed
     * to PagerAdapter.
     */
    public ArrayList<Fragment> alFragment = new ArrayList<Fragment>();
    // 顶部编辑框显示和键盘
    private View ll_mark;
    private TextView tv_mark;
    private View tv_save;
    private View tv_save2;
    private View tv_cancel;
    private EditText et_mark;
    private View collect_bottom;
    private InputMethodManager manager;
    /**
     * Collection id from the Intent; when no page list was passed, it selects the collection
     * loading path in onCreate.
     */
    private String collectid;
    private View ll_left;
    private View ll_middle;
    private View ll_right;
    private WaitDialog waitDialog;
    private ProgressBar pb_loading;
    private ImageButton iv_close;
    private SetCoverDialog dialog;
    private String appId;
    private static final String TAG = "MediaPagerActivity";
    /**
     * Static reference assigned in onCreate, so it holds the most recently created instance.
     */
    public static MediaPagerActivity mediaPagerActivity;
    public static VideoDetailFragment oldVideoDetailFragment;
    // 删除和设置封面多个按钮的事件监听
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Every action applies to the page currently shown and is refused with a toast until
            // that page's upload has succeeded.
            final PageData pageData = alPageData.get(pagerPosition);
            if (pageData.uploadStatus != FileUploadEnum.UPLOAD_SUCCESS)
            {
                Toast.makeText(MediaPagerActivity.this, getString(R.string.str_un_upload), Toast.LENGTH_SHORT).show();
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.ll_left)
            {// 设置为封面
                // 判断当前这个是不是封面
                if (CollectUtil.isNetworkConnected(MediaPagerActivity.this))
                {
                    // CollectActivity.tableId holds the element table id of the current cover. A
                    // match means this page already is the cover, so message 44 shows a notice and
                    // no request is sent.
                    if (CollectActivity.tableId == pageData.wfemltableid)
                    {
                        // 已经是封面了，弹出窗提示
                        handler.sendEmptyMessage(44);
                    }
                    else
                    {
                        // The progress dialog started here is stopped in setCollection's success
                        // and failure callbacks.
                        waitDialog.startProgressDialog(getString(R.string.Processing));
                        setCollection(pageData);
                    }
                }
                else
                {
                    Toast.makeText(MediaPagerActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                }
            }
            else if (viewId == R.id.ll_middle)
            { // 添加标注
                // 响应添加标注
                if (ll_mark.getVisibility() == View.VISIBLE)
                {
                    // 隐藏
                    tv_save.setVisibility(View.GONE);
                    tv_save2.setVisibility(View.VISIBLE);
                    ll_mark.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                }
                else
                {
                    // 初始化数据
                    String desc = pageData.desc;
                    // Opening the editor prefills it with the page's current description and puts
                    // the cursor at its end; a null or empty description starts blank.
                    if ((desc != null) && (!"".equals(desc)))
                    {
                        et_mark.setText(desc);
                        et_mark.setSelection(desc.length());
                    }
                    else
                    {
                        et_mark.setText("");
                    }
                    et_mark.requestFocus();
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // These lines run after setText, whose text-watcher callbacks may just have
                    // made tv_save visible. Resetting it here means the real save button appears
                    // only once the user edits.
                    tv_save.setVisibility(View.GONE);
                    tv_save2.setVisibility(View.VISIBLE);
                    ll_mark.setVisibility(View.VISIBLE);
                }
            }
            else if (viewId == R.id.ll_right)
            {// 删除图片
                // 弹框确认，如果确认就联网删除
                DeleteImageDialog dialog = new DeleteImageDialog(MediaPagerActivity.this);
                // Deletion is sent only after the user confirms and only with a network
                // connection; deleteImage's callbacks stop the progress dialog.
                dialog.setOnConfirmListener(new DeleteImageDialog.OnConfirmListener()
                {
                    @Override
                    public void confirm()
                    {
                        // 开启联网删除
                        if (CollectUtil.isNetworkConnected(MediaPagerActivity.this))
                        {
                            waitDialog.startProgressDialog(getString(R.string.Processing));
                            deleteImage(pageData);
                        }
                        else
                        {
                            Toast.makeText(MediaPagerActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
                dialog.showDialog();
            }
        }
    };

    View.OnClickListener clickListenerMark = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            // tv_save2 is routed to this listener too but matches none of these ids, so a tap on
            // it does nothing; it is the inert counterpart shown when there is nothing to save.
            if (viewId == R.id.iv_close)
            {// 关闭
                finish();
            }
            else if (viewId == R.id.tv_cancel)
            {// 取消
                // Clearing the text fires the watcher, which swaps tv_save2 back in. The page's
                // description itself is left unchanged.
                ll_mark.setVisibility(View.GONE);
                et_mark.setText("");
                manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);
            }
            else if (viewId == R.id.tv_save)
            {// 保存
                if (CollectUtil.isNetworkConnected(MediaPagerActivity.this))
                {
                    PageData pageData = alPageData.get(pagerPosition);
                    waitDialog.startProgressDialog(getString(R.string.Submiting));
                    // The page's id is sent as the collection element id; the progress dialog is
                    // stopped in setCollectElem's callbacks.
                    setCollectElem(pageData, pageData.id, et_mark.getText().toString());
                }
                else
                {
                    Toast.makeText(MediaPagerActivity.this, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mediaPagerActivity = this;
        setContentView(R.layout.activity_mediapager);
        // The listener receives the handler field, which is initialised at construction and so is
        // already set when onCreate runs.
        initSensor();
        // 加载网络访问类
        initRestService();
        // 读取 Intent 参数
        initIntent();

        initView();

        // Only the Intent's own list builds the pager synchronously. The two network paths build
        // it in their success callbacks, so until a response arrives mPager and mAdapter stay
        // null.
        if ((docId != null) && (chatId != null) && (alPageData == null))
        {
            // 调用接口，用于显示图片与视频
            callbackInterfaceShowPic(savedInstanceState);
        }
        else if ((collectid != null) && (alPageData == null))
        {
            // 调用接口，打开收藏库
            callGetCollect(savedInstanceState);
        }
        else
        {
            initViewPager(savedInstanceState);
        }
    }

    // 打开collectid的收藏库，下载文件。
    private void callGetCollect(final Bundle savedInstanceState)
    {
        // The spinner is hidden only when elements are found. On failure or an empty element list
        // it stays visible and no pager is built.
        pb_loading.setVisibility(View.VISIBLE);
        CollectRequest request = new CollectRequest();
        request.collect_id = collectid;

        // 联网
        restService.getCollect(sessionId, request, new Callback<CollectResult>()
        {
            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(MediaPagerActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(CollectResult result, Response response)
            {
                List<Element> elems = result.item.elems;
                if ((elems != null) && (elems.size() > 0))
                {
                    if ((elems != null) && (elems.size() > 0))
                    {
                        alPageData = getWebPageList(elems);
                        pb_loading.setVisibility(View.GONE);
                        initViewPager(savedInstanceState);
                    }
                }
            }
        });
    }

    // 收藏元素转换为图片页数据
    private ArrayList<PageData> getWebPageList(List<Element> elems)
    {
        // Each element becomes an image page carrying only its URL. No id, description or upload
        // status is copied, so those keep PageData's defaults.
        ArrayList<PageData> alPageData = new ArrayList<PageData>();
        PageData pd = null;
        for (Element element : elems)
        {
            pd = new PageData();
            pd.url = element.url;
            pd.dataType = DataType.IMG;
            alPageData.add(pd);
        }
        return alPageData;
    }

    // 调用接口，用于显示图片与视频
    private void callbackInterfaceShowPic(final Bundle savedInstanceState)
    {
        pb_loading.setVisibility(View.VISIBLE);
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.setDocId(docId);
        List<String> typeids = new ArrayList<String>();
        // 2:图片;4:视频
        typeids.add("2");
        typeids.add("4");
        chatForumRequest.setTypeids(typeids);
        chatForumRequest.setItemsLimit("500");// 一次展示的图片。
        Gson gson = new Gson();
        gson.toJson(chatForumRequest);

        // The request asks for types 2 and 4, up to 500 items, for the document docId.
        restService.getChatForumV3(sessionId, chatForumRequest, new Callback<ChatForumResponse>()
        {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response)
            {
                if (chatForumResponse != null)
                {
                    List<ChatForumInfo> chatForumInfos = chatForumResponse.getOther().getChatList();
                    if (chatForumInfos != null)
                    {
                        // The server list is reversed before pages are built, so the pager shows
                        // it in the opposite order to the response, and getPageList finds the
                        // tapped message's index in that reversed order.
                        Collections.reverse(chatForumInfos);
                    }
                    // As on the collection path, a null or empty list leaves the spinner visible
                    // with no pager.
                    if ((chatForumInfos != null) && (chatForumInfos.size() > 0))
                    {
                        alPageData = getPageList(chatForumInfos);
                        pb_loading.setVisibility(View.GONE);
                        initViewPager(savedInstanceState);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                Toast.makeText(MediaPagerActivity.this, getString(R.string.Failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private ArrayList<PageData> getPageList(List<ChatForumInfo> chatForumInfos)
    {
        // Copies each chat message into a page. A mime containing video makes a video page with
        // download details, and one containing image or mysqlgeo makes an image page. Any other
        // mime is still added with PageData's default dataType, which initFragments drops unless
        // it is IMG, VOICE or VIDEO. If no id matches chatId, pagerPosition keeps the Intent's
        // value.
        ArrayList<PageData> alPageData = new ArrayList<PageData>();
        PageData pd = null;
        int i = 0;
        for (ChatForumInfo chatForumInfo : chatForumInfos)
        {
            try
            {
                // A null id or mime throws inside the try and that entry is skipped. pagerPosition
                // becomes the index of the tapped entry in the returned list.
                String messageId = chatForumInfo.getId();
                // 记录被点的那张图片
                if (messageId.equals(chatId))
                {
                    pagerPosition = alPageData.size();
                }
                pd = new PageData();
                pd.url = chatForumInfo.getFile();
                pd.desc = chatForumInfo.getMessage();
                pd.id = chatForumInfo.getId();
                String mime = chatForumInfo.getMime();
                pd.mime = mime;
                pd.senderId = chatForumInfo.getUserid();
                pd.senderName = chatForumInfo.getViewUserName();
                // Chat pages are marked with SelectTargetActivity.TAG as send_flag and carry the
                // document id as formdocid.
                pd.send_flag = SelectTargetActivity.TAG;
                pd.formdocid = docId;
                pd.expired = chatForumInfo.isExpired();
                pd.appId = appId;
                if (chatForumInfo.getMime().contains("video"))
                {// 视频
                    pd.dataType = DataType.VIDEO;
                    pd.dlUrl = chatForumInfo.getFile();
                    pd.fileName = chatForumInfo.getFileName();
                    pd.fileSize = chatForumInfo.getFilesize();
                    pd.vdoThumbnail = chatForumInfo.getVdoThumbnail();
                    i++;
                }
                else if (chatForumInfo.getMime().contains("image") || chatForumInfo.getMime().contains("mysqlgeo"))
                {// 图片
                    pd.dataType = DataType.IMG;
                    i++;
                }
                alPageData.add(pd);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return alPageData;
    }

    // 初始化网络服务
    public void initRestService()
    {
        // sessionId comes from the stored user details and is passed with every request in this
        // class. restService is created only when CommonField.endpoint is non-empty, and every
        // network method below goes through it.
        session = new SessionManager(getApplicationContext());
        endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");

        if ((endpoint != null) && (!endpoint.equals("")))
        {
            restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                    .build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initIntent()
    {
        intent = getIntent();
        the_flag = getIntent().getStringExtra("the_flag");
        noMenu = intent.getBooleanExtra("noMenu", false);

        // 是否显示编辑
        mode = intent.getStringExtra("mode");
        docId = intent.getStringExtra("docId");
        chatId = intent.getStringExtra("chatId");
        collectid = intent.getStringExtra("collectid");
        // A non-null pageDatas list makes onCreate skip both network paths. pagePosition defaults
        // to 0 and is the index in this list of the page to open first.
        alPageData = (ArrayList<PageData>) intent.getSerializableExtra("pageDatas");
        pagerPosition = intent.getIntExtra("pagePosition", 0);

        appId = intent.getStringExtra("appId");
    }

    private void initView()
    {
        waitDialog = new WaitDialog(this);
        dialog = new SetCoverDialog(this, getString(R.string.set_covered));
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        ll_mark = findViewById(R.id.ll_mark);
        tv_mark = (TextView) findViewById(R.id.tv_mark);// 图片下显示的标注
        tv_save = findViewById(R.id.tv_save);
        tv_save2 = findViewById(R.id.tv_save2);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_mark = (EditText) findViewById(R.id.et_mark);

        tv_save.setOnClickListener(clickListenerMark);
        tv_save2.setOnClickListener(clickListenerMark);
        tv_cancel.setOnClickListener(clickListenerMark);

        // 监听编辑框变化
        et_mark.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String string = s.toString();
                // Any text change, including a programmatic setText, swaps in the real save
                // button.
                tv_save.setVisibility(View.VISIBLE);
                tv_save2.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // 内容为空时隐藏保存按钮
                String string = s.toString().trim();
                // Example: text made only of spaces trims to length 0, so afterTextChanged swaps
                // tv_save2 back right after onTextChanged showed tv_save.
                int length = string.length();
                if (length == 0)
                {
                    tv_save.setVisibility(View.GONE);
                    tv_save2.setVisibility(View.VISIBLE);
                }
            }
        });

        manager = (InputMethodManager) et_mark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // 三个设置按钮
        collect_bottom = findViewById(R.id.collect_bottom);
        ll_left = findViewById(R.id.ll_left);
        ll_middle = findViewById(R.id.ll_middle);
        ll_right = findViewById(R.id.ll_right);
        ll_left.setOnClickListener(clickListener);
        ll_middle.setOnClickListener(clickListener);
        ll_right.setOnClickListener(clickListener);

        // Only a mode equal to edit shows the cover, annotate and delete bar. Otherwise the
        // listeners are still attached, but the bar is hidden.
        if ((mode != null) && (mode.equals("edit")))
        {
            collect_bottom.setVisibility(View.VISIBLE);
        }
        else
        {
            collect_bottom.setVisibility(View.GONE);
        }

        iv_close = (ImageButton) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(clickListenerMark);
    }

    private void initViewPager(Bundle savedInstanceState)
    {
        // initFragments must run before the adapter is built. It fills alFragment, filters
        // alPageData to the kept pages and recomputes pagerPosition for the filtered list.
        initFragments();
        indicator = (TextView) findViewById(R.id.indicator);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new PagerAdapter(getSupportFragmentManager(), alFragment);
        // Keeps up to three pages on each side of the current one alive, so nearby fragments are
        // not recreated on every swipe.
        mPager.setOffscreenPageLimit(3);
        mPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Keeps pagerPosition in step with the visible page, which every button action and
                // network callback reads.
                pagerPosition = position;
                PageData pageData = alPageData.get(position);
                if ((mode != null) && (mode.equals("edit")))
                {
                    // 如果保存的说明不为空，那么加入到tv_mark中显示
                    String desc = pageData.desc;
                    if ((desc != null) && (desc.trim().length() != 0))
                    {
                        tv_mark.setVisibility(View.VISIBLE);
                        tv_mark.setText(desc);
                    }
                    else
                    {
                        tv_mark.setVisibility(View.GONE);
                    }
                }
                // 切换后隐藏编辑框
                ll_mark.setVisibility(View.GONE);
                manager.hideSoftInputFromWindow(et_mark.getWindowToken(), 0);

                // The indicator is 1-based: position 0 of 5 pages is rendered with the arguments 1
                // and 5.
                String text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                // Each video fragment holds its own index from initFragments, and pauseToBegin is
                // called on every video fragment whose index differs from the selected page.
                for (Fragment f : alFragment)
                {
                    if (f instanceof VideoDetailFragment)
                    {
                        VideoDetailFragment videoDetailFragment = (VideoDetailFragment) f;
                        if (videoDetailFragment.position != position)
                        {
                            videoDetailFragment.pauseToBegin();
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
        });

        try
        {
            // onPageSelected sets the indicator on a page change. For a start at page 0 it is set
            // here directly, and any exception from an empty or null list is caught and logged.
            if (pagerPosition == 0)
            {
                String text = getString(R.string.viewpager_indicator, 1, alPageData.size());
                indicator.setText(text);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A position saved before recreation overrides the one initFragments computed.
        if (savedInstanceState != null)
        {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void onDestroy()
    {
        // Clears pages and fragments and refreshes the adapter before dropping the reference to
        // it.
        if (alPageData != null)
        {
            alPageData.clear();
        }
        if (alFragment != null)
        {
            alFragment.clear();
        }
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
        mAdapter = null;
        // When a CollectActivity instance is registered, it is called back. A from value of -1 is
        // reset to 0 first, while deleteImage sets it to 1 when the last page was removed.
        if (CollectActivity.activity != null)
        {
            if (CollectActivity.from == -1)
                CollectActivity.from = 0;
            CollectActivity.activity.collectCallBack();
        }
        // Unregisters the accelerometer listener that initSensor registered, so readings stop when
        // the activity is destroyed.
        if (sm != null && listener != null)
            sm.unregisterListener(listener);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pagerPosition);
    }

    private void initFragments()
    {
        // Rebuilds alFragment from alPageData: one image, audio or video fragment per page of
        // those types. Pages of any other type are dropped from alPageData in place, and
        // pagerPosition moves to the same page's index in the filtered list. A null or empty list
        // leaves alFragment empty.
        alFragment.clear();
        if (alPageData == null)
            return;
        if ((alPageData != null) && (alPageData.size() > 0))
        {
            // pagerPosition must be a valid index into the unfiltered list, or get throws. The
            // selected page is remembered here so it can be found again after filtering.
            PageData pageDataTemp = alPageData.get(pagerPosition);
            ArrayList<PageData> alPageDataTemp = new ArrayList<PageData>();
            String msgIds = null;
            String shownIds = null;

            for (int i = 0; i < alPageData.size(); i++)
            {
                PageData pageData = alPageData.get(i);
                msgIds = msgIds + pageData.id + ",";
                if (pageData.dataType == DataType.IMG)
                {
                    ImageDetailFragment imageDetailFragment = ImageDetailFragment.newInstance(pageData);
                    imageDetailFragment.the_flag = the_flag;
                    alFragment.add(imageDetailFragment);
                    shownIds = shownIds + pageData.id + ",";
                    alPageDataTemp.add(pageData);
                }
                else if (pageData.dataType == DataType.VOICE)
                {
                    AudioDetailFragment audioDetailFragment = AudioDetailFragment.newInstance(pageData);
                    audioDetailFragment.the_flag = the_flag;
                    alFragment.add(audioDetailFragment);
                    shownIds = shownIds + pageData.id + ",";

                    alPageDataTemp.add(pageData);
                }
                else if (pageData.dataType == DataType.VIDEO)
                {
                    VideoDetailFragment videoDetailFragment = VideoDetailFragment.newInstance(pageData);
                    videoDetailFragment.the_flag = the_flag;
                    alFragment.add(videoDetailFragment);
                    shownIds = shownIds + pageData.id + ",";

                    alPageDataTemp.add(pageData);
                }
            }

            // The list is refilled in place rather than replaced, so the same list object stays
            // referenced by the alPageData field.
            alPageData.clear();
            alPageData.addAll(alPageDataTemp);

            // indexOf compares with PageData.equals. Example: pages IMG, other, VIDEO with
            // pagerPosition 2 filter to IMG, VIDEO, so pagerPosition becomes 1. If the selected
            // page was dropped, the pager falls back to 0.
            int indexOf = alPageDataTemp.indexOf(pageDataTemp);
            if (indexOf == -1)
            {
                indexOf = 0;
            }
            pagerPosition = indexOf;

            // Each fragment gets its pager index, which onPageSelected compares when pausing
            // videos; video and audio fragments also get this activity.
            for (int i = 0; i < alFragment.size(); i++)
            {
                Fragment f = alFragment.get(i);
                if (f instanceof ImageDetailFragment)
                {
                    ((ImageDetailFragment) f).position = i;
                }
                else if (f instanceof VideoDetailFragment)
                {
                    ((VideoDetailFragment) f).mediaPagerActivity = this;
                    ((VideoDetailFragment) f).position = i;
                }
                else if (f instanceof AudioDetailFragment)
                {
                    ((AudioDetailFragment) f).mediaPagerActivity = this;
                    ((AudioDetailFragment) f).position = i;
                }
            }
        }
    }

    public void initSensor()
    {
        // Registers for accelerometer readings at UI rate; onDestroy unregisters the same
        // listener.
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);// 注册 listener
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Codes 44, -10 and -1 are sent from this class, while setCollectElem and
            // setCollection also forward server status values as codes. Codes not listed here are
            // ignored.
            switch (msg.what)
            {
            case 0:
                Toast.makeText(MediaPagerActivity.this, getString(R.string.set_mark_success), Toast.LENGTH_SHORT)
                        .show();
                break;
            case -1:
                Toast.makeText(MediaPagerActivity.this, getString(R.string.set_cover_failed), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 8:
                Toast.makeText(MediaPagerActivity.this, getString(R.string.not_found_collect), Toast.LENGTH_SHORT)
                        .show();
                break;
            case -10:
                // 取消提示窗
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
                break;
            case 44:
                // 设置为封面，判断是否已经为封面
                // 如果是封面，弹出提示窗，1.5秒钟之后消失
                dialog.showDialog();
                // CollectActivity.isSetCover is set on this path too, although no cover request is
                // made.
                CollectActivity.isSetCover = true;
                handler.sendEmptyMessageDelayed(-10, 1500);
                break;
            case 43:
                Toast.makeText(MediaPagerActivity.this, getString(R.string.sure_you_are_creator), Toast.LENGTH_SHORT)
                        .show();
                break;
            default:
                break;
            }
        }
    };

    // 获取数据
    private void getPhotosFromDoc(final Bundle savedInstanceState)
    {
        // Fetches the document's pictures around message chatId. The response index becomes
        // pagerPosition, and every picture becomes an image page before the pager is built.
        PictureRequest request = new PictureRequest();
        request.setDocId(docId);
        request.setId(chatId);
        restService.getPhotosFrom(sessionId, request, new Callback<PictureResponse>()
        {
            @Override
            public void success(PictureResponse pictureResponse, Response response)
            {
                if (pictureResponse != null)
                {
                    if (pictureResponse.isSuccess())
                    {
                        photoUrlPrefix = pictureResponse.getPhotoUrlPrefix();
                        list = pictureResponse.getList();
                        String index = pictureResponse.getIndex();
                        // Integer.parseInt throws NumberFormatException if index is null or not a
                        // decimal integer.
                        pagerPosition = Integer.parseInt(index);

                        alPageData = getPageDatas(list, photoUrlPrefix, pagerPosition);
                        initViewPager(savedInstanceState);
                    }
                }
                else
                {
                    // A null body logs and closes the activity, as does a transport failure. A
                    // body whose isSuccess is false does neither and leaves the screen without a
                    // pager.
                    Log.d(TAG, "getDocs Error:" + response.toString());
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                Log.d(TAG, "getPhotosFrom failure: " + error.toString());
                finish();
            }
        });
    }

    // 设置收藏清单元素信息
    public void setCollectElem(final PageData pageData, String id, final String string)
    {
        // Sends string as the new subject of the collection element with the given id; pageData is
        // the page updated once the server accepts.
        SetCollectElemRequest setCollectElemRequest = new SetCollectElemRequest();
        setCollectElemRequest.setWfcollectelem_id(id);

        SetCollectElemRequest.Item item = new SetCollectElemRequest.Item();
        item.setSubject(string);
        setCollectElemRequest.setItem(item);

        restService.setCollectElem(sessionId, setCollectElemRequest, new Callback<SetCollectElemResult>()
        {
            @Override
            public void success(SetCollectElemResult result, Response arg1)
            {
                waitDialog.stopProgressDialog();
                if (result != null)
                {
                    if (result.isSuccess())
                    {
                        // The stored description is read from the editor at success time, not from
                        // the string argument, so it includes any edit made while the request was
                        // in flight.
                        String subject = et_mark.getText().toString();
                        pageData.desc = subject;

                        // Mirrors the change into CollectActivity.entitys at the page's index,
                        // which relies on that list being ordered like alPageData. Any mismatch or
                        // missing list is caught and only logged.
                        try
                        {
                            // 同时修改集合中源数据
                            CollectActivity.entitys.get(alPageData.indexOf(pageData)).getElement().subject = subject;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        ll_mark.setVisibility(View.GONE);

                        if ((subject != null) && (!"".equals(subject.trim())))
                        {
                            mAdapter.notifyDataSetChanged();
                        }

                        if ((pageData.desc != null) && (pageData.desc.trim().length() != 0))
                        {
                            tv_mark.setVisibility(View.VISIBLE);
                            tv_mark.setText(pageData.desc);
                        }
                        else
                        {
                            tv_mark.setVisibility(View.GONE);
                        }

                    }
                    // Runs for any non-null result. The status is forwarded to the handler, where
                    // code 0 shows the set_mark_success string.
                    CollectActivity.from = 0;
                    handler.sendEmptyMessage(result.getStatus());
                }
            }

            @Override
            public void failure(RetrofitError arg0)
            {
                // Failure only closes the progress dialog; the editor stays open with the typed
                // text.
                waitDialog.stopProgressDialog();
            }
        });
    }

    // 设置封面
    public void setCollection(final PageData pageData)
    {
        // Asks the server to make this page's element the cover of its collection. Only the
        // collection id and the element table id carry data; the other item fields are sent as
        // empty strings.
        SetCollectionRequest setCollectionRequest = new SetCollectionRequest();
        setCollectionRequest.setCollect_id(pageData.collec_id);

        SetCollectionRequest.Item item = new SetCollectionRequest.Item();
        item.setWfemltableid(pageData.wfemltableid);
        item.setGeoname("");
        item.setCol_body("");
        item.setCol_subject("");
        setCollectionRequest.setItem(item);

        restService.setCollection(sessionId, setCollectionRequest, new Callback<SetCollectionResult>()
        {
            @Override
            public void success(SetCollectionResult arg0, Response arg1)
            {
                if ((arg0 != null) && (arg0.getItem() != null))
                {
                    // The table id echoed in the response becomes the cover id that
                    // clickListener's cover check compares against.
                    CollectActivity.tableId = arg0.getItem().getWfemltableid();
                }
                CollectActivity.from = 0;
                waitDialog.stopProgressDialog();
                if (arg0 != null)
                {
                    // The server status becomes the handler message code; a null result or a
                    // transport failure sends -1.
                    handler.sendEmptyMessage(arg0.getStatus());
                }
                else
                {
                    handler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void failure(RetrofitError arg0)
            {
                waitDialog.stopProgressDialog();
                handler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * 
     * 删除图片
     */
    public void deleteImage(final PageData pageData)
    {
        // Deletes this page's element from its collection, then removes it locally from
        // CollectActivity.entitys and alPageData and rebuilds the pager.
        CollectDeleteRequest request = new CollectDeleteRequest();
        request.collect_id = pageData.collec_id;
        String id = pageData.id;
        // The page id must be a decimal integer string; otherwise parseInt throws before any
        // request is sent.
        int parseInt = Integer.parseInt(id);
        request.wfcollectelem_id = parseInt;
        restService.deleteCollectElems(sessionId, request, new Callback<CollectDeleteResult>()
        {
            @Override
            public void success(CollectDeleteResult result, Response response)
            {
                waitDialog.stopProgressDialog();
                if (result != null)
                {
                    if (result.isSuccess)
                    {
                        // Whether the deleted element was the cover is decided before removal, by
                        // comparing tableId with this page's table id.
                        boolean isConver = false;
                        // 封面修改
                        if (CollectActivity.tableId == pageData.wfemltableid)
                        {
                            isConver = true;
                        }
                        CollectActivity.isModified = true;
                        // The index must be taken before alPageData.remove. It also removes the
                        // matching entry from CollectActivity.entitys, which must be ordered like
                        // alPageData.
                        int indexOf = alPageData.indexOf(pageData);
                        CollectActivity.entitys.remove(indexOf);
                        if (isConver && CollectActivity.entitys.size() > 0)
                        {
                            // 删除的是封面时，把第一个元素设为封面
                            CollectActivity.tableId = CollectActivity.entitys.get(0).getElement().wfemltableid;
                        }
                        alPageData.remove(pageData);
                        CollectActivity.from = 0;
                        // Removing the last page sets CollectActivity.from to 1 and closes the
                        // activity; onDestroy then calls collectCallBack with that value in place.
                        if (alPageData.size() == 0)
                        {
                            CollectActivity.from = 1;
                            finish();
                        }
                        else
                        {
                            // The pager moves to the page before the deleted one, or stays at 0.
                            // Example: deleting index 3 of 5 pages leaves 4 pages, pagerPosition 2
                            // and an indicator built from 3 and 4.
                            int i = 0;
                            if (indexOf == 0)
                            {
                                i = 0;
                            }
                            else
                            {
                                i = indexOf - 1;
                            }
                            pagerPosition = i;
                            String text = getString(R.string.viewpager_indicator, pagerPosition + 1,
                                    alPageData.size());
                            indicator.setText(text);

                            // 重新初始化所有的fragment
                            initFragments();
                            // A new adapter is built because initFragments replaced every
                            // fragment; the offscreen limit rises here to 10 pages on each side.
                            mAdapter = new PagerAdapter(getSupportFragmentManager(), alFragment);
                            mPager.setAdapter(mAdapter);
                            mPager.setOffscreenPageLimit(10);
                            mAdapter.notifyDataSetChanged();
                            mPager.setCurrentItem(pagerPosition);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError arg0)
            {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Turns accelerometer readings into a screen angle in degrees and requests portrait or one of
     * the two landscape orientations on the enclosing activity. Angles between 135 and 225,
     * boundary values and flat readings leave the orientation as it is. The handler passed in is
     * only stored.
     */
    public class OrientationSensorListener implements SensorEventListener
    {
        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        private Handler rotateHandler;

        public OrientationSensorListener(Handler handler)
        {
            rotateHandler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {

        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            // All three readings are negated before use.
            float X = -values[_DATA_X];
            float Y = -values[_DATA_Y];
            float Z = -values[_DATA_Z];
            // magnitude is the squared X-Y component. The test below keeps a reading only when
            // this is at least a quarter of Z squared, that is when the X-Y length is at least
            // half of |Z|. A device lying nearly flat therefore gives ORIENTATION_UNKNOWN.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z
            // value
            if ((magnitude * 4) >= Z * Z)
            {
                // 180 divided by pi, which converts the atan2 result from radians to degrees.
                float OneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                // Example: values[0] 9.8 with the others 0 gives X -9.8 and Y 0, an angle of 180
                // and an orientation of -90, normalised to 270, which requests landscape.
                // values[0] -9.8 gives an angle of 0 and an orientation of 90, which requests
                // reverse landscape.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360)
                {
                    orientation -= 360;
                }
                while (orientation < 0)
                {
                    orientation += 360;
                }
            }

            // Every range is open, so exactly 0, 45, 135, 225 or 315, and ORIENTATION_UNKNOWN,
            // leave the requested orientation unchanged.
            if ((orientation > 45) && (orientation < 135))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                // Both flags go false in either landscape orientation and back to true in
                // portrait.
                sensor_flag = false;
                stretch_flag = false;

            }
            else if ((orientation > 135) && (orientation < 225))
            {
                // 倒置时不改变方向
            }
            else if ((orientation > 225) && (orientation < 315))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                sensor_flag = false;
                stretch_flag = false;

            }
            else if (((orientation > 315) && (orientation < 360)) || ((orientation > 0) && (orientation < 45)))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                sensor_flag = true;
                stretch_flag = true;

            }
        }
    }

    /**
     * Builds image pages from picture records. Each URL is photoUrlPrefix followed by the record's
     * suffix, a null or blank remark becomes an empty description, and send_flag is 1.
     */
    public ArrayList<PageData> getPageDatas(List<PictureInfo> list, String photoUrlPrefix, int pagerPosition2)
    {
        ArrayList<PageData> alPageData3 = new ArrayList<PageData>();
        PageData pd;
        for (PictureInfo pictureInfo : list)
        {
            pd = new PageData();
            pd.mime = pictureInfo.getExt();
            pd.url = photoUrlPrefix + pictureInfo.getPhotoUrlSuffix();
            String crmk = pictureInfo.getCrmk();
            if ((crmk == null) || (crmk.trim().length() == 0))
            {
                crmk = "";
            }
            pd.desc = crmk;
            pd.id = pictureInfo.getId();
            pd.dataType = DataType.IMG;
            pd.send_flag = "1";
            pd.expired = pictureInfo.isExpired();
            alPageData3.add(pd);
        }
        return alPageData3;
    }
}
