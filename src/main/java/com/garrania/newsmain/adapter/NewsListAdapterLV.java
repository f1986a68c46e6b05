/*
 * Binds feed entries (MerchantsPushItem) to list rows and sends taps on those rows to other
 * screens. getView inflates newslist_item once per recycled row and caches its views in a
 * ViewHolder. It then picks the news card or the business card from the entry's appid (the inner
 * feed's appid for shared entries), fills the card through setLayerNews or setLayerBusiness,
 * rebuilds the tag chips with pushToTagList, and finishes with setOperBar and setLinkify. Each
 * clickable view carries its row position as its tag, and the click listeners read it back, store
 * the chosen entry in CommonField.thisItem or in static fields of the target activity, then start
 * that activity. Fields such as appid, senderid and intent are scratch state that binding and
 * clicks overwrite, and handlers that use activity need setActivity to have been called first.
 */
package com.garrania.newsmain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.special.ResideMenu.WebActivity;
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.custom.FlowLayout;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.MerchantsListMenuActivity;
import com.garrania.model.DownloadFile;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.news.activity.NewListMenuActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.ormlite.news.NewsFeedback;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clicks are handled by the listener fields declared below (newsClickListener,
 * commonClickListener, businessClickListener and the image, video and address listeners). The list
 * given to the constructor is both the ArrayAdapter's backing list and the items field, so
 * positions taken from view tags index that same list.
 */
public class NewsListAdapterLV extends ArrayAdapter<MerchantsPushItem> implements View.OnClickListener {

    /**
     * Receives the like request (getNewsFeedSetLike) and the tag favourite add and remove requests
     * (tagsSetObject) raised from this adapter's rows.
     */
    public NewsListFragment fragment;

    /**
     * Shared by several click paths. businessClickListener builds it inside its switch and starts
     * it after the switch, so every case there must assign it before the break.
     */
    private Intent intent;
    /**
     * wfformdocid, senderid and whoLookValue are filled by the ll_arrow click from the inner feed
     * for shared entries. setLayerNews also overwrites senderid while binding rows.
     */
    private String wfformdocid;
    private String senderid;
    private String whoLookValue;
    /**
     * Entry under the last click handled by newsClickListener or businessClickListener.
     */
    private MerchantsPushItem clickItem;
    public boolean fromBody;
    private Context context;

    /**
     * Set only through setActivity. It is used for getString in the arrow click, as the package
     * context of the tag-click intent, and as the context for changeToShortImgUrl in the footer.
     */
    private Activity activity;
    /**
     * appid of the outer feed of a shared entry, passed through delZeroMethod, and compared in
     * setLayerNews to choose the web-share layout.
     */
    private String appid_ref;
    /**
     * Copied into BusinessActivity.PlaceholderFragment.curTag before business detail screens are
     * opened.
     */
    public String curTag;

    /**
     * Same list object as the one passed to super, so getCount and all tag positions refer to it.
     */
    private ArrayList<MerchantsPushItem> items;
    public CustomListView listView;
    private DisplayImageOptions optionsHead;
    private DisplayImageOptions optionsImage;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private boolean pass1;
    private boolean pass2;
    private String openUrl;
    /**
     * Element count of the row currently being bound; setLayerNews overwrites it for each row.
     */
    private int imgNum = 0;
    /**
     * Set by setLayerNews to "news", "web" (shared web link) or "business" (shared store post). It
     * decides the title and inner card texts for shared rows.
     */
    private String shareType;
    /**
     * Scratch appid overwritten by getView, setLayerNews, the click handlers, gotoShareActivity
     * and showQrDialog. It is only meaningful right after the line that assigns it.
     */
    private String appid;
    private String msubject;
    private String ref_senderid;

    /**
     * Static, so the DAOs and cached label lists are shared by every adapter instance, and each
     * constructor reassigns them. pushToTagList and the favourite click reload labelInfoList
     * before using it.
     */
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfo> labelInfoList;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    private static List<LabelInfoSys> labelInfoSysList;
    /**
     * currentText, spannableString and msg_change are per-call scratch values for the content text
     * of the row being bound.
     */
    private String currentText;
    private SpannableStringBuilder spannableString;
    private String msg_change;

    /**
     * appids arrive as strings, and both the plain form and the ".0" form are accepted. For
     * example, "5" and "5.0" both select the news layout in getView.
     */
    public static final String NEWS = "5";
    public static final String NEWS_MERCHANTSPUSH = "4";
    public static final String NEWS_WEBSHARE = "6";
    public static final String NEWS_5 = "5.0";
    public static final String NEWS_MERCHANTSPUSH_4 = "4.0";
    public static final String NEWS_WEBSHARE_6 = "6.0";

    /**
     * Loads both label tables once, then sets up the image loader. A SQLException is printed and
     * skips the remaining statements in that try, so the static DAO and list fields keep whatever
     * values they held before.
     */
    public NewsListAdapterLV(Context context, ArrayList<MerchantsPushItem> _items, NewsListFragment fragment) {
        super(context, R.layout.newslist_item, _items);
        this.context = context;
        this.items = _items;
        this.fragment = fragment;
        try {
            // DAO 13 holds the user's saved labels (LabelInfo) and DAO 14 the system labels
            // (LabelInfoSys). pushToTagList matches tag captions against both tables.
            labelInfoDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao13();
            labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();
            labelInfoList = labelInfoDao.queryForAll();
            labelInfoSysList = labelInfoSysDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Runs after the database step, so the display options exist before getView can first be
        // called.
        initImageLoader(context);
    }

    /**
     * Builds two display option sets. optionsImage shows a gray colour while loading. optionsHead
     * shows the contact placeholder while loading, on failure, and for a null or empty URI, which
     * is how a missing avatar or store logo URL ends up as a placeholder. Both cache in memory and
     * on disk.
     */
    private void initImageLoader(Context _context) {

        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. IN_SAMPLE_INT decodes at
        // a power-of-two-style integer subsample, which keeps large feed images small in memory.
        optionsImage = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.bg_gray)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // 20 × 1024 × 1024 = 20,971,520 bytes for the loader's memory cache.
        int cacheMaxSizeMemory = 20 * 1024 * 1024;

        configuration = new ImageLoaderConfiguration.Builder(_context)
                .memoryCacheSize(cacheMaxSizeMemory)
                .build();

        // The loader is a process-wide singleton, and init is called again each time an adapter is
        // constructed.
        imageLoader = ImageLoader.getInstance();

        imageLoader.init(configuration);
    }

    /**
     * Counts the items field directly. Changes made to that list show up after
     * notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The row position serves as the id, so ids are not stable when the list is reordered or
     * trimmed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows keep the visibility, text, tags and listeners of the row they last showed, so
     * every bind step below sets these again instead of relying on layout defaults.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and the findViewById calls. The holder is stored
        // with setTag and read back for recycled rows.
        if (view == null) {
            view = View.inflate(context, R.layout.newslist_item, null);

            holder = new ViewHolder();

            holder.news_item = view.findViewById(R.id.news_item);
            holder.ll_titlePart = (LinearLayout) view.findViewById(R.id.ll_titlePart);
            holder.riv_head = (RoundImageView) view.findViewById(R.id.riv_head);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            holder.ll_arrow = (LinearLayout) view.findViewById(R.id.ll_arrow);
            holder.gv = (MyGridView) view.findViewById(R.id.gv);
            holder.ll_tags = (FlowLayout) view.findViewById(R.id.ll_tags);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.ll_titlePart_ref = (LinearLayout) view.findViewById(R.id.ll_titlePart_ref);
            holder.ref_item = view.findViewById(R.id.ref_item);
            holder.ll_ref_inner = (LinearLayout) view.findViewById(R.id.ll_ref_inner);
            holder.riv_head_ref = (RoundImageView) view.findViewById(R.id.riv_head_ref);
            holder.tv_title_ref = (TextView) view.findViewById(R.id.tv_title_ref);
            holder.tv_title2_ref = (TextView) view.findViewById(R.id.tv_title2_ref);
            holder.tv_time_ref = (TextView) view.findViewById(R.id.tv_time_ref);
            holder.tv_address_ref = (TextView) view.findViewById(R.id.tv_address_ref);
            holder.gv_ref = (MyGridView) view.findViewById(R.id.gv_ref);
            holder.tv_content_ref = (TextView) view.findViewById(R.id.tv_content_ref);
            holder.web_item = view.findViewById(R.id.web_item);
            holder.ll_top_webshare = (LinearLayout) view.findViewById(R.id.ll_top_webshare);
            holder.siv_head_webshare = (ImageView) view.findViewById(R.id.siv_head_webshare);
            holder.tv_title_webshare = (TextView) view.findViewById(R.id.tv_title_webshare);
            holder.tv_title2_webshare = (TextView) view.findViewById(R.id.tv_title2_webshare);
            holder.tv_subject_webshare = (TextView) view.findViewById(R.id.tv_subject_webshare);
            holder.tv_address_webshare = (TextView) view.findViewById(R.id.tv_address_webshare);
            holder.business_item = view.findViewById(R.id.business_item);
            holder.riv_head_business = (RoundImageView) view.findViewById(R.id.riv_head_business);
            holder.tv_title_business = (TextView) view.findViewById(R.id.tv_title_business);
            holder.ll_tags_business = (FlowLayout) view.findViewById(R.id.ll_tags_business);
            holder.tv_store_business = (TextView) view.findViewById(R.id.tv_store_business);
            holder.tv_author_business = (TextView) view.findViewById(R.id.tv_author_business);
            holder.tv_time_business = (TextView) view.findViewById(R.id.tv_time_business);
            holder.ll_arrow_business = (LinearLayout) view.findViewById(R.id.ll_arrow_business);
            holder.iv_first_business = (ImageView) view.findViewById(R.id.iv_first_business);
            holder.iv_videoPlay_business = (ImageView) view.findViewById(R.id.iv_videoPlay_business);

            holder.ll_tip_business = (LinearLayout) view.findViewById(R.id.ll_tip_business);
            holder.tv_eventTitle_business = (TextView) view.findViewById(R.id.tv_eventTitle_business);
            holder.tv_content_business = (TextView) view.findViewById(R.id.tv_content_business);
            holder.ll_toMerchants_business = (LinearLayout) view.findViewById(R.id.ll_toMerchants_business);
            holder.ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
            holder.ll_numLike = (LinearLayout) view.findViewById(R.id.ll_numLike);
            holder.iv_numLike = (ImageView) view.findViewById(R.id.iv_numLike);
            holder.tv_numLike = (TextView) view.findViewById(R.id.tv_numLike);
            holder.tv_numComment = (TextView) view.findViewById(R.id.tv_numComment);
            holder.ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            holder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
            holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
            holder.ll_comments = (LinearLayout) view.findViewById(R.id.ll_comments);
            holder.ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

            holder.ll_top_footerItem = (LinearLayout) view.findViewById(R.id.ll_top_footerItem);
            holder.riv_head_footerItem = (ImageView) view.findViewById(R.id.riv_head_footerItem);
            holder.tv_title_footerItem = (TextView) view.findViewById(R.id.tv_title_footerItem);
            holder.tv_theTime_footerItem = (TextView) view.findViewById(R.id.tv_theTime_footerItem);
            holder.tv_content_footerItem = (TextView) view.findViewById(R.id.tv_content_footerItem);
            holder.sub_the_image_footerItem = (ImageView) view.findViewById(R.id.sub_the_image_footerItem);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For a shared entry (hasRef), the card type follows the inner feed (theFeed). For
        // example, an outer web-share "6.0" wrapping an inner "5" gives appid "5" and the news
        // layout.
        MerchantsPushItem item = items.get(position);
        if (item.feed.hasRef)
            appid = item.feed.theFeed.appid;
        else
            appid = item.feed.appid;

        // News and web-share appids use news_item. An appid matching neither branch leaves both
        // cards at whatever visibility the recycled view had.
        if (appid.equals(NEWS) || appid.equals(NEWS_5) || appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
            holder.news_item.setVisibility(View.VISIBLE);
            holder.business_item.setVisibility(View.GONE);
            setLayerNews(position, holder, item);
            pushToTagList(holder.ll_tags, item.feed.tags);
        } else if (appid.equals(NEWS_MERCHANTSPUSH) || appid.equals(NEWS_MERCHANTSPUSH_4)) {
            holder.business_item.setVisibility(View.VISIBLE);
            holder.news_item.setVisibility(View.GONE);
            setLayerBusiness(position, holder, item);
            pushToTagList(holder.ll_tags_business, item.feed.tags);
        }

        // Runs for every row after the card is filled. setLinkify must come after the content
        // views have their text for this row, otherwise links would be found in the previous row's
        // text.
        setOperBar(position, holder, item);
        setLinkify(holder);
        return view;
    }

    /**
     * Reads like and comment counts and the liked flag from the inner feed for shared entries and
     * from the feed itself otherwise. It then sets the icons, texts and visibility of the count
     * bar and hooks every action view to commonClickListener.
     */
    private void setOperBar(int position, ViewHolder holder, MerchantsPushItem _item) {

        int likeCount = 0;
        if (_item.feed.hasRef) {
            likeCount = Integer.valueOf(_item.feed.theFeed.likeCount);
            // isLiked is a Boolean that can be null; null counts as not liked.
            if (_item.feed.theFeed.isLiked != null && _item.feed.theFeed.isLiked) {
                holder.iv_like.setImageResource(R.drawable.liked_bar);
                holder.tv_like.setText(context.getString(R.string.Liked));
            } else {
                holder.iv_like.setImageResource(R.drawable.like_bar);
                holder.tv_like.setText(context.getString(R.string.Like));
            }
        } else {
            likeCount = Integer.valueOf(_item.feed.likeCount);
            if (_item.feed.isLiked != null && _item.feed.isLiked) {
                holder.iv_like.setImageResource(R.drawable.liked_bar);
                holder.tv_like.setText(context.getString(R.string.Liked));
            } else {
                holder.iv_like.setImageResource(R.drawable.like_bar);
                holder.tv_like.setText(context.getString(R.string.Like));
            }
        }

        // Example: likeCount 3 shows ll_numLike with text "3". For 0, the bar part is hidden and
        // the text becomes "0 " plus the num_like string.
        if (likeCount > 0) {
            holder.ll_numLike.setVisibility(View.VISIBLE);
            String likeCountStr = String.valueOf(likeCount);
            holder.tv_numLike.setText(likeCountStr);
        } else {
            holder.ll_numLike.setVisibility(View.GONE);
            holder.tv_like.setText(context.getString(R.string.Like));
            holder.tv_numLike.setText("0 " + context.getString(R.string.num_like));
        }

        int commentCount = 0;
        if (_item.feed.hasRef) {
            commentCount = Integer.valueOf(_item.feed.theFeed.commentCount);
        } else {
            commentCount = Integer.valueOf(_item.feed.commentCount);
        }

        // Example: commentCount 2 gives "2 " followed by the num_comments string. For 0, the text
        // is cleared.
        if (commentCount > 0) {
            String commentCountStr = String.valueOf(commentCount);
            holder.tv_numComment.setText(commentCountStr + " " + context.getString(R.string.num_comments));
        } else {
            holder.tv_numComment.setText("");
        }

        // Both counts at zero hide the whole bar. Otherwise ll_numLike is made visible again as a
        // container, and its icon and text, plus the comment text, are toggled one by one.
        // Example: 0 likes and 4 comments shows ll_num with the like icon and number gone and only
        // the comment text visible.
        if (likeCount == 0 && commentCount == 0) {
            holder.ll_num.setVisibility(View.GONE);
        } else {
            holder.ll_numLike.setVisibility(View.VISIBLE);

            if (likeCount > 0) {
                holder.iv_numLike.setVisibility(View.VISIBLE);
                holder.tv_numLike.setVisibility(View.VISIBLE);
            } else {
                holder.iv_numLike.setVisibility(View.GONE);
                holder.tv_numLike.setVisibility(View.GONE);
            }

            if (commentCount > 0) {
                holder.tv_numComment.setVisibility(View.VISIBLE);
            } else {
                holder.tv_numComment.setVisibility(View.GONE);
            }

            holder.ll_num.setVisibility(View.VISIBLE);
        }

        // Each action view gets the row position as a boxed Integer, which commonClickListener
        // casts back. The tags are set again on every bind because the views are recycled.
        holder.ll_numLike.setOnClickListener(commonClickListener);
        holder.ll_numLike.setTag(Integer.valueOf(position));

        holder.tv_numComment.setOnClickListener(commonClickListener);
        holder.tv_numComment.setTag(Integer.valueOf(position));

        holder.ll_like.setTag(Integer.valueOf(position));
        holder.ll_like.setOnClickListener(commonClickListener);


        holder.ll_comments.setTag(Integer.valueOf(position));
        holder.ll_comments.setOnClickListener(commonClickListener);

        holder.ll_share.setTag(Integer.valueOf(position));
        holder.ll_share.setOnClickListener(commonClickListener);
    }

    /**
     * One holder per inflated row. Its groups of fields are the news header, the shared inner card
     * (_ref), the web-share card, the business card, the count and action bar, and the footer
     * comment. gvAdapter is created lazily by setLayerNews and then reused for every row this
     * holder shows.
     */
    public class ViewHolder {
        public View news_item;
        public LinearLayout ll_titlePart;
        public RoundImageView riv_head;
        public TextView tv_title;
        public TextView tv_title2;
        public TextView tv_time;
        public TextView tv_address;
        public LinearLayout ll_arrow;
        public MyGridView gv;
        public FlowLayout ll_tags;
        public TextView tv_content;
        public NewsListAdapterGV gvAdapter;

        public View ref_item;
        public LinearLayout ll_titlePart_ref;
        public LinearLayout ll_ref_inner;
        public RoundImageView riv_head_ref;
        public TextView tv_title_ref;
        public TextView tv_title2_ref;
        public TextView tv_time_ref;
        public TextView tv_address_ref;
        public MyGridView gv_ref;
        public TextView tv_content_ref;

        public View web_item;
        public LinearLayout ll_top_webshare;
        public ImageView siv_head_webshare;
        public TextView tv_title_webshare;
        public TextView tv_title2_webshare;
        public TextView tv_subject_webshare;
        public TextView tv_address_webshare;

        public View business_item;
        public RoundImageView riv_head_business;
        public TextView tv_title_business;
        public FlowLayout ll_tags_business;
        public TextView tv_store_business;
        public TextView tv_author_business;
        public TextView tv_time_business;
        public LinearLayout ll_arrow_business;
        public ImageView iv_first_business;
        public ImageView iv_videoPlay_business;

        public LinearLayout ll_tip_business;
        public TextView tv_eventTitle_business;
        public TextView tv_content_business;
        public LinearLayout ll_toMerchants_business;

        public LinearLayout ll_num;
        public LinearLayout ll_numLike;
        public ImageView iv_numLike;
        public TextView tv_numLike;
        public TextView tv_numComment;
        public LinearLayout ll_like;
        public ImageView iv_like;
        public TextView tv_like;
        public LinearLayout ll_comments;
        public LinearLayout ll_share;

        public LinearLayout ll_top_footerItem;
        public ImageView riv_head_footerItem;
        public TextView tv_title_footerItem;
        public TextView tv_theTime_footerItem;
        public TextView tv_content_footerItem;
        public ImageView sub_the_image_footerItem;

    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Must be called before any click that reaches activity, such as the arrow menu or a tag chip,
     * because those paths call methods on it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Handles taps on the news card header, avatars, inner shared card and menu arrow;
     * setLayerNews wires it up.
     */
    View.OnClickListener newsClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The tag is the Integer position set in setLayerNews.
            int position = (Integer) v.getTag();
            clickItem = items.get(position);
            switch (v.getId()) {
                // Builds a draft IssueInfo from the clicked entry, using the inner feed for shared
                // entries, and hands it and the entry to IssueNewsActivity through static fields.
                // It then opens NewListMenuActivity with the document id, sender id and a
                // visibility label.
                case R.id.ll_arrow:
                    String whoSee = "";
                    String msubject;
                    if (clickItem.feed.hasRef) {
                        wfformdocid = clickItem.feed.theFeed.formdocid;
                        senderid = clickItem.feed.theFeed.senderid;
                        whoLookValue = clickItem.feed.theFeed.wfstateseq;
                        msubject = clickItem.feed.theFeed.msubject;
                    } else {
                        wfformdocid = clickItem.feed.formdocid;
                        senderid = clickItem.feed.senderid;
                        whoLookValue = clickItem.feed.wfstateseq;
                        msubject = clickItem.feed.msubject;
                    }

                    // A null or blank video URL or thumbnail list becomes an empty string rather
                    // than null.
                    String videoUrl = "";
                    if (clickItem.feed.videourl != null && clickItem.feed.videourl.trim().length() > 0)
                        videoUrl = clickItem.feed.videourl;

                    String thumbnails = "";
                    if (clickItem.feed.thumbnails != null && clickItem.feed.thumbnails.trim().length() > 0)
                        thumbnails = clickItem.feed.thumbnails;

                    // Maps the visibility value to a label: "6" gives the Public string, "5"
                    // focusMe, "4" Circle_of_friends and "2" Private. Any other value passes the
                    // literal "6" as the label.
                    if (whoLookValue.equals("6"))
                        whoSee = activity.getString(R.string.Public);
                    else if (whoLookValue.equals("5"))
                        whoSee = activity.getString(R.string.focusMe);
                    else if (whoLookValue.equals("4"))
                        whoSee = activity.getString(R.string.Circle_of_friends);
                    else if (whoLookValue.equals("2"))
                        whoSee = activity.getString(R.string.Private);
                    else
                        whoSee = "6";

                    // The subject and visibility come from the chosen feed, but the location
                    // fields are read from the outer feed even for shared entries.
                    IssueInfo issueInfo = new IssueInfo();
                    issueInfo.setWhoLookValue(whoLookValue);
                    issueInfo.videoUrl = videoUrl;
                    issueInfo.thumbnails = thumbnails;
                    issueInfo.setEnterText(msubject);
                    issueInfo.loc_locname = clickItem.feed.loc_locname;

                    issueInfo.setLongitude(clickItem.feed.userGeoField.longitude);
                    issueInfo.setLatitude(clickItem.feed.userGeoField.latitude);
                    issueInfo.setPostionText(clickItem.feed.loc_locname);
                    // only the first collection is used
                    for (GetNewsFeedListResult.Collection1 collection1 : clickItem.feed.feed_collections) {
                        issueInfo.collect_id = collection1.collect_id;

                        // Only the part before the first dot is kept, so "123.0" becomes "123". If
                        // feed_collections is empty the loop body never runs, and collect_id,
                        // hasRef and picNum keep the values IssueInfo starts with.
                        if (issueInfo.collect_id.contains(".")) {
                            issueInfo.collect_id = issueInfo.collect_id.substring(0, issueInfo.collect_id.indexOf("."));
                        }

                        issueInfo.hasRef = clickItem.feed.hasRef;
                        // picNum counts the elements of that first collection only.
                        issueInfo.picNum = collection1.elems.size();
                        break;
                    }

                    // This check uses the outer feed's appid, so a web-share entry is marked
                    // hasRef even when it wraps nothing.
                    appid = clickItem.feed.appid;
                    if (appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6))
                        issueInfo.hasRef = true;

                    // Tags are joined with "&!" by getStrTags, for example "a&!b".
                    issueInfo.setTags(getStrTags(clickItem.feed.tags));

                    // The draft and the entry travel through static fields rather than intent
                    // extras, so they must be assigned before startActivity.
                    IssueNewsActivity.draftIssueInfo = issueInfo;
                    CommonField.thisItem = clickItem;
                    clickItem.isShareContent = true;
                    IssueNewsActivity.PlaceholderFragment.merchantsPushItem = clickItem;


                    intent = new Intent();
                    intent.setClass(context, NewListMenuActivity.class);
                    intent.putExtra("wfformdocid", wfformdocid);
                    intent.putExtra("senderid", senderid);
                    intent.putExtra("whocansee", whoSee);
                    // NEW_TASK lets startActivity succeed when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                // Opens the sender's news list; for a shared entry this is the inner feed's
                // sender.
                case R.id.riv_head:
                    if (clickItem.feed.hasRef)
                        goBodyInfoNewsList(clickItem.feed.theFeed.senderid, clickItem.feed.theFeed.sender_name);
                    else
                        goBodyInfoNewsList(clickItem.feed.senderid, clickItem.feed.sender_name);
                    break;
                case R.id.riv_head_ref:
                    // MerchantsPush
                    if (clickItem.feed.store.stores_id != null && clickItem.feed.store.stores_id.trim().length() > 0) {
                        // Only a non-blank stores_id leads here. A blank stores_url ends the click
                        // silently; otherwise the store page opens in WebActivity. Entries without
                        // a store open the outer sender's news list instead.
                        String stores_url = clickItem.feed.store.stores_url;
                        if (stores_url == null || stores_url.trim().length() == 0)
                            return;
                        intent = new Intent();
                        intent.setClass(context, WebActivity.class);
                        intent.putExtra("from", "MerchantsPush");
                        intent.putExtra("url", stores_url);
                        context.startActivity(intent);
                    } else {
                        goBodyInfoNewsList(clickItem.feed.senderid, clickItem.feed.sender_name);
                    }

                    break;
                // A tap on the inner shared card or its title opens the outer post. isShareContent
                // false makes makeShareHtmlUrl in this class use the outer feed.
                case R.id.ll_ref_inner:
                case R.id.ll_titlePart_ref:
                    clickItem.isShareContent = false;
                    CommonField.thisPosition = position;
                    CommonField.thisItem = clickItem;

                    intent = new Intent();

                    // Only a null stores_id counts as no store here, so an empty id still opens
                    // BusinessActivity. BusinessActivity.from is cleared before the start.
                    if (clickItem.feed.store.stores_id != null) {
                        intent.setClass(context, BusinessActivity.class);
                        intent.putExtra("from", "MerchantsPush");
                        BusinessActivity.from = null;
                        CommonField.thisItem = clickItem;
                    } else {
                        CommonField.thisItem = clickItem;
                        intent.setClass(context, NewsActivity.class);
                        intent.putExtra("isFirstIn", true);
                        intent.putExtra("showSoft", "false");
                    }
                    context.startActivity(intent);
                    break;
                // A tap on the header opens the entry in NewsActivity only for news and web-share
                // appids; merchants-push entries do nothing here. isShareContent true makes
                // makeShareHtmlUrl use the inner feed.
                case R.id.ll_titlePart:

                    if (clickItem.feed.hasRef)
                        appid = clickItem.feed.theFeed.appid;
                    else
                        appid = clickItem.feed.appid;

                    if (appid.equals(NEWS) || appid.equals(NEWS_5) || appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
                        CommonField.thisItem = clickItem;
                        CommonField.thisPosition = position;
                        clickItem.isShareContent = true;
                        intent = new Intent();
                        intent.setClass(context, NewsActivity.class);
                        intent.putExtra("isFirstIn", true);
                        context.startActivity(intent);
                    }
            }
        }
    };

    /**
     * Handles the action bar, the count texts and the footer comment.
     */
    View.OnClickListener commonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // CommonField.thisItem is set before the switch, so every branch, including
            // gotoLikeActivity, which reads it, sees the clicked entry.
            int position = (Integer) v.getTag();
            MerchantsPushItem thisItem = items.get(position);
            CommonField.thisItem = thisItem;
            switch (v.getId()) {
                // The footer comment and the comment count open the detail screen at the reviews
                // with the keyboard hidden.
                case R.id.ll_top_footerItem:
                case R.id.tv_numComment:
                    boolean showSoft = false;
                    boolean gotoReview = true;
                    boolean isFirstIn = false;
                    gotoDetailsActivity(position, thisItem, showSoft, gotoReview, isFirstIn);
                    break;
                // The like toggle is delegated to the fragment by position.
                case R.id.ll_like:
                    fragment.getNewsFeedSetLike(position);
                    break;
                // Same as the comment count, but the keyboard is requested (showSoft true).
                case R.id.ll_comments:
                    boolean showSoft1 = true;
                    boolean gotoReview1 = true;
                    boolean isFirstIn1 = false;
                    gotoDetailsActivity(position, thisItem, showSoft1, gotoReview1, isFirstIn1);
                    break;
                case R.id.ll_share:
                    gotoShareActivity(thisItem);
                    break;
                // The like count opens the list of users who liked the entry.
                case R.id.ll_numLike:
                    gotoLikeActivity(thisItem);
                    break;
            }
        }
    };

    /**
     * Turns the three flags into boolean extras and picks the screen from the appid, which comes
     * from the inner feed for shared entries. Merchants-push entries open BusinessActivity.
     * Everything else opens NewsActivity with isShareContent equal to hasRef. The entry itself is
     * passed through CommonField.thisItem, not as an extra.
     */
    private void gotoDetailsActivity(int position, MerchantsPushItem thisItem, boolean showSoft, boolean gotoReview, boolean isFirstIn) {
        if (thisItem.feed.hasRef) {
            appid = thisItem.feed.theFeed.appid;
        } else {
            appid = thisItem.feed.appid;
        }

        intent = new Intent();
        if (showSoft)
            intent.putExtra("showSoft", true);
        else
            intent.putExtra("showSoft", false);

        if (gotoReview)
            intent.putExtra("gotoReview", true);
        else
            intent.putExtra("gotoReview", false);

        if (isFirstIn)
            intent.putExtra("isFirstIn", true);
        else
            intent.putExtra("isFirstIn", false);

        if (appid.equals(NEWS_MERCHANTSPUSH) || appid.equals(NEWS_MERCHANTSPUSH_4)) {
            CommonField.thisItem = thisItem;
            intent.setClass(context, BusinessActivity.class);
        } else {
            CommonField.thisItem = thisItem;
            if (thisItem.feed.hasRef) {
                CommonField.thisItem.isShareContent = true;
            } else {
                CommonField.thisItem.isShareContent = false;
            }
            intent.setClass(context, NewsActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Scans the three content views for web URLs and turns them into clickable links. It is called
     * after the card texts are set, so it works on the current row's text.
     */
    private void setLinkify(ViewHolder holder) {
        if (holder.tv_content.getText() != null)
            Linkify.addLinks(holder.tv_content, Linkify.WEB_URLS);

        if (holder.tv_content_ref.getText() != null)
            Linkify.addLinks(holder.tv_content_ref, Linkify.WEB_URLS);

        if (holder.tv_content_business.getText() != null)
            Linkify.addLinks(holder.tv_content_business, Linkify.WEB_URLS);
    }

    /**
     * Fills the footer with the entry's forumnote. The footer is shown only when a forumnote with
     * a non-null id exists; otherwise it is hidden.
     */
    private void setForumnoteView(ViewHolder holder, MerchantsPushItem item, int position) {
        if (item.forumnote != null && item.forumnote.getForumnoteid() != null) {
            holder.ll_top_footerItem.setVisibility(View.VISIBLE);
            NewsFeedback nf = item.forumnote;
            String iconUrl = nf.getIcon();
            imageLoader.displayImage(iconUrl, holder.riv_head_footerItem, optionsHead, null, null);

            holder.tv_title_footerItem.setText(nf.getName());

            // A failing time conversion is printed and leaves the time view's previous text in
            // place.
            try {
                String time = AndroidMethod.getTime(context, nf.getDateTime());
                holder.tv_theTime_footerItem.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String contentStr = nf.getContent();
            setTextViewContent(holder.tv_content_footerItem, contentStr);

            // The thumbnail is shown when either a remote image or a local imageSD path is
            // non-blank, and the local path wins when both are present.
            if ((nf.getImage() != null && nf.getImage().trim().length() > 0)
                    || (nf.imageSD != null && nf.imageSD.trim().length() > 0)) {

                // w_thumb is one third of px2dip of the device width, for example 120 if px2dip
                // returns 360. h_thumb is dip2px of that value and is used for both sides of the
                // thumbnail.
                int dip_screenW = AndroidMethod.px2dip(context, CommonField.deviceWidth);
                int deviceWidth = CommonField.deviceWidth;
                int w_thumb = dip_screenW / 3;
                int h_thumb = AndroidMethod.dip2px(context, w_thumb);

                float aspectRatio_thumb = (float) 0.25;

                LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) AndroidMethod.setViewSize(holder.sub_the_image_footerItem, h_thumb, h_thumb, aspectRatio_thumb);
                holder.sub_the_image_footerItem.setVisibility(View.VISIBLE);

                // A local image is shown from its path, which also becomes the tag. A remote image
                // is shown through a thumbnail URL, while the tag holds a second URL sized to the
                // device width at aspect 1.0 for the full-screen viewer.
                if (nf.imageSD != null && nf.imageSD.trim().length() > 0) {
                    AndroidMethod.setPicToImageViewSD(context, holder.sub_the_image_footerItem, nf.imageSD);
                    holder.sub_the_image_footerItem.setTag(nf.imageSD);
                } else {
                    String url_thumb = AndroidMethod.changeToShortImgUrl(activity, nf.getImage(), h_thumb, h_thumb, aspectRatio_thumb, 1, null);
                    AndroidMethod.setPicToImageView(context, holder.sub_the_image_footerItem, url_thumb);

                    String url_big = AndroidMethod.changeToShortImgUrl(activity, nf.getImage(), deviceWidth, deviceWidth, 1.0F, 1, null);
                    holder.sub_the_image_footerItem.setTag(url_big);
                }

                holder.sub_the_image_footerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String imgurl = v.getTag().toString();

                        if (imgurl.contains("&height"))
                            imgurl = imgurl.substring(0, imgurl.indexOf("&height"));

                        ArrayList<String> alImgUrl = new ArrayList<String>();

                        if (imgurl != null) {
                            if (nf.imageSD != null && nf.imageSD.trim().length() > 0 && !imgurl.contains("file://")) {
                                imgurl = ("file://") + imgurl;
                            }
                            alImgUrl.add(imgurl);
                        }

                        Intent intent = new Intent();
                        intent.putExtra("activityName", "news");
                        intent.putExtra("pagePosition", "1");
                        intent.putStringArrayListExtra("urls", alImgUrl);
                        intent.setClass(context, ImagePagerActivity.class);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.sub_the_image_footerItem.setVisibility(View.GONE);
            }
        } else {
            holder.ll_top_footerItem.setVisibility(View.GONE);
        }
        // The position tag and listener are set even when the footer is hidden, so
        // commonClickListener can read them whenever the footer is clicked.
        holder.ll_top_footerItem.setTag(position);
        holder.ll_top_footerItem.setOnClickListener(commonClickListener);
    }

    /**
     * Rebuilds the chip row from scratch for this row's tags. Each chip is inflated fresh after
     * removeAllViews, so no chip state carries over from recycled rows.
     */
    public void pushToTagList(FlowLayout ll_list, ArrayList<GetNewsFeedListResult.Tag> al_tag) {
        // Reloads the saved labels so the favourite state reflects changes made since the
        // constructor ran.
        try {
            labelInfoList = labelInfoDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The whole chip build sits in one catch-all. A failure such as a query error or a null
        // caption stops it and keeps the chips added so far.
        try {
            // An empty tag list hides the container.
            if (al_tag.size() <= 0) {
                ll_list.setVisibility(View.GONE);
                return;
            }
            ll_list.removeAllViews();
            boolean haveTag = false;
            ll_list.setVisibility(View.VISIBLE);
            for (GetNewsFeedListResult.Tag tag : al_tag) {
                // Chips are made only for tags whose caption is not blank. If every caption is
                // blank, haveTag stays false and the container is hidden at the end.
                if (tag.keywordcaption.trim().length() > 0) {
                    haveTag = true;
                    // The tag's id is rewritten in place on the feed's tag object.
                    tag.keywordtagid = AndroidMethod.delZeroMethod(tag.keywordtagid);

                    View view = View.inflate(context, R.layout.label_tag_layout, null);
                    TextView labelTV = (TextView) view.findViewById(R.id.tv_label);
                    View lineV = view.findViewById(R.id.line_label);
                    TextView addToFavorite = (TextView) view.findViewById(R.id.tv_add);
                    TextView tv_lable_new = (TextView) view.findViewById(R.id.tv_lable_new);

                    // Both tables are matched by caption, not id. A system label hides the add
                    // button and uses the normal background. A caption found only among the user's
                    // saved labels shows a check mark on the add button.
                    List<LabelInfoSys> infoSys = labelInfoSysDao.queryBuilder().where().eq("keywordcaption", tag.keywordcaption).query();

                    List<LabelInfo> infos = labelInfoDao.queryBuilder().where().eq("keywordcaption", tag.keywordcaption).query();
                    if (infoSys != null && infoSys.size() > 0) {
                        addToFavorite.setVisibility(View.GONE);
                        labelTV.setBackgroundResource(R.drawable.label_selector_tag_nomal);
                    } else {
                        if (infos != null && infos.size() > 0) {
                            addToFavorite.setText("√");
                        }
                    }

                    tv_lable_new.setText(tag.keywordcaption);
                    tv_lable_new.setTag(tag);
                    labelTV.setText(tag.keywordcaption);
                    labelTV.setTag(tag);
                    // Tapping the caption opens NewsListActivity filtered by that caption,
                    // provided the caption is not blank.
                    labelTV.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GetNewsFeedListResult.Tag tag = (GetNewsFeedListResult.Tag) v.getTag();
                            String keywordcaption = tag.keywordcaption;
                            if (null != keywordcaption && keywordcaption.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", keywordcaption);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // activity is the package context for setClass, so setActivity
                                // must have run before this tap.
                                intent.setClass(activity, NewsListActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    addToFavorite.setTag(tag);
                    // Toggles the caption as a favourite. A saved caption is removed locally and
                    // on the server. Otherwise it is inserted and sent to the server. Either way,
                    // all news adapters are refreshed through refreshAllAdapterInNews.
                    addToFavorite.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            GetNewsFeedListResult.Tag tag = (GetNewsFeedListResult.Tag) v.getTag();
                            tag.keywordtagid = AndroidMethod.delZeroMethod(tag.keywordtagid);
                            LabelInfo labelInfo = new LabelInfo();
                            labelInfo.setKeywordcaption(tag.keywordcaption);
                            labelInfo.setKeywordtagid(tag.keywordtagid);
                            try {
                                labelInfoList = labelInfoDao.queryForAll();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            // an already favorited tag is removed
                            for (int i = 0; i < labelInfoList.size(); i++) {
                                // Removal sends the tag id, and the return after the first match
                                // means only one saved row with this caption is deleted.
                                LabelInfo labelInfo2 = labelInfoList.get(i);
                                if (tag.keywordcaption.equals(labelInfo2.getKeywordcaption())) {
                                    TagsSetObjectRequest tagsSetObjectRequest = new TagsSetObjectRequest();
                                    tagsSetObjectRequest.userid = CommonField.idUser;
                                    tagsSetObjectRequest.remove_keywordtagids.add(tag.keywordtagid);
                                    fragment.tagsSetObject(tagsSetObjectRequest);

                                    Toast.makeText(context, context.getString(R.string.tip_tag_unfavorite) + tag.keywordcaption, Toast.LENGTH_LONG).show();
                                    try {
                                        labelInfoDao.delete(labelInfoList.get(i));
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    AndroidMethod.refreshAllAdapterInNews();
                                    return;
                                }
                            }
                            try {
                                // This second lookup by caption prevents a duplicate row when the
                                // caption was saved in the meantime. Adding sends the caption
                                // text, not the id.
                                LabelInfo existingLabel = labelInfoDao.queryBuilder().where().eq("keywordcaption", tag.keywordcaption).queryForFirst();
                                if (existingLabel == null) {
                                    try {
                                        labelInfoDao.create(labelInfo);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                    AndroidMethod.refreshAllAdapterInNews();

                                    TagsSetObjectRequest tagsSetObjectRequest = new TagsSetObjectRequest();
                                    tagsSetObjectRequest.userid = CommonField.idUser;
                                    tagsSetObjectRequest.add_keywordcaptions.add(tag.keywordcaption);
                                    fragment.tagsSetObject(tagsSetObjectRequest);

                                    Toast.makeText(context, context.getString(R.string.tip_tag_favorite) + tag.keywordcaption, Toast.LENGTH_LONG).show();
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ll_list.addView(view);
                }
            }

            if (!haveTag) {
                ll_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the business card from the outer feed and its store: title, store name, author,
     * optional event tip, logo, time, content and the first image. It then attaches the business,
     * image and video listeners.
     */
    private void setLayerBusiness(int position, ViewHolder holder, MerchantsPushItem item) {
        holder.tv_title_business.setText(item.feed.msubject);
        holder.tv_store_business.setText(item.feed.store.stores_name);
        holder.tv_author_business.setText(item.feed.UserVarcharField3);

        // INVISIBLE rather than GONE keeps the tip's space in the layout when UserVarcharField2 is
        // blank.
        if (item.feed.UserVarcharField2 != null && item.feed.UserVarcharField2.trim().length() != 0)
            holder.ll_tip_business.setVisibility(View.VISIBLE);
        else
            holder.ll_tip_business.setVisibility(View.INVISIBLE);

        holder.tv_eventTitle_business.setText(item.feed.UserVarcharField2);
        String url_store = item.feed.store.stores_logo_url;

        try {
            int w_store = 60;
            int h_store = w_store;
            // Every "img" in the URL becomes "image" and size parameters are appended:
            // ".../img/logo.png?id=1" becomes
            // ".../image/logo.png?id=1&h=60&w=60&width=128&height=128". A null logo URL is left
            // null, so the placeholder image is shown.
            if (url_store != null)
                url_store = url_store.replace("img", "image") + "&h=" + h_store + "&w=" + w_store + "&width=128&height=128";

            // Time and logo share one try, so a failing time conversion also skips loading the
            // store logo.
            holder.tv_time_business.setText(AndroidMethod.getTimeStr(context, item.feed.last_save_date));
            imageLoader.displayImage(url_store, holder.riv_head_business, optionsHead, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Blank or null message bodies hide the content view; otherwise the trimmed body is shown.
        if (item.feed.message_body != null && item.feed.message_body.trim().length() != 0) {
            holder.tv_content_business.setText(item.feed.message_body.trim());
            holder.tv_content_business.setVisibility(View.VISIBLE);
        } else
            holder.tv_content_business.setVisibility(View.GONE);

        // Each view gets the row position as its tag so businessClickListener can look up the
        // entry.
        holder.tv_title_business.setOnClickListener(businessClickListener);
        holder.tv_title_business.setTag(position);

        holder.tv_content_business.setOnClickListener(businessClickListener);
        holder.tv_content_business.setTag(position);

        holder.ll_toMerchants_business.setOnClickListener(businessClickListener);
        holder.ll_toMerchants_business.setTag(position);

        holder.ll_arrow_business.setOnClickListener(businessClickListener);
        holder.ll_arrow_business.setTag(position);

        // The tag packs "firstImage,position,firstIndex,firstImageSrc" into one string, for
        // example "u,3,0,s". imageViewClickListener_merchants splits it on commas and reads fields
        // 1 and 2.
        holder.iv_first_business.setTag(item.firstImage + "," + position + "," + item.firstIndex + "," + item.firstImageSrc);
        holder.iv_first_business.setOnClickListener(imageViewClickListener_merchants);
        holder.iv_first_business.setVisibility(View.VISIBLE);

        // Clears the image a recycled row was showing before the new one loads.
        holder.iv_first_business.setImageResource(R.color.backColor_gray);

        // The suffix is written back into item.firstImage, so later binds of the same entry see
        // "thumbTimeIndex" and do not append it again.
        if (item.firstImage != null) {
            if (!item.firstImage.contains("thumbTimeIndex")) {
                item.firstImage = item.firstImage + "&thumbTimeIndex=2000";
            }
        }

        // The width and height come from values stored on the entry, so every row sizes its image
        // before loading starts.
        ViewGroup.LayoutParams layoutParams = holder.iv_first_business.getLayoutParams();
        layoutParams.width = item.ivWidth;
        layoutParams.height = item.ivHeight;
        holder.iv_first_business.setLayoutParams(layoutParams);

        imageLoader.displayImage(item.firstImage, holder.iv_first_business, optionsImage, null, null);

        // The play icon starts hidden. For an "mp4" entry with a non-blank video URL, the icon is
        // shown, the string tag is replaced by a DownloadFile, and the listener is swapped to
        // videoViewClickListener.
        holder.iv_videoPlay_business.setVisibility(View.GONE);
        if (item.feed.prefix != null && item.feed.videourl != null) {
            if (item.feed.prefix.equals("mp4") && item.feed.videourl.trim().length() > 0) {
                holder.iv_videoPlay_business.setVisibility(View.VISIBLE);
                DownloadFile df = new DownloadFile();
                df.fileUrl = item.feed.videourl;
                holder.iv_first_business.setTag(df);
                holder.iv_first_business.setOnClickListener(videoViewClickListener);
            }
        }

    }

    /**
     * Handles three layouts. A shared web link shows the web card. Other shared entries show the
     * inner news or business card. Own posts show the plain news card with its image grid. After
     * that, the six header and inner-card views are wired to newsClickListener.
     */
    private void setLayerNews(int position, ViewHolder holder, MerchantsPushItem item) {
        if (item.feed.hasRef) {
            shareType = "news";

            // appid, appid_ref, senderid and ref_senderid are normalised with delZeroMethod before
            // being compared below.
            String _appid = item.feed.theFeed.appid;
            appid = AndroidMethod.delZeroMethod(_appid);

            String _appid_ref = item.feed.appid;
            appid_ref = AndroidMethod.delZeroMethod(_appid_ref);

            String _senderid = item.feed.theFeed.senderid.trim();
            senderid = AndroidMethod.delZeroMethod(_senderid);

            String _ref_senderid = item.feed.senderid.trim();
            ref_senderid = AndroidMethod.delZeroMethod(_ref_senderid);

            holder.ref_item.setVisibility(View.VISIBLE);

            // The web layout is chosen when the outer appid equals "6" or the inner appid equals
            // "6.0".
            if (appid_ref.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
                shareType = "web";
                holder.web_item.setVisibility(View.VISIBLE);

                // The web card replaces the inner card and both image grids; the secondary title
                // and address are not used in this layout.
                holder.ll_ref_inner.setVisibility(View.GONE);
                holder.gv.setVisibility(View.GONE);
                holder.gv_ref.setVisibility(View.GONE);
                holder.tv_title2.setVisibility(View.GONE);
                holder.tv_address.setVisibility(View.GONE);

                imageLoader.displayImage(item.feed.theFeed.sender_pic, holder.riv_head, optionsHead, null, null);

                try {
                    holder.tv_time.setText(AndroidMethod.getTimeStr(context, item.feed.theFeed.last_save_date));
                } catch (Exception e) {

                }

                // All text for the web card is set only when the outer feed has a url. With a null
                // url, those views keep what the recycled row showed.
                String url = item.feed.url;
                if (url != null) {
                    // The label follows the link's action: "action=userhome" gives the card
                    // string, "action=chat_group" the group string, and anything else the
                    // hyperlink string.
                    String shareName = "";
                    if (url.contains("action=userhome")) {
                        shareName = context.getString(R.string.card);
                    } else if (url.contains("action=chat_group")) {
                        shareName = context.getString(R.string.group);
                    } else {
                        shareName = context.getString(R.string.hyperlink);
                    }

                    // When the normalised sender ids match, the title reads "<inner sender> sharel
                    // <label>". Otherwise, a non-null theRefUser.viewUserName adds the outer
                    // sender's name before the label; without it, the shorter form is used.
                    if (senderid.equals(ref_senderid)) {
                        holder.tv_title.setText(item.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + shareName);
                    } else {
                        if (item.feed.theRefUser.viewUserName != null) {
                            holder.tv_title.setText(item.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + item.feed.sender_name + " " + context.getString(R.string.sharede) + shareName);
                        } else {
                            holder.tv_title.setText(item.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + shareName);
                        }
                    }

                    currentText = item.feed.theFeed.msubject;
                    if (currentText != null && currentText.trim().length() > 0)
                        setTextViewContent(holder.tv_content, currentText);
                    else
                        holder.tv_content.setVisibility(View.GONE);

                    String img = item.feed.img;
                    AndroidMethod.setPicToImageView(context, holder.siv_head_webshare, img);

                    // The web card's image is added to item.images only when the list is empty, so
                    // binding the row again does not add duplicates.
                    MerchantsPushItem.Image img1 = new MerchantsPushItem.Image();
                    img1.smallUrl = img;
                    if (item.images.isEmpty())
                        item.images.add(img1);

                    currentText = item.feed.desc;
                    url.contains("action=userhome");

                    holder.tv_title_webshare.setText(item.feed.title);
                    if (currentText == null || currentText.trim().length() == 0) {
                        holder.tv_subject_webshare.setVisibility(View.GONE);
                    } else {
                        setTextViewContent(holder.tv_subject_webshare, currentText);
                    }

                    // The link itself is the tag; the click passes it to handleOpenUrlNew when it
                    // is not blank.
                    holder.web_item.setTag(item.feed.url);

                    holder.web_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = (String) v.getTag();
                            if (url != null && url.trim().length() > 0) {
                                handleOpenUrlNew(url);
                            }
                        }
                    });
                }
            } else {
                // Shared news or store post: the inner card is shown and the outer grid is hidden.
                holder.gv.setVisibility(View.GONE);
                holder.web_item.setVisibility(View.GONE);

                holder.ll_ref_inner.setVisibility(View.VISIBLE);
                holder.tv_title2.setVisibility(View.VISIBLE);
                holder.tv_address.setVisibility(View.VISIBLE);

                // A non-blank store id marks the share as a store post; otherwise shareType stays
                // "news".
                if (item.feed.store.stores_id != null && item.feed.store.stores_id.trim().length() > 0) {
                    shareType = "business";
                }

                // The header shows the inner feed's sender, time and subject.
                imageLoader.displayImage(item.feed.theFeed.sender_pic, holder.riv_head, optionsHead, null, null);
                try {
                    holder.tv_time.setText(AndroidMethod.getTimeStr(context, item.feed.theFeed.last_save_date));
                } catch (Exception e) {

                }

                holder.tv_title.setText(item.feed.theFeed.sender_name);

                currentText = item.feed.theFeed.msubject;
                if (currentText != null && currentText.trim().length() > 0)
                    setTextViewContent(holder.tv_content, currentText);
                else
                    holder.tv_content.setVisibility(View.GONE);


                // The address is reset to the plain "issue" text with no tag and no click, which
                // clears whatever the recycled row had. setOnClickListener below makes the view
                // clickable again.
                holder.tv_address.setText(context.getString(R.string.issue));
                holder.tv_address.setTag(null);
                holder.tv_address.setClickable(false);
                // Location rules: a place name without a shop name shows "issuey" plus the place
                // name. Both names present show "issuey" plus the shop name. A shop name alone
                // leaves the plain text. Example: place "Park" with shop "Cafe" shows the Cafe
                // text and tags the geo field with locName "Cafe" for the map click.
                if (item.feed.theFeed.loc_locname != null && item.feed.theFeed.loc_locname.trim().length() > 0 && (item.feed.theFeed.loc_shopname == null || item.feed.theFeed.loc_shopname.trim().equals(""))) {
                    String issueLocStr = context.getString(R.string.issuey) + item.feed.theFeed.loc_locname;
                    holder.tv_address.setText(issueLocStr);
                    item.feed.theFeed.userGeoField.locName = item.feed.theFeed.loc_locname;
                    holder.tv_address.setTag(item.feed.theFeed.userGeoField);
                    holder.tv_address.setOnClickListener(addressOnclickListener);
                }
                boolean haveShopName = (item.feed.theFeed.loc_shopname != null && item.feed.theFeed.loc_shopname.trim().length() > 0) ? true : false;
                boolean haveLocName = (item.feed.theFeed.loc_locname != null && item.feed.theFeed.loc_locname.trim().length() > 0) ? true : false;
                if (haveShopName && haveLocName) {
                    String issueLocStr = context.getString(R.string.issuey) + item.feed.theFeed.loc_shopname;
                    holder.tv_address.setText(issueLocStr);
                    item.feed.theFeed.userGeoField.locName = item.feed.theFeed.loc_shopname;
                    holder.tv_address.setTag(item.feed.theFeed.userGeoField);
                    holder.tv_address.setOnClickListener(addressOnclickListener);
                }
                // Store shares name the store. News shares compare the inner feed's UserIntField4
                // and UserIntField5. When they are equal, the second title names the outer sender.
                // Otherwise, the first title is reset to the inner sender and the second names
                // theRefUser.viewUserName.
                if (shareType.equals("business")) {
                    holder.tv_title2.setText(context.getString(R.string.sharel) + " " + item.feed.store.stores_name + " " + context.getString(R.string.de_merchants_news));
                } else {
                    if (item.feed.theFeed.UserIntField4.equals(item.feed.theFeed.UserIntField5)) {
                        if (item.feed.msubject != null && item.feed.msubject.trim().length() > 0)
                            msubject = item.feed.msubject;
                        else
                            msubject = context.getString(R.string.NEWS);
                        holder.tv_title2.setText(context.getString(R.string.sharel) + " " + item.feed.sender_name + " " + context.getString(R.string.de) + context.getString(R.string.NEWS));
                    } else {
                        holder.tv_title.setText(item.feed.theFeed.sender_name);
                        holder.tv_title2.setText(context.getString(R.string.sharel) + " " + item.feed.theRefUser.viewUserName + " " + context.getString(R.string.sharedenews));
                    }

                }

                // The same location rules apply to the outer feed and feed the inner card's
                // address.
                holder.tv_address_ref.setText(context.getString(R.string.issue));
                holder.tv_address_ref.setTag(null);
                holder.tv_address_ref.setClickable(false);
                if (item.feed.loc_locname != null && item.feed.loc_locname.trim().length() > 0 && (item.feed.loc_shopname == null || item.feed.loc_shopname.trim().equals(""))) {
                    String issueLocStr = context.getString(R.string.issuey) + item.feed.loc_locname;
                    holder.tv_address_ref.setText(issueLocStr);
                    item.feed.userGeoField.locName = item.feed.loc_locname;
                    holder.tv_address_ref.setTag(item.feed.userGeoField);
                    holder.tv_address_ref.setOnClickListener(addressOnclickListener);
                }
                haveShopName = (item.feed.loc_shopname != null && item.feed.loc_shopname.trim().length() > 0) ? true : false;
                haveLocName = (item.feed.loc_locname != null && item.feed.loc_locname.trim().length() > 0) ? true : false;
                if (haveShopName && haveLocName) {
                    String issueLocStr = context.getString(R.string.issuey) + item.feed.loc_shopname;
                    holder.tv_address_ref.setText(issueLocStr);
                    item.feed.userGeoField.locName = item.feed.loc_shopname;
                    holder.tv_address_ref.setTag(item.feed.userGeoField);
                    holder.tv_address_ref.setOnClickListener(addressOnclickListener);
                }

                try {
                    holder.tv_time_ref.setText(AndroidMethod.getTimeStr(context, item.feed.last_save_date));
                } catch (Exception e) {

                }

                // The inner grid appears only when the outer feed has elements. The holder's grid
                // adapter is created once and then re-initialised with this row's images and
                // sizes. The last argument is imgNum − 9, for example 3 for 12 elements or −5 for
                // 4.
                imgNum = item.elems.size();
                if (imgNum > 0) {
                    holder.gv_ref.setVisibility(View.VISIBLE);
                    if (holder.gvAdapter == null)
                        holder.gvAdapter = new NewsListAdapterGV(context);
                    holder.gvAdapter.init(holder.gv_ref, item.images, item.elems, item.ivWidth, item.ivHeight, imgNum - 9);
                    holder.gv_ref.setAdapter(holder.gvAdapter);
                } else {
                    holder.gv_ref.setVisibility(View.GONE);
                }

                // A store share shows the store logo, name and message body; a news share shows
                // the outer sender's avatar, name and subject. Blank text hides the inner content
                // view.
                if (shareType.equals("business")) {
                    imageLoader.displayImage(item.feed.store.the_stores_logo_url, holder.riv_head_ref, optionsHead, null, null);
                    holder.tv_title_ref.setText(item.feed.store.stores_name);
                    currentText = item.feed.message_body;
                    if (currentText != null && currentText.trim().length() > 0) {
                        setTextViewContent(holder.tv_content_ref, currentText);
                        holder.tv_content_ref.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_content_ref.setVisibility(View.GONE);
                    }
                } else {
                    imageLoader.displayImage(item.feed.sender_pic, holder.riv_head_ref, optionsHead, null, null);
                    holder.tv_title_ref.setText(item.feed.sender_name);
                    currentText = item.feed.msubject;
                    if (currentText != null && currentText.trim().length() > 0) {
                        setTextViewContent(holder.tv_content_ref, currentText);
                        holder.tv_content_ref.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_content_ref.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Own post: the web card, inner card, inner grid and secondary title are hidden, and
            // the header shows the feed's own sender.
            shareType = "news";
            appid = item.feed.appid;
            appid = AndroidMethod.delZeroMethod(appid);
            String _senderid = item.feed.senderid.trim();
            senderid = AndroidMethod.delZeroMethod(_senderid);

            holder.web_item.setVisibility(View.GONE);
            holder.ref_item.setVisibility(View.GONE);
            holder.gv_ref.setVisibility(View.GONE);
            holder.tv_title2.setVisibility(View.GONE);

            imageLoader.displayImage(item.feed.sender_pic, holder.riv_head, optionsHead, null, null);
            holder.tv_title.setText(item.feed.sender_name);

            // setTextViewContent hides the view when the subject is null, "0" or "0.0".
            currentText = item.feed.msubject;

            setTextViewContent(holder.tv_content, currentText);
            try {
                holder.tv_time.setText(AndroidMethod.getTimeStr(context, item.feed.last_save_date));
            } catch (Exception e) {

            }

            // The address follows the same rules as for shared entries, using the feed's own
            // location.
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(context.getString(R.string.issue));
            holder.tv_address.setTag(null);
            holder.tv_address.setClickable(false);
            if (item.feed.loc_locname != null && item.feed.loc_locname.trim().length() > 0 && (item.feed.loc_shopname == null || item.feed.loc_shopname.trim().equals(""))) {
                String issueLocStr = context.getString(R.string.issuey) + item.feed.loc_locname;
                holder.tv_address.setText(issueLocStr);
                item.feed.userGeoField.locName = item.feed.loc_locname;
                holder.tv_address.setTag(item.feed.userGeoField);
                holder.tv_address.setOnClickListener(addressOnclickListener);
            }
            boolean haveShopName = (item.feed.loc_shopname != null && item.feed.loc_shopname.trim().length() > 0) ? true : false;
            boolean haveLocName = (item.feed.loc_locname != null && item.feed.loc_locname.trim().length() > 0) ? true : false;
            if (haveShopName && haveLocName) {
                String issueLocStr = context.getString(R.string.issuey) + item.feed.loc_shopname;
                holder.tv_address.setText(issueLocStr);
                item.feed.userGeoField.locName = item.feed.loc_shopname;
                holder.tv_address.setTag(item.feed.userGeoField);
                holder.tv_address.setOnClickListener(addressOnclickListener);
            }

            // Same grid handling as the inner card, applied to the outer grid.
            imgNum = item.elems.size();
            if (imgNum > 0) {
                holder.gv.setVisibility(View.VISIBLE);
                if (holder.gvAdapter == null)
                    holder.gvAdapter = new NewsListAdapterGV(context);
                holder.gvAdapter.init(holder.gv, item.images, item.elems, item.ivWidth, item.ivHeight, imgNum - 9);
                holder.gv.setAdapter(holder.gvAdapter);
            } else {
                holder.gv.setVisibility(View.GONE);
            }
        }

        // All six views are rewired on every bind, including ones hidden for this layout, so a
        // recycled row never keeps an old position.
        holder.ll_arrow.setTag(position);
        holder.ll_arrow.setOnClickListener(newsClickListener);

        holder.riv_head.setTag(position);
        holder.riv_head.setOnClickListener(newsClickListener);

        holder.riv_head_ref.setTag(position);
        holder.riv_head_ref.setOnClickListener(newsClickListener);

        holder.ll_ref_inner.setTag(position);
        holder.ll_ref_inner.setOnClickListener(newsClickListener);

        holder.ll_titlePart.setTag(position);
        holder.ll_titlePart.setOnClickListener(newsClickListener);

        holder.ll_titlePart_ref.setTag(position);
        holder.ll_titlePart_ref.setOnClickListener(newsClickListener);
    }

    /**
     * Each case builds a new intent, and the single startActivity after the switch launches it.
     * The store-link case returns early when the link is blank, so nothing starts.
     */
    View.OnClickListener businessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            clickItem = items.get(position);
            switch (v.getId()) {
                // The title or content opens the business detail for this entry. For a shared
                // entry, isShareContent is cleared first, and the static from and curTag are set
                // before the start.
                case R.id.tv_title_business:
                case R.id.tv_content_business:
                    CommonField.thisItem = items.get(position);
                    if (items.get(position).feed.hasRef)
                        CommonField.thisItem.isShareContent = false;

                    intent = new Intent();
                    intent.setClass(context, BusinessActivity.class);
                    intent.putExtra("from", "MerchantsPush");
                    BusinessActivity.from = null;
                    BusinessActivity.PlaceholderFragment.curTag = curTag;
                    break;
                // The store link opens in WebActivity.
                case R.id.ll_toMerchants_business:
                    String stores_url = clickItem.feed.store.stores_url;
                    if (stores_url == null || stores_url.trim().length() == 0)
                        return;
                    intent = new Intent();
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("from", "MerchantsPush");
                    intent.putExtra("url", stores_url);
                    break;
                // The arrow opens the merchants menu with the document id and store id; NEW_TASK
                // lets the start work from a non-Activity context.
                case R.id.ll_arrow_business:
                    intent = new Intent();
                    intent.setClass(context, MerchantsListMenuActivity.class);
                    intent.putExtra("wfformdocid", clickItem.feed.formdocid);
                    intent.putExtra("stores_id", clickItem.feed.store.stores_id);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                // This case passes the position as an extra and sets the static from to
                // "MerchantsPush". showSoft is passed here as the string "false", not a boolean.
                case R.id.ll_num:
                    intent = new Intent();

                    BusinessActivity.from = "MerchantsPush";
                    intent.setClass(context, BusinessActivity.class);
                    intent.putExtra("from", "MerchantsPush");
                    intent.putExtra("itemPostion", position);


                    intent.putExtra("showSoft", "false");
                    intent.putExtra("isFirstIn", true);
                    BusinessActivity.PlaceholderFragment.curTag = curTag;
                    CommonField.thisItem = items.get(position);
                    break;
            }
            context.startActivity(intent);
        }
    };


    /**
     * Opens the image pager over the entry's elements at the index packed into the tag by
     * setLayerBusiness.
     */
    View.OnClickListener imageViewClickListener_merchants = new View.OnClickListener() {

        public void onClick(View v) {

            // Example: tag "u,3,2,s" selects row 3 and opens on page "2".
            String s = (String) v.getTag();
            String[] sarr = s.split(",");
            int position = Integer.parseInt(sarr[1]);
            int currentItem = Integer.parseInt(sarr[2]);

            // Elements whose url is null are left out, and the list collects the smallUrl of the
            // rest.
            ArrayList<String> alUrls = new ArrayList<String>();
            MerchantsPushItem item = items.get(position);
            for (GetNewsFeedListResult.Elem elem : item.elems) {
                if (elem.url != null) {
                    alUrls.add(elem.smallUrl);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("activityName", "news");
            intent.putExtra("pagePosition", String.valueOf(currentItem));
            intent.putStringArrayListExtra("urls", alUrls);
            intent.setClass(context, ImagePagerActivity.class);
            context.startActivity(intent);
        }
    };

    /**
     * Chooses the share values from the entry. Web shares use the outer feed's url, img, title and
     * desc. Other shared entries get their URL from makeShareHtmlUrl. Own posts use
     * makeShareHtmlUrl with firstImageSrc, falling back to firstImage. The entry is then left in
     * CommonField.thisItem.
     */
    private void gotoShareActivity(final MerchantsPushItem thisItem) {
        String detailUrl;
        Intent intent = new Intent();

        if (thisItem.feed.hasRef) {
            appid = thisItem.feed.appid;
            if (appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
                detailUrl = thisItem.feed.url;
                String thumbImageUrl = thisItem.feed.img;
                String title = thisItem.feed.title;

                String content = thisItem.feed.desc;

            } else {
                detailUrl = makeShareHtmlUrl(thisItem);
                String thumbImageUrl = thisItem.firstImage;
                String title = "";

                String content = "";
                if (thisItem.feed.theFeed.msubject != null && thisItem.feed.theFeed.msubject.trim().length() != 0)
                    content = thisItem.feed.theFeed.msubject;
                else
                    content = thisItem.feed.msubject;

                content = thisItem.feed.message_body;

            }

        } else {
            appid = thisItem.feed.appid;
            detailUrl = makeShareHtmlUrl(thisItem);

            String thumbImageUrl;

            if (thisItem.firstImageSrc == null)
                thumbImageUrl = thisItem.firstImage;
            else
                thumbImageUrl = thisItem.firstImageSrc;

            String title = thisItem.feed.msubject;

            String content = thisItem.feed.message_body;

        }

        // The visibility sequence comes from the inner feed for shared entries.
        String wfstateseq = "";
        if (thisItem.feed.hasRef)
            wfstateseq = thisItem.feed.theFeed.wfstateseq;
        else
            wfstateseq = thisItem.feed.wfstateseq;

        CommonField.thisItem = thisItem;
    }

    /**
     * Shows a QR dialog for the entry in CommonField.thisItem, with url as the QR content, and
     * does nothing when no entry is stored.
     */
    public void showQrDialog(String url) {

        if (CommonField.thisItem != null) {
            MerchantsPushItem thisItem = CommonField.thisItem;
            appid = thisItem.feed.appid;
            String detailUrl;
            String content = "";
            String head1 = "";
            String head2 = "";
            String title = "";
            String sendUserName = "";
            // Shared web link: the image comes from UserVarcharField4, falling back to img, and
            // the title from UserVarcharField2, falling back to the inner message body. The second
            // avatar and the name come from the inner sender.
            if (thisItem.feed.hasRef) {
                if (appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
                    head1 = thisItem.feed.UserVarcharField4;
                    if (head1 == null) head1 = thisItem.feed.img;

                    title = thisItem.feed.UserVarcharField2;
                    if (title == null) title = thisItem.feed.theFeed.message_body;

                    content = thisItem.feed.message_body;

                    head2 = thisItem.feed.theFeed.sender_pic;
                    sendUserName = thisItem.feed.theFeed.sender_name;
                } else {
                    // Other shared entries use the first image, the inner subject (or the outer
                    // subject when blank), and the outer sender's avatar and name.
                    detailUrl = makeShareHtmlUrl(thisItem);
                    head1 = thisItem.firstImage;

                    title = thisItem.feed.theFeed.msubject;
                    if (title == null || title.trim().length() == 0)
                        title = thisItem.feed.msubject;

                    content = thisItem.feed.message_body;

                    head2 = thisItem.feed.sender_pic;
                    sendUserName = thisItem.feed.sender_name;
                    content = thisItem.feed.message_body;

                }
            } else {
                // Own posts prefer firstImageSrc over firstImage for the picture.
                detailUrl = makeShareHtmlUrl(thisItem);
                if (thisItem.firstImageSrc == null)
                    head1 = thisItem.firstImage;
                else
                    head1 = thisItem.firstImageSrc;
                title = thisItem.feed.msubject;
                content = thisItem.feed.message_body;

                head2 = thisItem.feed.sender_pic;
                sendUserName = thisItem.feed.sender_name;
            }

            DialogQrInfo dialogQrInfo = new DialogQrInfo();
            dialogQrInfo.qr = url;
            dialogQrInfo.head1 = head1;
            dialogQrInfo.title = title;
            dialogQrInfo.head2 = head2;
            dialogQrInfo.sendUserName = sendUserName;
            // The dialog receives image, title, second avatar and sender name; the other computed
            // values are not passed to it.
            DialogQr dialogQr = new DialogQr(context, dialogQrInfo, 4);
            dialogQr.show();
        }
    }

    /**
     * Builds a share page URL for news and merchants-push entries. The inner feed is used only for
     * a shared entry whose isShareContent is true.
     */
    private String makeShareHtmlUrl(final MerchantsPushItem thisItem) {
        String detailUrl;
        String appid;
        String formdocid;

        String endpoint = CommonField.endpoint;
        if (thisItem.feed.hasRef && (thisItem.isShareContent == true)) {
            appid = thisItem.feed.theFeed.appid;
            formdocid = thisItem.feed.theFeed.formdocid;
            // The base is everything before "site/public". For example, an endpoint ending in
            // ".../app/site/public/api" gives ".../app/". An endpoint without "site/public" makes
            // indexOf return −1, and substring then throws.
            detailUrl = endpoint.substring(0, endpoint.indexOf("site/public"));
        } else {
            appid = thisItem.feed.appid;
            formdocid = thisItem.feed.formdocid;
            detailUrl = endpoint.substring(0, endpoint.indexOf("site/public"));
        }

        // Merchants-push entries use the "store_news" action and news entries use "newsdetail",
        // both with formdocId and scopeid between beginappi and endappi, the same markers
        // handleOpenUrlNew parses. Other appids leave just the base.
        if (appid.equals(NEWS_MERCHANTSPUSH) || appid.equals(NEWS_MERCHANTSPUSH_4)) {
            detailUrl += "estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId=" + formdocid + "&scopeid=" + CommonField.scopeid + "&endappi";
        } else if (appid.equals(NEWS) || appid.equals(NEWS_5)) {
            detailUrl += "estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId=" + formdocid + "&scopeid=" + CommonField.scopeid + "&endappi";
        }

        return AndroidMethod.makeSharefcodeUrl(detailUrl);
    }

    /**
     * Joins the non-blank captions with "&!" and removes the trailing separator: ["a", " ", "b"]
     * gives "a&!b", and a list with no usable caption gives "".
     */
    private String getStrTags(ArrayList<GetNewsFeedListResult.Tag> _list) {
        String deleteSpace = "";

        for (GetNewsFeedListResult.Tag tag : _list) {
            if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0)
                deleteSpace += tag.keywordcaption + "&!";
        }

        if (deleteSpace.contains("&!"))
            deleteSpace = deleteSpace.substring(0, deleteSpace.lastIndexOf("&!"));

        return deleteSpace;
    }

    /**
     * Reads CommonField.thisItem, which commonClickListener sets just before calling this, and
     * sets its isShareContent from the clicked entry's hasRef.
     */
    private void gotoLikeActivity(MerchantsPushItem thisItem) {
        intent = new Intent(context, NewsLikeListActivity.class);
        intent.putExtra("isFirstIn", true);
        if (thisItem.feed.hasRef) {
            CommonField.thisItem.isShareContent = true;
        } else {
            CommonField.thisItem.isShareContent = false;
        }
        context.startActivity(intent);
    }

    /**
     * The tag is the DownloadFile set in setLayerBusiness for mp4 entries.
     */
    View.OnClickListener videoViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DownloadFile df = (DownloadFile) v.getTag();
            AndroidMethod.openVideoViewActivity(context, df);
        }
    };

    /**
     * The tag is the feed's geo field, whose locName setLayerNews set to the place or shop name
     * shown.
     */
    View.OnClickListener addressOnclickListener = new View.OnClickListener() {
        GetNewsFeedListResult.UserGeoField1 aInfo;

        @Override
        public void onClick(View v) {
            try {
                aInfo = (GetNewsFeedListResult.UserGeoField1) v.getTag();
                // Latitude and longitude are joined by one space, for example "31.2 121.4". Any
                // failure, such as a missing tag, is printed and no map opens.
                String x_y = aInfo.latitude + " " + aInfo.longitude;

                Intent intent = AndroidMethod.getMapIntent(context);
                intent.putExtra("xy", x_y);
                intent.putExtra("address", aInfo.locName);
                intent.putExtra("chatmap", "WeiYingGouFragment");
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a link in the app or a web view. Blank links are ignored. Links that ParseUrl does not
     * rate as 1 open in a web view. In-app links carry key=value pairs between "beginappi&" and
     * "&endappi".
     */
    private void handleOpenUrlNew(String url) {
        if (url == null || url.trim().length() <= 0)
            return;

        if (AndroidMethod.ParseUrl(context, url) != 1) {
            AndroidMethod.openWebView(context, url);
            return;
        }

        if (url.contains("beginappi&")) {
            // The 10 skipped characters are the length of "beginappi&". "&endappi" must follow, or
            // substring throws.
            String s1 = url.substring(url.indexOf("beginappi&") + 10, url.indexOf("&endappi"));
            String action = "", userid = "", docId = "", group_name = "";
            // Example: "beginappi&action=newsdetail&formdocId=88&endappi" gives action
            // "newsdetail" and docId "88". Each pair must contain "=", or substring throws. Both
            // "formdocId" and "docid" fill docId.
            String[] sarr2 = s1.split("&");
            for (String s2 : sarr2) {
                String key = s2.substring(0, s2.indexOf("="));
                String value = s2.substring(s2.indexOf("=") + 1);
                if (key.equals("action"))
                    action = value;
                else if (key.equals("userid"))
                    userid = value;
                else if (key.equals("formdocId") || key.equals("docid"))
                    docId = value;
                else if (key.equals("group_name"))
                    group_name = value;
            }

            // newsdetail opens NewsActivity and store_news opens BusinessActivity, each with the
            // document id. An unknown action falls back to the web view.
            if (action.equals("newsdetail")) {
                intent = new Intent();
                intent.setClass(context, NewsActivity.class);
                intent.putExtra("docId", docId);
                intent.putExtra("flag", "SystemNewsActivity");
                context.startActivity(intent);
            } else if (action.equals("store_news")) {
                intent = new Intent();
                intent.setClass(context, BusinessActivity.class);
                intent.putExtra("docId", docId);
                intent.putExtra("flag", "SystemNewsActivity");
                context.startActivity(intent);
            } else if (action.equals("chat_group")) {
                // For chat_group, the document id becomes the chat target and group_name becomes
                // the bar title.
                intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                intent.putExtra("to", docId);
                intent.putExtra("actionbar_name", group_name);
                intent.putExtra("appid", "1");
                intent.putExtra("flag", "1");
                context.startActivity(intent);
            } else if (action.equals("userhome")) {
                // userhome opens that user's news list with an empty name.
                intent = new Intent();
                intent.putExtra("from", "Chat");
                intent.putExtra("openNew", true);
                intent.putExtra("name", "");
                intent.putExtra("user_id", userid);
                intent.setClass(context, NewsListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                AndroidMethod.openWebView(context, url);
            }
        } else {
            AndroidMethod.openWebView(context, url);
        }
    }

    /**
     * Opens a user's news list; NEW_TASK lets the start work from a non-Activity context.
     */
    private void goBodyInfoNewsList(String userId, String name) {
        Intent intent = new Intent();
        intent.putExtra("from", "Chat");
        intent.putExtra("openNew", true);
        intent.putExtra("name", name);
        intent.putExtra("user_id", userId);
        intent.setClass(context, NewsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows message text with expression and face images.
     */
    private void setTextViewContent(TextView msgView, String msg) {
        String text = "";
        // null, "0" and "0.0" count as no content: the view is emptied and hidden.
        if (msg == null || msg.equals("0.0") || msg.equals("0")) {
            msgView.setText(text);
            msgView.setVisibility(View.GONE);
        } else {
            text = AndroidMethod.delZeroMethod(msg);

            // Bracketed expression names are converted first, so the face-code scan in handler
            // sees the converted text.
            msg_change = changeMsg(text);

            // The converted text is also the key into CommonField.HashMap_font_animate. A cached
            // builder skips rebuilding the spans.
            spannableString = CommonField.HashMap_font_animate.get(msg_change);
            if (spannableString == null) {
                try {
                    // A failure while building spans is printed and leaves the view with its
                    // previous text and visibility.
                    spannableString = handler(msgView, msg_change);

                    if (text.contains("]"))
                        text = changeStr(text);

                    msgView.setText(spannableString);

                    // A result that is blank after trimming hides the view.
                    if (spannableString.toString().trim().length() > 0)
                        msgView.setVisibility(View.VISIBLE);
                    else
                        msgView.setVisibility(View.GONE);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                msgView.setVisibility(View.VISIBLE);
                msgView.setText(spannableString);
            }
        }
    }

    /**
     * Only text containing "]" is passed to changeStr; other text is returned unchanged.
     */
    private String changeMsg(String _msg) {
        String s = _msg;
        if (s.contains("]")) {
            s = changeStr(s);
        }

        return s;
    }

    // Replaces bracketed expression names with their counterparts in expressionImgNames_fChinese.
    private String changeStr(String msg) {

        // part1 means a '[' opened a candidate name, and part2 means a ']' closed it. s collects
        // the candidate, brackets included. When s, for example "[abc]", is in
        // expressionImgNames_chinese, every "[abc]" already copied to converted is replaced and both
        // flags reset. When it is not found, both flags stay set. The next '[' then clears part1
        // instead of starting a capture, so the bracketed group after an unknown name is copied
        // unchanged.
        int part1 = 0;
        int part2 = 0;

        // The output is built one character at a time, so each replacement below affects only the
        // text copied so far.
        char[] ca = msg.toCharArray();
        String converted = "";

        String s = "";

        for (char c : ca) {
            if (c == '[') {
                if (part1 == 1)
                    s = "";
                if (part2 == 0) {
                    part1 = 1;
                    s = "";
                } else {
                    part1 = 0;
                }
            }
            if (c == ']') {
                if (part1 == 1) {
                    part2 = 1;
                } else {
                    part2 = 0;
                }
            }
            s += c;
            converted += c;

            if (part1 == 1 && part2 == 1) {
                if (arryContains(Expressions.expressionImgNames_chinese, s)) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, s);
                    String target = s.replace("[", "").replace("]", "");
                    // replaceAll replaces every copy of "[abc]" already in converted, not just the
                    // last one, with the entry at the same index in expressionImgNames_fChinese.
                    // Example: "hi [abc]" becomes "hi " followed by that entry.
                    converted = converted.replaceAll("\\[" + target + "\\]", Expressions.expressionImgNames_fChinese[index]);

                }
                part1 = 0;
                part2 = 0;
                s = "";
            }
        }

        return converted;
    }

    /**
     * Linear search via Arrays.asList, comparing with equals.
     */
    public static boolean arryContains(String[] a, String str) {
        return Arrays.asList(a).contains(str);
    }

    // Replaces face codes with animated GIF spans, falling back to scaled PNG images.
    private SpannableStringBuilder handler(final TextView gifTextView, String msg) {

        // The span builder starts from the converted text, and spans are laid over the matched
        // face codes without changing the characters.
        final SpannableStringBuilder sb = new SpannableStringBuilder(msg);
        // Matches "f0" followed by two digits or "f100" to "f107". Example: in "hi f012 ok" the
        // span covers "f012", and "f0123" matches only "f012".
        String regex = "f0[0-9]{2}|f10[0-7]";
        Pattern patten = Pattern.compile(regex);
        Matcher matcher = patten.matcher(msg);

        while (matcher.find()) {
            String name = matcher.group();
            try {
                // The animated version is loaded from the assets. Its update callback invalidates
                // the text view so the span is redrawn.
                String gif = "face/gif/" + name + ".gif";
                InputStream is = context.getAssets().open(gif);
                AnimatedGifDrawable drawable = new AnimatedGifDrawable(context, is,
                        new AnimatedGifDrawable.UpdateListener() {
                            @Override
                            public void update() {
                                gifTextView.postInvalidate();
                            }
                        }, name
                );
                AnimatedImageSpan span = new AnimatedImageSpan(drawable);
                sb.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {

                // If the GIF cannot be loaded, the PNG from the assets is used instead. The scaled
                // bitmap is cached in CommonField.hashMap_bitmap by code, so each face is decoded
                // once.
                String png = "face/png/" + name + ".png";

                try {
                    Bitmap bitmap = CommonField.hashMap_bitmap.get(name);

                    if (bitmap == null) {
                        // The face is scaled to a square of dip2px(faceSize) on both sides.
                        int faceSize = AndroidMethod.dip2px(context, CommonField.faceSize);

                        InputStream pngStream = context.getAssets().open(png);
                        bitmap = BitmapFactory.decodeStream(pngStream);
                        pngStream.close();
                        bitmap = Bitmap.createScaledBitmap(bitmap, faceSize, faceSize, true);

                        CommonField.hashMap_bitmap.put(name, bitmap);
                    }

                    ImageSpan span1 = new ImageSpan(context, bitmap);
                    sb.setSpan(span1, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                // If the PNG also fails, its IOException is printed and the face code stays as
                // plain text. The original exception is printed in both cases.
                e.printStackTrace();
            }
        }
        return sb;
    }
}
