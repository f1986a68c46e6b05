package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.garrania.ImagePagerActivity;
import com.garrania.PublicBean;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.collect.bean.UploadBinaryResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.ImageLoaderFactory;
import com.garrania.custom.FlowLayout;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.media.VideoViewActivity;
import com.garrania.model.DownloadFile;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.model.TagsGetRequest;
import com.garrania.model.TagsGetResult;
import com.garrania.model.TagsGetResult.Tag;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BusinessActivity extends BaseYSJActivity implements
		OnLayoutChangeListener {
	/**
	 * Static and shared by every instance; tag views and toasts use it, so it must be set before
	 * tags are shown.
	 */
	public static Context context;
	private static String id_user;
	private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
	private static Dao<LabelInfo, Integer> labelInfoDao;
	private static List<LabelInfo> labelInfoList = null;
	public static String from;

	private View mLoginStatusView;

	public static class PlaceholderFragment extends Fragment implements
			SegmentViewListener,OnClickListener,DoneListener {
		public static String from;
		private int imageUploadSuccessNum;

		private Activity activity;
		private Bean bean;
		private MerchantsPushItem thisItem;
		private EditText mEditTextContent;

		private Context mCon;
		private String appid;
		private int[] expressionImages;
		private String[] expressionImageNames;
		private ViewPager viewPager;
		private GridView gView1, gView2, gView3, gView4;
		private ArrayList<GridView> grids;
		private ListView listView;
		private View mLoginStatusView;
		ImageView imageView_first;
		private Intent intent;

		private FlowLayout ll_tags;
		private ArrayList<Tag> tags;

		public void getTagsArray() {
			// The old list is cleared before the request, so it stays empty if the request fails.
			// On failure only the progress view is hidden.
			tags.clear();
			System.out.println("发出Rest请求");
			TagsGetRequest tagsGetRequest = new TagsGetRequest();
			tagsGetRequest.wfformdocid = thisItem.feed.formdocid;
			tagsGetRequest.scopeid = CommonField.scopeid;
			restService_fram.tagsGet(sessionId_fram, tagsGetRequest,
					new Callback<TagsGetResult>() {

						@Override
						public void failure(RetrofitError arg0) {
							try {
								AndroidMethod.showProgress(false, listView,
										mLoginStatusView, getResources());
							} catch (Exception e) {
							}
						}

						@Override
						public void success(TagsGetResult tagsGetResult,
								Response arg1) {
							// A null result or isSuccess false leaves the current tag views as
							// they are.
							if (tagsGetResult != null
									&& tagsGetResult.isSuccess) {
								pushToTagList(tagsGetResult.items);
							}
						}
					});
		}

		public void pushToTagList(ArrayList<Tag> arrayList) {
			ll_tags.removeAllViews();
			try {
				// A null list throws here and is caught below, leaving the tag row empty. Any
				// exception later in the loop also stops adding the remaining tags.
				arrayList.size();
				for (final Tag tag : arrayList) {
					// keywordtagid is normalised before it is used in the tag requests sent from
					// the click handler.
					tag.keywordtagid = AndroidMethod
							.delZeroMethod(tag.keywordtagid);
					View label_tag_layout = View.inflate(context,
							R.layout.label_tag_layout, null);
					TextView tv_label = (TextView) label_tag_layout
							.findViewById(R.id.tv_label);
					final View line_label = label_tag_layout
							.findViewById(R.id.line_label);
					final TextView tv_add = (TextView) label_tag_layout
							.findViewById(R.id.tv_add);

					List<LabelInfoSys> queryLabelInfoSysList = labelInfoSysDao
							.queryBuilder().where()
							.eq("keywordcaption", tag.keywordcaption).query();

					List<LabelInfo> queryLabelInfoList = labelInfoDao
							.queryBuilder().where()
							.eq("keywordcaption", tag.keywordcaption).query();

					// A tag that matches a system label cannot be favourited, so its add button is
					// hidden. Otherwise, a tag already in the user's labels shows the check mark.
					if (queryLabelInfoSysList != null
							&& queryLabelInfoSysList.size() > 0) {
						tv_add.setVisibility(View.GONE);
						tv_label.setBackgroundResource(R.drawable.label_selector_tag_nomal);
					} else {

						if (queryLabelInfoList != null
								&& queryLabelInfoList.size() > 0) {
							line_label.setVisibility(View.GONE);
							tv_add.setText("√");
						}
					}

					tv_label.setText(tag.keywordcaption);
					tv_label.setTag(tag);
					tv_label.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							Tag tag = (Tag) view.getTag();

							String keywordcaption = tag.keywordcaption;
							if (keywordcaption == null
									|| keywordcaption.trim().length() <= 0)
								return;

							Intent intent = new Intent();
							intent.putExtra("keywordcaption", keywordcaption);

							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClass(activity, NewsListActivity.class);
							context.startActivity(intent);
						}
					});

					tv_add.setTag(tag);
					tv_add.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							Tag tag = (Tag) view.getTag();
							LabelInfo l = new LabelInfo();
							l.setKeywordcaption(tag.keywordcaption);
							l.setKeywordtagid(tag.keywordtagid);

							try {
								labelInfoList = labelInfoDao.queryForAll();
							} catch (SQLException e) {
								e.printStackTrace();
							}

							for (int i = 0; i < labelInfoList.size(); i++) {
								tag.keywordtagid = AndroidMethod
										.delZeroMethod(tag.keywordtagid);
								// Tapping a tag that is already favourited removes it: a removal
								// request by tag id is sent, the local row is deleted, the news
								// adapters are refreshed, and the handler returns without adding.
								if (tag.keywordcaption
										.equals(labelInfoList.get(i)
												.getKeywordcaption())) {
									TagsSetObjectRequest setObjectRequest = new TagsSetObjectRequest();
									setObjectRequest.userid = id_user;
									setObjectRequest.remove_keywordtagids
											.add(tag.keywordtagid);
									tagsSetObject(setObjectRequest);
									Toast.makeText(
											context,
											context.getString(R.string.tip_tag_unfavorite)
													+ tag.keywordcaption,
											Toast.LENGTH_LONG).show();
									tv_add.setText("+");
									try {
										labelInfoDao.delete(labelInfoList
												.get(i));
									} catch (SQLException e) {

										e.printStackTrace();
									}
									AndroidMethod.refreshAllAdapterInNews();
									return;
								}
							}

							// Reached only when no stored label has this caption. The add request
							// is sent by caption, while removal above uses the tag id.
							try {
								labelInfoDao.create(l);
							} catch (SQLException e) {
								e.printStackTrace();
							}
							line_label.setVisibility(View.GONE);
							tv_add.setText("√");
							TagsSetObjectRequest setObjectRequest = new TagsSetObjectRequest();
							setObjectRequest.userid = id_user;
							setObjectRequest.add_keywordcaptions
									.add(tag.keywordcaption);
							tagsSetObject(setObjectRequest);

							Toast.makeText(
									context,
									context.getString(R.string.tip_tag_favorite)
											+ tag.keywordcaption,
									Toast.LENGTH_LONG).show();
						}
					});

					ll_tags.addView(label_tag_layout);

				}
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		private void initViewPager() {

			LayoutInflater layoutInflater = LayoutInflater.from(mCon = getActivity());
			grids = new ArrayList<GridView>();
			gView1 = (GridView) layoutInflater.inflate(R.layout.grid1, null);
			List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
			// Only the first 24 images go into the first grid, so expressionImages must hold at
			// least 24 entries or this loop throws.
			for (int i = 0; i < 24; i++) {
				Map<String, Object> listem = new HashMap<String, Object>();
				listem.put("image", expressionImages[i]);
				listems.add(listem);
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listems,
					R.layout.singleexpression, new String[] { "image" },
					new int[] { R.id.image });
			gView1.setAdapter(simpleAdapter);

			gView1.setOnItemClickListener(new OnItemClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bitmap bitmap = null;
					// The modulo only guards the bitmap lookup. The name lookup below uses the raw
					// position, so expressionImageNames must have an entry for every grid
					// position.
					bitmap = BitmapFactory.decodeResource(getResources(),
							expressionImages[position
									% expressionImages.length]);
					ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
					String emotion = expressionImageNames[position];
					// The name loses its first and last character, and the span covers exactly the
					// remaining length - 2 characters, so a 5-character name yields a 3-character
					// string spanned from 0 to 3. Every name must be at least 2 characters long.
					SpannableString spannableString = new SpannableString(
							emotion.substring(1, emotion.length() - 1));
					spannableString.setSpan(imageSpan, 0, emotion.length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditTextContent.append(spannableString);
				}
			});

			grids.add(gView1);

			gView2 = (GridView) layoutInflater.inflate(R.layout.grid2, null);
			grids.add(gView2);

			gView3 = (GridView) layoutInflater.inflate(R.layout.grid3, null);
			grids.add(gView3);

			gView4 = (GridView) layoutInflater.inflate(R.layout.grid4, null);
			grids.add(gView4);

			PagerAdapter pagerAdapter = new PagerAdapter() {
				@Override
				public int getCount() {
					return grids.size();
				}

				@Override
				public void destroyItem(View view, int position, Object object) {
					((ViewPager) view).removeView(grids.get(position));
				}

				@Override
				public Object instantiateItem(View view, int position) {
					((ViewPager) view).addView(grids.get(position));
					return grids.get(position);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// instantiateItem returns the grid view itself, so identity comparison matches
					// the page's view.
					return view == object;
				}
			};
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		private String sessionId_fram;
		private WPService restService_fram;

		private List<NewsFeedback> db_items;
		private String formdocid;
		private String htmlurl;
		private String htmlImageUrl;
		private String htmlContext;
		private String htmlTitle;
		private boolean newSend;
		private int thePostion;
		private String re_forumnoteid;
		private String content;
		private String picPath;

		public void setBitmapToView(ImageView view) {
			try {
				String url = (String) view.getTag();
				// The tag may hold several comma-separated URLs; only the first is shown. A
				// missing tag or any loader error falls back to the placeholder.
				String[] arr = url.split(",");
				url = arr[0];

				ImageLoaderFactory.getImageLoader(activity)
						.displayImage(url, view);

			} catch (Exception e) {
				e.getMessage();
				view.setImageResource(R.drawable.contact_picture_placeholder);
			}
		}

		public void openVideoViewActivity(DownloadFile df) {
			Intent intent = new Intent(activity, VideoViewActivity.class);
			intent.putExtra("videourl", df.fileUrl);
			activity.startActivity(intent);
		}


		/**
		 * Static, so the upload image index is shared by every fragment instance.
		 */
		private static int listImagesIndex = 0;

		public class xWebChromeClient extends WebChromeClient {
			private Bitmap xdefaltvideo;
			private View xprogressvideo;

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
			}
		}

		private void getFirstImage(
				ArrayList<GetNewsFeedResult.Item.Collect> collects) {
			for (GetNewsFeedResult.Item.Collect c : collects) {
				if (c.elems == null)
					continue;
				for (GetNewsFeedResult.Item.Collect.Elem elem : c.elems) {
					thisItem.firstImage = elem.url;
					thisItem.firstElem = new GetNewsFeedListResult.Elem();
					thisItem.firstElem.url = elem.url;
					thisItem.firstImageSrc = elem.url;
					thisItem.firstElem.picwidth = elem.picwidth;
					thisItem.firstElem.picheight = elem.picheight;
					// picwidth and picheight must be integer strings; otherwise Integer.valueOf
					// throws.
					int w = Integer.valueOf(elem.picwidth);
					int h = Integer.valueOf(elem.picheight);
					// Keeps the picture's aspect ratio at full device width. For example, a
					// 400x300 picture on a 1080-wide device gives f = 0.75 and a height of 810.
					float f = ((float) h) / w;
					int newWidth = CommonField.deviceWidth * 1;
					int newHeight = (int) (newWidth * f);
					ViewGroup.LayoutParams ivParams = imageView_first
							.getLayoutParams();
					ivParams.width = newWidth;
					ivParams.height = newHeight;
					// Only the first element of the first collect with non-null elems is used; the
					// rest are ignored.
					return;
				}
			}
		}

		private void showPhotoDialog(Bitmap bitmap) {
			try {
				final Dialog dialog = new Dialog(activity, R.style.dialog);
				dialog.setContentView(R.layout.photo_single);
				LinearLayout ll_photo = (LinearLayout) dialog
						.findViewById(R.id.ll_photo);
				ll_photo.setBackgroundColor(Color.WHITE);
				ImageView iv_photo = (ImageView) dialog
						.findViewById(R.id.iv_photo);
				iv_photo.setImageBitmap(bitmap);
				dialog.show();
				ll_photo.setVisibility(View.VISIBLE);
				iv_photo.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}


		Handler photoHandler;

		class Thread_photo extends Thread {
			private String path;

			public Thread_photo(String path) {
				this.path = path;
			}

			@Override
			public void run() {
				// Luban's ignoreBy is in kilobytes, so files under 3072 KB are not compressed. On
				// success the resulting path goes to photoHandler as message 101, and errors are
				// dropped. photoHandler must be set before the thread runs.
				Luban.with(context).ignoreBy(3 * 1024)
						.load(new File(path))

						.setCompressListener(new OnCompressListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(File file) {
								String sdPath = file.getAbsolutePath();
								Message m = Message.obtain();
								m.what = 101;
								m.obj = sdPath;
								photoHandler.sendMessage(m);
							}

							@Override
							public void onError(Throwable e) {
							}
						}).launch();
			}
		}

		class InitGroupData extends AsyncTask<View, Integer, View> {

			private Context mycontext;
			View.OnClickListener videoViewClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadFile df = (DownloadFile) v.getTag();
					openVideoViewActivity(df);
				}

			};

			// 自定义图片事件
			View.OnClickListener imageViewClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The tag holds a single image URL, which opens the image pager alone.
					String section = (String) arg0.getTag();

					ArrayList<String> urls = new ArrayList<String>();
					urls.add(section);
					Intent i = new Intent();
					i.putExtra("activityName", "news");
					i.putExtra("pagePosition", "1");
					i.putStringArrayListExtra("urls", urls);
					i.setClass(mycontext, ImagePagerActivity.class);
					mycontext.startActivity(i);
				}
			};

		}

		@Override
		public void jobDone(int thePostion, String action, String sign,
							Object object) {//上传文件回调
			if (action.equals("uploadFile")
					&& sign.equals("UploadFileTask")) {
				Bean response = (Bean) object;
				if (response.isOk()) {
					String jsonStr = response.responseString;
					UploadBinaryResponse binaryResponse = new Gson().fromJson(jsonStr,
							UploadBinaryResponse.class);
					Log.e("uploadFile", jsonStr + "   "
							+ binaryResponse.isSuccess);
					// Each successful upload advances the shared image index and starts the next
					// upload. A failed response ends the chain.
					if (binaryResponse.isSuccess) {
						imageUploadSuccessNum++;

						listImagesIndex++;
						doBinary();
					}
				}
			}

			if (action.equals("feedback_level2_send")) {//评论回调
				PublicBean fb = (PublicBean) object;
				// thePostion indexes db_items, so db_items must already be loaded for the list the
				// callback came from.
				NewsFeedback db_nfb = db_items.get(thePostion);
				this.thePostion = thePostion;
				re_forumnoteid = db_nfb.getForumnoteid();
				this.content = fb.content;
				picPath = fb.sdPath;
				doSendFromOther();
			}

			if (action!=null && action.equals("QR")){
				showQrDialog((String) object);
			}

			if (action.equals("delete_level2_comment")) {//删除评论回调
				// Order matters here. Update the parent comment, delete the child row, reload from
				// the database, adjust the count, then rebuild the list with newSend set.
				NewsFeedback feedback_delete = (NewsFeedback) object;
				updateLevel1DbItem(feedback_delete.getRe_forumnoteid());
				deleteLevel2DbItem(feedback_delete.getForumnoteid());
				getDbItems();
				updateSingle("reduceComment");
				newSend = true;
				makeListItems();
			}

		}

		private void gotoShareActivity() {
			Intent intent = new Intent();
			String url;
			String hex_result;
			String title, img, msubject, message;
			if (thisItem.feed.hasRef) {
				appid = thisItem.feed.appid;

				// appid "6" in either form takes its share fields directly from the feed instead
				// of building a share URL.
				if (appid.equals("6") || appid.equals("6.0")) {
					url = thisItem.feed.url;
					img = thisItem.feed.img;
					title = thisItem.feed.title;
					message = thisItem.feed.desc;
				} else {
					url = makeShareHtmlUrl(thisItem);
					img = thisItem.firstImage;
					msubject = thisItem.feed.theFeed.msubject;
					if (msubject == null || msubject.trim().length() == 0)
						msubject = thisItem.feed.msubject;
					message = thisItem.feed.message_body;
				}

			} else {
				appid = thisItem.feed.appid;

				url = makeShareHtmlUrl(thisItem);
				img = thisItem.firstImageSrc != null ? thisItem.firstImageSrc
						: thisItem.firstImage;
				msubject = thisItem.feed.msubject;
				message = thisItem.feed.message_body;
			}
			if (thisItem.feed.hasRef) {
				hex_result = thisItem.feed.theFeed.wfstateseq;
			} else {
				hex_result = thisItem.feed.wfstateseq;
			}

			// Publishes the current item through a static field that is visible app-wide.
			CommonField.thisItem = thisItem;
		}


		private void showQrDialog(String url) {
			// The QR dialog needs the current item, so nothing is shown without one.
			if (null==thisItem)return;

			String viewHead,title;
			appid = thisItem.feed.appid;
			if (thisItem.feed.hasRef){ //　引用类型
				if (appid.equals("6") || appid.equals("6.0")){
					htmlurl = thisItem.feed.UserVarcharField1;
					// For referenced appid 6 items, the user fields take precedence, with the feed
					// image and the referenced message body as fallbacks.
					htmlImageUrl = thisItem.feed.UserVarcharField4 != null ? thisItem.feed.UserVarcharField4 : thisItem.feed.img;
					htmlTitle = thisItem.feed.UserVarcharField2 != null ? thisItem.feed.UserVarcharField2 : thisItem.feed.theFeed.message_body;
					htmlContext = thisItem.feed.message_body;
					viewHead = thisItem.feed.theFeed.sender_pic;
					title = thisItem.feed.theFeed.sender_name;
				} else {
					htmlurl = makeShareHtmlUrl(thisItem);
					htmlImageUrl = thisItem.firstImage;
					htmlTitle = thisItem.feed.theFeed.msubject;
					// An empty referenced subject falls back to this feed's own subject.
					if (htmlTitle == null || htmlTitle.trim().length() == 0)
						htmlTitle = thisItem.feed.msubject;
					viewHead = thisItem.feed.sender_pic;
					title =  thisItem.feed.sender_name;
					htmlContext = thisItem.feed.message_body;
				}

			}else {
				htmlurl = makeShareHtmlUrl(thisItem);
				htmlImageUrl = thisItem.firstImageSrc != null ? thisItem.firstImageSrc : thisItem.firstImage;
				htmlTitle = thisItem.feed.msubject;
				viewHead = thisItem.feed.sender_pic;
				title =  thisItem.feed.sender_name;
				htmlContext = thisItem.feed.message_body;
			}
			DialogQrInfo info = new DialogQrInfo();
			info.qr = url;
			info.head1 = htmlImageUrl;
			info.title = htmlTitle;
			info.head2 = viewHead;
			info.sendUserName = title;
			new DialogQr(getActivity(),info,4).show();
		}

		private String makeShareHtmlUrl(MerchantsPushItem item) {
			String endPoint = CommonField.endpoint;
			String hostUrl = null;
			String url;
			String formdocid2;
			String appid;
			// A shared reference marked isShareContent links to the referenced feed's appid and
			// formdocid instead of this feed's own.
			if (item.feed.hasRef && item.isShareContent) {
				appid = item.feed.theFeed.appid;
			    formdocid2=item.feed.theFeed.formdocid;
				// hostUrl is everything before the first "site/public" in the endpoint. The
				// endpoint must contain that text, or indexOf returns -1 and substring throws.
				hostUrl = endPoint.substring(0, endPoint.indexOf("site/public"));
			} else {
			    appid = item.feed.appid;
				formdocid2=item.feed.formdocid;
				hostUrl = endPoint.substring(0, endPoint.indexOf("site/public"));
			}

			url = hostUrl;
			// appid arrives either as an integer string or with ".0", so both forms are matched.
			// Other appids fall through to the bare host URL.
			if (appid.equals("4") || appid.equals("4.0")) {
				url = hostUrl + "estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId=" + formdocid2 + "&scopeid=" + CommonField.scopeid + "&endappi";
			} else if (appid.equals("5") || appid.equals("5.0")) {
				url = hostUrl + "estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId=" +formdocid2 + "&scopeid=" + CommonField.scopeid + "&endappi";
			}
			return AndroidMethod.makeSharefcodeUrl(url);
		}

		@Override
		public void jobDone() {
		}

		@Override
		public void jobDone(Object jsonResulet) {

		}

		@Override
		public void onSegmentViewClick(int position) {

		}
	}
}
