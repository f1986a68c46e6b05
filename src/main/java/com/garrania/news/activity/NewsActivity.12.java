package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.garrania.BottomSendActivity;
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.PublicBean;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.CommentResponse;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener{

	public static Context context;

	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, android.view.View.OnClickListener, DoneListener {
		public static DoneListener commentListLevel2_doneListener;

		public static DoneListener listenerFragment;

		private Intent intent;

		private Bean bean;

		private int scrollPos;

		private ListView listView;

		private ImageView click_remove, the_image;

		private String currentType;

		private String appid;

		private EditText mEditTextContent;
		private int thePostion;
		private LinearLayout ll_invis;

		private boolean newSend;
		private List<NewsFeedback> db_items;

		private Activity activity;
		private String content;
		private String re_forumnoteid;
		private String msubject;

		private String htmlurl;
		private String htmlImageUrl;
		private String htmlTitle;
		private String htmlContext;
		private boolean isFirstIn;
		private boolean showSoft;
		private LinearLayout ll_anniu_nomsg, ll_anniu;
		private String wfformdocid;

		private MerchantsPushItem thisItem;
		private boolean gotoReview;
		private String picPath;
		private String msg_change;

		private static int listImagesIndex;
		private Boolean loadNow=false;

		private RelativeLayout rl_image;
		private LinearLayout ll_sendingtip;
		private TextView tv_sendingtip;
		private int thisPosition;
		private int imageUploadSuccessNum;

		private SpannableStringBuilder spannableString;



		/**
		 * Rebuilds the adapter from db_items on every call. currentType is set to "" just above,
		 * so the review branch always runs and adapter is never null at notifyDataSetChanged.
		 */
		private void makeListItems()
		{
			try
			{
				refreshRlImage();
				currentType = "";
				makeFooter("");

				BaseAdapter adapter = null;
				if (currentType.equals("")) {
					mEditTextContent.setFocusable(true);
					mEditTextContent.requestFocus();
					reviewAdapter = new NewsFeedbackAdapter_review_new(activity, db_items);

					NewsFeedbackAdapter_review.position=CommonField.thisPosition;
					listView.setAdapter(reviewAdapter);
					adapter = reviewAdapter;

					try {
						// re_forumnoteid is set only by a "feedback_level2_send" callback. It is
						// cleared after the parent item is forwarded, so the level-2 screen gets
						// "addComment" once per send. A bad thePostion or a null listener is
						// caught here and does not stop the refresh.
						if (re_forumnoteid != null) {
							if (re_forumnoteid.trim().length() > 0) {
								NewsCommentListLevel2Activity.feedbackItem = db_items.get(thePostion);
								commentListLevel2_doneListener.jobDone(0, "addComment","",NewsCommentListLevel2Activity.feedbackItem);

								re_forumnoteid = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				adapter.notifyDataSetChanged();
				ll_invis.setVisibility(View.VISIBLE);
				if (showSoft) {
					ll_anniu_nomsg.setVisibility(View.GONE);
					ll_anniu.setVisibility(View.VISIBLE);
					InputTools.KeyBoard(mEditTextContent, "open");
					showSoft = false;
				}
				// Parsed as (!isFirstIn && gotoReview) || newSend, so a fresh send always scrolls
				// to position 1.
				if (!isFirstIn && gotoReview || newSend) {
					listView.setSelection(1);
					scrollPos = 1;
					gotoReview = false;
				}

				// newSend is consumed here: the listener is told "setComment" once, then the flag
				// is cleared.
				if (newSend) {
					if (listenerFragment != null)
						listenerFragment.jobDone("setComment");

					newSend = false;
				}


			} catch (Exception e) {
				e.getMessage();
			}
			// Outside the try, so loadNow is reset even when the refresh threw.
			loadNow=false;
		}

		private void refreshRlImage() {
			ll_sendingtip.setVisibility(View.GONE);
			click_remove.setVisibility(View.VISIBLE);
			the_image.setVisibility(View.VISIBLE);
			rl_image.setVisibility(View.GONE);
			tv_sendingtip.setText("");
			tv_sendingtip.setVisibility(View.GONE);
			tv_sendingtip.clearAnimation();
			the_image.setImageResource(R.drawable.issuenews_add);
		}



		private NewsFeedbackAdapter_review_new reviewAdapter;



		private void setListView()
		{

			makeHeader();
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageView_plus) {
				intent = new Intent();
				intent.setClass(getActivity(),BottomSendActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * 显示表情
		 */
		private void setTextViewContent(TextView tv, String msg) {
			// "0" and "0.0" count as no message, so the view is hidden.
			if(msg!=null&&!msg.equals("0.0")&&!msg.equals("0")){
				msg_change=changeMsg(msg);
				// Looked up by the converted text, not the raw message. This method only reads the
				// cache; a miss is rebuilt on every call.
				spannableString = CommonField.HashMap_font_animate.get(msg_change);
				if (spannableString == null) {
					try {
						spannableString = handler(tv, msg_change);
						if(msg.contains("]")){
							tv.setText(spannableString);
						}else{
							tv.setText(spannableString);
						}

						// A message made only of whitespace hides the view.
						if(spannableString.toString().trim().length()>0){
							tv.setVisibility(View.VISIBLE);
						}else{
							tv.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else
				{
					tv.setVisibility(View.VISIBLE);
					tv.setText(spannableString);

				}
			}else{
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
		}

		private String changeMsg(String msg) {
			String msg_change=msg;
			// Only text with a closing bracket can hold a named face, so everything else is
			// returned unchanged.
			if(msg.contains("]")){
				msg_change=changeStr(msg);
			}
			return msg_change;
		}

		/**
		 * Scans for "[...]" tokens. expr collects characters from the last '['. When a complete
		 * token exactly equals an entry of expressionImgNames_chinese, every occurrence of it in
		 * msgTemp is replaced by the code at the same index in expressionImgNames_fChinese. The
		 * two arrays must stay parallel.
		 */
		private String changeStr(String msg) {
			char[] cs=msg.toCharArray();

			boolean before=false;
			boolean after=false;
			String expr="";
			String msgTemp="";
			for(char c:cs){
				if(c=='['){
					if(before){
						expr="";
					}
					if(after){
						before=false;
					}else{
						before=true;
						expr="";
					}
				}
				if(c==']'){
					if(before){
						after=true;
					}else{
						after=false;
					}
				}
				expr+=c;
				msgTemp+=c;
				if(before&&after){
					if(arryContains(Expressions.expressionImgNames_chinese, expr)){
						int index=AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, expr);
						expr=expr.replace("[", "");
						expr=expr.replace("]", "");
						msgTemp=msgTemp.replaceAll("\\["+expr+"\\]", Expressions.expressionImgNames_fChinese[index]);
						before=false;
						after=false;
					}
					expr="";
				}
			}
			return msgTemp;
		}

		/**
		 * Exact, case-sensitive equality against each element.
		 */
		public static boolean arryContains(String[] arry, String strTarget) {
			boolean isContains = Arrays.asList(arry).contains(strTarget);
			return isContains;
		}

		private void makeTempForumnote(CommentResponse k) {
			CommentResponse.Other other = k.getOther();
			if(other!=null){
				List<ChatForumInfo> listChatForumInfo = other.getChatList();
				if(listChatForumInfo!=null&& listChatForumInfo.size()>0){
					CommonField.tempNewsFeedback = new NewsFeedback();
					ChatForumInfo c = listChatForumInfo.get(0);
					// Only the first chat entry is used. A non-numeric id throws
					// NumberFormatException.
					CommonField.tempNewsFeedback.setId(Integer.parseInt( c.getId()));
					CommonField.tempNewsFeedback.setIcon(c.getUserIcon());
					CommonField.tempNewsFeedback.setName(c.getUsername());
					CommonField.tempNewsFeedback.setDateTime(c.getDateTime());
					CommonField.tempNewsFeedback.setContent(c.getMessage());
					CommonField.tempNewsFeedback.setImage(c.getImg());

				}
			}

		}

		@Override
		public void jobDone() {
			try{
				((NewsActivity)getActivity()).getNewsMessage1("docIds",wfformdocid);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		@Override
		public void jobDone(int position, String action, String isSuccess) {
			if(action.equals("addComment")){
				getNewsFeedForum("");
			}
			if(action.equals("reduceComment")){
				newsFeed_delforumnote(position);

				getNewsFeedForum("");
			}

			if(action.equals("feedback_level2"))
			{
				 // The level-2 screen reads its input from these static fields, so they must be
				 // set before startActivity.
				 NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = PlaceholderFragment.this;

				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.merchantsPushItem = thisItem;
				startActivity(new Intent(activity, NewsCommentListLevel2Activity.class));
			}

			if(action.equals("feedback_level2_input"))
			{
				 NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = PlaceholderFragment.this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.merchantsPushItem = thisItem;

				Intent intent1 = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent1.putExtra("input",true);
				startActivity(intent1);
			}

			if(action.equals("feedback_Like"))
			{
				commentSetLike(position);
			}
		}

		// uploadFile
		@Override
		public void jobDone(int position, String action, String isSuccess, Object changeTextString) {
			// Handles only results tagged "UploadFileTask". Both counters advance before doBinary
			// runs again, and a failed upload advances neither.
			if (action.equals("uploadFile")&&isSuccess.equals("UploadFileTask")) {
				Bean bean = (Bean) changeTextString;
				if(bean.isOk()){
					Gson gson = new Gson();
					String s = bean.responseString;
					CommentResponse k = gson.fromJson(s, CommentResponse.class);
					Log.e("uploadFile", s+"   "+k.getIsSuccess());

					boolean success=k.getIsSuccess();
					if(success){
						imageUploadSuccessNum++;
						listImagesIndex++;
						makeTempForumnote(k);
						doBinary("");
					}
				}
			}
			if (action.equals("feedback_level2_send")) {
				PublicBean bean1 = (PublicBean) changeTextString;
				NewsFeedback feedbackItem = db_items.get(position);

				thePostion=position;
				re_forumnoteid = feedbackItem.getForumnoteid();
				content = bean1.content;
				picPath=bean1.sdPath;
				doSendFromOther();
			}
			if(action.equals("feedback_level2_input_at")){
				NewsFeedback item = db_items.get(position);
				NewsFeedback feedback= (NewsFeedback) changeTextString;
				NewsCommentListLevel2Activity.feedbackItem = item;
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.merchantsPushItem = thisItem;


				Intent intent2 = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent2.putExtra("input",true);
				intent2.putExtra("at", feedback.getName());

				startActivity(intent2);

			}
			// Order matters: the parent's reply count is updated and the child row deleted before
			// db_items is reloaded. newSend must be set before makeListItems so the list scrolls
			// and the listener is notified.
			if(action.equals("delete_level2_comment")){
				NewsFeedback feedbackItem= (NewsFeedback) changeTextString;


				updateLevel1DbItem(feedbackItem.getRe_forumnoteid());// 一级 评论 少一个回复

				deleteLevel2DbItem(feedbackItem.getForumnoteid());


				getDbItems();

				updateSingle("reduceComment");

				newSend = true;

				makeListItems();
			}

			if(action!=null && action.equals("QR")){
				showQrDialog((String) changeTextString);
			}

		}



		private SpannableStringBuilder handler(final TextView gifTextView, String content) {

			SpannableStringBuilder sb = new SpannableStringBuilder(content);

			// Matches f000–f099 and f100–f107. For example, "f012" and "f107" match, but "f108"
			// does not.
			Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]");
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				String symbol = matcher.group();

				AnimatedGifDrawable drawable=null;
				AnimatedImageSpan imageSpan=null;

				try
				{//face/gif/
					// The animated GIF is tried first. Any failure, including a missing asset,
					// drops to the PNG path below.
					InputStream is = context.getAssets().open("face/gif/"+symbol+".gif");
					String key=symbol;
					drawable=new AnimatedGifDrawable(context,is , new AnimatedGifDrawable.UpdateListener() {
						@Override
						public void update(){
							gifTextView.postInvalidate();
						}
					},key);
					imageSpan = new AnimatedImageSpan(drawable);
					// With EXCLUSIVE_EXCLUSIVE, text typed at either edge is not absorbed into the
					// face span.
					sb.setSpan(imageSpan, matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					is.close();
				}catch (Exception e)
				{
					// no animated face, fall back to the scaled png
					String key=symbol;
					Bitmap image=null;
					Bitmap resizeBmp=null;
					String path="face/png/"+symbol+".png";
					try
					{

						// The scaled bitmap is cached by symbol, so each PNG face is decoded and
						// scaled once. It is square, faceSize dp converted to pixels.
						if(CommonField.hashMap_bitmap.get(key)!=null)
							resizeBmp=CommonField.hashMap_bitmap.get(key);
						else
						{
							int size = AndroidMethod.dip2px(context,CommonField.faceSize);
							image = BitmapFactory.decodeStream(context.getAssets().open(path));
							resizeBmp = Bitmap.createScaledBitmap(image, size, size, true);
							CommonField.hashMap_bitmap.put(key, resizeBmp);
						}

						sb.setSpan(new ImageSpan(context, resizeBmp),matcher.start(), matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					}catch (IOException e1){
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
			return sb;
		}



		/**
		 * Joins non-blank captions with "&!" and drops the trailing separator. For example,
		 * captions "a", " ", "b" give "a&!b", and an empty list gives "".
		 */
		private String getStrTags(ArrayList<GetNewsFeedListResult.Tag> tags) {
			String strTag = "";
			for (GetNewsFeedListResult.Tag tag : tags) {
				if (tag.keywordcaption != null&&tag.keywordcaption.trim().length()>0) {
					strTag += tag.keywordcaption + "&!";
				}
			}

			if (strTag.contains("&!")) {
				strTag = strTag.substring(0, strTag.lastIndexOf("&!"));
			}
			return strTag;
		}

		private void gotoLikeActivity(MerchantsPushItem item) {

			intent = new Intent(context, NewsLikeListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFirstIn", true);
			// The flag is set on the shared CommonField.thisItem, not on item. It is true only
			// when the item both has a reference and is share content.
			if(item.feed.hasRef){
				if(item.isShareContent){
					CommonField.thisItem.isShareContent = true;
				}else{
					CommonField.thisItem.isShareContent = false;
				}
			}else{
				CommonField.thisItem.isShareContent = false;
			}
			context.startActivity(intent);
		}

		private void gotoShareActivity( ) {
			new Intent();
			String imageUrl="";
			String title="";
			String message = "";
			String fcodeurl="";
			String wfstateseq="";

			if (thisItem.feed.hasRef) {// 分享的
				appid = thisItem.feed.appid;
				// appid can arrive as "6" or "6.0". Either way, the referenced feed's own url,
				// image, title and description are used.
				if (appid.equals("6") || appid.equals("6.0")) {
					fcodeurl = thisItem.feed.url;
					imageUrl = thisItem.feed.img;
					title = thisItem.feed.title;
					message = thisItem.feed.desc;
				} else {

					fcodeurl = makeShareHtmlUrl( thisItem);
					imageUrl = thisItem.firstImage;
					title = thisItem.feed.theFeed.msubject;
					// Falls back to the outer subject when the referenced one is blank.
					if (title == null || title.trim().length() == 0) title = thisItem.feed.msubject;

					message = thisItem.feed.message_body;


				}
			} else {
				
				appid = thisItem.feed.appid;
				fcodeurl = makeShareHtmlUrl( thisItem);
				// Prefers firstImageSrc over firstImage when it is present.
				imageUrl = thisItem.firstImageSrc != null ? thisItem.firstImageSrc : thisItem.firstImage;
				
				title = thisItem.feed.msubject;
				message = thisItem.feed.message_body;
				
			}
			
			if (thisItem.feed.hasRef) {
				wfstateseq= thisItem.feed.theFeed.wfstateseq;
			} else {
				wfstateseq= thisItem.feed.wfstateseq;
			}

			// The item is published through the shared static field for other screens.
			CommonField.thisItem=thisItem;
		}


		/**
		 * Does nothing when no item is loaded.
		 */
		private void showQrDialog(String url) {
			if(thisItem!=null){
				appid = thisItem.feed.appid;
				String headurl = "";
				String scopename = "";
				if (thisItem.feed.hasRef) {
					if (appid.equals("6") || appid.equals("6.0")) {
						htmlurl = thisItem.feed.UserVarcharField1;
						// The UserVarcharField values win when set. Otherwise the feed image or
						// the referenced body is used.
						htmlImageUrl = thisItem.feed.UserVarcharField4!=null?thisItem.feed.UserVarcharField4:thisItem.feed.img;
						htmlTitle = thisItem.feed.UserVarcharField2!=null?thisItem.feed.UserVarcharField2:thisItem.feed.theFeed.message_body;

						htmlContext = thisItem.feed.message_body;
						headurl = thisItem.feed.theFeed.sender_pic;
						scopename = thisItem.feed.theFeed.sender_name;
					} else {
						htmlurl = makeShareHtmlUrl( thisItem);
						htmlImageUrl = thisItem.firstImage;
						htmlTitle = thisItem.feed.theFeed.msubject;
						if (htmlTitle == null || htmlTitle.trim().length() == 0) htmlTitle = thisItem.feed.msubject;
						headurl = thisItem.feed.sender_pic;
						scopename = thisItem.feed.sender_name;
						htmlContext = thisItem.feed.message_body;
					}

				} else {
					htmlurl = makeShareHtmlUrl( thisItem);
					htmlImageUrl = thisItem.firstImageSrc != null ? thisItem.firstImageSrc : thisItem.firstImage;
					htmlTitle = thisItem.feed.msubject;
					headurl = thisItem.feed.sender_pic;
					scopename = thisItem.feed.sender_name;
					htmlContext = thisItem.feed.message_body;
				}
				DialogQrInfo dialogQrInfo=new DialogQrInfo();
				dialogQrInfo.qr=url;
				dialogQrInfo.head1=htmlImageUrl;
				dialogQrInfo.title=htmlTitle;
				dialogQrInfo.head2=headurl;
				dialogQrInfo.sendUserName=scopename;
				DialogQr dialogQr=new DialogQr(getActivity(),dialogQrInfo,4);
				dialogQr.show();
			}

		}


		private String makeShareHtmlUrl(MerchantsPushItem item	 ) {
			String fcodeurl="";
			String ftype="";
			String formdocid="";
			String endpoint=CommonField.endpoint;
			// CommonField.endpoint must contain "site/public", or indexOf gives -1 and substring
			// throws. For example, "X/site/public/Y" gives the prefix "X/".
			String prestring=endpoint.substring(0,endpoint.indexOf("site/public"));
			// The referenced feed's appid and formdocid are used only when the item has a
			// reference and is marked as share content.
			if (item.feed.hasRef && item.isShareContent) {
				ftype=item.feed.theFeed.appid;
				formdocid=item.feed.theFeed.formdocid;
			} else {
				ftype=item.feed.appid;
				formdocid=item.feed.formdocid;
			}

			// Numeric ids may arrive as "4" or "4.0", and both are accepted. The beginappi/endappi
			// wrapping is the same format handleOpenUrlNew parses.
			if(ftype.equals("4")||ftype.equals("4.0"))
			{//estores/index.php/Mall/News/share?&beginappi&action=xxxx&userid=xxx&formdocId=xxxx&scopeid=1234&endappi
				fcodeurl=prestring+"estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId="+formdocid+"&scopeid="+CommonField.scopeid+"&endappi";
			}
			else if(ftype.equals("5")||ftype.equals("5.0"))
			{
				fcodeurl=prestring+"estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId="+formdocid+"&scopeid="+CommonField.scopeid+"&endappi";
			}
			else
			{
				fcodeurl=prestring;
			}
			fcodeurl=AndroidMethod.makeSharefcodeUrl(fcodeurl);
			return fcodeurl;
		}


		private void handleOpenUrlNew(String url) {
			if(url!=null&&url.trim().length()>0)
			{
				// Embedded in-app actions are parsed only when ParseUrl returns 1. Every other
				// case opens the URL in the web view.
				if(AndroidMethod.ParseUrl(context, url)==1)
			    {
					if(url.contains("beginappi&")){
						// "beginappi&" is 10 characters long, so +10 starts right after it.
						// "&endappi" must follow, or substring throws. For example,
						// "beginappi&action=newsdetail&formdocId=7&endappi" gives action
						// "newsdetail" and formdocId "7".
						String[] temp=url.substring(url.indexOf("beginappi&")+10,url.indexOf("&endappi")).split("&");
						String action="",formdocId="",group_name="",userid="";//action,userid,formdocId,group_name
						for(String str:temp){
							// Each pair is split at its first '='. A pair without '=' makes
							// substring(0, -1) throw.
							int next=str.indexOf("=");
							String key=str.substring(0,next);
							String value=str.substring(next+1);
							if(key.equals("action"))action=value;
							else if(key.equals("userid"))userid=value;
							else if(key.equals("formdocId")||key.equals("docid"))formdocId=value;
							else if(key.equals("group_name"))group_name=value;
						}
						if(action.equals("newsdetail")){
							intent = new Intent();
							intent.setClass(context, NewsActivity.class);
							intent.putExtra("docId", formdocId);
							intent.putExtra("flag", "SystemNewsActivity");
							context.startActivity(intent);
						}else if(action.equals("store_news")){
							intent = new Intent();
							intent.setClass(context, BusinessActivity.class);
							intent.putExtra("docId", formdocId);
							intent.putExtra("flag", "SystemNewsActivity");
							context.startActivity(intent);
						}else if(action.equals("chat_group")){
							intent = new Intent();
							intent.setClass(context, ChatActivity.class);
							// Starting an activity from a non-Activity Context requires
							// FLAG_ACTIVITY_NEW_TASK.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("to", formdocId);
							intent.putExtra("actionbar_name", group_name);
							intent.putExtra("appid", "1");
							intent.putExtra("flag", "1");
							context.startActivity(intent);
						}else if(action.equals("userhome")){
							intent = new Intent();
							intent.putExtra("from", "Chat");
							intent.putExtra("openNew", true);
							intent.putExtra("name", "");
							intent.putExtra("user_id", userid);
							intent.setClass(context, NewsListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}else{
							AndroidMethod.openWebView(context, url);
						}
					}else{
						AndroidMethod.openWebView(context, url);
					}
			    }else{
			    	AndroidMethod.openWebView(context, url);
			    }
			}


		}

	}

}
