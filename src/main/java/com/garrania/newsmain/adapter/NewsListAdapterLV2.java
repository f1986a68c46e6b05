/*
 * Binds a RecyclerView list of feed items, each shown either as a news post (plain, reshared, or a
 * reshared web link) or as a merchant push post, and routes taps on their parts to other screens.
 * onBindViewHolder reads the item's app id, picks the news or business section and fills it
 * through setLayerNews or setLayerBusiness, then builds the tag row, the like/comment bar and URL
 * links. Click listeners find their item through a position stored in the tapped view's tag, and
 * mostly hand the item on through the static CommonField.thisItem before starting an activity.
 * Working values such as appid, str, intent and clickItem are instance fields overwritten by every
 * bind and click, while the tag DAOs and lists are static and shared by all adapters. setActivity
 * must be called before taps that need an Activity.
 */
package com.garrania.newsmain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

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
import com.garrania.newsmain.fragment.NewsListFragment2;
import com.garrania.ormlite.news.IssueInfo;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsListAdapterLV2 extends RecyclerView.Adapter<NewsListAdapterLV2.ViewHolder> {

	/**
	 * Each app type is matched in both its decimal and integer string form ("4.0"/"4", "5.0"/"5",
	 * "6.0"/"6"), so either spelling selects the same layout: 4 selects the business section, 5
	 * and 6 the news section, and 6 also the web-share card.
	 */
	public static final String NEWS_MERCHANTSPUSH_4 = "4.0";
	public static final String NEWS_WEBSHARE_6 = "6.0";
	public static final String NEWS_5 = "5.0";
	public static final String NEWS = "5";
	public static final String NEWS_MERCHANTSPUSH = "4";
	public static final String NEWS_WEBSHARE = "6";
	/**
	 * Scratch app id overwritten by onBindViewHolder, setLayerNews and several click handlers;
	 * read it only right after the code that sets it, since any later bind or tap changes it.
	 */
	private String appid;
	private String appid_ref;
	private Intent intent;
	private String whoLookValue;
	private ImageLoaderConfiguration configuration;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsImage;
	private DisplayImageOptions optionsHead;
	/**
	 * Item of the last news or business tap, resolved from the tapped view's position tag and
	 * overwritten on each tap.
	 */
	private MerchantsPushItem clickItem;
	private String openUrl;
	private String wfformdocid;
	private String senderid;
	private String ref_senderid;
	public boolean fromBody;
	private boolean pass1,pass2;
	private String str;
	private SpannableStringBuilder spannableString;
	private Context context;
	private ArrayList<MerchantsPushItem> al;
	public NewsListFragment2 fragment;
	private String shareType,msg_change,msubject;
	/**
	 * Element count of the item being bound, reassigned in setLayerNews just before it is passed
	 * to the grid adapter.
	 */
	private int imgNum=0;
	public RecyclerView listView;
	/**
	 * Public; copied into BusinessActivity.PlaceholderFragment.curTag when a business title, body
	 * or count row is tapped.
	 */
	public String curTag;
	/**
	 * Static, so every adapter instance shares these; each constructor run replaces them for all
	 * instances, and pushToTagList reloads labelInfoList on every call.
	 */
	private static List<LabelInfo> labelInfoList;
	private static List<LabelInfoSys> labelInfoSysList;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	private static Dao<LabelInfo, Integer> labelInfoDao;
	/**
	 * Set through setActivity; the ll_arrow tap calls getString on it and the tag label tap passes
	 * it to setClass, so it must be set before those views can be tapped.
	 */
	private Activity activity;

	/**
	 * Loads both tag tables before the first bind so pushToTagList can query them; a SQLException
	 * is only printed, leaving the static DAOs as they were (null if no adapter ever set them),
	 * and the image loader is set up last.
	 */
	public NewsListAdapterLV2(Context context, ArrayList<MerchantsPushItem> al, NewsListFragment2 fragment) {
		this.context=context;
		this.al=al;
		this.fragment=fragment;
		try {
			labelInfoDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao13();
			labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();
			labelInfoList = labelInfoDao.queryForAll();
			labelInfoSysList = labelInfoSysDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		initImageLoader(context);
	}

	/**
	 * Builds two display option sets: optionsImage for post pictures (grey while loading) and
	 * optionsHead for avatars and logos, which also shows the placeholder on failure or an empty
	 * URI. Both cache in memory and on disk and decode as RGB_565 at a reduced sample size.
	 */
	private void initImageLoader(Context c) {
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

		// Memory cache of 20*1024*1024 = 20,971,520 bytes. ImageLoader is a process-wide
		// singleton, so this configuration is given to the shared instance each time an adapter is
		// built.
		configuration=new ImageLoaderConfiguration.Builder(c).memoryCacheSize(20*1024*1024).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
	}



	@Override
	public NewsListAdapterLV2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row inflates the same layout holding the news, reshare, web-share and business
		// sections; binding decides which of them are visible.
		View view = LayoutInflater.from(context).inflate(R.layout.newslist_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(NewsListAdapterLV2.ViewHolder holder, final int position) {
		// The app id that chooses the section comes from the inner theFeed for a reshared item and
		// from the item itself otherwise.
		final MerchantsPushItem item = al.get(position);
		if (item.feed.hasRef) {
			appid = item.feed.theFeed.appid;
		} else {
			appid = item.feed.appid;
		}

		// News and web-share items use the news section; their tags go into that section's own
		// flow layout, ll_tags.
		if (appid.equals(NEWS) || appid.equals(NEWS_5) || appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
			holder.news_item.setVisibility(View.VISIBLE);
			holder.business_item.setVisibility(View.GONE);
			setLayerNews(position,holder,item);
			pushToTagList(holder.ll_tags, item.feed.tags);
		} else if (appid.equals(NEWS_MERCHANTSPUSH) || appid.equals(NEWS_MERCHANTSPUSH_4)) {
			holder.business_item.setVisibility(View.VISIBLE);
			holder.news_item.setVisibility(View.GONE);
			setLayerBusiness(position,holder,item);
			pushToTagList(holder.ll_tags_business, item.feed.tags);
		}

		// The like/comment bar and linking run for every item; setLinkify comes after the layer
		// methods because Linkify works on the text they have just set.
		setOperBar(position,holder,item);
		setLinkify(holder);

		// The whole row's tap goes to the fragment with this holder and the position captured at
		// bind time.
		final ViewHolder finalHolder = holder;
		holder.convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.onItemClick(finalHolder,position);
			}
		});

	}

	@Override
	public int getItemCount() {
		return al.size();
	}

	/**
	 * Changes the list shared with the caller in place and does not notify the RecyclerView, so
	 * the caller must call a notify method afterwards.
	 */
	public void clear() {
		al.clear();
	}

	/**
	 * Appends in place; as with clear, no notify call is made here.
	 */
	public void addAll(ArrayList<MerchantsPushItem> items_tmp) {
		al.addAll(items_tmp);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Handles taps in the news section. Every view it serves carries its item position as an
	 * Integer tag, set at the end of setLayerNews, which is resolved against al at tap time and
	 * kept in clickItem.
	 */
	View.OnClickListener newsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			clickItem = al.get(position);
			switch (v.getId()) {
				// Opens the post's menu screen after staging a draft copy of the post in
				// IssueNewsActivity.draftIssueInfo; for a reshared item the doc id, sender,
				// visibility and text come from the inner feed.
				case R.id.ll_arrow:
					String tmp_msubject="";
					if (clickItem.feed.hasRef) {
						wfformdocid=clickItem.feed.theFeed.formdocid;
						senderid=clickItem.feed.theFeed.senderid;
						whoLookValue=clickItem.feed.theFeed.wfstateseq;
						tmp_msubject=clickItem.feed.theFeed.msubject;
					} else {
						wfformdocid=clickItem.feed.formdocid;
						senderid=clickItem.feed.senderid;
						whoLookValue=clickItem.feed.wfstateseq;
						tmp_msubject=clickItem.feed.msubject;
					}
					String videourl="";
					String thumbnails="";
					// Null or blank video and thumbnail values leave the empty strings in place
					// rather than being copied.
					if(clickItem.feed.videourl!=null&&clickItem.feed.videourl.trim().length()>0)
						videourl = clickItem.feed.videourl;
					if(clickItem.feed.thumbnails!=null&&clickItem.feed.thumbnails.trim().length()>0)
						thumbnails = clickItem.feed.thumbnails;

					// Maps the visibility code to a label: "6", "5", "4" and "2" pick string
					// resources, and any other code passes the literal "6" as the label.
					String whoLookValueString="6";
					if(whoLookValue.equals("6"))
						whoLookValueString=activity.getString(R.string.Public);
					else if(whoLookValue.equals("5"))
						whoLookValueString=activity.getString(R.string.focusMe);
					else if(whoLookValue.equals("4"))
						whoLookValueString=activity.getString(R.string.Circle_of_friends);
					else if(whoLookValue.equals("2"))
						whoLookValueString=activity.getString(R.string.Private);

					IssueInfo draftIssueInfo=new IssueInfo();

					draftIssueInfo.setWhoLookValue(whoLookValue);

					draftIssueInfo.videoUrl=videourl;
					draftIssueInfo.thumbnails=thumbnails;
					draftIssueInfo.setEnterText(tmp_msubject);
					draftIssueInfo.loc_locname=clickItem.feed.loc_locname;
					draftIssueInfo.setLongitude(clickItem.feed.userGeoField.longitude);
					draftIssueInfo.setLatitude(clickItem.feed.userGeoField.latitude);
					draftIssueInfo.setPostionText(clickItem.feed.loc_locname);
					// Only the first image collection is used, since the loop breaks after one
					// pass. Its id is cut at the first dot, e.g. "1024.0" becomes "1024", and
					// picNum is its element count; with no collections, collect_id, hasRef and
					// picNum are not set here.
					for (GetNewsFeedListResult.Collection1 imageItem : clickItem.feed.feed_collections) {
						draftIssueInfo.collect_id=imageItem.collect_id;
						draftIssueInfo.hasRef=clickItem.feed.hasRef;
						int indexOf = -1;
						indexOf = draftIssueInfo.collect_id.indexOf(".");
						if (indexOf != -1)
							draftIssueInfo.collect_id = draftIssueInfo.collect_id.substring(0, indexOf);
						draftIssueInfo.picNum=imageItem.elems.size();
						break;
					}
					// A web-share post, judged by the outer feed's app id, is marked hasRef in the
					// draft, overriding the value copied in the collection loop.
					appid = clickItem.feed.appid;
					if (appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
						draftIssueInfo.hasRef=true;
					}
					// Tags travel as one string joined with "&!" by getStrTags.
					draftIssueInfo.setTags(getStrTags(clickItem.feed.tags));

					// The draft and the item are handed over through static fields; only the doc
					// id, sender and visibility label travel as intent extras.
					IssueNewsActivity.draftIssueInfo=draftIssueInfo;
					CommonField.thisItem=clickItem;
					clickItem.isShareContent=true;
					IssueNewsActivity.PlaceholderFragment.merchantsPushItem=clickItem;
					intent = new Intent();
					intent.setClass(context,NewListMenuActivity.class);
					intent.putExtra("wfformdocid", wfformdocid);
					intent.putExtra("senderid", senderid);
					intent.putExtra("whocansee", whoLookValueString);
					// FLAG_ACTIVITY_NEW_TASK lets the screen start from context even when it is
					// not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					break;
				// Both reshare areas open the inner content: a non-null store id, even a blank
				// one, goes to the business screen, otherwise the news screen. isShareContent is
				// cleared here, while the title tap below sets it.
				case R.id.ll_ref_inner:
				case R.id.ll_titlePart_ref:
					clickItem.isShareContent = false;
					CommonField.thisPosition = position;
					CommonField.thisItem = clickItem;
					intent = new Intent();
					if (clickItem.feed.store.stores_id != null) {
						intent.setClass(context, BusinessActivity.class);
						intent.putExtra("from", "MerchantsPush");
						BusinessActivity.from = null;
						CommonField.thisItem = clickItem;
					} else {
						CommonField.thisItem = clickItem;
						intent.setClass(context, NewsActivity.class);
						intent.putExtra("isFirstIn",true);
						intent.putExtra("showSoft", "false");
					}
					context.startActivity(intent);
					break;

				// The title area opens the news screen only for news and web-share app ids, judged
				// from the inner feed for a reshare; other ids do nothing.
				case R.id.ll_titlePart:
					if (clickItem.feed.hasRef) {
						appid = clickItem.feed.theFeed.appid;
					} else {
						appid = clickItem.feed.appid;
					}
					if (appid.equals(NEWS) || appid.equals(NEWS_5) 
							|| appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
						CommonField.thisItem = clickItem;
						CommonField.thisPosition = position;
						clickItem.isShareContent = true;
						intent = new Intent();
						intent.setClass(context, NewsActivity.class);
						intent.putExtra("isFirstIn",true);
						context.startActivity(intent);
					}
					break;
				// The head picture opens the profile post list of the inner feed's sender for a
				// reshare, else of the item's own sender.
				case R.id.riv_head:
					if (clickItem.feed.hasRef) {
						goBodyInfoNewsList(clickItem.feed.theFeed.senderid, clickItem.feed.theFeed.sender_name);
					} else {
						goBodyInfoNewsList(clickItem.feed.senderid, clickItem.feed.sender_name);
					}
					break;
				// For a reshare carrying a non-blank store id the inner head opens the store's web
				// page, and does nothing if that URL is blank; otherwise it opens the outer
				// sender's profile.
				case R.id.riv_head_ref:
					if (clickItem.feed.store.stores_id != null && clickItem.feed.store.stores_id.trim().length() > 0) {

							String stores_url = clickItem.feed.store.stores_url;
							if (stores_url != null && stores_url.trim().length() != 0) {
								intent = new Intent();
								intent.setClass(context, WebActivity.class);
								intent.putExtra("from", "MerchantsPush");
								intent.putExtra("url", stores_url);
								context.startActivity(intent);
							}

					} else {
						goBodyInfoNewsList(clickItem.feed.senderid,clickItem.feed.sender_name);
					}
					break;
			}
		}
	};

	/**
	 * Serves the business section. Each case only builds intent and the single startActivity at
	 * the end launches it; the blank-URL case of ll_toMerchants_business is the one path that
	 * returns without starting anything.
	 */
	View.OnClickListener businessClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			clickItem = al.get(tag);
			switch (v.getId()) {
			// Title and body open the business screen with the tapped item in
			// CommonField.thisItem, and a reshared item is marked as not share content.
			// BusinessActivity.from is reset to null here, whereas the count row below sets it.
			case R.id.tv_title_business:
			case R.id.tv_content_business:
				CommonField.thisItem=al.get(tag);
				if (al.get(tag).feed.hasRef) {
					CommonField.thisItem.isShareContent = false;
				}
				intent=new Intent();
				intent.setClass(context,BusinessActivity.class);
				intent.putExtra("from", "MerchantsPush");
				BusinessActivity.from=null;
				BusinessActivity.PlaceholderFragment.curTag=curTag;
				break;

			case R.id.ll_toMerchants_business:
				String stores_url = clickItem.feed.store.stores_url;
				if (stores_url != null && stores_url.trim().length() != 0) {
					intent = new Intent();
					intent.setClass(context, WebActivity.class);
					intent.putExtra("from", "MerchantsPush");
					intent.putExtra("url", stores_url);
				} else
					return;
				break;

			// The count row passes the position as the itemPostion extra and sets
			// BusinessActivity.from before the start.
			case R.id.ll_num:
				intent=new Intent();
				BusinessActivity.from= "MerchantsPush";
				intent.setClass(context, BusinessActivity.class);
				intent.putExtra("from", "MerchantsPush");
				intent.putExtra("itemPostion", tag);
				intent.putExtra("showSoft", "false");
				intent.putExtra("isFirstIn", true);
				BusinessActivity.PlaceholderFragment.curTag=curTag;
				CommonField.thisItem=al.get(tag);
				break;

			// The arrow opens the merchant menu with the outer doc id and the store id.
			case R.id.ll_arrow_business:
				intent = new Intent();
				intent.setClass(context,MerchantsListMenuActivity.class);
				intent.putExtra("wfformdocid", clickItem.feed.formdocid);
				intent.putExtra("stores_id", clickItem.feed.store.stores_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			}
			context.startActivity(intent);
		}
	};

	/**
	 * Serves the like/comment/share bar. CommonField.thisItem is set before the switch, and
	 * gotoLikeActivity relies on that when it marks the item.
	 */
	View.OnClickListener commonClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int position=(Integer)v.getTag();
			MerchantsPushItem thisItem = al.get(position);
			CommonField.thisItem=thisItem;

			switch (v.getId())
			{
					// Liking is delegated to the fragment by position.
					case R.id.ll_like:
						fragment.getNewsFeedSetLike(position);
					break;

					// The comment button opens details with the keyboard shown (showSoft true);
					// the comment count and footer open it with the keyboard hidden. Both ask to
					// jump to the reviews.
					case R.id.ll_comments:
						gotoDetailsActivity(position, thisItem,true, true, false);

					break;

					case R.id.tv_numComment:
					case R.id.ll_top_footerItem:
						gotoDetailsActivity(position, thisItem,false, true, false);

					break;

					case R.id.ll_share:
						gotoShareActivity(thisItem);

					break;

				case R.id.ll_numLike:
						gotoLikeActivity(thisItem);
					break;
			}
		}
	};

	/**
	 * Expects a DownloadFile tag, which setLayerBusiness puts on the first image of a video post
	 * in place of the comma-joined image tag.
	 */
	View.OnClickListener videoViewClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DownloadFile downloadFile=(DownloadFile)v.getTag();
			AndroidMethod.openVideoViewActivity(context,downloadFile);
		}
	};

	/**
	 * Reads the comma-joined tag built in setLayerBusiness,
	 * "firstImage,position,firstIndex,firstImageSrc". For a tag "a,3,1,b" the item is al.get(3)
	 * and the pager opens at page "1".
	 */
	View.OnClickListener imageViewClickListener_merchants=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] attached = ((String) v.getTag()).split(",");
			int index_pos = Integer.parseInt(attached[1]);
			int index_in = Integer.parseInt(attached[2]);
			String posInList =String.valueOf(index_in);

			ArrayList<String> imgUrls = new ArrayList<>();
			MerchantsPushItem thisItem = al.get(index_pos);

			// The pager gets the smallUrl of every element whose url is non-null; elements without
			// a url are left out.
			for(GetNewsFeedListResult.Elem elem:thisItem.elems) {
				if(elem.url!=null) {
					String image_path = elem.smallUrl;
					imgUrls.add(image_path);
				}
			}

			Intent i = new Intent();
			i.putExtra("activityName", "news");
			i.putExtra("pagePosition", posInList);
			i.putStringArrayListExtra("urls", imgUrls);
			i.setClass(context, ImagePagerActivity.class);
			context.startActivity(i);
		}
	};

	/**
	 * Opens the map screen for the UserGeoField1 stored as the address view's tag. The "xy" extra
	 * is latitude, a space, then longitude, e.g. 31.2 and 121.5 give "31.2 121.5". Any exception,
	 * such as a tag of another type, is printed and the tap is ignored.
	 */
	View.OnClickListener addressOnclickListener = new View.OnClickListener() {

		// Kept as a field of the listener but reassigned from the tag on every tap.
		GetNewsFeedListResult.UserGeoField1 addressBean ;

		@Override
		public void onClick(View v) {

			try {
				addressBean = (GetNewsFeedListResult.UserGeoField1) v.getTag();

				String geopTag = addressBean.latitude + " " + addressBean.longitude;

				Intent mapIntent = AndroidMethod.getMapIntent(context);
				mapIntent.putExtra("xy", geopTag);
				mapIntent.putExtra("address",addressBean.locName);
				mapIntent.putExtra("chatmap", "WeiYingGouFragment");

				context.startActivity(mapIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Opens a user's profile post list; NEW_TASK lets this start from a non-Activity context.
	 */
	private void goBodyInfoNewsList(String userid,String user_name) {
		Intent intent = new Intent();
		intent.putExtra("from", "Chat");
		intent.putExtra("openNew", true);
		intent.putExtra("name", user_name);
		intent.putExtra("user_id", userid);
		intent.setClass(context, NewsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Fills the news section in one of three ways: a reshared web link, a reshared news or store
	 * post (sharer on top, shared post in the ref block), or a plain post. Each branch sets the
	 * visibility of the blocks it uses, since holders are reused. It ends by tagging the clickable
	 * views with the position and attaching newsClickListener.
	 */
	private void setLayerNews(int position,ViewHolder holder,MerchantsPushItem thisItem)
	{
		if (thisItem.feed.hasRef)
		{
			// For a reshare appid holds the inner feed's id and appid_ref the outer one, both
			// passed through delZeroMethod before comparison.
			shareType="news";
			appid=AndroidMethod.delZeroMethod(thisItem.feed.theFeed.appid);
			appid_ref=AndroidMethod.delZeroMethod(thisItem.feed.appid);
			senderid=AndroidMethod.delZeroMethod(thisItem.feed.theFeed.senderid.trim());
			ref_senderid=AndroidMethod.delZeroMethod(thisItem.feed.senderid.trim());

			holder.ref_item.setVisibility(View.VISIBLE);
			
			
			// The web-share card is used when the outer id equals "6" or the inner id equals
			// "6.0".
			if (appid_ref.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) 
			{
				shareType = "web";
				holder.web_item.setVisibility(View.VISIBLE);
				
				holder.ll_ref_inner.setVisibility(View.GONE);
				holder.gv.setVisibility(View.GONE);
				holder.gv_ref.setVisibility(View.GONE);
				holder.tv_title2.setVisibility(View.GONE);
				holder.tv_address.setVisibility(View.GONE);
				
				// The top head and time show the inner feed's sender and date; a failure
				// formatting the time leaves whatever text the view already had.
				imageLoader.displayImage(thisItem.feed.theFeed.sender_pic, holder.riv_head, optionsHead, null, null);
				try
				{
					holder.tv_time.setText(AndroidMethod.getTimeStr(context,thisItem.feed.theFeed.last_save_date));
				}
				catch (Exception e) {}
				
				String url = thisItem.feed.url;
				if(url != null)
				{
					//top title
					String title_type = context.getString(R.string.hyperlink);
					// Picks the kind of shared link from the URL: "action=userhome" gives the card
					// label, "action=chat_group" the group label, anything else the hyperlink
					// label.
					if(url.contains("action=userhome"))
					{
						title_type = context.getString(R.string.card);
					}
					else if(url.contains("action=chat_group"))
						title_type = context.getString(R.string.group);
					
					// The title wording depends on whether the sharer is the original sender. When
					// they differ and the ref user has no name, only the sharer is named.
					if(senderid.equals(ref_senderid))
						holder.tv_title.setText(thisItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + title_type);
					else if(thisItem.feed.theRefUser.viewUserName != null)
						holder.tv_title.setText(thisItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + thisItem.feed.sender_name + 
								" " + context.getString(R.string.sharede)+ title_type);
					else
						holder.tv_title.setText(thisItem.feed.theFeed.sender_name + " " + context.getString(R.string.sharel) + " " + title_type);
					
					//top content
					str = thisItem.feed.theFeed.msubject;
					if(str != null && str.trim().length() > 0)
						setTextViewContent(holder.tv_content, str);
					else
						holder.tv_content.setVisibility(View.GONE);
						
					//top img
					
					String img = thisItem.feed.img;
					AndroidMethod.setPicToImageView(context, holder.siv_head_webshare, img);
					// The link image is added to thisItem.images once; the scan compares smallUrl,
					// counting two nulls as equal, so rebinding the same row does not add it
					// again.
					MerchantsPushItem.Image image = new MerchantsPushItem.Image();
					image.smallUrl = img;
					boolean listed = false;
					for (MerchantsPushItem.Image listedImage : thisItem.images)
						if (img == null ? listedImage.smallUrl == null : img.equals(listedImage.smallUrl))
							listed = true;
					if (!listed)
						thisItem.images.add(image);
					
					//inner
					str = thisItem.feed.desc;
					
					if(url.contains("action=userhome"))
					{
						//do nothing
					}
					
					// The card's title is always set; without a description the subject view is
					// hidden.
					holder.tv_title_webshare.setText(thisItem.feed.title);
					if(str != null && str.trim().length() != 0)
					{
						setTextViewContent(holder.tv_subject_webshare, str);
					}
					else
					{
						holder.tv_subject_webshare.setVisibility(View.GONE);
					}

					// The URL rides on the card's tag and is read back on tap; a blank URL does
					// nothing.
					holder.web_item.setTag(thisItem.feed.url);
					holder.web_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							String url =(String)v.getTag();
							if(url != null && url.trim().length() > 0)
							{
								handleOpenUrlNew(url);
							}
						}
					});
				}
			} 
			else 
			{
			
				// Non-web reshare. A non-blank store id marks the shared content as a store post;
				// otherwise shareType stays "news" from above.
				if(thisItem.feed.store.stores_id != null && thisItem.feed.store.stores_id.trim().length() > 0)
					shareType="business";
				
				// Hides the plain picture grid and web card and shows the ref block with its
				// second title and address line.
				holder.gv.setVisibility(View.GONE);
				holder.web_item.setVisibility(View.GONE);
				holder.ll_ref_inner.setVisibility(View.VISIBLE);
				holder.tv_title2.setVisibility(View.VISIBLE);
				holder.tv_address.setVisibility(View.VISIBLE);
				
			
				imageLoader.displayImage(thisItem.feed.theFeed.sender_pic,holder.riv_head, optionsHead, null, null);
				
				try
				{
					holder.tv_time.setText(AndroidMethod.getTimeStr(context,thisItem.feed.theFeed.last_save_date));
				}
				catch (Exception e) {}
				// The top title is the inner sender's name; tv_title2 below says what was shared.
				holder.tv_title.setText(thisItem.feed.theFeed.sender_name);
				
				
				
				str = thisItem.feed.theFeed.msubject;
				
				if(str != null && str.trim().length() > 0)
					setTextViewContent(holder.tv_content, str);
				else
					holder.tv_content.setVisibility(View.GONE);
				
				
				
				// Address line: it starts as the plain issue label with tag cleared and clicks
				// off, so a reused row cannot open another item's map. A location without a shop
				// shows "issuey" plus the location; when both exist the shop name wins, e.g.
				// "Park" with "Cafe" shows Cafe, while "Cafe" alone leaves the label.
				// setOnClickListener turns clicking back on.
				holder.tv_address.setText(context.getString(R.string.issue) );
				holder.tv_address.setTag(null);
				holder.tv_address.setClickable(false);
				if(thisItem.feed.theFeed.loc_locname != null &&  thisItem.feed.theFeed.loc_locname.trim().length() > 0
						&& (thisItem.feed.theFeed.loc_shopname == null || thisItem.feed.theFeed.loc_shopname.trim().equals("") ) )
				{
					String tmp = context.getString(R.string.issuey) + thisItem.feed.theFeed.loc_locname;
					holder.tv_address.setText(tmp);
					// The shown name is written into userGeoField.locName so the map screen
					// receives the same name through the tag.
					thisItem.feed.theFeed.userGeoField.locName = thisItem.feed.theFeed.loc_locname;
					holder.tv_address.setTag(thisItem.feed.theFeed.userGeoField);
					holder.tv_address.setOnClickListener(addressOnclickListener);
				}
				
				boolean hasShopName = false,hasLocName = false;
				if(thisItem.feed.theFeed.loc_shopname != null &&  thisItem.feed.theFeed.loc_shopname.trim().length() > 0)
					hasShopName = true;
				if(thisItem.feed.theFeed.loc_locname != null &&  thisItem.feed.theFeed.loc_locname.trim().length() > 0)
					hasLocName = true;
				
				if(hasShopName && hasLocName)
				{
					String tmp = context.getString(R.string.issuey) + thisItem.feed.theFeed.loc_shopname;
					holder.tv_address.setText(tmp);
					thisItem.feed.theFeed.userGeoField.locName = thisItem.feed.theFeed.loc_shopname;
					holder.tv_address.setTag(thisItem.feed.theFeed.userGeoField);
					holder.tv_address.setOnClickListener(addressOnclickListener);
				}
				
				
				
				//2 title
				if(shareType.equals("business"))
				{
					// Store reshare: the second title names the store.
					String title2 = context.getString(R.string.sharel) + " " + 
							thisItem.feed.store.stores_name + " " + context.getString(R.string.de_merchants_news);
					holder.tv_title2.setText(title2);
				}
				else
				{
					// News reshare: when the inner feed's UserIntField4 equals its UserIntField5
					// the second title names the outer sender; otherwise the top title is reset
					// and the second title names theRefUser.viewUserName.
					if(thisItem.feed.theFeed.UserIntField4.equals(thisItem.feed.theFeed.UserIntField5))
					{
						
						if(thisItem.feed.msubject != null && thisItem.feed.msubject.trim().length() > 0) msubject = thisItem.feed.msubject;
						else msubject = context.getString(R.string.NEWS);
						
						String tmp = context.getString(R.string.sharel) + " " + thisItem.feed.sender_name + " " + context.getString(R.string.de) + context.getString(R.string.NEWS);
						holder.tv_title2.setText(tmp);
					}
					else 
					{
						holder.tv_title.setText(thisItem.feed.theFeed.sender_name);
						holder.tv_title2.setText(context.getString(R.string.sharel) + " " + 
								thisItem.feed.theRefUser.viewUserName + " " + context.getString(R.string.sharedenews));
					}
				}
				
				
				//ref
				holder.tv_address_ref.setText(context.getString(R.string.issue) );
				// The ref address follows the same rules as the top one but reads the outer feed's
				// location and shop fields.
				holder.tv_address_ref.setTag(null);
				holder.tv_address_ref.setClickable(false);
				if(thisItem.feed.loc_locname != null &&  thisItem.feed.loc_locname.trim().length() > 0
						&& (thisItem.feed.loc_shopname == null || thisItem.feed.loc_shopname.trim().equals("") ) )
				{
					String tmp = context.getString(R.string.issuey) + thisItem.feed.loc_locname;
					holder.tv_address_ref.setText(tmp);
					thisItem.feed.userGeoField.locName = thisItem.feed.loc_locname;
					holder.tv_address_ref.setTag(thisItem.feed.userGeoField);
					holder.tv_address_ref.setOnClickListener(addressOnclickListener);
				}
				
				boolean hasRefShopName = false,hasRefLocName = false;
				if(thisItem.feed.loc_shopname != null &&  thisItem.feed.loc_shopname.trim().length() > 0)
					hasRefShopName = true;
				if(thisItem.feed.loc_locname != null &&  thisItem.feed.loc_locname.trim().length() > 0)
					hasRefLocName = true;
				
				if(hasRefShopName && hasRefLocName)
				{
					String tmp = context.getString(R.string.issuey) + thisItem.feed.loc_shopname;
					holder.tv_address_ref.setText(tmp);
					thisItem.feed.userGeoField.locName = thisItem.feed.loc_shopname;
					holder.tv_address_ref.setTag(thisItem.feed.userGeoField);
					holder.tv_address_ref.setOnClickListener(addressOnclickListener);
				}
				
				
				try
				{
					holder.tv_time_ref.setText(AndroidMethod.getTimeStr(context,thisItem.feed.last_save_date));
				}
				catch (Exception e) {}
				// The ref grid shows the item's elements; its adapter lives on the holder, is
				// created only on the first bind and is reinitialised for each later bind.
				if((imgNum=thisItem.elems.size())>0)
				{
					holder.gv_ref.setVisibility(View.VISIBLE);
					if(holder.gvAdapter==null)
						holder.gvAdapter = new NewsListAdapterGV(context);
	
					holder.gvAdapter.init(holder.gv_ref,thisItem.images, thisItem.elems, thisItem.ivWidth, thisItem.ivHeight,imgNum - 9);
	
					holder.gv_ref.setAdapter(holder.gvAdapter);
				} 
				else
					holder.gv_ref.setVisibility(View.GONE);
				
				// The ref head shows the store logo, name and message body for a store post, or
				// the outer sender's picture, name and subject for news.
				if(shareType.equals("business"))
				{
				
					imageLoader.displayImage(thisItem.feed.store.the_stores_logo_url,holder.riv_head_ref, optionsHead, null, null);
					holder.tv_title_ref.setText(thisItem.feed.store.stores_name);
					str = thisItem.feed.message_body;
					
					if(str != null && str.trim().length() > 0)
					{
						setTextViewContent(holder.tv_content_ref, str);
						holder.tv_content_ref.setVisibility(View.VISIBLE);
					}
					else
						holder.tv_content_ref.setVisibility(View.GONE);
					
				}
				else //news
				{
					imageLoader.displayImage(thisItem.feed.sender_pic,holder.riv_head_ref, optionsHead, null, null);
					holder.tv_title_ref.setText(thisItem.feed.sender_name);
					
					str = thisItem.feed.msubject;
					
					if(str != null && str.trim().length() > 0)
					{
						setTextViewContent(holder.tv_content_ref, str);
						holder.tv_content_ref.setVisibility(View.VISIBLE);
					}
					else
						holder.tv_content_ref.setVisibility(View.GONE);
				}
				
			}
		} 
		else 
		{
			// Plain post: the ref, web, ref grid and second-title blocks are hidden, and the
			// sender's head, name, subject and time go on top.
			shareType = "news";
			appid = AndroidMethod.delZeroMethod(thisItem.feed.appid);
			senderid = AndroidMethod.delZeroMethod(thisItem.feed.senderid.trim());
			
			holder.web_item.setVisibility(View.GONE);
			holder.ref_item.setVisibility(View.GONE);
			holder.gv_ref.setVisibility(View.GONE);
			holder.tv_title2.setVisibility(View.GONE);
			
			imageLoader.displayImage(thisItem.feed.sender_pic,holder.riv_head ,optionsHead,null,null);
			holder.tv_title.setText(thisItem.feed.sender_name);
			
			str = thisItem.feed.msubject;
			// Unlike the reshare branches, the subject goes to setTextViewContent even when null
			// or blank; that method hides the view for null, "0", "0.0" or a blank result.
			setTextViewContent(holder.tv_content, str);
			
			try
			{
				holder.tv_time.setText(AndroidMethod.getTimeStr(context,thisItem.feed.last_save_date));
			}
			catch (Exception e) {}
			
			
			// Same address rules as the reshare branch, using this feed's own fields.
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(context.getString(R.string.issue) );
			holder.tv_address.setTag(null);
			holder.tv_address.setClickable(false);
			if(thisItem.feed.loc_locname != null &&  thisItem.feed.loc_locname.trim().length() > 0
					&& (thisItem.feed.loc_shopname == null || thisItem.feed.loc_shopname.trim().equals("") ) )
			{
				String tmp = context.getString(R.string.issuey) + thisItem.feed.loc_locname;
				holder.tv_address.setText(tmp);
				thisItem.feed.userGeoField.locName = thisItem.feed.loc_locname;
				holder.tv_address.setTag(thisItem.feed.userGeoField);
				holder.tv_address.setOnClickListener(addressOnclickListener);
			}
			
			boolean hasShopName = false,hasLocName = false;
			if(thisItem.feed.loc_shopname != null &&  thisItem.feed.loc_shopname.trim().length() > 0)
				hasShopName = true;
			if(thisItem.feed.loc_locname != null &&  thisItem.feed.loc_locname.trim().length() > 0)
				hasLocName = true;
			
			if(hasShopName && hasLocName)
			{
				String tmp = context.getString(R.string.issuey) + thisItem.feed.loc_shopname;
				holder.tv_address.setText(tmp);
				thisItem.feed.userGeoField.locName = thisItem.feed.loc_shopname;
				holder.tv_address.setTag(thisItem.feed.userGeoField);
				holder.tv_address.setOnClickListener(addressOnclickListener);
			}
			
			// Pictures go to the main grid gv, using the same holder adapter that gv_ref uses.
			if ((imgNum = thisItem.elems.size()) > 0)
			{
				holder.gv.setVisibility(View.VISIBLE);
				
				if (holder.gvAdapter == null)
					holder.gvAdapter = new NewsListAdapterGV(context);

				holder.gvAdapter.init(holder.gv, thisItem.images, thisItem.elems,  thisItem.ivWidth, thisItem.ivHeight,imgNum - 9);
				
				holder.gv.setAdapter(holder.gvAdapter); 
			} 
			else
				holder.gv.setVisibility(View.GONE);
			
			
		}
		
		// Every clickable part of the news section gets the position tag that newsClickListener
		// reads; riv_head_ref and the ref areas are wired even when they are hidden.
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
	 * Fills the business section: title, store, author, optional event tip, logo, time, body and a
	 * single first image that may stand for a video.
	 */
	private void setLayerBusiness(int position,ViewHolder holder,final MerchantsPushItem thisItem)
	{
				holder.tv_title_business.setText(thisItem.feed.msubject);
				holder.tv_store_business.setText(thisItem.feed.store.stores_name);
				
				holder.tv_author_business.setText(thisItem.feed.UserVarcharField3);
				
				// The tip block turns INVISIBLE rather than GONE when UserVarcharField2 is blank,
				// so it keeps its space in the layout.
				if (thisItem.feed.UserVarcharField2 == null ||thisItem.feed.UserVarcharField2.trim().length() == 0)
				{
					holder.ll_tip_business.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.ll_tip_business.setVisibility(View.VISIBLE);
				}
				
				holder.tv_eventTitle_business.setText(thisItem.feed.UserVarcharField2);
				
				String url = thisItem.feed.store.stores_logo_url;
				try {
					// Replaces every "img" in the url, not just the first, before adding the size
					// parameters. A null logo url is left null, so the placeholder image is shown.
					if (url != null)
						url = url.replace("img", "image") + "&h=60&w=60&width=128&height=128";
					// An exception formatting the time or loading the logo is printed and skips
					// the rest of this try block.
					holder.tv_time_business.setText(AndroidMethod.getTimeStr(context,thisItem.feed.last_save_date));
					imageLoader.displayImage(url, holder.riv_head_business, optionsHead, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				// The body is shown trimmed and only when non-blank; unlike the news section it is
				// set as plain text, without face spans.
				if(thisItem.feed.message_body!=null&&thisItem.feed.message_body.trim().length()!=0)
				{
					holder.tv_content_business.setText(thisItem.feed.message_body.trim());
					holder.tv_content_business.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.tv_content_business.setVisibility(View.GONE);
				}
				
				// Title, body, store link and arrow carry the position tag that
				// businessClickListener reads.
				holder.tv_title_business.setOnClickListener(businessClickListener);
				holder.tv_title_business.setTag(position);
				
				holder.tv_content_business.setOnClickListener(businessClickListener);
				holder.tv_content_business.setTag(position);
							
				holder.ll_toMerchants_business.setOnClickListener(businessClickListener);
				holder.ll_toMerchants_business.setTag(position);
						
				holder.ll_arrow_business.setOnClickListener(businessClickListener);
				holder.ll_arrow_business.setTag(position);
				
				// The first image's tag packs four values separated by commas for
				// imageViewClickListener_merchants, which reads the second and third.
				holder.iv_first_business.setTag(thisItem.firstImage+","+position+","+thisItem.firstIndex+","+thisItem.firstImageSrc);
				holder.iv_first_business.setOnClickListener(imageViewClickListener_merchants);
				holder.iv_first_business.setVisibility(View.VISIBLE);
				// The grey fill clears a reused row's old picture while the new one loads.
				holder.iv_first_business.setImageResource(R.color.backColor_gray);
				// The thumbnail parameter is appended to the item itself once, and the contains
				// check stops it growing on each rebind. On the first bind the tag set above still
				// holds the URL from before this append.
				if(thisItem.firstImage!=null&&!thisItem.firstImage.contains("thumbTimeIndex"))
					thisItem.firstImage+="&thumbTimeIndex=2000";
				// The image is sized from the item's ivWidth and ivHeight.
				ViewGroup.LayoutParams layoutParams = holder.iv_first_business.getLayoutParams();
				layoutParams.width=thisItem.ivWidth;
				layoutParams.height=thisItem.ivHeight;
				holder.iv_first_business.setLayoutParams(layoutParams);
				imageLoader.displayImage(thisItem.firstImage, holder.iv_first_business, optionsImage, null, null);
				holder.iv_videoPlay_business.setVisibility(View.GONE);
				// A post with prefix "mp4" and a non-blank video URL shows the play icon and swaps
				// the image's tag and listener for the video ones; the icon is hidden first so
				// reused rows lose it.
				if(thisItem.feed.prefix!=null&&thisItem.feed.videourl!=null&&thisItem.feed.prefix.equals("mp4"))
				{
					if(thisItem.feed.videourl.trim().length()>0)
					{
						holder.iv_videoPlay_business.setVisibility(View.VISIBLE);
						DownloadFile downloadFile=new DownloadFile();
						downloadFile.fileUrl=thisItem.feed.videourl;
						holder.iv_first_business.setTag(downloadFile);
						holder.iv_first_business.setOnClickListener(videoViewClickListener);
					}

				}
	}

	/**
	 * Joins the non-blank tag captions with "&!" and drops the trailing separator, e.g. captions
	 * "a", " ", "b" give "a&!b"; no usable captions give an empty string.
	 */
	private String getStrTags(ArrayList<GetNewsFeedListResult.Tag> tags) {
		String str = "";
		for (GetNewsFeedListResult.Tag tag : tags) {
			if(tag.keywordcaption!=null&&tag.keywordcaption.trim().length()>0)
			{
				str+=tag.keywordcaption+"&!";
			}
		}
		if(str.contains("&!"))
			str = str.substring(0,str.lastIndexOf("&!"));
		return str;
	}

	/**
	 * Builds the share link for an item. The site root is everything in CommonField.endpoint
	 * before the first "site/public", and the inner feed's app id and doc id are used only when
	 * the item is reshared and isShareContent is set.
	 */
	private String makeShareHtmlUrl(MerchantsPushItem thisItem) {
		String endpoint = CommonField.endpoint;
		String share_content_from = "estores/index.php/Mall/News/share?&";
		String finalUrl;
		String appid;
		String formdocid;
		String rootUrl;
		if (thisItem.feed.hasRef&&thisItem.isShareContent) {
			appid = thisItem.feed.theFeed.appid;
			formdocid = thisItem.feed.theFeed.formdocid;
			rootUrl=endpoint.substring(0, endpoint.indexOf("site/public"));
		}
		else {
			appid = thisItem.feed.appid;
			formdocid = thisItem.feed.formdocid;
			rootUrl=endpoint.substring(0, endpoint.indexOf("site/public"));
		}
		// other app types share the bare root url
		String target_url = rootUrl;
		// Merchant push ids use the store_news action and news ids the newsdetail action; both
		// wrap the query between beginappi and endappi, the markers handleOpenUrlNew looks for,
		// e.g. doc id 88 gives
		// "...share?&beginappi&action=newsdetail&formdocId=88&scopeid=...&endappi".
		if (appid.equals(NEWS_MERCHANTSPUSH) || appid.equals(NEWS_MERCHANTSPUSH_4))
			target_url =rootUrl+share_content_from+"beginappi&action=store_news&formdocId="+formdocid+"&scopeid="+CommonField.scopeid+"&endappi";
		else if (appid.equals(NEWS) || appid.equals(NEWS_5))
			target_url =rootUrl+share_content_from+"beginappi&action=newsdetail&formdocId="+formdocid+"&scopeid="+CommonField.scopeid+"&endappi";
		// The returned form comes from AndroidMethod.makeSharefcodeUrl.
		finalUrl=AndroidMethod.makeSharefcodeUrl(target_url);
		return finalUrl;
	}

	/**
	 * Chooses what a share of the item shows: a web-share reshare uses the outer feed's link,
	 * image, title and description; another reshare uses the built share URL, first image and
	 * inner subject, falling back to the outer subject; a plain post prefers firstImageSrc over
	 * firstImage. The item is then stored in CommonField.thisItem.
	 */
	private void gotoShareActivity(MerchantsPushItem thisItem) {
		Intent intent=new Intent();
		String target_url="";
		String img="";
		String title="";
		String desc="";
		String wfstateseq="";
		if(thisItem.feed.hasRef) {
			appid = thisItem.feed.appid;
			if (appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6)) {
				target_url = thisItem.feed.url;
				img = thisItem.feed.img;
				title = thisItem.feed.title;
				desc = thisItem.feed.desc;
			}else {
				target_url = makeShareHtmlUrl(thisItem);
				img = thisItem.firstImage;
				title = thisItem.feed.theFeed.msubject;
				if (title == null || title.trim().length() == 0)
					title = thisItem.feed.msubject;
				desc = thisItem.feed.message_body;
			}
		} else {
			appid = thisItem.feed.appid;
			target_url = makeShareHtmlUrl(thisItem);
			img = thisItem.firstImageSrc == null ? thisItem.firstImage : thisItem.firstImageSrc;
			title = thisItem.feed.msubject;
			desc = thisItem.feed.message_body;
		}
		if(thisItem.feed.hasRef)
			wfstateseq=thisItem.feed.theFeed.wfstateseq;
		else
			wfstateseq=thisItem.feed.wfstateseq;
		
		CommonField.thisItem=thisItem;
	}
	/**
	 * Marks the item already placed in CommonField.thisItem by commonClickListener as share
	 * content when reshared, then opens the like list.
	 */
	private void gotoLikeActivity(MerchantsPushItem thisItem)
	{
		this.intent = new Intent(context,NewsLikeListActivity.class);
		intent.putExtra("isFirstIn",true);

		if(thisItem.feed.hasRef)
			CommonField.thisItem.isShareContent = true;
		else
			CommonField.thisItem.isShareContent = false;

		context.startActivity(intent);
	}

	/**
	 * Rebuilds a tag row: reloads the followed tags, clears the layout and adds one view per
	 * non-blank caption. The row is hidden when the list is empty or every caption is blank, in
	 * which case sign stays 0.
	 */
	public void pushToTagList(FlowLayout flowLayout, final ArrayList<GetNewsFeedListResult.Tag> tags)
	{
		try {
			labelInfoList = labelInfoDao.queryForAll();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		try
		{

			// An exception anywhere below, including a failed DAO query, is printed and ends the
			// loop, leaving the tags built so far in place.
			if (tags.size() > 0)
			{
				flowLayout.removeAllViews();
				flowLayout.setVisibility(View.VISIBLE);

				// sign becomes 1 on the first non-blank caption.
				int sign=0;
				for (final GetNewsFeedListResult.Tag tag : tags)
				{
					if (tag.keywordcaption.trim().length() > 0)
					{
						sign=1;
						// The tag id is normalised in place on the tag object before its view is
						// built.
						tag.keywordtagid=AndroidMethod.delZeroMethod(tag.keywordtagid);

						View view = View.inflate(context, R.layout.label_tag_layout, null);
						TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
						View line_label = view.findViewById(R.id.line_label);
						TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
						TextView tv_lable_new = (TextView) view.findViewById(R.id.tv_lable_new);

						// system tags cannot be followed; followed user tags show a check mark
						List<LabelInfoSys> beans=labelInfoSysDao.queryBuilder().where().eq("keywordcaption",tag.keywordcaption).query();
						List<LabelInfo> beans1 = labelInfoDao.queryBuilder().where().eq("keywordcaption",tag.keywordcaption).query();
						// The system table is checked first, so a caption found in both tables is
						// treated as a system tag; a caption in neither leaves tv_add with its
						// layout text.
						if(beans != null && beans.size()>0)
						{
							tv_add.setVisibility(View.GONE);
							tv_label.setBackgroundResource(R.drawable.label_selector_tag_nomal);
						}else if(beans1!=null&&beans1.size()>0) {
							tv_add.setText("\u221a");
						}
						tv_lable_new.setText("# " + tag.keywordcaption);
						tv_lable_new.setTag(tag);

						tv_label.setText(tag.keywordcaption);
						tv_label.setTag(tag);
						// Tapping the label opens the post list filtered by its caption; setClass
						// uses activity, which must already be set.
						tv_label.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GetNewsFeedListResult.Tag tags = (GetNewsFeedListResult.Tag) v.getTag();

								String keywordcaption = tags.keywordcaption;
								if(keywordcaption!=null&&keywordcaption.trim().length()>0)
								{
									Intent intent = new Intent();
									intent.putExtra("keywordcaption", keywordcaption);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setClass(activity, NewsListActivity.class);

									context.startActivity(intent);
								}
							}
						});
						tv_add.setTag(tag);
						// tv_add toggles following: a caption found in the freshly reloaded
						// labelInfoList is unfollowed, otherwise it is followed if the table has
						// no row for it yet.
						tv_add.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v)
							{
								GetNewsFeedListResult.Tag tag = (GetNewsFeedListResult.Tag) v.getTag();

								tag.keywordtagid = AndroidMethod.delZeroMethod(tag.keywordtagid);

								LabelInfo labelInfo = new LabelInfo();
								labelInfo.setKeywordcaption(tag.keywordcaption);
								labelInfo.setKeywordtagid(tag.keywordtagid);

								//add or remove from local db
								try {
									labelInfoList = labelInfoDao.queryForAll();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								// Unfollow sends the tag id to the server, deletes the local row
								// and refreshes the news adapters, then returns so the follow path
								// below is skipped.
								for (int jcount = 0; jcount < labelInfoList.size(); jcount++) {
									String existKeywordcaption = labelInfoList.get(jcount).getKeywordcaption();
									if (tag.keywordcaption.equals(existKeywordcaption)) {

										TagsSetObjectRequest request=new TagsSetObjectRequest();
										request.userid= CommonField.idUser;
										request.remove_keywordtagids.add(tag.keywordtagid);
										fragment.tagsSetObject(request);
										Toast.makeText(context, context.getString(R.string.tip_tag_unfavorite) + tag.keywordcaption, Toast.LENGTH_LONG).show();

										//remove from local db
										try {
											labelInfoDao.delete(labelInfoList.get(jcount));
										} catch (SQLException e) {
											e.printStackTrace();
										}
										AndroidMethod.refreshAllAdapterInNews();
										return;
									}
								}
								// Follow checks for an existing row first so no duplicate is
								// stored; the server request carries the caption, not the id.
								try {
									LabelInfo existing = labelInfoDao.queryBuilder().where().eq("keywordcaption", tag.keywordcaption).queryForFirst();
									if (existing == null) {
										//add label in local db
										try {
											// The local row is created and the adapters refreshed
											// before the server call is made.
											labelInfoDao.create(labelInfo);
										} catch (SQLException e) {
											e.printStackTrace();
										}
										AndroidMethod.refreshAllAdapterInNews();

										//add tag on server
										TagsSetObjectRequest request = new TagsSetObjectRequest();
										request.userid = CommonField.idUser;
										request.add_keywordcaptions.add(tag.keywordcaption);
										fragment.tagsSetObject(request);
										Toast.makeText(context, context.getString(R.string.tip_tag_favorite) + tag.keywordcaption, Toast.LENGTH_LONG).show();

									}
								}catch (SQLException e){
									e.printStackTrace();
								}

							}
						});
						flowLayout.addView(view);
					}
				}
				if(sign==0)
					flowLayout.setVisibility(View.GONE);
			}
			else
				flowLayout.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills the like/comment bar from the inner feed for a reshare and from the item's own feed
	 * otherwise. Counts are parsed with Integer.valueOf, and the like icon and label follow
	 * isLiked, where null counts as not liked.
	 */
	private void setOperBar(int position,ViewHolder holder,MerchantsPushItem item)
	{
		int likeCount;
		int commentCount;

		if(item.feed.hasRef)
		{
			likeCount = Integer.valueOf(item.feed.theFeed.likeCount);
			if(item.feed.theFeed.isLiked!=null&&item.feed.theFeed.isLiked)
			{
				holder.iv_like.setImageResource(R.drawable.liked_bar);
				holder.tv_like.setText(context.getString(R.string.Liked));
			}
			else
			{
				holder.iv_like.setImageResource(R.drawable.like_bar);
				holder.tv_like.setText(context.getString(R.string.Like));
			}
		}
		else
		{
			likeCount = Integer.valueOf(item.feed.likeCount);
			if(item.feed.isLiked!=null&&item.feed.isLiked)
			{
				holder.iv_like.setImageResource(R.drawable.liked_bar);
				holder.tv_like.setText(context.getString(R.string.Liked));
			}
			else
			{
				holder.iv_like.setImageResource(R.drawable.like_bar);
				holder.tv_like.setText(context.getString(R.string.Like));
			}
		}
		
		// With no likes the count text becomes "0 " plus the unit and the label is reset to Like.
		if (likeCount > 0)
		{
			holder.ll_numLike.setVisibility(View.VISIBLE);
			String str_likeCount = String.valueOf(likeCount);
			holder.tv_numLike.setText(str_likeCount);
		} 
		else
		{
			holder.ll_numLike.setVisibility(View.GONE);
			holder.tv_like.setText(context.getString(R.string.Like));
			String strNumLike="0 "+context.getString(R.string.num_like);
			holder.tv_numLike.setText(strNumLike);
		}
		
		if(item.feed.hasRef)
			commentCount = Integer.valueOf(item.feed.theFeed.commentCount);
		else
			commentCount = Integer.valueOf(item.feed.commentCount);
		if (commentCount > 0)
		{
			String str_commentCount = String.valueOf(commentCount);
			str_commentCount += " "+context.getString(R.string.num_comments);
			holder.tv_numComment.setText(str_commentCount);
		} 
		else
		{
			holder.tv_numComment.setText("");
		}
		
		// Both zero hides the whole count row. Otherwise the like part is made visible again and
		// only its icon and number follow the like count: with 0 likes and 3 comments the row
		// shows just "3 " plus the comments unit.
		if(likeCount == 0 && commentCount == 0)
		{
			holder.ll_num.setVisibility(View.GONE);
		}
		else
		{
			holder.ll_numLike.setVisibility(View.VISIBLE);
			if(likeCount > 0)
			{
				holder.iv_numLike.setVisibility(View.VISIBLE);	
				holder.tv_numLike.setVisibility(View.VISIBLE);

			}
			else
			{
				holder.iv_numLike.setVisibility(View.GONE);	
				holder.tv_numLike.setVisibility(View.GONE);
			}
			if(commentCount > 0)
				holder.tv_numComment.setVisibility(View.VISIBLE);
			else
				holder.tv_numComment.setVisibility(View.GONE);
				
			
			holder.ll_num.setVisibility(View.VISIBLE);
		}
		
		// Each bar view gets the position tag that commonClickListener reads.
		holder.ll_numLike.setOnClickListener(commonClickListener);
		holder.ll_numLike.setTag(position);
		
		holder.tv_numComment.setOnClickListener(commonClickListener);
		holder.tv_numComment.setTag(position);
		
		holder.ll_like.setTag(position);
		holder.ll_like.setOnClickListener(commonClickListener);
		
		
		holder.ll_comments.setTag(position);
		holder.ll_comments.setOnClickListener(commonClickListener);
		
		holder.ll_share.setTag(position);
		holder.ll_share.setOnClickListener(commonClickListener);
	}


	/**
	 * Turns web URLs in the three body views into links, working on whatever text the layer
	 * methods just set, including text in hidden views.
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
	 * Runs the bracket scan only when the text contains a "]".
	 */
	private String changeMsg(String str)
	{
		if(str.contains("]"))
			str = changeStr(str);
		return str;
	}

	// replaces bracketed expression names with their face codes
	private String changeStr(String input)
	{
		// Scans character by character, collecting text from a "[" into temp. A "[" while a token
		// is open restarts it, and a "]" while open completes it. A completed token listed in
		// expressionImgNames_chinese has its occurrences in the output so far replaced by the
		// entry at the same index of expressionImgNames_fChinese, and the scan state resets.
		char[] charArray = input.toCharArray();
		String newStr="";
		String temp="";
		int percentNum=0;
		int start=0;
		for(char chara:charArray)
		{ 
			if(chara=='[')
			{
				if(start==1)
				{
					temp="";
				}
				if(percentNum==0)
				{
					temp="";
					start=1;
				}
				else
				{
					start=0;
				}
			}	
			if(chara==']')
			{
				if(start==1)
				{
					percentNum=1;
				}
				else
				{
					percentNum=0;
				}
			}	
			temp+=chara;
			newStr+=chara;
			if(start==1&&percentNum==1)
			{
				if(arryContains(Expressions.expressionImgNames_chinese, temp))
				{
					int index=AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, temp);
					temp=temp.replace("[", "");
					temp=temp.replace("]", "");
					newStr=newStr.replaceAll("\\["+temp+"\\]", Expressions.expressionImgNames_fChinese[index]);
				}	
				start=0;
				percentNum=0;
				temp="";
			}
		}
		return newStr;
	}

	/**
	 * Linear search using equals, so the match is exact and case-sensitive.
	 */
	public static boolean arryContains(String[] array, String value) {
		return Arrays.asList(array).contains(value);
	}
	
	/**
	 * Turns every face code in content into an image span; codes are "f0" plus two digits (f000 to
	 * f099) or f100 to f107. Each code first tries an animated GIF from assets at
	 * face/gif/<code>.gif, which redraws the text view through postInvalidate; any failure falls
	 * back to the PNG.
	 */
	private SpannableStringBuilder handler(final TextView gifTextView,String content){
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        
        String regex="f0[0-9]{2}|f10[0-7]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while(m.find()){
            String tempText = m.group().substring(0);
            
            try {
            	String path="face/gif/"+tempText+".gif";
            	InputStream inputStream = context.getAssets().open(path);
            	AnimatedGifDrawable drawable = new AnimatedGifDrawable(context,inputStream, new AnimatedGifDrawable.UpdateListener() {
					
					@Override
					public void update() {
						gifTextView.postInvalidate();
						
					}
				},tempText);
                sb.setSpan(new AnimatedImageSpan(drawable), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputStream.close();
            } catch (Exception e) {
            	String url1="face/png/"+tempText+".png";
            	try {
            		Bitmap bitmap=null;
            		// PNG faces are scaled once to faceSize dp converted to pixels and kept in
            		// CommonField.hashMap_bitmap by code, so later texts reuse the scaled bitmap.
            		if(CommonField.hashMap_bitmap.get(tempText)!=null)
            			bitmap = CommonField.hashMap_bitmap.get(tempText);
            		else
            		{
            			InputStream open = context.getAssets().open(url1);
                		bitmap = BitmapFactory.decodeStream(open);
                		open.close();
                		
        			    int dp = AndroidMethod.dip2px(context, CommonField.faceSize);
        			    
        				Bitmap bit=Bitmap.createScaledBitmap(bitmap, dp, dp, true);
        				CommonField.hashMap_bitmap.put(tempText, bit);
        				bitmap=bit;
            		}
        			
	    			ImageSpan imageSpan = new ImageSpan(context,bitmap);
	    	         sb.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
                e.printStackTrace();
            }
        }
		return sb;
    }

	/**
	 * Null, "0" or "0.0" clears and hides the view. Otherwise the text goes through delZeroMethod
	 * and changeMsg, and the result keys CommonField.HashMap_font_animate; a cached span is shown
	 * directly, else handler builds one and the view is shown only if its text is not blank.
	 */
	private void setTextViewContent(TextView textView,String str)
	{
		if(str==null||str.equals("0.0")||str.equals("0"))
		{
			textView.setText("");
			textView.setVisibility(View.GONE);
			return;
		}
		str=AndroidMethod.delZeroMethod(str);
		msg_change=changeMsg(str);
		spannableString = CommonField.HashMap_font_animate.get(msg_change);
		if(spannableString == null)
		{
			try {
				
				spannableString = handler(textView,msg_change);
				str.contains("]");
				textView.setText(spannableString);
				if(spannableString.toString().trim().length()>0)
					textView.setVisibility(View.VISIBLE);
				else
					textView.setVisibility(View.GONE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			textView.setVisibility(View.VISIBLE);
			textView.setText(spannableString);
		}
		
	}
	/**
	 * Opens a tapped link. When ParseUrl returns 1 and the URL holds a beginappi&...&endappi
	 * block, the block is split into key=value pairs; start+10 skips the 10 characters of
	 * "beginappi&". For "...beginappi&action=newsdetail&formdocId=42&endappi" action is
	 * "newsdetail" and docid "42", which opens the news screen. Every other case opens the URL in
	 * the web view.
	 */
	private void handleOpenUrlNew(String url) {
		if(url==null||url.trim().length()==0)
			return;
		int parseUrl=AndroidMethod.ParseUrl(context,url);

		if(parseUrl==1){
			int start=url.indexOf("beginappi&"),end=url.indexOf("&endappi");
			if(start!=-1)
			{
				start+=10;
				String substring = url.substring(start, end);
				String[] split = substring.split("&");
				String action="",userid="",docid="",group_name="";
				for (String string : split) {
					int indexOf = string.indexOf("=");
					String valueType = string.substring(0, indexOf);
					String valueContent = string.substring(indexOf+1);
					// formdocId and docid both fill docid; unknown keys are ignored and a later
					// duplicate key overwrites an earlier one.
					if(valueType.equals("action"))
						action=valueContent;
					else if(valueType.equals("userid"))
						userid=valueContent;
					else if(valueType.equals("formdocId")||valueType.equals("docid"))
						docid=valueContent;
					else if(valueType.equals("group_name"))
						group_name=valueContent;
				}
				if(action.equals("newsdetail"))
				{
					intent = new Intent();
					intent.setClass(context, NewsActivity.class);
					intent.putExtra("docId", docid);
					intent.putExtra("flag", "SystemNewsActivity");
					context.startActivity(intent);
				}
				else if(action.equals("store_news"))
				{
					intent = new Intent();
					intent.setClass(context, BusinessActivity.class);
					intent.putExtra("docId", docid);
					intent.putExtra("flag", "SystemNewsActivity");
					context.startActivity(intent);
				}
				else if(action.equals("chat_group"))
				{
					// A group chat opens with the doc id as the target and group_name as the
					// title.
					intent = new Intent();
					intent.setClass(context, ChatActivity.class);
					intent.putExtra("to", docid);
					intent.putExtra("actionbar_name", group_name);
					intent.putExtra("appid", "1");	
					intent.putExtra("flag", "1");	
					context.startActivity(intent);
				}
				else if(action.equals("userhome"))
				{
					// A user home opens that user's post list with an empty name.
					intent = new Intent();
					intent.putExtra("from", "Chat");
					intent.putExtra("openNew", true);
					intent.putExtra("name", "");
					intent.putExtra("user_id", userid);
					intent.setClass(context, NewsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
					AndroidMethod.openWebView(context, url);
			}
			else 
				AndroidMethod.openWebView(context, url);
		}
		else
			AndroidMethod.openWebView(context, url);
	}

	/**
	 * The three flags are copied into extras as given. Merchant push ids, taken from the inner
	 * feed for a reshare, open the business screen; all others open the news screen with
	 * isShareContent set to hasRef.
	 */
	private void gotoDetailsActivity(int position, MerchantsPushItem thisItem, boolean showSoft,boolean gotoReview,boolean isFirstIn) {
		if(thisItem.feed.hasRef)
			appid=thisItem.feed.theFeed.appid;
		else
			appid=thisItem.feed.appid;
		intent=new Intent();

		if(showSoft)
		{
			intent.putExtra("showSoft", true);
		}
		else
		{
			intent.putExtra("showSoft", false);
		}

		if(gotoReview)
			intent.putExtra("gotoReview", true);
		else
			intent.putExtra("gotoReview", false);

		if(isFirstIn)
			intent.putExtra("isFirstIn", true);
		else
			intent.putExtra("isFirstIn", false);

		if (appid.equals(NEWS_MERCHANTSPUSH) || appid.equals(NEWS_MERCHANTSPUSH_4)) {
			CommonField.thisItem=thisItem;
			intent.setClass(context, BusinessActivity.class);
		}else {
			CommonField.thisItem = thisItem;
			if(thisItem.feed.hasRef)
				CommonField.thisItem.isShareContent = true;
			else
				CommonField.thisItem.isShareContent = false;
			intent.setClass(context, NewsActivity.class);
		}
		context.startActivity(intent);
	}


	/**
	 * Shows a QR dialog for the item in CommonField.thisItem and does nothing when it is null. For
	 * a web-share reshare the header image is UserVarcharField4 or else img, and the title
	 * UserVarcharField2 or else the inner message body; other reshares use the first image and the
	 * inner subject falling back to the outer; plain posts prefer firstImageSrc.
	 */
	public void showQrDialog(String qrString)
	{
		MerchantsPushItem thisItem = CommonField.thisItem;
		if(thisItem != null)
		{
			appid = thisItem.feed.appid;
			String head1 = "";
			String title = "";
			String head2 = "";
			String sendUserName ="";
			String desc = "";

			if(thisItem.feed.hasRef)
			{
				if(appid.equals(NEWS_WEBSHARE) || appid.equals(NEWS_WEBSHARE_6))
				{
					head1 = thisItem.feed.UserVarcharField1;
					head1 = thisItem.feed.UserVarcharField4==null?thisItem.feed.img:thisItem.feed.UserVarcharField4;
					
					title =thisItem.feed.UserVarcharField2==null?thisItem.feed.theFeed.message_body:thisItem.feed.UserVarcharField2;
					
					desc = thisItem.feed.message_body;
					
					head2 = thisItem.feed.theFeed.sender_pic;
					sendUserName = thisItem.feed.theFeed.sender_name;
				}
				else
				{
					String url = makeShareHtmlUrl(thisItem);
					head1 = thisItem.firstImage;
					
					title =thisItem.feed.theFeed.msubject;
					
					if(title == null||title.trim().length() == 0)
						title = thisItem.feed.msubject;
					
					head2 = thisItem.feed.sender_pic;
					sendUserName = thisItem.feed.sender_name;	
					
					desc = thisItem.feed.message_body;
					
					
				}
			}
			else
			{
				
				String url = makeShareHtmlUrl(thisItem);
				head1 = thisItem.firstImageSrc == null?thisItem.firstImage:thisItem.firstImageSrc;
				title = thisItem.feed.msubject;
				head2 = thisItem.feed.sender_pic;
				sendUserName = thisItem.feed.sender_name;	
				desc = thisItem.feed.message_body;
				
			}

			DialogQrInfo dialogQrInfo=new DialogQrInfo();
			dialogQrInfo.qr=qrString;
			dialogQrInfo.head1=head1;
			dialogQrInfo.title=title;
			dialogQrInfo.head2=head2;
			dialogQrInfo.sendUserName=sendUserName;
			DialogQr dQr=new DialogQr(context,dialogQrInfo,4);
			dQr.show();
		}
	}
	/**
	 * Looks up every sub-view once per row view so binds reuse the references; gvAdapter is
	 * created lazily by setLayerNews and serves both gv and gv_ref.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder{
		public View convertView;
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

		public LinearLayout ll_titlePart_ref;
		public View ref_item;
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

		public NewsListAdapterGV gvAdapter;

		public ViewHolder(View itemView) {
			super(itemView);
			this.convertView = itemView;
			news_item = convertView.findViewById(R.id.news_item);
			ll_titlePart = (LinearLayout) convertView.findViewById(R.id.ll_titlePart);
			riv_head = (RoundImageView) convertView.findViewById(R.id.riv_head);
			tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			ll_arrow = (LinearLayout) convertView.findViewById(R.id.ll_arrow);
			gv = (MyGridView) convertView.findViewById(R.id.gv);
			ll_tags = (FlowLayout) convertView.findViewById(R.id.ll_tags);
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			ll_titlePart_ref = (LinearLayout)convertView.findViewById(R.id.ll_titlePart_ref);
			ref_item = convertView.findViewById(R.id.ref_item);
			ll_ref_inner = (LinearLayout) convertView.findViewById(R.id.ll_ref_inner);
			riv_head_ref = (RoundImageView)convertView.findViewById(R.id.riv_head_ref);
			tv_title_ref = (TextView)convertView.findViewById(R.id.tv_title_ref);
			tv_title2_ref = (TextView) convertView.findViewById(R.id.tv_title2_ref);
			tv_time_ref = (TextView) convertView.findViewById(R.id.tv_time_ref);
			tv_address_ref = (TextView) convertView.findViewById(R.id.tv_address_ref);
			gv_ref = (MyGridView) convertView.findViewById(R.id.gv_ref);
			tv_content_ref = (TextView) convertView.findViewById(R.id.tv_content_ref);

			web_item = convertView.findViewById(R.id.web_item);
			ll_top_webshare = (LinearLayout) convertView.findViewById(R.id.ll_top_webshare);
			siv_head_webshare = (ImageView) convertView.findViewById(R.id.siv_head_webshare);
			tv_title_webshare = (TextView) convertView.findViewById(R.id.tv_title_webshare);
			tv_title2_webshare = (TextView) convertView.findViewById(R.id.tv_title2_webshare);
			tv_subject_webshare = (TextView) convertView.findViewById(R.id.tv_subject_webshare);
			tv_address_webshare = (TextView) convertView.findViewById(R.id.tv_address_webshare);

			business_item = convertView.findViewById(R.id.business_item);
			riv_head_business = (RoundImageView) convertView.findViewById(R.id.riv_head_business);
			tv_title_business = (TextView) convertView.findViewById(R.id.tv_title_business);
			ll_tags_business = (FlowLayout) convertView.findViewById(R.id.ll_tags_business);
			tv_store_business = (TextView) convertView.findViewById(R.id.tv_store_business);
			tv_author_business = (TextView) convertView.findViewById(R.id.tv_author_business);
			tv_time_business = (TextView) convertView.findViewById(R.id.tv_time_business);
			ll_arrow_business = (LinearLayout) convertView.findViewById(R.id.ll_arrow_business);
			iv_first_business = (ImageView) convertView.findViewById(R.id.iv_first_business);
			iv_videoPlay_business = (ImageView) convertView.findViewById(R.id.iv_videoPlay_business);
			ll_tip_business = (LinearLayout) convertView.findViewById(R.id.ll_tip_business);
			tv_eventTitle_business = (TextView) convertView.findViewById(R.id.tv_eventTitle_business);
			tv_content_business = (TextView) convertView.findViewById(R.id.tv_content_business);
			ll_toMerchants_business = (LinearLayout) convertView.findViewById(R.id.ll_toMerchants_business);

			ll_num = (LinearLayout) convertView.findViewById(R.id.ll_num);
			ll_numLike = (LinearLayout) convertView.findViewById(R.id.ll_numLike);
			iv_numLike = (ImageView) convertView.findViewById(R.id.iv_numLike);
			tv_numLike = (TextView) convertView.findViewById(R.id.tv_numLike);
			tv_numComment = (TextView) convertView.findViewById(R.id.tv_numComment);
			ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
			iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			ll_comments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
			ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);

			ll_top_footerItem = (LinearLayout) convertView.findViewById(R.id.ll_top_footerItem);
			riv_head_footerItem = (ImageView) convertView.findViewById(R.id.riv_head_footerItem);
			tv_title_footerItem = (TextView) convertView.findViewById(R.id.tv_title_footerItem);
			tv_theTime_footerItem = (TextView) convertView.findViewById(R.id.tv_theTime_footerItem);
			tv_content_footerItem = (TextView) convertView.findViewById(R.id.tv_content_footerItem);
			sub_the_image_footerItem = (ImageView) convertView.findViewById(R.id.sub_the_image_footerItem);

		}
	}
}
