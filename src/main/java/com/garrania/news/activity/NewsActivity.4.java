package com.garrania.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.news.view.NewsListSegmentView;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsListAdapterGV;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    /**
     * onKeyDown reads this static field without a null check, so it must hold the live fragment
     * before any key press reaches the activity. Being static, it keeps the last assigned fragment
     * until it is reassigned.
     */
    public static PlaceholderFragment placeholderFragment;
    private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<>();

    // Back closes the open emoji panels or the expanded input bar before leaving the screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key goes straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // All three visibilities are read before anything changes, so one back press closes at
            // most one layer: emoji page, then second panel, then expanded bar.
            int ll_anniu_visiable = placeholderFragment.ll_anniu_nomsg.getVisibility();
            int page0_visiable = placeholderFragment.page_select.getVisibility();
            int page1_visiable = placeholderFragment.viewPager1.getVisibility();
            // When the first emoji page is open, both emoji panels are hidden together so no panel
            // is left showing behind the restored button.
            if (page0_visiable == View.VISIBLE)
            {
                placeholderFragment.biaoqingBtn.setVisibility(View.VISIBLE);
                placeholderFragment.biaoqingfocuseBtn.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                // Returning true consumes the press, so the activity stays open while a panel is
                // closed.
                return true;
            } else if (page1_visiable == View.VISIBLE)
            {
                placeholderFragment.biaoqingBtn1.setVisibility(View.VISIBLE);
                placeholderFragment.biaoqingfocuseBtn1.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                return true;
            } else if (ll_anniu_visiable == View.GONE)
            {
                placeholderFragment.ll_anniu.setVisibility(View.GONE);
                placeholderFragment.rl_image.setVisibility(View.GONE);
                placeholderFragment.ll_anniu_nomsg.setVisibility(View.VISIBLE);
                return true;
            }
        }
        // Reached only when no panel or expanded bar is open, so back falls through to the default
        // behaviour.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the bitmap full-size in a dialog with a white background. A null bitmap gives an empty
     * image view rather than an error.
     */
    public void showPhotoDialog(Bitmap zoomBmp) {
        try {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.photo_single);
            LinearLayout photo_layout = (LinearLayout) dialog.findViewById(R.id.ll_photo);
            photo_layout.setBackgroundColor(Color.WHITE);
            ImageView photo_iv = (ImageView) dialog.findViewById(R.id.iv_photo);
            photo_iv.setImageBitmap(zoomBmp);
            // The dialog is shown before the views are made visible; both steps run on the already
            // inflated dialog content.
            dialog.show();
            photo_layout.setVisibility(View.VISIBLE);
            photo_iv.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Needed to satisfy View.OnLayoutChangeListener; layout changes trigger no action here.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
    }

    /**
     * As a nested class, its private fields (emoji buttons, panels, bars) can be read and changed
     * directly by NewsActivity.onKeyDown.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener,
            DoneListener {
        public static final int INITDATAOVER = 1;
        /**
         * The static listeners and view below are shared by every instance of this fragment, so
         * assigning one replaces it for all instances.
         */
        public static DoneListener commentListLevel2_doneListener;
        private static int listImagesIndex;
        public static DoneListener listenerFragment;
        public static DoneListener listenerFragment_news;
        public static LinearLayout ll_groupimg_item;
        public static String uploadBuffer;
        private Activity activity;
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private String appid;
        private String appid_ref;
        private Bean bean;
        private ImageButton biaoqingBtn;
        private ImageButton biaoqingBtn1;
        private ImageButton biaoqingfocuseBtn;
        private ImageButton biaoqingfocuseBtn1;
        private int bottomLeft;
        private int bottomTop;
        private ImageView click_remove;
        private ImageLoaderConfiguration configuration;
        private String content;
        private List<NewsFeedback> db_items;
        private String docID;
        private int dp165;
        private int dp250;
        private Button et_sendmessage_nomsg;
        private String[] expressionImageNames;
        private String[] expressionImageNames1;
        private String[] expressionImageNames2;
        private String[] expressionImageNames3;
        private int[] expressionImages;
        private int[] expressionImages1;
        private int[] expressionImages2;
        private int[] expressionImages3;
        private ArrayList<GetNewsFeedListResult.Feed> feeds;
        private View footerNorecord;
        private View footerView;
        private String formdocid;
        public String from;
        private boolean fromBody;
        private GridView gView1;
        private GridView gView2;
        private GridView gView3;
        private GridView gView4;
        private boolean gotoReview;
        private ArrayList<GridView> grids;
        private MyGridView gv;
        public NewsListAdapterGV gvAdapter;
        private MyGridView gv_ref;
        private View header1;
        private View header2;
        private View headerLoad;
        private View headerView;
        private Intent intent;
        private boolean isFirstIn;
        private ImageView iv_comments;
        private ImageView iv_comments_invis;
        private ImageView iv_like;
        private ImageView iv_like_invis;
        private ImageView iv_news_favorite;
        private ImageView iv_news_like;
        private ImageView iv_numLike;
        private ImageView iv_numLike_invis;
        private ImageView iv_share;
        private ImageView iv_share_invis;
        private NewsSimpleAdapter_like likeAdapter;
        private ArrayList<String> listImages;
        private ListView listView;
        private LinearLayout ll_anniu;
        /**
         * onKeyDown uses this view's visibility to tell the two bar states apart: VISIBLE means
         * collapsed, GONE means ll_anniu and rl_image are showing.
         */
        private LinearLayout ll_anniu_nomsg;
        private LinearLayout ll_arrow;
        LinearLayout ll_comments;
        private LinearLayout ll_comments_invis;
        private LinearLayout ll_invis;
        LinearLayout ll_like;
        private LinearLayout ll_like_invis;
        private LinearLayout ll_news_comment;
        private LinearLayout ll_news_favorite;
        private LinearLayout ll_news_like;
        private LinearLayout ll_news_share;
        private LinearLayout ll_num;
        private LinearLayout ll_numLike;
        private LinearLayout ll_numLike_invis;
        private LinearLayout ll_num_invis;
        private LinearLayout ll_ref_inner;
        private LinearLayout ll_sendingtip;
        LinearLayout ll_share;
        private LinearLayout ll_share_invis;
        private FlowLayout ll_tags;
        private LinearLayout ll_top_webshare;
        private Button mBtnSend;
        private Context mCon;
        private EditText mEditTextContent;
        private ListView mListView;
        private View mLoginStatusView;
        private int maskColor;
        private String msg_change;
        private String msubject;
        private boolean newSend;
        private DisplayImageOptions optionsHead;
        private DisplayImageOptions optionsImage;
        private ImageView page0;
        private ImageButton page0_select1111;
        private ImageButton page0_select2222;
        private ImageView page1;
        private ImageView page2;
        private ImageView page3;
        /**
         * When VISIBLE, onKeyDown treats the first emoji page as open and takes the first branch.
         */
        private LinearLayout page_select;
        private ProgressBar pb_cat;
        private String picPath;
        private int pre_scrolledX;
        private int pre_scrolledY;
        int px1;
        int px10;
        int px15;
        int px5;
        private String re_forumnoteid;
        private View ref_item;
        private String ref_senderid;
        private NewsFeedbackAdapter_review_new reviewAdapter;
        private RoundImageView riv_head;
        private RoundImageView riv_head_ref;
        private RelativeLayout rl_bottom;
        private RelativeLayout rl_image;
        private View rootView;
        private int searchFlag;
        public NewsListSegmentView segmentView;
        private String senderid;
        private NewsSimpleAdapter_share shareAdapter;
        private String shareType;
        private String sharedArea;
        private boolean showSoft;
        private ImageView siv_head_webshare;
        private SpannableStringBuilder spannableString;
        private String str;
        private Dao<NewsFeedback, Integer> stuDao;
        private List<NewsFeedback> sub_db_items;
        private int tempPicHeight;
        private int tempPicWidth;
        private View tempView;
        private int thePostion;
        private View theView;
        private ImageView the_image;
        private MerchantsPushItem thisItem;
        private int thisPosition;
        private TextView tv_address;
        private TextView tv_address_ref;
        private TextView tv_address_webshare;
        private TextView tv_comments;
        private TextView tv_comments_invis;
        private TextView tv_content;
        private TextView tv_content_ref;
        private TextView tv_hint_nomsg;
        private TextView tv_like;
        private TextView tv_like_invis;
        private TextView tv_news_comment;
        private TextView tv_news_favorite;
        private TextView tv_news_like;
        private TextView tv_news_share;
        private TextView tv_noContent;
        private TextView tv_numComment;
        private TextView tv_numComment_invis;
        private TextView tv_numLike;
        private TextView tv_numLike_invis;
        private TextView tv_sendingtip;
        private TextView tv_share;
        private TextView tv_share_invis;
        private TextView tv_subject_webshare;
        private TextView tv_time;
        private TextView tv_time_ref;
        private TextView tv_title;
        private TextView tv_title2;
        private TextView tv_title2_ref;
        private TextView tv_title2_webshare;
        private TextView tv_title_ref;
        private TextView tv_title_webshare;
        private String type;
        Uri uri;
        private String url;
        private ViewPager viewPager;
        /**
         * This is a LinearLayout, unlike viewPager. onKeyDown uses its visibility to detect the
         * second emoji panel.
         */
        private LinearLayout viewPager1;
        private View web_item;
        private String wfformdocid;
        private ArrayList<MerchantsPushItem> merchantsPushItems = new ArrayList<>();
        private ArrayList<MerchantsPushItem> merchantsPushItems1 = new ArrayList<>();
        /**
         * These lists start empty rather than null, so code can iterate them before any data has
         * loaded.
         */
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<>();
        private ArrayList<String> al_imgUrl = new ArrayList<>();
        /**
         * Boxed Boolean, initialised to false, so unboxing it does not throw until something
         * assigns null.
         */
        private Boolean loadNow = false;
        int operFlag = 0;
        /**
         * These final fields have no initializer, so Java requires every constructor to assign
         * each one exactly once.
         */
        private final String FORUMNOTETYPE_REVIEW;
        private final String FORUMNOTETYPE_LIKE;
        private final String FORUMNOTETYPE_SHARE;
        private String currentType;
        private String tp;
        private int imageUploadSuccessNum;
        public String collectType;
        private int scrollPos;
        private boolean smoothScrollNow;
        private String whoLookValue;
        private int imgNum;
        private String htmlurl;
        private String htmlImageUrl;
        private String htmlContext;
        private String htmlTitle;
        public int listType;
        public int oldListType;
        /**
         * A separate field from NewsActivity.newsListItemsTemp. Unlike that one it has no
         * initializer, so it stays null until assigned.
         */
        private ArrayList<MerchantsPushItem> newsListItemsTemp;
        View.OnClickListener addressOnclickListener;
        View.OnTouchListener touchListener;
        View.OnClickListener noMsgClickListener;
        /**
         * Blank final as well, so every constructor must set it.
         */
        final int PHOTO;
        Handler photoHandler;
        private TextWatcher textWatcher;
        View.OnClickListener invisOnClickListener;
        Handler tempHandler;
        View.OnClickListener imageViewClickListener;
        View.OnClickListener newsClickListener;
        private WaitDialog waitDialog;
        private ImageLoader imageLoader;
        private String sessionId_fram;
        private WPService restService_fram;
        private String headIcon_frame;
        private String id_frame;
        private String publishName;
    }
}
