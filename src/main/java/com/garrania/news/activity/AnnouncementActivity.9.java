package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.draberex.bean.FileBean;
import com.google.gson.Gson;
import com.garrania.BottomSendActivity;
import com.garrania.Expressions;
import com.garrania.PublicBean;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.InputTools;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.myaddress.SendEntity;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.CommentResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static final String TAG;
	public static String id_user;
	public AnnouncementActivity announcementActivity;
	private List<NewsFeedback> db_items;

	/**
	 * Shows the comment list for one announcement (thisItem) and handles callbacks from adapters,
	 * uploads and the level-2 comment screen through DoneListener.
	 */
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
		private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
		private Activity activity;
		private String currentType;
		private ListView listView;

		private LinearLayout ll_sendingtip;

		private RelativeLayout rl_image;
		private ImageView the_image;
		private ImageView click_remove;
		private TextView tv_sendingtip;
		public static DoneListener listenerFragment;
		public static DoneListener commentListLevel2_doneListener;
		/**
		 * Static, so it is shared by every instance of this fragment.
		 */
		private static int listImagesIndex;
		private LinearLayout ll_invis;
		private AtEdittext mEditTextContent;
		private int thePostion;
		private NewsFeedbackAdapter_review_new reviewAdapter;
		private int thisPosition;
		private LinearLayout ll_anniu_nomsg;
		private LinearLayout ll_anniu;
		public String from;
		private Bean bean;
		public boolean newSend;
		private View headerLoad;
		private View footerNorecord;
		private NewsSimpleAdapter_like likeAdapter;
		private NewsSimpleAdapter_share shareAdapter;
		private  SendEntity sendEntity;
		private boolean showSoft;
		private Intent intent;
		private TextView tv_like;
		private TextView tv_numLike;
		private LinearLayout ll_num;
		private ImageView iv_like;
		private TextView tv_like_invis;
		private TextView tv_numLike_invis;
		private LinearLayout ll_num_invis;
		private ImageView iv_like_invis;
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<>();
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<>();
		private Boolean loadNow = false;
		private TextView tv_noContent;
		private List<NewsFeedback> db_items;
		private TextView tv_news_like;
		private String msg_change;
		private SpannableStringBuilder spannableString;
		private boolean gotoReview;
		private boolean isFirstIn;
		private int scrollPos;
		private String content;
		private String picPath;
		private String re_forumnoteid;
		private int imageUploadSuccessNum;
		private ArrayList<String> atBodysUserId;
		private  String wfformdocid;

		@Override
		public void jobDone() {
			// Reloads the announcement by its docIds. getActivity() may be null or may not be an
			// AnnouncementActivity, and the resulting exception is caught.
			try {
               ((AnnouncementActivity)getActivity()).getNewsMessage1("docIds", wfformdocid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void jobDone(int position, String action, String from) {
			if (action.equals("addComment")) {
				getNewsFeedForum("");
			}
			if (action.equals("reduceComment")) {
				// The comment is deleted first, and then the comment list is reloaded.
				newsFeed_delforumnote(position);
				getNewsFeedForum("");
			}

			if (action.equals("feedback_level2")) {
				// The selected comment, this listener and the announcement are handed to the
				// level-2 screen through static fields. Each call overwrites what the previous
				// caller set.
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.announcementItem = thisItem;

				Intent intent = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent.putExtra("from", TAG);
				startActivity(intent);
			}
			if (action.equals("feedback_level2_input")) {
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.announcementItem = thisItem;

				Intent intent = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent.putExtra("input", true);
				intent.putExtra("from", TAG);
				startActivity(intent);
			}
			if (action.equals("feedback_Like")) {
				commentSetLike(position);
			}
		}

		@Override
		public void jobDone(int thePostion, String action, String from,Object ob) {
		    // A successful upload counts the image, moves on to the next image index, and records
		    // a temporary comment from the response before doBinary continues.
		    if("uploadFile".equals(action) && from.equals("UploadFileTask")){
				Bean bean=(Bean)ob;
				if(bean.isOk()){
					String responseString = bean.responseString;
					CommentResponse commentResponse = new Gson().fromJson(responseString, CommentResponse.class);
					Log.e("uploadFile",responseString+"   "+commentResponse.getIsSuccess());
					boolean success = commentResponse.getIsSuccess();
					if (success) {
						imageUploadSuccessNum++;
						listImagesIndex++;
						makeTempForumnote(commentResponse, "");
						doBinary("", null);
					}
				}
			}

			if ("feedback_level2_send".equals(action)) {
				PublicBean publicBean=(PublicBean)ob;
				// The reply target and content are stored in fields before sending, which ties the
				// send to the comment at thePostion.
				NewsFeedback newsFeedback = db_items.get(thePostion);
				this.thePostion=thePostion;
				re_forumnoteid= newsFeedback.getForumnoteid();
				content=publicBean.content;
				picPath=publicBean.sdPath;
				this.atBodysUserId=publicBean.newsFeedback.atBodysUserId;
				doSendFromOther(null);
			}

			if("pic".equals(action) || "video".equals(action) || "map".equals(action)|| "file".equals(action) ){
				PublicBean publicBean=(PublicBean)ob;
				NewsFeedback newsFeedback = db_items.get(thePostion);
				this.thePostion=thePostion;
				re_forumnoteid= newsFeedback.getForumnoteid();
				content=publicBean.content;
				picPath=publicBean.sdPath;
				sendEntity=publicBean.sendEntity;
				this.atBodysUserId=publicBean.newsFeedback.atBodysUserId;

				doSendFromOther(action);
			}

			if ("feedback_level2_input_at".equals(action)) {
				NewsFeedback newsFeedback = db_items.get(thePostion);
				NewsFeedback at_item = (NewsFeedback) ob;

				NewsCommentListLevel2Activity.feedbackItem = newsFeedback;
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = thePostion;
				NewsCommentListLevel2Activity.announcementItem = thisItem;

				Intent intent = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent.putExtra("input", true);
				intent.putExtra("at", at_item.getName());
				intent.putExtra("from", TAG);
				startActivity(intent);
			}

			if ("delete_level2_comment".equals(action)) {
				NewsFeedback level2_feedback= (NewsFeedback)ob;

				// Order matters: the parent row is updated and the child row is deleted before
				// db_items is reloaded and the list is rebuilt.
				String re_forumnoteid = level2_feedback.getRe_forumnoteid();
				updateLevel1DbItem(re_forumnoteid);

				String forumnoteid = level2_feedback.getForumnoteid();
				deleteLevel2DbItem(forumnoteid);

				getDbItems();

				updateSingle("reduceComment");
				// Setting newSend makes makeListItems scroll to the top and notify
				// listenerFragment.
				newSend = true;
				makeListItems("");

				// The deletion of a level-2 comment is reported to the list screen as a
				// comment-count decrease for the current announcement.
				listenerFragment.jobDone(CommonField.thisAnnouncement.position, "reduceComment",TAG, CommonField.thisAnnouncement);
			}

			if("QR".equals(action)) {
				String qr = (String) ob;

				showQrDialog(qr);
			}else if("delete".equals(action)) {
				AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisAnnouncement = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) ob;

				listenerFragment.jobDone(CommonField.thisAnnouncement.position, "delete",TAG, CommonField.thisAnnouncement);
				// After the deletion has been reported, this screen closes.
				activity.finish();
			}else if(action == null || "".equals(action)) {
				FileBean fileBean=(FileBean)ob;

				if(CommonField.fileSelectActivity!=null)
					CommonField.fileSelectActivity.finish();

				if(CommonField.sendFileActivity!=null)
					CommonField.sendFileActivity.finish();

				CommonField.announcementActivity.sendFileMsg(fileBean);
			}

			// action may be null here, so the check comes first.
			if(action!=null && action.equals("share")){
				gotoShareActivity();
			}
		}

		private void setLike(int likeCount, boolean isLiked) {
			if (isLiked) {
				iv_like.setImageResource(R.drawable.like_bar);
				tv_like.setText(getString(R.string.Like));
				iv_like_invis.setImageResource(R.drawable.like_bar);
				tv_like_invis.setText(getString(R.string.Like));

				// Pre-decrement: when the item was liked, the shown count drops by one. A count of
				// 3 shows 2, and 1 shows nothing because the number views are hidden at 0.
				if (--likeCount <= 0) {
					tv_numLike.setVisibility(View.GONE);
					tv_numLike_invis.setVisibility(View.GONE);

				} else {
					tv_numLike.setVisibility(View.VISIBLE);
					tv_numLike_invis.setVisibility(View.VISIBLE);
				}

			} else {
				iv_like.setImageResource(R.drawable.liked_bar);
				tv_like.setText(getString(R.string.Liked));
				iv_like_invis.setImageResource(R.drawable.liked_bar);
				tv_like_invis.setText(getString(R.string.Liked));
				tv_numLike.setVisibility(View.VISIBLE);

				tv_numLike_invis.setVisibility(View.VISIBLE);

				// When the item was not liked, the count goes up. A count of 0 becomes 1 and the
				// number is shown.
				likeCount++;
			}

			thisItem.likeCount = likeCount;

			// isLiked is inverted because this method applies a toggle, and the argument is the
			// state before the tap.
			if (isLiked) {
				thisItem.isLiked = false;
			} else {
				thisItem.isLiked = true;
			}

			tv_numLike.setText("" + likeCount);
			tv_numLike_invis.setText("" + likeCount);
			tv_news_like.setText("" + likeCount);
		}

		private void updateCommentLike(int position) {
			NewsFeedback newsFeedback = db_items.get(position);
			int likeCount = newsFeedback.getLikeCount();

			if (newsFeedback.isLiked()) {
				newsFeedback.setIsLiked(false);

				// The count is floored at 0, so unliking a comment whose count is already 0 leaves
				// it at 0.
				if (likeCount > 0) {
					likeCount--;
				} else {
					likeCount = 0;
				}
			} else {
				newsFeedback.setIsLiked(true);
				likeCount++;
			}

			newsFeedback.setLikeCount(likeCount);
			// The number row is only made visible here, never hidden, so it stays shown after the
			// count returns to 0.
			if (likeCount > 0) {
				ll_num.setVisibility(View.VISIBLE);
				ll_num_invis.setVisibility(View.VISIBLE);
			}

			if(commentListLevel2_doneListener!=null)
				commentListLevel2_doneListener.jobDone(position, "updateLike", "", newsFeedback);

			reviewAdapter.notifyDataSetChanged();

		}

		private void makeFooter(String from) {
			if (headerLoad != null) listView.removeHeaderView(headerLoad);
			if (footerNorecord != null) listView.removeFooterView(footerNorecord);

			// The "no content" footer is added only when from is "" and there are no items. For
			// any other value, both the header and the footer stay removed.
			if (from.equals("")) {
				if (db_items.size() == 0) {
					if (footerNorecord == null)
						footerNorecord = View.inflate(activity, R.layout.common_footer_norecord, null);
					tv_noContent = (TextView) footerNorecord.findViewById(R.id.textView_content);
					tv_noContent.setText(getString(R.string.no_content));
					listView.addFooterView(footerNorecord);
				} else {
					if (footerNorecord != null) listView.removeFooterView(footerNorecord);
				}
			}
		}

		// clears the lists and shows the loading header
		private void addLoadHeader(String from) {
			// Returns early when items are already loaded or a load is in progress. loadNow is
			// reset at the end of makeListItems.
			if (db_items != null && db_items.size() > 0) return;
			if (loadNow) return;
			loadNow = true;
			listView.setDividerHeight(0);

			if (footerNorecord != null) listView.removeFooterView(footerNorecord);
			if (reviewAdapter != null) reviewAdapter.notifyDataSetChanged();
			if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
			if (shareAdapter != null) shareAdapter.notifyDataSetChanged();


			if (headerLoad != null) listView.removeHeaderView(headerLoad);
			headerLoad = View.inflate(activity, R.layout.common_header_load, null);

			// The lists are cleared in place because the adapters hold these same list objects,
			// and each adapter is then notified of the change.
			if (db_items != null) db_items.clear();
			if (al_chatForumComment_like != null) al_chatForumComment_like.clear();
			if (al_chatForumComment_share != null) al_chatForumComment_share.clear();
			if (reviewAdapter != null) reviewAdapter.notifyDataSetChanged();
			if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
			if (shareAdapter != null) shareAdapter.notifyDataSetChanged();


			listView.removeHeaderView(headerLoad);
			listView.addHeaderView(headerLoad);

			if (db_items != null) reviewAdapter.notifyDataSetChanged();
			if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
			if (shareAdapter != null) shareAdapter.notifyDataSetChanged();
		}

		//set the initial data
		private void makeListItems(String from) {
			try {
				this.refreshRlImage();

				// currentType is always "" at this point, so the review adapter branch always runs
				// and listAdapter is never left null.
				this.currentType = "";

				makeFooter("");

				BaseAdapter listAdapter = null;
				if (currentType.equals("")) {
					mEditTextContent.setFocusable(true);
					mEditTextContent.requestFocus();
					reviewAdapter = new NewsFeedbackAdapter_review_new(activity, db_items);
					reviewAdapter.from = TAG;
					NewsFeedbackAdapter_review.position = CommonField.thisPosition;
					listView.setAdapter(reviewAdapter);
					listAdapter=reviewAdapter;

					try {
						// After a level-2 reply has been sent, the level-2 screen gets the
						// refreshed parent comment. re_forumnoteid is then cleared so this happens
						// only once per send.
						if(re_forumnoteid!=null && re_forumnoteid.trim().length()>0) {
							NewsFeedback newsFeedback = db_items.get(thePostion);
							NewsCommentListLevel2Activity.feedbackItem = newsFeedback;
							commentListLevel2_doneListener.jobDone(0, "addComment", "", newsFeedback);
							re_forumnoteid = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

                listAdapter.notifyDataSetChanged();

				ll_invis.setVisibility(View.VISIBLE);
				if (showSoft) {
					ll_anniu_nomsg.setVisibility(View.GONE);
					ll_anniu.setVisibility(View.VISIBLE);
					InputTools.KeyBoard(mEditTextContent, "open");
					showSoft = false;
				}

				// gotoListFirst must run while newSend is still true, because the block below
				// clears it.
				gotoListFirst();

				// A new send is forwarded to listenerFragment once, and then the flag is reset.
				if (newSend) {
					if (listenerFragment != null)
						listenerFragment.jobDone(from);

					newSend = false;
				}

			} catch (Exception e) {
				e.getMessage();
			}

			// loadNow is cleared even when the try block failed, so addLoadHeader can run again.
			loadNow = false;
		}

		public void gotoListFirst() {
			// The list jumps to position 1 either after a new send or when a review was requested
			// on a later entry. scrollPos records that position.
			if ((!isFirstIn && gotoReview) || newSend) {
				listView.setSelection(1);
				scrollPos = 1;
				gotoReview = false;
			}
		}

		/**
		 * Resets the attachment area to its empty state, and clearAnimation stops the sending-tip
		 * animation.
		 */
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

		private void setListView() {
			makeHeader();
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageView_plus) {
				intent = new Intent();
				intent.setClass(getActivity(), BottomSendActivity.class);
				startActivity(intent);
			}
		}

		private void setTextViewContent(TextView textview, String content) {
			// Null, "0" and "0.0" count as no content and hide the view.
			if (content != null && !content.equals("0.0") && !content.equals("0")) {
				msg_change = changeMsg(content);

				// Converted messages are looked up in a shared cache first. On a cache miss the
				// text is built by handler, but it is not stored in the cache here.
				spannableString = CommonField.HashMap_font_animate.get(msg_change);

				if (spannableString == null) {
					try {
						spannableString = handler(textview, msg_change);

						if (content.contains("]")) {
						}
						textview.setText(spannableString);

						if (spannableString.toString().trim().length() > 0) {
							textview.setVisibility(View.VISIBLE);
						} else {
							textview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					textview.setVisibility(View.VISIBLE);
					textview.setText(spannableString);
				}
			} else {
				textview.setText("");
				textview.setVisibility(View.GONE);
			}
		}

		private String changeMsg(String content) {
			// Only text containing ']' is scanned for expression tokens.
			if (content.contains("]")) {
				content = changeStr(content);
			}
			return content;
		}

		/**
		 * Walks the text one character at a time. s_msg holds the current bracketed token and
		 * s_msg1 the output. When a complete "[...]" token is in expressionImgNames_chinese, every
		 * copy of it in the output becomes the entry at the same index in
		 * expressionImgNames_fChinese.
		 */
		private String changeStr(String email) {
			char[] emailCharArray = email.toCharArray();
			String s_msg = "";
			String s_msg1 = "";

			int haveStart = 0;
			int haveFinish = 0;
			for (char s : emailCharArray) {
				if (s == '[') {
					if (haveStart == 1) {
						s_msg = "";
					}

					if (haveFinish == 0) {
						s_msg = "";
						haveStart = 1;
					} else {
						haveStart = 0;
					}
				}

				if (s == ']') {
					if (haveStart == 1) {
						haveFinish = 1;
					} else {
						haveFinish = 0;
					}
				}

				s_msg = s_msg + s;
				s_msg1 = s_msg1 + s;

				// s_msg is reset after each closed token whether or not it matched, so tokens
				// never run together.
				if (haveStart == 1 && haveFinish == 1) {
					if (arryContains(Expressions.expressionImgNames_chinese, s_msg)) {
						int s_int = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, s_msg);

						String replace1 = s_msg.replace("[", "").replace("]", "");
						s_msg1 = s_msg1.replaceAll("\\[" + replace1 + "\\]",
								Expressions.expressionImgNames_fChinese[s_int]);
						haveStart = 0;
						haveFinish = 0;
					}

					s_msg = "";
				}
			}
			email = s_msg1;
			return email;
		}

		public static boolean arryContains(String[] arry, String targetValue) {
			return Arrays.asList(arry).contains(targetValue);
		}


		private void makeTempForumnote(CommentResponse commentResponse, String re_forumnoteid) {
			CommentResponse.Other other = commentResponse.getOther();

			if (other != null) {
				List<ChatForumInfo> chatList = other.getChatList();

				// Only the first chat entry is used. With no "other" or an empty chat list,
				// tempNewsFeedback keeps its previous value.
				if (chatList != null && chatList.size() > 0) {
					CommonField.tempNewsFeedback = new NewsFeedback();

					final ChatForumInfo chatForumInfo_temp = chatList.get(0);
					CommonField.tempNewsFeedback.setUserid(id_user);
					CommonField.tempNewsFeedback.setForumnoteid(chatForumInfo_temp.id);
					CommonField.tempNewsFeedback.setRe_forumnoteid(re_forumnoteid);
					// Integer.parseInt throws NumberFormatException when the id is not numeric.
					CommonField.tempNewsFeedback.setId(Integer.parseInt(chatForumInfo_temp.getId()));
					CommonField.tempNewsFeedback.setIcon(chatForumInfo_temp.getUserIcon());
					CommonField.tempNewsFeedback.setName(chatForumInfo_temp.getUsername());
					CommonField.tempNewsFeedback.setDateTime(chatForumInfo_temp.getDateTime());
					CommonField.tempNewsFeedback.setContent(chatForumInfo_temp.getMessage());

					CommonField.tempNewsFeedback.setImage(chatForumInfo_temp.getImg());
					CommonField.tempNewsFeedback.setFile(chatForumInfo_temp.file);
					CommonField.tempNewsFeedback.setMime(chatForumInfo_temp.getMime());

					CommonField.tempNewsFeedback.setImageH(chatForumInfo_temp.imageH);
					CommonField.tempNewsFeedback.setImageW(chatForumInfo_temp.imageW);

					// The temporary comment is tied to the announcement that is currently open.
					CommonField.tempNewsFeedback.announcementItem = CommonField.thisAnnouncement;
				}
			}
		}
	}
}
