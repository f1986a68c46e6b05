package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.TagsGetResult;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.fragment.NewsListFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
    public static String from;
    private String publishName;

    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
        private Activity activity;
        /**
         * Static, so one value is shared by every fragment instance.
         */
        public static String from;
        public static DoneListener listenerFragment_merchants;
        private MerchantsPushItem thisItem = null;
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<>();
        public List<ChatForumInfo> al_chatForumInfo_limit = new ArrayList<>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<>();
        private ArrayList<String> al_imgUrl = new ArrayList<>();
        private Boolean loadNow = false;
        int operFlag = 0;

        private final String FORUMNOTETYPE_REVIEW = "";
        private final String FORUMNOTETYPE_LIKE = "5";
        private final String FORUMNOTETYPE_SHARE = "6";
        private String currentType = "";
        private String tp = null;
        private Intent intent;
        private String picPath;
        private WPService restService_fram;
        private String headIcon_frame;
        private String id_frame;
        private String publishName;
        private String sessionId_fram;
        private TextView tv_hint_nomsg;
        private ImageButton biaoqingBtn1, biaoqingfocuseBtn1;
        private Button et_sendmessage_nomsg, mBtnSend;
        public static String uploadBuffer;
        private LinearLayout ll_like, ll_share, ll_numLike_invis, ll_news_like, ll_news_share, ll_news_comment;
        private ArrayList<TagsGetResult.Tag> tags = new ArrayList<>();
        private ImageView the_image;
        private String type;
        private int imageUploadSuccessNum = 0;
        public String collectType = "";
        private int scrollPos = 0, pre_scrolledY;
        private boolean smoothScrollNow = false;
        private ListView listView;
        private List<Map<String, Object>> listems = new ArrayList<>();
        private String appid = "", docid = "", htmlurl = "", htmlImageUrl = "", htmlContext = "", htmlTitle = "";

        public class xWebChromeClient extends WebChromeClient {
            private Bitmap xdefaltvideo;
            private View xprogressvideo;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
            }
        }

        private xWebChromeClient xwebchromeclient;

        /**
         * Android recreates fragments through this public no-argument constructor. After
         * recreation the service, session and id fields set by the other constructor are null.
         */
        public PlaceholderFragment() {
        }

        /**
         * Each construction overwrites these static listener slots in other classes, so only the
         * most recently built fragment receives their callbacks.
         */
        public PlaceholderFragment(WPService restService_fram, String sessionId_fram, String headIcon_frame, String publishName, String id_frame) {
            try {
                listenerFragment_merchants = this;
                BusinessCommentActivity.business_listener = this;
                NewsFeedbackAdapter_review.doneListener = this;
                MerchantsListMenuActivity.doneListenerBusiness = this;
                // This reads PlaceholderFragment.from, which hides the outer
                // BusinessActivity.from. The fragment is registered with NewsListFragment only
                // when it equals "NewsListFragment". A null value becomes "" so later checks can
                // call equals on it.
                if (from != null) {
                    if (from.equals("NewsListFragment")) {
                        NewsListFragment.merchantsListenerActivity = this;
                        NewsListFragment.desListenerFragment = this;
                    }
                } else {
                    PlaceholderFragment.from = "";
                }
                this.sessionId_fram = sessionId_fram;
                this.restService_fram = restService_fram;
                this.headIcon_frame = headIcon_frame;
                this.id_frame = id_frame;
                this.publishName = publishName;

            } catch (Exception e) {
                e.getMessage();
            }
        }

        private TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows when the text has any non-whitespace character or an
                // upload is buffered. Text of only spaces counts as empty. The focused emoji
                // button is hidden in both branches.
                if ((s.toString().trim().length() == 0) && (uploadBuffer == null)) {
                    mBtnSend.setVisibility(View.GONE);
                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                } else {
                    biaoqingBtn1.setVisibility(View.GONE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.et_sendmessage_nomsg:
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray));
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openEdit();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the edit view still gets its
                // normal focus and cursor handling.
                return false;
            }
        };
        View.OnClickListener noMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_news_comment:
                        // The first tap jumps straight to row 2. Since scrollPos stays 1
                        // afterwards, every later tap smooth-scrolls to row 0 at offset
                        // pre_scrolledY over 40 ms.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(2);//先快速跳到这里来
                        } else {
                            // Set before the scroll starts, so it is already true while the scroll
                            // runs.
                            smoothScrollNow = true;
                            listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                        }
                        break;
                    case R.id.ll_news_like://赞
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
        final int PHOTO = 101;
        /**
         * These handlers use the Looper of the thread that builds the fragment, so their messages
         * are handled there.
         */
        Handler photoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be non-null, because its toString() is used as the photo path. The
                // progress indicator is hidden before the image is set.
                if (msg.what == PHOTO) {
                    hideLoadPhotoProgress();
                    String photoPath = msg.obj.toString();
                    setPicFromSDUrl(photoPath, the_image);
                    picPath = photoPath;
                }
                super.handleMessage(msg);
            }
        };
        View.OnClickListener invisOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_commit://提交评论
                        intent = new Intent();
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // Started on the host activity with request code 20, so the result goes to
                        // the activity's onActivityResult rather than this fragment's.
                        activity.startActivityForResult(intent, 20);
                        break;
                    case R.id.ll_numLike_invis:
                        gotoLikeActivity(thisItem);
                        break;
                    case R.id.ll_like:
                        updateLike();
                        break;
                    case R.id.ll_share://分享
                        gotoShareActivity();
                        break;
                }
            }
        };

        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what is not checked, so every message opens the like list and clears type.
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }
        };
        View.OnClickListener imageViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view must carry a tag, or toString() throws. The tag is passed on
                // unchanged as the page position.
                String tag = v.getTag().toString();
                ArrayList<String> imgUrls = new ArrayList<>();
                // Null URLs are dropped, so positions in the copy count only non-null entries. For
                // example, [a, null, c] becomes [a, c], and c moves from index 2 to index 1.
                for (String str : al_imgUrl) {
                    if (str != null) {
                        imgUrls.add(str);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", tag);
                intent.putStringArrayListExtra("urls", imgUrls);
                intent.setClass(activity, ImagePagerActivity.class);
                activity.startActivity(intent);
            }
        };

        Runnable Thread_initData = new Runnable() {
            @Override
            public void run() {
            }
        };
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only what == 1 rebuilds the list items. Any other message is passed to the base
                // handler.
                if (msg.what == 1) {
                    makeListItems();
                }
                super.handleMessage(msg);
            }
        };

    }
}
