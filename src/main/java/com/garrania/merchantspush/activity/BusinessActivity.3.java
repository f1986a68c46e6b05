package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import android.widget.VideoView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.merchantspush.adapter.BusinessGoodsListAdapter;
import com.garrania.merchantspush.adapter.HorizontalListViewAdapter;
import com.garrania.merchantspush.bean.MyScale;
import com.garrania.merchantspush.view.HorizontalListView;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.personinfo.TagArrayAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	/**
	 * Used by View.inflate and the dp conversions, so it must be set before any scale is computed.
	 */
	public static Context context;

	private int listType=1;

	private View theView;
	/**
	 * Shared result of the last scale computation; each scale helper overwrites it.
	 */
	public com.garrania.newsmain.bean.MyScale scale;
	/**
	 * Static so that onKeyDown can reach the fragment's views.
	 */
	public static PlaceholderFragment placeholderFragment;
	private String endpoint;

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
	}

	public static class PlaceholderFragment extends Fragment implements SegmentViewListener,View.OnClickListener,DoneListener
	{
		public static final int INITDATAOVER=1;

		public  static LinearLayout ll_contentMain;


		public WebView business_content;
		public  static LinearLayout ll_groupimg_item;
		public LinearLayout viewPager1;

		ArrayList<ImageView> imageViews;

		public static String uploadBuffer;
		private String content;

		private WaitDialog waitDialog;
		private View rootView;

		private Button mBtnSend;
		private EditText mEditTextContent;
		private String docID;
		private int thisPosition;

		private TextView tv_point;

		private HorizontalListViewAdapter hListViewAdapter;
		private HorizontalListView hListView;
		private BusinessGoodsListAdapter goodsListAdapter;

		private ListView listView;

		private TextView tv_numLike;
		private LinearLayout ll_comments,ll_anniu,ll_news_favorite;
		private TextView tv_news_favorite;
		private ImageView iv_news_favorite;

		private TextView tv_like;
		private TextView tv_comments;
		private TextView business_title,business_store,business_author,business_time;

		private RoundImageView business_round_head;
		private  View theView;

		private GridView gView1,gView2,gView3,gView4;

		//表情图片
		private int[] expressionImages;
		private int[] expressionImages1;
		private int[] expressionImages2;
		private int[] expressionImages3;
		//表情的文字
		private String[] expressionImageNames;
		private String[] expressionImageNames1;
		private String[] expressionImageNames2;
		private String[] expressionImageNames3;
		private ArrayList<GridView> grids;
		private ViewPager viewPager;

		private  String re_forumnoteid;

		private ImageView page0,page1,page2,page3;
		private LinearLayout page_select;
		private ImageButton page0_select1111,page0_select2222;
		private ImageButton biaoqingBtn,biaoqingBtn1 ,biaoqingfocuseBtn,biaoqingfocuseBtn1;
		private ImageView the_image;
		private ImageView click_remove;
		private GetNewsFeedResult.Item resultItem;
		private ArrayList<GetNewsFeedListResult.Feed> feeds;

		private View footerView,headerView,footerNorecord,headerLoad;
		private TextView tv_share,tv_share_invis,tv_like_invis,tv_comments_invis;
		private ImageView iv_like,iv_like_invis;
		private ImageView iv_numLike_invis,iv_numLike;

		private TextView tv_numComment,tv_numComment_invis;
		private TextView tv_news_comment,tv_news_share;
		private ImageView iv_news_like;
		private TextView tv_news_like;
		private ImageView icon_merchantspush;

		private LinearLayout  ll_map,ll_maplogo, ll_arrow,ll_like,ll_share,ll_like_invis,ll_share_invis,ll_comments_invis,ll_invis,ll_num_invis,ll_numLike_invis;

		private LinearLayout ll_sendingtip,ll_num;
		private TextView tv_sendingtip;

		private TextView tv_address,tv_hint_nomsg;
		private LinearLayout  ll_anniu_nomsg,ll_toMerchants,ll_numLike,ll_relate,ll_news_comment,ll_news_share,ll_news_like;
		private Button et_sendmessage_nomsg;
		private int thePostion;
		private	MerchantsPushItem thisItem;

		public static  String from,curTag;
		LinearLayout ll_img;
		private int pre_scrolledX;
		private int pre_scrolledY;
		private boolean gotoReview;

		private ListView mListView;

		private NewsFeedbackAdapter_review_new reviewAdapter;

		private  NewsSimpleAdapter_like likeAdapter;
		private NewsSimpleAdapter_share shareAdapter;

		private TextView textView_title,textView_content,textView_address,textView_content1,textView_title2;
		private Intent intent;
		private FlowLayout ll_tags;
		private TextView textView_time;
		private Bean bean;

		int px1,px5,px10,px15;
		private LinearLayoutManager layoutManager;
		private View mLoginStatusView;
		private MyScale myScale;
		private boolean showSoft;
		private String type;
		ImageView imageView_first;
		
		private boolean isFirstIn=false;
		private String url;
		// Sql
		private List<NewsFeedback> db_items;
		private List<NewsFeedback> sub_db_items;
		private Activity activity;
		public static DoneListener listenerFragment_merchants;
		public static DoneListener businessCommentList_listener;
		public static DoneListener commentListLevel2_doneListener;
		private String formdocid;
		private Context mCon;

		private Dao<NewsFeedback, Integer> stuDao;
		public static DoneListener listenerFragment;

		private boolean newSend;

		public static DoneListener listenerFragment_business;

		private TextView tv_openWeb;

		private static int listImagesIndex;
		private ArrayList<String> listImages;
		private int bottomLeft;
		private int bottomTop;
		private ImageView imageView_plus;
		ImageView iv_videoPlay;
		private ProgressBar pb_cat;
		private String picPath;
		private RelativeLayout rl_bottom;
		private RelativeLayout rl_image;
		private ImageView roundImage_head;
		private RecyclerView rv_list;
		private int searchFlag;
		private TagArrayAdapter tagArrayAdapter;
		private View tempView;
		Uri uri;
		VideoView videoView;

	}
	/**
	 * Appends one Image and one Elem to pushItem per collection element. listType is 0 for a
	 * referenced feed, 1 for appid "4" and 100 otherwise; only 1 takes the second branch. Any
	 * exception ends the loops, and the entries already added stay in pushItem.
	 */
	private  void addToPushItemImages(Bitmap bm,GetNewsFeedListResult.Feed feed,MerchantsPushItem pushItem) {
		listType=100;
		if(feed.hasRef){
			listType=0;
		}else {
			if(feed.appid.equals("4")){
				listType=1;
			}
		}

		try {
			if (listType != 1) {
				for (GetNewsFeedListResult.Collection1 collection1 : feed.feed_collections) {
					String imageRecordId = "";//第一个图片ID
					int size = collection1.elems.size();
					if (listType == 1) {
						GetNewsFeedListResult.Elem elem = collection1.firstElem;
						imageRecordId = elem.wfemltableid;
					}
					int i = 0;
					for (GetNewsFeedListResult.Elem elem : collection1.elems) {
						i++;
						pushItem.elems.add(elem);
						String url = elem.url;
						// The scale is computed only for the first element of each collection, and
						// later elements reuse it, so every image in one collection gets the same
						// width and height.
						if (i == 1) {
							scale = getContainerScale(pushItem, size, i, listType, elem);
						}
						if (scale != null) {
							String recordId = "";
							if (url.contains("sn=")) {
								// The record id is everything after the first "sn=", or "id=" when
								// there is no "sn=", so any later query text stays in it. Example:
								// "x?sn=ab12" gives "ab12".
								recordId = url.substring(url.indexOf("sn=") + 3);
							} else if (url.contains("id=")) {
								recordId =  url.substring(url.indexOf("id=") + 3);
							}
							// The endpoint must contain "/site/": only the part before it is kept
							// as the image host, and without it substring throws, which ends the
							// whole method through the catch below.
							String iconFullHost = endpoint.substring(0, endpoint.indexOf("/site/"));
							if (url.contains("sn=")) {
								iconFullHost = iconFullHost + "/estores/Store/public/img/sn/";
							} else if (url.contains("id=")) {
								iconFullHost = iconFullHost + "/estores/Store/public/img/id/";
							}
							pushItem.ivWidth = scale.width;
							pushItem.ivHeight = scale.height;

							if (listType != 1) {
								boolean isVideo = false;
								if (elem.videourl != null && elem.videourl.trim().length() > 0) {
									isVideo = true;
								}

								if (isVideo)//视频
								{
								} else {
									if(size==1){
										// A single image asks for type 1 and several ask for type
										// 3. The path puts the scale in, for example
										// ".../sn/ab12/width/540/height/303/type/1".
										url = iconFullHost + recordId + "/width/" + scale.width + "/height/" + scale.height + "/type/1";
									}else {
										url = iconFullHost + recordId + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
									}
								}

							}else if (listType == 1) {
								if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
									url = iconFullHost + recordId + "/width/" + scale.width + "/height/" + scale.height + "/type/3";
								}
								if (i == 1) {
									pushItem.firstImage = url;
								}
							}
							elem.smallUrl = url;
							MerchantsPushItem.Image image = new MerchantsPushItem.Image();
							image.bitmap = bm;
							image.smallUrl = url;
							// wfextension must not be null here. Any extension containing "mp4" is
							// marked as video.
							if (elem.wfextension.contains("mp4")) {
								image.mediaType = "mp4";
								image.videourl = elem.videourl;
							} else {
								image.mediaType = "img";
							}

							pushItem.images.add(image);

							// Each pass overwrites firstIndex and firstImage, so after the loop
							// they describe the last element handled, not the first.
							pushItem.firstIndex = -1;
							pushItem.firstImage = url;

							if (listType == 1 && elem.videourl != null && elem.videourl.trim().length() > 0) {
								pushItem.firstImage = pushItem.firstImage + "&thumbTimeIndex=2000";
							}

							pushItem.firstIndex = i;
						}
					}
				}

			} else {
				for (GetNewsFeedListResult.Collection1 collection1 : feed.feed_collections) {
					String imageRecordId = "";//第一个图片ID
					int size = collection1.elems.size();
					if (listType == 1) {
						GetNewsFeedListResult.Elem elem = collection1.firstElem;
						imageRecordId = elem.wfemltableid;
					}
					int i = 0;
					for (GetNewsFeedListResult.Elem elem : collection1.elems) {
						i++;
						pushItem.elems.add(elem);
						String url = elem.url;
						if(i==1){
							scale = getContainerScale(pushItem, size, i,listType,elem);
						}
						if(scale!=null){
							String recordId="";
							if(url.contains("sn=")){
								recordId=url.substring(url.indexOf("sn=")+3);
							}else if(url.contains("id=")){
								recordId=url.substring(url.indexOf("id=")+3);
							}

							// The width query is added to the raw url. It survives only for video
							// elements, because images get the rebuilt path below.
							String width="width=" + scale.width;
							url=url+"&"+width;
							pushItem.ivWidth=scale.width;
							pushItem.ivHeight=scale.height;
							String iconFullHost=endpoint.substring(0,endpoint.indexOf("/site/"));
							if(url.contains("sn=")){
								iconFullHost=iconFullHost+"/estores/Store/public/img/sn/";
							}else if(url.contains("id=")){
								iconFullHost=iconFullHost+"/estores/Store/public/img/id/";
							}
							if (listType != 1) {
								if(size==1){
									url=iconFullHost+recordId+"/width/"+scale.width+"/height/"+scale.height+"/type/1";
								}else {
									url=iconFullHost+recordId+"/width/"+scale.width+"/height/"+scale.height+"/type/3";
								}

							} else if (listType == 1) {
								if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
									url=iconFullHost+recordId+"/width/"+scale.width+"/height/"+scale.height+"/type/3";
								}
								if (i == 1) {
									pushItem.firstImage=url;
								}
							}

							elem.smallUrl=url;

							MerchantsPushItem.Image image=new MerchantsPushItem.Image();
							image.bitmap=bm;
							image.smallUrl=url;
							pushItem.images.add(image);
							// This resets on every pass, so after the loop firstIndex keeps a
							// position only if the last element handled matched imageRecordId;
							// otherwise it is -1.
							pushItem.firstIndex=-1;

							// imageRecordId comes from collection1.firstElem, so only that element
							// sets firstImage and firstImageSrc. firstImageSrc drops everything
							// from "/height": ".../width/540/height/303/type/3" becomes
							// ".../width/540".
							if(imageRecordId!=null&&imageRecordId.equals(elem.wfemltableid)){
								pushItem.firstImage=url;
								pushItem.firstIndex=i;
								if(url.contains("/height")){
									pushItem.firstImageSrc=url.substring(0,url.indexOf("/height"));
								}else {
									pushItem.firstImageSrc=url;
								}
							}

							if(listType == 1&&elem.videourl!=null&&elem.videourl.trim().length()>0){
								pushItem.firstImage=pushItem.firstImage+"&thumbTimeIndex=2000";
							}
						}
					}
				}
			}
		}catch(Exception e)
		{

		}
	}

	/**
	 * Copies the last forum note map into a new NewsFeedback. Every key is optional, and a missing
	 * key leaves that field unset.
	 */
	private  void addToPushItemForumnote(GetNewsFeedListResult.Feed feed,MerchantsPushItem pushItem) {
		HashMap wfforumnote=feed.last_wfforumnote ;
		if(wfforumnote!=null)
		{
			pushItem.forumnote=new NewsFeedback();
			if(wfforumnote.get("forumnoteid")!=null){
				pushItem.forumnote.setForumnoteid(wfforumnote.get("forumnoteid").toString());
			}
			if(wfforumnote.get("enterdate")!=null){
				pushItem.forumnote.setDateTime(wfforumnote.get("enterdate").toString());
			}
			if(wfforumnote.get("crmk")!=null){
				pushItem.forumnote.setContent(wfforumnote.get("crmk").toString());
			}

			// publishedname wins when it is not blank. If both names are blank or missing, the
			// name stays unset.
			if(wfforumnote.get("publishedname")!=null&&wfforumnote.get("publishedname").toString().trim().length()>0){
				pushItem.forumnote.setName(wfforumnote.get("publishedname").toString());
			}else if(wfforumnote.get("username")!=null&&wfforumnote.get("username").toString().trim().length()>0){
				pushItem.forumnote.setName(wfforumnote.get("username").toString());
			}

			if(wfforumnote.get("commentCount")!=null)
			{
				String commentCount=wfforumnote.get("commentCount").toString();
				// Counts may arrive as decimal text such as "3.0", so they are parsed as double
				// and truncated to 3. Text that is not a number throws here, and nothing in this
				// method catches it.
				double commentC=Double.parseDouble(commentCount);

				pushItem.forumnote.setCommentCount((int)commentC);
			}
			if(wfforumnote.get("likeCount")!=null)
			{
				String likeCount=wfforumnote.get("likeCount").toString();
				double likeC=Double.parseDouble(likeCount);

				pushItem.forumnote.setLikeCount((int) likeC);
			}
			if(wfforumnote.get("imgURL")!=null){
				pushItem.forumnote.setImage(wfforumnote.get("imgURL").toString());
			}

			if(wfforumnote.get("imgWidth")!=null){
				pushItem.forumnote.setImageW(wfforumnote.get("imgWidth").toString());
			}

			if(wfforumnote.get("imgHeight")!=null){
				pushItem.forumnote.setImageH(wfforumnote.get("imgHeight").toString());
			}

			if(wfforumnote.get("icoURL")!=null){
				pushItem.forumnote.setIcon(wfforumnote.get("icoURL").toString());
			}

		}
	}

	/**
	 * Clears the shared scale field before choosing, so a failed helper leaves it null. listType 1
	 * uses the full-width layout; every other value uses the news list rules.
	 */
	private com.garrania.newsmain.bean.MyScale getContainerScale(MerchantsPushItem pushItem, int elemCount,int position, int listType,GetNewsFeedListResult.Elem elem) {
		scale=null;
		if(listType==1){
			scale= getMerchantsPushScale(elemCount,position,scale,elem);
		}else {
			scale= getNewsListScale(pushItem, elemCount,position,scale,elem);
		}
		return scale;
	}
	/**
	 * With no elements the given default is returned, and getContainerScale passes null.
	 */
	public com.garrania.newsmain.bean.MyScale getMerchantsPushScale(int elemCount, int position, com.garrania.newsmain.bean.MyScale defaultScale,GetNewsFeedListResult.Elem elem) {
		if(elemCount > 0) {
			// The layout is inflated only to reach imageView_1 and its layout params.
			theView = View.inflate(context, R.layout.merchantspush_groupimg_item1, null);
			return getMerchantsPushImageViewScale(theView, elemCount, position,elem);
		}
		return defaultScale;
	}
	public com.garrania.newsmain.bean.MyScale getMerchantsPushImageViewScale(View theView,int elemCount, int position,GetNewsFeedListResult.Elem elem) {

		// picwidth and picheight must be integer text; otherwise NumberFormatException leaves this
		// method before the try. Example: 800x600 on a 1080 px screen gives 1080x810.
		int width=Integer.valueOf(elem.picwidth);
		int height=Integer.valueOf(elem.picheight);
		ImageView iv= (ImageView) theView.findViewById(R.id.imageView_1);
		int viewWidth, screenWidth=CommonField.deviceWidth* 1;

		//宽度固定，高度算出来
		float  scaleHW=(float)height/width;

		try {
			viewWidth=(int)(screenWidth);
			ViewGroup.LayoutParams para_src = iv.getLayoutParams();
			para_src.width = viewWidth;
			para_src.height = (int) (viewWidth*scaleHW);
			// On an exception the shared scale field is returned, which getContainerScale has just
			// set to null.
			scale=new com.garrania.newsmain.bean.MyScale(para_src.width, para_src.height);
		} catch (Exception ex) {
		}

		return scale;
	}

	public com.garrania.newsmain.bean.MyScale getNewsListScale(MerchantsPushItem merchantsPushItem ,int elemCount, int position, com.garrania.newsmain.bean.MyScale defaultScale,GetNewsFeedListResult.Elem elem) {
		if(elemCount > 0) {
			return getNewsListImageViewScale(merchantsPushItem, elemCount, position,elem);
		}
		return defaultScale;
	}
	/**
	 * Also writes the size into ivWidth and ivHeight of the item. Each half-screen limit is halved
	 * in dp and converted back to px. Example: 1080 px at density 3 is 360 dp, half is 180 dp, and
	 * the limit is 540 px.
	 */
	public com.garrania.newsmain.bean.MyScale getNewsListImageViewScale(MerchantsPushItem merchantsPushItem ,int elemCount, int position,GetNewsFeedListResult.Elem elem) {
		int viewWidth,viewHeight;

		int dp = AndroidMethod.px2dip(context, CommonField.deviceWidth);
		int deviceWidth = CommonField.deviceWidth;
		// Integer halving drops the remainder, so 361 dp gives 180.
		int deviceWidthHalf = (int) (dp / 2);
		int deviceWidthMax = AndroidMethod.dip2px(context, deviceWidthHalf);

		dp = AndroidMethod.px2dip(context, CommonField.deviceHeight);
		int deviceHeight = CommonField.deviceHeight;
		int deviceHeightHalf = (int) (dp / 2);
		int deviceHeightMax = AndroidMethod.dip2px(context, deviceHeightHalf);

		int picWidth=Integer.valueOf(elem.picwidth);
		int picHeight=Integer.valueOf(elem.picheight);

		if(elemCount==1) {
			// 0: landscape, 1: portrait, 2: square
			int w=2;

			if(picWidth>picHeight){
				w=0;
			}else if(picWidth<picHeight){
				w=1;
			}

			// A landscape image wider than the limit is scaled down to it, keeping its ratio.
			// Example: 1600x900 with a 540 limit gives 540x303.
			if(w==0){
				if(picWidth<=deviceWidthMax) {
					viewHeight = picHeight;

					viewWidth=picWidth;
				}
				else{
					viewWidth = deviceWidthMax;
					viewHeight = (int) ((double) viewWidth / picWidth * picHeight);
				}
			}else {
				viewWidth = 0;
				viewHeight=0;
			}



			// Portrait and square images are capped by half the screen height instead. Example:
			// 600x1200 with a 960 limit gives 480x960.
			if(w>=1){
				if(picHeight<=deviceHeightMax) {
					viewHeight = picHeight;

					viewWidth = picWidth;
				}
				else{
					viewHeight = deviceHeightMax;
					viewWidth = (int) (picWidth * ((double) viewHeight / picHeight));
				}
			}
		}else if(elemCount>1){
			// several images: square thumbnails, three per row
			int viewSize=(CommonField.deviceWidth- GvUtils.dp2px(context,72.0F))/3;
			// Three square cells share the width left after 72 dp. Example: 1080 px at density 3
			// gives (1080-216)/3 = 288.
			viewWidth = viewSize;
			viewHeight = viewSize;
		}else {
			// With no elements the size is 0x0.
			viewWidth =0;
			viewHeight =0;
		}
		merchantsPushItem.ivHeight=viewHeight;
		merchantsPushItem.ivWidth=viewWidth;

		scale=new com.garrania.newsmain.bean.MyScale(viewWidth, viewHeight);

		return scale;
	}



	/**
	 * Back closes the open panels one at a time before leaving the screen. placeholderFragment
	 * must already be set, because it is read without a null check.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//keyCode==KeyEvent.KEYCODE_BACK为返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//获得隐藏、显示底部菜单状态
			int nomsg_status=placeholderFragment.ll_anniu_nomsg.getVisibility();
			int group_index=placeholderFragment.page_select.getVisibility();
			int ll_status=placeholderFragment.viewPager1.getVisibility();

			// The order matters: the page_select panel is checked before viewPager1. Each branch
			// returns true so that this back press does not finish the activity.
			if (group_index ==View.VISIBLE) {
				placeholderFragment.biaoqingBtn.setVisibility(View.VISIBLE);
				placeholderFragment.biaoqingfocuseBtn.setVisibility(View.GONE);
				placeholderFragment.viewPager.setVisibility(View.GONE);
				placeholderFragment.page_select.setVisibility(View.GONE);
				placeholderFragment.viewPager1.setVisibility(View.GONE);
				return true;
			}

			else if (ll_status ==View.VISIBLE) {
				placeholderFragment.biaoqingBtn1.setVisibility(View.VISIBLE);
				placeholderFragment.biaoqingfocuseBtn1.setVisibility(View.GONE);
				placeholderFragment.viewPager1.setVisibility(View.GONE);
				placeholderFragment.viewPager.setVisibility(View.GONE);
				placeholderFragment.page_select.setVisibility(View.GONE);
				return true;
			}

			else if (nomsg_status ==View.GONE)
			{
				placeholderFragment.ll_anniu.setVisibility(View.GONE);
				placeholderFragment.rl_image.setVisibility(View.GONE);

				placeholderFragment.ll_anniu_nomsg.setVisibility(View.VISIBLE);
				return true;
			}
		}


		return super.onKeyDown(keyCode, event);
	}
}
