package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import com.special.ResideMenu.WebActivity;
import com.garrania.ImagePagerActivityNew;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.IssueInfo;
import java.util.ArrayList;
import java.util.Iterator;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    public static Context context;
    public static PlaceholderFragment placeholderFragment;

    private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();

    private int listType = 0;

    /**
     * A public static nested class with a public no-arg constructor, so the framework can
     * re-instantiate the fragment.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {

        public static String uploadBuffer;
        private Intent intent;
        private ListView listView;
        private Button et_sendmessage_nomsg, mBtnSend;
        private TextView tv_hint_nomsg;
        private LinearLayout ll_news_like, ll_news_share, ll_news_comment, ll_arrow, ll_numLike_invis, ll_comments_invis;
        private LinearLayout ll_like_invis, ll_share_invis, ll_ref_inner;
        private RoundImageView riv_head, riv_head_ref;
        private int pre_scrolledY;
        private String type;
        private MerchantsPushItem thisItem;
        private Activity activity;
        private int thisPosition;

        private ImageView the_image;
        private String picPath;
        private ImageButton biaoqingBtn1;
        private ImageButton biaoqingfocuseBtn1;

        private final String FORUMNOTETYPE_REVIEW = "";
        private final String FORUMNOTETYPE_LIKE = "5";
        private final String FORUMNOTETYPE_SHARE = "6";
        public String from;
        private String msubject;
        private String wfformdocid;
        private String senderid;
        private String currentType = "";
        private String appid;
        private String tp = null;
        private int imageUploadSuccessNum = 0;
        public String collectType = "";
        private int scrollPos = 0;
        private boolean smoothScrollNow = false;
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private String whoLookValue = null;
        private int imgNum = 0;

        private String htmlurl = "";
        private String htmlImageUrl = "";
        private String htmlContext = "";
        private String htmlTitle = "";
        private String formdocid;
        public int listType = 10;
        public int oldListType = -1;
        private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();

        View.OnClickListener addressOnclickListener = new View.OnClickListener() {
            GetNewsFeedListResult.UserGeoField1 addressBean;
            @Override
            public void onClick(View v) {
                try {
                    // The tag must be a UserGeoField1. Any failure, such as a wrong or missing
                    // tag, is logged and the tap is ignored.
                    addressBean = (GetNewsFeedListResult.UserGeoField1) v.getTag();
                    // Latitude comes first, separated by a single space, for example "22.3 114.1".
                    String xy = addressBean.latitude + " " + addressBean.longitude;

                    Intent mapIntent = AndroidMethod.getMapIntent(context);
                    mapIntent.putExtra("xy", xy);
                    mapIntent.putExtra("address", addressBean.locName);
                    mapIntent.putExtra("chatmap", "WeiYingGouFragment");
                    // NEW_TASK is needed because the static context may not be an activity.
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Must stay public and empty for fragment re-instantiation. Arguments cannot be passed
         * here.
         */
        public PlaceholderFragment() {

        }

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch unconsumed, so the view's normal click and
                // focus handling still runs. DOWN greys the hint and UP opens the editor.
                if (v.getId() == R.id.et_sendmessage_nomsg) {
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
                    case R.id.ll_news_comment:  //评论
                        // The first tap while scrollPos is 0 jumps to row 1. Once scrollPos is 1,
                        // taps scroll back to row 0 at offset pre_scrolledY over 40 ms.
                        // smoothScrollNow flags that this scroll was started here.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(1);
                        } else {
                            smoothScrollNow = true;
                            listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                        }
                        break;
                    case R.id.ll_news_like:  //点 赞
                        updateLike();
                        break;
                    case R.id.ll_news_share: //分享
                        gotoShareActivity();
                        break;
                }
            }
        };

        final int PHOTO = 101;

        Handler photoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only PHOTO (101) messages are handled. The progress indicator is hidden before
                // the image is set, and picPath records the shown file.
                if (msg.what == PHOTO) {
                    hideLoadPhotoProgress();
                    String uri = msg.obj.toString();
                    setPicFromSDUrl(uri, the_image);
                    picPath = uri;
                }
                super.handleMessage(msg);
            }
        };

        private TextWatcher textWatcher = new TextWatcher() {
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {
                // Whitespace-only text counts as empty. The send button stays visible while
                // uploadBuffer is non-null, even with no text.
                if (s.toString().trim().length() == 0 && uploadBuffer == null) {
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        };

        View.OnClickListener invisOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_comments_invis:
                        intent = new Intent();
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // The request goes through the host activity, so result code 20 is
                        // delivered to the activity's onActivityResult, not this fragment's.
                        activity.startActivityForResult(intent, 20);
                        break;
                    case R.id.ll_like_invis:
                        updateLike();
                        break;
                    case R.id.ll_numLike_invis:
                        gotoLikeActivity(thisItem);
                        break;
                    case R.id.ll_share_invis:
                        gotoShareActivity();
                        break;

                }
            }
        };

        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message content is ignored: any message opens the like list and clears type.
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                PlaceholderFragment.this.startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }

        };
        View.OnClickListener imageViewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the page index as a string. al_elems goes through the Serializable
                // putExtra overload.
                String pagePosition = v.getTag().toString();
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", pagePosition);
                intent.putExtra("elems", al_elems);
                intent.setClass(activity, ImagePagerActivityNew.class);
                activity.startActivity(intent);
            }
        };

        View.OnClickListener newsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_ref_inner:
                    case R.id.ll_titlePart_ref: //点击内嵌部分链接
                        // CommonField is filled before starting so the opened screen can read the
                        // tapped item and its position.
                        thisItem.isShareContent = false;
                        CommonField.thisPosition = thisPosition;
                        CommonField.thisItem = thisItem;
                        intent = new Intent();
                        // The target class is set only when a store id exists. Without one the
                        // intent has no target, and the catch below absorbs the resulting failure.
                        if (thisItem.feed.store.stores_id != null) {
                            intent.setClass(context, BusinessActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            BusinessActivity.from = null;
                            CommonField.thisItem = thisItem;
                        }
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case R.id.riv_head_ref: // 点击内嵌部分头部跳转
                        // A non-blank store id opens the store URL in WebActivity, and a blank URL
                        // makes the tap do nothing. Without a store id, the sender's news list
                        // opens instead.
                        if (thisItem.feed.store.stores_id != null && thisItem.feed.store.stores_id.trim().length() > 0) {
                            String turl = thisItem.feed.store.stores_url;
                            if (turl == null || turl.trim().length() == 0) {
                                return;
                            }
                            intent = new Intent();
                            intent.setClass(context, WebActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            intent.putExtra("url", turl);
                            context.startActivity(intent);
                        } else {
                            goBodyInfoNewsList(thisItem.feed.senderid, thisItem.feed.sender_name);
                        }
                        break;
                    case R.id.riv_head: // 点击头部跳转
                        // For a repost the head opens the original author, not the reposter.
                        if (thisItem.feed.hasRef) {
                            goBodyInfoNewsList(thisItem.feed.theFeed.senderid, thisItem.feed.theFeed.sender_name);
                        } else {
                            goBodyInfoNewsList(thisItem.feed.senderid, thisItem.feed.sender_name);
                        }
                        break;

                    case R.id.ll_arrow:
                        String msubject;
                        // For a repost, the menu acts on the referenced post: its id, sender,
                        // visibility and text come from theFeed. Video, thumbnails, location and
                        // tags are still read from the outer feed.
                        if (thisItem.feed.hasRef) {
                            wfformdocid = thisItem.feed.theFeed.formdocid;
                            senderid = thisItem.feed.theFeed.senderid;
                            whoLookValue = thisItem.feed.theFeed.wfstateseq;
                            msubject = thisItem.feed.theFeed.msubject;
                        } else {
                            wfformdocid = thisItem.feed.formdocid;
                            senderid = thisItem.feed.senderid;
                            whoLookValue = thisItem.feed.wfstateseq;
                            msubject = thisItem.feed.msubject;
                        }
                        String mevideourl = "";
                        if (thisItem.feed.videourl != null && thisItem.feed.videourl.trim().length() > 0) {
                            mevideourl = thisItem.feed.videourl;
                        }
                        String metbnail = "";
                        if (thisItem.feed.thumbnails != null && thisItem.feed.thumbnails.trim().length() > 0) {
                            metbnail = thisItem.feed.thumbnails;
                        }
                        // Any whoLookValue other than 6, 5, 4 or 2 leaves the literal "6" here
                        // instead of a localized label.
                        String whocansee = "6";
                        if (whoLookValue.equals("6")) {
                            whocansee = activity.getString(R.string.Public);//所有人可见
                        } else if (whoLookValue.equals("5")) {
                            whocansee = activity.getString(R.string.focusMe);//关注我的人可见
                        } else if (whoLookValue.equals("4")) {
                            whocansee = activity.getString(R.string.Circle_of_friends);//好友可见
                        } else if (whoLookValue.equals("2")) {
                            whocansee = activity.getString(R.string.Private);
                        }

                        IssueInfo issueInfo = new IssueInfo();
                        issueInfo.setWhoLookValue(whoLookValue);
                        issueInfo.videoUrl = mevideourl;
                        issueInfo.thumbnails = metbnail;
                        issueInfo.setEnterText(msubject);

                        issueInfo.loc_locname = thisItem.feed.loc_locname;
                        issueInfo.setLongitude(thisItem.feed.userGeoField.longitude);
                        issueInfo.setLatitude(thisItem.feed.userGeoField.latitude);
                        issueInfo.setPostionText(thisItem.feed.loc_locname);

                        // only the first collection is taken over
                        Iterator<GetNewsFeedListResult.Collection1> iterator = thisItem.feed.feed_collections.iterator();
                        // With no collection, collect_id, picNum and hasRef keep their IssueInfo
                        // defaults, unless the appid rule below sets hasRef.
                        if (iterator.hasNext()) {
                            GetNewsFeedListResult.Collection1 collection = iterator.next();
                            issueInfo.collect_id = collection.collect_id;
                            // Only the part before the first dot is kept, so a collect_id of
                            // "123.0" becomes "123".
                            if (issueInfo.collect_id.contains("."))
                                issueInfo.collect_id = issueInfo.collect_id.substring(0, issueInfo.collect_id.indexOf("."));
                            issueInfo.hasRef = thisItem.feed.hasRef;
                            // picNum counts only the first collection's elements.
                            issueInfo.picNum = collection.elems.size();
                        }
                        appid = thisItem.feed.appid;
                        // The appid may arrive as "6" or "6.0", and both mark the draft as a
                        // repost. This holds even when the feed has no collection.
                        if (appid.equals("6") || appid.equals("6.0")) {
                            issueInfo.hasRef = true;
                        }
                        issueInfo.setTags(getStrTags(thisItem.feed.tags));
                        // The draft and the item are handed to the next screens through static
                        // fields, not intent extras. isShareContent set to true marks this as the
                        // share route.
                        IssueNewsActivity.draftIssueInfo = issueInfo;
                        CommonField.thisItem = thisItem;
                        thisItem.isShareContent = true;
                        IssueNewsActivity.PlaceholderFragment.merchantsPushItem = thisItem;
                        intent = new Intent();
                        intent.setClass(NewsActivity.context, NewListMenuActivity.class);
                        intent.putExtra("wfformdocid", wfformdocid);
                        intent.putExtra("senderid", senderid);
                        intent.putExtra("whocansee", whocansee);
                        // NEW_TASK is needed because the static context may not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;

                }
            }
        };

    }
}
