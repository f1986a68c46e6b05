package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.special.ResideMenu.WebActivity;
import com.garrania.ImagePagerActivityNew;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.ormlite.news.IssueInfo;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Screen for one news item; the detail UI lives in PlaceholderFragment, which is reachable through
 * a static field.
 */
public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener
{
    private String publishName;
    public static Context context;
    private WaitDialog waitDialog;

    public static PlaceholderFragment placeholderFragment;
    private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<>();
    private int listType = 0;

    /**
     * Detail view for a single news item. The constructor registers it as the news DoneListener,
     * so the most recently constructed instance receives the callbacks.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener
    {
        private Intent intent;
        public static DoneListener listenerFragment = null;
        public static DoneListener listenerFragment_news = null;
        public static String uploadBuffer;

        private Activity activity;
        private MerchantsPushItem thisItem;
        private int thisPosition;

        private String senderid, type;
        private String wfformdocid = null;
        private String formdocid;
        private String appid;

        private TextView tv_hint_nomsg;
        private ListView listView;
        private String msubject;
        private ImageView the_image;
        private String picPath;
        private LinearLayout ll_ref_inner, ll_comments_invis, ll_like_invis, ll_numLike_invis, ll_share_invis;
        private LinearLayout ll_news_comment, ll_news_like, ll_news_share;
        private Button et_sendmessage_nomsg;
        private String publishName;
        private String headIcon_frame;
        private WPService restService_fram;
        private ImageButton biaoqingBtn1, biaoqingfocuseBtn1;
        private Button mBtnSend;
        private String sessionId_fram;
        private LinearLayout ll_arrow;

        private String id_frame;
        private DisplayImageOptions optionsHead;
        private DisplayImageOptions optionsImage;
        private ImageLoaderConfiguration configuration;
        private ImageLoader imageLoader;
        /**
         * operFlag comes from thisItem: shared content gives 1, a feed whose hasRef is true gives
         * 2, anything else gives 3.
         */
        int operFlag = 0;//0 初始值；1 转发当前内容；2 当前有引用内容；3 其他

        /**
         * Note types sent with a note: a review uses the empty string, a like uses "5" and a share
         * uses "6".
         */
        private final String FORUMNOTETYPE_REVIEW = "";
        private final String FORUMNOTETYPE_LIKE = "5";
        private final String FORUMNOTETYPE_SHARE = "6";

        private String currentType = "";
        private String tp = null;
        private int imageUploadSuccessNum = 0;

        public String collectType = "";
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private RoundImageView riv_head;

        private int scrollPos = 0;
        private int pre_scrolledY;
        private boolean smoothScrollNow = false;
        private String whoLookValue = null;
        private int imgNum = 0;

        private String htmlurl = "";
        private String htmlImageUrl = "";
        private String htmlContext = "";
        private String htmlTitle = "";
        public String from;

        public int listType = 10;
        /**
         * -1 means no earlier list type has been recorded yet.
         */
        public int oldListType = -1;
        private RoundImageView riv_head_ref;
        private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<>();
        private WaitDialog waitDialog = new WaitDialog(activity);

        View.OnClickListener addressOnclickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // get the metadata from tag of v
                try
                {
                    GetNewsFeedListResult.UserGeoField1 addressBean = (GetNewsFeedListResult.UserGeoField1) v.getTag();
                    // Latitude and longitude are joined by one space, for example "31.2 121.5".
                    String xyString = addressBean.latitude + " " + addressBean.longitude;

                    Intent mapIntent = AndroidMethod.getMapIntent(context);
                    mapIntent.putExtra("xy", xyString);
                    mapIntent.putExtra("address", addressBean.locName);
                    mapIntent.putExtra("chatmap", "WeiYingGouFragment");
                    // Required because the static context may not be an Activity, and starting an
                    // activity from such a context needs a new task.
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mapIntent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        private void initImageLoader(Context context)
        {
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
            // IN_SAMPLE_INT downsamples the decoded bitmap by a whole-number factor.
            optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.color.bg_gray).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            // Avatars show the placeholder while loading, when loading fails, and when the URI is
            // empty.
            optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder).showImageOnFail(R.drawable.contact_picture_placeholder).showImageForEmptyUri(R.drawable.contact_picture_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

            // The memory cache is 20 * 1024 * 1024 = 20,971,520 bytes. ImageLoader is a
            // process-wide singleton, so once it is initialised a later init does not replace the
            // first configuration.
            configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(20 * 1024 * 1024).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        View.OnTouchListener touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int id = v.getId();
                if (id == R.id.et_sendmessage_nomsg)
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        tv_hint_nomsg.setHintTextColor(PlaceholderFragment.this.getResources().getColor(R.color.textColor_gray));
                    }
                    // Tapping the fake input box tints the hint on press and opens the editor on
                    // release. onTouch returns false, so the view still handles the event itself.
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        openEdit();
                    }
                }

                return false;
            }
        };

        View.OnClickListener noMsgClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int i = v.getId();
                if (i == R.id.ll_news_comment)
                {
                    // The first tap jumps to row 1, where the comments are. Later taps
                    // smooth-scroll back to row 0 at offset pre_scrolledY over 40 ms. scrollPos is
                    // never reset here.
                    if (scrollPos == 0)
                    {
                        scrollPos = 1;
                        listView.setSelection(1);
                    }
                    else
                    {
                        // The flag is set before the scroll starts, so it is already true while
                        // the list moves.
                        smoothScrollNow = true;
                        listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                    }

                }
                else if (i == R.id.ll_news_like)
                {
                    updateLike();
                }
                else if (i == R.id.ll_news_share)
                {
                    gotoShareActivity();
                }
            }
        };

        final int PHOTO = 101;

        Handler photoHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if (msg.what == PHOTO)
                {
                    hideLoadPhotoProgress();
                    // For PHOTO messages, obj holds the picture path as a string. The path is
                    // shown first and then kept in picPath.
                    String path = msg.obj.toString();
                    setPicFromSDUrl(path, the_image);
                    picPath = path;
                }
                super.handleMessage(msg);
            }
        };

        private TextWatcher textWatcher = new TextWatcher()
        {
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // the send button only shows when there is text or a pending upload
                if (s.toString().trim().length() == 0 && uploadBuffer == null)
                {
                    mBtnSend.setVisibility(View.GONE);
                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                }
                else
                {
                    biaoqingBtn1.setVisibility(View.GONE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        View.OnClickListener invisOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int i = v.getId();
                if (i == R.id.ll_comments_invis)
                {
                    intent = new Intent();
                    intent.putExtra("fromActivity", "News");
                    intent.setClass(activity, EnterTextActivity.class);
                    // Request code 20 comes back through the hosting activity's onActivityResult,
                    // not through this fragment.
                    activity.startActivityForResult(intent, 20);
                }
                else if (i == R.id.ll_like_invis)
                {
                    updateLike();
                }
                else if (i == R.id.ll_numLike_invis)
                {
                    gotoLikeActivity(thisItem);
                }
                else if (i == R.id.ll_share_invis)
                {
                    gotoShareActivity();
                }
            }
        };

        public PlaceholderFragment(WPService restService_fram, String sessionId_fram, String headIcon_frame, String publishName, String id_frame)
        {
            try
            {
                imageLoader = ImageLoader.getInstance();

                // Order matters here. The list fragment's current listener is read before this
                // instance replaces it as desListenerFragment.
                listenerFragment = NewsListFragment.listenerFragment;
                listenerFragment_news = this;
                NewsListFragment.desListenerFragment = this;

                this.sessionId_fram = sessionId_fram;
                this.restService_fram = restService_fram;
                this.headIcon_frame = headIcon_frame;
                this.id_frame = id_frame;
                this.publishName = publishName;

                // hasRef is a nullable Boolean, and null is treated the same as false.
                if (thisItem.isShareContent)
                    operFlag = 1;
                else if (thisItem.feed.hasRef != null && thisItem.feed.hasRef)
                    operFlag = 2;
                else
                    operFlag = 3;

            }
            catch (Exception e)
            {
                System.out.print(e.getMessage());
            }
        }

        @Override
        public void onDestroy()
        {
            // Clears the item shared through CommonField, so later screens do not pick up this
            // fragment's item.
            CommonField.thisItem = null;
            super.onDestroy();
        }

        public void setWaitDialog(WaitDialog waitDialog)
        {
            this.waitDialog = waitDialog;
        }

        Handler tempHandler = new Handler()
        {
            // Any message opens the like list and clears type, whatever its what value.
            public void handleMessage(Message msg)
            {
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }
        };

        View.OnClickListener imageViewClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag holds the page index of the tapped image within al_elems.
                String tag_position = v.getTag().toString();
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", tag_position);
                intent.putExtra("elems", al_elems);
                intent.setClass(activity, ImagePagerActivityNew.class);
                activity.startActivity(intent);
            }
        };

        View.OnClickListener newsClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int i = v.getId();
                if (i == R.id.ll_arrow)
                {
                    String msubject;
                    // For a feed that references another one, the menu acts on the referenced
                    // feed, the inner theFeed, not on the wrapper.
                    if (thisItem.feed.hasRef)
                    {
                        wfformdocid = thisItem.feed.theFeed.formdocid;
                        senderid = thisItem.feed.theFeed.senderid;
                        whoLookValue = thisItem.feed.theFeed.wfstateseq;
                        msubject = thisItem.feed.theFeed.msubject;
                    }
                    else
                    {
                        wfformdocid = thisItem.feed.formdocid;
                        senderid = thisItem.feed.senderid;
                        whoLookValue = thisItem.feed.wfstateseq;
                        msubject = thisItem.feed.msubject;
                    }

                    // A null or blank URL becomes "", so IssueInfo gets an empty string rather
                    // than null.
                    String videoUrl = thisItem.feed.videourl != null && thisItem.feed.videourl.trim().length() > 0 ? thisItem.feed.videourl : "";
                    String thumbnails = thisItem.feed.thumbnails != null && thisItem.feed.thumbnails.trim().length() > 0 ? thisItem.feed.thumbnails : "";

                    // visibility label shown on the menu
                    String whoCanSee = whoLookValue.equals("6") ? activity.getString(R.string.Public)
                            : whoLookValue.equals("5") ? activity.getString(R.string.focusMe)
                            : whoLookValue.equals("4") ? activity.getString(R.string.Circle_of_friends)
                            : whoLookValue.equals("2") ? activity.getString(R.string.Private) : "6";

                    IssueInfo info = new IssueInfo();
                    info.setWhoLookValue(whoLookValue);
                    info.videoUrl = videoUrl;
                    info.thumbnails = thumbnails;
                    info.setEnterText(msubject);
                    info.loc_locname = thisItem.feed.loc_locname;
                    info.setLongitude(thisItem.feed.userGeoField.longitude);
                    info.setLatitude(thisItem.feed.userGeoField.latitude);
                    info.setPostionText(thisItem.feed.loc_locname);

                    // only the first collection is taken over
                    Iterator<GetNewsFeedListResult.Collection1> iterator = thisItem.feed.feed_collections.iterator();
                    if (iterator.hasNext())
                    {
                        GetNewsFeedListResult.Collection1 collection = iterator.next();
                        info.collect_id = collection.collect_id;
                        // Drops the fractional part, for example "128.0" becomes "128".
                        if (info.collect_id.contains("."))
                        {
                            info.collect_id = info.collect_id.substring(0, info.collect_id.indexOf("."));
                        }
                        info.hasRef = thisItem.feed.hasRef;
                        info.picNum = collection.elems.size();
                    }

                    appid = thisItem.feed.appid;
                    // Matches the id in either its integer or its decimal form. This overrides the
                    // hasRef copied from the collection above.
                    if (appid.equals("6") || appid.equals("6.0"))
                    {
                        info.hasRef = true;
                    }
                    info.setTags(getStrTags(thisItem.feed.tags));

                    // The draft and the item reach the issue screen through static fields rather
                    // than intent extras. The flag set here marks the item as shared content.
                    IssueNewsActivity.draftIssueInfo = info;
                    CommonField.thisItem = thisItem;
                    thisItem.isShareContent = true;
                    IssueNewsActivity.PlaceholderFragment.merchantsPushItem = thisItem;

                    intent = new Intent();
                    intent.setClass(context, NewListMenuActivity.class);
                    intent.putExtra("wfformdocid", wfformdocid);
                    intent.putExtra("senderid", senderid);
                    intent.putExtra("whocansee", whoCanSee);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else if (i == R.id.ll_ref_inner || i == R.id.ll_titlePart_ref)
                {
                    // Opening the inner reference clears the share mark set by the menu path.
                    // CommonField records both the item and its list position.
                    thisItem.isShareContent = false;
                    CommonField.thisPosition = thisPosition;
                    CommonField.thisItem = thisItem;
                    intent = new Intent();
                    // Only an item with a store id gets a target class.
                    if (thisItem.feed.store.stores_id != null)
                    {
                        intent.setClass(context, BusinessActivity.class);
                        intent.putExtra("from", "MerchantsPush");
                        BusinessActivity.from = null;
                        CommonField.thisItem = thisItem;
                    }
                    try
                    {
                        context.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (i == R.id.riv_head)
                {
                    // For a feed that references another one, the avatar leads to the original
                    // author of the referenced feed.
                    if (thisItem.feed.hasRef)
                    {
                        goBodyInfoNewsList(thisItem.feed.theFeed.senderid, thisItem.feed.theFeed.sender_name);
                    }
                    else
                    {
                        goBodyInfoNewsList(thisItem.feed.senderid, thisItem.feed.sender_name);
                    }
                }
                else if (i == R.id.riv_head_ref)
                {
                    // A store with a non-blank id opens its web page only when stores_url is also
                    // non-blank. Otherwise the tap does nothing.
                    if (thisItem.feed.store.stores_id != null && thisItem.feed.store.stores_id.trim().length() > 0)
                    {
                        String stores_url = thisItem.feed.store.stores_url;
                        if (stores_url != null && stores_url.trim().length() != 0)
                        {
                            intent = new Intent();
                            intent.setClass(context, WebActivity.class);
                            intent.putExtra("from", "MerchantsPush");
                            intent.putExtra("url", stores_url);
                            context.startActivity(intent);
                        }
                    }
                    else
                    {
                        // Without a store, this opens the wrapper feed's own sender, unlike
                        // riv_head, which follows the referenced feed.
                        goBodyInfoNewsList(thisItem.feed.senderid, thisItem.feed.sender_name);
                    }
                }
            }
        };
    }
}
