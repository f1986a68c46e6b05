package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.ImagePagerActivityNew;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.TodoBottomPopupWindow;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.work.bean.Member;
import java.util.ArrayList;

/**
 * Hosts the announcement detail fragment. The static context field is what the fragment's
 * listeners use to start map and menu screens.
 */
public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
    public static final String TAG;
    public static Context context;
    public ImageLoader imageLoader;
    private WaitDialog waitDialog;
    private String publishName;
    private int listType = 0;
    private ImageLoaderConfiguration configuration;
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList();

    /**
     * Detail view of one announcement with its like, comment and share bar. The constructor stores
     * this instance in static listener fields, so the most recently constructed fragment is the
     * one reached through them.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
        public static DoneListener listenerFragment;
        public static DoneListener listenerFragment_news;
        public static String uploadBuffer;
        final int PHOTO = 101;
        public String str_bad_net;
        public String str_clipboard_ok;
        public String str_content;
        public String str_title;
        public String str_comment_leve1;
        public String str_comment_level2;
        public String collectType = "";

        private View rootView;
        public TodoBottomPopupWindow todoPopupWindow;
        private String whoLookValue = null;
        public int listType = 10;
        public int oldListType = -1;

        public final String FORUMNOTETYPE_REVIEW = ""; // 评论
        private final String FORUMNOTETYPE_LIKE = "5"; // 赞
        private final String FORUMNOTETYPE_SHARE = "6"; // 分享
        private String currentType = "";
        private String tp = null;
        private ListView listView;
        private int imageUploadSuccessNum = 0;
        private String formdocid;
        private String wfformdocid;
        private String appid;
        private String type;
        private ImageButton plusBtn;
        private ImageButton dePlusBtn;
        private Button et_sendmessage_nomsg;
        private Button mBtnSend;
        private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
        private TextView tv_hint_nomsg;
        private int thisPosition;
        private String senderid;
        private int scrollPos = 0; // ListView位置
        private int pre_scrolledY = 0; // 上次ListView位置
        private boolean smoothScrollNow = false;
        private String sessionId_fram;
        private WPService restService_fram;
        private String headIcon_frame;
        private String id_frame;
        private String publishName;
        private String msubject;

        private ArrayList<GetNewsFeedListResult.Elem> al_elems;

        private AtEdittext mEditTextContent;
        private int imgNum = 0;
        private String htmlurl = "";
        private String htmlImageUrl = "";
        private String htmlContext = "";
        private String htmlTitle = "";
        private Activity activity;
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<>();
        private ArrayList<Member> atMembers_select = new ArrayList<>();
        private ArrayList<String> atBodysUserId = new ArrayList<>();
        LinearLayout ll_like;
        LinearLayout ll_comments;
        LinearLayout ll_share;
        private LinearLayout ll_numLike;
        private LinearLayout ll_arrow;
        private LinearLayout ll_news_comment;
        private LinearLayout ll_news_like;
        private LinearLayout ll_news_share;
        private ImageLoader imageLoader;
        private Intent intent;
        private DisplayImageOptions optionsImage;
        private DisplayImageOptions optionsHead;
        private ImageLoaderConfiguration configuration;
        private String picPath;
        private ImageView the_image;
        private WaitDialog waitDialog;
        public LinearLayout ll_me_status;
        public LinearLayout ll_me_status_invis;
        int operFlag = 0;

        View.OnClickListener addressOnclickListener = new View.OnClickListener() {
            GetNewsFeedListResult.UserGeoField1 addressBean;

            @Override
            public void onClick(View view) {
                try {
                    addressBean = (GetNewsFeedListResult.UserGeoField1) view.getTag();
                    String xy = addressBean.latitude + " " + addressBean.longitude;
                    // The view's tag must be a UserGeoField1. "xy" is latitude and longitude
                    // joined by a space, e.g. "31.2 121.4". A wrong tag or a failed start is
                    // printed and ignored.
                    Intent intent = AndroidMethod.getMapIntent(context);
                    intent.putExtra("xy", xy);
                    intent.putExtra("address", addressBean.locName);
                    intent.putExtra("chatmap", "WeiYingGouFragment");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.et_sendmessage_nomsg: {
                        // Down greys the hint, and up opens the editor.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray));
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openEdit();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own click and touch
                // handling still runs.
                return false;
            }
        };

        View.OnClickListener noMsgClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_news_comment:
                        // The first tap jumps straight to row 1. Every later tap smooth-scrolls
                        // row 0 back to offset pre_scrolledY over 40 ms. Nothing here sets
                        // scrollPos back to 0.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(1);
                        } else {
                            // The flag is raised before the scroll starts.
                            smoothScrollNow = true;
                            listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                        }
                        break;
                    case R.id.ll_news_like:
                        updateLike();
                        break;
                    case R.id.ll_news_share:
                        gotoShareActivity();
                        break;
                    default:
                        break;
                }

            }

        };

        Handler photoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the picture path as text. The path is shown first, then kept in
                // picPath.
                if (msg.what == PHOTO) {
                    hideLoadPhotoProgress();
                    String sag = msg.obj.toString();
                    setPicFromSDUrl(sag, the_image);
                    picPath = sag;
                }
                super.handleMessage(msg);
            }

        };

        private TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Send is shown when there is non-blank text or a pending uploadBuffer. Otherwise
                // only the plus button is visible. dePlusBtn is hidden in both cases.
                if (s.toString().trim().length() == 0 && uploadBuffer == null) {
                    mBtnSend.setVisibility(View.GONE);
                    plusBtn.setVisibility(View.VISIBLE);
                    dePlusBtn.setVisibility(View.GONE);
                } else {
                    plusBtn.setVisibility(View.GONE);
                    dePlusBtn.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        View.OnClickListener meStatusClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_me_status:
                    case R.id.ll_me_status_invis:
                        if (thisItem != null) {
                            if (thisItem.me == null) {
                                addMember(thisItem, -1, -1);
                            } else {
                                todoPopupWindow.showPopupWindow(rootView, thisItem, thisItem.me);
                            }
                        }
                        break;
                }
            }
        };

        View.OnClickListener invisOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ll_like:
                        updateLike();
                        break;
                    case R.id.ll_comments:
                        AndroidMethod.openCloseSoftKey(context, mEditTextContent, false);
                        intent = new Intent();// 页面间传值
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // The request code 20 is started on the activity, so the result is
                        // delivered to the activity's onActivityResult.
                        activity.startActivityForResult(intent, 20);
                        break;
                    case R.id.ll_share:
                        gotoShareActivity();
                        break;
                    case R.id.ll_numLike:
                        gotoLikeActivity(thisItem);
                        break;
                }
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The view must be a TextView whose tag is the label text placed before the
                // clipboard message. Returning false leaves the long click unconsumed.
                TextView tv = (TextView) view;
                String str = (String) view.getTag();
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv.getText().toString());
                Toast.makeText(context, str + str_clipboard_ok, Toast.LENGTH_SHORT).show();
                return false;
            }
        };

        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message, whatever its what, opens the like list and clears type.
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }
        };

        /**
         * Registers this instance as listenerFragment_news and as
         * AnnouncementListFragment.desListenerFragment. It also copies the list fragment's
         * listener, so both fragments can call back into each other. Any exception here is printed
         * and swallowed, so construction never fails.
         */
        public PlaceholderFragment(WPService restService, String sessionId, String headIcon, String publishName, String id) {
            try {
                imageLoader = ImageLoader.getInstance();
                listenerFragment = AnnouncementListFragment.listenerFragment;
                listenerFragment_news = this;
                AnnouncementListFragment.desListenerFragment = this;
                this.sessionId_fram = sessionId;
                this.restService_fram = restService;
                this.headIcon_frame = headIcon;
                this.id_frame = id;
                this.publishName = publishName;
                if (thisItem.isShareContent)
                    operFlag = 1;
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }
        }

        public void setWaitDialog(WaitDialog waitDialog) {
            this.waitDialog = waitDialog;
        }

        private void initImageLoader(Context context) {
            // RGB_565 uses half the memory of ARGB_8888 but has no alpha. IN_SAMPLE_INT decodes
            // images scaled down by a whole-number sample factor.
            optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.color.bg_gray)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder)
                    .showImageOnFail(R.drawable.contact_picture_placeholder)
                    .showImageForEmptyUri(R.drawable.contact_picture_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            // 20 * 1048576 bytes is a 20 MiB memory cache. ImageLoader is a process-wide
            // singleton, so this configuration is shared by every caller of getInstance().
            configuration = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheSize(20 * 1048576).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        private void initValues() {
            str_bad_net = activity.getString(R.string.bad_net);
            // Fragment.getString needs the fragment to be attached, so this must run after
            // attachment. Only str_bad_net is read through the activity.
            str_clipboard_ok = getString(R.string.clipboard_ok);
            str_title = getString(R.string.subjct1);
            str_content = getString(R.string.content1);
            str_comment_leve1 = getString(R.string.comment_level1);
            str_comment_level2 = getString(R.string.comment_level2);
        }

        @Override
        public void onDestroy() {
            // Clears the shared announcement that the arrow and reference clicks store, so it does
            // not outlive this screen.
            CommonField.thisAnnouncement = null;

            super.onDestroy();
        }

        View.OnClickListener imageViewClickListener = new View.OnClickListener() {
            public void onClick(View view) {


                // The tag holds the page index. It is passed as text together with the full
                // al_elems list.
                String pagePosition = view.getTag().toString();

                Intent intent = new Intent();// 页面间传值
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", pagePosition);
                intent.putExtra("elems", PlaceholderFragment.this.al_elems);

                intent.setClass(activity, ImagePagerActivityNew.class);
                activity.startActivity(intent);
            }
        };

        View.OnClickListener newsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.ll_arrow:
                        // Arrow click: builds a draft IssueInfo from the current item and hands it
                        // over through static fields before opening the menu screen.
                        wfformdocid = thisItem.formdocid;
                        senderid = thisItem.senderid;
                        whoLookValue = thisItem.wfstateseq;

                        String msubject = thisItem.msubject;

                        // Blank or whitespace-only video and thumbnail values are passed on as
                        // empty strings.
                        String videoUrl = "", thumbnails = "";
                        if (thisItem.videourl != null && thisItem.videourl.trim().length() > 0)
                            videoUrl = thisItem.videourl;
                        if (thisItem.thumbnails != null && thisItem.thumbnails.trim().length() > 0)
                            thumbnails = thisItem.thumbnails;
                        // Maps the visibility code to a label: "6" public, "5" focusMe, "4" circle
                        // of friends, "2" private. Any other code leaves the literal "6" as the
                        // label.
                        String whocansee = "6";
                        if (whoLookValue.equals("6")) {
                            whocansee = activity.getString(R.string.Public);
                        } else if (whoLookValue.equals("5")) {
                            whocansee = activity.getString(R.string.focusMe);
                        } else if (whoLookValue.equals("4")) {
                            whocansee = activity.getString(R.string.Circle_of_friends);
                        } else if (whoLookValue.equals("2")) {
                            whocansee = activity.getString(R.string.Private);
                        }

                        IssueInfo issueInfo = new IssueInfo();
                        issueInfo.setWhoLookValue(whoLookValue);// 可见范围
                        issueInfo.videoUrl = videoUrl;
                        issueInfo.thumbnails = thumbnails;
                        issueInfo.setEnterText(msubject);// 内容
                        issueInfo.loc_locname = thisItem.loc_locname;
                        // A missing geo field lands here, and the draft keeps no coordinates.
                        try {
                            issueInfo.setLongitude(thisItem.userGeoField.longitude);
                            issueInfo.setLatitude(thisItem.userGeoField.latitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        issueInfo.setPostionText(thisItem.loc_locname);
                    /*图片*/
                        // only the first collection is taken
                        for (AnnouncementsGet.AnnouncementsGetResult.Collection collection : thisItem.collections) {
                            issueInfo.collect_id = collection.collect_id + "";
                            // Drops any fractional part from the printed id, e.g. "12.0" becomes
                            // "12".
                            if (issueInfo.collect_id.contains(".")) {
                                issueInfo.collect_id = issueInfo.collect_id.substring(0, issueInfo.collect_id.indexOf("."));
                            }
                            issueInfo.hasRef = thisItem.hasRef;
                            // picNum counts only the elements of that first collection.
                            issueInfo.picNum = collection.elems.size();
                            break;
                        }

                        appid = thisItem.appid;
                        // The app id can arrive as "6" or "6.0". Both values force hasRef on,
                        // overriding the value copied from the collection.
                        if (appid.equals("6") || appid.equals("6.0")) {
                            issueInfo.hasRef = true;
                        }
                        issueInfo.setTags(getStrTags(thisItem.keywords));//关键字
                        IssueNewsActivity.draftIssueInfo = issueInfo;

                        CommonField.thisAnnouncement = thisItem;
                        // Marks the item as shared content before the menu opens. The reference
                        // click below sets this back to false.
                        thisItem.isShareContent = true;
                        intent = new Intent(AnnouncementActivity.context, AnnounceListMenuActivity.class);
                        intent.putExtra("wfformdocid", wfformdocid);
                        intent.putExtra("senderid", senderid);
                        intent.putExtra("whocansee", whocansee);
                        intent.putExtra("from", TAG);
                        // Required because the start goes through a Context, which may not be an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AnnouncementActivity.context.startActivity(intent);
                        break;

                    case R.id.ll_titlePart_ref:
                    case R.id.ll_ref_inner:
                        // Reference click: publishes the position and the item through CommonField
                        // for the next screen.
                        thisItem.isShareContent = false;
                        CommonField.thisPosition = thisPosition;
                        CommonField.thisAnnouncement = thisItem;

                        intent = new Intent();
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
