package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.model.BaseResult;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.news.bean.NewsFeedBackResponse;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static Context context;
	private static int showSoftNum = 0;
	private WaitDialog waitDialog;
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener
	{
		private Activity activity;
		private String formdocid;
		private WPService restService_fram;
		private String sessionId_fram;
		public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();
		private WaitDialog waitDialog;
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
		public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();
		private String headIcon_frame;

		private LinearLayout ll_top_webshare;
		private ImageView siv_head_webshare;
		private TextView tv_title_webshare, tv_title2_webshare,
				tv_subject_webshare, tv_address_webshare;
		private View ref_item, web_item;
		private LinearLayout ll_ref_inner;
		private TextView tv_title_ref, tv_title2_ref,
				tv_time_ref, tv_address_ref, tv_content_ref;
		private RoundImageView riv_head_ref;
		private MyGridView gv_ref;

		private List<NewsFeedback> db_items;
		private List<NewsFeedback> sub_db_items;
		private Dao<NewsFeedback, Integer> stuDao;
		private View header1;
		private TextView tv_title;
		private TextView tv_title2;
		private TextView tv_time;
		private TextView tv_address;
		private LinearLayout ll_arrow;
		private MyGridView gv;
		private FlowLayout ll_tags;
		private TextView tv_content;
		private RelativeLayout rl_image;
		private MerchantsPushItem thisItem;
		private RoundImageView riv_head;

		public static String uploadBuffer;
		private boolean isFirstIn;
		private String currentType;

		public static DoneListener listenerFragment;
		private void getChatForumReview(String delete)
		{
			// The header, the image area and uploadBuffer are reset before the request, so a
			// failed request rebuilds the list without them.
			currentType="";
			addLoadHeader("");
			rl_image.setVisibility(View.GONE);
			uploadBuffer=null;

			System.out.println("发出Rest请求");
			ChatForumRequest cfr=new ChatForumRequest();
			getformdocId();
			cfr.setDocId(formdocid);
			this.restService_fram.getChatForum(this.sessionId_fram,cfr, new Callback<ChatForumResponse>()
			{
				@Override
				public void failure(RetrofitError arg0) {
					makeListItems();
				}

				@Override
				public void success(ChatForumResponse chatForumResponse, Response response) {
					if(chatForumResponse!=null)
					{
						try
						{
							al_chatForumInfo = chatForumResponse.getOther().getChatList();
						}
						catch (Exception e)	{
							e.printStackTrace();
						}
						makeListItems();
						// showSoftNum counts only successful, non-null responses.
						showSoftNum++;
					}
				}
			});
		}

		// For shared content the original feed's id is used
		private void getformdocId() {
			formdocid = this.thisItem.feed.formdocid;
			if(this.thisItem.feed.hasRef)
			{
				if(this.thisItem.isShareContent)
				{
					formdocid = this.thisItem.feed.theFeed.formdocid;
				}
				else
				{
					formdocid = this.thisItem.feed.formdocid;
				}
			}
			else
			{
				formdocid = this.thisItem.feed.formdocid;
			}

			// Every branch goes through delZeroMethod, so the id used in requests and database
			// queries always has the same form.
			formdocid= AndroidMethod.delZeroMethod(formdocid);
		}

		private void getChatForumComment(final String forumnotetypeid)
		{
			addLoadHeader(currentType);//初始化header

			System.out.println("发出Rest请求");
			GetChatForumCommentRequest cfr=new GetChatForumCommentRequest();
			getformdocId();
			cfr.docId=formdocid;
			cfr.forumnotetypeid=forumnotetypeid;// 5=like
			this.restService_fram.getChatForumComment(this.sessionId_fram,cfr, new Callback<GetChatForumCommentResult>()
			{
				@Override
				public void failure(RetrofitError arg0) {
					makeListItems();
				}

				@Override
				public void success(GetChatForumCommentResult resp, Response response) {
					// A null response leaves the view as it was; a failed request still rebuilds
					// it from the current lists.
					if(resp!=null)
					{
						try
						{

							// Type "5" fills the like list and "6" the share list; any other type
							// changes neither list but still rebuilds the view.
							if(forumnotetypeid.equals("5"))//喜欢
							{
								al_chatForumComment_like = resp.chatList;
							}
							else if(forumnotetypeid.equals("6"))//转发
							{
								al_chatForumComment_share = resp.chatList;
							}
						}
						catch (Exception e)	{
							e.printStackTrace();
						}
						makeListItems();
					}
				}
			});
		}

		private void newsFeed_delforumnote(int pos){//评论

			// pos indexes db_items, so it must match the list as last loaded.
			NewsFeedback nf=db_items.get(pos);
			newsFeedDelforumnoteRequest rmRequest = new newsFeedDelforumnoteRequest();
			rmRequest.forumnoteid = nf.getForumnoteid();
			restService_fram.newsFeedDelforumnote(sessionId_fram, rmRequest, new Callback<BaseResult>() {
				@Override
				public void success(BaseResult result, Response arg1) {
					if (result != null && result.isSuccess) {
						Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
						// The local comment count is lowered and the listener is told before the
						// comments are fetched again from the server.
						updateSingle("reduceComment");
						if (listenerFragment != null)
							listenerFragment.jobDone("setComment");

						getNewsFeedForum("");
					}
				}

				// A failed delete shows nothing to the user and leaves the list unchanged.
				@Override
				public void failure(RetrofitError arg0) {

				}
			});
		}
		private void getNewsFeedForum(String deleteReview)
		{
			// After this call isFirstIn stays false.
			isFirstIn = false;
			currentType="";
			addLoadHeader("");//初始化addLoadHeader

			rl_image.setVisibility(View.GONE);
			uploadBuffer=null;

			System.out.println("发出Rest请求");
			ChatForumRequest cfr=new ChatForumRequest();
			getformdocId();
			cfr.setDocId(formdocid);
			this.restService_fram.getNewsFeedForum(this.sessionId_fram,cfr, new Callback<NewsFeedBackResponse>()
			{
				@Override
				public void failure(RetrofitError arg0) {
					// When the request fails, the list is filled from the rows cached for this
					// document.
					getDbItems();
					makeListItems();
					waitDialog.stopProgressDialog();
				}

				@Override
				public void success(NewsFeedBackResponse newsFeedBackResponse, Response response) {
					if(newsFeedBackResponse!=null)
					{
						saveToDB(newsFeedBackResponse);
						makeListItems();
						waitDialog.stopProgressDialog();
						showSoftNum++;
					}

				}
			});
		}

		/**
		 * Replaces this document's cached rows with the server list: rows whose formdocid or
		 * re_forumnoteid matches formdocid are deleted first, then every item is inserted with
		 * type 1. deleteDbItems reads formdocid, so getformdocId must already have run, as it does
		 * in getNewsFeedForum.
		 */
		private void saveToDB(NewsFeedBackResponse newsFeedBackResponse)
		{
			deleteDbItems();

			try
			{
				// A missing other or chatList lands in the outer catch, so the cache stays empty
				// for this document and the reload below returns nothing.
				for(NewsFeedBackResponse.Item feed:newsFeedBackResponse.other.chatList)
				{
					NewsFeedback nf=new NewsFeedback();
					nf.setForumnoteid(feed.id);
					nf.setFormdocid(feed.formdocid);
					nf.setRe_forumnoteid(feed.re_forumnoteid);

					nf.setUserid(feed.userid);
					nf.setCommentCount(feed.commentCount);

					nf.setContent(feed.message);
					nf.setName(feed.username);
					nf.setIcon(feed.userIcon);
					nf.setLikeCount(feed.likeCount);
					nf.setImage(feed.img);
					nf.setFile(feed.file);
					nf.setImageH(feed.imageH);
					nf.setImageW(feed.imageW);
					nf.setDateTime(feed.dateTime);
					nf.setIsLiked(feed.isLiked);
					nf.setType(1);

					// A row that fails to insert is skipped; the remaining rows are still written.
					try {
						stuDao.create(nf);
					} catch (SQLException e) {
						e.printStackTrace();
					}

				}

			}
			catch (Exception e)	{
				e.printStackTrace();
			}

			// Rebuilds db_items from the database rather than from the response, so the list only
			// shows what was actually stored.
			getDbItems();
		}

		private void getDbItems()
		{
			try
			{
				getformdocId();
				formdocid=AndroidMethod.delZeroMethod(formdocid);
				QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
				// Top-level comments are the rows with no re_forumnoteid, newest first.
				queryBuilder.orderBy("dateTime",false).where().eq("formdocid", formdocid).and().isNull("re_forumnoteid");
				this.db_items=queryBuilder.query();
				getSubDbItems();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void getSubDbItems()
		{
			try
			{
				QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
				for(NewsFeedback nf : db_items)
				{
					nf.subChatList = new ArrayList<NewsFeedback>();
					// Replies are matched to their parent through re_forumnoteid, newest first.
					queryBuilder.orderBy("dateTime",false).where().eq("re_forumnoteid",nf.getForumnoteid()).and().isNotNull("re_forumnoteid");
					sub_db_items = new ArrayList<NewsFeedback>();
					nf.subChatList = queryBuilder.query();
					sub_db_items = nf.subChatList;
					// replies get a trailing input row
					if(sub_db_items.size()>0) {
						// The input row has no forumnoteid or content, only isInput and the
						// current user's icon.
						NewsFeedback add =new NewsFeedback();
						add.isInput=true;
						add.setIcon(headIcon_frame);
						sub_db_items.add(add);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}



		private void deleteDbItems()
		{
			try
			{

				QueryBuilder<NewsFeedback,Integer> queryBuilder = stuDao.queryBuilder();
				formdocid= AndroidMethod.delZeroMethod(formdocid);
				// The result is assigned to db_items, so db_items holds the deleted rows until
				// getDbItems runs again.
				queryBuilder.where().eq("formdocid",formdocid).or().eq("re_forumnoteid",formdocid);

				db_items = queryBuilder.query();
				stuDao.delete(db_items);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void deleteLevel2DbItem(String forumnotetid)
		{

			try
			{
				QueryBuilder<NewsFeedback,Integer> queryBuilder = stuDao.queryBuilder();
				String str=AndroidMethod.delZeroMethod(forumnotetid);
				// Scoped to the current formdocid; the reply id is normalised the same way as
				// formdocid.
				queryBuilder.where().eq("formdocid",formdocid).and().eq("forumnoteid",str);
				db_items = queryBuilder.query();
				stuDao.delete(db_items);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void updateLevel1DbItem(String forumnotetid)
		{

			try
			{
				QueryBuilder<NewsFeedback,Integer> queryBuilder = stuDao.queryBuilder();
				// Only a top-level row (null re_forumnoteid) has its count changed.
				queryBuilder.where().eq("formdocid",formdocid).and().eq("forumnoteid",forumnotetid).and().isNull("re_forumnoteid");
				NewsFeedback nf =queryBuilder.queryForFirst();
				// The count is clamped at zero: a stored 0 gives -1, which is saved as 0.
				int count =(nf.getCommentCount()-1);
				nf.setCommentCount(count<0?0:count);
				stuDao.update(nf);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void makeHeader() {
			// Inflated without a parent; the header views are looked up here, before InitGroupData
			// fills them in.
			header1 = activity.getLayoutInflater().inflate(R.layout.news_header1, null);
			riv_head =  header1.findViewById(R.id.riv_head);
			tv_title =  header1.findViewById(R.id.tv_title);
			tv_title2 = header1.findViewById(R.id.tv_title2);
			tv_time = header1.findViewById(R.id.tv_time);
			tv_address = header1.findViewById(R.id.tv_address);
			ll_arrow = header1.findViewById(R.id.ll_arrow);
			gv = header1.findViewById(R.id.gv);
			ll_tags =  header1.findViewById(R.id.ll_tags);
			tv_content = header1.findViewById(R.id.tv_content);

			//转载
			ref_item = header1.findViewById(R.id.ref_item);
			ll_ref_inner = header1.findViewById(R.id.ll_ref_inner);
			riv_head_ref = header1.findViewById(R.id.riv_head_ref);
			tv_title_ref = header1.findViewById(R.id.tv_title_ref);
			tv_title2_ref = header1.findViewById(R.id.tv_title2_ref);
			tv_time_ref = header1.findViewById(R.id.tv_time_ref);
			tv_address_ref = header1.findViewById(R.id.tv_address_ref);
			gv_ref = header1.findViewById(R.id.gv_ref);
			tv_content_ref = header1.findViewById(R.id.tv_content_ref);
			web_item = header1.findViewById(R.id.web_item);
			ll_top_webshare = header1.findViewById(R.id.ll_top_webshare);//标题图像网址
			siv_head_webshare = header1.findViewById(R.id.siv_head_webshare);
			tv_title_webshare = header1.findViewById(R.id.tv_title_webshare);
			tv_title2_webshare = header1.findViewById(R.id.tv_title2_webshare);
			tv_subject_webshare = header1.findViewById(R.id.tv_subject_webshare);
			tv_address_webshare = header1.findViewById(R.id.tv_address_webshare);

			new InitGroupData(this.activity).execute(header1);
		}

		private void goBodyInfoNewsList(String formdocid,String title) {
			Intent intent = new Intent();
			intent.putExtra("from", "Chat");
			intent.putExtra("openNew", true);
			intent.putExtra("name", title);
			// The document id is passed under the "user_id" key.
			intent.putExtra("user_id", formdocid);
			intent.setClass(context, NewsListActivity.class);
			// context is a static Context that need not be an Activity, and starting an activity
			// from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
