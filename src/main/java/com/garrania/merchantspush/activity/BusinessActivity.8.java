package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.garrania.BottomSendActivity;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.CommentResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessActivity extends BaseYSJActivity  implements View.OnLayoutChangeListener  {

	/**
	 * Static, so the value is shared by every instance and outlives any single activity.
	 */
	public static DoneListener listenerFragment;
	public static String from;

	/*
	 * Fragment listing the feedback, likes and shares of a merchant push item.
	 */
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener,View.OnClickListener, DoneListener {

		public  static DoneListener commentListLevel2_doneListener;
		public static String from;
		private View footerNorecord;
		public static DoneListener listenerFragment;

		private List<NewsFeedback> db_items;
		private NewsFeedbackAdapter_review_new reviewAdapter;

		private boolean isFirstIn;

		private Intent intent;
		private Activity activity;
		private List<Map<String, Object>> listems;
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_like=new ArrayList<GetChatForumCommentResult.Comment>();
	    public List<GetChatForumCommentResult.Comment> al_chatForumComment_share=new ArrayList<GetChatForumCommentResult.Comment>();

		private String currentType;
		private ListView listView;
		private boolean gotoReview;

		//分享、赞列表
		private NewsSimpleAdapter_like likeAdapter;
		private NewsSimpleAdapter_share shareAdapter;

		private ImageView click_remove;
		private TextView textView_content;

		private TextView tv_numLike;
		private TextView tv_numLike_invis;
		private LinearLayout ll_numLike;
		private LinearLayout ll_numLike_invis;
		private ImageView iv_numLike;
		private TextView tv_numComment;

		private ImageView iv_numLike_invis;
		private TextView tv_numComment_invis;
		private LinearLayout ll_num_invis;


		private RelativeLayout rl_image;
		private ImageView the_image;
		private TextView tv_sendingtip;
		private LinearLayout ll_sendingtip;
		private MerchantsPushItem thisItem;
		private LinearLayout ll_invis;
		private EditText mEditTextContent;
		private String re_forumnoteid;
		private LinearLayout ll_num;
		private View headerLoad;
		private LinearLayout ll_anniu;
		private LinearLayout ll_anniu_nomsg;

		private boolean showSoft;
		private int thisPosition;
		private int scrollPos;
		private int thePostion;
		private boolean newSend;
		/**
		 * Reads the counters twice, once before and once after setLike/setComment, so the
		 * visibility below reflects what those calls changed. A shared item with a reference takes
		 * its counters from the referenced theFeed; otherwise they come from feed itself.
		 */
		public void updateSingle(String s) {
			int likeCountNum=0;
			int commentCountNum=0;
			int shareCountNum=0;
			int collectCountNum=0;
			boolean isLiked = false;
			if (thisItem.feed.hasRef) {
				if (thisItem.isShareContent) {
					likeCountNum = Integer.valueOf(thisItem.feed.theFeed.likeCount);
					commentCountNum = Integer.valueOf(thisItem.feed.theFeed.commentCount);
					shareCountNum = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
					collectCountNum = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
					// Unboxing a null isLiked throws here. The catch stores false back, so the
					// second read below does not hit null.
					try {
						isLiked = thisItem.feed.theFeed.isLiked;
					} catch (Exception e) {
						isLiked = false;
						thisItem.feed.theFeed.isLiked = isLiked;
					}
				} else {
					likeCountNum = Integer.valueOf(thisItem.feed.likeCount);
					commentCountNum = Integer.valueOf(thisItem.feed.commentCount);
					shareCountNum = Integer.valueOf(thisItem.feed.repostedCount);
					collectCountNum = Integer.valueOf(thisItem.feed.favouriteCount);
					try {
						isLiked = thisItem.feed.isLiked;
					} catch (Exception e) {
						isLiked = false;
						thisItem.feed.isLiked = isLiked;
					}
				}
			} else {
				likeCountNum = Integer.valueOf(thisItem.feed.likeCount);
				commentCountNum = Integer.valueOf(thisItem.feed.commentCount);
				shareCountNum = Integer.valueOf(thisItem.feed.repostedCount);
				collectCountNum = Integer.valueOf(thisItem.feed.favouriteCount);
				try {
					isLiked = thisItem.feed.isLiked;
				} catch (Exception e) {
					isLiked = false;
					thisItem.feed.isLiked = isLiked;
				}
			}

			if (s.equals("setLike"))
				setLike(likeCountNum, isLiked);
			else if (s.equals("addComment") || s.equals("reduceComment"))
				setComment(s, commentCountNum);
			if(thisItem.feed.hasRef==true){

				if(thisItem.isShareContent==true){

					likeCountNum= Integer.valueOf(thisItem.feed.theFeed.likeCount).intValue();
					commentCountNum= Integer.valueOf(thisItem.feed.theFeed.commentCount).intValue();
					shareCountNum= Integer.valueOf(thisItem.feed.theFeed.repostedCount).intValue();
					collectCountNum= Integer.valueOf(thisItem.feed.theFeed.favouriteCount).intValue();
					isLiked = thisItem.feed.theFeed.isLiked.booleanValue();
				}
				else{
					likeCountNum= Integer.valueOf(thisItem.feed.likeCount).intValue();
					commentCountNum= Integer.valueOf(thisItem.feed.commentCount).intValue();
					shareCountNum= Integer.valueOf(thisItem.feed.repostedCount).intValue();
					collectCountNum= Integer.valueOf(thisItem.feed.favouriteCount).intValue();
					isLiked = thisItem.feed.isLiked.booleanValue();
				}

			}
			else{
				likeCountNum= Integer.valueOf(thisItem.feed.likeCount).intValue();
				commentCountNum= Integer.valueOf(thisItem.feed.commentCount).intValue();
				shareCountNum= Integer.valueOf(thisItem.feed.repostedCount).intValue();
				collectCountNum= Integer.valueOf(thisItem.feed.favouriteCount).intValue();
				isLiked = thisItem.feed.isLiked.booleanValue();

			}

			// Both rows stay hidden only when likes and comments are both zero; shares and
			// favourites never affect this. Each visible row has an _invis twin, and the two must
			// be switched together.
			if( likeCountNum ==0 && commentCountNum==0  ){
				ll_num.setVisibility(View.GONE);
				ll_num_invis.setVisibility(View.GONE);
			} else{
				ll_num.setVisibility(View.VISIBLE);
				ll_numLike.setVisibility(View.VISIBLE);
				ll_numLike_invis.setVisibility(View.VISIBLE);
				if(commentCountNum > 0){
					tv_numComment_invis.setVisibility(View.VISIBLE);
					tv_numComment.setVisibility(View.VISIBLE);
				}else{
					tv_numComment_invis.setVisibility(View.GONE);
					tv_numComment.setVisibility(View.GONE);
				}

				if(likeCountNum>0){
					tv_numLike.setVisibility(View.VISIBLE);
					iv_numLike.setVisibility(View.VISIBLE);
					tv_numLike_invis.setVisibility(View.VISIBLE);
					iv_numLike_invis.setVisibility(View.VISIBLE);
				}else{
					tv_numLike.setVisibility(View.GONE);
					iv_numLike.setVisibility(View.GONE);
					tv_numLike_invis.setVisibility(View.GONE);
					iv_numLike_invis.setVisibility(View.GONE);
				}
			}
		}

		private Boolean loadNow=false;
		/**
		 * SimpleAdapter with empty from/to arrays only inflates the layout. The one map gives
		 * exactly one no-record row, and its contents are never read.
		 */
		private void setNoRecord(){
			listems.clear();
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("desc", "norecord");
			listems.add(map);
			SimpleAdapter listemAdapter=new SimpleAdapter(activity,listems,R.layout.common_footer_norecord,new String[]{},new int[]{});
			listView.setAdapter(listemAdapter);
			listemAdapter.notifyDataSetChanged();
		}

		/**
		 * Shows the loading header, then removes it at once, leaving the no-record row when there
		 * is no feedback.
		 */
		private void makeNoRecored(){
			currentType="";

			addLoadHeader("");

			if(headerLoad!=null){
				listView.removeHeaderView(headerLoad);
				if(db_items==null||db_items.size()==0){
					setNoRecord();
				}

			}

			// The editor opens only for the "MerchantsPush" entry path while showSoft is set.
			// Clearing the shared static value keeps it from opening again.
			if(BusinessActivity.from!=null&&BusinessActivity.from.equals("MerchantsPush")){
				if(showSoft){
					openEdit();
					BusinessActivity.from=null;
				}
			}
		}

		/**
		 * type "" means feedback, "5" likes, "6" shares. A single footer view is reused and
		 * removed first, so it is never attached twice. Only the feedback footer gets the comment
		 * button.
		 */
		private void makeFooter(String type){
			if(headerLoad!=null){
				listView.removeHeaderView(headerLoad);
			}
			if(footerNorecord!=null){

				listView.removeFooterView(footerNorecord);
			}


			if(type.equals("")){
				if(db_items.size()==0){
					if(footerNorecord==null){
						footerNorecord=View.inflate(activity, R.layout.common_footer_norecord, null);
					}
					textView_content=(TextView)footerNorecord.findViewById(R.id.textView_content);
					textView_content.setText(getString(R.string.no_content));
					LinearLayout ll_bottom=(LinearLayout)footerNorecord.findViewById(R.id.ll_bottom);
					Button btn_comment=(Button)footerNorecord.findViewById(R.id.btn_comment);
					btn_comment.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							intent=new Intent();
							intent.setClass(activity, BusinessCommentActivity.class);
							startActivity(intent);
						}
					});
					listView.addFooterView(footerNorecord);
				}else{
					if(footerNorecord!=null){

						listView.removeFooterView(footerNorecord);
					}

				}

			}
			if(type.equals("5")){
				if(al_chatForumComment_like.size()==0){
					if(footerNorecord==null){
						footerNorecord=View.inflate(activity, R.layout.common_footer_norecord, null);
					}
					textView_content=(TextView)footerNorecord.findViewById(R.id.textView_content);
					textView_content.setText(getString(R.string.no_content));
					listView.addFooterView(footerNorecord);
				}else{
					if(footerNorecord!=null){

						listView.removeFooterView(footerNorecord);
					}

				}
			}
			if(type.equals("6")){
				if(al_chatForumComment_share.size()==0){
					if(footerNorecord==null){
						footerNorecord=View.inflate(activity, R.layout.common_footer_norecord, null);
					}
					textView_content=(TextView)footerNorecord.findViewById(R.id.textView_content);
					textView_content.setText(getString(R.string.no_content));
					listView.addFooterView(footerNorecord);
				}else{
					if(footerNorecord!=null){

						listView.removeFooterView(footerNorecord);
					}

				}
			}

		}
		/**
		 * Only one load runs at a time. loadNow stays true until makeListItems resets it at its
		 * end, which happens even after a caught exception. A second call before then returns
		 * immediately.
		 */
		private void addLoadHeader(String type){
			if(loadNow){
				return;
			}
			loadNow=true;

			listView.setDividerHeight(0);
			if(footerNorecord!=null){

				listView.removeFooterView(footerNorecord);
			}
			if(reviewAdapter!=null){
				reviewAdapter.notifyDataSetChanged();
			}if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}if(shareAdapter!=null){
				shareAdapter.notifyDataSetChanged();
			}
			if(headerLoad!=null){
				listView.removeHeaderView(headerLoad);
			}
			headerLoad=View.inflate(activity, R.layout.common_header_load, null);
			// All three lists are cleared and each adapter is notified, so no old feedback, like
			// or share rows remain while the load header shows.
			if(db_items!=null){
				db_items.clear();
			}if(al_chatForumComment_like!=null){
				al_chatForumComment_like.clear();
			}if(al_chatForumComment_share!=null){
				al_chatForumComment_share.clear();
			}
			if(reviewAdapter!=null){
				reviewAdapter.notifyDataSetChanged();
			}if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}if(shareAdapter!=null){
				shareAdapter.notifyDataSetChanged();
			}
			listView.removeHeaderView(headerLoad);
			listView.addHeaderView(headerLoad);
			if(reviewAdapter!=null){
				reviewAdapter.notifyDataSetChanged();
			}if(likeAdapter!=null){
				likeAdapter.notifyDataSetChanged();
			}if(shareAdapter!=null){
				shareAdapter.notifyDataSetChanged();
			}

		}

		/**
		 * currentType is forced to "", so the feedback adapter is always rebuilt from db_items,
		 * and makeFooter shows the empty-list footer when db_items is empty.
		 */
		private void makeListItems(){
			try {
				refreshRlImage();
				currentType="";

				makeFooter("");
				if(currentType.equals("")){


					mEditTextContent.setFocusable(true);
					mEditTextContent.requestFocus();
					reviewAdapter=new NewsFeedbackAdapter_review_new(activity, db_items);
					NewsFeedbackAdapter_review.position=CommonField.thisPosition;//改变listView item 的位置
					listView.setAdapter(reviewAdapter);
					try {
						// A pending reply target is sent to the level-2 comment list once, then
						// cleared so it is not sent again. If db_items has no entry at thePostion,
						// the call fails and the error is only printed.
						if(re_forumnoteid!=null && re_forumnoteid.trim().length()>0){
							NewsCommentListLevel2Activity.feedbackItem=db_items.get(thePostion);
							commentListLevel2_doneListener.jobDone(0, "addComment","",NewsCommentListLevel2Activity.feedbackItem);
							re_forumnoteid=null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				reviewAdapter.notifyDataSetChanged();
				ll_invis.setVisibility(View.VISIBLE);
				if(showSoft){
					ll_anniu_nomsg.setVisibility(View.GONE);
					ll_anniu.setVisibility(View.VISIBLE);
					InputTools.KeyBoard(mEditTextContent,"open");
					showSoft =false;
				}
				// Scrolls to index 1 on a return to the review view after the first entry, or
				// after a new send.
				if((!isFirstIn&&gotoReview)||this.newSend){
					listView.setSelection(1);
					gotoReview=false;
					scrollPos=0;
				}
				// The parent is told about the new comment once per send; newSend is reset
				// straight away.
				if(this.newSend){
					if (listenerFragment!=null) {
						listenerFragment.jobDone("setComment");
					}
					this.newSend =false;
				}
			} catch (Exception e) {
				e.getMessage();
			}

			loadNow=false;
		}



		private void refreshRlImage(){

			ll_sendingtip.setVisibility(View.GONE);
			click_remove.setVisibility(View.VISIBLE);
			the_image.setVisibility(View.VISIBLE);
			rl_image.setVisibility(View.GONE);
			tv_sendingtip.setText( "");
			tv_sendingtip.setVisibility(View.GONE);
			tv_sendingtip.clearAnimation();
			the_image.setImageResource(R.drawable.issuenews_add);
		}
		View.OnClickListener imageViewClickListener;

		private void setImageViewClickListener(ImageView imageview, final int index) {
			// A null view is skipped, so a missing view causes no failure.
			if (imageview!=null) {
				imageview.setOnClickListener(imageViewClickListener);
			}
		}
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
				case R.id.imageView_plus://跳转到发布界面
					intent = new Intent();
					intent.setClass(getActivity(), BottomSendActivity.class);
					startActivity(intent);
					break;
			}
		}

		// Keeps the first chat entry of the response as a temporary feedback item
		private void makeTempForumnote(CommentResponse response){
			CommentResponse.Other other=response.getOther();
			if(other!=null){
				List<ChatForumInfo> chatList=other.getChatList();
				if(chatList!=null&&chatList.size()>0){
					CommonField.tempNewsFeedback=new NewsFeedback();
					ChatForumInfo info=chatList.get(0);
					CommonField.tempNewsFeedback.setId(Integer.parseInt(info.getId()));
					CommonField.tempNewsFeedback.setIcon(info.getUserIcon());
					CommonField.tempNewsFeedback.setName(info.getUsername());
					CommonField.tempNewsFeedback.setDateTime(info.getDateTime());
					CommonField.tempNewsFeedback.setContent(info.getMessage());
					CommonField.tempNewsFeedback.setImage(info.getImg());
				}
			}
		}

		/**
		 * reduceComment deletes first, then reloads. Both level-2 messages take the item at
		 * position, which must be inside db_items.
		 */
		@Override
		public void jobDone(int position, String message, String hashMap) {


			if(message.equals("addComment")){
				getNewsFeedForum("");
			}
			if(message.equals("reduceComment")){
				newsFeed_delforumnote(position);
				getNewsFeedForum("");
			}

			if(message.equals("feedback_level2")){
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				// The level-2 screen gets its data through static fields, so these must be set
				// before startActivity.
				NewsCommentListLevel2Activity.doneListener=this;
				NewsCommentListLevel2Activity.position=position;
				NewsCommentListLevel2Activity.merchantsPushItem=thisItem;

				Intent intent=new Intent(activity,NewsCommentListLevel2Activity.class);
				startActivity(intent);
			}
			if(message.equals("feedback_level2_input")){
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener=this;
				NewsCommentListLevel2Activity.position=position;
				NewsCommentListLevel2Activity.merchantsPushItem=thisItem;
				Intent intent=new Intent(activity,NewsCommentListLevel2Activity.class);
				// Same as feedback_level2, but asks the level-2 screen to open with input.
				intent.putExtra("input",true);
				startActivity(intent);
			}
			if (message.equals("feedback_Like")) {
				commentSetLike(position);
			}
		}

        /**
         * Converts expression codes in the text into their Chinese names. A code is an 'f' plus
         * the next three characters, for example "ab f012" holds the code "f012". Only f000 to
         * f099 and f100 to f107 match the pattern. Text without a matching code comes back
         * unchanged.
         */
        protected String changeContent(String content){
            char[] ch=content.toCharArray();
            int tempCount=0;
            boolean beginRece=false;
            String fstr="";
            String tempStr="";
            for (char c : ch) {
                tempStr+=c;
                //查找字符串中的f，从f开始找四个字符得到表情代码
                if(c=='f'){
                    tempCount=1;
                    fstr=""+c;
                    beginRece=true;
                }else if(beginRece){
                    tempCount++;
                    fstr=fstr+c;
                }
                //判断一下四个字符串是否是表情代码 是就将表情代码变为中文表情字符，不是就不做处理，继续循环获得下一个字符串
                if(tempCount==4){
                    if(AndroidMethod.isRegularRptCode(fstr,"f0[0-9]{2}|f10[0-7]")){
                        int num=AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, fstr);
                        // The code is used as the regex, which only works because codes are
                        // letters and digits. Every earlier copy of the same code in tempStr is
                        // replaced as well.
                        tempStr=tempStr.replaceAll(fstr,(Expressions.expressionImgNames_chinese)[num]);
                        beginRece=false;
                        tempCount=0;
                    }
                }
            }
            return tempStr;
        }

	}

}
