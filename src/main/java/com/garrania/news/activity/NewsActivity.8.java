package com.garrania.news.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.garrania.Expressions;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.news.bean.AddComment;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit.RetrofitError;
import retrofit.client.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class NewsActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
	private static String id_user;

	public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {

		public static String uploadBuffer;


		private ArrayList<GetNewsFeedListResult.Feed> feeds;


		public static DoneListener listenerFragment;
		private ArrayList<String> listImages;
		private static int listImagesIndex;
		private Bean bean;
		private int imageUploadSuccessNum;
		private View rootView;
		private EditText mEditTextContent;
		private String content;
		private Button mBtnSend;
		private String picPath;
		private ImageButton biaoqingBtn1, biaoqingfocuseBtn1;

		private GridView gView1;
		private GridView gView2;

		private GridView gView3;
		private GridView gView4;
		private LinearLayout viewPager1;
		private ViewPager viewPager;
		private int[] expressionImages;
		private String[] expressionImageNames;
		private ArrayList<GridView> grids;

		private ImageView click_remove;

		private TextView tv_sendingtip;
		private Context mCon;
		private LinearLayout ll_sendingtip;
		private ImageView the_image;
		private RelativeLayout rl_image;
		private View tempView;
		private String type;
		private int bottomLeft;
		private int bottomTop;
		private String re_forumnoteid;
		public String from,collectType;
		private MerchantsPushItem thisItem;
		private Activity activity;
		private ImageView iv_share_invis;
		private TextView tv_share_invis;
		private LinearLayout ll_num_invis;
		private TextView tv_numLike_invis;
		private LinearLayout ll_numLike_invis;
		private ImageView iv_numLike_invis;
		private TextView tv_like_invis;
		private ImageView iv_like_invis;
		private LinearLayout ll_like_invis;
		private TextView tv_comments_invis;
		private ImageView iv_comments_invis;
		private TextView tv_numComment_invis;
		private LinearLayout ll_comments_invis;
		View.OnClickListener invisOnClickListener;
		private LinearLayout ll_share_invis;

		private WPService restService_fram;// 远程调用POJO类
		private String sessionId_fram;
		private String id_frame;
		private String formdocid;

		// Compresses the picked photo off the UI thread and posts the result path to photoHandler.
		class Thread_photo extends Thread{
			private String path;
			public Thread_photo(String path){
				this.path=path;
			}
			public void run(){
				Luban.with(NewsActivity.context)
						.ignoreBy(3*1024)
						.load(new File(path))
						.setCompressListener(new OnCompressListener() {
							@Override public void onStart() {
							}
							@Override public void onSuccess(File file) {
								Message msg=Message.obtain();
								// photoHandler must handle what 101; the compressed file's
								// absolute path is in obj.
								msg.what=101;
								msg.obj=file.getAbsolutePath();
								photoHandler.sendMessage(msg);
							}
							@Override public void onError(Throwable e) {
							}
						}).launch();
			}
		}
		/**
		 * Resets the upload counter and the static index before each send, so doBinary starts at
		 * the first picture. Whitespace-only text becomes "". A picture goes through doBinary when
		 * picPath is non-blank, or when picPath is non-null and the text is blank. Otherwise the
		 * text goes through getAddComment_new as a reply when re_forumnoteid is set, or as a
		 * top-level comment when it is null. With null content, only a non-blank picPath sends
		 * anything.
		 */
		private void doSendFromOther() {
			imageUploadSuccessNum = 0;
			NewsActivity.PlaceholderFragment.listImagesIndex = 0;
			if (content != null) {
				if (content.trim().length() == 0) {
					content = "";
				}
				if (re_forumnoteid == null) {
					if (picPath != null && (picPath.trim().length() != 0 || content.trim().length() <= 0)) {
						doBinary(content);
					} else {
						getAddComment_new(content, null);
					}
				} else {
					if (picPath != null && (picPath.trim().length() != 0 || content.trim().length() <= 0)) {
						doBinary(content);
					} else {
						getAddComment_new(content, re_forumnoteid);
					}
				}
			} else {
				if (picPath != null && picPath.trim().length() > 0) {
					content = "";
					doBinary("");
				}
			}
		}

		/**
		 * listImages holds at most one path, picPath. An upload starts only while
		 * imageUploadSuccessNum < size. With no picture it goes straight to the refresh path.
		 */
		private void doBinary(String content) {
			listImages = new ArrayList<>();
			if (picPath != null && picPath.trim().length() > 0) {
				listImages.add(picPath);
			}
			int all = listImages.size();
			if (all > 0 && imageUploadSuccessNum < all) {
				String path = "";
				// For the "video" collect type the task gets an empty path instead of the picked
				// file.
				if(collectType != null && collectType.equals("video")) {
					path = "";
				}else{
					path = listImages.get(listImagesIndex);
				}
				bean = new Bean(path, null, false);
				Log.e("uploadFile", path + "  index:" + listImagesIndex);
				AddComment comment = new AddComment();
				getformdocId();
				comment.setDocId(formdocid);
				comment.setForumnoteid(re_forumnoteid);
				// The remark comes from the content field, not the parameter. doSendFromOther
				// always passes the field's value.
				comment.setCrmk(this.content);
				UploadFileTask uploadFileTask = new UploadFileTask(sessionId_fram, comment, bean, null);
				uploadFileTask.doneListener = this;
				// Cleared before execute so a second tap on send does not upload the same file
				// again.
				picPath = null;
				uploadFileTask.execute();
			} else {
				updateSingle("addComment");
				if (listenerFragment != null) {
					listenerFragment.jobDone("setComment");
				}
				getNewsFeedForum("");
			}
		}

		private void getBottomLocation() {
			int[] wz = new int[2];
			// Coordinates are relative to the window, not the screen.
			tempView.getLocationInWindow(wz);
			Log.e("POS", wz[0] + " | " + wz[1]);
			bottomLeft = wz[0];
			bottomTop = wz[1];
		}

		/**
		 * While a photo loads, the expression buttons and panel are hidden and the send button is
		 * shown. The preview and remove icon stay hidden until hideLoadPhotoProgress.
		 */
		private void showLoadPhotoProgress() {
			rl_image.setVisibility(View.VISIBLE);
			ll_sendingtip.setVisibility(View.VISIBLE);
			tv_sendingtip.setVisibility(View.VISIBLE);
			tv_sendingtip.setText(getString(R.string.image_loading_now));
			click_remove.setVisibility(View.GONE);
			the_image.setVisibility(View.GONE);

			biaoqingBtn1.setVisibility(View.GONE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
			viewPager1.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.VISIBLE);
		}

		private void hideLoadPhotoProgress() {
			click_remove.setVisibility(View.VISIBLE);
			the_image.setVisibility(View.VISIBLE);
			ll_sendingtip.setVisibility(View.GONE);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		public void makeThreadPhoto(String path) {
			// Null or blank paths are ignored, and no progress is shown for them.
			if (path != null && path.trim().length() > 0) {
				showLoadPhotoProgress();
				new Thread_photo(path).start();
			}
		}

		public void hidePhoto() {
			mBtnSend.setVisibility(View.GONE);
			biaoqingBtn1.setVisibility(View.VISIBLE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
		}

		/**
		 * Decodes picPath, applies its EXIF rotation, writes a copy, then Base64-encodes that copy
		 * into the static uploadBuffer. A null picPath returns at once. Any exception is only
		 * printed, and uploadBuffer keeps its previous value.
		 */
		protected void getImageString(){
			try {
				if (picPath == null) {
					return;
				}
				String path = AndroidMethod.getPrivateDir2().getPath();
				Bitmap uriBitmap = AndroidMethod.getimage(picPath);
				int degree = AndroidMethod.readPictureDegree(picPath);
				uriBitmap = AndroidMethod.rotaingImageView(degree, uriBitmap);
				String newpath = AndroidMethod.writeBitmapToSD(uriBitmap);
				AndroidMethod.clearBmpMemory(uriBitmap);
				FileInputStream fis = new FileInputStream(newpath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count = 0;
				// read returns -1 at end of file. A zero-length read just loops again.
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Stretches to exactly 133 x 140 pixels with no regard for aspect ratio. A 1330 x 700
		 * image is scaled by 0.1 and 0.2. decodeFile returns null for an unreadable file, and
		 * getWidth would then throw.
		 */
		private void setPicFromSDUrl(String path, ImageView the_image) {
			Bitmap bm2 = BitmapFactory.decodeFile(path);
			int width = bm2.getWidth();
			int height = bm2.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidth = (float) 133 / width;
			float scaleHeight = (float) 140 / height;
			matrix.postScale(scaleWidth, scaleHeight);
			bm2 = Bitmap.createBitmap(bm2, 0, 0, width, height, matrix, true);
			the_image.setImageBitmap(bm2);
		}

		// Replaces expression codes such as f001 in the text with their display names.
		protected String changeContent(String dataTemp) {
			char[] char1 = dataTemp.toCharArray();
			String content = "";
			String strTemp = "";
			boolean first = false;
			int len = 0;
			for (char c : char1) {
				content += c;
				if (c == 'f') {
					first = true;
					strTemp = "" + c;
					len = 1;
				} else {
					if (first == true) {
						len++;
						strTemp += c;
					}
				}
				if (len == 4 && AndroidMethod.isRegularRptCode(strTemp, "f0[0-9]{2}|f10[0-7]")) {
					int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, strTemp);
					content = content.replaceAll(strTemp, Expressions.expressionImgNames_chinese[index]);
					len = 0;
					first = false;
				}
			}
			return content;
		}

		/**
		 * Only the first page gets an adapter. It shows the first 24 expressionImages, so that
		 * array must hold at least 24 entries.
		 */
		private void initViewPager() {
			LayoutInflater inflater = LayoutInflater.from(mCon = getActivity());
			grids = new ArrayList<GridView>();
			gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 24; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("image", expressionImages[i]);
				listItems.add(listItem);
			}
			SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems, R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			gView1.setAdapter(simpleAdapter);
			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

					Bitmap bit = BitmapFactory.decodeResource(getResources(),
							expressionImages[position % expressionImages.length]);// 当前的bitmap是这个表情
					final ImageSpan span = new ImageSpan(getActivity(), bit);
					String name = "";
					// Drops the first and last character of the stored name; a 7-character name
					// gives 5 characters of text. The span covers length - 2, exactly that
					// stripped text, so the image stands in for all of it.
					name = expressionImageNames[position].substring(1, expressionImageNames[position].length() - 1);
					final SpannableString ss = new SpannableString(name);
					ss.setSpan(span, 0, expressionImageNames[position].length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditTextContent.append(ss);
				}
			});

			grids.add(gView1);

			gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
			grids.add(gView2);

			gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
			grids.add(gView3);

			gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
			grids.add(gView4);

			PagerAdapter mPagerAdapter = new PagerAdapter() {
				@Override
				public int getCount() {
					int count = grids.size();
					return count;
				}

				// These View-based overloads are the older PagerAdapter API. The page object is
				// the GridView itself, which is why isViewFromObject compares identity.
				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(grids.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(grids.get(position));
					return grids.get(position);
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
			};

			viewPager.setAdapter(mPagerAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		/**
		 * Shared items take counts and liked state from theFeed; others use feed itself. A null
		 * hasRef or isLiked counts as false.
		 */
		public void initGoodLikeShare() {
			ll_num_invis = (LinearLayout) rootView.findViewById(R.id.ll_num_invis);
			ll_numLike_invis = (LinearLayout) rootView.findViewById(R.id.ll_numLike_invis);
			iv_numLike_invis = (ImageView) rootView.findViewById(R.id.iv_numLike_invis);
			tv_numLike_invis = (TextView) rootView.findViewById(R.id.tv_numLike_invis);

			tv_like_invis = (TextView) rootView.findViewById(R.id.tv_like_invis);
			iv_like_invis = (ImageView) rootView.findViewById(R.id.iv_like_invis);
			ll_like_invis = (LinearLayout) rootView.findViewById(R.id.ll_like_invis);

			iv_share_invis = (ImageView) rootView.findViewById(R.id.iv_share_invis);
			tv_share_invis = (TextView) rootView.findViewById(R.id.tv_share_invis);
			tv_comments_invis = (TextView) rootView.findViewById(R.id.tv_comments_invis);
			iv_comments_invis = (ImageView) rootView.findViewById(R.id.iv_comments_invis);
			tv_numComment_invis = (TextView) rootView.findViewById(R.id.tv_numComment_invis);
			ll_comments_invis = (LinearLayout) rootView.findViewById(R.id.ll_comments_invis);
			ll_share_invis = (LinearLayout) rootView.findViewById(R.id.ll_share_invis);
			String lan = AndroidMethod.getLanguage(activity);
			// English labels use a smaller size, 13.
			if (lan.equals("en")) {
				tv_comments_invis.setTextSize(13);
				tv_like_invis.setTextSize(13);
				tv_share_invis.setTextSize(13);
			}
			int likeCount = 0;
			int commentCount = 0;
			ll_like_invis.setOnClickListener(invisOnClickListener);
			ll_comments_invis.setOnClickListener(invisOnClickListener);
			ll_share_invis.setOnClickListener(invisOnClickListener);
			ll_numLike_invis.setOnClickListener(invisOnClickListener);
			if (this.thisItem.feed.hasRef != null && this.thisItem.feed.hasRef == true) {
				if (this.thisItem.isShareContent) {
					likeCount = Integer.valueOf(this.thisItem.feed.theFeed.likeCount);
					commentCount = Integer.valueOf(this.thisItem.feed.theFeed.commentCount);
					if (this.thisItem.feed.theFeed.isLiked) {
						tv_like_invis.setText(getString(R.string.Liked));
						iv_like_invis.setImageResource(R.drawable.liked_bar);
					} else {
						tv_like_invis.setText(getString(R.string.Like));
						iv_like_invis.setImageResource(R.drawable.like_bar);
					}
				} else {
					likeCount = Integer.valueOf(this.thisItem.feed.likeCount);
					commentCount = Integer.valueOf(this.thisItem.feed.commentCount);
					if (this.thisItem.feed.isLiked != null && this.thisItem.feed.isLiked == true) {
						tv_like_invis.setText(getString(R.string.Liked));
						iv_like_invis.setImageResource(R.drawable.liked_bar);
					} else {
						tv_like_invis.setText(getString(R.string.Like));
						iv_like_invis.setImageResource(R.drawable.like_bar);
					}
				}
			} else {
				likeCount = Integer.valueOf(this.thisItem.feed.likeCount);
				commentCount = Integer.valueOf(this.thisItem.feed.commentCount);
				if (this.thisItem.feed.isLiked != null && this.thisItem.feed.isLiked == true) {
					tv_like_invis.setText(getString(R.string.Liked));
					iv_like_invis.setImageResource(R.drawable.liked_bar);
				} else {
					tv_like_invis.setText(getString(R.string.Like));
					iv_like_invis.setImageResource(R.drawable.like_bar);
				}
			}
			// With zero likes the like row goes INVISIBLE, not GONE, so it keeps its space.
			if (likeCount > 0) {
				ll_numLike_invis.setVisibility(View.VISIBLE);
				tv_numLike_invis.setText(String.valueOf(likeCount));
			} else {
				ll_numLike_invis.setVisibility(View.INVISIBLE);
				tv_numLike_invis.setText("0" + " " + getString(R.string.num_like));
			}
			if (commentCount > 0) {
				tv_numComment_invis.setText(String.valueOf(commentCount) + " " + getString(R.string.num_comments));
			} else {
				tv_numComment_invis.setText("0" + " " + getString(R.string.num_comments));
			}
			// The whole counter row hides only when both counts are zero. With likes but no
			// comments, only the comment text hides.
			if (likeCount == 0 && commentCount == 0) {
				ll_num_invis.setVisibility(View.GONE);
			} else {
				if (commentCount == 0) {
					tv_numComment_invis.setVisibility(View.GONE);
				} else {
					tv_numComment_invis.setVisibility(View.VISIBLE);
				}
				ll_num_invis.setVisibility(View.VISIBLE);
			}
		}

		private void getNewsFeedArray() {
			GetNewsFeedListRequest request = new GetNewsFeedListRequest();
			request.type = "userFeed";
			request.id_user = id_frame;
			System.out.println("发出Rest请求");
			restService_fram.getNewsFeedList(sessionId_fram, request, new retrofit.Callback<GetNewsFeedListResult>() {
				@Override
				public void success(GetNewsFeedListResult result, Response arg1) {
					if (result != null) {
						if (result.isSuccess) {
							PlaceholderFragment.this.feeds = result.feeds;
							setListView();
						}
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}

		/**
		 * Every add-comment callback does the same on success, in this order: close the keyboard,
		 * insert the local note, update the single item, notify listenerFragment, then reload the
		 * forum. The server message is toasted for any non-null response, success or not. Network
		 * failures are ignored.
		 */
		private void getAddComment(String content) {
			// formdocid is read again before each request rather than cached.
			getformdocId();
			restService_fram.addComment(sessionId_fram, content, formdocid, new retrofit.Callback<CommentResponse>() {
				@Override
				public void success(CommentResponse response, Response arg1) {
					if (response != null) {
						if (response.getIsSuccess()) {// 访问成功。
							// 开关键盘
							if (response.getIsSuccess()) {// 访问成功。
								AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
								makeTempForumnote(response);
								updateSingle("addComment");
								if (listenerFragment != null) {
									listenerFragment.jobDone("setComment");
								}
								getNewsFeedForum("");
							}
						}
						Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}

		private void getAddCommentUploadBuffer(String content, String buffer, String forumid) {
			CommentRequest commentRequest = new CommentRequest();
			// buffer is sent as image data in the body, the form getImageString leaves in
			// uploadBuffer.
			commentRequest.setImageData(buffer);
			getformdocId();
			restService_fram.uploadComment(sessionId_fram, content, formdocid, forumid, 0, commentRequest,
					new retrofit.Callback<CommentResponse>() {
						@Override
						public void success(CommentResponse response, Response arg1) {
							if (response != null) {
								if (response.getIsSuccess()) {// 访问成功。
									// 开关键盘
									if (response.getIsSuccess()) {// 访问成功。
										AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
										makeTempForumnote(response);
										updateSingle("addComment");
										if (listenerFragment != null) {
											listenerFragment.jobDone("setComment");
										}
										getNewsFeedForum("");
									}
								}
								Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
		}

		private void getAddComment_new(String content, String forumid) {
			getformdocId();
			AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
			addCommentOneRequest.setCrmk(content);
			// A blank or null forumid is left off, so the comment is posted at top level instead
			// of as a reply.
			if (forumid != null && forumid.trim().length() > 0) {
				addCommentOneRequest.setRe_forumnoteid(forumid);
			}
			restService_fram.addCommentOne(sessionId_fram, formdocid, addCommentOneRequest, new retrofit.Callback<CommentResponse>() {
				@Override
				public void success(CommentResponse response, Response arg1) {
					if (response != null) {
						if (response.getIsSuccess()) {// 访问成功。
							// 开关键盘
							if (response.getIsSuccess()) {// 访问成功。
								AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
								makeTempForumnote(response);
								updateSingle("addComment");
								if (listenerFragment != null) {
									listenerFragment.jobDone("setComment");
								}
								getNewsFeedForum("");
							}
						}
						Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}
	}
}
