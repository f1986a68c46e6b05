package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.ImagePagerActivityNew;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.matter.adapter.MatterUserAnnouncementAdapter;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.myaddress.SendEntity;
import com.garrania.news.view.NewsListSegmentView;
import com.garrania.newsmain.TodoBottomPopupWindow;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.work.bean.Member;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts PlaceholderFragment; context is kept in a static field so the fragment's listeners can
 * start activities and reach system services.
 */
public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    public static final String TAG;

    public static Context context;

    private List<NewsFeedback> sub_db_items;
    private Dao<NewsFeedback, Integer> stuDao;
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();

    private int listType = 0;


    /**
     * Static nested class, so the framework can create it without an enclosing activity instance.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> merchantsPushItems = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> merchantsPushItems1 = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();
        private int pre_scrolledX, pre_scrolledY;
        /**
         * Static, so it is shared by every fragment instance and stays set across fragment
         * re-creation.
         */
        public static String uploadBuffer;
        private boolean isFirstIn;
        private int thePostion;
        private String str;
        private LinearLayout ll_arrow, ll_anniu, ll_invis;
        private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
        private TextView tv_recent, tv_noContent, tv_time, tv_title, tv_address, tv_title2, tv_title_webshare, tv_title2_webshare, tv_address_webshare, tv_subject_webshare, tv_matter_subject, tv_matter_content;
        public TextView tv_me_status, tv_me_status_invis;
        private ImageView the_image, iv_like, iv_comments, iv_share, iv_numLike, iv_like_invis, iv_comments_invis, iv_numLike_invis, iv_share_invis;
        public ImageView iv_me_icon, iv_me_icon_invis;
        private LinearLayout ll_top_webshare;
        private RoundImageView riv_head;
        private View web_item;
        private ListView mListView;
        private Button mBtnSend;
        private ImageButton plusBtn, dePlusBtn;
        private AtEdittext mEditTextContent;
        LinearLayout ll_comments, ll_like, ll_share;
        private LinearLayout ll_sendingtip, ll_numLike, ll_comments_invis, ll_like_invis, ll_share_invis, ll_numLike_invis, ll_num_invis, ll_num;
        public LinearLayout ll_me_status, ll_me_status_invis;
        private TextView tv_sendingtip, tv_comments, tv_like, tv_share, tv_comments_invis, tv_like_invis, tv_share_invis, tv_numLike, tv_numComment, tv_numLike_invis, tv_numComment_invis;
        public RecyclerView recyclerView_users, recyclerView_users_invis;
        public MatterUserAnnouncementAdapter userAdapter, userAdapter_invis;
        private RelativeLayout rl_bottom;
        private Context mCon;
        private String msg_change, wfformdocid, senderid;
        private String ref_senderid, re_forumnoteid;
        private String headIcon_frame, publishName;
        private ImageLoader imageLoader; // 图片加载器
        private RelativeLayout rl_image;
        private DisplayImageOptions options; // 显示图片的配置
        private DisplayImageOptions optionsHead; // 显示用户头像的配置
        private DisplayImageOptions optionsImage;
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();
        private ArrayList<String> al_imgUrl = new ArrayList<String>();
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private ArrayList<String> listImages;
        private Boolean loadNow = false;
        private NewsSimpleAdapter_like likeAdapter;
        private NewsSimpleAdapter_share shareAdapter;
        int operFlag = 0;
        private NewsFeedbackAdapter_review_new reviewAdapter;
        public final String FORUMNOTETYPE_REVIEW = "";
        private final String FORUMNOTETYPE_LIKE = "5";
        private final String FORUMNOTETYPE_SHARE = "6";
        private String currentType = FORUMNOTETYPE_REVIEW;
        private WaitDialog waitDialog;
        private String type, tp = null, picPath;
        private WPService restService_fram;
        private String id_frame;
        private String sessionId_fram;
        private ViewPager viewPager;
        private ImageView page0;
        private ImageView page1;
        private ImageView page2;
        private ImageView page3;
        private LinearLayout page_select, viewPager1;
        private FlowLayout ll_tags;
        private int imageUploadSuccessNum = 0;
        public String collectType = "";
        private int scrollPos = 0;
        private ProgressBar pb_cat;
        private boolean smoothScrollNow = false;
        private SpannableStringBuilder spannableString;
        int px5, px10, px15, px1;
        private int imgNum;
        private String msubject, subject;
        private String sharedArea, formdocid, appid;
        private TextView tv_hint_nomsg;
        private Button et_sendmessage_nomsg;
        private LinearLayout ll_news_favorite, ll_news_share, ll_news_like, ll_news_comment, ll_anniu_nomsg;
        private TextView tv_news_favorite, tv_news_share, tv_news_like, tv_news_comment;
        private ImageView iv_news_favorite, iv_news_like;
        public TodoBottomPopupWindow todoPopupWindow;
        private View tempView;
        public ImageView iv_me_status, iv_me_status_invis;
        public NewsListSegmentView segmentView;
        private String whoLookValue = null, shareType;
        private View rootView;
        private ListView listView;
        private int tempPicWidth, tempPicHeight, thisPosition;

        /**
         * Message code that photoHandler checks before it shows a picked photo.
         */
        final int PHOTO = 101;
        private String url;
        private String htmlurl = "", htmlImageUrl = "", htmlContext = "", htmlTitle = "";
        private ImageView siv_head_webshare;
        private int searchFlag;
        private View theView;
        public int listType = 10, oldListType = -1;
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();

        public boolean newSend;
        private ArrayList<Member> atMembers_select = new ArrayList<Member>();
        private ArrayList<String> atBodysUserId = new ArrayList<String>();
        private SendEntity sendEntity;
        private Intent intent;
        private Activity activity;
        private View mLoginStatusView;
        private int maskColor;
        private boolean showSoft;
        Uri uri;
        private Dao<NewsFeedback, Integer> stuDao;
        private List<NewsFeedback> sub_db_items;

        public String str_comment_level2;
        public String str_comment_leve1;
        public String str_content;
        public String str_title;
        public String str_no_more_data, str_matter, str_bad_net, str_ask_failure;
        public String str_clipboard_ok;

        /**
         * Fragments are re-created by the framework through a public no-argument constructor, so
         * this one must stay.
         */
        public PlaceholderFragment() {
        }

        // 地址地点点击事件，打开地图
        View.OnClickListener addressOnclickListener = new View.OnClickListener() {
            GetNewsFeedListResult.UserGeoField1 addressBean;

            @Override
            public void onClick(View v) {
                // The tag must be a UserGeoField1; a wrong or missing tag ends in a caught
                // exception and no map opens.
                try {
                    addressBean = (GetNewsFeedListResult.UserGeoField1) v.getTag();
                    // Coordinates go to the map as one space-separated string, latitude first,
                    // e.g. "31.2 121.5".
                    String xy = addressBean.latitude + " " + addressBean.longitude;
                    Intent in = AndroidMethod.getMapIntent(context);
                    in.putExtra("xy", xy);
                    in.putExtra("address", addressBean.locName);
                    in.putExtra("chatmap", "WeiYingGouFragment");
                    // Needed because the start goes through the static context instead of the
                    // fragment's activity.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returns false in every case so the button still gets its normal press and click
                // handling; the hint goes gray on press and the editor opens on release.
                if (view.getId() == R.id.et_sendmessage_nomsg) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray));
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        openEdit();
                    }
                }
                return false;
            }
        };

        View.OnClickListener noMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_news_comment:
                        // The first tap jumps to row 1; scrollPos is never reset to 0 here, so
                        // every later tap glides back to row 0 with pre_scrolledY as the top
                        // offset.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(1);
                        } else {
                            // Raised before the scroll starts so the flag is already set while the
                            // smooth scroll runs.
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
                // Only PHOTO messages are handled; msg.obj must hold the local image path, and it
                // is kept in picPath after being shown.
                if (msg.what == PHOTO) {
                    hideLoadPhotoProgress();

                    String s = msg.obj.toString();
                    setPicFromSDUrl(s, the_image);
                    picPath = s;
                }

                super.handleMessage(msg);
            }
        };
        private TextWatcher textWatcher = new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send shows when the text is non-blank or an upload is pending in the shared
                // uploadBuffer; otherwise the plus button shows. dePlusBtn is hidden either way.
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        View.OnClickListener meStatusClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_me_status:
                    case R.id.ll_me_status_invis:
                        // With no entry for the current user the user is added as a member;
                        // otherwise the popup acts on the existing entry.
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
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.ll_comments:// 评论
                        AndroidMethod.openCloseSoftKey(context, mEditTextContent, false);
                        intent = new Intent();
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // Started through the host activity, so the result comes back to it with
                        // request code 20.
                        activity.startActivityForResult(intent, 20);

                        break;
                    case R.id.ll_like:// like
                        updateLike();

                        break;
                    case R.id.ll_numLike:// numLike

                        gotoLikeActivity(thisItem);

                        break;
                    case R.id.ll_share:
                        gotoShareActivity();
                        break;
                    default:
                        break;
                }
            }
        };


        View.OnClickListener imageViewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the page index and is passed on as a string, together with the
                // full element list.
                String position = v.getTag().toString();
                final Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", position);
                intent.putExtra("elems", al_elems);
                intent.setClass(activity, ImagePagerActivityNew.class);

                activity.startActivity(intent);
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                TextView tv = (TextView) view;
                // The tag holds a label that is put before the confirmation text in the toast.
                String s = (String) view.getTag();

                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tv.getText().toString());
                Toast.makeText(context, s + str_clipboard_ok, Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so the view's other handlers
                // still get it.
                return false;
            }
        };

        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any message opens the like list, whatever its what value, and then clears type.
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }
        };

        View.OnClickListener newsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int id = view.getId();
                if (id == R.id.ll_arrow) {
                    // thisItem must already be bound; every field read below assumes it is
                    // non-null.
                    wfformdocid = thisItem.formdocid;
                    senderid = thisItem.senderid;
                    whoLookValue = thisItem.wfstateseq;
                    String theText = thisItem.msubject;
                    // A null or whitespace-only video URL is passed on as "", so the draft never
                    // holds null here.
                    String videoUrl = thisItem.videourl != null && thisItem.videourl.trim().length() > 0 ? thisItem.videourl : "";

                    String thumbnails = thisItem.thumbnails != null && thisItem.thumbnails.trim().length() > 0 ? thisItem.thumbnails : "";
                    String whoLook = "6";
                    // whoLookValue must be non-null here; a value other than 6, 5, 4 or 2 leaves
                    // whoLook as the literal "6" instead of a localized label.
                    if (whoLookValue.equals("6")) {
                        whoLook = activity.getString(R.string.Public);
                    } else if (whoLookValue.equals("5")) {
                        whoLook = activity.getString(R.string.focusMe);
                    } else if (whoLookValue.equals("4")) {
                        whoLook = activity.getString(R.string.Circle_of_friends);
                    } else if (whoLookValue.equals("2")) {
                        whoLook = activity.getString(R.string.Private);
                    }
                    IssueInfo ii = new IssueInfo();

                    ii.setWhoLookValue(whoLookValue);
                    ii.videoUrl = videoUrl;
                    ii.thumbnails = thumbnails;
                    ii.setEnterText(theText);
                    ii.loc_locname = thisItem.loc_locname;

                    // userGeoField can be missing; the exception is swallowed and the draft keeps
                    // its default longitude and latitude.
                    try {
                        ii.setLongitude(thisItem.userGeoField.longitude);
                        ii.setLatitude(thisItem.userGeoField.latitude);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ii.setPostionText(thisItem.loc_locname);

                    // only the first collection is taken
                    for (AnnouncementsGet.AnnouncementsGetResult.Collection coll : thisItem.collections) {
                        // collect_id may arrive as a decimal string, so everything from the first
                        // dot on is dropped, e.g. "12.0" becomes "12" and "12" stays as it is.
                        ii.collect_id = coll.collect_id + "";
                        if (ii.collect_id.contains(".")) {
                            ii.collect_id = ii.collect_id.substring(0, ii.collect_id.indexOf("."));
                        }
                        ii.hasRef = thisItem.hasRef;
                        ii.picNum = coll.elems.size();
                        // Leaves after the first pass, so only the first collection's id and
                        // element count reach the draft; an empty collections list leaves
                        // collect_id, hasRef and picNum untouched.
                        break;
                    }
                    appid = thisItem.appid;
                    // appid is compared in both its plain and decimal forms, so "6" and "6.0" both
                    // mark the draft as having a reference; appid must be non-null here.
                    if (appid.equals("6") || appid.equals("6.0"))
                    {
                        ii.hasRef = true;
                    }
                    ii.setTags(getStrTags(thisItem.keywords));

                    // The draft and the item are handed over through static fields, so they must
                    // be set before the menu activity starts and read them.
                    IssueNewsActivity.draftIssueInfo = ii;
                    CommonField.thisAnnouncement = thisItem;
                    thisItem.isShareContent = true;
                    intent = new Intent();
                    intent.setClass(context, AnnounceListMenuActivity.class);
                    intent.putExtra("wfformdocid", wfformdocid);
                    intent.putExtra("senderid", senderid);
                    intent.putExtra("whocansee", whoLook);
                    intent.putExtra("from", TAG);
                    // context is a static Context and may not be an Activity, and Android requires
                    // NEW_TASK to start an activity from one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                } else if (id == R.id.ll_ref_inner || id == R.id.ll_titlePart_ref) {

                        // Marks the item as a referenced-content view, as opposed to the menu path
                        // above, which sets isShareContent to true.
                        thisItem.isShareContent = false;
                        CommonField.thisPosition = thisPosition;
                        CommonField.thisAnnouncement = thisItem;
                        intent = new Intent();
                        try {
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}

                }
            }
        };


    }


}
