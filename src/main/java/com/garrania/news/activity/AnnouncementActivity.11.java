package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.adapter.MatterUserAnnouncementAdapter;
import com.garrania.model.AnnouncementsGet;
import com.garrania.newsmain.activity.EnterTextActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static Context context;
	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {

		LinearLayout ll_share;
		LinearLayout ll_comments;
		LinearLayout ll_like;

		private ImageView iv_comments;

		private TextView tv_like;
		private TextView tv_comments;
		private TextView tv_share;

		private String[] expressionImageNames1;
		private String[] expressionImageNames2;
		private String[] expressionImageNames3;

		private int[] expressionImages1;
		private int[] expressionImages2;
		private int[] expressionImages3;
		private Context mCon;
		private Activity activity;

		private AtEdittext mEditTextContent;
		public ImageView iv_me_status;

		public RecyclerView recyclerView_users_invis;

		public LinearLayout ll_me_status;

		public RecyclerView recyclerView_users;

		public ImageView iv_me_icon;

		public TextView tv_me_status;

		public MatterUserAnnouncementAdapter userAdapter,userAdapter_invis;
		private LinearLayout ll_num;

		private TextView tv_numComment;
		private TextView tv_numLike;
		private ImageView iv_numLike;
		private LinearLayout ll_numLike;

		private Intent intent;
		private String currentType;

		private ListView listView;
		private GridView gView4;
		private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
		private String appid;

		private int thisPosition;
		private View header2;

		private ImageView iv_like;
		private ImageView iv_share;

		private TextView tv_news_comment;
		private TextView tv_news_share;
		private TextView tv_news_favorite;

		private FlowLayout ll_tags;

		private GridView gView2;

		private GridView gView3;

		private ImageView page0;
		private ImageView page1;
		private ImageView page2;
		private ImageView page3;

		View.OnClickListener meStatusClickListener;

		class InitGroupData extends AsyncTask<View,Integer,View> {

			private Activity activity;
			public LinearLayoutManager layoutManager;


			InitGroupData(Activity activity){
				this.activity=activity;
			}

			@Override
			protected View doInBackground(View... lvs) {
				// No work is done off the UI thread; the header view passes straight through so
				// that all view setup runs in onPostExecute on the main thread.
				return lvs[0];
			}

			@Override
			protected void onPostExecute(View header) {
				try {
					// thisItem must be set first, because initHeader1 and initHeader2 both read
					// it.
					thisItem = CommonField.thisAnnouncement;
					initHeader1();
					// Headers appear in the order they are added, so the first header stays above
					// the announcement header built by initHeader2.
					listView.addHeaderView(header);
					header2 = initHeader2();
					listView.addHeaderView(header2);
					setLinkify();

					// The current type is reset to empty before the list is loaded, and the same
					// empty filter is passed to makeListItems and getNewsFeedForum.
					currentType = "";
					getDbItems();
					makeListItems("");
					getNewsFeedForum("");

				} catch (Exception e) {
					e.getMessage();
				}
			}

			private View initHeader2(){
				View head2 = View.inflate(activity, R.layout.announcement_header, null);
				try {
					recyclerView_users = (RecyclerView) head2.findViewById(R.id.recyclerView_users);
					ll_me_status = (LinearLayout) head2.findViewById(R.id.ll_me_status);
					iv_me_icon = (ImageView) head2.findViewById(R.id.iv_me_icon);

					iv_me_status = (ImageView) head2.findViewById(R.id.iv_me_status);
					tv_me_status = (TextView) head2.findViewById(R.id.tv_me_status);
					ll_me_status.setOnClickListener(meStatusClickListener);

					// The holder hands the member-status views to the adapter, which updates them
					// itself.
					MatterAdapter.TempHolder tempHolder = new MatterAdapter.TempHolder();
					tempHolder.recyclerView_users=recyclerView_users;
					tempHolder.ll_me_status=ll_me_status;
					tempHolder.iv_me_icon=iv_me_icon;
					tempHolder.iv_me_status=iv_me_status;
					tempHolder.tv_me_status=tv_me_status;

					userAdapter = new MatterUserAnnouncementAdapter(context,activity, new ArrayList<>(),tempHolder);
					// With limitUsers off, the adapter receives every member rather than a capped
					// list.
					userAdapter.limitUsers=false;

					layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
					recyclerView_users.setLayoutManager(layoutManager);
					recyclerView_users.setAdapter(userAdapter);
					userAdapter.updateData(0, thisItem.members);

					// The second member list is shown only when there is at least one member. Both
					// adapters are fed the same member list.
					if (thisItem.members.size() > 0) {
						recyclerView_users_invis.setVisibility(View.VISIBLE);
					} else {
						recyclerView_users_invis.setVisibility(View.GONE);
					}
					userAdapter_invis.updateData(0, thisItem.members);
					initTodoPopupWindow();

					ll_num = (LinearLayout) head2.findViewById(R.id.ll_num);
					tv_numLike = (TextView) head2.findViewById(R.id.tv_numLike);
					iv_numLike = (ImageView) head2.findViewById(R.id.iv_numLike);
					ll_numLike = (LinearLayout) head2.findViewById(R.id.ll_numLike);
					tv_numComment = (TextView) head2.findViewById(R.id.tv_numComment);

					tv_like = (TextView) head2.findViewById(R.id.tv_like);
					tv_comments = (TextView) head2.findViewById(R.id.tv_comments);
					tv_share = (TextView) head2.findViewById(R.id.tv_share);

					String lan = AndroidMethod.getLanguage(activity);
					// English labels run longer, so the three action labels shrink to 13 so they
					// still fit.
					if (lan.equals("en")) {
						tv_like.setTextSize(13);
						tv_comments.setTextSize(13);
						tv_share.setTextSize(13);
					}

					iv_comments = (ImageView) head2.findViewById(R.id.iv_comments);
					iv_like = (ImageView) head2.findViewById(R.id.iv_like);
					iv_share = (ImageView) head2.findViewById(R.id.iv_share);

					ll_like = (LinearLayout) head2.findViewById(R.id.ll_like);
					ll_comments = (LinearLayout) head2.findViewById(R.id.ll_comments);
					ll_share = (LinearLayout) head2.findViewById(R.id.ll_share);

					ll_comments.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status));
					ll_share.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status));

					// Only comments, share and the like-count row get this listener here.
					ll_comments.setOnClickListener(header2OnClickListener);
					ll_share.setOnClickListener(header2OnClickListener);
					ll_numLike.setOnClickListener(header2OnClickListener);

					// The counts arrive as strings. A value that is not an integer throws
					// NumberFormatException. The catch below then skips the rest of the count
					// setup, but the header is still returned.
					int numLikeCount = Integer.valueOf(thisItem.likeCount);
					int numCommentCount =  Integer.valueOf(thisItem.commentCount);
					int numRepostCount =  Integer.valueOf(thisItem.repostedCount);
					int numFavaCount =  Integer.valueOf(thisItem.favouriteCount);

					// When there are no comments, the comment text is still written as "0 …", but
					// it is hidden further down.
					if (numCommentCount > 0) {
						tv_numComment.setText(String.valueOf(numCommentCount) + " " + getString(R.string.num_comments));
						tv_news_comment.setText(String.valueOf(numCommentCount));
					}else {
						tv_numComment.setText("0" + " " + getString(R.string.num_comments));
					}
					if (numRepostCount > 0) {
						tv_news_share.setText(String.valueOf(numRepostCount));
					}
					if (numFavaCount > 0) {
						tv_news_favorite.setText(String.valueOf(numFavaCount));
					}

					// The count row is hidden only when likes, comments and members are all zero.
					// If any of them is non-zero, the row shows, and the comment text appears only
					// when its count is above zero.
					if ((numLikeCount == 0) && (numCommentCount == 0) && (thisItem.members.size()==0)) {
						ll_num.setVisibility(View.GONE);
					} else {
						if (numCommentCount == 0) {
							tv_numComment.setVisibility(View.GONE);
						}else{
							tv_numComment.setVisibility(View.VISIBLE);
						}
						ll_num.setVisibility(View.VISIBLE);
					}
				}catch (Exception e){
				}

				return head2;
			}

			private void initHeader1() {
				appid=thisItem.appid;
				// Only items with appid 5 or 6 get the layered news header and tags
				if(appid.equals("5")||appid.equals("5.0")
						||appid.equals("6")||appid.equals("6.0")){
					setLayerNews(thisPosition, thisItem);
					// A blank UserIntField6 gives a single "daily" tag. Otherwise the item's
					// keywords become the tags.
					if (thisItem.UserIntField6 == null || thisItem.UserIntField6.trim().length() == 0) {
						pushToTag(ll_tags, context.getString(R.string.daily));
					} else {
						pushToTagList(ll_tags,thisItem.keywords);
					}
				}
			}

			View.OnClickListener header2OnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int idd = v.getId();
					switch (idd) {
						case R.id.ll_like:
							updateLike();
							break;
						case R.id.ll_comments:
							intent = new Intent();
							intent.putExtra("fromActivity", "News");
							intent.setClass(activity, EnterTextActivity.class);
							// Request code 20 marks the comment-entry result when it comes back to
							// the hosting activity.
							activity.startActivityForResult(intent, 20);
							break;

						case R.id.ll_share:
							gotoShareActivity();
							break;

						case R.id.ll_numLike:
							gotoLikeActivity(thisItem);
							break;
					}
				}
			};
		}

		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// Each page rebuilds its emoji grid adapter and click listener every time it is
				// selected.
				switch (arg0) {
					case 0:
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						break;
					case 1:
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						List<Map<String, Object>> data11 = new ArrayList<Map<String, Object>>();
						// Pages 1 and 2 show 24 cells each and page 3 shows 13. The matching image
						// array must hold at least that many entries, or building the grid throws
						// ArrayIndexOutOfBoundsException.
						for (int i = 0; i < 24; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", expressionImages1[i]);
							data11.add(map);
						}

						SimpleAdapter sim_adapter11 = new SimpleAdapter(mCon, data11, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
						gView2.setAdapter(sim_adapter11);
						gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[position % expressionImages1.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								// Each name is taken to carry one wrapping character on each side,
								// which is stripped here. For example, a 6-character name gives 4
								// characters of text, and the image span then covers indexes 0 to
								// 4, which is the whole stripped text. The name array is indexed
								// by position without the modulo, so it must be at least as long
								// as the grid.
								String str1 = expressionImageNames1[position].substring(1, expressionImageNames1[position].length() - 1);
								SpannableString spanStr1 = new SpannableString(str1);
								spanStr1.setSpan(imageSpan, 0, expressionImageNames1[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spanStr1);
							}
						});
						break;
					case 2:
						page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						List<Map<String, Object>> data111 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < 24; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", expressionImages2[i]);
							data111.add(map);
						}

						SimpleAdapter sim_adapter111 = new SimpleAdapter(mCon, data111, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
						gView3.setAdapter(sim_adapter111);
						gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[position % expressionImages2.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								// Same wrapping rule as page 1: the first and last characters are
								// dropped, and the span covers the remaining length.
								String str1 = expressionImageNames2[position].substring(1, expressionImageNames2[position].length() - 1);
								SpannableString spanStr1 = new SpannableString(str1);
								spanStr1.setSpan(imageSpan, 0, expressionImageNames2[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spanStr1);
							}
						});
						break;

					case 3:
						page3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						List<Map<String, Object>> data1111 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < 13; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", expressionImages3[i]);
							data1111.add(map);
						}

						SimpleAdapter sim_adapter1111 = new SimpleAdapter(mCon, data1111, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
						gView4.setAdapter(sim_adapter1111);
						gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(getResources(), expressionImages3[position % expressionImages3.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								// Same wrapping rule as the other pages, applied to the 13-entry
								// third set.
								String str1 = expressionImageNames3[position].substring(1, expressionImageNames3[position].length() - 1);
								SpannableString spanStr1 = new SpannableString(str1);
								spanStr1.setSpan(imageSpan, 0, expressionImageNames3[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spanStr1);
							}
						});
						break;
				}
			}
		}

	}
}
