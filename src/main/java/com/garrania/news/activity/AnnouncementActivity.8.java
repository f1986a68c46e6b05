package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirovex.bean.ImageBean;
import com.j256.ormlite.dao.Dao;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.adapter.MatterUserAnnouncementAdapter;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.AnnouncementListAdapterGV;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static final String TAG;
	private static WPService restService;
	private static String sessionId;
	private static Dao<LabelInfo, Integer> labelInfoDao;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	public static Context context;
	public static String id_user;
	private List<NewsFeedback> db_items;
	ArrayList<ImageBean> images;

	/**
	 * Static nested fragment, so it reaches the activity only through the outer static fields
	 * (context, id_user, restService, sessionId and the label DAOs); these must be set before any
	 * method here runs.
	 */
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener,DoneListener {
		/**
		 * Static, so one listener is shared by every instance of this fragment; the last one
		 * assigned receives all jobDone calls.
		 */
		public static DoneListener listenerFragment;
		public AnnouncementListAdapterGV gvAdapter;
		public MatterUserAnnouncementAdapter userAdapter;
		public MatterUserAnnouncementAdapter userAdapter_invis;
		private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
		private RoundImageView riv_head;
		private TextView tv_title;
		private TextView tv_title2;
		private TextView tv_recent;
		private TextView tv_time;
		private TextView tv_matter_subject;
		private TextView tv_matter_content;
		private TextView tv_numComment;
		private TextView tv_numComment_invis;
		private TextView tv_news_comment;
		private TextView tv_address;
		private MyGridView gv;
		private LinearLayout ll_num_invis;
		private LinearLayout ll_arrow;
		private LinearLayout ll_num;
		private String appid;
		private String wfformdocid;
		private String senderid;
		private String shareType;
		private String subject;
		private String content;
		private String msubject;
		private String re_forumnoteid;
		public String str_bad_net;
		public String str_ask_failure;

		private Activity activity;
		private int imgNum;

		private String formdocid;

		private List<NewsFeedback> db_items;

		View.OnClickListener newsClickListener;
		View.OnClickListener addressOnclickListener;
		private String sessionId_fram;
		private String id_frame;
		private String headIcon_frame;
		private WPService restService_fram;
		private Intent intent;

		/**
		 * Adds the current user as a member of the task, then, when completed is 0 or 4, goes on
		 * to mark that user's task as complete or refused in a second request.
		 */
		public void addMember(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final int theIndex, final int completed) {
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			Member tag_member = null;
			// No break, so if id_user appears more than once in tagMembers, the last match is
			// used. id_user must be non-null here.
			if (item.tagMembers!=null)
			{
				for (Member member : item.tagMembers) {
					if (id_user.equals(member.id_user)) {
						tag_member = member;
					}
				}
			}

			// Without a matching tag member there is nothing to send, so the request is never
			// made.
			if (tag_member==null)
			{
				Toast.makeText(context,str_ask_failure,Toast.LENGTH_SHORT).show();
				return;
			}


			SetDocTaskModifyRequest setDocTaskModifyRequest = new SetDocTaskModifyRequest();
			setDocTaskModifyRequest.docId="" + item.formdocid;
			setDocTaskModifyRequest.wfstateseq=2;
			setDocTaskModifyRequest.addMembers=new ArrayList<>();
			Member member=new Member();
			member.userid = tag_member.id_user;
			member.project_id=tag_member.project_id;
			member.isadmin=1;

			setDocTaskModifyRequest.addMembers.add(member);


			restService.setDocTask(sessionId,setDocTaskModifyRequest, new Callback<IssueWorkResponse>() {
				@Override
				public void success(IssueWorkResponse issueWorkResponse_res, Response response) {
					if (issueWorkResponse_res != null) {
						Toast.makeText(context, "" + issueWorkResponse_res.message, Toast.LENGTH_SHORT).show();
						if (issueWorkResponse_res.isSuccess && issueWorkResponse_res.item != null) {
							// The server's member list replaces the local one in place, so the
							// adapters and any other fragment holding this item see the same list.
							if (item.members == null) item.members = new ArrayList<>();
							item.members.clear();
							item.members.addAll(issueWorkResponse_res.item.members);
							userAdapter.updateData(0, item.members);
							userAdapter_invis.updateData(0, item.members);

							listenerFragment.jobDone(CommonField.thisAnnouncement.position, "member", TAG, item);
							notifyMemberChangeToFragmentMain(item);

							// Only 0 (complete) and 4 (refused) need a follow-up request; any
							// other value stops after the member is added.
							if (completed != 0 && completed != 4) return;

							Member me = null;
							// The user is looked up again in the refreshed list, because the
							// follow-up request needs the Member object that the server returned.
							for (Member member : item.members) {
								if (id_user.equals(member.id_user)) {
									me = member;
									break;
								}
							}

							if (me==null) return;
							if (completed == 0) {
								setDocTaskComplete(item, me, theIndex);

							} else if (completed == 4) {
								setDocTaskRefused(item, me, theIndex);

							}

						}

					} else
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * On success the user's status becomes 3. The matching codes are 0 for complete and 4 for
		 * refused.
		 */
		public void setDocTaskAccepted(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member me, final int index) {
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
			setDocTaskRequest.docId = "" + item.formdocid;

			restService.setDocTaskAccepted(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
				@Override
				public void success(SetDocTaskResponse setTaskResponse_res, Response response) {
					if (setTaskResponse_res!=null){
						Toast.makeText(context, ""+setTaskResponse_res.message, Toast.LENGTH_SHORT).show();
						if (setTaskResponse_res.isSuccess) {
							updateUsers(item, me, index, 3);
						}
					}
					else
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}

		public void setDocTaskComplete(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member me, final int index) {
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
			setDocTaskRequest.docId = "" + item.formdocid;

			restService.setDocTaskComplete(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
				@Override
				public void success(SetDocTaskResponse setTaskResponse_res, Response response) {
					if (setTaskResponse_res!=null)
					{
						Toast.makeText(context, ""+setTaskResponse_res.message, Toast.LENGTH_SHORT).show();
						if (setTaskResponse_res.isSuccess) {
							updateUsers(item, me, index, 0);
						}
					}
					else
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}
		public void setDocTaskRefused(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member me, final int index)
		{
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			SetDocTaskRequest setDocTaskRequest=new SetDocTaskRequest();
			setDocTaskRequest.docId=""+item.formdocid;
			restService.setDocTaskRefused(sessionId,setDocTaskRequest, new Callback<SetDocTaskResponse>() {
				@Override
				public void success(SetDocTaskResponse setTaskResponse_res, Response response) {
					if (setTaskResponse_res!=null)
					{
						Toast.makeText(context,""+setTaskResponse_res.message,Toast.LENGTH_SHORT).show();
						if (setTaskResponse_res.isSuccess)
						{
							updateUsers(item, me, index, 4);
						}

					}else
						Toast.makeText(context,str_ask_failure,Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context,str_ask_failure,Toast.LENGTH_SHORT).show();
				}
			});
		}

		private void notifyMemberChangeToFragmentMain(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item)
		{
			if (CommonField.announcementmain_ListFragment != null && CommonField.announcementmain_ListFragment.currentFragment != null)
				CommonField.announcementmain_ListFragment.refreshOthersFragments(CommonField.announcementmain_ListFragment.currentFragment, item, "member");
		}

		// 更新成员状态
		private void updateUsers(AnnouncementsGet. AnnouncementsGetResult.AnnouncementItem item, Member me, int index, int completed) {
			try {
				if (me == null) {
					Member user = new Member();
					user.id_user = id_user;
					user.icon = headIcon_frame;
					user.completed = completed;
					if (item.members == null) item.members = new ArrayList<>();
					item.members.add(user);
				} else me.completed = completed;

				userAdapter.updateData(0, item.members);
				userAdapter_invis.updateData(0, item.members);
				listenerFragment.jobDone(CommonField.thisAnnouncement.position, "member", TAG, item);

				//同时通知更新，其它的fragment列表里如果刚好有同一个item，也状态同步更新
				notifyMemberChangeToFragmentMain(item);
			} catch (Exception e) {

			}
		}


		private void setLayerNews(int position, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
			shareType = "news";
			appid = AndroidMethod.delZeroMethod(item.appid);
			// item.senderid must be non-null, since trim() is called on it.
			senderid= AndroidMethod.delZeroMethod(item.senderid.trim());
			tv_title2.setVisibility(View.GONE);

			Glide.with(activity)
					.load(item.sender_pic)
					.into(riv_head);


			if (item.changeStr != null && item.changeStr.trim().length() > 0) {
				tv_recent.setVisibility(View.VISIBLE);
				tv_recent.setText(item.changeStr);
			} else tv_recent.setVisibility(View.GONE);

			tv_title.setText(item.sender_name);//发文公告名字

			subject = item.msubject;
			content = item.message_body;

			setTextViewContent(tv_matter_subject, subject);
			setTextViewContent(tv_matter_content, content);
			try {
				//公告日期
				tv_time.setText(AndroidMethod.getTimeStr1(context, item.date_created));
			} catch (Exception e) {

			}

			tv_address.setText(context.getString(R.string.issue));
			// A location name is shown only when there is no shop name. When both are present, the
			// next block shows the shop name instead. In either case item.userGeoField must be
			// non-null.
			if (item.loc_locname != null && item.loc_locname.trim().length() > 0
					&& (item.loc_shopname == null || item.loc_shopname.trim().equals(""))) {
				String name = context.getString(R.string.issuey) + item.loc_locname;
				tv_address.setText(name);
				item.userGeoField.locName = item.loc_locname;
				tv_address.setTag(item.userGeoField);
				tv_address.setOnClickListener(addressOnclickListener);
			}

			boolean hasShopName = item.loc_shopname != null && item.loc_shopname.trim().length() > 0 ? true : false;
			boolean hasLocName = item.loc_locname != null && item.loc_locname.trim().length() > 0 ? true : false;
			if (hasShopName && hasLocName) {
				String name = context.getString(R.string.issuey) + item.loc_shopname;
				tv_address.setText(name);
				item.userGeoField.locName = item.loc_shopname;
				tv_address.setTag(item.userGeoField);
				tv_address.setOnClickListener(addressOnclickListener);
			}

			tv_address.setText("");

			// A null elems list throws here and counts as zero images.
			try {
				imgNum = item.elems.size();
			} catch (Exception e) {
				imgNum = 0;
			}

			if (imgNum > 0) {
				gv.setVisibility(View.VISIBLE);
				// The adapter is created once and re-initialised for each item.
				if (gvAdapter == null) {
					gvAdapter = new AnnouncementListAdapterGV(context);
				}
				// The last argument is the count of images beyond nine: 12 images give 3, and 4
				// images give -5.
				gvAdapter.init(gv, item.images, item.elems, item.ivWidth, item.ivHeight, (imgNum - 9));
				gv.setAdapter(gvAdapter);
			} else
				gv.setVisibility(View.GONE);

			// The click listener reads this position back from the tag to find which item was
			// tapped.
			ll_arrow.setTag(position);//记录当前item 索引值
			ll_arrow.setOnClickListener(newsClickListener);
		}

		/**
		 * The layout is cleared and made visible even for a blank tag, so a blank tag leaves an
		 * empty but visible row. tagStr must be non-null, and thisItem must be set for the colour
		 * lookup.
		 */
		public void pushToTag(FlowLayout flowLayout, String tagStr) {
			flowLayout.removeAllViews();
			flowLayout.setVisibility(View.VISIBLE);

			if (tagStr.trim().length() == 0) return;

			View tagView = View.inflate(context, R.layout.label_tag_layout, null);
			TextView isLabelYellow_label = (TextView) tagView.findViewById(R.id.tv_label);
			View line_label = tagView.findViewById(R.id.line_label);
			TextView addLabel_add = (TextView) tagView.findViewById(R.id.tv_add);
			TextView isLabelYellow = (TextView) tagView.findViewById(R.id.tv_lable_new);

			addLabel_add.setVisibility(View.GONE);
			isLabelYellow.setText("# " + tagStr);
			if (CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor) != null)
				isLabelYellow.setBackground(CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor));

			isLabelYellow_label.setText(tagStr);
			flowLayout.addView(tagView);
		}

		public void pushToTagList(FlowLayout flowLayout, ArrayList<AnnouncementsGet.AnnouncementsGetResult.KeyWord> list) {
			flowLayout.removeAllViews();
			// A null list throws on size() and is caught, which leaves the layout empty.
			try {
				list.size();
				boolean isedit = false;
				for (final AnnouncementsGet.AnnouncementsGetResult.KeyWord tag : list) {
					String tagStr = tag.tagcaption;
					// Blank captions are skipped. If every caption is blank, the layout stays
					// empty.
					if (tagStr.trim().length() == 0) continue;

					View tagView = View.inflate(context, R.layout.label_tag_layout, null);
					TextView isLabelYellow_label = (TextView) tagView.findViewById(R.id.tv_label);
					tagView.findViewById(R.id.line_label);
					TextView addLabel_add = (TextView) tagView.findViewById(R.id.tv_add);
					TextView isLabelYellow = (TextView) tagView.findViewById(R.id.tv_lable_new);
					labelInfoSysDao.queryBuilder().where().eq("keywordcaption", tag.tagcaption).query();
					labelInfoDao.queryBuilder().where().eq("keywordcaption", tag.tagcaption).query();
					addLabel_add.setVisibility(View.GONE);
					isLabelYellow.setTag(tag);
					isLabelYellow.setText("# " + tagStr);
					if (CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor) != null)
						isLabelYellow.setBackground(CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor));
					isLabelYellow_label.setText(tagStr);
					isLabelYellow_label.setTag(tag);
					isLabelYellow_label.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String keywordcaption = ((GetNewsFeedListResult.Tag) view.getTag()).tagcaption;
							if (keywordcaption != null && keywordcaption.trim().length() > 0) {
								Intent intent = new Intent();
								intent.putExtra("keywordcaption", keywordcaption);
								// Required because the activity is started from a Context, which
								// may not be an Activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(activity, NewsListActivity.class);
								context.startActivity(intent);
							}
						}
					});
					tagView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								Integer.parseInt(tag.keywordtagid);
								Integer.parseInt(tag.wfformdocid);
							} catch (Exception ex) {
							}
							AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.TODO);
							activity.finish();
						}
					});
					flowLayout.addView(tagView);
					isedit = true;
				}
				if (!isedit) {
					flowLayout.removeAllViews();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Toggles the like on the comment at postion, which must be a valid index into db_items.
		 * The local item is updated only after the server reports success.
		 */
		public void commentSetLike(int postion) {
			NewsFeedSetLikeRequest newsFeedSetLikeRequest = new NewsFeedSetLikeRequest();
			NewsFeedback item = db_items.get(postion);
			newsFeedSetLikeRequest.re_forumnoteid = item.getForumnoteid();
			newsFeedSetLikeRequest.userid = id_frame;
			if (item.isLiked()) newsFeedSetLikeRequest.setLike = false;
			else newsFeedSetLikeRequest.setLike = true;

			System.out.println("发出Rest请求");
			restService_fram.newsFeedSetLike(sessionId_fram, newsFeedSetLikeRequest, new Callback<BaseResult>() {
				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void success(BaseResult feedResult, Response response) {
					if (feedResult != null && feedResult.isSuccess) {
						updateCommentLike(postion);
					}
				}
			});
		}

		/**
		 ************** 设置点赞 **************
		 */
		public void getNewsFeedSetLike() {
			NewsFeedSetLikeRequest newsFeedSetLikeRequest = new NewsFeedSetLikeRequest();
			String forumnoteid = getformdocId();
			// A null isLiked counts as not liked, so the request sets the like.
			if (thisItem.isLiked != null && thisItem.isLiked == true) newsFeedSetLikeRequest.setLike = !thisItem.isLiked;
			else newsFeedSetLikeRequest.setLike = true;

			newsFeedSetLikeRequest.formdocid = formdocid;
			newsFeedSetLikeRequest.userid = id_frame;

			System.out.println("发出Rest请求");
			restService_fram.newsFeedSetLike(sessionId_fram, newsFeedSetLikeRequest, new Callback<BaseResult>() {
				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void success(BaseResult feedResult, Response response) {
					// The listener is notified only after the local counts have been refreshed.
					if (feedResult != null && feedResult.isSuccess) {
						updateSingle("setLike");
						if (listenerFragment != null)
							listenerFragment.jobDone("setLike");
					} else {
						Toast.makeText(activity, feedResult.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		/**
		 * Exceptions from building or sending the request are swallowed, so a failure leaves the
		 * like state unchanged.
		 */
		private void updateLike() {
			try {
				getNewsFeedSetLike();
			} catch (Exception e) {

			}
		}


		public void updateSingle(String action) {
			// The count fields must parse as integers, or this method throws.
			int likeCount = Integer.valueOf(thisItem.likeCount);//公告点赞一般暂时不增减
			int commentCount = Integer.valueOf(thisItem.commentCount);
			int repostedCount = Integer.valueOf(thisItem.repostedCount);
			int favouriteCount = Integer.valueOf(thisItem.favouriteCount);

			boolean isLiked = false;
			// A null isLiked throws on unboxing. It is then stored as false, which keeps the read
			// after setComment from failing.
			try {
				isLiked = thisItem.isLiked;
			} catch (Exception e) {
				isLiked = false;
				thisItem.isLiked = false;
			}

			// Only addComment and reduceComment change the count. Any other action just refreshes
			// visibility.
			if (!action.equals("setLike") && (action.equals("addComment") || action.equals("reduceComment"))) {
				setComment(action, commentCount);
			}

			// The counts are read again because setComment writes the new comment count back to
			// thisItem.
			likeCount = Integer.valueOf(thisItem.likeCount);
			commentCount = Integer.valueOf(thisItem.commentCount);
			repostedCount = Integer.valueOf(thisItem.repostedCount);
			favouriteCount = Integer.valueOf(thisItem.favouriteCount);
			isLiked = thisItem.isLiked;

			// The number rows are hidden only when there are no likes and no comments. The comment
			// labels are shown only while the comment count is above zero.
			if ((likeCount == 0 && commentCount == 0)) {
				if (ll_num != null) ll_num.setVisibility(View.GONE);
				if (ll_num_invis != null) ll_num_invis.setVisibility(View.GONE);
			} else {
				if (ll_num != null) ll_num.setVisibility(View.VISIBLE);
				if (commentCount > 0) {
					if (tv_numComment != null) tv_numComment.setVisibility(View.VISIBLE);
					if (tv_numComment_invis != null) tv_numComment_invis.setVisibility(View.VISIBLE);
				} else {
					if (tv_numComment != null) tv_numComment.setVisibility(View.GONE);
					if (tv_numComment_invis != null) tv_numComment_invis.setVisibility(View.GONE);
				}
			}
		}

		private void setComment(String action, int commentCount) {
			if (action.equals("addComment"))
				commentCount++;
			else if (action.equals("reduceComment")) {
				// Removing a comment also removes its replies. For example, a count of 10 and a
				// deleted comment with 3 replies gives 10 - (3 + 1) = 6.
				if (CommonField.tempNewsFeedback != null)
					commentCount = commentCount - (CommonField.tempNewsFeedback.getCommentCount() + 1);
			}
			// The count is clamped at zero so a stale total never shows a negative number.
			if (commentCount <= 0) commentCount = 0;
			thisItem.commentCount = commentCount;
			// Any of these views may be missing, and a failure here is ignored after the count has
			// already been stored.
			try {
				tv_numComment_invis.setText(commentCount + " " + getString(R.string.num_comments));
				tv_numComment.setText(commentCount + " " + getString(R.string.num_comments));
				tv_news_comment.setText(commentCount + " ");//预览列表的，不用带“评论”两个字
			} catch (Exception e) {
			}
		}

	}
}
