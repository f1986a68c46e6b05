package com.garrania.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.custom.FlowLayout;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	public static Context context;

	@SuppressLint("ValidFragment")
	public static class PlaceholderFragment extends Fragment implements 
			SegmentViewListener, View.OnClickListener, DoneListener {
		private ListView listView;
		private String currentType;

		private Context mCon;
		private EditText mEditTextContent;
		private ImageView page0;
		private ImageView page1;
		private ImageView page2;
		private ImageView page3;
		private int[] expressionImages1;
		private int[] expressionImages2;
		private int[] expressionImages3;
		private String[] expressionImageNames1;
		private String[] expressionImageNames2;
		private String[] expressionImageNames3;
		 private GridView gView2;
		 private GridView gView3;
		 private GridView gView4;

		private TextView tv_news_like;
		private TextView tv_news_comment;
		private TextView tv_news_share;
		private TextView tv_news_favorite;
		private ImageView iv_share;
		private TextView tv_share;
		private LinearLayout ll_num;
		private ImageView iv_numLike;
		private TextView tv_numLike;
		private LinearLayout ll_numLike;
		private TextView tv_numComment;
		private String appid;
		private MerchantsPushItem thisItem;
		private TextView tv_like;
		private TextView tv_comments;
		private ImageView iv_like;
		private FlowLayout ll_tags;
		LinearLayout ll_like;
		private int thisPosition;

		LinearLayout ll_comments;
		LinearLayout ll_share;

		private View header2;
		private ImageView iv_comments;
		private Activity activity;
		private Intent intent;



		class Thread_photo extends Thread {
			private String path;

			public Thread_photo(String path) {
				this.path = path;
			}

			@Override
			public void run() {
				File file = new File(path);
				// ignoreBy is in kilobytes, so files under 3072 KB are returned without
				// compression. This uses the outer activity's static context, which must be set
				// before this thread runs.
				Luban.with(context)
						.ignoreBy(3072)
						.load(file)
						.setCompressListener(new OnCompressListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(File file) {

								// The compressed file's path reaches the handler as message 101,
								// so photoHandler must be assigned before the thread starts.
								// onError sends nothing, so a failed compression produces no
								// message at all.
								Message msg = Message.obtain();
								msg.what = 101;
								msg.obj = file.getAbsolutePath();

								photoHandler.sendMessage(msg);
							}

							@Override
							public void onError(Throwable e) {
							}
						}).launch();
			}
		}


		Handler photoHandler;

		private void updateComment(int status) {

		}



		private void setLinkify() {

		}



		class InitGroupData extends AsyncTask<View, Integer, View> {

			private Context mycontext;

			InitGroupData(Context context) {
				mycontext = context;
			}

			/**
			 * The background step only passes the view through. The header work happens in
			 * onPostExecute because it touches views, which must be done on the main thread.
			 */
			@Override
			protected View doInBackground(View... v) {
				return v[0];
			}

			protected void onPostExecute(View v) {
				try {
					// thisItem must be taken from CommonField before initHeader1 and initHeader2
					// read it. The headers are added in this order, so v sits above header2 in the
					// list.
					thisItem = CommonField.thisItem;
					initHeader1();
					listView.addHeaderView(v);

					header2 = initHeader2();
					listView.addHeaderView(header2);
					setLinkify();

					currentType = "";
					getDbItems();
					makeListItems();

					getNewsFeedForum("");

				} catch (Exception e) {
					e.getMessage();
				}
			}

			private void initHeader1() {

				// For a referenced feed, the appid comes from the inner feed. Only appids 5 and 6,
				// in either integer or decimal text form, get the news layout and tags.
				if (thisItem.feed.hasRef) {
					appid = thisItem.feed.theFeed.appid;
				} else {
					appid = thisItem.feed.appid;
				}
				if (appid.equals("5") || appid.equals("5.0") || appid.equals("6")|| appid.equals("6.0")) {
					setLayerNews(thisPosition, thisItem);
					pushToTagList(ll_tags, thisItem.feed.tags);
				} 
			}

			private View initHeader2() {
				View header2 = View.inflate(activity, R.layout.news_header2, null);
				try {
					ll_num = (LinearLayout) header2.findViewById(R.id.ll_num);
					tv_numLike = (TextView) header2.findViewById(R.id.tv_numLike);
					iv_numLike = (ImageView) header2.findViewById(R.id.iv_numLike);
					ll_numLike = (LinearLayout) header2.findViewById(R.id.ll_numLike);
					tv_numComment = (TextView) header2.findViewById(R.id.tv_numComment);

					tv_like = (TextView) header2.findViewById(R.id.tv_like);
					tv_comments = (TextView) header2.findViewById(R.id.tv_comments);
					tv_share = (TextView) header2.findViewById(R.id.tv_share);
					// For English, the three action labels are set to 13sp.
					if (AndroidMethod.getLanguage(activity).equals("en")) {
						tv_like.setTextSize(13);
						tv_comments.setTextSize(13);
						tv_share.setTextSize(13);
					}

					iv_comments = (ImageView) header2.findViewById(R.id.iv_comments);
					iv_like = (ImageView) header2.findViewById(R.id.iv_like);
					iv_share = (ImageView) header2.findViewById(R.id.iv_share);

					ll_like = (LinearLayout) header2.findViewById(R.id.ll_like);
					ll_comments = (LinearLayout) header2.findViewById(R.id.ll_comments);
					ll_share = (LinearLayout) header2.findViewById(R.id.ll_share);

					ll_like.setOnClickListener(header2OnClickListener);
					ll_comments.setOnClickListener(header2OnClickListener);
					ll_share.setOnClickListener(header2OnClickListener);
					ll_numLike.setOnClickListener(header2OnClickListener);

					// The counts come from the inner feed only when the item is shared content of
					// a referenced feed; otherwise they come from the outer feed. Integer.valueOf
					// throws on null or non-numeric text, which jumps to the catch below and
					// leaves the header partly filled.
					int likeCount = 0;
					int commentCount = 0;
					int repostedCount = 0;
					int favouriteCount = 0;
					if (thisItem.feed.hasRef) {
						if (!thisItem.isShareContent) {
							likeCount = Integer.valueOf(thisItem.feed.likeCount);
							commentCount = Integer.valueOf(thisItem.feed.commentCount);

							repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
							favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);

							// A null isLiked is shown as not liked.
							if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
								iv_like.setImageResource(R.drawable.liked_bar);
								tv_like.setText(getString(R.string.Liked));
							} else {
								iv_like.setImageResource(R.drawable.like_bar);
								tv_like.setText(getString(R.string.Like));
							}
						} else {
							likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
							commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);

							repostedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
							favouriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);

							if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked) {
								iv_like.setImageResource(R.drawable.liked_bar);
								tv_like.setText(getString(R.string.Liked));
							} else {
								iv_like.setImageResource(R.drawable.like_bar);
								tv_like.setText(getString(R.string.Like));
							}
						}
					} else {
						likeCount = Integer.valueOf(thisItem.feed.likeCount);
						commentCount = Integer.valueOf(thisItem.feed.commentCount);

						repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
						favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);

						if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
							iv_like.setImageResource(R.drawable.liked_bar);
							tv_like.setText(getString(R.string.Liked));
						} else {
							iv_like.setImageResource(R.drawable.like_bar);
							tv_like.setText(getString(R.string.Like));
						}
					}

					if (likeCount > 0) {
						ll_numLike.setVisibility(View.VISIBLE);
						tv_numLike.setText(String.valueOf(likeCount));
						tv_news_like.setText(String.valueOf(likeCount));
					} else {
						// INVISIBLE keeps the space of the like row, unlike the GONE used for
						// ll_num below.
						ll_numLike.setVisibility(View.INVISIBLE);
						tv_news_like.setText("0 ");
					}
					if (commentCount > 0) {
						tv_numComment.setText(String.valueOf(commentCount)+ " " + getString(R.string.num_comments));
						tv_news_comment.setText(String.valueOf(commentCount));
					} else {
						tv_numComment.setText("0 " + getString(R.string.num_comments));
					}

					// When there are zero reposts or favourites, these labels keep whatever text
					// they already had.
					if (repostedCount > 0) {
						tv_news_share.setText(String.valueOf(repostedCount));
					}
					if (favouriteCount > 0) {
						tv_news_favorite.setText(String.valueOf(favouriteCount));
					}

					// The count row is hidden only when both likes and comments are zero. If there
					// are likes but no comments, only the comment text is hidden.
					if (likeCount == 0 && commentCount == 0) {
						ll_num.setVisibility(View.GONE);
					}else{
						if(commentCount==0){
							tv_numComment.setVisibility(View.GONE);
						}else{
							tv_numComment.setVisibility(View.VISIBLE);

						}
						ll_num.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
				}
				return header2;
			}

			View.OnClickListener header2OnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ll_like:
						updateLike();
						break;
					case R.id.ll_comments:
						intent = new Intent();
						intent.putExtra("fromActivity", "News");
						intent.setClass(activity, EnterTextActivity.class);
						// Because the activity starts this, the result for request code 20 goes to
						// the activity's onActivityResult, not to this fragment's.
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
			public void onPageSelected(int pos) {

				// The emoji grid for a page is rebuilt and rebound each time that page is
				// selected. Page 0 builds no grid.
				switch (pos) {
				case 0:
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					break;
				case 1:
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));

					List<Map<String, Object>> listItems1 = new ArrayList<Map<String, Object>>();

					// This page's grid has 24 cells, so expressionImages1 needs at least 24
					// entries or this loop throws.
					for (int i = 0; i < 24; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages1[i]);
						listItems1.add(listItem);
					}
					SimpleAdapter simpleAdapter1 = new SimpleAdapter(mCon,
							listItems1, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });

					gView2.setAdapter(simpleAdapter1);

					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							// The image index wraps with a modulo but the name index does not, so
							// expressionImageNames1 must be at least as long as the grid and in
							// the same order as expressionImages1.
							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages1[arg2
											% expressionImages1.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							// 去掉表情名稱的首尾字元
							String emojiStr = expressionImageNames1[arg2]
									.substring(1,
											expressionImageNames1[arg2]
													.length() - 1);

							SpannableString spannableString = new SpannableString(
									emojiStr);
							// The span ends at the name length minus two, which is exactly the
							// length of emojiStr, so the image covers all of the stripped text.
							// For example, a 6-character name gives 4 characters and a span from 0
							// to 4. A name shorter than two characters would make substring throw.
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames1[arg2].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditTextContent.append(spannableString);

						}

					});

					break;
				case 2:
					page2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));

					List<Map<String, Object>> listItems2 = new ArrayList<Map<String, Object>>();

					// Like page 1, this grid has 24 cells, so expressionImages2 needs at least 24
					// entries.
					for (int i = 0; i < 24; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages2[i]);
						listItems2.add(listItem);
					}
					SimpleAdapter simpleAdapter2 = new SimpleAdapter(mCon,
							listItems2, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });

					gView3.setAdapter(simpleAdapter2);

					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages2[arg2
											% expressionImages2.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							// 去掉表情名稱的首尾字元
							String emojiStr = expressionImageNames2[arg2]
									.substring(1,
											expressionImageNames2[arg2]
													.length() - 1);

							SpannableString spannableString = new SpannableString(
									emojiStr);

							spannableString.setSpan(imageSpan, 0,
									expressionImageNames2[arg2].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditTextContent.append(spannableString);

						}

					});
					break;
				case 3:
					page3.setImageDrawable(getResources().getDrawable(
							R.drawable.page_focused));
					page2.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page1.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));
					page0.setImageDrawable(getResources().getDrawable(
							R.drawable.page_unfocused));

					List<Map<String, Object>> listItems3 = new ArrayList<Map<String, Object>>();

					// The last page has only 13 cells, so expressionImages3 needs at least 13
					// entries.
					for (int i = 0; i < 13; i++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages3[i]);
						listItems3.add(listItem);
					}
					SimpleAdapter simpleAdapter3 = new SimpleAdapter(mCon,
							listItems3, R.layout.singleexpression,
							new String[] { "image" }, new int[] { R.id.image });

					gView4.setAdapter(simpleAdapter3);

					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {

							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(
									getResources(), expressionImages3[arg2
											% expressionImages3.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							// 去掉表情名稱的首尾字元
							String emojiStr = expressionImageNames3[arg2]
									.substring(1,
											expressionImageNames3[arg2]
													.length() - 1);

							SpannableString spannableString = new SpannableString(
									emojiStr);
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames3[arg2].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							mEditTextContent.append(spannableString);

						}

					});
					break;

				default:
					break;
				}
			}
		}

		@Override
		public void onSegmentViewClick(int position) {

		}

		@SuppressLint("NewApi")
		@Override
		public void jobDone(Object obj) {

		}

	}
}
