/*
 * Runs the screen for composing a news post or an announcement: text with emoticons, images or one
 * video, who may see it, people to remind, a position and tags. The activity reads session
 * details, builds a Retrofit service on the session's Domain and passes both to
 * PlaceholderFragment, which holds all the editing state and is also published through static
 * fields so other screens can call into it. Sending is a chain. doSend starts doIt on a worker
 * thread, doIt stores the post in the ORMLite draft table, and doBinary uploads one file per call
 * through UploadFileTask, whose result comes back through jobDone to start the next upload. After
 * the last file, setNewsFeed or setAnnouncement posts the request. Much of the state lives in
 * static fields (path, draftIssueInfo, sendSuccess, the Bimp lists, merchantsPushItem), so these
 * callbacks need onCreate and the fragment's onCreateView to have run first.
 */
package com.garrania.issuenews.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirovex.bean.ImageBean;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Expressions;
import com.garrania.ImagePagerActivityNew;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.CollectActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.FileUtils;
import com.garrania.common.MyGridView;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.common.WaitDialog;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.contactgroup.ContactList2Activity;
import com.garrania.custom.FlowLayout;
import com.garrania.draft.DraftListActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.entity.CheckedContactPersonImg;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.adapter.AllTagsAdapter;
import com.garrania.issuenews.adapter.TempAdapter;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.issuenews.bean.UpdateAnnouncement;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.media.MyVideoView;
import com.garrania.media.VideoViewActivity;
import com.garrania.merchantspush.bean.MyScale;
import com.garrania.model.DocSaveSubmitRequest;
import com.garrania.model.DocSaveSubmitResult;
import com.garrania.model.GaodePositionListItem;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.SaveTaskRequest;
import com.garrania.model.SetNewsFeedRequest;
import com.garrania.model.SetNewsFeedResult;
import com.garrania.model.TagsGetResult;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.adapter.NewsListAdapterGV;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.send.SelectTargetActivity;
import com.garrania.setup.SetupFragment;
import com.garrania.video.activity.VideoRecordActivity;
import com.garrania.work.activity.FullyLinearLayoutManager;
import com.garrania.work.adapter.DragImageAdapter;
import com.swipebacklayout.lib.app.SwipeBackActionBarActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts a single PlaceholderFragment and handles navigation around it. Back and hardware keys lead
 * either to finishing the screen or to IssueNewListMenuActivity. A TAKE_PICTURE result or a new
 * intent adds the photo at the static path to the post. Many fields are static so that other
 * activities can reach the current instance and its fragment without holding a reference.
 */
public class IssueNewsActivity extends SwipeBackActionBarActivity {
    /**
     * File path of the last captured image. addNewRec appends this value to Bimp.drr and to the
     * fragment's image list, and putThumbnails overwrites it with the path of a written video
     * thumbnail before adding that thumbnail the same way.
     */
    public static String path = "";
    /**
     * Set by newPlaceholderFragment on every onCreate. onKeyDown, showSaveMenu and addNewRec
     * dereference it without a null check, so they rely on onCreate having run in this process.
     */
    public static PlaceholderFragment placeholderFragment;
    public static DraftListActivity draftListListener;
    public static DraftListNewActivity draftListNewListener;
    public static SetupFragment setupFragmentListener;
    public static DoneListener listenerFragment;
    public static int canSelectNum;
    /**
     * Draft or post being edited, when the screen was opened for one. init,
     * setDraftIssueInfoToView, saveIssueInfoToDb, the position picker and the send path all read
     * it, and the picture-manage button dereferences it when clicked.
     */
    public static IssueInfo draftIssueInfo;
    /**
     * Send progress shared with other screens: doSend sets 1 when sending starts, and a successful
     * setNewsFeed response sets 2.
     */
    public static int sendStatus = 0;
    public static MerchantsPushItem merchantsPushItem;
    public static MatrixCursor cursor;
    /**
     * Points at the fragment's DragImageAdapter once addRowToCursorAtPhoto or
     * addRowToCursorAtLocal has run. GridAdapter's handler notifies this adapter, not one of its
     * own.
     */
    public static DragImageAdapter adapter;
    /**
     * Assigned in onCreate so other classes can reach the live activity through the class.
     */
    public static IssueNewsActivity issueNewsActivity;
    public final static String TAG = "IssueNewsActivity";
    public TextView title;
    /**
     * Contacts chosen on the remind screen, stored by the fragment's SELECT_REMIND handling.
     * onDestroy empties this list in place, so any code still holding the same list object sees it
     * emptied too.
     */
    public static List<CheckedContactPersonImg> checkedListFromIssueNews;
    /**
     * Becomes true only after the server accepts a news post. onCreate resets it because a static
     * value would otherwise carry over from an earlier instance. While it is true, showSaveMenu
     * opens no save menu.
     */
    private static Boolean sendSuccess = false;
    private ActionBar actionBar;
    private String id_user, headIcon, loginName, sessionId, endpoint;
    private WPService restService;
    private LinearLayout back_actionBar;
    private ImageView actionbar_imageView_search, actionbar_imageView_divide, actionbar_imageView_message;
    /**
     * Request codes for the fragment's startActivityForResult calls. The fragment's
     * onActivityResult switches on these same values, so each must stay distinct.
     */
    public final static int ENTER_TEXT = 10;
    public final static int SELECT_WHOLOOK = 11;
    public final static int SELECT_REMIND = 12;
    public final static int SELECT_POSITION = 13;
    private SessionManager session;
    /**
     * Only request code that the activity's own onActivityResult handles.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Position in the fragment's images list of the next file to upload. doIt resets it to 0
     * before a send, and jobDone advances it after each successful upload, in step with
     * imageUploadSuccessNum.
     */
    private static int listImagesIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The instance is published first, the static send flag and the shared Bimp
        // state are reset before any view exists, and the layout is inflated before the action bar
        // and fragment look up views in it.
        super.onCreate(savedInstanceState);
        issueNewsActivity = this;
        sendSuccess = false;
        Bimp.reSet();
        setContentView(R.layout.activity_issuenews);

        session = new SessionManager(getApplicationContext());
        actionBar= AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        title = (TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
        title.setText(getString(R.string.Post_News));

        // The caller's "from" extra picks the title. A null or unrecognised value keeps Post_News.
        // The fragment reads the same extra again to decide which rows to show and how to send.
        String from = getIntent().getStringExtra("from");
        if (from != null) {
            if (from.equals("NewsListMenuActivity")) {
                title.setText(getString(R.string.edit_news));
            } else if (from.equals("DraftListMenuActivity")) {
                title.setText(getString(R.string.edit_draft));
            } else if (from.equals("announcement-new")) {
                title.setText(getString(R.string.post_announcement));
            } else if (from.equals("announcement-update")) {
                title.setText(getString(R.string.edit_announcement));
            }
        }

        back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        // The custom action bar's back area behaves like the back key: it goes through
        // showSaveMenu, so unsaved content is offered for saving before leaving.
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.back_actionBar) {
                    showSaveMenu();
                }
            }
        });

        // Each value is read from a fresh getUserDetails() map. The endpoint, the session id and
        // the user id must be present for the service calls and for draft ownership to work.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        id_user=session.getUserDetails().get("IdUser");

        // The endpoint is the session's Domain. LogLevel.NONE logs no part of any request or response,
        // including headers and bodies.
        RestAdapter authorRestAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        // The same service instance is handed to the fragment as restService_fram and is used for
        // every network call on this screen.
        restService = authorRestAdapter.create(WPService.class);

        // The fragment is created last because its constructor receives the session and the
        // service built above.
        newPlaceholderFragment();
    }

    private void newPlaceholderFragment() {
        // The argument constructor registers this fragment with ImageGridActivity,
        // IssueNewListMenuActivity and IssueNewsGroupPhotoActivity through their static fields
        // before the fragment is added into R.id.container.
        placeholderFragment = new PlaceholderFragment(session, restService, sessionId, headIcon, id_user);
        getFragmentManager().beginTransaction().add(R.id.container, placeholderFragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Clearing here keeps remind choices from one compose session out of the next one, because
        // the list is static.
        if (checkedListFromIssueNews != null && checkedListFromIssueNews.size() > 0) {
            checkedListFromIssueNews.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String from = placeholderFragment.from;
        if (from != null && (from.equals("NewsListMenuActivity") || from.equals("announcement-new"))) {
            finish();
        } else {
            showSaveMenu();
        }
        return true;
    }

    /**
     * Finishes the screen when there is neither text nor an image. The method does not return
     * there, but the following checks then find no content, so no menu opens. With text or at
     * least one image and no successful send yet, it opens IssueNewListMenuActivity with the same
     * "from" value. Any exception, for example a fragment whose views are not built yet, finishes
     * the screen.
     */
    public void showSaveMenu() {
        try {
            if ((placeholderFragment.btn_enterText.getText().equals("") || placeholderFragment.btn_enterText.getText() == null)
                    && placeholderFragment.images.size() == 0) {
                finish();
            }
            if (!sendSuccess) {
                Boolean flag = false;
                if (placeholderFragment.btn_enterText.getText() != null && !placeholderFragment.btn_enterText.getText().equals("")) {
                    flag = true;
                }

                // The menu opens if either condition holds. For example, text without images still
                // opens it, and so do images with empty text.
                if ((placeholderFragment.images != null && placeholderFragment.images.size() > 0) || flag) {
                    Intent intent = new Intent();
                    intent.setClass(IssueNewsActivity.this, IssueNewListMenuActivity.class);
                    intent.putExtra("from", placeholderFragment.from);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only TAKE_PICTURE results are handled here. Results of every other request code get no
        // handling in this method.
        if (requestCode == TAKE_PICTURE) {
            addNewRec(resultCode);
        }
    }

    /**
     * The photo at the static path is added only while
     * Bimp.drr holds fewer than 6 entries; later results are dropped.
     */
    public static void addNewRec(int resultCode) {
        if (Bimp.drr.size() < 6 && resultCode == Activity.RESULT_OK) {
            Bimp.drr.add(path);
            // Marks the post as image content, so doBinary uploads entries from images rather than
            // videoPath.
            placeholderFragment.collectType = "image";
            placeholderFragment.addRowToCursorAtPhoto(path);
        }
    }

    /**
     * Starts a thread whose only work is to post an empty Message to handler.
     */
    private void setListView() {
        new Thread(Thread_initData).start();
    }

    Runnable Thread_initData = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    };

    /**
     * Handler created on the thread that builds the activity. handleMessage only defers to the
     * base class, so the message posted by Thread_initData has no visible effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // Activity.RESULT_OK is -1, so this call passes the result check in addNewRec. A new
        // intent therefore adds the image at path whenever Bimp.drr still holds fewer than 6
        // entries.
        addNewRec(-1);
        super.onNewIntent(intent);
    }

    /**
     * Builds and drives the editing form as the header of a ListView. It keeps the text, the
     * images list shown by a draggable RecyclerView, the visibility code, the remind ids, the
     * position and the tags. It saves drafts through the ORMLite DAO and runs the upload-then-post
     * chain. It implements DoneListener so that UploadFileTask, VideoRecordActivity and
     * EditTagActivity can report back through jobDone.
     */
    public static class PlaceholderFragment extends Fragment implements DoneListener {
        public static VideoRecordActivity videoRecordActivity;
        public static final int INITDATAOVER = 1;
        /**
         * Static feed item shared by every instance. getContainerScale writes the computed cell
         * size into it, the initImageGroup methods read its images lists, and setGroupImgTemp
         * replaces it with CommonField.thisItem.
         */
        public static MerchantsPushItem merchantsPushItem = new MerchantsPushItem();
        public static MerchantsPushItem tempMerchantsPushItem = new MerchantsPushItem();
        public int removeNumber;
        private View rootView;
        private View mLoginFormView;
        private View mLoginStatusView;
        private View headerView;
        private View footerView;
        private View theView;
        int remindNum;
        private SessionManager session;
        private DataBaseHelper helper;
        private Dao<IssueInfo, Integer> issueInfoDao;
        private IssueInfo issueInfo;
        private String to, from, actiontoken, sessionId_fram, headIcon_frame, id_frame;
        private Button btn_enterText, btn_send;
        private ListView listView;
        private MyGridView gv;
        private Activity activity;
        private Button button_remind;
        private TextView textView_remindNum, tv_edit, textView_personallity, textView_publishLevel, textView_position;
        public TextView tv_add_title;
        private LinearLayout ll_whoLook, ll_position, ll_remind, ll_picManage, ll_imgGroup, ll_main_tags,ll_personallity_tag;
        private NewsListAdapterGV gvAdapter;
        private DragImageAdapter dragImageAdapter;
        private RelativeLayout rl_picManage;
        public LinearLayout ll_addImg;
        private WPService restService_fram;
        private String docId, wfformdocid;
        private ImageView iv_video, iv_addImg, iv_videoPlay;
        private RecyclerView recyclerView;
        private RelativeLayout rl_video;
        private FlowLayout ll_tags;
        private Button btn_picManage;
        private SpannableStringBuilder spannableString;
        private SpannableString spanstr;
        private WaitDialog waitDialog;
        private int maskColor;
        private MatrixCursor cursor;
        /**
         * Visibility code and its label. "6" maps to Public, "2" to Private, "4" to
         * Circle_of_friends and "5" to focusMe. The code starts as "6", is sent as wfstateseq and
         * is stored in drafts. The label drives the remind check in init.
         */
        private String whoLookValue = "6", whoLookString = "", msg_change;
        private String positionString = "";
        private String collect_id;
        ArrayList<String> listImages;
        /**
         * Number of files uploaded successfully in the current send. doBinary stops uploading once
         * it equals images.size().
         */
        int imageUploadSuccessNum = 0;
        private int recId = 0;
        private HashMap<Integer, String> hmDragImage = new HashMap<Integer, String>();
        /**
         * Either "image" or "video" once media has been added. When it is "video", doBinary
         * uploads videoPath instead of the entries of images.
         */
        public String collectType = "";
        private VideoView videoView;
        private RelativeLayout rl_videoLayout;
        private ProgressBar pb_progress_video;
        private String videoPath;
        private String latitude = "";
        private String longitude = "";
        private MyScale myScale;
        /**
         * URLs of the displayed group images. Each init method clears it before adding to it
         * again.
         */
        private ArrayList<String> al_imgUrl = new ArrayList<>();
        private ArrayList<TagsGetResult.Tag> tags = new ArrayList<>();
        private MyThumbnailUtils myThumbnailUtils;
        /**
         * Id of the announcement tag chosen in the tag dialog. setAnnouncement sends it, and the
         * dialog's adapter uses it to mark the current choice.
         */
        private String keywordtagid = "";
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        /**
         * Media of the post in display order. It backs dragImageAdapter and is reordered by
         * dragging. doIt reverses it before saving and uploading, and gotoSuccessActivity passes
         * it on.
         */
        private ArrayList<ImageBean> images = new ArrayList<>();
        /**
         * User ids picked on the remind screen. They are sent as target group ids and are stored
         * comma-joined in drafts.
         */
        private String[] sz_id;
        private Dialog allTagsDialog;
        private AllTagsAdapter allTagsAdapter;
        private ArrayList<GetHotKeysResult.Tag> allTags = new ArrayList<>();
        private TextView tv_sure, tv_cancel;
        private Bean bean;
        public Context context;
        private DisplayImageOptions options;
        /**
         * Opens the image pager at the clicked image. The clicked view's tag holds the page
         * position and must not be null, because toString is called on it. The whole al_elems list
         * is passed as the pages.
         */
        View.OnClickListener imageViewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String v1 = arg0.getTag().toString();
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", v1);
                intent.putExtra("elems", al_elems);
                intent.setClass(activity, ImagePagerActivityNew.class);
                activity.startActivity(intent);
            }
        };

        /**
         * Framework recreation uses this constructor, which leaves the session, the service, the
         * session id and the display options unset.
         */
        public PlaceholderFragment() {
        }

        public PlaceholderFragment(Context context) {
            this.context = context;
        }

        /**
         * Main constructor. It registers this fragment in three other activities' static fields so
         * their results reach this instance, and it keeps the session values for later requests.
         */
        public PlaceholderFragment(SessionManager session, WPService restService, String sessionId, String headIcon, String id_user) {
            ImageGridActivity.placeholderFragment = this;
            IssueNewListMenuActivity.placeholderFragment = this;
            IssueNewsGroupPhotoActivity.placeholderFragment = this;

            this.sessionId_fram = sessionId;
            this.restService_fram = restService;
            this.headIcon_frame = headIcon;
            this.id_frame = id_user;
            this.session = session;

            // Image loading options: images are cached in memory and on disk, decoded as RGB_565
            // (2 bytes per pixel against 4 for ARGB_8888), turned by their EXIF orientation and
            // scaled exactly to the target size.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .cacheOnDisk(true)// 是否緩存到內存卡
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }


        @Override
        public void onDestroy() {
            try {
                gotoFragment("newsSendSuccessActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }

        public void finishSelf() {
            activity.finish();
        }

        /**
         * Only the "newsSendSuccessActivity" value does anything. Any other value is ignored.
         */
        public void gotoFragment(String value) {
            if (value.equals("newsSendSuccessActivity")) {
                CommonField.newsmain_newsListFragment.jobDone();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_issue_news, container, false);
            activity = getActivity();
            if (context == null) context = activity;
            VideoRecordActivity.doneListener = this;
            EditTagActivity.doneListener = this;
            maskColor = Color.parseColor("#80808080");
            waitDialog = new WaitDialog(activity);
            from = activity.getIntent().getStringExtra("from");

            wfformdocid = activity.getIntent().getStringExtra("wfformdocid");

            whoLookString = getString(R.string.Circle_of_friends);
            myThumbnailUtils = new MyThumbnailUtils();

            helper = DataBaseHelper.getDatabaseHelper(activity);
            try {
                // If the DAO cannot be obtained, the exception is printed and issueInfoDao stays
                // null, so later draft saves and deletes fail inside their own catch blocks.
                issueInfoDao = helper.getStudentDao18();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            mLoginFormView = rootView.findViewById(R.id.linner_contactlist);
            mLoginStatusView = rootView.findViewById(R.id.progress_bar);

            listView = (ListView) rootView.findViewById(R.id.lv_listView);
            listView.setDividerHeight(0);
            // Runs after listView is found because it adds the form as the list header.
            makeHeader();
            return rootView;

        }

        /**
         * Appends each incoming tag to tags as a new selected copy and shows it as a plain button.
         * It then adds one more button, "Edit label", marked isSpec, which is the only button
         * given a listener and is not added to tags. Callers clear tags first, because this method
         * only appends. EditTagActivity.tags is set to the same list object, so edits made there
         * act on this fragment's tags.
         */
        private void pushToTagList(ArrayList<TagsGetResult.Tag> tags_temp) {
            final View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A click selects every tag before the editor opens. Only the isSpec tag
                    // carries this listener, so the isSpec check always leads to EditTagActivity.
                    EditTagActivity.tags = tags;
                    for (TagsGetResult.Tag tag : tags) {
                        tag.isSel = true;
                    }

                    TagsGetResult.Tag tag_temp = (TagsGetResult.Tag) arg0.getTag();
                    if (tag_temp.isSpec) {
                        Intent intent = new Intent();
                        intent.setClass(activity, EditTagActivity.class);
                        intent.putExtra("actionBarTitle", getString(R.string.Label_modification));
                        activity.startActivity(intent);
                    }
                }
            };
            ll_tags.removeAllViews();
            if (tags_temp != null) {
                for (int i = 0; i < tags_temp.size(); i++) {
                    TagsGetResult.Tag tag = new TagsGetResult.Tag();
                    tag.keywordcaption = tags_temp.get(i).keywordcaption;
                    tag.keywordtagid = tags_temp.get(i).keywordtagid;
                    tag.isSel = true;
                    tags.add(tag);
                    theView = View.inflate(activity, R.layout.listview_news_tags_gridviewitem, null);
                    Button tag_button = (Button) theView.findViewById(R.id.tag_button);
                    tag_button.setText(tag.keywordcaption);
                    tag_button.setTextColor(Color.rgb(206, 164, 139));
                    ImageView iv_mark = (ImageView) theView.findViewById(R.id.iv_mark);
                    iv_mark.setVisibility(View.INVISIBLE);
                    ll_tags.addView(theView);
                }
            }

            TagsGetResult.Tag tag = new TagsGetResult.Tag();
            tag.keywordcaption = getString(R.string.Edit_label);
            tag.isSpec = true;
            theView = View.inflate(activity, R.layout.listview_news_tags_gridviewitem, null);
            Button tag_button = (Button) theView.findViewById(R.id.tag_button);
            tag_button.setText(tag.keywordcaption);
            tag_button.setBackgroundResource(R.drawable.edit_news_tag);
            tag_button.setTextColor(Color.rgb(206, 164, 139));
            tag_button.setTag(tag);
            tag_button.setOnClickListener(listener);
            ImageView iv_mark = (ImageView) theView.findViewById(R.id.iv_mark);
            iv_mark.setVisibility(View.INVISIBLE);
            ll_tags.addView(theView);
            EditTagActivity.tags = tags;
        }

        /**
         * Appends one image path to images and refreshes the list. It needs init to have created
         * dragImageAdapter, and it makes the static adapter point at that adapter for GridAdapter.
         */
        public void addRowToCursorAtPhoto(String url) {
            ImageBean bean = new ImageBean();
            bean.setImageUri(url);
            images.add(bean);
            adapter = dragImageAdapter;
            adapter.notifyDataSetChanged();
        }

        /**
         * Appends every path in order and then refreshes once. setDraftIssueInfoToView uses it to
         * restore a draft's saved pictures.
         */
        public void addRowToCursorAtLocal(List<String> list) {
            for (String imgPath : list) {
                ImageBean bean = new ImageBean();
                bean.setImageUri(imgPath);
                images.add(bean);
            }
            dragImageAdapter.notifyDataSetChanged();
            adapter = dragImageAdapter;
        }

        /**
         * Shows msg with emoticons turned into images. A null, "0" or "0.0" message clears and
         * hides the view. Otherwise the text goes through delZeroMethod and changeMsg and is
         * looked up in CommonField.HashMap_font_animate. On a miss, handler builds the spans here
         * without storing them in that map, and the view is hidden when the result is blank.
         */
        private void setTextViewContent(TextView textView_view, String msg) {
            if (msg != null && !msg.equals("0.0") && !msg.equals("0")) {
                msg = AndroidMethod.delZeroMethod(msg);
                msg_change = changeMsg(msg);
                spannableString = CommonField.HashMap_font_animate.get(msg_change);
                if (spannableString == null) {
                    try {
                        spannableString = handler(textView_view, msg_change);
                        textView_view.setText(spannableString);
                        if (spannableString.toString().trim().length() > 0) {
                            textView_view.setVisibility(View.VISIBLE);
                        } else {
                            textView_view.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    textView_view.setVisibility(View.VISIBLE);
                    textView_view.setText(spannableString);
                }
            } else {
                textView_view.setText("");
                textView_view.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces each emoticon code in msg with an image span. The pattern matches "f000"
         * through "f099" and "f100" through "f107", which is 108 codes; in "ab f012 f107" both
         * codes are covered and the other characters stay text. Each code first tries the animated
         * asset face/gif/<code>.gif. If that throws, the method falls back to face/png/<code>.png,
         * scaled to a square of CommonField.faceSize dp and cached by code in
         * CommonField.hashMap_bitmap.
         */
        private SpannableStringBuilder handler(final TextView gifTextView, String msg) {
            SpannableStringBuilder sb = new SpannableStringBuilder(msg);
            String regexFaceValue = "f0[0-9]{2}|f10[0-7]"; // 正则表达式，用来判断消息内是否有表情
            Pattern sinaPatten = Pattern.compile(regexFaceValue); // 通过传入的正则表达式来生成一个pattern
            Matcher matcherFaceValue = sinaPatten.matcher(msg);
            InputStream is;
            while (matcherFaceValue.find()) {
                String faceValueStr = matcherFaceValue.group();
                try {
                    is = getActivity().getAssets().open("face/gif/" + faceValueStr + ".gif");
                    AnimatedImageSpan imageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(getActivity(), is, new AnimatedGifDrawable.UpdateListener() {
                        @Override
                        public void update() {
                            // Each new GIF frame redraws the text view so the animation is seen.
                            gifTextView.postInvalidate();
                        }
                    }, faceValueStr));
                    sb.setSpan(imageSpan, matcherFaceValue.start(), matcherFaceValue.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    is.close();
                } catch (Exception e) {
                    String filePath = "face/png/" + faceValueStr + ".png";
                    try {
                        int size = AndroidMethod.dip2px(getActivity(), CommonField.faceSize);
                        Bitmap bitmap = null;
                        if (CommonField.hashMap_bitmap.get(faceValueStr) != null) {
                            bitmap = CommonField.hashMap_bitmap.get(faceValueStr);
                        } else {
                            InputStream is_temp = getActivity().getAssets().open(filePath);
                            bitmap = BitmapFactory.decodeStream(is_temp);
                            is_temp.close();
                            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                            CommonField.hashMap_bitmap.put(faceValueStr, bitmap);
                        }
                        ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
                        sb.setSpan(imageSpan, matcherFaceValue.start(), matcherFaceValue.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
            return sb;
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the player start from a context that is not an activity.
         */
        public void openWithVideoView(String path) {
            Intent intent = new Intent(activity, VideoViewActivity.class);
            intent.putExtra("videourl", path);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

        /**
         * Shows the elements built by setGroupImgTemp. The grid is hidden unless at least one
         * element has a non-blank smallUrl. The images come from merchantsPushItem.imagesTemp,
         * with the cell size that getContainerScale stored.
         */
        private void initImageGroupTemp(ArrayList<GetNewsFeedListResult.Elem> list) {
            al_imgUrl.clear();
            Boolean flag = false;
            for (GetNewsFeedListResult.Elem elem : list) {
                if (elem.smallUrl != null && elem.smallUrl.trim().length() > 0) {
                    flag = true;
                }
            }

            if (!flag) {
                gv.setVisibility(View.GONE);
                return;
            }

            if (gvAdapter == null) {
                gvAdapter = new NewsListAdapterGV(getActivity());
            }
            gvAdapter.init(gv, merchantsPushItem.imagesTemp, list, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight, -9);
            gv.setAdapter(gvAdapter);
            gv.setVisibility(View.VISIBLE);
        }

        /**
         * Uses every collection to decide whether any image exists. The element list and its size
         * are taken from the last collection only: with collections of 2 and 12 elements, al_elems
         * is the 12-element list and the last init argument is 12 - 9 = 3.
         */
        private void initImageGroup(ArrayList<GetNewsFeedListResult.Collection1> feed_collections) {
            al_imgUrl.clear();
            Boolean flag = false;
            int size = 0;
            for (GetNewsFeedListResult.Collection1 collection : feed_collections) {
                size = collection.elems.size();
                al_elems = collection.elems;
                for (GetNewsFeedListResult.Elem elem : collection.elems) {
                    if (elem.smallUrl != null && elem.smallUrl.trim().length() > 0) {
                        flag = true;
                    }
                }
            }

            if (!flag) {
                gv.setVisibility(View.GONE);
                return;
            }

            if (gvAdapter == null) {
                gvAdapter = new NewsListAdapterGV(getActivity());
            }
            gvAdapter.init(gv, merchantsPushItem.images, al_elems, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight, size - 9);
            gv.setAdapter(gvAdapter);
            gv.setVisibility(View.VISIBLE);
        }

        private void initImageGroup(IssueInfo issueInfo) {
            al_imgUrl.clear();
            Boolean flag = false;
            merchantsPushItem.images = new ArrayList<>();
            int size = 0;
            size = issueInfo.al_elems.size();
            al_elems = issueInfo.al_elems;

            if (issueInfo.al_elems.size() > 0) {
                flag = true;
            }
            if (!flag) {
                gv.setVisibility(View.GONE);
                return;
            }

            int i = 0;
            GetNewsFeedListResult.Elem elem_first = null;
            for (GetNewsFeedListResult.Elem elem : issueInfo.al_elems) {
                String smallUrl = elem.smallUrl;
                MerchantsPushItem.Image image = new MerchantsPushItem.Image();

                if (!smallUrl.contains("file://")) {
                    smallUrl = "file://" + smallUrl;
                }
                elem.smallUrl = smallUrl;
                if (elem.videoPath != null && elem.videoPath.trim().length() > 0) {
                    elem.wfextension = "video/mp4";
                    elem.videourl = elem.videoPath;
                    image.videourl = elem.videoPath;
                    image.mediaType = "mp4";
                }
                if (elem.wfextension == null) {
                    if (smallUrl.endsWith(".jpg") || smallUrl.endsWith(".png")) {
                        elem.wfextension = "image/";
                    }
                }

                image.smallUrl = elem.smallUrl;
                merchantsPushItem.images.add(image);
                al_imgUrl.add(smallUrl);
                // Only the first element is kept for sizing. The counter stops at 1, so later
                // elements never replace it.
                if (i == 0) {
                    i++;
                    elem_first = elem;
                }
            }

            getContainerScale(size, elem_first);
            if (gvAdapter == null) {
                gvAdapter = new NewsListAdapterGV(getActivity());
                // isDraft is set only when the adapter is created here. An adapter already built
                // by another path keeps its flag.
                gvAdapter.isDraft = true;
            }
            gvAdapter.init(gv, merchantsPushItem.images, al_elems, merchantsPushItem.ivWidth, merchantsPushItem.ivHeight, size - 9);
            gv.setAdapter(gvAdapter);
            gv.setVisibility(View.VISIBLE);
        }

        /**
         * Computes the display size, in pixels, of a group's image cells from the first element's
         * picwidth and picheight, and stores it in merchantsPushItem. With one image, a landscape
         * picture is limited to half the screen width and a portrait or square one to half the
         * screen height, keeping its aspect ratio. With more than one image, each cell is a
         * square. A size of 0 or less leaves both values at 0. Non-numeric picture dimensions make
         * Integer.valueOf throw.
         */
        public MyScale getContainerScale(int size, GetNewsFeedListResult.Elem elem_first) {
            if (context == null) {
                context = activity;
            }

            // The half-screen limits go through dp and back to pixels. If both conversions use a
            // density of 3, a 1080x1920 screen gives 360 dp and 640 dp, so the limits are 180 dp =
            // 540 px wide and 320 dp = 960 px high.
            int dip_deviceWidth = AndroidMethod.px2dip(context, CommonField.deviceWidth);
            int dip_width_perImg = dip_deviceWidth / 2;
            int dpi_width_perimg = AndroidMethod.dip2px(context, dip_width_perImg);
            int dip_deviceHeight = AndroidMethod.px2dip(context, CommonField.deviceHeight);
            int dip_height_perImg = dip_deviceHeight / 2;
            int dpi_height_perimg = AndroidMethod.dip2px(context, dip_height_perImg);

            int width_px = Integer.valueOf(elem_first.picwidth);
            int height_px = Integer.valueOf(elem_first.picheight);

            int dpi_width = 0;
            int dpi_height = 0;
            int orientation = 2; //0:横向 1:竖向 2:正方形
            int ivWidth = 0;
            int ivHeight = 0;

            if (size == 1) {
                if (width_px > height_px) {
                    orientation = 0;
                } else if (width_px < height_px) {
                    orientation = 1;
                }
                if (orientation == 0) {
                    if (width_px <= dpi_width_perimg) {
                        dpi_width = width_px;
                        dpi_height = height_px;
                    } else {

                        // Landscape example with the limits above: a 2000x1000 image is wider than
                        // 540, so the height becomes 540 / 2000 * 1000 = 270 and the width 540. An
                        // 800x400 image would exceed it too, while a 500x300 one keeps its own
                        // size.
                        dpi_height = (int) (dpi_width_perimg / ((double) width_px) * ((double) height_px));
                        dpi_width = dpi_width_perimg;
                    }
                }

                // square images are sized like portrait ones
                if (orientation >= 1) {
                    if (height_px <= dpi_height_perimg) {
                        dpi_width = width_px;
                        dpi_height = height_px;
                    } else {
                        // Portrait example: a 1000x3000 image is taller than 960, so the width
                        // becomes 1000 * (960 / 3000) = 320 and the height 960.
                        dpi_width = (int) (width_px * (dpi_height_perimg / ((double) height_px)));
                        dpi_height = dpi_height_perimg;
                    }
                }
                ivWidth = dpi_width;
                ivHeight = dpi_height;

            } else if (size > 1) {
                // three square cells per row
                int px_each_width = (CommonField.deviceWidth - GvUtils.dp2px(activity, 42.0F)) / 3;
                ivWidth = px_each_width;
                ivHeight = px_each_width;
            }

            merchantsPushItem.ivHeight = ivHeight;
            merchantsPushItem.ivWidth = ivWidth;
            myScale = new MyScale(ivWidth, ivHeight);
            return myScale;
        }

        /**
         * Attaches the shared pager listener to a non-null view. That listener reads the view's
         * tag, not the index argument.
         */
        private void setImageViewClickListener(ImageView imageView, int index) {
            if (imageView != null) {
                imageView.setOnClickListener(imageViewClickListener);
            }
        }

        /**
         * Binds the header form and wires its controls. setGroupImg and initRecycleView run first,
         * because the image grid, the add-image button and dragImageAdapter must exist before
         * drafts are restored into them. ll_imgGroup and ll_tags are looked up before the
         * source-specific branch below, because that branch hides one and pushToTagList fills the
         * other.
         */
        public void init(View v) {
            tv_add_title = (TextView) v.findViewById(R.id.tv_add_title);
            textView_publishLevel = (TextView) v.findViewById(R.id.textView_publishLevel);
            ll_addImg = (LinearLayout) v.findViewById(R.id.ll_addImg);
            iv_addImg = (ImageView) v.findViewById(R.id.iv_addImg);
            btn_picManage = (Button) v.findViewById(R.id.btn_picManage);
            ll_picManage = (LinearLayout) v.findViewById(R.id.ll_picManage);
            rl_picManage = (RelativeLayout) v.findViewById(R.id.rl_picManage);
            gv = (MyGridView) v.findViewById(R.id.gv);
            tv_edit = (TextView) v.findViewById(R.id.tv_edit);
            ll_main_tags=(LinearLayout) v.findViewById(R.id.ll_main_tags);
            textView_personallity = (TextView) v.findViewById(R.id.textView_personallity);
            ll_personallity_tag = (LinearLayout) v.findViewById(R.id.ll_personallity_tag);
            setGroupImg();
            initRecycleView(v);

            btn_send = (Button) v.findViewById(R.id.button_send);
            btn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSend();
                }
            });

            btn_enterText = (Button) v.findViewById(R.id.btn_enterText);
            btn_enterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("text", btn_enterText.getText().toString());
                    intent.putExtra("actionBarTitle", getString(R.string.Post_News));
                    intent.setClass(activity, EnterTextActivity.class);
                    startActivityForResult(intent, ENTER_TEXT);
                }
            });
            ll_whoLook = (LinearLayout) v.findViewById(R.id.ll_whoLook);
            // The label follows the current code, which is "6" (Public) unless a draft changed it
            // earlier.
            if (whoLookValue.equals("6")) {
                whoLookString = getString(R.string.Public);
            }
            if (whoLookValue.equals("2")) {
                whoLookString = getString(R.string.Private);
            }
            if (whoLookValue.equals("4")) {
                whoLookString = getString(R.string.Circle_of_friends);
            }
            textView_publishLevel.setText(whoLookString);
            ll_whoLook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // For a draft, the label is rebuilt from the draft's stored code before being
                    // shown to WhoLookActivity. The check uses the current label, so an empty
                    // label skips the rebuild.
                    if (draftIssueInfo != null) {
                        String whoLookValue = draftIssueInfo.getWhoLookValue();
                        if (whoLookValue != null && whoLookString.trim().length() > 0) {
                            if (whoLookValue.equals("6")) {
                                whoLookString = getString(R.string.Public);
                            }
                            if (whoLookValue.equals("2")) {
                                whoLookString = getString(R.string.Private);
                            }
                            if (whoLookValue.equals("4")) {
                                whoLookString = getString(R.string.Circle_of_friends);
                            }
                        }
                    }
                    intent.putExtra("text", whoLookString);
                    intent.setClass(activity, WhoLookActivity.class);
                    startActivityForResult(intent, SELECT_WHOLOOK);
                }
            });

            ll_remind = (LinearLayout) v.findViewById(R.id.ll_remind);
            ll_remind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // A post set to Private cannot remind anyone. The check compares the localized
                    // label, so it depends on whoLookString holding the exact Private string.
                    if (whoLookString.equals(getString(R.string.Private))) {
                        Toast.makeText(activity, getString(R.string.private_tip), Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("from", "issuenews_remind");
                        intent.setClass(activity, ContactList2Activity.class);
                        startActivityForResult(intent, SELECT_REMIND);
                    }
                }
            });
            textView_remindNum = (TextView) v.findViewById(R.id.textView_remindNum);

            ll_position = (LinearLayout) v.findViewById(R.id.ll_position);
            ll_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current draft position is passed as "latitude longitude" separated by
                    // one space. SELECT_POSITION splits the returned "xy" the same way: index 0 is
                    // latitude and index 1 is longitude.
                    Intent intent = AndroidMethod.getMapIntent(activity);
                    String xy = "";
                    if (draftIssueInfo != null) {
                        if (draftIssueInfo.getLongitude() != null && draftIssueInfo.getLatitude() != null) {
                            xy = draftIssueInfo.getLatitude() + " " + draftIssueInfo.getLongitude();
                        }
                        intent.putExtra("address", draftIssueInfo.loc_locname);
                    }
                    intent.putExtra("xy", xy);
                    startActivityForResult(intent, SELECT_POSITION);
                }
            });
            textView_position = (TextView) v.findViewById(R.id.textView_position);
            ll_imgGroup = (LinearLayout) v.findViewById(R.id.ll_imgGroup);
            ll_tags = (FlowLayout) v.findViewById(R.id.ll_tags);
            // Editing a published post or a draft hides the image group and the reminders and
            // shows visibility, position and picture management. A draft with hasRef also hides
            // picture management, and the draft-list source hides its whole row. Any other source
            // with a draft fills the form and then clears the tags that setDraftIssueInfoToView
            // loaded.
            if (from != null) {
                if (from.equals("NewsListMenuActivity") || from.equals("DraftListMenuActivity")) {
                    ll_imgGroup.setVisibility(View.GONE);
                    ll_whoLook.setVisibility(View.VISIBLE);
                    ll_remind.setVisibility(View.GONE);
                    ll_position.setVisibility(View.VISIBLE);
                    ll_picManage.setVisibility(View.VISIBLE);
                    btn_send.setText(getString(R.string.accomplish_news));
                    if (draftIssueInfo != null) {
                        if (draftIssueInfo.hasRef) {
                            ll_picManage.setVisibility(View.GONE);
                        }
                        setDraftIssueInfoToView();
                    }
                    if (from.equals("DraftListMenuActivity")) {
                        rl_picManage.setVisibility(View.GONE);
                    }
                } else {
                    if (draftIssueInfo != null) {
                        setDraftIssueInfoToView();
                        tags.clear();
                    }
                }
            }
            // The tags are copied and cleared before rebuilding, so pushToTagList reads from a
            // separate list while it appends to tags again.
            if (draftIssueInfo != null) {
                ArrayList<TagsGetResult.Tag> tags_temp = new ArrayList<>();
                tags_temp.addAll(tags);
                tags.clear();
                pushToTagList(tags_temp);
            } else {
                pushToTagList(tags);
            }



            // An announcement hides visibility, reminders and ordinary tags, and shows the single
            // personality tag row, which loads the choices from the server on each tap.
            if (from != null && from.startsWith("announcement")) {
                btn_enterText.setHint(R.string.Please_enter_announcement);
                ll_whoLook.setVisibility(View.GONE);
                ll_remind.setVisibility(View.GONE);
                ll_main_tags.setVisibility(View.GONE);
                ll_personallity_tag.setVisibility(View.VISIBLE);

                ll_personallity_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getChatGroupTags();
                    }
                });

            } else {
                btn_enterText.setHint(R.string.Please_enter_News);
                ll_whoLook.setVisibility(View.VISIBLE);
                ll_remind.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Sets up the vertical list of added media with drag-to-reorder. The local ItemTouchHelper
         * named helper hides the database helper field inside this method. The adapter is built
         * over the images list object itself, so reordering that list reorders what is sent.
         */
        private void initRecycleView(View rootView) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

                // Grid managers allow dragging in four directions and linear ones only up and
                // down. Swiping is off, so items cannot be swiped away.
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    //判断recyclerview是网格布局还是线性布局，来确定拖拽的方向
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        final int swipeFlag = 0;
                        return makeMovementFlags(dragFlag, swipeFlag);
                    } else {
                        final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        final int swipeFlag = 0;
                        return makeMovementFlags(dragFlag, swipeFlag);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    //获取开始位置和结束位置
                    int startPosition = viewHolder.getAdapterPosition();
                    int endPosition = target.getAdapterPosition();
                    // The adapter is told first and the data is then moved one step at a time,
                    // which shifts the items in between. Moving position 0 to 3 in [A,B,C,D] swaps
                    // (0,1), (1,2), (2,3) and gives [B,C,D,A].
                    dragImageAdapter.notifyItemMoved(startPosition, endPosition);
                    if (startPosition < endPosition) {
                        for (int i = startPosition; i < endPosition; i++) {
                            Collections.swap(images, i, i + 1);
                        }
                    } else {
                        for (int i = startPosition; i > endPosition; i--) {
                            Collections.swap(images, i, i - 1);
                        }
                    }

                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // Highlights the dragged row. clearView restores the background when the drag
                    // ends and redraws the whole list.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                    }

                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                    dragImageAdapter.notifyDataSetChanged();
                }
            });

            helper.attachToRecyclerView(recyclerView);
            dragImageAdapter = new DragImageAdapter(context, images);
            recyclerView.setAdapter(dragImageAdapter);
        }

        /**
         * Marks the send as started and shows the wait dialog. doIt then runs on a new thread, so
         * saving the draft and starting the first upload happen off the main thread.
         */
        private void doSend() {
            IssueNewsActivity.sendStatus = 1;

            waitDialog.startProgressDialog(getString(R.string.Sending));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doIt();
                }
            }).start();

        }

        /**
         * Fills the grid from draftIssueInfo when editing a draft, or from the static feed item
         * otherwise. Any failure, such as a missing feed, is printed and the grid is left as it
         * is. The picture-manage button reads draftIssueInfo.collect_id when clicked, so it needs
         * a draft. The add-image button opens the group photo picker with the current collectType.
         */
        public void setGroupImg() {
            try {
                if (from != null && from.equals("DraftListMenuActivity")) {
                    initImageGroup(draftIssueInfo);
                } else {
                    initImageGroup(merchantsPushItem.feed.feed_collections); //for group photos
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            btn_picManage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CollectActivity.class);
                    intent.putExtra("activityName", "IssueNewsActivity");
                    intent.putExtra("collect_id", draftIssueInfo.collect_id);
                    intent.putExtra("docId", wfformdocid);
                    intent.putExtra("mode", "edit");
                    startActivity(intent);
                }
            });
            iv_addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IssueNewsGroupPhotoActivity.class);
                    intent.putExtra("flag", TAG);//for multi photos
                    if (collectType != null) {
                        intent.putExtra("collectType", collectType);
                    }
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Turns collection entities into feed elements for the grid. Missing picwidth and
         * picheight default to "360", and the default is also written back into the element. The
         * first element sets the cell size, and URLs without "width=" get that size appended:
         * "x?id=7" with a 318 px cell becomes "x?id=7&width=318&height=318". The result is stored
         * in CommonField.thisItem, which then also becomes the static merchantsPushItem.
         */
        public void setGroupImgTemp(ArrayList<ElementEntity> list) {
            al_imgUrl.clear();
            if (list != null && list.size() > 0) {
                int size = list.size();
                CommonField.thisItem.elemsTemp = new ArrayList<>();
                CommonField.thisItem.imagesTemp = new ArrayList<>();
                int index = 0;
                MyScale myScale = null;
                for (ElementEntity elementEntity : list) {
                    Element element = elementEntity.getElement();
                    GetNewsFeedListResult.Elem elem_temp = new GetNewsFeedListResult.Elem();
                    elem_temp.videoPath = element.videourl;
                    elem_temp.videourl = element.videourl;
                    elem_temp.wfextension = element.wfextension;

                    elem_temp.smallUrl = element.url;
                    elem_temp.collect_id = element.collect_id + "";
                    elem_temp.creatoruserid = element.creatoruserid + "";
                    elem_temp.deleted = element.deleted + "";
                    elem_temp.enterdate = element.enterdate;
                    if (element.geoloc == null) {
                        element.geoloc = "";
                    }
                    elem_temp.geoloc = element.geoloc + "";
                    elem_temp.geoname = element.geoname;
                    elem_temp.id = element.id + "";
                    if (element.picwidth == null) {
                        element.picwidth = "360";
                    }
                    elem_temp.picwidth = element.picwidth;
                    if (element.picheight == null) {
                        element.picheight = "360";
                    }
                    elem_temp.picheight = element.picheight;
                    elem_temp.wfsize = element.wfsize + "";
                    elem_temp.sortorder = element.sortorder + "";
                    elem_temp.subject = element.subject;
                    elem_temp.wffilename = element.wffilename;
                    elem_temp.wfemltableid = element.wfemltableid + "";
                    if (index == 0) {
                        myScale = getContainerScale(size, elem_temp);
                        index++;
                    }
                    MerchantsPushItem.Image imageTemp = new MerchantsPushItem.Image();
                    // smallUrl keeps the URL without the size suffix. al_imgUrl and the .jpg/.png
                    // check below use it, while the displayed image uses the suffixed URL.
                    String smallUrl = elem_temp.smallUrl;
                    elem_temp.smallUrl = smallUrl;
                    if (!elem_temp.smallUrl.contains("width=")) {
                        elem_temp.smallUrl += "&width=" + myScale.width + "&height=" + myScale.height;
                    }

                    if (elem_temp.videoPath != null && elem_temp.videoPath.trim().length() > 0) {
                        elem_temp.wfextension = "video/mp4";
                        elem_temp.videourl = elem_temp.videoPath;
                        imageTemp.videourl = elem_temp.videoPath;
                        imageTemp.mediaType = "mp4";
                    }
                    if (elem_temp.wfextension == null) {
                        if (smallUrl.endsWith(".jpg") || smallUrl.endsWith(".png")) {
                            elem_temp.wfextension = "image/";
                        }
                    }
                    imageTemp.smallUrl = elem_temp.smallUrl;
                    CommonField.thisItem.imagesTemp.add(imageTemp);
                    al_imgUrl.add(smallUrl);
                    if (index == 0) {
                        index++;
                    }
                    CommonField.thisItem.elemsTemp.add(elem_temp);
                }
            }
            merchantsPushItem = CommonField.thisItem;
            initImageGroupTemp(CommonField.thisItem.elemsTemp);
            btn_picManage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CollectActivity.class);
                    intent.putExtra("activityName", "IssueNewsActivity");
                    intent.putExtra("collect_id", draftIssueInfo.collect_id);
                    intent.putExtra("docId", wfformdocid);
                    intent.putExtra("mode", "edit");
                    startActivity(intent);
                }
            });
            iv_addImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This add-image listener, unlike the one in setGroupImg, sends no "flag"
                    // extra.
                    Intent intent = new Intent(activity, IssueNewsGroupPhotoActivity.class);
                    if (collectType != null) {
                        intent.putExtra("collectType", collectType);
                    }
                    activity.startActivity(intent);
                }
            });
        }

        /**
         * Runs on the worker thread started by doSend. Editing a published post skips saving and
         * uploading and posts straight to wfformdocid. A draft first replaces images with the
         * draft's stored elements. The list is reversed, so [A,B,C] is saved and uploaded as C, B,
         * A. When there is no text and no image, only the wait dialog is closed. Otherwise the
         * counters are reset, the draft is saved and the upload chain starts at index 0.
         */
        private void doIt() {
            if (from != null && from.equals("NewsListMenuActivity")) {
                setNewsFeed(wfformdocid);
                return;
            }
            if (from != null && from.equals("DraftListMenuActivity")) {
                addDraftImgPathToList();
            }

            if (images != null && images.size() > 0) {
                try {
                    Collections.reverse((List<?>) images);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (btn_enterText.getText().equals("") || btn_enterText.getText() == null) {
                if (images == null || images.size() == 0) {
                    waitDialog.stopProgressDialog();
                    return;
                }
            }
            imageUploadSuccessNum = 0;
            saveIssueInfoToDb();
            listImagesIndex = 0;
            doBinary();

        }

        /**
         * Loads a stored draft into the form. The visibility code and its label change only when
         * the draft has a code. Reminders always show not_set, because the remind ids are not
         * restored. A blank position shows no_location. Bimp.drr is cleared and refilled from the
         * comma-separated picsPath, so "a.jpg,b.jpg" gives two entries, and these are appended to
         * images. Tags are split on "&!", the join used by setStrTags, so "food&!trip" gives two
         * selected tags.
         */
        public void setDraftIssueInfoToView() {
            btn_picManage.setText(getString(R.string.Add_image_video));
            btn_enterText.setText(draftIssueInfo.getEnterText());
            String whoLookValue = draftIssueInfo.getWhoLookValue();
            String whoLookStringTemp = getString(R.string.Public);
            if (whoLookValue != null) {
                if (whoLookValue.equals("6")) {
                    whoLookStringTemp = getString(R.string.Public);
                }
                if (whoLookValue.equals("2")) {
                    whoLookStringTemp = getString(R.string.Private);
                }
                if (whoLookValue.equals("4")) {
                    whoLookStringTemp = getString(R.string.Circle_of_friends);
                }
                this.whoLookValue = whoLookValue;
                textView_publishLevel.setText(whoLookStringTemp);
            }

            textView_remindNum.setText(getString(R.string.not_set));
            String postionText = draftIssueInfo.getPostionText();
            if (postionText == null || postionText.trim().length() == 0) {
                postionText = getString(R.string.no_location);
            }
            textView_position.setText(postionText);
            Bimp.drr.clear();
            String path = draftIssueInfo.getPicsPath();
            if (path != null) {
                if (path.contains(",")) {
                    String[] arr = path.split(",");
                    for (String p : arr) {
                        Bimp.drr.add(p);
                    }
                } else {
                    if (path.trim().length() > 0) {
                        Bimp.drr.add(path);
                    }
                }
                addRowToCursorAtLocal(Bimp.drr);
            }

            tags.clear();
            if (draftIssueInfo != null && draftIssueInfo.getTags().trim().length() > 0) {
                String str_tags = draftIssueInfo.getTags();
                if (str_tags.contains("&!")) {
                    String[] arr = str_tags.split("&!");
                    for (String str : arr) {
                        TagsGetResult.Tag tag = new TagsGetResult.Tag();
                        tag.keywordcaption = str;
                        tag.isSel = true;
                        tags.add(tag);
                    }
                } else {
                    TagsGetResult.Tag tag = new TagsGetResult.Tag();
                    tag.keywordcaption = str_tags;
                    tag.isSel = true;
                    tags.add(tag);
                }
            }
        }

        /**
         * Rebuilds images from the draft's elements, using each smallUrl. Any exception is
         * swallowed, leaving images with however many entries were built.
         */
        public void addDraftImgPathToList() {
            try {
                if (draftIssueInfo != null) {
                    images = new ArrayList<>();
                    for (GetNewsFeedListResult.Elem elem : draftIssueInfo.al_elems) {
                        ImageBean bean = new ImageBean();
                        bean.setImageUri(elem.smallUrl);
                        images.add(bean);
                    }
                }
            } catch (Exception e) {

            }
        }

        @SuppressWarnings("deprecation")
        public void saveIssueInfoToDb() {
            try {
                if (from != null && from.equals("DraftListMenuActivity")) {
                    issueInfo = draftIssueInfo;
                    issueInfo.setWhoLookValue(whoLookValue);
                    issueInfo.al_elems.clear();
                    videoPath = issueInfo.getVideoPath();
                } else {
                    issueInfo = new IssueInfo();
                }
                setIssueInfo();
                if (from != null) {
                    if (from.equals("DraftListActivity") || from.equals("DraftListMenuActivity")) {
                        draftIssueInfo.setEnterText(issueInfo.getEnterText());
                        Calendar calendar = Calendar.getInstance();
                        draftIssueInfo.setDateTime(CalendarUtil.getDateTimeFormat(calendar, CommonField.DateTimeType.normalTime));
                        draftIssueInfo.setPicsPath(issueInfo.getPicsPath());
                        draftIssueInfo.setPostionText(issueInfo.getPostionText());
                        draftIssueInfo.setRemindBodysValue(issueInfo.getRemindBodysValue());
                        draftIssueInfo.setWhoLookValue(issueInfo.getWhoLookValue());
                        draftIssueInfo.setVideoPath(issueInfo.getVideoPath());
                        draftIssueInfo.setTags(issueInfo.getTags());

                        // A draft that stores a video path switches the send to video mode, so
                        // doBinary uploads that file.
                        if (draftIssueInfo.getVideoPath() != null && draftIssueInfo.getVideoPath().trim().length() > 0) {
                            collectType = "video";
                            videoPath = draftIssueInfo.getVideoPath();
                        }
                        issueInfoDao.update(draftIssueInfo);
                    }
                } else {
                    issueInfoDao.create(issueInfo);
                    String strNoReadDraftNum = session.getUserDetails().get("noReadDraftNum");
                    int draftNum = 0;
                    if (strNoReadDraftNum == null || strNoReadDraftNum.equals("0")) {
                        draftNum = 0;
                    } else {
                        draftNum = Integer.valueOf(strNoReadDraftNum);
                    }
                    draftNum = draftNum + 1;
                    session.setNoReadDraftNumToSession(String.valueOf(draftNum));
                    if (setupFragmentListener != null) {
                        setupFragmentListener.refreshDraftNumView();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Copies the form into issueInfo. Image paths are joined with commas in the current order
         * of images, which doIt has already reversed, and the first one becomes firstPic. Remind
         * ids are joined the same way, for example ["u1","u2"] becomes "u1,u2". Missing lists are
         * stored as "", and the date and time are stamped at the moment of saving.
         */
        public void setIssueInfo() {
            String enterText = btn_enterText.getText().toString();
            StringBuffer imgBuff = new StringBuffer();
            StringBuffer remindBuff = new StringBuffer();
            String picsPath = null;
            String firsPic = null;
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    String path = images.get(i).getImageUri();
                    if (i == 0) {
                        imgBuff.append(path);
                        firsPic = path;
                    } else {
                        imgBuff.append(",").append(path);
                    }
                }
                picsPath = imgBuff.toString();
            }

            String[] arr_remindBodys = null;
            String remindBodys = null;
            if (sz_id != null) {
                arr_remindBodys = sz_id;
                for (int i = 0; i < arr_remindBodys.length; i++) {
                    String arr_str = arr_remindBodys[i];

                    if (i == 0) {
                        remindBuff.append(arr_str);
                    } else {
                        remindBuff.append(",").append(arr_str);
                    }
                }
                remindBodys = remindBuff.toString();
            }

            String tempPaths = "";
            String tempRemind = "";
            if (picsPath == null) {
                tempPaths = "";
            } else {
                tempPaths = picsPath;
            }

            if (remindBodys == null) {
                tempRemind = "";
            } else {
                tempRemind = remindBodys;
            }

            String tags = setStrTags();

            issueInfo.setEnterText(enterText);
            issueInfo.setPicsPath(tempPaths);
            issueInfo.firstPic = firsPic;
            issueInfo.setWhoLookValue(whoLookValue);
            issueInfo.setRemindBodysValue(tempRemind);
            issueInfo.setPostionText(positionString);
            issueInfo.setIdUser(id_frame);
            issueInfo.setVideoPath(videoPath);
            issueInfo.setLongitude(longitude);
            issueInfo.setLatitude(latitude);
            issueInfo.setTags(tags);

            Calendar calendar = Calendar.getInstance();
            String dateTime = CalendarUtil.getDateTimeFormat(calendar, CommonField.DateTimeType.normalTime);
            issueInfo.setDateTime(dateTime);
        }

        /**
         * Joins the captions of all tags except the isSpec one with "&!". For ["food","trip"] the
         * loop builds "food&!trip&!" and the cut at the last separator leaves "food&!trip". No
         * tags give "".
         */
        private String setStrTags() {
            String tags_temp = "";
            if (tags != null && tags.size() > 0) {
                for (TagsGetResult.Tag tag_temp : tags) {
                    if (!tag_temp.isSpec) {
                        tags_temp += tag_temp.keywordcaption + "&!";
                    }
                }
                if (tags_temp.contains("&!")) {
                    tags_temp = tags_temp.substring(0, tags_temp.lastIndexOf("&!"));
                }
            }
            return tags_temp;
        }

        /**
         * Returns without sharing only when the text is empty and there are no images.
         */
        protected void shareWeiChat() {
            if (btn_enterText.getText().toString().length() <= 0 || btn_enterText.getText() == null) {
                if (images == null || images.size() <= 0) {
                    return;
                }
            }
            showShare();

        }

        private void showShare() {

        }

        /**
         * Bracket names are converted only when the text contains "]".
         */
        private String changeMsg(String message) {
            if (message.contains("]")) {
                message = changeStr(message);
            }
            return message;

        }

        /**
         * Replaces bracketed names listed in Expressions.expressionImgNames_chinese with the entry
         * at the same index in expressionImgNames_fChinese; handler later turns those codes into
         * images. A "[" starts a new candidate and a "]" after an open "[" closes it. When a
         * closed candidate matches, every occurrence of it in the text built so far is replaced;
         * the state resets after every closed candidate. Characters of an unmatched candidate stay
         * in the output unchanged.
         */
        private String changeStr(String str) {
            // Example: in "a[X]b", where "[X]" is at index k of expressionImgNames_chinese, the
            // flags are start=1 and end=1 once "]" is read and varStr is "[X]". Every "[X]" copied
            // so far is then replaced with expressionImgNames_fChinese[k], and the trailing "b" is
            // copied after it.
            char[] arr = str.toCharArray();
            String varStr = "";
            String str_temp = "";
            int start = 0;
            int end = 0;
            for (char c : arr) {
                if (c == '[') {
                    if (start == 1) {
                        varStr = "";
                    }
                    if (end == 0) {
                        start = 1;
                        varStr = "";
                    } else {
                        start = 0;
                    }
                }

                if (c == ']') {
                    if (start == 1) {
                        end = 1;
                    } else {
                        end = 0;
                    }
                }

                varStr += c;
                str_temp += c;
                if (start == 1 && end == 1) {
                    if (AndroidMethod.arryContains(Expressions.expressionImgNames_chinese, varStr)) {
                        int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, varStr);
                        String var = varStr.replace("[", "").replace("]", "");
                        String regex = "\\[" + var + "\\]";
                        str_temp = str_temp.replaceAll(regex, Expressions.expressionImgNames_fChinese[index]);
                    }
                    start = 0;
                    end = 0;
                    varStr = "";
                }
            }
            return str_temp;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            String result = "";

            try {
                switch (requestCode) {
                    case ENTER_TEXT:
                        result = data.getStringExtra("result");
                        // Empty text clears the button. Other text is first set raw and then
                        // replaced by the emoticon-rendered version. setTextViewContent hides the
                        // button when the result is "0" or "0.0".
                        if (result.length() == 0) {
                            btn_enterText.setText("");
                        } else {
                            btn_enterText.setText(result);
                            if (result != null) {
                                setTextViewContent(btn_enterText, result);
                            }
                        }
                        break;
                    case SELECT_WHOLOOK:
                        result = data.getStringExtra("result");
                        textView_publishLevel.setText(result);
                        whoLookString = result;
                        // Maps the chosen label back to its code. A label matching none of the
                        // four keeps the previous code while the displayed label changes.
                        if (result.equals(getString(R.string.Public))) {
                            whoLookValue = "6";
                        } else if (result.equals(getString(R.string.Private))) {
                            whoLookValue = "2";
                        } else if (result.equals(getString(R.string.Circle_of_friends))) {
                            whoLookValue = "4";
                        } else if (result.equals(getString(R.string.focusMe))) {
                            whoLookValue = "5";
                        }
                        break;
                    case SELECT_REMIND:
                        result = data.getStringExtra("result");
                        checkedListFromIssueNews = (List<CheckedContactPersonImg>) data.getExtras().getSerializable("checkedList");
                        // Remind choices apply only when the result is "back". The ids are copied
                        // in list order and the count shown equals the list size, so three
                        // contacts show "3 人" and none show not_set.
                        if (result.equals("back")) {
                            sz_id = new String[checkedListFromIssueNews.size()];
                            for (int i = 0; i < sz_id.length; i++) {
                                CheckedContactPersonImg checkedContact = checkedListFromIssueNews.get(i);
                                sz_id[i] = checkedContact.getUserid();
                            }
                            remindNum = 0;
                            for (CheckedContactPersonImg cp : checkedListFromIssueNews) {
                                remindNum++;
                            }
                            if (remindNum > 0) {
                                textView_remindNum.setText(remindNum + " 人");
                            } else {
                                textView_remindNum.setText(getString(R.string.not_set));
                            }
                        }
                        break;
                    case SELECT_POSITION:
                        // The label prefers "rmk" and falls back to "address". The "xy" extra
                        // holds "latitude longitude", so "31.20 121.4" stores latitude "31.2" and
                        // longitude "121.4" after Double parsing, and the same values go into an
                        // open draft.
                        result = data.getStringExtra("rmk");
                        if (result == null || result.trim().length() == 0) {
                            result = data.getStringExtra("address");
                        }
                        String temp_position = data.getStringExtra("xy");
                        positionString = result;
                        textView_position.setText(result);
                        String[] lat_long = new String[2];
                        if (temp_position != null) {
                            lat_long = temp_position.split(" ");
                        }
                        if (lat_long != null && lat_long.length == 2) {
                            longitude = Double.parseDouble(lat_long[1]) + "";
                            latitude = Double.parseDouble(lat_long[0]) + "";

                            if (draftIssueInfo != null) {
                                draftIssueInfo.setLatitude(latitude);
                                draftIssueInfo.setLongitude(longitude);
                                draftIssueInfo.loc_locname=result;
                            }
                        }
                        GaodePositionListItem gaodePositionListItem = new GaodePositionListItem();
                        // When "xy" is absent the array holds two nulls, so parseDouble throws,
                        // the catch ends this case and
                        // DianpingPositionListActivity.selectedPostion is left unchanged.
                        gaodePositionListItem.latitude = Double.parseDouble(lat_long[0]);
                        gaodePositionListItem.lontitude = Double.parseDouble(lat_long[1]);
                        gaodePositionListItem.name = result;
                        gaodePositionListItem.address = result;
                        DianpingPositionListActivity.selectedPostion = gaodePositionListItem;
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {

            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Uploads one file per call and chains itself. jobDone calls it again after each
         * successful upload, with imageUploadSuccessNum and listImagesIndex both advanced. When
         * the count reaches images.size(), or when images is empty, it posts: setAnnouncement for
         * "announcement-new", setNewsFeed otherwise. A failed upload makes no further call: the
         * chain ends there, closing the wait dialog with a failure message.
         */
        private void doBinary() {
            int picSize = 0;
            if (images != null) {
                picSize = images.size();
            }
            if (picSize > 0 && imageUploadSuccessNum < picSize) {
                String path = "";
                String uploadPath;
                if (collectType != null && collectType.equals("video")) {
                    path = videoPath;
                    uploadPath = path;
                } else {
                    path = images.get(listImagesIndex).getImageUri();
                    if (path.contains("file:///")) {
                        path = path.substring(path.indexOf("file:///") + 8);
                    }
                    uploadPath = getRotatedSdPath(path);
                }
                bean = new Bean(uploadPath, null, false);
                Log.e("uploadFile", path + "  index:" + listImagesIndex);
                UploadFileTask fileTask = new UploadFileTask(sessionId_fram, collect_id, bean, null);
                fileTask.doneListener = this;
                fileTask.execute();
            } else {
                // When the count is reached, an empty docId is sent, so the server gets a new post
                // or a new announcement rather than an update.
                if (from != null && from.equals("announcement-new")) {
                    setAnnouncement("");
                } else {
                    setNewsFeed("");
                }
            }
        }

        /**
         * Loads the image, turns it by its EXIF rotation and writes the result under "hmc/image/".
         * The bitmap is freed and the private image.jpg file is deleted, and the path of the
         * written copy is returned.
         */
        private String getRotatedSdPath(String path) {
            String sdPath = "";
            Bitmap bitmap = AndroidMethod.getimage(path);
            int degree = AndroidMethod.readPictureDegree(path);
            bitmap = AndroidMethod.rotaingImageView(degree, bitmap);
            sdPath = AndroidMethod.writeBitmapToSD(bitmap, "hmc/image/");
            AndroidMethod.clearBmpMemory(bitmap);
            File file_1 = new File(AndroidMethod.getPrivateDir2() + "/image.jpg");
            file_1.delete();
            return sdPath;
        }

        /**
         * Sends wfformdocid and the current text, whatever the docId argument holds. After any
         * server reply, including one with isSuccess false whose message is shown, both news list
         * fragments are asked to refresh and the activity finishes. A network failure only shows a
         * toast.
         */
        private void docSaveSubmit(String docId) {
            DocSaveSubmitRequest request = new DocSaveSubmitRequest();
            request.docId = wfformdocid;
            request.data.msubject = btn_enterText.getText().toString();

            restService_fram.docSaveSubmit(request, sessionId_fram, new Callback<DocSaveSubmitResult>() {
                @Override
                public void success(DocSaveSubmitResult result, Response response) {
                    try {
                        if (!result.isSuccess) {
                            Toast.makeText(context, result.message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (NewsListFragment.listenerFragment_mix != null) {
                        NewsListFragment.listenerFragment_mix.jobDone();
                    }
                    if (NewsListFragment.listenerFragment_me != null) {
                        NewsListFragment.listenerFragment_me.jobDone();
                    }
                    getActivity().finish();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(context, getString(R.string.bad_net), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Builds the tag dialog once and then reuses it. The dialog's list takes over the
         * recyclerView field. The window is sized to 90% of the screen width and 78% of its
         * height, so 1080x1920 gives 972x1497. Each call shows the dialog and refreshes the
         * adapter with the current keywordtagid.
         */
        public void showAllTaglistDialog() {
            if (allTagsDialog == null) {
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_personality_tags, null);
                tv_cancel=(TextView) layout.findViewById(R.id.tv_cancel);
                tv_sure=(TextView) layout.findViewById(R.id.tv_sure);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        allTagsDialog.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming needs a selected tag. Without one a prompt is shown and the
                        // dialog stays open.
                        GetHotKeysResult.Tag tag=  allTagsAdapter.getTag();
                        if(tag==null){
                            Toast.makeText(activity,getString(R.string.str_please),Toast.LENGTH_LONG).show();
                        }else{
                            textView_personallity.setText(tag.keywordcaption);
                            keywordtagid=tag.keywordtagid;
                            allTagsDialog.dismiss();
                        }
                    }
                });

                recyclerView = (RecyclerView) (layout.findViewById(R.id.recyclerView));
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                allTagsAdapter = new AllTagsAdapter(activity, allTags);
                recyclerView.setAdapter(allTagsAdapter);

                allTagsDialog = new Dialog(activity);
                allTagsDialog.setContentView(layout);

                allTagsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                allTagsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenheight = dm.heightPixels;
                WindowManager.LayoutParams layoutParams = allTagsDialog.getWindow().getAttributes();
                layoutParams.width = (int) (screenWidth*0.9);
                layoutParams.height = (int) (screenheight * 0.78);
                allTagsDialog.getWindow().setAttributes(layoutParams);
            }
            allTagsDialog.show();
            allTagsAdapter.keywordtagid = keywordtagid;
            allTagsAdapter.notifyDataSetChanged();
        }

        /**
         * Asks for active tags of type "1". allTags is refilled in place, so the adapter, built
         * over that same list, shows the new items. An empty or missing result shows
         * no_relevant_data and opens no dialog.
         */
        private void getChatGroupTags() {
            GetHotKeysRequest request = new GetHotKeysRequest();
            request.tagtypeid = "1";
            request.isactive = true;
            restService_fram.getPersonalTags(sessionId_fram, request, new Callback<GetHotKeysResult>() {
                @Override
                public void success(GetHotKeysResult hotKeysResult, Response response) {
                    if (hotKeysResult != null) {
                        if (hotKeysResult.items != null && hotKeysResult.items.size() > 0) {
                            allTags.clear();
                            allTags.addAll(hotKeysResult.items);
                            showAllTaglistDialog();
                        } else {
                            Toast.makeText(activity, getString(R.string.no_relevant_data), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.no_relevant_data), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(activity, getString(R.string.ask_failure), Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * docId is set only when it is non-blank, so the "" passed by doBinary creates a new
         * announcement. keywordtagid is added even when no tag was chosen. The wait dialog closes
         * on every reply, and the screen finishes only when isSuccess is true.
         */
        private void setAnnouncement(String docId) {
            UpdateAnnouncement.UpdateAnnouncementRequest request = new UpdateAnnouncement.UpdateAnnouncementRequest();
            if (docId != null && docId.trim().length() > 0) {
                request.docId = docId;
            }
            request.tagids.add(keywordtagid);
            if (btn_enterText.getText() != null) {
                request.data.msubject = btn_enterText.getText().toString();
            }

            request.data.appid="5";
            request.data.UserIntField2 = collect_id;
            setAnnouncementPostion(request);
            new Gson().toJson(request);

            restService_fram.updateAnnouncement(sessionId_fram, request, new Callback<UpdateAnnouncement.AnnouncementResponse>() {
                @Override
                public void success(UpdateAnnouncement.AnnouncementResponse announcementResponse, Response response) {
                    waitDialog.stopProgressDialog();
                    if (announcementResponse.isSuccess) {
                        Toast.makeText(activity, announcementResponse.message, Toast.LENGTH_LONG).show();
                        activity.finish();
                    } else {
                        Toast.makeText(activity, announcementResponse.message, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(activity, getString(R.string.ask_failure), Toast.LENGTH_LONG).show();
                }
            });

        }

        /**
         * Posts the text, tags, collection id, visibility code, position and remind targets.
         * Retrofit 1 runs these callbacks on the main thread. On success a draft-list source
         * deletes its draft row, and any other source deletes the record saved by this send and
         * lowers the unread count without going below 0 (4 becomes 3, 0 stays 0). Every reply then
         * shows a toast and goes to the success screen. A SQLException from a delete skips the
         * toast, the dialog close and the navigation.
         */
        private void setNewsFeed(String docId) {
            SetNewsFeedRequest request = new SetNewsFeedRequest();
            if (docId != null && docId.trim().length() > 0) {
                request.docId = docId;
            }
            setTags(request);
            request.appid="5";
            request.data.msubject="";
            if (btn_enterText.getText() != null) {
                request.data.msubject = btn_enterText.getText().toString();
            }

            request.data.UserIntField2 = collect_id;
            request.data.wfstateseq = whoLookValue;
            setPostion(request);
            setTargetGroup(request);

            restService_fram.setNewsFeed(sessionId_fram, request, new Callback<SetNewsFeedResult>() {
                @Override
                public void success(SetNewsFeedResult setFeedsResult, Response response) {
                    String result_msg;
                    try {
                        if (setFeedsResult.isSuccess != null && setFeedsResult.isSuccess) {
                            result_msg = getString(R.string.news_send_success);
                            IssueNewsActivity.sendStatus = 2;
                            IssueNewsActivity.sendSuccess = true;

                            if ((from != null) && (from.equals("DraftListActivity"))) {
                                issueInfoDao.delete(draftIssueInfo);
                                session.setNoReadDraftNumToSession(String.valueOf(DraftListActivity.noReadDraftNum));
                                if (draftListListener != null) {
                                    draftListListener.refreshList();
                                }
                                if (draftListNewListener != null) {
                                    draftListNewListener.refreshList();
                                }
                                if (setupFragmentListener != null) {
                                    setupFragmentListener.refreshDraftNumView();
                                }
                            } else {
                                issueInfoDao.delete(issueInfo);
                                DraftListActivity.noReadDraftNum = Math.max(0, DraftListActivity.noReadDraftNum - 1);
                                session.setNoReadDraftNumToSession(String.valueOf(DraftListActivity.noReadDraftNum));
                                if (setupFragmentListener != null) {
                                    setupFragmentListener.refreshDraftNumView();
                                }
                            }
                        } else {
                            result_msg = setFeedsResult.message;
                        }
                        Toast.makeText(activity, result_msg, Toast.LENGTH_LONG).show();
                        waitDialog.stopProgressDialog();
                        gotoSuccessActivity();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    waitDialog.stopProgressDialog();
                    String result_msg = getString(R.string.send_failure);
                    Toast.makeText(activity, result_msg, Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Iterates over a copy of tags and sends every caption except the isSpec one.
         */
        private void setTags(SetNewsFeedRequest request) {
            if (tags != null && tags.size() > 0) {
                ArrayList<TagsGetResult.Tag> ls_all = new ArrayList<>();
                ls_all.addAll(tags);
                for (TagsGetResult.Tag tag : ls_all) {
                    if (!tag.isSpec) {
                        request.tags.add(tag.keywordcaption);
                    }
                }
            }
        }

        /**
         * Example: remind ids ["u1","u2"] become ["u1","u2",null], and no remind ids give a
         * one-element array holding null.
         */
        private void setTargetGroup(SetNewsFeedRequest request) {
            request.targetgroupid = sz_id;

            // one extra empty slot is appended after the selected ids
            String[] subToGroupId;
            if (sz_id != null) {
                subToGroupId = new String[sz_id.length + 1];
                for (int i = 0; i < subToGroupId.length; i++) {
                    if (i < subToGroupId.length - 1) {
                        subToGroupId[i] = sz_id[i];
                    }
                }
            } else {
                subToGroupId = new String[1];
            }
            if (subToGroupId.length > 0) {
                request.targetgroupid = subToGroupId;
            }
        }

        /**
         * A position label equal to no_location sends no position. The chosen name goes to
         * loc_locname when spec is set, or to loc_shopname otherwise, and a non-blank address then
         * overwrites loc_locname. String.valueOf of a double is never blank, so UserGeoField1 is
         * always set: 31.2 and 121.4 give "31.2 121.4".
         */
        private void setPostion(SetNewsFeedRequest request) {
            GaodePositionListItem gaodePositionListItem = DianpingPositionListActivity.selectedPostion;

            if (textView_position.getText() == null || textView_position.getText().toString().equals(getString(R.string.no_location))) {
                gaodePositionListItem = null;
            }
            if (gaodePositionListItem != null) {
                if (gaodePositionListItem != null && gaodePositionListItem.name != null && !gaodePositionListItem.name.equals(getString(R.string.no_location))) {
                    if (gaodePositionListItem.spec) {
                        request.data.loc_locname = gaodePositionListItem.name;
                    } else {
                        request.data.loc_shopname = gaodePositionListItem.name;
                    }
                }
                if (gaodePositionListItem.address != null && gaodePositionListItem.address.trim().length() > 0) {
                    request.data.loc_locname = gaodePositionListItem.address;
                }
                SaveTaskRequest.UserGeoField1 userGeoField = new SaveTaskRequest.UserGeoField1();
                String latitude = String.valueOf(gaodePositionListItem.latitude);
                String longitude = String.valueOf(gaodePositionListItem.lontitude);
                if (latitude != null && latitude.trim().length() > 0) {
                    userGeoField.latitude = latitude;
                    userGeoField.longitude = longitude;
                    request.data.UserGeoField1 = latitude + " " + longitude;
                }
            }
        }

        /**
         * Applies the same position rules as setPostion to an announcement request.
         */
        private void setAnnouncementPostion(UpdateAnnouncement.UpdateAnnouncementRequest request) {
            GaodePositionListItem gaodePositionListItem = DianpingPositionListActivity.selectedPostion;

            if (textView_position.getText() == null || textView_position.getText().toString().equals(getString(R.string.no_location))) {
                gaodePositionListItem = null;
            }
            if (gaodePositionListItem != null) {
                if (gaodePositionListItem != null && gaodePositionListItem.name != null && !gaodePositionListItem.name.equals(getString(R.string.no_location))) {
                    if (gaodePositionListItem.spec) {
                        request.data.loc_locname = gaodePositionListItem.name;
                    } else {
                        request.data.loc_shopname = gaodePositionListItem.name;
                    }
                }
                if (gaodePositionListItem.address != null && gaodePositionListItem.address.trim().length() > 0) {
                    request.data.loc_locname = gaodePositionListItem.address;
                }
                SaveTaskRequest.UserGeoField1 userGeoField = new SaveTaskRequest.UserGeoField1();
                String latitude = String.valueOf(gaodePositionListItem.latitude);
                String longitude = String.valueOf(gaodePositionListItem.lontitude);
                if (latitude != null && latitude.trim().length() > 0) {
                    userGeoField.latitude = latitude;
                    userGeoField.longitude = longitude;
                    request.data.UserGeoField1 = latitude + " " + longitude;
                }
            }
        }

        private void initData() {
        }

        /**
         * The form is built by init and added as the list header before the adapter is set. The
         * TempAdapter is given null data, which leaves the header as the only content shown.
         */
        private void makeHeader() {
            View headerView1 = activity.getLayoutInflater().inflate(R.layout.issuenews_header, null);
            init(headerView1);
            TempAdapter tempAdapter = new TempAdapter(activity, null);
            listView.addHeaderView(headerView1);
            listView.setAdapter(tempAdapter);
            tempAdapter.notifyDataSetChanged();
        }

        private void makeListItems() {

        }

        private void makeFooter() {
        }

        /**
         * Passes the text and the images list to the success screen through its static fields and
         * finishes this activity. The fragment's onDestroy then asks the news list to refresh.
         */
        public void gotoSuccessActivity() {
            NewsSendSuccessActivity.text = btn_enterText.getText().toString().trim();
            NewsSendSuccessActivity.listImages = images;
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewsSendSuccessActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

        /**
         * Switches the post to video mode. The thumbnail bitmap is written to storage and freed,
         * and the temporary image.jpg is deleted. An open SelectTargetActivity is finished, the
         * add-image row is hidden, and the thumbnail path becomes one entry in images. Any
         * failure, such as a null bitmap, is printed and leaves the form unchanged.
         */
        private void putThumbnails(VideoItem item) {
            Bitmap BmResult = null;
            try {
                BmResult = item.bitmap;
                String BmPath = AndroidMethod.writeBitmapToSD(BmResult);
                AndroidMethod.clearBmpMemory(BmResult);

                File file_1 = new File(AndroidMethod.getPrivateDir2() + "/image.jpg");
                file_1.delete();

                if (SelectTargetActivity.selectTargetActivity != null) {
                    SelectTargetActivity.selectTargetActivity.finish();
                }
                path = BmPath;
                collectType = "video";
                ll_addImg.setVisibility(View.GONE);
                tv_add_title.setText(getString(R.string.Add_video));
                placeholderFragment.addRowToCursorAtPhoto(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Deletes the whole folder that holds the video file, with everything in it, not just the
         * video.
         */
        public void deleteFileDir() {
            if (videoPath != null && videoPath.trim().length() > 0) {
                File fileVideo = new File(videoPath);
                if (fileVideo.exists()) {
                    String dir = fileVideo.getParent();
                    File dirPath = fileVideo.getParentFile();
                    deleteDir(dirPath);

                }
            }
        }

        /**
         * Deletes depth first and stops at the first child that cannot be deleted, returning false
         * and leaving the rest in place.
         */
        private boolean deleteDir(File dir) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        }

        /**
         * Required by DoneListener. Notifications of this form are ignored.
         */
        @Override
        public void jobDone() {

        }

        @Override
        public void jobDone(int currentIndex, String action, String errMsg) {

        }

        @Override
        public void jobDone(Object obj) {

        }

        /**
         * Handles three kinds of result. A video from VideoPlayerActivity starts a thumbnail task
         * for its URL. An upload result from UploadFileTask either continues the chain or ends the
         * send. "putTags" replaces the tags with the edited list, clearing first because
         * pushToTagList only appends.
         */
        @Override
        public void jobDone(int code, final String action, String message, Object data) {
            if (action.equals("video") && message.equals("VideoPlayerActivity")) {
                if (action.equals("video")) {
                    final String url = data.toString();
                    GetVideoThumbAsync getVideoThumbAsync = new GetVideoThumbAsync(null, url, null, null);
                    getVideoThumbAsync.execute();
                }
            }

            // Only a Bean that is ok, with a response whose isSuccess is true, advances the chain.
            // Any other upload result stops here: the wait dialog closes and the failure shows.
            if (action.equals("uploadFile") && message.equals("UploadFileTask")) {
                Bean bean = (Bean) data;
                if (bean.isOk()) {
                    String json = bean.responseString;
                    UploadBinaryResponse binaryResponse = new Gson().fromJson(json, UploadBinaryResponse.class);
                    Log.e("uploadFile", json + "   " + binaryResponse.isSuccess);
                    if (binaryResponse.isSuccess) {
                        // A returned collection element supplies collect_id, so later uploads and
                        // the final post refer to the same collection.
                        if (binaryResponse.wfcollectelem != null) {
                            collect_id = binaryResponse.wfcollectelem.collect_id + "";
                        }
                        imageUploadSuccessNum++;
                        listImagesIndex++;
                        doBinary();
                    } else {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(activity, getString(R.string.send_failure), Toast.LENGTH_LONG).show();
                    }
                } else {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(activity, getString(R.string.send_failure), Toast.LENGTH_LONG).show();
                }
            }
            if (action.equals("putTags")) {
                tags.clear();
                pushToTagList((ArrayList<TagsGetResult.Tag>) data);
            }
        }

        /**
         * Holds one video's thumbnail data. In this fragment only url and bitmap are filled before
         * it goes to putThumbnails.
         */
        class VideoItem {
            public String url;
            public Bitmap bitmap;
            public ImageView imageView;
            public MyVideoView mVideoView;
        }

        /**
         * Makes a 400x200 thumbnail of a video off the main thread. An exception during extraction
         * leaves the bitmap null. onPostExecute runs on the main thread, records the URL as
         * videoPath and hands the result to putThumbnails.
         */
        class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
            public ImageView imageView;
            public String url;
            public String id;
            private VideoItem videoItem;
            private Bitmap bitmap;

            public GetVideoThumbAsync(ImageView imageView, String url, String id, VideoItem videoItem) {
                this.imageView = imageView;
                this.url = url;
                this.id = id;
                this.videoItem = videoItem;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                try {
                    bitmap = myThumbnailUtils.createVideoThumbnail(url, 400, 200);
                } catch (Exception ex) {
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                videoItem = new VideoItem();
                videoItem.bitmap = bitmap;
                videoItem.url = url;
                videoPath = url;
                putThumbnails(videoItem);
            }
        }

        /**
         * Grid over Bimp.bmp with one extra "add picture" tile at the end. With 6 bitmaps the
         * count is 7 and the tile at position 6 is hidden, which matches the limit of 6 used by
         * addNewRec.
         */
        public class GridAdapter extends BaseAdapter {
            private LayoutInflater inflater;
            private int selectedPosition = -1;
            private boolean shape;

            /**
             * Messages with what 1 refresh the static adapter, which is the fragment's
             * DragImageAdapter once an image has been added. The handler runs on the thread that
             * built this GridAdapter.
             */
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            public boolean isShape() {
                return shape;
            }

            public void setShape(boolean shape) {
                this.shape = shape;
            }

            public GridAdapter(Context context) {
                inflater = LayoutInflater.from(context);
            }

            public void update() {
                loading();
            }

            @Override
            public int getCount() {
                return (Bimp.bmp.size() + 1);
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            public void setSelectedPosition(int position) {
                selectedPosition = position;
            }

            public int getSelectedPosition() {
                return selectedPosition;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (position == Bimp.bmp.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                    if (position == 6) {
                        holder.image.setVisibility(View.INVISIBLE);
                    } else {
                        holder.image.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.image.setImageBitmap(Bimp.bmp.get(position));
                }
                return convertView;
            }

            public class ViewHolder {
                public ImageView image;
            }

            /**
             * Decodes the entries of Bimp.drr in the background, starting at Bimp.max. Each bitmap
             * is appended to Bimp.bmp and saved through FileUtils.saveBitmap under the file name
             * without folder or extension, so "/sdcard/DCIM/a.jpg" is saved as "a", and a refresh
             * is posted after each one. The loop ends with a final refresh once Bimp.max equals
             * the size of Bimp.drr. An IOException leaves Bimp.max unchanged, so the next pass
             * tries the same path again.
             */
            public void loading() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            if (Bimp.max == Bimp.drr.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                try {
                                    if (Bimp.drr.size() > 0) {
                                        String path = Bimp.drr.get(Bimp.max);
                                        System.out.println(path);
                                        Bitmap bm = Bimp.revitionImageSize(path);
                                        Bimp.bmp.add(bm);
                                        String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                        FileUtils.saveBitmap(bm, "" + newStr);
                                        Bimp.max += 1;
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }
}
